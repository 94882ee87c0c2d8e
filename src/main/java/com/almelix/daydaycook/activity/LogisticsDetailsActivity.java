/*
 * Shows the shipment traces of one order. It takes an order passed in the launching intent and
 * sends an order-details request keyed by that order's id. When the response tagged with
 * orderdetails_network_refresh_type comes back through aidHandleMessage, it replaces the stored
 * order and renders either its shipping list or an empty-state layout. The view fields bound in
 * initUI are shared with initData, so they must be set before any response is handled.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.LogisticsTraceAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.OrderModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.ShippingModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class LogisticsDetailsActivity extends BaseActivity{

  private static final String TAG = LogisticsDetailsActivity.class.getName();
  private ListView listview;
  private OrderModel mOrderModel;
  private String orderId;
  private RelativeLayout nothingLayout;


  /**
   * Request tag passed to sendHttp and matched against responseModel.type, so only the
   * order-details response updates this screen.
   */
  public static final int orderdetails_network_refresh_type = 200;

  @Override
  public void aidHandleMessage(int msgId, Object param) {
    ResponseModel responseModel;
    switch (msgId){
      case 1:
        hideProgressDialog();
        if(param!=null){
          responseModel=(ResponseModel)param;
          // Any code other than the string "200" counts as an error: data becomes the toast text
          // and the screen is left as it was.
          if(!responseModel.code.equals("200")){//错误信息提示
            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
            return;
          }
          switch (responseModel.type){
            case orderdetails_network_refresh_type:
              // The response order replaces the one from the intent, so the list always reflects
              // the server's copy.
              mOrderModel=(OrderModel)responseModel.data;
              initData();
              break;
          }
        }
        break;

    }
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_logistics_details);
    Intent intent=getIntent();
    // May be null if no order was passed; orderId then stays null and is still sent as the orderId
    // parameter.
    mOrderModel=(OrderModel)intent.getSerializableExtra("data");
    if (mOrderModel!=null){
      orderId=mOrderModel.id;
    }
    initToolbar();
    // Views are bound before the request goes out so the response handler can toggle them.
    initUI();
    getOrderDeatais(true);
  }

  private void initToolbar(){
    Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
    if(toolbar!=null){
      toolbar.setTitle("");
      setSupportActionBar(toolbar);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
          VdsAgent.onClick(this, view);
          finish();
        }
      });
    }
  }

  private void initData(){
    TextView mTitle =(TextView)findViewById(R.id.title);
    mTitle.setText("查看物流");
    if (mOrderModel == null){
      nothingLayout.setVisibility(View.VISIBLE);
      listview.setVisibility(View.GONE);
    }else {
      // The count appears only for two or more shipments, e.g. three gives 查看物流(3); a single
      // shipment keeps the plain title.
      if (mOrderModel.shippings != null && mOrderModel.shippings.size() > 1){
        mTitle.setText("查看物流("+mOrderModel.shippings.size()+")");
      }else {
        mTitle.setText("查看物流");
      }
      List<ShippingModel> list = mOrderModel.shippings;
      // A null or empty shipping list shows the nothing layout instead of an empty list.
      if (list != null && list.size() > 0){
        LogisticsTraceAdapter adapter = new LogisticsTraceAdapter(this,list);
        listview.setAdapter(adapter);
        nothingLayout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
      }else {
        nothingLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
      }
    }

  }

  private void getOrderDeatais(boolean isShow){
    try {
      HashMap<String, Object> params = new HashMap<String, Object>();
      // Account credentials are added only when an account is loaded; otherwise only orderId is
      // sent.
      if(Global.currentAccountModel!=null){
        params.put("username", Global.currentAccountModel.getUserName());
        params.put("password", Global.currentAccountModel.getPassword());
      }
      params.put("orderId",orderId);
      Type type = new TypeReference<OrderModel>(){}.getType();
      sendHttp(type, Comm.orderdetails, params, orderdetails_network_refresh_type);
      if(isShow){
        // The dialog is closed by the message-1 branch of aidHandleMessage.
        showProgressDialog();
      }
    }catch (Throwable e){
      LogUtils.e(TAG, e);
    }
  }
  private void initUI(){
    nothingLayout = (RelativeLayout) findViewById(R.id.view_nothing);
    listview = (ListView)findViewById(R.id.listview);
  }
}
