package com.almelix.daydaycook.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The inner list of a list row: it measures itself tall enough for all its rows, so the outer
 * row grows to show every one of them.
 */
public class ChildListView extends ListView {

    public ChildListView(Context context) {
        super(context);
    }

    public ChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes ListView measure every row at full height. The shift
        // keeps the value inside the 30 bits a MeasureSpec has for size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
