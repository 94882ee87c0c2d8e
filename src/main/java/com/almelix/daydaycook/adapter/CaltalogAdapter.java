/*
 * Category screen in which each CatalogShowModel becomes a heading and a GridView of its children,
 * shown through CaltalogItemAdapter. Each grid is given a fixed height large enough for all of its
 * rows. Tapping a child opens FoundActivity_ with the child's name and catalog id. The tap also
 * puts the name at the front of a comma-separated search history kept in local storage, unless it
 * is already there.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.FoundActivity_;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.CatalogShowChildrenModel;
import com.almelix.daydaycook.model.CatalogShowModel;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * @note:分类主界面的adapter
 */
public class CaltalogAdapter extends BaseAdapter {
    private Context mContext;
    public List<CatalogShowModel> mList;
    private LayoutInflater mInflater;

    public CaltalogAdapter(Context context, List<CatalogShowModel> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Unlike the other adapters, this has no null check, so mList must be set.
        return mList.size();
    }

    @Override
    public CatalogShowModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_caltalog_item, null);
            mViewHolder.typeTv = (TextView) convertView.findViewById(R.id.typeTv);
            mViewHolder.gridView = (GridView) convertView.findViewById(R.id.gridView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        CatalogShowModel model = mList.get(position);
        // An empty name skips setText, so a recycled row keeps its previous heading.
        if (!TextUtils.isEmpty(model.name)) {
            mViewHolder.typeTv.setText(model.name);
        }
        List<CatalogShowChildrenModel> childrenList = model.children;
        // children must not be null. The row count is the ceiling of size / 3, assuming three
        // columns: 7 children give 3 rows, 6 give 2 and 0 give 0.
        int size = childrenList.size();
        int row;
        if (size % 3 == 0) {
            row = size / 3;
        } else {
            row = size / 3 + 1;
        }

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mViewHolder.gridView.getLayoutParams();
        //设置gridview高
        rl.height = (int) mContext.getResources().getDimension(R.dimen.heihgt_150dp) * row;


        // A new item adapter is built on each bind, and the click listener reads children through
        // that same instance.
        final CaltalogItemAdapter caltalogItemAdapter = new CaltalogItemAdapter(mContext, model.children);
        mViewHolder.gridView.setAdapter(caltalogItemAdapter);
        mViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The tapped child is taken from the grid adapter's own list at the clicked
                // position.
                CatalogShowChildrenModel model = caltalogItemAdapter.mList.get(position);
                LogUtils.info("==>" + model.name);

                //跳转到搜萝卜界面
                Intent intent = new Intent(mContext,FoundActivity_.class);
                intent.putExtra("found_data_name",model.name);
                // The catalog id is sent as a string extra.
                intent.putExtra("found_data_catalog_id",String.valueOf(model.catalogId));
                mContext.startActivity(intent);

                //存储到历史记录数据里
                String historys = Utils.getLocalSave(Global.mContext,"daydaycook_save_file","search_history");
                if(!historys.contains(model.name + ",")){
                    StringBuilder sb = new StringBuilder(historys);
                    sb.insert(0,model.name + ",");
                    Utils.setLocalSave(Global.mContext,"daydaycook_save_file","search_history",sb.toString());
                }


            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView typeTv;
        GridView gridView;
    }
}
