/*
 * Renders one row per BreakPointModel step of a course: a numbered title in a custom font, a
 * wrapping set of ingredient chips, and optional tool, production and tips lines. The list passed
 * in is kept as given, or replaced by an empty list when null, so the count and item methods never
 * see null. getView rebuilds each row from scratch on every bind. It clears the chip layout and
 * sets text and visibility for every part, because rows are recycled between steps.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.BreakPointModel;
import com.almelix.daydaycook.ui.tagview.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CourseNoteAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Never null after construction.
     */
    private List<BreakPointModel> breakPointModelList;

    public CourseNoteAdapter(Context context, List<BreakPointModel> pointModelList) {
        mContext = context;
        if (pointModelList != null) {
            breakPointModelList = pointModelList;
        } else {
            breakPointModelList = new ArrayList<>();
        }

    }

    @Override
    public int getCount() {
        return breakPointModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return breakPointModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the list view cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_course_note, null);
            viewHolder.txv_tittle = (TextView) convertView.findViewById(R.id.txv_tittle);
            viewHolder.fl_note = (FlowLayout) convertView.findViewById(R.id.fl_note);
            viewHolder.txv_tool = (TextView) convertView.findViewById(R.id.txv_tool);
            viewHolder.txv_tool_tx = (TextView) convertView.findViewById(R.id.txv_tool_tx);
            viewHolder.txv_make = (TextView) convertView.findViewById(R.id.txv_make);
            viewHolder.txv_make_tx = (TextView) convertView.findViewById(R.id.txv_make_tx);
            viewHolder.txv_tips = (TextView) convertView.findViewById(R.id.txv_tips);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The font is loaded from the assets folder on every bind, and only the title view is
        // given it.
        Typeface typeFace =Typeface.createFromAsset(mContext.getAssets(),"fonts/Ashby_black.ttf");
        viewHolder.txv_tittle.setTypeface(typeFace);

        // Numbers rows from 1 with two digits and two spaces before the title. For example,
        // position 0 with title "Boil" gives "01  Boil", and a null or empty title leaves just "01
        // ".
        viewHolder.txv_tittle.setText(String.format("%02d  %s", position + 1, TextUtils.isEmpty(breakPointModelList.get(position).title) ? "" : ("" + breakPointModelList.get(position).title)));

        // Removes chips left from whatever step this recycled row showed before.
        viewHolder.fl_note.removeAllViews();

        if (breakPointModelList.get(position).igredients != null && breakPointModelList.get(position).igredients.length > 0) {
            for (int i = 0; i < breakPointModelList.get(position).igredients.length; i++) {
                // Empty ingredient strings get no chip, but the layout is still shown as long as
                // the array has any entries at all.
                if (!TextUtils.isEmpty(breakPointModelList.get(position).igredients[i])) {
                    View v_igredient = LayoutInflater.from(mContext).inflate(R.layout.layout_course_igredient, null);
                    TextView textView = (TextView) v_igredient.findViewById(R.id.txv_igredient);
                    textView.setText("" + breakPointModelList.get(position).igredients[i]);
                    viewHolder.fl_note.addView(v_igredient);
                }
            }
            viewHolder.fl_note.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fl_note.setVisibility(View.GONE);
        }


        if (breakPointModelList.get(position).tool != null && breakPointModelList.get(position).tool.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String s : breakPointModelList.get(position).tool) {
                // Each tool is followed by a one-character full-width comma that substring then
                // drops from the end. For example, {"pot","whisk"} builds "pot，whisk，" and shows
                // "pot，whisk".
                sb.append(s).append("，");
            }
            String tempStr = sb.toString();
            String toolsString = tempStr.substring(0, tempStr.length() - 1);
            viewHolder.txv_tool.setText(toolsString);
            viewHolder.txv_tool_tx.setVisibility(View.VISIBLE);
        } else {
            // Only the label view is hidden; the value view is emptied so no text from a recycled
            // row stays behind.
            viewHolder.txv_tool.setText(String.valueOf(""));
            viewHolder.txv_tool_tx.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(breakPointModelList.get(position).production)) {
            // The same pattern as the tools line: hide the label, empty the value.
            viewHolder.txv_make.setText(String.valueOf(""));
            viewHolder.txv_make_tx.setVisibility(View.GONE);
        } else {
            viewHolder.txv_make_tx.setVisibility(View.VISIBLE);
            viewHolder.txv_make.setText(breakPointModelList.get(position).production);
        }

        if (TextUtils.isEmpty(breakPointModelList.get(position).tips)) {
            viewHolder.txv_tips.setVisibility(View.GONE);
            viewHolder.txv_tips.setText("");
        } else {
            viewHolder.txv_tips.setVisibility(View.VISIBLE);
            // Prefixes the tip with "Tips:" with no space after it.
            viewHolder.txv_tips.setText("Tips:" + breakPointModelList.get(position).tips);
        }

        return convertView;
    }

    class ViewHolder {
        TextView txv_tittle;
        FlowLayout fl_note;//辅料
        TextView txv_make_tx,txv_make;//加工工艺
        TextView txv_tool,txv_tool_tx;//工具
        TextView txv_tips;
    }

}
