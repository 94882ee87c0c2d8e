package cn.com.oblenex.venvy.param;

import android.widget.SeekBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Maps seek bar drags onto playback position. Progress runs on a 0 to 1000 scale.
 */
final class ProgressSeekListener
    implements SeekBar.OnSeekBarChangeListener
{

    final VideoJjMediaContoller controller;

    ProgressSeekListener(VideoJjMediaContoller controller)
    {
        this.controller = controller;
       
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // Only user drags update the labels. Programmatic progress changes are ignored here.
        if(flag)
        {
            // Scales progress to a time. For example, duration 200000 ms at progress 250 gives
            // 50000 ms.
            long l = (controller.mDuration * (long)i) / 1000L;
            String s = VideoJjMediaContoller.generateTime(l);
            controller.setOperationInfo(s, 1500L);
            controller.mCurrentTime.setText(s);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
        controller.mDragging = true;
        // Keeps the controls visible for an hour while dragging and stops the periodic progress
        // updates (message 2).
        controller.show(3600000);
        controller.mHandler.removeMessages(2);
        if(controller.mInstantSeeking)
            controller.mAM.setStreamMute(3, true);
    }

    @Override
    @Instrumented
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
        VdsAgent.onStopTrackingTouch(this, seekbar);
        if(!controller.mInstantSeeking)
        	controller.mPlayer.seekTo((controller.mDuration * (long)seekbar.getProgress()) / 1000L);
        controller.show(5000);
        controller.mAM.setStreamMute(3, false);
        controller.mDragging = false;
        {
            // Skipped when the duration is 0, which would otherwise divide by zero.
            if(controller.mDuration != 0L)
            {
                long l1 = (controller.mDuration * (long)seekbar.getProgress()) / 1000L;
                
                controller.mProgress.setProgress((int)((1000L * l1) / controller.mDuration));
                controller.mPlayer.seekTo(l1);
            }
        }
    }
}
