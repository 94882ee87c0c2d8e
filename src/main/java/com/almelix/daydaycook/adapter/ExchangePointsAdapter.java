/*
 * Lists the point-exchange records of one month. Each row shows an icon chosen by type, the name,
 * the date and the score count, and the first row is styled as a header while the rest are
 * striped. getView inflates a new row on every call and ignores convertView, so no state carries
 * over between rows. ExchangePointsRecyclerViewAdapter creates one of these for each month it
 * binds.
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
import com.almelix.daydaycook.model.ExchangePointsModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExchangePointsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Public and shared with the caller. It may be null: getCount then reports zero rows.
     */
    public List<ExchangePointsModel> mList;

    public ExchangePointsAdapter(Context context, List<ExchangePointsModel> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0, so a month without records shows no rows instead of
        // failing.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public ExchangePointsModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exchange_points, null);
        ConstraintLayout rootLayout = convertView.findViewById(R.id.rootLayout);
        ImageView img = convertView.findViewById(R.id.img);
        TextView title = convertView.findViewById(R.id.title);
        TextView date = convertView.findViewById(R.id.date);
        TextView num = convertView.findViewById(R.id.num);

        ExchangePointsModel apm = mList.get(position);
        // type is compared as a string: "1" and "2" each load their own icon. Any other value, or
        // null, loads nothing and leaves the layout's default image.
        if("1".equals(apm.type)){
            GlideUtils.load(R.mipmap.jf_icon_yhq,img);
        }else if("2".equals(apm.type)){
            GlideUtils.load(R.mipmap.jf_icon_sw,img);
        }

        title.setText(apm.name);

        // date is read as epoch milliseconds and printed as year/month/day in the device's default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        String dateString = sdf.format(new Date(apm.date));
        date.setText(dateString);
        num.setText(String.valueOf(apm.scoreCount));

        // Row 0 gets the header background. After that, even positions are white and odd ones
        // light grey; for example 1 is grey, 2 white and 3 grey.
        if(position==0){
            rootLayout.setBackgroundResource(R.drawable.background_collection_adapter_item_head);
        }else if (position % 2 == 0) {
            rootLayout.setBackgroundColor(0xFFFFFFFF);
        } else if (position % 2 == 1) {
            rootLayout.setBackgroundColor(0xFFF8F8F8);
        }

        return convertView;
    }

}
