/*
 * Handles a choice in the more popup by its position. Position 0 pauses playback and shows the
 * guide dialog. Positions 1 and 2 show a string resource for 1000 and post message 16 or 15, which
 * enables or disables gestures through MediaControllerHandler. Any other position does only the
 * common cleanup. Every choice then clears mPopwindowIsShow, dismisses the popup, sets mShowing,
 * hides the controls and calls showSystemUi(true).
 */
package cn.com.oblenex.venvy.param;

import android.view.View;
import android.widget.AdapterView;

import cn.com.oblenex.venvy.dialog.DialogEffect;
import cn.com.oblenex.venvy.util.ResourceUtil;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class MoreItemClickListener
    implements AdapterView.OnItemClickListener
{

    final VideoJjMediaContoller controller;

    MoreItemClickListener(VideoJjMediaContoller controller)
    {
        this.controller = controller;
    }

    @Override
    @Instrumented
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        VdsAgent.onItemClick(this, parent, view, position, id);
        controller.mPopwindowIsShow = false;
        switch(position)
        {
        case 0:
            // show the gesture guide dialog
            controller.hide();
            // The player is paused before the dialog is shown, and nothing in this method resumes
            // it.
            controller.mPlayer.pause();
            controller.mBuilder.setContentLayout(ResourceUtil.getLayoutId(controller.mContext, "venvy_video_media_controller_guide_sdk"),
                    controller.mContext).applyDefaults().withEffect(DialogEffect.Slidetop).show();
            break;

        case 1:
            controller.setOperationInfo(controller.mContext.getString(ResourceUtil.getStringId(controller.mContext, "sdk_video_open_gesture_string")), 1000L);
            controller.mHandler.sendEmptyMessageAtTime(16, 1000L);
            break;

        case 2:
            controller.setOperationInfo(controller.mContext.getString(ResourceUtil.getStringId(controller.mContext, "sdk_video_close_gesture_string")), 1000L);
            controller.mHandler.sendEmptyMessageAtTime(15, 1000L);
            break;

        default:
            break;
        }
        controller.mMorePopupWindow.dismiss();
        controller.mShowing = true;
        controller.hide();
        controller.showSystemUi(true);
    }
}
