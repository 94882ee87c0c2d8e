/*
 * Binds a list of MyAttentionModel entries to ListView rows, each with an avatar, nickname,
 * summary and one action button. Rows reuse their child views through a ViewHolder kept in the
 * view tag. Each bind resets all four views, so a recycled row never shows leftover data. The
 * button's look follows the entry's isAttention flag. Its click passes the entry to
 * Global.mAppMgr.refreshActivityData with two codes picked from isFind and that flag.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.MyAttentionModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MyAttentionAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Public and read directly by getCount, getItem and getView; after callers change it, the list
     * redraws only once the adapter is notified.
     */
    public List<MyAttentionModel> mlist;
    private boolean isFind; //标记是"发现--》红人"界面使用,还是"我的--》我的关注"界面使用


    /**
     * Leaves isFind at its default false, so button clicks take the 37 codes.
     */
    public MyAttentionAdapter(Context mContext, List<MyAttentionModel> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    public MyAttentionAdapter(Context context, List<MyAttentionModel> mlist, boolean isFind) {
        this.mContext = context;
        this.mlist = mlist;
        this.isFind = isFind;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list as well as an empty one, so the adapter can exist before data
        // arrives.
        return (null != mlist && mlist.size() > 0) ? mlist.size() : 0;
    }

    @Override
    public MyAttentionModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder vh = null;
        // A null convertView means there is no row to recycle, so one is inflated, its children
        // are looked up once and stored in the tag; otherwise the stored holder is reused.
        if (v == null) {
            vh = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_myattention, null);
            vh.img = (RoundedImageView) v.findViewById(R.id.img);
            vh.nickName = (TextView) v.findViewById(R.id.nickName);
            vh.summary = (TextView) v.findViewById(R.id.summary);
            vh.attention = (TextView) v.findViewById(R.id.attention);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        MyAttentionModel mam = mlist.get(position);
        final MyAttentionModel temp = mam;

        // An empty or null imageUrl shows the bundled default avatar instead of loading a URL.
        if (TextUtils.isEmpty(mam.imageUrl)) {
            GlideUtils.load(R.drawable.pgc_img_touxiang1, vh.img);
        } else {
            GlideUtils.load(mam.imageUrl, vh.img);
        }

        // Empty text is set explicitly so a recycled row drops the previous nickname; the summary
        // below follows the same rule.
        if (TextUtils.isEmpty(mam.nickName)) {
            vh.nickName.setText(String.valueOf(""));
        } else {
            vh.nickName.setText(mam.nickName);
        }

        if (TextUtils.isEmpty(mam.summary)) {
            vh.summary.setText(String.valueOf(""));
        } else {
            vh.summary.setText(mam.summary);
        }

        // Both branches set text, color and background together, so a recycled button never mixes
        // the followed and unfollowed styles.
        if (mam.isAttention) {
            vh.attention.setText("进入主页");
            vh.attention.setTextColor(Color.BLACK);
            vh.attention.setBackgroundResource(R.drawable.background_gray_eeeeee);
        } else {
            vh.attention.setText("关注");
            vh.attention.setTextColor(Color.WHITE);
            vh.attention.setBackgroundResource(R.drawable.background_main_style);
        }

        // A new listener is attached on every bind, replacing the one from the row's previous
        // entry.
        vh.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The first code comes from isFind (44 or 37) and the second from temp.isAttention
                // as read at click time (208 when followed, 201 when not); e.g. the two-argument
                // constructor with an unfollowed entry gives (37, 201, temp).
                if (isFind) {
                    if (temp.isAttention) {
                        Global.mAppMgr.refreshActivityData(44, 208, temp);
                    } else {
                        Global.mAppMgr.refreshActivityData(44, 201, temp);
                    }
                } else {
                    if (temp.isAttention) {
                        Global.mAppMgr.refreshActivityData(37, 208, temp);
                    } else {
                        Global.mAppMgr.refreshActivityData(37, 201, temp);
                    }
                }
            }
        });
        return v;
    }

    class ViewHolder {
        RoundedImageView img;
        TextView nickName;
        TextView summary;
        TextView attention;
    }
}
