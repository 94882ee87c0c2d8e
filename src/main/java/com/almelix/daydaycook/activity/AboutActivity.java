/*
 * Shows the about page from the server. init runs once the views are bound, sets up the toolbar
 * and asks Comm.aboutlist for a list of AboutModel. The reply arrives in aidHandleMessage as what
 * 1 with the request's type in ResponseModel.type, and the address tap arrives there under the
 * view's id.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AboutModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * 关于我们: logo, version and description from Comm.aboutlist; the web address opens in
 * LoadUrlActivity_.
 */
@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
    private static final String TAG = AboutActivity.class.getName();
    /**
     * Sent with the request and returned in ResponseModel.type, so the reply can be told apart.
     */
    private static final int aboutlist_network_refresh_type = 100;

    @ViewById
    Toolbar toolbar;
    @ViewById
    ImageView logoImageView;
    @ViewById
    TextView versionTextView;
    @ViewById
    TextView descriptionTextView;
    @ViewById
    TextView urlTextView;

    AboutModel aboutModel;

    @AfterViews
    void init() {
        // Any failure in setup is logged, and the screen stays open.
        try {
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finish();
                    }
                });
            }
            // The tap is handled in aidHandleMessage's R.id.urlTextView case.
            urlTextView.setOnClickListener(this);
            initData();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initData() {
        sendHttp(new TypeReference<List<AboutModel>>() {
        }.getType(), Comm.aboutlist, null, aboutlist_network_refresh_type);
        // The dialog is hidden when the reply comes back in case 1.
        showProgressDialog();
    }

    @Override
    public void aidHandleMessage(int what, Object obj) {
        try {
            switch (what) {
                case 1:
                    // Hidden before any check, so a null or failed reply also removes it.
                    hideProgressDialog();
                    if (obj != null) {
                        ResponseModel rm = (ResponseModel) obj;
                        // On a code other than "200", data holds the message, shown as a toast.
                        if (!rm.code.equals("200")) {
                            NotifyMgr.showShortToast(String.valueOf(rm.data));
                        } else if (rm.type == aboutlist_network_refresh_type) {
                            List<AboutModel> list = (List<AboutModel>) rm.data;
                            // Only the first entry is used; an empty list leaves the views blank.
                            if (list != null && list.size() > 0) {
                                aboutModel = list.get(0);
                                if (!TextUtils.isEmpty(aboutModel.logo)) {
                                    GlideUtils.load(aboutModel.logo, logoImageView);
                                }
                                // Null or empty fields are shown as empty text.
                                versionTextView.setText(TextUtils.isEmpty(aboutModel.version) ? "" : aboutModel.version);
                                descriptionTextView.setText(TextUtils.isEmpty(aboutModel.description) ? "" : aboutModel.description);
                                urlTextView.setText(TextUtils.isEmpty(aboutModel.url) ? "" : aboutModel.url);
                            }
                        }
                    }
                    break;
                case R.id.urlTextView:
                    // aboutModel stays null until the reply, so a tap before then does nothing.
                    if (aboutModel != null && !TextUtils.isEmpty(aboutModel.url)) {
                        Intent intent = new Intent(this, LoadUrlActivity_.class);
                        intent.putExtra("url", aboutModel.url);
                        intent.putExtra("title", getString(R.string.activity_about));
                        startActivity(intent);
                    }
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
}
