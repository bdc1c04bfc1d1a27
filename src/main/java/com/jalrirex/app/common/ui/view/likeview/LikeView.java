/*
 * Turns touches on a like button into batched like counts, with floating "+N" bubbles as feedback.
 * Each press starts a task on a TimerScheduler that bumps the total, pending and batch counts and
 * posts a bubble to the UI thread. A tap released within 200 ms defers dispatch through a 1 s wait
 * timer so that further taps merge into one report. A longer hold dispatches on release, sending
 * the pending count to OnLikeListener and zeroing it. A 60 s reset timer caps each batch at 10
 * likes; past the cap, presses only show a stop notice until the timer finishes.
 */
package com.jalrirex.app.common.ui.view.likeview;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.TimerScheduler;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.protollib.util.ObjTool;
import com.evnoto.util.AppUtil;

import java.util.TimerTask;

/**
 * Description: 点赞数字
 */
public class LikeView extends BaseFrameLayout implements View.OnTouchListener {

    protected View rootView;
    private LinearLayout likeLayout;
    private CheckBox likeCheckBox;
    private TextView likeText;
    private BubbleView bubbleView;
    private OnLikeListener listener;
    private TimerScheduler scheduler;
    private TimerTask timerTask;
    /**
     * Shown in likeText and bumped locally with each like, separately from what the listener
     * receives.
     */
    private int count; //总点赞数
    /**
     * Likes not yet passed to the listener; zeroed under the LikeView lock in dispatchLike and
     * capped at 10 by the timer task.
     */
    private int pendingCount = 0; //等待提交的点赞数
    /**
     * Likes in the current 60 s window; cleared when resetTimer finishes or by reset().
     */
    private int batchCount = 0; //一个重置周期内的点赞数
    private boolean pressed = false;
    /**
     * Set on the first down of a batch and cleared on a long release or when the wait timer
     * finishes, so repeated downs in between don't redo the press setup.
     */
    private boolean waiting = false; //倒计时等待
    private boolean resetTimerRunning = false; //重置计数器是否在运行
    /**
     * Set on release once batchCount is 10; it blocks presses until resetTimer finishes or reset()
     * runs.
     */
    private boolean limitReached = false;
    private long tapStamp = 0;
    /**
     * Despite its name, this holds the uptime of the last quick tap's release, or 0; the next down
     * compares against it.
     */
    private long lastDownTime = 0;
    private long downTime = 0;
    private long upTime = 0;
    private boolean canKeepClick = true;//当前项目是不是可以连续点击   true :可以 ,false:不可以
    private boolean liked = false;//当前按钮状态

    public void setCanKeepClick(boolean canKeepClick) {
        this.canKeepClick = canKeepClick;
    }


    /**
     * Created with the constructing thread's looper, which is the UI thread for a view, so the
     * timer task can request the stop notice through message 1.
     */
    Handler handler = new Handler() {
        public void handleMessage(
                android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showStopLikeNotice();//停止点赞
                    break;
            }
        }

        ;
    };

    public void inflateView(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.common_view_like_view, this);
    }


    public LikeView(Context context) {
        super(context);
        init(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflateView(context);
        bubbleView = rootView.findViewById(R.id.bubble_view);
        bubbleView.setDirection(1);
        likeLayout = rootView.findViewById(R.id.like_layout);
        likeLayout.setSelected(false);
        likeCheckBox = rootView.findViewById(R.id.like_checkbox);
        likeText = rootView.findViewById(R.id.like_txt);
        likeLayout.setOnTouchListener(this);
    }

    public void setCount(String count) {
        // Integer.valueOf throws on text that is not a number; "0" updates the field but leaves
        // the old label text in place.
        this.count = Integer.valueOf(count);
        if (!"0".equals(count)) {
            likeText.setText(count);
        }
    }

    public void setCount(int count) {
        this.count = count;
        if (count != 0) {
            likeText.setText(String.valueOf(count));
        }
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        likeCheckBox.setChecked(liked);
        if (liked) {
            likeLayout.setBackgroundResource(R.drawable.common_shape_bg_like_selected);
            likeText.setTextColor(getResources().getColor(R.color.app_config_assist_color));
        } else {
            likeLayout.setBackgroundResource(R.drawable.common_shape_bg_like_normal);
            likeText.setTextColor(getResources().getColor(R.color.app_config_disable_color));
        }
    }


    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }


    public boolean onTouch(View arg0, MotionEvent arg1) {
        int action = arg1.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // While the limit holds, each press is consumed here and only shows the notice, so
                // no task starts.
                if (limitReached) {
                    showStopLikeNotice();
                    return true;
                }
                if (!pressed && !waiting) {
                    pressed = true;
                    //进入等待时，不允许重复绘制
                    waiting = true;
                    // The running flag keeps a second press from restarting the 60 s window
                    // mid-batch.
                    if (ObjTool.isNotNull(resetTimer) && !resetTimerRunning) {
                        resetTimer.start();
                        resetTimerRunning = true;
                    }
                }

                //记录点击的时间戳
                downTime = SystemClock.uptimeMillis();
                // A gap of 1 s or more since the last tap release starts a new pending batch;
                // lastDownTime 0 makes the gap the whole uptime. A shorter gap cancels the wait
                // timer so this press joins the same report: a release at 5000 and a down at 5700
                // give a gap of 700, so the counts carry over.
                if (downTime - lastDownTime >= 1000) {
                    pendingCount = 0;
                    lastDownTime = 0;
                } else {
                    waitTimer.cancel();
                }
                startLikeTimer();
                // Returning true claims the gesture, so the up event arrives here.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (limitReached) {
                    // A press made while limited never started a task, so there is nothing to stop
                    // or dispatch.
                    return false;
                }
                pressed = false;
                //判断是否是点击事件
                upTime = SystemClock.uptimeMillis();
                // A release within 200 ms counts as a tap: the wait timer restarts and dispatches
                // 1 s later unless another down cancels it. A longer hold dispatches right away.
                if (upTime - downTime <= 200) {
                    //点击按钮时，设置点赞点击为上一次结束的时间戳
                    lastDownTime = upTime;
                    //点击时不提交数据
                    downTime = 0;
                    upTime = 0;
                    waitTimer.start();
                } else {
                    if (waiting) waiting = false;
                    dispatchLike();
                }

                // Each release shuts the scheduler, ending the repeat likes from this press.
                if (ObjTool.isNotNull(scheduler))
                    scheduler.shutdown();

                // Checked only on release, so the limit applies from the next press onward.
                if (10 == batchCount) {
                    limitReached = true;
                }

                break;
            default:
                break;
        }

        return false;
    }

    /**
     * 重置计数
     */
    private boolean resetPending = false;
    /**
     * A 60 s window whose finish reopens liking by clearing the batch count, the running flag and
     * the limit; ticks do nothing.
     */
    private CountDownTimer resetTimer = new CountDownTimer(60000L, 100) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            batchCount = 0;
            resetTimerRunning = false;
            resetPending = false;
            limitReached = false;
        }
    };

    /**
     * 计时器，控制点赞数不能过快提交
     */
    private CountDownTimer waitTimer = new CountDownTimer(1000L, 100) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            waiting = false;
            dispatchLike();
        }
    };

    /**
     * 延迟显示小气泡
     */
    private void showBubble() {
        if (ObjTool.isNotNull(bubbleView))
            bubbleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bubbleView.addBubble(pendingCount, bubbleView.getWidth(), bubbleView.getHeight());
                    setCount(count);
                    setLiked(true);
                }
            }, 0);
    }

    /**
     * 启动定时点赞任务
     */
    private void startLikeTimer() {
        // The previous press's scheduler is shut down before a new one is made for this press.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        scheduler = new TimerScheduler();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Holding the LikeView lock keeps these increments from interleaving with
                // dispatchLike's read-and-zero.
                synchronized (LikeView.this) {
                try {
                    // Starts the 60 s window from the task if the down didn't, seeding the batch
                    // with the pending count.
                    if (!resetTimerRunning && (waiting || pressed) ) {
                        batchCount = pendingCount;
                        resetTimer.start();
                        resetTimerRunning = true;
                    }
                    // At 10 on either count the task shuts its scheduler and asks the handler for
                    // the notice instead of adding an eleventh like.
                    if (pendingCount == 10 || batchCount == 10) {
                         scheduler.shutdown();
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        return;
                    } else {
                        pendingCount++;
                        batchCount++;
                        ++count;
                        //显示小气泡
                        showBubble();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
            }


        };

        // With repeat liking off, an unliked button takes exactly one like and no task is
        // scheduled; an already liked button only shows the have_praise toast.
        if (!canKeepClick && !liked) {
            pendingCount = 1;
            batchCount = 1;
            ++count;
            showBubble();
        } else if (!canKeepClick && liked) {
            AppUtil.showShortToast(mContext, mContext.getResources().getString(R.string.have_praise));
        } else {
            // Otherwise the task goes to the scheduler with 0 and 300 ms, adding likes until a
            // release shuts it or the cap of 10 stops it.
            scheduler.schedule(timerTask, 0, 300L);
        }
    }

    /**
     * 显示点赞过多的通知
     */
    private void showStopLikeNotice() {
        AppUtil.showShortToast(mContext.getApplicationContext(), getResources().getString(R.string.common_stop_like_notice));
    }

    /**
     * 通过监听器提交赞数
     */
    private void dispatchLike() {
        int likes;
        // Reading and zeroing under the task's lock means no increment falls between the two
        // steps; the listener is called outside the lock and may receive 0.
        synchronized (this) {
            likes = pendingCount;
            //重置数值
            pendingCount = 0;
        }
        if (ObjTool.isNotNull(listener))
            listener.onLike(likes);
    }

    public void setData(boolean liked, String count) {
        setLiked(liked);
        setCount(count);
    }

    /** 点赞按钮放大再复原一次，提示点赞状态已刷新 */
    public void animateLike() {
        // Cancelling first makes a new call start from the current scale rather than wait behind a
        // running pulse; the layout grows to 1.2 over 150 ms, then returns to 1 over 150 ms.
        likeLayout.animate().cancel();
        likeLayout.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                likeLayout.animate().scaleX(1f).scaleY(1f).setDuration(150);
            }
        });
    }

    public interface OnLikeListener {
        void onLike(int count);
    }


    /**
     * 设置取消所有动作
     */
    public void cancelAll() {
        // Stops the repeat task and both timers but leaves the counts and flags untouched.
        if (ObjTool.isNotNull(scheduler))
            scheduler.shutdown();
        if (ObjTool.isNotNull(resetTimer))
            resetTimer.cancel();
        if (ObjTool.isNotNull(waitTimer))
            waitTimer.cancel();
    }

    /**
     * 设置小气泡升起方向
     *
     * @param direction 1，向上 2，向下
     */
    public void setDirection(int direction) {
        // Only 2 changes anything: bubbles fall from the top and the button itself is hidden; 1 is
        // already set in init.
        if (2 == direction) {
            bubbleView.setDirection(direction);
            likeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 小气泡重置
     */
    public void reset() {
        // Clears the counts and the limit, while the timers and the pressed, waiting and
        // resetTimerRunning flags keep their state.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        pendingCount = 0;
        batchCount = 0;
        limitReached = false;
    }
}
