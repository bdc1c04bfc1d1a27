/*
 * Shows live channels grouped by category in a pull-to-refresh, three-column grid, with each
 * category flattened into a title row, its first six entries and, when it has more than six, an
 * expand/collapse footer. The first handleMenu call parses the category ids from the menu's jump,
 * and requestList fetches data into dataCallback, which passes the lists to onDataLoaded. From
 * there setData rebuilds the flat listItems rows and refreshAdapter redraws them. liveStructs
 * keeps the raw categories so that footer and item clicks can reach entries not currently shown.
 * Pull-to-refresh and reload re-request using the stored category ids.
 */
package com.jalrirex.main.ui.view.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.PlayApi;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.LiveItemStruct;
import com.jalrirex.app.common.model.LiveListStruct;
import com.jalrirex.app.common.model.LiveStruct;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.livelist.R;
import com.jalrirex.livelist.adapter.ChannelAdapter;
import com.jalrirex.livelist.model.ChannelFooterBean;
import com.jalrirex.livelist.model.ChannelTitleBean;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.protollib.util.ObjTool;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

/*
 *
 * 直播列表
 * */
public class LiveListView extends BaseFrameLayout implements LoadingView.OnReloadListener {

    // item layout types used by the channel adapter
    private static final int TYPE_CHANNEL_ITEM_LIST = 65281;
    /**
     * Row type markers stamped on each bean with setItemLayoutType; onItemClick accepts only the
     * LIST and GRID values as playable entries.
     */
    private static final int TYPE_CHANNEL_ITEM_GRID = 65282;
    private static final int TYPE_CHANNEL_ITEM_TITLE = 65283;
    private static final int TYPE_CHANNEL_ITEM_FOOTER = 65284;

    private PtrClassicFrameLayout refreshLayout;
    private LoadingView loadingView;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ChannelAdapter adapter;

    /**
     * Passed unchanged to the live-list request; it stays null unless the String constructor set
     * it.
     */
    private String listType;
    /**
     * These ids are set by loadFromJump and reused by each pull-to-refresh, so a refresh reloads
     * the same categories.
     */
    private String firstCatId = "";
    private String secondCatId = "";
    /**
     * Raw categories from the last successful load, kept whole so that expanding a footer can
     * insert entries beyond the first six.
     */
    private List<LiveStruct> liveStructs = new ArrayList<>();
    /**
     * Flat row list given to the adapter: title, visible entries, then an optional footer per
     * category. It is edited in place and followed by refreshAdapter.
     */
    private List<BaseBean> listItems = new ArrayList<>();
    /**
     * Lets handleMenu act only once per view instance.
     */
    private boolean menuPending = true;


    public LiveListView(Context context) {
        super(context);
        initView(context);
    }

    public LiveListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LiveListView(Context context, String listType) {
        super(context);
        this.listType = listType;
        initView(context);
    }

    private void initView(Context context) {

        this.context = context;

        // The inflated layout is attached to this view, so the lookups below search this view's
        // own children.
        View view = LayoutInflater.from(context).inflate(com.jalrirex.main.R.layout.main_view_live_list, this);
        loadingView = view.findViewById(com.jalrirex.main.R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

        refreshLayout = view.findViewById(com.jalrirex.main.R.id.live_list_pull_to_refresh);

        recyclerView = view.findViewById(R.id.channel_rv);

        initRefresh();

        initRecycler();

    }

    private void initRefresh() {
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLoadMoreEnable(false);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Fires on pull-down or on autoRefresh from onReload; dataCallback ends the
                // refresh animation on both success and failure.
                requestList(firstCatId, secondCatId);
            }
        });
    }

    private void initRecycler() {

        // Three columns per row; how many columns each row type spans is left to the adapter.
        layoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);

        layoutManager.setSmoothScrollbarEnabled(true);

        layoutManager.setItemPrefetchEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);

        adapter = new ChannelAdapter(listItems, this.context);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new ChannelAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, BaseBean item, int position) {

                // Drops rapid repeat taps so that one entry doesn't open twice.
                if (TouchHelper.isFastClick())
                    return;
                if (item instanceof LiveItemStruct)
                    LiveListView.this.onItemClick(item, position);
                if (item instanceof ChannelFooterBean)
                    onFooterClick(item, position);
            }

            @Override
            public void onItemLongClick(View view, BaseBean item, int position) {

            }
        });
    }

    private void onItemClick(BaseBean item, int position) {

        // Only playable rows (list or grid type) go on; title rows return here.
        if (TYPE_CHANNEL_ITEM_LIST != item.getItemLayoutType() && TYPE_CHANNEL_ITEM_GRID != item.getItemLayoutType())
            return;

        LiveItemStruct liveItemStruct = (LiveItemStruct) item;

        Bundle bundle = new Bundle();
        bundle.putString("title", liveItemStruct.getTitle());
        bundle.putString("playBillID", liveItemStruct.getPlaybillid());
        bundle.putString("catID", liveItemStruct.getCatid());
        bundle.putString("conID", liveItemStruct.getId());

        bundle.putString("android_url_hf", liveItemStruct.getAndroid_url_hf());
        bundle.putString("ios_url_hf", liveItemStruct.getIos_url_hf());

        bundle.putSerializable("liStruct", liveItemStruct);

        // A jump that has a switch_type wins over the tv/fm routing. Otherwise "tv" and any
        // unmatched value open the video page, and "fm" opens the audio page.
        if (CheckUtil.isNotNull(liveItemStruct.getJump()) && CheckUtil.isValidString(liveItemStruct.getJump().getSwitch_type())) {
            JumpHelper.jump(context, liveItemStruct.getJump(), false, "", "");
        } else if ("tv".equals(liveItemStruct.getTvorfm())) {
            ARouter.getInstance().build("/universal_video/VideoZB").with(bundle).navigation();
        } else if ("fm".equals(liveItemStruct.getTvorfm())) {
            if (CheckUtil.isValidArray(liveItemStruct.getTitleSplit())) {
                Logger.error("fm:" + liveItemStruct.getTitleSplit()[0] + ",ti: " + liveItemStruct.getTitleSplit()[1]);
            }

            // Hands the audio page the clicked category's full entry list, hidden ones included,
            // so the player can switch between stations.
            for (LiveStruct list : liveStructs) {
                if (liveItemStruct.getCatid().equals(list.getCatid())) {
                    bundle.putSerializable("switchList", (Serializable) list.getData());
                    break;
                }
            }

            // Turns the adapter position into an index inside the category by subtracting the
            // position of its first entry row. For example, if a title is at 8 and its first entry
            // at 9, tapping position 11 sends index 2.
            for (int i = 0; i < listItems.size(); i++) {
                if (listItems.get(i) instanceof LiveItemStruct && liveItemStruct.getCatid().equals(((LiveItemStruct) listItems.get(i)).getCatid())) {
                    position = position - i;
                    break;
                }
            }

            bundle.putInt("index", position);
            ARouter.getInstance().build("/universal_audio/AudioBroadcast").with(bundle).navigation();
        } else {
            ARouter.getInstance().build("/universal_video/VideoZB").with(bundle).navigation();
        }

        // Reports the tap as a button-click event labelled with the entry title after navigation
        // has started.
        BtnClickEventBean btnClickEventBean = new BtnClickEventBean();
        btnClickEventBean.setBtn_id(" ");
        btnClickEventBean.setLabel(liveItemStruct.getTitle());
        btnClickEventBean.setCurrent_page(context.getClass().getSimpleName());
        btnClickEventBean.setSegmentation("");

        MATool.getInstance().sendBtnClick(context, pageName, btnClickEventBean, 1);

    }

    private void onFooterClick(BaseBean item, int index) {

        // Footer status 2 means collapsed (show all), and 1 means expanded.
        boolean isLookAll = (item instanceof ChannelFooterBean) && 2 == ((ChannelFooterBean) item).getStatus();
        boolean isStop = (item instanceof ChannelFooterBean) && 1 == ((ChannelFooterBean) item).getStatus();

        ChannelFooterBean footerBean = (ChannelFooterBean) item;

        if (isLookAll) {//展开

            // Finds the raw category for this footer in liveStructs; only the first match is used.
            for (LiveStruct parent : liveStructs) {
                if (footerBean.getCatId().equals(parent.getCatid())) {
                    if (ObjTool.isNotNull(parent) && ObjTool.isNotNull(parent.getData())) {
                        List<LiveItemStruct> listItemTemp = parent.getData();

                        int n = 0;

                        // Entries from index 6 on are the ones setData left out. They are inserted
                        // in order at the footer's position, which pushes the footer below them.
                        // For 10 entries with the footer at 7, entries 6–9 go to positions 7–10
                        // and the footer moves to 11.
                        for (int i = 6; i < listItemTemp.size(); i++) {
                            if ("list".equals(parent.getShow_style())) {
                                listItemTemp.get(i).setItemLayoutType(TYPE_CHANNEL_ITEM_LIST);
                            } else if ("box".equals(parent.getShow_style())) {
                                listItemTemp.get(i).setItemLayoutType(TYPE_CHANNEL_ITEM_GRID);
                            } else {
                                listItemTemp.get(i).setItemLayoutType(TYPE_CHANNEL_ITEM_LIST);
                            }
                            listItems.add(index + n, listItemTemp.get(i));
                            n++;
                        }

                        ((ChannelFooterBean) item).setStatus(1);

                    }
                    break;
                }
            }

        } else {//收起

            for (int i = 0; i < index; i++) {

                if (listItems.get(i) instanceof ChannelTitleBean) {
                    if (((ChannelTitleBean) listItems.get(i)).getChannelCatId().equals(footerBean.getCatId())) {

                    }
                }

            }

            // Collapsing walks the whole list and removes this category's rows past the first
            // seven (its title plus six entries). It stops once it reaches the category's footer.
            boolean hasFindFooter = false;

            int n = 0;
            // The iterator is used so that rows can be removed during the walk without breaking
            // it.
            Iterator<BaseBean> iterator = listItems.iterator();
            while (iterator.hasNext()) {
                BaseBean temp = iterator.next();

                // n counts this category's title and entry rows seen so far. Rows of other
                // categories are never counted and, as long as n stays at seven or below, are
                // never removed.
                if (temp instanceof ChannelTitleBean && ((ChannelTitleBean) temp).getChannelCatId().equals(footerBean.getCatId()) || temp instanceof LiveItemStruct && ((LiveItemStruct) temp).getCatid().equals(footerBean.getCatId())) {
                    n++;
                }

                if (temp instanceof ChannelFooterBean && ((ChannelFooterBean) temp).getCatId().equals(footerBean.getCatId())) {
                    hasFindFooter = true;
                }

                // The footer check comes before removal, so the footer itself stays in the list.
                if (hasFindFooter) break;

                // With the title as n=1 and six entries as n=2..7, the seventh entry makes n=8 and
                // is the first row removed. Every later row up to the footer goes as well.
                if (n > 5 + 2) {
                    iterator.remove();
                }
            }

            ((ChannelFooterBean) item).setStatus(2);

        }//收起

        // A full redraw is needed because rows were inserted or removed over a range.
        refreshAdapter();
    }

    //来自区块绑定具体频道
    public void handleMenu(Block.MenusEntity entity) {

        // Later calls are ignored even when the first entity was null or had no jump.
        if (!menuPending) {
            return;
        }
        menuPending = false;
        if (CheckUtil.isNotNull(entity) && CheckUtil.isNotNull(entity.getJump())) {
            loadFromJump(entity.getJump());
        }
    }

    private void loadFromJump(JumpModel jump) {

        if (CheckUtil.isNotNull(jump) && CheckUtil.isValidString(jump.getSwitch_value())) {
            // The switch value holds the category ids separated by ";;". For example, "12;;34"
            // gives firstCatId "12" and secondCatId "34".
            String jumpValue[] = jump.getSwitch_value().split(";;");

            // Default first category used when the first part is blank or the value splits into
            // more than two parts; in those cases secondCatId keeps its previous value.
            firstCatId = "191";
            if (jumpValue.length == 1) {
                if (CheckUtil.isValidString(jumpValue[0])) {
                    firstCatId = jumpValue[0];
                }
            } else if (jumpValue.length == 2) {
                if (CheckUtil.isValidString(jumpValue[0])) {
                    firstCatId = jumpValue[0];
                }
                secondCatId = jumpValue[1];
            }
            loadingView.showLoading();
            requestList(firstCatId, secondCatId);
        } else {
            // Without a usable jump nothing is requested, and the error view offers reload.
            loadingView.showError();
        }
    }

    private void requestList(String firstCatId, String secondCatId) {

        // The reply comes back asynchronously through dataCallback.
        PlayApi.getInstance().getLiveContentList(dataCallback, listType, firstCatId, secondCatId, "");
    }

    public void onDataLoaded(List<LiveStruct> list) {

        // A null or empty list counts as a failed load, and the rows already shown stay as they
        // were.
        if (!CheckUtil.isValidList(list)) {
            loadingView.showError();
            return;
        }
        loadingView.hideLoading();
        // liveStructs is replaced before setData so that later footer and item clicks look up the
        // new data.
        liveStructs.clear();
        liveStructs.addAll(list);
        setData(list);
        refreshAdapter();

    }

    private void refreshAdapter() {

        adapter.notifyDataSetChanged();
    }

    private void setData(List<LiveStruct> list) {

        if (!CheckUtil.isValidList(list)) {
            return;
        }

        // Rows are rebuilt from scratch, which also drops any expanded state.
        listItems.clear();
        for (int i = 0; i < list.size(); i++) {
            LiveStruct liveStruct = list.get(i);
            setTitleData(liveStruct);
            addChannelItems(liveStruct);
            setFooterData(liveStruct);
        }
    }

    private void addChannelItems(LiveStruct liveStruct) {

        if (!CheckUtil.isNotNull(liveStruct)) {
            return;
        }

        // Copied into a new list so that an absent data list can be handled as empty. The entry
        // objects stay shared with liveStructs, so the layout types set here show on them there
        // too.
        List<LiveItemStruct> listTemp = new ArrayList<>();

        if (CheckUtil.isNotNull(liveStruct.getData())) {
            listTemp.addAll(liveStruct.getData());
        }

        // Only the first six entries are shown at first; the rest wait for the footer's expand
        // action. In both branches "box" maps to the grid layout, and "list" or any other style
        // maps to the list layout.
        if (CheckUtil.isValidList(listTemp) && listTemp.size() > 6) {
            for (int i = 0; i < 6; i++) {
                if ("list".equals(liveStruct.getShow_style())) {
                    listTemp.get(i).setItemLayoutType(TYPE_CHANNEL_ITEM_LIST);
                } else if ("box".equals(liveStruct.getShow_style())) {
                    listTemp.get(i).setItemLayoutType(TYPE_CHANNEL_ITEM_GRID);
                } else {
                    listTemp.get(i).setItemLayoutType(TYPE_CHANNEL_ITEM_LIST);
                }
                listItems.add(listTemp.get(i));
            }

        } else if (CheckUtil.isValidList(listTemp) && listTemp.size() <= 6) {
            for (LiveItemStruct liveItemStruct : listTemp) {

                if ("list".equals(liveStruct.getShow_style())) {
                    liveItemStruct.setItemLayoutType(TYPE_CHANNEL_ITEM_LIST);
                } else if ("box".equals(liveStruct.getShow_style())) {
                    liveItemStruct.setItemLayoutType(TYPE_CHANNEL_ITEM_GRID);
                } else {
                    liveItemStruct.setItemLayoutType(TYPE_CHANNEL_ITEM_LIST);
                }
                listItems.add(liveItemStruct);
            }
        }
    }

    private void setTitleData(LiveStruct liveStruct) {
        if (!CheckUtil.isNotNull(liveStruct)) {
            return;
        }
        ChannelTitleBean channelTitleBean = new ChannelTitleBean();
        channelTitleBean.setChannelTitle(liveStruct.getTitle());
        channelTitleBean.setChannelCatName(liveStruct.getCatname());
        channelTitleBean.setChannelCatId(liveStruct.getCatid());
        channelTitleBean.setItemLayoutType(TYPE_CHANNEL_ITEM_TITLE);
        channelTitleBean.setChannelImg(liveStruct.getCat_image());
        listItems.add(channelTitleBean);
    }

    private void setFooterData(LiveStruct liveStruct) {
        if (!CheckUtil.isNotNull(liveStruct)) {
            return;
        }
        // A footer is added only when the category has more than six entries, which matches the
        // cut-off used in addChannelItems.
        if (!CheckUtil.isNotNull(liveStruct.getData()) || liveStruct.getData().size() <= 6) {
            return;
        }
        ChannelFooterBean footerBean = new ChannelFooterBean();
        footerBean.setCatId(liveStruct.getCatid());
        footerBean.setCatName(liveStruct.getCatname());
        // Starts collapsed, so the first tap expands.
        footerBean.setStatus(2);
        footerBean.setItemLayoutType(TYPE_CHANNEL_ITEM_FOOTER);
        listItems.add(footerBean);
    }

    JsonResultCallback<SingleResult<LiveListStruct>> dataCallback = new JsonResultCallback<SingleResult<LiveListStruct>>() {
        @Override
        public void onFailure(Call call, Exception e) {
            // Ends the pull-to-refresh animation whatever the outcome.
            refreshLayout.refreshComplete();
            loadingView.showError();
            AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onSuccess(SingleResult<LiveListStruct> response) {
            refreshLayout.refreshComplete();
            if (null == response) {
                loadingView.showError();
                Logger.error("--------->response==null");
                return;
            }
            // A non-zero code is treated as a server error, and the server's message is shown to
            // the user.
            if (response.getCode() != 0) {
                loadingView.showError();
                AppUtil.showShortToast(context, response.getMessage());
                return;
            }
            // With null data, the error view is shown, and the server time offset is not
            // saved.
            if (CheckUtil.isNotNull(response.getData())) {
                // 时间校准 2
                ServerTimeUtil.saveTimeDiff(response.timestamp);
                // A null or empty lists value reaches onDataLoaded, which shows the error view.
                List<LiveStruct> list = response.getData().getLists();
                onDataLoaded(list);
            } else {
                loadingView.showError();
            }
        }
    };

    @Override
    public void onReload() {

        // The 200 ms delay shows the loading view first. autoRefresh then triggers onRefreshBegin,
        // which requests again with the stored category ids.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.showLoading();
                refreshLayout.autoRefresh();
            }
        }, 200);// 延迟显示
    }
}
