/*
 * Shows a list of ProductModel items as product cards in a RecyclerView and adds one extra tile
 * after the last product that acts as a "see more" entry. Each bind fills the card with the
 * product image, the name and a styled price. A tap on the card opens ProductDetailsActivity_ with
 * the model as the "productdetails_data" extra. A tap on the trailing tile calls the SeeMoreTheme
 * callback set through setMySeeMore, if one was set. All rows share one layout, so the tile is
 * made by hiding the card parts rather than by a separate view type.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.ProductDetailsActivity_;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 商品(主题列表)
 */
public class ShoppingProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    public List<ProductModel> mList;

    /**
     * Callback for the trailing "see more" tile; it is optional and stays null until setMySeeMore
     * is called.
     */
    public interface SeeMoreTheme {
        void seeMore();
    }

    private SeeMoreTheme mySeeMore;

    public void setMySeeMore(SeeMoreTheme mySeeMore) {
        this.mySeeMore = mySeeMore;
    }

    public ShoppingProductAdapter(Context mContext, List<ProductModel> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.item_recyclerview_shopping_product, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder mh = (MyViewHolder) holder;

        // The position one past the last product is the extra row added by getItemCount. Hiding
        // the image and text layouts and showing the label turns the shared layout into the "see
        // more" tile.
        if (position == mList.size()) {
            mh.imgLayout.setVisibility(View.INVISIBLE);
            mh.txtLayout.setVisibility(View.INVISIBLE);
            mh.seemore.setVisibility(View.VISIBLE);

            mh.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The callback is optional, so a tap on the tile does nothing if none was set.
                    if (null != mySeeMore) {
                        mySeeMore.seeMore();
                    }
                }
            });
        } else {
            // Visibility is set back explicitly because a recycled holder may last have been used
            // for the tile.
            mh.imgLayout.setVisibility(View.VISIBLE);
            mh.txtLayout.setVisibility(View.VISIBLE);
            mh.seemore.setVisibility(View.INVISIBLE);


            final ProductModel temp = mList.get(position);
            String price;
            String maketPrice;

            // A null or empty image URL shows the default drawable instead of loading through
            // Glide.
            if (TextUtils.isEmpty(temp.image)) {
                GlideUtils.load(R.drawable.default_0, mh.img);
            } else {
                Glide.with(mContext)
                        .load(temp.image)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(mh.img);
            }
            mh.title.setText(TextUtils.isEmpty(temp.name) ? String.valueOf("") : temp.name);

            // A missing price is shown as "￥0" without any color span.
            if (TextUtils.isEmpty(temp.price)) {
                mh.price.setText("￥" + String.valueOf("0"));
            } else {
                price = "￥" + temp.price;
                // "￥12345.6" has 8 characters, so the market price is only considered when the
                // price text is at most 7 characters, such as "￥99.9", and the market price is
                // non-zero. Longer prices get only the colored price.
                if (price.length() < "￥12345.6".length() && temp.marketPrice != 0) {
                    // A market price that is not above the selling price is left out, so a
                    // crossed-out price appears only for a real discount.
                    if (temp.marketPrice <= Float.valueOf(temp.price)) {
                        SpannableString money = new SpannableString(price);
                        ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFFF5D31);
                        money.setSpan(fcs, 0, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mh.price.setText(money);
                    } else {
                        maketPrice = "\uFFE5" + String.valueOf(temp.marketPrice);
                        // For price "99.9" and market price 128.0 the text is "￥99.9 ￥128.0". The
                        // selling price covers indices 0 to 4, the space is index 5, and the
                        // market-price spans run from index 6 to the end.
                        SpannableString money = new SpannableString(price + " " + maketPrice);

                        ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFFF5D31);
                        ForegroundColorSpan fcs2 = new ForegroundColorSpan(0xFFA5A4A4);
                        RelativeSizeSpan rss = new RelativeSizeSpan((float) 0.6);//0.6f表示默认字体大小的60%
                        StrikethroughSpan sts = new StrikethroughSpan();
                        // Only the selling price gets the first color. The market price after the
                        // space is grayed, shrunk to 60% and struck through, and the space itself
                        // carries no span.
                        money.setSpan(fcs, 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        money.setSpan(fcs2, price.length() + 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        money.setSpan(rss, price.length() + 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        money.setSpan(sts, price.length() + 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mh.price.setText(money);
                    }
                } else {
                    SpannableString money = new SpannableString(price);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFFF5D31);
                    money.setSpan(fcs, 0, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mh.price.setText(money);
                }
            }

            // The listener is replaced on every bind, so a reused holder always opens the product
            // now bound to it, captured in temp.
            mh.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent productIntent = new Intent(mContext, ProductDetailsActivity_.class);
                    productIntent.putExtra("productdetails_data", temp);
                    mContext.startActivity(productIntent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row follows the products for the "see more" tile, so 5 products give 6 rows. A
        // null or empty list yields 0 rows, so the tile never appears on its own.
        return (mList != null && mList.size() > 0) ? (mList.size() + 1) : 0;
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * layout again.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        RelativeLayout imgLayout;
        RelativeLayout txtLayout;
        ImageView img;
        TextView seemore;
        TextView title;
        TextView price;

        MyViewHolder(View v) {
            super(v);
            rootLayout = (RelativeLayout) v.findViewById(R.id.themeProductRootLayout);
            imgLayout = (RelativeLayout) v.findViewById(R.id.imgLayout);
            txtLayout = (RelativeLayout) v.findViewById(R.id.txtLayout);

            img = (ImageView) v.findViewById(R.id.img);
            seemore = (TextView) v.findViewById(R.id.seemore);

            title = (TextView) v.findViewById(R.id.title);
            price = (TextView) v.findViewById(R.id.price);
        }
    }
}
