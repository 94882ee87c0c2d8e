/*
 * Lays tint views over the system bars of an activity. The constructor reads the window's
 * translucency flags and the platform bar heights. It adds one hidden view to the decor view for
 * each bar that is available. The setters then show, hide, colour or set a background on those
 * views. Each setter checks the same availability flags as the constructor, so a call for a bar
 * with no view does nothing.
 */
package com.almelix.daydaycook.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Tints the system bars of an activity whose window asks for translucent bars: a plain view of the
 * bar's size is laid over the top (status bar) or bottom (navigation bar) of the decor view.
 */
public class SystemBarTintManager {

    /**
     * Built before mNavBarAvailable is worked out, because that flag also needs a navigation bar
     * height above zero.
     */
    private final SystemBarConfig mConfig;
    /**
     * Set once in the constructor. When false, mStatusBarTintView stays null and every setter
     * skips the status bar.
     */
    private boolean mStatusBarAvailable;
    /**
     * True only when the window asks for a translucent navigation bar and the platform gives a
     * height above 0. When false, mNavBarTintView stays null.
     */
    private boolean mNavBarAvailable;
    private View mStatusBarTintView;
    private View mNavBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
        int flags = win.getAttributes().flags;
        mStatusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        mConfig = new SystemBarConfig(activity.getResources());
        mNavBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0
                && mConfig.getNavigationBarHeight() > 0;
        if (mStatusBarAvailable) {
            mStatusBarTintView = new View(activity);
            // FrameLayout params fit the decor view, which lays out its children as a FrameLayout.
            // Their gravity pins the view to the top edge, and the height is the status bar's,
            // which may be 0 if the dimension is not found.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mConfig.getStatusBarHeight());
            params.gravity = Gravity.TOP;
            mStatusBarTintView.setLayoutParams(params);
            // Starts hidden, so nothing shows until setStatusBarTintEnabled(true) is called.
            mStatusBarTintView.setVisibility(View.GONE);
            // Added last among the decor view's children, so it draws on top of the content.
            decorViewGroup.addView(mStatusBarTintView);
        }
        if (mNavBarAvailable) {
            mNavBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mConfig.getNavigationBarHeight());
            // Pins the navigation tint view to the bottom edge, where the navigation bar sits.
            params.gravity = Gravity.BOTTOM;
            mNavBarTintView.setLayoutParams(params);
            mNavBarTintView.setVisibility(View.GONE);
            decorViewGroup.addView(mNavBarTintView);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (mNavBarAvailable) {
            mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** Colours both bars. */
    public void setTintColor(int color) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setBackgroundColor(color);
        }
        if (mNavBarAvailable) {
            mNavBarTintView.setBackgroundColor(color);
        }
    }

    /** Gives both bars the drawable as background (each its own copy of its state). */
    public void setTintDrawable(Drawable drawable) {
        if (mStatusBarAvailable) {
            // The status bar takes the caller's drawable object itself.
            mStatusBarTintView.setBackground(drawable);
        }
        if (mNavBarAvailable) {
            // The navigation bar gets a new drawable from the constant state when there is one. A
            // null drawable, or one without a constant state, is passed on as it is.
            mNavBarTintView.setBackground(drawable == null || drawable.getConstantState() == null
                    ? drawable : drawable.getConstantState().newDrawable());
        }
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    /** Sizes of the system bars, read from the platform's dimensions. */
    public static class SystemBarConfig {

        private final int mStatusBarHeight;
        private final int mNavigationBarHeight;

        private SystemBarConfig(Resources res) {
            mStatusBarHeight = getInternalDimension(res, "status_bar_height");
            mNavigationBarHeight = getInternalDimension(res, "navigation_bar_height");
        }

        private static int getInternalDimension(Resources res, String name) {
            // getIdentifier returns 0 when no such platform dimen exists, and the method then
            // reports a height of 0.
            int resourceId = res.getIdentifier(name, "dimen", "android");
            return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
        }

        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }

        int getNavigationBarHeight() {
            return mNavigationBarHeight;
        }
    }
}
