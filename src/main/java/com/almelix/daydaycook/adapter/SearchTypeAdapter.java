/*
 * Feeds an AdapterView one layout_search_type_item row per hot search word, showing its htagname.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.PopularSearchWordsModel;

import java.util.List;

/**
 * The hot search words as a list, each in the search screen's tag view.
 */
public class SearchTypeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Public, so callers may replace it. getCount treats null as empty, which keeps getItem from
     * ever being called on a null list.
     */
    public List<PopularSearchWordsModel> mList;

    public SearchTypeAdapter(Context context, List<PopularSearchWordsModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public PopularSearchWordsModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its text is reset, so every row must have its
        // text set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_type_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.typeTextView);
        textView.setText(getItem(position).getHtagname());
        return convertView;
    }
}
