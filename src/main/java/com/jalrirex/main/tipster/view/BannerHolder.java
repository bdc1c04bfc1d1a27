/*
 * Shows an auto-rotating image carousel as one row of the tipster list, sized to the full screen
 * width at a 16:9 ratio. The adapter calls bind with the row's model, and only a BannerBean gets
 * through. Its content list is copied, turned into thumbnail URLs in the same order and handed to
 * the Banner widget. The widget's click index then picks the matching content entry, which
 * JumpHelper opens.
 */
package com.jalrirex.main.tipster.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrirex.app.common.model.BannerBean;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.ui.view.bannerview.GlideImageLoader;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class BannerHolder extends RecyclerView.ViewHolder {

    private Context context;
    private Banner banner;
    private List<BaseBean> beans = new ArrayList<>();
    private List<ContentStruct> banners = new ArrayList<>();

    public BannerHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();

        banner = (Banner) itemView.findViewById(R.id.banner_view);

        // The cast requires banner_view's parent in the row layout to be a LinearLayout; otherwise
        // a ClassCastException is thrown here.
        LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) banner.getLayoutParams();

        cardParams.width = ScreenUtils2.getScreenWidth(context);
        // Height is the width divided by 16/9, so a 1080 px wide screen gives 607.5, truncated to
        // 607 px.
        cardParams.height = (int) (cardParams.width / (16.f/9f));

        banner.setLayoutParams(cardParams);
    }

    public void bind(BaseBean data){
        if(!CheckUtil.isNotNull(data)){
            return;
        }

        if(!(data instanceof BannerBean)){
            return;
        }

        setBannerData(((BannerBean)data).getmDataList());
    }

    public void setBannerData(List<ContentStruct> list){
        // A null or empty list returns early, so the carousel keeps whatever images it showed
        // before.
        if(!CheckUtil.isValidList(list)){
            return;
        }

        banners.clear();
        banners.addAll(list);

        List<String> imageList = new ArrayList<>();
        for(int i = 0; i < banners.size(); i++){
            imageList.add(banners.get(i).getThumb());
        }

        beans.clear();
        beans.addAll(banners);

        //设置图片加载器
        banner.setImages(imageList).setBannerStyle(1).setImageLoader(new GlideImageLoader()).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                JumpHelper.jumpFromContent(context,banners.get(i),"","");
            }
        }).setDelayTime(6000).start();
    }
}
