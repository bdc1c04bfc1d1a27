/*
 * Draws the scanning overlay on top of the camera preview. Each frame it masks everything outside
 * the framing rectangle from CameraManager, outlines the rectangle with thick corners, moves a
 * scan-line image down, and centres a hint text inside a rounded outline. It also draws the
 * candidate points collected through addPossibleResultPoint: large on the next frame, then small
 * for one frame more. Each frame drawn without a result bitmap asks for a delayed redraw of the
 * framing area, which keeps the animation running.
 */
package com.jalrirex.qrcode.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jalrirex.qrcode.R;
import com.jalrirex.qrcode.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scan line animation and result points.
 */
public final class ViewfinderView extends View {

  private String descriptionText = getResources().getString(R.string.scan_text);
  /**
   * These static fields are shared by every instance. Each constructor overwrites them, and every
   * onDraw also recomputes cornerRadius and boxPadding.
   */
  private static float density;//设备密度
  private static int textTopOffset = 30;
  private static int textPadding = 10;
  private static int cornerRadius;
  private static int boxPadding = 10;
  /**
   * This flag is false until the first frame that has a framing rect, and that frame puts the scan
   * line at the rect's top. Setting it back to false restarts the line from the top.
   */
  boolean scanInitialized;
  private int scanLineY;//扫描线位置
  private int cornerLength;//四角长度

  private static final long ANIMATION_DELAY = 10L;

  private Paint paint;//画笔
  private final int textColor;
  private final int cornerColor;
  private final int maskColor;
  private final int resultColor;
  private final int pointColor;
  private Bitmap resultBitmap;
  /**
   * onDraw swaps possibleResultPoints for a fresh set and keeps the old set as lastPossiblePoints
   * for one more frame.
   */
  private Collection<ResultPoint> possibleResultPoints;
  private Collection<ResultPoint> lastPossiblePoints;
  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Initialize these once for performance rather than calling them every time in onDraw().
    density = context.getResources().getDisplayMetrics().density;
    cornerLength = (int)(15*density);
    paint = new Paint();
    textColor = ContextCompat.getColor(context, R.color.white);
    cornerColor = ContextCompat.getColor(context, R.color.app_config_assist_color);
    maskColor = ContextCompat.getColor(context, R.color.viewfinder_mask);
    resultColor = ContextCompat.getColor(context, R.color.result_view);
    pointColor = ContextCompat.getColor(context, R.color.possible_result_points);
    possibleResultPoints = new HashSet<ResultPoint>(5);

    textTopOffset = context.getResources().getDimensionPixelOffset(R.dimen.dp40);
    textPadding = context.getResources().getDimensionPixelOffset(R.dimen.dp8);
    cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.dp5);
    boxPadding = cornerRadius;
  }

  /**
   * 设置描述文字
   */
  public void setDescriptionText(String text){
    if(text != null && !text.equals(""))
      descriptionText = text;
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Nothing is drawn while there is no framing rect. The redraw request sits only in the
    // scanning branch, so returning here schedules no further frame.
    Rect frame = CameraManager.getInstance().getFramingRect();//二维码边框
    if (frame == null) {
      return;
    }

    if (!scanInitialized) {
      //设置扫描线初始位置为二维码框的顶部
      scanInitialized = true;
      scanLineY = frame.top;
    }
    int width = canvas.getWidth();
    int height = canvas.getHeight();

    // Draw the exterior (i.e. outside the framing rect) darkened
    paint.setColor(resultBitmap != null ? resultColor : maskColor);
    // The four rects cover the areas above, left of, right of and below the frame. The +1 offsets
    // leave the frame's right and bottom edge pixels unmasked.
    canvas.drawRect(0, 0, width, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
    canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
    canvas.drawRect(0, frame.bottom + 1, width, height, paint);

    if (resultBitmap != null) {//有结果图片时绘制图片
      // Draw the opaque result bitmap over the scanning rectangle
      paint.setAlpha(255);
      canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
    } else {
      paint.setColor(cornerColor);
      paint.setStrokeWidth(1);//设置画笔宽度
      //绘制二维码框
      canvas.drawLine(frame.left, frame.top,frame.right,frame.top,paint);
      canvas.drawLine(frame.right, frame.top,frame.right,frame.bottom,paint);
      canvas.drawLine(frame.left, frame.top,frame.left,frame.bottom,paint);
      canvas.drawLine(frame.left, frame.bottom,frame.right,frame.bottom,paint);
      //绘制二维码框四个角
      canvas.drawRect( frame.left - 0, frame.top - 0,
              frame.left + cornerLength - 0, frame.top + 5 - 0, paint );
      // Each corner is two filled bars, one horizontal and one vertical, each 5 px thick and
      // cornerLength long, drawn inward from the corner point.
      canvas.drawRect( frame.left - 0, frame.top - 0,
              frame.left + 5 - 0, frame.top +  cornerLength- 0, paint );
      canvas.drawRect( frame.right -  cornerLength + 0, frame.top - 0,
              frame.right + 0, frame.top + 5 - 0, paint );
      canvas.drawRect( frame.right - 5 + 0, frame.top - 0,
              frame.right + 0, frame.top + cornerLength - 0, paint);
      canvas.drawRect( frame.left - 0, frame.bottom - 5 + 0,
              frame.left + cornerLength - 0, frame.bottom + 0, paint );
      canvas.drawRect( frame.left - 0, frame.bottom - cornerLength + 0,
              frame.left + 5 - 0, frame.bottom + 0, paint );
      canvas.drawRect( frame.right - cornerLength + 0, frame.bottom - 5 + 0,
              frame.right + 0, frame.bottom + 0 , paint );
      canvas.drawRect( frame.right - 5 + 0, frame.bottom - cornerLength + 0,
              frame.right + 0, frame.bottom + 0 , paint );

      //每次绘制扫描线下移五个像素
      scanLineY += 5;
      // The 50 px band moves down 5 px per frame and wraps to the top once its top reaches 50 px
      // above the frame bottom, so it never passes the bottom edge. Example with top 200 and
      // bottom 700: the band is drawn at 205, 210 and so on up to 645; then 650 triggers the
      // reset, and that frame draws it at 200.
      if(scanLineY >= frame.bottom - 50)
        scanLineY = frame.top;
      Rect rect = new Rect();
      rect.left = frame.left;
      rect.right = frame.right;
      rect.top = scanLineY;
      rect.bottom = scanLineY + 50;
      canvas.drawBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.qrcode_scan_line)).getBitmap()
              , null,rect,paint);

      //绘制提示文字
      paint.setColor(textColor);
      paint.setTextSize(16 * density);
      Rect bounds = new Rect();
      paint.getTextBounds(descriptionText,0,descriptionText.length(),bounds);
      // The text is centred on the whole canvas width, not on the frame, and its baseline sits
      // textTopOffset below the frame bottom.
      int startX = (width - bounds.width())/2;
      int startY = frame.bottom + textTopOffset;
      canvas.drawText(descriptionText, startX
              , startY
              , paint);


      /**
       * 绘制圆角长框
       */
      cornerRadius = bounds.height()/2 + textPadding;
      boxPadding = cornerRadius;
      // The radius is half the text height plus textPadding, which is exactly half the box height,
      // and the same value pads the left and right sides, so both ends are half-circles.
      // bounds.top is negative because bounds are measured from the baseline.
      RectF boxRect = new RectF(startX - boxPadding
              , startY - textPadding + bounds.top
              , startX + bounds.width() + boxPadding
              , startY + textPadding + bounds.bottom);
      Paint rectPaint = new Paint();
      rectPaint.setStyle(Paint.Style.STROKE);
      rectPaint.setStrokeWidth(1);//设置画笔宽度
      rectPaint.setAntiAlias(true);
      rectPaint.setColor(textColor);
      canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, rectPaint);

      Collection<ResultPoint> currentPossible = possibleResultPoints;//识别可用的点
      Collection<ResultPoint> currentLast = lastPossiblePoints;//上一帧识别到的点

      // If no points arrived, the previous points stop being shown after this frame. Otherwise the
      // collected set is replaced by a fresh one, kept as the previous set, and each point is
      // drawn with radius 6, offset by the frame's top-left.
      if (currentPossible.isEmpty()) {
        lastPossiblePoints = null;
      } else {
        possibleResultPoints = new HashSet<ResultPoint>(5);
        lastPossiblePoints = currentPossible;
        paint.setAlpha(255);
        paint.setColor(pointColor);
        for (ResultPoint point : currentPossible) {
          canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
        }
      }
      // Points from the previous frame are drawn again with radius 3, so each reported point
      // appears on two frames.
      if (currentLast != null) {
        paint.setAlpha(127);
        paint.setColor(pointColor);
        for (ResultPoint point : currentLast) {
          canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
        }
      }

      // Request another update at the animation interval, but only repaint the framing rect,
      // not the entire viewfinder mask.
      postInvalidateDelayed(ANIMATION_DELAY,
              frame.left,
              frame.top,
              frame.right,
              frame.bottom);
    }
  }

  /**
   * With no bitmap, the next onDraw takes the scanning branch, which starts the self-scheduled
   * redraws again.
   */
  public void clearResultBitmap() {
    resultBitmap = null;
    invalidate();
  }

  public void addPossibleResultPoint(ResultPoint point) {
    possibleResultPoints.add(point);
  }

}
