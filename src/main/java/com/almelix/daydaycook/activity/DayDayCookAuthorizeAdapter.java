/*
 * Customizes the ShareSDK authorization page. On creation it replaces the stock title bar with the
 * app's common header titled "授权", whose back button finishes the hosting activity. It also logs
 * creation, the page URL and destruction.
 */
package com.almelix.daydaycook.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DayDayCookAuthorizeAdapter extends AuthorizeAdapter {

    /**
     * Saved in onCreate so the back-button listener can finish the hosting activity.
     */
    Activity activity;

    @Override
    public void onCreate(){
        LogUtils.info("> ShareSDKUIShell created!");

        TitleLayout llTitle = getTitleLayout();
        // The stock title children are removed first so that only the app header shows.
        llTitle.removeAllViews();

        activity=getActivity();
        View view = LayoutInflater.from(Global.mContext).inflate(R.layout.common_head, null);
        TextView back = (TextView) view.findViewById(R.id.back);
        TextView title = (TextView)view. findViewById(R.id.title);
        title.setText("授权");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity.finish();
            }
        });

        llTitle.addView(view);
        LogUtils.info("getWebBody().getUrl()==>" +getWebBody().getUrl());

    }

    @Override
    public void onDestroy(){

        LogUtils.info("> ShareSDKUIShell will be destroyed.");
    }
}
