// Replacement for MagicIndicator's LinePagerIndicator (not served; own code written from its callers): a line of
// the given width at the bottom of the bar, centred under the current title and sliding with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private float lineWidth;
    private List<Rect> titleBounds = new ArrayList<>();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 40 * context.getResources().getDisplayMetrics().density;
    }

    public void setColors(int... colors) {
        // Only the first colour is used here; the library's indicator blends between its colours
        // as the pager moves from page to page.
        paint.setColor(colors[0]);
        invalidate();
    }

    /** In pixels. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    @Override
    public void onTitlesLaidOut(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position < 0 || position >= titleBounds.size()) {
            return;
        }
        float centre = titleBounds.get(position).exactCenterX();
        if (positionOffset > 0 && position + 1 < titleBounds.size()) {
            centre += (titleBounds.get(position + 1).exactCenterX() - centre) * positionOffset;
        }
        // The line always has the fixed lineWidth here; the library's default mode stretches it to
        // the title's edges.
        canvas.drawRect(centre - lineWidth / 2, getHeight() - lineHeight, centre + lineWidth / 2, getHeight(), paint);
    }
}
