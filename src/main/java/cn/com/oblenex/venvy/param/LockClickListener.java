/*
 * Click handler that toggles the controller's screen lock: it hides the controls, switches the
 * lock through lock(), then shows the controls again.
 */
package cn.com.oblenex.venvy.param;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LockClickListener
    implements View.OnClickListener
{

    final VideoJjMediaContoller controller;

    LockClickListener(VideoJjMediaContoller controller)
    {
        this.controller = controller;
    }

    @Override
    @Instrumented
    public final void onClick(View view)
    {
        VdsAgent.onClick(this, view);
        controller.hide();
        // toLock is the negation of mScreenLocked, so each click alternates between locking and
        // unlocking.
        boolean toLock;
        if(!controller.mScreenLocked)
            toLock = true;
        else
            toLock = false;
        controller.lock(toLock);
        controller.show();
    }
}
