/*
 * RecyclerView holder built on SimpleVideoViewHolder. It adapts the parent's player events to a
 * VideoRecommendHolderListener and offers start and stop methods for a list that plays items in
 * turn. The content's play flag is set before playVideo and cleared before resetCover, keeping the
 * data in step with what the holder shows.
 */
package com.jalrirex.app.common.ui.view.contentlistview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalrirex.app.common.model.ContentStruct;
import com.evnoto.util.CheckUtil;

/**
 * 推荐视频条目：与 SimpleVideoViewHolder 相同的封面与列表内播放，供自动连播按条目控制播放
 */
public class ContentViewHolder extends SimpleVideoViewHolder {

	/** 条目播放事件回调 */
	public interface VideoRecommendHolderListener {
		void onHolderAutoCompletion(RecyclerView.ViewHolder holder);

		void onHolderCompletion(RecyclerView.ViewHolder holder);

		void onHolderError(RecyclerView.ViewHolder holder, int time, int progress);

		void onHolderPrepared();
	}

	public ContentViewHolder(View itemView) {
		super(itemView);
	}

	public void setListener(final VideoRecommendHolderListener listener) {
		// Each player event is passed straight through. listener must not be null, or the first
		// event throws.
		setListener(new SimplePlayerEventListener() {
			@Override
			public void onVideoAutoCompletion(RecyclerView.ViewHolder holder) {
				listener.onHolderAutoCompletion(holder);
			}

			@Override
			public void onVideoError(RecyclerView.ViewHolder holder, int time, int progress) {
				listener.onHolderError(holder, time, progress);
			}

			@Override
			public void onVideoCompletion(RecyclerView.ViewHolder holder) {
				listener.onHolderCompletion(holder);
			}

			@Override
			public void onVideoPrepared() {
				listener.onHolderPrepared();
			}
		});
	}

	public ContentStruct getContentStruct() {
		return getContent();
	}

	/** 标记为播放中并请求播放地址开始播放 */
	public void startPlay() {
		// Nothing happens when the holder has no content.
		if (CheckUtil.isNotNull(getContent())) {
			getContent().setPlayVideo(true);
			playVideo();
		}
	}

	/** 清除播放标记，停止播放并恢复封面 */
	public void stopPlay() {
		if (CheckUtil.isNotNull(getContent())) {
			getContent().setPlayVideo(false);
		}
		// Unlike startPlay, resetCover runs even when there is no content.
		resetCover();
	}

	/** 显示播放器 */
	public void showPlayingState() {
		showPlayer();
	}
}
