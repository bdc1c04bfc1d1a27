/*
 * Builds a horizontally scrolling strip of channel tabs and keeps one tab highlighted. setMenus
 * inflates one text tab per ChannelEntity into container, giving each a view ID of 1000 plus its
 * position and a tag with that position and channel. A tap on a tab other than the selected one
 * moves the highlight through setCurrentPos and then reports the channel and new position to the
 * OnItemSelectedListener. selectedPos survives setMenus calls, so a rebuilt strip highlights the
 * same position. Only the constructor taking attributes inflates the layout and finds container
 * and scrollView.
 */
package com.jalrirex.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.ChannelEntity;
import com.jalrirex.app.common.ui.widget.MyHorizontalScrollView;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

public class YanJieItemView extends FrameLayout {

    private int selectedPos = 0;//选中位置
    /**
     * Maps a tab position to the view ID given to that tab's text, so setCurrentPos can find it
     * inside each item.
     */
    @SuppressLint("UseSparseArrays")

    private HashMap<Integer, Integer> positionIdMap = new HashMap<Integer, Integer>();

    /**
     * Called on every tap that changes the tab, so it has to be set before tabs can be tapped.
     */
    private OnItemSelectedListener onItemSelectedListener;

    public LinearLayout container;//LinearLayout 子view 容器
    public MyHorizontalScrollView scrollView;

    private LinearLayout.LayoutParams itemParams;

    /**
     * Raw pixels, passed unchanged as each tab's height.
     */
    private int itemHeight = 80;
    private int itemSpacing = 16;

    private int lastPos = 0;

    private Context context = null;
    private int offset = 0;

    private List<ChannelEntity> menus = null;

    public YanJieItemView(Context context) {
        super(context);
        this.context = context;
    }

    public YanJieItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.column_item_view, this);
        container = (LinearLayout) view.findViewById(R.id.container);
        scrollView = (MyHorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
        // Returning false lets the scroll view handle every touch itself.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // No over-scroll glow or bounce at the strip's ends.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    public YanJieItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setMenus(List<ChannelEntity> menus) {
        this.menus = menus;
        int count = menus.size();

        itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);
        // The second setMargins replaces the first, so each tab ends up with only a right margin
        // of dp10.
        itemParams.setMargins(DeviceUtil.pxToDp(context, getResources().getDimensionPixelOffset(R.dimen.dp5)), 0, DeviceUtil.pxToDp(context, getResources().getDimensionPixelOffset(R.dimen.dp5)), 0);
        itemParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.dp10), 0);

        // Clears the old tabs so a repeated call rebuilds the strip instead of appending to it.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        for (int i = 0; i < count; i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent, so its size comes from itemParams when it is added below.
            View view = inflater.inflate(R.layout.column_view, null);
            TextView columnView = (TextView) view.findViewById(R.id.content);
            columnView.setText(menus.get(i).getName());

            // With three channels the IDs are 1000, 1001 and 1002.
            int viewId = 1000 + i;
            positionIdMap.put(i, viewId);
            columnView.setId(viewId);
            ItemTag tag = new ItemTag(i, viewId, menus.get(i));
            columnView.setTag(tag);
            columnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemTag tag = (ItemTag) v.getTag();
                    // The selection moves before the listener runs, so the listener sees the new
                    // selectedPos; tapping the selected tab does nothing.
                    if (tag.getPosition() != selectedPos) {
                        setCurrentPos(tag.getPosition());
                        onItemSelectedListener.onItemSelected(v, tag.getChannel(), selectedPos);
                    }
                }
            });

            if (i == selectedPos) {
                updateItemStyle(view,columnView, true);
            } else {
                updateItemStyle(view,columnView, false);
            }

            container.addView(view, itemParams);
        }

    }

    @SuppressLint("ResourceAsColor")
    private void updateItemStyle(View view,TextView textView, boolean selected) {
        if(CheckUtil.isNotNull(textView)){
            if (selected) {
                textView.setTextColor(getResources().getColor(R.color.app_config_assist_color));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_17));
                // Also marks the whole item view as selected, not only its text.
                view.setSelected(true);
            } else {
                textView.setTextColor(getResources().getColor(R.color.app_config_disable_color));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_15));

                view.setSelected(false);
            }
        }
    }

    public void setCurrentPos(int i) {
        // Re-selecting the current tab changes nothing.
        if (i == selectedPos) {
            return;
        }
        lastPos = i;

        // With tab 0 selected and position 2 chosen, child 0 (ID 1000) is dimmed, child 2 (ID
        // 1002) is highlighted, and selectedPos becomes 2.
        View lastView = container.getChildAt(selectedPos);
        TextView lastLayout = (TextView) container.findViewById(positionIdMap.get(selectedPos));
        updateItemStyle(lastView,lastLayout, false);

        View curView = container.getChildAt(i);
        TextView curLayout = (TextView) container.findViewById(positionIdMap.get(i));
        updateItemStyle(curView,curLayout, true);
        selectedPos = i;


    }

    /**
     * Attached to each tab's text so a click can recover its position and channel without a
     * lookup.
     */
    private class ItemTag {
        private int position;
        private int viewId;
        private ChannelEntity channel;

        public int getPosition() {
            return position;
        }

        public ChannelEntity getChannel() {
            return channel;
        }

        public ItemTag(int position, int viewId, ChannelEntity channel) {
            this.position = position;
            this.viewId = viewId;
            this.channel = channel;
        }

    }

    /**
     * Receives the tapped view, its channel and its position after the highlight has moved.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(View v, ChannelEntity channel, int position);
    }

    /**
     * Passes the scroll listener straight to the inner scroll view.
     */
    public void setOnScrollChangedListener(MyHorizontalScrollView.ScrollChangeListener scrollChangeListener) {
        scrollView.setOnScrollChangedListener(scrollChangeListener);
    }
}
