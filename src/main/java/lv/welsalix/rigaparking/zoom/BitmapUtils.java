/*
 * Shrinks a bitmap to fit within a target box while keeping its aspect ratio; a bitmap already
 * small enough is returned as is, never enlarged.
 */
package lv.welsalix.rigaparking.zoom;

import android.graphics.Bitmap;

public class BitmapUtils {


    public static Bitmap resizeBitmap(Bitmap input, int destWidth, int destHeight) {

        // Original dimensions
        int srcWidth = input.getWidth();
        int srcHeight = input.getHeight();

        boolean needsResize = false;
        float p;
        if (srcWidth > destWidth || srcHeight > destHeight) {
            needsResize = true;
            // The smaller ratio is the limiting side; e.g. 400x200 into 100x100 gives 0.25 versus
            // 0.5, so height becomes 50.
            if ((float)destWidth/(float)srcWidth < (float)destHeight/(float)srcHeight) {
                p = (float)destWidth/(float)srcWidth;
                destHeight = (int)(srcHeight * p);
            } else {
                p = (float)destHeight/(float)srcHeight;
                destWidth = (int)(srcWidth * p);
            }
        } else {
            destWidth = srcWidth;
            destHeight = srcHeight;
        }

        Bitmap output = input;
        if (needsResize) {
            output = Bitmap.createScaledBitmap(input, destWidth, destHeight, true);
        }

        return output;
    }


}
