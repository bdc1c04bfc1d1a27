/*
 * Shows the top of a feed: a screen-wide banner and a horizontal list of types. initViews fixes
 * the banner's aspect ratio and the list's layout manager once. bindData shows or hides each part
 * from the HeaderBean and hides the whole item when both are hidden. The type adapter is created
 * on the first bind that has types and is refreshed in place after that.
 */
package com.jalrirex.shot.readilyshoot.adpter.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.adapter.holder.BaseViewHolder;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.HeaderBean;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import android.support.v7.widget.LinearLayoutManager;
import com.jalrirex.app.base.image.SpaceItemDecoration;
import com.jalrirex.shot.readilyshoot.adpter.ReadilyTypeAdapter;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class HeaderViewHolder extends BaseViewHolder<HeaderBean> {

    private ImageView banner;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to ReadilyTypeAdapter, so later binds refill it in place
     * instead of replacing it.
     */
    private List<ReadilyShootTypeBean> types = new ArrayList<>();
    private ReadilyTypeAdapter typeAdapter;

    public HeaderViewHolder(Context context, ViewGroup parent) {
        super(context, R.layout.ssp_home_top, parent);
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyvlerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0));

        banner = (ImageView)itemView.findViewById(R.id.img_banner);
        int width = ScreenUtils2.getScreenWidth(context);
        // The banner height is width*80/375 in integer math, e.g. a 1080 px screen gives 230 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width*80/375);
        banner.setLayoutParams(params);
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void bindData(final int position, final HeaderBean data) {
        // Resets all visibility first, so a holder hidden by an earlier bind shows again when data
        // arrives.
        recyclerView.setVisibility(View.VISIBLE);
        banner.setVisibility(View.VISIBLE);
        itemView.setVisibility(View.VISIBLE);
        // The banner needs bannerData; a tap on it is handed to JumpHelper with this page's
        // labels.
        if(CheckUtil.isNotNull(data) && CheckUtil.isNotNull(data.bannerData)){
            banner.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().loadCenterCropImage(context,banner,data.bannerData.getThumb(),R.drawable.app_config_placeholder_img_1125x240);
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpHelper.jumpFromContent(context,data.bannerData,"随手拍首页","随手拍首页广告");
                }
            });
        }else{
            banner.setVisibility(View.GONE);
        }

        // The type list needs more than one type; with exactly one the list is hidden.
        if(CheckUtil.isNotNull(data) && CheckUtil.isValidList(data.getTypeList()) && data.getTypeList().size()>1){
            types.clear();
            types.addAll(data.getTypeList());
            // The first bind creates the adapter over types, and later binds only notify it.
            if(typeAdapter==null){
                typeAdapter = new ReadilyTypeAdapter(context,types);
                recyclerView.setAdapter(typeAdapter);
            }else{
                typeAdapter.notifyDataSetChanged();
            }
        }else{
            recyclerView.setVisibility(View.GONE);
        }

        // With both banner and type list hidden, the whole item is hidden too.
        if(recyclerView.getVisibility()==View.GONE && banner.getVisibility()==View.GONE){
            itemView.setVisibility(View.GONE);
        }

    }
}
