/*
 * Shows a month calendar and a week strip that are kept in sync, plus a pull-to-refresh list of
 * the activities for the selected day. The district comes from the launch extras or the inherited
 * jump model. The first resume, a pull, the refresh button and the today button each fetch two
 * things. The month fetch (cultureCallback) marks both calendar views. The day fetch
 * (contentCallback) replaces the shared contents list behind the adapter. Picking a date in either
 * calendar copies the selection to the other view and reloads the day list. Changing the month
 * reloads only the month marks.
 */
package com.jalrirex.culturecloud.ui.act;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.adapter.ContentListAdapter;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.MiscApi;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.util.ContentTypeChecker;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.culturecloud.R;
import com.jalrirex.culturecloud.api.CultureApi;
import com.jalrirex.culturecloud.listener.ListScrollListener;
import com.jalrirex.culturecloud.listener.SwipeGestureListener;
import com.jalrirex.culturecloud.model.CandoCultureResponse;
import com.jalrirex.culturecloud.ui.view.MonthDateView;
import com.jalrirex.culturecloud.ui.view.WeekDateView;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 文化日历
 */

@Route(path="/universal_cluture_cloud/CultureCalendar")
public class CultureCalendarActvity extends BaseActivity implements AdapterView.OnItemClickListener, MonthDateView.DateChangeListener,WeekDateView.OnWeekClickListener {

	private ImageView prevButton;
	private ImageView nextButton;
	private TextView dateText;
	private TextView todayText;
	private MonthDateView monthView;
	private WeekDateView weekView;
	private PtrClassicFrameLayout ptrLayout;
	private ListView listView;
	private ContentListAdapter adapter;

	private DetailBottomView3 bottomView;

	/**
	 * Whether the suspended view is shown depends on how far the list has scrolled, checked in the
	 * scroll listener in initViews.
	 */
	private View titleLayout;	//标题布局
	private View headerView;	//头布局
	private View suspendedView;	//悬浮布局

	private boolean firstResume = true;
	private List<ContentStruct> contents = new ArrayList<ContentStruct>();
	/**
	 * The fixed category id is sent with both the month and the day requests.
	 */
	private String categoryId = "2736";
	private String districtId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_culture_calendar);
		pageName = "文化日历";
		// The jump model's first value, when the jump model has both a type and a value, replaces
		// the extra. An invalid result falls back to an empty string, so the requests never get a
		// null district.
		districtId = getIntent().getExtras().getString("districtId");
		if(CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())){
			districtId = jumpModel.getFirstValue();
		}
		if (!CheckUtil.isValidString(districtId)){
			districtId = "";
		}
		pageName = CheckUtil.isValidString(getIntent().getExtras().getString("pageName"))
				? getIntent().getExtras().getString("pageName") : "文化日历";
		initViews();
		setupViews();
	}


	public void initViews() {
		ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_view);
		titleLayout = findViewById(R.id.title_layout);
		suspendedView = findViewById(R.id.suspended_view);
		listView = (ListView) findViewById(R.id.list_view);

		// The month calendar lives inside this header, so it scrolls with the list. The buttons,
		// date text and week strip are looked up on the activity layout instead.
		headerView = LayoutInflater.from(this).inflate(R.layout.culture_header_view,null);
		headerView.setFocusable(true);
		headerView.setFocusableInTouchMode(true);

		monthView = (MonthDateView)headerView.findViewById(R.id.monthDateView);
		prevButton = (ImageView)findViewById(R.id.iv_left);
		nextButton = (ImageView)findViewById(R.id.iv_right);
		dateText = (TextView)findViewById(R.id.date_text);
		todayText = (TextView)findViewById(R.id.today_tv);

		weekView = (WeekDateView) findViewById(R.id.week_calendar);

		bottomView = (DetailBottomView3) findViewById(R.id.foot_view);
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
				listView.setSelection(0);
				loadMonthData();
				loadDayData();
			}

			@Override
			public void onMoreClick() {

			}
		});


		// The header is added before setAdapter in setupViews; older ListView versions reject
		// header views added after an adapter is set.
		listView.addHeaderView(headerView);	//添加头部

		ptrLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadMonthData();
				loadDayData();
			}
		});

		ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
			}
		});

		//添加滑动监听器
		listView.setOnScrollListener(new ListScrollListener(listView) {
			@Override
			protected void onOffsetChanged(int dy) {
				// At offset 0 the suspended view is hidden. Otherwise it appears once the offset
				// reaches every month row but one. For example, with getWeekRow() of 4 and
				// getRowSize() of 120 it shows from dy = 360.
				if(dy==0) {
					suspendedView.setVisibility(View.GONE);
				}else {
					if(dy>=(monthView.getWeekRow()-1)*monthView.getRowSize()) {
						suspendedView.setVisibility(View.VISIBLE);
					}else {
						suspendedView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	public void setupViews() {
		// The adapter holds the same contents list that contentCallback clears and refills, so a
		// notifyDataSetChanged is enough to redraw it.
		adapter = new ContentListAdapter(contents,context,true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		todayText.setOnClickListener(this);

		monthView.setTextView(dateText);
		monthView.setDateChangeListener(this);
		monthView.setLongClickable(true);
		monthView.setOnTouchListener(new MonthSwipeListener(this));
		weekView.setOnWeekClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Data is loaded only on the first resume. Coming back from a detail page keeps the
		// current list and does not re-fetch.
		if (firstResume){
			firstResume = false;
			loadMonthData();
			loadDayData();
		}

	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.iv_left) {
			// The arrows only move the calendar. Reloading the month marks is done in
			// onMonthChanged, not here.
			monthView.previousMonth();

		} else if (id == R.id.iv_right) {
			monthView.nextMonth();

		}else if(id == R.id.today_tv){
			// Today scrolls to the top, resets both selections and reloads the month and day data.
			listView.setSelection(0);
			monthView.setTodayToView();
			loadMonthData();
			loadDayData();
		}
	}

	public void loadMonthData() {
		// No progress indicator is shown for the month request, and nothing is sent if the
		// calendar has no year-month string.
		if (CheckUtil.isValidString(monthView.getYearAndMonth())){
			CultureApi.getInstance().getMonthlyCulture(monthView.getYearAndMonth(),categoryId,districtId,cultureCallback);
		}
	}

	public void loadDayData() {
		// The progress is shown before the check, so the else branch must hide it again. Otherwise
		// it would stay up, because no callback would ever run.
		showProgress2();
		if (CheckUtil.isValidString(monthView.getYearAndMonthDay())){
			CultureApi.getInstance().getDailyCulture(monthView.getYearAndMonthDay(),categoryId,districtId,contentCallback);
		}else{
			hideProgress2();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (TouchHelper.isFastClick()){
			return;
		}
		// Positions count the header row, so the item comes from the parent's wrapping adapter.
		// The header has no data object, so a tap on it yields null and returns at the check
		// below.
		final ContentStruct content = (ContentStruct)parent.getAdapter().getItem(position);
		if (!CheckUtil.isNotNull(content)){
			return;
		}
		JumpModel jumpModel = new JumpModel();
		jumpModel.setSwitch_type("culture_activity_detail");
		jumpModel.setLogin(0);
		jumpModel.setAuth(0);
		jumpModel.setCheck(0);
		// The detail jump value is the category id and content id joined by ";;".
		jumpModel.setSwitch_value_android(content.getCatid()+";;"+content.getId());
		JumpHelper.jump(context, jumpModel, false, pageName, "文化活动_列表");
		// For known content types the hit count is raised locally at once. Other types are raised
		// only after the server accepts the click with code 0.
		if(ContentTypeChecker.isKnownContentType(content.getSwitch_type())){
			content.setHits(content.getHits()+1);
		}else{
			MiscApi.getInstance().submitListClick(new JsonResultCallback<SingleResult<String>>(){
				@Override
				public void onSuccess(SingleResult<String> response) {
					if (response ==null){
						Logger.error("--------->response==null");
						return;
					}
					if(response.getCode()==0){
						content.setHits(content.getHits()+1);
					}
				}
				@Override
				public void onError(Call call, Exception exception) {

				}
			}, content.getCatid(),content.getId(), UserManager.getAuthToken());
		}

	}

	/**
	 * Receives the day list. onFinish runs for both outcomes, so it always ends the progress, the
	 * pull refresh and the load-more state.
	 */
	JsonResultCallback<SingleResult<ConListData>> contentCallback = new JsonResultCallback<SingleResult<ConListData>>() {
		@Override
		public void onFinish() {
			hideProgress2();
			ptrLayout.refreshComplete();
			ptrLayout.loadMoreComplete(false);
		}

		@Override
		public void onSuccess(SingleResult<ConListData> response) {
			if (response ==null){
				Logger.error("--------->response==null");
				return;
			}
			if (response.getCode()== 0){
				// On code 0 the list is cleared even when the data or its list is empty, so a day
				// with no activities shows an empty list. A non-zero code leaves the old items
				// showing.
				contents.clear();
				if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())){
					contents.addAll(response.getData().getLists());
				}
				adapter.notifyDataSetChanged();
			}
		}
		@Override
		public void onError(Call call, Exception exception) {
			// A failed request empties the list rather than keeping the previous day's items.
			contents.clear();
			adapter.notifyDataSetChanged();
			Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Receives the month data. Both callbacks call refreshComplete, so the pull indicator closes
	 * when the first of the two requests finishes.
	 */
	JsonResultCallback<SingleResult<CandoCultureResponse>> cultureCallback = new JsonResultCallback<SingleResult<CandoCultureResponse>>() {
		@Override
		public void onFinish() {
			hideProgress2();
			ptrLayout.refreshComplete();
			ptrLayout.loadMoreComplete(false);
			listView.setFocusable(true);
			listView.setFocusableInTouchMode(true);
		}

		@Override
		public void onSuccess(SingleResult<CandoCultureResponse> response) {
			if (response ==null){
				Logger.error("--------->response==null");
				return;
			}
			if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData())){
				// The same response marks both the month grid and the week strip.
				monthView.setActivityData(response.getData());
				weekView.setActivityData(response.getData());
			}
		}
		@Override
		public void onError(Call call, Exception exception) {

		}
	};

	private class MonthSwipeListener extends SwipeGestureListener {

		public MonthSwipeListener (Context context) {
			super(context);
		}

		/**
		 * A left swipe moves forward a month and a right swipe moves back, and each then returns
		 * the base class result.
		 */
		@Override
		public boolean onSwipeLeft() {
			monthView.nextMonth();
			return super.onSwipeLeft();
		}

		@Override
		public boolean onSwipeRight() {
			monthView.previousMonth();
			return super.onSwipeRight();
		}
	}


	@Override
	public void onMonthChanged() {
		// The arrows are hidden only when monthsFromToday returns Integer.MIN_VALUE or
		// Integer.MAX_VALUE. Any other value keeps both visible.
		int selectPosition = monthView.monthsFromToday(monthView.getYear() + "-" + monthView.getMonth());
		if (selectPosition > Integer.MIN_VALUE){
			prevButton.setVisibility(View.VISIBLE);
		}else{
			prevButton.setVisibility(View.INVISIBLE);
		}
		if (selectPosition < Integer.MAX_VALUE){
			nextButton.setVisibility(View.VISIBLE);
		}else{
			nextButton.setVisibility(View.INVISIBLE);
		}

		int year = Integer.parseInt(monthView.getYear());
		int month = Integer.parseInt(monthView.getMonth());
		int day = Integer.parseInt(monthView.getDay());

		// The week view takes the month minus one, so a month of "3" is passed as 2.
		// onDateSelected and onWeekClick do the same in their direction.
		weekView.setSelectYearMonth(year, month-1, day);
		weekView.invalidate();
		// Only the month marks are reloaded here; the day list changes in onDateSelected.
		loadMonthData();
	}

	@Override
	public void onDateSelected() {
		int year = Integer.parseInt(monthView.getYear());
		int month = Integer.parseInt(monthView.getMonth());
		int day = Integer.parseInt(monthView.getDay());

		weekView.setSelectYearMonth(year, month-1, day);
		weekView.invalidate();
		loadDayData();
	}

	@Override
	public void onWeekClick() {
		int year = Integer.parseInt(weekView.getYear());
		int month = Integer.parseInt(weekView.getMonth());
		int day = Integer.parseInt(weekView.getDay());

		// This mirrors onDateSelected: the week choice is copied to the month grid before the day
		// list reloads.
		monthView.setSelectYearMonth(year, month-1, day);
		monthView.invalidate();
		loadDayData();
	}
}
