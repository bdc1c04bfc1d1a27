/*
 * RecyclerView decoration that adds a fixed gap in the scroll direction before every item except
 * the first. Only LinearLayoutManager and its subclasses are handled, and any other layout manager
 * gets no offsets.
 */
package com.jalrirex.app.base.image;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 子项之间相隔一段距离显示
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    private boolean includeEdge;

    /**
     * space is in pixels, because the offsets written into outRect are pixels.
     */
    public SpaceItemDecoration(int space) {
        this.space = space;
    }



    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {

        //不是第一个的子项都在排列方向的前方设一个间距
        int position = parent.getChildAdapterPosition(view);

            if (parent.getLayoutManager() instanceof LinearLayoutManager){
                if (((LinearLayoutManager)parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL){
                    // With space 8 in a horizontal list, item 0 gets left 0 and item 1 gets left
                    // 8. Vertical lists use top in the same way.
                    if (position != 0)
                        outRect.left = space;

                    // position is an adapter position, while getChildCount counts only the
                    // children currently attached. The trailing gap needs this match and
                    // includeEdge together.
                    if (position == parent.getChildCount() && includeEdge){
                        outRect.right = space;
                    }

                }else {
                    if (position != 0)
                        outRect.top = space;

                    if (position == parent.getChildCount() && includeEdge){
                        outRect.bottom = space;
                    }
                }
            }

    }
}
