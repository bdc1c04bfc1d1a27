// Replacement for Android-PickerView (com.bigkoo.pickerview.TimePickerView): a bottom dialog with wheels
// (NumberPickers) for the year, month, day, hour, minute and second chosen by setType, kept within
// setRangDate; "确定" hands the chosen Date to the OnTimeSelectListener. Views are built in code.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    /**
     * The library shows the picker inside the Builder's decorView (the activity window's decor
     * view by default) unless it is set up as a dialog. Here it is always a Dialog at the bottom
     * of the window, and decorView is never read.
     */
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[6];

    private TimePickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        FrameLayout bar = new FrameLayout(context);
        bar.setBackgroundColor(builder.titleBgColor);
        int pad = dp(context, 12);
        TextView cancel = button(context, "取消", builder.cancelColor, Gravity.START | Gravity.CENTER_VERTICAL, pad);
        final TextView submit = button(context, "确定", builder.submitColor, Gravity.END | Gravity.CENTER_VERTICAL, pad);
        bar.addView(cancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START));
        bar.addView(submit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            wheel.setTextColor(builder.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentSize,
                    context.getResources().getDisplayMetrics()));
            wheel.setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateRanges();
                }
            });
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimePickerView.this.builder.listener != null) {
                    TimePickerView.this.builder.listener.onTimeSelect(selectedCalendar().getTime(), submit);
                }
                dismiss();
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setDate(builder.date != null ? builder.date : Calendar.getInstance());
    }

    private static int dp(Context context, float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    private TextView button(Context context, String text, int color, int gravity, int pad) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextColor(color);
        b.setGravity(gravity);
        b.setPadding(pad, pad, pad, pad);
        // The library passes this size to TextView.setTextSize, which treats it as sp. Here it is
        // applied in pixels, and 0 keeps the default text size.
        if (builder.subCalSize > 0) {
            b.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.subCalSize);
        }
        return b;
    }

    /** The shown value of a wheel (months are kept 0-based like Calendar). */
    private int value(int i) {
        return wheels[i].getValue() - (i == 1 ? 1 : 0);
    }

    private Calendar selectedCalendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        for (int i = 0; i < 6; i++) {
            c.set(FIELDS[i], builder.type[i] ? value(i) : (i == 2 ? 1 : 0));
        }
        if (!builder.type[0]) c.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        return c;
    }

    private void setDate(Calendar date) {
        // set widest ranges first, then the values, then narrow to the allowed range
        int[] max = {9999, 12, 31, 23, 59, 59};
        int[] min = {1, 1, 1, 0, 0, 0};
        for (int i = 0; i < 6; i++) {
            wheels[i].setMinValue(min[i]);
            wheels[i].setMaxValue(max[i]);
            wheels[i].setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
        updateRanges();
    }

    /** Keeps every wheel within the range date (and the day within the month). */
    private void updateRanges() {
        Calendar start = builder.startDate;
        Calendar end = builder.endDate;
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int lo = i == 0 ? 1900 : (i == 1 || i == 2 ? 1 : 0);
            int hi;
            if (i == 0) {
                hi = 2100;
            } else if (i == 1) {
                hi = 12;
            } else if (i == 2) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(value(0), value(1), 1);
                hi = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                hi = i == 3 ? 23 : 59;
            }
            int offset = i == 1 ? 1 : 0;
            if (start != null && atStart) lo = Math.max(lo, start.get(FIELDS[i]) + offset);
            if (end != null && atEnd) hi = Math.min(hi, end.get(FIELDS[i]) + offset);
            if (hi < lo) hi = lo;
            int v = Math.max(lo, Math.min(hi, wheels[i].getValue()));
            wheels[i].setMinValue(lo);
            wheels[i].setMaxValue(hi);
            wheels[i].setValue(v);
            String[] shown = new String[hi - lo + 1];
            for (int k = 0; k < shown.length; k++) {
                // Each number carries its unit label as text, for example "5月" for May. The
                // library instead draws the label itself next to the numbers.
                shown[k] = (lo + k) + builder.labels[i];
            }
            wheels[i].setDisplayedValues(null);
            wheels[i].setDisplayedValues(shown);
            atStart = atStart && start != null && v == lo && lo == start.get(FIELDS[i]) + offset;
            atEnd = atEnd && end != null && v == hi && hi == end.get(FIELDS[i]) + offset;
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean centerLabel = true;
        private int textColorCenter = 0xff2a2a2a;
        private int contentSize = 18;
        private int submitColor = 0xff057dff;
        private int cancelColor = 0xff057dff;
        private int subCalSize;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int titleBgColor = 0xfff5f5f5;
        private ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hours, minutes, seconds are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /**
         * The library shows the labels only beside the selected row when this is true, and after
         * every row when false. Here the flag is stored but never read, and every row carries its
         * label.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubCalSize(int subCalSize) {
            this.subCalSize = subCalSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
