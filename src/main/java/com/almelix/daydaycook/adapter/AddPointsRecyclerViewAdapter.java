/*
 * Lists point records grouped by month in a RecyclerView. Each row shows a month heading, the
 * month's total, and a nested MyListView backed by an AddPointsAdapter over that month's records.
 * A new nested adapter is created on every bind, so the inner list always matches the bound month.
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
import com.almelix.daydaycook.model.AddMonthRecordModel;
import com.almelix.daydaycook.ui.MyListView;
import com.almelix.daydaycook.util.DateUtils;

import java.util.List;

public class AddPointsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    public List<AddMonthRecordModel> mList;

    public AddPointsRecyclerViewAdapter(Context mContext, List<AddMonthRecordModel> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_collection_points, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;

        AddMonthRecordModel amrm = mList.get(position);
        // yyyyMM is split on "-" and its first two parts are compared with today's year and month,
        // taken from DateUtils.getStringDateShort split the same way. A match shows the this-month
        // label; otherwise the heading is the year, 年, the month, then 月. A value without a "-"
        // fails at yyMM[1].
        String[] yyMM = amrm.yyyyMM.split("-");
        String[] yyMMdd = DateUtils.getStringDateShort().split("-");
        if (yyMMdd[0].equals(yyMM[0]) && yyMMdd[1].equals(yyMM[1])) {
            vh.month.setText("本月");
        }else{
            vh.month.setText(yyMM[0] + "年" + yyMM[1] + "月");
        }

        vh.month.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // The total reads as 共计 plus monthScore plus 枚风车叶; monthScore is inserted exactly as
        // stored.
        vh.windMillCount.setText("共计" + amrm.monthScore + "枚风车叶");

        // The holder's adapter field is replaced on each bind rather than updated in place.
        vh.addPointsAdapter = new AddPointsAdapter(mContext, amrm.monthRecords);
        vh.listView.setAdapter(vh.addPointsAdapter);
    }

    @Override
    public int getItemCount() {
        // A null and an empty list both give 0 rows.
        return (mList != null && mList.size() > 0) ? mList.size() : 0;
    }

    /**
     * Only month, windMillCount and listView are looked up from the layout.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView month, windMillCount;
        MyListView listView;
        RelativeLayout titleLayout;
        View line;
        AddPointsAdapter addPointsAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            month = (TextView) itemView.findViewById(R.id.month);
            windMillCount = (TextView) itemView.findViewById(R.id.windMillCount);
            listView = (MyListView) itemView.findViewById(R.id.listView);
        }
    }

}
