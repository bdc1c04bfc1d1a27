/*
 * Shows live channels grouped by category in a pull-to-refresh, three-column RecyclerView, with a
 * tab row that jumps to a category and follows the scroll. setParams stores the request ids and
 * starts a refresh whose onRefreshBegin calls loadData. A good response goes through setLiveLists
 * and setData, which flatten the categories into itemList: a title, up to six items, a footer when
 * more exist, and one filler block after the last category. The tabs are then rebuilt from the
 * same categories. itemList is the list handed to the adapter; setData and toggleFooterBlock
 * change it in place, and each change is followed by notifyDataSetChanged. liveListData keeps the
 * full per-category item lists that expanding and audio playback read.
 */
package com.jalrirex.livelist.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.PlayApi;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.LiveItemStruct;
import com.jalrirex.app.common.model.LiveListStruct;
import com.jalrirex.app.common.model.LiveStruct;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.livelist.R;
import com.jalrirex.livelist.adapter.ChannelAdapter;
import com.jalrirex.livelist.model.ChannelBlockBean;
import com.jalrirex.livelist.model.ChannelFooterBean;
import com.jalrirex.livelist.model.ChannelTitleBean;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.protollib.util.ObjTool;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;
import com.yixia.weibo.sdk.util.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import okhttp3.Call;

public class ChannelView extends BaseFrameLayout {
    private Context context;
    private View rootView;

    /**
     * Shown from construction until loadData's first response, then hidden on success or switched
     * to its error state on failure or a bad response.
     */
    private LoadingView loadingView;

    private MagicIndicator magicIndicator;
    private RelativeLayout indicatorLayout;
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ChannelAdapter adapter;

    /**
     * Sent with the request, put in each play bundle, and appended to jump switch values after
     * ';;'; stays empty until setParams.
     */
    private String parentCatId = "";
    /**
     * Request parameters that loadData passes to getLiveContentList; set only through setParams.
     */
    private String catId;
    private String sourceId = "";

    /**
     * Moves the tab indicator. Tab clicks, scroll sync, initTabs and resetToTop drive it, and
     * initTabs attaches it to the MagicIndicator.
     */
    private FragmentContainerHelper indicatorHelper = new FragmentContainerHelper();

    /**
     * One entry per loaded category in response order, rebuilt on each good load; its index is the
     * tab index used by the navigator and by scroll sync.
     */
    private List<ChannelTitleBean> titleList = new ArrayList<>();
    /**
     * Flat rows shown by the adapter: for each category a title, its visible items and a footer if
     * it has more than six, then one ChannelBlockBean at the very end.
     */
    private List<BaseBean> itemList = new ArrayList<>();

    /**
     * The last loaded categories; their full item lists are read to expand a footer, to size the
     * filler block and to build the audio switch list.
     */
    private List<LiveStruct> liveListData = new ArrayList<>();

    private boolean firstLoad = true;
    /**
     * Set by a tab click and cleared when the list goes idle or the user starts dragging. While it
     * is set, scrolling does not
     * move the tab indicator.
     */
    private boolean suppressTabSync = false;

    private int rowHeight = 0; //每行高度
    private int columnWidth = 0; // 每列宽度
    private int titleHeight = 0; //标题高度
    private int footerHeight = 0; //底部加载更多按钮高度
    private int contentHeight = 0; //填充高度 = 屏幕高度 - 顶部 - 底部 - tab高度

    /**
     * Each constructor runs init, so the views and dimensions are ready before setParams or
     * resetToTop can be called.
     */
    public ChannelView(Context context) {
        super(context);
        init(context);
    }

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The views are built first; the dimensions are only read later, when setData or
     * toggleFooterBlock call addBlock.
     */
    private void init(Context context) {
        this.context = context;
        initViews();
        initDimens();
    }

    private void initViews() {
        // With a non-null root the inflated layout is attached to this view and the call returns
        // this view, so rootView is this ChannelView and the lookups below search its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_channel_main, this);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.showLoading();

        initIndicatorViews();
        initPtrLayout();
        initRecyclerView();
    }


    private void initDimens() {
        rowHeight = (int) getResources().getDimension(R.dimen.dp60); //每行高度
        columnWidth = DeviceUtil.getScreenHeight(context) / 3;
        titleHeight = (int) getResources().getDimension(R.dimen.dp54_5); //标题高度
        footerHeight = (int) getResources().getDimension(R.dimen.dp30); //底部加载更多按钮高度
        // contentHeight is the screen height minus the status bar and the dp124_5 dimension;
        // addBlock subtracts a category's rendered height from it to size the filler block.
        contentHeight = (int) (ScreenUtils2.getScreenHeight(context) - ScreenUtils2.getStatusBarHeight() - getResources().getDimension(R.dimen.dp124_5));
    }


    private void initPtrLayout() {
        ptrLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.main_ptr_layout);
        // Only pull-to-refresh is used. Every refresh, including the autoRefresh from setParams
        // and resetToTop, reloads the whole list through loadData, whose callbacks end it with
        // refreshComplete.
        ptrLayout.setLoadMoreEnable(false);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.channel_rv);

        // Three columns; no span size lookup is set here, so how wide each row type is rests with
        // the adapter.
        gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter gets itemList itself; every later edit changes that list and then calls
        // refreshAdapter.
        adapter = new ChannelAdapter(itemList, context);
        recyclerView.setAdapter(adapter);


        adapter.setItemClickListener(new ChannelAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, BaseBean bean, int position) {
                // 快速点击判断
                if (TouchHelper.isFastClick()) {
                    return;
                }

                // Item rows and footers are the only row types handled; clicks on titles or on the
                // block do nothing.
                if (bean instanceof LiveItemStruct) {
                    openLiveItem(bean, position);
                }

                if (bean instanceof ChannelFooterBean) {
                    toggleFooterBlock(bean, position);
                }
            }

            @Override
            public void onItemLongClick(View view, BaseBean bean, int position) {

            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle or a new drag clears the flag set by a tab click, which hands indicator
                // control back to this listener.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    suppressTabSync = false;

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The category of the first visible row decides the tab. A ChannelBlockBean leaves
                // catId empty, which matches no tab, so the indicator stays put.
                int idx = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (idx < 0) {
                    return;
                }
                String catId = "";
                BaseBean baseBean = itemList.get(idx);
                if (baseBean instanceof ChannelTitleBean) {
                    catId = ((ChannelTitleBean) baseBean).getChannelCatId();
                } else if (baseBean instanceof ChannelFooterBean) {
                    catId = ((ChannelFooterBean) baseBean).getCatId();
                } else if (baseBean instanceof LiveItemStruct) {
                    catId = ((LiveItemStruct) baseBean).getCatid();
                }

                // The first titleList entry with a matching id gives the tab index; for example,
                // if the top row is an item of the second category, tab 1 is selected.
                for (int i = 0; i < titleList.size(); i++) {
                    if (catId.equals(titleList.get(i).getChannelCatId())) {

                        if (suppressTabSync) {
                            //通过tab滚动时由tab控制一切
                        } else {
                            // 手指滚动RecyclerView：同步到Tab
                            indicatorHelper.handlePageSelected(i);
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Only rows of layout type 65281 or 65282, the item types set by addItems and
     * toggleFooterBlock, open a player.
     */
    private void openLiveItem(BaseBean item, int itemPosition) {
        if (65281 == item.getItemLayoutType()
                || 65282 == item.getItemLayoutType()) {

            LiveItemStruct liveStruct = (LiveItemStruct) item;

            Bundle bundle = new Bundle();
            bundle.putString("title", liveStruct.getTitle());
            bundle.putString("playBillID", liveStruct.getPlaybillid());
            bundle.putString("catID", liveStruct.getCatid());
            bundle.putString("conID", liveStruct.getId());
            bundle.putString("android_url_hf", liveStruct.getAndroid_url_hf());
            bundle.putString("ios_url_hf", liveStruct.getIos_url_hf());
            bundle.putString("parent_catid", parentCatId);
            bundle.putSerializable("liStruct", liveStruct);

            // A jump with a switch type goes through JumpHelper instead of the player routes, with
            // ';;' and parentCatId appended to its switch value; the endsWith check keeps repeated
            // clicks from appending it twice.
            if (ObjTool.isNotNull(liveStruct.getJump()) && ObjTool.isNotNull(liveStruct.getJump().getSwitch_type())) {
                if (!String.valueOf(liveStruct.getJump().getSwitch_value()).endsWith(";;" + parentCatId)) {
                    liveStruct.getJump().setSwitch_value(liveStruct.getJump().getSwitch_value() + ";;" + parentCatId);
                }
                JumpHelper.jump(context, liveStruct.getJump(), false, "", "");
            } else {
                // Routing by tvorfm: "fm" opens the audio route with extra data, while "tv" and
                // any other value open the video route.
                if ("tv".equals(liveStruct.getTvorfm())) {
                    ARouter.getInstance().build("/universal_video/VideoZB")
                            .with(bundle)
                            .navigation();
                } else if ("fm".equals(liveStruct.getTvorfm())) {
                    if (ObjTool.isNotNull(liveStruct.getTitleSplit())) {
                        Logger.error("fm:" + liveStruct.getTitleSplit()[0] + ",ti: " + liveStruct.getTitleSplit()[1]);
                    }

                    // The audio screen gets the full item list of the clicked category from
                    // liveListData, not only the rows currently shown.
                    for (LiveStruct toggleStruct : liveListData) {
                        if (liveStruct.getCatid().equals(toggleStruct.getCatid())) {
                            bundle.putSerializable("switchList", (Serializable) toggleStruct.getData());
                            break;
                        }
                    }

                    // Turns the adapter position into an index within the category by subtracting
                    // the position of the category's first item. For example, a first item at 5
                    // and a click at 7 give index 2, which matches the data list order whether or
                    // not the footer is expanded.
                    for (int i = 0; i < itemList.size(); i++) {
                        if (itemList.get(i) instanceof LiveItemStruct) {
                            if (liveStruct.getCatid().equals(((LiveItemStruct) itemList.get(i)).getCatid())) {
                                itemPosition -= i;
                                break;
                            }
                        }
                    }
                    bundle.putInt("index", itemPosition);

                    //音频播放
                    ARouter.getInstance().build("/universal_audio/AudioBroadcast")
                            .with(bundle)
                            .navigation();
                } else {
                    ARouter.getInstance().build("/universal_video/VideoZB")
                            .with(bundle)
                            .navigation();
                }
            }

            //发送点击埋点事件
            BtnClickEventBean sendBean = new BtnClickEventBean();
            // The click event is sent for every item that passes the layout type check, whichever
            // route was taken.
            sendBean.setBtn_id(" ");
            sendBean.setLabel(liveStruct.getTitle());
            sendBean.setCurrent_page(context.getClass().getSimpleName());
            sendBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(context, pageName, sendBean, 1);
        }
    }

    /**
     * Expands or collapses one category from its footer. Status 2 is the collapsed state that
     * setFooterData starts with, so a click on it expands; any other status takes the collapse
     * branch.
     */
    private void toggleFooterBlock(BaseBean item, int itemPosition) {
        boolean open = item instanceof ChannelFooterBean && 2 == ((ChannelFooterBean) item).getStatus();

        boolean close = item instanceof ChannelFooterBean && 1 == ((ChannelFooterBean) item).getStatus();

        ChannelFooterBean footerBean = (ChannelFooterBean) item;

        // The block is removed and appended again by addBlock with open as isHideFooterBlock:
        // expanding gives it height 0, collapsing gives the height left after two box rows or six
        // list rows. This runs before any rows are inserted, while the block still sits at
        // itemPosition + 1.
        int maybeFbPosition = itemPosition + 1;
        // 底部填充块紧跟在最后一个分类的footer之后时，按展开/收起状态重新计算
        if (itemList.size() == maybeFbPosition + 1 && itemList.get(maybeFbPosition) instanceof ChannelBlockBean) {
            itemList.remove(maybeFbPosition);

            for (int i = 0; i < liveListData.size(); i++) {
                if (footerBean.getCatId().equals(liveListData.get(i).getCatid())) {
                    addBlock(liveListData.get(i), open);
                    break;
                }
            }
        }

        // Expanding inserts the items from index 6 on at the footer's position, one after another,
        // which pushes the footer down. For example, a footer at 10 with nine items puts items 6,
        // 7 and 8 at 10, 11 and 12 and the footer at 13.
        if (open) {
            for (LiveStruct liveStruct : liveListData) {
                if (footerBean.getCatId().equals(liveStruct.getCatid())) {
                    if (!ObjTool.isNotNull(liveStruct) || !ObjTool.isNotNull(liveStruct.getData())) {
                        break;
                    }

                    List<LiveItemStruct> items = liveStruct.getData();
                    for (int j = 6; j < items.size(); j++) {
                        if ("list".equals(liveStruct.getShow_style())) {
                            items.get(j).setItemLayoutType(65281);
                        } else if ("box".equals(liveStruct.getShow_style())) {
                            items.get(j).setItemLayoutType(65282);
                        } else {
                            items.get(j).setItemLayoutType(65281);
                        }

                        itemList.add(itemPosition, items.get(j));
                        itemPosition += 1;
                    }

                    footerBean.setStatus(1);
                    break;
                }
            }
        } else {
            for (int i = 0; i < itemPosition; i++) {
                if (itemList.get(i) instanceof ChannelTitleBean) {
                    ChannelTitleBean itemBean = (ChannelTitleBean) itemList.get(i);
                    if (itemBean.getChannelCatId().equals(footerBean.getCatId())) {
                        break;
                    }
                }
            }
            // Collapsing walks itemList from the start and counts this category's title and items.
            // Once the count passes 7 (the title plus six items), each further row is removed. The
            // walk stops at this category's footer, which is kept.
            int count = 0;
            boolean isMeet = false;
            Iterator<BaseBean> iterator = itemList.iterator();
            while (iterator.hasNext()) {
                BaseBean itemBaseBean = iterator.next();

                if (itemBaseBean instanceof ChannelTitleBean || itemBaseBean instanceof LiveItemStruct) {
                    if (itemBaseBean instanceof ChannelTitleBean) {
                        if (((ChannelTitleBean) itemBaseBean).getChannelCatId().equals(footerBean.getCatId())) {
                            count += 1;
                        }
                    } else {
                        if (((LiveItemStruct) itemBaseBean).getCatid().equals(footerBean.getCatId())) {
                            count += 1;
                        }
                    }
                }

                if (itemBaseBean instanceof ChannelFooterBean) {
                    if (((ChannelFooterBean) itemBaseBean).getCatId().equals(footerBean.getCatId())) {
                        isMeet = true;
                    }
                }

                if (isMeet) {
                    break;
                } else {
                    if (count > 7) {
                        iterator.remove();
                    }
                }
            }

            // The footer is back in the collapsed state, ready to expand on the next click.
            footerBean.setStatus(2);
        }

        // One full notify covers the inserted or removed rows and the redone block.
        refreshAdapter();
    }

    private void initIndicatorViews() {
        //tab指示器
        indicatorLayout = (RelativeLayout) rootView.findViewById(R.id.indicator_layout);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.menu_tabs_indicator);
    }

    /**
     * Builds a new navigator over titleList on each good load with more than one category; tab i
     * stands for titleList entry i.
     */
    private void initTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.common_color_999999));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.common_color_333333));
                simplePagerTitleView.setPadding(DensityUtils.dp2px(context, 24.0F), 0, DensityUtils.dp2px(context, 24.0F), 0);

                // Uses the category title when present, otherwise its category name.
                simplePagerTitleView.setText(ObjTool.isNotNull(titleList.get(index).getChannelTitle()) ? titleList.get(index).getChannelTitle() : titleList.get(index).getChannelCatName());
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is set before scrolling, so the scroll callbacks caused by this
                        // jump do not move the indicator away from the tab just chosen.
                        suppressTabSync = true;
                        indicatorHelper.handlePageSelected(index);
                        scrollToCategory(index, titleList.get(index).getChannelCatId());
                    }
                });

                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(DensityUtils.dp2px(context, 2.0F));//指示器高度2dp
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                indicator.setColors(getResources().getColor(R.color.app_config_assist_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Example: a 1080 px screen, 600 px of tabs, three tabs and 13 dp equal to 39 px need 4 ×
        // 39 + 600 = 756 px. That fits, so each gap is (1080 − 600) / 4 = 120 px.
        titleContainer.setDividerDrawable(new ColorDrawable() { // 分隔宽度使各tab在屏幕内均匀分布
            @Override
            public int getIntrinsicWidth() {
                int screenWidth = DeviceUtil.getScreenWidth(context);
                int tabsWidth = measureWidth(magicIndicator);
                // If the tabs plus a fixed gap of DensityUtils.dp2px(context, 13.0F) per slot do not fit, that
                // fixed gap is used and the row scrolls.
                if (screenWidth < (titleList.size() + 1) * DensityUtils.dp2px(context, 13.0F) + tabsWidth) {
                    return DensityUtils.dp2px(context, 13.0F);
                }
                return (screenWidth - tabsWidth) / (titleList.size() + 1);
            }
        });

        //指示器helper与MagicIndicator关联
        indicatorHelper.attachMagicIndicator(magicIndicator);
        // Each rebuild starts with the first tab selected.
        indicatorHelper.handlePageSelected(0);
    }

    /**
     * Measures with no size limit in either direction and returns the width the view asks for;
     * initTabs uses it as the total width of the tabs.
     */
    public int measureWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * Stores the request ids and starts a refresh 200 ms later on the ptr layout. The refresh
     * calls loadData, which reads these fields at that moment.
     */
    public void setParams(String parentCatId, String sourceId, String catId) {
        this.parentCatId = parentCatId;
        this.catId = catId;
        this.sourceId = sourceId;

        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 200);
    }

    private void loadData() {
        PlayApi.getInstance().getLiveContentList(new JsonResultCallback<SingleResult<LiveListStruct>>() {
            @Override
            public void onError(Call call, Exception e) {
                // On a failed call the error state is shown, and itemList and the tabs keep
                // whatever the previous load left.
                loadingView.showError();
                ptrLayout.refreshComplete();
            }

            @Override
            public void onResponse(SingleResult<LiveListStruct> baseResult) {
                // If the code is non-zero or the lists are missing, the error view is shown and
                // the refresh ends.
                if (ObjTool.isNotNull(baseResult)
                        && baseResult.getCode() == 0
                        && ObjTool.isNotNull(baseResult.getData())
                        && ObjTool.isNotNull(baseResult.getData().getLists())) {

                    loadingView.hideLoading();
                    ptrLayout.refreshComplete();
                    List<LiveStruct> result = baseResult.getData().getLists();

                    // The list rows are rebuilt first, and titleList is then rebuilt from the same
                    // categories, so tab indices line up with the categories in itemList.
                    setLiveLists(result);


                    //创建TAB页
                    titleList.clear();
                    int pageSize = result.size();
                    for (int i = 0; i < pageSize; i++) {
                        ChannelTitleBean titleBean = new ChannelTitleBean();
                        titleBean.setChannelTitle(result.get(i).getTitle());
                        titleBean.setChannelCatName(result.get(i).getCatname());
                        titleBean.setChannelCatId(result.get(i).getCatid());
                        titleList.add(titleBean);
                    }
                    // With a single category the tab row is hidden and initTabs is not called.
                    if (titleList.size() > 1) {
                        indicatorLayout.setVisibility(VISIBLE);
                        initTabs();
                    } else {
                        indicatorLayout.setVisibility(GONE);
                    }
                } else {
                    loadingView.showError();
                    ptrLayout.refreshComplete();
                }
            }
        }, catId, parentCatId, sourceId, "");
    }

    /**
     * 重置滚动位置到顶部，将 tab 指示器同步到第一个 tab
     */
    public void resetToTop() {
        // Besides moving to the top, it reloads the data through autoRefresh.
        scrollToPosition(0);
        indicatorHelper.handlePageSelected(0);
        ptrLayout.autoRefresh();
    }

    /**
     * Does nothing on a null list. liveListData holds the same LiveStruct objects as the response,
     * so layout types set later on their items are seen through it too.
     */
    public void setLiveLists(List<LiveStruct> liveLists) {
        if (!ObjTool.isNotNull(liveLists)) {
            return;
        }

        liveListData.clear();
        liveListData.addAll(liveLists);

        setData(liveLists);

        refreshAdapter();
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置RecyclerView 数据
     */
    private void setData(List<LiveStruct> liveLists) {
        // Clears and rebuilds itemList; setTitleData, addItems and setFooterData each return early
        // on a null category.
        if (!ObjTool.isNotNull(liveLists)) {
            return;
        }
        itemList.clear();

        for (int i = 0; i < liveLists.size(); i++) {
            LiveStruct liveStruct = liveLists.get(i);

            setTitleData(liveStruct);


            addItems(liveStruct);

            setFooterData(liveStruct);


            // Only the last category gets a filler block. The condition reduces to this: a
            // category that is null, has no data or has more than six items gets addBlock(false),
            // any other gets addBlock(true). With six or fewer items, addBlock computes the same
            // height for either flag.
            if (i == liveLists.size() - 1) {
                if ((ObjTool.isNotNull(liveStruct) && ObjTool.isNotNull(liveStruct.getData()) && liveStruct.getData().size() > 6) || (!ObjTool.isNotNull(liveStruct) || !ObjTool.isNotNull(liveStruct.getData()) || liveStruct.getData().size() > 6)) {
                    addBlock(liveStruct, false);
                } else {
                    addBlock(liveStruct, true);
                }
            }
        }
    }

    /**
     * Adds at most the first six items of a category. Each gets 65282 for the "box" style and
     * 65281 for "list" or any other style, and the type is set on the item objects the category
     * itself holds.
     */
    private void addItems(LiveStruct liveStruct) {
        if (!ObjTool.isNotNull(liveStruct))
            return;

        int shouldShowListNum = 6;

        List<LiveItemStruct> datas = new ArrayList<>();
        if (ObjTool.isNotNull(liveStruct.getData())) {
            datas.addAll(liveStruct.getData());
        }

        if (ObjTool.isNotNull(datas) && datas.size() > shouldShowListNum) {
            for (int i = 0; i < shouldShowListNum; i++) {
                if ("list".equals(liveStruct.getShow_style())) {
                    datas.get(i).setItemLayoutType(65281);
                } else if ("box".equals(liveStruct.getShow_style())) {
                    datas.get(i).setItemLayoutType(65282);
                } else {
                    datas.get(i).setItemLayoutType(65281);
                }

                itemList.add(datas.get(i));
            }
        } else if (ObjTool.isNotNull(datas) && datas.size() <= shouldShowListNum) {
            for (LiveItemStruct itemStruct : datas) {

                if ("list".equals(liveStruct.getShow_style())) {
                    itemStruct.setItemLayoutType(65281);
                } else if ("box".equals(liveStruct.getShow_style())) {
                    itemStruct.setItemLayoutType(65282);
                } else {
                    itemStruct.setItemLayoutType(65281);
                }

                itemList.add(itemStruct);
            }
        }
    }

    /**
     * Appends a ChannelBlockBean whose height is contentHeight minus the height the category
     * takes, or 0 when that result is not positive.
     */
    private void addBlock(LiveStruct liveStruct, boolean isHideFooterBlock) {
        int shouldShowListNum = 6;
        List<LiveItemStruct> datas = new ArrayList<>();
        if (ObjTool.isNotNull(liveStruct.getData())) {
            datas.addAll(liveStruct.getData());
        }

        int bh = 0;
        // A collapsed category with more than six items counts two box rows or six list rows, plus
        // title and footer. For example, contentHeight 1600, rowHeight 180, titleHeight 164 and
        // footerHeight 90 in box style give 1600 − 614 = 986.
        if (ObjTool.isNotNull(datas) && datas.size() > shouldShowListNum && !isHideFooterBlock) {
            if ("box".equals(liveStruct.getShow_style())) {
                int bottom = rowHeight * 2 + titleHeight + footerHeight;
                bh = contentHeight - bottom;
            } else if ("list".equals(liveStruct.getShow_style())) {
                int bottom = rowHeight * 6 + titleHeight + footerHeight;
                bh = contentHeight - bottom;
            } else {
                int bottom = rowHeight * 6 + titleHeight + footerHeight;
                bh = contentHeight - bottom;
            }
        } else if (ObjTool.isNotNull(datas) && datas.size() <= shouldShowListNum) {
            // With six or fewer items, box style rounds up to rows of three and adds the footer
            // height; other styles count one row per item and no footer. For example, five box
            // items make 2 rows. An expanded category with more than six items matches neither
            // branch and gets 0.
            if ("box".equals(liveStruct.getShow_style())) {
                int bottom = (datas.size() / 3 + (datas.size() % 3 > 0 ? 1 : 0)) * rowHeight + titleHeight + footerHeight;
                bh = contentHeight - bottom;
            } else if ("list".equals(liveStruct.getShow_style())) {
                int bottom = datas.size() * rowHeight + titleHeight;
                bh = contentHeight - bottom;
            } else {
                int bottom = datas.size() * rowHeight + titleHeight;
                bh = contentHeight - bottom;
            }
        }

        ChannelBlockBean blockBean = new ChannelBlockBean();
        blockBean.setItemLayoutType(65285);
        if (bh > 0) {
            blockBean.setHeight(bh);
        } else {
            blockBean.setHeight(0);
        }
        itemList.add(blockBean);
    }

    /**
     * Title rows carry layout type 65283, and their ids are what onScrolled and scrollToCategory
     * match against.
     */
    private void setTitleData(LiveStruct liveStruct) {
        if (!ObjTool.isNotNull(liveStruct))
            return;

        ChannelTitleBean titleBean = new ChannelTitleBean();
        titleBean.setChannelTitle(liveStruct.getTitle());
        titleBean.setChannelCatName(liveStruct.getCatname());
        titleBean.setChannelCatId(liveStruct.getCatid());
        titleBean.setItemLayoutType(65283);

        titleBean.setChannelImg(liveStruct.getCat_image());

        itemList.add(titleBean);
    }

    /**
     * A footer is added only for more than six items; it starts at status 2, the collapsed state
     * that toggleFooterBlock expands from.
     */
    private void setFooterData(LiveStruct liveStruct) {
        if (!ObjTool.isNotNull(liveStruct))
            return;

        if (!ObjTool.isNotNull(liveStruct.getData()) || liveStruct.getData().size() <= 6)
            return;

        ChannelFooterBean footerBean = new ChannelFooterBean();
        footerBean.setCatId(liveStruct.getCatid());
        footerBean.setCatName(liveStruct.getCatname());
        footerBean.setStatus(2);
        footerBean.setItemLayoutType(65284);

        itemList.add(footerBean);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * The first tab scrolls to position 0. Any other tab finds the title row with that id and puts
     * it at the top edge with offset 0; if no title matches, the list stays where it is.
     */
    public void scrollToCategory(int index, String catId) {
        if (index <= 0) {
            scrollToPosition(0);
            return;
        }
        if (index > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) instanceof ChannelTitleBean) {
                    if (catId.equals(((ChannelTitleBean) itemList.get(i)).getChannelCatId())) {
                        ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
            return;
        }
    }
}
