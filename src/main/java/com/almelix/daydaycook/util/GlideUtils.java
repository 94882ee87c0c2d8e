package com.almelix.daydaycook.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载 (Glide). The model is an image URL or path, or a drawable resource id.
 */
public class GlideUtils {

    public static void load(Object model, ImageView imageView) {
        // Glide.with the view's context ties the request to that screen's lifecycle.
        Glide.with(imageView.getContext()).load(model).into(imageView);
    }

    /**
     * defaultRes is shown while loading and when the image cannot be had.
     */
    public static void load(Object model, ImageView imageView, int defaultRes) {
        Glide.with(imageView.getContext()).load(model).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    public static void load(Object model, int placeholderRes, int errorRes, ImageView imageView) {
        // The placeholder shows while loading, and errorRes shows when the load fails.
        Glide.with(imageView.getContext()).load(model).placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    /**
     * With all four corners rounded by radius px.
     */
    public static void load(Object model, int radius, ImageView imageView) {
        loadRoundedCorners(model, radius, RoundedCornersTransformation.CornerType.ALL, imageView);
    }

    /**
     * Cut to a circle; defaultRes is shown while loading and when the image cannot be had.
     */
    public static void loadCropCircle(Object model, int defaultRes, ImageView imageView) {
        Context context = imageView.getContext();
        // The placeholder and error drawables are not cut to the circle.
        Glide.with(context).load(model).placeholder(defaultRes).error(defaultRes)
                .bitmapTransform(new CropCircleTransformation(context)).into(imageView);
    }

    public static void loadRoundedCorners(Object model, int radius, RoundedCornersTransformation.CornerType cornerType, ImageView imageView) {
        Context context = imageView.getContext();
        // radius is in pixels, not dp. A margin of 0 cuts the corners at the image's own edge.
        Glide.with(context).load(model)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0, cornerType)).into(imageView);
    }
}
