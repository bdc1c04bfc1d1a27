/*
 * Adds dividers to a RecyclerView whose adapter also has header and footer types: getItemOffsets
 * reserves space after each item, and onDraw paints a divider into that space. Both apply the same
 * view-type tests in the same order: an item of type 65283 or 65284, or one followed by a 65283
 * item, gets the wide divider; failing that, type 65285 and headers and footers get no drawn
 * divider; every other type gets the narrow divider, inset 16 dp at both ends. Orientation decides
 * whether the divider sits below each item or to its right.
 */
package com.jalrirex.app.common.ui.view.contentlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.jalrirex.app.common.R;
import com.evnoto.util.DeviceUtil;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Its intrinsic size sets the thickness of the wide case; narrowDivider supplies every other
     * divider that is drawn.
     */
    private Drawable wideDivider;
    private Drawable narrowDivider;
    private int orientation;
    private Context context;

    /**
     * Loads both drawables from resources, then validates the orientation through setOrientation,
     * which throws IllegalArgumentException for anything but HORIZONTAL or VERTICAL.
     */
    public ListDividerDecoration(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
        wideDivider = context.getResources().getDrawable(R.drawable.common_shap_divider_wider);
        narrowDivider = context.getResources().getDrawable(R.drawable.common_shap_divider_narrow);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // This only paints; the space each divider fills is reserved in getItemOffsets, so the two
        // must choose the same drawable for a given item.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontal(c, parent, state);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent, state);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Vertical dividers span the parent's width inside its horizontal padding; narrow ones are
        // shortened by margin at both ends.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        final int margin = DeviceUtil.dpToPx(context, 16.0F);
        // Only attached children are visited, so dividers are painted only for items currently
        // laid out.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The child's adapter position is used to look up the view types of this item and the
            // one after it.
            int itemPosition = parent.getChildAdapterPosition(child);
            int viewType = parent.getAdapter().getItemViewType(itemPosition);
            // The next item's type counts as well: an item of type 65281 followed by one of type
            // 65283 passes this first test and gets the wide divider, not the narrow one.
            int nextViewType = parent.getAdapter().getItemViewType(itemPosition + 1);
            if (nextViewType == 65283 ||
                    viewType == 65283 ||
                    viewType == 65284) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts just below the child's bottom margin and is as tall as the
                // drawable's intrinsic height, the same height getItemOffsets reserved.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + wideDivider.getIntrinsicHeight();
                wideDivider.setBounds(left, top, right, bottom);
                wideDivider.draw(c);
            }else if(viewType == 65281 || viewType == 65282){
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + narrowDivider.getIntrinsicHeight();
                // Inset by margin on the left and right; for example, with a 1080 px wide parent,
                // no padding and a 48 px margin, it spans 48 to 1032.
                narrowDivider.setBounds(left + margin, top , right - margin, bottom);
                narrowDivider.draw(c);
            }else if (viewType == 65285 ||
                    viewType == RecyclerAdapterWithHF.TYPE_HEADER ||
                    viewType == RecyclerAdapterWithHF.TYPE_FOOTER) {
                // these item types get no divider
            } else {
                // The default branch draws the same narrow divider as the 65281/65282 branch.
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + narrowDivider.getIntrinsicHeight();
                narrowDivider.setBounds(left + margin, top, right - margin, bottom);
                narrowDivider.draw(c);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Horizontal dividers span the parent's height inside its vertical padding and are placed
        // to the right of each child.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        final int margin = DeviceUtil.dpToPx(context, 16.0F);
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int itemPosition = parent.getChildAdapterPosition(child);
            int viewType = parent.getAdapter().getItemViewType(itemPosition);
            int nextViewType = parent.getAdapter().getItemViewType(itemPosition + 1);
            if (nextViewType == 65283 ||
                    viewType == 65283 ||
                    viewType == 65284) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts after the child's right margin and is as wide as the drawable's intrinsic
                // width.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + wideDivider.getIntrinsicWidth();
                wideDivider.setBounds(left, top, right, bottom);
                wideDivider.draw(c);
            }else if(viewType == 65281 || viewType == 65282){
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + narrowDivider.getIntrinsicWidth();
                // Here the narrow divider is inset by margin at the top and bottom instead of the
                // sides.
                narrowDivider.setBounds(left, top + margin, right, bottom - margin);
                narrowDivider.draw(c);
            }else if (viewType == 65285 ||
                    viewType == RecyclerAdapterWithHF.TYPE_HEADER ||
                    viewType == RecyclerAdapterWithHF.TYPE_FOOTER) {
                // these item types get no divider
            }  else {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + narrowDivider.getIntrinsicWidth();
                narrowDivider.setBounds(left, top + margin, right, bottom - margin);
                narrowDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The type of this item and of the next one decide the reserved space, using the same
        // order of tests as the draw methods.
        int itemPosition = parent.getChildAdapterPosition(view);
        int viewType = parent.getAdapter().getItemViewType(itemPosition);
        int nextViewType = parent.getAdapter().getItemViewType(itemPosition + 1);
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            if (nextViewType == 65283 ||
                    viewType == 65283 ||
                    viewType == 65284) {
                // Space is reserved on the right only, as wide as the wide drawable's intrinsic
                // width.
                outRect.set(0, 0, wideDivider.getIntrinsicWidth(), 0);
            } else if (viewType == 65285) {
                // Type 65285 gets explicit zero offsets, matching the draw methods, which paint
                // nothing for it.
                outRect.set(0, 0, 0, 0);
            }else if(viewType == 65281 ||
                    viewType == 65282){
                outRect.set(0, 0, narrowDivider.getIntrinsicWidth(), 0);
            }  else if (viewType == RecyclerAdapterWithHF.TYPE_HEADER
                    || viewType == RecyclerAdapterWithHF.TYPE_FOOTER) {
                // offsets left unchanged for these item types
            } else {
                outRect.set(0, 0, narrowDivider.getIntrinsicWidth(), 0);
            }
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            if (nextViewType == 65283 ||
                    viewType == 65283 ||
                    viewType == 65284) {
                // The bottom offset equals the wide drawable's intrinsic height, the exact gap
                // drawVertical fills.
                outRect.set(0, 0, 0, wideDivider.getIntrinsicHeight());
            } else if (viewType == 65285) {
                outRect.set(0, 0, 0, 0);
            }  else if(viewType == 65281 ||
                    viewType == 65282){
                outRect.set(0, 0, 0, narrowDivider.getIntrinsicHeight());
            } else if (viewType == RecyclerAdapterWithHF.TYPE_HEADER
                    || viewType == RecyclerAdapterWithHF.TYPE_FOOTER) {
                // offsets left unchanged for these item types
            } else {
                // The 16 dp inset only shortens the drawn line; the reserved height is the narrow
                // drawable's full intrinsic height.
                outRect.set(0, 0, 0, narrowDivider.getIntrinsicHeight());
            }
        }
    }
}
