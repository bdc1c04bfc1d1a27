/*
 * Shows one live category as a title and a three-column grid of its channels, capped at six
 * channels until a toggle row expands the rest. setData stores the LiveStruct, sets the category
 * name, sets up the toggle row and fills the items list that the ChannelAdapter was built with.
 * onClick later rebuilds that same list from the stored data. Tapping a channel opens a page
 * chosen by its jump config or its tv/fm kind, then sends a click event.
 */
package com.jalrirex.livelist.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.LiveItemStruct;
import com.jalrirex.app.common.model.LiveStruct;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.livelist.R;
import com.jalrirex.livelist.adapter.ChannelAdapter;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.protollib.util.ObjTool;
import com.evnoto.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Desc:频道列表
 *
 */
public class ChannelListView extends BaseFrameLayout implements View.OnClickListener{


    private View rootView;

    private ImageView catImage;
    private TextView catName;

    private LinearLayout expendLayout;
    private TextView expendText;

    private RecyclerView channelRecycler;
    private GridLayoutManager layoutManager;
    private ChannelAdapter adapter;
    /**
     * The adapter holds this exact list instance, so loadItems clears and refills it instead of
     * replacing it; notifyDataSetChanged then shows the new contents.
     */
    private List<BaseBean> items = new ArrayList<>();

    private Context context;

    /**
     * Set by setData and read by onClick and the fm branch, so setData must run before the toggle
     * row or a channel can be tapped.
     */
    private LiveStruct liveData;

    public ChannelListView(Context context) {
        super(context);
        init(context);
    }

    public ChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout to this view, so rootView is this
        // view and findViewById searches its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_channel_list, this);

        catImage = rootView.findViewById(R.id.catImage);
        catName = rootView.findViewById(R.id.catName);

        expendLayout = rootView.findViewById(R.id.expend_layout);
        expendText = rootView.findViewById(R.id.expend_txt);

        expendLayout.setOnClickListener(this);

        initRecycler();
    }

    private void initRecycler() {
        channelRecycler = rootView.findViewById(R.id.channel_rv);
        // Three columns in vertical order, so the six-channel cap fills exactly two rows.
        layoutManager = new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setItemPrefetchEnabled(true);
        channelRecycler.setLayoutManager(layoutManager);
        channelRecycler.setHasFixedSize(true);
        // With nested scrolling off, an enclosing scrolling parent gets the drag instead of this
        // grid.
        channelRecycler.setNestedScrollingEnabled(false);
        adapter = new ChannelAdapter(items, context);
        channelRecycler.setAdapter(adapter);

        adapter.setItemClickListener(new ChannelAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, BaseBean bean, int position) {
                // Drops the tap when TouchHelper.isFastClick returns true.
                if (TouchHelper.isFastClick()) {
                    return;
                }

                // loadItems tags every channel it adds with 65281, so here every item passes this
                // check and the cast below holds.
                if(65281 == bean.getItemLayoutType() || 65282 == bean.getItemLayoutType()){
                    LiveItemStruct liStruct = (LiveItemStruct) bean;

                    Bundle bundle = new Bundle();
                    bundle.putString("title",liStruct.getTitle());
                    bundle.putString("playBillID",liStruct.getPlaybillid());
                    bundle.putString("catID",liStruct.getCatid());
                    bundle.putString("conID",liStruct.getId());
                    bundle.putString("android_url_hf",liStruct.getAndroid_url_hf());
                    bundle.putString("ios_url_hf",liStruct.getIos_url_hf());
                    bundle.putSerializable("liStruct",liStruct);

                    // Order of choice: a jump with a switch_type wins, then "tv", then "fm", and
                    // anything else opens the video page.
                    if(ObjTool.isNotNull(liStruct.getJump()) && ObjTool.isNotNull(liStruct.getJump().getSwitch_type())){
                        //跳转该路由，走跳转原则
                        JumpHelper.jump(context, liStruct.getJump(), false, "", "");
                    }else if("tv".equals(liStruct.getTvorfm())){
                        ARouter.getInstance().build("/universal_video/VideoZB").with(bundle).navigation();
                    }else if("fm".equals(liStruct.getTvorfm())){
                        //语音列表跳转
                        if(ObjTool.isNotNull(liStruct.getTitleSplit())){
                            Logger.debug("fm:"+liStruct.getTitleSplit()[0]+",ti: "+liStruct.getTitleSplit()[1]);
                        }
                        // items always holds the leading entries of liveData.getData() in the same
                        // order, so the adapter position is also the channel's index in this
                        // switchList.
                        bundle.putSerializable("switchList", (Serializable) liveData.getData());
                        bundle.putInt("index",position);
                        ARouter.getInstance().build("/universal_audio/AudioBroadcast").with(bundle).navigation();
                    }else{
                        ARouter.getInstance().build("/universal_video/VideoZB").with(bundle).navigation();
                    }

                    //打点
                    BtnClickEventBean btnClickEventBean = new BtnClickEventBean();
                    btnClickEventBean.setBtn_id(" ");
                    btnClickEventBean.setLabel(liStruct.getTitle());
                    btnClickEventBean.setCurrent_page(context.getClass().getSimpleName());
                    btnClickEventBean.setSegmentation("");
                    // The event label is the channel title and current_page is the simple class
                    // name of the context the view was created with.
                    MATool.getInstance().sendBtnClick(context, pageName, btnClickEventBean, 1);
                }
            }

            @Override
            public void onItemLongClick(View v, BaseBean bean, int position) {

            }
        });
    }

    /**
     * 设置数据
     */
    public void setData(LiveStruct data) {
        // Null data is ignored and the view keeps whatever it showed before.
        if (!ObjTool.isNotNull(data)) {
            return;
        }

        liveData = data;

        setTitleData(data);

        //设置展开
        updateExpandButton(data, false);

        // A fresh setData always starts collapsed.
        loadItems(data,false);

        notifyAdapter();
    }

    private void loadItems(LiveStruct data, boolean isExpand) {
        if (!ObjTool.isNotNull(data)) {
            return;
        }

        items.clear();

        List<LiveItemStruct> mData = new ArrayList<>();
        // Only the list is new; the LiveItemStruct objects are shared with data, so
        // setItemLayoutType below changes the caller's objects too.
        mData.addAll(data.getData());

        if (ObjTool.isNotNull(mData) && mData.size() > 6) {
            // Example: 10 channels show 6 collapsed and 10 expanded. With 6 or fewer, the else
            // branch adds every channel whatever isExpand is.
            int max = isExpand ? mData.size() : 6;
            //数据超过6条默认只显示6条
            for (int i = 0; i < max; i++) {
                mData.get(i).setItemLayoutType(65281);
                items.add(mData.get(i));
            }
        } else if (ObjTool.isNotNull(mData) && mData.size() <= 6) {
            for (LiveItemStruct item : mData) {
                item.setItemLayoutType(65281);
                items.add(item);
            }
        }
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void setTitleData(LiveStruct data) {
        if (!ObjTool.isNotNull(data)) {
            return;
        }
        catName.setText(data.getCatname());
    }

    private void updateExpandButton(LiveStruct data, boolean isExpand) {
        if (!ObjTool.isNotNull(data)) {
            return;
        }

        // Uses the same six-channel threshold as loadItems, so the row only appears when there is
        // something hidden to show.
        if (data.getData().size() <= 6) {
            //数量不超过6的时候，不显示展开按钮
            expendLayout.setVisibility(GONE);
        } else {
            if (!isExpand) {
                //展开显示全部
                String txt = getResources().getString(R.string.expend_more, data.getCatname());
                expendText.setText(txt);
                expendLayout.setVisibility(View.VISIBLE);
            } else {
                expendText.setText(getResources().getString(R.string.contract_more));
                expendLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.expend_layout) {//展开、闭合
            int size = liveData.getData().size();
            boolean isExpand = true;
            // The state is read from the list itself: more than six channels with exactly six
            // shown means collapsed, so expand. Anything else collapses. Example: 9 channels, 6
            // shown, first click shows 9; next click, 9 shown, goes back to 6.
            if (size > 6 && items.size() == 6) {//展开
                isExpand = true;
            } else {//闭合
                isExpand = false;
            }
            loadItems(liveData, isExpand);

            updateExpandButton(liveData, isExpand);

            notifyAdapter();

        }
    }
}
