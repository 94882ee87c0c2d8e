/*
 * Shows a paged list of discount products with a countdown to the sale's start or end, measured
 * against the server's clock rather than the device's. The first load and a pull-down each request
 * page 0 and replace the adapter's list, while a pull-up requests the next page and appends to it.
 * Every reply arrives in aidHandleMessage and is routed by the request tag echoed back in
 * ResponseModel.type. Each successful reply cancels the single MyTimeCountDown and may start a new
 * one. When a start countdown runs out, the whole first load is rerun so the screen moves to the
 * running phase; when an end countdown runs out, the fragment switches to its empty layout.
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
import com.almelix.daydaycook.adapter.DiscountListAdapter;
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

public class DiscountFragment extends BaseFragment{
    private static final String TAG = DiscountFragment.class.getName();
    /**
     * Static, so the page index outlives this fragment instance and is shared by every
     * DiscountFragment; the first load and a pull-down both reset it to page 0.
     */
    private static int currentPage = 0;
    private static final int pageSize = 10;
    private TextView flashSalesStart;
    private PullToRefreshRecyclerView flashSalesRecyclerView;
    private DiscountListAdapter flashSalesListAdapter;
    private RelativeLayout flashSalesLayout;
    private RelativeLayout nothingLayout;

    /**
     * Request tags are passed to sendHttp and read back from ResponseModel.type to choose how a
     * reply is applied. Only the first-load tag can close the activity, and it is also the tag
     * every timer is built with.
     */
    private static final int flash_sales_refresh_type = 100;
    private static final int list_refresh = 101;
    private static final int list_add = 102;

    private TextView day, hour, min, sec;
    private TextView dayDate, hourDate, minDate, secDate;
    /**
     * The one live timer is cancelled before being replaced, on each successful reply and on each
     * pull, so only one timer at a time writes into the countdown views.
     */
    private MyTimeCountDown myTimeCountDown;

    /**
     * Handles replies for all three request types; a what of 1 carries the ResponseModel. Both
     * dialogs and the pull-to-refresh spinner are cleared before obj is checked, so they close
     * whatever the outcome, even when obj is null.
     */
    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what){
            case 1:
                hideCustomProgressDialog();
                dismissProgressDialog();
                flashSalesRecyclerView.onRefreshComplete();
                if (obj != null) {
                    ResponseModel responseModel = (ResponseModel) obj;
                    // A non-200 code shows the server's data as a message. For a failed pull-up
                    // the page index is stepped back, so the next pull-up asks for the same page
                    // again instead of skipping it.
                    if (!responseModel.code.equals("200")) {
                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        if(list_add == responseModel.type){
                            --currentPage;
                        }
                        return;
                    }
                    switch (responseModel.type) {
                        case flash_sales_refresh_type:
                            // For the first-load tag only, a String data equal to this literal is
                            // taken as the sale having ended. A dialog is shown and the activity
                            // is finished two seconds later from a separate thread, and the
                            // countdown and list are left as they were.
                            if(responseModel.data instanceof String && "操作成功!".equals(responseModel.data)){
                                NotifyMgr.showToastWithDialog("本期活动已结束，下次早点来哦！",0);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // The fragment may have been detached during the sleep;
                                        // getActivity() then returns null and nothing is finished.
                                        if(getActivity() != null){
                                            getActivity().finish();
                                        }
                                    }
                                }).start();
                                return;
                            }
                            DiscountModel discountModel = (DiscountModel)responseModel.data;
                            if(discountModel != null){
                                // Both offsets are relative to the server's time, so a wrong
                                // device clock does not shift the countdown. Example: serverDate
                                // 1,000,000, startTime 1,060,000 and endTime 4,600,000 give
                                // offsets of 60,000 and 3,600,000, so a one-minute countdown to
                                // the start is shown.
                                long currenttime = discountModel.serverDate;
                                long startTime = discountModel.startTime - currenttime;
                                long endTime = discountModel.endTime - currenttime;
                                LogUtils.e(TAG, "currenttime = ("+currenttime+")"+"startTime=("+startTime+")");
                                // The old timer must be stopped before the reference is replaced;
                                // otherwise it would keep ticking into the same views, and its
                                // onFinish could still rerun the load or hide the list.
                                if(myTimeCountDown != null){
                                    myTimeCountDown.cancel();
                                }

                                // There are three phases. A positive startTime means the sale has
                                // not begun, so the countdown runs to the start. A negative
                                // startTime with a positive endTime means it is running, so the
                                // countdown runs to the end. Otherwise (a startTime of exactly 0,
                                // or an endTime already passed) no timer is created and the
                                // layout's visibility is left unchanged.
                                if(startTime > 0){
                                    //没有开始
                                    //开始时间
                                    flashSalesLayout.setVisibility(View.VISIBLE);
                                    flashSalesStart.setText("距开始：");
                                    // The timer ticks every 1000 ms and writes into the four *Date
                                    // views, not into day, hour, min and sec.
                                    myTimeCountDown = new MyTimeCountDown(
                                            startTime,
                                            1000,
                                            dayDate,
                                            hourDate,
                                            minDate,
                                            secDate,
                                            flash_sales_refresh_type);
                                    myTimeCountDown.start();
                                }else if(startTime < 0 && endTime > 0){
                                    flashSalesLayout.setVisibility(View.VISIBLE);
                                    flashSalesStart.setText("距结束：");
                                    //结束日期
                                    myTimeCountDown = new MyTimeCountDown(
                                            endTime,
                                            1000,
                                            dayDate,
                                            hourDate,
                                            minDate,
                                            secDate,
                                            flash_sales_refresh_type);
                                    myTimeCountDown.start();

                                }
                                // The list and isStart change only when the reply holds at least
                                // one product, so an empty reply keeps whatever list was shown.
                                // isStart is true only in the running phase.
                                if(discountModel.products != null && discountModel.products.size() > 0){
                                    flashSalesListAdapter.mList = discountModel.products;
                                    flashSalesListAdapter.notifyDataSetChanged();
                                    if(startTime < 0 && endTime > 0){
                                        flashSalesListAdapter.isStart = true;
                                    }else{
                                        flashSalesListAdapter.isStart = false;
                                    }
                                }

                            }else{
                                // A null model hides the whole countdown block.
                                flashSalesLayout.setVisibility(View.GONE);
                            }
                            break;
                        case list_refresh:
                            // On a pull-down reply, data that is not a DiscountModel (including
                            // the sale-ended String) becomes null here. It only hides the
                            // countdown and never closes the activity as the first load does.
                            DiscountModel discountModel1 = responseModel.data instanceof DiscountModel ? (DiscountModel)responseModel.data : null;
                            if(discountModel1 != null){
                                long currenttime = discountModel1.serverDate;
                                long startTime = discountModel1.startTime - currenttime;
                                long endTime = discountModel1.endTime - currenttime;
                                LogUtils.e(TAG, "currenttime = ("+currenttime+")"+"startTime=("+startTime+")");
                                if(myTimeCountDown != null){
                                    myTimeCountDown.cancel();
                                }

                                if(startTime > 0){
                                    //没有开始
                                    //开始时间
                                    flashSalesLayout.setVisibility(View.VISIBLE);
                                    flashSalesStart.setText("距开始：");
                                    myTimeCountDown = new MyTimeCountDown(
                                            startTime,
                                            1000,
                                            dayDate,
                                            hourDate,
                                            minDate,
                                            secDate,
                                            flash_sales_refresh_type);
                                    myTimeCountDown.start();
                                }else if(startTime < 0 && endTime > 0){
                                    flashSalesLayout.setVisibility(View.VISIBLE);
                                    flashSalesStart.setText("距结束：");
                                    //结束日期
                                    myTimeCountDown = new MyTimeCountDown(
                                            endTime,
                                            1000,
                                            dayDate,
                                            hourDate,
                                            minDate,
                                            secDate,
                                            flash_sales_refresh_type);
                                    myTimeCountDown.start();

                                }

                                if(discountModel1.products != null && discountModel1.products.size() > 0){
                                    // The adapter now holds the reply's own list object, so pages
                                    // from later pull-ups are appended into that same list.
                                    flashSalesListAdapter.mList = discountModel1.products;
                                    flashSalesListAdapter.notifyDataSetChanged();
                                    if(startTime < 0 && endTime > 0){
                                        flashSalesListAdapter.isStart = true;
                                    }else{
                                        flashSalesListAdapter.isStart = false;
                                    }
                                }
                            }else{
                                flashSalesLayout.setVisibility(View.GONE);
                            }
                            break;

                        case list_add:
                            // On a pull-up reply, the countdown is rebuilt from this page's times
                            // just like a refresh, but the products are appended instead of
                            // replacing the list.
                            DiscountModel discountModel2 = responseModel.data instanceof DiscountModel ? (DiscountModel)responseModel.data : null;
                            if(discountModel2 != null){
                                long currenttime = discountModel2.serverDate;
                                long startTime = discountModel2.startTime - currenttime;
                                long endTime = discountModel2.endTime - currenttime;
                                LogUtils.e(TAG, "currenttime = ("+currenttime+")"+"startTime=("+startTime+")");
                                if(myTimeCountDown != null){
                                    myTimeCountDown.cancel();
                                }

                                if(startTime > 0){
                                    //没有开始
                                    //开始时间
                                    flashSalesLayout.setVisibility(View.VISIBLE);
                                    flashSalesStart.setText("距开始：");
                                    myTimeCountDown = new MyTimeCountDown(
                                            startTime,
                                            1000,
                                            dayDate,
                                            hourDate,
                                            minDate,
                                            secDate,
                                            flash_sales_refresh_type);
                                    myTimeCountDown.start();
                                }else if(startTime < 0 && endTime > 0){
                                    flashSalesLayout.setVisibility(View.VISIBLE);
                                    flashSalesStart.setText("距结束：");
                                    //结束日期
                                    myTimeCountDown = new MyTimeCountDown(
                                            endTime,
                                            1000,
                                            dayDate,
                                            hourDate,
                                            minDate,
                                            secDate,
                                            flash_sales_refresh_type);
                                    myTimeCountDown.start();

                                }
                                if(discountModel2.products != null && discountModel2.products.size() > 0){
                                    flashSalesListAdapter.mList.addAll(discountModel2.products);
                                    flashSalesListAdapter.notifyDataSetChanged();
                                    if(startTime < 0 && endTime > 0){
                                        flashSalesListAdapter.isStart = true;
                                    }else{
                                        flashSalesListAdapter.isStart = false;
                                    }
                                }else{
                                    // An empty page means the previous page was the last one.
                                    // Stepping the index back makes the next pull-up ask for this
                                    // page number again. Example: with pages 0 and 1 shown, a
                                    // pull-up sets currentPage to 2, and an empty reply brings it
                                    // back to 1.
                                    --currentPage;
                                    NotifyMgr.showShortToast("没有更多内容了");
                                }

                            }else{
                                flashSalesLayout.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
                break;
            case 0:
                break;
        }
    }

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_discount;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG+"==>onViewCreated");
        initUi(view);
        initData();
    }

    /**
     * The timer holds the countdown views, and its onFinish reloads data and changes visibility.
     * It is cancelled here so it cannot touch views after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        if (myTimeCountDown != null) {
            myTimeCountDown.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Resets paging and loads page 0 under the first-load tag. It is also called from the timer's
     * onFinish when the start countdown ends, so that reply moves the screen into the running
     * phase with a new end countdown.
     */
    private void initData() {
        currentPage = 0;
        HashMap<String,Object> map = new HashMap<>();
        map.put("code","marketing_discount");
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);

        this.sendHttp(new TypeToken<DiscountModel>(){}.getType(), Comm.promotionProducts,
                map, flash_sales_refresh_type);
        // The dialog is dismissed in aidHandleMessage when the reply for this request comes back.
        showProgressDialog();
    }

    private void initUi(View view) {
        flashSalesLayout = (RelativeLayout)view.findViewById(R.id.flashSalesLayout);
        nothingLayout = (RelativeLayout)view.findViewById(R.id.nothingLayout);
        flashSalesStart = (TextView)view.findViewById(R.id.flashSalesStart);
        day = (TextView)view.findViewById(R.id.day);
        hour = (TextView)view.findViewById(R.id.hour);
        min = (TextView)view.findViewById(R.id.min);
        sec = (TextView)view.findViewById(R.id.sec);
        dayDate = (TextView)view.findViewById(R.id.dayDate);
        hourDate = (TextView)view.findViewById(R.id.hourDate);
        minDate = (TextView)view.findViewById(R.id.minDate);
        secDate = (TextView)view.findViewById(R.id.secDate);

        flashSalesRecyclerView = (PullToRefreshRecyclerView)view.findViewById(R.id.flashSalesRecyclerView);
        flashSalesRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // The adapter starts with an empty list; list replies replace or extend its mList.
        flashSalesListAdapter = new DiscountListAdapter(getActivity(),new ArrayList<>());
        flashSalesRecyclerView.getRefreshableView().setAdapter(flashSalesListAdapter);

        // OnRefreshListener2 gives separate callbacks for each direction. A pull-down reloads page
        // 0 and replaces the list, and a pull-up asks for the next page and appends it.
        flashSalesRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage = 0;
                HashMap<String,Object> map = new HashMap<>();
                map.put("code","marketing_discount");
                map.put("currentPage", currentPage);
                map.put("pageSize", pageSize);

                sendHttp(new TypeToken<DiscountModel>(){}.getType(), Comm.promotionProducts,
                        map, list_refresh);
                // The countdown is stopped while the request is in flight; a successful reply
                // starts a new one.
                if(myTimeCountDown != null){
                    myTimeCountDown.cancel();
                }
                showProgressDialog();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The index is raised before the request is sent. A failed reply or an empty page
                // lowers it again in aidHandleMessage.
                currentPage++;
                HashMap<String,Object> map = new HashMap<>();
                map.put("code","marketing_discount");
                map.put("currentPage", currentPage);
                map.put("pageSize", pageSize);

                sendHttp(new TypeToken<DiscountModel>(){}.getType(), Comm.promotionProducts,
                        map, list_add);
                if(myTimeCountDown != null){
                    myTimeCountDown.cancel();
                }
                showProgressDialog();
            }
        });
    }

    /**
     * A CountDownTimer that splits the remaining time across four TextViews on each tick. It is an
     * inner class, so onFinish can read the fragment's label and layouts and call initData.
     */
    private class MyTimeCountDown extends CountDownTimer {
        private TextView day, hour, min, sec;
        private int requestType;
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
            // Integer division splits the remaining time into whole days, hours, minutes and
            // seconds, and leftover milliseconds are dropped. Example: 93,784,500 ms gives sumSec
            // 93,784, which is 1 day (86,400), then 2 hours (7,200 of the remaining 7,384), 3
            // minutes (180 of the remaining 184) and 4 seconds.
            long sumSec = millisUntilFinished / 1000;
            long dayNumber = sumSec /(24 * 60 *60);
            long hourNumber = (sumSec - dayNumber * 24 * 60 *60) / (60 *60);
            long minNumber = (sumSec - dayNumber * 24 * 60 *60 - hourNumber * 60 *60) / 60;
            long secNumber = sumSec - dayNumber * 24 * 60 *60 - hourNumber * 60 *60 - minNumber * 60;

            day.setText(String.valueOf(dayNumber));
            hour.setText(String.valueOf(hourNumber));
            min.setText(String.valueOf(minNumber));
            sec.setText(String.valueOf(secNumber));
        }

        @Override
        public void onFinish() {
            // The phase is read back from the label text. If it still shows the pre-start label,
            // the sale has just begun, so the full load reruns to fetch the running-phase times.
            // Otherwise the end countdown has finished and the fragment switches to its empty
            // state.
            if ("距开始：".equals(flashSalesStart.getText().toString())) {
                initData();
                return;
            }
            NotifyMgr.showShortToast("当期限时折扣已结束");
            flashSalesLayout.setVisibility(View.GONE);
            flashSalesRecyclerView.setVisibility(View.INVISIBLE);
            nothingLayout.setVisibility(View.VISIBLE);
        }
    }
    
}
