/*
 * Shows one tab per category: catId is read from the extras, the category list is fetched, and
 * each category becomes a list page in a ViewPager with a tab strip bound to it. onCreate runs
 * initViews, initPager and then loadData, in that order. On success, buildPages creates the pages
 * and then initIndicator builds the tabs. pageViews and categoryNames are filled in the same loop,
 * so index i in both refers to the i-th category. Pages load their own content when onPageScrolled
 * calls loadIfNeeded, and the footer refresh button acts on whichever page is current.
 */
package com.jalrirex.gov.ui.act;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.common.adapter.BannerPagerAdapter;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.gov.R;
import com.jalrirex.gov.api.GovAffairApi;
import com.jalrirex.gov.model.GovAffairCategoryBean;
import com.jalrirex.gov.ui.view.GovAffairContentListView;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;
import com.yixia.weibo.sdk.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import okhttp3.Call;

/**
 * Desc：GovDocCategoryActivity
 * <p/>
 */
@Route(path = "/universal_gov/GovDocCategory")
public class GovDocCategoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, LoadingView.OnReloadListener {

    private TextView headerTitle;

    private LoadingView loadingView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private DetailBottomView3 footerView;
    private String pageTitle = "";
    private String catId = "";

    /**
     * Stays null until initPager runs, so the footer refresh handler depends on initPager having
     * run.
     */
    private List<View> pageViews = null;
    private BannerPagerAdapter pagerAdapter = null;

    /**
     * Categories from the response are appended here, and buildPages iterates this list.
     */
    private List<GovAffairCategoryBean> categories = new ArrayList<>();

    /**
     * Tab titles, kept index-aligned with pageViews so that tapping tab i shows page i.
     */
    private List<String> categoryNames = new ArrayList<>();

    JsonResultCallback<ListResult<GovAffairCategoryBean>> resultCallback = new JsonResultCallback<ListResult<GovAffairCategoryBean>>() {
        @Override
        public void onError(Call call, Exception e) {
            loadingView.showError();
        }

        @Override
        public void onSuccess(ListResult<GovAffairCategoryBean> result) {
            // Success needs a non-null result, code 0 and a non-empty list; an empty list shows
            // the error view, the same as a failed call.
            if (CheckUtil.isNotNull(result) && result.getCode() == 0 && CheckUtil.isValidList(result.getData())) {
                loadingView.hideLoading();
                Logger.error(result.getData().toString());
                categories.addAll(result.getData());
                buildPages();
            } else {
                loadingView.showError();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affair_category);
        // A blank catId makes requestCategories send nothing, which leaves the loading view
        // showing.
        catId = getIntent().getExtras().getString("catId");
        // Falls back to "事务分类" when the extra is missing or blank. Every page also receives pageTitle
        // through setData.
        pageTitle = CheckUtil.isValidString(getIntent().getExtras().getString("title")) ? getIntent().getExtras().getString("title") : "事务分类";
        initViews();
        // Needs the ViewPager found in initViews and must run before loadData, because buildPages
        // adds to the list created here.
        initPager();
        loadData();
    }

    public void initViews() {
        headerTitle = (TextView) findViewById(R.id.header_title_txt);
        headerTitle.setText(pageTitle);

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

        magicIndicator = (MagicIndicator) findViewById(R.id.menu_tabs_indicator);

        footerView = (DetailBottomView3) findViewById(R.id.footer_view);
        footerView.setShareEnable(false);
        footerView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onRefreshClick() {
                // Before categories arrive there are no pages, so a tap does nothing.
                if (pageViews.isEmpty()) {
                    return;
                }
                // The cast holds because buildPages adds only GovAffairContentListView pages.
                GovAffairContentListView curPage = (GovAffairContentListView) pageViews.get(viewPager.getCurrentItem());
                curPage.scrollToTopAndRefresh();
            }

            @Override
            public void onMoreClick() {

            }
        });
    }

    public void loadData() {
        loadingView.showLoading();
        requestCategories();
    }

    /*
     ********************************************************************************
     * ViewPager相关
     ********************************************************************************
     */

    private void initPager() {
        pageViews = new ArrayList<View>();
        pagerAdapter = new BannerPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void requestCategories() {
        if (CheckUtil.isValidString(catId)) {
            GovAffairApi.getInstance().getAffairCategories(catId, resultCallback);
        }
    }

    /**
     * Page i is created for category i, and its name goes to categoryNames at the same index. The
     * indicator is built only after the loop, so its count covers every category.
     */
    private void buildPages() {
        for (int i = 0; i < categories.size(); i++) {
            GovAffairCategoryBean bean = categories.get(i);
            GovAffairContentListView pageView = new GovAffairContentListView(context);
            // Each page gets the category id, the shared page title and the category name.
            pageView.setData(bean.getCatid(), pageTitle, bean.getCatname());
            pageViews.add(pageView);
            // Notifying after each add lets the adapter see the page count grow one by one.
            pagerAdapter.notifyDataSetChanged();

            categoryNames.add(bean.getCatname());
        }
        initIndicator();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onReload() {
        loadingView.showLoading();
        // Retries the request directly, without rebuilding the views.
        requestCategories();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll callbacks report the leftmost visible page, so during a swipe the page being left
        // is asked to load. Whether anything is fetched is decided inside loadIfNeeded.
        GovAffairContentListView curPage = (GovAffairContentListView) pageViews.get(position);
        curPage.loadIfNeeded();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /*********** 指示器 ***********/

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categoryNames.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Wraps the coloured title in a badge container, which the navigator uses as the
                // tab view.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.common_color_999999));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.common_color_333333));
                simplePagerTitleView.setText(categoryNames.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager; ViewPagerHelper then syncs the indicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(DensityUtils.dp2px(context, 2));
                // In wrap-content mode the line spans the title text, and the negative x offset
                // widens it by 6 dp on each side.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setXOffset(-DensityUtils.dp2px(GovDocCategoryActivity.this.context, 6));
                indicator.setColors(getResources().getColor(R.color.app_config_assist_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The leftover width is spread over size + 1 gaps. A 1080 px screen, 600 px of content and
        // 3 tabs give 480 / 4 = 120 per divider. When that share would be smaller than
        // DensityUtils.dp2px(context, 13), the divider uses DensityUtils.dp2px(context, 13) instead.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                // Layout may ask for the width more than once; each call re-measures the
                // indicator.
                int screenWidth = DeviceUtil.getScreenWidth(context);
                int measureWidth = measureWidth(magicIndicator);
                if (screenWidth < measureWidth + (DensityUtils.dp2px(context, 13) * (categoryNames.size() + 1))) {
                    return DensityUtils.dp2px(context, 13);
                }
                return (screenWidth - measureWidth) / (categoryNames.size() + 1);
            }
        });

        // Binding after the navigator is set lets pager scroll events move the tab line and
        // colours.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Measures the view with unspecified specs, so the width returned is its natural content
     * width, not limited by the screen.
     */
    public int measureWidth(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        view.getMeasuredHeight();
        return view.getMeasuredWidth();
    }
}
