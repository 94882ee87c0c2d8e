package com.almelix.daydaycook.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.almelix.daydaycook.R;

/**
 * The bubble with a chapter's title that the course player shows above the seek bar, centred on
 * the x position it is given (in its parent's coordinates) and kept inside the parent.
 */
public class CustomCourseNoteView extends TextView {

    private final float toastX;

    public CustomCourseNoteView(Context context, String title, float toastX) {
        super(context);
        this.toastX = toastX;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        GradientDrawable background = new GradientDrawable();
        background.setColor(getResources().getColor(R.color.main_color));
        background.setCornerRadius(padding);
        setBackground(background);
        setText(title);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The parent clamp at the right runs first, then 0 at the left wins, so a bubble wider
        // than its parent sits at 0. toastX 300 and width 120 give 240; with parent width 400,
        // min(240, 280) keeps 240.
        float x = toastX - w / 2f;
        if (getParent() instanceof View) {
            x = Math.min(x, ((View) getParent()).getWidth() - w);
        }
        setTranslationX(Math.max(0, x));
    }
}
