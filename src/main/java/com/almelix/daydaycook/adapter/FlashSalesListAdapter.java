/*
 * Lists flash-sale products one row per item, with no header or footer. Tapping a row opens
 * ProductDetailsActivity_ with the product attached. The public isStart flag, set by the caller,
 * chooses between two labels for each row's action button, together with the product's activity
 * stock.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.ProductDetailsActivity_;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class FlashSalesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ProductModel> mList;
    private Context mContext;
    /**
     * Read on every bind. After changing it, the caller must notify the adapter so visible rows
     * update their button text.
     */
    public boolean isStart = false;
    public FlashSalesListAdapter(Context ctx, List<ProductModel> mDataList) {
        mContext = ctx;
        mList = mDataList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FlashSalesHolder holder = new FlashSalesHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_flashsales_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlashSalesHolder fsh = (FlashSalesHolder)holder;
        // Indexes mList directly, since there are no extra cells to offset.
        final ProductModel pm = mList.get(position);
        // An empty image URL falls back to the default_0 drawable.
        GlideUtils.load(TextUtils.isEmpty(pm.image)?R.drawable.default_0:pm.image, fsh.img);
        fsh.title.setText(TextUtils.isEmpty(pm.name)? String.valueOf(""):pm.name);
        fsh.stock.setText("活动库存"+pm.activityTotalStock+"件");
        fsh.price.setText("￥"+pm.activityPrice);
        fsh.marketPrice.setText("￥"+pm.marketPrice);
        // Draws the market price struck through, next to the activity price.
        fsh.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // The label uses activityStock, while the sold-out badge below uses activityTotalStock.
        // For example, isStart true with activityStock 0 shows the details label.
        if(isStart == true && (pm.activityStock>0)){
            fsh.goButton.setText("马上抢");
        }else{
            fsh.goButton.setText("查看详情");
        }
        // The last row hides its divider line. Both branches set visibility because holders are
        // recycled.
        if(position == mList.size()-1){
            fsh.line.setVisibility(View.GONE);
        }else{
            fsh.line.setVisibility(View.VISIBLE);
        }
        // Zero or negative total stock shows the sold-out badge and a grey stock text. Otherwise
        // the badge is hidden and the text uses the main color.
        if(pm.activityTotalStock<=0){
            fsh.soldOut.setVisibility(View.VISIBLE);
            fsh.stock.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
        }else{
            fsh.soldOut.setVisibility(View.GONE);
            fsh.stock.setTextColor(mContext.getResources().getColor(R.color.main_style_color));
        }

        // pm is final, so the click opens the product bound at this time, and each bind replaces
        // the listener.
        fsh.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The whole model travels as an extra under "productdetails_data", so ProductModel
                // must be Serializable or Parcelable for this putExtra overload.
                Intent productIntent = new Intent(mContext, ProductDetailsActivity_.class);
                productIntent.putExtra("productdetails_data",pm);
                mContext.startActivity(productIntent);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows; otherwise there is one row per product.
        return (mList!=null && mList.size()>0)?(mList.size()):0;
    }

    private class FlashSalesHolder extends RecyclerView.ViewHolder{
        RelativeLayout rootLayout;
        ImageView img;
        TextView soldOut,title,stock,price,marketPrice,goButton;
        View line;
        public FlashSalesHolder(View v) {
            super(v);
            rootLayout = (RelativeLayout) v.findViewById(R.id.rootLayout);
            img = (ImageView)v.findViewById(R.id.img);
            soldOut = (TextView)v.findViewById(R.id.soldOut);
            title = (TextView)v.findViewById(R.id.title);
            stock = (TextView)v.findViewById(R.id.stock);
            price = (TextView)v.findViewById(R.id.price);
            marketPrice = (TextView)v.findViewById(R.id.marketPrice);
            goButton = (TextView)v.findViewById(R.id.goButton);
            line = v.findViewById(R.id.line);

        }
    }
}
