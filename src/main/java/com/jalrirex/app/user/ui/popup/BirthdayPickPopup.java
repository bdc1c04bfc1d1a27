/*
 * Builds the popup entirely in code: a button row above three wheels. The wheel indexes encode the
 * date: year index is year minus 1900, month index is month minus 1, day index is day minus 1. One
 * listener shared by the year and month wheels rebuilds the day wheel whenever the month length
 * may change. getBirthday turns the three indexes back into text.
 */
package com.jalrirex.app.user.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrirex.app.user.R;
import com.jalrirex.app.user.ui.view.wheelview.NumericWheelAdapter;
import com.jalrirex.app.user.ui.view.wheelview.OnWheelChangedListener;
import com.jalrirex.app.user.ui.view.wheelview.WheelView;

import java.util.Calendar;

/**
 * Bottom popup with year, month and day wheels, starting at the given date ("yyyy-MM-dd"; today
 * when empty or unreadable). The day wheel follows the month's length. "确定" reports the picked
 * date as "yyyy-MM-dd" to the listener and closes; "取消" only closes.
 */
public class BirthdayPickPopup extends PopupWindow implements View.OnClickListener {

	public interface BirthdayPickListener {
		void onBirthdaySelected(String timeString);
	}

	private static final int FIRST_YEAR = 1900;

	private final Context context;
	private final WheelView yearWheel, monthWheel, dayWheel;
	private final TextView sureButton, cancelButton;
	private BirthdayPickListener birthdayPickListener;

	public BirthdayPickPopup(Context context, String current) {
		super(context);
		this.context = context;
		Calendar date = Calendar.getInstance();
		int lastYear = date.get(Calendar.YEAR);
		String[] parts = current == null ? new String[0] : current.split("-");
		// A date is tried only when there are exactly three dash-separated parts; anything else
		// keeps today.
		if (parts.length == 3) {
			try {
				date.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, 1);
				// Calendar is lenient by default, so an out-of-range day rolls forward; for
				// example 2021-02-31 becomes 3 March.
				date.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
			} catch (NumberFormatException e) {
				// A fresh instance is needed because a failure on the day part comes after the
				// year and month were already set.
				date = Calendar.getInstance();
			}
		}

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout buttons = new LinearLayout(context);
		cancelButton = button("取消", Gravity.LEFT | Gravity.CENTER_VERTICAL);
		sureButton = button("确定", Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		cancelButton.setId(R.id.btn_myinfo_cancel);
		sureButton.setId(R.id.btn_myinfo_sure);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(44), 1));
		buttons.addView(sureButton, new LinearLayout.LayoutParams(0, dp(44), 1));
		root.addView(buttons);
		LinearLayout wheels = new LinearLayout(context);
		yearWheel = wheel(wheels, FIRST_YEAR, lastYear, "%d");
		monthWheel = wheel(wheels, 1, 12, "%02d");
		// The day wheel starts with the parsed month's length, so it fits before any change event
		// fires.
		dayWheel = wheel(wheels, 1, date.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d");
		root.addView(wheels);

		// Example: 1985 gives index 85. A later year than the current one is clamped to the last
		// item, and a year before 1900 to the first.
		yearWheel.setCurrentItem(Math.max(0, Math.min(lastYear, date.get(Calendar.YEAR)) - FIRST_YEAR));
		// Calendar.MONTH is zero-based, which matches index 0 showing "01".
		monthWheel.setCurrentItem(date.get(Calendar.MONTH));
		dayWheel.setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
		// The listeners are added after the initial positions are set, so those calls do not
		// rebuild the day wheel.
		OnWheelChangedListener monthLength = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = daysOfMonth();
				// The chosen day is kept if it still exists, otherwise the month's last day is
				// used. Example: moving from 31 March to February 2021 gives min(30, 27) = index
				// 27, the 28th.
				int day = Math.min(dayWheel.getCurrentItem(), days - 1);
				// A new adapter is created because NumericWheelAdapter has a fixed range.
				dayWheel.setViewAdapter(new NumericWheelAdapter(BirthdayPickPopup.this.context, 1, days, "%02d"));
				dayWheel.setCurrentItem(day);
			}
		};
		yearWheel.addChangingListener(monthLength);
		monthWheel.addChangingListener(monthLength);

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.AnimBottom);
	}

	private int dp(int value) {
		// Truncates; at density 2.0, 44 gives 88 pixels.
		return (int) (value * context.getResources().getDisplayMetrics().density);
	}

	private TextView button(String text, int gravity) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(gravity);
		view.setPadding(dp(16), 0, dp(16), 0);
		view.setOnClickListener(this);
		return view;
	}

	private WheelView wheel(LinearLayout parent, int min, int max, String format) {
		WheelView wheel = new WheelView(context);
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(new NumericWheelAdapter(context, min, max, format));
		parent.addView(wheel, new LinearLayout.LayoutParams(0, dp(180), 1));
		return wheel;
	}

	private int daysOfMonth() {
		Calendar c = Calendar.getInstance();
		// Setting day 1 avoids any rollover while asking for the month's length.
		c.set(FIRST_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public void setBirthdayPickListener(BirthdayPickListener listener) {
		this.birthdayPickListener = listener;
	}

	/** The picked date as "yyyy-MM-dd". */
	public String getBirthday() {
		// Example: indexes 85, 0 and 4 give "1985-01-05".
		return String.format("%d-%02d-%02d", FIRST_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem() + 1,
				dayWheel.getCurrentItem() + 1);
	}

	@Override
	public void onClick(View v) {
		// Every click dismisses the popup; only the confirm button reports the date, and only when
		// a listener is set.
		if (v == sureButton && birthdayPickListener != null) {
			birthdayPickListener.onBirthdaySelected(getBirthday());
		}
		dismiss();
	}
}
