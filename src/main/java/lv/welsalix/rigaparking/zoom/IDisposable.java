package lv.welsalix.rigaparking.zoom;

/**
 * remove Drawables and other possibly big components
 *
 */
public interface IDisposable {
    /**
     * remove Drawables and other possibly big components
     */
    public void dispose();
}
