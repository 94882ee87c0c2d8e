/*
 * Shows the signed-in user's delivery addresses in a pull-to-refresh list, loading page 1 of ten
 * from the receiver list endpoint. Launched with a selected address under DATA, it works as a
 * picker: the edit button appears, and tapping a row either returns that address as the result or,
 * once toggled, opens it for editing. Without DATA, tapping a row opens AddressAddActivity in edit
 * mode. It registers under key 33 so that screen can make it reload through RECIEVER_REFRESH_TYPE.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.AddressAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AddressModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private static final String TAG = AddressListActivity.class.getName();
    private AddressAdapter addressAdapter;
    public static final String DATA = "address_list_data";
    /**
     * Tag values for the edit button; onItemClick compares against the same "1" and "2" literals.
     */
    private static final String COMPLETE = "2";
    private static final String EDIT = "1";
    TextView editButton;

    /**
     * Type for list replies. RECIEVER_REFRESH_TYPE is public because AddressAddActivity sends it
     * to trigger a reload.
     */
    private static final int RECEIVERLIST_REFRESH_TYPE = 220;
    public static final int RECIEVER_REFRESH_TYPE = 221;

    private PullToRefreshListView pullToRefreshListView;
    private int currentPage = 1;
    private static final int PAGE_SIZE = 10;
    private AddressModel addressModel;
    private RelativeLayout nothingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test3);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        editButton = (TextView) findViewById(R.id.editButton);
        nothingLayout = (RelativeLayout) findViewById(R.id.nothingLayout);

        // Registered before any request and cleared in onDestroy, so refreshes sent under key 33
        // reach aidHandleMessage.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 33);

        initUI();
        initData();
    }


    private void initUI() {
        editButton.setOnClickListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
        findViewById(R.id.backButton).setOnClickListener(this);

    }


    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case 1:
                hideProgressDialog();
                if (obj != null) {
                    ResponseModel model = (ResponseModel) obj;
                    if (model.code.equals("200")) {
                        switch (model.type) {
                            // Each reply replaces the adapter's whole list rather than appending
                            // to it.
                            case RECEIVERLIST_REFRESH_TYPE:
                                hideCustomProgressDialog();
                                hideProgressDialog();
                                if (model.code.equals("200")) {
                                    List<AddressModel> list = (List<AddressModel>) model.data;
                                    addressAdapter.list = list;
                                    addressAdapter.notifyDataSetChanged();
                                    // The empty view shows unless the list view's adapter reports
                                    // more than 3 entries; a count of 3 shows it and 4 hides it.
                                    if (pullToRefreshListView.getRefreshableView().getAdapter().getCount() > 3) {
                                        nothingLayout.setVisibility(View.GONE);
                                    } else {
                                        nothingLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                        }
                    } else {
                        NotifyMgr.showShortToast(String.valueOf(model.data));
                        // A failed list request also shows the empty view; other failures only
                        // toast.
                        if (model.type == RECEIVERLIST_REFRESH_TYPE) {
                            nothingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case R.id.editButton:
                if (obj != null) {


                    // obj carries the button's tag. EDIT switches to COMPLETE with adapter type 0;
                    // anything else switches back to EDIT with type 1, the same type initData uses
                    // in picker mode.
                    String tag = String.valueOf(obj);

                    if (tag.equals(EDIT)) {
                        editButton.setTag(COMPLETE);
                        editButton.setText("完成");
                        editButton.setTextColor(getResources().getColor(R.color.main_style_color));
                        addressAdapter.setmType(0);
                        addressAdapter.notifyDataSetChanged();
                    } else {
                        editButton.setTag(EDIT);
                        editButton.setText("编辑");
                        editButton.setTextColor(Color.parseColor("#848282"));
                        addressAdapter.setmType(1);
                        addressAdapter.notifyDataSetChanged();
                        //完成
                    }


                }
                break;
            case R.id.backButton:
                finish();
                break;

            case RECIEVER_REFRESH_TYPE:
                if (Global.currentAccountModel != null) {
                    // A refresh always restarts at page 1 and, like initData, needs a logged-in
                    // account.
                    currentPage = 1;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("currentPage", currentPage);
                    map.put("pageSize", PAGE_SIZE);
                    map.put("username", Global.currentAccountModel.getUserName());
                    map.put("password", Global.currentAccountModel.getPassword());
                    sendHttp(new TypeReference<List<AddressModel>>() {
                    }.getType(), Comm.receiverlist, map, RECEIVERLIST_REFRESH_TYPE);
                    showProgressDialog();
                }

                break;

        }
    }

    private void initData() {
        if (Global.currentAccountModel == null) {
            NotifyMgr.showShortToast("用户没有登录");
        }

        // The passed address decides the mode: it shows the edit button, and the adapter is built
        // with type 1 and marks that address as selected.
        addressModel = (AddressModel) getIntent().getSerializableExtra(DATA);
        if (addressModel != null) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }


        List<AddressModel> list = new ArrayList<>();
        if (addressModel != null) {
            addressAdapter = new AddressAdapter(this, list, 1);
            addressAdapter.setSelectAddressModel(addressModel);
        } else {
            addressAdapter = new AddressAdapter(this, list, 0);
        }
        pullToRefreshListView.setAdapter(addressAdapter);
        if (Global.currentAccountModel != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("currentPage", currentPage);
            map.put("pageSize", PAGE_SIZE);
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            sendHttp(new TypeReference<List<AddressModel>>() {
            }.getType(), Comm.receiverlist, map, RECEIVERLIST_REFRESH_TYPE);
            showProgressDialog();
        } else {
            // Not logged in: no request is made, and the empty view shows straight away.
            nothingLayout.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);

        LogUtils.info("position==>"+position);

        // Row positions run one ahead of adapter items here, so position 1 reads item 0.
        AddressModel addressModel = addressAdapter.getItem(position - 1);


        if (addressModel != null) {
            // The field, not the tapped local, tells picker mode from manage mode.
            if (this.addressModel != null) {
                // In picker mode, tag "1" returns the tapped address to the caller with RESULT_OK
                // and closes. Tag "2" opens it for editing and keeps the list open.
                if (editButton.getTag().toString().equals("1")) {
                    addressAdapter.setSelectAddressModel(addressModel);
                    addressAdapter.notifyDataSetChanged();

                    Intent intent = new Intent();
                    intent.putExtra("data", addressModel);
                    setResult(RESULT_OK, intent);
                    finish();

                } else if (editButton.getTag().toString().equals("2")) {
                    Intent intent = new Intent(this, AddressAddActivity.class);
                    intent.putExtra("AddressModel", addressModel);
                    startActivity(intent);

                }
            } else {
                Intent intent = new Intent(this, AddressAddActivity.class);
                intent.putExtra("AddressModel", addressModel);
                startActivity(intent);

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters key 33 so refreshes stop reaching the destroyed activity.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 33);
    }
}
