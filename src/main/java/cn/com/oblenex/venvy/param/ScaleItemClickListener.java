/*
 * Applies the scale picked in the scale popup by passing its raw list position to mPlayer.scale,
 * so the adapter's order must match the player's scale indexes. It updates mScaleView's label only
 * when that view exists, then dismisses the popup, hides the controls and calls
 * showSystemUi(true).
 */
package cn.com.oblenex.venvy.param;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ScaleItemClickListener
    implements AdapterView.OnItemClickListener
{

    final VideoJjMediaContoller controller;

    ScaleItemClickListener(VideoJjMediaContoller controller)
    {
        this.controller = controller;
    }

    @Override
    @Instrumented
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        VdsAgent.onItemClick(this, parent, view, position, id);
        controller.mPopwindowIsShow = false;
        controller.mPlayer.scale(position);
        if(controller.mScaleView != null)
            controller.mScaleView.setText(controller.mScaleAdapter.getItem(position));
        controller.mScalePopupWindow.dismiss();
        controller.mShowing = true;
        controller.hide();
        controller.showSystemUi(true);
    }
}
