/*
 * When the controller is not locked, opens mMassPopupWindow below the clicked view, shifted 40 dp
 * left, and sets mPopwindowIsShow to true. QualityItemClickListener handles the choice, clears the
 * flag and dismisses this same popup.
 */
package cn.com.oblenex.venvy.param;

import android.view.View;
import android.widget.PopupWindow;

import cn.com.oblenex.venvy.util.DisplayUtil;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class MassClickListener
    implements View.OnClickListener
{

     final VideoJjMediaContoller controller;

    MassClickListener(VideoJjMediaContoller controller)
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
            PopupWindow popup = controller.mMassPopupWindow;
            // Converting through DisplayUtil keeps the offset at 40 dp on any screen density, and
            // the negative sign moves the popup to the left of its anchor.
            int xOffset = -DisplayUtil.dpToPx(controller.mContext, 40F);
            if(!(popup instanceof PopupWindow))
                popup.showAsDropDown(view, xOffset, 0);
            else
            VdsAgent.showAsDropDown(popup, view, xOffset, 0);
        }
    }
}
