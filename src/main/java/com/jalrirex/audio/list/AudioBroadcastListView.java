/*
 * Shows live channels in a ListView inside an inflated layout and reports row clicks to an
 * OnItemSelectedListener. setData copies the caller's items into the view's own list and marks the
 * entry at playingIndex as playing and every other entry as not. It then redraws through
 * BroadcastListAdapter, which reads that same list object.
 */
package com.jalrirex.audio.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.jalrirex.app.common.model.LiveItemStruct;
import com.jalrirex.audio.R;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播频道列表
 */
public class AudioBroadcastListView extends FrameLayout {

    private Context context;

    private ViewGroup container;

    private ListView listView;
    private BroadcastListAdapter adapter;
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place. Assigning a
     * new list here would leave the adapter showing the old one.
     */
    private List<LiveItemStruct> items;

    private OnItemSelectedListener itemSelectedListener;

    private int playingIndex = 0;

    public AudioBroadcastListView(Context context) {
        super(context);
        this.context = context;
        inflateView();
    }

    public AudioBroadcastListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateView();
    }

    public AudioBroadcastListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateView();
    }

    private void inflateView(){
        // The root is this view and the layout is attached to it, so the returned container is
        // this FrameLayout and the layout's views become its children.
        container = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.audio_view_broadcast_list,this);
        findViews();
        initPlaceholder();
        // initAdapter uses listView, so findViews must run before it.
        initAdapter();
    }

    private void findViews(){
        listView = (ListView) container.findViewById(R.id.broadcast_list_view);
    }

    private void initAdapter(){
        items = new ArrayList<>();
        adapter = new BroadcastListAdapter(context,items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(CheckUtil.isNotNull(itemSelectedListener)){
                    // position indexes items directly because no header rows are added to this
                    // list.
                    itemSelectedListener.onItemSelected(items.get(position),position);
                };
            }
        });
    }

    public void setData(List<LiveItemStruct> list,int playingIndex){
        this.playingIndex = playingIndex;
        items.clear();
        // Only references are copied, so the play statuses set below change the caller's
        // LiveItemStruct objects as well.
        items.addAll(list);
        refreshPlayStatus();
    }

    private void refreshPlayStatus(){
        // Status 1 marks the playing row and 2 marks every other row. For example, playingIndex 2
        // with four items gives 2,2,1,2. A playingIndex outside 0..size-1 leaves every row at 2.
        for(int i = 0;i<items.size();i++){
            if(playingIndex == i){
                items.get(i).setPlayStatus(1);
            }else{
                items.get(i).setPlayStatus(2);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initPlaceholder(){}

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.itemSelectedListener = listener;
    }

    public interface OnItemSelectedListener{
        void onItemSelected(LiveItemStruct item,int index);
    }
}
