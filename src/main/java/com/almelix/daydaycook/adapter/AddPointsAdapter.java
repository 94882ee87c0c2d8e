/*
 * Adapter for a ListView of earned-point records held in the public mList, which callers can
 * replace before notifying. Each row shows the record's image, name, date and score count. The
 * first row gets a header background, and later rows alternate between white and light grey.
 */
package com.almelix.daydaycook.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.AddPointsModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists one month's earned-point records, in the same rows as the exchange records.
 */
public class AddPointsAdapter extends BaseAdapter {

    private Context mContext;
    public List<AddPointsModel> mList;

    public AddPointsAdapter(Context context, List<AddPointsModel> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public AddPointsModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, which is why the
        // view-holder lint check is suppressed above.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exchange_points, null);
        ConstraintLayout rootLayout = convertView.findViewById(R.id.rootLayout);
        ImageView img = convertView.findViewById(R.id.img);
        TextView title = convertView.findViewById(R.id.title);
        TextView date = convertView.findViewById(R.id.date);
        TextView num = convertView.findViewById(R.id.num);

        AddPointsModel apm = mList.get(position);
        GlideUtils.load(apm.imageUrl, img);
        title.setText(apm.name);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        // apm.date is read as milliseconds since the epoch and shown as year/month/day.
        date.setText(sdf.format(new Date(apm.date)));
        num.setText(String.valueOf(apm.scoreCount));

        // Position 0 takes the header drawable. After that, odd positions are light grey and even
        // ones white: 1 grey, 2 white, 3 grey.
        if (position == 0) {
            rootLayout.setBackgroundResource(R.drawable.background_collection_adapter_item_head);
        } else if (position % 2 == 0) {
            rootLayout.setBackgroundColor(0xFFFFFFFF);
        } else {
            rootLayout.setBackgroundColor(0xFFF8F8F8);
        }
        return convertView;
    }
}
