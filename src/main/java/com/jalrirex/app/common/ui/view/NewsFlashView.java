/*
 * Ticker that fills a ViewFlipper with one inflated TextView per ContentStruct title and opens
 * that item through JumpHelper.jumpFromContent when tapped. setData clears the previous items
 * before adding new ones, and automatic flipping starts only with two or more items.
 */
package com.jalrirex.app.common.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalrirex.app.common.R;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.util.JumpHelper;

import java.util.List;

/**
 * 快讯：逐条滚动显示标题，点击打开对应内容
 */
public class NewsFlashView extends android.widget.FrameLayout {

	private ViewFlipper flipper;

	public NewsFlashView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_view_news_flash, this);
		flipper = (ViewFlipper) findViewById(R.id.news_flash_flipper);
	}

	public void setData(List<ContentStruct> data) {
		// Stopping and clearing first lets setData be called repeatedly without stacking old
		// items. data must not be null.
		flipper.stopFlipping();
		flipper.removeAllViews();
		for (final ContentStruct content : data) {
			TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.common_item_news_flash, flipper, false);
			item.setText(content.getTitle());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener captures its own final content, so a tap opens the item that
					// is shown.
					JumpHelper.jumpFromContent(getContext(), content, "快讯", "news_flash");
				}
			});
			flipper.addView(item);
		}
		if (data.size() > 1) {
			flipper.startFlipping();
		}
	}
}
