/*
 * Shows the signed-in user's gift vouchers in a paged pull-to-refresh list, lets the user redeem
 * an exchange code, and opens usage instructions from the toolbar menu. Each request goes out
 * through sendHttp with a type code, and its reply comes back to aidHandleMessage as message type
 * 1, where ResponseModel.type picks the branch that runs. The branches share state: currentPage,
 * the adapter's mlist, instructionString and the static mExchangePrizeModel. The activity
 * registers with Global.mAppMgr under key 41 in onCreate and clears that registration in
 * onDestroy.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.GiftVoucherAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CouponInstuctionModel;
import com.almelix.daydaycook.model.ExchangePrizeModel;
import com.almelix.daydaycook.model.GiftVoucherModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.widget.NewStyleCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Item clicks open voucher details; view clicks, menu items, network changes and HTTP replies all
 * go to aidHandleMessage.
 */
public class WelfareActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private final static String TAG = WelfareActivity.class.getName();

    private final static int get_coupon_instructions = 100;//获取使用说明

    /**
     * Request type codes, echoed back in ResponseModel.type. 101 replaces the list with page one,
     * 102 appends a later page, and 103 carries an exchange result.
     */
    private static final int get_gift_voucher_refresh_type = 101;
    private static final int add_gift_voucher_list_refresh_type = 102;
    private final static int exchagePrize_result = 103;

    /**
     * Window in milliseconds within which a repeat tap on the exchange button is ignored.
     */
    public final static int MIN_CLICK_DELAY_TIME = 1500;
    /**
     * Codes handed to the dialog built after a successful exchange; 104 and 105 match the cases of
     * the same value in aidHandleMessage.
     */
    public static final int custom_dialog_goButton = 104;
    public static final int custom_dialog_giveUp = 105;
    /**
     * Matches case 106 in aidHandleMessage, which reloads the first page.
     */
    public static final int gift_list_refresh = 106;

    /**
     * Last successful exchange result. Dialog flag 2 in case 104 reads its id and code, so it must
     * be set by an earlier exchange reply; being static, it is shared by every instance.
     */
    private static ExchangePrizeModel mExchangePrizeModel;
    private TextView exchange;//兑换
    private static int pageSize = 10;
    private Toolbar toolbar;
    private GiftVoucherAdapter adapter;
    private RelativeLayout no_internet;//无网
    private RelativeLayout nothingLayout;//无礼券
    private RelativeLayout exchangeLayout;
    /**
     * Stays empty until the instructions reply arrives, and while empty the instruction menu item
     * does nothing.
     */
    private String instructionString = "";
    private TextView mTitle;
    private TextView useCoupon;
    /**
     * Last page requested. A pull raises it before sending, and an empty or failed page reply
     * lowers it again.
     */
    private int currentPage = 1;
    private EditText exchangeCode;

    private PullToRefreshListView pullToRefreshListView;//上拉下拉刷新
    private RelativeLayout bottomLayout;
    /**
     * Time of the last exchange tap that was either accepted or rejected, compared against
     * MIN_CLICK_DELAY_TIME.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare);
        // The views and the adapter must exist before any reply is handled, so initUi runs before
        // either request is sent.
        initUi();
        initStr();
        initData();
        // Registers for refresh messages under key 41, the same key given to the exchange dialog;
        // onDestroy sets it back to null.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 41);
    }

    /**
     * Asks for the usage text of prize type 1; the reply fills instructionString.
     */
    private void initStr() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("prizeTypeId", 1);
        sendHttp(new TypeReference<CouponInstuctionModel>(){}.getType(), Comm.couponinstructions, map, get_coupon_instructions);
    }

    /**
     * Resets currentPage to 1 and requests the first page. The reply replaces the whole adapter
     * list, so later pulls continue from page 2.
     */
    private void initData() {
        currentPage = 1;
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", Global.currentAccountModel.getId());
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);

        // A reply tagged 101 replaces the adapter's whole list instead of appending to it.
        sendHttp(new TypeReference<List<GiftVoucherModel>>(){}.getType(), Comm.userVoucherList, map, get_gift_voucher_refresh_type);
        // The dialog is hidden in case 1 when any reply arrives.
        showProgressDialog();
    }

    private void initUi() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("");
        mTitle = (TextView) findViewById(R.id.text_view_title);
        mTitle.setText("福利社");
        // Installs the toolbar as the action bar so the menu from onCreateOptionsMenu appears in
        // it.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exchangeLayout = (RelativeLayout) findViewById(R.id.exchangeLayout);
        exchangeCode = (EditText) findViewById(R.id.exchangeCode);
        exchange = (TextView) findViewById(R.id.exchange);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        nothingLayout = (RelativeLayout) findViewById(R.id.nothingLayout);
        no_internet = (RelativeLayout) findViewById(R.id.no_internet);
        useCoupon = (TextView) findViewById(R.id.useCoupon);

        // The list starts empty; the first-page reply swaps in a new mlist.
        adapter = new GiftVoucherAdapter(this, new ArrayList<GiftVoucherModel>());
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("uid", Global.currentAccountModel.getId());
                // Pre-increment: with currentPage at 1 this sends page 2, and currentPage stays 2
                // unless the reply is empty or fails.
                map.put("currentPage", ++currentPage);
                map.put("pageSize", pageSize);
                sendHttp(new TypeReference<List<GiftVoucherModel>>() {
                }.getType(), Comm.userVoucherList, map, add_gift_voucher_list_refresh_type);
                showProgressDialog();
            }
        });
        useCoupon.setOnClickListener(this);
        exchange.setOnClickListener(this);
        exchangeCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The exchange button is enabled, and drawn in the main style, only while the code
                // field holds text.
                if (!TextUtils.isEmpty(editable)) {
                    exchange.setEnabled(true);
                    exchange.setBackgroundResource(R.drawable.background_before_discount_mainstyle);
                } else {
                    exchange.setEnabled(false);
                    exchange.setBackgroundResource(R.drawable.background_before_discount_gray);
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.coupon_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item id becomes the message type, so R.id.instruction is handled in
        // aidHandleMessage. Every item is reported as consumed.
        aidsendMessage(item.getItemId(), item);
        return true;
    }

    @Override
    public void aidHandleMessage(int type, Object obj) {
        super.aidHandleMessage(type, obj);
        switch (type) {
            case R.id.exchange:
                long currentTime = System.currentTimeMillis();
                // A rejected tap still moves lastClickTime, so steady tapping stays blocked. With
                // taps at 0, 1000 and 2000 ms after an accepted one, the tap at 1000 is rejected
                // and the tap at 2000 is also rejected, because 2000 − 1000 < 1500.
                if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    return;
                }
                lastClickTime = currentTime;

                if (0 < exchangeCode.length()) {
                    String code = exchangeCode.getText().toString();
                    HashMap<String, Object> exchageMap = new HashMap<>();
                    exchageMap.put("uid", Global.currentAccountModel.getId());
                    exchageMap.put("code", code);
                    // Uses a Gson TypeToken where the other requests use a fastjson TypeReference;
                    // both yield the java.lang.reflect.Type passed to sendHttp.
                    sendHttp(new TypeToken<ExchangePrizeModel>() {
                    }.getType(), Comm.exchagePrize, exchageMap, exchagePrize_result);
                } else {
                    // An empty field gets a prompt instead of a request.
                    NotifyMgr.showToastWithDialog("请输入兑换码", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.useCoupon:
                // Sends code 118 to the refresh listener registered under 20, then opens
                // TabActivity_.
                Global.mAppMgr.refreshActivityData(20, 118, null);
                startActivity(new Intent(this, TabActivity_.class));
                break;
            case 7259:
                //网络恢复，重新加载
                no_internet.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                exchangeLayout.setVisibility(View.VISIBLE);
                pullToRefreshListView.setVisibility(View.VISIBLE);
                initStr();
                initData();
                break;
            // Dialog result. Flag 0 signals listener 20 with 102 and "2" and opens the tab screen,
            // flag 1 does nothing, and flag 2 opens the prize page for the stored exchange result.
            case 104:
                int flag = (int) obj;
                switch (flag) {
                    case 0:
                        Global.mAppMgr.refreshActivityData(20, 102, "2");
                        startActivity(new Intent(this, TabActivity_.class));
                        initData();
                        break;
                    case 1:
                        break;
                    case 2:
                        // Carries the same extras as a type 2 exchange reply: PHYSICAL_OR_VIRTUAL
                        // 110 and EXCHAGE_OR_CERTIFICATE 1.
                        Intent intent = new Intent(this, ExchangePrizesActivity.class);
                        intent.putExtra("PRIZE_ID", mExchangePrizeModel.id);
                        intent.putExtra("PHYSICAL_OR_VIRTUAL", 110);
                        intent.putExtra("EXCHAGE_OR_CERTIFICATE", 1);
                        intent.putExtra("CODE", mExchangePrizeModel.code);
                        startActivity(intent);
                        initData();
                        break;
                    default:
                        break;
                }
                break;
            case 105:
                break;
            case 106:
                initData();
                break;
            case 2:
                // Network lost: hides the list, the exchange bar and the bottom bar, leaving only
                // the no-network view.
                no_internet.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                exchangeLayout.setVisibility(View.GONE);
                pullToRefreshListView.setVisibility(View.GONE);
                break;
            case R.id.instruction:
                if (!TextUtils.isEmpty(instructionString)) {
                    Intent intent = new Intent(this, LoadUrl2Activity_.class);
                    intent.putExtra("title", "使用说明");
                    intent.putExtra("string", instructionString);
                    startActivity(intent);
                }
                break;
            case 1:
                // Runs for every reply, including instructions and exchange results, so the
                // progress dialog and the pull animation always end.
                hideProgressDialog();
                pullToRefreshListView.onRefreshComplete();
                if (obj != null) {
                    ResponseModel responseModel = (ResponseModel) obj;
                    // The status is compared as the string "200"; any other code goes to the
                    // failure branch.
                    if (responseModel.code.equals("200")) {
                        switch (responseModel.type) {
                            case get_coupon_instructions:
                                CouponInstuctionModel instrModel = (CouponInstuctionModel) responseModel.data;
                                instructionString = instrModel.prizeUsingexplain;
                                break;
                            case get_gift_voucher_refresh_type://添加数据
                                ArrayList<GiftVoucherModel> list = (ArrayList) responseModel.data;
                                // An empty or null first page shows nothingLayout and hides
                                // bottomLayout, leaving the old mlist in place.
                                if (list != null && list.size() > 0) {
                                    adapter.mlist = list;
                                    adapter.notifyDataSetChanged();
                                    nothingLayout.setVisibility(View.GONE);
                                    bottomLayout.setVisibility(View.VISIBLE);
                                } else {
                                    nothingLayout.setVisibility(View.VISIBLE);
                                    bottomLayout.setVisibility(View.GONE);
                                }
                                break;
                            case add_gift_voucher_list_refresh_type://向尾部添加数据
                                ArrayList<GiftVoucherModel> list11 = (ArrayList) responseModel.data;
                                if (list11 != null && list11.size() > 0) {
                                    // Appends the new page after the existing rows.
                                    adapter.mlist.addAll(list11);
                                    adapter.notifyDataSetChanged();
                                    if (adapter.mlist.size() > 0) {
                                        nothingLayout.setVisibility(View.GONE);
                                        bottomLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        nothingLayout.setVisibility(View.VISIBLE);
                                        bottomLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    // Empty page: currentPage drops back, so the next pull asks
                                    // for the same page again. For example, with page 3 requested
                                    // and empty, currentPage returns to 2.
                                    currentPage--;
                                    NotifyMgr.showShortToast("没有更多内容了！");
                                    if (adapter.mlist.size() > 0) {
                                        nothingLayout.setVisibility(View.GONE);
                                        bottomLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        nothingLayout.setVisibility(View.VISIBLE);
                                        bottomLayout.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case exchagePrize_result:
                                mExchangePrizeModel = (ExchangePrizeModel) responseModel.data;
                                if (mExchangePrizeModel != null) {
                                    // Type 1 shows a dialog that passes back the codes 104 and
                                    // 105, and type 2 opens the prize page directly. Both reload
                                    // page one so the redeemed voucher appears, while any other
                                    // type is ignored.
                                    if (mExchangePrizeModel.type == 1) {
                                        NewStyleCustomDialog nscd = new NewStyleCustomDialog(this, 1, 0, 0,
                                                mExchangePrizeModel.name, 41, custom_dialog_goButton, custom_dialog_giveUp);
                                        nscd.setCancelable(true);
                                        nscd.show();
                                        initData();
                                    } else if (mExchangePrizeModel.type == 2) {
                                        Intent intent = new Intent(this, ExchangePrizesActivity.class);
                                        intent.putExtra("PRIZE_ID", mExchangePrizeModel.id);
                                        intent.putExtra("PHYSICAL_OR_VIRTUAL", 110);
                                        intent.putExtra("EXCHAGE_OR_CERTIFICATE", 1);
                                        intent.putExtra("CODE", mExchangePrizeModel.code);
                                        startActivity(intent);
                                        initData();
                                    }
                                }
                                //兑换

                                break;
                            default:
                                break;
                        }
                    } else {
                        // Only a failed append rolls back currentPage; a failed first-page load
                        // leaves it at 1.
                        if (responseModel.type == add_gift_voucher_list_refresh_type) {
                            currentPage--;
                        }
                        // On failure, the data field holds the message that is shown.
                        NotifyMgr.showToastWithDialog(String.valueOf(responseModel.data), Toast.LENGTH_SHORT);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the key-41 registration made in onCreate.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 41);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int pos = position;
            // Looks up the item through the parent's adapter, so position is resolved against the
            // adapter the ListView actually uses.
            GiftVoucherModel gvm = (GiftVoucherModel) parent.getAdapter().getItem(pos);
            Intent intent = new Intent(this, ExchangePrizesActivity.class);
            intent.putExtra("PRIZE_ID", gvm.id);
            // Voucher type "1" sends 100 and "2" sends 110; any other type leaves
            // PHYSICAL_OR_VIRTUAL unset.
            if ("1".equals(gvm.type)) {
                intent.putExtra("PHYSICAL_OR_VIRTUAL", 100);
            } else if ("2".equals(gvm.type)) {
                intent.putExtra("PHYSICAL_OR_VIRTUAL", 110);
            }
            // Opening from the list passes 0, where an exchange passes 1.
            intent.putExtra("EXCHAGE_OR_CERTIFICATE", 0);
            intent.putExtra("IS_USABLE", gvm.usable);
            startActivity(intent);
        } catch (Throwable e) {
            // Any failure in the lookup or cast is logged rather than crashing the click.
            LogUtils.e(TAG, e);
        }
    }
}
