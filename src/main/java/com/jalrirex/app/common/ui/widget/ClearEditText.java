/*
 * Text field that shows a clear icon at its right end while it has focus and holds text, and
 * empties itself when that icon is tapped. Focus changes and text changes both toggle the icon
 * through setClearIconVisible, which swaps the right compound drawable. After
 * setPhoneNumberFormat, afterTextChanged also rewrites the text to at most 11 digits, grouped
 * 3-4-4 with spaces.
 */
package com.jalrirex.app.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	/**
	 * Holds the right drawable from XML if one is set, otherwise a system clear icon. It is kept
	 * while hidden, because visibility is expressed only by whether it sits in the right slot.
	 */
	private Drawable clearDrawable;
	private boolean phoneFormat = false;
	/**
	 * Set while afterTextChanged rewrites the text itself. The replace call fires the watcher
	 * again, and without this flag that nested call would format the text a second time.
	 */
	private boolean formatting = false;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Index 2 is the right drawable, since the order is left, top, right, bottom. Its bounds
		// are set explicitly because setCompoundDrawables draws using the drawable's existing
		// bounds.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * 手机号输入：只允许数字，按 3-4-4 位以空格分隔显示（读取时需去掉空格）
	 */
	public void setPhoneNumberFormat() {
		phoneFormat = true;
		setInputType(InputType.TYPE_CLASS_PHONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on finger lift while the icon is shown. The hit area is the strip between the
		// total right padding, which includes the icon, and the plain right padding. For example,
		// with width 400, total right padding 60 and right padding 10, x must lie between 340 and
		// 390.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				// Setting empty text fires onTextChanged, which hides the icon because the length
				// is 0.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Checks focus first, so text set from code on an unfocused field does not show the icon.
		if (hasFocus()) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!phoneFormat || formatting) {
			return;
		}
		// Traced example: input "1234567890123" keeps digits only, is cut to "12345678901" and
		// becomes "123 4567 8901".
		String digits = s.toString().replaceAll("[^0-9]", "");
		if (digits.length() > 11) {
			digits = digits.substring(0, 11);
		}
		StringBuilder formatted = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i == 3 || i == 7) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
		}
		// Writes only when the text differs, so text that is already formatted triggers no further
		// change.
		if (!formatted.toString().equals(s.toString())) {
			formatting = true;
			s.replace(0, s.length(), formatted);
			formatting = false;
		}
	}
}
