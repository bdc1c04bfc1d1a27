/*
 * Shows up to five ContentStruct items as an image carousel whose height follows the screen width
 * at a fixed ratio. setData copies the items into dataList and gives the Banner parallel lists of
 * images and titles. A click comes back through OnBannerClick, which looks the item up in
 * dataList, opens it through JumpHelper and reports an ad click through MATool. dispatchTouchEvent
 * keeps touch gestures with the carousel instead of its parents.
 */
package com.jalrirex.app.common.ui.view.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrirex.app.common.R;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.protollib.model.AdClickEventBean;
import com.jalrirex.protollib.util.MATool;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * banner视图
 */
public class BannerView extends BaseFrameLayout implements OnBannerClickListener {
    private View rootView;
    private Banner banner;

    //上拉加载更多控件
    private PtrClassicFrameLayout ptrLayout ;

    //项目默认高度
    private int height=180;

    //项目默认宽度
    private int width=375;

    //内容项点击事件，默认是可以点击
    private boolean click = true;

    /**
     * Holds the items currently shown, in carousel order; OnBannerClick indexes into it, so it
     * must match the images given to the Banner.
     */
    private List<ContentStruct> dataList = new ArrayList<>();

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context ;
        View view= LayoutInflater.from(context).inflate(R.layout.common_view_banner_view, this);
        rootView = view.findViewById(R.id.root_);
        banner = (Banner)view.findViewById(R.id.banner);

        // Height is screen width × height / width in integer math; with a screen 1080 px wide,
        // 1080 × 180 / 375 = 518.
        banner.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(this.context), ScreenUtils2.getScreenWidth(this.context) * height / width));

        banner.setOffscreenPageLimit(4);
    }


    /**
     * @desc 设置banner数据
     * @param list
     */
    public void setData(List<ContentStruct> list,String pageSource, String pageSourceTag){
        this.pageName = pageSource;
        this.pageId = pageSourceTag ;
        // When the list fails CheckUtil.isValidList, the view is hidden and dataList keeps its
        // previous items.
        if(CheckUtil.isValidList(list)){
            dataList.clear();
            setVisibility(View.VISIBLE);
            // Only the first five items are shown; a list of 8 yields items 0 to 4.
            if(list.size()>5){
                dataList.addAll(list.subList(0,5));
            }else{
                dataList.addAll(list);
            }

            List<String> images = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for(int i=0,count=dataList.size();i<count;i++){
                images.add(dataList.get(i).getThumb());
                titles.add(dataList.get(i).getTitle());
            }

            banner.setImages(images)
                    .setBannerTitles(titles)
                    .setBannerStyle(3)
                    .setImageLoader(new GlideImageLoader())
                    .setOnBannerClickListener(this)
                    .setDelayTime(6000)
                    .start();

        }else{
            setVisibility(View.GONE);
        }
    }

    /**
     * @desc 设置banner的宽高
     * @param width
     * @param height
     */
    public void setSize(int width, int height){
        this.width = width ;
        this.height = height ;

        // this.width must not be zero, or the integer division throws ArithmeticException.
        banner.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(context), ScreenUtils2.getScreenWidth(context) * this.height / this.width));
    }

    /**
     * @desc 设置是否可点击，默认可点击
     * @param click
     */
    public void setCanClick(boolean click){
        this.click = click ;
    }


    /**
     * @desc banner条目点击事件
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {
        if(!click){
            return;
        }

        // The Banner's click position is one higher than the dataList index, so position 1 opens
        // dataList.get(0); anything outside 0..size-1 is ignored.
        position = position -1 ;

        if(position>=0  && position<dataList.size()){
            final ContentStruct c = dataList.get(position);
            if(CheckUtil.isNotNull(c)){
                JumpHelper.jumpFromContent(context,c, pageName, pageId);

                //埋点
                if(CheckUtil.isNotNull(c)){
                    AdClickEventBean evt = new AdClickEventBean();
                    // The ad id joins the category id and the item id with two colons.
                    evt.setAd_id(c.getCatid()+"::"+c.getId());
                    evt.setCurrent_page(context.getClass().getSimpleName());
                    evt.setLabel(c.getTitle());
                    if(CheckUtil.isNotNull(c.getJump())){
                        evt.setSegmentation("");
                    }
                    MATool.getInstance().sendAdClick(context,pageName,evt,1);
                }
            }
        }
    }

    /**
     * Shows or hides the inflated root together with this view, so setData's VISIBLE and GONE
     * affect both.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        rootView.setVisibility(visibility);
    }

    /**
     * @desc 此方法可以拦截子视图的触摸事件
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //请求父布局不拦截Touch事件
        getParent().requestDisallowInterceptTouchEvent(true);
        // Every event first asks the parent not to intercept, so swipes stay with the carousel;
        // down and move disable ptrLayout, and any other action re-enables it, with the null
        // checks skipping this when ptrLayout is null.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if(ptrLayout!=null){
                    ptrLayout.setEnabled(false);
                }
                break;
            default:
                if(ptrLayout!=null){
                    ptrLayout.setEnabled(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
