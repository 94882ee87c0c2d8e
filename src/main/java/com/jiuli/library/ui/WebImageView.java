package com.jiuli.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * An ImageView that loads its picture from a URL (http://, file://, ...).
 */
public class WebImageView extends ImageView {

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUrl(String url) {
        // Uses ImageLoader's default options; ImageLoader must already be initialized.
        ImageLoader.getInstance().displayImage(url, this);
    }

    /**
     * Shows url, and defaultRes while it loads or when it is missing or cannot be loaded.
     */
    public void load(String url, int defaultRes) {
        // One resource stands in for all three cases: loading, empty uri and failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .build();
        ImageLoader.getInstance().displayImage(url, this, options);
    }

    /**
     * Shows uri; when it cannot be loaded, shows fallbackUri instead.
     */
    public void display(String uri, final String fallbackUri) {
        ImageLoader.getInstance().displayImage(uri, this, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Skips reloading when fallbackUri is the uri that just failed. The fallback load
                // has no listener, so a failing fallback is not retried.
                if (fallbackUri != null && !fallbackUri.equals(imageUri)) {
                    ImageLoader.getInstance().displayImage(fallbackUri, WebImageView.this);
                }
            }
        });
    }
}
