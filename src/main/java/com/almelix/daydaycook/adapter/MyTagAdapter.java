/*
 * Supplies one TextView per SpecificationValueModel to a FlowLayout, labeled with the value's
 * name.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.SpecificationValueModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class MyTagAdapter extends TagAdapter<SpecificationValueModel> {

    private Context mContext;

    public MyTagAdapter(Context context, List<SpecificationValueModel> datas) {
        super(datas);
        this.mContext = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, SpecificationValueModel s) {
        // Passing the FlowLayout as parent with attachToRoot false applies the layout's size
        // attributes without adding the view here.
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_product_specification_textview_item, parent, false);
        tv.setText(s.name);
        return tv;
    }
}
