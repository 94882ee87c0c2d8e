/*
 * The constructor styles the badge (4dp side padding, white 10sp text, red background with 8dp
 * corners, 5dp margins) and hides it. When given a target, it calls applyTo, which swaps the
 * target out of its parent for a FrameLayout placed in the same slot, then adds the target and the
 * badge to that layout. applyLayoutParams turns badgePosition and the margins into FrameLayout
 * gravity and margins, and both position and margin setters rebuild the params through it. The
 * text is set with the inherited setText.
 */
package com.almelix.daydaycook.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge laid over a corner of a target view. The target is wrapped, in its own
 * place, in a FrameLayout that holds it and the badge. The badge starts hidden.
 */
public class BadgeView extends TextView {

    /**
     * Codes for setBadgePosition; any other value falls through to the top right in
     * applyLayoutParams.
     */
    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH;
    private int badgeMarginV;
    /**
     * Kept as a field so setBadgeBackgroundColor can recolour the very drawable the view draws.
     */
    private final GradientDrawable badgeBackground = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        int padding = dipToPixels(4);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeBackground.setCornerRadius(dipToPixels(8));
        badgeBackground.setColor(Color.RED);
        setBackground(badgeBackground);
        badgeMarginH = badgeMarginV = dipToPixels(5);
        setVisibility(View.GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    private void applyTo(View target) {
        // The cast needs the parent to be a ViewGroup. A target with no parent is still wrapped,
        // but the container is attached nowhere; it can be reached as target.getParent().
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        if (parent != null) {
            // Index and layout params are read before removeView, so the container takes the
            // target's exact slot and sizing. For example, a target at index 2 of a LinearLayout
            // with weight 1 leaves the container at index 2 with weight 1.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(container, index, lp);
        }
        // The target fills the container, so the container keeps the target's size. The badge is
        // added after it, so it draws on top.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        lp.setMargins(badgeMarginH, badgeMarginV, badgeMarginH, badgeMarginV);
        setLayoutParams(lp);
    }

    /** 1 top left, 2 top right, 3 bottom left, 4 bottom right. */
    public void setBadgePosition(int layoutPosition) {
        this.badgePosition = layoutPosition;
        applyLayoutParams();
    }

    /** Distances from the target's edges, in dp. */
    public void setBadgeMargin(int horizontal, int vertical) {
        // Converted from dp here; the fields hold pixels.
        this.badgeMarginH = dipToPixels(horizontal);
        this.badgeMarginV = dipToPixels(vertical);
        applyLayoutParams();
    }

    public void setBadgeBackgroundColor(int badgeColor) {
        badgeBackground.setColor(badgeColor);
        // The drawable is changed in place, so the view is redrawn to show the new colour.
        invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private int dipToPixels(int dip) {
        // The result is truncated to int. For example, 5dp at density 1.5 is 7.5, which becomes 7
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
