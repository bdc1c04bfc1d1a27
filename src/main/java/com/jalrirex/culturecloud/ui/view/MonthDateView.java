/*
 * Draws a month grid of day numbers on a canvas and lets the user pick a day by tapping or move
 * between months. onDraw works out cell sizes from the current view size. It then places each day
 * in a row-by-column grid, starting at the offset DateUtil gives for the month's first day. It
 * also records each day in cellDays so onCellClicked can map a tap back to a day. The selected
 * year, month (0-based, as Calendar uses) and day are shared state changed by setSelectYearMonth,
 * previousMonth, nextMonth and setTodayToView, and a redraw needs invalidate. Data from
 * setActivityData adds dot and bar marks under matching days, and DateChangeListener hears
 * selection and month changes.
 */
package com.jalrirex.culturecloud.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.culturecloud.R;
import com.jalrirex.culturecloud.model.CandoCultureResponse;
import com.evnoto.util.CheckUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MonthDateView extends View {
	private DateChangeListener dateChangeListener;

	private Paint paint;

	private int textSize;

	private int textColor;
	private int selectedTextColor;
	private int markColor;
	private int todayColor;
	private int grayColor;
	private int eventDotColor;
	private int rangeBarColor;
	/**
	 * Passed straight to drawCircle as the radius, so it is in pixels.
	 */
	private int dotRadius;

	private final int columnCount = 7;

	private int rowHeight;

	/**
	 * 日历所占的行数（行数不固定,5或6行）
	 */
	private int weekCount = 6;

	private DisplayMetrics displayMetrics;

	private int touchDownX = 0;
	private int touchDownY = 0;

	private int cellWidth;

	/**
	 * 当前选择的时间
	 */
	private int selectedYear, selectedMonth, selectedDay;

	/**
	 * 今天的时间
	 */
	private int todayYear, todayMonth, todayDay;

	/**
	 * 标注的数据
	 */
	private CandoCultureResponse activityData;

	/**
	 * Day numbers (1-based) that get a dot under them; rangeDays days get a bar, and a day in both
	 * lists gets both marks.
	 */
	private List<Integer> activityDays = new ArrayList<Integer>();
	private List<Integer> rangeDays = new ArrayList<Integer>();

	/**
	 * 月份显示TextView
	 */
	private TextView textView;

	/**
	 * 日期数字所在的行
	 */
	private int weekRow;

	/**
	 * 每个日期所在的行与列
	 */
	private int[][] cellDays;

	/**
	 * Limits on the value of monthsFromToday that nextMonth and previousMonth check before they
	 * move the selection.
	 */
	public final int upperBound = Integer.MAX_VALUE;
	public final int lowerBound = Integer.MIN_VALUE;

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public MonthDateView(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化参数
	 */
	private void init() {
		textColor = Color.parseColor("#000000");
		selectedTextColor = Color.parseColor("#ffffff");
		markColor = Color.parseColor("#E54A46");
		todayColor = Color.parseColor("#4891ff");
		grayColor = Color.parseColor("#DBDBDB");
		textSize = 15;
		dotRadius = 6;
		eventDotColor = Color.parseColor("#FFD21C");
		rangeBarColor = Color.parseColor("#4891FF");

		displayMetrics = getResources().getDisplayMetrics();
		Calendar calendar = Calendar.getInstance();

		paint = new Paint();
		paint.setAntiAlias(true);

		todayYear = calendar.get(Calendar.YEAR);
		todayMonth = calendar.get(Calendar.MONTH);
		todayDay = calendar.get(Calendar.DAY_OF_MONTH);

		// Starts with today selected, so the first draw shows the current month.
		setSelectYearMonth(todayYear, todayMonth, todayDay);

	}

	/**
	 * 通过年份和月份得到当前日历有多少行
	 */
	private int getWeekCount(int year, int month) {
		// Counts the weeks the month spans under the default Calendar's first-day-of-week rule.
		// With the day fixed at 1, a current day such as 31 cannot push a shorter month into the
		// next one.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		return calendar
				.getActualMaximum(Calendar.WEEK_OF_MONTH);
	}

	/**
	 * Lets the event colour picked in onDraw's event branch win over the plain text colour for one
	 * day; it is cleared after each day is drawn.
	 */
	private boolean colorOverridden = false;

	@Override
	protected void onDraw(Canvas canvas) {
		// Cell sizes depend on the view size and the month's week count, so they are worked out
		// again on every draw.
		updateLayout();

		// A month spanning 5 weeks gets 5 rows and any other count gets 6; cells with no day keep
		// the value 0.
		if (getWeekCount(selectedYear, selectedMonth) == 5) {
			cellDays = new int[5][7];
		} else {
			cellDays = new int[6][7];
		}

		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.text_size_15));
		int days = DateUtil.getDaysOfMonth(selectedYear,
				selectedMonth);
		int firstDayWeek = DateUtil.getFirstDayOfWeek(selectedYear,
				selectedMonth);

		String day;

		for (int cellNumber = 0; cellNumber < days; cellNumber++) {
			day = "" + (cellNumber + 1);
			// firstDayWeek - 1 is the column of day 1. With firstDayWeek 3, day 1 (cellNumber 0)
			// goes to row 0, column 2, and day 6 (cellNumber 5) wraps to row 1, column 0.
			int column = (cellNumber + firstDayWeek - 1) % columnCount;
			int row = (cellNumber + firstDayWeek - 1) / columnCount;
			cellDays[row][column] = cellNumber + 1;

			// x 坐标
			int cellX = (int) (column * cellWidth + (cellWidth - paint
					.measureText(day)) / 2);
			// y 坐标
			int cellY = (int) (rowHeight * row + rowHeight / 2 - (paint
					.ascent() + paint.descent()) / 2);

			// Today's circle is drawn only when the shown month is today's month. The selected
			// circle is drawn after it, so it covers today's when both fall on one cell. The
			// radius is half the cell width minus 30 pixels.
			if (day.equals("" + todayDay) && todayMonth == selectedMonth
					&& todayYear == selectedYear) {
				paint.setColor(todayColor);
				canvas.drawCircle((float) (column * cellWidth + cellWidth
						* 0.5), rowHeight * row + rowHeight / 2,
						(float) (cellWidth * 0.5 - 30), paint);
			}
			if (day.equals("" + selectedDay)) {
				paint.setColor(markColor);
				canvas.drawCircle((float) (column * cellWidth + cellWidth
						* 0.5), rowHeight * row + rowHeight / 2,
						(float) (cellWidth * 0.5 - 30), paint);
				// weekRow is 1-based, so a selected day in row 0 gives 1; getWeekRow reads the
				// value left by the last draw.
				weekRow = row + 1;
			}
			// 判断是否有事件
			if (CheckUtil.isNotNull(activityData)) {
				// The activity data holds a 1-based month, hence selectedMonth + 1; marks appear
				// only when its year and month match the shown month.
				if (selectedYear == activityData.getYear().intValue()
						&& selectedMonth + 1 == activityData.getMonth()
								.intValue()) {
					drawDayMarks(row, column, cellNumber + 1, canvas);
					// 如果有事件
					if ((activityDays != null && activityDays.size() > 0)
							|| (rangeDays != null && rangeDays.size() > 0)) {
						if (activityDays.contains(cellNumber + 1)
								|| rangeDays.contains(cellNumber + 1)) {
							if (day.equals("" + selectedDay)) {
								paint.setColor(selectedTextColor);
							} else {
								paint.setColor(markColor);
								colorOverridden = true;
							}

						}
					}
				}
			}

			// Selected and today's numbers use the selected text colour over their circles; other
			// days use the event colour if it was set above, else the plain text colour.
			if (day.equals("" + selectedDay)) {
				paint.setColor(selectedTextColor);
			} else if (day.equals("" + todayDay) && todayMonth == selectedMonth
					&& todayYear == selectedYear) {
				paint.setColor(selectedTextColor);
			} else {
				if (!colorOverridden) {
					paint.setColor(textColor);
				}
			}
			colorOverridden = false;
			canvas.drawText(day, cellX, cellY, paint);

			// 显示年月
			if (textView != null) {
				// Shows the month 1-based, so selectedMonth 0 gives 1月.
				textView.setText(selectedYear + "年" + (selectedMonth + 1) + "月");
			}
		}
	}

	/**
	 * 日程标注
	 */
	private void drawDayMarks(int row, int column, int day, Canvas canvas) {
		// Positions are fractions of the cell. A day with both marks gets the dot at 0.6 of the
		// width and the bar from 0.4 to 0.5. A lone dot sits at 0.5 and a lone bar spans 0.45 to
		// 0.55. The dot centre is 0.2 of a row above the row's bottom, and bars run from 0.25 to
		// 0.15 above it.
		if (activityDays.contains(day) && rangeDays.contains(day)) {
			paint.setColor(eventDotColor);
			canvas.drawCircle(
					(float) (column * cellWidth + cellWidth * 0.6),
					(float) ((rowHeight * (row + 1)) - (rowHeight * 0.2)),
					dotRadius, paint);
			paint.setColor(rangeBarColor);
			canvas.drawRect((float) (column * cellWidth + cellWidth * 0.4),
					(float) ((rowHeight * (row + 1)) - (rowHeight * 0.25)),
					(float) (column * cellWidth + cellWidth * 0.5),
					(float) ((rowHeight * (row + 1)) - (rowHeight * 0.15)),
					paint);
		} else if (activityDays.contains(day)) { // 圆点标注
			paint.setColor(eventDotColor);
			canvas.drawCircle(
					(float) (column * cellWidth + cellWidth * 0.5),
					(float) ((rowHeight * (row + 1)) - (rowHeight * 0.2)),
					dotRadius, paint);
		} else if (rangeDays.contains(day)) { // 矩形
			paint.setColor(rangeBarColor);
			canvas.drawRect((float) (column * cellWidth + cellWidth * 0.45),
					(float) ((rowHeight * (row + 1)) - (rowHeight * 0.25)),
					(float) (column * cellWidth + cellWidth * 0.55),
					(float) ((rowHeight * (row + 1)) - (rowHeight * 0.15)),
					paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action keeps this view receiving the move and up events that
		// follow a down.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			touchDownX = (int) event.getX();
			touchDownY = (int) event.getY();

			break;

		case MotionEvent.ACTION_MOVE:

			break;

		case MotionEvent.ACTION_UP:
			int touchUpX = (int) event.getX();
			int touchUpY = (int) event.getY();

			// A press counts as a tap only if it moved less than 10 pixels on both axes; the
			// midpoint of down and up picks the cell.
			if ((Math.abs(touchUpX - touchDownX) < 10)
					&& (Math.abs(touchUpY - touchDownY) < 10)) {
				performClick();

				onCellClicked((touchUpX + touchDownX) / 2,
						(touchUpY + touchDownY) / 2);
			}

			break;
		}
		return true;
	}

	/**
	 * 更新参数
	 */
	private void updateLayout() {
		// Integer division, so leftover pixels at the right and bottom lie outside the drawn cells.
		weekCount = getWeekCount(selectedYear, selectedMonth);

		/* 重新计算宽高 */
		cellWidth = getWidth() / columnCount;
		rowHeight = getHeight() / weekCount;

	}

	/**
	 * 得到行高
	 */
	public int getRowSize() {
		return rowHeight;
	}

	/**
	 * 日历格子点击事件
	 */
	private void onCellClicked(int x, int y) {
		// Both indices are clamped, so a tap in the leftover pixels at the right or bottom edge
		// maps to the last column or row. An empty cell holds 0, and that 0 becomes the selected
		// day.
		int row = Math.min(y / rowHeight, cellDays.length - 1);
		int column = Math.min(x / cellWidth, columnCount - 1);
		setSelectYearMonth(selectedYear, selectedMonth, cellDays[row][column]);
		invalidate();
		if ((null != this.dateChangeListener)) {
			this.dateChangeListener.onDateSelected();
		}
	}

	/**
	 * 上个月
	 */
	public void previousMonth() {
		int year = selectedYear;
		int month = selectedMonth;
		int day = selectedDay;

		// January wraps to December of the previous year and keeps the day. Otherwise a selection
		// on the month's last day moves to the last day of the previous month, so 30 April goes to
		// 31 March.
		if (selectedMonth == Calendar.JANUARY) {
			month = Calendar.DECEMBER;
			year = selectedYear - 1;
		}

		else if (DateUtil.getDaysOfMonth(selectedYear,
				selectedMonth) == day) {
			month = month - 1;
			day = DateUtil.getDaysOfMonth(year, month);
		} else {
			month = month - 1;
		}

		// 下一月天数较少时落在该月最后一天，如 1月30日 的下个月是 2月28日
		day = Math.min(day, DateUtil.getDaysOfMonth(year, month));
		// 查看是否越过下界
		if (monthsFromToday(year + "-" + (month + 1)) >= lowerBound) {
			setSelectYearMonth(year, month, day);
			invalidate();
			if (null != this.dateChangeListener) {
				this.dateChangeListener.onMonthChanged();
			}
		}
	}

	/**
	 * 下个月
	 */
	public void nextMonth() {
		int year = selectedYear;
		int month = selectedMonth;
		int day = selectedDay;

		// December wraps to January of the next year. A last-day selection stays on the last day,
		// so 30 April goes to 31 May.
		if (selectedMonth == Calendar.DECEMBER) {
			month = Calendar.JANUARY;
			year = selectedYear + 1;
		}

		else if (DateUtil.getDaysOfMonth(selectedYear,
				selectedMonth) == day) {
			month = month + 1;
			day = DateUtil.getDaysOfMonth(year, month);
		} else {
			month = month + 1;
		}

		// 下一月天数较少时落在该月最后一天，如 1月30日 的下个月是 2月28日
		day = Math.min(day, DateUtil.getDaysOfMonth(year, month));
		// 查看是否越过上界
		if (monthsFromToday(year + "-" + (month + 1)) <= upperBound) {
			setSelectYearMonth(year, month, day);
			invalidate();
			if (null != this.dateChangeListener) {
				this.dateChangeListener.onMonthChanged();
			}
		}
	}

	/**
	 * 判断是否越界
	 */
	public int monthsFromToday(String monthDate) {
		// Returns how many months the given year-month lies after the current month, negative if
		// it lies before. With now at month index 5 of year Y and input for month index 1 of year
		// Y+1, monthDiff is 4 and yearDiff is -1, so the result is (4 - 12) * -1 = 8. Text that
		// cannot be parsed returns -5.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		Calendar cal = Calendar.getInstance();
		Calendar now = Calendar.getInstance(Locale.CHINA);

		try {
			cal.setTime(format.parse(monthDate));
		} catch (ParseException e) {
			e.printStackTrace();
			return -5;
		}

		int monthDiff = now.get(Calendar.MONTH) - cal.get(Calendar.MONTH);
		int yearDiff = now.get(Calendar.YEAR) - cal.get(Calendar.YEAR);

		return (monthDiff + 12 * yearDiff) * -1;
	}

	/**
	 * 设置选中的时间
	 */
	public void setSelectYearMonth(int year, int month, int day) {
		// Stores the values without checking or redrawing; callers call invalidate themselves. The
		// month is 0-based.
		this.selectedYear = year;
		this.selectedMonth = month;
		this.selectedDay = day;
	}

	/**
	 * 获取年份和月份
	 */
	public String getYearAndMonth() {
		// Builds yyyyMM with a 1-based, zero-padded month, so selectedMonth 2 gives the month part
		// 03.
		String yearAndMonth = "";
		yearAndMonth = yearAndMonth + selectedYear;

		if (selectedMonth + 1 < 10) {
			yearAndMonth = yearAndMonth + "0" + (selectedMonth + 1);
		} else {
			yearAndMonth = yearAndMonth + (selectedMonth + 1);
		}

		return yearAndMonth;
	}

	/**
	 * 获取当前选中的年份
	 */
	public String getYear() {
		return selectedYear + "";
	}

	/**
	 * 获取当前选中的月份
	 */
	public String getMonth() {
		if (selectedMonth + 1 < 10) {
			return "0" + (selectedMonth + 1);
		} else {
			return (selectedMonth + 1) + "";
		}
	}

	/**
	 * 获取当前选中的日
	 */
	public String getDay() {
		if (selectedDay < 10) {
			return "0" + selectedDay;
		} else {
			return selectedDay + "";
		}
	}

	/**
	 * 获取年份加月份加日
	 */
	public String getYearAndMonthDay() {
		// Same as getYearAndMonth with a two-digit day added, giving yyyyMMdd.
		String yearAndMonth = "";
		yearAndMonth = yearAndMonth + selectedYear;

		if (selectedMonth + 1 < 10) {
			yearAndMonth = yearAndMonth + "0" + (selectedMonth + 1);
		} else {
			yearAndMonth = yearAndMonth + (selectedMonth + 1);
		}

		if (selectedDay < 10) {
			yearAndMonth = yearAndMonth + "0" + selectedDay;
		} else {
			yearAndMonth = yearAndMonth + selectedDay;
		}

		return yearAndMonth;
	}

	/**
	 * 设置文字显示的控件
	 */
	public void setTextView(TextView textView) {
		this.textView = textView;
		invalidate();
	}

	/**
	 * 设置标注数据（活动数据）
	 */
	public void setActivityData(CandoCultureResponse data) {
		// Replaces the dot days with the new list, and rangeDays is left as it is. data must not
		// be null, because getDays is called on it.
		this.activityData = data;
		activityDays.clear();
		if (CheckUtil.isValidList(data.getDays())) {
			activityDays.addAll(data.getDays());
		}
		invalidate();
	}

	/**
	 * 返回
	 */
	public void setTodayToView() {
		setSelectYearMonth(todayYear, todayMonth, todayDay);
		invalidate();

		// 如果日期发生变化就回调 （针对上级界面,切换到今天）
		if (Integer.parseInt(getYear()) != todayYear
				|| Integer.parseInt(getMonth()) != todayMonth) {
			if (null != this.dateChangeListener) {
				this.dateChangeListener.onMonthChanged();
			}
		}

	}

	public void setDateChangeListener(DateChangeListener dateChangeListener) {
		this.dateChangeListener = dateChangeListener;
	}

	/**
	 * 日历改变监听器
	 */
	public interface DateChangeListener {
		void onDateSelected();

		void onMonthChanged();
	}

	public int getWeekRow() {
		return weekRow;
	}

}
