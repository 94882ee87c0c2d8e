/*
 * Shows a list of news items fetched over HTTP and opens a tapped item on a web page screen. After
 * the views are bound, init wires the toolbar and list adapter, then sends one request for the
 * first page, tagged with NEWS_REFRESH_TYPE. aidHandleMessage later receives a ResponseModel and
 * either fills the adapter with it or hides the list and shows an empty-state layout. Item taps
 * build a URL from the item's id and start LoadUrlActivity_ with that URL and the item's title.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.NewsAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.NewsModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_news)
public class NewsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = NewsActivity.class.getName();
    @ViewById
    Toolbar toolbar;
    @ViewById
    ListView lv_content;
    @ViewById
    RelativeLayout nothingLayout;
    private NewsAdapter newsAdapter;
    /**
     * Request tag passed to sendHttp and matched against ResponseModel.type, so the handler can
     * tell which response arrived.
     */
    private static final int NEWS_REFRESH_TYPE = 70;
    private static final int PAGE_SIZE = 10;
    /**
     * Page index sent with the request; nothing in this class changes it, so init always asks for
     * page 0.
     */
    int currentPage = 0;

    @Override
    public void aidHandleMessage(int msgWhat, Object obj) {
        // Only message code 1 is handled; any other code is ignored.
        switch (msgWhat) {
            case 1:
                if (obj != null) {
                    try {
                        ResponseModel responseModel = (ResponseModel) obj;
                        // Any code other than the string "200" counts as failure: data becomes the
                        // toast text and the list is swapped for nothingLayout. A null code throws
                        // here and lands in the catch below.
                        if (!responseModel.code.equals("200")) {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            lv_content.setVisibility(View.GONE);
                            nothingLayout.setVisibility(View.VISIBLE);
                        } else {
                            switch (responseModel.type) {
                                // Responses with any other type leave the views unchanged.
                                case NEWS_REFRESH_TYPE:
                                    lv_content.setVisibility(View.VISIBLE);
                                    nothingLayout.setVisibility(View.GONE);
                                    // The adapter's list is replaced, not appended to, so each
                                    // successful response shows only the page it carries.
                                    newsAdapter.newsModels = (List<NewsModel>) responseModel.data;
                                    newsAdapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        LogUtils.e(TAG, e);
                    }
                }
                break;
        }
    }

    @AfterViews
    void init() {
        try {
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NewsActivity.this.finish();
                }
            });
            newsAdapter = new NewsAdapter(this);
            lv_content.setAdapter(newsAdapter);
            lv_content.setOnItemClickListener(this);
            //http request to get news
            Type responseType = new TypeReference<List<NewsModel>>() {
            }.getType();
            HashMap<String, Object> map = new HashMap<>();
            map.put("currentPage", currentPage);
            map.put("pageSize", PAGE_SIZE);
            // Credentials are added only when an account is logged in; otherwise the request
            // carries just the two paging fields.
            if (Global.currentAccountModel != null) {
                map.put("username", Global.currentAccountModel.getUserName());
                map.put("password", Global.currentAccountModel.getPassword());
            }
            sendHttp(responseType, Comm.news, map, NEWS_REFRESH_TYPE);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(TAG, e);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the view with id imag_back is handled, and it closes the activity.
        switch (v.getId()) {
            case R.id.imag_back:
                finish();
                break;
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        VdsAgent.onItemClick(this, adapterView, view, i, l);
        try {
            // Position i selects from the adapter's current list. For example, an item with id 42
            // gets the URL Comm.loadMessage + "id=42", passed together with its title.
            NewsModel newsModel = (NewsModel) adapterView.getItemAtPosition(i);
            Intent intent = new Intent(this, LoadUrlActivity_.class);
            intent.putExtra("url", Comm.loadMessage + "id=" + newsModel.id);
            intent.putExtra("title", newsModel.title);
            startActivity(intent);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
}
