/*
 * Toggles play and pause when the controller is not locked, first adjusting the control overlay.
 * During playback it shows the controls, for 1200000 ms (20 minutes) when pausing or for the
 * default time otherwise. After completion it slides the controls out and clears mCompletiond,
 * then calls doPauseResume.
 */
package cn.com.oblenex.venvy.param;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class PlayPauseClickListener
    implements View.OnClickListener
{

     final VideoJjMediaContoller controller;

    PlayPauseClickListener(VideoJjMediaContoller controller)
    {
        this.controller = controller;
    }

    @Override
    @Instrumented
    public final void onClick(View view)
    {
        VdsAgent.onClick(this, view);
        if(!controller.isLocked())
        {
            if(!controller.mCompletiond)
            {
                // isPlaying is read before doPauseResume runs, so true here means this click is
                // about to pause.
                if(controller.mPlayer.isPlaying())
                    controller.show(1200000);
                else
                    controller.show();
            } else
            {
                controller.mControlsLayout.startAnimation(controller.mAnimSlideOutTop);
                controller.mSystemInfoLayout.startAnimation(controller.mAnimSlideOutBottom);
                controller.mShowing = false;
                controller.mCompletiond = false;
            }
            controller.doPauseResume();
        }
    }
}
