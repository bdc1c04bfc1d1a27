/*
 * Shows a tabbed pager of tipster categories. Once the activity is created it reads the optional
 * "report_page" menu argument, installs an empty page adapter, sizes and colours the status-bar
 * spacer, and then requests the category list. A successful response fills classifies, builds the
 * tab strip with setupTabs and builds one page view per category with buildPages. classifies and
 * pageViews must stay index-aligned, because tab clicks, page selection and refreshCurrent all
 * look pages up by position. Only the first page is initialised when the pages are built; each
 * page is loaded again whenever it is selected.
 */
package com.jalrirex.main.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.adapter.BannerPagerAdapter;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.tipster.model.ClassifyBean;
import com.jalrirex.app.common.ui.base.BaseFragment;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.category.view.ZhuanTiSmallView;
import com.jalrirex.main.R;
import com.jalrirex.main.tipster.act.add.AddTipsterActivity;
import com.jalrirex.main.tipster.api.TipsterApi;
import com.jalrirex.main.tipster.view.TipsterContentListView;
import com.jalrirex.main.ui.view.InnerWebView;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import okhttp3.Call;

public class TipsterPageFragment extends BaseFragment implements LoadingView.OnReloadListener {
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter navigatorAdapter;
    private ViewPager viewPager;
    private String defaultTitle = "报料";
    /**
     * Position of the last page reported by onPageSelected; refreshCurrent uses it to find the
     * page to refresh.
     */
    private int currentPage = 0;
    /**
     * The same list object is handed to pageAdapter in setupViewPager, and buildPages refills it
     * in place rather than replacing it before notifying the adapter.
     */
    private List<View> pageViews = new ArrayList<>();
    private BannerPagerAdapter pageAdapter = null;
    private Block.MenusEntity reportMenu;
    private ImageView reportBtnImg;
    /**
     * Categories in tab order, so entry i supplies tab i's title and the data for page i; it is
     * cleared and refilled on every successful load.
     */
    private List<ClassifyBean> classifies = new ArrayList<>();
    private LoadingView loadingView;
    private View statusBarView;
    /**
     * Whole response payload; buildPages reads its notice and banner ids for a list-type first
     * page.
     */
    private ClassifyBean classifyData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_tipster_layout,container,false);
        // The activity is cached here because setupTabs, buildPages and the status-bar helpers use
        // it later as a Context.
        activity = getActivity();
        initView();
        return rootView;
    }


    /**
     * Only looks up views and wires listeners: the fragment handles the report button through
     * onClick and the loading view's reload through onReload.
     */
    @Override
    protected void initView() {
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.menu_tabs_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

        reportBtnImg = (ImageView) rootView.findViewById(R.id.report_tipster_btn_img);
        reportBtnImg.setOnClickListener(this);

    }

    /**
     * Builds a new navigator each time categories arrive, so a reload replaces the previous tab
     * strip; the tab count and titles are read from classifies when the navigator asks for them.
     */
    private void setupTabs(){
        CommonNavigator indicatorNavigator = new CommonNavigator(activity);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return classifies.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // getResources needs an attached fragment; when detached, the title keeps the
                // library's default colours, size and padding.
                if(isAdded()){
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.app_config_disable_color));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.app_config_assist_color));
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_16));
                    simplePagerTitleView.setPadding((int)getResources().getDimension(R.dimen.dp10), 0, (int)getResources().getDimension(R.dimen.dp10), 0);
                }
                simplePagerTitleView.setText(classifies.get(index).getName());
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only moves the pager; the indicator follows because of the
                        // ViewPagerHelper binding made at the end of setupTabs.
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setLineHeight(com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 2.0F));
                linePagerIndicator.setYOffset(UIUtil.dip2px(context, 3.0d));
                linePagerIndicator.setMode(1);
                if(isAdded()){
                    linePagerIndicator.setColors(getResources().getColor(R.color.app_config_assist_color));
                }
                return linePagerIndicator;
            }
        };
        indicatorNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(indicatorNavigator);
        LinearLayout titleContainer = indicatorNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The gap between tabs is recomputed each time the layout asks for the divider's intrinsic
        // width, so it tracks the current category count.
        titleContainer.setDividerDrawable(new ColorDrawable(){
            @Override
            public int getIntrinsicWidth() {
                int indicatorParentWidth = DeviceUtil.getScreenWidth(activity);

                int indicatorWidth = measureWidth(magicIndicator);
                // With a 1080 px screen, 4 categories (5 gaps), an 8 dp gap of 24 px and a
                // measured indicator width of 700 px, 1080 is not below 5*24+700 = 820, so each
                // gap is (1080-700)/5 = 76 px; with an indicator width of 1000 px, 1080 < 1120, so
                // each gap falls back to 24 px.
                if((indicatorParentWidth < (classifies.size()+1) * com.yixia.weibo.sdk.util.DensityUtils.dp2px(activity, 8.0F)+indicatorWidth)){
                    return com.yixia.weibo.sdk.util.DensityUtils.dp2px(activity, 8.0F);
                }else{
                    return (indicatorParentWidth - indicatorWidth) / (classifies.size()+1);
                }

            }
        });
        // Ties the indicator to the pager's scrolling and selection in both directions.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Measures with UNSPECIFIED specs, so the result is the width the view wants for its content,
     * unconstrained by its parent; it also overwrites the view's measured size until the next
     * layout pass.
     */
    public int measureWidth(View viewById) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        viewById.measure(w, h);
        int height = viewById.getMeasuredHeight();
        int width = viewById.getMeasuredWidth();

        return width;
    }

    /**
     * Runs once, before any load, so pageAdapter exists by the time buildPages, refreshPage and
     * refreshCurrent call it.
     */
    private void setupViewPager(){
        pageViews.clear();
        pageAdapter = new BannerPagerAdapter(pageViews);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every selection reloads the page, including revisits; currentPage is updated
                // only after the load call.
                refreshPage(position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: setupStatusBar assigns statusBarView, and updateStatusBarColor reads it,
        // so the colour step must follow.
        readArguments();
        setupViewPager();
        setupStatusBar();
        initStatusBar();
        updateStatusBarColor();
        loadContent();
    }

    private void readArguments(){
        Bundle bundle = getArguments();
        if(CheckUtil.isNotNull(bundle)){
            reportMenu = (Block.MenusEntity) bundle.getSerializable("report_page");
        }
    }

    /**
     * Below API 21 the spacer keeps its layout height; from 21 it grows to the status bar height
     * so content sits below the transparent bar, which requires its parent to be a LinearLayout.
     */
    private void setupStatusBar(){
        if(Build.VERSION.SDK_INT < 21){
            return;
        }
        statusBarView = findView(R.id.status_bar_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height = ScreenUtils2.getStatusBarHeight();
        statusBarView.setLayoutParams(layoutParams);
    }

    public void initStatusBar() {
        if(Build.VERSION.SDK_INT < 21){
            return;
        }

        StatusBarUtils.setTransparent(activity);
    }

    public void updateStatusBarColor(){
        if(Build.VERSION.SDK_INT < 21){
            return;
        }
        // On API 21 and 22 the spacer is black when the fragment is attached; in every other case
        // from API 21 it is white.
        if(Build.VERSION.SDK_INT < 23 && isAdded()){
            if(CheckUtil.isNotNull(statusBarView)){
                statusBarView.setBackgroundColor(activity.getResources().getColor(R.color.base_color_000000));
            }
        }else{
            if(CheckUtil.isNotNull(statusBarView)){
                statusBarView.setBackgroundColor(activity.getResources().getColor(R.color.base_color_FFFFFF));
            }
        }
    }

    private void loadContent() {
        loadClassify();
    }


    /**
     * The report button is the only view handled here; it opens AddTipsterActivity.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(R.id.report_tipster_btn_img == viewId){
            Intent intent = new Intent(activity,AddTipsterActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onReload() {
        loadClassify();
    }

    /**
     * With no categories loaded this falls back to a full reload; otherwise the current page is
     * refreshed in place by type, and a ZhuanTiSmallView page gets no refresh.
     */
    public void refreshCurrent(){
        if(!CheckUtil.isValidList(classifies)){
            loadClassify();
        }else{
            if(pageAdapter.getViewAt(currentPage) instanceof TipsterContentListView){
                ((TipsterContentListView)pageAdapter.getViewAt(currentPage)).autoRefresh();
            }else if(pageAdapter.getViewAt(currentPage) instanceof InnerWebView){
                ((InnerWebView)pageAdapter.getViewAt(currentPage)).reload();
            }
        }

    }

    public void loadClassify(){
        //请求接口的时候加载界面显示
        loadingView.showLoading();
        // The request is asynchronous; both callbacks touch views, so they first check that the
        // host is still usable.
        TipsterApi.getInstance().loadReportClassify(new JsonResultCallback<SingleResult<ClassifyBean>>() {
            @Override
            public void onError(Call call, Exception e) {
                // Drops the result once the fragment has no context or the host activity is
                // finishing. The cast assumes the fragment's context is an Activity.
                if (!CheckUtil.isNotNull(getContext()) || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                AppUtil.showLongToast(activity, getResources().getString(com.jalrirex.livelist.R.string.common_http_error));
                //请求错误就显示重新加载按钮
                loadingView.showError();
            }

            @Override
            public void onResponse(SingleResult<ClassifyBean> result) {
                // Unlike onError, a null context does not stop processing here; only a finishing
                // activity does.
                if (CheckUtil.isNotNull(getContext()) && ((Activity) getContext()).isFinishing()) {
                    return;
                }

                // A code of 0 is treated as success; any other code, a null result or an empty
                // category list shows the error state with its reload button.
                if (CheckUtil.isNotNull(result) && result.getCode() == 0) {
                    if (CheckUtil.isNotNull(result.getData()) && CheckUtil.isValidList(result.getData().getClassify())) {
                        //成功隐藏loading img
                        loadingView.hideLoading();

                        classifies.clear();
                        classifies.addAll(result.getData().getClassify());
                        // Tabs are built before pages because both read classifies, which must
                        // already hold the new list.
                        setupTabs();

                        // Must be assigned before buildPages, which reads its notice and banner
                        // ids for a list-type first page.
                        classifyData = result.getData();

                        buildPages(classifies);
                    } else {
                        loadingView.showError();
                    }
                } else {//请求成功获取数据为空，就显示重新加载按钮
                    loadingView.showError();
                }
            }
        });
    }

    /**
     * Chooses each page's view from the jump switch type with every "rmt_" removed: "cat_small" or
     * "rmt_cat_small" gives ZhuanTiSmallView, "single_web" or "rmt_single_web" gives InnerWebView,
     * and anything else, including a missing jump, gives TipsterContentListView.
     */
    private void buildPages(List<ClassifyBean> classifies) {
        if(!CheckUtil.isValidList(classifies)){
            return;
        }
        pageViews.clear();
        int classifyCount = classifies.size();
        for(int i=0;i<classifyCount;i++){
            ClassifyBean classifyBean = classifies.get(i);
            if(CheckUtil.isNotNull(classifyBean.getJump()) && "cat_small".equals(classifyBean.getJump().getSwitch_type().replace("rmt_",""))){
                ZhuanTiSmallView pageView = new ZhuanTiSmallView(activity);
                pageViews.add(pageView);
            }else if(CheckUtil.isNotNull(classifyBean.getJump()) &&"single_web".equals(classifyBean.getJump().getSwitch_type().replace("rmt_",""))){
                InnerWebView pageView = new InnerWebView(activity);
                pageViews.add(pageView);
            }else{
                TipsterContentListView pageView = new TipsterContentListView(activity);
                pageViews.add(pageView);
            }

            // Only page 0 is initialised during the build; the other pages stay empty until
            // refreshPage runs on their selection.
            if(i == 0){
                if(pageViews.get(0) instanceof ZhuanTiSmallView){
                    if(CheckUtil.isNotNull(classifyBean.getJump())) {
                        ((ZhuanTiSmallView) pageViews.get(0)).setParams(classifyBean.getJump().getSwitch_value(), "", "", pageTag,false,classifyBean.getJump().getSwitch_type());
                    }
                }else if(pageViews.get(0) instanceof InnerWebView){
                    if(CheckUtil.isNotNull(classifyBean.getJump())) {
                        ((InnerWebView) pageViews.get(0)).loadWithJump(classifyBean.getJump());
                    }
                }else{
                    ((TipsterContentListView)pageViews.get(0)).setClassifyData(classifyData);
                    ((TipsterContentListView)pageViews.get(0)).initFromIds(classifyBean.getId(),classifyData.getNotice_catid(),classifyData.getBanner_catid());
                }
            }

        }
        // The adapter is notified only after every view is in place, and the pager is then moved
        // to page 0.
        pageAdapter.notifyDataSetChanged();
        //设置初始页面为第一页
        viewPager.setCurrentItem(0);
    }

    /**
     * Assumes page is a valid index in both classifies and the adapter, which buildPages keeps
     * aligned one to one.
     */
    private void refreshPage(int page){
        ClassifyBean classifyBean = classifies.get(page);
        if (pageAdapter.getViewAt(page) instanceof ZhuanTiSmallView) {
            if (CheckUtil.isNotNull(classifyBean.getJump())) {
                ((ZhuanTiSmallView) pageAdapter.getViewAt(page)).setParams(classifyBean.getJump().getSwitch_value(), "", "", pageTag,false,classifyBean.getJump().getSwitch_type());
            }
        } else if (pageAdapter.getViewAt(page) instanceof InnerWebView) {
            if (CheckUtil.isNotNull(classifyBean.getJump())) {
                ((InnerWebView) pageAdapter.getViewAt(page)).loadWithJump(classifyBean.getJump());
            }
        } else {
            ((TipsterContentListView) pageAdapter.getViewAt(page)).initWithCatId(classifyBean.getId());
        }
    }
}
