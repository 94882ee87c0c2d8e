package cn.com.oblenex.venvy.util;

import android.content.Context;

/**
 * Converts sizes between dp and pixels.
 */
public final class DisplayUtil
{
    public static int dpToPx(Context context, float dp)
    {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
