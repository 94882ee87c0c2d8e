/*
 * Feeds a RecyclerView of discounted products followed by one trailing "see more" cell. Every
 * position uses the same item layout. The last position hides the product part and shows the
 * see-more text, while other positions fill image, name, sold-out badge, discount label and prices
 * from a ProductModel. Clicks go to the DiscountOnClick set through setMyDiscountOnClick, and do
 * nothing when none is set.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class DiscountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Public so callers can change its contents; getItemCount adds one extra position past its
     * end.
     */
    public List<ProductModel> mList;
    private DiscountOnClick myDiscountOnClick;

    public void setMyDiscountOnClick(DiscountOnClick myDiscountOnClick) {
        this.myDiscountOnClick = myDiscountOnClick;
    }

    public DiscountAdapter(Context context, List<ProductModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so see-more and product cells share one holder class and
        // can be recycled into each other.
        return new FlashSalesHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_discount, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlashSalesHolder fsh = (FlashSalesHolder) holder;
        // This is the extra position from getItemCount; with 3 products, position 3 is the
        // see-more cell.
        if (position == mList.size()) {
            // Both visibilities are set in each branch because a holder may last have shown the
            // other kind of cell.
            fsh.rootLayout.setVisibility(View.GONE);
            fsh.seemore.setVisibility(View.VISIBLE);
            fsh.seemore.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (myDiscountOnClick != null) {
                        myDiscountOnClick.seeMore2();
                    }
                }
            });
        } else {
            fsh.rootLayout.setVisibility(View.VISIBLE);
            fsh.seemore.setVisibility(View.GONE);
            // Final so the click listener below can capture this product.
            final ProductModel pm = mList.get(position);
            // Falls back to a bundled drawable when the product has no image URL, so
            // GlideUtils.load receives either a resource id or a string.
            GlideUtils.load((TextUtils.isEmpty(pm.image) ? R.drawable.default_0 : pm.image), fsh.img);
            fsh.title.setText(((TextUtils.isEmpty(pm.name)) ? String.valueOf("") : pm.name));
            // A stock of zero or less shows the sold-out badge.
            if (pm.activityTotalStock > 0) {
                fsh.soldOut.setVisibility(View.GONE);
            } else {
                fsh.soldOut.setVisibility(View.VISIBLE);
            }
            float discount = 0;
            if (!TextUtils.isEmpty(pm.discount)) {
                // pm.discount must parse as a float or Float.valueOf throws; an empty value leaves
                // 0 and shows "0.0折".
                discount = Float.valueOf(pm.discount);
            }
            // The label is ten times the stored fraction, so "0.5" becomes "5.0折".
            fsh.stock.setText((10 * discount) + "折");
            fsh.price.setText("￥" + pm.activityPrice);
            fsh.marketPrice.setText("￥" + pm.marketPrice);
            // setFlags replaces the paint's flags instead of adding to them.
            fsh.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            fsh.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (myDiscountOnClick != null) {
                        myDiscountOnClick.productDetailsShow2(pm);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A list with items gets one extra cell for see-more, while a null or empty list shows
        // nothing, not even see-more.
        return ((mList != null && mList.size() > 0) ? mList.size() + 1 : 0);
    }

    private class FlashSalesHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        RelativeLayout imgLayout;
        ImageView img;
        TextView title;
        TextView soldOut;
        TextView stock;
        TextView price;
        TextView marketPrice;
        TextView seemore;

        public FlashSalesHolder(View v) {
            super(v);
            rootLayout = (LinearLayout) v.findViewById(R.id.discountSalesRootLayout);
            imgLayout = (RelativeLayout) v.findViewById(R.id.imgLayout);
            img = (ImageView) v.findViewById(R.id.img);
            soldOut = (TextView) v.findViewById(R.id.soldOut);
            title = (TextView) v.findViewById(R.id.discount_sale_title);
            stock = (TextView) v.findViewById(R.id.stock);
            price = (TextView) v.findViewById(R.id.price);
            marketPrice = (TextView) v.findViewById(R.id.marketPrice);
            seemore = (TextView) v.findViewById(R.id.seemore);
        }
    }

    /**
     * Callbacks for a tap on the see-more cell and for a tap on a product cell, which passes that
     * cell's model.
     */
    public interface DiscountOnClick {
        void seeMore2();

        void productDetailsShow2(ProductModel pm);

    }
}
