package cn.com.oblenex.venvy.dialog;

import android.view.View;

/**
 * How a dialog's content comes in when the dialog shows.
 */
public enum DialogEffect
{
    /** Slides down from above while fading in. */
    Slidetop
    {
        @Override
        void start(View view)
        {
            // Starts half a screen height above its place, so a 1920 px tall screen gives -960 px,
            // and moves down to 0.
            view.setTranslationY(-view.getResources().getDisplayMetrics().heightPixels / 2f);
            view.setAlpha(0f);
            view.animate().translationY(0f).alpha(1f).setDuration(DURATION).start();
        }
    };

    /**
     * Milliseconds.
     */
    static final long DURATION = 400L;

    abstract void start(View view);
}
