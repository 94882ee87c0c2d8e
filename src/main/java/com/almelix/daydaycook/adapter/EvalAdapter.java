/*
 * Lists EvalModel entries with their text, recipe name, creation time and an image grid, each row
 * carrying a delete control. Callers fill the public evalModels list. A tap on delete hands the
 * entry's id to the EvalDelListener and drops the model from the list.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.EvalModel;
import com.almelix.daydaycook.util.DateUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class EvalAdapter extends BaseAdapter implements View.OnClickListener {
    public List<EvalModel> evalModels = new ArrayList<EvalModel>();
    LayoutInflater inflater;
    Context context;

    public EvalAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return evalModels.size();
    }

    @Override
    public Object getItem(int i) {
        return evalModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Recycled rows are reused, but their child views are looked up again with findViewById on
        // every bind.
        if (view == null) {
            view = inflater.inflate(R.layout.list_eval, null);
        }
        EvalModel evalModel = evalModels.get(i);
        GridView gv_ = (GridView) view.findViewById(R.id.gv_images);


        // A fresh image adapter is created on each bind, holding only this entry's images.
        StatusGridImgsAdapter imgsAdapter = new StatusGridImgsAdapter(context);
        imgsAdapter.imageModels = evalModel.images;
        gv_.setAdapter(imgsAdapter);

        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
        RelativeLayout rel_del = (RelativeLayout) view.findViewById(R.id.rel_del);

        txt_time.setText(DateUtils.getLongToStr(evalModel.createDate));
        txt_content.setText(evalModel.content);
        txt_title.setText(evalModel.recipe.name);
        // The adapter itself listens to every row's delete control, so one onClick serves all
        // rows.
        rel_del.setOnClickListener(this);
        // The model rides on the view's tag so the shared onClick knows which entry to delete.
        rel_del.setTag(evalModel);
        LogUtils.info("txt_content:" + evalModel.content + ",txt_title:" + evalModel.recipe.name + ",txt_time:" + evalModel.createDate);
        return view;
    }

    public EvalDelListener delListener;

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        EvalModel evalModel = (EvalModel) view.getTag();
        // delListener must be set before any tap, or this call throws NullPointerException.
        delListener.del(evalModel.id);
        // The list is changed here without calling notifyDataSetChanged, so the visible rows
        // update only when the caller refreshes the adapter.
        evalModels.remove(evalModel);
    }

    public interface EvalDelListener {
        public void del(int reviewId);
    }

    public void setEvalDelListener(EvalDelListener evalDelListener) {
        this.delListener = evalDelListener;
    }
}
