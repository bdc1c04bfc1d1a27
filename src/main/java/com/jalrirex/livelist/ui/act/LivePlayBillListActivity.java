/*
 * Shows a channel's programme schedule: a date menu plus, for the chosen date, a list of
 * programmes marked as played, playing, reserved or upcoming. readIntent stores the launch extras
 * and requests the schedule by its id through PlayApi. The callback keeps the returned days in
 * playBills, and showPlayBills fills the menu, selects today and binds that day's list. Picking
 * another date rebinds the list from the same playBills. Tapping a row opens an audio or video
 * replay or live screen, chosen by the row's flag and whether the item is FM.
 */
package com.jalrirex.livelist.ui.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.PlayApi;
import com.jalrirex.app.common.model.LiveItemStruct;
import com.jalrirex.app.common.model.PlayBillItemStruct;
import com.jalrirex.app.common.model.PlayBillListStruct;
import com.jalrirex.app.common.model.PlayBillStruct;
import com.jalrirex.app.common.model.YueStruct;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.livelist.R;
import com.jalrirex.livelist.adapter.PlayBillAdapter;
import com.jalrirex.livelist.cache.YueCache;
import com.jalrirex.livelist.ui.view.VetItemMenu;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * 直播节目单列表页。Intent 参数：
 *  title、playBillID、catID、conID、android_url_hf、ios_url_hf、live_item、switchType
 */
@Route(path = "/universal_live_list/LivePlayBillList")
public class LivePlayBillListActivity extends BaseActivity implements
        LoadingView.OnReloadListener , VetItemMenu.OnItemSelectedListener {
    private VetItemMenu channelMenu;
    private ListView billListView;// 回播节目列表
    private PlayBillAdapter billAdapter;// 回播列表的适配器
    private LoadingView loadingView;
    private DetailBottomView3 bottomView;
    private TextView titleView;
    private ArrayList<PlayBillItemStruct> billItems;// 回播节目列表的动态数组
    private List<PlayBillStruct> playBills = null;// 回播节目单

    /* 初始化生成的参数 */
    private int selectedIndex = 0;// 选中日期的下标
    private String pageTitle = "";
    private String playBillId = "";
    private String catId = "";
    private String conId = "";
    private String androidUrl = "";
    private String iosUrl = "";
    private LiveItemStruct liveItem;// 直播列表传入的 item
    private String switchType;// Intent 传入的跳转类型
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // Message what 1 carries the index of the playing row. The list is started count/2
                // rows before it to centre it: with rows 0 to 9 visible (count 10) and index 12,
                // the selection goes to 7.
                int count = billListView.getLastVisiblePosition()
                        - billListView.getFirstVisiblePosition() + 1;
                // 将正在播放的条目滚动到可见区域中间
                int index = (Integer) msg.obj;
                billListView.setSelection(index - count / 2);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_playbill_list);
        init();
    }

    private void init() {
        // Set before readIntent, whose load path builds dialogs, toasts and the adapter with it.
        context = this;
        initViews();
        readIntent();
    }

    public void initViews() {
        billListView = (ListView) findViewById(R.id.bill_list_lv);
        channelMenu = (VetItemMenu) findViewById(R.id.menu_channel);
        titleView = (TextView) findViewById(R.id.title);
        channelMenu.setItemSize((int) getResources().getDimension(R.dimen.dp30), (int) getResources().getDimension(R.dimen.dp40));
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
        bottomView = (DetailBottomView3) findViewById(R.id.bottom_view);
        // Refresh and share are turned off, so back, which closes the screen, is the only button
        // that acts.
        bottomView.setShareEnable(false);
        bottomView.setRefreshEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onMoreClick() {

            }

            @Override
            public void onRefreshClick() {

            }
        });
    }

    /**
     * Must run after initViews, because it writes to the title view and may switch the loading
     * view to its error state.
     */
    public void readIntent() {
        // 传递参数
        pageTitle = getIntent().getStringExtra("title");
        playBillId = getIntent().getStringExtra("playBillID");
        catId = getIntent().getStringExtra("catID");
        conId = getIntent().getStringExtra("conID");
        // 回放地址
        androidUrl = getIntent().getStringExtra("android_url_hf");
        iosUrl = getIntent().getStringExtra("ios_url_hf");
        liveItem = (LiveItemStruct) getIntent().getSerializableExtra("live_item");
        switchType = getIntent().getStringExtra("switchType");
        // 在进入时设置pageName
        pageName = getResources().getString(R.string.play_bill) + "_" + pageTitle;

        // 标题处理
        if (CheckUtil.isValidString(pageTitle)) {
            titleView.setText(pageTitle);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // 节目单处理
        if (CheckUtil.isValidString(playBillId)) {
            loadPlayBills();
        } else {
            loadingView.showError();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    void loadPlayBills() {// 下载播放列表节目单
        // With no network, a dialog offers to open system settings. Either answer leaves the
        // loading view in its error state, from which onReload can retry.
        if (!DeviceUtil.isNetworkAvailable(context)) {// 没网
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(
                    context);
            builder.setTitle(getResources().getString(
                    R.string.common_notice_title));
            builder.setMessage(getResources().getString(
                    R.string.common_http_error_setting));
            builder.setPositiveButton(
                    getResources().getString(R.string.common_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(
                                    Settings.ACTION_SETTINGS);
                            startActivity(intent);
                            loadingView.showError();
                        }
                    });
            builder.setNegativeButton(
                    getResources().getString(R.string.common_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            loadingView.showError();
                        }
                    });
            builder.create(false).show();

        } else {
            // Loading is shown before the request; playBillCallback later replaces it with the
            // list or the error state.
            loadingView.showLoading();
            PlayApi.getInstance().getPlaybillList(playBillId, playBillCallback);
        }
    }

    /**
     * Every failure path here ends in the loading view's error state.
     */
    JsonResultCallback<SingleResult<PlayBillListStruct>> playBillCallback = new JsonResultCallback<SingleResult<PlayBillListStruct>>() {
        @Override
        public void onFailure(Call call, Exception e) {
            hideProgress2();
            loadingView.showError();
            AppUtil.showLongToast(context,getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onSuccess(SingleResult<PlayBillListStruct> result) {
            hideProgress2();
            if (result == null) {
                loadingView.showError();
                return;
            }
            // Code 0 is success. Any other code shows the server's message and closes the screen.
            if (result.getCode() == 0) {
                if (CheckUtil.isNotNull(result.getData()) && CheckUtil.isValidList(result.getData().getLists())) {
                    playBills = result.getData().getLists();
                    if (CheckUtil.isValidList(playBills)) {
                        showPlayBills();
                    } else {
                        loadingView.showError();
                    }
                } else {
                    loadingView.showError();
                }
            } else {
                loadingView.showError();
                AppUtil.showLongToast(context, result.getMessage());
                finish();
            }
        }
    };

    void showPlayBills() {// 显示到页面上
        if (CheckUtil.isValidList(playBills) && CheckUtil.isNotNull(channelMenu)) {
            channelMenu.setMenus(playBills);
            channelMenu.setOnItemSelectedListener(this);
            // Today's date is preselected, falling back to the first day when none matches.
            selectedIndex = findTodayIndex(playBills);
            channelMenu.setCurrentPos(selectedIndex);
            bindBillList();
            // 当天列表滚到 正在播放
            for (int i = 0; billItems != null && i < billItems.size(); i++) {
                if (billItems.get(i).getFlag() == 1) {// 发现正在播放的
                    Message message = new Message();
                    message.what = 1;
                    message.obj = i;
                    handler.sendMessageDelayed(message, 200);
                    break;
                }
            }
        } else {// 无数据
            // Reached when the schedule is empty or the menu view is missing.
            loadingView.showError();
            AppUtil.showShortToast(context,"无数据...");
        }
    }

    private void clearAdapter() {
        billListView.setAdapter(null);
    }

    /**
     * 显示条目的数据
     */
    private void bindBillList() {
        // Reads the day at selectedIndex, so that index must be set before calling. The flagged
        // rows replace billItems, and the click listener reads billItems at tap time, so taps
        // always use the current day.
        if (CheckUtil.isValidList(playBills.get(selectedIndex).getBillcontent())) {
            billItems = markPlayBillFlags(playBills.get(selectedIndex).getBillcontent());
            billAdapter = new PlayBillAdapter(billItems, context);
            billListView.setAdapter(billAdapter);
            billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View itemView,
                                        int position, long arg3) {// 点击进播放界面
                    // Quick repeat taps are dropped, so one tap opens one screen.
                    if (TouchHelper.isFastClick()) return;
                    PlayBillItemStruct playBillItemStruct = billItems.get(position);
                    Bundle bundle = new Bundle();
                    // A switch type from the Intent wins. Otherwise the live item's jump type is
                    // used, and if neither exists none is passed on.
                    if (CheckUtil.isValidString(switchType)) {
                        bundle.putString("switchType", switchType);
                    } else if (CheckUtil.isNotNull(liveItem) && CheckUtil.isNotNull(liveItem.getJump())) {
                        bundle.putString("switchType", liveItem.getJump().getSwitch_type());
                    }
                    // FM 与电视直播跳转不同
                    if (CheckUtil.isNotNull(liveItem) && "fm".equals(liveItem.getTvorfm())) {
                        // A played FM row opens audio replay bounded by its start and end times;
                        // the playing row opens the live broadcast with the whole live item.
                        if (playBillItemStruct.getFlag() == 0) {
                            bundle.putString("title", playBillItemStruct.getTitle());
                            bundle.putString("catID", catId);
                            bundle.putString("conID", conId);
                            bundle.putString("wsStreamTimeABS", String.valueOf(playBillItemStruct.getStart_time()));
                            bundle.putString("wsStreamTimeABSEnd", String.valueOf(playBillItemStruct.getEnd_time()));
                            bundle.putString("android_url_hf", androidUrl);// 回放专用地址
                            bundle.putString("ios_url_hf", iosUrl);// 回放专用地址
                            ARouter.getInstance().build("/universal_audio/AudioReplay").with(bundle).navigation();

                        } else if (playBillItemStruct.getFlag() == 1) {
                            bundle.putString("catID", catId);
                            bundle.putString("conID", conId);
                            bundle.putString("playBillID", playBillId);
                            bundle.putString("title", pageTitle);
                            bundle.putSerializable("liStruct", liveItem);
                            ARouter.getInstance().build("/universal_audio/AudioBroadcast").with(bundle).navigation();

                        }
                    } else {
                        // Also taken when no live item was passed. A played row opens the video
                        // page in replay mode with its time window, date and row data; the playing
                        // row opens the same route with only the two ids.
                        if (playBillItemStruct.getFlag() == 0) {
                            bundle.putString("android_url_hf", androidUrl);
                            bundle.putString("ios_url_hf", iosUrl);
                            bundle.putString("wsStreamTimeABS", playBills.get(selectedIndex).getBillcontent().get(position).getStart_time() + "");
                            bundle.putString("wsStreamTimeABSEnd", playBills.get(selectedIndex).getBillcontent().get(position).getEnd_time()+"");
                            bundle.putString("catID", catId);
                            bundle.putString("conID", conId);
                            bundle.putBoolean("isHuiFang", true);
                            bundle.putString("playBillID", playBillId);
                            bundle.putString("title", pageTitle);
                            bundle.putString("conTitle", playBillItemStruct.getTitle());
                            // 分类名字
                            bundle.putString("category", getResources().getString(R.string.play_bill));
                            bundle.putString("date", playBills.get(selectedIndex).getPlaydate());
                            bundle.putSerializable("billItemBean", playBillItemStruct);
                            ARouter.getInstance().build("/universal_video/VideoZB").with(bundle).navigation();

                        } else if (playBillItemStruct.getFlag() == 1) {
                            bundle.putString("catID", catId);
                            bundle.putString("conID", conId);
                            ARouter.getInstance().build("/universal_video/VideoZB").with(bundle).navigation();
                        }
                    }
                }
            });
            loadingView.hideLoading();// 隐藏
        } else {
            loadingView.showError();
            AppUtil.showShortToast(context, "无节目单...");
        }

    }

    /**
     * 标记节目单状态：播放过/正在播放/已预约/即将播放
     */
    private ArrayList<PlayBillItemStruct> markPlayBillFlags(ArrayList<PlayBillItemStruct> list) {
        // Flags are computed from server time. Each item gets one flag: 1 when now lies strictly
        // between start and end, 2 or 3 when it ends later, otherwise 0. For example, an item
        // starting exactly at now gets 3 or 2, and one ending exactly at now gets 0.
        long now = ServerTimeUtil.currentServerTime();

        ArrayList<YueStruct> yueList = YueCache.loadYueList();
        for (PlayBillItemStruct item : list) {
            if (item.getStart_time() < now && now < item.getEnd_time()) {
                item.setFlag(1);//正在播放
            } else if (item.getEnd_time() > now) {
                item.setFlag(3);//即将播放
                // An upcoming item counts as reserved only when a stored reservation matches conID
                // and catID (ignoring case) and has a timeStamp equal to the item's start time.
                // The first match ends the search.
                for (YueStruct yue : yueList) {
                    if (conId.equalsIgnoreCase(yue.conID)
                            && catId.equalsIgnoreCase(yue.catID)
                            && item.getStart_time() == yue.timeStamp) {
                        item.setFlag(2);//已预约
                        break;
                    }
                }
            } else {
                item.setFlag(0);//播放过的
            }
        }
        // The flags are set on the given items in place, and the same list is returned.
        return list;
    }

    private int findTodayIndex(List<PlayBillStruct> playBills) {
        int index = 0;

        try {
            // Matches playdates against the device's current date in the default time zone, while
            // the row flags use server time. The first matching day wins.
            Calendar now = Calendar.getInstance();//系统默认时区的当前时间
            for (int i = 0; i < playBills.size(); i++) {
                if (MiscUtil.isSameDate(now, playBills.get(i).getPlaydate())) {
                    index = i;
                    break;
                }
            }
        } catch (Exception e) {
            reportError(e, context);
            Logger.error(context.getClass().getName() + ":getNowDayIndex()" + e.getMessage());
        }

        return index;
    }

    @Override
    public void onItemSelected(View view, PlayBillStruct data, int position) {
        // Stored first because bindBillList reads selectedIndex; the old adapter is detached
        // before the new day is bound.
        selectedIndex = position;
        clearAdapter();// 切换日期时先清空列表
        bindBillList();
    }

    @Override
    public void onReload() {
        // Retries the whole load, including the network check and its dialog.
        loadPlayBills();
    }
}
