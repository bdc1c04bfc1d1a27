/*
 * Shows one day's schedule as a ListView backed by BillItemAdapter over a shared items list.
 * setData copies the day's items into that list. When the day is today, it marks each item as
 * live, upcoming or past from server time. About 200 ms later it scrolls the live item toward the
 * middle of the screen. Row taps report the tapped item and its position through the listener.
 */
package com.jalrirex.audio.bill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.jalrirex.app.common.model.PlayBillItemStruct;
import com.jalrirex.app.common.model.PlayBillStruct;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.audio.R;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个列表内容
 */
public class AudioBillSingleListView extends FrameLayout {

    private ViewGroup rootView;
    private ListView listView;
    private Context context;
    private BillItemAdapter adapter;
    /**
     * The same list BillItemAdapter reads, so it is changed in place and the adapter is then
     * notified.
     */
    private List<PlayBillItemStruct> items;
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(PlayBillItemStruct item, int position);
    }

    public AudioBillSingleListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AudioBillSingleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AudioBillSingleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup) mInflater.inflate(R.layout.audio_view_broadcast_list, this);
        bindViews();
        setupEmptyState();
        setupAdapter();
    }

    private void bindViews() {
        listView = (ListView) rootView.findViewById(R.id.broadcast_list_view);
    }

    private void setupEmptyState() {
    }

    private void setupAdapter() {
        items = new ArrayList<>();
        adapter = new BillItemAdapter(items, context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CheckUtil.isNotNull(onItemSelectedListener)) {
                    // The click position indexes items directly, because the adapter shows exactly
                    // this list in the same order.
                    onItemSelectedListener.onItemSelected(items.get(position), position);
                }
            }
        });
    }

    public void setData(final PlayBillStruct struct) {
        // A null struct, or bill content that CheckUtil.isValidList rejects, leaves the current
        // rows untouched.
        if (!CheckUtil.isNotNull(struct) || !CheckUtil.isValidList(struct.getBillcontent())) {
            return;
        }
        items.clear();
        items.addAll(buildItems(struct));
        notifyAdapter();
        // The delay gives the list time to lay out the new rows before scrollToLive reads its
        // first and last visible positions.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToLive(struct);
            }
        }, 200);
    }

    /**
     * Copies the item references into a new list. setFlag changes the shared PlayBillItemStruct
     * objects themselves, and on days other than today their flags stay as they came.
     */
    private List<PlayBillItemStruct> buildItems(PlayBillStruct struct) {
        List<PlayBillItemStruct> result = new ArrayList<>();
        result.addAll(struct.getBillcontent());
        if (struct.getPlaydate().equals(DateUtil.today())) {
            long time = ServerTimeUtil.currentServerTime();
            for (PlayBillItemStruct item : result) {
                // Live needs strict bounds. For an item from 10:00 to 11:00, now at exactly 10:00
                // gives 3 because it ends later. Now at exactly 11:00 gives 0 because it is over.
                if (item.getStart_time() < time && time < item.getEnd_time()) {
                    item.setFlag(1);
                } else {
                    if (item.getEnd_time() > time) {
                        item.setFlag(3);
                    } else {
                        item.setFlag(0);
                    }
                }
            }
        }
        return result;
    }

    private void scrollToLive(PlayBillStruct struct) {
        // 滚动到直播项
        if (struct.getPlaydate().equals(DateUtil.today())) {
            int len = items.size();
            for (int i = 0; i < len; i++) {
                if (1 == (items.get(i).getFlag())) {
                    // This is the visible row count minus one. With rows 0 to 9 shown it is 9, so
                    // a live item at index 20 is selected at 20 - 4 = 16. A live item at index 3
                    // gives max(0, -1) = 0.
                    int height = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                    listView.setSelection(Math.max(0, i - height / 2));
                    break;
                }
            }
        }
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
