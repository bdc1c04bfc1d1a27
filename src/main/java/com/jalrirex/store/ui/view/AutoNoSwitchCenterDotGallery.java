/*
 * Shows a banner carousel of ContentStruct items with a row of dot indicators and a caption under
 * it. setData stores the page name and id and either shows the view and rebuilds it through
 * setupGallery, or hides it when the list is empty or invalid. setupGallery installs a
 * GalleryAdapter, makes one dot per item, and adds listeners. The listeners reduce each gallery
 * position modulo the list size, so the highlighted dot, the caption and the jump target always
 * refer to a real item.
 */
package com.jalrirex.store.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.widget.TopGallery;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.store.R;
import com.jalrirex.store.adapter.GalleryAdapter;
import com.evnoto.util.BitmapUtils;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.util.ArrayList;

public class AutoNoSwitchCenterDotGallery extends BaseFrameLayout {

	// 滚动容器，做广告条上下活动的控制,即广告控制
	private TopGallery gallery;

	// 圆点LinearLayout容器
	private LinearLayout dotContainer;

	// 说明文本信息
	private TextView descTextView;

	// 用于装载广告图片与信息的集合
	private ArrayList<ContentStruct> contents;

	private Drawable selectedDot;
	private Drawable unselectedDot;

	// 内部封装的那个相连接Adapter
	private GalleryAdapter adapter;

	public AutoNoSwitchCenterDotGallery(Context context) {
		super(context);
		initView(context);
	}

	public AutoNoSwitchCenterDotGallery(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}

	public AutoNoSwitchCenterDotGallery(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
		initView(context);
	}

	/**
	 * Runs from every constructor. It inflates the layout into this frame, so the gallery, dot
	 * container and caption exist before setData is called.
	 */
	private void initView(Context context) {

		this.context = context;

		// 加载资源文件
		View view = LayoutInflater.from(context).inflate(R.layout.widget_auto_centerdot_gallery, this);

		gallery = (TopGallery) view.findViewById(R.id.top_gallery);
		
		// The gallery is the full screen width with a 600:260 ratio, e.g. 1080 px wide gives
		// 1080*260/600 = 468 px high.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtil.getScreenWidth(context), ScreenUtils2.getScreenWidth(context)*260/600);
		gallery.setLayoutParams(params);
		
		dotContainer = (LinearLayout) view.findViewById(R.id.ly_desc_ll);
		descTextView = (TextView) view.findViewById(R.id.desc_titl_tv);

		// 圆点指示图片的显示资源
		if (selectedDot == null) {
			selectedDot = BitmapUtils.loadDrawable(context, R.drawable.news_topdoc_blue_h);
		}

		if (unselectedDot == null) {
			unselectedDot = BitmapUtils.loadDrawable(context, R.drawable.news_topdoc);
		}

	}

	/**
	 * 设置数据显示
	 * @param items
	 */
	public void setData(ArrayList<ContentStruct> items,String pName,String pId) {
		// pageName and pageId are kept so a later item click can pass them to JumpHelper.
		pageName = pName;
		pageId = pId;
		if (CheckUtil.isValidList(items)) {
			setVisibility(View.VISIBLE);
			descTextView.setVisibility(VISIBLE);
			contents = items;
			setupGallery();
		} else {
			// For a null or empty list the whole view and its caption are hidden, and the adapter
			// is cleared so no stale banners remain.
			contents = null;
			setVisibility(View.GONE);
			descTextView.setVisibility(GONE);
			gallery.setAdapter(null);
		}

	}

	private void setupGallery() {
		adapter = new GalleryAdapter(contents,context);

		gallery.setAdapter(adapter);

		// Dots are built only while the container is empty. Later setData calls clear the old dots
		// and build one per item of the new list.
		dotContainer.removeAllViews();
		if (dotContainer.getChildCount() == 0) {
			for (int i = 0; i < contents.size(); i++) {
				ImageView imageView = new ImageView(context);
				// Each dot is 25x25 px, spaced 5 px apart and 10 px below the gallery, with the
				// first dot starting as the selected one.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
				params.leftMargin = 5;
				params.topMargin = 10;
				if (i == 0) {
					imageView.setImageDrawable(selectedDot);
				} else {
					imageView.setImageDrawable(unselectedDot);
				}
				dotContainer.addView(imageView, params);
			}
		}

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Gallery positions are mapped back into the list, e.g. position 7 with 3 items
				// gives item 1. That index picks both the lit dot and the caption.
				position = position % contents.size();
				int count = dotContainer.getChildCount();
				for (int i = 0; i < count; i++) {
					ImageView imageView = (ImageView) dotContainer.getChildAt(i);
					if (i == position) {
						imageView.setImageDrawable(selectedDot);
					} else {
						imageView.setImageDrawable(unselectedDot);
					}
				}
				descTextView.setText(contents.get(position).getTitle());
				Runtime.getRuntime().gc();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rapid repeat taps are dropped before any jump is started.
				if (TouchHelper.isFastClick()) {
					return;
				}

				// The same modulo mapping as the selection handler, so the jump opens the item
				// whose dot is lit.
				position = position % contents.size();

				JumpHelper.jumpFromContent(context,contents.get(position),pageName,pageId);

			}
		});
	}
}
