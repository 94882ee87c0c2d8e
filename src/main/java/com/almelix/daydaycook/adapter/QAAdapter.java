/*
 * Backs a ListView of question-and-answer entries. Each row shows a question, a hidden answer
 * panel and a checkbox that reveals the answer while it is checked. The adapter keeps the given
 * QAModel list by reference, or an empty list on null, and getCount, getItem and getView all index
 * into it. getView follows the convertView recycling pattern. It inflates a row and caches its
 * child views in a ViewHolder tag only when no row is passed in, then rebinds the text and the
 * expand state on every call.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.QAModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class QAAdapter extends BaseAdapter {

    private Context context;

    public List<QAModel> qAModelList;

    public QAAdapter(Context context, List<QAModel> QAModelList) {
        this.context = context;
        if (QAModelList != null) {
            this.qAModelList = QAModelList;
        } else {
            this.qAModelList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return qAModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return qAModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position gets the same id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent drops the layout params declared on the root of
            // layout_item_help. The child views are looked up once here and kept through the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_help, null);
            viewHolder.txv_question = (TextView) convertView.findViewById(R.id.txv_question);
            viewHolder.txv_answer = (TextView) convertView.findViewById(R.id.txv_answer);
            viewHolder.cb_show = (CheckBox) convertView.findViewById(R.id.cb_show);
            viewHolder.ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answer);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // A null or empty title or content becomes an empty string, so stale text from a recycled
        // row is always replaced.
        viewHolder.txv_question.setText(TextUtils.isEmpty(qAModelList.get(position).getTitle()) ? "" : qAModelList.get(position).getTitle());
        viewHolder.txv_answer.setText(TextUtils.isEmpty(qAModelList.get(position).getContent()) ? "" : qAModelList.get(position).getContent());
        // A new listener is set on every bind, and the checkbox and answer panel are reset to the
        // collapsed state first, so a recycled row never keeps the previous row's expanded state.
        viewHolder.cb_show.setOnCheckedChangeListener(null);
        viewHolder.cb_show.setChecked(false);
        viewHolder.ll_answer.setVisibility(View.GONE);
        viewHolder.cb_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VdsAgent.onCheckedChanged(this, compoundButton, b);
                // The listener captures this row's viewHolder, so checking the box shows only this
                // row's answer panel and unchecking hides it. Because every bind starts collapsed,
                // an expanded answer is not kept after the row scrolls away and comes back.
                if (b)
                    viewHolder.ll_answer.setVisibility(View.VISIBLE);
                else
                    viewHolder.ll_answer.setVisibility(View.GONE);
            }
        });
        return convertView;
    }

    /**
     * Holds the four views of one row and is stored as the row view's tag.
     */
    class ViewHolder {
        TextView txv_question;

        TextView txv_answer;

        CheckBox cb_show;

        LinearLayout ll_answer;
    }


}
