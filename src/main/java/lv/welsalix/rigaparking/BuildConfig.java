package lv.welsalix.rigaparking;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
