/*
 * Shows a scrollable, pull-to-refresh list of category sections fetched with
 * PlayApi.getCateContentList. loadCategory stores the category id and sends the request.
 * catCallback keeps a successful result, and renderCategories builds one section per second-level
 * category, each with a tag grid from CateTagAdapter. Pull-to-refresh and the error view's reload
 * repeat the request with the stored id and the same callback. setSelectCatId, called before the
 * data arrives, picks the section to scroll to, and tapping a tag opens the program home route for
 * that category and sends a click event.
 */
package com.jalrirex.main.demand;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.PlayApi;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.CateEntity;
import com.jalrirex.app.common.model.CateListStruct;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.view.flowlayout.FlowLayout;
import com.jalrirex.app.common.ui.view.flowlayout.TagFlowLayout;
import com.jalrirex.main.R;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.util.MATool;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.List;

import okhttp3.Call;

public class DianBoViewNew extends BaseFrameLayout implements
        View.OnClickListener, LoadingView.OnReloadListener {

    protected LinearLayout contentLayout;

    protected ScrollView scrollView;

    private Listener listener;

    private LoadingView loadingView;

    /**
     * Index of the section matching selectedCatId; it is reset to 0 on each render, and 0 means no
     * scroll.
     */
    private int selectedIndex;

    /**
     * Category id whose section is scrolled into view after rendering; null or empty disables the
     * scroll.
     */
    private String selectedCatId;

    /**
     * Last id passed to loadCategory; refresh and reload reuse it and send nothing while it is
     * empty.
     */
    private String catId = "";

    private SingleResult<CateListStruct> catResult;

    /**
     * Starts true and is cleared by the first applyMenu call, which blocks every later call.
     */
    private boolean menuHandled = true;

    private PtrClassicFrameLayout refreshLayout = null;

    public DianBoViewNew(Context context) {
        this(context, null);
    }

    public DianBoViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DianBoViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setSelectCatId(String catid) {
        selectedCatId = catid;
    }

    /**
     * hideContent and showContent swap the refresh layout and the loading view. A failed load
     * shows the error state without calling showContent, so the content stays hidden.
     */
    public void hideContent() {
        refreshLayout.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    public void showContent() {
        refreshLayout.setVisibility(View.VISIBLE);
        loadingView.hideLoading();
    }

    private void initView(Context context) {
        this.context = context;
        pageName="点播播放页";
        View view = LayoutInflater.from(context).inflate(R.layout.view_dianbo_new, this);
        refreshLayout  = (PtrClassicFrameLayout)findViewById(R.id.pulltorefresh);
        contentLayout = (LinearLayout) findViewById(R.id.dianbo);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

        // Pull-to-refresh reissues the request for the stored catId without hiding the content;
        // catCallback.onAfter then closes the header.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                if(CheckUtil. isValidString(catId)){
                    PlayApi.getInstance().getCateContentList(catCallback,catId,15,1,AppConstants.categoryCodes[0],
                            "is_bigthumb,app_index_class,age,isTopic,id,catid,title,switch_type,keywords,switch_value_android,thumb,updatetime,description,seriestotal,contenttype,pictureurls,full_path,copyfrom,audiourl,videourl,app_child_cat");
                }
            }
        });
    }

    public void applyMenu(Block.MenusEntity menu) {
        // Only the first menu handed in is applied
        if (!menuHandled) {
            return;
        }
        // The flag is cleared before the null checks, so a null menu or a missing jump value still
        // uses up the one allowed call.
        menuHandled = false;

        if (!CheckUtil.isNotNull(menu)) {

            return;
        }

        if (!CheckUtil.isNotNull(menu.getJump()) || !CheckUtil.isValidString(menu.getJump().getSwitch_value())) {
            return;
        }

        loadCategory(menu.getJump().getSwitch_value());
    }

    public void loadCategory(String catid) {

        // The id is stored even when it is invalid, which makes later refresh and reload calls
        // skip the request.
        this.catId = catid;
        if (CheckUtil.isValidString(catid))

        {
            hideContent();
            PlayApi.getInstance().getCateContentList(catCallback,catid,15,1,AppConstants.categoryCodes[0],
                    "is_bigthumb,app_index_class,age,isTopic,id,catid,title,switch_type,keywords,switch_value_android,thumb,updatetime,description,seriestotal,contenttype,pictureurls,full_path,copyfrom,audiourl,videourl,app_child_cat");
        }


    }

    private void renderCategories()
    {
        // The expected shape is data.children[0].children. Only the first top-level child is read,
        // each of its children becomes a section, and that section's own children become the tags.
        // Any missing level shows the error view and leaves the old sections in place.
        if (!CheckUtil.isNotNull(catResult)
                || !CheckUtil.isNotNull(catResult.getData())
                || !CheckUtil.isValidList(catResult.getData().getChildren())) {
            loadingView.showError();
            return;
        }
        if (!CheckUtil.isValidList(catResult.getData().getChildren().get(0).getChildren())) {
            loadingView.showError();
            return;
        }
        final   List<CateEntity> parentList=   catResult.getData().getChildren().get(0).getChildren();

        // Old sections are removed so that a refresh rebuilds the list instead of appending to it.
        contentLayout.removeAllViews();
        selectedIndex = 0;
        for(int j=0;j<parentList.size();j++) {
          final List<CateEntity>  childrenList= parentList.get(j).getChildren();
            View childContentLayout = inflate(context, R.layout.item_dianbo_new, null);
            ImageView ivType = (ImageView)childContentLayout.findViewById(R.id.iv_title);
            TextView tvType = (TextView) childContentLayout.findViewById(R.id.tv_title);
            TagFlowLayout  tagLayout= (TagFlowLayout) childContentLayout.findViewById(R.id.program_home_layout);
            tvType.setText(parentList.get(j).getCatname());
            ImageLoader2.getInstance().loadCenterCropImage(context, ivType, parentList.get(j).getApp_icon(),  R.drawable.video_icon_xinwen_normal);
        // Each tag is given its section's background image before the adapter is built, so every
        // tile in a section shares that image.
        for (CateEntity cateEntity:childrenList){
            cateEntity.setApp_bg_img(parentList.get(j).getApp_bg_img());
        }
            CateTagAdapter  cateAdapter=new CateTagAdapter (childrenList,context);
            tagLayout.setAdapter(cateAdapter);
            tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    Bundle bundle = new Bundle();
                    // position indexes the same childrenList the adapter was built from, so the
                    // tapped tile maps to its CateEntity.
                    bundle.putString("catId",  childrenList.get(position).getCatid());
                    ARouter.getInstance().build("/universal_program_home/ProgramHome").with(bundle).navigation();
                    // The click event records the tapped category name as its label and the host
                    // context's class name as the current page, reported under pageName.
                    BtnClickEventBean btnClickEventBean= new BtnClickEventBean();
                    btnClickEventBean.setBtn_id(" ");
                    btnClickEventBean.setCurrent_page(context.getClass().getSimpleName());
                    btnClickEventBean.setLabel( childrenList.get(position).getCatname());
                    btnClickEventBean.setSegmentation("");
                    MATool.getInstance().sendBtnClick(context,pageName,btnClickEventBean,1);
                    return false;
                }
            });
            contentLayout.addView(childContentLayout);

            // If several sections match, the last one wins. With no match, selectedIndex stays 0.
            if (!TextUtils.isEmpty(selectedCatId) && selectedCatId.equals(parentList.get(j).getCatid())) {
                selectedIndex = j;

            }
        }
        showContent();
        // Index 0 is already at the top, so only a later section needs a scroll.
        if(selectedIndex>0){
            // Scroll to the preselected category once the items are laid out
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The offset is the summed height of the sections before the selected one; for
                    // example, selectedIndex 2 with sections 300px and 450px tall scrolls to
                    // 750px. The listener then removes itself so the scroll happens once.
                    float scrollToValue = 0;
                    for (int i = 0; i < selectedIndex; i++) {
                        View child = contentLayout.getChildAt(i);
                        scrollToValue += child.getHeight();
                    }
                    scrollView.smoothScrollTo(0, (int) scrollToValue);
                    contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }

    }

    public void autoRefresh() {
        // Starts the refresh 200ms later; autoRefresh(true) runs the PtrHandler's onRefreshBegin,
        // which requests the stored catId.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

        }
    }

    public void setListenner(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {

    }

    JsonResultCallback<SingleResult<CateListStruct>> catCallback = new JsonResultCallback<SingleResult<CateListStruct>>() {
        @Override
        public void onResponse(SingleResult<CateListStruct> response) {
            // A null response counts as a failure: it shows the error view, logs a line and
            // renders nothing.
            if (response == null) {
                loadingView.showError();
                Logger.error("--------->response==null");
                return;
            }
            // Code 0 is treated as success. Any other code shows the error view and toasts the
            // server message, where +"" turns a null message into the text null.
            if (response.getCode() == 0) {
                catResult= response;
                renderCategories();
            } else {
                loadingView.showError();
                AppUtil.showShortToast(context,(response.getMessage()+""));
            }
        }
        @Override
        public void onAfter() {
            // Called once the request ends, so the pull-to-refresh header is closed after success
            // and failure alike.
            super.onAfter();
            refreshLayout.refreshComplete();

        }
        @Override
        public void onError(Call request, Exception e) {
            // On a network failure catResult keeps its previous value, so the sections already
            // built remain in the layout behind the error view.
            loadingView.showError();
            AppUtil.showShortToast(context,"网络连接异常");
        }
    };


    @Override
    public void onReload() {
        // Reload from the error view repeats the request for the stored id, and the error view
        // stays until the callback renders or fails again.
        if(CheckUtil. isValidString(catId)){
            PlayApi.getInstance().getCateContentList(catCallback,catId,15,1,AppConstants.categoryCodes[0],
                    "is_bigthumb,app_index_class,age,isTopic,id,catid,title,switch_type,keywords,switch_value_android,thumb,updatetime,description,seriestotal,contenttype,pictureurls,full_path,copyfrom,audiourl,videourl,app_child_cat");
        }

    }
}
