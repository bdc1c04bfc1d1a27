/*
 * Bottom navigation bar that lays out one MainTableMenuItemView per menu entry in an equal-width
 * row across the screen and tracks which one is selected. setMenus rebuilds the row, selects the
 * first item and wires each item's click to notify the ItemClickListener and move the highlight;
 * setItemSelect moves it from code. Both paths read and write selectedIndex, and setItemNotice
 * records which item shows a notice dot so a later setMenus restores it.
 */
package com.jalrirex.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.main.R;
import com.jalrirex.protollib.util.ObjTool;
import com.jalrirex.protollib.util.PhoneTool;

import java.util.ArrayList;
import java.util.List;

public class MainTableMenuView extends BaseFrameLayout {
    private List<Block.MenusEntity> menus = null;
    private List<MainTableMenuItemView> itemViews = new ArrayList<>();
    private Context context = null;
    private LinearLayout container = null;
    /**
     * Child index of the highlighted item, kept equal to that item's stored position.
     */
    private int selectedIndex = 0;

    private boolean noticeVisible = false;
    /**
     * Notice state remembered for setMenus; only one position is kept.
     */
    private int noticePosition = 0;
    public MainTableMenuView(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets context and inflates the layout into container; the other
     * constructors leave both null.
     */
    public MainTableMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.main_table_menu_view, this);
        container = (LinearLayout) root.findViewById(R.id.container);
    }

    public MainTableMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenus(List<Block.MenusEntity> menus, final ItemClickListener listener) {
        this.menus = menus;

        // Each item gets an equal share of the screen width; for example, a 1080px display with 4
        // menus gives 270px per item.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                PhoneTool.getDMWidth(context) / this.menus.size(),
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Clearing both keeps itemViews index-aligned with the container's children, which
        // setItemSelect relies on.
        itemViews.clear();
        container.removeAllViews();
        for (int i = 0; i < this.menus.size(); i++) {
            final MainTableMenuItemView menuItemView = new MainTableMenuItemView(context);
            // The first item always starts selected, and selectedIndex is reset to 0 so an index
            // from an older, longer list is not reused.
            if (i == 0) {
                selectedIndex = i;
                menuItemView.bind(this.menus.get(i),true,i);
            } else {
                menuItemView.bind(this.menus.get(i),false,i);
            }
            //设置导航栏item的新消息小红点
            if (noticePosition == i && noticeVisible){
               menuItemView.setNoticeVisible(true);
            } else {
                menuItemView.setNoticeVisible(false);
            }
            menuItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener fires before the highlight moves, even when the tapped item
                        // is already selected; then the old child is deselected and the tapped one
                        // selected.
                        listener.onMenuSelected(MainTableMenuView.this.menus.get(menuItemView.position), menuItemView.position);
                    }
                    MainTableMenuItemView viewOld = (MainTableMenuItemView) container.getChildAt(selectedIndex);
                    viewOld.setViewSelect(false);
                    MainTableMenuItemView view = (MainTableMenuItemView) container.getChildAt(menuItemView.position);
                    view.setViewSelect(true);
                    selectedIndex = menuItemView.position;
                }
            });
            container.addView(menuItemView, params);
            itemViews.add(menuItemView);
        }
    }

    public void setItemSelect(int position) {
        // Out-of-range positions are ignored, leaving the current highlight.
        if (position < 0 || position >= itemViews.size()) {
            return;
        }
        MainTableMenuItemView itemOld= (MainTableMenuItemView) container.getChildAt(selectedIndex);
        itemOld.setViewSelect(false);

        // Items and children are added in the same order, so the stored position equals the list
        // index; for example, setItemSelect(2) deselects the current child and highlights child 2.
        MainTableMenuItemView itemSelect= (MainTableMenuItemView) container.getChildAt(itemViews.get(position).position);
        itemSelect.setViewSelect(true);
        selectedIndex = itemViews.get(position).position;
    }

    /**
     * 设置指定位置的导航栏item是否显示新消息提示
     * @param noticeVisible 消息
     * @param position 显示item的位置
     */
    public void setItemNotice(boolean noticeVisible, int position) {
        //做处理校验，当子view不存在时返回，避免崩溃

        if (!ObjTool.isNotNull(container.getChildAt(position))) return;

        // State is recorded only after the child check passes, so a later setMenus redraws the dot
        // at this position.
        this.noticeVisible = noticeVisible;
        noticePosition = position;
        MainTableMenuItemView itemView = (MainTableMenuItemView) container.getChildAt(noticePosition);
        itemView.setNoticeVisible(noticeVisible);
    }

    public interface ItemClickListener {
        public void onMenuSelected(Block.MenusEntity menu, int position);
    }
}
