package com.almelix.daydaycook;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost code run (named in robolectric.properties): Robolectric's
 * default TabHost shadow adds each tab's indicator to the host itself instead of its TabWidget,
 * so the tab bar is drawn stacked over the top of the screen.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** The same for the tab specs, whose default shadow keeps their indicators from TabHost. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
