/*
 * Shows search result rows with an image, title, time, click count and description from
 * SearchModel entries. Images are loaded through the shared Universal Image Loader instance using
 * options built once in the constructor. These options show a default image for empty or failed
 * URLs, cache in memory and on disk, scale exactly and use the RGB_565 format. Recycled views are
 * reused, and every field is rewritten on each bind.
 */
package com.almelix.daydaycook.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.SearchModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TypeNextAdapter extends BaseAdapter {
    /**
     * Public list filled by callers; getCount and getView read it directly, so changes appear
     * after the adapter is notified.
     */
    public List<SearchModel> searchModelList = new ArrayList<>();
    DisplayImageOptions options;
    LayoutInflater inflater;

    public TypeNextAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.imagedefault);
        builder.showImageOnFail(R.drawable.imagedefault);
        builder.cacheInMemory(true); //缓存在内存
        builder.cacheOnDisk(true); //缓存在磁盘
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        // Built once and shared by every row, so all result images follow the same caching and
        // fallback settings.
        options = builder.build();
    }

    public int getCount() {
        return searchModelList.size();
    }

    /**
     * Returns the typed SearchModel rather than Object, so callers need no cast.
     */
    public SearchModel getItem(int i) {
        return searchModelList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * The annotation only tells lint to treat this method as targeting Jelly Bean; it has no
     * effect at runtime.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_type_next, null);
        }
        ImageView img_ = (ImageView) view.findViewById(R.id.img_);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
        TextView txt_search_count = (TextView) view.findViewById(R.id.txt_search_count);
        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        SearchModel model = searchModelList.get(position);
        // The loader binds the request to this ImageView, so when a recycled row is rebound, the
        // newer URL replaces the earlier request for the same view.
        ImageLoader.getInstance().displayImage(model.imageUrl, img_, options);
        txt_title.setText(model.name);
        txt_time.setText(model.maketime);
        // Every text field, including this count, is set on each bind so that recycled rows carry
        // no values from a previous position.
        txt_search_count.setText(model.clickCount);
        txt_content.setText(model.description);
        return view;
    }
}
