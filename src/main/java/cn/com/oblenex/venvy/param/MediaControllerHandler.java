/*
 * Handler that runs the controller's timed UI work, picked by message.what, on the Looper of the
 * thread that created it. That work covers hiding controls, refreshing progress, hiding overlays
 * and switching gesture handling. It holds the controller only through a WeakReference, so pending
 * delayed messages do not keep the controller alive. Once the controller is collected, each
 * incoming message is dropped.
 */
package cn.com.oblenex.venvy.param;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

final class MediaControllerHandler extends Handler
{

    private WeakReference controllerRef;

    public MediaControllerHandler(VideoJjMediaContoller controller)
    {
        controllerRef = new WeakReference(controller);
    }

    @Override
    public final void handleMessage(Message message)
    {
        VideoJjMediaContoller controller = (VideoJjMediaContoller)controllerRef.get();
        if(controller == null)
            return;
        switch(message.what)
        {
        default:
            return;

        case VideoJjMediaContoller.FADE_OUT:
            controller.hide();
            return;

        case VideoJjMediaContoller.SHOW_PROGRESS:
            long position = controller.setProgress();
            if(!controller.mDragging && controller.mShowing)
            {
                // Schedules the next refresh at the next whole second of the position: if
                // setProgress returns 2350, the delay is 1000 - 350 = 650. The loop stops while
                // the user drags or once the controls are hidden, and ProgressSeekListener also
                // removes these messages when a drag starts.
                sendMessageDelayed(obtainMessage(VideoJjMediaContoller.SHOW_PROGRESS), 1000L - position % 1000L);
                controller.updatePausePlay();
            }
            return;

        case 3:
            if(!controller.mShowing)
                controller.showSystemUi(false);
            return;

        case 4:
            // Message 4 only re-posts itself every second and does nothing else.
            sendEmptyMessageDelayed(4, 1000L);
            return;

        case 5:
            controller.mPopupInfoView.setVisibility(View.GONE);
            return;

        case 6:
            controller.mOperationVolLum.setVisibility(View.GONE);
            return;

        case 16:
            // Messages 16 and 15, which MoreItemClickListener posts, turn the gesture touch
            // listener on and off.
            controller.mGestures.setTouchListener(controller.mTouchListener, true);
            return;

        case 15:
            controller.mGestures.setTouchListener(controller.mTouchListener, false);
            return;
        }
    }
}
