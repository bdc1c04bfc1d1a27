/*
 * Shows service menus in a four-column grid and passes each tap, together with the tapped menu
 * entity, to a single registered listener. The grid adapter is bound once to the menus list.
 * showMenus refills that list in place and then notifies the adapter.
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
import com.jalrirex.sys.adapter.ServiceGridAdapter;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众服务列表
 *
 */
public class ServiceGridView extends FrameLayout implements AdapterView.OnItemClickListener {
    private Context context;
    private View rootView;
    private GridView gridView;
    /**
     * Shared with the adapter, so it is only ever changed in place.
     */
    private List<Block.MenusEntity> menus;
    private ServiceGridAdapter adapter;

    private String menuId = "";

    private OnGridViewItemClickListener itemClickListener;

    public ServiceGridView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ServiceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ServiceGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.main_service_grid_view, this);
        findViews();
        setupGrid();
    }

    /**
     * 初始化界面组件
     */
    private void findViews() {
        gridView = (GridView) rootView.findViewById(R.id.gov_service_grid_view);
    }

    private void setupGrid() {
        gridView.setNumColumns(4);
        menus = new ArrayList<>();

        adapter = new ServiceGridAdapter(context, menus);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * A null block or an empty menu list leaves the current grid as it is.
     */
    public void setData(Block block) {
        if (CheckUtil.isNotNull(block)) {
            if (CheckUtil.isValidList(block.getMenus())) {
                showMenus(block.getMenus());
            }
        }

    }

    /**
     * Replaces the grid contents with mList's entries, copied into the shared list.
     */
    public void showMenus(List<Block.MenusEntity> mList) {
        menus.clear();
        menus.addAll(mList);

        if (CheckUtil.isValidString(menuId)) {
            for (int i = 0; i < menus.size(); i++) {
                if (menuId.equals(menus.get(i).getMenu_id())) {
                    break;
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes menus directly; with no listener set, taps do nothing.
        if (CheckUtil.isNotNull(itemClickListener))
            itemClickListener.onGridItemClick(parent, view, position, id, menus.get(position));
    }

    public void setOnGridViewItemClickListener(OnGridViewItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receives the grid's usual click arguments plus the menu at that position.
     */
    public interface OnGridViewItemClickListener {
        void onGridItemClick(AdapterView<?> parent, View view, int position, long id, Block.MenusEntity item);
    }

}
