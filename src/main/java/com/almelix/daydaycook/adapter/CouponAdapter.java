/*
 * Binds a list of CouponModel entries to coupon rows, showing each coupon's prize name, validity
 * range and a status of used, expired or unused. The status decides the row's background, icon and
 * name color. A coupon counts as expired when its end time is missing, cannot be parsed or has
 * already passed. The mode given to the constructor, or changed later through setmType, decides
 * whether a check mark is drawn, and in select mode the coupon stored through setSelectCoupon is
 * the one marked. Neither setter redraws rows, so callers refresh the list after using them.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.CouponModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CouponAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Public so callers can replace or edit the list directly; getCount treats null as empty.
     */
    public List<CouponModel> mlist;
    /**
     * Expected to be LIST_TYPE or SELECT_TYPE; any other value leaves the check mark's visibility
     * as the recycled row had it.
     */
    private int mType = 0;
    /**
     * The coupon drawn as checked in select mode, matched against each row with equals.
     */
    private CouponModel selectCoupon;
    public static final int LIST_TYPE = 0;
    public static final int SELECT_TYPE = 1;

    public CouponAdapter(Context cxt, List<CouponModel> list, int type) {
        mContext = cxt;
        mlist = list;
        mType = type;
    }

    public CouponModel getSelectCoupon() {
        return selectCoupon;
    }

    public void setSelectCoupon(CouponModel selectCoupon) {
        this.selectCoupon = selectCoupon;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are not asked for any position.
        return (mlist != null && mlist.size() > 0) ? mlist.size() : 0;
    }

    @Override
    public CouponModel getItem(int position) {
        // Does not check for null; only valid for positions below getCount.
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only when no recycled row is offered; the holder stored
        // as the tag spares later binds the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rootLayout);
            holder.coupon_img = (ImageView) convertView.findViewById(R.id.coupon_img);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox);
            holder.prizeName = (TextView) convertView.findViewById(R.id.prizeName);
            holder.prizeRange = (TextView) convertView.findViewById(R.id.prizeRange);
            holder.validtime = (TextView) convertView.findViewById(R.id.validtime);
            holder.isused= (TextView) convertView.findViewById(R.id.isused);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponModel cm = mlist.get(position);
        holder.prizeName.setText((TextUtils.isEmpty(cm.signPrize.prizeName) ? String.valueOf("") : cm.signPrize.prizeName));
        // A range needs both ends, so with either one missing the date line is hidden rather than
        // half filled.
        if(TextUtils.isEmpty(cm.signPrize.voucherStartTime) || TextUtils.isEmpty(cm.signPrize.voucherEndTime)){
            holder.validtime.setText(String.valueOf(""));
            holder.validtime.setVisibility(View.GONE);
        }else{
            String start=cm.signPrize.voucherStartTime;
            String end=cm.signPrize.voucherEndTime;
            String[] startsplit=start.split(" ");
            String[] endsplit=end.split(" ");
            holder.validtime.setVisibility(View.VISIBLE);
            // Keeps only the text before the first space and swaps dashes for slashes, so values
            // shaped like "yyyy-MM-dd HH:mm:ss" show as "yyyy/MM/dd", with 至 joining start and
            // end.
            holder.validtime.setText(startsplit[0].replaceAll("-","/")+"至"+endsplit[0].replaceAll("-","/"));
        }

        if(mType == SELECT_TYPE){
            holder.checkBox.setVisibility(View.VISIBLE);
            // The null check comes first because no coupon may be selected yet.
            if(getSelectCoupon() != null && getSelectCoupon().equals(cm)){
                holder.checkBox.setBackgroundResource(R.drawable.cart_check_select);
            }else{
                holder.checkBox.setBackgroundResource(R.drawable.cart_check_unselect);
            }
        }else if(mType == LIST_TYPE){
            holder.checkBox.setVisibility(View.GONE);
        }
        // Status is checked in order: used, then missing end time, then end time passed. Each
        // branch sets background, icon and name color together, because a recycled row still
        // carries the previous coupon's look.
        if("1".equals(cm.isUsed)){
            holder.isused.setText("已使用");
            holder.rootLayout.setBackgroundResource(R.drawable.coupon_iconbackground);
            holder.coupon_img.setImageResource(R.drawable.coupon_icon_grey);
            holder.prizeName.setTextColor(0xffa5a5a4);
        }
        else{
            if(TextUtils.isEmpty(cm.signPrize.voucherEndTime)) {
                holder.isused.setText("已过期");
                holder.rootLayout.setBackgroundResource(R.drawable.coupon_iconbackground);
                holder.coupon_img.setImageResource(R.drawable.coupon_icon_grey);
                holder.prizeName.setTextColor(0xffa5a5a4);
            }else {
                // Stays 0 if parsing fails, and since the current time is always past 0, such a
                // coupon shows as expired.
                long endtime = 0;
                // A new formatter is built on every bind; the end time is read with a date, a
                // space and a time down to seconds.
                SimpleDateFormat endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                try {
                    endtime = endDate.parse(cm.signPrize.voucherEndTime).getTime();//如果不能转换，肯定是时间格式不对
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Compares against the device clock in milliseconds; an end time exactly equal to
                // now still counts as unused.
                if (System.currentTimeMillis() - endtime > 0) {
                    holder.isused.setText("已过期");
                    holder.rootLayout.setBackgroundResource(R.drawable.coupon_iconbackground);
                    holder.coupon_img.setImageResource(R.drawable.coupon_icon_grey);
                    holder.prizeName.setTextColor(0xffa5a5a4);
                } else {
                    holder.isused.setText("未使用");
                    holder.rootLayout.setBackgroundResource(R.drawable.coupon_background);
                    holder.coupon_img.setImageResource(R.drawable.coupon_icon);
                    holder.prizeName.setTextColor(0xff030303);
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rootLayout;
        ImageView coupon_img;
        ImageView checkBox;
        TextView prizeName;
        TextView prizeRange;
        TextView validtime;
        TextView isused;
    }


}
