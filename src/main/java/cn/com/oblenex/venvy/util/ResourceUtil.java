package cn.com.oblenex.venvy.util;

import android.content.Context;

/**
 * Finds the app's resources by name (0 when there is none).
 */
public final class ResourceUtil
{
    public static int getLayoutId(Context context, String name)
    {
        // The lookup is by name at run time and returns 0 when no such layout exists.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String name)
    {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
