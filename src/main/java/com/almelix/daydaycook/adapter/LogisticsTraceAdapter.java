/*
 * Shows one row per shipment, each holding its own nested timeline of courier traces. getView
 * inflates a new row on every call and parses the shipment's logisticsTraces JSON string with Gson
 * into LogisticsTracesModel. It reverses the traces and hands them to a ChidAdapter on the row's
 * ChildListView, or shows the empty layout when nothing parsed. The childlist field is shared
 * scratch state between getView calls, and is reset and refilled for each row. The header part of
 * the row shows the first shipping item's image, the summed item quantity when above one, the
 * courier name and the tracking number.
 */
package com.almelix.daydaycook.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.LogisticsTracesModel;
import com.almelix.daydaycook.model.ShippingItemModel;
import com.almelix.daydaycook.model.ShippingModel;
import com.almelix.daydaycook.model.TracesModel;
import com.almelix.daydaycook.ui.ChildListView;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogisticsTraceAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShippingModel> mlist;

    private static final String TAG = LogisticsTraceAdapter.class.getName();

    public LogisticsTraceAdapter(Context context, List<ShippingModel> list) {
        this.mContext = context;
        this.mlist = list;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows.
        return mlist != null && mlist.size() > 0 ? mlist.size() : 0;
    }

    @Override
    public ShippingModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Inflates a fresh row every time and ignores the convert view; the annotation silences
        // Android lint's ViewHolder check for this.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_logistics_details, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        TextView num = (TextView) view.findViewById(R.id.num);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView trackingNo = (TextView) view.findViewById(R.id.trackingNo);
        RelativeLayout nothingLayout = (RelativeLayout) view.findViewById(R.id.nothingLayout);
        ChildListView childlv = (ChildListView) view.findViewById(R.id.childlv);

        ShippingModel sm = mlist.get(position);
        // Cleared first, so a shipment without trace JSON cannot show the list parsed for an
        // earlier row.
        childlist = null;
        if (!TextUtils.isEmpty(sm.logisticsTraces)) {
            // The list exists before fromJson runs, so a parse failure is logged and leaves it
            // empty, which leads to the empty layout below.
            try {
                Gson gson = new Gson();
                childlist = new ArrayList<TracesModel>();
                LogisticsTracesModel ltm = gson.fromJson(sm.logisticsTraces, LogisticsTracesModel.class);
                // A null result or missing Traces array also leaves the list empty.
                if (ltm != null && ltm.Traces != null) {
                    childlist.addAll(ltm.Traces);
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, e);
            }
        }

        if (childlist != null && childlist.size() > 0) {
            nothingLayout.setVisibility(View.GONE);
            childlv.setVisibility(View.VISIBLE);
            //倒序显示
            Collections.reverse(childlist);
            // Each parse creates a new ArrayList, so every row's child adapter keeps its own list
            // even though the field is reassigned later.
            ChidAdapter chidAdapter = new ChidAdapter(childlist);
            childlv.setAdapter(chidAdapter);

        } else {
            nothingLayout.setVisibility(View.VISIBLE);
            childlv.setVisibility(View.GONE);
        }

        if (sm.shippingItems != null && sm.shippingItems.size() > 0) {
            // The first shipping item's image stands for the whole shipment, with imagedefault
            // passed to GlideUtils.load as well.
            GlideUtils.load(sm.shippingItems.get(0).image, imageView, R.drawable.imagedefault);

            //计算总件数
            int sum = 0;
            for (ShippingItemModel sim : sm.shippingItems) {
                // Each quantity must be a decimal integer string, because Integer.valueOf throws
                // NumberFormatException otherwise; quantities "2" and "1" sum to 3.
                int temp = Integer.valueOf(sim.quantity);
                sum = sum + temp;
            }
            // The count shows only above one, so a single item of quantity 1 hides it.
            if (sum > 1) {
                num.setVisibility(View.VISIBLE);
                num.setText(sum + "件商品");
            } else {
                num.setVisibility(View.GONE);
            }
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.imagedefault));
            num.setVisibility(View.GONE);
        }
        name.setText("快递公司：" + sm.deliveryCorp.name);
        trackingNo.setText("快递单号：" + sm.trackingNo);

        return view;
    }


    /**
     * Scratch list written by getView for the row being built; it holds no state that later rows
     * depend on.
     */
    private ArrayList<TracesModel> childlist;

    /**
     * Renders one trace per row as a vertical timeline, inflating a new view for each call.
     */
    private class ChidAdapter extends BaseAdapter {

        List<TracesModel> mlist;
        public ChidAdapter(List<TracesModel> list) {
            this.mlist = list;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public TracesModel getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_logistics_details_child, parent, false);
            ImageView point = (ImageView) view.findViewById(R.id.point);
            View headline = view.findViewById(R.id.headline);
            View footline = view.findViewById(R.id.footline);
            View lineview = view.findViewById(R.id.lineview);
            TextView AcceptTime = (TextView) view.findViewById(R.id.AcceptTime);
            TextView AcceptStation = (TextView) view.findViewById(R.id.AcceptStation);

            TracesModel tm = mlist.get(position);
            //第一个
            if (position == 0) {
                point.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.reddot));
                AcceptStation.setTextColor(mContext.getResources().getColorStateList(R.color.main_style_color));
                headline.setVisibility(View.GONE);

            }
            //最后一个
            if (position == mlist.size() - 1) {
                footline.setVisibility(View.GONE);
                lineview.setVisibility(View.GONE);
            }

            // Empty or null fields become blank text.
            AcceptStation.setText(TextUtils.isEmpty(tm.AcceptStation) ? String.valueOf("") : tm.AcceptStation);
            AcceptTime.setText(TextUtils.isEmpty(tm.AcceptTime) ? String.valueOf("") : tm.AcceptTime);

            return view;
        }


    }


}
