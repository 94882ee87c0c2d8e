/*
 * Shows discounted products in a RecyclerView, one row per ProductModel, with image, name,
 * discount label, prices and an action label. The public isStart flag is set by the caller and,
 * for products with stock left, switches the action label between 马上抢 and 查看详情. The flag is read
 * only while binding, so rows change only after the caller refreshes the adapter. Tapping a row
 * opens ProductDetailsActivity_ with the product passed as an intent extra.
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

public class DiscountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    public List<ProductModel> mList;
    /**
     * False until a caller sets it; read on every bind.
     */
    public boolean isStart = false;

    public DiscountListAdapter(Context context, List<ProductModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlashSalesHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_discount_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlashSalesHolder fsh = (FlashSalesHolder) holder;
        // Final so the click listener below can capture this product.
        final ProductModel pm = mList.get(position);
        GlideUtils.load((TextUtils.isEmpty(pm.image) ? R.drawable.default_0 : pm.image), fsh.img);
        fsh.title.setText(((TextUtils.isEmpty(pm.name)) ? String.valueOf("") : pm.name));
        float discount = 0;
        if (!TextUtils.isEmpty(pm.discount)) {
            // pm.discount must parse as a float or Float.valueOf throws; "0.5" is shown as "5.0折",
            // and an empty value as "0.0折".
            discount = Float.valueOf(pm.discount);
        }
        String str = (10 * discount) + "折";
        fsh.stock.setText(str);
        fsh.price.setText("￥" + pm.activityPrice);
        fsh.marketPrice.setText("￥" + pm.marketPrice);
        fsh.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Needs both the started flag and a positive activityStock, so a product with no activity
        // stock left shows 查看详情 even after start.
        if (isStart && pm.activityStock > 0) {
            fsh.goButton.setText("马上抢");
        } else {
            fsh.goButton.setText("查看详情");
        }
        // The divider is hidden only under the final row.
        if (position == mList.size() - 1) {
            fsh.line.setVisibility(View.GONE);
        } else {
            fsh.line.setVisibility(View.VISIBLE);
        }
        // Sold-out depends on activityTotalStock, a field separate from the activityStock used for
        // the button; the discount label is set to white in both cases.
        if (pm.activityTotalStock <= 0) {
            fsh.soldOut.setVisibility(View.VISIBLE);
            fsh.stock.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            fsh.soldOut.setVisibility(View.GONE);
            fsh.stock.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        fsh.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent productIntent = new Intent(mContext, ProductDetailsActivity_.class);
                // The product travels under the key "productdetails_data", so ProductModel must be
                // a type putExtra accepts, such as Serializable or Parcelable.
                productIntent.putExtra("productdetails_data", pm);
                mContext.startActivity(productIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows zero rows; unlike a list with a see-more cell, no extra row
        // is added here.
        return ((mList != null && mList.size() > 0) ? mList.size() : 0);
    }

    private class FlashSalesHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView img;
        TextView title;
        TextView soldOut;
        TextView stock;
        TextView price;
        TextView marketPrice;
        TextView goButton;
        View line;

        public FlashSalesHolder(View v) {
            super(v);
            rootLayout = (RelativeLayout) v.findViewById(R.id.rootLayout);
            img = (ImageView) v.findViewById(R.id.img);
            soldOut = (TextView) v.findViewById(R.id.soldOut);
            title = (TextView) v.findViewById(R.id.title);
            stock = (TextView) v.findViewById(R.id.stock);
            price = (TextView) v.findViewById(R.id.price);
            marketPrice = (TextView) v.findViewById(R.id.marketPrice);
            goButton = (TextView) v.findViewById(R.id.goButton);
            line = (View) v.findViewById(R.id.line);
        }
    }
}
