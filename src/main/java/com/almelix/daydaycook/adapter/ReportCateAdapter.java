/*
 * Lists report categories by name in an adapter-backed list, with setData replacing the list and
 * refreshing it.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.ReportCateModel;

import java.util.ArrayList;
import java.util.List;

public class ReportCateAdapter extends BaseAdapter {
    private Context context;
    private List<ReportCateModel> reportCateModelList;

    /**
     * Null becomes an empty list here and in setData, so getCount and getView never dereference
     * null.
     */
    public ReportCateAdapter(Context context, List<ReportCateModel> reportCateModelList) {
        this.context = context;
        if (reportCateModelList != null) {
            this.reportCateModelList = reportCateModelList;
        } else {
            this.reportCateModelList = new ArrayList<>();
        }
    }

    public void setData(List<ReportCateModel> reportCateModelList) {
        if (reportCateModelList != null) {
            this.reportCateModelList = reportCateModelList;
        } else {
            this.reportCateModelList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reportCateModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder = null;
        // BaseAdapter's default view type is 0, so every newly inflated row takes the branch
        // below.
        int type = getItemViewType(position);
        // A new row gets its holder stored as the view tag; a recycled row reads it back instead
        // of looking up its TextView again.
        if (v == null) {
            holder = new ViewHolder();
            if (type == 0) {
                // Inflated without a parent, so the layout parameters on the row's root are not
                // applied by the list.
                v = LayoutInflater.from(context).inflate(R.layout.item_report_layout, null);
                holder.txv_report = (TextView) v.findViewById(R.id.txv_report);
            }
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Binds the category name for this position whether the row is new or recycled.
        holder.txv_report.setText(reportCateModelList.get(position).getName());
        return v;
    }

    private class ViewHolder {
        TextView txv_report;
    }
}
