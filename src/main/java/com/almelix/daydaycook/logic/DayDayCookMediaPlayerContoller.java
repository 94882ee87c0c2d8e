/*
 * Subclass of JjMediaContoller that adds no behaviour of its own; each of its three constructors
 * passes its arguments unchanged to the matching superclass constructor.
 */
package com.almelix.daydaycook.logic;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.oblenex.venvy.param.JjMediaContoller;

public class DayDayCookMediaPlayerContoller extends JjMediaContoller {

    /**
     * The AttributeSet parameter is named defStyle, but it is forwarded as the attribute set.
     */
    public DayDayCookMediaPlayerContoller(Context context, AttributeSet defStyle) {
        super(context, defStyle);
    }

    public DayDayCookMediaPlayerContoller(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
    }

    public DayDayCookMediaPlayerContoller(Context context) {
        super(context);
    }
}
