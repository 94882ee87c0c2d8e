/*
 * Feeds a RecyclerView of food entries with an optional header at position 0 and an optional
 * footer after the last item. getItemCount, getItemViewType and onBindViewHolder agree on one
 * offset: when a header is set, list index = position - 1. Each item row is sized from the screen
 * width, filled with title and description, and given a tag, author or price block chosen by
 * recommend_type. Clicks are routed to Global.mAppMgr.refreshActivityData together with the row's
 * model. setFooterShow refreshes the list at once, while setHeaderView does not.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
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
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/*
*美食介绍 adapter
* */
public class GourmetIntroductionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;  //说明是带有Header的
    private static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    private static final int TYPE_NORMAL = 2;  //说明是不带有header和footer的
    private Context mContext;
    public List<SearchModel> mList;
    /**
     * Null means there is no header row and no position offset.
     */
    private View mHeaderView;
    /**
     * When true, one extra footer row follows the items.
     */
    private boolean isShowFooterView;

    /**
     * Refreshes the whole list, because the item count changes by one.
     */
    public void setFooterShow(boolean isShowFooterView) {
        this.isShowFooterView = isShowFooterView;
        notifyDataSetChanged();
    }

    public View getHeaderView(){
        return mHeaderView;
    }
    /**
     * Does not notify the adapter, so counts and positions change only at the next refresh.
     */
    public void setHeaderView(View headerView){
        this.mHeaderView = headerView;
    }

    public GourmetIntroductionAdapter(Context mContext, List<SearchModel> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the stored header view itself, with no inflation.
        if(viewType == TYPE_HEADER ){
            return new HeaderViewHolder(mHeaderView);
        }else if(viewType == TYPE_FOOTER){
            return new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_footer_line, parent, false));
        }else{
            return new GourmetIntroductionHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gourmet_introduction, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows have nothing to bind.
        if(getItemViewType(position) == TYPE_NORMAL){
                // Example: with a header, adapter position 3 reads list index 2.
                int realpos = mHeaderView!=null?position-1:position;
                final SearchModel tempSM = mList.get(realpos);
                GourmetIntroductionHolder gih = (GourmetIntroductionHolder) holder;
                if (TextUtils.isEmpty(tempSM.image_url)) {
                    gih.img.setImageResource(R.drawable.imagedefault);
                } else {
                    GlideUtils.load(tempSM.image_url, gih.img);
                }
                //指定美食菜品图片的大小
                ViewGroup.LayoutParams imageViewParams = gih.img.getLayoutParams();
                // The multiplication comes before the integer division to keep precision. Example:
                // a 1080 screen width gives 185760/375 = 495.
                imageViewParams.height = Global.mScreenWidth * 172 / 375;
                gih.img.setLayoutParams(imageViewParams);
                // The mask gets the same height so it covers the whole image.
                ViewGroup.LayoutParams maskViewParams = gih.maskView.getLayoutParams();
                maskViewParams.height = Global.mScreenWidth * 172 / 375;
                gih.maskView.setLayoutParams(maskViewParams);
                gih.maskView.setContentDescription(tempSM.title);
                GrowingIO.setViewContent(gih.img, tempSM.title);//埋点

                gih.title.setText(TextUtils.isEmpty(tempSM.title) ? String.valueOf("") : tempSM.title);
                gih.description.setText(TextUtils.isEmpty(tempSM.description) ? String.valueOf("") : tempSM.description);

                // The author, video and price views are reset to GONE before the switch, so a
                // recycled holder keeps no other item's state. Each case turns on only what it
                // needs.
                gih.imgv_header.setVisibility(View.GONE);
                gih.txv_pgc_name.setVisibility(View.GONE);
                gih.img_video.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(tempSM.videoUrl)) {
                    gih.img_video.setVisibility(View.VISIBLE);
                }
                gih.ll_price.setVisibility(View.GONE);
                // recommend_type must be non-null, because a switch on a null String throws
                // NullPointerException.
                switch (tempSM.recommend_type) {
                    case "1":// 近期上新 1
                        gih.txv_type.setVisibility(View.VISIBLE);
                        // Type 1 shows the topic tag, avatar and @name for author-displaying
                        // sources, and the new-item tag for all others.
                        if (tempSM.source != null && tempSM.source.displayAuthor) {//如果来自pgc 则显示 专题标签
                            gih.txv_type.setText(R.string.themelist_tag);
                            if (tempSM.source != null && tempSM.source.displayAuthor) {
                                gih.imgv_header.setVisibility(View.VISIBLE);
                                gih.txv_pgc_name.setVisibility(View.VISIBLE);
                                // Example: authorName "Chef" shows "@Chef". An empty name shows
                                // blank text while the view stays visible.
                                gih.txv_pgc_name.setText(TextUtils.isEmpty(tempSM.source.authorName) ? "" : "@" + tempSM.source.authorName);
                                // An empty avatar URL loads the local placeholder. Otherwise the
                                // URL is passed along with pgc_img_touxiang2.
                                if (TextUtils.isEmpty(tempSM.source.authorImageUrl)) {
                                    GlideUtils.load(R.drawable.pgc_img_touxiang1, gih.imgv_header);
                                } else {
                                    GlideUtils.load(tempSM.source.authorImageUrl, gih.imgv_header, R.drawable.pgc_img_touxiang2);
                                }
                            }
                        } else {//来自近期新上 则显示 "新品"
                            gih.txv_type.setText(R.string.gourmetintroduction_tag_hot);
                        }
                        break;
                    case "2":// 大神菜 2
                        // Type 2 shows the tag and author block only for author-displaying
                        // sources, and otherwise hides the tag.
                        if (tempSM.source != null && tempSM.source.displayAuthor) {//如果来自pgc 则显示 专题标签
                            gih.txv_type.setText(R.string.themelist_tag);
                            gih.txv_type.setVisibility(View.VISIBLE);
                            gih.imgv_header.setVisibility(View.VISIBLE);
                            gih.txv_pgc_name.setVisibility(View.VISIBLE);
                            gih.txv_pgc_name.setText(TextUtils.isEmpty(tempSM.source.authorName) ? "" : "@" + tempSM.source.authorName);
                            if (TextUtils.isEmpty(tempSM.source.authorImageUrl)) {
                                GlideUtils.load(R.drawable.pgc_img_touxiang1, gih.imgv_header);
                            } else {
                                GlideUtils.load(tempSM.source.authorImageUrl, gih.imgv_header, R.drawable.pgc_img_touxiang2);
                            }
                        } else {
                            gih.txv_type.setVisibility(View.GONE);
                        }
                        break;
                    case "3":// 专题 3
                        // Topic rows show no tag.
                        gih.txv_type.setVisibility(View.GONE);
                        break;
                    case "4":// 辣叔学院 4
                        // The label is the literal text, not a string resource.
                        gih.txv_type.setText("辣叔学院");
                        gih.txv_type.setVisibility(View.VISIBLE);
                        break;
                    case "5":// 煮要活动 5
                        gih.txv_type.setText("煮要活动");
                        gih.txv_type.setVisibility(View.VISIBLE);
                        break;
                    case "6":// 优选商品 6
                        // Only product rows show the price block. The current price uses the asset
                        // font, and the market price is drawn struck through.
                        gih.ll_price.setVisibility(View.VISIBLE);
                        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Ashby_black.ttf");
                        gih.txv_markprice.setTypeface(typeFace);
                        gih.txv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        // Discount and flash-sale rows both show activityPrice as the main price
                        // and "¥" plus marketPrice as the struck price. Empty values fall back to
                        // "0.00", without the ¥ sign.
                        if ("marketing_discount".equals(tempSM.activityCode)) {//限时折扣
                            gih.txv_type.setText("限时折扣");
                            gih.txv_price.setVisibility(View.VISIBLE);
                            gih.txv_markprice.setText(TextUtils.isEmpty(tempSM.activityPrice) ? "0.00" : tempSM.activityPrice);
                            gih.txv_price.setText(TextUtils.isEmpty(tempSM.marketPrice) ? "0.00" : "¥" + tempSM.marketPrice);
                        } else if ("marketing_seckill".equals(tempSM.activityCode)) {//特价秒杀
                            gih.txv_type.setText("特价秒杀");
                            gih.txv_price.setVisibility(View.VISIBLE);
                            gih.txv_markprice.setText(TextUtils.isEmpty(tempSM.activityPrice) ? "0.00" : tempSM.activityPrice);
                            gih.txv_price.setText(TextUtils.isEmpty(tempSM.marketPrice) ? "0.00" : "¥" + tempSM.marketPrice);
                        } else {//普通商品
                            // Ordinary products show price. The market price is hidden when empty
                            // or numerically zero. Example: "0.00" parses to 0.0 and is hidden,
                            // while "59" shows "¥59".
                            gih.txv_type.setText("优选商品");
                            gih.txv_price.setVisibility(View.VISIBLE);
                            gih.txv_markprice.setText(TextUtils.isEmpty(tempSM.price) ? "0.00" : tempSM.price);
                            if (TextUtils.isEmpty(tempSM.marketPrice)) {
                                gih.txv_price.setVisibility(View.GONE);
                            } else {
                                // A non-empty marketPrice must parse as a number, or
                                // Double.valueOf throws NumberFormatException.
                                if (Double.valueOf(tempSM.marketPrice) != 0) {
                                    gih.txv_price.setVisibility(View.VISIBLE);
                                    gih.txv_price.setText("¥" + tempSM.marketPrice);
                                } else {
                                    gih.txv_price.setVisibility(View.GONE);
                                }
                            }
                        }
                        // The tag is visible for all three product branches.
                        gih.txv_type.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                } //end switch
                // The listeners are set again on every bind, and the final tempSM ties each
                // listener to this row's current model. Avatar and name clicks pass 15 and 121;
                // mask and row clicks pass 15 and 119.
                gih.imgv_header.setOnClickListener(new View.OnClickListener() {//PGC头像点击
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        Global.mAppMgr.refreshActivityData(15, 121, tempSM);
                    }
                });
                gih.txv_pgc_name.setOnClickListener(new View.OnClickListener() {//PGC名称点击
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        Global.mAppMgr.refreshActivityData(15, 121, tempSM);
                    }
                });
                gih.maskView.setOnClickListener(new View.OnClickListener() {//专辑或视频item点击
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        Global.mAppMgr.refreshActivityData(15, 119, tempSM);
                    }
                });
                gih.rootLayout.setOnClickListener(new View.OnClickListener() {//专辑或视频item点击
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        Global.mAppMgr.refreshActivityData(15, 119, tempSM);
                    }
                });
            }
    }

    /**
     * Holds the item layout's child views, looked up once when the row is inflated.
     */
    private class GourmetIntroductionHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView img;
        private ImageView img_video;
        private TextView title;
        private TextView description;
        private View maskView;//蒙版View
        private RoundedImageView imgv_header;//pgc头部
        private TextView txv_pgc_name;//pgc名称
        private TextView txv_type;//标签类型
        private LinearLayout ll_price;//显示所有价格layout
        private TextView txv_price;//市场价格
        private TextView txv_markprice;//特卖价格

        public GourmetIntroductionHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
            img = (ImageView) view.findViewById(R.id.img);
            img_video = (ImageView) view.findViewById(R.id.img_video);
            maskView = view.findViewById(R.id.maskView);
            title = (TextView) view.findViewById(R.id.delicious_food_title);
            description = (TextView) view.findViewById(R.id.description);
            imgv_header = (RoundedImageView) view.findViewById(R.id.imgv_header);
            txv_pgc_name = (TextView) view.findViewById(R.id.txv_pgc_name);
            txv_type = (TextView) view.findViewById(R.id.txv_type);
            ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
            txv_price = (TextView) view.findViewById(R.id.txv_price);
            txv_markprice = (TextView) view.findViewById(R.id.txv_markprice);
        }
    }

    // 增加了footerView后，实际ItemCount数量需要加1
    @Override
    public int getItemCount() {
        // mList must be non-null. Example: 10 items with a header and the footer shown gives 12
        // rows.
        if(isShowFooterView){
            if(mHeaderView == null){
                return mList.size()+1;
            }else{
                return mList.size()+1+1;
            }
        }else{
            if (mHeaderView == null){
                return mList.size();
            }else{
                return mList.size()+1;
            }
        }

    }

    @Override
    public int getItemViewType(int position){
        // Example: with a header and 10 items, position 0 is the header, 1 to 10 are items and 11
        // is the footer.
        if(mHeaderView != null){
            if(position == 0){
                return TYPE_HEADER;
            }
            if(position == mList.size()+1){
                return TYPE_FOOTER;
            }
            return TYPE_NORMAL;
        }else{
            // Without a header, the index equal to the list size is the footer. That index is
            // reached only while the footer is shown, since otherwise the count equals the size.
            if(position == mList.size()){
                return TYPE_FOOTER;
            }
            return TYPE_NORMAL;
        }
    }

    /**
     * A plain holder around the caller's header view.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A plain holder around the inflated footer line.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
