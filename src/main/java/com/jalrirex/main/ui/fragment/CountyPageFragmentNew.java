/*
 * Shows a county page: the menu entry passed in the fragment arguments supplies the header title
 * and the block id whose menu list fills a service grid. onCreateView inflates the layout and
 * wires the header, loading view, status bar spacer and grid. onActivityCreated then reads the
 * arguments, sets the title and starts the request, so the entry is in place before anything uses
 * it. The loading view shows progress and errors, and its reload action repeats the request.
 * Tapping a grid item navigates to that menu and sends a click event labelled with the current
 * title.
 */
package com.jalrirex.main.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.BlockDetailList;
import com.jalrirex.app.common.ui.base.BaseFragment;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.main.R;
import com.jalrirex.main.ui.view.ServiceGridView;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.sys.api.BlockApi;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * @Description：区县页面
 */
public class CountyPageFragmentNew extends BaseFragment implements LoadingView.OnReloadListener {

    private HeaderView headerView;
    private LoadingView loadingView;
    private View statusBarView;
    private ServiceGridView serviceGridView;

    /**
     * Null until readArguments runs; while it is null or carries no block id, loadBlockData shows
     * the error state without sending a request.
     */
    private Block.MenusEntity menuEntity;
    /**
     * Default title, replaced by the entry's name in setupTitle; it is also the page name and
     * label prefix for click events, so events use whichever title ended up shown.
     */
    private String countyTitle = "区县";
    /**
     * Holds the menus from the last successful response; it is cleared and refilled, so the same
     * list object goes to the grid on every load.
     */
    private List<Block.MenusEntity> menus=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_county_page_layout, container, false);
        activity = getActivity();
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // readArguments must come before setupTitle and loadData, because both read menuEntity.
        super.onActivityCreated(savedInstanceState);
        readArguments();
        setupTitle();
        loadData();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) rootView.findViewById(R.id.header_view);
        headerView.setBackground(R.color.base_color_FFFFFF);

        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

        adjustStatusBar();

        serviceGridView=(ServiceGridView) rootView.findViewById(R.id.service_grid_view);
        serviceGridView.setOnGridViewItemClickListener(new ServiceGridView.OnGridViewItemClickListener() {
            @Override
            public void onGridItemClick(AdapterView<?> parent, View view, int position, long id, Block.MenusEntity menusEntity) {
                Block.MenusEntity entity= (Block.MenusEntity) parent.getAdapter().getItem(position);
                // Navigates with the adapter item at the tapped position, tagged with this page's
                // pageTag.
                JumpHelper.jumpFromMenu(activity, (Block.MenusEntity) parent.getAdapter().getItem(position),pageTag);

                BtnClickEventBean bean = new BtnClickEventBean();
                bean.setBtn_id(" ");
                bean.setCurrent_page(activity.getClass().getSimpleName());
                // For a title "A" and an item named "B", the label is "A_B".
                bean.setLabel(countyTitle+"_"+entity.getName());
                bean.setSegmentation("");
                MATool.getInstance().sendBtnClick(activity, countyTitle, bean, 1);
            }
        });
    }

    /**
     * 调整状态栏高度
     */
    private void adjustStatusBar() {

        // Below API 21 the spacer keeps the height set in the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        statusBarView = findView(R.id.status_bar_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        // Makes the spacer exactly as tall as the system status bar.
        layoutParams.height = ScreenUtils2.getStatusBarHeight();
        statusBarView.setLayoutParams(layoutParams);
    }

    /**
     * 处理状态栏
     */
    public void initStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

        if(!CheckUtil.isNotNull(activity)) return;
        StatusBarUtils.setTransparent(activity);

    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        // On API 21 and 22 the spacer is painted black whatever color is passed, and only while
        // the fragment is added; on API 23 and above the given color is used whenever the spacer
        // exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && isAdded() && CheckUtil.isNotNull(statusBarView)) {
            //系统低于android 6.0时统一使用黑色
            statusBarView.setBackgroundColor(activity.getResources().getColor(R.color.base_color_000000));
        } else if (CheckUtil.isNotNull(statusBarView)) {
            statusBarView.setBackgroundColor(color);
        }
    }

    private void setupTitle() {
        // Falls back to the default title when there is no entry or its name fails isValidString.
        if (CheckUtil.isNotNull(menuEntity) && CheckUtil.isValidString(menuEntity.getName())) {
            headerView.setTitle(menuEntity.getName());
            countyTitle=menuEntity.getName();
        } else {
            headerView.setTitle(countyTitle);
        }
    }

    /**
     * 读取参数
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (CheckUtil.isNotNull(bundle)) {
            // An entry missing under this key leaves menuEntity null, which later leads to the
            // error state.
            menuEntity =(Block.MenusEntity) bundle.getSerializable("cms_county_page");
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {

        // The progress state is shown only here; onReload calls loadBlockData directly.
        loadingView.showLoading();
        loadBlockData();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * 加载区块数据
     */
    public void loadBlockData() {
        // Each link in the chain (entry, then type data, then block id) is checked, and the first
        // one missing shows the error state.
        if (!CheckUtil.isNotNull(menuEntity) || !CheckUtil.isNotNull(menuEntity.getType_data()) || !CheckUtil.isValidString(menuEntity.getType_data().getBlock_id())) {
            loadingView.showError();
            return;
        }

        BlockApi.getInstance().loadBlockDetail(menuEntity.getType_data().getBlock_id(), new JsonResultCallback<SingleResult<BlockDetailList>>() {
            @Override
            public void onError(Call call, Exception e) {
                loadingView.showError();
            }

            @Override
            public void onResponse(SingleResult<BlockDetailList> result) {
                // Loading is hidden before the result is checked; a non-zero code, missing data or
                // an empty menu list then turns it into the error state.
                loadingView.hideLoading();
                if (!CheckUtil.isNotNull(result) || result.getCode() != 0 || !CheckUtil.isNotNull(result.getData()) || !CheckUtil.isValidList(result.getData().getMenus())) {
                    loadingView.showError();
                    return;
                }

                menus.clear();
                menus.addAll(result.getData().getMenus());
                serviceGridView.showMenus(menus);
            }
        });
    }

    @Override
    public void onReload() {
        // Repeats the block request with the same menu entry.
        loadBlockData();
    }

    @Override
    public void onClick(View v) {

    }
}
