/*
 * Applies the quality picked in the mass popup. The adapter's label at the chosen position is
 * matched exactly against five names, which map to indexes 0 (1080P) through 4 (240P) for
 * setVideoQuality. Any other label leaves the player's quality unchanged but is still shown on
 * mQualityView. The popup is then dismissed and the controls hidden.
 */
package cn.com.oblenex.venvy.param;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class QualityItemClickListener
    implements AdapterView.OnItemClickListener
{

    final VideoJjMediaContoller controller;

    QualityItemClickListener(VideoJjMediaContoller controller)
    {
        this.controller = controller;
    }

    @Override
    @Instrumented
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        VdsAgent.onItemClick(this, parent, view, position, id);
        controller.mPopwindowIsShow = false;
        String label = controller.mAdapter.getItem(position);
        // equals is case-sensitive, so a label such as "1080p" matches none of these and sets no
        // quality.
        if(label.equals("1080P"))
        	controller.mPlayer.setVideoQuality(0);
        else
        if(label.equals("720P"))
        	controller.mPlayer.setVideoQuality(1);
        else
        if(label.equals("480P"))
        	controller.mPlayer.setVideoQuality(2);
        else
        if(label.equals("320P"))
        	controller.mPlayer.setVideoQuality(3);
        else
        if(label.equals("240P"))
        	controller.mPlayer.setVideoQuality(4);
        controller.mQualityView.setText(label);
        controller.mMassPopupWindow.dismiss();
        controller.mShowing = true;
        controller.hide();
    }
}
