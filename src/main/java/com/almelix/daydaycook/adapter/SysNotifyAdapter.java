/*
 * Fills an adapter-backed list of system notifications from SysNotifyModel items, reusing rows
 * through a ViewHolder kept in each row's tag. Each row takes one of three forms. An empty title
 * gives a blank row with the default avatar. A title equal to the sys_default_notify_title string
 * gives the built-in notice text over three lines. Any other title shows its own image, a relative
 * time and its content. The time reads as "刚刚", minutes, hours, 昨天, 前天, 3天前 or a yyyy/MM/dd date,
 * depending on how long ago the notification was.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.SysNotifyModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SysNotifyAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Public and read on every getView call, so it decides which notifications are shown.
     */
    public List<SysNotifyModel> mlist;

    public SysNotifyAdapter(Context cxt, List<SysNotifyModel> list) {
        this.mContext = cxt;
        this.mlist = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows.
        return (mlist != null && mlist.size() > 0) ? mlist.size() : 0;
    }

    @Override
    public SysNotifyModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A row is inflated only when no recycled view is given. Its holder is stored as the
        // view's tag and read back for recycled rows.
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.item_sys_notify, null);
            vh.img = (ImageView) convertView.findViewById(R.id.img);
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.txv_time = (TextView) convertView.findViewById(R.id.txv_time);
            vh.time = (TextView) convertView.findViewById(R.id.time);
            vh.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        SysNotifyModel snm = mlist.get(position);

        if (TextUtils.isEmpty(snm.title)) {
            // With an empty title the image, time and subtitle are reset so a recycled row does
            // not show the previous row's values.
            vh.title.setText(String.valueOf(""));
            GlideUtils.loadRoundedCorners(R.mipmap.xiaozhu_touxiang, 15, RoundedCornersTransformation.CornerType.ALL, vh.img);
            vh.txv_time.setVisibility(View.GONE);
            // Line counts are set in every branch because a recycled row may come from the
            // default-notice branch, which uses 3.
            vh.subtitle.setLines(2);
            vh.subtitle.setText(String.valueOf(""));
        } else {
            vh.title.setText(snm.title);
            //自定义默认通知
            if (mContext.getString(R.string.sys_default_notify_title).equals(snm.title)) {
                GlideUtils.loadRoundedCorners(R.mipmap.xiaozhu_touxiang, 15, RoundedCornersTransformation.CornerType.ALL, vh.img);
                vh.txv_time.setVisibility(View.GONE);
                vh.subtitle.setText(R.string.sys_default_notify_content);
                vh.subtitle.setLines(3);
            } else {
                // Without an image URL the default avatar is used, rounded the same way with
                // radius 15.
                if (TextUtils.isEmpty(snm.imageUrl)) {
                    GlideUtils.loadRoundedCorners(R.mipmap.xiaozhu_touxiang, 15, RoundedCornersTransformation.CornerType.ALL, vh.img);
                } else {
                    GlideUtils.loadRoundedCorners(snm.imageUrl, 15, RoundedCornersTransformation.CornerType.ALL, vh.img);
                }

                vh.txv_time.setVisibility(View.VISIBLE);
                if (snm.date != 0) {
                    // date is compared with System.currentTimeMillis, so it is in epoch
                    // milliseconds. The integer divisions truncate: 90 minutes ago gives minute
                    // 90, hour 1 and day 0, which shows "1小时前".
                    int minute = (int) ((System.currentTimeMillis() - snm.date) / 60 / 1000);
                    int hour = minute / 60;
                    int day = hour / 24;
                    String time;
                    // Days 1 to 3 use fixed words. Day 0 falls back to hours, then minutes, and
                    // anything 4 or more days old shows the date.
                    switch (day) {
                        case 1:
                            time = "昨天";
                            break;
                        case 2:
                            time = "前天";
                            break;
                        case 3:
                            time = "3天前";
                            break;
                        case 0:
                            if (hour >= 1) {
                                time = hour + "小时前";
                            } else if (minute > 1) {
                                time = minute + "分钟前";
                            } else {
                                time = "刚刚";
                            }
                            break;
                        default:
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
                                    Locale.getDefault());
                            // The dashes of the formatted date are replaced with slashes, so it
                            // shows in yyyy/MM/dd form.
                            time = formatter.format(new Date(snm.date)).replaceAll("-", "/");
                            break;
                    }
                    vh.txv_time.setText(time);
                }

                vh.subtitle.setLines(2);
                vh.subtitle.setText(TextUtils.isEmpty(snm.content) ? String.valueOf("") : snm.content);
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views so a recycled row is filled without looking them up again.
     */
    class ViewHolder {
        ImageView img;
        TextView title;
        TextView txv_time;
        TextView time;
        TextView subtitle;
    }
}
