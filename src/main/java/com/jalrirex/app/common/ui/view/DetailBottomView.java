/*
 * Bottom bar for detail pages. It inflates common_view_detail_bottom, registers itself as the
 * click listener on six child views, and maps each click to one OnBottomClickListener method by
 * comparing view identity. Collect and like are CheckBoxes whose shown state belongs to the
 * hosting page: a click is reverted at once and reported, and the page sets the real state later
 * through setLike and setPraise. The other setters change visibility, enabled state, the comment
 * count and the current user's avatar.
 */
package com.jalrirex.app.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.util.UserManager;

/**
 * 详情页底部评论栏：返回、写评论、评论数、收藏、点赞、分享
 */
public class DetailBottomView extends FrameLayout implements View.OnClickListener {

	/** 底部按钮点击回调 */
	public interface OnBottomClickListener {
		void onBackClick();

		/** 点击写评论 */
		void onCommentClick();

		/** 点击评论数，查看评论列表 */
		void onCommentListClick();

		/** @param collected 点击前是否已收藏 */
		void onCollectClick(boolean collected);

		/** @param liked 点击前是否已点赞 */
		void onLikeClick(boolean liked);

		void onShareClick();
	}

	private View backView, commentView, commentListView, shareView;
	private ImageView userImage;
	private TextView commentCountText;
	private CheckBox collectBox, likeBox;
	private OnBottomClickListener clickListener;

	public DetailBottomView(Context context) {
		super(context);
		init(context);
	}

	public DetailBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.common_view_detail_bottom, this);
		backView = findViewById(R.id.bottom_back);
		commentView = findViewById(R.id.bottom_comment);
		userImage = (ImageView) findViewById(R.id.bottom_user_img);
		commentListView = findViewById(R.id.bottom_comment_list);
		commentCountText = (TextView) findViewById(R.id.bottom_comment_count);
		collectBox = (CheckBox) findViewById(R.id.bottom_collect);
		likeBox = (CheckBox) findViewById(R.id.bottom_like);
		shareView = findViewById(R.id.bottom_share);
		backView.setOnClickListener(this);
		commentView.setOnClickListener(this);
		commentListView.setOnClickListener(this);
		collectBox.setOnClickListener(this);
		likeBox.setOnClickListener(this);
		shareView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks return here before the revert below. The collect and like
		// boxes then keep the toggle the CheckBox applied to itself.
		if (clickListener == null) {
			return;
		}
		if (v == backView) {
			clickListener.onBackClick();
		} else if (v == commentView) {
			clickListener.onCommentClick();
		} else if (v == commentListView) {
			clickListener.onCommentListClick();
		} else if (v == collectBox) {
			// 回调参数为点击前的收藏状态；收藏状态由页面在请求结果后通过 setLike 设置
			boolean collected = !collectBox.isChecked();
			// A CheckBox has already toggled itself by the time onClick runs, so negating
			// isChecked recovers the pre-click state, and this setChecked undoes the toggle. For
			// example, unchecked before the click means the box is checked now, so collected is
			// false and the box goes back to unchecked.
			collectBox.setChecked(collected);
			clickListener.onCollectClick(collected);
		} else if (v == likeBox) {
			// 回调参数为点击前的点赞状态；点赞状态由页面在请求结果后通过 setPraise 设置
			boolean liked = !likeBox.isChecked();
			// Same revert as for collect: the box keeps showing the old state until the page
			// reports the result.
			likeBox.setChecked(liked);
			clickListener.onLikeClick(liked);
		} else if (v == shareView) {
			clickListener.onShareClick();
		}
	}

	public void setClickListener(OnBottomClickListener listener) {
		this.clickListener = listener;
	}

	/** 评论入口（写评论、评论数）是否可用 */
	public void setCommentEnable(boolean enable) {
		// The write-comment entry becomes INVISIBLE and keeps its space, while the comment-count
		// entry becomes GONE and collapses.
		commentView.setVisibility(enable ? VISIBLE : INVISIBLE);
		commentListView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setCommentCount(int count) {
		commentCountText.setText(String.valueOf(count));
	}

	/** 收藏按钮是否可点 */
	public void setCollectEnable(boolean enable) {
		collectBox.setEnabled(enable);
	}

	public void setShareEnable(boolean enable) {
		shareView.setVisibility(enable ? VISIBLE : GONE);
	}

	/** 收藏状态（各页面以此显示收藏结果） */
	public void setLike(boolean liked) {
		// Drives collectBox, not likeBox.
		collectBox.setChecked(liked);
	}

	/** 点赞状态与点赞数 */
	public void setPraise(boolean liked, Integer count) {
		likeBox.setChecked(liked);
		// A null count shows "0".
		likeBox.setText(count == null ? "0" : String.valueOf(count));
	}

	/** 点赞按钮是否可点 */
	public void setPraiseClickEnable(boolean enable) {
		likeBox.setEnabled(enable);
	}

	/** 写评论框左侧显示当前用户头像 */
	public void setUserImage() {
		// Without a current user the default drawable is shown directly. Otherwise the avatar
		// loads with that drawable passed to ImageLoader2 as the default.
		UserInfo user = UserManager.getCurrentUser();
		if (user != null) {
			ImageLoader2.getInstance().loadImage(getContext(), userImage, user.getAvatar(), R.drawable.base_img_def);
		} else {
			userImage.setImageResource(R.drawable.base_img_def);
		}
	}
}
