/*
 * Shows a paged list of "marketing_seckill" promotion products, with a day, hour, minute and
 * second countdown to the sale's start or end. The first load, pull-down refresh and pull-up
 * paging each send the same request with a different type tag. Replies come back through
 * aidHandleMessage, which switches on that tag to replace or append list items. Each reply also
 * restarts the single shared MyTimeCountDown from server-relative times. When the timer finishes
 * it either reloads the data or switches to the empty-state layout.
 */
package com.almelix.daydaycook.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.FlashSalesListAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.DiscountModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 限时抢购
 */
public class FlashSalesFragment extends BaseFragment {

    private static final String TAG = FlashSalesFragment.class.getName();

    /**
     * Tag for the first load. It is matched against responseModel.type in aidHandleMessage, and it
     * is also handed to every MyTimeCountDown.
     */
    private static final int flash_sales_refresh_type = 100;
    /**
     * Tag for pull-down refresh, whose reply replaces the adapter's list.
     */
    private static final int list_refresh = 101;
    /**
     * Tag for pull-up paging, whose reply is appended to the adapter's list.
     */
    private static final int list_add = 102;

    /**
     * Sent as "pageSize" with every request, so each page asks for at most 10 products.
     */
    private static final int pageSize = 10;
    /**
     * This field is static, so it is shared by every instance of this fragment. It also outlives
     * view recreation, so initData resets it to 0 before the first request.
     */
    private static int currentPage = 0;

    /**
     * Banner holding the countdown. It is shown when a timer starts and hidden when the reply has
     * no model or the sale ends.
     */
    private RelativeLayout flashSalesLayout;
    /**
     * Empty-state layout, made visible only by MyTimeCountDown.onFinish.
     */
    private RelativeLayout nothingLayout;

    /**
     * Its text does more than label the banner: onFinish reads it back to tell which phase the
     * finished timer was counting.
     */
    private TextView flashSalesStart;
    private TextView day;
    private TextView hour;
    private TextView min;
    private TextView sec;
    private TextView dayDate;
    /**
     * The four *Date views are the ones passed to each MyTimeCountDown, so they receive the day,
     * hour, minute and second digits.
     */
    private TextView hourDate;
    private TextView minDate;
    private TextView secDate;

    private PullToRefreshRecyclerView flashSalesRecyclerView;
    private FlashSalesListAdapter flashSalesListAdapter;
    /**
     * At most one timer is meant to run. Every path cancels the old one before assigning a new
     * one, so two timers never write the same views.
     */
    private MyTimeCountDown myTimeCountDown;



    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_flash_sales;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG + "==>onViewCreated");
        initUi(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops onTick and onFinish from touching views and layouts after the view
        // hierarchy is gone.
        if (myTimeCountDown != null) {
            myTimeCountDown.cancel();
        }
        super.onDestroyView();
    }

    /**
     * This is the first load. It asks for the first page of the "marketing_seckill" promotion
     * list, using pageSize items per page.
     */
    private void initData() {
        currentPage = 0;
        HashMap<String,Object> hashMap = new HashMap<String, Object>();
        hashMap.put("code","marketing_seckill");
        hashMap.put("currentPage",currentPage);
        hashMap.put("pageSize",pageSize);
        // The anonymous TypeToken subclass yields the DiscountModel Type that is passed with the
        // request. The tag flash_sales_refresh_type is what selects the first-load branch when the
        // reply arrives.
        sendHttp(new TypeToken<DiscountModel>() {
        }.getType(), Comm.promotionProducts, hashMap, flash_sales_refresh_type);
        // The dialog opened here is closed at the top of the what == 1 branch of aidHandleMessage.
        showProgressDialog();
    }

    private void initUi(View view) {

        flashSalesLayout = (RelativeLayout) view.findViewById(R.id.flashSalesLayout);
        nothingLayout = (RelativeLayout) view.findViewById(R.id.nothingLayout);
        flashSalesStart = (TextView) view.findViewById(R.id.flashSalesStart);

        day = (TextView) view.findViewById(R.id.day);
        hour = (TextView) view.findViewById(R.id.hour);
        min = (TextView) view.findViewById(R.id.min);
        sec = (TextView) view.findViewById(R.id.sec);

        dayDate = (TextView) view.findViewById(R.id.dayDate);
        hourDate = (TextView) view.findViewById(R.id.hourDate);
        minDate = (TextView) view.findViewById(R.id.minDate);
        secDate = (TextView) view.findViewById(R.id.secDate);
        flashSalesRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.flashSalesRecyclerView);
        // Vertical, non-reversed layout, so page items stack top to bottom in list order.
        flashSalesRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts with an empty list. Replies either swap in a new list or append to
        // the current one.
        flashSalesListAdapter = new FlashSalesListAdapter(getActivity(), new ArrayList<>());
        flashSalesRecyclerView.getRefreshableView().setAdapter(flashSalesListAdapter);
        // OnRefreshListener2 gives separate callbacks for pulling down (reload from page 0) and
        // pulling up (next page).
        flashSalesRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                // Restarting at page 0 matches the list_refresh tag, whose reply replaces the
                // whole list rather than appending.
                currentPage = 0;
                HashMap<String,Object> hashMap = new HashMap<String, Object>();
                hashMap.put("code","marketing_seckill");
                hashMap.put("currentPage",currentPage);
                hashMap.put("pageSize",pageSize);
                sendHttp(new TypeToken<DiscountModel>() {
                }.getType(), Comm.promotionProducts, hashMap, list_refresh);
                // The running timer is stopped while the request is in flight. Its replacement is
                // created from the fresh server times in the reply.
                if (myTimeCountDown != null){
                    myTimeCountDown.cancel();
                }
                showProgressDialog();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                // The page number is advanced before the request is sent. aidHandleMessage steps
                // it back on an empty page or a non-200 code. For example, a request for page 3
                // that returns nothing resets the counter to 2, so the next pull asks for page 3
                // again.
                currentPage++;
                HashMap<String,Object> hashMap = new HashMap<String, Object>();
                hashMap.put("code","marketing_seckill");
                hashMap.put("currentPage",currentPage);
                hashMap.put("pageSize",pageSize);
                sendHttp(new TypeToken<DiscountModel>() {
                }.getType(), Comm.promotionProducts, hashMap, list_add);
                if (myTimeCountDown != null){
                    myTimeCountDown.cancel();
                }
                showProgressDialog();
            }
        });
    }

    @Override
    public void aidHandleMessage(int what, Object obj) {
        // what == 1 carries a reply to handle. what == 0 is accepted and ignored.
        switch (what) {
            case 1:
                // The dialogs and the pull indicator are closed before any checks, so they end
                // even when obj is null or the code is not "200".
                hideCustomProgressDialog();
                dismissProgressDialog();
                flashSalesRecyclerView.onRefreshComplete();
                ResponseModel responseModel;
                if (obj != null) {
                    responseModel = (ResponseModel) obj;
                    if (responseModel.code.equals("200")) {
                        switch (responseModel.type) {
                            case flash_sales_refresh_type:
                                // On the first load, a reply whose data is this exact success
                                // string instead of a model means no sale is available. A toast is
                                // shown, and after a two-second sleep on a background thread the
                                // host activity is finished. The getActivity check covers the
                                // fragment being detached during that wait.
                                if (responseModel.data instanceof String && "操作成功!".equals(responseModel.data)) {
                                    NotifyMgr.showToastWithDialog("本期活动已结束，下次早点来哦！", 0);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(2000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            if (getActivity() != null){
                                                getActivity().finish();
                                            }

                                        }
                                    }).start();
                                } else {
                                    DiscountModel discountModel = (DiscountModel) responseModel.data;
                                    if (discountModel != null) {
                                        // Both offsets are measured from the server's clock, not
                                        // the device's. For example, serverDate 1000000, startTime
                                        // 1060000 and endTime 1120000 give startTime = 60000 and
                                        // endTime = 120000. That falls in the first branch, so a
                                        // 60-second timer starts with the not-started label.
                                        long currenttime = discountModel.serverDate;
                                        long startTime = discountModel.startTime - currenttime;
                                        long endTime = discountModel.endTime - currenttime;
                                        LogUtils.e(TAG, "currenttime = (" + currenttime + ")" + "startTime=(" + startTime + ")");
                                        if (myTimeCountDown != null) {
                                            myTimeCountDown.cancel();
                                        }
                                        // Exactly one phase is chosen. A positive start offset
                                        // counts down to the start; a passed start with a future
                                        // end counts down to the end. When neither holds (start
                                        // offset exactly 0, or end already passed), no timer
                                        // starts and the banner keeps its previous visibility.
                                        if (startTime > 0) { //抢购未开始。或者其他类型
                                            flashSalesLayout.setVisibility(View.VISIBLE);
                                            flashSalesStart.setText("距开始：");
                                            myTimeCountDown = new MyTimeCountDown(startTime, 1000L, dayDate, hourDate, minDate, secDate, flash_sales_refresh_type);
                                            myTimeCountDown.start();
                                        } else if (startTime < 0 && endTime > 0) { //抢购中
                                            flashSalesLayout.setVisibility(View.VISIBLE);
                                            flashSalesStart.setText("距结束：");
                                            myTimeCountDown = new MyTimeCountDown(endTime, 1000L, dayDate, hourDate, minDate, secDate, flash_sales_refresh_type);
                                            myTimeCountDown.start();
                                        }

                                        // The list is swapped only for a non-empty product list.
                                        // An empty or null list leaves the previously shown items
                                        // in place.
                                        if (discountModel.products != null && discountModel.products.size() > 0) {
                                            flashSalesListAdapter.mList = discountModel.products;
                                            flashSalesListAdapter.notifyDataSetChanged();
                                            // isStart is true only inside the running window, the
                                            // same condition that picked the end countdown above.
                                            flashSalesListAdapter.isStart = startTime < 0 && endTime > 0 ? true : false;
                                        }
                                    } else { //今天为空
                                        flashSalesLayout.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case list_refresh:
                                // The instanceof check sends any non-model data, such as a plain
                                // string, to the else branch that hides the banner. Unlike the
                                // first load, no special string is looked for here.
                                DiscountModel discountModel1 = responseModel.data instanceof DiscountModel ? (DiscountModel) responseModel.data : null;
                                if(discountModel1 != null){
                                    long currenttime = discountModel1.serverDate;
                                    long startTime = discountModel1.startTime - currenttime;
                                    long endTime = discountModel1.endTime - currenttime;
                                    LogUtils.e(TAG, "currenttime = (" + currenttime + ")" + "startTime=(" + startTime + ")");

                                    if (myTimeCountDown != null) {
                                        myTimeCountDown.cancel();
                                    }
                                    if (startTime > 0) { //抢购未开始。或者其他类型
                                        flashSalesLayout.setVisibility(View.VISIBLE);
                                        flashSalesStart.setText("距开始：");
                                        // The timer logic matches the first load: cancel, choose
                                        // the phase from the server offsets, and restart. The tag
                                        // passed is still flash_sales_refresh_type.
                                        myTimeCountDown = new MyTimeCountDown(startTime, 1000L, dayDate, hourDate, minDate, secDate, flash_sales_refresh_type);
                                        myTimeCountDown.start();
                                    } else if (startTime < 0 && endTime > 0) { //抢购中
                                        flashSalesLayout.setVisibility(View.VISIBLE);
                                        flashSalesStart.setText("距结束：");
                                        myTimeCountDown = new MyTimeCountDown(endTime, 1000L, dayDate, hourDate, minDate, secDate, flash_sales_refresh_type);
                                        myTimeCountDown.start();
                                    }

                                    if (discountModel1.products != null && discountModel1.products.size() > 0) {
                                        flashSalesListAdapter.mList = discountModel1.products;
                                        flashSalesListAdapter.notifyDataSetChanged();
                                        flashSalesListAdapter.isStart = startTime < 0 && endTime > 0 ? true : false;
                                    }
                                }else { //今天为空
                                    flashSalesLayout.setVisibility(View.GONE);
                                }
                                break;
                            case list_add:
                                // Paging replies also restart the countdown, because the timer was
                                // cancelled when the pull began.
                                DiscountModel discountModel = responseModel.data instanceof DiscountModel ? (DiscountModel) responseModel.data : null;
                                if(discountModel !=null){
                                    long currenttime = discountModel.serverDate;
                                    long startTime = discountModel.startTime - currenttime;
                                    long endTime = discountModel.endTime - currenttime;
                                    LogUtils.e(TAG, "currenttime = (" + currenttime + ")" + "startTime=(" + startTime + ")");
                                    if (myTimeCountDown != null) {
                                        myTimeCountDown.cancel();
                                    }
                                    if (startTime > 0) { //抢购未开始。或者其他类型
                                        flashSalesLayout.setVisibility(View.VISIBLE);
                                        flashSalesStart.setText("距开始：");
                                        myTimeCountDown = new MyTimeCountDown(startTime, 1000L, dayDate, hourDate, minDate, secDate, flash_sales_refresh_type);
                                        myTimeCountDown.start();
                                    } else if (startTime < 0 && endTime > 0) { //抢购中
                                        flashSalesLayout.setVisibility(View.VISIBLE);
                                        flashSalesStart.setText("距结束：");
                                        myTimeCountDown = new MyTimeCountDown(endTime, 1000L, dayDate, hourDate, minDate, secDate, flash_sales_refresh_type);
                                        myTimeCountDown.start();
                                    }

                                    if (discountModel.products != null && discountModel.products.size() > 0) {
                                        // Appends to whatever list mList currently refers to,
                                        // which after a refresh is the products list taken from
                                        // that earlier reply.
                                        flashSalesListAdapter.mList.addAll(discountModel.products);
                                        flashSalesListAdapter.notifyDataSetChanged();
                                        flashSalesListAdapter.isStart = startTime < 0 && endTime > 0 ? true : false;
                                    }else {
                                        // An empty page undoes the increment made in
                                        // onPullUpToRefresh, and the user is told there is nothing
                                        // more.
                                        currentPage--;
                                        NotifyMgr.showShortToast("没有更多内容了");
                                    }
                                }else { //今天为空
                                    flashSalesLayout.setVisibility(View.GONE);
                                }
                                break;
                        }
                    } else {
                        // For a non-200 code the data is shown as text. Only a paging request has
                        // its page number rolled back, since the other two requests always use
                        // page 0.
                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        if (list_add == responseModel.type) {
                            currentPage--;
                        }
                    }
                }
                break;
            case 0:
                break;

        }
    }

    /**
     * An inner, non-static class, so onFinish can reach the fragment's label, layouts and initData
     * directly.
     */
    private class MyTimeCountDown extends CountDownTimer {

        private TextView day, hour, min, sec;
        private int requestType;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyTimeCountDown(long millisInFuture, long countDownInterval, TextView day, TextView hour, TextView min, TextView sec, int requestType) {
            super(millisInFuture, countDownInterval);
            this.day = day;
            this.hour = hour;
            this.min = min;
            this.sec = sec;
            this.requestType = requestType;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The total seconds are split by integer division, and the digits are not zero-padded.
            // For example, 93784500 ms gives totalsec 93784, so dayCount = 1 (86400 s).
            // Subtracting 86400 leaves 7384, so hourCount = 2. Subtracting another 7200 leaves
            // 184, giving minCount = 3 and secCount = 4.
            long totalsec = millisUntilFinished / 1000;
            long dayCount = totalsec / (24 * 60 * 60);
            long hourCount = (totalsec - (24 * dayCount) * 60 * 60) / (60 * 60);
            long minCount = (totalsec - (24 * dayCount) * 60 * 60 - hourCount * 60 * 60) / 60;
            long secCount = totalsec - (24 * dayCount) * 60 * 60 - hourCount * 60 * 60 - minCount * 60;
            day.setText(String.valueOf(dayCount));
            hour.setText(String.valueOf(hourCount));
            min.setText(String.valueOf(minCount));
            sec.setText(String.valueOf(secCount));
        }

        @Override
        public void onFinish() {
            // The end of the countdown to the start reloads the data. The end of the countdown to
            // the end is treated as the end of the sale: the banner is hidden and the empty-state
            // layout is shown.
            if ("距开始：".equals(flashSalesStart.getText().toString())) {
                // Reloading through initData resets the page and lets the first-load branch choose
                // the next phase from fresh server times.
                initData();
                return;
            }
            NotifyMgr.showShortToast("当期限时折扣已结束");
            flashSalesLayout.setVisibility(View.GONE);
            // The list is made INVISIBLE rather than GONE, so it keeps its layout space while the
            // empty-state layout is shown.
            nothingLayout.setVisibility(View.VISIBLE);
            flashSalesRecyclerView.setVisibility(View.INVISIBLE);
        }
    }
}
