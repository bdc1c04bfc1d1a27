/*
 * Builds and shows a full-screen dialog at construction; its seek bar spans the two hours up to
 * the current server time, starting at the end, which is live. Pressing the OK button reports the
 * picked point to the listener only when the bar was moved back from its end, and closes the
 * dialog in every case.
 */
package com.jalrirex.app.video.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.video.R;
import com.jalrirex.app.video.ui.view.MySeekBar;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DateUtil;

/**
 * 时间选择Dialog
 */
public class TimeSelectDialog implements View.OnClickListener {
    
    /**
     * Two hours give a seek range of 2*60*60 = 7200 seconds.
     */
    private final int HOURS = 2;
    
    private MySeekBar seekBar;
    private TextView currentTimeView;
    private ImageView okButton;
    private TextView titleView;
    private TextView contentView;
    
    private String[] timeParts;
    
    private String currentTime;
    
    Context context;
    AlertDialog dialog;
    
    public TimeSelectDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        // Shown before the window content is set, since an AlertDialog installs its own layout
        // when first shown, which would replace content set earlier.
        dialog.show();
        
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setContentView(R.layout.dialog_with_progress);
        // Pattern "yyyyMMddHH:mm" gives 13 characters, so the last five are always "HH:mm".
        currentTime = DateUtil.formatDate(ServerTimeUtil.currentServerTime(),"yyyyMMddHH:mm");
        // Time two hours back, split into its date part and its "HH:mm" part, used as the seek
        // bar's starting point.
        timeParts = splitTime(ServerTimeUtil.currentServerTime(),HOURS*60*60);
        seekBar = (MySeekBar) window.findViewById(R.id.seek_view);
        seekBar.setTime(timeParts[0],timeParts[1]);
        seekBar.setMax(HOURS*60*60);
        seekBar.setProgress(seekBar.getMax());
        currentTimeView = (TextView) window.findViewById(R.id.currentTime);
        okButton = (ImageView) window.findViewById(R.id.btn_ok);
        titleView = (TextView) window.findViewById(R.id.title);
        contentView = (TextView) window.findViewById(R.id.content);
        currentTimeView.setText("直播中"+currentTime.substring(currentTime.length()-5));
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_ok){
            //回调
            String selectedTime = seekBar.getTime();
            // 选择的时间为空
            if(!CheckUtil.isValidString(selectedTime) || selectedTime.length()<=5){
                AppUtil.showLongToast(context, "时间节点不能为空");
            }else{ 
                // At full progress the bar still points at live time, so nothing is reported, yet
                // the dialog is still dismissed below.
                if(listener!=null && seekBar.getProgress() != seekBar.getMax()){
                    listener.onTimeSelected(seekBar.getYearMoth(),selectedTime.substring(selectedTime.length()-5), currentTime.substring(currentTime.length()-5), seekBar.getProgress());
                }
            }
            dialog.dismiss();
        }
    }
    
    public String[] splitTime(long lastTime,long beforTime){
        // beforTime is in seconds and is scaled by 1000 to match the millisecond lastTime.
        lastTime = lastTime - (beforTime *1000);
        String[] yearAndMoth = new String[2];
        
        String lastestTimeStr = DateUtil.formatDate(lastTime, "yyyyMMddHH:mm");
        // The first 8 characters are "yyyyMMdd" and the rest is "HH:mm"; shorter output gives two
        // empty strings.
        if (lastestTimeStr.length() > 9) {
            yearAndMoth[0] = lastestTimeStr.substring(0, 8);   
            yearAndMoth[1] = lastestTimeStr.substring(8);
        }else{
            yearAndMoth[0] = "";  
            yearAndMoth[1] = "";
        }
         
        return yearAndMoth;
    }
    
    /**
     * 判断Dialog是否显示
     */
    public boolean isShowing(){
        return dialog.isShowing();
    }
    
    public void setOnTimeSelectedListener(OnTimeSelectedListener listener){
        this.listener = listener;
    }
    
    /**
     * Stays null until set; onClick checks for null before calling it.
     */
    private OnTimeSelectedListener listener;
    
    public static interface OnTimeSelectedListener{
        /**
         * Receives the seek bar's date part, the picked and the live "HH:mm" times, and the
         * progress in seconds from 0 to 7200.
         */
        void onTimeSelected(String dateString,String timeSelected,String timeFinished,int progress);
    }
}
