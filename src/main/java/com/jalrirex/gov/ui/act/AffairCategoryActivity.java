/*
 * Builds a tabbed screen of government list pages from a spec string. onCreate reads catId,
 * defaultCatId, title and cats from the intent extras, and a four-value jumpModel can replace all
 * four. It then runs initViews, initPager and loadData in that order. buildPages turns cats into
 * one list view per recognised entry, keeps titles aligned with pages, builds the tab strip and
 * selects the default tab. Pages load lazily when the pager scrolls them into view, and the footer
 * refresh acts only on the current page.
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
import com.jalrirex.app.common.adapter.BannerPagerAdapter;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.gov.R;
import com.jalrirex.gov.ui.view.GovAffairCategoryListView;
import com.jalrirex.gov.ui.view.GovAffairContentListView;
import com.jalrirex.gov.ui.view.GovDocListView;
import com.jalrirex.gov.ui.view.GovLeaderListView;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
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

/**
 * 政务-事务分类列表
 */
@Route(path = "/universal_gov/AffairCategory")
public class AffairCategoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    private TextView headerTitle;
    private TextView headerRightText;
    private ViewPager viewPager;
    private MagicIndicator indicator;
    private DetailBottomView3 footerView;

    /**
     * These four values come from the extras or from jumpModel. cats is the tab spec parsed by
     * buildPages, and defaultCatId picks the initially selected tab.
     */
    private String title = "";
    private String catId = "";
    private String defaultCatId = "";
    private String cats = "";
    //分页
    private List<View> pages = null;
    private BannerPagerAdapter adapter = null;
    /**
     * Parallel to pages: entry i is the tab label for page i, because buildPages adds a title only
     * when it adds a page.
     */
    private List<String> titles = new ArrayList<>();//标题列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affair_category);
        // getExtras() is dereferenced directly, so the activity must be started with extras.
        catId = getIntent().getExtras().getString("catId");
        defaultCatId = getIntent().getExtras().getString("defaultCatId");
        // Falls back to "事务分类" when the title extra is missing or not a valid string.
        title = CheckUtil.isValidString(getIntent().getExtras().getString("title")) ? getIntent().getExtras().getString("title") :  "事务分类";
        cats = getIntent().getExtras().getString("cats");
        //处理特殊的跳转情况
        if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value()) && jumpModel.getValues().length == 4) {
            catId = jumpModel.getValues()[0];
            defaultCatId = jumpModel.getValues()[1];
            title = jumpModel.getValues()[2];
            cats = jumpModel.getValues()[3];
        }
        // Order matters: initViews assigns viewPager, which initPager needs, and buildPages fills
        // the pages list and adapter that initPager creates.
        initViews();
        initPager();
        loadData();
    }

    public void initViews() {
        headerTitle = (TextView) findViewById(R.id.header_title_txt);
        headerTitle.setText(title);
        headerRightText = (TextView) findViewById(R.id.header_right_txt);
        headerRightText.setText("办件查询");
        // This activity is the listener, and onClick tells this view apart by its id.
        headerRightText.setOnClickListener(this);
        // The query entry shows only when the title is exactly "办事指南".
        if ("办事指南".equals(title)) {
            headerRightText.setVisibility(View.VISIBLE);
        } else {
            headerRightText.setVisibility(View.GONE);
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (MagicIndicator) findViewById(R.id.menu_tabs_indicator);
        footerView = (DetailBottomView3) findViewById(R.id.footer_view);
        footerView.setShareEnable(false);
        footerView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
            }

            @Override
            public void onRefreshClick() {
                // Does nothing until buildPages has added at least one page.
                if (!CheckUtil.isValidList(pages)) return;
                // The pager's current index addresses pages directly, which relies on the adapter
                // showing the same list.
                View view = pages.get(viewPager.getCurrentItem());
                if (view instanceof GovAffairCategoryListView) {
                    ((GovAffairCategoryListView) view).scrollToTopAndRefresh();
                } else if (view instanceof GovAffairContentListView) {
                    ((GovAffairContentListView) view).scrollToTopAndRefresh();
                } else if (view instanceof GovDocListView) {
                    ((GovDocListView) view).scrollToTopAndRefresh();
                } else if (view instanceof GovLeaderListView) {
                    ((GovLeaderListView) view).scrollToTopAndRefresh();
                }
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onMoreClick() {

            }
        });
    }

    private void initPager() {
        pages = new ArrayList<>();
        // The adapter is built on this same list object, so later adds to pages reach the pager
        // after notifyDataSetChanged.
        adapter = new BannerPagerAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    public void loadData() {
        buildPages();
    }

    private void buildPages() {
        // A missing or empty spec returns early, leaving no pages, no navigator and no selection.
        if (!CheckUtil.isValidString(cats)) return;
        // Entries are separated by '|', and each entry holds comma fields: [0] id, [1] tab title,
        // [2] list kind, [3] style. For example,
        // "7,指南,content_list,normal|9,文件,category_list,zhengwu_faw_category_list" yields a content
        // tab and a document tab. An entry with fewer than four fields throws an index error.
        String[] menuList = cats.split("\\|");
        // Stays -1 when no entry id matches defaultCatId; ViewPager clamps a negative item to the
        // first page.
        int currentIndex = -1;
        for (int i = 0; i < menuList.length; i++) {
            String[] fragmentInfo = menuList[i].split(",");
            //分组界面
            if ("category_list".equals(fragmentInfo[2]) && "list".equals(fragmentInfo[3])) {
                GovAffairCategoryListView categoryListView = new GovAffairCategoryListView(context);
                categoryListView.setData(fragmentInfo[0], title, fragmentInfo[1]);
                pages.add(categoryListView);
            }//政府文件
            else if ("category_list".equals(fragmentInfo[2]) && "zhengwu_faw_category_list".equals(fragmentInfo[3])) {
                GovDocListView docListView = new GovDocListView(context);
                docListView.setData(fragmentInfo[0], title, fragmentInfo[1]);
                pages.add(docListView);
            }//办事
            else if ("content_list".equals(fragmentInfo[2]) && "normal".equals(fragmentInfo[3])) {
                GovAffairContentListView contentListView = new GovAffairContentListView(context);
                contentListView.setData(fragmentInfo[0], title, fragmentInfo[1]);
                pages.add(contentListView);
            }//政府领导
            else if ("content_list".equals(fragmentInfo[2]) && "zhengwu_leader_list".equals(fragmentInfo[3])) {
                GovLeaderListView leaderListView = new GovLeaderListView(context);
                leaderListView.setData(fragmentInfo[0], title, fragmentInfo[1]);
                pages.add(leaderListView);
            } else {
                // An unrecognised kind and style pair is skipped before a title is added, which
                // keeps titles and pages the same length.
                continue;
            }
            //标题
            titles.add(fragmentInfo[1]);
            //找到默认选中的位置
            if (fragmentInfo[0].equals(defaultCatId)) {
                currentIndex = titles.size() - 1;
            }
        }
        // The navigator is built after the loop so that getCount sees the final titles list.
        initNavigator();
        // The adapter must learn the new count before setCurrentItem, or the selection would
        // target an empty pager.
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_txt) {
            ActivityUtils.startActivity(context, AffairQueryActivity.class);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Loading starts here rather than in onPageSelected. This callback fires many times during
        // a drag, so loadIfNeeded runs repeatedly for the page at that position.
        View view = pages.get(position);
        if (view instanceof GovAffairCategoryListView) {
            ((GovAffairCategoryListView) view).loadIfNeeded();
        } else if (view instanceof GovAffairContentListView) {
            ((GovAffairContentListView) view).loadIfNeeded();
        } else if (view instanceof GovDocListView) {
            ((GovDocListView) view).loadIfNeeded();
        } else if (view instanceof GovLeaderListView) {
            ((GovLeaderListView) view).loadIfNeeded();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initNavigator(){
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count tracks titles, which is filled before this adapter is created.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The colour-changing title is wrapped in a badge container, and the container is
                // what the navigator receives.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.app_config_disable_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.app_config_assist_color));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selects the page that matches this tab; index is captured as final for
                        // the listener.
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Sizes are converted from dp to pixels for the current density.
                indicator.setLineHeight(DensityUtils.dp2px(context, 2.0F));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setXOffset(-DensityUtils.dp2px(AffairCategoryActivity.this.context, 6.0F));
				indicator.setColors(getResources().getColor(R.color.app_config_assist_color));
				return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers go only between titles; the divider width below controls the spacing between
        // tabs.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable(){

            @Override
            public int getIntrinsicWidth() {
                // Gaps fill the leftover width evenly across titles.size()+1 slots, or use the
                // fixed DensityUtils.dp2px(context, 13.0F) gap when the even share would be smaller. Example:
                // screen 1080, indicator 480, 5 titles, fixed gap 39. Since 6*39+480 = 714 ≤ 1080,
                // each gap is (1080-480)/6 = 100.
                int screenWidth = DeviceUtil.getScreenWidth(context);
                // Measured with unconstrained specs each time the width is asked for, which gives
                // the indicator's natural width.
                int indicatorWidth = measureWidth(indicator);

                if (screenWidth < (titles.size()+1)*DensityUtils.dp2px(context, 13.0F) + indicatorWidth){
                    return DensityUtils.dp2px(context, 13.0F);
                }

                // The divisor titles.size()+1 is at least 1, so this division never divides by
                // zero.
                return (screenWidth - indicatorWidth)/(titles.size()+1);
            }
        });

        // Binding comes last, after the navigator is set, so pager scrolls drive the tab strip.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Both specs are UNSPECIFIED, so the view reports its desired size without parent limits; only
     * the width is returned.
     */
    public int measureWidth(View view) {
        int height, width;
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        height = view.getMeasuredHeight();
        width = view.getMeasuredWidth();
        return width;
    }
}
