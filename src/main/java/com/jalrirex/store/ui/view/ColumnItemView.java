/*
 * Builds a horizontal tab strip of categories with an animated underline cursor. setMenuData is
 * the main entry point. It sizes tabs from the screen width and the tab count, converts the height
 * through setItemSize, then setMenus inflates one TextView per category with view id 1000 + index.
 * idMap stores that id so setCurrentPos can find the old and new tab to restyle them and slide the
 * cursor. A tap on another tab and scrollToPosition both go through setCurrentPos;
 * scrollToPosition also scrolls the strip so the selected tab stays in view.
 */
package com.jalrirex.store.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.CategoryStruct;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.store.R;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * @description 自定义的栏目导航栏
 * 
 */
public class ColumnItemView extends FrameLayout {

	/**
	 * Receives the tapped tab view, its category and its new index whenever the user taps a
	 * different tab.
	 */
	public interface OnColumnSelectListener {
		void onColumnSelected(View itemview, CategoryStruct category, int position);
	}

	private List<CategoryStruct> menus;

	private OnColumnSelectListener itemSelectListener;

	// 当前位置
	private int currentPos = 0;

	// 保存每个Tab的ID
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> idMap = new HashMap<Integer, Integer>();

	// 每个Tab的宽度
	private int itemWidth = 150;
	private int itemHeight = 80;
	private int itemPadding = 16;

	// 滚动条
	public ImageView cursor = null;
	// 滚动条的开始位置，默认为零
	private int previousPos = 0;

	private Context context = null;

	// 动画对象
	private Animation animation = null;

	private LinearLayout.LayoutParams itemParams;

	public HorizontalScrollView scrollView = null;

	public LinearLayout container; // 作为单个栏目的容器

	/**
	 * Last position passed to scrollToPosition; it sets the scroll direction and is the selection
	 * reapplied by setMenuData.
	 */
	private int lastScrollPos = 0;

	public ColumnItemView(Context context) {
		super(context);
		this.context = context;
	}

	public ColumnItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Views are inflated only by this constructor, and setMenus, setCurrentPos and setMenuData
		// all depend on container, cursor and scrollView being bound here.
		LayoutInflater.from(context).inflate(R.layout.column_item_view, this);
		container = (LinearLayout) findViewById(R.id.container);
		cursor = (ImageView) findViewById(R.id.ivCursor);
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (MotionEvent.ACTION_MOVE == event.getAction() && menus != null) {
					Logger.error("ACTION_MOVE:" + scrollView.getScrollX() + ":" + (itemWidth * menus.size() - 1080));
				}
				// Returning false leaves the touch unconsumed, so the HorizontalScrollView still
				// scrolls normally.
				return false;
			}
		});

	}

	public ColumnItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 添加监听器
	 *
	 * @param itemSelectedListener
	 */
	public void setOnItemSelectedListener(OnColumnSelectListener itemSelectedListener) {
		this.itemSelectListener = itemSelectedListener;
	}

	// 设置每个栏目的宽度
	public void setItemSize(int width, int height) {
		itemWidth = width;
		// Width is used as pixels unchanged, while height is in dp and converted; padding scales
		// with height, e.g. height 40 dp gives 40*9/80 = 4 dp.
		itemHeight = DeviceUtil.dpToPx(context, height);
		itemPadding = DeviceUtil.dpToPx(context, height * 9 / 80);

	}

	/**
	 * 
	 * @param modulestructs
	 */
	public void setMenus(List<CategoryStruct> modulestructs) {
		menus = modulestructs;
		// itemParams is built from the current itemWidth and itemHeight, so setItemSize has to run
		// before this for new sizes to apply.
		itemParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		container.removeAllViews();
		idMap.clear();
		for (int i = 0; i < modulestructs.size(); i++) {
			View child = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.column_view, null);
			TextView content = (TextView) child.findViewById(R.id.content);
			content.setText(modulestructs.get(i).getCatname());
			content.setGravity(Gravity.CENTER);
			content.setEllipsize(TextUtils.TruncateAt.END);
			content.setSingleLine(true);
			// Tab ids are 1000 + index, e.g. the fourth tab gets 1003. idMap records this so
			// setCurrentPos can find a tab by position.
			int id = 1000 + i;
			idMap.put(i, id);
			content.setId(id);
			content.setTag(new ColumnTag(i, id, modulestructs.get(i)));

			/**
			 * 各个子容器的点击事件
			 */
			content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ColumnTag tag = (ColumnTag) v.getTag();
					// Tapping the tab that is already selected does nothing. Otherwise the
					// listener is called with no null check, so setOnItemSelectedListener must run
					// before the first tap.
					if (tag.getPosition() != currentPos) {
						setCurrentPos(tag.getPosition());
						itemSelectListener.onColumnSelected(v, tag.getCategory(), currentPos);
					}
				}
			});

			// Only the tab at currentPos starts highlighted, so rebuilding the menus keeps the
			// earlier selection if it is still in range.
			if (i == currentPos) {
				styleTab(content, true);
			} else {
				styleTab(content, false);
			}
			container.addView(child, itemParams);
		}
	}

	/**
	 * 设置各个栏目的背景色、文字颜色
	 * 
	 * @param tab
	 * @param on
	 */
	@SuppressLint("ResourceAsColor")
	private void styleTab(TextView tab, boolean on) {
		// Both states use the same white background; only the text colour tells the selected tab
		// apart.
		if (on) {
			tab.setBackgroundResource(R.color.base_color_FFFFFF);
			tab.setTextColor(ContextCompat.getColor(context, R.color.app_config_assist_color));
		} else {
			tab.setBackgroundResource(R.color.base_color_FFFFFF);
			tab.setTextColor(ContextCompat.getColor(context, R.color.app_config_disable_color));
		}
	}

	/**
	 * 设置当前位置的tab样式以响应点击事件,同时改变每个栏目的样式属性并移动滚动条
	 * 
	 * @param position
	 */
	public void setCurrentPos(int position) {
		if (position == currentPos)
			return;
		// The cursor slides between tab offsets, e.g. with 216 px tabs moving from tab 1 to tab 3
		// goes from 216 to 648 px over 300 ms. setFillAfter keeps it at the end point.
		animation = new TranslateAnimation(itemWidth * previousPos, itemWidth * position, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
		previousPos = position;

		// The old tab is looked up through currentPos before currentPos is overwritten, so both
		// tabs must be restyled in this order.
		TextView current = (TextView) container.findViewById(idMap.get(currentPos));
		styleTab(current, false);

		TextView view = (TextView) container.findViewById(idMap.get(position));
		styleTab(view, true);
		currentPos = position;
	}

	public void scrollToPosition(int position) {
		if (CheckUtil.isValidList(menus)) {
			Logger.error(lastScrollPos + ":" + position + ":" + menus.size());
			// The scroll offset comes from previousPos before setCurrentPos replaces it. Forward
			// moves scroll only past index 2, e.g. 216 px tabs with previousPos 3 scroll to 432.
			// Backward moves scroll only when the target is not the last tab.
			if(position>2 && (position < menus.size()) && (lastScrollPos <position)){
				scrollView.smoothScrollTo((previousPos-1)*itemWidth, 0);
				previousPos ++;
			}else {
				if(previousPos>0 && (position < menus.size()-1) && (lastScrollPos > position)){
					previousPos--;
					scrollView.smoothScrollTo((previousPos-2)*itemWidth, 0);
				}
			}
			setCurrentPos(position);
			lastScrollPos = position;
		} else {
			Logger.error("传入的栏目信息为空");
		}

	}

	/**
	 * 加载数据并显示数据
	 * @param menus  菜单对象
	 * @param height  高度
	 * @param listener  监听事件
	 */
	public void setMenuData(List<CategoryStruct> menus, final int height ,OnColumnSelectListener listener) {
		// A null or empty list only logs an error and leaves the strip unchanged.
		if (CheckUtil.isValidList(menus)) {
			this.menus = menus;
			itemHeight = height;
			int width;
			// One to four tabs split the screen evenly. Five or more are each a fifth of the
			// screen, e.g. 1080/5 = 216 px, and the strip scrolls for the rest.
			if (menus.size() == 1) {
				width = ScreenUtils2.getScreenWidth( context);
			} else if (menus.size() == 2) {
				width = ScreenUtils2.getScreenWidth(context) / 2;
			} else if (menus.size() == 3) {
				width = ScreenUtils2.getScreenWidth( context) / 3;
			} else if (menus.size() == 4) {
				width = ScreenUtils2.getScreenWidth( context) / 4;
			} else {
				width = ScreenUtils2.getScreenWidth(context) / 5;
			}
			// The cursor is as wide as one tab and 3 px tall.
			cursor.setLayoutParams(new LinearLayout.LayoutParams(width, 3));
			setItemSize(width, height);
			setMenus(menus);
			setOnItemSelectedListener(listener);
			// Reapplies the last scrolled position. setCurrentPos returns at once when it equals
			// currentPos, as on a first load where both are 0.
			setCurrentPos(lastScrollPos);
		} else {
			Logger.error("传入的栏目信息为空");
		}
	}

	/**
	 * Stored as each tab's view tag, so a click handler can recover the tab's index and category
	 * from the clicked view.
	 */
	private class ColumnTag {
		private int position;
		private int viewId;
		private CategoryStruct category;

		public int getPosition() {
			return position;
		}

		public CategoryStruct getCategory() {
			return category;
		}

		public ColumnTag(int position, int viewId, CategoryStruct category) {
			super();
			this.position = position;
			this.viewId = viewId;
			this.category = category;
		}
	}

}
