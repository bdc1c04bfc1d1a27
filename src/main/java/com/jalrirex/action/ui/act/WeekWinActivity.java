/*
 * Shows a two-page weekly ranking screen: last week's winners and this week's leaderboard. Both
 * sit under a collapsing header that holds a background image, the user's own points and rank
 * card, the statistics period and the rule buttons. onCreate works out catId, conId, rankType and
 * singleWebCatId, then calls initViews, initFooter and loadTabs in that order, because each later
 * step uses views found by the earlier ones. loadTabs and every refresh send three separate
 * requests: loadContent for the header, loadTime for the period and loadRank for the personal
 * card. Only loadContent ends the pull-to-refresh animation and clears the loading view. A login
 * started from the points card comes back through onActivityResult with request code 1, which
 * reloads the personal rank.
 */
package com.jalrirex.action.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.action.R;
import com.jalrirex.action.api.RankApi;
import com.jalrirex.action.model.PointUserRankBean;
import com.jalrirex.action.model.WeekWinTimeBean;
import com.jalrirex.action.prefs.RankPrefs;
import com.jalrirex.action.ui.view.LastRankListView;
import com.jalrirex.action.ui.view.RankListView;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.adapter.BannerPagerAdapter;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.protollib.model.ViewEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.share.sdk.ShareHelper;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.text.SimpleDateFormat;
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

@Route(path = "/universal_action/WeekWin")
public class WeekWinActivity extends BaseActivity implements ViewPager.OnPageChangeListener,LoadingView.OnReloadListener{
    //栏目id
    private String catId = "";
    //内容id
    private String conId = "";

    /**
     * Rank category passed to RankApi, RankPrefs and both list views; onCreate sets it to "points"
     * when neither the intent nor jumpModel gives a valid value.
     */
    private String rankType = "";

    /**
     * When this is a valid string, both rule buttons are visible, and clicking either opens the
     * news route with this value as "catID"; otherwise they stay invisible.
     */
    private String singleWebCatId = "";

    //下拉刷新控件
    private PtrClassicFrameLayout ptrLayout;

    //悬浮的Header
    private AppBarLayout appBarLayout;
    //背景图片
    private ImageView bgImg;
    //我的积分的布局
    private RelativeLayout myPointLayout;
    //我的积分的标题文字
    private TextView myPointTitleTxt;
    //我的积分的数值文字
    private TextView myPointNumTxt;
    //我的积分的排名
    private TextView myRankTxt;
    //统计时间
    private TextView statisticsTimeTxt;

    //指示器
    private MagicIndicator menuTabsIndicator;
    //viewPager控件
    private ViewPager viewPager;

    //标题
    private TextView titleTxt;
    //规则
    private TextView ruleBtnTxt;
    //标题栏的规则
    private TextView ruleBtnTxtInTitle;
    /**
     * Divider under the toolbar; its background alpha follows the toolbar's alpha as the header
     * collapses.
     */
    private View lineView;
    private Toolbar toolbar;

    /**
     * Container of the personal points card; its size and background come from the server, and
     * tapping it starts login when no user is logged in.
     */
    private RelativeLayout pointLayout;

    //底部视图
    private DetailBottomView3 footerLayout;

    //加载布局
    private LoadingView loadingView;

    /**
     * Last page content returned with code 0; share does nothing while it is still null.
     */
    private ContentStruct contentStruct;

    //标题数据列表
    private String[] tabTitles = new String[]{"上周获奖名单","本周排行榜"};
    /**
     * Filled in loadTabs in the same order as pageViews, so index i names page i; the indicator
     * reads its size and entries.
     */
    private List<String> tabTitleList = new ArrayList<>();
    /**
     * Each list view is created only when its field is null, so a second loadTabs call reuses the
     * same instance.
     */
    private RankListView rankListView;
    private LastRankListView lastRankListView;
    //页面集合
    private List<View> pageViews = null;
    //数据适配器
    private BannerPagerAdapter pagerAdapter = null;


    /**
     * Intent extras are read first; jumpModel values then override them, and the steps below rely
     * on this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_week_win);

        catId = getIntent().getStringExtra("catId");
        conId = getIntent().getStringExtra("conId");
        rankType = getIntent().getStringExtra("type");
        singleWebCatId = getIntent().getStringExtra("singleweb_catid");

        // The length of jumpModel's values decides how many fields are overridden. Two values set
        // catId and conId, three also set rankType, and four also set singleWebCatId. Any other
        // length keeps the extras. For example, values {"12","34","essence_comment"} give catId
        // 12, conId 34 and rankType essence_comment.
        if(CheckUtil.isValidString(jumpModel.getSwitch_type())&&CheckUtil.isValidString(jumpModel.getSwitch_value())){
            if(jumpModel.getValues().length==2){
                catId = jumpModel.getValues()[0];
                conId = jumpModel.getValues()[1];
            }
            if(jumpModel.getValues().length==3){
                catId = jumpModel.getValues()[0];
                conId = jumpModel.getValues()[1];
                rankType = jumpModel.getValues()[2];
            }
            if(jumpModel.getValues().length==4){
                catId = jumpModel.getValues()[0];
                conId = jumpModel.getValues()[1];
                rankType = jumpModel.getValues()[2];
                singleWebCatId = jumpModel.getValues()[3];
            }
        }

        if(!CheckUtil.isValidString(rankType)){
            rankType = "points";
        }

        // This pageName lasts only until loadContent succeeds, because showContent replaces it
        // with the content keywords.
        if(CheckUtil.isNotNull(jumpModel)&&CheckUtil.isValidString(jumpModel.getSwitch_value())){
            // The switch value has ";;"-separated parts. When a third part is present, it
            // chooses the page name.
            String[] switchValues = jumpModel.getSwitch_value().split(";;");
            if(switchValues.length>2&&"points".equals(switchValues[2])){
                pageName = "周周赢";
            }else if(switchValues.length>2&&"essence_comment".equals(switchValues[2])){
                pageName = "精华评论打榜";
            }
        }

        initViews();
        initFooter();

        loadTabs();

    }

    /**
     * 初始化界面
     */
    public void initViews(){
        // Pull-to-refresh wraps the whole screen; loading more is turned off because each page's
        // list handles its own data.
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.main_ptr_layout);
        // Horizontal swipes between pager pages must not start a pull-down refresh.
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setLoadMoreEnable(false);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Only the page on screen reloads its list; the other page keeps its data until it
                // is refreshed itself.
                if(CheckUtil.isNotNull(viewPager)&&CheckUtil.isNotNull(pagerAdapter)){
                    View view = pagerAdapter.getViewAt(viewPager.getCurrentItem());
                    if(CheckUtil.isNotNull(view)&&view instanceof RankListView){
                        RankListView rankListView = (RankListView) view;
                        rankListView.refresh();
                    }else if(CheckUtil.isNotNull(view)&&view instanceof LastRankListView){
                        LastRankListView lastRankListView = (LastRankListView) view;
                        lastRankListView.refresh();
                    }
                }

                // The header, period and personal rank are reloaded as well; only loadContent's
                // callbacks call refreshComplete, so the spinner stops when the page content
                // request ends.
                loadContent();
                loadTime();
                loadRank();

            }
        });

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        bgImg = (ImageView) findViewById(R.id.active_bg_img);
        myPointTitleTxt = (TextView) findViewById(R.id.my_point_title_txt);
        myPointNumTxt = (TextView) findViewById(R.id.my_point_num_txt);
        myRankTxt = (TextView) findViewById(R.id.my_rank_txt);
        myPointLayout = (RelativeLayout) findViewById(R.id.my_point_layout);
        statisticsTimeTxt = (TextView) findViewById(R.id.statistics_time_txt);
        menuTabsIndicator = (MagicIndicator) findViewById(R.id.menu_tabs_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        lineView = findViewById(R.id.line_view);

        // The header image fills the screen width at a 375:182 ratio with integer division; a 1080
        // px screen gives 1080*182/375 = 524 px height.
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) bgImg.getLayoutParams();
        imageLayoutParams.width = DeviceUtil.getScreenWidth(context);
        imageLayoutParams.height = imageLayoutParams.width*182/375;
        bgImg.setLayoutParams(imageLayoutParams);

        /**
         * 监听标题的背景显示透明与不透明
         */
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0),
                // so a pull gesture can't compete with collapsing the header.
                if(verticalOffset!=0){
                    ptrLayout.setEnabled(false);
                }else{
                    ptrLayout.setEnabled(true);
                }

                // Alpha grows linearly with how far the bar has collapsed, measured against the
                // toolbar height, and is capped at 255 once the offset reaches that height. With a
                // 168 px toolbar and an offset of -84, alpha is 84/168*255 = 127, which toColorHex
                // turns into "#7f333333". mutate() keeps the alpha change from reaching other
                // views that share the same drawable.
                if(null!=toolbar&&toolbar.getHeight()>0){
                    int maxOffset = toolbar.getHeight();
                    int alpha = 255;
                    if(Math.abs(verticalOffset)<maxOffset){
                        alpha = (int) (new Float(Math.abs(verticalOffset)) / new Float(maxOffset) *  255);
                    }
                    toolbar.getBackground().mutate().setAlpha( alpha);
                    toolbar.setVisibility(View.VISIBLE);
                    lineView.getBackground().mutate().setAlpha(alpha);
                    ruleBtnTxt.getBackground().mutate().setAlpha(alpha);
                    ruleBtnTxt.setTextColor(Color.parseColor(toColorHex(alpha)));
                    // The rule-button visibility is applied again on each offset change, using the
                    // same singleWebCatId test as at setup.
                    if(!CheckUtil.isValidString(singleWebCatId)){
                        ruleBtnTxt.setVisibility(View.INVISIBLE);
                    }else{
                        ruleBtnTxt.setVisibility(View.VISIBLE);
                    }
                    titleTxt.setTextColor(Color.parseColor(toColorHex(alpha)));
                }
            }
        });

        // Both rule buttons and the points card send clicks to this activity's onClick, which
        // tells them apart by view id.
        ruleBtnTxt = (TextView) findViewById(R.id.rule_btn_txt);
        ruleBtnTxtInTitle = (TextView) findViewById(R.id.rule_btn_txt_in_title);
        ruleBtnTxt.setOnClickListener(this);
        ruleBtnTxtInTitle.setOnClickListener(this);
        if(!CheckUtil.isValidString(singleWebCatId)){
            ruleBtnTxt.setVisibility(View.INVISIBLE);
            ruleBtnTxtInTitle.setVisibility(View.INVISIBLE);
        }else{
            ruleBtnTxt.setVisibility(View.VISIBLE);
            ruleBtnTxtInTitle.setVisibility(View.VISIBLE);
        }

        pointLayout = (RelativeLayout) findViewById(R.id.point_layout);
        pointLayout.setOnClickListener(this);

        // The reload button of the loading view calls onReload.
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

    }



    /**
     * 把alpha转成16进制的颜色
     * @param alpha
     * @return
     */
    private String toColorHex(int alpha){
        // Builds an ARGB string with a fixed 333333 RGB part. Negative alpha is clamped to 0, and
        // a single hex digit gets a leading zero so the string keeps eight digits. For example, 10
        // gives "#0a333333" and 255 gives "#ff333333".
        String alphaStr = Integer.toHexString(alpha<0?0:alpha);
        if(alphaStr.length()<2){
            alphaStr = "#0" +alphaStr + "333333";
        }else{
            alphaStr = "#" +alphaStr + "333333";
        }
        return alphaStr;
    }


    /**
     * 底部栏
     */
    private void initFooter(){
        // Wires the bottom bar: back closes the screen, share uses the loaded content, and refresh
        // scrolls up and reloads.
        footerLayout = (DetailBottomView3) findViewById(R.id.footer_layout);
        footerLayout.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
            }

            @Override
            public void onMoreClick() {

            }

            @Override
            public void onShareClick() {
                // Share needs the url, thumb, title and description of the loaded content, so
                // nothing happens until loadContent has succeeded.
                if(CheckUtil.isNotNull(contentStruct)){
                    ShareHelper.showWebShare(context,contentStruct.getUrl(),contentStruct.getThumb(),contentStruct.getTitle(),contentStruct.getDescription(),pageName,"content_view_share",null);
                }
            }

            @Override
            public void onRefreshClick() {

                // The current page scrolls to the top and the app bar expands. Pull-to-refresh is
                // then enabled explicitly and started after 200 ms, so autoRefresh is not blocked
                // while the offset listener still has it disabled. autoRefresh leads into the
                // onRefreshBegin handler set up in initViews.
                View view = pagerAdapter.getViewAt(viewPager.getCurrentItem());
                if(view instanceof RankListView){
                    RankListView rankListView = (RankListView) view;
                    rankListView.scrollToTop();
                }else if(view instanceof LastRankListView){
                    LastRankListView lastRankListView = (LastRankListView) view;
                    lastRankListView.scrollToTop();
                }
                /**
                 * 展开
                 */
                appBarLayout.setExpanded(true,true);
                ptrLayout.setFocusable(true);
                ptrLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.setEnabled(true);
                        ptrLayout.autoRefresh();
                    }
                }, 200);

            }
        });

    }

    /**
     * 加载tab
     */
    public void loadTabs(){

        // The loading view stays up until loadContent's callback hides it or shows the error
        // state.
        loadingView.showLoading();

        // 加载网页配置
        loadContent();
        loadTime();
        loadRank();

        // A rank cached for this rankType is shown at once while loadRank's request is pending; a
        // successful response then replaces both the cache and the card.
        if(CheckUtil.isNotNull(RankPrefs.loadRank(rankType))){
            showPointRank(RankPrefs.loadRank(rankType));
        }

        // setupViewPager must run before the loop, because it creates the pageViews list the loop
        // adds to and hands that list to the adapter.
        setupViewPager();
        // Pages and titles are added in tabTitles order, so page 0 is last week's winners and page
        // 1 is this week's leaderboard.
        for(int i=0;i<tabTitles.length;i++){
            if("上周获奖名单".equals(tabTitles[i])){

                if(!CheckUtil.isNotNull(lastRankListView)){
                    lastRankListView = new LastRankListView(context);
                }
                lastRankListView.setAppBar(appBarLayout);
                // Each list is given the app bar and starts loading for rankType with an empty
                // second argument.
                lastRankListView.refreshWithStatus(rankType,"");

                pageViews.add(lastRankListView);
            }else if("本周排行榜".equals(tabTitles[i])){
                if(!CheckUtil.isNotNull(rankListView)){
                    rankListView = new RankListView(context);
                }
                rankListView.setAppBar(appBarLayout);
                rankListView.refreshWithStatus(rankType,"");
                pageViews.add(rankListView);
            }

            tabTitleList.add(tabTitles[i]);
        }
        // The indicator is built only after tabTitleList is filled, because its adapter reads the
        // list size and titles, and the pager adapter is then told that pages were added.
        setupIndicator();
        pagerAdapter.notifyDataSetChanged();

        // The screen opens on index 1, this week's leaderboard.
        viewPager.setCurrentItem(1);
    }

    /**
     * 设置viewpage
     */
    private void setupViewPager(){
        // The adapter keeps this list, so pages added to it later appear after
        // notifyDataSetChanged.
        pageViews = new ArrayList<>();
        pagerAdapter = new BannerPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 设置指示器的
     */
    private void setupIndicator() {
        // Each tab is a colour-changing title inside a badge view, with a line indicator spanning
        // the title's edges; tapping a title switches the pager to that index.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.app_config_disable_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.app_config_assist_color));
                simplePagerTitleView.setPadding(com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 24), 0, com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 24), 0);
                simplePagerTitleView.setText(tabTitleList.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 2));
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                indicator.setColors(getResources().getColor(R.color.app_config_assist_color));
                return indicator;
            }
        });
        menuTabsIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                // Dividers spread the screen width left over by the indicator evenly over size+1
                // gaps, with 13 dp as the fallback. For example, a 1080 px screen, a 400 px
                // indicator, two tabs and 13 dp = 39 px: 3*39+400 = 517 is below 1080, so each gap
                // is (1080-400)/3 = 226 px.
                int screenWidth = DeviceUtil.getScreenWidth(context);
                int indicatorWith = measureWidth(menuTabsIndicator);
                if(screenWidth<(tabTitleList.size()+1)*com.yixia.weibo.sdk.util.DensityUtils.dp2px(context,13)+indicatorWith){
                    return com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 13);
                }else{
                    return (screenWidth-indicatorWith)/(tabTitleList.size()+1);
                }
            }
        });
        /**
         * 指示器与ViewPage关联
         */
        ViewPagerHelper.bind(menuTabsIndicator, viewPager);
    }

    /**
     * Measuring with UNSPECIFIED in both directions returns the view's natural width, regardless
     * of its parent's limits.
     */
    public int measureWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }


    /**
     * 展示页面内容
     * @param content
     */
    private void showContent(ContentStruct content){
        // A null content is ignored, so the title, image and pageName keep their current values.
        if(!CheckUtil.isNotNull(content)){
            return;
        }
        // From here on, share and later uses of pageName take the content keywords instead of the
        // name set in onCreate.
        pageName = content.getKeywords_str();
        titleTxt.setText(content.getKeywords_str());

        ImageLoader2.getInstance().loadImage(context,bgImg,content.getThumb(),R.drawable.app_config_placeholder_img_1125x546);

    }

    /**
     * 获取页面数据
     */
    private void loadContent(){
        // On failure, or on a response without code 0 and data, the error view is shown; onReload
        // retries only this request.
        ContentApi.getInstance().getContentPage("",catId, conId,
                new JsonResultCallback<SingleResult<ContentStruct>>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ptrLayout.refreshComplete();
                        loadingView.showError();
                    }

                    @Override
                    public void onSuccess(SingleResult<ContentStruct> result) {
                        ptrLayout.refreshComplete();
                        if(CheckUtil.isNotNull(result)&&result.getCode()==0&&
                                CheckUtil.isNotNull(result.getData())){
                            loadingView.hideLoading();
                            contentStruct = result.getData();
                            showContent(result.getData());

                        }else{
                            loadingView.showError();
                        }

                    }
                });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Both rule buttons open the same route, passing singleWebCatId as "catID".
        if(viewId==R.id.rule_btn_txt_in_title||viewId==R.id.rule_btn_txt){
            ARouter.getInstance().build("/universal_news/TxtImgNewActivity").withCharSequence("catID", singleWebCatId).navigation();
        }else if(viewId==R.id.point_layout){
            // When a user is already logged in, tapping the card does nothing.
            if(!UserManager.isLoggedIn()){
                // Request code 1 is what onActivityResult checks for to refresh the card after
                // login.
                ARouter.getInstance().build("/universal_user/Login").navigation((Activity) context,1);
            }
        }
    }

    @Override
    public void onReload() {
        // Only the page content is retried here; the period text and the personal rank keep
        // whatever they last showed.
        loadingView.showLoading();
        loadContent();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reports a page view for the selected tab, using its title and its page class name; the
        // index matches tabTitles because pages were added in that order.
        ViewEventBean eventBean = new ViewEventBean();
        eventBean.setPage_title(tabTitles[position]);
        eventBean.setIs_push("0");
        eventBean.setCurrent_page(pageViews.get(position).getClass().getSimpleName());
        eventBean.setReferrer_page("");
        eventBean.setDuration("0");
        eventBean.setVisit("1");
        eventBean.setSegmentation("");
        MATool.getInstance().sendView(eventBean,1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void loadTime(){
        RankApi.getInstance().loadWeekWinTime(rankType, new JsonResultCallback<SingleResult<WeekWinTimeBean>>() {

            @Override
            public void onSuccess(SingleResult<WeekWinTimeBean> result) {
                if(CheckUtil.isNotNull(result)&&result.getCode()==0&&CheckUtil.isNotNull(result.getData())){
                    // The server sends times in seconds, so they are multiplied by 1000 to get the
                    // milliseconds the formatter expects; on failure or a bad code, the period
                    // text stays as it was.
                    String startTime = DateUtil.format(result.getData().getEvent_time().getStart_time()*1000L, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
                    String endTime = DateUtil.format(result.getData().getEvent_time().getEnd_time()*1000L, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
                    statisticsTimeTxt.setText("统计时间："+"\n"+startTime+"-"+endTime);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    private void loadRank(){
        RankApi.getInstance().loadPersonalRank(rankType, new JsonResultCallback<SingleResult<PointUserRankBean>>() {

            @Override
            public void onFailure(Call call, Exception e) {
                // The personal card is hidden whenever the rank can't be fetched or the response
                // has no valid data.
                pointLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SingleResult<PointUserRankBean> result) {
                if(CheckUtil.isNotNull(result)&&result.getCode()==0&&CheckUtil.isNotNull(result.getData())){

                    // The result is cached per rankType, so the next visit can show it before its
                    // request returns.
                    RankPrefs.saveRank(rankType,result.getData());
                    showPointRank(result.getData());
                }else{
                    pointLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showPointRank(PointUserRankBean result){
        // The response may arrive after the activity is closing, so the card is left alone then;
        // isDestroyed exists only from API 17, hence the version check.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && isDestroyed()) || isFinishing()) {
            return;
        }

        // The card becomes visible before the data is checked; when the bean, the title, either
        // colour or the image url is missing, the method returns and the card keeps its old size
        // and text.
        pointLayout.setVisibility(View.VISIBLE);
        if(!CheckUtil.isNotNull(result)||!CheckUtil.isValidString(result.getTitle())||!CheckUtil.isValidString(result.getTitle_color())||!CheckUtil.isValidString(result.getNum_color())||!CheckUtil.isValidString(result.getImg_url())){
            return;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pointLayout.getLayoutParams();
        // Sizes come from dimension resources named "dp" plus the server value, so img_width 120
        // looks up the dimen named dp120; a value with no matching resource gives an id of 0.
        int imgWidthId = getResources().getIdentifier("dp"+result.getImg_width(),"dimen",getPackageName());
        int imgHeightId = getResources().getIdentifier("dp"+result.getImg_height(),"dimen",getPackageName());
        layoutParams.width = (int)getResources().getDimension(imgWidthId);
        layoutParams.height = (int)getResources().getDimension(imgHeightId);
        pointLayout.setLayoutParams(layoutParams);
        ImageLoader2.getInstance().loadViewBackground(context,pointLayout,result.getImg_url());

        RelativeLayout.LayoutParams myPointParams = (RelativeLayout.LayoutParams) myPointLayout.getLayoutParams();
        int imgVOffsetDimenId = getResources().getIdentifier("dp"+Math.abs(result.getImg_v_offset()),"dimen",getPackageName());
        int imgVOffsetDimen = (int) getResources().getDimension(imgVOffsetDimenId);
        // Centres the 100 dp inner block inside the card and then shifts it by half the server
        // offset. For example, a card 150 dp tall gives (150-100)/2 = 25 dp; an img_v_offset of 10
        // gives a top margin of 20 dp and -10 gives 30 dp, while 0 leaves it at 25.
        int offset = (int) ((layoutParams.height - getResources().getDimension(R.dimen.dp100))/2);
        if(result.getImg_v_offset()>0){
            myPointParams.topMargin = offset - imgVOffsetDimen/2;
        }else{
            myPointParams.topMargin = offset + imgVOffsetDimen/2;
        }
        myPointLayout.setLayoutParams(myPointParams);

        if(CheckUtil.isValidString(result.getTitle_color())){
            myPointTitleTxt.setTextColor(Color.parseColor(result.getTitle_color()));
        }else{
            myPointTitleTxt.setTextColor(Color.parseColor("#FFFFFF"));
        }

        if(CheckUtil.isValidString(result.getNum_color())){
            myPointNumTxt.setTextColor(Color.parseColor(result.getNum_color()));
        }else{
            myPointNumTxt.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // A negative points or rank value is shown as the logged-out state: the title is hidden
        // and the texts ask the user to log in.
        if(result.getNum()<0||result.getRank()<0){
            myPointTitleTxt.setVisibility(View.INVISIBLE);
            myPointNumTxt.setText("点击登录");
            myRankTxt.setText("未登录");
        }else{
            myPointTitleTxt.setVisibility(View.VISIBLE);
            myPointTitleTxt.setText(""+result.getTitle());
            myPointNumTxt.setText(""+result.getNum());
            // Rank 0 means the user has points but is not on the board; a positive rank such as 5
            // is shown as "第5名".
            if(result.getRank()>0){
                myRankTxt.setText("第"+result.getRank()+"名");
            }else{
                myRankTxt.setText("未上榜");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login, the card at once shows the user's points from UserManager and
        // an "未上榜" placeholder, and loadRank then replaces these with the server's values.
        if(requestCode==1&&resultCode==RESULT_OK){
            myPointTitleTxt.setVisibility(View.VISIBLE);
            myPointNumTxt.setText(""+ UserManager.getCurrentUser().getPoint());
            myRankTxt.setText("未上榜");
            loadRank();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
