package cn.com.oblenex.venvy.param;

import android.view.View;
import android.widget.PopupWindow;

import cn.com.oblenex.venvy.util.DisplayUtil;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Opens the quality popup, shifted 40 dp to the left. Ignored while locked.
 */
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
            PopupWindow popupwindow = controller.mMassPopupWindow;
            int i = -DisplayUtil.dpToPx(controller.mContext, 40F);
            if(!(popupwindow instanceof PopupWindow))
                popupwindow.showAsDropDown(view, i, 0);
            else
            VdsAgent.showAsDropDown(popupwindow, view, i, 0);
        }
    }
}
