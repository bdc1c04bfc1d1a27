/*
 * Shows a row of date tabs over a ViewPager in which each page is one day's schedule list. setData
 * turns each PlayBillStruct into a tab title in dateTitles and an AudioBillSingleListView in
 * pageViews. The two lists stay index-aligned, and the navigator adapter and BillPagerAdapter read
 * them by index. Taps on rows in any page are passed up through this view's own listener. clear
 * empties both lists and refreshes both adapters, and the constructors build everything in one
 * fixed order.
 */
package com.jalrirex.audio.bill;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalrirex.app.common.model.PlayBillItemStruct;
import com.jalrirex.app.common.model.PlayBillStruct;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.audio.R;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

/**
 * 时间轴 播放单
 */
public class AudioBillListView extends FrameLayout {

    /**
     * Holds what inflate returns. Because the layout is attached to this FrameLayout, that is this
     * view itself, and bindViews searches it.
     */
    private ViewGroup rootView;
    private Context context;
    private ViewPager viewPager;
    private MagicIndicator indicator;
    /**
     * One title per day, in the same order as pageViews, so tab i always switches the pager to
     * page i.
     */
    private List<String> dateTitles;
    private CommonNavigator navigator;
    private net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter navigatorAdapter;
    private BillPagerAdapter pagerAdapter;
    /**
     * The same list object is handed to BillPagerAdapter, so clearing and refilling it here
     * changes what the pager shows once notifyDataSetChanged is called.
     */
    private List<AudioBillSingleListView> pageViews;
    /**
     * Stays null until a caller sets it; page taps are forwarded only when it is non-null.
     */
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(PlayBillItemStruct item, int position);
    }

    /**
     * Every constructor stores the context and builds the full view tree at once, so setData can
     * be called right after construction.
     */
    public AudioBillListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AudioBillListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AudioBillListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup) mInflater.inflate(R.layout.audio_view_broadcast_bill_list, this);
        bindViews();
        // initTitles must run before setupIndicator, because the navigator adapter's getCount
        // reads dateTitles.
        initTitles();
        setupViewPager();
        setupIndicator();
    }

    private void bindViews() {
        indicator = (MagicIndicator) rootView.findViewById(R.id.tabs_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
    }

    /**
     * 设置指示器
     */
    private void setupIndicator() {
        // 添加标题
        navigator = new CommonNavigator(context);
        // Builds the tab views on demand from dateTitles, so after the list changes the tabs only
        // update when notifyDataSetChanged is called.
        navigatorAdapter = new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return dateTitles.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                // The colored title is wrapped in a badge container, and that container is what
                // the navigator lays out.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.app_config_disable_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.app_config_assist_color));
                simplePagerTitleView.setText(dateTitles.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only moves the pager. The tab highlight then follows through the
                        // ViewPagerHelper binding made at the end of setupIndicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                // This local name hides the MagicIndicator field of the same name, so inside this
                // method indicator means the underline.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 2.0F));
                indicator.setMode(0);
                indicator.setColors(getResources().getColor(R.color.app_config_assist_color));
                return indicator;
            }
        };
        navigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(navigator);

        LinearLayout titleContainer = navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // LinearLayout reads the width when the divider is set, so fillTitles sets it again once
        // the titles are in. The screen space left over after the titles is split over size + 1
        // gaps, with the value from b.a(context, 13.0F) as the floor. For example, with a screen
        // of 1080, titles 600 wide, 7 titles and a floor of 39: 600 + 39*8 = 912 fits, so each
        // gap is (1080 - 600) / 8 = 60.
        // With 14 titles, 600 + 39*15 = 1185 exceeds 1080, so each gap is 39. Because size + 1 is
        // never zero, an empty title list still divides safely.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                int screenWidth = DeviceUtil.getScreenWidth(context);
                // Here indicator is the MagicIndicator field, measured with no limit. The result
                // is the full width its titles ask for, not the width it was laid out at.
                int indicatorWidth = measureWidth(indicator);
                if (screenWidth < indicatorWidth + com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 13.0F) * (dateTitles.size() + 1)) {
                    return com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 13.0F);
                }
                return (screenWidth - indicatorWidth) / (dateTitles.size() + 1);
            }
        });
        // Connects pager scrolling and selection to the indicator, so the underline and title
        // colors track the current page.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * 测量控件宽度
     */
    public int measureWidth(View view) {
        // Measuring UNSPECIFIED on both axes returns the view's natural width rather than what a
        // parent would allow. Each call runs a fresh measure pass on the view.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int height = view.getMeasuredHeight();
        return view.getMeasuredWidth();
    }

    /**
     * 设置ViewPage
     */
    private void setupViewPager() {
        // Creates the list that BillPagerAdapter keeps a reference to; fillPages and clear only
        // change this one object.
        pageViews = new ArrayList<>();
        pagerAdapter = new BillPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 初始化日期标题
     */
    private void initTitles() {
        dateTitles = new ArrayList<>();
    }

    /**
     * A list that CheckUtil.isValidList rejects leaves the current tabs and pages untouched.
     * Otherwise titles are replaced first and pages second.
     */
    public void setData(List<PlayBillStruct> list) {
        if (!CheckUtil.isValidList(list)) {
            return;
        }
        fillTitles(list);
        fillPages(list);
    }

    /**
     * Empties tabs and pages together, keeping both lists the same length. Each adapter is
     * notified so the tab row and pager drop their views.
     */
    public void clear() {
        dateTitles.clear();
        navigatorAdapter.notifyDataSetChanged();
        pageViews.clear();
        pagerAdapter.notifyDataSetChanged();
    }

    private void fillTitles(List<PlayBillStruct> list) {
        if (!CheckUtil.isValidList(list)) {
            return;
        }
        dateTitles.clear();
        for (PlayBillStruct item : list) {
            // Each title is the day's playdate2 and week joined by one space, in the order the
            // list gives.
            dateTitles.add(item.getPlaydate2() + " " + item.getWeek());
        }
        // The navigator rebuilds the tab views here, and only after that can the divider width
        // reflect the new titles.
        navigatorAdapter.notifyDataSetChanged();
        LinearLayout titleContainer = navigator.getTitleContainer();
        Drawable divider = titleContainer.getDividerDrawable();
        // LinearLayout ignores setDividerDrawable when given the drawable it already holds.
        // Clearing it to null first makes the next call a real change, which makes the container
        // read the width again.
        titleContainer.setDividerDrawable(null);
        titleContainer.setDividerDrawable(divider);
    }

    /**
     * Builds a new page for every day on each call. Old page objects are dropped from the list
     * rather than reused.
     */
    private void fillPages(List<PlayBillStruct> list) {
        if (!CheckUtil.isValidList(list)) {
            return;
        }
        pageViews.clear();
        AudioBillSingleListView view;
        for (PlayBillStruct item : list) {
            view = new AudioBillSingleListView(context);
            view.setData(item);
            // Each page's tap is forwarded with the row's position inside that page's own list,
            // not across days.
            view.setOnItemSelectedListener(new AudioBillSingleListView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(PlayBillItemStruct item, int position) {
                    if (CheckUtil.isNotNull(onItemSelectedListener)) {
                        onItemSelectedListener.onItemSelected(item, position);
                    }
                }
            });
            pageViews.add(view);
        }
        pagerAdapter.notifyDataSetChanged();
        // The list is non-empty because of the guard above. If its last day equals
        // DateUtil.today(), the pager jumps there; with 7 days ending today it shows page 6.
        // Otherwise the current page is kept.
        if (list.get(list.size() - 1).getPlaydate().equals(DateUtil.today())) {
            viewPager.setCurrentItem(list.size() - 1);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
