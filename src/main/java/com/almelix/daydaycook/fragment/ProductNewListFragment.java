/*
 * Shows a two-column grid of products from Comm.findProducts with type "1", in pages of twenty.
 * Pull-down resets currentPage to 1 and pull-up raises it before calling getProductByCategory. The
 * response handler clears the grid on page 1 and appends on later pages. Message 2 rolls the page
 * back and shows the no-internet layout; message 7259 hides it and reloads the first page.
 */
package com.almelix.daydaycook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.RecommendingProductGridAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductNewListFragment extends BaseFragment {

    private final static int GETPRODUCTBYCATEGORY_NET_REQUEST =100;
    /**
     * Reassigned to every response's data, so after the first response it is no longer the list
     * the adapter displays.
     */
    private List<ProductModel> productModelList;
    private RecommendingProductGridAdapter productGridAdapter;
    /**
     * Raised before each pull-up request and lowered again in the what 2 case when that request
     * fails.
     */
    private int currentPage=1;
    private RelativeLayout no_internet;
    private PullToRefreshRecyclerView lv_product;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Creates the adapter before intView attaches it to the RecyclerView.
        initData();
        intView(view);
        getProductByCategory();
    }

    private void initData() {
        productModelList = new ArrayList<>();
        productGridAdapter = new RecommendingProductGridAdapter(getActivity(), productModelList, true);
    }

    private void intView(View view) {
        lv_product = (PullToRefreshRecyclerView) view.findViewById(R.id.lv_product);
        no_internet = (RelativeLayout) view.findViewById(R.id.no_internet);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        lv_product.getRefreshableView().setLayoutManager(gridLayoutManager);
        lv_product.getRefreshableView().setAdapter(productGridAdapter);
        lv_product.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage = 1;
                getProductByCategory();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Raised before the response arrives; the what 2 branch lowers it again on
                // failure.
                currentPage++;
                getProductByCategory();
            }
        });
    }

    /**
     * Each call sends whatever currentPage holds now, so callers set the page first.
     */
    private void getProductByCategory() {
        HashMap<String,Object> map = new HashMap<>();
        map.put("currentPage",currentPage);
        map.put("pageSize","20");
        map.put("type","1");
        sendHttp((new TypeReference<List<ProductModel>>() {
        }).getType(), Comm.findProducts, map, GETPRODUCTBYCATEGORY_NET_REQUEST);
    }
    /**
     * 刷新数据
     */
    public void refreshDate() {
        // Public reload: restarts from page 1, and existing rows stay until the response clears
        // them.
        currentPage = 1;
        getProductByCategory();
    }
    @Override
    public void aidHandleMessage(int what, Object o) {
        // The base class still sees every message; this switch only adds grid-specific handling.
        super.aidHandleMessage(what, o);
        switch (what) {
            case 1:
                ResponseModel responseModel = (ResponseModel) o;
                lv_product.onRefreshComplete();
                switch (responseModel.type){
                    case GETPRODUCTBYCATEGORY_NET_REQUEST:
                        productModelList = (List<ProductModel>) responseModel.data;
                        if(productModelList != null && productModelList.size() != 0){
                            // Clearing only for page 1 makes a pull-down replace the grid while
                            // pull-ups append. For example, 20 rows plus a 20-item page 2 gives
                            // 40.
                            if(currentPage == 1){
                                productGridAdapter.mList.clear();
                            }
                            productGridAdapter.mList.addAll(productModelList);
                            productGridAdapter.notifyDataSetChanged();
                        } else {
                            // The toast appears only past page 1; an empty first page leaves the
                            // grid untouched.
                            if(currentPage != 1){
                                Toast toast = Toast.makeText(getActivity(),"没有更多数据",Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
                            case 7259:
                no_internet.setVisibility(View.GONE);
                refreshDate();
                break;
            case 2:
                lv_product.onRefreshComplete();
                // Bounded at 1, so repeated failures on page 1 never drive the counter to zero.
                if (currentPage > 1) {
                    currentPage--;
                }
                no_internet.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_product_list;
    }
}
