// Replacement for MagicIndicator's BadgePagerTitleView (not served; own code written from its callers): a tab
// title with a badge view (e.g. an unread count) placed by the x/y rules beside the title's text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {

    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;
    private boolean autoCancelBadge;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (this.innerPagerTitleView != null) {
            removeView((View) this.innerPagerTitleView);
        }
        this.innerPagerTitleView = innerPagerTitleView;
        addView((View) innerPagerTitleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getBadgeView() {
        return badgeView;
    }

    /** null removes the badge. */
    public void setBadgeView(View badgeView) {
        if (this.badgeView != null) {
            removeView(this.badgeView);
        }
        this.badgeView = badgeView;
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule xBadgeRule) {
        this.xBadgeRule = xBadgeRule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule yBadgeRule) {
        this.yBadgeRule = yBadgeRule;
        requestLayout();
    }

    /** true: the badge goes away when the title is selected. */
    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null || innerPagerTitleView == null) {
            return;
        }
        View inner = (View) innerPagerTitleView;
        int contentLeft = inner.getLeft();
        int contentRight = inner.getRight();
        int contentTop = inner.getTop();
        // Only a TextView's text is measured, while the library asks an IMeasurablePagerTitleView;
        // any other inner view counts with its whole bounds.
        if (inner instanceof TextView) {
            TextView text = (TextView) inner;
            Paint.FontMetrics fm = text.getPaint().getFontMetrics();
            float textWidth = text.getPaint().measureText(text.getText().toString());
            float textHeight = fm.descent - fm.ascent;
            contentLeft = (int) (inner.getLeft() + (inner.getWidth() - textWidth) / 2);
            contentRight = (int) (contentLeft + textWidth);
            contentTop = (int) (inner.getTop() + (inner.getHeight() - textHeight) / 2);
        }
        int x = xBadgeRule == null ? contentRight
                : place(xBadgeRule, contentRight, contentTop) + xBadgeRule.offset;
        int y = yBadgeRule == null ? contentTop - badgeView.getMeasuredHeight() / 2
                : place(yBadgeRule, contentRight, contentTop) + yBadgeRule.offset;
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    private static int place(BadgeRule rule, int contentRight, int contentTop) {
        return rule.anchor == BadgeAnchor.CONTENT_RIGHT ? contentRight : contentTop;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
        if (autoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float fraction) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onEnter(index, totalCount, fraction);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float fraction) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onLeave(index, totalCount, fraction);
        }
    }
}
