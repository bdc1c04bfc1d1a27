/*
 * Adjusts how an AppBarLayout reacts to flings in a CoordinatorLayout. onNestedPreScroll records
 * the direction of the latest scroll. onNestedFling forces the fling velocity to that direction
 * and looks for a RecyclerView inside a target that is not one. For flings with negative velocity,
 * it sets the consumed flag from the list's first visible adapter position before passing
 * everything to AppBarLayout.Behavior.
 */
package com.jalrirex.official.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evnoto.util.Logger;

public final class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * Set on every pre-scroll, and a dy of 0 counts as not positive.
     */
    private boolean isPositive;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                              View target, float velocityX, float velocityY, boolean consumed) {
        Logger.error("onNestedFling: velocityY : " + velocityY + " | isPositive : " + isPositive);
        // Align the fling direction with the direction of the last pre-scroll
        float vy = velocityY;
        // For example, velocityY 800 after a last dy of -5 becomes -800, while a velocity of 0 is
        // left as it is.
        if(( velocityY > 0 && !isPositive ) || (velocityY < 0 && isPositive)){
            vy = vy * -1;
        }

        View targetView = target;
        if(!(target instanceof RecyclerView) && vy < 0){
            // Depth-first search of the target's children. The first RecyclerView found replaces
            // the target passed to the superclass.
            RecyclerView recyclerView = findRecyclerView((ViewGroup)target);
            if(null != recyclerView){
                targetView = recyclerView;
            }
        }

        if(targetView instanceof RecyclerView && vy < 0){
            RecyclerView recyclerView = (RecyclerView)targetView;
            View firstVisibleItem = recyclerView.getChildAt(0);
            int firstItemPosition = recyclerView.getChildAdapterPosition(firstVisibleItem);
            Logger.error("childAdapterPosition : " + firstItemPosition);

            // Item 5 at the top gives consumed true and item 2 gives false. A child without an
            // adapter position (-1) also gives false.
            if (firstItemPosition > 3) {
                consumed = true;
            }else{
                consumed = false;
            }
        }

        return super.onNestedFling(coordinatorLayout, child, targetView, velocityX, vy, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                               View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Recorded after the superclass has handled the scroll, so the next fling compares against
        // this step's direction.
        isPositive = dy > 0;

    }

    private RecyclerView findRecyclerView(ViewGroup parent){
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            if (view instanceof RecyclerView) {
                return (RecyclerView) view;
            } else if (view instanceof ViewGroup) {
                RecyclerView recyclerView = findRecyclerView((ViewGroup) view);
                if (recyclerView != null) {
                    return recyclerView;
                }
            }
        }
        return null;
    }

}
