/*
 * Builds the home screen: a tab strip of channels over a ViewPager whose pages are created per
 * channel, plus a search box, a scan button and a channel-editing popup. On creation, loadChannels
 * runs fetchRssChannels on a background thread, which merges the channel groups parsed from a
 * local "sys" file with the subscriptions stored in ChannelRepository and saves the merged result
 * back. Then, on the main thread, it fills the shared channels list, rebuilds the pages and binds
 * data to the selected one. The tab adapter reads channels on demand, so updateChannels refreshes
 * it after each change, and rebuildPages builds the pager pages from that same list. Each page
 * selection runs loadPageData, sends analytics events and releases or resumes video on the
 * aggregation page.
 */
package com.jalrirex.main.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.adapter.BannerPagerAdapter;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.ChannelEntity;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.RssInfo;
import com.jalrirex.app.common.model.SystemInfo;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.common.ui.base.BaseFragment;
import com.jalrirex.app.common.ui.indicator.ImagePagerIndicator;
import com.jalrirex.app.common.ui.indicator.ScaleTransitionPagerTitleView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.widget.MyHorizontalScrollView;
import com.jalrirex.app.common.util.GsonHelper;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.prefs.PushJumpPrefs;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.app.common.util.SystemInfoManager;
import com.jalrirex.main.R;
import com.jalrirex.main.ui.view.HomeAggregationView;
import com.jalrirex.main.ui.view.PublicAccountListView;
import com.jalrirex.main.ui.view.SysBlockView;
import com.jalrirex.main.ui.view.XHomeViewNew;
import com.jalrirex.main.ui.view.popup.ChannelPopup;
import com.jalrirex.main.ui.view.video.RecommendVideoListView;
import com.jalrirex.main.util.ChannelRepository;
import com.jalrirex.main.util.PopupUtils;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.model.ViewEventBean;
import com.jalrirex.protollib.util.LogUtils;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.qrcode.ui.act.CaptureActivity;
import com.jalrirex.shot.view.ReadilyShotView;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.FileUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

/**
 * 描述：首页
 */
@SuppressLint("ValidFragment")
public class HomePageFragment extends BaseFragment implements MyHorizontalScrollView.ScrollChangeListener
{
    /** 栏目导航指示器 */
    private MagicIndicator menuTabsIndicator;
    
    /** viewpager */
    private ViewPager viewPager = null;
    
    /** viewpager对应页面集合 */
    private List<View> pageViews = null;
    
    /** viewpager适配器 */
    private BannerPagerAdapter pagerAdapter = null;
    
    /** 默认选中的频道 */
    private int selectedIndex = 0;
    
    /** 当前选中的位置,默认为0 */
    private int currentPosition = 0;
    
    /** 当前选中的频道 **/
    private ChannelEntity currentChannel = null;
    
    /** 详细数据监听器，传出当前页面的view */
    private OnViewSelectedListener dataListener;
    
    /**
     * Menu entry passed in the "home_page" argument; when it has a valid name, that name replaces
     * pageName.
     */
    private Block.MenusEntity menu;
    
    /** 文本加载等待 */
    private LoadingView loadingView;
    
    /** 当前页面的标题 */
    private String pageName = "首页";
    
    /** 搜索框中的文字 */
    private EditText searchEditText;
    
    /** 扫码的图标 */
    private ImageView scanButton;
    
    /** 搜索ll */
    private LinearLayout searchLayout;
    
    /**
     * Placeholder view under the status bar, looked up only on API 21 and up; below that it stays
     * null, and setStatusBarColor checks for that.
     */
    private View statusBarView;
    
    /** 添加频道的按钮 */
    private ImageView addChannelButton;
    
    /** 新上线频道标示 */
    private TextView newChannelBadge;
    
    /**
     * Timer created by scheduleBadgeHide to hide newChannelBadge; handler cancels it once its task
     * has fired.
     */
    private Timer timer;
    
    /**
     * Receives the message posted by the timer task in scheduleBadgeHide. The task runs on the
     * timer's own thread, so the badge is hidden here on the handler's thread instead, and the
     * timer is cancelled so its thread ends.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only the code that scheduleBadgeHide sends is handled; any other message is ignored.
            if (msg.what == 112)
            {
                timer.cancel();
                newChannelBadge.setVisibility(View.GONE);
            }
        }
    };
    
    /** 是否改变了频道 */
    public static boolean channelsChanged = false;
    
    /** 保存一个导航的适配器，为了修改频道时刷新栏目 */
    private net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter navigatorAdapter;
    
    /** 传给栏目页的key */
    private String currentKeyword = "";
    
    /** 要选中的频道 */
    private ChannelEntity pendingChannel;
    
    /**
     * Channel groups parsed from the sys file; fetchRssChannels fills this list on the background
     * thread and removes subscribed entries from each group before saving them.
     */
    private List<RssInfo.RssChannelEntity> rssChannels;
    
    /**
     * Subscribed group as read from ChannelRepository: the stored one at the start of
     * fetchRssChannels, then the re-saved one at its end, which is what that method returns.
     */
    private RssInfo.RssChannelEntity cachedRss;
    
    /**
     * Raw text read from the sys file under AppConstants.mainColumnDir; it is parsed only when
     * isValidString accepts it.
     */
    private String systemJson;
    
    /**
     * Parsed form of systemJson; stays null until a valid text has been read.
     */
    private SystemInfo systemInfo = null;
    
    /**
     * Channels shown as tabs, in tab order; the navigator adapter reads this list on every count
     * and title request, and rebuildPages builds the pages from it.
     */
    private List<ChannelEntity> channels = new ArrayList<>();
    
    /** 频道切换弹窗 */
    private ChannelPopup channelPopup;
    
    
    /**
     * No-argument constructor, used when the platform recreates the fragment.
     */
    public HomePageFragment() {}
    
    /**
     * Hands the host activity to BaseFragment; the methods here use the inherited activity field
     * for resources, intents and analytics.
     */
    public HomePageFragment(Activity activity)
    {
        super(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView is assigned before initView runs its view lookups, and it is returned as this
        // fragment's view.
        rootView = inflater.inflate(R.layout.act_home_page, container, false);
        if (getArguments() != null)
        {
            // A non-null menu with a valid name renames the page; pageName then appears in
            // analytics labels such as pageName + "_搜索".
            menu = (Block.MenusEntity) getArguments().getSerializable("home_page");
            if (CheckUtil.isNotNull(menu) && CheckUtil.isValidString(menu.getName()))
            {
                pageName = menu.getName();
            }
        }
        initView();
        return rootView;
    }
    
    @Override
    protected void initView()
    {
        // The loading view shown here is hidden in loadChannels' onPostExecute, whether or not any
        // channels were found.
        loadingView = (LoadingView) findView(R.id.loading_v);
        loadingView.showLoading();
        viewPager = (ViewPager) findView(R.id.vpViewPager);
        addChannelButton = (ImageView) findView(R.id.add_channel);
        newChannelBadge = (TextView) findView(R.id.newLanMu);
        scanButton = (ImageView) findView(R.id.to_scanning);
        searchLayout = (LinearLayout) findView(R.id.main_search_layout);
        searchLayout.setOnClickListener(this);
        searchEditText = (EditText) findView(R.id.search_et);
        searchEditText.setOnClickListener(this);
        // Shows the new-channel badge only once. It appears, scheduleBadgeHide hides it 4000 ms
        // later, and needOnClick is cleared and saved so the badge stays hidden on the next start.
        if (CheckUtil.isNotNull(SystemInfoManager.getSystemInfo()) && SystemInfoManager.getSystemInfo().isNeedOnClick())
        {
            newChannelBadge.setVisibility(View.VISIBLE);
            scheduleBadgeHide();
            SystemInfo info = SystemInfoManager.getSystemInfo();
            info.setNeedOnClick(false);
            SystemInfoManager.saveSystemInfo(info);
        }
        addChannelButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        // The status bar placeholder is sized first so that setStatusBarColor has a view to color;
        // the color call is skipped while the fragment is not added, because it reads resources
        // through activity.
        initStatusBar();
        if (isAdded())
        {
            setStatusBarColor(activity.getResources().getColor(R.color.base_color_FFFFFF));
        }
        applyStatusBarStyle();
        // Order matters: the pager and the indicator must exist before initNavigator binds them
        // together, and loadChannels comes last because its results fill the adapters set up here.
        initViewPager();
        initIndicator();
        initNavigator();
        loadChannels();
    }
    
    /**
     * 初始化状态栏布局
     */
    private void initStatusBar()
    {
        // Below API 21 the placeholder is never looked up, so statusBarView stays null.
        if (Build.VERSION.SDK_INT < 21)
        {
            return;
        }
        statusBarView = findView(R.id.status_bar_view);
        RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        // 获取状态栏高度
        int statusBarHeight = ScreenUtils2.getStatusBarHeight();
        // 动态设置沉浸后状态栏占位View的高度
        statusParams.height = statusBarHeight;
        // Example: a 72 px status bar gives the placeholder a height of 72 px, so the layout below
        // it starts under the bar.
        statusBarView.setLayoutParams(statusParams);
    }
    
    /**
     * 设置状态栏样式
     */
    public void applyStatusBarStyle()
    {
        // Skipped below API 21, the same cutoff initStatusBar uses.
        if (Build.VERSION.SDK_INT < 21)
        {
            return;
        }
        StatusBarUtils.setLightStatusBar(activity);
    }
    
    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(int color)
    {
        if (Build.VERSION.SDK_INT < 21)
        {
            return;
        }
        // On API 21 and 22 the requested color is ignored and the placeholder is painted black;
        // the platform only offers light status bar icons from API 23, so a light background there
        // would hide the white icons.
        if (Build.VERSION.SDK_INT < 23 && isAdded() && CheckUtil.isNotNull(statusBarView))
        {
            statusBarView.setBackgroundColor(activity.getResources().getColor(R.color.base_color_000000));
            return;
        }
        // From API 23, and on API 21 or 22 while the fragment is not added, the given color is
        // applied whenever the placeholder exists.
        if (CheckUtil.isNotNull(statusBarView))
        {
            statusBarView.setBackgroundColor(color);
        }
    }
    
    /**
     * 初始化ViewPager
     */
    private void initViewPager()
    {
        // After rebuildPages refills pageViews, showPage passes the same list instance to a new
        // adapter.
        pageViews = new ArrayList<View>();
        pagerAdapter = new BannerPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // The listener loads data for each selected page, and it stays attached when showPage
        // replaces the adapter.
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }
    
    /**
     * 初始化导航
     */
    private void initIndicator()
    {
        menuTabsIndicator = (MagicIndicator) findView(R.id.menu_tabs_indicator);
    }
    
    /**
     * 初始化导航适配器
     */
    private void initNavigator()
    {
        // The navigator builds tabs from navigatorAdapter on demand, so the tabs follow channels
        // whenever notifyNavigatorChanged is called.
        final CommonNavigator navigator = new CommonNavigator(activity);
        navigatorAdapter = new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter()
        {
            @Override
            public int getCount()
            {
                // The count follows channels, which stays empty until onPostExecute fills it, so
                // no tabs appear while loading.
                return channels.size();
            }
            
            @Override
            public IPagerTitleView getTitleView(Context context, final int index)
            {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Styling reads getResources, which is valid only while the fragment is attached;
                // a title built while detached still shows the channel name but has no colors,
                // padding or size set.
                if (isAdded())
                {
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.app_config_disable_color));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.app_config_theme_color));
                    simplePagerTitleView.setPadding((int) getResources().getDimension(R.dimen.dp8),
                            0,
                            (int) getResources().getDimension(R.dimen.dp8),
                            0);
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.text_size_17));
                }
                simplePagerTitleView.setText(channels.get(index).getName());
                // Tapping a tab selects the page at the same index, and PageChangeListener then
                // loads that page.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        viewPager.setCurrentItem(index);
                    }
                });
                // The navigator receives the BadgePagerTitleView, with the styled title placed
                // inside it.
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }
            
            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context)
            {
                ImagePagerIndicator indicator = new ImagePagerIndicator(context);
                // Any failure while decoding or configuring is printed, and the indicator is still
                // returned so that the tab strip can be drawn.
                try
                {
                    // inScaled false keeps the bitmap at its stored pixel size instead of scaling
                    // it to the screen density.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inScaled = false;
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.common_config_img_icon_indicator_blue, opts);
                    indicator.setLineHeight(com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 3.0F));
                    indicator.setMode(1);
                    indicator.setBitmap(bitmap);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return indicator;
            }
        };
        
        navigator.setAdapter(navigatorAdapter);
        menuTabsIndicator.setNavigator(navigator);
        
        // Links pager scrolling and selection to the indicator, so the tab highlight follows
        // swipes.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(menuTabsIndicator, viewPager);
    }
    
    /**
     * 刷新导航 直接调用该方法
     */
    private void notifyNavigatorChanged()
    {
        // Must run after every change to channels, because getCount and getTitleView read that
        // list on demand.
        navigatorAdapter.notifyDataSetChanged();
    }
    
    /**
     * 刷新频道
     * 
     *            新的频道列表
     */
    private void updateChannels(List<ChannelEntity> newChannels)
    {
        // An empty or null list leaves the current channels unchanged; the navigator is refreshed
        // either way.
        if (CheckUtil.isValidList(newChannels))
        {
            channels.clear();
            channels.addAll(newChannels);
        }
        // 频道有变化，刷新导航
        notifyNavigatorChanged();
    }
    
    private void loadChannels()
    {
        // pageTag must be set before buildPageKey and the analytics calls use it as a prefix.
        pageTag = "首页";
        // 开启异步任务，获取首页所有栏目
        AsyncTask<Void, Void, RssInfo.RssChannelEntity> task = new AsyncTask<Void, Void, RssInfo.RssChannelEntity>()
        {
            @Override
            protected RssInfo.RssChannelEntity doInBackground(Void... params)
            {
                // 获取系统配置文件
                return fetchRssChannels();
            }
            
            @Override
            protected void onPostExecute(RssInfo.RssChannelEntity rss)
            {
                super.onPostExecute(rss);
                // A null result, which fetchRssChannels returns when the sys text parses without
                // channel groups, skips all channel work but still hides the loading view.
                if (CheckUtil.isNotNull(rss) && CheckUtil.isValidList(rss.getLists()))
                {
                    updateChannels(rss.getLists());
                    rebuildPages(rss.getLists());
                    // selectedIndex comes from findRecommendIndex and rebuildPages. Each switch
                    // type below casts the page to the view class that rebuildPages creates for
                    // that type; "subscription" maps to XHomeViewNew, which is the fallback class
                    // there.
                    currentChannel = channels.get(selectedIndex);
                    if (CheckUtil.isNotNull(currentChannel))
                    {
                        JumpModel jumpEntity = currentChannel.getJump();
                        if (!CheckUtil.isNotNull(jumpEntity) || !CheckUtil.isValidString(jumpEntity.getSwitch_type()))
                        {
                            // No page data is bound here; the loading view and the pending push
                            // jump below are still handled.
                        }
                        else if ("recommend".equals(jumpEntity.getSwitch_type()))
                        {
                            ((HomeAggregationView) pagerAdapter.getViewAt(selectedIndex)).setTypeData(currentChannel.getType_data());
                        }
                        else if ("area_key_search".equals(jumpEntity.getSwitch_type()))
                        {
                            ((PublicAccountListView) pagerAdapter.getViewAt(selectedIndex)).refreshCached(pageTag,
                                    currentChannel.getType_data().getPosition_id(),
                                    currentChannel.getCate_id());
                        }
                        else if ("shot_center".equals(jumpEntity.getSwitch_type()))
                        {
                            ((ReadilyShotView) pagerAdapter.getViewAt(selectedIndex)).setChannelId(channels.get(selectedIndex)
                                    .getName());
                        }
                        else if ("video_recommend_list".equals(jumpEntity.getSwitch_type()))
                        {
                            ((RecommendVideoListView) pagerAdapter.getViewAt(selectedIndex)).loadTypeData(currentChannel.getType_data());
                        }
                        else if ("sys_block_children".equals(jumpEntity.getSwitch_type()))
                        {
                            ((SysBlockView) pagerAdapter.getViewAt(selectedIndex)).setBlockId(jumpEntity.getSwitch_value());
                        }
                        else if ("subscription".equals(jumpEntity.getSwitch_type()))
                        {
                            ((XHomeViewNew) pagerAdapter.getViewAt(selectedIndex)).loadColumn(currentChannel.getType_data()
                                    .getCatid(),
                                    currentChannel.getType_data().getBanner_catid(),
                                    currentChannel.getType_data().getCode(),
                                    "眼界" + currentChannel.getName(),
                                    buildPageKey(currentChannel.getName()),
                                    currentKeyword,
                                    false);
                        }
                    }
                }
                // Reached on every path, including a null result.
                loadingView.hideLoading();
                // 通过推送跳转
                if (CheckUtil.isNotNull(PushJumpPrefs.loadJumpModel())
                        && CheckUtil.isValidString(PushJumpPrefs.loadJumpModel().getSwitch_type()))
                {
                    // A stored push jump is replayed once the channels are ready, and it is
                    // cleared even when the jump throws, so the same jump is not replayed on the
                    // next load.
                    try
                    {
                        JumpHelper.jump(getActivity(), PushJumpPrefs.loadJumpModel(), true, "", "");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    PushJumpPrefs.clearJumpModel();
                }
            }
        };
        // fetchRssChannels reads a file and the database, so it runs in doInBackground, and all
        // view work waits for onPostExecute on the main thread.
        task.execute();
        // The search hint request runs in parallel with the task; its callback only touches
        // searchEditText.
        loadSearchHint();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    /**
     * 构造页面key
     * 
     *            栏目名称
     */
    private String buildPageKey(String channelName)
    {
        // Example: pageTag "首页" with the channel "Sports" gives "首页_Sports".
        return pageTag + "_" + channelName;
    }
    
    /**
     * Rebuilds the pages from the channels field; the argument is only checked for content, so
     * callers run updateChannels with the same list first, as onPostExecute and refreshChannels
     * do.
     */
    private void rebuildPages(List<ChannelEntity> rssChannelEntities)
    {
        if (!CheckUtil.isValidList(rssChannelEntities))
        {
            return;
        }
        // Clearing the static flag marks a confirmed channel edit as applied.
        channelsChanged = false;
        pageViews.clear();
        // The old pages are detached from the pager before a new adapter is installed in showPage.
        viewPager.removeAllViews();
        int defaultIndex = 0;
        for (int i = 0, size = channels.size(); i < size; i++)
        {
            ChannelEntity channelEntity = channels.get(i);
            JumpModel jumpEntity = channelEntity.getJump();
            // Channels without a jump or a switch type get no page.
            if (!CheckUtil.isNotNull(jumpEntity) || !CheckUtil.isValidString(jumpEntity.getSwitch_type()))
            {
                continue;
            }
            
            // 找到要显示的默认频道，如果指定了频道id则使用指定的频道id
            if (CheckUtil.isNotNull(pendingChannel))
            {
                // A channel picked in the popup takes priority: its index becomes selectedIndex,
                // and the fresh entity with the same rss_id replaces pendingChannel. Otherwise a
                // recommend channel is chosen and stored as pendingChannel as well. When several
                // channels match, the last one wins.
                if (pendingChannel.getRss_id().equals(channelEntity.getRss_id()))
                {
                    selectedIndex = i;
                    defaultIndex = i;
                    pendingChannel = channelEntity;
                }
            }
            else
            {
                if ("recommend".equals(jumpEntity.getSwitch_type()))
                {
                    selectedIndex = i;
                    defaultIndex = i;
                    pendingChannel = channelEntity;
                }
            }
            // The switch type picks the page class; any other type, including "subscription",
            // falls through to XHomeViewNew.
            if ("recommend".equals(jumpEntity.getSwitch_type()))
            {
                HomeAggregationView homeAggregationView = new HomeAggregationView(getActivity());
                pageViews.add(homeAggregationView);
            }
            else if ("area_key_search".equals(jumpEntity.getSwitch_type()))
            {
                PublicAccountListView publicAccountlListView = new PublicAccountListView(activity);
                pageViews.add(publicAccountlListView);
            }
            else if ("shot_center".equals(jumpEntity.getSwitch_type()))
            {
                ReadilyShotView readilyShotView = new ReadilyShotView(getActivity());
                pageViews.add(readilyShotView);
            }
            else if ("video_recommend_list".equals(jumpEntity.getSwitch_type()))
            {
                RecommendVideoListView recommendVideoListView = new RecommendVideoListView(getActivity());
                pageViews.add(recommendVideoListView);
            }
            else if ("sys_block_children".equals(jumpEntity.getSwitch_type()))
            {
                SysBlockView sysBlockView = new SysBlockView(getActivity());
                pageViews.add(sysBlockView);
            }
            else
            {
                XHomeViewNew xhomeView = new XHomeViewNew(getActivity());
                pageViews.add(xhomeView);
            }
        }
        // defaultIndex stays 0 when neither the pending channel nor a recommend channel was found.
        showPage(defaultIndex);
    }
    
    private void showPage(int index)
    {
        // A new adapter is created because pageViews was refilled, and the pager then moves to
        // index.
        pagerAdapter = new BannerPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(index);
    }
    
    /**
     * Releases video in the first HomeAggregationView found in pageViews, and does nothing when
     * there are no pages; onPageSelected calls it whenever a page of another class is selected.
     */
    public void pauseAggregation()
    {
        if (!CheckUtil.isValidList(pageViews))
        {
            return;
        }
        for (int i = 0, size = pageViews.size(); i < size; i++)
        {
            if (pageViews.get(i) instanceof HomeAggregationView)
            {
                ((HomeAggregationView) pageViews.get(i)).releaseVideo();
                break;
            }
        }
    }
    
    /**
     * Counterpart of pauseAggregation: asks the first aggregation page to try autoplay when that
     * page is selected again.
     */
    public void resumeAggregation()
    {
        if (!CheckUtil.isValidList(pageViews))
        {
            return;
        }
        for (int i = 0, size = pageViews.size(); i < size; i++)
        {
            if (pageViews.get(i) instanceof HomeAggregationView)
            {
                ((HomeAggregationView) pageViews.get(i)).tryAutoPlay();
                break;
            }
        }
    }
    
    /**
     * 加载页面的数据
     * 
     *            要加载的数据的位置
     */
    private void loadPageData(int index)
    {
        // Records the position that refreshCurrentPage later uses and the channel at that
        // position, then hands that channel's data to the page according to its view class.
        this.currentPosition = index;
        currentChannel = channels.get(index);
        // Dispatch is by view class rather than by switch type, and it covers every class
        // rebuildPages can create; XHomeViewNew gets true as its last argument only at index 1,
        // while onPostExecute always passes false.
        if (pagerAdapter.getViewAt(index) instanceof HomeAggregationView)
        {
            ((HomeAggregationView) pagerAdapter.getViewAt(index)).setTypeData(currentChannel.getType_data());
        }
        else if (pagerAdapter.getViewAt(index) instanceof PublicAccountListView)
        {
            ((PublicAccountListView) pagerAdapter.getViewAt(index)).refreshCached(pageTag,
                    currentChannel.getType_data().getPosition_id(),
                    currentChannel.getCate_id());
        }
        else if (pagerAdapter.getViewAt(index) instanceof ReadilyShotView)
        {
            ((ReadilyShotView) pagerAdapter.getViewAt(index)).setChannelId(channels.get(index).getName());
        }
        else if (pagerAdapter.getViewAt(index) instanceof XHomeViewNew)
        {
            ((XHomeViewNew) pagerAdapter.getViewAt(index)).loadColumn(currentChannel.getType_data().getCatid(),
                    currentChannel.getType_data().getBanner_catid(),
                    currentChannel.getType_data().getCode(),
                    "眼界" + currentChannel.getName(),
                    buildPageKey(currentChannel.getName()),
                    currentKeyword,
                    index == 1);
        }
        else if (pagerAdapter.getViewAt(index) instanceof RecommendVideoListView)
        {
            ((RecommendVideoListView) pagerAdapter.getViewAt(index)).loadTypeData(currentChannel.getType_data());
        }
        else if (pagerAdapter.getViewAt(index) instanceof SysBlockView)
        {
            ((SysBlockView) pagerAdapter.getViewAt(index)).setBlockId(currentChannel.getJump().getSwitch_value());
        }
    }
    
    public void scheduleBadgeHide()
    {
        // Each call starts a new Timer whose single task fires after 4000 ms and posts message 112
        // to handler, which hides the badge and cancels this timer.
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                handler.sendEmptyMessage(112);
            }
        }, 4000);
    }
    
    /**
     * 获取所有的RSS栏目
     */
    private RssInfo.RssChannelEntity fetchRssChannels()
    {
        // Called only from doInBackground, so every read and write here runs off the main thread.
        cachedRss = ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper()).getSelectedChannel();
        
        systemJson = FileUtil.readTextFile(AppConstants.mainColumnDir + "sys");
        
        rssChannels = new ArrayList<RssInfo.RssChannelEntity>();
        // When the sys text is not valid, rssChannels stays empty, so the groups rebuilt below
        // start with no channels. A text that parses without channel groups returns null right
        // away, before the repository is touched.
        if (CheckUtil.isValidString(systemJson))
        {
            systemInfo = new GsonHelper<SystemInfo>().fromJson(systemJson, SystemInfo.class);
            if (!CheckUtil.isNotNull(systemInfo) || !CheckUtil.isNotNull(systemInfo.getRss())
                    || !CheckUtil.isValidList(systemInfo.getRss().getLists()))
            {
                return null;
            }
            rssChannels.addAll(systemInfo.getRss().getLists());
        }
        
        // 已订阅栏目
        if (CheckUtil.isNotNull(cachedRss) && CheckUtil.isValidList(cachedRss.getLists()))
        {
            // Path for users who already have saved subscriptions: the subscribed group is rebuilt
            // from the new entries, so channels missing from the sys file drop out and each kept
            // channel takes its fields from the new data.
            List<ChannelEntity> oldChannels = new ArrayList<>();
            oldChannels.addAll(cachedRss.getLists());
            
            RssInfo.RssChannelEntity selectedRss = new RssInfo.RssChannelEntity();
            // The subscribed group always uses cate_id "0" and the name "已订阅栏目", in both branches.
            selectedRss.setCate_id("0");
            selectedRss.setName("已订阅栏目");
            List<ChannelEntity> selectedList = new ArrayList<>();
            selectedRss.setLists(selectedList);
            // Fixed channels (fixed "1") from every group go in first, whether or not they were
            // subscribed before.
            for (RssInfo.RssChannelEntity rssChannelEntity : rssChannels)
            {
                if (CheckUtil.isValidList(rssChannelEntity.getLists()))
                {
                    for (ChannelEntity selectedChannelEntity : rssChannelEntity.getLists())
                    {
                        if ("1".equals(selectedChannelEntity.getFixed()))
                        {
                            selectedList.add(selectedChannelEntity);
                        }
                    }
                }
            }
            
            // Each previously subscribed channel is matched by rss_id against every group. The
            // break only leaves the current group's list, so a match in another group is added
            // too. Fixed matches are skipped because the loop above already added them.
            for (ChannelEntity oldChannelEntity : oldChannels)
            {
                // 从新栏目中取出在老栏目中的栏目
                for (RssInfo.RssChannelEntity rssChannelEntity : rssChannels)
                {
                    if (CheckUtil.isValidList(rssChannelEntity.getLists()))
                    {
                        for (ChannelEntity newChannelEntity : rssChannelEntity.getLists())
                        {
                            if (oldChannelEntity.getRss_id().equals(newChannelEntity.getRss_id()))
                            {
                                if (!"1".equals(newChannelEntity.getFixed()))
                                {
                                    selectedList.add(newChannelEntity);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            
            // Sorted before the removal below; the removal only compares rss_id, so the order does
            // not affect which channels are removed.
            sortChannels(selectedList);
            
            // 这儿是在减之前剩余的其他栏目
            for (RssInfo.RssChannelEntity rssChannelEntity : rssChannels)
            {
                // Channels now in the subscribed group are removed from their groups, so the
                // groups keep only channels that are not subscribed. The break after each removal
                // ends the loop over that list before its iterator runs again.
                if (CheckUtil.isValidList(rssChannelEntity.getLists()))
                {
                    for (ChannelEntity selectedChannelEntity : selectedList)
                    {
                        // 删除老栏目中的栏目，剩下新栏目中的共有栏目
                        for (ChannelEntity newChannelEntity : rssChannelEntity.getLists())
                        {
                            if (selectedChannelEntity.getRss_id().equals(newChannelEntity.getRss_id()))
                            {
                                rssChannelEntity.getLists().remove(newChannelEntity);
                                break;
                            }
                        }
                    }
                }
            }
            
            // 重新保存频道列表
            ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper()).clearChannels();
            // Saved after the repository is cleared: the subscribed group with 1 and, below, each
            // remaining group with 0, so the repository holds only this run's result.
            ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper())
                    .saveChannelOrder(selectedRss, 1);
            
            for (RssInfo.RssChannelEntity rssChannelEntity : rssChannels)
            {
                
                ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper())
                        .saveChannelOrder(rssChannelEntity, 0);
            }
        }
        else
        {
            // 已订阅栏目
            RssInfo.RssChannelEntity selectedRss = new RssInfo.RssChannelEntity();
            selectedRss.setCate_id("0");
            selectedRss.setName("已订阅栏目");
            // First run without saved subscriptions: channels with fixed or isdefault "1" move
            // into the subscribed group. After a removal, i steps back so that the channel which
            // shifted into slot i is still checked. Example: from [A fixed, B, C default], A
            // moves, B is then checked at slot 0 and stays, and C moves.
            for (RssInfo.RssChannelEntity rssChannelEntity : rssChannels)
            {
                for (int i = 0; i < rssChannelEntity.getLists().size(); i++)
                {
                    LogUtils.e("对比栏目：" + rssChannelEntity.getLists().get(i));
                    if ("1".equals(rssChannelEntity.getLists().get(i).getFixed())
                            || "1".equals(rssChannelEntity.getLists().get(i).getIsdefault()))
                    {
                        LogUtils.e("订阅栏目：" + rssChannelEntity.getLists().get(i));
                        selectedRss.getLists().add(rssChannelEntity.getLists().get(i));
                        rssChannelEntity.getLists().remove(i);
                        i--;
                    }
                }
            }
            // Same ordering rule as the other branch, before the group is saved.
            sortChannels(selectedRss.getLists());
            
            ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper()).clearChannels();
            ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper())
                    .saveChannelOrder(selectedRss, 1);
            
            for (RssInfo.RssChannelEntity rssChannelEntity : rssChannels)
            {
                ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper())
                        .saveChannelOrder(rssChannelEntity, 0);
            }
        }
        // The returned group is read back from the repository after saving, not taken from
        // selectedRss.
        cachedRss = ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper()).getSelectedChannel();
        // findRecommendIndex must run after the re-read, because it scans cachedRss.
        findRecommendIndex();
        return cachedRss;
    }
    
    /**
     * 第一次加载的时候需要加载推荐栏目，如果没有推荐栏目就默认在头上
     */
    private void findRecommendIndex()
    {
        // When no subscribed channels are stored, selectedIndex keeps its previous value.
        if (!CheckUtil.isNotNull(cachedRss) || !CheckUtil.isValidList(cachedRss.getLists()))
        {
            return;
        }
        int size = cachedRss.getLists().size();
        // The first recommend channel wins; without one, selectedIndex is left unchanged, which is
        // 0 on the first load.
        for (int i = 0; i < size; i++)
        {
            if (CheckUtil.isNotNull(cachedRss.getLists().get(i))
                    && CheckUtil.isNotNull(cachedRss.getLists().get(i).getJump())
                    && "recommend".equals(cachedRss.getLists().get(i).getJump().getSwitch_type()))
            {
                selectedIndex = i;
                return;
            }
        }
    }
    
    /**
     * 频道排序
     * 
     *            要排序的频道列表
     */
    private void sortChannels(List<ChannelEntity> channels)
    {
        if (!CheckUtil.isValidList(channels))
        {
            return;
        }
        // Sorts in place so that a larger fixed value comes first and, among equal fixed values, a
        // larger sort value comes first. Example: fixed "1" goes before fixed "0"; with both at
        // fixed "1", sort "5" goes before "3". If either fixed value is empty, the pair counts as
        // equal.
        Collections.sort(channels, new Comparator()
        {
            @Override
            public int compare(Object o1, Object o2)
            {
                ChannelEntity co1 = (ChannelEntity) o1;
                ChannelEntity co2 = (ChannelEntity) o2;
                return compareChannels(co1, co2);
            }
            
            public int compareChannels(ChannelEntity lhs, ChannelEntity rhs)
            {
                if (CheckUtil.isValidString(lhs.getFixed()) && CheckUtil.isValidString(rhs.getFixed())
                        && lhs.getFixed().equals(rhs.getFixed()))
                {
                    // When the fixed values match, sort must hold a decimal integer, because
                    // Integer.valueOf throws NumberFormatException otherwise.
                    int sort1 = Integer.valueOf(lhs.getSort());
                    int sort2 = Integer.valueOf(rhs.getSort());
                    if (sort1 > sort2)
                    {
                        return -1;
                    }
                    else if (sort1 == sort2)
                    {
                        return 0;
                    }
                    else
                    {
                        return 1;
                    }
                }
                else if (CheckUtil.isValidString(lhs.getFixed()) && CheckUtil.isValidString(rhs.getFixed())
                        && !lhs.getFixed().equals(rhs.getFixed()))
                {
                    if (Integer.valueOf(lhs.getFixed()) > Integer.valueOf(rhs.getFixed()))
                    {
                        return -1;
                    }
                    else
                    {
                        return 1;
                    }
                }
                return 0;
            }
        });
    }
    
    /**
     * 频道管理页点击确定后
     */
    public void refreshChannels()
    {
        // Rereads the subscribed group that the popup saved; when none is stored, only the
        // progress indicator is shown and hidden.
        showProgress();
        RssInfo.RssChannelEntity cachedRss = ChannelRepository.getInstance(BaseApplication.getInstance()
                .getSqlHelper()).getSelectedChannel();
        
        if (!CheckUtil.isNotNull(cachedRss) || !CheckUtil.isValidList(cachedRss.getLists()))
        {
            hideProgress();
            return;
        }
        List<ChannelEntity> savedChannels = cachedRss.getLists();
        // A confirmed edit (channelsChanged, set by the popup listener) rebuilds the tabs and
        // pages, and rebuildPages clears the flag.
        if (channelsChanged)
        {
            updateChannels(savedChannels);
            rebuildPages(savedChannels);
        }
        else
        {
            int size = channels.size();
            if (channels.size() > 0)
            {
                // Without an edit, a channel picked in the popup is looked up by name among the
                // current tabs and becomes currentPosition; pendingChannel is then cleared so the
                // pick applies only once. If no name matches, currentPosition is kept.
                if (pendingChannel != null)
                {
                    // 找到指定的频道，显示其对应的内容
                    for (int i = 0; i < size; i++)
                    {
                        if (channels.get(i).getName().equals(pendingChannel.getName()))
                        {
                            currentPosition = i;
                            pendingChannel = null;
                            break;
                        }
                    }
                }
                currentChannel = channels.get(currentPosition);
                if (CheckUtil.isNotNull(currentChannel))
                {
                    // Changing the pager position fires onPageSelected, which loads that page.
                    viewPager.setCurrentItem(currentPosition);
                }
            }
        }
        hideProgress();
    }
    
    /**
     * Determine whether or not we need runtime permission
     * 
     * @return true for Android SDK >= 23, false for other SDK versions
     */
    public boolean needsRuntimePermission()
    {
        // Runtime permissions began with API 23, so only from that version does the scan button go
        // through openScannerWithPermission.
        return Build.VERSION.SDK_INT >= 23 ? true : false;
    }
    
    /**
     * Check dangerous permission and open
     */
    public void openScannerWithPermission()
    {
        // When permission is granted, the scanner starts through the host activity with request
        // code 1, so its result goes to the activity, and a click event labelled pageName + "_扫描"
        // is sent.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
        {
            Logger.error("user has the permission already!");
            getActivity().startActivityForResult(new Intent(activity, CaptureActivity.class), 1);
            // 统计
            BtnClickEventBean btnClickEventBean = new BtnClickEventBean();
            btnClickEventBean.setBtn_id(" ");
            btnClickEventBean.setLabel(pageName + "_" + "扫描");
            btnClickEventBean.setCurrent_page(activity.getClass().getSimpleName());
            btnClickEventBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(activity, pageTag, btnClickEventBean, 1);
        }
        else
        {
            // When the system says a rationale is due, the user only sees a toast and no request
            // is made; otherwise the fragment requests the permission with code 1, and
            // onRequestPermissionsResult handles the answer.
            Logger.error("user do not have this permission!");
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))
            {
                Logger.error("we should explain why we need this permission!");
                AppUtil.showShortToast(activity.getApplicationContext(), "摄像头权限已关闭，相关功能不能使用");
            }
            else
            {
                Logger.error("==request the permission==");
                // No explanation needed, we can request the permission.
                requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 1, from openScannerWithPermission, is handled; an empty result array,
        // as after a cancelled request, counts as a denial.
        switch (requestCode)
        {
            case 1:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Logger.error("user granted the permission!");
                    getActivity().startActivityForResult(new Intent(activity, CaptureActivity.class), 1);
                    // 统计
                    BtnClickEventBean btnClickEventBean = new BtnClickEventBean();
                    btnClickEventBean.setBtn_id(" ");
                    btnClickEventBean.setLabel(pageName + "_" + "扫描");
                    btnClickEventBean.setCurrent_page(activity.getClass().getSimpleName());
                    btnClickEventBean.setSegmentation("");
                    MATool.getInstance().sendBtnClick(activity, pageTag, btnClickEventBean, 1);
                }
                else
                {
                    Logger.error("user denied the permission!");
                    AppUtil.showShortToast(activity.getApplicationContext(), "摄像头权限已关闭，相关功能不能使用");
                }
                return;
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.to_scanning)
        {
            // Below API 23 the permission comes with installation, so the scanner opens directly.
            if (needsRuntimePermission())
            {
                openScannerWithPermission();
            }
            else
            {
                getActivity().startActivityForResult(new Intent(activity, CaptureActivity.class), 1);
                // 统计
                BtnClickEventBean btnClickEventBean = new BtnClickEventBean();
                btnClickEventBean.setBtn_id(" ");
                btnClickEventBean.setLabel(pageName + "_" + "扫描");
                btnClickEventBean.setCurrent_page(activity.getClass().getSimpleName());
                btnClickEventBean.setSegmentation("");
                MATool.getInstance().sendBtnClick(activity, pageTag, btnClickEventBean, 1);
            }
        }
        else if (id == R.id.add_channel)
        {
            // 点击添加频道按钮
            toggleChannelPopup();
        }
        else if (id == R.id.main_search_layout || id == R.id.search_et)
        {
            // The field holds the hint set by loadSearchHint, and its text before the first "|" is
            // passed on as the search hint. Example: "a|b" passes "a". The placeholder "搜索" or an
            // empty field passes an empty hint.
            String text = searchEditText.getText().toString();
            String defaultKey = "";
            if (CheckUtil.isValidString(text) && !"搜索".equals(text))
            {
                defaultKey = text.split("\\|")[0];
            }
            // Opens the search screen through its ARouter path and passes the hint as a string
            // extra.
            ARouter.getInstance().build("/universal_search/Search").withString("hint", defaultKey).navigation();
            // 统计
            BtnClickEventBean btnClickEventBean = new BtnClickEventBean();
            btnClickEventBean.setBtn_id(" ");
            btnClickEventBean.setLabel(pageName + "_" + "搜索");
            btnClickEventBean.setCurrent_page(activity.getClass().getSimpleName());
            btnClickEventBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(activity, pageTag, btnClickEventBean, 1);
        }
    }
    
    private void toggleChannelPopup()
    {
        // The popup and its listener are created and shown on the first tap; later taps hide or
        // show the same popup.
        if (channelPopup == null)
        {
            channelPopup = new ChannelPopup(activity);
            channelPopup.setChannelListener(new ChannelPopup.ChannelChangeListener()
            {
                @Override
                public void onChangeConfirmed(boolean changed)
                {
                    // Only a confirmed change triggers a refresh, and setting the static flag
                    // first makes refreshChannels take its rebuild branch.
                    if (changed)
                    {
                        channelsChanged = true;
                        refreshChannels();
                    }
                }
                
                @Override
                public void onChannelSelected(ChannelEntity selectedChannel)
                {
                    // Stored for rebuildPages and refreshChannels, which then move the pager to
                    // this channel.
                    pendingChannel = selectedChannel;
                }
            });
            
            View topLayout = findView(R.id.top_layout);
            PopupUtils.showPopupAsDropDown(channelPopup, topLayout, 0, 0);
        }
        else if (channelPopup.isShowing())
        {
            channelPopup.dismiss();
        }
        else
        {
            View topLayout = findView(R.id.top_layout);
            PopupUtils.showPopupAsDropDown(channelPopup, topLayout, 0, 0);
        }
    }
    
    public void refreshCurrentPage()
    {
        // Does nothing until a page has been bound, because only onPostExecute and loadPageData
        // set currentChannel.
        if (currentChannel == null || currentChannel.getName() == null)
        {
            return;
        }
        // Each page class has its own scroll-to-top or refresh call, chosen by the class of the
        // page at currentPosition.
        if (pagerAdapter.getViewAt(currentPosition) instanceof HomeAggregationView)
        {
            ((HomeAggregationView) pagerAdapter.getViewAt(currentPosition)).scrollToTopAndRefresh();
        }
        else if (pagerAdapter.getViewAt(currentPosition) instanceof PublicAccountListView)
        {
            ((PublicAccountListView) pagerAdapter.getViewAt(currentPosition)).reloadFromTop();
        }
        else if (pagerAdapter.getViewAt(currentPosition) instanceof ReadilyShotView)
        {
            ((ReadilyShotView) pagerAdapter.getViewAt(currentPosition)).autoRefresh();
        }
        else if (pagerAdapter.getViewAt(currentPosition) instanceof XHomeViewNew)
        {
            ((XHomeViewNew) pagerAdapter.getViewAt(currentPosition)).scrollToTopAndRefresh();
        }
        else if (pagerAdapter.getViewAt(currentPosition) instanceof RecommendVideoListView)
        {
            ((RecommendVideoListView) pagerAdapter.getViewAt(currentPosition)).startRefresh();
        }
        else if (pagerAdapter.getViewAt(currentPosition) instanceof SysBlockView)
        {
            ((SysBlockView) pagerAdapter.getViewAt(currentPosition)).autoRefresh();
        }
    }
    
    public View getCurrentView()
    {
        // Returns null before any pages exist; otherwise returns the page at the pager's current
        // item.
        if (!CheckUtil.isValidList(pageViews) || !CheckUtil.isNotNull(viewPager))
        {
            return null;
        }
        return pageViews.get(viewPager.getCurrentItem());
    }
    
    /**
     * 描述：详细监听器，提供给上一层，可以获取到当前页面
     */
    public interface OnViewSelectedListener
    {
        /**
         * Receives the page view each time a page is selected.
         */
        void onViewSelected(Object selectedView);
    }
    
    /**
     * Required by MyHorizontalScrollView.ScrollChangeListener; the scroll offset is ignored.
     */
    @Override
    public void onScrollChanged(int l)
    {}
    
    /**
     * The listener is called from onPageSelected with each newly selected page.
     */
    public void setDataListener(OnViewSelectedListener listener)
    {
        this.dataListener = listener;
    }
    
    /**
     * 描述：页面监听器，当页面改变时，传出当前页面的view
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int index)
        {}
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {}
        
        @Override
        public void onPageSelected(int index)
        {
            // Data binding and analytics run only for indices that have a channel. A page view
            // event and a click event labelled pageName + "_" + channel name are sent, and any
            // failure while sending is printed without stopping the selection.
            if (channels.size() > index)
            {
                loadPageData(index);
                try
                {
                    ViewEventBean viewEventBean = new ViewEventBean();
                    viewEventBean.setPage_title(channels.get(index).getName());
                    viewEventBean.setIs_push("0");
                    viewEventBean.setCurrent_page(pageViews.get(index).getClass().getSimpleName());
                    viewEventBean.setReferrer_page("");
                    viewEventBean.setDuration("0");
                    viewEventBean.setVisit("1");
                    viewEventBean.setSegmentation("");
                    MATool.getInstance().sendView(viewEventBean, 1);
                    
                    BtnClickEventBean btnClickEventBean = new BtnClickEventBean();
                    btnClickEventBean.setBtn_id(" ");
                    btnClickEventBean.setLabel(pageName + "_" + channels.get(index).getName());
                    btnClickEventBean.setCurrent_page(activity.getClass().getSimpleName());
                    btnClickEventBean.setSegmentation("");
                    MATool.getInstance().sendBtnClick(activity, pageTag, btnClickEventBean, 1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (CheckUtil.isNotNull(dataListener))
            {
                dataListener.onViewSelected(pageViews.get(index));
            }
            // The listener and the video handling run on every selection: video in the aggregation
            // page is released when another page is selected, and autoplay is tried when the
            // aggregation page itself is selected.
            if (!(pageViews.get(index) instanceof HomeAggregationView))
            {
                pauseAggregation();
            }
            else if (pageViews.get(index) instanceof HomeAggregationView)
            {
                resumeAggregation();
            }
        }
    }
    
    /**
     * 首页搜索加载默认搜索文字
     */
    private void loadSearchHint()
    {
        // Fetches the content for the search hint and turns "#" separators into "|" for display,
        // so "a#b" shows as "a|b". A response with a non-zero code or no content shows the
        // placeholder "搜索", and a network failure leaves the field as it was.
        ContentApi.getInstance().getContentPage("", "88", "164", new JsonResultCallback<SingleResult<ContentStruct>>()
        {
            @Override
            public void onSuccess(SingleResult<ContentStruct> result)
            {
                if (CheckUtil.isNotNull(result) && result.getCode() == 0 && CheckUtil.isNotNull(result.getData())
                        && CheckUtil.isValidString(result.getData().getContent()))
                {
                    String content = result.getData().getContent();
                    content = content.replaceAll("#", "|");
                    searchEditText.setText(content);
                }
                else
                {
                    searchEditText.setText("搜索");
                }
            }
            
            @Override
            public void onFailure(okhttp3.Call call, Exception exception) {}
        });
    }
    
}
