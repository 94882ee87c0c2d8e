/*
 * Lays out a product grid in a RecyclerView with an optional header view at the top and an
 * optional divider footer at the end, and opens a product detail screen when a product cell is
 * tapped. getItemCount and getItemViewType share one position scheme: header at 0 when present,
 * products next, footer after the last product. onBindViewHolder undoes the header offset to find
 * the product. Each cell shows the image, name, subtitle, a sold-out mark, the regular or activity
 * price and, when enabled in the constructor, a struck-through market price.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.ProductDetailsActivity_;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class RecommendingProductGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Public and read directly by callers; getItemCount calls size on it without a check, so it
     * must be non-null.
     */
    public List<ProductModel> mList;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    /**
     * Supplied from outside; the header row reuses this one view rather than inflating a layout.
     */
    private View mHeaderView;//headerView
    private boolean isShowFooterView;
    /**
     * Only the three-argument constructor sets this; with the two-argument one it stays false and
     * the market price is hidden.
     */
    private boolean isShowMarketPrice;

    public RecommendingProductGridAdapter(Context context, List<ProductModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    public RecommendingProductGridAdapter(Context context, List<ProductModel> list,boolean isShowMarketPrice) {
        this.mContext = context;
        this.mList = list;
        this.isShowMarketPrice = isShowMarketPrice;
    }

    public void setFooterShow(boolean isShow){
        isShowFooterView = isShow;
        notifyDataSetChanged();
    }

    public View getmHeaderView() {
        return mHeaderView;
    }


    /**
     * notifyItemInserted(0) reports every product moving down by one, which matches a change from
     * no header to one header.
     */
    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        // Adds one row for a header and one for a footer; for example, 4 products with both shown
        // give 6 rows: header 0, products 1 to 4, footer 5.
        return isShowFooterView==false?(mHeaderView==null?(mList.size()):(mList.size()+1)) : (mHeaderView==null?mList.size()+1:mList.size()+2);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView==null) {
            // Without a header, products take positions 0 to size-1 and the footer, if shown, sits
            // at size; with the footer hidden that position is never asked for.
            return position == mList.size() ? TYPE_FOOTER : TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == mList.size()+1){
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        }
        return viewType==TYPE_FOOTER?new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_footer_line,parent, false)):new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_shopping,parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only product rows need binding; the header view is supplied ready-made and the footer is
        // a static layout.
        if (getItemViewType(position) == TYPE_NORMAL) {

            int realpos = position;
            if (mHeaderView!=null){
                realpos =position - 1;
            }

            final ProductModel sm = mList.get(realpos);
            final ProductModel tempSm = sm;
            MyViewHolder mh = (MyViewHolder) holder;
            if (TextUtils.isEmpty(tempSm.image)) {
                GlideUtils.load(R.drawable.default_1,mh.img);
            } else {
                Glide.with(mContext)
                        .load(tempSm.image).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mh.img);
            }
            if (TextUtils.isEmpty(sm.name)) {
                mh.title.setText("");
            } else {
                mh.title.setText(sm.name);
            }

            mh.subTittle.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(sm.subTitle)) {
                mh.subTittle.setText("");
            } else {
                mh.subTittle.setText(sm.subTitle);
            }

            // A sellFlag of "0" marks the product as sold out; any other value, including null,
            // hides the mark.
            if ("0".equals(sm.sellFlag)) {
                mh.soldOut.setVisibility(View.VISIBLE);
            } else {
                mh.soldOut.setVisibility(View.GONE);
            }
            // A positive activityStock switches to the activity price with a badge: no discount
            // shows a fixed label, otherwise the discount times ten plus a suffix, so a discount
            // of "0.5" reads 5.0.
            if (sm.activityStock>0){
                mh.price.setText("￥" + sm.activityPrice);
                if (TextUtils.isEmpty(sm.discount)){
                    mh.txv_sale_type.setText("秒杀");
                }else {
                    float discount = Float.valueOf(sm.discount);
                    mh.txv_sale_type.setText(discount*10+"折");
                }
                mh.txv_sale_type.setVisibility(View.VISIBLE);
            }else{
                mh.price.setText("￥" + sm.price);
                mh.txv_sale_type.setVisibility(View.GONE);
            }
            if(isShowMarketPrice){
                    mh.txv_markprice.setVisibility(View.VISIBLE);
                // The market price is drawn only when it is nonzero, a price exists and the two
                // differ numerically; otherwise the text is cleared while the view stays visible.
                if(sm.marketPrice!=0&&!TextUtils.isEmpty(sm.price)&&sm.marketPrice!=Float.valueOf(sm.price)){
                     mh.txv_markprice.setText("￥" + sm.marketPrice);
                     mh.txv_markprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
                }else {
                    mh.txv_markprice.setText("");
                }
            }else {
                mh.txv_markprice.setVisibility(View.GONE);
            }

            mh.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Products without an id ignore taps; otherwise the id goes to the detail
                    // screen under the productdetails_id extra.
                    if (!TextUtils.isEmpty(tempSm.id)){
                        Intent intent = new Intent(mContext, ProductDetailsActivity_.class);
                        intent.putExtra("productdetails_id", tempSm.id);
                        mContext.startActivity(intent);
                    }
                }
            });

        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView title, subTittle, price,txv_markprice,txv_sale_type;
        TextView soldOut;
        RelativeLayout rootLayout;

        MyViewHolder(View v) {
            super(v);
            rootLayout = (RelativeLayout) v.findViewById(R.id.hotSalesRootLayout);
            img = (ImageView) v.findViewById(R.id.hot_sale_bg);
            title = (TextView) v.findViewById(R.id.hot_sale_title);
            subTittle = (TextView) v.findViewById(R.id.hot_sale_subtitle);
            price = (TextView) v.findViewById(R.id.price);
            txv_markprice = (TextView) v.findViewById(R.id.txv_markprice);
            soldOut = (TextView) v.findViewById(R.id.soldOut);
            txv_sale_type = (TextView) v.findViewById(R.id.txv_sale_type);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
