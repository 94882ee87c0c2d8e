/*
 * Opens the scale popup below the clicked view, 40 dp to the left, and sets mPopwindowIsShow to
 * true. Unlike the other popup buttons, it also returns early while mScalePopupWindow is null.
 */
package cn.com.oblenex.venvy.param;

import android.view.View;
import android.widget.PopupWindow;

import cn.com.oblenex.venvy.util.DisplayUtil;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ScaleClickListener
    implements View.OnClickListener
{

     final VideoJjMediaContoller controller;

    ScaleClickListener(VideoJjMediaContoller controller)
    {
        this.controller = controller;
    }

    @Override
    @Instrumented
    public final void onClick(View view)
    {
        VdsAgent.onClick(this, view);
        if(controller.mScalePopupWindow == null || controller.isLocked())
            return;
        controller.mPopwindowIsShow = true;
        PopupWindow popup = controller.mScalePopupWindow;
        int xOffset = -DisplayUtil.dpToPx(controller.mContext, 40F);
        if(!(popup instanceof PopupWindow))
            popup.showAsDropDown(view, xOffset, 0);
        else
        	 VdsAgent.showAsDropDown(popup, view, xOffset, 0);
    }
}
