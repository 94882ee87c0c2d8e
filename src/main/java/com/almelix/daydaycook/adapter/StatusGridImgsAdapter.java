/*
 * Gives a GridView one square ImageView per ImageModel. Each imgpath is loaded through GlideUtils,
 * and default_0 is shown for empty paths.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.ImageModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.util.List;

/**
 * The pictures of a comment or a lesson step in a grid, as square cells; the grid's own item
 * click opens them.
 */
public class StatusGridImgsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Set directly by the caller and null until then, which getCount reports as an empty grid.
     */
    public List<ImageModel> imageModels;

    public StatusGridImgsAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return imageModels == null ? 0 : imageModels.size();
    }

    @Override
    public ImageModel getItem(int position) {
        return imageModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The parent must be a GridView. The column width becomes the cell height, so a 240 px
        // column gives 240×240 cells. Before the grid has measured, the width is 0 and the cell
        // falls back to wrapping its picture.
        int size = ((GridView) parent).getColumnWidth();
        // Set on every call, recycled views included, so each cell takes the grid's current column
        // width.
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
        String path = getItem(position).imgpath;
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.drawable.default_0);
        } else {
            GlideUtils.load(path, imageView, R.drawable.default_0);
        }
        return imageView;
    }
}
