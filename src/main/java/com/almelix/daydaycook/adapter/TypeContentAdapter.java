/*
 * Lists type names in plain text rows, reusing recycled views. The constructor also builds
 * Universal Image Loader display options: a default image for empty or failed URIs, memory and
 * disk caching, exact scaling and the RGB_565 bitmap format.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.TypeModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TypeContentAdapter extends BaseAdapter {
    /**
     * Public and filled by callers; getCount and getView read it directly on each call.
     */
    public List<TypeModel> typeModels = new ArrayList<>();
    DisplayImageOptions options;
    LayoutInflater inflater;
    Context context;

    public TypeContentAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.imagedefault);
        builder.showImageOnFail(R.drawable.imagedefault);
        builder.cacheInMemory(true); //缓存在内存
        builder.cacheOnDisk(true); //缓存在磁盘
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        // RGB_565 uses two bytes per pixel instead of four and drops transparency, which halves
        // the bitmap memory of any image shown with these options.
        options = builder.build();
    }

    public int getCount() {
        return typeModels.size();
    }

    public Object getItem(int i) {
        return typeModels.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            // Only the name text is set below, and it is set on every bind, so a recycled row
            // never keeps another row's name.
            view = inflater.inflate(R.layout.list_type_content, null);
        }
        TypeModel typeModel = typeModels.get(i);
        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        txt_content.setText(typeModel.typeName);
        return view;
    }
}
