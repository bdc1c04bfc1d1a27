/*
 * Builds a popup whose only content is a list of sub-menu entries; the caller passes the activity,
 * the entries and a listener, then shows the popup itself. A tap on a row hands the matching entry
 * to the listener. The popup does not dismiss itself on selection, so the listener or the caller
 * has to close it.
 */
package com.jalrirex.category.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalrirex.app.common.model.Block;
import com.jalrirex.category.adapter.ChildMenuAdapter;

import java.util.List;

/**
 * Popup over a topic's child-menu cell listing that entry's sub-menus; picking one reports it to
 * the listener.
 */
public class CategoryMenuPopup extends PopupWindow {

    /**
     * Receives the entry behind the tapped row; the list's click handler calls it on the UI
     * thread.
     */
    public interface MenuSelectListener {
        void onMenuSelected(Block.MenusEntity menu);
    }

    public CategoryMenuPopup(Activity activity, final List<Block.MenusEntity> menus, final MenuSelectListener listener) {
        super(activity);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ChildMenuAdapter(menus, activity));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The row position indexes straight into menus, the same list given to the
                    // adapter, so both must keep the same order and size; with a null listener a
                    // tap does nothing.
                    listener.onMenuSelected(menus.get(position));
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the back key close the popup, and outside touches also close it.
        setFocusable(true);
        setOutsideTouchable(true);
        // Opaque white; a PopupWindow needs a background drawable for outside-touch dismissal to
        // work on older platform releases.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }
}
