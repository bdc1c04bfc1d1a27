/*
 * Shows one block's menu entries as a four-column grid inside a pull-to-refresh frame, loaded by
 * block ID. Setting the ID, the pull-down handler and the loading view's reload each call
 * loadData, which asks BlockApi for the block detail. A reply with code 0, a non-empty name and a
 * non-empty menu list goes to showMenus. showMenus installs a fresh ZhengwuGridAdapter and a tap
 * handler that opens the tapped menu through JumpHelper. Every reply ends the pull-to-refresh
 * animation, and failures or nonzero codes switch the loading view to its error state.
 */
package com.jalrirex.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.BlockDetailList;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.main.R;
import com.jalrirex.sys.adapter.ZhengwuGridAdapter;
import com.jalrirex.sys.api.BlockApi;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.evnoto.util.CheckUtil;

import java.util.List;

import okhttp3.Call;

/**
 * <p>从接口获取栏目绘制，Gridview显示的栏目功能列表（如政务，民生等菜单）</p>
 * <ul>
 * <li>1、通过blockId从接口拿到block</li>
 * <li>2、根据返回的block中的menus列表（栏目列表），通过ZhengwuGridAdapter显示到GridView中</li>
 * </ul>
 */
public class SysBlockView extends BaseFrameLayout implements LoadingView.OnReloadListener {

    /**
     * Because inflate attaches the layout to this view, this holds the view itself, and all child
     * lookups go through it.
     */
    private View rootView;                              //根视图
    private GridView gridView;
    private PtrClassicFrameLayout ptrLayout;            //刷新layout
    /**
     * While this is null or empty, loadData sends no request.
     */
    private String blockId;                             //栏目ID 用于获取栏目数据
    private LoadingView loadingView;
    /**
     * Kept for inflating, building the adapter and launching menu jumps.
     */
    private Context context;

    public SysBlockView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SysBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SysBlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.main_sys_block_view, this);
        ptrLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.main_ptr_layout);
        // Sideways drags do not start a pull, and load-more is off because one reply carries the
        // whole block.
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setLoadMoreEnable(false);
        // A pull-down re-fetches the block from the server instead of reusing what is shown.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });

        gridView = (GridView) rootView.findViewById(R.id.topView);
        gridView.setNumColumns(4); //显示4列

        // Its reload click comes back to onReload through the listener set below.
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
    }

    /**
     * Each call loads at once, so setting the same ID again also reloads.
     */
    public void setBlockId(String blockId) {
        this.blockId = blockId;
        loadData();
    }


    public void loadData() {
        // With no valid block ID nothing is requested.
        if(CheckUtil.isValidString(blockId)){
            BlockApi.getInstance().loadBlockDetail(blockId, new JsonResultCallback<SingleResult<BlockDetailList>>() {

                @Override
                public void onFailure(Call call, Exception exception) {
                    ptrLayout.refreshComplete();
                    loadingView.showError();
                }

                @Override
                public void onSuccess(SingleResult<BlockDetailList> response) {
                    ptrLayout.refreshComplete();
                    // The spinner is hidden before the code is checked, so a nonzero code goes
                    // from hidden straight to the error view.
                    loadingView.hideLoading();
                    if (CheckUtil.isNotNull(response) && response.getCode() == 0) {
                        // If the data lacks a name or menus, nothing is redrawn and the grid keeps
                        // whatever adapter it had before.
                        if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidString(response.getData().getName()) && CheckUtil.isValidList(response.getData().getMenus())) {
                            showMenus(response.getData().getMenus());
                        }
                    } else {
                        loadingView.showError();
                    }
                }
            });
        }
    }

    private void showMenus(List<Block.MenusEntity> menus) {
        if(CheckUtil.isValidList(menus)){
            // A new adapter per reply replaces the old rows instead of merging them, and the click
            // listener is installed again with it.
            gridView.setAdapter(new ZhengwuGridAdapter(context, menus));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //使用防抖动
                    if(TouchHelper.isFastClick(  )){
                        return;
                    }
                    // The entry is read back from the adapter, so it is the one drawn at the
                    // tapped position.
                    Block.MenusEntity menu = (Block.MenusEntity)parent.getAdapter().getItem(position);
                    JumpHelper.jumpFromMenu(context, menu, pageName);
                }
            });
        }
    }

    public void autoRefresh() {
        ptrLayout.autoRefresh();
    }

    @Override
    public void onReload() {
        // The spinner goes up before the request, and the callbacks later hide it or replace it
        // with the error view.
        loadingView.showLoading();
        loadData();
    }
}
