/*
 * Feeds the settings list: each position pairs the icon in images with the title string resource
 * in titles at the same index, shown in a list_set row. The row count comes from images alone, so
 * both arrays must stay the same length. Otherwise getView or getItem would index past the end of
 * titles.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;

/**
 * 设置页面适配器
 */
public class SetAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private Integer[] images = {
            R.drawable.update,
            R.drawable.logclear,
            R.drawable.survey,
            R.drawable.helpme,
            R.drawable.helpme};

    private Integer[] titles = {
            R.string.activity_set_update,
            R.string.activity_set_logclear,
            R.string.activity_set_survey,
            R.string.activity_set_helpme,
            R.string.activity_about};

    public SetAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the title's string resource id as an Integer, not the resolved text.
        return titles[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated for every position; the passed-in view is not reused.
        view = inflater.inflate(R.layout.list_set, null);
        ImageView ic_mark = (ImageView) view.findViewById(R.id.img_);
        ic_mark.setImageResource(images[i]);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        // The cast unboxes the Integer so that setText(int) treats the value as a string resource
        // id, and the row shows the text rather than the number.
        txt_title.setText((int) titles[i]);
        return view;
    }
}
