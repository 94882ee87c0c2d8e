/*
 * Shows the user's coupons in a pull-to-refresh list and lets a caller pick one, returning the
 * chosen coupon and a use-coupon flag through the activity result. onCreate reads the caller's
 * extras, builds the views, then sends two requests: the coupon list (request code 200) and the
 * usage instructions (201). Both replies come back through aidHandleMessage with message id 1 and
 * are told apart by ResponseModel.type. The switch row exists only when the caller passed a
 * current coupon. Its checked state drives the adapter mode and is returned on each of the three
 * exits here: picking an item, the toolbar arrow and the back key.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.CouponAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CouponInstuctionModel;
import com.almelix.daydaycook.model.CouponModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc : 优惠券列表
 */

public class CouponListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra keys shared with the caller: DATA and IS_USE_COUPON travel both in and out,
     * while AMOUNT and IS_ORDER are only read.
     */
    public static final String DATA = "coupon";
    public static final String STATE = "state";
    public static final String AMOUNT = "amount";
    public static final String IS_ORDER = "isOrder";
    public static final String IS_USE_COUPON = "isUseCoupon";
    /**
     * Request codes passed to sendHttp and echoed back as ResponseModel.type, so the handler can
     * tell the two replies apart: 201 is for the instructions and 200 (below) for the list.
     */
    private static final int get_coupon_instructions = 201;
    private static final String TAG = CouponListActivity.class.getName();
    private static final int get_couponlist = 200;//获取优惠券列表
    private CouponModel mCouponModel;
    private float amount;
    private boolean isUseCoupon;
    private boolean isOrder;
    private Toolbar toolbar;
    private TextView mTitle;
    private PullToRefreshListView pullToRefreshListView;
    private RelativeLayout switchlayout;
    private SwitchCompat switchCompat;
    private TextView instructionbutton;
    private RelativeLayout instructionlayout;
    private RelativeLayout nothingLayout;
    private CouponAdapter adapter;
    /**
     * Filled by the instructions reply; while it is still empty, the instruction button does
     * nothing.
     */
    private String instructionText="";

    /**
     * Handles both the instruction-button click (msgId is the view id) and network replies (msgId
     * 1, msg a ResponseModel).
     */
    @Override
    public void aidHandleMessage(int msgId, Object msg) {
        super.aidHandleMessage(msgId, msg);
        switch (msgId) {
            case R.id.instructionbutton:
                if (TextUtils.isEmpty(instructionText)) {
                    break;
                }
                Intent intent = new Intent(this, LoadUrl2Activity_.class);
                intent.putExtra("title", "使用说明");
                intent.putExtra("string", instructionText);
                startActivity(intent);
                // falls through: the message object is then handled like a response
            case 1:
                // Any reply closes the progress dialog that initCouponList opened, whichever
                // request it answers, so an instructions reply that arrives first also hides it.
                hideProgressDialog();
                if (msg == null)
                    break;
                ResponseModel model = (ResponseModel) msg;
                if (model.code.equals("200")) {
                    switch (model.type) {
                        case get_couponlist:
                            List<CouponModel> mlist = (List<CouponModel>) model.data;
                            // An empty or null list swaps the list for the empty-state layout. If
                            // the switch row is shown, the switch is forced off and frozen: the
                            // touch listener returns true to consume every touch and only shows a
                            // toast, so the user cannot turn coupon use back on.
                            if (mlist == null || mlist.size() <= 0) {
                                pullToRefreshListView.setVisibility(View.GONE);
                                nothingLayout.setVisibility(View.VISIBLE);
                                if(switchlayout.getVisibility()==View.VISIBLE){
                                    switchCompat.setChecked(false);
                                    switchCompat.setClickable(false);
                                    switchCompat.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            NotifyMgr.showShortToast("不符合条件");
                                            return true;
                                        }
                                    });
                                }
                            } else {
                                // The adapter's list is replaced outright rather than appended to,
                                // so a later reply overwrites an earlier one.
                                adapter.mlist = mlist;
                                adapter.notifyDataSetChanged();
                                pullToRefreshListView.setVisibility(View.VISIBLE);
                                nothingLayout.setVisibility(View.GONE);
                            }
                            break;
                        case get_coupon_instructions:
                            CouponInstuctionModel cim = (CouponInstuctionModel) model.data;
                            // Kept for the instruction button, which opens it in
                            // LoadUrl2Activity_.
                            instructionText = cim.prizeUsingexplain;
                            break;
                    }
                } else {
                    // For any code other than "200", the data itself is shown as the message text;
                    // String.valueOf turns null data into the text "null" instead of throwing.
                    NotifyMgr.showShortToast(String.valueOf(model.data));
                }
                break;
        }
    }


    /**
     * 功能描述：创建时回调
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_list);


        // AMOUNT defaults to 0, which initCouponList treats as no amount filter; IS_USE_COUPON
        // defaults to true when absent.
        mCouponModel = (CouponModel) getIntent().getSerializableExtra(DATA);
        amount = getIntent().getFloatExtra(AMOUNT, 0);
        isUseCoupon = getIntent().getBooleanExtra(IS_USE_COUPON, true);
        isOrder = getIntent().getBooleanExtra(IS_ORDER, false);

        // initUi must run first because initData uses pullToRefreshListView. Also, initUi calls
        // switchCompat.setChecked before attaching the change listener, so that first set never
        // reaches the listener while adapter is still null.
        initUi();
        initData();

    }

    /**
     * Adapter mode is 0 when no current coupon was passed; with a coupon it is 1 if coupon use is
     * on and 0 otherwise, matching what the switch listener sets later. The list starts empty and
     * is filled by the list reply.
     */
    private void initData() {
        List<CouponModel> list = new ArrayList<>();
        if (mCouponModel == null) {
            adapter = new CouponAdapter(this, list, 0);
        } else {
            adapter = new CouponAdapter(this, list, isUseCoupon ? 1 : 0);
            adapter.setSelectCoupon(mCouponModel);
        }
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        initCouponList();
        initStr();
    }

    /**
     * Asks for the usage text with prizeTypeId "1"; the reply reaches aidHandleMessage with type
     * 201 and sets instructionText.
     */
    private void initStr() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("prizeTypeId", "1");
        sendHttp(new TypeReference<CouponInstuctionModel>() {
                }.getType(), Comm.couponinstructions, param,
                get_coupon_instructions);
    }

    /**
     * Sends the current account's user name and password, and adds amount only when it is nonzero.
     * For example, amount 0 sends just the two credentials, while amount 35.5 also sends
     * "amount"=35.5.
     */
    private void initCouponList() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("username", Global.currentAccountModel.getUserName());
        param.put("password", Global.currentAccountModel.getPassword());
        if (amount != 0) {
            param.put("amount", amount);
        }
        sendHttp(new TypeReference<List<CouponModel>>() {
                }.getType(), Comm.couponlist, param,
                get_couponlist);
        showProgressDialog();
    }

    private void initUi() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        instructionbutton = (TextView) findViewById(R.id.instructionbutton);
        switchlayout = (RelativeLayout) findViewById(R.id.switchlayout);
        instructionlayout = (RelativeLayout) findViewById(R.id.instructionlayout);
        switchCompat = (SwitchCompat) findViewById(R.id.switchCompat);
        // The switch starts from the caller's flag, labelled empty when on and "未使用" when off.
        switchCompat.setChecked(isUseCoupon);
        if (switchCompat.isChecked()) {
            switchCompat.setText("");
        } else {
            switchCompat.setText("未使用");
        }
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        nothingLayout = (RelativeLayout) findViewById(R.id.nothingLayout);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        mTitle.setText("优惠券");
        // The toolbar arrow cancels but still reports the switch state, so the caller learns
        // whether coupon use was turned off even though no coupon was chosen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.putExtra(IS_USE_COUPON, switchCompat.isChecked());
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        // The switch row shows only when a current coupon was passed in; onItemClick and the
        // empty-list branch both check this visibility.
        if (mCouponModel == null) switchlayout.setVisibility(View.GONE);
        else switchlayout.setVisibility(View.VISIBLE);
        // The activity itself is the click listener; the click is handled in aidHandleMessage's
        // R.id.instructionbutton case.
        instructionbutton.setOnClickListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Turning the switch on puts the adapter in mode 1 and turning it off puts it in
                // mode 0; the rows are then redrawn.
                if (isChecked) {
                    switchCompat.setText(String.valueOf(""));
                    adapter.setmType(1);
                    adapter.notifyDataSetChanged();

                } else {
                    switchCompat.setText("不使用");
                    adapter.setmType(0);
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Picking works only while the switch row is visible; otherwise the tap is ignored. A pick
        // made while coupon use is off turns it on first, which also runs the change listener and
        // sets mode 1.
        if (switchlayout.getVisibility() == View.VISIBLE) {//如果开关显示
            if (!switchCompat.isChecked()) {
                switchCompat.setChecked(true);
                adapter.notifyDataSetChanged();
            }
        } else {
            return;
        }

        // The list position is one ahead of the coupon index, so tapping position 1 selects
        // adapter.mlist.get(0).
        CouponModel model = adapter.mlist.get(position - 1);
        if (model != null) {
            adapter.setSelectCoupon(model);
            adapter.notifyDataSetChanged();
            // Returns the chosen coupon with RESULT_OK and the switch state, which is on at this
            // point.
            Intent intent = new Intent();
            intent.putExtra(DATA, model);
            intent.putExtra(IS_USE_COUPON, switchCompat.isChecked());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is stored here, before the default back handling closes the activity, so the
        // caller still gets the switch state with RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra(IS_USE_COUPON, switchCompat.isChecked());
            setResult(RESULT_CANCELED, intent);

        }

        return super.onKeyDown(keyCode, event);

    }
}
