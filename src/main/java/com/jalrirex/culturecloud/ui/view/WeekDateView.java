/*
 * Draws a single-row, seven-column strip of day numbers and lets a tap select one of them.
 * setSelectYearMonth uses DateUtil to work out the first day shown, that day's weekday and how
 * many days follow it. onDraw places those days into columns, records each one in calendarGrid,
 * and paints circles, markers and text. onTouchEvent turns a short tap into onCellClick, which
 * looks up the tapped day in calendarGrid, reselects it, redraws and notifies the listener, so
 * taps depend on the grid and cell sizes left by the latest onDraw.
 */
package com.jalrirex.culturecloud.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.culturecloud.R;
import com.jalrirex.culturecloud.model.CandoCultureResponse;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 周历控件
 */
public class WeekDateView extends View {
	/**
	 * 个数
	 */
	private final int daysPerWeek = 7;//7列
	private final int rowCount = 1;//1行
	/**
	 * 周一
	 */
	public final int weekStart = 2;
	private DisplayMetrics displayMetrics;
	/**
	 * Rebuilt in every onDraw; a cell left at 0 holds no day, which onCellClick treats as an empty
	 * column. Only row 0 is written, because the strip has one row.
	 */
	private int[][] calendarGrid;
	
	private Paint paint;
	//当前年月日
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	//选中的年月日
	private int selectYear;
	private int selectMonth;
	private int selectDay;
	
	/**
	 * Set by setSelectYearMonth: the day of the month in the leftmost shown position, how many
	 * consecutive days follow it, and the weekday that decides the first day's column.
	 */
	public int firstDisplayDay;
	public int dayCount;
	public int firstWeekday;
	
	private int cellWidth;//每个单元格的宽度
	private int cellHeight;//每个单元格的高度
	
	
	private int textColor = Color.parseColor("#000000");	//字体颜色
	private int selectedTextColor = Color.parseColor("#ffffff");	//选中日期字体颜色
	private int todayColor = Color.parseColor("#E54A46");	//当前日期背景色
	private int selectedCircleColor = Color.parseColor("#4891ff");//选中的日期的背景色
	private int normalTextColor = Color.parseColor("#FFFFFF");	//非今天正常字体颜色
	private int normalTextSize = 15;	//字体大小
	private int dotRadius = 6;
	private int markerColor = Color.parseColor("#FFD21C");
	private int barColor = Color.parseColor("#4891FF");
	public final int noSelection = -1;
	private List<Integer> activityDays = new ArrayList<Integer>();
	// 需要显示的日期
	private List<Integer> highlightDays = new ArrayList<Integer>();
	
	//显示数据
	private CandoCultureResponse activityData;
	
	private boolean markerActive = false;
	
	private int downX = 0;
	private int downY = 0;
	
	public WeekDateView(Context context) {
		super(context);
		init();
	}

	public WeekDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Cell sizes come from the current view size on every draw, so a resize needs nothing
		// extra; with one row the cell height is the whole view height.
		updateCellSize();
		calendarGrid = new int[6][daysPerWeek];//初始化数组
		
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_15));
		for (int i = 0; i < dayCount; i++) {
			String textStr = i + firstDisplayDay + "";
			int row = 0;
			// Offsets each day by the first day's weekday and wraps at seven; with firstWeekday 3,
			// day index 0 lands in column 2 and day index 5 wraps to column 0.
			int col = (firstWeekday + i-1) % daysPerWeek;//获取列
			
			//记录日期及日期所对应的方位，记录到grid[][]数组中
			calendarGrid[row][col] = i + firstDisplayDay;
			float stringWidth = paint.measureText(textStr);
			//计算文字x坐标：（单元格一半宽度-一半字体宽度）+（col * 单元格宽度）
			int startX = (int)(col * cellWidth + (cellWidth - stringWidth) / 2);//X开始坐标点
			//计算文字y坐标：单元格高度一半 - 字体（ascent+descent）一半，使文字垂直居中
			int startY = (int)(row * cellHeight + cellHeight / 2 - (paint.ascent()+paint.descent()) / 2);//Y开始坐标点
			
			// The current day gets a circle in selectedCircleColor only while the selected year
			// and month equal today's, since only the day number is matched against the text. The
			// radius is half the cell width minus 30 px.
			if (textStr.equals(currentDay+"") && currentMonth == selectMonth && currentYear == selectYear) {//绘制当前日期背景
				int left = col * cellWidth + 30;
				int top = row * cellHeight + 10;
				int right = left + cellWidth - 60;
				int bottom = top + cellHeight - 20;
				paint.setColor(selectedCircleColor);
				RectF rectF = new RectF(left,top,right,bottom);
				float radis = (float) ((cellWidth * 0.5) - 30);
				canvas.drawCircle((float) (col*cellWidth + cellWidth * 0.5), row*cellHeight + cellHeight / 2, radis, paint);//正圆
			}
			// The selected day's circle is drawn after the today circle, so when both fall on one
			// day the todayColor circle covers it.
			if (textStr.equals(selectDay+"")) {//绘制点击后日期背景
				int left = col * cellWidth;
				int top = row * cellHeight;
				int right = left + cellWidth ;
				int bottom = top + cellHeight ;
				paint.setColor(todayColor);
				float radis = (float) ((cellWidth * 0.5) - 30);
				canvas.drawCircle((float) (col*cellWidth + cellWidth * 0.5), row*cellHeight + cellHeight / 2, radis, paint);//正圆
			}
			paint.setColor(normalTextColor);//默认绘制文字颜色
			// Markers and the marker text color apply only when the activity data belongs to the
			// selected year and month; the data's month is 1-based and is compared against
			// selectMonth + 1.
			if(CheckUtil.isNotNull(activityData)){
				if(selectYear == activityData.getYear() && (selectMonth+1) == activityData.getMonth()){
					drawMarkers(row, col, firstDisplayDay + i, canvas);
					if ((activityDays != null && activityDays.size()>0) || (highlightDays != null && highlightDays.size()>0)) {
						if (activityDays.contains(firstDisplayDay + i) || highlightDays.contains(firstDisplayDay + i)) {
							if (textStr.equals(selectDay+"")) {//选中日期
								paint.setColor(selectedTextColor);
							}else{
								paint.setColor(todayColor);
								markerActive = true;
							}
						}
					}
				}
			}
			// Text color priority: the selected day, then today within the selected month, both in
			// selectedTextColor; otherwise a marked day keeps todayColor through markerActive and
			// any other day gets textColor. The flag is cleared before the next day.
			if (textStr.equals(selectDay+"")) {//选中日期
				paint.setColor(selectedTextColor);
			}else if(textStr.equals(currentDay+"") && (currentMonth == selectMonth) && (currentYear == selectYear )){
				paint.setColor(selectedTextColor);
			}else {
				if(!markerActive){
					paint.setColor(textColor);
				}
			}
			markerActive = false;
			canvas.drawText(textStr, startX, startY, paint);
		}
	}
	
	/**
	 * 在日期下方绘制标记
	 */
	private void drawMarkers(int row, int col, int day, Canvas canvas) {
		// Positions are fractions of the cell: the dot sits 20% of the cell height above its
		// bottom edge and the bar spans 25% to 15% above it. When a day has both, the dot moves
		// right to 0.6 of the width and the bar to 0.4–0.5, so the two sit side by side.
		if (activityDays.contains(day) && highlightDays.contains(day)) {// 点和线都在这一天出现
			paint.setColor(markerColor);
			canvas.drawCircle(
					(float) (col * cellWidth + cellWidth * 0.6),
					(float) ((row + 1) * cellHeight - cellHeight * 0.2),
					dotRadius, paint);
			paint.setColor(barColor);
			canvas.drawRect(
					(float) (col * cellWidth + cellWidth * 0.4),
					(float) ((row + 1) * cellHeight - cellHeight * 0.25),
					(float) (col * cellWidth + cellWidth * 0.5),
					(float) ((row + 1) * cellHeight - cellHeight * 0.15), paint);
		} else if (activityDays.contains(day)) {// 点在这一天出现
			paint.setColor(markerColor);
			canvas.drawCircle((float) (col * cellWidth + cellWidth * 0.5),
					(float) ((row + 1) * cellHeight - cellHeight * 0.2),
					dotRadius, paint);
		} else if (highlightDays.contains(day)) {// 线在这一天出现
			paint.setColor(barColor);
			canvas.drawRect(
					(float) (col * cellWidth + cellWidth * 0.45),
					(float) ((row + 1) * cellHeight - cellHeight * 0.25),
					(float) (col * cellWidth + cellWidth * 0.55),
					(float) ((row + 1) * cellHeight - cellHeight * 0.15), paint);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {//获取点击位置
			downX = (int) event.getX();
			downY = (int) event.getY();
			break;
		}
		case MotionEvent.ACTION_UP: {//获取抬起位置
			int upX = (int) event.getX();
			int upY = (int) event.getY();
			
			// A tap is a release within 10 px of the press on both axes, and the midpoint is the
			// click point; a press at (100,30) and a release at (104,32) give (102,31).
			if ((Math.abs(upX - downX) < 10) && (Math.abs(upY - downY) < 10)) {// 判断为点击事件
				//调用performClick方法
				performClick();
				onCellClick((upX + downX) / 2, (upY + downY) / 2);
			}
			break;
		}
		default:
			break;
		}
		return true;
	}
	
	private void init(){
		displayMetrics = getResources().getDisplayMetrics();
		Calendar calendar = Calendar.getInstance();
		paint = new Paint();
		paint.setAntiAlias(true);
		currentYear = calendar.get(Calendar.YEAR);//当前年
		currentMonth = calendar.get(Calendar.MONTH);//当前月
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);//当前天
		setSelectYearMonth(currentYear, currentMonth, currentDay);
	}
	
	private void updateCellSize() {
		cellWidth = getWidth() / daysPerWeek;
		cellHeight = getHeight() / rowCount;
	}
	
	/**
	 * 点击视图后设置日期
	 */
	private void onCellClick(int clickX, int clickY) {
		int row = clickY / cellHeight;// 得到行
		int col = clickX / cellWidth;// 得到列
		// For example, a width of 1000 gives a cellWidth of 142, so x 996 yields column 7, which
		// is clamped to 6.
		if (col >= daysPerWeek) {// 宽度不能被7整除时，右侧边缘会超出最后一列
			col = daysPerWeek - 1;
		}
		int day = calendarGrid[row][col];
		if (day == 0) {// 该列没有日期
			return;
		}
		setSelectYearMonth(selectYear, selectMonth, day);
		invalidate();
		if (weekClickListener !=null) {
			weekClickListener.onWeekClick();
		}
	}
	
	/**
	 * 设置显示的年月日
	 */
	public void setSelectYearMonth(int year, int month, int day) {  
	    selectYear = year;  
	    selectMonth = month;
	    selectDay = day;
	    String dateString = getYearAndMonthDay();
	    // If DateUtil.isEmpty reports the date string empty, the selected day itself becomes the
	    // first shown day; otherwise DateUtil.getWeekStartDay derives it.
	    if(DateUtil.isEmpty(dateString)){
	    	firstDisplayDay = day;
	    }else{
	    	firstDisplayDay = DateUtil.getWeekStartDay(selectYear, selectMonth, dateString);
	    }
	    firstWeekday = DateUtil.getFirstWeekdayOf(selectYear, selectMonth, firstDisplayDay);
	    // This call receives the month parsed from getMonth, which is 1-based, while the two calls
	    // above receive the 0-based selectMonth.
	    dayCount = DateUtil.getDayCount(Integer.parseInt(getYear()), Integer.parseInt(getMonth()), dateString);
	    
	}

	
	/**
	 * 获取年月
	 */
	public String getYearAndMonth() {
		String yearMonth = selectYear + "";
		if ((selectMonth + 1) < 10) {
			yearMonth += "0" + (selectMonth + 1);
		} else {
			yearMonth += (selectMonth + 1);
		}
		return yearMonth;
	}
	
	/**
	 * 获取年数
	 */
	public String getYear(){
		return selectYear+"";
	}
	
	/**
	 * 获取月份
	 */
	public String getMonth(){
		if((selectMonth+1) < 10){
			return "0"+(selectMonth+1);
		}
		return (selectMonth+1)+"";
	}
	
	/**
	 * 获取天数
	 */
	public String getDay(){
		if(selectDay < 10){
			return "0"+selectDay;
		}
		return selectDay+"";
	}
	
	/**
	 * 获取年月日
	 */
	public String getYearAndMonthDay() {
		// Appends the year, the two-digit 1-based month and the two-digit day with no separators;
		// month index 0 and day 5 append "0105". setSelectYearMonth passes this string to
		// DateUtil.
		String yearMonth = selectYear + "";
		if ((selectMonth + 1) < 10) {
			yearMonth += "0" + (selectMonth + 1);
		} else {
			yearMonth += (selectMonth + 1);
		}
		if ((selectDay) < 10) {
			yearMonth += "0" + (selectDay);
		} else {
			yearMonth += (selectDay);
		}
		return yearMonth;
	}
	
	/**
	 * 设置活动数据
	 */
	public void setActivityData(CandoCultureResponse activityData) {
		this.activityData = activityData;
		// The list is cleared before copying so days from earlier data do not remain; when getDays
		// is not a valid list, no dots are drawn.
		activityDays.clear();
		if (CheckUtil.isValidList(activityData.getDays())) {
			activityDays.addAll(activityData.getDays());
		}
		this.invalidate();
	}
	
	/**
	 * 设置当前日期
	 */
	public void setTodayToView(){
		// Resets the selection to the date captured in init, not to the time of this call.
		setSelectYearMonth(currentYear, currentMonth, currentDay);
		invalidate();
	}
	
	private OnWeekClickListener weekClickListener;
	public void setOnWeekClickListener(OnWeekClickListener weekClickListener){
		this.weekClickListener = weekClickListener;
	}
	
	public interface OnWeekClickListener {
		public void onWeekClick();
	}
}
