/*
 * Click handler that, unless the controller reports it is locked, asks VideoJjMediaContoller to
 * switch its activity context to landscape, after first reporting the click to VdsAgent.
 */
package cn.com.oblenex.venvy.param;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class FullscreenClickListener
    implements View.OnClickListener
{

    final VideoJjMediaContoller controller;

    FullscreenClickListener(VideoJjMediaContoller controller)
    {
        this.controller = controller;
    }

    @Override
    @Instrumented
    public final void onClick(View view)
    {
        VdsAgent.onClick(this, view);
        if(!controller.isLocked())
            VideoJjMediaContoller.setScreenlandscape(controller.mContext);
    }
}
