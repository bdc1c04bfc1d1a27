/*
 * Renders the header of an article detail screen: publisher avatar and name, a relative publish
 * time, a coloured channel label, the text, a grid of the article's video and images, view and
 * comment counts, and one recommended article. setImageClickListener must run before setData,
 * because it creates the image list and adapter that bindImages later clears and refills. setData
 * stores the article and, when it is non-null, binds the publisher, content, recommendation and
 * comment visibility in turn. The recommendation step also copies like and count values into the
 * static ReadilyShootState.currentArticle, and tapping the recommendation block opens
 * AticleDetailAct for the article id tagged on it.
 */
package com.jalrirex.shot.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.ui.view.NoScrollGridView;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.protollib.util.ObjTool;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.AticleBean;
import com.jalrirex.shot.readilyshoot.ReadilyShootState;
import com.jalrirex.shot.readilyshoot.detail.AticleDetailAct;
import com.jalrirex.shot.readilyshoot.detail.ImageGridAdapter;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AticleHeadView extends RelativeLayout implements View.OnClickListener{

	private Context context;
	@BindView(R.id.publisher_header_img)
	ImageView publisherHeaderImg;
	@BindView(R.id.publisher_nickname_txt)
	TextView publisherNicknameTxt;

	@BindView(R.id.publish_date)
	TextView tvPublishDate;
	@BindView(R.id.publish_content_type_txt)
	CustomTextView publishContentTypeTxt;
	@BindView(R.id.publish_content_txt)
	TextView publishContentTxt;
	@BindView(R.id.publish_content_img_grid)
	NoScrollGridView publishContentImgGrid;
	/**
	 * Backing list shared by reference with imgAdapter; bindImages changes it in place and then
	 * notifies the adapter, so replacing the list after setImageClickListener would leave the
	 * adapter showing the old one.
	 */
	public  ArrayList<HashMap<String, String>> imgItems;
	private ImageGridAdapter imgAdapter;
	@BindView(R.id.publish_yikan_count_txt)
	TextView publishYikanCountTxt;
	@BindView(R.id.publish_pinglun_count_txt)
	TextView publishPinglunCountTxt;
	@BindView(R.id.recommend_img)
	ImageView recommendImg;
	@BindView(R.id.recommend_txt)
	TextView recommendTxt;
	@BindView(R.id.recommend_publisher)
	TextView tvRecommendPublisher;
	@BindView(R.id.recommend_layout)
	RelativeLayout recommendLayout;

	/**
	 * Last article passed to setData, possibly null; the bind helpers read this field rather than
	 * taking the article as an argument.
	 */
	private AticleBean article;

	public AticleHeadView(Context context) {
		super(context);
		initView(context);
	}

	public AticleHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AticleHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * 初始化视图
	 * @param context
	 */
	private void initView(Context context) {
		this.context = context;
		// With a root given, inflate attaches the layout to this view and returns it, so the bind
		// below fills this object's annotated fields.
		View view = LayoutInflater.from(this.context).inflate(R.layout.head_aticle_activity, this);
		ButterKnife.bind(view);
		publisherHeaderImg.setOnClickListener(this);
		publisherNicknameTxt.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);
	}

	/**
	 * 设置点击监听
	 */
	public void setImageClickListener(AdapterView.OnItemClickListener l)
	{
		// Each call builds a fresh list and adapter; a null listener still installs the adapter
		// and only leaves item clicks unset.
		imgItems = new ArrayList<>();
		imgAdapter = new ImageGridAdapter(context,
				imgItems);
		publishContentImgGrid.setAdapter(imgAdapter);
		if(ObjTool.isNotNull(l))
			publishContentImgGrid.setOnItemClickListener(l);
	}

	
	@Override
	public void onClick(View view) {
		// Only the recommendation block starts navigation here; its tag is the recommended article
		// id that bindRecommend wrote.
		if(view.getId() == R.id.recommend_layout){
			Intent i = new Intent();
			i.setClass(context, AticleDetailAct.class);
			i.putExtra("articleId", view.getTag().toString());
			context.startActivity(i);

		}
	}

	/**
	 * 设置数据
	 */
	public void setData(AticleBean article){
		this.article = article;
		// A null article is stored, but every view keeps showing its previous content.
		if(ObjTool.isNotNull(article)){
			bindPublisher();
			bindContent();
			bindRecommend();
			updateCommentVisibility();
		}
	}

	private void bindPublisher(){
		try {
			String publisherNickname = article.getUsername();
			String publisherHeader = article.getAvatar();
			publisherNicknameTxt.setText(publisherNickname);
			ImageLoader2.getInstance().loadRounded(context,publisherHeaderImg,publisherHeader,R.drawable.app_config_placeholder_img_user_136x136) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void bindContent(){
		try {
			String content_time =article.getArticle_addtime();
			String type_txt=article.getChannel_name();
			String content_txt = article.getArticle_content();
			List<FileItem> imgFileList = new ArrayList<>();
			// The video, if present, is added before the images so it takes the first grid cell.
			if(CheckUtil.isNotNull(article.getVideoItem()))imgFileList.add(article.getVideoItem());
			if(CheckUtil.isValidList(article.getImgFileList())) imgFileList.addAll(article.getImgFileList());
			//content_time
			try {
				// The time is read as seconds and turned into milliseconds by appending three
				// zeros, so "1700000000" becomes 1700000000000; a null or non-numeric value fails
				// the parse and leaves the old date text.
				tvPublishDate.setText(DateUtil.formatRelativeTime(Long.parseLong(content_time + "000")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			publishContentTypeTxt.setText(type_txt==null?"":type_txt);
			// The color is applied only when the channel color is non-empty. Color.parseColor
			// throws on a bad format, which leaves the current colours in place.
			if(CheckUtil.isValidString(article.getChannel_color())) {
				String color = "#333333";
				if(CheckUtil.isValidString(article.getChannel_color())) {
					color = article.getChannel_color();
				}
				try {
					publishContentTypeTxt.setTextColor(Color.parseColor(color));
					publishContentTypeTxt.setStrokeColorAndWidth(this.getResources().getDimensionPixelOffset(R.dimen.dp1),Color.parseColor(color));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//content
			publishContentTxt.setText(content_txt==null?"":content_txt);
			//imgs
			bindImages(imgFileList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindImages(List<FileItem> imgFileList){
		// Clearing first makes a rebind replace the grid rather than append to it; an exception
		// partway through the loop keeps the entries added so far.
		imgItems.clear();
		try {
			for (FileItem imgFileItem : imgFileList) {
				HashMap<String, String> map = new HashMap<>();
				map.put("item_type", ""+imgFileItem.getFiletype());
				map.put("item_img_url", imgFileItem.getImgurl());
				map.put("item_file_url", imgFileItem.getFileurl());
				imgItems.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The column count is the item count capped at three: 2 items give 2 columns, 5 items give
		// 3 columns over two rows, and no items give 0.
		if (imgItems.size() < 3) {
			publishContentImgGrid.setNumColumns(imgItems.size());
		} else {
			publishContentImgGrid.setNumColumns(3);
		}
		imgAdapter.notifyDataSetChanged();
	}

	private void bindRecommend(){
		if (!CheckUtil.isNotNull(article)) return;
		try {
			String recommend_img = "";
			String recommend_txt = "";
			String recommend_publisher = "";
			String articleId = article.getArticle_id();
			List<AticleBean> recommend = article.getRecommend();
			// A null or empty list hides the block; updateShootStats still runs in finally.
			if(recommend ==null ||recommend.size()==0) {
				recommendLayout.setVisibility(View.GONE);
				return ;
			}
			recommendLayout.setVisibility(View.VISIBLE);
			// take the first recommendation that is not the current article
			for (AticleBean aticleBean : recommend) {
				String id = aticleBean.getArticle_id();
				// Skips entries that point at the article being shown; articleId then switches to
				// the chosen entry's id so it can become the layout's tag.
				if(articleId.equals(id))continue;
				if(aticleBean.getImgFileList()==null || aticleBean.getImgFileList().isEmpty()) recommend_img="";
				else recommend_img = aticleBean.getImgFileList().get(0).getImgurl();
				recommend_txt = aticleBean.getArticle_content();
				recommend_publisher = aticleBean.getUsername();
				articleId=id;
				break;
			}
			// Nothing usable was picked, either because every entry matched the current article or
			// because the chosen one has neither text nor publisher, so the block is hidden.
			if(TextUtils.isEmpty(recommend_txt)&&TextUtils.isEmpty(recommend_publisher)) {
				recommendLayout.setVisibility(View.GONE);
				return ;
			}
			// A recommendation without an image still shows, with only its image view hidden.
			if(TextUtils.isEmpty(recommend_img))recommendImg.setVisibility(View.GONE);
			else {
				recommendImg.setVisibility(View.VISIBLE);
				ImageLoader2.getInstance().loadCenterCropImage(context,recommendImg,recommend_img,R.drawable.app_config_placeholder_img_320x320);
			}
			recommendTxt.setText(recommend_txt);
			tvRecommendPublisher.setText(recommend_publisher);
			recommendLayout.setTag(articleId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether the block was filled, hidden early or interrupted by an exception.
			updateShootStats();
		}
	}

	/**
	 * Copies the like flag and the like, view and reply counts into the shared static article,
	 * when one is set, so it matches the data just bound.
	 */
	private void updateShootStats() {
		if(ReadilyShootState.currentArticle == null) return;
		ReadilyShootState.currentArticle.setLike(article.isLike());
		ReadilyShootState.currentArticle.setZan_num(article.getZan_num());
		ReadilyShootState.currentArticle.setView_num(article.getView_num());
		ReadilyShootState.currentArticle.setReply_num(article.getReply_num());
	}

	private void updateCommentVisibility() {
		if(article.isCan_comment())
			publishPinglunCountTxt.setVisibility(View.VISIBLE);
		else
			publishPinglunCountTxt.setVisibility(View.GONE);
	}
	
	
	public void setViewCount(String count) {
		publishYikanCountTxt.setText(count);
	}

	public void setCommentCount(int count) {
		// Zero shows empty text instead of "0", while 12 shows "12".
		String commentCount = count == 0 ? "" : count + "";
		publishPinglunCountTxt.setText(commentCount);
	}
	
	/**
	 * Returns a fixed 0 whatever the layout is.
	 */
	public int getCommentHeadTop()
	{

		return 0;
	}
	public int getCommentTitleHeight()
	{
		return 0;
	}
}
