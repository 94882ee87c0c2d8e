/*
 * Shows NotifyModel entries in a ListView, each row with an image, title, date, content and a
 * count badge shown only when the entry's rsvd value is above 1. Rows are recycled through a
 * ViewHolder kept in the view tag. Each bind resets every child view, so nothing carries over
 * between entries. Null fields fall back to empty text or the default image.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.NotifyModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.util.List;

public class NotifyAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Public and read by each adapter callback; a null list behaves as an empty one in getCount.
     */
    public List<NotifyModel> mlist;

    public NotifyAdapter(Context context, List<NotifyModel> list) {
        this.mContext = context;
        this.mlist = list;

    }

    @Override
    public int getCount() {
        // Returns 0 for a null list as well as an empty one.
        return (null != mlist && mlist.size() > 0) ? mlist.size() : 0;
    }

    @Override
    public NotifyModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder vh = null;
        // Inflates and caches the child lookups only when no view is offered for reuse.
        if (v == null) {
            vh = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_notify, null);
            vh.image = (ImageView) v.findViewById(R.id.image);
            vh.rsvdlayout = (FrameLayout) v.findViewById(R.id.rsvdlayout);
            vh.rsvd = (TextView) v.findViewById(R.id.rsvd);
            vh.title = (TextView) v.findViewById(R.id.title);
            vh.createDate = (TextView) v.findViewById(R.id.createDate);
            vh.content = (TextView) v.findViewById(R.id.content);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        NotifyModel nm = mlist.get(position);
        // The badge appears only for a value above 1: e.g. a value of 3 shows it, while null, 0 or
        // 1 hide it.
        if (nm.getRsvd() != null && Integer.valueOf(nm.getRsvd()) > 1) {
            vh.rsvdlayout.setVisibility(View.VISIBLE);
            // The rsvd value is passed as the format argument of the rsvd string resource.
            vh.rsvd.setText(mContext.getString(R.string.rsvd, nm.getRsvd()));
        } else {
            vh.rsvdlayout.setVisibility(View.GONE);
            // Cleared as well as hidden, so a recycled row does not keep the old count.
            vh.rsvd.setText(String.valueOf(""));
        }

        // GlideUtils.load receives the entry's image, or the default drawable resource when the
        // image is null.
        GlideUtils.load(nm.getImage() != null ? nm.getImage() : R.drawable.imagedefault, vh.image);
        // Null fields become empty text so a recycled row never keeps the previous entry's title,
        // date or content.
        vh.title.setText(nm.getTitle() != null ? nm.getTitle() : String.valueOf(""));
        vh.createDate.setText(nm.getCreateDate() != null ? nm.getCreateDate() : String.valueOf(""));
        vh.content.setText(nm.getContent() != null ? nm.getContent() : String.valueOf(""));
        return v;
    }

    class ViewHolder {
        ImageView image;
        FrameLayout rsvdlayout;
        TextView rsvd;
        TextView title;
        TextView createDate;
        TextView content;
    }
}
