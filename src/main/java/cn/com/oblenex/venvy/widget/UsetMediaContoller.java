package cn.com.oblenex.venvy.widget;

import android.app.Activity;

import cn.com.oblenex.venvy.param.JjMediaContoller;

/**
 * The plain controls (play/pause, seek bar, times) for a screen's own video.
 */
public class UsetMediaContoller extends JjMediaContoller
{
    public UsetMediaContoller(Activity context)
    {
        // Adds nothing of its own; all behaviour comes from JjMediaContoller.
        super(context);
    }
}
