package com.almelix.daydaycook.util;

import android.graphics.Bitmap;

/**
 * 图片模糊
 */
public class BitmapUtil {

    /**
     * Blurs the bitmap: three box blurs of the given radius, which come close to a gaussian blur.
     * The pixels are written into the bitmap itself when canReuseInBitmap and it is mutable,
     * otherwise into a copy.
     */
    public static Bitmap gaussBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the bitmap unblurred, but it is still the copy when one was
        // made.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two w*h int arrays: a 1000 by 1000 bitmap needs 8 MB for these.
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Rows go into buffer, then columns back into pixels, so after each pass the result is
            // in pixels again.
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One pass along rows (horizontal) or columns: each pixel becomes the mean of the pixels within
     * radius of it, the edge pixel standing in for those beyond the border.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        // This is the window width, e.g. 5 pixels for radius 2.
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int first = horizontal ? line * w : line;
            int a = 0, r = 0, g = 0, b = 0;
            // This fills the window for pixel 0: indices -radius to radius, clamped to the edge.
            for (int i = -radius; i <= radius; i++) {
                int p = in[first + clamp(i, length) * step];
                // >>> keeps alpha at 0 to 255; >> would make it negative for alpha of 128 and up.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[first + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // This slides the window for the next pixel: drop i - radius, add i + radius + 1.
                // Clamping lets the radius exceed the line length.
                int leaving = in[first + clamp(i - radius, length) * step];
                int entering = in[first + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
