/*
 * Models one article (稿件) both as an ORMLite row in table acticle and as a data object with
 * display and server fields. Only fields marked @DatabaseField are stored; the rest live in memory
 * only. Two setters derive state: setFiles sorts the attached files into one video and a list of
 * images, and setAuthors turns the author list into JSON kept in authorStr, so the authors survive
 * storage. Some getters substitute defaults for null: article content becomes an empty string and
 * needSubmit becomes 0, while fileList is lazily copied from files.
 */
package com.jalrirex.shot.model;

import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.videorecode.model.BaseEntity;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ORMLite maps this class to the table named acticle, so the name here must match the stored
 * schema or existing rows can no longer be read.
 */
@DatabaseTable(tableName = "acticle")	
public class AticleBean extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * id = true makes article_id the table's primary key, so two beans with the same article_id
	 * map to the same stored row.
	 */
	@DatabaseField(id = true)
	private String article_id;

	@DatabaseField
	private String cms_content_id;
	@DatabaseField
	private String article_title;

	@DatabaseField
	private String article_status;
	
	@DatabaseField
	private String article_workflow;
	
	@DatabaseField
	private String article_addtime;
	
	@DatabaseField
	private String article_updatetime;
	
	@DatabaseField
	private String article_thumb;
	
	@DatabaseField
	private String user_id;
	
	@DatabaseField
	private String article_pub_ip;
	
	@DatabaseField
	private String operating_user_id;
	
	@DatabaseField
	private String operating_real_name;
	
	@DatabaseField
	private String operating_message;
	
	/**
	 * Both counts start at 0 rather than null, so a fresh bean stores 0 until a setter assigns
	 * another value; the Integer setters can still store null.
	 */
	@DatabaseField 
	private Integer article_img_num=0;
	
	@DatabaseField 
	private Integer article_video_num=0;
	
	@DatabaseField
	private String article_content;

	@DatabaseField
	private String real_name;
	
	/**
	 * ORMLite fills this collection from FileItem rows that refer to this article, assigning the
	 * field directly by default rather than calling setFiles, so videoItem and imgFileList are
	 * built only when setFiles is called.
	 */
	@ForeignCollectionField()
	private Collection<FileItem> files;
	
	private boolean hasData = true;//是否是记录
	
	@DatabaseField
	private String article_version;
	
	@DatabaseField
	private String channel_id;
	
	/**
	 * Starts at 0; getNeedSubmit also maps a stored null to 0, so callers of the getter never see
	 * null.
	 */
	@DatabaseField
	private Integer needSubmit=0;//是否需要提交按钮
	
	/**
	 * Stored JSON of the author list; this column, not authors, is what persists.
	 */
	@DatabaseField
	private String authorStr="";//作者列表的json 
	
	private boolean can_comment = true;//是否可以被评论
	
	private FileItem videoItem;
	
	private List<FileItem> imgFileList;
	
	/**
	 * A separate list from files; getFileList copies files into it once, and setFileList replaces
	 * it without touching files.
	 */
	private List<FileItem> fileList;
	
	
	private String username;
	private String avatar;
	private Integer view_num;
	private Integer reply_num;
	private Integer zan_num;
	private List<UserInfo> authors;
	private ReadilyShootTypeBean channel;
	private String channel_name;
	
	private Double longitude;//经度
	private Double latitude;//纬度
	private String position;
	private boolean like;//是否点赞
	
	@DatabaseField
	private String yuliu0;//预留字段
	@DatabaseField
	private String yuliu1;
	@DatabaseField
	private String yuliu2;
	@DatabaseField
	private String yuliu3;
	@DatabaseField
	private String yuliu4;
	private String color;//文字颜色
	private String channel_color;//栏目颜色
	private List<AticleBean> recommend;//推荐信息
	private String redirect;
	private String allow_audio_comment;//是否允许音频评论
	
	/**
	 * Unlike statusNew below, this is a column, so only the status name survives a reload.
	 */
	@DatabaseField
	private String article_status_name;
	private String adress;
	private AticleStatuBean statusNew;//审核状态类
	private String allow_video_comment;//是否允许视频评论
	private String allow_comment;//是否允许评论
	private int comment_count;
	private String bg_img;
	
	
	public boolean isHasData() {
		return hasData;
	}
	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}
	public String getBg_img() {
		return bg_img;
	}
	public void setBg_img(String bg_img) {
		this.bg_img = bg_img;
	}
	public String getAllow_audio_comment() {
		return allow_audio_comment;
	}
	public void setAllow_audio_comment(String allow_audio_comment) {
		this.allow_audio_comment = allow_audio_comment;
	}
	public boolean isCan_comment() {
		return can_comment;
	}
	public void setCan_comment(boolean can_comment) {
		this.can_comment = can_comment;
	}
	public String getArticle_id() {
		return article_id;
	}
	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}
	public String getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	
	public String getCms_content_id() {
		return cms_content_id;
	}
	public void setCms_content_id(String cms_content_id) {
		this.cms_content_id = cms_content_id;
	}

	public String getArticle_title() {
		return article_title;
	}
	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}
	
	public String getArticle_status() {
		return article_status;
	}
	public void setArticle_status(String article_status) {
		this.article_status = article_status;
	}
	public String getArticle_workflow() {
		return article_workflow;
	}
	public void setArticle_workflow(String article_workflow) {
		this.article_workflow = article_workflow;
	}
	public String getArticle_addtime() {
		return article_addtime;
	}
	public void setArticle_addtime(String article_addtime) {
		this.article_addtime = article_addtime;
	}
	public String getArticle_updatetime() {
		return article_updatetime;
	}
	public void setArticle_updatetime(String article_updatetime) {
		this.article_updatetime = article_updatetime;
	}
	 
	public String getArticle_thumb() {
		return article_thumb;
	}
	public void setArticle_thumb(String article_thumb) {
		this.article_thumb = article_thumb;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getArticle_pub_ip() {
		return article_pub_ip;
	}
	public void setArticle_pub_ip(String article_pub_ip) {
		this.article_pub_ip = article_pub_ip;
	}
	public Integer getArticle_img_num() {
		return article_img_num;
	}
	public void setArticle_img_num(Integer article_img_num) {
		this.article_img_num = article_img_num;
	}
	public Integer getArticle_video_num() {
		return article_video_num;
	}
	/**
	 * One of two setArticle_video_num overloads; this int one always stores a non-null value,
	 * while the Integer one further down accepts null.
	 */
	public void setArticle_video_num(int article_video_num) {
		this.article_video_num = article_video_num;
	}
	/**
	 * Returns an empty string instead of null, so callers can measure or show the content without
	 * a null check; the field itself may still be null, as toString shows.
	 */
	public String getArticle_content() {
		return article_content==null?"":article_content;
	}
	public void setArticle_content(String article_content) {
		this.article_content = article_content;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	
	public Collection<FileItem> getFiles() {
		return files;
	}
	
	
	public FileItem getVideoItem() {
		return videoItem;
	}
	public void setVideoItem(FileItem videoItem) {
		this.videoItem = videoItem;
	}
	public List<FileItem> getImgFileList() {
		return imgFileList;
	}
	public void setImgFileList(List<FileItem> imgFileList) {
		this.imgFileList = imgFileList;
	}
	/**
	 * Stores files and splits them by type: an item whose getFiletype equals
	 * FileItem.FILE_TYPE_VIDEO becomes videoItem, so with several videos the last one wins, and
	 * every other item is appended to imgFileList. For files [image A, video V, image B] the
	 * result is videoItem V and imgFileList [A, B].
	 */
	public void setFiles(Collection<FileItem> files) {
		this.files = files;
		// The split runs only when CheckUtil.isNotNull accepts files; otherwise videoItem and
		// imgFileList keep what they held before.
		if(CheckUtil.isNotNull(files)){
			for(FileItem  item :files){
				if(item.getFiletype()==FileItem.FILE_TYPE_VIDEO){
					videoItem = item;
				}else{
					// imgFileList is created when the first non-video item arrives and is not
					// cleared here, so a second setFiles call appends to the images from the first
					// call, and it leaves videoItem as it was when the new set has no video.
					if(imgFileList==null){
						imgFileList = new ArrayList<FileItem>();
					}
					imgFileList.add(item);
				}
			}
		}
	}
	public String getArticle_version() {
		return article_version;
	}
	public void setArticle_version(String article_version) {
		this.article_version = article_version;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public Integer getView_num() {
		return view_num;
	}
	public void setView_num(Integer view_num) {
		this.view_num = view_num;
	}
	public Integer getReply_num() {
		return reply_num;
	}
	public void setReply_num(Integer reply_num) {
		this.reply_num = reply_num;
	}
	public Integer getZan_num() {
		return zan_num;
	}
	public void setZan_num(Integer zan_num) {
		this.zan_num = zan_num;
	}
	
	/**
	 * Builds fileList lazily: on the first call with fileList null and files non-empty, it copies
	 * files into a new ArrayList and caches it, so later changes to files are not seen unless
	 * setFileList(null) resets the cache. With files null or empty it returns the current
	 * fileList, which may be null.
	 */
	public List<FileItem> getFileList() {
		if(fileList==null && files!=null && files.size()>0){
			fileList = new ArrayList<>();
			fileList.addAll(files);
		}
		return fileList;
	}
	public void setFileList(List<FileItem> fileList) {
		this.fileList = fileList;
	}
	 
	/**
	 * Returns a primitive int, mapping a null needSubmit to 0 so unboxing cannot throw; after
	 * setNeedSubmit(null) this returns 0.
	 */
	public int getNeedSubmit() {
		if(needSubmit==null){
			return 0;
		}
		return needSubmit;
	}
	public void setNeedSubmit(Integer needSubmit) {
		this.needSubmit = needSubmit;
	}
	public String getOperating_user_id() {
		return operating_user_id;
	}
	public void setOperating_user_id(String operating_user_id) {
		this.operating_user_id = operating_user_id;
	}
	public String getOperating_real_name() {
		return operating_real_name;
	}
	public void setOperating_real_name(String operating_real_name) {
		this.operating_real_name = operating_real_name;
	}
	public String getOperating_message() {
		return operating_message;
	}
	public void setOperating_message(String operating_message) {
		this.operating_message = operating_message;
	}
	
	/**
	 * Integer overload; passing null stores null, and getArticle_video_num then returns null.
	 */
	public void setArticle_video_num(Integer article_video_num) {
		this.article_video_num = article_video_num;
	}
	public List<UserInfo> getAuthors() {
		return authors;
	}
	/**
	 * Keeps authors and, only for a non-empty list, serializes it with Gson into authorStr and
	 * logs the JSON; a null or empty list leaves authorStr unchanged, so it keeps its previous
	 * JSON or its initial empty string.
	 */
	public void setAuthors(List<UserInfo> authors) {
		this.authors = authors;
		if(authors!=null && authors.size()>0){
			String jsonString = new Gson().toJson(authors);
			Logger.error("jsonString=="+jsonString);
			this.authorStr = jsonString;
		}
	}
	/**
	 * Returns the JSON written by setAuthors or set directly; authors is not rebuilt from it here,
	 * so after loading from the table getAuthors returns null while this string still holds the
	 * data.
	 */
	public String getAuthorStr() {
		return authorStr;
	}
	public void setAuthorStr(String authorStr) {
		this.authorStr = authorStr;
	} 
	public void setChannel(ReadilyShootTypeBean channel) {
		this.channel = channel;
	}
	public ReadilyShootTypeBean getChannel() {
		return channel;
	}
	
	
	public String getYuliu0() {
		return yuliu0;
	}
	public void setYuliu0(String yuliu0) {
		this.yuliu0 = yuliu0;
	}
	public String getYuliu1() {
		return yuliu1;
	}
	public void setYuliu1(String yuliu1) {
		this.yuliu1 = yuliu1;
	}
	public String getYuliu2() {
		return yuliu2;
	}
	public void setYuliu2(String yuliu2) {
		this.yuliu2 = yuliu2;
	}
	public String getYuliu3() {
		return yuliu3;
	}
	public void setYuliu3(String yuliu3) {
		this.yuliu3 = yuliu3;
	}
	public String getYuliu4() {
		return yuliu4;
	}
	public void setYuliu4(String yuliu4) {
		this.yuliu4 = yuliu4;
	}
	public String getArticle_status_name() {
		return article_status_name;
	}
	public void setArticle_status_name(String article_status_name) {
		this.article_status_name = article_status_name;
	}
	public String getChannel_name() {
		return channel_name;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public boolean isLike() {
		return like;
	}
	public void setLike(boolean like) {
		this.like = like;
	}
	public String getAdress() {
		return adress;
	}
	public void setAdress(String adress) {
		this.adress = adress;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getChannel_color() {
		return channel_color;
	}
	public void setChannel_color(String channel_color) {
		this.channel_color = channel_color;
	}
	public List<AticleBean> getRecommend() {
		return recommend;
	}
	public void setRecommend(List<AticleBean> recommend) {
		this.recommend = recommend;
	}
	public String getRedirect() {
		return redirect;
	}
	public void setRedirect(String redirect) {
		this.redirect = redirect;
	}
	public AticleStatuBean getStatusNew() {
		return statusNew;
	}
	public void setStatusNew(AticleStatuBean statusNew) {
		this.statusNew = statusNew;
	}
	public String getAllow_video_comment() {
		return allow_video_comment;
	}
	public void setAllow_video_comment(String allow_video_comment) {
		this.allow_video_comment = allow_video_comment;
	}
	public String getAllow_comment() {
		return allow_comment;
	}
	public void setAllow_comment(String allow_comment) {
		this.allow_comment = allow_comment;
	}
	public int getComment_count() {
		return comment_count;
	}
	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}
	
	private boolean fromHomeAct = false;
	
	public boolean isFromHomeAct() {
		return fromHomeAct;
	}
	public void setFromHomeAct(boolean fromHomeAct) {
		this.fromHomeAct = fromHomeAct;
	}
	/**
	 * Lists most fields but not hasData, bg_img, allow_video_comment, allow_comment, comment_count
	 * or fromHomeAct; files, fileList and recommend print through their elements' own toString, so
	 * nested recommendations can make the output large.
	 */
	@Override
	public String toString() {
		return "AticleBean{" +
				"channel=" + channel +
				", channel_name='" + channel_name + '\'' +
				", username='" + username + '\'' +
				", avatar='" + avatar + '\'' +
				", view_num=" + view_num +
				", reply_num=" + reply_num +
				", zan_num=" + zan_num +
				", videoItem=" + videoItem +
				", imgFileList=" + imgFileList +
				", longitude=" + longitude +
				", latitude=" + latitude +
				", position='" + position + '\'' +
				", like=" + like +
				", color='" + color + '\'' +
				", channel_color='" + channel_color + '\'' +
				", statusNew=" + statusNew +
				", adress='" + adress + '\'' +
				", article_id='" + article_id + '\'' +
				", channel_id='" + channel_id + '\'' +
				", cms_content_id='" + cms_content_id + '\'' +
				", article_title='" + article_title + '\'' +
				", article_status='" + article_status + '\'' +
				", article_workflow='" + article_workflow + '\'' +
				", article_addtime='" + article_addtime + '\'' +
				", article_updatetime='" + article_updatetime + '\'' +
				", article_thumb='" + article_thumb + '\'' +
				", user_id='" + user_id + '\'' +
				", article_pub_ip='" + article_pub_ip + '\'' +
				", article_img_num=" + article_img_num +
				", article_video_num=" + article_video_num +
				", article_content='" + article_content + '\'' +
				", real_name='" + real_name + '\'' +
				", files=" + files +
				", article_version='" + article_version + '\'' +
				", needSubmit=" + needSubmit +
				", fileList=" + fileList +
				", authorStr='" + authorStr + '\'' +
				", authors=" + authors +
				", operating_user_id='" + operating_user_id + '\'' +
				", operating_real_name='" + operating_real_name + '\'' +
				", operating_message='" + operating_message + '\'' +
				", yuliu0='" + yuliu0 + '\'' +
				", yuliu1='" + yuliu1 + '\'' +
				", yuliu2='" + yuliu2 + '\'' +
				", yuliu3='" + yuliu3 + '\'' +
				", yuliu4='" + yuliu4 + '\'' +
				", article_status_name='" + article_status_name + '\'' +
				", recommend=" + recommend +
				", redirect='" + redirect + '\'' +
				", allow_audio_comment='" + allow_audio_comment + '\'' +
				", can_comment=" + can_comment +
				'}';
	}
}
