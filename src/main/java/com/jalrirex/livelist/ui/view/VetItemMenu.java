/*
 * Shows a horizontal strip of tappable date labels, one equal-width TextView per PlayBillStruct
 * entry, with one label highlighted. setMenus rebuilds the strip and selects index 0. A tap on
 * another label goes through setCurrentPos, which restyles the old and new labels, and then the
 * registered listener gets the label, its bill and the new index. setCurrentPos finds labels
 * through the index-to-view-id map that setMenus fills, so setMenus must run before any selection
 * change.
 */
package com.jalrirex.livelist.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.PlayBillStruct;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.livelist.R;
import com.evnoto.util.Logger;

import java.util.HashMap;
import java.util.List;

public class VetItemMenu extends FrameLayout{
    private Context context ;
    private LinearLayout container ;
    private LinearLayout.LayoutParams itemLayoutParams ;
    private OnItemSelectedListener listener ;
    private List<PlayBillStruct> menus ;
    /**
     * Index of the highlighted label; setMenus resets it to 0 and setCurrentPos updates it after
     * restyling.
     */
    private int currentPos = 0 ;
    /**
     * Maps each list index to the view id given to its label, which is 1000 plus the index, so
     * index 2 maps to 1002; setCurrentPos looks labels up by these ids.
     */
    private HashMap<Integer,Integer> itemIds = new HashMap<Integer,Integer>();
    /**
     * Item size in pixels. setMenus replaces the width with the screen width divided by the entry
     * count, so only the height from setItemSize is kept once setMenus runs.
     */
    private int itemWidth = 88;
    private int itemHeight = 50 ;

    /**
     * Inflates widget_vet_item_menu into this view and keeps its container, which setMenus fills
     * with labels.
     */
    public VetItemMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        LayoutInflater.from(context).inflate(R.layout.widget_vet_item_menu,this);
        container = (LinearLayout) findViewById(R.id.container);
    }
    public VetItemMenu(Context context) {
        super(context);
    }

    public VetItemMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.listener = listener ;
    }
    public void setItemSize(int width,int height){
        this.itemWidth = width ;
        this.itemHeight = height ;
    }

    /**
     * 初始化菜单
     * @param menus
     */
    public void setMenus(List<PlayBillStruct> menus){
        this.menus = menus ;
        // Gives each entry an equal share of the screen width: a 1080-pixel screen with 4 entries
        // gives 270 each. The list needs at least one entry for this division.
        itemWidth = ScreenUtils2.getScreenWidth(context)/menus.size();
        Logger.error("init width: "+itemWidth);
        itemLayoutParams =
                new LinearLayout.LayoutParams(itemWidth, itemHeight);
        // Drops the labels, ids and selection left by any earlier call, so the strip shows only
        // the new list.
        container.removeAllViews();
        itemIds.clear();
        currentPos = 0 ;

        for (int i = 0; i < menus.size(); i++) {
            View view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.column_view_small, null);
            TextView textView = (TextView)view.findViewById(R.id.content);
            textView.setText(menus.get(i).weekAndDatStr());
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            final int itemId = 1000+i;
            itemIds.put(i,itemId);
            textView.setId(itemId);
            // The tag carries the index and bill that the click handler reads back from the
            // clicked view.
            textView.setTag(new ItemTag(i,itemId,menus.get(i)));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemTag tag = (ItemTag) v.getTag();
                    // Tapping the label that is already selected does nothing and does not notify
                    // the listener.
                    if(tag.getIndex()==currentPos){
                        return;
                    }
                    setCurrentPos(tag.getIndex());
                    // The listener is called after the restyle, with currentPos already holding
                    // the new index, so a listener must be set before any tap.
                    listener.onItemSelected(v,tag.getBill(),currentPos);
                }
            });
            if(i==currentPos){
                applySelectedStyle(textView,true);
            }else{
                applySelectedStyle(textView,false);
            }
            container.addView(view,itemLayoutParams);
        }
    }

    /**
     * Selected labels get the tab background and the assist text color; the others get a
     * transparent background and the disable text color. Both branches set both properties so that
     * a label can switch states either way.
     */
    private void applySelectedStyle(TextView view,boolean isSelected){
        if(isSelected){
            view.setBackgroundResource(R.drawable.tab_bg);
            view.setTextColor(ContextCompat.getColor(context, R.color.app_config_assist_color));
        }else{
            view.setBackgroundResource(R.color.transparent);
            view.setTextColor(ContextCompat.getColor(context, R.color.app_config_disable_color));
        }
    }

    /**
     * Finds the two labels by their stored view ids and swaps their styles. It does not call the
     * listener, so a selection made from code gives no callback. The index must be one that
     * setMenus registered.
     */
    public void setCurrentPos(int index){
        if(index==currentPos){
            return;
        }
        int oldId = itemIds.get(currentPos);
        int newId = itemIds.get(index);

        TextView textView = (TextView) container.findViewById(oldId);
        applySelectedStyle(textView,false);
        textView = (TextView) container.findViewById(newId);
        applySelectedStyle(textView,true);

        currentPos = index ;
    }

    /**
     * Per-label data stored as the view tag: the list index, the assigned view id and the bill for
     * that entry.
     */
    private class ItemTag {
        int index ;

        public int getIndex() {
            return index;
        }

        public PlayBillStruct getBill() {
            return bill;
        }

        int id ;
        PlayBillStruct bill ;

        public ItemTag(int index, int id,PlayBillStruct bill) {
            this.index = index;
            this.id = id;
            this.bill = bill ;
        }
    }

    /**
     * item选择监听器
     */
    public interface OnItemSelectedListener{
        void onItemSelected(View view, PlayBillStruct bill, int position) ;
    }
}
