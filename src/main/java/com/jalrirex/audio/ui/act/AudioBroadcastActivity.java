/*
 * Runs the live audio radio screen: it resolves which item to show, loads its details, then loads
 * the live items of the same category into a scrolling broadcast view and drives playback through
 * AudioPlayService with intents. refreshAll fires three independent requests (detail, comment
 * count, like status), and only the detail callback's onAfter moves on, first to the live list
 * request and later straight to playback. Playback with flag 1 first fetches a fresh play URL,
 * while other flags send the item's raw URL to the service. Both broadcast receivers act only on
 * intents whose url matches playUrl apart from its signature, so playUrl, isPlaying, currentItem
 * and currentIndex form the state shared by the clicks, the callbacks and the receivers.
 */
package com.jalrirex.audio.ui.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.audioplayer.service.AudioPlayService;
import com.jalrirex.app.audioplayer.urlsign.SignedUrlComparator;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.api.CommentApi;
import com.jalrirex.app.comment.model.VideoCommentListStruct;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.InteractionApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.PlayApi;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.FavAddResult;
import com.jalrirex.app.common.model.LiveItemStruct;
import com.jalrirex.app.common.model.LiveListStruct;
import com.jalrirex.app.common.model.LiveStruct;
import com.jalrirex.app.common.model.NewPlayUrl;
import com.jalrirex.app.common.model.PlayBillItemStruct;
import com.jalrirex.app.common.model.PlayBillListStruct;
import com.jalrirex.app.common.model.PlayBillStruct;
import com.jalrirex.app.common.model.ThumbsUp;
import com.jalrirex.app.common.model.ThumbsUpData;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.view.likeview.LikeView;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.NetworkUtil2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.prefs.NoWifiPrefs;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.audio.R;
import com.jalrirex.audio.bill.BillPopupWindow;
import com.jalrirex.audio.list.BroadcastListPopup;
import com.jalrirex.audio.record.AudioBroadcastView;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.model.MediaViewEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.share.sdk.ShareHelper;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 音频直播
 */
@Route(path = "/universal_audio/AudioBroadcast")
public class AudioBroadcastActivity extends BaseActivity implements LoadingView.OnReloadListener {
	/** 最近一次分享的链接 */
	private String lastShareUrl;
	
	/** 广播视图 */
	private AudioBroadcastView broadcastView;
	/** 点赞控件 */
	private LikeView likeView;
	/** 列表布局  */
	private LinearLayout listLayout,previousLayout,playLayout,nextLayout,replayLayout;
	/** 列表，前一个,播放，下一个，节目单按钮 */
	private ImageView listImg,previousImg,playImg,nextImg,replayImg;

	/** 播放列表 */
	private BroadcastListPopup playListDialog; 
	/** 节目单列表 */
	private BillPopupWindow playBillDialog;
	/** 评论弹窗 */
	protected CommentPopup commentDialog;
	/** 流量播放提醒 */
	private NoTitleDialog networkDialog;
	/**播放按钮动画*/
	private Animation rotateAnimation;
	/** 是否已提示正在使用流量播放 */
	private boolean playTrafficWarned = false;
	
	private DetailBottomView bottomView;//底部control
	private LoadingView loadingView;//加载视图
	/**
	 * catId and conId are overwritten on every item switch, and their values joined with an
	 * underscore form the tag prefix that cancelRequests uses.
	 */
	private String parentCatId,catId,conId,pageTitle;//父栏目ID，栏目ID ,内容ID ，标题
	/**
	 * Starts as an empty LiveItemStruct in initData and is filled field by field in the detail
	 * callback; a selection in the broadcast view replaces it with the chosen list item.
	 */
	private LiveItemStruct currentItem;//当前数据
	/**
	 * Can briefly hold -1 or liveItems.size() after a previous or next tap, until onItemSelected
	 * or onScrollEnd wraps it back into range.
	 */
	private int currentIndex;//当前位置
	private WidgetStatusReceiver widgetReceiver;//widget接广播
	private AudioStateReceiver stateReceiver;//接收状态广播
	private String sourceType;
	/**
	 * Passed both to the comment list request and to the comment popup and comment page, so all
	 * three use the same comment type.
	 */
	private String commentType = "content";
	/** 是否失去音频焦点 */
	private boolean isLoseAudioFocus = false;
	/** 列表*/
	private List<LiveItemStruct> liveItems = new ArrayList<LiveItemStruct>();
	/**
	 * Last URL handed to the service. Both receivers compare incoming URLs with it, so while it is
	 * empty every status broadcast is ignored.
	 */
	private String playUrl = ""; 
	/**
	 * Sent with every play, interaction and content request; a value containing "rmt_" also
	 * switches sourceType and cmsType in initData.
	 */
	private String switchType="fmlive";//电台类型
	/**
	 * Chooses which favorite backend addFavorite and getSourceKey talk to; initData sets it from
	 * switchType.
	 */
	private String cmsType="cando_cms";//收藏接口的cms类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.audio_act_broadcast);
		// Receivers are registered before any request starts, so a status broadcast for the first
		// stream is not missed.
		registerWidgetReceiver();
		registerStateReceiver();
		// pageName must be set before the listeners in initViews report click and view events with
		// it.
		pageName = getString(R.string.audio_broadcast);
		initViews();
		// initData has to run after initViews because it shows the loading view and refreshAll's
		// callbacks update views.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterWidgetReceiver();
		unregisterStateReceiver();
		// Cancels only the requests tagged with the current catId and conId, so requests made for
		// items left earlier are not covered here.
		cancelRequests();
		// The like view may still be running animations or pending work, which cancelAll stops
		// before the activity goes away.
		if(CheckUtil.isNotNull(likeView)){
			likeView.cancelAll();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the avatar in the bottom bar, which matters after returning from the login
		// screen.
		if(UserManager.isLoggedIn()){
			bottomView.setUserImage();
		}
	}

	/**
	 * Binds the views and wires their listeners. The layout and the image of each control both
	 * route to this activity's onClick, and list, previous, next and replay start disabled until
	 * the live list arrives.
	 */
	public void initViews() {
		broadcastView = (AudioBroadcastView) findViewById(R.id.broadcast_view);
		broadcastView.setOnItemSelectedListener(new AudioBroadcastView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(LiveItemStruct item, int position) {
				// Only a real change of item goes on, so a scroll that settles on the item already
				// shown does not reload or report anything.
				if (!conId.equals(item.getId())) {
					currentIndex = position;
					currentItem = item;
					catId = item.getCatid();
					conId = item.getId();
					commentDialog = null;
					// Wraps the index at both ends. With 5 items, position 5 becomes 0 and
					// position -1 becomes 4.
					if (currentIndex == liveItems.size()) {
						currentIndex = 0;
					} else if (currentIndex < 0) {
						currentIndex = liveItems.size() - 1;
					}
					// Because liveItems is already filled, the detail callback's onAfter will hand
					// the list to the view and start playback of the new item.
					refreshAll();

					/** 按钮点击统计上报 */
					BtnClickEventBean btnClickEventBean = new BtnClickEventBean();
					// Click statistics use a blank button id and the item title as the label.
					btnClickEventBean.setBtn_id(" ");
					btnClickEventBean.setLabel(currentItem.getTitle());
					btnClickEventBean.setCurrent_page(context.getClass().getSimpleName());
					btnClickEventBean.setSegmentation("");
					MATool.getInstance().sendBtnClick(context, pageName,btnClickEventBean,1);
				}
			}
		});
		broadcastView.setOnScrollEndListener(new AudioBroadcastView.OnScrollEndListener() {

			@Override
			public void onScrollEnd() {
				Logger.error("onScrollEnd enable click");
				setPreviousEnabled(true);
				setNextEnabled(true);
				if (currentIndex == liveItems.size()) {
					currentIndex = 0;
				} else if (currentIndex < 0) {
					currentIndex = liveItems.size() - 1;
				}
			}
		});
		likeView = (LikeView) findViewById(R.id.like_view);
		likeView.setOnLikeListener(new LikeView.OnLikeListener() {
            @Override
            public void onLike(int count) {
                // Every like gesture submits status 1 together with the count the like view
                // reports.
                sendLike(1, count);
            }
        });
		listLayout = (LinearLayout) findViewById(R.id.broadcast_list_layout);
		previousLayout = (LinearLayout) findViewById(R.id.broadcast_previous_layout);
		playLayout = (LinearLayout) findViewById(R.id.broadcast_play_layout);
		nextLayout = (LinearLayout) findViewById(R.id.broadcast_next_layout);
		replayLayout = (LinearLayout) findViewById(R.id.broadcast_replay_layout);
		listImg = (ImageView) findViewById(R.id.broadcast_list_img);
		previousImg = (ImageView) findViewById(R.id.broadcast_previous_img);
		playImg = (ImageView) findViewById(R.id.broadcast_play_img);
		nextImg = (ImageView) findViewById(R.id.broadcast_next_img);
		replayImg = (ImageView) findViewById(R.id.broadcast_replay_img);
		bottomView = (DetailBottomView) findViewById(R.id.bottom_view);
		bottomView.setShareEnable(true);
		bottomView.setClickListener(new DetailBottomView.OnBottomClickListener() {

            @Override
            public void onShareClick() {
                if (CheckUtil.isNotNull(currentItem)) {
                    // Sharing needs details from the loaded item, so taps before the detail
                    // response arrives do nothing.
                    ShareHelper.showWebShare(context, currentItem.getUrl(), currentItem.getThumb(),
                    		currentItem.getTitle(), currentItem.getDescription(),pageName,"video_play_share",null);
                    lastShareUrl=currentItem.getUrl();
                }
            }

            @Override
            public void onLikeClick(boolean isLike) {

            }

            @Override
            public void onCollectClick(boolean isFav) {
                if (CheckUtil.isNotNull(currentItem)) {
                    toggleFavorite(currentItem);
                }
            }

            @Override
            public void onCommentListClick() {
                // Opens the full comment page with the current item's ids, its audio comment
                // permission and fixed flags.
                JumpHelper.openVideoComment(context, currentItem.getCatid(), currentItem.getId(), sourceType, commentType,
                		currentItem.getAllow_audio_comment(), currentItem.getTitle(), false, false, false, false, false, 11);
            }

            @Override
            public void onCommentClick() {
            	showCommentDialog();
            }

            @Override
            public void onBackClick() {
            	finishActivity();
            }
        });
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		loadingView.setOnClickReloadListener(this);
		
		// Registering both the layout and the image lets a tap on either reach the same branch in
		// onClick, which checks both ids.
		listLayout.setOnClickListener(this);
		previousLayout.setOnClickListener(this);
		playLayout.setOnClickListener(this);
		nextLayout.setOnClickListener(this);
		replayLayout.setOnClickListener(this);
		listImg.setOnClickListener(this);
		previousImg.setOnClickListener(this);
		playImg.setOnClickListener(this);
		nextImg.setOnClickListener(this);
		replayImg.setOnClickListener(this);
		
		// These controls depend on the live list, and the list callback enables the ones that
		// apply.
		setListEnabled(false);
		setPreviousEnabled(false);
		setNextEnabled(false);
		setReplayEnabled(false);
	}

	/**
	 * Disabled means half transparent and not clickable on both the image and its layout.
	 */
	private void setListEnabled(boolean enabled) {
		if (enabled) {
			listImg.setAlpha(1f);
			listImg.setClickable(true);
			listLayout.setClickable(true);
		} else {
			listImg.setAlpha(0.5f);
			listImg.setClickable(false);
			listLayout.setClickable(false);
		}
	}

	/**
	 * Unlike setPreviousEnabled, passing clickable false with disabled false blocks taps without
	 * dimming, so the button keeps its look while a scroll runs.
	 */
	private void setPreviousState(boolean clickable, boolean disabled) {
		if (clickable) {
			previousImg.setAlpha(1f);
			previousImg.setClickable(true);
			previousLayout.setClickable(true);
		} else {
			if (disabled) {
				previousImg.setAlpha(0.5f);
			}
			previousImg.setClickable(false);
			previousLayout.setClickable(false);
		}
	}

	/**
	 * Same rule as setPreviousState, applied to the next button.
	 */
	private void setNextState(boolean clickable, boolean disabled) {
		if (clickable) {
			nextImg.setAlpha(1f);
			nextImg.setClickable(true);
			nextLayout.setClickable(true);
		} else {
			if (disabled) {
				nextImg.setAlpha(0.5f);
			}
			nextImg.setClickable(false);
			nextLayout.setClickable(false);
		}
	}
	
	/**
	 * Same rule as setPreviousState, applied to the replay button; false, false is used while a
	 * playbill request is pending.
	 */
	private void setReplayState(boolean clickable, boolean disabled) {
		if (clickable) {
			replayImg.setAlpha(1f);
			replayImg.setClickable(true);
			replayLayout.setClickable(true);
		} else {
			if (disabled) {
				replayImg.setAlpha(0.5f);
			}
			replayImg.setClickable(false);
			replayLayout.setClickable(false);
		}
	}

	/**
	 * Always changes alpha as well, so the button looks enabled or dimmed to match its clickable
	 * state.
	 */
	private void setPreviousEnabled(boolean enabled) {
		if (enabled) {
			previousImg.setAlpha(1f);
			previousImg.setClickable(true);
			previousLayout.setClickable(true);
		} else {
			previousImg.setAlpha(0.5f);
			previousImg.setClickable(false);
			previousLayout.setClickable(false);
		}
	}

	private void setNextEnabled(boolean enabled) {
		if (enabled) {
			nextImg.setAlpha(1f);
			nextImg.setClickable(true);
			nextLayout.setClickable(true);
		} else {
			nextImg.setAlpha(0.5f);
			nextImg.setClickable(false);
			nextLayout.setClickable(false);
		}
	}
	
	private void setReplayEnabled(boolean enabled) {
		if (enabled) {
			replayImg.setAlpha(1f);
			replayImg.setClickable(true);
			replayLayout.setClickable(true);
		} else {
			replayImg.setAlpha(0.5f);
			replayImg.setClickable(false);
			replayLayout.setClickable(false);
		}
	}

	/**
	 * Reads the ids from intent extras and lets the router jump model override them, then picks
	 * the source and favorite types and starts the first load.
	 */
	public void initData() {
		parentCatId = getIntent().getStringExtra("parent_catid");
		catId = getIntent().getStringExtra("catID");
		conId = getIntent().getStringExtra("conID");
		pageTitle = getIntent().getStringExtra("title");
		currentIndex = getIntent().getIntExtra("index", 0);
		// The jump model wins only when both switch type and value are present. Its values map in
		// order to catId, conId and parentCatId; with two values only catId and conId change.
		if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
			catId = jumpModel.getFirstValue();
			if (jumpModel.getValues().length >= 2) {
				conId = jumpModel.getSecondValue();
			}
			if (jumpModel.getValues().length == 3) {
				parentCatId = jumpModel.getValues()[2];
			}
			switchType=jumpModel.getSwitch_type();
		}
		// A switch type containing "rmt_" selects the no-key source and the official account
		// favorite type; any other value, including the default, selects the secret source and the
		// other type.
		if(CheckUtil.isValidString(switchType)&&switchType.contains("rmt_")){
			sourceType = ApiConstants.candoNoKey;
		}else{
			sourceType = ApiConstants.candoSecret;
		}
		if(CheckUtil.isValidString(switchType)&&switchType.contains("rmt_")){
			cmsType = "official_account_cms";
		}else{
			cmsType = "cando_cms";
		}
		// An empty item gives the detail callback an object to copy fields into before any list
		// exists.
		currentItem = new LiveItemStruct();
		loadingView.showLoading();
		refreshAll();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		catId = getIntent().getStringExtra("catID");
		conId = getIntent().getStringExtra("conID");
		pageTitle = getIntent().getStringExtra("title");
		currentIndex = getIntent().getIntExtra("index", 0);
		readIntentExtras();
		if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
			catId = jumpModel.getFirstValue();
			if (jumpModel.getValues().length >= 2) {
				conId = jumpModel.getSecondValue();
			}
		}
	}
	
	/**
	 * All three requests use the current catId and conId, so these must be updated before this is
	 * called.
	 */
	private void refreshAll(){
		loadContentDetail();
		// 请求评论列表
		loadCommentCount();
		loadLikeStatus();// 赞 藏状态
	}

	@Override
	public void onClick(View v) {
		// The branches are plain ifs, but each tests different view ids, so a single tap runs at
		// most one of them.
		final int id = v.getId();
		if (R.id.broadcast_list_layout == id || R.id.broadcast_list_img == id) {
			showPlayListDialog();
		}
		if (R.id.broadcast_previous_layout == id || R.id.broadcast_previous_img == id) {
			Logger.error("onClick disEnable click");
			// Blocks previous and next without dimming them until onScrollEnd re-enables them, so
			// a second tap cannot move again mid-scroll.
			setPreviousState(false, false);
			setNextState(false, false);
			// Drops pending requests of the item being left, still tagged with its catId and
			// conId.
			cancelRequests();
			updatePlayButton(2);
			// Sends flag 4 with the old item's raw URL to the service and shows the play icon; the
			// new item's stream is started later by the detail callback.
			startPlay(4);
			broadcastView.setSmoothScroll(true);
			// Pre-decrement first, so the view moves to the new index; from 0 this passes -1,
			// which the selection or scroll end wraps to the last item.
			broadcastView.moveToPosition(--currentIndex);
		}
		if (R.id.broadcast_play_layout == id || R.id.broadcast_play_img == id) {
			// Toggles from the shared isPlaying flag that startPlayback, pausePlayback and the
			// widget receiver keep up to date.
			if (isPlaying) {
				pausePlayback();
			} else {
				startPlayback();
			}
		}
		if (R.id.broadcast_next_layout == id || R.id.broadcast_next_img == id) {
			Logger.error("onClick disEnable click");
			setPreviousState(false, false);
			setNextState(false, false);
			cancelRequests();
			updatePlayButton(2);
			startPlay(4);
			broadcastView.setSmoothScroll(true);
			// Pre-increment; from the last index this passes liveItems.size(), which is wrapped to
			// 0 the same way.
			broadcastView.moveToPosition(++currentIndex);
		}
		if (R.id.broadcast_replay_layout == id || R.id.broadcast_replay_img == id) {
			// The replay button stays locked while the playbill loads; showPlayBillDialog enables
			// it again once a playbill is shown.
			setReplayState(false, false);
			loadPlayBill(currentItem.getPlaybillid());
		}
	}

	/**
	 * The popup is built once and reused, while its listener is set again on each call so it sees
	 * the latest state.
	 */
	private void showPlayListDialog() {
		if (!CheckUtil.isNotNull(playListDialog)) {
			playListDialog = new BroadcastListPopup(context);
		}
		playListDialog.setOnItemSelectedListener(new BroadcastListPopup.OnItemSelectedListener() {

			@Override
			public void onItemSelected(LiveItemStruct item, int position) {
				// Picking the current item only resumes if paused; any other pick stops the old
				// stream with flag 4 and jumps without animation.
				if (position == currentIndex) {
					if(!isPlaying){
						startPlayback();
					}
				} else {
					startPlay(4);
					updatePlayButton(2);
					broadcastView.setSmoothScroll(false);
					broadcastView.moveToPosition(position);
					currentIndex = position;
				}
				playListDialog.dismiss();
			}
		});
		// The popup gets the shared list and the current index so it can mark the item playing.
		playListDialog.showList(liveItems, currentIndex);
		playListDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 在底部显示
	}

	/**
	 * A new popup is built on every call, so each playbill response gets its own window.
	 */
	private void showPlayBillDialog(List<PlayBillStruct> data) {
		playBillDialog = new BillPopupWindow(context);
		playBillDialog.setOnItemSelectedListener(new BillPopupWindow.OnBillSelectedListener() {
			
			@Override
			public void onItemSelected(PlayBillItemStruct item, int position) {
				if(CheckUtil.isNotNull(item)){
					Bundle bundle = new Bundle();
					// Flag 0 pauses the live stream and opens AudioReplayActivity with the item's
					// start and end times as strings plus both alternate URLs; flag 1 only resumes
					// live playback if paused; any other flag just closes the popup.
					if(item.getFlag()==0){
						pausePlayback();
						bundle.putString("title", item.getTitle());
				        bundle.putString("catID", catId);
				        bundle.putString("conID", conId);
				        bundle.putString("wsStreamTimeABS", String.valueOf(item.getStart_time()));
				        bundle.putString("wsStreamTimeABSEnd", String.valueOf(item.getEnd_time()));
				        bundle.putString("android_url_hf", currentItem.getAndroid_url_hf());
				        bundle.putString("ios_url_hf", currentItem.getIos_url_hf());
				        bundle.putString("switchType", switchType);
				        ActivityUtils.startActivity(context, AudioReplayActivity.class, bundle);
					}else if(item.getFlag()==1){
						if(!isPlaying){
							startPlayback();
						}
					}
					playBillDialog.dismiss();
				}
			}
		});
		// The current item's title is passed so the popup can show it next to the playbill.
		playBillDialog.setData(data, currentItem.getTitle());
		playBillDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 在底部显示
		setReplayEnabled(true);
	}

	/**
	 * Shows the loading spinner and requests a fresh URL with flag 1; the spinner only turns into
	 * the pause icon when a matching state broadcast with 1000 arrives.
	 */
	public void startPlayback() {
		isPlaying = true;
		broadcastView.startPlaying();
		updatePlayButton(3);
		startPlay(1);
	}

	/**
	 * Pausing sends flag 2 with the raw URL, which needs no URL request.
	 */
	public void pausePlayback() {
		isPlaying = false;
		broadcastView.stopPlaying();
		updatePlayButton(2);
		startPlay(2);
	}
	
	private void cancelRequests() {
		// Example: catId "12" and conId "34" give tags like "12_34_getContentDetail"; the raw play
		// URL is cancelled as a tag too.
		String prefix = catId + "_" + conId;
		String contentDetail = prefix + "_getContentDetail";
		cancelRequest(contentDetail);
		String liveContent = prefix + "_getZBContentList";
		cancelRequest(liveContent);
		String zanCang = prefix + "_getZanCangData";
		cancelRequest(zanCang);
		String commentCount = prefix + "_getCommentList";
		cancelRequest(commentCount);
		cancelRequest(currentItem.getAndroid_url());
	}

	private void cancelRequest(String url) {
		OkHttpUtils.getInstance().cancelTag(url);
	}
	
	private void loadContentDetail() {
		// The second argument is passed empty; the item is chosen by switchType, catId and conId
		// alone.
		PlayApi.getInstance().getContentDetail(switchType, "", catId, conId, contentDetailCallback);
	}
	
	/**
	 * 加载当前内容所在栏目下的全部直播
	 */
	public void loadLiveList() {
		// A fixed parent id is used whenever no parent category came from the intent or the jump
		// model.
		String parent_id = "191";
		if(CheckUtil.isValidString(parentCatId)){
			parent_id = parentCatId;
		}
		PlayApi.getInstance().getLiveContentList(liveListCallback, switchType, parent_id, catId, conId);
	}

	/**
	 * Asks for a playable URL for the raw one and hands the result to the service with the same
	 * flag.
	 */
	private void loadPlayUrl(String url, final int flag) {
		PlayApi.getInstance().getLivePlayUrl(new JsonResultCallback<SingleResult<NewPlayUrl>>() {
            @Override
            public void onResponse(SingleResult<NewPlayUrl> response) {
            	// A null response or non-zero code resets the button; a zero code with null data
            	// neither starts the service nor resets it.
            	if (!CheckUtil.isNotNull(response) || response.getCode() != 0) {
            		onPlayUrlFailed();
            		return;
            	}
            	if (CheckUtil.isNotNull(response)) {
                    if (response.getCode() == 0) {
                        if (CheckUtil.isNotNull(response.getData())) {
                            String play_url = response.getData().getUrl();
                            // Stored before the service starts, so state broadcasts for this
                            // stream already match when they arrive.
                            playUrl = play_url;
                            startPlayService(play_url, flag);
                        }
                    }
                }
            }

			@Override
            public void onError(Call call, Exception e) {
            	// A cancelled call returns quietly, so switching items does not reset the button
            	// of the item now loading.
            	if (call != null && call.isCanceled()) {
            		return;
            	}
            	onPlayUrlFailed();
            }
        },url);
	}

	/**
	 * Puts the view and button back to the paused look after a URL failure.
	 */
	private void onPlayUrlFailed() {
		isPlaying = false;
		broadcastView.stopPlaying();
		updatePlayButton(2);
	}
	
	public void loadPlayBill(String playbillid) {
		// Without a playbill id nothing happens and no progress indicator is shown.
		if(!CheckUtil.isValidString(playbillid)){
			return;
		}
		// Both callback paths hide this progress indicator again.
		showProgress2();
		PlayApi.getInstance().getPlaybillByChannel(switchType, playbillid, new JsonResultCallback<SingleResult<PlayBillListStruct>>() {

			@Override
			public void onResponse(SingleResult<PlayBillListStruct> response) {
				hideProgress2();
				if(CheckUtil.isNotNull(response) && response.getCode()==0 && CheckUtil.isNotNull(response.getData())
						&& CheckUtil.isValidList(response.getData().getLists())){
					showPlayBillDialog(response.getData().getLists());
				} else {
					AppUtil.showShortToast(context, "暂无节目单");
				}
			}
			
			@Override
			public void onError(Call call, Exception e) {
				hideProgress2();
				AppUtil.showShortToast(context,getString(R.string.common_http_error));
			}
		});
	}

	public void loadLikeStatus() {
		// Sends the user token and the device id, so like status is available to anonymous users
		// as well.
		InteractionApi.getInstance().getThumbsUpData(likeStatusCallback, catId, conId,
				UserManager.getAuthToken(), DeviceUtil.getDeviceId(context), switchType);
	}
	
	/**
	 * 赞
	 */
	private void sendLike(int likeStatus, int count) {
		// Uses the ids stored in currentItem rather than catId and conId, so it targets the item
		// whose details were loaded.
		InteractionApi.getInstance().submitThumbsUp(likeCallback, UserManager.getAuthToken(), 
				currentItem.getCatid(), currentItem.getId(), DeviceUtil.getDeviceId(context), likeStatus + "", count,switchType);
	}
	
	private void toggleFavorite(LiveItemStruct item) {
        // A positive value is the favorite id and means the item is already a favorite. That id is
        // what getSourceKey sends to the favorite path, which removes it.
        if (item.getIfinfavorite() > 0) {
            showProgress2();
            ContentApi.getInstance().getSourceKey(UserManager.getAuthToken(), item.getIfinfavorite() + "", cmsType, favoriteRemoveCallback);
        } else {
            // A guest is sent to login with request code 18; onActivityResult retries the toggle
            // when login returns RESULT_OK.
            if (UserManager.isLoggedIn()) {
                showProgress2();
                ContentApi.getInstance().addFavorite(item.getCatid(), item.getId(), UserManager.getAuthToken(), cmsType, favoriteAddCallback);
            } else {
                ARouter.getInstance().build("/universal_user/Login").navigation(((Activity) context), 18);
            }
        }
    }
    
	/**
	 * Falls back to catId and conId, and to allowing audio comments, when no current item exists.
	 */
	private void ensureCommentDialog() {
		if (commentDialog == null) {
			// The popup is created once per item. The ids passed here are those of the item current
			// when it is built, and an item switch drops it so the next open rebuilds it.
			CommentAdapter commentAdapter = new CommentAdapter((Activity) context, new ArrayList<>(), false);
			commentDialog = new CommentPopup(this, currentItem!=null ? currentItem.getCatid() : catId, currentItem !=null ? currentItem.getId() : conId,
					commentType, sourceType, "", "", CheckUtil.isNotNull(currentItem) ? currentItem.getAllow_audio_comment() : "1" ,commentAdapter);
		}
	}

	private void showCommentDialog() {
    	ensureCommentDialog();
    	// prepareShow runs before the popup is shown, and the send listener set after it reloads
    	// the comment count.
    	commentDialog.prepareShow(true);
    	commentDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);// 在底部显示
		//刷新评论数
    	commentDialog.setCommentSentListener(new CommentPopup.CommentSentListener() {
			
			@Override
			public void onCommentSent() {
				loadCommentCount();
			}
		});
	}
	
	/**
	 * Requests page 1 only; the count comes from the page bar total, not from the rows returned.
	 */
	private void loadCommentCount() {
		if(CheckUtil.isValidString(catId)){
			// Needs a category id; without one the user only sees a toast and the count is not
			// updated.
			CommentApi.getInstance().getCommentList(commentType, sourceType, 1, catId, conId, commentCountCallback);
		} else {
			AppUtil.showShortToast(context, "栏目ID为空，无法获取数据");
		}
	}

	@Override
	public void onReload() {
		loadingView.showLoading();
		refreshAll();
	}
	
	/**
	 * 非WiFi情况的提示
	 */
	public void showNonWifiDialog() {
		// The dialog is built once and shown again later if it is not already on screen.
		if (null == networkDialog) {
			NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(context);
			builder.setMessage("是否在非WIFI情况下收听广播");
			builder.setPositiveButton("继续收听", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Allows mobile data for the rest of this activity, so startPlay skips the
					// warning from then on.
					allowMobileData = true;//允许使用移动网络
					startPlay(1);
					// In the "one_time" mode the saved notice flag stops later startPlay calls
					// from showing this dialog again.
					if("one_time".equals(NoWifiPrefs.getNoWifiNotice())){
						//开一次保存  如果已经开启则将不显示
						NoWifiPrefs.saveIsNotice(true);
					}
				}
			});
			builder.setNegativeButton("返回", getResources().getColorStateList(R.color.dialog_cancel_color),
					new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Declining mobile playback closes the whole screen.
							finish();
						}
					});
			networkDialog = builder.create(true);
			networkDialog.show();
		} else if (!networkDialog.isShowing()) {
			networkDialog.show();
		}
	}
	
	/**
	 * 更新播放按钮的背景图
	 * 
	 * @param state
	 *            播放音频的状态：1-播放，2-暂停，3-加载中
	 */
	private void updatePlayButton(int state) {
		// Case 1 shows the pause icon because audio is playing, case 2 shows the play icon, case 3
		// shows the spinning loading icon; other values change nothing.
		switch (state) {
		case 1:
			setPlayLoading(false);
			playImg.setImageResource(R.drawable.audio_icon_pause);
			break;
		case 2:
			setPlayLoading(false);
			playImg.setImageResource(R.drawable.audio_icon_play);
			break;
		case 3:
			setPlayLoading(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * While loading, the play button cannot be tapped, so a second start cannot be sent before the
	 * first one settles.
	 */
	private void setPlayLoading(boolean loading) {
		if (loading) {
			playImg.setImageResource(R.drawable.audio_icon_loading);
			startPlayButtonAnimation();
			playImg.setClickable(false);
			playLayout.setClickable(false);
		} else {
			stopPlayButtonAnimation();
			playImg.setClickable(true);
			playLayout.setClickable(true);
		}
	}
	
	/**
	 * 播放按钮动画
	 */
	public void startPlayButtonAnimation() {
		// The animation is created on first use and reused afterwards.
		if (!CheckUtil.isNotNull(rotateAnimation)) {
			createRotateAnimation();
		}
		playImg.startAnimation(rotateAnimation);
	}

	/**
	 * 停止播放按钮动画
	 */
	public void stopPlayButtonAnimation() {
		if (CheckUtil.isNotNull(rotateAnimation)) {
			rotateAnimation.cancel();
			playImg.clearAnimation();
		}
	}

	/**
	 * 创建旋转动画
	 */
	private void createRotateAnimation() {
		// Turns from 360 to 0 degrees around the icon's centre, one turn per second, repeating
		// forever at constant speed.
		rotateAnimation = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}
	
	/**
     * 播放
     */
    public void startPlay(int flag) {
    	// The mobile data checks run only when a network is available; without one the request
    	// still goes ahead.
    	if (NetworkUtil2.isNetworkAvailable(context)) {
			// 非WiFi网络且未允许使用流量时提示
			if (!NetworkUtil2.isWifi(context)&& !NetworkUtil2.isEthernet(context) && !allowMobileData) {
				// The warning also applies to pause and switch flags, so on mobile data any of
				// them can stop here and show the dialog instead.
				if("every_time".equals(NoWifiPrefs.getNoWifiNotice())){
					showNonWifiDialog();
					return;
				} else if("one_time".equals(NoWifiPrefs.getNoWifiNotice()) && !NoWifiPrefs.isNotice()){
					showNonWifiDialog();
					return;
				}
				// Once the warning is settled, the first flag 1 start shows a single toast that
				// playback uses mobile data.
				if(flag==1 && !playTrafficWarned){
					AppUtil.showShortToast(context.getApplicationContext(), "正在使用流量播放音频");
					playTrafficWarned = true;
				}
			}
		}
        if (1 == flag) {
			loadPlayUrl(currentItem.getAndroid_url(), flag);
		} else {
			// Kept in playUrl so the receivers still match broadcasts for this stream.
			playUrl = currentItem.getAndroid_url();
			Logger.error("flag==" + flag);
			Intent intent = new Intent(getApplicationContext(), AudioPlayService.class);
			intent.putExtra("url", currentItem.getAndroid_url());
			// Live streams get no start position and are marked with isLiving 1.
			intent.putExtra("position", SignedUrlComparator.noValue);
			intent.putExtra("flag", flag);
			intent.putExtra("isLiving", 1);
			intent.putExtra("title", currentItem.getTitle());
			intent.putExtra("content",currentItem.getTitle());
			startService(intent);
		}
    }
    
	/**
	 * 音频播放Service
	 */
	private void startPlayService(String url,int flag) {
		Logger.error("flag==" + flag);
		Intent intent = new Intent(getApplicationContext(), AudioPlayService.class);
		intent.putExtra("url", url);
		intent.putExtra("position", SignedUrlComparator.noValue);
		intent.putExtra("flag", flag);
		intent.putExtra("isLiving", 1);
		intent.putExtra("title", currentItem.getTitle());
		intent.putExtra("content",currentItem.getTitle());
		startService(intent);
	}
	
	JsonResultCallback<SingleResult<ContentStruct>> contentDetailCallback = new JsonResultCallback<SingleResult<ContentStruct>>() {
		
		@Override
		public void onError(Call call, Exception e) {
			// SocketException and EOFException are both IOExceptions, so any IO failure, including
			// a cancelled call, is only logged.
			if (e instanceof IOException || e instanceof SocketException || e instanceof EOFException) {
				Logger.error("conDetCallBack 取消请求");
			} else {
				// The error view appears only without a current item; after initData there always
				// is one, so usually only the toast shows.
				if(!CheckUtil.isNotNull(currentItem)){
					loadingView.showError();
				}
				 AppUtil.showShortToast(context, "获取数据失败");
			}
		}
		
		@Override
		public void onResponse(SingleResult<ContentStruct> response) {
			if (response == null) {
				return;
			}
			if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData())) {
				ContentStruct item = response.getData();
				// An islike value of 1 shows the like control; any other value hides it.
				if(item.getIslike()==1){
					likeView.setVisibility(View.VISIBLE);
				} else {
					likeView.setVisibility(View.GONE);
				}
				PointsTips.showNotice(context, "float_type_browse");
				
				// Copies the fields into the existing object; when that object is also an element
				// of liveItems, the list entry changes too.
				currentItem.setCatid(item.getCatid());
				currentItem.setId(item.getId());
				currentItem.setUrl(item.getUrl());
				currentItem.setThumb(item.getThumb());
				currentItem.setTitle(item.getTitle());
				currentItem.setDescription(item.getDescription());
				currentItem.setAllow_comment(item.getAllow_comment());
				currentItem.setAllow_audio_comment(item.getAllow_audio_comment());
				currentItem.setAndroid_url(item.getAndroid_url());
				currentItem.setBillcontent(item.getBillcontent());
				currentItem.setAndroid_url_hf(item.getAndroid_hf_url());
				currentItem.setIos_url_hf(item.getIos_url_hf());
				currentItem.setPlaybillid(item.getPlaybillid());
				
				// Commenting is offered only when allow_comment is the string "1".
				if("1".equals(item.getAllow_comment())){
					bottomView.setCommentEnable(true);
				} else {
					bottomView.setCommentEnable(false);
				}

				/** 媒体浏览统计上报 */
				MediaViewEventBean mediaViewEventBean = new MediaViewEventBean();
				mediaViewEventBean.setCat_id(currentItem.getCatid());
				mediaViewEventBean.setContent_id(currentItem.getId());
				mediaViewEventBean.setTitle(currentItem.getTitle());
				mediaViewEventBean.setChannel(currentItem.getCopyfrom());
				mediaViewEventBean.setIs_push(pushFlag);
				mediaViewEventBean.setType("radio_live");
				mediaViewEventBean.setDuration("0");
				mediaViewEventBean.setSegmentation("");
				MATool.getInstance().sendMeidaView(context, pageName, mediaViewEventBean, 1);
			}
		}
		
		@Override
		public void onAfter() {
			super.onAfter();
			// On the first load the list is still empty, so the list request follows; after that
			// each detail load leads straight to playback.
			if (!CheckUtil.isValidList(liveItems)) {
        		loadLiveList();
            } else {
				// The index is checked against the list bounds before its bill content is read,
				// since it may still be outside them.
				if (currentIndex >= 0 && currentIndex < liveItems.size()
						&& CheckUtil.isValidList(liveItems.get(currentIndex).getBillcontent())) {
					setReplayEnabled(true);
				} else {
					setReplayEnabled(false);
				}
				loadingView.hideLoading();
				broadcastView.setData(liveItems, currentIndex);
        		// Playback starts after every successful list handoff, including after an item
        		// switch.
        		startPlayback();
			}
		}
	};
	
	JsonResultCallback<SingleResult<LiveListStruct>> liveListCallback = new JsonResultCallback<SingleResult<LiveListStruct>>() {
		
		@Override
		public void onError(Call call, Exception e) {
			if (e instanceof IOException || e instanceof SocketException || e instanceof EOFException) {
				Logger.error("catConListCallBack 取消请求");
			} else {
				// On a real failure the current item alone becomes the list, so the screen can
				// still play it.
				liveItems.clear();
				liveItems.add(currentItem);// 防止获取列表数据失败时，不能播放，保险起见，将当前内容放入到队列中
			}
		}
		
		@Override
		public void onResponse(SingleResult<LiveListStruct> response) {
			if (CheckUtil.isNotNull(response) && response.getCode() == 0 && CheckUtil.isNotNull(response.getData())
					&& CheckUtil.isValidList(response.getData().getLists())) {
				List<LiveStruct> lives=response.getData().getLists();
				// Stores the offset between server and device time from the list response
				// timestamp.
				ServerTimeUtil.saveTimeDiff(response.timestamp);
				for(LiveStruct live:lives){
					// Only the group whose catid equals catId fills the list; if several match,
					// the last one wins.
					if(catId.equals(live.getCatid())){
						liveItems.clear();
						liveItems.addAll(live.getData());
						int size = liveItems.size();
						if (CheckUtil.isValidList(liveItems)) {
							for (int i = 0; i < size; i++) {
								// Finds the current item in the new list by id; without a match
								// currentIndex keeps its value from the intent.
								if (currentItem.getId() != null && currentItem.getId().equals(liveItems.get(i).getId())) {
									currentIndex = i;
									break;
								}
							}
						}
					}
				}
			} else {
				liveItems.clear();
				liveItems.add(currentItem);
			}
		}
		
		@Override
		public void onAfter() {
			// An empty list ends in the error view and no playback.
			if (!CheckUtil.isValidList(liveItems)) {
				loadingView.showError();
        		return;
            }else{
            	loadingView.hideLoading();
            	if(CheckUtil.isValidList(liveItems)){
					// A single item enables the list button but leaves previous and next disabled,
					// since there is nothing to move to.
					if (liveItems.size() == 1) {
						setListEnabled(true);
						setPreviousEnabled(false);
						setNextEnabled(false);
					} else if (liveItems.size() > 1) {
						setListEnabled(true);
						setPreviousEnabled(true);
						setNextEnabled(true);
					}
					// Replay is enabled only when the item at the current index has bill content.
					if (liveItems.size() > currentIndex && CheckUtil.isValidList(liveItems.get(currentIndex).getBillcontent())) {
						setReplayEnabled(true);
					} else {
						setReplayEnabled(false);
					}
            	}
            }
			// Hands the list to the view at the resolved index and starts the first playback.
			broadcastView.setData(liveItems, currentIndex);
			startPlayback();
		}
	};
	
	/**
	 * Updates the like view from the server and stores the favorite id on the current item, which
	 * toggleFavorite later reads.
	 */
	JsonResultCallback<SingleResult<ThumbsUpData>> likeStatusCallback = new JsonResultCallback<SingleResult<ThumbsUpData>>() {
		
		@Override
		public void onError(Call call, Exception e) {
			if (e instanceof IOException || e instanceof SocketException || e instanceof EOFException) {
				Logger.error("zanCangCallback 取消请求");
			} else {
				hideProgress2();
				likeView.setEnabled(true);
			}
		}
		
		@Override
		public void onResponse(SingleResult<ThumbsUpData> response) {
			hideProgress2();
			likeView.setEnabled(true);
			if (response == null) {
				return;
			}
			if (response.getCode() == 0) {
				if (CheckUtil.isNotNull(response.getData())) {
					String likeCount = response.getData().getLikeCountString();
					boolean isLiked = response.getData().isLiked();
					// An empty like count is shown as "0".
					if (!CheckUtil.isValidString(likeCount)) {
						likeCount = "0";
					}
					likeView.setLiked(isLiked);
					likeView.setCount(likeCount);
					likeView.animateLike();
					
					currentItem.setIfinfavorite(response.getData().getFavoriteid());
					// The bottom bar's like icon reflects the favorite state, not the thumbs-up
					// state.
					if(response.getData().isIffavorite()){
						bottomView.setLike(true);
					} else {
						bottomView.setLike(false);
					}
				}
				// 积分任务提示
				if(CheckUtil.isValidString(response.getMessage())&& response.getMessage().contains("#CREDIT#")){
					PointsTips.showTip(context, response.getMessage().replace("#CREDIT#", ""));
				}
			} else {
				AppUtil.showShortToast(context, response.getMessage());
			}
		}
	};
	
	/**
	 * Errors are ignored; on success the like view is marked liked, guests get a points notice and
	 * users with a credit message get a tip.
	 */
	JsonResultCallback<SingleResult<ThumbsUp>> likeCallback = new JsonResultCallback<SingleResult<ThumbsUp>>() {
		
		@Override
		public void onError(Call call, Exception e) {
			
		}
		
		@Override
		public void onResponse(SingleResult<ThumbsUp> response) {
			hideProgress2();
			if (response == null) {
                return;
            }
			if (response.getCode() == 0) {
				if (CheckUtil.isNotNull(response.getData())) {
					response.getData().getLike_countString();
					likeView.setLiked(true);
					// 积分任务提示
					if (!UserManager.isLoggedIn()) {
			    		PointsTips.showNotice(context,"float_type_action");
			        } else if(CheckUtil.isValidString(response.getMessage())&& response.getMessage().contains("#CREDIT#")){
						 PointsTips.showTip(context, response.getMessage().replace("#CREDIT#", ""));
					}
				}
			}
		}
	};
	
	/**
	 * On success the new favorite id is parsed to a long and stored, so the next toggle removes
	 * it.
	 */
	JsonResultCallback<SingleResult<FavAddResult>> favoriteAddCallback = new JsonResultCallback<SingleResult<FavAddResult>>() {

        @Override
        public void onError(Call call, Exception e) {

            hideProgress2();
            AppUtil.showShortToast(context,getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<FavAddResult> response) {
        	hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }

            if (response.getCode() == 0) {
                if(CheckUtil.isNotNull(response.getData())){
                    String ifinfavorite = response.getData().getIfinfavorite();
                    if(CheckUtil.isValidString(ifinfavorite)){
                    	currentItem.setIfinfavorite(MiscUtil.parseLongSafe(response.getData().getIfinfavorite()));
                    	bottomView.setLike(true);
                    }
                }
            }
 
            // The server message is toasted whatever the result code.
            AppUtil.showShortToast(context,response.getMessage());
        }
    };

	JsonResultCallback<SingleResult<String>> favoriteRemoveCallback = new JsonResultCallback<SingleResult<String>>() {

		@Override
		public void onError(Call call, Exception e) {
			hideProgress2();
			AppUtil.showShortToast(context,getString(R.string.common_http_error));
		}

		@Override
		public void onResponse(SingleResult<String> response) {
			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}

			if (response.getCode() == 0) {
				// Zero marks the item as not a favorite, so the next toggle adds it again.
				currentItem.setIfinfavorite(0L);//清除收藏ID
				bottomView.setLike(false);
			}
			AppUtil.showShortToast(context,response.getMessage());
		}
	};

	JsonResultCallback<SingleResult<VideoCommentListStruct>> commentCountCallback = new JsonResultCallback<SingleResult<VideoCommentListStruct>>() {

		@Override
		public void onError(Call call, Exception e) {
			if (e instanceof IOException || e instanceof SocketException || e instanceof EOFException) {
				Logger.error("commentCountCallback 取消请求");
			}
		}

		@Override
		public void onResponse(SingleResult<VideoCommentListStruct> response) {
			if (response == null) {
				Logger.error("--------->response==null");
                return;
            }
			if (response.getCode() == 0) {
				// The total count comes from the page bar of the first page.
				int count = response.getData().getPagebar().getCount();
				bottomView.setCommentCount(count);
			}
		}
	};
	
	/**
	 * Follows play, pause and stop actions sent with a stream URL and applies them only when that
	 * URL matches playUrl.
	 */
	private class WidgetStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null == intent) {
				return;
			}
			// Signed URLs can differ only in their signature, so the comparison ignores it.
			String url = intent.getStringExtra("url");//这里要验证 不能用 equal
			if(CheckUtil.isValidString(url) 
					&& CheckUtil.isValidString(playUrl) 
					&& SignedUrlComparator.isSameUrlIgnoringSign(url, playUrl)){
				//同一播放地址才处理
			} else {
				return;
			}
			String action = intent.getAction();
			if (null == action) {
				return;
			}
			if ("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_START".equals(action)) {
				// startPlayback sends flag 1 again and sets the loading icon, which the next call
				// at once replaces with the pause icon.
				startPlayback();
				updatePlayButton(1);
				isStopped = false;
				isPlaying=true;
				isLoseAudioFocus = false;
			} else if ("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_PAUSE".equals(action)) {
				updatePlayButton(2);
				// pausePlayback sends flag 2 to the service as well as updating the view.
				pausePlayback();
				isPlaying = false;
				isStopped = false;
				isLoseAudioFocus = intent.getBooleanExtra("isLoseAudioFocus", false);
			} else if ("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_STOP".equals(action)) {
				// Stop only updates the screen and sends nothing back to the service.
				isPlaying = false;
				isStopped = true;
				updatePlayButton(2);
				broadcastView.stopPlaying();
				isLoseAudioFocus = intent.getBooleanExtra("isLoseAudioFocus", false);
			}
		}
		
	}
	
	/**
	 * Listens for the three widget actions handled in WidgetStatusReceiver.
	 */
	private void registerWidgetReceiver() {
		widgetReceiver = new WidgetStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_START");
		intentFilter.addAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_STOP");
		intentFilter.addAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_PAUSE");
		registerReceiver(widgetReceiver, intentFilter);
	}
	
	private void unregisterWidgetReceiver() {
		if (CheckUtil.isNotNull(widgetReceiver)){
			unregisterReceiver(widgetReceiver);
		}
	}
	
	/**
	 * 状态广播接收器
	 */
	public class AudioStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null == intent) {
				return;
			}
			String url=intent.getStringExtra("url");
			if(!(CheckUtil.isValidString(url) 
					&& CheckUtil.isValidString(playUrl) 
					&& SignedUrlComparator.isSameUrlIgnoringSign(url, playUrl))){
				return;
			}
			int playStates = intent.getIntExtra("data", 1001);
			switch (playStates) {
			case 1000:// 播放
				updatePlayButton(1);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Listens for the audio state action that AudioStateReceiver handles.
	 */
	private void registerStateReceiver() {
		stateReceiver = new AudioStateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.candu.audio.STATE");
		registerReceiver(stateReceiver, intentFilter);
	}
	
	private void unregisterStateReceiver() {
		if (CheckUtil.isNotNull(stateReceiver)) {
			unregisterReceiver(stateReceiver);
		}
	}
	
	/**
	 * Shared by onClick, the playback methods and both receivers.
	 */
	private boolean isPlaying = false;// 是否正在播放
	private boolean isStopped = false;
	/**
	 * Becomes true only when the user accepts mobile data playback in the dialog.
	 */
	private boolean allowMobileData=false;
	/**
	 * Kept between results so request code 32 can upload a path received earlier with 102.
	 */
	private String videoPath = "";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; any other result code is ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			// 用户登录
			case 18:
				// Login succeeded, so the favorite toggle the guest started is retried.
				if(currentItem != null){
					toggleFavorite(currentItem);
				}
				break;
			case 102:
				videoPath=data.getStringExtra("video_path");
				// With a path, the comment popup is created if needed and uploads it; without one,
				// an existing popup is shown with the returned comment type.
				if(CheckUtil.isValidString(videoPath)){
					if(CheckUtil.isNotNull(commentDialog)){
						commentDialog.uploadImage(videoPath);
					} else {
						ensureCommentDialog();
						commentDialog.uploadImage(videoPath);
					}
				} else {
					int type=data.getIntExtra("comment_type", 1);
					if(CheckUtil.isNotNull(commentDialog)){
						showCommentDialog();
						commentDialog.clickTypeButton(type);
					}
				}
				break;
			case 32:
				// Reuses the last path received with 102; an empty path does nothing.
				if(CheckUtil.isValidString(videoPath)){
					if(CheckUtil.isNotNull(commentDialog)){
						commentDialog.uploadImage(videoPath);
					} else {
						ensureCommentDialog();
						commentDialog.uploadImage(videoPath);
					}
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	
}
