/*
 * Popup that shows a titled AudioBillListView of day-by-day replay schedules and dims its host
 * activity while open. setData sizes the main layout from the first day's item count, capped at
 * three quarters of the screen height, then fills the list. Every dismissal restores the
 * activity's alpha and clears the list. This covers the close button, a touch outside and any
 * other dismiss. Row taps are forwarded through OnBillSelectedListener.
 */
package com.jalrirex.audio.bill;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.PlayBillItemStruct;
import com.jalrirex.app.common.model.PlayBillStruct;
import com.jalrirex.audio.R;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.util.List;

public class BillPopupWindow extends PopupWindow {

    private Activity activity;
    private LayoutInflater inflater;
    private View contentView;
    private TextView titleView;
    private Button closeButton;
    private LinearLayout contentLayout;
    private AudioBillListView billListView;
    private OnBillSelectedListener onItemSelectedListener;
    private View lineView;
    private RelativeLayout mainLayout;
    /**
     * The largest list height allowed, set once in the constructor from the screen height.
     */
    private int maxHeight = 0;

    public interface OnBillSelectedListener {
        void onItemSelected(PlayBillItemStruct item, int position);
    }

    public BillPopupWindow(Context context) {
        // The context must be an Activity, because its window is dimmed and restored; any other
        // Context makes this cast throw.
        activity = (Activity) context;
        // With a 1920 screen height and dp96 at 288, this is 1920 * 3 / 4 - 288 = 1440 - 288 =
        // 1152.
        maxHeight = (int) (DeviceUtil.getScreenHeight(activity) * 3 / 4 - activity.getResources().getDimension(R.dimen.dp96));
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.audio_pop_windows_list, null);
        initViews();
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it and is consumed. Other touches return false
                // so the content handles them as usual.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        // 添加pop窗口关闭事件
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow()
                        .getAttributes();
                // Undoes dimBackground by setting the activity window back to full opacity.
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
                if(CheckUtil.isNotNull(billListView)){
                    // Clearing on dismiss makes the next setData start from empty tabs and pages.
                    billListView.clear();
                }
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dimBackground();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        dimBackground();
    }

    private void dimBackground() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.6f;
        activity.getWindow().setAttributes(params);
    }

    private void initViews() {
        mainLayout = (RelativeLayout) contentView.findViewById(R.id.main_layout);
        titleView = (TextView) contentView.findViewById(R.id.title_tv);
        lineView = (View) contentView.findViewById(R.id.line_view);
        lineView.setVisibility(View.GONE);
        closeButton = (Button) contentView.findViewById(R.id.close_btn);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
        // One list view is created per popup and reused across every setData call.
        billListView = new AudioBillListView(activity);
        billListView.setOnItemSelectedListener(new AudioBillListView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(PlayBillItemStruct item, int position) {
                if(CheckUtil.isNotNull(onItemSelectedListener)){
                    onItemSelectedListener.onItemSelected(item, position);
                }
            }
        });
        contentLayout.addView(billListView);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setData(List<PlayBillStruct> billList, String title) {
        if (CheckUtil.isNotNull(billListView)) {
            // The height is set before the list is filled, and only when the list view exists.
            adjustHeight(billList);
            billListView.setData(billList);
        }
        // The caller's title always gets the fixed suffix 回放 appended.
        titleView.setText(title + "回放");
    }

    private void adjustHeight(List<PlayBillStruct> billList) {
        if (!CheckUtil.isValidList(billList)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        // Only the first day's item count is used. 10 items at 144 each is 1440, which is over
        // 1152, so the height becomes 1152 + 288 = 1440. That is exactly three quarters of a 1920
        // screen. With 5 items the height is 720 + 288 = 1008.
        int height = (int) (billList.get(0).getBillcontent().size() * activity.getResources().getDimension(R.dimen.dp48));
        if (height > maxHeight) {
            layoutParams.height = (int) (maxHeight + activity.getResources().getDimension(R.dimen.dp96));
        } else {
            layoutParams.height = (int) (height + activity.getResources().getDimension(R.dimen.dp96));
        }
        mainLayout.setLayoutParams(layoutParams);
    }

    public void setOnItemSelectedListener(OnBillSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
