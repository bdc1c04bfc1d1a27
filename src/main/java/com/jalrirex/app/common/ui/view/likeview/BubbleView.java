/*
 * Spawns short-lived "+N" badges inside this RelativeLayout and flies them across it. addBubble
 * builds a horizontal row holding a random icon and text in the matching color, then runs two
 * phases. First, a 100 ms grow-and-rise from the anchor point. When that set ends, a 2000 ms fade
 * runs while the badge follows a randomized cubic Bézier path to the far edge. Both phases move
 * the badge by setting translationX/Y from float[2] points computed by the two nested evaluators,
 * and the path phase removes the badge when it finishes. Direction 1 sends badges bottom-to-top
 * and direction 2 top-to-bottom.
 */
package com.jalrirex.app.common.ui.view.likeview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.common.R;

import java.util.ArrayList;
import java.util.List;

public class BubbleView extends RelativeLayout {

    /**
     * Icons and text colors are read with the same random index, so colors needs at least as many
     * entries as drawables; either list is filled with three defaults on the first bubble if it is
     * empty.
     */
    private List<Drawable> drawables = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();

    /**
     * fadeDuration times both the Bézier path and the alpha fade, and scaleDuration times both the
     * scale-up and the straight rise, so the two animators in each phase end together.
     */
    private int fadeDuration = 2000;
    private int scaleDuration = 100;
    /**
     * Treated as dp where it passes through dp2px, but used as raw pixels for the top offset when
     * direction is 2.
     */
    private int bubbleSize = 32;

    private float scaleFrom = 0.2f;
    private float scaleTo = 1f;
    private float alphaTo = 0.3f;
    private float alphaFrom = 1f;
    /**
     * Only 1 and 2 are handled by the animator builders; any other value leaves every point at 0,
     * so the bubble stays at the top-left corner.
     */
    private int direction = 1; //上升

    public BubbleView(Context context) {
        super(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 需要自定义样式可调用
     */
    public BubbleView setDrawables(List<Drawable> drawables) {
        this.drawables = drawables;
        return this;
    }

    /**
     * 调用使用默认样式
     */
    public BubbleView useDefaultDrawables() {
         List<Drawable> drawables = new ArrayList<>();
        drawables.add(getResources().getDrawable(R.drawable.common_icon_like_blue));
        drawables.add(getResources().getDrawable(R.drawable.common_icon_like_red));
        drawables.add(getResources().getDrawable(R.drawable.common_icon_like_yellow));
        setDrawables(drawables);
        return this;
    }
    /**
     * 需要自定义样式可调用
     */
    public BubbleView setColors(List<Integer> colors) {
        this.colors = colors;
        return this;
    }
    /**
     * 调用使用默认样式
     */
    public BubbleView useDefaultColors() {
         List<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.common_color_2CC5F5));
        colors.add(getResources().getColor(R.color.common_color_F55C5B));
        colors.add(getResources().getColor(R.color.common_color_F5B82C));
        setColors(colors);
        return this;
    }
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Width and height bound the area the bubble may move in; LikeView passes this view's own
     * size.
     */
    public void addBubble(int num, int rootViewWidth, int rootViewHeight) {
        startBubbleAnimation(num, rootViewWidth, rootViewHeight);
    }


    private View createBubbleView(int num) {
        LinearLayout mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.setGravity(Gravity.CENTER);
        // The icon is fixed at the dp32 dimension; getDimension already returns pixels, which is
        // why the text size below is set with COMPLEX_UNIT_PX rather than scaled a second time.
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp32), (int) getResources().getDimension(R.dimen.dp32));
        // Math.random() is below 1, so the index is in [0, size); with three drawables, 0.7 gives
        // index 2.
        int index = (int) (drawables.size() * Math.random());
        ImageView bubbleImage = new ImageView(getContext());
        bubbleImage.setImageDrawable(drawables.get(index));
        TextView bubbleText = new TextView(getContext());
        bubbleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_12));
        bubbleText.setTextColor(colors.get(index));
        bubbleText.setText(" +" + num);
        mLinearLayout.addView(bubbleImage, rlp);
        mLinearLayout.addView(bubbleText);
        // Added without layout rules, so it sits at this view's top-left and every translation
        // below is an offset from that corner.
        this.addView(mLinearLayout);
        return mLinearLayout;
    }

    /**
     * 由小变大，随后沿曲线飘动并淡出
     */
    private void startBubbleAnimation(int num, int rootViewWidth, int rootViewHeight) {
        // Narrowing by one bubble in pixels keeps the bubble's right edge inside the view: at
        // density 2, dp2px(32) is 64, so a 300 px width becomes 236.
        rootViewWidth = rootViewWidth - dp2px(getContext(), bubbleSize);
        if (drawables.size() == 0) useDefaultDrawables();
        if (colors.size() == 0) useDefaultColors();

        final LinearLayout mLinearLayout = (LinearLayout) createBubbleView(num);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mLinearLayout, "scaleX", scaleFrom, scaleTo);
        animatorX.setDuration(scaleDuration);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mLinearLayout, "scaleY", scaleFrom, scaleTo);
        animatorY.setDuration(scaleDuration);
        // The rise gets the full height and the path gets the height minus one bubble, so for
        // direction 1 the path starts where the rise stops: height 600 with 64 px bubbles ends the
        // rise at y 536 and starts the path at y 536.
        final ValueAnimator linearAnimator = createRiseAnimator(mLinearLayout, rootViewWidth, rootViewHeight);
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mLinearLayout, "alpha", alphaFrom, alphaTo);
        alphaAnimator.setDuration(fadeDuration);
        final ValueAnimator pathAnimator = createPathAnimator(mLinearLayout, rootViewWidth, rootViewHeight - dp2px(getContext(), bubbleSize));

        AnimatorSet animatorSet = new AnimatorSet();
        // Phase one runs the scale and the rise together; the end listener below starts phase two,
        // so the fade and path never overlap the grow.
        animatorSet.play(linearAnimator).with(animatorX).with(animatorY);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Phase two runs in a new set; the path animator's own end listener removes the
                // bubble.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(pathAnimator).with(alphaAnimator);
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
    }

    /**
     * 沿贝塞尔曲线飘动的动画，结束后移除气泡
     */
    private ValueAnimator createPathAnimator(final LinearLayout bubble, int rootViewWidth, int rootViewHeight) {
        float[] start = new float[2];
        float[] controlA = new float[2];
        float[] controlB = new float[2];
        float[] end = new float[2];
        // Direction 1 starts at the bottom center. controlA lies in the middle 80% of the width
        // and the lower half of the height, controlB's y is drawn from [0, start.y - controlA.y),
        // and the end is a random x on the top edge. For width 236 and height 536: start (118,
        // 536), controlA.x in [23.6, 212.4), controlA.y in (268, 536].
        if (1 == direction) {
            // Integer division drops the half pixel, so a width of 237 gives 118.
            start[0] = rootViewWidth / 2;
            start[1] = rootViewHeight;
            controlA[0] = (float) (0.1 * rootViewWidth) + (float) (rootViewWidth * 0.8 * Math.random());
            controlA[1] = rootViewHeight - (float) (0.5 * rootViewHeight * Math.random());
            controlB[0] = (float) (Math.random() * rootViewWidth);
            controlB[1] = (float) (Math.random() * (start[1] - controlA[1])); //从控制点1到底部的区间找一个
            end[0] = (float) (Math.random() * rootViewWidth);
            end[1] = 0;
        }
        // Direction 2 starts bubbleSize raw pixels below the top and ends on the bottom edge.
        // controlA[1] is still 0 when it is read on its own line, so controlA.y is simply random
        // in [0, height).
        if (2 == direction) {
            start[0] = rootViewWidth / 2;
            start[1] = bubbleSize;
            controlA[0] = (float) (Math.random() * rootViewWidth);
            controlA[1] = (float) (Math.random() * (rootViewHeight - controlA[1])); //从面板顶部到控制点1的区域找一个
            controlB[0] = (float) (0.1 * rootViewWidth) + (float) (rootViewWidth * 0.8 * Math.random());
            controlB[1] = rootViewHeight - (float) (0.5 * rootViewHeight * Math.random());
            end[0] = (float) (Math.random() * rootViewWidth);
            end[1] = rootViewHeight;
        }
        // Both control points are fixed for the life of this bubble; only t changes from frame to
        // frame.
        ValueAnimator objectAnimator = ValueAnimator.ofObject(new BezierEvaluator(controlA, controlB), start, end);
        objectAnimator.setDuration(fadeDuration);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] pointf = (float[]) animation.getAnimatedValue();
                bubble.setTranslationX(pointf[0]);
                bubble.setTranslationY(pointf[1]);
            }
        });
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view ends the bubble; child 0 is the ImageView added first in
                // createBubbleView, and clearing it drops the drawable reference.
                BubbleView.this.removeView(bubble);
                ImageView image = (ImageView) bubble.getChildAt(0);
                image.setImageDrawable(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        return objectAnimator;
    }


    private ValueAnimator createRiseAnimator(final LinearLayout bubble, int rootViewWidth, int rootViewHeight) {
        float[] start = new float[2];
        float[] end = new float[2];
        // Direction 1 rises one bubble height straight up from the bottom center; direction 2
        // drops from y 0 to bubbleSize raw pixels.
        if (1 == direction) {
            //从点击处上升
            start[0] = rootViewWidth / 2;
            start[1] = rootViewHeight;
            end[0] = rootViewWidth / 2;
            end[1] = rootViewHeight - dp2px(getContext(), bubbleSize);
        }
        if (2 == direction) {
            //面板顶部出现
            start[0] = rootViewWidth / 2;
            start[1] = 0;
            end[0] = rootViewWidth / 2;
            end[1] = bubbleSize;
        }

        // LinearEvaluator holds x at start.x, so this phase moves only vertically.
        ValueAnimator objectAnimator = ValueAnimator.ofObject(new BubbleView.LinearEvaluator(), start, end);
        objectAnimator.setDuration(scaleDuration);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] pointf = (float[]) animation.getAnimatedValue();
                bubble.setTranslationX(pointf[0]);
                bubble.setTranslationY(pointf[1]);
            }
        });
        return objectAnimator;
    }

    /**
     * 贝塞尔函数 x = (1-t)^3*p0.x+3*b*t*(1-t)^2+3*c*t^2*(1-t)+t^3*p1.x;  y = (1-t)^3*p0.y+3*b*t*(1-t)^2+3*c*t^2*(1-t)+t^3*p1.y;
     */
    public class BezierEvaluator implements TypeEvaluator {

        private float[] controlA = new float[2];
        private float[] controlB = new float[2];

        public BezierEvaluator(float[] controlA, float[] controlB) {
            this.controlA = controlA;
            this.controlB = controlB;
        }

        @Override
        public Object evaluate(float t, Object start, Object end) {
            return interpolate(t, (float[]) start, (float[]) end);
        }


        /**
         * Cubic Bézier weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3 sum to 1. At t 0.5 they are
         * 1/8, 3/8, 3/8 and 1/8, so x values 150, 100, 200 and 50 give 18.75 + 37.5 + 75 + 6.25 =
         * 137.5. At t 0 and t 1 the result is exactly start and end.
         */
        public float[] interpolate(float t, float[] start, float[] end) {
            float[] pointf = new float[2];
            pointf[0] = start[0] * (1 - t) * (1 - t) * (1 - t) + this.controlA[0] * 3 * t * (1 - t) * (1 - t) + this.controlB[0] * 3 * (1 - t) * t * t + end[0] * t * t * t;
            pointf[1] = start[1] * (1 - t) * (1 - t) * (1 - t) + this.controlA[1] * 3 * t * (1 - t) * (1 - t) + this.controlB[1] * 3 * (1 - t) * t * t + end[1] * t * t * t;
            return pointf;
        }
    }

    /**
     * 线性函数
     */
    public class LinearEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float t, Object start, Object end) {
            return interpolate(t, (float[]) start, (float[]) end);
        }

        /**
         * end.x is ignored. For y from 536 to 472 at t 0.25: 536 - 64 * 0.25 = 520.
         */
        public float[] interpolate(float t, float[] start, float[] end) {
            float[] pointf = new float[2];
            pointf[0] = start[0];
            pointf[1] = (start[1] - ((start[1] - end[1]) * t));
            return pointf;
        }
    }

    /**
     * dp 转 px
     */
    public int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dpValue * density) + 0.5f);

    }
}
