/*
 * Turns a list of picture paths into ViewPager pages. Each page is a fresh ImageView that
 * GlideUtils fills from the path at its position; instantiateItem adds it to the container and
 * destroyItem removes it. Paths come either as plain strings or as the imgpath of each ImageModel.
 * Both setters rebuild every page through notifyDataSetChanged together with getItemPosition.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.almelix.daydaycook.model.ImageModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the full-screen photo viewer, one picture each (an address or a file path); a tap
 * on a picture tells OnImageClick, which closes the viewer.
 */
public class ImageViewVpAdapter extends PagerAdapter {

    public interface OnImageClick {
        void click();
    }

    private Context mContext;
    private List<String> urls = new ArrayList<>();
    private OnImageClick onImageClick;

    /**
     * Keeps the given list itself, where setUrlData makes a copy. A null list leaves urls null,
     * which getCount reports as zero pages.
     */
    public ImageViewVpAdapter(Context context, ArrayList<String> urlList) {
        this.mContext = context;
        this.urls = urlList;
    }

    public ImageViewVpAdapter(Context context, List<ImageModel> imageModels) {
        this.mContext = context;
        setPaths(imageModels);
    }

    public void setOnImageClick(OnImageClick onImageClick) {
        this.onImageClick = onImageClick;
    }

    public void setUrlData(List<String> urlList) {
        this.urls = new ArrayList<>(urlList);
        notifyDataSetChanged();
    }

    public void setData(List<ImageModel> imageModels) {
        setPaths(imageModels);
        notifyDataSetChanged();
    }

    /**
     * Always replaces urls with a new list, so a null model list gives zero pages. A model whose
     * imgpath is null still adds a page at the same index as its model.
     */
    private void setPaths(List<ImageModel> imageModels) {
        urls = new ArrayList<>();
        if (imageModels != null) {
            for (ImageModel imageModel : imageModels) {
                urls.add(imageModel.imgpath);
            }
        }
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // enough to match a view to its page.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // New data rebuilds every page.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        GlideUtils.load(urls.get(position), imageView);
        // The listener field is read at tap time, so setOnImageClick still works after the pages
        // are built. With no listener set, a tap does nothing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImageClick != null) {
                    onImageClick.click();
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
