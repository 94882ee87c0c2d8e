/*
 * Renders skill tags in a flow layout and keeps at most one of them selected. The selected tag's
 * text and underline take the main style colour. getView reads the isSelected flags on the models,
 * and setSelectedIndex rewrites those flags and asks the layout to redraw.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.CookingSkillsTagModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class CookingSkillsTagAdapter extends TagAdapter<CookingSkillsTagModel> {
    private List<CookingSkillsTagModel> mList;
    /**
     * -1 means nothing is selected yet, so the first call with any valid index always applies.
     */
    private int mSelectIndex = -1;
    private Context mContext;

    public CookingSkillsTagAdapter(Context context, List<CookingSkillsTagModel> datas) {
        super(datas);
        mContext = context;
        mList = datas;
    }

    @Override
    public View getView(FlowLayout parent, int position, CookingSkillsTagModel tag) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cooking_skills_tag, parent, false);
        TextView name = (TextView) view.findViewById(R.id.name);
        View bottomLine = view.findViewById(R.id.bottomLine);
        name.setText(tag.name);
        name.setTextColor(mContext.getResources().getColor(tag.isSelected ? R.color.main_style_color : R.color.black));
        bottomLine.setBackgroundColor(mContext.getResources().getColor(tag.isSelected ? R.color.main_style_color : R.color.transparent));

        return view;
    }

    public void setSelectedIndex(int index) {
        // Repeating the current index does nothing. index must lie within mList, or the get call
        // throws.
        if (mSelectIndex != index) {
            for (CookingSkillsTagModel tag : mList) {
                // Every flag is cleared first, so exactly one tag remains selected afterwards.
                tag.isSelected = false;
            }
            mList.get(index).isSelected = true;
            notifyDataChanged();
            mSelectIndex = index;
        }
    }
}
