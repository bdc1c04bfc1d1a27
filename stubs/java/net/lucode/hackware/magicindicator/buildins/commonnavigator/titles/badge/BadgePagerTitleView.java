// Replacement for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView):
// a frame around an inner title (and an optional badge view over it); the page events go to the inner title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * No badge view or badge placement, and so no auto-cancel of a badge on selection as in the
 * library; only the inner title is framed.
 */
public class BadgePagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {

    private IPagerTitleView innerPagerTitleView;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) innerPagerTitleView.onSelected(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) innerPagerTitleView.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (innerPagerTitleView != null) innerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (innerPagerTitleView != null) innerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (this.innerPagerTitleView == innerPagerTitleView) {
            return;
        }
        if (this.innerPagerTitleView instanceof View) {
            removeView((View) this.innerPagerTitleView);
        }
        this.innerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView instanceof View) {
            addView((View) innerPagerTitleView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    private View inner() {
        return innerPagerTitleView instanceof View ? (View) innerPagerTitleView : null;
    }

    @Override
    public int getContentLeft() {
        View v = inner();
        if (v == null) return 0;
        // Content bounds are relative to this frame; the library adds this view's own getLeft(),
        // giving coordinates in the parent.
        int left = v.getLeft();
        return innerPagerTitleView instanceof IMeasurablePagerTitleView
                ? left + ((IMeasurablePagerTitleView) innerPagerTitleView).getContentLeft() : left;
    }

    @Override
    public int getContentTop() {
        View v = inner();
        if (v == null) return 0;
        return innerPagerTitleView instanceof IMeasurablePagerTitleView
                ? v.getTop() + ((IMeasurablePagerTitleView) innerPagerTitleView).getContentTop() : v.getTop();
    }

    @Override
    public int getContentRight() {
        View v = inner();
        if (v == null) return getWidth();
        return innerPagerTitleView instanceof IMeasurablePagerTitleView
                ? v.getLeft() + ((IMeasurablePagerTitleView) innerPagerTitleView).getContentRight() : v.getRight();
    }

    @Override
    public int getContentBottom() {
        View v = inner();
        if (v == null) return getHeight();
        return innerPagerTitleView instanceof IMeasurablePagerTitleView
                ? v.getTop() + ((IMeasurablePagerTitleView) innerPagerTitleView).getContentBottom() : v.getBottom();
    }
}
