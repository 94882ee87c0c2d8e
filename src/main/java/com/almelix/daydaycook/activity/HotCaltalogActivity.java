/*
 * Shows a two-pane catalog screen: the right list shows catalog entries and the left list shows
 * the same entries as selectable types. After its views are bound, init registers the activity for
 * data refresh callbacks, sets up the toolbar, creates both adapters over an empty list, sends the
 * hot-catalog request and attaches the listeners. A response is handled in case 1 of
 * aidHandleMessage, which puts the hot catalog in front of the other catalogs and gives that one
 * list to both adapters. Tapping a left row scrolls the right list to the same entry. When the
 * right list stops scrolling, its top visible entry becomes the left selection.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.CaltalogAdapter;
import com.almelix.daydaycook.adapter.CaltalogTypeAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CatalogShowModel;
import com.almelix.daydaycook.model.HotCatalogModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_hot_caltalog)
public class HotCaltalogActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
    private static final String TAG = CartActivity.class.getName();
    /**
     * Request type passed to sendHttp and matched against rp.type in aidHandleMessage, so the
     * reply can be told apart from other responses.
     */
    private static final int hotCataloglist_network_refresh_type = 100;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;


    @ViewById(R.id.rightListView)
    ListView rightListView;

    @ViewById(R.id.leftListView)
    ListView leftListView;

    /**
     * Holds the right-hand entries, while caltalogTypeAdapter holds the left-hand types plus the
     * selected entry; after a response both mList fields refer to the same list.
     */
    CaltalogAdapter caltalogAdapter;

    CaltalogTypeAdapter caltalogTypeAdapter;

    @ViewById(R.id.no_internet)
    RelativeLayout no_internet;

    @AfterViews
    void init(){
        try {

            // Registers under slot 48; onDestroy clears that same slot with null, so both numbers
            // must stay the same.
            Global.mAppMgr.setActivtyDataRefreshListener(this, 48);

            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        HotCaltalogActivity.this.finish();
                    }
                });
            }

            // Adapters must exist before the request goes out and before listeners are attached,
            // because the response handler and both listeners use the adapters without null
            // checks.
            initUi();
            initData();
            initListener();


        }catch (Throwable t){
            LogUtils.e(TAG, t);
        }
    }

    void initUi(){
        try {
            // One empty list is shared by both adapters, so both panes show no rows until a
            // response replaces mList.
            List<CatalogShowModel> lists = new ArrayList<CatalogShowModel>();
            caltalogAdapter = new CaltalogAdapter(this, lists);
            rightListView.setAdapter(caltalogAdapter);

            caltalogTypeAdapter = new CaltalogTypeAdapter(this, lists);
            leftListView.setAdapter(caltalogTypeAdapter);

        }catch (Throwable t){
            LogUtils.e(TAG, t);
        }
    }
    void initData(){
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Sends an empty parameter map; the anonymous TypeReference subclass keeps
            // HotCatalogModel as the type the reply is parsed into. The progress dialog shown next
            // is hidden again in case 1 of aidHandleMessage.
            sendHttp(new TypeReference<HotCatalogModel>() {}.getType(), Comm.hotCataloglist, map, hotCataloglist_network_refresh_type);
            showProgressDialog();
        }catch (Throwable t){
            LogUtils.e(TAG, t);
        }
    }

    void initListener(){
        try {
            leftListView.setOnItemClickListener(this);
            rightListView.setOnScrollListener(this);
        }catch (Throwable t){
            LogUtils.e(TAG, t);
        }
    }


    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        switch (parent.getId()){
            case R.id.leftListView:
                // Left and right adapters hold the same list after a response, so the tapped
                // object is found by indexOf on the right; tapping left row 3 scrolls the right
                // list to its row 3.
                CatalogShowModel CatalogShowModel = caltalogTypeAdapter.mList.get(position);
                if (CatalogShowModel != null){
                    LogUtils.info(CatalogShowModel.name);
                }
                caltalogTypeAdapter.setSelectCatalogShowModel(CatalogShowModel);
                // Invalidating makes the left list redraw its rows so the new selection is shown.
                caltalogTypeAdapter.notifyDataSetInvalidated();

                rightListView.setSelection(caltalogAdapter.mList.indexOf(CatalogShowModel));
                break;
            default:break;
        }
    }




    /**
     * Top visible row of the right list, kept up to date by onScroll and read once scrolling
     * stops.
     */
    int firstVisibleItem = 0;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                LogUtils.info("停止...");
                // Maps the right list's top row to the left pane; if scrolling ends with row 5 on
                // top, entry 5 is selected on the left and the left list jumps to it.
                CatalogShowModel m = caltalogAdapter.mList.get(firstVisibleItem);
                caltalogTypeAdapter.setSelectCatalogShowModel(m);
                caltalogTypeAdapter.notifyDataSetInvalidated();

                leftListView.setSelection(caltalogTypeAdapter.mList.indexOf(m));
                break ;
            case SCROLL_STATE_FLING:
                LogUtils.info("开始滚动...");
                break ;
            default:break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The parameter hides the field of the same name, so this is needed to store it.
        this.firstVisibleItem = firstVisibleItem;
    }


    @Override
    public void aidHandleMessage(int what, Object data) {
        // Message 2 shows the no-network panel, 1 carries a response, 7259 retries, and menu item
        // ids arrive here from onOptionsItemSelected.
        switch (what) {
            case 2:
                try{
                    no_internet.setVisibility(View.VISIBLE);

                }catch (Throwable t){
                    LogUtils.e(TAG, t);
                }

                break ;

            case 1:
                try{
                    hideProgressDialog();

                    if (data != null) {
                        ResponseModel rp = (ResponseModel) data;
                        // The status code is compared as a string; on any other code, data is
                        // shown as toast text.
                        if (rp.code.equals("200")) {
                            switch (rp.type) {
                                case hotCataloglist_network_refresh_type:
                                    HotCatalogModel model = (HotCatalogModel) rp.data;

                                    List<CatalogShowModel> lists = new ArrayList<CatalogShowModel>();
                                    // The hot catalog gets catalogId 0 and goes first; with 4
                                    // catalogShows the list has 5 rows and the hot entry at index
                                    // 0.
                                    model.catalogHot.catalogId = 0;
                                    lists.add(model.catalogHot);
                                    lists.addAll(model.catalogShows);

                                    caltalogAdapter.mList = lists;
                                    caltalogAdapter.notifyDataSetChanged();

                                    // The hot entry at index 0 is the initial left selection, and
                                    // both adapters get the same list object so positions line up
                                    // across the panes.
                                    caltalogTypeAdapter.setSelectCatalogShowModel(lists.get(0));
                                    caltalogTypeAdapter.mList = lists;
                                    caltalogTypeAdapter.notifyDataSetChanged();

                                    break;
                            }

                        } else {
                            NotifyMgr.showShortToast(rp.data+"");
                        }
                    }
                }catch (Throwable t){
                    LogUtils.e(TAG, t);
                }
                break ;

            case 7259://再次加载
                try{
                    no_internet.setVisibility(View.GONE);
                    // Hides the no-network panel and sends the request again, which also shows the
                    // progress dialog again.
                    initData();

                }catch (Throwable t){
                    LogUtils.e(TAG, t);
                }
                break ;

            // Reached when the search menu item is chosen, because onOptionsItemSelected forwards
            // item ids as the message code.
            case R.id.searchButton:
                try{
                    Intent intent = new Intent(this, SearchActivity_.class);
                    startActivity(intent);

                }catch (Throwable t){
                    LogUtils.e(TAG, t);
                }
                break ;

        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_icon_menu, menu);
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Every menu item is passed on as a message whose code is its item id, and true is
        // returned for each one.
        aidsendMessage(item.getItemId(), item);
        VdsAgent.handleClickResult(new Boolean(true));
        return (true);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Clears slot 48, which init registered with this activity.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 48);
    }


}
