/*
 * Shows one news card with a title, a thumbnail and an optional play icon, inflated from
 * view_news_layout, at a size picked at random within a fixed range. setData stores a content
 * item, and updateView fills the card from it. Clicking the card calls flip, which rebuilds two
 * rotation animator sets, one for the card and one for the background view behind it. It starts
 * them together unless a previous flip is still marked as playing. When the card's flip ends with
 * jump set, JumpHelper opens the content item.
 */
package com.jalrirex.qrcode.arnews.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.qrcode.R;
import com.evnoto.util.CheckUtil;

public class NewsView extends FrameLayout implements View.OnClickListener{

    private Context context;

    public NewsView(Context context){
        this(context,null);
    }

    public NewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsView(Context context, AttributeSet attrs,
                    int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private ViewGroup rootView;
    private View bgView;
    private LinearLayout newsLayout;
    private TextView  titleView;
    private RelativeLayout thumbLayout;
    private ImageView thumbView,playView;



    private ContentStruct data;

    /**
     * These pixel sizes are read once from dimension resources in initView; adjustSize uses them
     * to scale the card, its text and its play icon.
     */
    private int maxWidth,minWidth,baseTextSize,basePlaySize;

    private void initView(){
        rootView = (ViewGroup) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_news_layout,this);

        maxWidth = (int) getResources().getDimension(R.dimen.dp120);
        minWidth = (int) getResources().getDimension(R.dimen.dp80);
        baseTextSize = (int) getResources().getDimension(R.dimen.text_size_8);
        basePlaySize = (int) getResources().getDimension(R.dimen.dp40);

        // Order matters: bindViews must run before adjustSize, which reads and changes the bound
        // views' layout params.
        bindViews();
        adjustSize();
        initAnimators();
    }

    private void bindViews(){
        bgView =rootView.findViewById(R.id.ar_news_bg);
        newsLayout = (LinearLayout) rootView.findViewById(R.id.ar_news_layout);
        titleView = (TextView) rootView.findViewById(R.id.ar_news_title);
        thumbLayout = (RelativeLayout) rootView.findViewById(R.id.ar_news_thumb_layout);
        thumbView = (ImageView) rootView.findViewById(R.id.ar_news_thumb);
        playView = (ImageView) rootView.findViewById(R.id.ar_news_video_play);

        newsLayout.setOnClickListener(this);
    }

    private void adjustSize(){
        // Width is uniform between minWidth and maxWidth, and height is three quarters of it; text
        // and play icon scale by width/maxWidth. Example: minWidth 240, maxWidth 360 and a random
        // draw of 0.5 give a 300×225 card, text at baseTextSize·300/360 and a square play icon of
        // basePlaySize·300/360.
        int width = (int) (minWidth+Math.random()*(maxWidth-minWidth));
        FrameLayout.LayoutParams lp = (LayoutParams) newsLayout.getLayoutParams();
        lp.width = width;
        lp.height = width*3/4;
        newsLayout.setLayoutParams(lp);

        // The background view gets exactly the card's size so the two line up when they rotate
        // together in flip.
        lp = (LayoutParams) bgView.getLayoutParams();
        lp.width = newsLayout.getLayoutParams().width;
        lp.height = newsLayout.getLayoutParams().height;
        bgView.setLayoutParams(lp);

        int textSize = baseTextSize*width/maxWidth;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) playView.getLayoutParams();
        rlp.width = basePlaySize*width/maxWidth;
        rlp.height = rlp.width;
        playView.setLayoutParams(rlp);
    }

    public void updateView(){
        // Without data nothing changes, and the card keeps whatever the layout or an earlier item
        // showed.
        if(!CheckUtil.isNotNull(data))return;

        titleView.setText(data.getTitle());
        ImageLoader2.getInstance().loadImage(context,thumbView,data.getThumb(),R.drawable.app_config_placeholder_img_330x240);

        if(CheckUtil.isNotNull(data.getJump()) && CheckUtil.isValidString(data.getJump().getSwitch_type())){
            // Both prefixes are removed wherever they occur, so a switch type of rmt_vod becomes
            // vod. The play icon shows only for vod and vod_list, and when the jump or its type is
            // missing, the icon keeps its previous visibility.
            String content_kind = data.getJump().getSwitch_type().replace("rmt_","").replace("official_account_","");
            boolean flag = (content_kind.equals("vod") || content_kind.equals("vod_list"));
            playView.setVisibility(flag?VISIBLE:GONE);
        }
    }

    public void setData(ContentStruct data){
        // A null item keeps the previous data, yet updateView still runs and redraws from that
        // data.
        if(CheckUtil.isNotNull(data))this.data = data;
        updateView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 翻牌控制
     */
    private AnimatorSet frontAnimator,backAnimator;
    private boolean frontPlaying = false;
    private boolean backPlaying = false;
    private void initAnimators(){
        frontAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context,R.animator.anim_front);
        frontAnimator.setInterpolator(new LinearInterpolator());
        frontAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                frontPlaying = true;
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                frontPlaying = false;
            }
        });

        backAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context,R.animator.anim_back);
        backAnimator.setInterpolator(new LinearInterpolator());
        backAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                backPlaying = true;
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                backPlaying = false;
            }
        });
    }

    //添加配置翻牌动画
    public void flip(int duration,boolean jump){
        // Both sets are rebuilt on every call, replacing those made in initAnimators, and the
        // playing flags are checked only afterwards. A call during a running flip therefore
        // replaces both fields but starts nothing.
        buildFrontFlip(newsLayout,duration,jump);
        buildBackFlip(bgView,duration);
        if(frontPlaying || backPlaying)return;
        frontAnimator.start();
        backAnimator.start();
    }

    //构建正面动画
    private void buildFrontFlip(View label,int duration,final boolean jump){
        frontAnimator=new AnimatorSet();
        // The card makes one full turn while its alpha snaps to 0 at a quarter of the duration and
        // back to 1 at three quarters. This hides the card while its back faces the viewer,
        // between 90° and 270°; with 500 ms that runs from 125 ms to 375 ms.
        ObjectAnimator flip = ObjectAnimator.ofFloat(label,"RotationY",0,360);
        flip.setDuration(duration);
        flip.setInterpolator(new LinearInterpolator());

        ObjectAnimator labelAlpha1 = ObjectAnimator.ofFloat(label, "alpha", 1, 0);
        labelAlpha1.setDuration(0);
        labelAlpha1.setStartDelay(duration/4);

        ObjectAnimator labelAlpha2 = ObjectAnimator.ofFloat(label, "alpha", 0, 1);
        labelAlpha2.setDuration(0);
        labelAlpha2.setStartDelay(duration*3/4);

        frontAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                frontPlaying = true;
            }


            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // Both end callbacks may fire for one run, so each calls onFrontFlipEnd and relies
                // on frontPlaying to make it act once.
                onFrontFlipEnd(jump);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onFrontFlipEnd(jump);
            }
        });
        frontAnimator.play(flip).with(labelAlpha1).with(labelAlpha2);
    }

    private synchronized void onFrontFlipEnd(boolean jump){
        // Clearing frontPlaying before the jump makes a second end callback return here, so
        // JumpHelper is called at most once per flip.
        if(!frontPlaying)return;
        frontPlaying = false;
        if(!jump)return;
        JumpHelper.jumpFromContent(context,data,"","");
    }

    //构建背面动画
    private void buildBackFlip(View label,int duration){
        backAnimator=new AnimatorSet();
        ObjectAnimator flip = ObjectAnimator.ofFloat(label,"RotationY",0,360);
        flip.setDuration(duration);
        flip.setInterpolator(new LinearInterpolator());

        // The background runs the opposite alpha pattern: hidden at the start, shown from a
        // quarter to three quarters of the duration, then hidden again. It fills in while the
        // card's face is turned away.
        ObjectAnimator labelAlpha1 = ObjectAnimator.ofFloat(label, "alpha", 1, 0);
        labelAlpha1.setDuration(0);

        ObjectAnimator labelAlpha2 = ObjectAnimator.ofFloat(label, "alpha", 0, 1);
        labelAlpha2.setDuration(0);
        labelAlpha2.setStartDelay(duration/4);

        ObjectAnimator labelAlpha3 = ObjectAnimator.ofFloat(label, "alpha", 1, 0);
        labelAlpha3.setDuration(0);
        labelAlpha3.setStartDelay(duration*3/4);

        backAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                backPlaying = true;
            }

            @Override
            public void onAnimationEnd(Animator animation){
                super.onAnimationEnd(animation);
                backPlaying = false;
            }

            @Override
            public void onAnimationEnd(Animator animation,boolean isReverse) {
                backPlaying = false;
            }
        });
        backAnimator.play(flip).with(labelAlpha1).with(labelAlpha2).with(labelAlpha3);
    }

    @Override
    public void onClick(View view) {
        // Clicking the card, the only view given this listener in bindViews, plays a 500 ms flip
        // and then opens the item.
        flip(500,true);
    }
}
