/*
 * Shows a five-page swipeable image walkthrough. On its last page, a button marks the walkthrough
 * as seen for the current app version and opens MainActivity. onCreate loads the layout, then
 * findViews binds the pager and button before setupViews builds one full-screen ImageView per
 * Guide constant and hands them to a BannerPagerAdapter. The activity is also the pager's page
 * listener and the click listener, so guides and firstTimeKey, filled in setupViews, must be set
 * before onPageSelected or onClick can run.
 */
package com.jalrirex.main.ui.act;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.image.ImageUtil;
import com.jalrirex.app.common.adapter.BannerPagerAdapter;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.main.R;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/universal_main/Guide")
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	
	private ViewPager viewPager;
	private List<View> pageViews;
    /**
     * Built in setupViews as "firstTime" plus the version name, so each app version has its own
     * flag; version 2.1 gives "firstTime2.1".
     */
    private String firstTimeKey = "";
	
    private View toMainView;
    private BannerPagerAdapter adapter;
    /**
     * Declaration order is page order; only IMG5 has isLast set.
     */
    enum Guide {
        IMG1(R.drawable.img_guide_1,false), IMG2(R.drawable.img_guide_2,false), IMG3(
                R.drawable.img_guide_3,false), IMG4(R.drawable.img_guide_4,false), IMG5(R.drawable.img_guide_5,true);
        
        private int imageRes;
        private boolean isLast;

        private Guide(int ir,boolean last) {
            imageRes = ir;
            isLast = last;
        }
        
        public int getImageRes(){
            return imageRes;
        }
        public boolean isLast(){
            return isLast;
        }
    };
    
    private Guide[] guides; 


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent navigation lets the guide images extend behind the navigation bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setContentView(R.layout.act_guide);
		pageName = "引导页";
		findViews();
		setupViews();
	}

	public void findViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		toMainView = findViewById(R.id.to_main);
	}
	/** 准备要添加的引导界面引导界面*/
	public void setupViews()
	{
		toMainView.setOnClickListener(this);
		firstTimeKey = "firstTime" + DeviceUtil.getAppVersionName(context);
		
		guides = Guide.values();
		pageViews = new ArrayList<>();
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		for(int i = 0 ; i < guides.length;i++)
		{
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// the fifth page may show an alternate image
			if (i == 4 && ImageUtil.isAlternateMode(BaseApplication.getInstance().getApplicationContext()) ) { 
				// In alternate mode the fifth page (index 4) loads img_guide_6 instead, and passes
				// false where guides[4].isLast() would pass true.
				ImageLoader2.getInstance().loadResourceImage(context, imageView, R.drawable.img_guide_6, false, 0);
			} else {
				ImageLoader2.getInstance().loadResourceImage(context, imageView, guides[i].getImageRes(), guides[i].isLast(), 0);
			} 
			
			pageViews.add(imageView); 
		}
		
		adapter = new BannerPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks on the pager itself also arrive here and are ignored.
		if(id==R.id.to_main)
		{
            SharedPreferences settings = this.getSharedPreferences("Pref_File", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // 保存用户是否是第一个新版本的值
            editor.putBoolean(firstTimeKey, false);
            // commit writes synchronously, so the flag is stored before MainActivity starts and
            // this activity finishes.
            editor.commit();
            
            ActivityUtils.startActivity(context, MainActivity.class);
			overridePendingTransition(R.anim.a2n_anim, 0);
			this.finish();
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
        int len = guides.length;
        // With five guides len - 1 is 4, so the button shows only on the fifth page and hides
        // again when swiping back.
        if (position == len - 1) {//引导界面显示
            toMainView.setVisibility(View.VISIBLE); 
        } else {
            toMainView.setVisibility(View.GONE);
        } 
	} 
	
}
