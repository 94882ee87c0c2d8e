/*
 * Shows one card per ExchangeMonthRecordModel, with a bold month heading, the month's total points
 * spent and a nested list of that month's records. Each bind builds a new ExchangePointsAdapter
 * over monthRecords and sets it on the holder's MyListView, so a recycled card never shows another
 * month's rows.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.ExchangeMonthRecordModel;
import com.almelix.daydaycook.ui.MyListView;
import com.almelix.daydaycook.util.DateUtils;

import java.util.List;

public class ExchangePointsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Public and shared with the caller; null is allowed and counts as empty in getItemCount.
     */
    public List<ExchangeMonthRecordModel> mList;

    public ExchangePointsRecyclerViewAdapter(Context context, List<ExchangeMonthRecordModel> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_collection_points, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        ExchangeMonthRecordModel amrm = mList.get(position);

        // yyyyMM is split on dashes and needs at least two parts, or the indexing below throws.
        // Today's date from DateUtils.getStringDateShort is split the same way, and year and month
        // are compared as strings, so both need the same zero padding. A match shows a fixed
        // current-month label; otherwise year and month are joined with unit characters.
        String[] yyMM = amrm.yyyyMM.split("-");
        String[] yyMMdd = DateUtils.getStringDateShort().split("-");

        if(yyMMdd[0].equals(yyMM[0]) && yyMMdd[1].equals(yyMM[1])){
            vh.month.setText("本月");
        }else{
            vh.month.setText(yyMM[0]+"年"+yyMM[1]+"月");
        }

        vh.month.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // monthScore is placed unformatted inside a fixed sentence, so it shows exactly as its
        // string value.
        vh.windMillCount.setText("共消耗" + amrm.monthScore + "枚风车叶");

        // A new inner adapter is made on every bind, and the list view shows it at once; no
        // notifyDataSetChanged call is needed.
        vh.exchangePointsAdapter = new ExchangePointsAdapter(mContext, amrm.monthRecords);
        vh.listView.setAdapter(vh.exchangePointsAdapter);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0, so no months are shown.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    /**
     * Only month, windMillCount and listView are looked up here. The inner adapter is held per
     * holder and replaced on each bind.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView month,windMillCount;
        MyListView listView;
        View line;
        ExchangePointsAdapter exchangePointsAdapter;
        RelativeLayout titleLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            month = itemView.findViewById(R.id.month);
            windMillCount = itemView.findViewById(R.id.windMillCount);
            listView = itemView.findViewById(R.id.listView);
        }
    }
}
