/*
 * Shows a live list for one menu entry passed in the fragment arguments. onCreateView finds the
 * list and loading views, sizes and colours a status-bar spacer, and styles the header.
 * onActivityCreated then reads the menu, sets the title and hands the menu to the list, in that
 * order because the last two steps read the menu. refreshList lets a host scroll the list back to
 * the top and reload it.
 */
package com.jalrirex.main.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.ui.base.BaseFragment;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.main.R;
import com.jalrirex.main.ui.view.ActivityLiveListView;
import com.evnoto.util.CheckUtil;

public class ActivityLivePageFragment extends BaseFragment implements LoadingView.OnReloadListener {
    private HeaderView headerView;

    private View statusBarView;

    private LoadingView loadingView;
    private ActivityLiveListView listView;

    /**
     * Fallback title for when the menu has no usable name; initTitle replaces it with that name
     * once it finds one.
     */
    private String title = "直播";

    /**
     * Read from the "activity_live_list_page" argument. It stays null when there are no arguments
     * or no such entry, and loadList still passes it on.
     */
    private Block.MenusEntity menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_activity_live_layout, container, false);

        activity = getActivity();
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadArguments();
        initTitle();
        loadList();
    }

    @Override
    protected void initView() {
        listView = (ActivityLiveListView) rootView.findViewById(R.id.live_list_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
        // The spacer must be looked up before updateStatusBarColor runs, because that method only
        // paints a non-null statusBarView. Below API 21 it is never looked up and stays null.
        initStatusBar();
        setStatusBarTranslucent();
        updateStatusBarColor();
        initHeader();
    }

    private void initHeader(){
        headerView = (HeaderView) rootView.findViewById(R.id.header_view);
        headerView.setLeftVisibility(false);
        headerView.setBackground(R.color.base_color_FFFFFF);
        headerView.setTitleColor(getResources().getColor(R.color.app_config_text_title_color));
        headerView.setLeftVisibility(true);
    }

    private void initTitle(){
        if(CheckUtil.isNotNull(menu) && CheckUtil.isValidString(menu.getName())){
            headerView.setTitle(menu.getName());
            title = menu.getName();
        }else {
            headerView.setTitle(title);
        }
    }

    private void loadArguments(){
        Bundle bundle = getArguments();
        if(CheckUtil.isNotNull(bundle)){
            menu = (Block.MenusEntity) bundle.getSerializable("activity_live_list_page");
        }
    }

    /**
     * Gives the spacer exactly the system status bar height, so the content below it starts under
     * the bar. Its parent must be a LinearLayout for the cast to hold.
     */
    private void initStatusBar(){
        if(Build.VERSION.SDK_INT < 21){
            return;
        }
        statusBarView = findView(R.id.status_bar_view);
        LinearLayout.LayoutParams statusBarParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        statusBarParams.height = ScreenUtils2.getStatusBarHeight();
        statusBarView.setLayoutParams(statusBarParams);
    }

    public void setStatusBarTranslucent() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        StatusBarUtils.setTransparent(activity);
    }

    /**
     * Picks the spacer colour by API level: nothing below 21, black on 21 and 22, white from 23
     * up. On 21 and 22 the black branch also needs the fragment attached; otherwise it falls
     * through to white. A null spacer is skipped in both branches.
     */
    public void updateStatusBarColor(){
        if(Build.VERSION.SDK_INT < 21){
            return;
        }

        if(Build.VERSION.SDK_INT < 23 && isAdded() && CheckUtil.isNotNull(statusBarView)){
            statusBarView.setBackgroundColor(activity.getResources().getColor(R.color.base_color_000000));
            return;
        }

        if(CheckUtil.isNotNull(statusBarView))statusBarView.setBackgroundColor(activity.getResources().getColor(R.color.base_color_FFFFFF));

    }

    private void loadList(){
        listView.loadMenu(menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Public entry point for the host to reset the list position and reload it without recreating
     * the fragment.
     */
    public void refreshList() {
        listView.scrollToTopAndRefresh();
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onClick(View v) {
    }
}
