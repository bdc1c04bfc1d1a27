/*
 * Shows the user's awards as three list views in a ViewPager (confirmed, unconfirmed and channel
 * awards), with a column tab strip in the same order. onCreate builds the views and tabs and
 * registers a broadcast receiver that onDestroy unregisters. The first onResume with a logged-in
 * user whose mobile is verified creates the pager adapter, moves to selectItem and loads that
 * page; an unverified user is sent to a bind screen with request code 1. Picking a tab or swiping
 * calls loadPage for the new position, and the list views report through onPosition, which
 * switches between the error view and the content.
 */
package com.jalrirex.store.ui.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.common.adapter.BannerPagerAdapter;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.CategoryStruct;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.store.R;
import com.jalrirex.store.callback.PositionListener;
import com.jalrirex.store.ui.view.ColumnItemView;
import com.jalrirex.store.ui.view.XAwardCDTV5Listview;
import com.jalrirex.store.ui.view.XAwardDoneListView;
import com.jalrirex.store.ui.view.XAwardUnDoneListView;
import com.evnoto.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的获奖列表界面
 */
@Route(path = "/universal_store/UserAward")
public class UserAwardActivity extends BaseActivity implements LoadingView.OnReloadListener, PositionListener{

    /**
     * The channel award list at pager index 2; it is also the list the award broadcast marks as
     * claimed.
     */
    protected XAwardCDTV5Listview awardListView;
    /**
     * The index of the page opened first, read from the "selectItem" extra with a default of 1.
     */
    protected int selectItem;
    /**
     * Kept so that onDestroy can unregister it.
     */
    protected AwardReceiver awardReceiver;
    private XAwardUnDoneListView undoneListView;//未完成界面
    private XAwardDoneListView doneListView;//已完成界面

    private View contentLayout;
    private LoadingView loadingView;
    private HeaderView headerView;
    private DetailBottomView3 bottomView;

    private ColumnItemView columnView = null;
    private ViewPager viewPager = null;
    private List<View> pageViews = null;
    private BannerPagerAdapter pagerAdapter = null;
    private boolean loaded = false;
    /**
     * Tab labels in the same order as pageViews, so a tab position doubles as a page index.
     */
    private List<CategoryStruct> categories = new ArrayList<CategoryStruct>();
    /**
     * Makes loadAwards run on the first qualifying resume only. If that resume went to the bind
     * screen, the flag is still true, so the list loads when the user returns verified.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_award);
        initData();
    }

    private void initData(){
        pageName = getResources().getString(R.string.NXUserAwardActivity);
        initViews();
        initListeners();
        // The receiver stays registered from onCreate until onDestroy, so broadcasts are handled
        // while this screen is in the background too.
        registerAwardReceiver();
    }

    private void registerAwardReceiver() {
        awardReceiver = new AwardReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this exact action string reach AwardReceiver.
        intentFilter.addAction("cn.norridex.award");
        registerReceiver(awardReceiver, intentFilter);
    }

    class AwardReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "isGet" extra counts as false, so the broadcast is ignored.
            boolean isGet = intent.getBooleanExtra("isGet", false);
            if(isGet && awardListView != null){
                // Only the channel list is marked; the confirmed and unconfirmed lists are not
                // touched.
                awardListView.markClaimed();
            }
        }
    }

    public void initViews(){
        columnView = (ColumnItemView) findViewById(R.id.columnItemView);
        viewPager = (ViewPager) findViewById(R.id.vpViewPager);
        contentLayout = findViewById(R.id.content_layout);
        loadingView = (LoadingView)findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
        headerView = (HeaderView) findViewById(R.id.header_view);
        bottomView = (DetailBottomView3) findViewById(R.id.foot_layout);
    }

    public void initListeners(){
        headerView.setTitle("我的奖品");
        bottomView.setShareEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onMoreClick() {

            }

            @Override
            public void onRefreshClick() {
                // Refreshes only the page being shown.
                refreshCurrentPage();
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onBackClick() {
                finishActivity();
            }
        });

        // Filled below in tab order: done list, undone list, channel list.
        pageViews = new ArrayList<View>();
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Tab order must match pageViews: index 0 is the confirmed (done) list and index 1 the
        // unconfirmed (undone) one, index 2 the channel awards. loadPage and refreshCurrentPage
        // pick views by that index.
        categories.add(new CategoryStruct("1", "已确定"));
        categories.add(new CategoryStruct("2", "未确定"));
        categories.add(new CategoryStruct("3", "频道奖品"));
        // The tab height is read in pixels and converted to dp before it is passed to the column
        // view.
        columnView.setMenuData(categories, DeviceUtil.pxToDp(context, getResources().getDimensionPixelOffset(R.dimen.dp35)), new ColumnClickListener());
        undoneListView = new XAwardUnDoneListView(context);
        doneListView = new XAwardDoneListView(context);
        // Each list view gets this activity as its listener, so its reports arrive in onPosition.
        doneListView.setOnShowDataOverListener(this);
        undoneListView.setOnShowDataOverListener(this);
        pageViews.add(doneListView);
        pageViews.add(undoneListView);
        awardListView = new XAwardCDTV5Listview(context);
        awardListView.setOnShowDataOverListener(this);
        pageViews.add(awardListView);

        //获取默认显示的item
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // The default of 1 opens the unconfirmed list, both with no extras and with extras
            // that lack the key.
            selectItem = bundle.getInt("selectItem", 1);
        }else{
            selectItem = 1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user who is not logged in gets no load here.
        if(UserManager.isLoggedIn()){
            // The bind screen is started with request code 1, whose result onActivityResult
            // handles.
            if(!UserManager.getCurrentUser().isMobile_checked()){
                //去验证绑定手机号界面
                ARouter.getInstance().build("/universal_user/PlatformCheckBind").navigation((Activity)context, 1);
            }else{
                //检查更新列表
                if(firstResume){
                    // Cleared before loading, so later resumes do not reload the lists.
                    firstResume = false;
                    loadAwards();
                }
            }
        }
    }

    private void loadAwards(){
        // The content stays hidden until a list view reports 1 through onPosition.
        showLoading();
        setupPager();
    }

    private void setupPager() {
        // The adapter is created once; later calls only notify it.
        if(pagerAdapter == null){
            pagerAdapter = new BannerPagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(selectItem);
        columnView.scrollToPosition(selectItem);
        //加载当前页
        loadPage(selectItem);
    }

    /**
     * 刷新当前页
     */
    private void refreshCurrentPage() {
        if(pagerAdapter != null){
            // Index 2 uses the awardListView field, which is the same view as pageViews' third
            // entry.
            int currentItem = viewPager.getCurrentItem();
            if(currentItem == 0){
                ((XAwardDoneListView)pagerAdapter.getViewAt(currentItem)).refreshData();
            }else if(currentItem == 1){
                ((XAwardUnDoneListView)pagerAdapter.getViewAt(currentItem)).refreshData();
            }else if(currentItem == 2){
                awardListView.refreshData();
            }
        }
    }

    /**
     * 加载指定页
     * @param position
     */
    private void loadPage(int position){
        // Positions other than 0, 1 and 2 are ignored.
        if(position == 0){
            ((XAwardDoneListView)pagerAdapter.getViewAt(position)).initData();
        }else if(position == 1){
            ((XAwardUnDoneListView)pagerAdapter.getViewAt(position)).initData();
        }else if(position == 2){
            // The channel page reloads with refreshData, while the other two pages use initData.
            awardListView.refreshData();
        }
    }


    /**
     * 显示加载提示
     */
    public void showLoading(){
        loadingView.showLoading();
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示内容
     */
    public void showContent(){
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 重新加载
     */
    @Override
    public void onReload() {
        showLoading();
        // Retries the page currently shown in the pager.
        loadPage(viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 回调事件
     * @param code
     */
    @Override
    public void onPosition(int code) {
        // Code 0 shows the error view, code 1 shows the content, and any other code is ignored.
        switch (code) {
            case 0:
                loadingView.showError();
                break;
            case 1:
                showContent();
                break;
            default:
                break;
        }
    }

    /**
     * 栏目选择监听
     */
    public class ColumnClickListener implements ColumnItemView.OnColumnSelectListener {

        @Override
        public void onColumnSelected(View view, CategoryStruct category, int position) {
            // Moves the pager to the chosen tab and loads that page.
            viewPager.setCurrentItem(position);
            loadPage(position);
        }
    }

    /**
     * 页面监听
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageSelected(int position)
        {
            columnView.scrollToPosition(position);
            loadPage(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if registration never ran.
        if(awardReceiver != null){
            unregisterReceiver(awardReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                // Any result other than RESULT_OK from the bind screen closes this activity; other
                // request codes go straight to super.
                if(resultCode != Activity.RESULT_OK){
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
