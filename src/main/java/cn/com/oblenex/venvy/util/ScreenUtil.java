/*
 * Tells whether the current configuration's orientation is portrait.
 */
package cn.com.oblenex.venvy.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the screen.
 */
public final class ScreenUtil
{
    public static boolean isPortrait(Context context)
    {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
