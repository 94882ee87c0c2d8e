/*
 * Shows a list of NewsModel items, each row with a title, date, description and an image loaded
 * through Universal Image Loader. Rows are recycled through convertView, but their child views are
 * looked up again on every getView call. One set of display options is built in the constructor
 * and shared by every image load.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.NewsModel;
import com.almelix.daydaycook.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

    LayoutInflater inflater;

    /**
     * Starts empty and is public, so callers fill it directly; the list redraws only after the
     * adapter is notified.
     */
    public List<NewsModel> newsModels = new ArrayList<>();

    DisplayImageOptions options;

    /**
     * Builds the shared options: the same default drawable for empty URLs, failed loads and images
     * still loading, memory and disk caching, exact scaling to the view, and RGB_565 bitmaps,
     * which take two bytes per pixel instead of four.
     */
    public NewsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.imagedefault);
        builder.showImageOnFail(R.drawable.imagedefault);
        builder.showImageOnLoading(R.drawable.imagedefault);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        options = builder.build();
    }

    @Override
    public int getCount() {
        return newsModels.size();
    }

    @Override
    public Object getItem(int i) {
        return newsModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View v = convertView;
        // Inflates only when no view is offered for reuse.
        if (v == null) {
            v = inflater.inflate(R.layout.list_news, null);
        }

        NewsModel newsModel = newsModels.get(position);

        TextView txt_title = (TextView) v.findViewById(R.id.txt_title);
        TextView txt_date = (TextView) v.findViewById(R.id.txt_date);
        TextView txt_content = (TextView) v.findViewById(R.id.txt_content);
        ImageView img_ = (ImageView) v.findViewById(R.id.img_);

        txt_title.setText(newsModel.title);
        if (newsModel.createDate != null)
            txt_date.setText(DateUtils.getLongToStr(newsModel.createDate));
        txt_content.setText(newsModel.description);

        // Loads from url, with the shared options showing the default drawable while loading, on
        // failure or when url is empty.
        ImageLoader.getInstance().displayImage(newsModel.url, img_, options);

        return v;
    }
}
