/*
 * Binds a list of ProductCategoryModel entries into RecyclerView rows, each showing an image and a
 * name, and opens ProductListActivity for the tapped category. The constructor keeps the passed
 * list by reference, or an empty list when given null. getItemCount and every bind read that same
 * public list, so a caller that changes it must notify the adapter. onCreateViewHolder inflates
 * one row layout per holder. onBindViewHolder fills the row and attaches a click listener that
 * packs the chosen model into the launching Intent.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.ProductListActivity;
import com.almelix.daydaycook.model.ProductCategoryModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    public List<ProductCategoryModel> productCategoryModelList;

    public ProductCategoryAdapter(Context context, List<ProductCategoryModel> data) {
        this.mContext = context;
        if (data != null) {
            this.productCategoryModelList = data;
        } else {
            this.productCategoryModelList = new ArrayList<>();
        }
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemCount() {
        return productCategoryModelList.size();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.layout_item_productcate,parent,false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder mViewHolder = (ViewHolder) holder;

        // A non-empty image URL is loaded first; otherwise the model's local resId is loaded, with
        // head_fail passed as the third argument in both cases.
        if(!TextUtils.isEmpty(productCategoryModelList.get(position).image)) {
            GlideUtils.load(productCategoryModelList.get(position).image,mViewHolder.imgv_cate,R.drawable.head_fail);
        }else{
            GlideUtils.load(productCategoryModelList.get(position).resId,mViewHolder.imgv_cate,R.drawable.head_fail);
        }

        // A null or empty name is shown as an empty string, which also replaces any text left from
        // a recycled row.
        mViewHolder.txv_cate_name.setText(TextUtils.isEmpty(productCategoryModelList.get(position).name) ? "" : productCategoryModelList.get(position).name);
        mViewHolder.rl_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent =new Intent(mContext,ProductListActivity.class);
                // position is the final parameter captured at bind time. putExtra accepts the
                // model under the PRODUCTCATEGORYMODEL key only because ProductCategoryModel is
                // Serializable or Parcelable.
                intent.putExtra("PRODUCTCATEGORYMODEL",productCategoryModelList.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Looks up the three child views once per inflated row, so each bind reuses them instead of
     * calling findViewById again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgv_cate;
        TextView txv_cate_name;
        RelativeLayout rl_cate;
        public ViewHolder(View v) {
            super(v);
            rl_cate = (RelativeLayout) v.findViewById(R.id.rl_cate);
            imgv_cate = (ImageView) v.findViewById(R.id.imgv_cate);
            txv_cate_name = (TextView) v.findViewById(R.id.txv_cate_name);

        }
    }

}
