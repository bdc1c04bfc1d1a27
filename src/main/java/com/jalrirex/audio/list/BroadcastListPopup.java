/*
 * A bottom popup that hosts an AudioBroadcastListView and passes its row selections on to its own
 * OnItemSelectedListener. showList resizes the popup for the number of channels, up to a cap
 * derived from the screen height, then fills the list and sets the title. The close button,
 * outside touches and focus-driven dismissal all end in the same dismiss listener.
 */
package com.jalrirex.audio.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.LiveItemStruct;
import com.jalrirex.audio.R;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.util.List;

/**
 * 频道列表
 */
public class BroadcastListPopup extends PopupWindow {

    private View contentView;

    private Activity activity;
    private LayoutInflater inflater;

    private int maxHeight = 0;

    private RelativeLayout mainLayout;
    private TextView titleText;
    private View lineView;
    private Button closeButton;
    private LinearLayout contentLayout;

    private OnItemSelectedListener itemSelectedListener;


    private AudioBroadcastListView broadcastList;

    public BroadcastListPopup(Context context) {
        // The context must be an Activity. The cast fails otherwise, and the activity's window is
        // needed for dimming.
        activity = (Activity)context;
        // Caps the list area at three quarters of the screen height minus dp96, which adjustHeight
        // adds back. For example, a 1920px screen with dp96 = 288px gives 1440 - 288 = 1152px.
        maxHeight = (int) (DeviceUtil.getScreenHeight(activity)*3/4-activity.getResources().getDimension(R.dimen.dp96));
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); ;
        // Inflated with no parent because the PopupWindow takes this view as its content.
        contentView = inflater.inflate(R.layout.audio_pop_windows_list, null);
        initViews();
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup receive the back key, which dismisses it.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // The host window is dimmed each time the popup is shown. The dismiss listener restores alpha
        // 1.0.
        setOutsideTouchable(true);
        // ACTION_OUTSIDE reaches this interceptor because outside touches are enabled. Returning
        // true consumes it after dismissing; other events return false and reach the popup
        // normally.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal path, so the dim applied in the show methods is undone
                // whichever way the popup closes.
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    private void dimBackground(){
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.6f;
        activity.getWindow().setAttributes(params);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The window is dimmed only after super has shown the popup.
        dimBackground();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        dimBackground();
    }

    private void initViews(){
        mainLayout = (RelativeLayout) contentView.findViewById(R.id.main_layout);
        titleText = (TextView) contentView.findViewById(R.id.title_tv);
        lineView = (View) contentView.findViewById(R.id.line_view);
        closeButton = (Button) contentView.findViewById(R.id.close_btn);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
        // The list is created in code and added to content_layout, so its layout params come from
        // that LinearLayout.
        broadcastList = new AudioBroadcastListView(activity);
        broadcastList.setOnItemSelectedListener(new AudioBroadcastListView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(LiveItemStruct item, int index) {
                if(CheckUtil.isNotNull(itemSelectedListener)){
                    itemSelectedListener.onItemSelected(item,index);
                }
            }
        });
        contentLayout.addView(broadcastList);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void showList(List<LiveItemStruct> list,int playingIndex){
        if(CheckUtil.isNotNull(broadcastList)){
            // Height is set before the data so the popup size matches the new item count.
            adjustHeight(list);
            broadcastList.setData(list,playingIndex);
        }
        titleText.setText("电台频道列表");
    }

    private void adjustHeight(List<LiveItemStruct> items){
        // An empty or invalid list keeps the previous height.
        if(!CheckUtil.isValidList(items)){
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        // Each row counts as dp64 high, and dp96 is added on top of the list height. For example,
        // with dp64 = 192px, 10 items give 1920px, which is over a 1152px cap, so the height
        // becomes 1152 + 288 = 1440px. Three items give 576 + 288 = 864px.
        int height = (int) (items.size() * activity.getResources().getDimension(R.dimen.dp64));
        if(height > maxHeight){
            params.height = (int) (maxHeight+activity.getResources().getDimension(R.dimen.dp96));
        }else{
            params.height = (int) (height+activity.getResources().getDimension(R.dimen.dp96));
        }
        mainLayout.setLayoutParams(params);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.itemSelectedListener = listener;
    }

    public interface OnItemSelectedListener{
        void onItemSelected(LiveItemStruct item,int index);
    }
}
