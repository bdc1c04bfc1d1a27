/*
 * A turntable-style cover for live channels: a NoScrollViewPager of AudioBroadcastRecordView
 * pages, with shadow, border and tonearm images taken from the current channel. setData adds a
 * copy of the last channel at the front and of the first at the end so the pager can loop. Page
 * changes report the index in the caller's list, and a page that settles on a copy jumps without
 * animation to the matching real page. The playing flag drives the arm: lowering it starts the
 * border and record spins, raising it pauses them, and a move requested while playing waits for
 * the arm to rise before paging.
 */
package com.jalrirex.audio.record;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.LiveItemStruct;
import com.jalrirex.app.common.ui.widget.NoScrollViewPager;
import com.jalrirex.audio.R;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播封面
 */
public class AudioBroadcastView extends FrameLayout {

    private Context context;

    private ViewGroup container;

    private RelativeLayout broadcastLayout;

    private ImageView shadowImg;
    private ImageView borderImg;
    private ImageView armImg;

    private NoScrollViewPager recordPager;
    private RecordPagerAdapter recordAdapter;
    private List<AudioBroadcastRecordView> recordViews;

    private ObjectAnimator borderAnimator;
    private ObjectAnimator armOpenAnimator;
    private ObjectAnimator armCloseAnimator;


    private OnItemSelectedListener itemSelectedListener;
    private OnScrollEndListener scrollEndListener;

    /**
     * Channels including the two loop copies when there are at least two, so indices here match
     * pager pages.
     */
    private  List<LiveItemStruct> items;

    /**
     * The target page index in items, which is one more than the caller's index when looping.
     */
    private int currentIndex = 0;

    /**
     * The last page reported by onPageSelected, checked when scrolling settles.
     */
    private int pageIndex = 0;

    /**
     * Set by moveToPosition; the end of the arm-open animation clears it and performs the deferred
     * page change.
     */
    private boolean pendingScroll = false;

    /**
     * Whether the arm is down. startPlaying and stopPlaying animate only when this changes.
     */
    private boolean playing = false;

    private Boolean smoothScroll = false;

    public AudioBroadcastView(Context context) {
        super(context);
        this.context = context;
        inflateView();
    }

    public AudioBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateView();
    }

    public AudioBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateView();
    }

    private void inflateView(){
        container = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.audio_view_broadcast,this);
        findViews();
        setupPager();
        initItems();
    }

    private void findViews(){
        broadcastLayout = (RelativeLayout) container.findViewById(R.id.broadcast_layout);
        shadowImg = (ImageView) container.findViewById(R.id.broadcast_shadow_img);
        borderImg = (ImageView) container.findViewById(R.id.broadcast_border_img);
        armImg = (ImageView) container.findViewById(R.id.broadcast_arm_img);
        recordPager = (NoScrollViewPager) container.findViewById(R.id.broadcast_record_vp);
    }

    private void initItems(){
        items = new ArrayList<>();
    }

    private void setupPager(){
        recordViews = new ArrayList<>();
        recordAdapter = new RecordPagerAdapter(recordViews);
        ScrollerSetter.setScrollSpeed(context,recordPager,300);
        recordPager.setAdapter(recordAdapter);
        recordPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.error("onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {
                Logger.error("onPageSelected");
                pageIndex = position;
                // Pages 0 and size-1 are loop copies and are not reported; the listener gets
                // position-1, the index in the caller's list. For example, channels A,B,C become
                // C,A,B,C,A, and page 2 reports B with index 1. With a single channel, page 0 is
                // also the last page, so it is never reported.
                if(CheckUtil.isNotNull(itemSelectedListener) && position!=0 && position!=items.size()-1){
                    currentIndex = position;
                    itemSelectedListener.onItemSelected(items.get(position),position-1);
                }
                // Copy pages load the same artwork as their real page, so the images already match
                // before the jump.
                setRecorderImg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger.error("onPageScrollStateChanged "+state);
                // Only the idle state 0 continues: the scroll-end callback fires 200ms later, and
                // copy pages are swapped for real ones.
                if(state != 0 ){
                    return;
                }
                if(state == 0 && CheckUtil.isNotNull(scrollEndListener)){
                    recordPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollEndListener.onScrollEnd();
                        }
                    },200);
                }
                // 首尾为循环用的副本页，滑到后跳回对应的真实页
                if( pageIndex == 0 ){
                    // For C,A,B,C,A (5 pages), page 0 (C) jumps to page 3 and page 4 (A) jumps to
                    // page 1, both without animation.
                    recordPager.setCurrentItem(recordViews.size() - 2, false);
                } else if( pageIndex == recordViews.size() - 1 ){
                    recordPager.setCurrentItem( 1, false );
                }
            }
        });

    }

    private void setRecorderImg(int index){
        // An empty list or an index past the end leaves the images unchanged. Each icon falls back
        // to its bundled drawable when its URL is invalid.
        if(!CheckUtil.isValidList(items) || items.size() <= index){
            return;
        }
        LiveItemStruct item = items.get(index);
        if(CheckUtil.isValidString(item.getShadow_icon())){
            ImageLoader2.getInstance().loadImage(context,shadowImg,item.getShadow_icon(),R.drawable.audio_img_broadcast_shadow);
        }else{
            shadowImg.setImageResource(R.drawable.audio_img_broadcast_shadow);
        }
        if(CheckUtil.isValidString(item.getTrace_icon())){
            ImageLoader2.getInstance().loadImage(context,borderImg,item.getTrace_icon(),R.drawable.audio_img_broadcast_border);
        }else{
            borderImg.setImageResource(R.drawable.audio_img_broadcast_border);
        }
        if(CheckUtil.isValidString(item.getArm_icon())){
            ImageLoader2.getInstance().loadImage(context,armImg,item.getArm_icon(),R.drawable.audio_img_broadcast_arm);
        }else{
            armImg.setImageResource(R.drawable.audio_img_broadcast_arm);
        }
    }

    public void setSmoothScroll(Boolean flag){
        smoothScroll = flag;
    }


    /**
     * The caller's currentIndex becomes a page index: one more to skip the front copy when
     * looping, or 0 for one channel or none.
     */
    public void setData(List<LiveItemStruct> list,int currentIndex){
        items.clear();
        items.addAll(list);
        if( items.size() > 1) {
            // The front copy must be inserted first. After that, index 1 holds the original first
            // channel, which is then appended as the end copy.
            items.add( 0, items.get( items.size() - 1 ) );
            items.add( items.get( 1 ));
            this.currentIndex = currentIndex+1;
        }else{
            this.currentIndex = 0;
        }
        refreshRecords();
    }

    private void refreshRecords(){
        recordViews.clear();
        for(LiveItemStruct item:items){
            AudioBroadcastRecordView view = new AudioBroadcastRecordView(context);
            view.setBroadcastFmImg(item.getTitle_icon());
            view.setBroadcastRecordImg(item.getPlastic_icon());
            view.setBroadcastName(item.getTitle());
            if(CheckUtil.isValidList(item.getBillcontent())) {
                view.setCurrentProgram(item.getBillcontent().get(item.getCurPlayIndex()).getTitle());
            }else{
                view.setCurrentProgram("");
            }
            recordViews.add(view);
        }
        recordAdapter.notifyDataSetChanged();
        // Keeps every other page instantiated around the current one. For example, 5 pages give a
        // limit of 4.
        recordPager.setOffscreenPageLimit(items.size()-1);
        recordPager.setCurrentItem(currentIndex,smoothScroll);
        setRecorderImg(currentIndex);
        // Resetting playing makes startPlaying lower the arm again for the new data, even if it
        // was already down.
        playing = false;
        startPlaying();
    }

    public void startPlaying(){
        if(!playing){
            closeArm();
            playing = true;
        }

    }

    public void stopPlaying(){
        if(playing){
            openArm();
            playing = false;
        }
    }

    public void moveToPosition(int position){
        // +1 turns the caller's index into a page index, and anything outside 0..size-1 is
        // ignored. For example, with 3 channels (5 pages), position 2 becomes page 3. While
        // playing, the arm rises first and its end listener performs the scroll; otherwise the
        // pager moves at once.
        position = position + 1;
        if(position <0 || position >=items.size()){
            return;
        }
        Logger.error("view current position :"+currentIndex);
        currentIndex = position;
        pendingScroll = true;
        if(playing){
            playing = false;
            openArm();
        }else {
            recordPager.setCurrentItem(currentIndex,smoothScroll);
        }
    }



    private void openArm(){
        if(!CheckUtil.isNotNull(armOpenAnimator)){
            createArmOpenAnimator();
        }
        // The animator is created on first use and reused afterwards.
        armOpenAnimator.start();
    }

    private void closeArm(){
        if(!CheckUtil.isNotNull(armCloseAnimator)){
            createArmCloseAnimator();
        }
        armCloseAnimator.start();
    }

    private void startBorderRotation(){
        if(!CheckUtil.isNotNull(borderAnimator)){
            createBorderAnimator();
        }
        borderAnimator.start();
    }

    private void resumeBorderRotation(){
        if(CheckUtil.isNotNull(borderAnimator)){
            borderAnimator.start();
        }
    }


    private void createArmOpenAnimator(){
        // Swings the arm from 0 to -75 degrees over 300ms, pivoting at (dp24, dp22) inside the arm
        // image.
        armOpenAnimator = ObjectAnimator.ofFloat(armImg,"rotation",0f,-75f);
        armOpenAnimator.setDuration(300);
        float x = context.getResources().getDimension(R.dimen.dp24);
        float y = context.getResources().getDimension(R.dimen.dp22);
        armImg.setPivotX(x);
        armImg.setPivotY(y);
        armOpenAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // With the arm up, the border spin is paused and the current record stops, saving
                // its angle.
                if(CheckUtil.isNotNull(borderAnimator)){
                    borderAnimator.pause();
                }
                if(CheckUtil.isNotNull(recordPager.getChildAt(recordPager.getCurrentItem()))) {
                    ((AudioBroadcastRecordView) recordPager.getChildAt(recordPager.getCurrentItem())).stopRotation();
                }
                // Performs the page change that moveToPosition deferred until the arm was clear.
                if(pendingScroll){
                    pendingScroll = false;
                    recordPager.setCurrentItem(currentIndex,smoothScroll);
                }
            }
        });
    }

    private void createArmCloseAnimator(){
        armCloseAnimator = ObjectAnimator.ofFloat(armImg,"rotation",-75f,0f);
        armCloseAnimator.setDuration(300);
        float x = context.getResources().getDimension(R.dimen.dp24);
        float y = context.getResources().getDimension(R.dimen.dp22);
        armImg.setPivotX( x );
        armImg.setPivotY( y );
        armCloseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the arm lands, the border starts spinning and the current record resumes
                // from its saved angle.
                startBorderRotation();
                if(CheckUtil.isNotNull(recordPager.getChildAt(recordPager.getCurrentItem()))) {
                    ((AudioBroadcastRecordView) recordPager.getChildAt(recordPager.getCurrentItem())).startRotation();
                }

            }
        });
    }


    private void createBorderAnimator(){
        // The border turns once every 20000ms, four times slower than a record.
        borderAnimator = ObjectAnimator.ofFloat(borderImg,"rotation",0f,360f);
        borderAnimator.setDuration(20000);
        borderAnimator.setInterpolator(new LinearInterpolator());
        borderAnimator.setRepeatMode(ValueAnimator.RESTART);
        borderAnimator.setRepeatCount(ValueAnimator.INFINITE);

    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.itemSelectedListener = listener;
    }

    public void setOnScrollEndListener(OnScrollEndListener listener){
        this.scrollEndListener = listener;
    }


    public interface OnItemSelectedListener{
        void onItemSelected(LiveItemStruct item,int index);
    }

    public interface  OnScrollEndListener{
        void onScrollEnd();
    }
}
