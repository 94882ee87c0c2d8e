/*
 * Click handler for the orientation button that does nothing while the controller is locked. In
 * portrait it finishes the activity, but only if the player is playing. Otherwise it requests
 * landscape, or requests portrait if landscape is already the requested orientation.
 */
package cn.com.oblenex.venvy.param;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import cn.com.oblenex.venvy.util.ScreenUtil;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class OrientationClickListener
    implements View.OnClickListener
{

    final VideoJjMediaContoller controller;

    OrientationClickListener(VideoJjMediaContoller controller)
    {
        this.controller = controller;
    }

    @Override
    @Instrumented
    public final void onClick(View view)
    {
        VdsAgent.onClick(this, view);
        if(!controller.isLocked())
            if(ScreenUtil.isPortrait(controller.mContext))
            {
                if(controller.mPlayer.isPlaying())
                    controller.mContext.finish();
            } else
            {
                Activity activity = controller.mContext;
                // The check uses the requested orientation, not the current one. An activity in
                // landscape under a sensor or unspecified request is therefore first set to fixed
                // landscape, and only a second click switches it to portrait.
                if(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
    }
}
