/*
 * Shows the signed-in user's points. A list header holds the total, a check-in button, a calendar
 * of checked-in days and a year-month chooser, and the list below pages through point details for
 * the chosen month. Pull-to-refresh goes back to page 1 and starts four independent requests:
 * details, total, check-in status and check-in calendar. Load-more fetches the next page, and
 * picking a month reloads only the details. The chosen year and zero-based month, the page number
 * and the detail list shared with the adapter are the state these callbacks keep in step, and a
 * scroll listener slides the title to the centre once the header leaves view.
 */
package com.jalrirex.mypoints.ui.act;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.TimePickerView;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.user.TvMoney;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.mypoints.R;
import com.jalrirex.mypoints.api.PointApi;
import com.jalrirex.mypoints.adapter.PointAdapter;
import com.jalrirex.mypoints.model.MonthDayBean;
import com.jalrirex.mypoints.model.PointCheckInBean;
import com.jalrirex.mypoints.model.PointCheckInResultBean;
import com.jalrirex.mypoints.model.PointCheckInStatusBean;
import com.jalrirex.mypoints.model.PointDetailBean;
import com.jalrirex.mypoints.model.PointTotalBean;
import com.jalrirex.mypoints.ui.view.CustomCalenderView;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.ListViewHandler;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * my points activity
 *
 */
@Route(path = "/universal_my_points/MyPoint")
public class MyPointActivity extends BaseActivity implements LoadingView.OnReloadListener {
    /**
     * Records which side the title sits on, so each animation runs once when the scroll offset
     * crosses the header height rather than on every scroll event.
     */
    private boolean titleMoved = false;

    /** 标题 */
    private TextView titleText;
    private PtrClassicFrameLayout ptrLayout;
    private ListView pointDetailListView;
    private LoadingView loadingView;
    private DetailBottomView3 bottomView;
    /** header view */
    private View headerView;
    private TextView totalPointText;
    private TextView selectedMonthText;
    private TextView selectedDateText;
    private RelativeLayout choiceDateLayout;
    private CustomCalenderView calendarView;
    private TextView ruleBtnText;
    private TextView signInBtn;
    /** date picker */
    private TimePickerView datePicker;
    /**
     * Both values come from Calendar, so the month is zero-based (0 is January) and every
     * displayed text adds 1. refreshHeader resets them to the current month and the date picker
     * overwrites them.
     */
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private View headerLine;
    /** page index */
    private int pageIndex = 1;
    /** The points adapter */
    private PointAdapter pointAdapter;
    /** The points */
    private List<PointDetailBean> pointDetails;
    /** The total points */
    String totalPointValue = "0";

    /**
     * The views must exist before refreshHeader writes the header texts and starts the loads. The
     * loading view shown here is hidden by whichever details, total or calendar callback returns
     * first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point);

        initViews();
        refreshHeader();
        loadingView.showLoading();
    }

    /**
     * Finds and wires every view. initHeaderView runs before initAdapter, so the header is added
     * before setAdapter, an order older ListView versions require. The pull and load-more
     * listeners are attached here but only fire later.
     */
    public void initViews() {
        titleText = (TextView) findViewById(R.id.header_title_txt);
        ruleBtnText = (TextView)findViewById(R.id.rule_btn_txt);
        ruleBtnText.setOnClickListener(this);
        headerLine = findViewById(R.id.header_line_view);

        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        pointDetailListView = (ListView) findViewById(R.id.point_detail_list_view);
        initHeaderView();
        initAdapter();

        initDatePicker();

        ptrLayout.setOnScrollListenner(new ListViewHandler.OnListScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
                if (!CheckUtil.isNotNull(headerView)) {
                    return ;
                }

                // Past the header height the header has scrolled out of view, so the divider line
                // appears and the title centres. The titleMoved checks make both branches act only
                // on the transition.
                if (getScrollOffset() >= headerView.getHeight()) {
                    if(!titleMoved) {
                        headerLine.setVisibility(View.VISIBLE);
                        moveTitleToCenter();
                        titleMoved = true;
                    }
                }
                else {
                    if (titleMoved) {
                        headerLine.setVisibility(View.GONE);
                        moveTitleToStart();
                        titleMoved = false;
                    }
                }
            }
        });

        ptrLayout.setPtrHandler(new com.chanven.lib.cptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Turns load-more back on in case an earlier last page or failure left it off, so
                // the refreshed list can page again.
                if (!ptrLayout.isLoadMoreEnable()) {
                    ptrLayout.setLoadMoreEnable(true);
                }

                // Restarts at page 1 and empties the shared list in place, so the adapter shows no
                // stale rows while the new first page loads.
                pageIndex = 1;
                pointDetails.clear();
                pointAdapter.notifyDataSetChanged();

                // These four requests are independent and may complete in any order; each callback
                // updates only its own part of the screen.
                loadPointDetails();
                loadTotalPoint();
                loadCheckInStatus();
                loadCheckInRecords();
            }
        });

        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page number is advanced before the request, so loadPointDetails appends the
                // response to the rows already shown.
                pageIndex++;
                loadPointDetails();
            }
        });

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

        // Back finishes the activity, and refresh returns the list to the top and then starts a
        // pull-to-refresh.
        bottomView = (DetailBottomView3) findViewById(R.id.footer_layout);
        bottomView.setShareEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onRefreshClick() {
                // Scrolls up by the largest possible distance over 200 ms to reach the top, then
                // starts the refresh after the same delay so the pull animation begins at the top.
                pointDetailListView.smoothScrollBy(-Integer.MAX_VALUE,200);
                ptrLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.autoRefresh();
                    }
                }, 200);
            }

            @Override
            public void onMoreClick() {

            }
        });
    }

    /**
     * Estimates how far the list has scrolled by treating every row as tall as the first visible
     * one. Once the header is off screen (first visible position 1 or more), the whole list height
     * is added, which pushes the result well past the header height. Example: with the header
     * visible and its top at -120, the result is 120. At position 2, with a row height of 80, a
     * top of -10 and a list height of 1500, the result is 10 + 160 + 1500 = 1670.
     */
    public int getScrollOffset() {
        int ret = 0;
        View c = pointDetailListView.getChildAt(0); //this is the first visible row
        if (!CheckUtil.isNotNull(c)) {
            return 0;
        }
        int firstVisPos = pointDetailListView.getFirstVisiblePosition();
        int maxHeight = 0;
        if( firstVisPos >= 1 ){
            maxHeight = pointDetailListView.getHeight();
        }
        int top = c.getTop();
        ret = -top + firstVisPos * c.getHeight() + maxHeight;
        return ret;
    }

    public void moveTitleToCenter() {
        // Animates X to the horizontal centre, (screen width - title width) / 2; for example, a
        // 1080 px screen and a 300 px title give 390.
        ObjectAnimator animator = ObjectAnimator.ofFloat(titleText, "X", new float[]{titleText.getX(), (DeviceUtil.getScreenWidth(context) - titleText.getWidth()) / 2});
        animator.setDuration(150);
        animator.start();
    }

    public void moveTitleToStart() {
        // Slides the title back to the dp28 inset, accelerating, over the same 150 ms as the
        // centring animation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(titleText, "X", new float[]{titleText.getX(), getResources().getDimension(R.dimen.dp28)});
        animator.setDuration(150);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /** refresh the header view */
    public void refreshHeader() {
        // Resets the title, the chosen month (to the current one) and both month labels, then
        // schedules an auto-refresh after 200 ms. That refresh runs onRefreshBegin, which reloads
        // page 1 of the details and repeats the three loads called directly below.
        pageName = "我的" + getString(R.string.app_config_point_name);
        titleText.setText(pageName);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        selectedYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March yields 2 and the labels show 2 + 1 = 3.
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDateText.setText(selectedYear + "年" + (selectedMonth + 1) + "月");
        selectedMonthText.setText((selectedMonth + 1) + "月份签到");

        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh(true);
            }
        }, 200);

        loadTotalPoint();
        loadCheckInStatus();
        loadCheckInRecords();
    }

    /** init the adapter */
    private void initAdapter() {
        // The adapter keeps this list instance, so later code must clear or add to it in place and
        // then call notifyDataSetChanged, instead of assigning a new list.
        pointDetails = new ArrayList<PointDetailBean>();
        pointAdapter = new PointAdapter(context, pointDetails);
        pointDetailListView.setAdapter(pointAdapter);
    }

    /** init the header view */
    private void initHeaderView() {
        // The header is inflated with no parent and added as a list header, so its text views,
        // calendar and buttons are found through headerView, not through the activity layout. The
        // sign-in button and the month chooser send their clicks to onClick.
        headerView = LayoutInflater.from(context).inflate(R.layout.view_point_detail_list_view_header, null);
        totalPointText = (TextView) headerView.findViewById(R.id.total_point_txt);
        selectedMonthText = (TextView) headerView.findViewById(R.id.selected_month_txt);
        calendarView = (CustomCalenderView) headerView.findViewById(R.id.calendar_view);
        signInBtn = (TextView)headerView.findViewById(R.id.sign_in_btn_txt);
        signInBtn.setOnClickListener(this);
        choiceDateLayout = (RelativeLayout)headerView.findViewById(R.id.choice_date_layout);
        choiceDateLayout.setOnClickListener(this);
        selectedDateText = (TextView)headerView.findViewById(R.id.selected_date_txt);
        pointDetailListView.addHeaderView(headerView);
    }

    private void initDatePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The month argument is 9 because Calendar counts months from 0; the end date is the
        // moment the picker is built.
        startDate.set(2017, 9, 1);
        Calendar endDate = Calendar.getInstance();

        // 年月选择器，可选范围从2017年10月1日到当前时间
        datePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            // Applies the picked year and month, then reloads only the details from page 1 with
            // load-more turned back on. The total, the check-in status and the calendar are not
            // requested again for the new month.
            @Override
            public void onTimeSelect(Date date, View view) {//选中事件回调
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                Logger.error("Time : " + date.toString());
                selectedYear = calendar.get(Calendar.YEAR);
                selectedMonth = calendar.get(Calendar.MONTH);
                selectedDateText.setText(selectedYear + "年" + (selectedMonth + 1) + "月");

                datePicker.dismiss();

                pointDetails.clear();
                pageIndex = 1;
                pointAdapter.notifyDataSetChanged();
                ptrLayout.setLoadMoreEnable(true);
                loadPointDetails();
            }
        }).setType(new boolean[] {true, true, false, false, false, false}).setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setTextColorCenter(0xFF444444)
                .setContentSize(pxToDp(getResources().getDimensionPixelSize(R.dimen.dp18)))
                .setSubmitColor(Color.parseColor("#1fb2e9"))
                .setCancelColor(Color.parseColor("#1fb2e9"))
                .setSubCalSize(getResources().getDimensionPixelSize(R.dimen.dp16))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setTitleBgColor(0xffffffff)
                .setDecorView((ViewGroup) null)
                .build();
    }

    /**
     * Divides by the display density and rounds half up by adding 0.5 before truncating; for
     * example, 54 px at density 3.0 gives 18.5, which becomes 18. The date picker's content size
     * goes through this conversion.
     */
    private int pxToDp(int px) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /** load the points details */
    private void loadPointDetails() {
        DateUtil.getDaysOfMonth(selectedYear, selectedMonth);
        // Bounds the query to the whole chosen month. It runs from the first day at 00:00:00 to
        // the last day at 23:59:59, where the last day comes from DateUtil.getDaysOfMonth with the
        // same zero-based month. Month and day are not zero-padded, so month index 2 gives a begin
        // string of the form year-3-01 00:00:00. Both bounds are divided by 1000 and sent with the
        // current page.
        String beginTime = selectedYear + "-" + (selectedMonth + 1) + "-01 00:00:00";
        String endTime = selectedYear + "-" + (selectedMonth + 1) + "-" + DateUtil.getDaysOfMonth(selectedYear, selectedMonth) + " 23:59:59";
        PointApi.getInstance().loadPointDetails(DateUtil.parseDate(beginTime, "yyyy-MM-dd HH:mm:ss")/1000,
                DateUtil.parseDate(endTime, "yyyy-MM-dd HH:mm:ss")/1000, pageIndex, new JsonResultCallback<ListResult<PointDetailBean>>() {
            @Override
            public void onError(Call call, Exception exception) {
                // On failure both the pull and load-more indicators stop, and the rows already
                // shown stay.
                loadingView.hideLoading();
                ptrLayout.refreshComplete();
                ptrLayout.loadMoreComplete(false);
            }

            @Override
            public void onSuccess(ListResult<PointDetailBean> dataResult) {
                loadingView.hideLoading();
                ptrLayout.refreshComplete();
                ptrLayout.loadMoreComplete(true);
                // A failed code, a missing result or an empty page ends paging. The footer then
                // says there is no more data if rows are already shown, and otherwise that there
                // is no data.
                if (!CheckUtil.isNotNull(dataResult) || 0 != dataResult.getCode() || !CheckUtil.isValidList(dataResult.getData())) {
                    if (CheckUtil.isValidList(pointDetails)) {
                        ptrLayout.loadMoreComplete(false, "暂无更多数据");
                    } else {
                        ptrLayout.loadMoreComplete(false, "暂无数据");
                    }
                    return;
                }

                // A page-1 response replaces the list instead of appending, even if rows were
                // added after the refresh cleared it.
                if (1 == pageIndex) {
                    pointDetails.clear();
                }
                addPointDetails(dataResult.getData());

                // With no paging info, load-more stays on from the earlier loadMoreComplete(true).
                // Otherwise the next-page flag decides, using the same two end texts as above.
                if (CheckUtil.isNotNull(dataResult.getPaging())) {
                    if (dataResult.getPaging().isHasNextPage()) {
                        ptrLayout.loadMoreComplete(true);
                    } else {
                        if (CheckUtil.isValidList(pointDetails)) {
                            ptrLayout.loadMoreComplete(false, "暂无更多数据");
                        } else {
                            ptrLayout.loadMoreComplete(false, "暂无数据");
                        }
                    }
                }
            }
        });
    }

    /** add point details */
    private void addPointDetails(List<PointDetailBean> points) {
        // A null or empty page is ignored, leaving the list and the adapter untouched.
        if (!CheckUtil.isValidList(points)) {
            return ;
        }
        pointDetails.addAll(points);
        pointAdapter.notifyDataSetChanged();
    }

    /** get the total points */
    private void loadTotalPoint() {
        // On failure the header falls back to the gold amount under key "0" of the cached user's
        // money map. On success it shows the server total and stores it on the current user, which
        // is saved through UserManager.
        PointApi.getInstance().loadPointTotal(new JsonResultCallback<SingleResult<PointTotalBean>>() {
            @Override
            public void onError(Call call, Exception exception) {
                loadingView.hideLoading();
                UserInfo user = UserManager.getCurrentUser();
                if (CheckUtil.isNotNull(user) && CheckUtil.isNotNull(user.getMymoneyMap().get("0"))) {
                    totalPointValue = ((TvMoney) user.getMymoneyMap().get("0")).getFum_gold() + "";
                    totalPointText.setText(totalPointValue);
                }
            }

            @Override
            public void onSuccess(SingleResult<PointTotalBean> totalResult) {
                loadingView.hideLoading();
                // A non-zero code or missing data leaves the shown total and the saved user
                // unchanged.
                if (!CheckUtil.isNotNull(totalResult) || 0 != totalResult.getCode() || !CheckUtil.isNotNull(totalResult.getData())) {
                    return ;
                }

                totalPointValue = totalResult.getData().getTotal() + "";
                totalPointText.setText(totalPointValue);

                UserInfo user = UserManager.getCurrentUser();
                if (!CheckUtil.isNotNull(user)) {
                    return;
                }
                user.setPoint(totalResult.getData().getTotal());
                UserManager.saveUser(user);
            }
        });
    }

    /** load the today checked in status */
    private void loadCheckInStatus() {
        // Errors are ignored, so the button keeps its current state. A not-checked-in answer
        // passes "0", which updateCheckInButton does not display.
        PointApi.getInstance().loadCheckInStatus(new JsonResultCallback<SingleResult<PointCheckInStatusBean>>() {
            @Override
            public void onError(Call call, Exception exception) {
            }

            @Override
            public void onSuccess(SingleResult<PointCheckInStatusBean> bean) {
                if (CheckUtil.isNotNull(bean) && 0 == bean.getCode() && CheckUtil.isNotNull(bean.getData())) {
                    if (bean.getData().is_qiandao()) {
                        updateCheckInButton(true, bean.getData().getLianxu());
                    } else {
                        updateCheckInButton(false, "0");
                    }
                }
            }
        });
    }

    /** change the check in button */
    private void updateCheckInButton(boolean isCheckedIn, String count) {
        // When checked in, the button stops taking clicks, shows the streak count and turns grey.
        // Otherwise it becomes clickable and shows the check-in prompt on a yellow background.
        if (isCheckedIn) {
            signInBtn.setClickable(false);
            signInBtn.setText("已连续签到" + count + "天");
            signInBtn.setBackgroundResource(R.drawable.oval_text_view_bg_gray);
            signInBtn.setTextColor(getResources().getColor(R.color.common_color_999999));
        } else {
            signInBtn.setClickable(true);
            signInBtn.setText("立即签到");
            signInBtn.setBackgroundResource(R.drawable.common_shap_bg_oval_yellow);
            signInBtn.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /** call the check in interface */
    private void checkIn() {
        // A blocking progress shows until either callback returns. Code 0 reloads the whole header
        // through refreshHeader, which also resets the chosen month to the current one. A message
        // containing #CREDIT# is shown through PointsTips with that marker removed, and any other
        // message is shown as a toast. Code 10000 toasts the message, and other codes show
        // nothing.
        showProgress2();
        PointApi.getInstance().checkIn(new JsonResultCallback<ListResult<PointCheckInResultBean>>() {
            @Override
            public void onError(Call call, Exception exception) {
                hideProgress2();
                exception.printStackTrace();
                AppUtil.showShortToast(context.getApplicationContext(), "签到失败，请稍后重试");
            }

            @Override
            public void onSuccess(ListResult<PointCheckInResultBean> bean) {
                hideProgress2();
                if (CheckUtil.isNotNull(bean) && 0 == bean.getCode()) {
                    refreshHeader();
                    if (CheckUtil.isValidString(bean.getMessage()) && bean.getMessage().contains("#CREDIT#")) {
                        PointsTips.showTip(context, bean.getMessage().replace("#CREDIT#", ""));
                    }else if(CheckUtil.isValidString(bean.getMessage())){
                        AppUtil.showShortToast(context.getApplicationContext(), bean.getMessage());
                    }
                } else if (CheckUtil.isNotNull(bean) && 10000 == bean.getCode()) {
                    AppUtil.showShortToast(context.getApplicationContext(), bean.getMessage());
                }
            }
        });
    }

    /** load the check in records */
    private void loadCheckInRecords() {
        // Requests the calendar with an empty argument. Only a non-empty list updates the
        // calendar, so an empty or failed answer leaves the previous marks in place.
        PointApi.getInstance().loadCheckInCalendar("", new JsonResultCallback<ListResult<PointCheckInBean>>() {
            @Override
            public void onError(Call call, Exception exception) {
                loadingView.hideLoading();
            }

            @Override
            public void onSuccess(ListResult<PointCheckInBean> bean) {
                loadingView.hideLoading();
                if (CheckUtil.isNotNull(bean) && 0 == bean.getCode() && CheckUtil.isValidList(bean.getData())) {
                    markCheckInDays(bean.getData());
                }
            }
        });
    }

    /** mark the checked in days */
    private void markCheckInDays(List<PointCheckInBean> data) {
        // Marks each record's day by taking the third '-' separated part of fqr_date as it is, so
        // a third part of "07" marks "07" with its leading zero. Each date needs at least three
        // parts, or the split index fails.
        List<MonthDayBean> selectedDays = new ArrayList<MonthDayBean>();
        for (int i = 0; i < data.size(); i++) {
            MonthDayBean day = new MonthDayBean();
            String[] datas = data.get(i).getFqr_date().split("-");
            day.setDay(datas[2]);
            selectedDays.add(day);
        }
        calendarView.setSelectedDays(selectedDays);
    }

    /**
     * Handles the three views that register this activity as their listener. A logged-in user
     * without a checked mobile number goes to the bind screen with request code 1 and is checked
     * in from onActivityResult on success; anyone else is checked in at once. The rules button
     * opens a news page with a fixed category id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choice_date_layout) {
            datePicker.show();
        } else if (id == R.id.sign_in_btn_txt) {  //签到
            if (UserManager.isLoggedIn() && !UserManager.getCurrentUser().isMobile_checked()) {
                ARouter.getInstance()
                        .build("/universal_user/PlatformCheckBind")
                        .navigation((Activity)context, 1);
            } else {
                checkIn();
            }
        } else if (id == R.id.rule_btn_txt) { //规则
            ARouter.getInstance()
                    .build("/universal_news/TxtImgNewActivity")
                    .withCharSequence("catID", "2598")
                    .navigation();
        }
    }

    /**
     * The loading view's retry shows the spinner again and repeats the full header load and
     * auto-refresh.
     */
    @Override
    public void onReload() {
        loadingView.showLoading();
        refreshHeader();
    }

    /**
     * Request code 1 is the code onClick uses to start the bind screen, so a successful bind goes
     * straight on to the check-in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            checkIn();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
