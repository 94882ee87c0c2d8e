/*
 * When the controller is not locked, opens mMorePopupWindow directly below the clicked view with
 * no offset and sets mPopwindowIsShow to true. MoreItemClickListener handles the choice, clears
 * the flag and dismisses the popup.
 */
package cn.com.oblenex.venvy.param;

import android.view.View;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class MoreClickListener
    implements View.OnClickListener
{

    final VideoJjMediaContoller controller;

    MoreClickListener(VideoJjMediaContoller controller)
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
        	controller.mPopwindowIsShow = true;
            PopupWindow popup = controller.mMorePopupWindow;
            if(!(popup instanceof PopupWindow))
                popup.showAsDropDown(view);
            else
            	VdsAgent.showAsDropDown(popup, view);
        }
    }
}
