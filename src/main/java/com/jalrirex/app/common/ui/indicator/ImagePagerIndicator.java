/*
 * Draws a bitmap as a sliding tab indicator for the CommonNavigator. onPositionDataProvide stores
 * each tab's PositionData, onPageScrolled interpolates a rectangle between the current and next
 * tab, and onDraw stretches the bitmap into that rectangle. The rectangle's width depends on mode,
 * and its height is lineHeight, placed at the bottom edge and raised by yOffset.
 */
package com.jalrirex.app.common.ui.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * 图片指示器：在选中标题下方画一张图片（高 lineHeight），随 ViewPager 滑动移动。
 * mode 同 LinePagerIndicator：0 与标题同宽，1 与文字同宽，2 为图片按高度缩放后的宽度
 */
public class ImagePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private List<PositionData> positionDataList;
    private Bitmap bitmap;
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float yOffset;

    public ImagePagerIndicator(Context context) {
        super(context);
        // Default height is 3dp converted to pixels, e.g. 9px at density 3.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    private float widthOf(PositionData d) {
        if (mode == MODE_WRAP_CONTENT) return d.mContentRight - d.mContentLeft;
        // MODE_EXACTLY keeps the bitmap's aspect ratio at lineHeight: a 60x20 bitmap with
        // lineHeight 9 gives a width of 27. With no bitmap, or a bitmap of zero height, it falls
        // back to the full tab width.
        if (mode == MODE_EXACTLY && bitmap != null && bitmap.getHeight() > 0) {
            return lineHeight * bitmap.getWidth() / bitmap.getHeight();
        }
        return d.width();
    }

    private float centerOf(PositionData d) {
        // Only MODE_WRAP_CONTENT centers on the text bounds; the other modes center on the whole
        // tab.
        if (mode == MODE_WRAP_CONTENT) return (d.mContentLeft + d.mContentRight) / 2f;
        return d.mLeft + d.width() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // rect stays empty until the first onPageScrolled, so nothing is drawn before then.
        if (bitmap != null && !bitmap.isRecycled() && rect.width() > 0) {
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        int last = positionDataList.size() - 1;
        // Both indexes are clamped to the list, so on the last page next equals current and the
        // indicator stays put whatever positionOffset is.
        PositionData current = positionDataList.get(Math.max(0, Math.min(position, last)));
        PositionData next = positionDataList.get(Math.max(0, Math.min(position + 1, last)));
        // Linear blend between the two tabs: with current center 100, next center 300 and
        // positionOffset 0.25, center is 150. Width is blended the same way.
        float center = centerOf(current) + (centerOf(next) - centerOf(current)) * positionOffset;
        float width = widthOf(current) + (widthOf(next) - widthOf(current)) * positionOffset;
        rect.set(center - width / 2, getHeight() - lineHeight - yOffset, center + width / 2, getHeight() - yOffset);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setMode(int mode) {
        // setMode and setLineHeight do not redraw; the change shows on the next onPageScrolled.
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

}
