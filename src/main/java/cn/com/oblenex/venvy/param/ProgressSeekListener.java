/*
 * Links the progress SeekBar to playback on a 0–1000 scale, where bar value p maps to position
 * mDuration * p / 1000: with mDuration 600000 and p 250, the position is 150000. While the user
 * drags, it shows the target time, keeps the controls up and stops the periodic progress updates.
 * On release it seeks, sets a 5000 ms control timeout and unmutes the music stream.
 */
package cn.com.oblenex.venvy.param;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ProgressSeekListener
    implements SeekBar.OnSeekBarChangeListener
{

    final VideoJjMediaContoller controller;

    ProgressSeekListener(VideoJjMediaContoller controller)
    {
        this.controller = controller;
       
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        if(fromUser)
        {
            // Multiplying before dividing keeps precision in long arithmetic; dividing first would
            // truncate p / 1000 to 0 for every p below 1000.
            long position = (controller.mDuration * progress) / 1000L;
            String time = VideoJjMediaContoller.generateTime(position);
            controller.setOperationInfo(time, 1500L);
            controller.mCurrentTime.setText(time);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
        controller.mDragging = true;
        // Keeps the controls visible for an hour while dragging and stops the periodic progress
        // updates.
        controller.show(3600000);
        controller.mHandler.removeMessages(VideoJjMediaContoller.SHOW_PROGRESS);
        // With instant seeking on, the music stream is muted for the drag, and onStopTrackingTouch
        // always unmutes it.
        if(controller.mInstantSeeking)
            controller.mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    @Override
    @Instrumented
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
        VdsAgent.onStopTrackingTouch(this, seekbar);
        if(!controller.mInstantSeeking)
        	controller.mPlayer.seekTo((controller.mDuration * seekbar.getProgress()) / 1000L);
        controller.show(5000);
        controller.mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
        controller.mDragging = false;
        {
            // Checking mDuration against zero avoids dividing by zero in the next lines while no
            // duration is known.
            if(controller.mDuration != 0L)
            {
                long position = (controller.mDuration * seekbar.getProgress()) / 1000L;
                
                // The round trip back to a bar value can drop a unit through truncation: mDuration
                // 999 and p 500 give position 499, and then bar value 1000 * 499 / 999 = 499.
                controller.mProgress.setProgress((int)((1000L * position) / controller.mDuration));
                controller.mPlayer.seekTo(position);
            }
        }
    }
}
