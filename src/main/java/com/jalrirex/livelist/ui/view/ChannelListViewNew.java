/*
 * Shows many live categories in one three-column grid. Each category adds a title bean, up to six
 * channels and, when it has more than six, a footer bean that inserts or removes the remaining
 * channels in place. setData flattens the LiveStruct list into the shared items list, and
 * toggleFooter edits that list at the footer's position. The scroll listener reports the category
 * of the first visible entry. A channel tap opens a video or audio page, where the audio page gets
 * the channel's own category list from sourceList, then sends a click event.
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.LiveItemStruct;
import com.jalrirex.app.common.model.LiveStruct;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.livelist.R;
import com.jalrirex.livelist.adapter.ChannelAdapter;
import com.jalrirex.livelist.model.ChannelFooterBean;
import com.jalrirex.livelist.model.ChannelTitleBean;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.protollib.util.ObjTool;
import com.evnoto.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Desc:频道列表新
 *
 */
public class ChannelListViewNew extends BaseFrameLayout {

    private View rootView;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ChannelAdapter adapter;
    /**
     * Flat list of titles, channels and footers in display order; adapter positions index it
     * directly, which openItem, toggleFooter and onScrolled depend on.
     */
    private List<BaseBean> items = new ArrayList<>();

    private Context context;

    /**
     * Categories from setData, looked up by catid when opening an audio channel or expanding a
     * footer.
     */
    private List<LiveStruct> sourceList = new ArrayList<>();

    /**
     * May be null; onScrolled checks it before use.
     */
    private CategoryScrollListener scrollListener;

    public ChannelListViewNew(Context context) {
        super(context);
        init(context);
    }

    public ChannelListViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelListViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_channel_list_new, this);

        initRecycler();
    }

    private void initRecycler() {
        recyclerView = rootView.findViewById(R.id.channel_rv);
        layoutManager = new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ChannelAdapter(items, context);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new ChannelAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, BaseBean bean, int position) {
                if (TouchHelper.isFastClick()) {
                    return;
                }

                // Both type checks run on their own, so a bean that is neither a channel nor a
                // footer, such as a title, does nothing.
                if(bean instanceof LiveItemStruct){
                    openItem(bean, position);
                }
                if (bean instanceof ChannelFooterBean) {
                    toggleFooter(bean, position);
                }

            }

            @Override
            public void onItemLongClick(View v, BaseBean bean, int position) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (ObjTool.isNotNull(scrollListener)) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    // Returns NO_POSITION when no item is laid out, e.g. an empty list.
                    int firstVisiablePosition = layoutManager.findFirstVisibleItemPosition(); //获取屏幕顶部的itemPosition
                    if (firstVisiablePosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Called on every onScrolled, not only when the category changes; a bean of
                    // another type reports an empty catId.
                    BaseBean bean = items.get(firstVisiablePosition);

                    String catId = "";
                    if (bean instanceof ChannelTitleBean) {
                        catId = ((ChannelTitleBean) bean).getChannelCatId();
                    } else if (bean instanceof ChannelFooterBean) {
                        catId = ((ChannelFooterBean) bean).getCatId();
                    } else if (bean instanceof LiveItemStruct) {
                        catId = ((LiveItemStruct) bean).getCatid();
                    }
                    scrollListener.onCategoryChanged(catId);
                }
            }
        });
    }

    /**
     * 打开单个item
     * @param bean
     * @param position
     */
    private void openItem(BaseBean bean, int position) {
        // setTitleData uses 65283 and setFooterData 65284, so titles and footers never pass this
        // check.
        if (65281 == bean.getItemLayoutType() || 65282 == bean.getItemLayoutType()) {
            LiveItemStruct liStruct = (LiveItemStruct) bean;

            Bundle bundle = new Bundle();
            bundle.putString("title", liStruct.getTitle());
            bundle.putString("playBillID", liStruct.getPlaybillid());
            bundle.putString("catID", liStruct.getCatid());
            bundle.putString("conID", liStruct.getId());
            bundle.putString("android_url_hf", liStruct.getAndroid_url_hf());
            bundle.putString("ios_url_hf", liStruct.getIos_url_hf());
            bundle.putSerializable("liStruct", liStruct);

            if (ObjTool.isNotNull(liStruct.getJump()) && ObjTool.isNotNull(liStruct.getJump().getSwitch_type())) {
                //跳转该路由，走跳转原则
                JumpHelper.jump(context, liStruct.getJump(), false, "", "");
            } else if ("tv".equals(liStruct.getTvorfm())) {
                ARouter.getInstance().build("/universal_video/VideoZB").with(bundle).navigation();
            } else if ("fm".equals(liStruct.getTvorfm())) {
                //语音列表跳转
                if (ObjTool.isNotNull(liStruct.getTitleSplit())) {
                    Logger.debug("fm:" + liStruct.getTitleSplit()[0] + ",ti: " + liStruct.getTitleSplit()[1]);
                }
                // The adapter position is only a fallback, used when no category in sourceList has
                // this catid; that position also counts title and footer rows.
                int index = position;
                for (LiveStruct liveStruct : sourceList) {
                    if (liStruct.getCatid().equals(liveStruct.getCatid())) {
                        bundle.putSerializable("switchList", (Serializable) liveStruct.getData());
                        // The tapped object came from this list through addItems or toggleFooter,
                        // so indexOf finds it.
                        index = liveStruct.getData().indexOf(liStruct);
                        break;
                    }
                }
                // index is the tapped channel's position in the matched category's switchList.
                bundle.putInt("index", index);
                ARouter.getInstance().build("/universal_audio/AudioBroadcast").with(bundle).navigation();
            } else {
                ARouter.getInstance().build("/universal_video/VideoZB").with(bundle).navigation();
            }

            //打点
            BtnClickEventBean btnClickEventBean = new BtnClickEventBean();
            btnClickEventBean.setBtn_id(" ");
            btnClickEventBean.setLabel(liStruct.getTitle());
            btnClickEventBean.setCurrent_page(context.getClass().getSimpleName());
            btnClickEventBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(context, pageName, btnClickEventBean, 1);
        }
    }

    /**
     * Status 2 means collapsed and 1 means expanded; setFooterData starts every footer at 2.
     */
    private void toggleFooter(BaseBean bean, int position) {
        boolean isExpand = false;
        // Status 2 expands; any other status collapses.
        if (bean instanceof ChannelFooterBean && 2 == ((ChannelFooterBean) bean).getStatus()) {
            isExpand = true;
        } else if (bean instanceof ChannelFooterBean && 2 == ((ChannelFooterBean) bean).getStatus()) {
            isExpand = false;
        }
        ChannelFooterBean footer = (ChannelFooterBean) bean;
        if (isExpand) {
            for (LiveStruct liveStruct: sourceList) {
                if (footer.getCatId().equals(liveStruct.getCatid())) {

                    if (ObjTool.isNotNull(liveStruct) && ObjTool.isNotNull(liveStruct.getData())) {
                        List<LiveItemStruct> mData = liveStruct.getData();
                        // Inserts channels from the seventh onward at the footer's position,
                        // pushing the footer down. Example: title at 0, channels at 1 to 6, footer
                        // at 7, and 10 channels; channels 7 to 10 go to positions 7 to 10 and the
                        // footer moves to 11.
                        for (int i=6;i<mData.size();i++,position++) {
                            mData.get(i).setItemLayoutType(65281);
                            items.add(position, mData.get(i));
                        }
                        footer.setStatus(1);
                    }
                    break;
                }
            }
        } else {
            for(int i=0;i<position;i++) {
                if (items.get(i) instanceof ChannelTitleBean) {
                    ((ChannelTitleBean) items.get(i)).getChannelCatId().equals(footer.getCatId());
                }
            }

            int count = 0;
            boolean hasFooter = false;
            // Collapse walks the list from the start, counting this category's title and channels.
            Iterator<BaseBean> iterator = items.iterator();
            while (iterator.hasNext()) {
                BaseBean item = iterator.next();
                if ((item instanceof ChannelTitleBean && ((ChannelTitleBean) item).getChannelCatId().equals(footer.getCatId()))
                || (item instanceof LiveItemStruct && ((LiveItemStruct) item).getCatid().equals(footer.getCatId()))) {
                    count++;
                }
                if (item instanceof ChannelFooterBean && ((ChannelFooterBean) item).getCatId().equals(footer.getCatId())) {
                    hasFooter = true;
                }
                if (hasFooter) {
                    break;
                }
                // The title and six channels give a count of 7. From the seventh channel on, count
                // exceeds 7 and each entry is removed until the break at this category's footer,
                // which is kept. Example: 10 channels remove channels 7 to 10.
                if (count > 7) {
                    iterator.remove();
                }
            }

            // Marks the footer collapsed again, so the next tap expands it.
            footer.setStatus(2);

        }

        // A full refresh is used because insertions and removals shift the positions of every
        // later entry.
        notifyAdapter();
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }
    /**
     * 设置数据
     */
    private void setData(List<LiveStruct> data) {
        // Null data is ignored and the current list stays as it was.
        if (!ObjTool.isNotNull(data)) {
            return;
        }

        items.clear();
        // Stores the caller's list itself, so openItem and toggleFooter look up categories in it.
        sourceList = data;

        // Each category is added as a title, then its first six channels, then a footer when it
        // has more than six.
        for (LiveStruct itemData: data) {
            setTitleData(itemData);

            addItems(itemData);

            setFooterData(itemData);
        }

        notifyAdapter();
    }

    private void addItems(LiveStruct data) {
        if (!ObjTool.isNotNull(data)) {
            return;
        }

        List<LiveItemStruct> mData = new ArrayList<>();
        // Only the list is new; the LiveItemStruct objects are shared with data, so their layout
        // type is set on the caller's objects.
        mData.addAll(data.getData());

        if (ObjTool.isNotNull(mData) && mData.size() > 6) {
            //数据超过6条默认只显示6条
            for (int i = 0; i < 6; i++) {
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

    private void setTitleData(LiveStruct data) {
        if (!ObjTool.isNotNull(data)) {
            return;
        }

        ChannelTitleBean titleBean = new ChannelTitleBean();
        titleBean.setChannelTitle(data.getCatname());
        titleBean.setChannelCatId(data.getCatid());
        titleBean.setItemLayoutType(65283);
        titleBean.setChannelImg(data.getCat_image());
        items.add(titleBean);
    }

    /**
     * 设置footer数据
     * @param data
     */
    private void setFooterData(LiveStruct data) {
        if (!ObjTool.isNotNull(data)) {
            return;
        }
        // Categories with six or fewer channels get no footer, as nothing is hidden.
        if (data.getData().size() <= 6) {
            return;
        }

        ChannelFooterBean footerBean = new ChannelFooterBean();
        footerBean.setCatId(data.getCatid());
        footerBean.setCatName(data.getCatname());
        // Starts collapsed to match the six channels addItems added.
        footerBean.setStatus(2);
        footerBean.setItemLayoutType(65284);
        items.add(footerBean);
    }

    public interface CategoryScrollListener {
        void onCategoryChanged(String catId);
    }

    /**
     * Passing null stops category reports, since onScrolled checks for null first.
     */
    public void setOnListScrollListener(CategoryScrollListener listener) {
        this.scrollListener = listener;
    }
}
