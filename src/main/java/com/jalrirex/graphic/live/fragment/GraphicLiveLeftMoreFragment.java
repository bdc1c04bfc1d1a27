/*
 * Shows a paged list of entries for one live id, combining three ways to load it: pull-to-refresh
 * reloads page 1, load-more appends the next page of 15, and a java.util.Timer polls for entries
 * newer than lastTime and puts them at the top. bindLive must run after onCreateView because it
 * touches the views, and it supplies the live id, status, interval and start time that every
 * request reads. The items list is shared with the adapter and changed in place by the callbacks,
 * while page, liveStatus and lastTime carry state between requests. onPause tears the timer down
 * and onResume rebuilds it unless the live is closed.
 */
package com.jalrirex.graphic.live.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.GraphicLiveRefresh;
import com.jalrirex.app.common.model.GraphicVideoLive;
import com.jalrirex.app.common.model.MoreLive;
import com.jalrirex.app.common.model.MoreLiveListItem;
import com.jalrirex.app.common.ui.base.BaseFragment;
import com.jalrirex.graphic.live.R;
import com.jalrirex.graphic.live.adapter.MoreLiveAdapter;
import com.jalrirex.graphic.live.api.LiveApi;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 直播插图
 */
@SuppressLint("ValidFragment")
public class GraphicLiveLeftMoreFragment extends BaseFragment {
    private TextView noDataView;
    private ListView listView;
    private PtrClassicFrameLayout ptrFrame;
    /**
     * Compared against 1 (live, per the comments) and -1 (closed); set by bindLive and overwritten
     * by each timer poll that carries refresh info.
     */
    private int liveStatus = 0;//直播状态
    private RefreshListener refreshListener;
    private MoreLiveAdapter adapter;//适配器对象
    private RelativeLayout liveContainer;
    /**
     * Next page to request; reset to 1 by pull-to-refresh and advanced only after a non-empty page
     * arrives.
     */
    private int page = 1;
    private Timer refreshTimer;
    private RefreshTask refreshTask;
    /**
     * Seconds between timer polls; null or a value of 0 or less means no polling.
     */
    private Integer refreshInterval;
    /**
     * Time sent with each poll; replaced by the time in every successful poll response so the next
     * poll continues from there.
     */
    private Integer lastTime;
    private ItemListener itemListener;
    /**
     * Same list instance the adapter is built with; callbacks and prependItems mutate it and then
     * notify the adapter, so it must not be reassigned.
     */
    private List<MoreLiveListItem> items = new ArrayList<>();
    protected String title = "";//标题
    protected String key = "";
    private String liveId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_graphic_live_more, container, false);
        initView();
        return rootView;
    }

    @Override
    protected void initView() {
        noDataView = (TextView) rootView.findViewById(R.id.no_data_bg);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.list_view_frame);
        //下拉刷新处理
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarting at page 1 lets refreshCallback replace the list instead of appending
                // to it.
                page = 1;
                requestLiveList(refreshCallback);
                // An earlier load-more may have turned paging off; a fresh refresh turns it back
                // on.
                if (!ptrFrame.isLoadMoreEnable()) {
                    ptrFrame.setLoadMoreEnable(true);
                }
            }
        });
        // 加载更多
        ptrFrame.setOnLoadMoreListener(new com.chanven.lib.cptr.loadmore.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestLiveList(loadMoreCallback);

            }
        });
    }


    /**
     * Touches noDataView, listView and ptrFrame, so it must follow onCreateView. The adapter is
     * built here with items and the current itemListener, so setItemListener has to be called
     * first. The 200 ms delayed autoRefresh triggers onRefreshBegin, which loads page 1.
     */
    public void bindLive(RefreshListener refreshListener, RelativeLayout liveContainer, GraphicVideoLive graphicVideoLive, String liveId, String title, int status, Integer refreshInterval, Integer time) {
        this.refreshListener = refreshListener;
        this.liveId = liveId;
        this.title = title;
        this.liveContainer = liveContainer;
        this.liveStatus = status;
        this.lastTime = time;
        this.refreshInterval = refreshInterval;
        // The video-live message becomes the empty-list text only when its status is 0 and the
        // message is a valid string.
        if (CheckUtil.isNotNull(graphicVideoLive) && graphicVideoLive.getStatus() == 0 && CheckUtil.isValidString(graphicVideoLive.getLive_msg())) {//设置空数据的提示语
            noDataView.setText("" + graphicVideoLive.getLive_msg());
        }
        if (this.liveStatus == 1) {//直播状态
            noDataView.setVisibility(View.GONE);
        }
        adapter = new MoreLiveAdapter(this.liveContainer, graphicVideoLive, this.title, activity, items, itemListener);
        listView.setAdapter(adapter);
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh(true);
            }
        }, 200L);
        // Status -1 starts no timer. The try also catches a null refreshInterval, whose unboxing
        // in the comparison throws.
        if (status != -1) {
            try {
                if (refreshInterval > 0) {//大于0进行定时刷新
                    scheduleRefresh(refreshInterval);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拉取列表数据
     */
    private void requestLiveList(JsonResultCallback<SingleResult<MoreLive>> cb) {
        // Page size is fixed at 15, which the page * 15 checks in the callbacks rely on. Without a
        // live id the spinners are stopped here so the pull header or footer does not stay
        // loading.
        if (CheckUtil.isValidString(liveId)) {
            LiveApi.getInstance().getMoreLives(liveId, page, 15, cb);
        } else {
            ptrFrame.refreshComplete();
            ptrFrame.setLoadMoreEnable(true);
            AppUtil.showShortToast(activity, getResources().getString(R.string.id_null_no_data));
        }
    }

    /**
     * 下拉刷新返回数据处理
     */
    JsonResultCallback<SingleResult<MoreLive>> refreshCallback = new JsonResultCallback<SingleResult<MoreLive>>() {
        @Override
        public void onSuccess(SingleResult<MoreLive> response) {
            // Stopping the pull header first ends it even for null or error responses.
            ptrFrame.refreshComplete();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData())) {
                    if (CheckUtil.isValidList(response.getData().getLists())) {
                        // Only a non-empty first page replaces the list; an empty one leaves the
                        // current items in place.
                        items.clear();
                        items.addAll(response.getData().getLists());
                        //判断是否加载下拉更多
                        if (items.size() < page * 15) {
                            ptrFrame.loadMoreComplete(false);
                        } else {
                            ptrFrame.setLoadMoreEnable(true);
                        }
                        updateView();
                        // Advanced only after a non-empty success, so a failed or empty request
                        // asks for the same page again.
                        page++;
                    } else if (liveStatus == 1) {//判断直播状态，设置无数据时的空显示
                        noDataView.setVisibility(View.GONE);
                    }
                }
            } else {
                AppUtil.showShortToast(activity, response.getMessage());
            }
        }

        @Override
        public void onFailure(Call call, Exception e) {
            ptrFrame.refreshComplete();
            AppUtil.showShortToast(activity, getString(R.string.common_http_error));
        }
    };

    /**
     * 下拉加载更多返回数据处理
     */
    JsonResultCallback<SingleResult<MoreLive>> loadMoreCallback = new JsonResultCallback<SingleResult<MoreLive>>() {
        @Override
        public void onSuccess(SingleResult<MoreLive> response) {
            // Ends the loading footer before the result is inspected; the size check below may
            // turn paging off.
            ptrFrame.loadMoreComplete(true);
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData())) {
                    if (CheckUtil.isValidList(response.getData().getLists())) {
                        items.addAll(response.getData().getLists());
                        //判断是否加载下拉更多
                        if (items.size() < page * 15) {
                            ptrFrame.loadMoreComplete(false);
                        } else {
                            ptrFrame.setLoadMoreEnable(true);
                        }
                        updateView();
                        page++;
                    } else {
                        // An empty page or missing data means there is nothing further, so
                        // load-more is switched off.
                        ptrFrame.setLoadMoreEnable(false);
                    }
                } else {
                    ptrFrame.setLoadMoreEnable(false);
                }
            } else {
                AppUtil.showShortToast(activity, response.getMessage());
            }
        }

        @Override
        public void onFailure(Call call, Exception e) {
            // page is left unchanged, so the next load-more retries the same page.
            ptrFrame.setLoadMoreFail();
            AppUtil.showShortToast(activity, getString(R.string.common_http_error));
        }
    };

    /**
     * 更新列表
     */
    public void updateView() {
        // While live (status 1) the empty view stays hidden even with no items; otherwise it is
        // shown exactly when items is empty.
        if (CheckUtil.isValidList(items)) {//处理数据
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
        }

        if (liveStatus == 1) {
            noDataView.setVisibility(View.GONE);
        } else {
            if (CheckUtil.isValidList(items)) {
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * The interval is in seconds: 30 gives a first poll after 30000 ms and then one every 30000
     * ms. A TimerTask cannot be scheduled twice, so a new RefreshTask replaces the cancelled one
     * on the existing Timer; scheduling exceptions, such as on a cancelled Timer, are caught and
     * printed.
     */
    public void scheduleRefresh(Integer refreshInterval) {
        try {
            if (refreshTimer != null) {
                if (refreshTask != null) {
                    refreshTask.cancel();
                }
                refreshTask = new RefreshTask();
                refreshTimer.schedule(refreshTask, refreshInterval * 1000, refreshInterval * 1000);//指定延迟，毫秒为单位
            } else {
                refreshTimer = new Timer();
                refreshTask = new RefreshTask();
                refreshTimer.schedule(refreshTask, refreshInterval * 1000, refreshInterval * 1000);//指定延迟，毫秒为单位
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the Timer's background thread and issues one poll per tick, whose result goes to
     * timerCallback.
     */
    private class RefreshTask extends TimerTask {

        @Override
        public void run() {
            try {
                requestRefresh(timerCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    JsonResultCallback<SingleResult<MoreLive>> timerCallback = new JsonResultCallback<SingleResult<MoreLive>>() {

        @Override
        public void onSuccess(SingleResult<MoreLive> response) {
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                // Without refresh info nothing is applied, not even the items; otherwise lastTime
                // advances so the next poll starts from the new time.
                if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isNotNull(response.getData().getRefresh())) {
                    lastTime = response.getData().getTime();//全局记录最后一条数据得时间
                } else {//刷新信息为空，不走后续处理
                    return;
                }
                if (CheckUtil.isNotNull(response.getData())) {
                    if (CheckUtil.isValidList(response.getData().getLists())) {
                        prependItems(response.getData().getLists());//插入数据
                    }
                    if (refreshListener != null) {
                        // The listener passed to bindLive receives the refresh info; the new
                        // status then decides the empty view and whether polling continues.
                        refreshListener.onRefresh(response.getData().getRefresh());
                    }
                    liveStatus = response.getData().getRefresh().getStatus();//记录新的状态
                    if (response.getData().getRefresh().getStatus() == 1) {//直播中，隐藏空view
                        noDataView.setVisibility(View.GONE);
                    } else {
                        if (CheckUtil.isValidList(items)) {
                            noDataView.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Only the task is cancelled here; liveStatus is now -1, so onResume will not
                    // start a new timer.
                    if (response.getData().getRefresh().getStatus() == -1) {//关闭状态下取消定时器
                        if (refreshTimer != null && refreshTask != null) {
                            refreshTask.cancel();
                        }
                    }
                }
            }
        }

        // Poll failures are ignored; the next tick asks again with the same lastTime.
        @Override
        public void onFailure(Call call, Exception e) {

        }
    };

    /**
     * 插入数据
     */
    public void prependItems(List<MoreLiveListItem> newItems) {
        // Inserting each item at index 0 in turn reverses their order: [a, b] added above [x]
        // gives [b, a, x]. The footer is then told that more pages remain.
        if (CheckUtil.isValidList(newItems)) {//处理数据
            listView.setVisibility(View.VISIBLE);
            for (MoreLiveListItem item : newItems) {//循环插入
                items.add(0, item);
            }
            adapter.notifyDataSetChanged();
            ptrFrame.loadMoreComplete(true);
        }
    }

    /**
     * 拉取定时刷新数据
     */
    private void requestRefresh(JsonResultCallback<SingleResult<MoreLive>> cb) {
        if (CheckUtil.isValidString(liveId)) {
            // Polls by time rather than by page, sending the auth token, device id, live id and
            // lastTime.
            LiveApi.getInstance().getMoreLivesByTime(UserManager.getAuthToken(), DeviceUtil.getDeviceId(activity), liveId, lastTime, cb);
        } else {
            AppUtil.showShortToast(activity, getResources().getString(R.string.id_null_no_data));
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Must be set before bindLive, which hands the value held at that moment to the adapter.
     */
    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * A cancelled Timer cannot schedule again, so both fields are nulled and onResume builds a
     * fresh Timer.
     */
    @Override
    public void onPause() {
        try {
            if (refreshTask != null) {
                refreshTask.cancel();
            }
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            refreshTimer = null;
            refreshTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling restarts only when it was stopped, the live is not closed and a positive
        // interval was bound.
        if (refreshTimer == null && liveStatus != -1 && refreshInterval != null && refreshInterval > 0) {
            scheduleRefresh(refreshInterval);
        }
    }

    /**
     * Called with the refresh info from each successful timer poll that carries it.
     */
    public interface RefreshListener {
        public void onRefresh(GraphicLiveRefresh refresh);
    }

    public interface ItemListener {//itemView事件监听
        public void onVideoClick(MoreLiveListItem item);

        public void onAudioClick(MoreLiveListItem item);
    }
}
