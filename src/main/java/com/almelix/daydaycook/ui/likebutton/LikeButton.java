/*
 * A heart image that toggles between two drawables taken from XML attributes, or from the theme
 * defaults. The click handler flips the state through setLiked, so the image always matches
 * isLiked. It plays a scale animation only when the heart turns on, then calls the listener with
 * the new state.
 */
package com.almelix.daydaycook.ui.likebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.almelix.daydaycook.R;

/**
 * A heart that the user taps on and off. A tap flips it, gives it a short pop and tells the
 * OnLikeListener; setLiked only sets the look, without telling anyone.
 */
public class LikeButton extends ImageView implements View.OnClickListener {

    private boolean isLiked;
    private int likeDrawable;
    private int unlikeDrawable;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A missing attribute falls back to the theme drawables. The TypedArray is recycled once
        // both ids are read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LikeButton);
        likeDrawable = array.getResourceId(R.styleable.LikeButton_like_drawable, R.drawable.theme_like);
        unlikeDrawable = array.getResourceId(R.styleable.LikeButton_unlike_drawable, R.drawable.theme_unlike);
        array.recycle();
        // isLiked is still false here, so a new button shows the unlike drawable.
        setImageResource(isLiked ? likeDrawable : unlikeDrawable);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener is called, so the listener sees the new state, for
        // example through the image.
        setLiked(!isLiked);
        if (isLiked) {
            // The pop happens only when the heart turns on. It starts at 70% scale and grows back
            // to full size over 250 ms.
            setScaleX(0.7f);
            setScaleY(0.7f);
            animate().scaleX(1f).scaleY(1f).setDuration(250).start();
        }
        if (likeListener != null) {
            if (isLiked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
    }

    /**
     * Changes only the state and image, with no animation and no listener call. Use it to show a
     * stored state.
     */
    public void setLiked(boolean status) {
        isLiked = status;
        setImageResource(isLiked ? likeDrawable : unlikeDrawable);
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }
}
