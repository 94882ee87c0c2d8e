/*
 * Supplies a BaseAdapter list of CatalogShowModel rows, each showing a name and an icon, where at
 * most one entry is marked as selected. The caller stores that entry through
 * setSelectCatalogShowModel, and getView compares each row's model with it using equals. The
 * matching row loads imageClickUrl and uses the highlight text color, while every other row loads
 * imageUrl and uses the grey color. A changed selection appears only when the list redraws its
 * rows.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.CatalogShowModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.util.List;

public class CaltalogTypeAdapter extends BaseAdapter {

    /**
     * Kept by reference from the constructor; getCount reads its size, so it must not be null.
     */
    public List<CatalogShowModel> mList;
    /**
     * Null means no row is highlighted. Matching uses equals, so how CatalogShowModel defines
     * equality decides which rows count as selected.
     */
    private CatalogShowModel selectCatalogShowModel;

    public CatalogShowModel getSelectCatalogShowModel() {
        return selectCatalogShowModel;
    }

    public void setSelectCatalogShowModel(CatalogShowModel selectCatalogShowModel) {
        this.selectCatalogShowModel = selectCatalogShowModel;
    }

    private Context mContext;
    private LayoutInflater mInflater;

    public CaltalogTypeAdapter(Context context,
                               List<CatalogShowModel> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CatalogShowModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // Inflates once per new row and caches the child views in a ViewHolder on the tag;
        // recycled rows read the holder back instead.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_caltalog_type_item, null);
            mViewHolder.nameTv = (TextView) convertView
                    .findViewById(R.id.nameTv);
            mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            mViewHolder.rootLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rootLayout);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final CatalogShowModel model = mList.get(position);
        if (!TextUtils.isEmpty(model.name)) {
            mViewHolder.nameTv.setText(model.name);
        }
        // Both branches set the text color on every bind, so a recycled row never keeps the
        // highlight from the row it last showed.
        if(selectCatalogShowModel!=null && selectCatalogShowModel.equals(model)) {
            // An empty imageClickUrl skips the load, so the ImageView keeps whatever image the
            // recycled view already showed.
            if(!TextUtils.isEmpty(model.imageClickUrl)) {
                GlideUtils.load(model.imageClickUrl, mViewHolder.imageView);
            }
            mViewHolder.nameTv.setTextColor(Color.parseColor("#FF5D31"));
        } else {
            if(!TextUtils.isEmpty(model.imageUrl)) {
                GlideUtils.load(model.imageUrl, mViewHolder.imageView);
            }
            mViewHolder.nameTv.setTextColor(Color.parseColor("#a6a6a6"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
        ImageView imageView;
        RelativeLayout rootLayout;
    }
}
