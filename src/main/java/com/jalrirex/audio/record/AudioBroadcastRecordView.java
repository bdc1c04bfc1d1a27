/*
 * A single record page for one channel, showing the record artwork, FM logo, channel name and
 * current programme, and spinning the record image. Each setter falls back to a bundled drawable
 * or placeholder text when CheckUtil rejects its string. stopRotation saves the animator's play
 * time and startRotation seeks back to it, so a restarted spin carries on from the angle where it
 * stopped.
 */
package com.jalrirex.audio.record;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.audio.R;
import com.evnoto.util.CheckUtil;

/**
 * 直播唱片
 */
public class AudioBroadcastRecordView extends FrameLayout {

    private Context context;

    private ViewGroup container;

    private ImageView recordImg;

    private RelativeLayout descLayout;
    private ImageView fmImg;
    private TextView nameText;
    private TextView currentProgramText;

    private ObjectAnimator rotateAnimator;

    /**
     * The elapsed rotation time saved by stopRotation and restored by startRotation; 0 starts the
     * spin at 0 degrees.
     */
    private long playTime = 0;

    public AudioBroadcastRecordView(Context context) {
        super(context);
        this.context = context;
        inflateView();
    }

    public AudioBroadcastRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateView();
    }

    public AudioBroadcastRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateView();
    }

    private void inflateView(){
        container = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.audio_view_broadcast_record,this);
        findViews();
        initPlaceholder();
    }

    private void findViews(){
        recordImg = (ImageView) container.findViewById(R.id.broadcast_record_img);
        descLayout = (RelativeLayout) container.findViewById(R.id.broadcast_desc_layout);
        fmImg = (ImageView) container.findViewById(R.id.broadcast_fm_img);
        nameText = (TextView) container.findViewById(R.id.broadcast_name_tv);
        currentProgramText = (TextView) container.findViewById(R.id.broadcast_current_program_tv);
    }

    public void setBroadcastRecordImg(String imgUrl){
        if(!CheckUtil.isValidString(imgUrl)){
            recordImg.setImageResource(R.drawable.common_config_img_audio_img_broadcast_record);
            return;
        }
        // The same bundled drawable used for an invalid URL is passed to the loader as its default
        // image.
        ImageLoader2.getInstance().loadImage(context,recordImg,imgUrl,R.drawable.common_config_img_audio_img_broadcast_record);
    }

    public void setBroadcastName(String name){
        if(!CheckUtil.isValidString(name)){
            nameText.setText("");
            return;
        }
        try {
            // A name containing FM keeps only its second space-separated token. For example, "FM
            // 101.7 Music" becomes "101.7". A name containing FM but no space is kept whole.
            if (name.contains("FM")) {
                String[] arr = name.split(" ");
                if (arr.length > 1) {
                    name = arr[1];
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            name="";
        }
        nameText.setText(name);
    }

    public void setBroadcastFmImg(String imgUrl){
        if(!CheckUtil.isValidString(imgUrl)){
            fmImg.setImageResource(R.drawable.audio_img_broadcast_fm);
            return;
        }
        ImageLoader2.getInstance().loadImage(context,fmImg,imgUrl,R.drawable.audio_img_broadcast_fm);
    }

    public void setCurrentProgram(String program){
        if(!CheckUtil.isValidString(program)){
            currentProgramText.setText("暂无节目单");
            return;
        }
        // A valid programme gets a "now listening" prefix; an invalid one shows the no-programme
        // placeholder above.
        currentProgramText.setText("正在收听："+program);
    }

    public void startRotation(){
        if(!CheckUtil.isNotNull(rotateAnimator)){
            createRotateAnimator();
        }
        // The isStarted check stops a running spin from being restarted, which would reset its
        // angle.
        if(!rotateAnimator.isStarted()) {
            rotateAnimator.start();
            // Seeking to the saved time right after start resumes the spin at the stopped angle.
            rotateAnimator.setCurrentPlayTime(playTime);
        }
    }

    public void stopRotation(){
        if(CheckUtil.isNotNull(rotateAnimator) && rotateAnimator.isStarted()){
            // The play time must be read before cancel ends the animator. It keeps counting across
            // repeats, so for example 7500ms saved is one and a half turns and resumes at 180
            // degrees.
            playTime = rotateAnimator.getCurrentPlayTime();
            rotateAnimator.cancel();
        }
    }


    private void createRotateAnimator(){
        // One linear turn every 5000ms, repeated without end.
        rotateAnimator = ObjectAnimator.ofFloat(recordImg,"rotation",0f,360f);
        rotateAnimator.setDuration(5000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void initPlaceholder(){}
}
