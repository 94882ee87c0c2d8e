// Replacement for hongyang's TagFlowLayout (not served; own code written from its callers): the adapter's tags in
// wrapping rows, one of them selected (View.setSelected, for state_selected drawables). A tap on a tag is first
// given to the OnTagClickListener (true: handled, no selection change), then selects that tag, or unselects it
// if it was selected, and reports the selection to the OnSelectListener. The layout takes the taps itself, so a
// tag view the caller made clickable keeps its taps and stays as it is.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private final Set<Integer> selected = new HashSet<>();
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            addView(tag);
        }
        for (Object position : adapter.getPreCheckedList()) {
            setTagSelected((Integer) position, true);
        }
    }

    private void setTagSelected(int position, boolean isSelected) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        getChildAt(position).setSelected(isSelected);
        if (isSelected) {
            selected.add(position);
        } else {
            selected.remove(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int position = tagAt((int) event.getX(), (int) event.getY());
            if (position >= 0) {
                onTagTapped(position);
            }
        }
        return true;
    }

    private int tagAt(int x, int y) {
        Rect bounds = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                child.getHitRect(bounds);
                if (bounds.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Selection is always single here; hongyang's TagFlowLayout takes a max_select attribute that
     * allows several selected tags.
     */
    private void onTagTapped(int position) {
        if (onTagClickListener != null && onTagClickListener.onTagClick(getChildAt(position), position, this)) {
            return;
        }
        if (selected.contains(position)) {
            setTagSelected(position, false);
        } else {
            for (Integer other : new HashSet<>(selected)) {
                setTagSelected(other, false);
            }
            setTagSelected(position, true);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }
}
