package cn.com.oblenex.venvy.param;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the controller through a weak reference so that pending messages do not keep it alive.
 */
final class MediaControllerHandler extends Handler
{

    private WeakReference controllerRef;

    public MediaControllerHandler(VideoJjMediaContoller videojjmediacontoller)
    {
        controllerRef = new WeakReference(videojjmediacontoller);
    }

    @Override
    public final void handleMessage(Message message)
    {
        VideoJjMediaContoller videojjmediacontoller = (VideoJjMediaContoller)controllerRef.get();
        // The controller may already be collected, and then the message is dropped.
        if(videojjmediacontoller == null)
            return;
        switch(message.what)
        {
        default:
            return;

        case 1:
            videojjmediacontoller.hide();
            return;

        // Refreshes progress about once a second while shown and not dragging, aligned to the next
        // whole second. For example, at position 3400 ms it waits 600 ms.
        case 2:
            long l = videojjmediacontoller.setProgress();
            if(!videojjmediacontoller.mDragging && videojjmediacontoller.mShowing)
            {
                sendMessageDelayed(obtainMessage(2), 1000L - l % 1000L);
                videojjmediacontoller.updatePausePlay();
            }
            return;

        case 3:
            // Hides the system UI only if the controls are not showing.
            if(!videojjmediacontoller.mShowing)
                videojjmediacontoller.showSystemUi(false);
            return;

        // Reschedules itself every second and does nothing else.
        case 4:
            sendEmptyMessageDelayed(4, 1000L);
            return;

        case 5:
            // Visibility 8 is View.GONE.
            videojjmediacontoller.mPopupInfoView.setVisibility(8);
            return;

        case 6:
            videojjmediacontoller.mOperationVolLum.setVisibility(8);
            return;

        case 16:
            videojjmediacontoller.mGestures.setTouchListener(videojjmediacontoller.mTouchListener, true);
            return;

        case 15:
            videojjmediacontoller.mGestures.setTouchListener(videojjmediacontoller.mTouchListener, false);
            return;
        }
    }
}
