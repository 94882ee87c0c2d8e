/*
 * Shows each ingredient name as a chip inflated from layout_course_igredient, laid out by a
 * FlowLayout.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.Arrays;

/**
 * The ingredient chips of a course note, one per ingredient name.
 */
public class MyIgredientsTagAdapter extends TagAdapter<String> {

    private Context mContext;

    public MyIgredientsTagAdapter(Context context, String[] igredients) {
        // Arrays.asList wraps the array without copying it, so the tag list has the array's fixed
        // size.
        super(Arrays.asList(igredients));
        mContext = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, String igredient) {
        // Inflated without attaching, because the FlowLayout adds the returned view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_course_igredient, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.txv_igredient);
        textView.setText(igredient);
        return view;
    }
}
