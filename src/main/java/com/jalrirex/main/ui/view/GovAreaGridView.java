/*
 * Wraps an inflated GridView of menus and remembers which menu is selected. The menus list is
 * created once and handed to GovAreaAdapter, so updateMenus refills that same list in place and
 * notifies the adapter rather than swapping lists. Selection is kept by menu id, so when new data
 * arrives the item with that id is selected again. Clicks update the id and forward the clicked
 * item to the listener.
 */
package com.jalrirex.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.jalrirex.app.common.model.Block;
import com.jalrirex.main.R;
import com.jalrirex.sys.adapter.GovAreaAdapter;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class GovAreaGridView extends FrameLayout implements AdapterView.OnItemClickListener {
    private View rootView;
    private GridView gridView;
    private GovAreaAdapter menuAdapter;
    private List<Block.MenusEntity> menus;
    private OnGridViewItemClickListener itemClickListener;
    private Context context;
    private String selectedMenuId = "";

    public GovAreaGridView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GovAreaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GovAreaGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Order matters: the layout must be inflated before the grid is looked up, and the grid must
     * exist before the adapter is attached.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root the layout is attached here, and rootView is this view itself.
        rootView = inflater.inflate(R.layout.main_gov_area_grid_view, this);
        findViews();
        setupAdapter();
    }

    private void findViews() {
        gridView = (GridView) rootView.findViewById(R.id.gov_area_grid_view);
    }

    private void setupAdapter() {
        menus = new ArrayList<Block.MenusEntity>();
        menuAdapter = new GovAreaAdapter(context, menus);
        gridView.setAdapter(menuAdapter);
        gridView.setOnItemClickListener(this);
    }

    public void setData(Block block) {
        // A null block, or a menu list CheckUtil rejects, leaves the current menus shown.
        if (CheckUtil.isNotNull(block)) {
            List<Block.MenusEntity> menus = block.getMenus();
            if (CheckUtil.isValidList(menus)) {
                updateMenus(menus);
            }
        }
    }

    public void updateMenus(List<Block.MenusEntity> menus) {
        // The list is cleared and refilled rather than replaced because the adapter holds this
        // same instance.
        this.menus.clear();
        this.menus.addAll(menus);

        // Only the first id match is selected; if the saved id is now at index 2, position 2
        // becomes selected, and with no match the adapter keeps its previous selection.
        if (CheckUtil.isValidString(selectedMenuId)) {
            for (int i = 0; i < this.menus.size(); i++) {
                if (selectedMenuId.equals(this.menus.get(i).getMenu_id())) {
                    menuAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        menuAdapter.setSelectedPosition(position);
        // The id is stored rather than the position, so the selection follows the item when
        // reloaded data is reordered.
        selectedMenuId = menus.get(position).getMenu_id();
        menuAdapter.notifyDataSetChanged();
        if (CheckUtil.isNotNull(itemClickListener)) {
            itemClickListener.onMenuItemClick(parent, view, position, id, menus.get(position));
        }
    }

    public void setOnGridViewItemClickListener(OnGridViewItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnGridViewItemClickListener {

        void onMenuItemClick(AdapterView<?> adapterView, View view, int position, long id, Block.MenusEntity menusEntity);

    }

}
