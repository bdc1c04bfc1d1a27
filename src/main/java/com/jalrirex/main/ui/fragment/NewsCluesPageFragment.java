/*
 * Builds a page with a header title and one TipsterContentListView, both set up from an optional
 * serialized menu passed under the "report_list" argument. onCreateView reads that menu, then
 * calls initView, initHeader, applyTitle and addContentList in that order. The order matters: the
 * title is written into the header, and the list is placed in the container that initView looks
 * up. refreshContentList lets callers reload the list after the page has been built.
 */
package com.jalrirex.main.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.ui.base.BaseFragment;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.main.R;
import com.jalrirex.main.tipster.view.TipsterContentListView;
import com.evnoto.util.CheckUtil;

/**
 * 新闻线索
 */
@SuppressLint("ValidFragment")
public class NewsCluesPageFragment extends BaseFragment{
    private LinearLayout container;
    private HeaderView headerView;
    private View statusBarView;
    private String title="新闻线索";

    private Block.MenusEntity reportMenu;
    private TipsterContentListView contentListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_news_clues_page, container, false);
        if(getArguments()!=null) {
            // The argument is optional. Without it reportMenu stays null, so the page keeps its
            // default title and adds the list without a classification.
            reportMenu = (Block.MenusEntity) getArguments().getSerializable("report_list");
        }
        initView();
        initHeader();
        applyTitle();
        addContentList();
        return rootView;
    }

    private void initHeader(){
        headerView= (HeaderView) rootView.findViewById(R.id.header_view);
        headerView.setHeaderFlag(false);
        headerView.setBackground(R.color.base_color_FFFFFF);
        headerView.setTitleColor(getResources().getColor(R.color.app_config_text_title_color));
        headerView.setHeaderFlag(true);
    }

    /**
     * Keeps the default title when the menu or its name is missing or empty. This must run after
     * initHeader because it writes into headerView.
     */
    private void applyTitle(){
        if(CheckUtil.isNotNull(reportMenu)&&CheckUtil.isValidString(reportMenu.getName())){
            title=reportMenu.getName();
        }
        headerView.setTitle(title);

    }

    /**
     * Below Lollipop the spacer keeps its layout height. From Lollipop on, it is resized to the
     * status bar height so the content below it starts beneath the bar.
     */
    private void initStatusBar() {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){

        }else{
            // 设置状态栏占位视图的高度
            statusBarView=findView(R.id.status_bar_view);
            LinearLayout.LayoutParams statusBarParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            statusBarParams.height = ScreenUtils2.getStatusBarHeight();
            statusBarView.setLayoutParams(statusBarParams);


        }
    }

    public void applyStatusBarStyle(){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            return;
        }
        StatusBarUtils.setOpaqueStyle(activity);
    }

    private void addContentList(){
        // Clearing first stops repeated calls from stacking more than one list in the container.
        container.removeAllViews();
        contentListView=new TipsterContentListView(activity);
        // initWithClassify is called only when the menu has a jump. Otherwise the list is added
        // unconfigured.
        if(CheckUtil.isNotNull(reportMenu)&&CheckUtil.isNotNull(reportMenu.getJump())) {
            contentListView.initWithClassify(reportMenu.getName(), reportMenu.getJump().getSwitch_value());
        }
        container.addView(contentListView);
    }

    @Override
    protected void initView() {
        container = (LinearLayout) findView(R.id.main_container);
        initStatusBar();
    }

    @Override
    public void onClick(View v) {}

    public void refreshContentList(){
        // contentListView only exists after onCreateView has run addContentList, so an earlier
        // call does nothing.
        if(CheckUtil.isNotNull(contentListView)){
            contentListView.autoRefresh();
        }
    }
}
