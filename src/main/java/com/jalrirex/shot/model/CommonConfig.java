/*
 * Holds shared article (稿件) limits and settings: title and content length bounds, image and video
 * counts, sizes and duration, allowed upload extensions and file description lengths. It also
 * carries a server time, a log server address and port, and a multi-author count. Every field is a
 * boxed type or String that starts null and changes only through its setter, so a value missing
 * from the source stays null and must be checked before unboxing. The class applies none of these
 * limits; it only carries them.
 */
package com.jalrirex.shot.model;

import com.jalrirex.app.common.videorecode.model.BaseEntity;

/**
 * 公共参数
 */
public class CommonConfig  extends BaseEntity{

	/**
	 * Fixed serialVersionUID: Java serialization, where it is used for this class, accepts stored
	 * instances only while this value stays unchanged.
	 */
	private static final long serialVersionUID = 8020477397903663776L;
	//稿件标题最低的长度
	private Integer article_title_minlen;
	//稿件标题最大的长度
	private Integer article_title_maxlen;
	//稿件内容的最低的长度
	private Integer article_content_minlen;
	//稿件内容的最大的长度
	private Integer article_content_maxlen;
	//稿件图片的数量
	private Integer article_img_num;
	//稿件图片的大小
	private Integer article_img_filesize;
	//稿件视频的数量
	private Integer article_video_num;
	//稿件视频的大小
	private Integer article_video_filesize;
	//稿件视频的时长
	private Integer article_video_time;
	//允许上传图片的扩展名
	private String upload_img_ext;
	//允许上传视频的扩展名
	private String upload_video_ext;	
	//稿件文件描述的最低的长度
	private Integer file_description_minlen;
	//稿件文件描述的最大的长度
	private Integer file_description_maxlen;
	//系统时间
	private Long sys_time;
	
	/**
	 * log_server and log_port form one endpoint; the port is an Integer, so a missing port is null
	 * rather than 0.
	 */
	private String log_server;//日志服务器
	private Integer log_port;//日志端口
	/**
	 * Multi-author count as delivered; this class does not compare it with any article's author
	 * list.
	 */
	private Integer artielc_author_num;//多作者数量
	private String msg_repasswd;
	private String banner;
	
	/**
	 * Length bounds arrive as separate min and max values, and this class does not check that the
	 * minimum is at most the maximum.
	 */
	public Integer getArticle_title_minlen() {
		return article_title_minlen;
	}

	public void setArticle_title_minlen(Integer article_title_minlen) {
		this.article_title_minlen = article_title_minlen;
	}

	public Integer getArticle_title_maxlen() {
		return article_title_maxlen;
	}

	public void setArticle_title_maxlen(Integer article_title_maxlen) {
		this.article_title_maxlen = article_title_maxlen;
	}

	public Integer getArticle_content_minlen() {
		return article_content_minlen;
	}

	public void setArticle_content_minlen(Integer article_content_minlen) {
		this.article_content_minlen = article_content_minlen;
	}

	public Integer getArticle_content_maxlen() {
		return article_content_maxlen;
	}

	public void setArticle_content_maxlen(Integer article_content_maxlen) {
		this.article_content_maxlen = article_content_maxlen;
	}

	public Integer getArticle_img_num() {
		return article_img_num;
	}

	public void setArticle_img_num(Integer article_img_num) {
		this.article_img_num = article_img_num;
	}

	/**
	 * Size limits are plain Integers with no unit attached here; the unit has to be agreed by
	 * whoever sets and reads them.
	 */
	public Integer getArticle_img_filesize() {
		return article_img_filesize;
	}

	public void setArticle_img_filesize(Integer article_img_filesize) {
		this.article_img_filesize = article_img_filesize;
	}

	public Integer getArticle_video_num() {
		return article_video_num;
	}

	public void setArticle_video_num(Integer article_video_num) {
		this.article_video_num = article_video_num;
	}

	public Integer getArticle_video_filesize() {
		return article_video_filesize;
	}

	public void setArticle_video_filesize(Integer article_video_filesize) {
		this.article_video_filesize = article_video_filesize;
	}

	public Integer getArticle_video_time() {
		return article_video_time;
	}

	public void setArticle_video_time(Integer article_video_time) {
		this.article_video_time = article_video_time;
	}

	/**
	 * Allowed extensions are kept as one String; any splitting into separate extensions happens
	 * outside this class.
	 */
	public String getUpload_img_ext() {
		return upload_img_ext;
	}

	public void setUpload_img_ext(String upload_img_ext) {
		this.upload_img_ext = upload_img_ext;
	}

	public String getUpload_video_ext() {
		return upload_video_ext;
	}

	public void setUpload_video_ext(String upload_video_ext) {
		this.upload_video_ext = upload_video_ext;
	}

	public Integer getFile_description_minlen() {
		return file_description_minlen;
	}

	public void setFile_description_minlen(Integer file_description_minlen) {
		this.file_description_minlen = file_description_minlen;
	}

	public Integer getFile_description_maxlen() {
		return file_description_maxlen;
	}

	public void setFile_description_maxlen(Integer file_description_maxlen) {
		this.file_description_maxlen = file_description_maxlen;
	}

	/**
	 * sys_time is a Long, unlike the Integer limits, so it can hold values above Integer.MAX_VALUE
	 * (2147483647).
	 */
	public Long getSys_time() {
		return sys_time;
	}

	public void setSys_time(Long sys_time) {
		this.sys_time = sys_time;
	}
	

	public String getMsg_repasswd() {
		return msg_repasswd;
	}

	public void setMsg_repasswd(String msg_repasswd) {
		this.msg_repasswd = msg_repasswd;
	}

	public String getLog_server() {
		return log_server;
	}

	public void setLog_server(String log_server) {
		this.log_server = log_server;
	}

	public Integer getLog_port() {
		return log_port;
	}

	public void setLog_port(Integer log_port) {
		this.log_port = log_port;
	}
	

	public Integer getArtielc_author_num() {
		return artielc_author_num;
	}

	public void setArtielc_author_num(Integer artielc_author_num) {
		this.artielc_author_num = artielc_author_num;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	/**
	 * Prints all nineteen instance fields in a fixed order that starts with
	 * article_content_maxlen.
	 */
	@Override
	public String toString() {
		return "CommonConfig{" +
				"article_content_maxlen=" + article_content_maxlen +
				", article_title_minlen=" + article_title_minlen +
				", article_title_maxlen=" + article_title_maxlen +
				", article_content_minlen=" + article_content_minlen +
				", article_img_num=" + article_img_num +
				", article_img_filesize=" + article_img_filesize +
				", article_video_num=" + article_video_num +
				", article_video_filesize=" + article_video_filesize +
				", article_video_time=" + article_video_time +
				", upload_img_ext='" + upload_img_ext + '\'' +
				", upload_video_ext='" + upload_video_ext + '\'' +
				", file_description_minlen=" + file_description_minlen +
				", file_description_maxlen=" + file_description_maxlen +
				", sys_time=" + sys_time +
				", log_server='" + log_server + '\'' +
				", log_port=" + log_port +
				", artielc_author_num=" + artielc_author_num +
				", msg_repasswd='" + msg_repasswd + '\'' +
				", banner='" + banner + '\'' +
				'}';
	}
}
