/*
 * Shows a titled grid of channels: initView inflates the layout into this view and looks up its
 * parts, and setChannels stores the given list, sets the title text and attaches a newly built
 * SortedChannelAdapter to the grid.
 */
package com.jalrirex.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.app.common.model.ChannelEntity;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.main.R;
import com.jalrirex.main.adapter.SortedChannelAdapter;

import java.util.List;

public class ChannelOtherViewNew extends BaseFrameLayout {
	private Context context = null;
	public OtherGridView gridView;
	public List<ChannelEntity> channels;
	public SortedChannelAdapter adapter = null;
	private TextView categoryText;
 	private TextView noticeText;
	private View lineView;

	public ChannelOtherViewNew(Context context) {
		super(context);
		initView(context);
	}

	public ChannelOtherViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ChannelOtherViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
        // Passing this as the root attaches the inflated layout directly to this view, so the
        // finds below search that layout.
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_other_channel_new,this);
        gridView = (OtherGridView) view.findViewById(R.id.otherGridView);
        categoryText = (TextView) view.findViewById(R.id.more_category_text);
        noticeText = (TextView) view.findViewById(R.id.notice_txt);
        lineView = view.findViewById(R.id._line);
    }

    public void setChannels(List<ChannelEntity> channels,String categoryName) {
		this.channels = channels;
        categoryText.setText(categoryName);
		// Each call builds a new adapter instead of updating the previous one, so the public
		// adapter field always matches the latest channels.
		adapter = new SortedChannelAdapter(context, channels);
		gridView.setAdapter(adapter);
	}
}
