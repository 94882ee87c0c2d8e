/*
 * Shows a user's gift vouchers as list rows, reusing each inflated row through a ViewHolder kept
 * in the view's tag. getView fills a row in two passes. First, the model's type decides the
 * content: coupons ("1") show the threshold, symbol and amount views, a used or expired state and
 * a date range, while physical prizes ("2") hide those views and show shipping state and a
 * delivery number or a prize image. Second, the usable flag picks the row background and every
 * text colour. The list is held by reference, not copied.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.GiftVoucherModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.util.List;

/**
 * 我的--礼券 item adapter
 */
public class GiftVoucherAdapter extends BaseAdapter {
    /**
     * Public and stored as passed in, so callers can edit or replace it. Count, item and row
     * lookups all read it directly.
     */
    public List<GiftVoucherModel> mlist;
    private Context mContext;

    public GiftVoucherAdapter(Context mContext, List<GiftVoucherModel> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (mlist != null && mlist.size() > 0) {
            return mlist.size();
        }
        return 0;
    }

    @Override
    public GiftVoucherModel getItem(int position) {
        // Reads the list directly, so position must be in the range 0 to getCount()-1.
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position is also its id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are inflated and looked up only when no recycled row is offered. Otherwise
        // the holder saved in the tag is reused, so any row passed back must have been built by
        // this method.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_giftvoucher, null);
            holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.subTitle = (TextView) view.findViewById(R.id.subTitle);
            holder.symbol = (TextView) view.findViewById(R.id.symbol);
            holder.amount = (TextView) view.findViewById(R.id.amount);
            holder.validtime = (TextView) view.findViewById(R.id.validtime);
            holder.giftState = (TextView) view.findViewById(R.id.giftState);
            holder.img = (ImageView) view.findViewById(R.id.img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GiftVoucherModel gvm = mlist.get(position);
        holder.title.setText(gvm.name);
        //1:优惠券   2：实物奖品
        if ("1".equals(gvm.type)) {
            // These three views must be made visible again here, because a recycled prize row
            // leaves them GONE.
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.symbol.setVisibility(View.VISIBLE);
            holder.amount.setVisibility(View.VISIBLE);
            // An unused coupon reads "已过期" if overdue and "未使用" if not. Any non-zero isUsed reads
            // "已使用" whatever overdue is. Example: isUsed=0 and overdue=true gives "已过期".
            holder.giftState.setText(gvm.isUsed == 0 ? (gvm.overdue ? "已过期" : "未使用") : "已使用");
            // Only an unused coupon that is not overdue gets the orange icon. Used and expired
            // coupons get the grey one.
            holder.img.setImageResource(gvm.isUsed == 0 ? (gvm.overdue ? R.mipmap.fls_icon_youhuiquan_gy : R.mipmap.fls_icon_youhuiquan_or) : R.mipmap.fls_icon_youhuiquan_gy);
            // The validity as dates only, e.g. "2020/01/05至2020/12/31".
            holder.validtime.setText(gvm.voucherStartTime.split(" ")[0].replaceAll("-", "/") + "至" + gvm.voucherEndTime.split(" ")[0].replaceAll("-", "/"));
        } else if ("2".equals(gvm.type)) {
            holder.subTitle.setVisibility(View.GONE);
            holder.symbol.setVisibility(View.GONE);
            holder.amount.setVisibility(View.GONE);
            // An isSend of 0 reads "待发货". Any other value reads "已发货".
            holder.giftState.setText(gvm.isSend == 0 ? "待发货" : "已发货");
            // For type "2", prize must be non-null. Only activity prizes try a remote image, and
            // an empty URL falls back to the blue prize icon.
            if (gvm.prize.activityPrize) {
                GlideUtils.load(TextUtils.isEmpty(gvm.prize.imageUrlIpadX) ? R.mipmap.fls_icon_shiwu_blue : gvm.prize.imageUrlIpadX, holder.img);
            } else {
                holder.img.setImageResource(R.mipmap.fls_icon_shiwu_blue);
            }
            if (gvm.isSend == 0) {
                holder.validtime.setText("正在配货中");
            } else {
                // A null delivery number sets empty text, which clears text left over from a
                // recycled row.
                holder.validtime.setText(gvm.deliveryNum == null ? "" : "快递单号：" + gvm.deliveryNum);
            }
        }
        // Set for every type, but it is only seen on coupon rows. Example: limitAmount 100 gives
        // "订单满100元可用".
        holder.subTitle.setText("订单满" + gvm.limitAmount + "元可用");
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Ashby_black.ttf");
        holder.amount.setTypeface(typeFace);
        holder.amount.setText(String.valueOf(gvm.deductibleAmount));
        // Usable coupons get the red background with the amount in the main style colour. Unusable
        // coupons get the grey background with all text in normal_gray. Prize rows keep the blue
        // background either way and differ only in text colour.
        if (gvm.usable) {
            if ("1".equals(gvm.type)) {
                holder.rootLayout.setBackgroundResource(R.mipmap.fls_img_red);
            } else if ("2".equals(gvm.type)) {
                holder.rootLayout.setBackgroundResource(R.mipmap.fls_img_blue);
            }
            holder.title.setTextColor(mContext.getResources().getColor(R.color.gray3));
            holder.subTitle.setTextColor(mContext.getResources().getColor(R.color.gray3));
            holder.symbol.setTextColor(mContext.getResources().getColor(R.color.main_style_color));
            holder.amount.setTextColor(mContext.getResources().getColor(R.color.main_style_color));
            holder.validtime.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
            holder.giftState.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
        } else {
            if ("1".equals(gvm.type)) {
                holder.rootLayout.setBackgroundResource(R.mipmap.fls_img_grey);
            } else if ("2".equals(gvm.type)) {
                holder.rootLayout.setBackgroundResource(R.mipmap.fls_img_blue);
            }
            holder.title.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
            holder.subTitle.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
            holder.symbol.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
            holder.amount.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
            holder.validtime.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
            holder.giftState.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
        }
        return view;
    }

    /**
     * Caches each row's child view lookups once, at inflation.
     */
    class ViewHolder {
        RelativeLayout rootLayout;
        TextView title;//标题
        TextView subTitle;//优惠券 subtext
        TextView amount;//优惠券 面值 amount
        TextView validtime;//有效期
        TextView giftState;//状态
        TextView symbol;//优惠券 symbol
        ImageView img;//礼品场景图
    }
}
