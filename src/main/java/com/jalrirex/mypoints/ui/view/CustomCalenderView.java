/*
 * Draws one month as two seven-column grids: a fixed header row built from the seven names in
 * weekDayName, and a day grid whose cells are the MonthDayBean items in monthDays. Construction
 * inflates the layout and builds both adapters before filling the current month. setDate later
 * refills the same list for another month. setSelectedDays marks matching day cells with type "1"
 * and refreshes the day grid.
 */
package com.jalrirex.mypoints.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrirex.app.base.ui.view.NoScrollGridView;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.mypoints.R;
import com.jalrirex.mypoints.adapter.MonthAdapter;
import com.jalrirex.mypoints.adapter.WeekAdapter;
import com.jalrirex.mypoints.model.MonthDayBean;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 自定义日历控件
 * 可以更加请况增加时间高亮显示效果
 */
public class CustomCalenderView extends FrameLayout{

	/**
	 * Cells of the day grid, leading blank beans first. This same list object is handed to
	 * MonthAdapter, and fillDays clears and refills it in place before notifying the adapter.
	 */
	private List<MonthDayBean> monthDays;
	private List<String> weekDays;
	
	private String[] weekDayName = new String[]{"日","一","二","三","四","五","六" };

	private NoScrollGridView weekGridView;
	private NoScrollGridView monthGridView;
	
	private WeekAdapter weekAdapter;
	private MonthAdapter monthAdapter;
	
	private Context context;
	
	private View rootView;
	
	public CustomCalenderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public CustomCalenderView(Context context, AttributeSet attrs ) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public CustomCalenderView(Context context ) {
		super(context);
		this.context = context;
		init();
		
	}
	
	/**
	 * The order matters: initViews creates monthDays and monthAdapter, which fillDays needs when
	 * loadCurrentMonth runs.
	 */
	private void init(){
		initViews();
		loadCurrentMonth();
	}
	
	private void initViews(){
		rootView = LayoutInflater.from(context).inflate(R.layout.view_custom_calender_view, this);
		weekGridView = (NoScrollGridView ) rootView.findViewById(R.id.week_grid_view);
		monthGridView = (NoScrollGridView ) rootView.findViewById(R.id.month_grid_view);
		
		setupWeekGrid();
		setupMonthGrid();
		
	}
	
	/**
	 * 设置周
	 */
	private void setupWeekGrid(){
		weekGridView.setNumColumns(7);
		weekDays = new ArrayList<String>();
		
		for (String day : weekDayName) {
			weekDays.add(day);
		}
		
		weekAdapter = new WeekAdapter(context, weekDays);
		weekGridView.setAdapter(weekAdapter);
	}
	
	/**
	 * 设置到日
	 */
	private void setupMonthGrid(){
		monthGridView.setNumColumns(7);
		monthDays = new ArrayList<MonthDayBean>();
		monthAdapter = new MonthAdapter(context, monthDays);
		monthGridView.setAdapter(monthAdapter);
		
	}

	/**
	 * 填充到日
	 * @param year
	 * @param month
	 */
	private void fillDays(int year , int month ){
		int dayCount = DateUtil.getDaysOfMonth(year, month);
		int fristDay = DateUtil.getFirstDayOfWeek(year, month);// 当月日期显示 1 周周几为1
		
		monthDays.clear();
		
		// fristDay - 1 blank cells shift day 1 into its weekday column. For example, fristDay 4
		// adds three blanks, so "1" sits in the fourth column under "三". The blank beans have no
		// day set.
		for (int i = 0; i < fristDay - 1; i++) {
			MonthDayBean dayBean = new MonthDayBean();
			monthDays.add(dayBean);
		}
		
		for (int i = 0; i < dayCount; i++) {
			MonthDayBean dayBean = new MonthDayBean();
			dayBean.setDay((1 + i) + "");
			monthDays.add(dayBean);
		}
		
		monthAdapter.notifyDataSetChanged();
	}
	
	private void loadCurrentMonth(){
		Calendar calEndTime = Calendar.getInstance();
		int year = calEndTime.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January arrives as 0; setDate passes its month to
		// fillDays in the same way.
		int month = calEndTime.get(Calendar.MONTH);
		
		fillDays(year, month);
	}
	
	/**
	 * 设置高亮的选中元素
	 * @param dateList
	 */
	public void setSelectedDays(List<MonthDayBean> dateList){
		
		if(CheckUtil.isValidList(dateList) == false){
			return ;
		}
		
		// index points at the next dateList entry still to match, and it advances only when a cell
		// matches it. dateList therefore has to list days in the same ascending order as the grid.
		int index = 0;
		
		for (MonthDayBean dayBean : monthDays) {
			
			MonthDayBean monthDayBean = dateList.get(index);
			
			// The first check guards cells whose day was never set. Days match as stored or with a
			// leading zero, so cell "5" matches "05". With dateList ["05","12"], cell "5" matches,
			// then "12", and index 2 ends the loop.
			if(CheckUtil.isValidString(dayBean.getDay()) 
					&& (dayBean.getDay().equals(monthDayBean.getDay()) || ("0" + dayBean.getDay()).equals(monthDayBean.getDay())) ){

				// Cells marked here keep type "1" until fillDays replaces them with new beans.
				dayBean.setType("1");
			
				index++;
				
				if(index >= dateList.size()){
					break;
				}
			}
		}
		
		monthAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置日期
	 * @param year
	 * @param month
	 */
	public void setDate(int year,int month ){
		fillDays(year, month);
	}
}
