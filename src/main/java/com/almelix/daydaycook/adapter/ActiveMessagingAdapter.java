/*
 * Binds activity-message rows in a ListView, turning each ActiveMessagingModel in mlist into a row
 * with an avatar, the sender's name, a date, an optional content image, and a title and content
 * line whose text depends on the model's type. getView inflates item_activemessaging only when no
 * view is recycled, and caches its six child views in a ViewHolder stored as the view's tag. On
 * every call it then rewrites each field, so a recycled row never keeps data from its previous
 * position. The signed-in account in Global.currentAccountModel supplies the nickname or user name
 * that prefixes the content line. It is read for every row without a null check, so it must be set
 * before the list is drawn.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.ActiveMessagingModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @note:活动消息对象
 */
public class ActiveMessagingAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and public, so callers can change the list and then notify the adapter; a
     * null list reports zero rows.
     */
    public List<ActiveMessagingModel> mlist;

    public ActiveMessagingAdapter(Context context, List<ActiveMessagingModel> mlist) {
        this.mContext = context;
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        // A null and an empty list both give 0. getItem and getView assume position is below this
        // count.
        return (mlist != null && mlist.size() > 0) ? mlist.size() : 0;
    }

    @Override
    public ActiveMessagingModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the inflater ignores the layout_ attributes on the
            // XML root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activemessaging, null);
            viewHolder.friendImage = (ImageView) convertView.findViewById(R.id.friendImage);
            viewHolder.contentImage = (ImageView) convertView.findViewById(R.id.contentImage);
            viewHolder.friendName = (TextView) convertView.findViewById(R.id.friendName);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ActiveMessagingModel amm = mlist.get(position);
        // The account user name is the fallback used when the nickname is not available.
        String phoneNum = Global.currentAccountModel.getUserName();
        String userName = Global.currentAccountModel.getNickName();
        // Title and content are cleared first, so types 0 and 6 show neither on a recycled row
        // rather than the text of whatever it showed before.
        viewHolder.title.setText("");
        viewHolder.content.setText("");
        // Types 0 and 6 leave both lines blank. Types 1 and 5 build the content line from the
        // parent content. Types 2, 3 and 4 build it from the model's own content.
        switch (amm.getType()) {
            case 0:
                break;
            case 1:
                String content1 = amm.getContent() != null ? amm.getContent() : "";
                viewHolder.title.setText(content1);

                // With no parent content, only the name and a colon are shown. Otherwise the
                // parent content is appended, so nickname "Ann" with parent content "Great" gives
                // "Ann:Great". When the nickname is null, the else branches show the user name and
                // colon alone, without the parent content.
                if (TextUtils.isEmpty(amm.getParentContent())) {
                    if (Global.currentAccountModel.getNickName() != null || !TextUtils.isEmpty(Global.currentAccountModel.getNickName())) {
                        viewHolder.content.setText(userName + ":");
                    } else {
                        viewHolder.content.setText(phoneNum + ":");
                    }
                } else {
                    if (Global.currentAccountModel.getNickName() != null || !TextUtils.isEmpty(Global.currentAccountModel.getNickName())) {
                        viewHolder.content.setText(userName + ":" + amm.getParentContent());
                    } else {
                        viewHolder.content.setText(phoneNum + ":");
                    }
                }
                break;
            // Types 2 to 4 take the title from getTitle and show "name:content". The name is the
            // nickname, or the user name when the nickname is null; nickname "Ann" with content
            // "Nice" gives "Ann:Nice".
            case 2:
                String title2 = amm.getTitle() != null ? amm.getTitle() : "";
                viewHolder.title.setText(title2);

                String content2 = amm.getContent() != null ? amm.getContent() : "";
                String s = userName != null ? userName : phoneNum;
                String temp2 = s + ":" + content2;
                viewHolder.content.setText(temp2);
                break;
            case 3:
                String title3 = amm.getTitle() != null ? amm.getTitle() : "";
                viewHolder.title.setText(title3);

                String content3 = amm.getContent() != null ? amm.getContent() : "";
                String s1 = userName != null ? userName : phoneNum;
                String temp3 = s1 + ":" + content3;
                viewHolder.content.setText(temp3);
                break;
            case 4:
                String title4 = amm.getTitle() != null ? amm.getTitle() : "";
                viewHolder.title.setText(title4);

                String content4 = amm.getContent() != null ? amm.getContent() : "";
                String s4 = userName != null ? userName : phoneNum;
                String temp4 = s4 + ":" + content4;
                viewHolder.content.setText(temp4);
                break;
            // Type 5 follows type 1's content-line rules but takes its title from getTitle instead
            // of getContent.
            case 5:
                String title5 = amm.getContent() != null ? amm.getTitle() : "";
                viewHolder.title.setText(title5);

                if (TextUtils.isEmpty(amm.getParentContent())) {
                    if (Global.currentAccountModel.getNickName() != null || !TextUtils.isEmpty(Global.currentAccountModel.getNickName())) {
                        viewHolder.content.setText(userName + ":");
                    } else {
                        viewHolder.content.setText(phoneNum + ":");
                    }
                } else {
                    if (Global.currentAccountModel.getNickName() != null || !TextUtils.isEmpty(Global.currentAccountModel.getNickName())) {
                        viewHolder.content.setText(userName + ":" + amm.getParentContent());
                    } else {
                        viewHolder.content.setText(phoneNum + ":");
                    }
                }
                break;
            case 6:
                break;
        }

        //加载图片
        if (TextUtils.isEmpty(amm.getFriendImage())) {
            GlideUtils.load(R.drawable.head_fail, R.drawable.head_fail, R.drawable.head_fail, viewHolder.friendImage);
        } else {
            GlideUtils.loadCropCircle(amm.getFriendImage(), R.drawable.head_fail, viewHolder.friendImage);
        }


        if (TextUtils.isEmpty(amm.getFriendName())) {
            viewHolder.friendName.setText(String.valueOf(""));
        } else {
            String tempName = amm.getFriendName();
            // A new SpannableString is built on each bind, so spans are never stacked onto text
            // from an earlier bind.
            SpannableString ss = new SpannableString(tempName);
            // When both flags are set the name is black and bold. isXiaoZhuReply alone gives
            // main_style_color, and any other combination shows plain text.
            if (amm.isPGC && amm.isXiaoZhuReply) {
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.black));
                StyleSpan boldspan = new StyleSpan(Typeface.BOLD);
                ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(boldspan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.friendName.setText(ss);
            } else if (amm.isXiaoZhuReply) {
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_style_color));
                ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.friendName.setText(ss);
            } else {
                viewHolder.friendName.setText(tempName);
            }
        }


        // A date of 0 shows blank. Any other value is read as epoch milliseconds and formatted as
        // year/month/day hour:minute in the default locale.
        if (amm.getDate() != 0) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
            String dateString = formatter.format(new Date(amm.getDate()));
            viewHolder.date.setText(dateString);
        } else {
            viewHolder.date.setText("");
        }

        // The content image is hidden only when both image fields are empty. When exactly one is
        // set, that one is loaded with head_def as the placeholder. When both are set, neither
        // load branch runs.
        if (TextUtils.isEmpty(amm.getContentImg()) && TextUtils.isEmpty(amm.getContentImage())) {
            viewHolder.contentImage.setVisibility(View.GONE);
        } else {
            viewHolder.contentImage.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(amm.getContentImage())) {
                GlideUtils.load(amm.getContentImg(), viewHolder.contentImage, R.drawable.head_def);
            }
            if (TextUtils.isEmpty(amm.getContentImg())) {
                GlideUtils.load(amm.getContentImage(), viewHolder.contentImage, R.drawable.head_def);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated view, not once per bind.
     */
    class ViewHolder {
        ImageView friendImage, contentImage;
        TextView friendName, date, title, content;
    }
}
