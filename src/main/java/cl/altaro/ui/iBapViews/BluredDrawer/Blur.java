package cl.altaro.ui.iBapViews.BluredDrawer;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur of a bitmap, run twice (rows, then columns, then again) so it comes close to a
 * gaussian blur. It is quick enough for the small downscaled snapshots the screens pass in.
 */
public class Blur {

    /**
     * Blurs the pixels within radius of each pixel. With canReuseInBitmap a mutable input is blurred
     * in place; otherwise a copy is blurred and the input is left as it was.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1)
            return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            // Each call blurs along the rows and writes the result transposed, so two calls cover
            // both directions and bring the image back upright.
            blurRows(pixels, buffer, w, h, radius);
            blurRows(buffer, pixels, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurRows(int[] in, int[] out, int w, int h, int radius) {
        int div = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            // Pixels past the edges repeat the edge pixel.
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int next = in[row + Math.min(x + radius + 1, w - 1)];
                int prev = in[row + Math.max(x - radius, 0)];
                a += (next >>> 24) - (prev >>> 24);
                r += ((next >> 16) & 0xff) - ((prev >> 16) & 0xff);
                g += ((next >> 8) & 0xff) - ((prev >> 8) & 0xff);
                b += (next & 0xff) - (prev & 0xff);
            }
        }
    }
}
