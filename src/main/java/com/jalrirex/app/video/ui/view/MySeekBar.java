/*
 * Draws a seek bar with a bitmap marker above the track and a clock-time label on it, where the
 * label is a base time plus the progress read as seconds. setTime supplies the base date and the
 * "H:M" offset. Each onDraw calls updateLabel, which formats the time, measures it and places it
 * in the bitmap by the alignment flags, then draws bitmap and text at the progress share of the
 * track width. getTime and getYearMoth read back the date and label last drawn, and each touch
 * forces a redraw so the label tracks the thumb.
 */
package com.jalrirex.app.video.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.video.R;
import com.evnoto.util.CheckUtil;

public class MySeekBar extends SeekBar {
    private float textSize ;
    private int imageResId,textColor;
    private float labelWidth, labelX, labelY;
    private Bitmap thumbBitmap;
    private float bitmapWidth,bitmapHeight;
    private String label = "";
    private int alignment;
    Paint paint;
    private Paint.FontMetrics fontMetrics;
    private Rect progressBounds;
    /**
     * Base date as yyyyMMdd; formatProgressTime appends "12" and parses the result with
     * yyyyMMddHH, so it must have exactly that form.
     */
    private String yearMonth ;
    /**
     * Base clock time as "H:M", e.g. "08:59"; while CheckUtil.isValidString rejects it,
     * updateLabel leaves the label unchanged.
     */
    private String timeOffset ;
    // The day the label falls on: yearMonth, or the day after once the label is past midnight.
    private String labelDate ;


    //自定义属性，若没有则使用默认设置


    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //获取自定义属性

        TypedArray typedArrayarray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.MySeekBar,defStyleAttr,0);

        int indexCnt = typedArrayarray.getIndexCount();

        for (int i = 0 ; i < indexCnt ; i++){
            int attr = typedArrayarray.getIndex(i);
            if (attr == R.styleable.MySeekBar_textsize){
                textSize = typedArrayarray.getDimension(attr,15);
            }
            else if (attr == R.styleable.MySeekBar_textcolor){
                textColor = typedArrayarray.getColor(attr,Color.WHITE);
            }
            else if (attr == R.styleable.MySeekBar_img){
                imageResId = typedArrayarray.getResourceId(attr, R.drawable.ic_launcher);
            }
        }

        typedArrayarray.recycle();

        // Must run before the padding below and before any draw, since both use the bitmap size;
        // it depends on the img attribute naming a decodable bitmap.
        getImgWH();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        // Pads by about half the bitmap width on each side and the bitmap height plus 10 on top; a
        // 40 by 30 bitmap gives left 17, top 40, right 25, bottom 0.
        this.setPadding((int) Math.ceil(bitmapWidth) / 2 -3,
                (int) Math.ceil(bitmapHeight) + 10, (int) Math.ceil(bitmapWidth) / 2+5, 0);

        // Centre-top: updateLabel then sets labelX to half the bitmap width and labelY to the
        // font's negated ascent.
        alignment = alignTop | alignCenterHorizontal;
    }

    //文字对齐方式，水平与垂直标志组合使用
    public final int alignLeft = 0x0001;
    public final int alignRight = 0x0010;
    public final int alignCenterY = 0x0100;
    public final int alignCenterHorizontal = 0x1000;
    public final int alignTop = 0x10000;
    public final int alignBottom = 0x100000;

    /**
     * Resets labelDate to the base date; the next draw moves it to the following day if the label
     * passes midnight.
     */
    public void setTime(String yearMonth, String timeOffset) {
        this.yearMonth = yearMonth;
        this.labelDate = yearMonth;
        this.timeOffset = timeOffset;
    }

    public String getYearMoth(){
        return labelDate;
    }

    /**
     * 找到对应的图片并获取它的宽高
     */
    private void getImgWH() {
        thumbBitmap = BitmapFactory.decodeResource(
                getResources(), imageResId);
        bitmapWidth = thumbBitmap.getWidth();
        bitmapHeight = thumbBitmap.getHeight();

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Refreshes label, labelWidth and labelY from the current progress before they are used
        // below.
        this.updateLabel();
        progressBounds = getProgressDrawable().getBounds();

        float drawTop = (float) progressBounds.height() - 5 + labelY;
        // Marker x is the progress share of the track width in int arithmetic: width 600, progress
        // 300, max 1200 gives 150, and the text is centred over the bitmap at that x.
        float textX = progressBounds.width() * super.getProgress() / super.getMax() + (bitmapWidth - labelWidth) / 2;
        canvas.drawBitmap(thumbBitmap,
                progressBounds.width() * super.getProgress() / super.getMax(),
                (float) progressBounds.height() - 5, paint);
        // Baseline sits 0.08 of the bitmap height below drawTop, e.g. 4 px for a 50 px bitmap.
        canvas.drawText(label, textX, (float) (drawTop+0.16*bitmapHeight / 2), paint);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Requests a redraw on each touch so the label follows the new progress.
        this.invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Returns the label's date (yyyyMMdd) followed by the "HH:mm" label. The label stays empty until
     * a time offset has been set and the bar has drawn.
     */
    public String getTime() {
        return labelDate + label;
    }

    private void updateLabel(){
        if (!CheckUtil.isValidString(timeOffset) ) {
            return;
        }

        fontMetrics = paint.getFontMetrics();
        label = formatProgressTime(this.getProgress(), timeOffset);
        labelWidth = paint.measureText(label);

        // Baseline that centres the text vertically in the bitmap: height 40, ascent -12, descent
        // 3 gives 20 - 3 + 7.5 = 24.5.
        float corY = bitmapHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
        // alignment must be exactly one horizontal flag ORed with one vertical flag; any other
        // value matches no case, and labelX and labelY keep their previous values.
        switch (alignment) {
            case alignLeft | alignTop:
                labelX = labelWidth / 2;
                labelY = -fontMetrics.ascent;
                break;
            case alignCenterHorizontal | alignTop:
                labelX = bitmapWidth / 2;
                labelY = -fontMetrics.ascent;
                break;
            case alignRight | alignTop:
                labelX = bitmapWidth - labelWidth / 2;
                labelY = -fontMetrics.ascent;
                break;
            case alignLeft | alignCenterY:
                labelX = labelWidth / 2;
                labelY = corY;
                break;
            case alignCenterHorizontal | alignCenterY:
                labelX = bitmapWidth / 2;
                labelY = corY;
                break;
            case alignRight | alignCenterY:
                labelX = bitmapWidth - labelWidth / 2;
                labelY = corY;
                break;
            case alignLeft | alignBottom:
                labelX = labelWidth / 2;
                labelY = bitmapHeight - fontMetrics.bottom;
                break;
            case alignCenterHorizontal | alignBottom:
                labelX = bitmapWidth / 2;
                labelY = bitmapHeight - fontMetrics.bottom;
                break;
            case alignRight | alignBottom:
                labelX = bitmapWidth - labelWidth / 2;
                labelY = bitmapHeight - fontMetrics.bottom;
                break;
        }
    }
    /**
     * Adds a progress in seconds to an "H:M" base time, and seconds are dropped. For example,
     * progress 3725 with "08:59" gives 1h 2m, so 61 minutes becomes "01" with a carried hour,
     * giving "10:01". Hours wrap at 24 and then labelDate becomes the day after yearMonth, so
     * "23:30" plus 1h gives "00:30". The offset needs at least two colon-separated integers, or
     * parsing throws.
     */
    private String formatProgressTime(int time, String timeTmp)  {
        String strTmp[] = timeTmp.split(":");
        int hour, minute;
        int times = time;
        hour = Integer.valueOf(strTmp[0]);
        minute = Integer.valueOf(strTmp[1]);
        // Splits progress seconds into whole hours and leftover minutes: 3725 gives 1 hour and 2
        // minutes.
        int current_h = times / 3600;
        int current_m = (times % 3600) / 60;
        int current_s = (times % 60);
        String time_minute = "";
        String time_hour = "";
        time_minute = "" + (current_m + minute);
        // A minute sum of 60 or more keeps the remainder, zero-padded, and carries one hour.
        if ((current_m + minute) >= 60){
            time_minute = "" + ((current_m + minute) % 60);
            if ((current_m + minute) % 60 < 10)
                time_minute = "0" + time_minute;
            current_h++;
        }
        else{
            if ((current_m + minute) < 10)
                time_minute = "0" + time_minute;
        }
        // The hour sum is wrapped to 0..23 and zero-padded; the unwrapped sum decides labelDate
        // below.
        time_hour = "" + (current_h + hour) % 24;
        if((current_h + hour) % 24 < 10)
            time_hour = "0" + time_hour;
        // Noon of yearMonth plus a day is the next day whatever a daylight-saving shift does.
        labelDate = (current_h + hour) < 24 ? yearMonth
                : DateUtil.formatWithPattern(DateUtil.parseDate(yearMonth + "12", "yyyyMMddHH") + 24 * 60 * 60 * 1000L, "yyyyMMdd");
        return time_hour + ":" + time_minute;
    }
}
