/*
 * Holds one content item for the app: article text and metadata, on-demand and live stream URLs,
 * thumbnails, a playbill list, series, related items, recent comments, like and vote counts, and
 * assorted display flags. Most String getters pass their field through MiscUtil.nullToEmpty. A
 * minority, mostly the URL, style and activity fields, return the raw field, which stays null
 * until set. A few getters compute their result: getAndroid_url URL-decodes, getAdddate and
 * getUpdateTime turn a seconds string into relative-time text through DateUtil, getSwitchValue
 * splits a packed string, and getCurPlayIndex finds the airing playbill entry by server time.
 * equals and hashCode rest on id, and equals also checks catid when this item holds a valid one.
 */
package com.jalrirex.app.common.model;

import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.common.util.DateUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.MiscUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-transient field. The objects held in ad_, billcontent,
 * relation_lists, category and the other object fields must therefore be serializable too, or
 * writeObject throws NotSerializableException.
 */
public class ContentStruct extends BaseBean implements Serializable {
    /**
     * Fixed at 1. Changing it makes instances serialized under the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both flags use the string "1" for yes, the same convention noted on is_cdtv5 and
     * is_bigthumb. Compare them with equals, not ==.
     */
    public static final String IS_AWARD = "1";
    public static final String IS_BIGIMAGE = "1";
    /**
     * Sentinel that getCurPlayIndex returns when no entry is airing. It is negative, so it can
     * never be mistaken for a list index.
     */
    public static final int NO_PLAY_BILL = -99;

    /**
     * Starts as "" rather than null, and the two-argument constructor overwrites it. equals
     * compares catid only when CheckUtil.isValidString accepts this item's value.
     */
    private String catid = "";
    private String id;
    private String url;
    private String title;
    private String keywords;
    private String description;
    /**
     * Stored in whatever form it was set. getAndroid_url URL-decodes it on every read and never
     * writes the decoded form back.
     */
    private String android_url;                                         //点播链接
    private String hf_url;
    private String android_HDlive_url;                                  //HD直播
    private String android_url_hf;
    private String ios_url_hf;
    private String android_Slive_url;                                   //标准直播链接
    private String page_url;
    private String android_hf_url;
    private String thumb = "";
    private String playdate;
    private String full_path = "";
    private String inputtime;
    private String ios_url;
    /**
     * Written by two setTimeout overloads, one taking int and one taking long. The int value
     * widens to long without loss.
     */
    private long timeout;
    private String thumb_mob;
    private String tvorfm;
    private String is_cdtv5;                                            // 是否是新版直播1-是
    //视频新闻直播
    private String contentid;
    private String playbillid;
    /**
     * getCurPlayIndex compares each entry's start and end directly with
     * ServerTimeUtil.currentServerTime, so these times only make sense in that same unit.
     */
    private List<PlayBillItemStruct> billcontent;
    private long start_time;
    private long end_time;
    private String live_status;
    private String use_comment_system;                               //使用新评论接口的标志
    private String is_bigthumb;                                         //是否是大图,1-是
    private String audiourl;                                            //直播音频地址
    private String airVideoUrl;
    private long event_time;
    private String live_type;
    private String copyfrom = "";

    /**
     * 视频点播相关
     **/
    private String videourl;
    private String videourl_low;
    private String videourl_hd;
    private String videourl_fhd;

    private List<SerialStruct> series_list;
    private String series_type;
    /**
     * Boxed, with a default of 0. If setSeriestotal(null) is called, getSeriestotal returns null,
     * and unboxing that result throws NullPointerException.
     */
    private Integer seriestotal = 0;
    private String switch_type = "";
    /**
     * Packed jump values separated by ";;", which getSwitchValue reads back as an array. It starts
     * as "" so that split works before any setter is called.
     */
    private String switch_value_android = "";

    private String thumb_android;

    private String is_award;

    /**
     * A nested item of the same type. getAd_, get_Ad_ and both of their setters read and write
     * this one field.
     */
    private ContentStruct ad_; // 广告

    /**
     * Shared by getPict1ureurls, getPictureurls and both of their setters. It is null until one of
     * the setters runs.
     */
    private ArrayList<PicStruct> pict1ureurls = null; // 图片集

    /**
     * 新闻点赞相关
     **/
    private int voteid;
    private int liked;
    private int islike;


    private Nowcat nowcat;

    /**
     * 文章发表时间
     **/
    private String adddate;

    public boolean isFromProgramHome() {
        return fromProgramHome;
    }

    public void setFromProgramHome(boolean fromProgramHome) {
        this.fromProgramHome = fromProgramHome;
    }

    private boolean fromProgramHome;

    public boolean isHasLiked() {
        return hasLiked;
    }

    public void setHasLiked(boolean hasLiked) {
        this.hasLiked = hasLiked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }

    /**
     * These fields are stored and returned as they are. No method here ties hasLiked to likeCount,
     * so a caller that changes one must update the other itself.
     */
    private boolean hasLiked;
    private int likeCount = 0;
    private int commentCount = 0;
    private boolean hasCollected;

    private Integer singup_status = -1;                         // 是否报名（-1:不存在报名字样 0：否 1：是）
    private String singup_url;                                  // 报名的地址
    private String spec;
    private String age = "";                                    // 建议年龄
    private String contenttype;                                 // 稿件类型
    private String app_show_style;
    private String app_show_style_name;
    private String app_show_template;
    private String video_length;
    private GeoBean geo;

    private String category_id;

    private String is_show_time;

    private String position;

    private long begin_time;

    private String show_times;

    private String duration;

    private String allow_video_comment;

    public String getHomePageGatherTitle() {
        return homePageGatherTitle;
    }

    public void setHomePageGatherTitle(String homePageGatherTitle) {
        this.homePageGatherTitle = homePageGatherTitle;
    }

    public String getHomePageGatherAppIndexClass() {
        return homePageGatherAppIndexClass;
    }

    public void setHomePageGatherAppIndexClass(String homePageGatherAppIndexClass) {
        this.homePageGatherAppIndexClass = homePageGatherAppIndexClass;
    }

    /**
     * These fields are public as well as exposed through getters, so writes can bypass the
     * setters.
     */
    public String homePageGatherTitle, homePageGatherAppIndexClass;

    private boolean playVideo;

    private String is_show_views;

    private String is_hide_copyfrom;

    private String view_num;

    private String act_begin_time;

    private String act_end_time;

    private String act_status;

    private String allow_relation;

    /**
     * The boolean is named isFollowed and its accessors are isFollowed/setFollowed. Bean-style
     * tools therefore see a property called followed, while tools that map fields directly see the
     * name isFollowed.
     */
    private boolean isFollowed;

    private OfficialAccount officialAccount;

    private JumpModel jump;

    private Category category;

    public String getAllow_audio_comment() {
        return allow_audio_comment;
    }

    public void setAllow_audio_comment(String allow_audio_comment) {
        this.allow_audio_comment = allow_audio_comment;
    }

    private String allow_audio_comment;

    public String getLive_type() {
        return MiscUtil.nullToEmpty(live_type);
    }

    public void setLive_type(String live_type) {
        this.live_type = live_type;
    }

    public String getCopyfrom() {
        return MiscUtil.nullToEmpty(copyfrom);
    }

    public void setCopyfrom(String copyfrom) {
        this.copyfrom = copyfrom;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    /**
     * 直播点赞总数
     */
    private int like_count;

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Leaves every field at its declared default, such as catid "", thumb "", singup_status -1 and
     * isTopic "0".
     */
    public ContentStruct() {
    }

    /**
     * Takes catid before id; these two values are exactly what equals compares.
     */
    public ContentStruct(String catid, String id) {
        this.id = id;
        this.catid = catid;
    }

    public String getHf_url() {
        return MiscUtil.nullToEmpty(hf_url);
    }

    public void setHf_url(String hf_url) {
        this.hf_url = hf_url;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getLive_status() {
        return MiscUtil.nullToEmpty(live_status);
    }


    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }


    public String getUrl() {
        return MiscUtil.nullToEmpty(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return MiscUtil.nullToEmpty(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatid() {
        return MiscUtil.nullToEmpty(catid);
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getTitle() {
        return MiscUtil.nullToEmpty(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeywords() {
        return MiscUtil.nullToEmpty(keywords);
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getDescription() {
        return MiscUtil.nullToEmpty(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @SuppressWarnings("static-access")
    public String getAndroid_url() {
        try {
            // URLDecoder.decode turns "+" into a space and %XX escapes into UTF-8 bytes, so
            // "a%20b+c" reads back as "a b c". A malformed escape such as "%zz" throws
            // IllegalArgumentException, which this catch does not handle.
            return URLDecoder.decode(MiscUtil.nullToEmpty(android_url),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch does not run in practice. If
            // it did, the method would return "" after printing the trace.
            e.printStackTrace();
        }
        return "";
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    /**
     * Returns the raw field, so it is null when unset, unlike the nullToEmpty getters around it.
     */
    public String getAndroid_HDlive_url() {
        return android_HDlive_url;
    }

    public void setAndroid_HDlive_url(String android_HDlive_url) {
        this.android_HDlive_url = android_HDlive_url;
    }

    public String getAndroid_Slive_url() {
        return android_Slive_url;
    }

    public void setAndroid_Slive_url(String android_Slive_url) {
        this.android_Slive_url = android_Slive_url;
    }

    public String getPlaybillid() {
        return MiscUtil.nullToEmpty(playbillid);
    }

    public void setPlaybillid(String playbillid) {
        this.playbillid = playbillid;
    }

    public String getAndroid_url_hf() {
        return MiscUtil.nullToEmpty(android_url_hf);
    }

    public void setAndroid_url_hf(String android_url_hf) {
        this.android_url_hf = android_url_hf;
    }

    public String getIos_url_hf() {
        return MiscUtil.nullToEmpty(ios_url_hf);
    }

    public void setIos_url_hf(String ios_url_hf) {
        this.ios_url_hf = ios_url_hf;
    }

    public String getThumb_mob() {
        return MiscUtil.nullToEmpty(thumb_mob);
    }

    public void setThumb_mob(String thumb_mob) {
        this.thumb_mob = thumb_mob;
    }

    public String getTvorfm() {
        return MiscUtil.nullToEmpty(tvorfm);
    }

    public void setTvorfm(String tvorfm) {
        this.tvorfm = tvorfm;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getInputtime() {
        return MiscUtil.nullToEmpty(inputtime);
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getIos_url() {
        return MiscUtil.nullToEmpty(ios_url);
    }

    public void setIos_url(String ios_url) {
        this.ios_url = ios_url;
    }

    public String getPage_url() {
        return MiscUtil.nullToEmpty(page_url);
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }

    public String getThumb() {
        return MiscUtil.nullToEmpty(thumb);
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPlaydate() {
        return MiscUtil.nullToEmpty(playdate);
    }

    public void setPlaydate(String playdate) {
        this.playdate = playdate;
    }

    public String getFull_path() {
        return MiscUtil.nullToEmpty(full_path);
    }

    public void setFull_path(String full_path) {
        this.full_path = full_path;
    }

    /**
     * Returns the stored list reference itself. A caller that edits it changes what
     * getCurPlayIndex scans.
     */
    public List<PlayBillItemStruct> getBillcontent() {
        return billcontent;
    }

    public void setBillcontent(List<PlayBillItemStruct> billcontent) {
        this.billcontent = billcontent;
    }

    /**
     * The int overload of setTimeout. Both overloads write the same long field, and an int
     * argument selects this one.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 按服务器时间查找当前正在播放的节目单索引，没有则返回NO_PLAY_BILL
     */
    public int getCurPlayIndex() {
        // The local nowtime shadows the nowtime field, which this method neither reads nor
        // updates. The server clock is read once, so every entry is tested against the same
        // instant.
        long nowtime = ServerTimeUtil.currentServerTime();
        // When CheckUtil.isValidList rejects billcontent, the loop is skipped and NO_PLAY_BILL is
        // returned.
        if (CheckUtil.isValidList(billcontent)) {
            for (int i = 0; i < billcontent.size(); i++) {
                PlayBillItemStruct playBill = billcontent.get(i);
                // Both bounds are strict and the first match wins. With entries [100,200] and
                // [200,300], now 150 gives 0 and now 250 gives 1. Now exactly 200 matches neither
                // and yields NO_PLAY_BILL. Overlapping entries resolve to the lower index.
                if ((playBill.getStart_time() < nowtime) && (nowtime < playBill.getEnd_time())) {
                    return i;
                }
            }
        }
        return NO_PLAY_BILL;
    }

    public String getUse_comment_system() {
        return MiscUtil.nullToEmpty(use_comment_system);
    }
    public String getIs_cdtv5() {
        return MiscUtil.nullToEmpty(is_cdtv5);
    }

    public void setIs_cdtv5(String is_cdtv5) {
        this.is_cdtv5 = is_cdtv5;
    }

    public void setUse_comment_system(String use_comment_system) {
        this.use_comment_system = use_comment_system;
    }

    public String getIs_bigthumb() {
        return MiscUtil.nullToEmpty(is_bigthumb);
    }

    public void setIs_bigthumb(String is_bigthumb) {
        this.is_bigthumb = is_bigthumb;
    }

    public long getEvent_time() {
        return event_time;
    }

    public void setEvent_time(long event_time) {
        this.event_time = event_time;
    }

    public String getIs_award() {
        return MiscUtil.nullToEmpty(is_award);
    }

    public void setIs_award(String is_award) {
        this.is_award = is_award;
    }

    public ContentStruct getAd_() {
        return ad_;
    }

    public void setAd_(ContentStruct ad_) {
        this.ad_ = ad_;
    }

    /**
     * Returns the ArrayList reference held in pict1ureurls, or null when it has never been set.
     */
    public ArrayList<PicStruct> getPict1ureurls() {
        return pict1ureurls;
    }

    public void setPict1ureurls(ArrayList<PicStruct> pict1ureurls) {
        this.pict1ureurls = pict1ureurls;
    }

    public String getAdddate() {
        // The conversion runs only when CheckUtil.isValidString accepts adddate; otherwise "" is
        // returned.
        if (CheckUtil.isValidString(adddate)) {
            // adddate is treated as seconds. Appending "000" multiplies it by 1000 as text, so
            // "1500000000" becomes 1500000000000 milliseconds for DateUtil.formatRelativeTime.
            // Unlike getUpdateTime, there is no digit check here, so a non-numeric value throws
            // NumberFormatException.
            return DateUtil
                    .formatRelativeTime(Long.parseLong(adddate + "000"));
        }
        return "";
    }

    public Nowcat getNowcat() {
        return nowcat;
    }

    public void setNowcat(Nowcat nowcat) {
        this.nowcat = nowcat;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getVoteid() {
        return voteid;
    }

    public void setVoteid(int voteid) {
        this.voteid = voteid;
    }

    /**
     * Stores the raw seconds string. getAdddate is the field's only reader in this class, and it
     * returns formatted text instead of the raw value.
     */
    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getContentid() {
        return MiscUtil.nullToEmpty(contentid);
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    /**
     * Returns the boxed field as it is. It is 0 by default and null only after
     * setSeriestotal(null).
     */
    public Integer getSeriestotal() {
        return seriestotal;
    }

    public void setSeriestotal(Integer seriestotal) {
        this.seriestotal = seriestotal;
    }

    public String getSeries_type() {
        return MiscUtil.nullToEmpty(series_type);
    }

    public void setSeries_type(String series_type) {
        this.series_type = series_type;
    }

    /**
     * Null until set. No empty-list substitute is applied, unlike the String getters.
     */
    public List<SerialStruct> getSeries_list() {
        return series_list;
    }

    public void setSeries_list(List<SerialStruct> series_list) {
        this.series_list = series_list;
    }

    public String getSwitch_type() {
        return MiscUtil.nullToEmpty(switch_type);
    }

    public void setSwitch_type(String switch_type) {
        this.switch_type = switch_type;
    }

    public String getSwitch_value_android() {
        return MiscUtil.nullToEmpty(switch_value_android);
    }

    public void setSwitch_value_android(String switch_value_android) {
        this.switch_value_android = switch_value_android;
    }

    public String getAllow_comment() {
        return MiscUtil.nullToEmpty(allow_comment);
    }

    public void setAllow_comment(String allow_comment) {
        this.allow_comment = allow_comment;
    }

    /**
     * The primitive overload; the boxed overload further down unboxes its argument into the same
     * field.
     */
    public void setIfinfavorite(long ifinfavorite) {
        this.ifinfavorite = ifinfavorite;
    }

    private String allow_comment;
    private long ifinfavorite;

    public String getFormguideid() {
        return MiscUtil.nullToEmpty(formguideid);
    }

    public void setFormguideid(String formguideid) {
        this.formguideid = formguideid;
    }

    private String formguideid;

    public VoteInfo getVote_info() {
        return vote_info;
    }

    public void setVote_info(VoteInfo vote_info) {
        this.vote_info = vote_info;
    }

    private VoteInfo vote_info;
    private String video_length_txt;

    public String getVideo_length_txt() {
        return MiscUtil.nullToEmpty(video_length_txt);
    }

    public void setVideo_length_txt(String video_length_txt) {
        this.video_length_txt = video_length_txt;
    }

    public String getKeywords_str() {
        return MiscUtil.nullToEmpty(keywords_str);
    }

    public void setKeywords_str(String keywords_str) {
        this.keywords_str = keywords_str;
    }

    private String keywords_str;

    public String getContent() {
        return MiscUtil.nullToEmpty(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String content;

    /**
     * Returns the stored string. getUpdateTime and getUpdateTime(boolean) format this same field
     * as relative time.
     */
    public String getUpdatetime() {
        return MiscUtil.nullToEmpty(updatetime);
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Formats updatetime the same way getAdddate formats adddate, but first requires isNumeric, so
     * "12a" yields "" rather than an exception. A digit string longer than 16 characters still
     * grows to 20 or more digits after "000", which is above Long.MAX_VALUE, so Long.parseLong
     * throws NumberFormatException.
     */
    public String getUpdateTime() {
        if (CheckUtil.isValidString(updatetime) && isNumeric(updatetime))
            return DateUtil.formatRelativeTime(Long.parseLong(updatetime + "000"));
        return "";
    }

    /**
     * Returns false as soon as a character fails Character.isDigit, so "-5" and "1.5" give false.
     * An empty string skips the loop and gives true. The CheckUtil.isValidString call tests the
     * whole string on every pass, so a string it rejects returns true without any character being
     * checked. A null argument throws NullPointerException at str.length().
     */
    public boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            if(CheckUtil.isValidString(str)){
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * With bool true, the stored string is returned as it is, possibly null, since nullToEmpty is
     * not applied. With false, the value is formatted like getUpdateTime but without the isNumeric
     * guard, so a non-digit value throws NumberFormatException.
     */
    public String getUpdateTime(boolean bool) {
        if (bool) {
            return updatetime;
        }
        if (CheckUtil.isValidString(updatetime))
            return DateUtil.formatRelativeTime(Long.parseLong(updatetime + "000"));
        return "";
    }

    /**
     * Writes the same field as setUpdatetime, so whichever of the two runs last determines the
     * value.
     */
    public void setUpdateTime(String updatetime) {
        this.updatetime = updatetime;
    }

    private String updatetime;

    /**
     * A non-static inner class, so each instance holds a hidden reference to its enclosing
     * ContentStruct and can only be created as outer.new Category(). Serializing a Category
     * therefore also serializes that outer item. No serialVersionUID is declared, so Java computes
     * one from the class shape.
     */
    public class Category implements Serializable {
        private int id;
        private String name;
        private String icon;
        private String color;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        @Override
        public String toString() {
            // Puts quotes around name, icon and color but not around the int id. Null fields print
            // as the text null.
            return "Category{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    ", color='" + color + '\'' +
                    '}';
        }
    }

    /**
     * An alias of getSwitch_type over the same field. setSwitchType likewise writes switch_type.
     */
    public String getSwitchType() {
        return MiscUtil.nullToEmpty(switch_type);
    }

    public void setSwitchType(String switchType) {
        this.switch_type = switchType;
    }

    // 跳转值以";;"分隔
    public String[] getSwitchValue() {
        // Splits the raw field directly rather than through nullToEmpty. "a;;b" gives [a, b].
        // Trailing empty pieces are dropped, so "a;;b;;" also gives [a, b], and "" gives a
        // one-element array holding "". If a setter stored null, split throws
        // NullPointerException.
        return this.switch_value_android.split(";;");
    }

    public void setSwitchValue(String[] switchValue) {
        this.switchValue = switchValue;
    }

    public String getContenttype() {
        return MiscUtil.nullToEmpty(contenttype);
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getVideourl() {
        return MiscUtil.nullToEmpty(videourl);
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideourl_low() {
        return videourl_low;
    }

    public void setVideourl_low(String videourl_low) {
        this.videourl_low = videourl_low;
    }

    public String getVideourl_hd() {
        return videourl_hd;
    }

    public void setVideourl_hd(String videourl_hd) {
        this.videourl_hd = videourl_hd;
    }

    public String getVideourl_fhd() {
        return videourl_fhd;
    }

    public void setVideourl_fhd(String videourl_fhd) {
        this.videourl_fhd = videourl_fhd;
    }

    public String getAudiourl() {
        return MiscUtil.nullToEmpty(audiourl);
    }

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    public String getAirVideoUrl() {
        return MiscUtil.nullToEmpty(airVideoUrl);
    }

    public void setAirVideoUrl(String airVideoUrl) {
        this.airVideoUrl = airVideoUrl;
    }

    private String[] switchValue;


    public long getNowtime() {
        return nowtime;
    }

    public void setNowtime(long nowtime) {
        this.nowtime = nowtime;
    }

    /**
     * Separate from the server time read inside getCurPlayIndex; only its own getter and setter
     * touch it.
     */
    private long nowtime;
    /**
     * 是否是专题 0 为否， 1为是
     */
    private String isTopic = "0";

    public String getIsTopic() {
        return MiscUtil.nullToEmpty(isTopic);
    }

    public void setIsTopic(String isTopic) {
        this.isTopic = isTopic;
    }

    private String zheng_per;

    public String getZheng_per() {
        return MiscUtil.nullToEmpty(zheng_per);
    }

    public void setZheng_per(String zheng_per) {
        this.zheng_per = zheng_per;
    }

    public String getFan_per() {
        return MiscUtil.nullToEmpty(fan_per);
    }

    public void setFan_per(String fan_per) {
        this.fan_per = fan_per;
    }

    private String fan_per;

    /**
     * Reads the same field as getPict1ureurls, so both spellings return the same list reference.
     */
    public ArrayList<PicStruct> getPictureurls() {
        return pict1ureurls;
    }

    public void setPictureurls(ArrayList<PicStruct> pictureurls) {
        this.pict1ureurls = pictureurls;
    }

    public Integer getRelation_num() {
        return relation_num;
    }

    /**
     * null by default. The list is returned as stored, with no empty-list substitute.
     */
    public List<ContentStruct> getRelation_lists() {
        return relation_lists;
    }

    public void setRelation_lists(List<ContentStruct> relation_lists) {
        this.relation_lists = relation_lists;
    }

    public List<CommentStruct> getComment_recent_lists() {
        return comment_recent_lists;
    }

    public void setComment_recent_lists(
            List<CommentStruct> comment_recent_lists) {
        this.comment_recent_lists = comment_recent_lists;
    }

    public void setRelation_num(Integer relation_num) {
        this.relation_num = relation_num;
    }

    public Integer getComment_recent_num() {
        return comment_recent_num;
    }

    public void setComment_recent_num(Integer comment_recent_num) {
        this.comment_recent_num = comment_recent_num;
    }

    public Integer getHits() {
        return hits;
    }

    public void setHits(Integer hits) {
        this.hits = hits;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getIfinfavorite() {
        return ifinfavorite;
    }

    /**
     * Unboxes on assignment, so passing null throws NullPointerException.
     */
    public void setIfinfavorite(Long ifinfavorite) {
        this.ifinfavorite = ifinfavorite;
    }

    private List<ContentStruct> relation_lists = null; // 相关新闻
    private List<CommentStruct> comment_recent_lists = null; // 最新评论
    private Integer relation_num = 0; // 相关新闻总条数
    private Integer comment_recent_num = 0; // 最新评论总条数
    /**
     * Defaults to 0 like the two counters above it. setHits(null) makes getHits return null.
     */
    private Integer hits = 0;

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

    /**
     * Both are boxed and null until set, so unboxing them into double without a check throws
     * NullPointerException.
     */
    private Double longitude, latitude;


    public String getDate() {
        return MiscUtil.nullToEmpty(date);
    }

    public void setDate(String date) {
        this.date = date;
    }

    private String date;


    public String getCallback() {
        return MiscUtil.nullToEmpty(callback);
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    private String callback;

    /**
     * A second accessor for ad_, identical to getAd_. set_Ad_ below likewise writes the same field
     * as setAd_.
     */
    public ContentStruct get_Ad_() {
        return ad_;
    }

    public void set_Ad_(ContentStruct ad_) {
        this.ad_ = ad_;
    }

    private int fromInterest = 0;

    public int getFromInterest() {
        return fromInterest;
    }

    public void setFromInterest(int fromInterest) {
        this.fromInterest = fromInterest;
    }

    public String getApp_show_style() {
        return MiscUtil.nullToEmpty(app_show_style);
    }

    public void setApp_show_style(String app_show_style) {
        this.app_show_style = app_show_style;
    }

    public String getApp_show_style_name() {
        return app_show_style_name;
    }

    public void setApp_show_style_name(String app_show_style_name) {
        this.app_show_style_name = app_show_style_name;
    }


    public String getVideo_length() {
        return MiscUtil.nullToEmpty(video_length);
    }

    public void setVideo_length(String video_length) {
        this.video_length = video_length;
    }

    public String getViews() {
        return MiscUtil.nullToEmpty(views);
    }

    public void setViews(String views) {
        this.views = views;
    }

    private String views;

    public String getApp_show_template() {
        return MiscUtil.nullToEmpty(app_show_template);
    }

    public void setApp_show_template(String app_show_template) {
        this.app_show_template = app_show_template;
    }

    public String getAge() {
        return MiscUtil.nullToEmpty(age);
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Returns the boxed field, which is -1 by default. It is null only after
     * setSingup_status(null).
     */
    public Integer getSingup_status() {
        return singup_status;
    }

    public void setSingup_status(Integer singup_status) {
        this.singup_status = singup_status;
    }

    public String getSingup_url() {
        return MiscUtil.nullToEmpty(singup_url);
    }

    public void setSingup_url(String singup_url) {
        this.singup_url = singup_url;
    }

    public String getSpec() {
        return MiscUtil.nullToEmpty(spec);
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    /**
     * These hf URL getters return raw fields. Unlike getAndroid_url, they are not URL-decoded, and
     * they return null when the field was never set.
     */
    public String getAndroid_hf_url() {
        return android_hf_url;
    }

    public void setAndroid_hf_url(String android_hf_url) {
        this.android_hf_url = android_hf_url;
    }

    public String getAndroid_hf_HDlive_url() {
        return android_hf_HDlive_url;
    }

    public void setAndroid_hf_HDlive_url(String android_hf_HDlive_url) {
        this.android_hf_HDlive_url = android_hf_HDlive_url;
    }

    public String getAndroid_hf_Slive_url() {
        return android_hf_Slive_url;
    }

    public void setAndroid_hf_Slive_url(String android_hf_Slive_url) {
        this.android_hf_Slive_url = android_hf_Slive_url;
    }

    private String android_hf_HDlive_url;
    private String android_hf_Slive_url;

    public GeoBean getGeo() {
        return geo;
    }

    public void setGeo(GeoBean geo) {
        this.geo = geo;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getIs_show_time() {
        return is_show_time;
    }

    public void setIs_show_time(String is_show_time) {
        this.is_show_time = is_show_time;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getThumb_android() {
        return thumb_android;
    }

    public void setThumb_android(String thumb_android) {
        this.thumb_android = thumb_android;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public String getShow_times() {
        return show_times;
    }

    public void setShow_times(String show_times) {
        this.show_times = show_times;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAllow_video_comment() {
        return allow_video_comment;
    }

    public void setAllow_video_comment(String allow_video_comment) {
        this.allow_video_comment = allow_video_comment;
    }

    public boolean isPlayVideo() {
        return playVideo;
    }

    public void setPlayVideo(boolean playVideo) {
        this.playVideo = playVideo;
    }

    public String getIs_show_views() {
        return is_show_views;
    }

    public void setIs_show_views(String is_show_views) {
        this.is_show_views = is_show_views;
    }

    public String getIs_hide_copyfrom() {
        return is_hide_copyfrom;
    }

    public void setIs_hide_copyfrom(String is_hide_copyfrom) {
        this.is_hide_copyfrom = is_hide_copyfrom;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public String getAct_begin_time() {
        return act_begin_time;
    }

    public void setAct_begin_time(String act_begin_time) {
        this.act_begin_time = act_begin_time;
    }

    public String getAct_end_time() {
        return act_end_time;
    }

    public void setAct_end_time(String act_end_time) {
        this.act_end_time = act_end_time;
    }

    public String getAct_status() {
        return act_status;
    }

    public void setAct_status(String act_status) {
        this.act_status = act_status;
    }

    public String getAllow_relation() {
        return allow_relation;
    }

    public void setAllow_relation(String allow_relation) {
        this.allow_relation = allow_relation;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public OfficialAccount getOfficialAccount() {
        return officialAccount;
    }

    public void setOfficialAccount(OfficialAccount officialAccount) {
        this.officialAccount = officialAccount;
    }

    public JumpModel getJump() {
        return jump;
    }

    public void setJump(JumpModel jump) {
        this.jump = jump;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    @Override
    public boolean equals(Object o) {
        // The identity test comes first, so an item equals itself even when its id is empty and
        // the id check below would fail.
        if (this == o) return true;
        // instanceof also accepts subclasses, and it returns false for null.
        if (!(o instanceof ContentStruct)) return false;

        ContentStruct that = (ContentStruct) o;
        // Only this item's catid is consulted. When it fails CheckUtil.isValidString, the other
        // item's catid is ignored, so for (catid, id) pairs, ("", "7").equals(("3", "7")) is true.
        // When this catid is valid and that.catid is null, the result is false.
        if (CheckUtil.isValidString(catid) && !catid.equals(that.catid)) return false;
        // id为空时视为不相等
        if (!CheckUtil.isValidString(id) || !id.equals(that.id)) return false;
        return true;
    }

    /**
     * The hash is built from id only, so items that equals treats as equal share a value. Every
     * item whose id fails CheckUtil.isValidString gets the same value, -110.
     */
    @Override
    public int hashCode() {
        // Equal items either are the same object or share a valid, equal id, so they always get
        // the same hash. catid is left out, so items that differ only in catid share a hash, which
        // the hashCode contract allows.
        if(!CheckUtil.isValidString(id))
            return -110;
        // Worked example: id "b" gives 98.
        return id.hashCode();

    }

    /**
     * A static accessor for the NO_PLAY_BILL sentinel, returning -99.
     */
    public static int getNoPlayBill() {return NO_PLAY_BILL;}

    /**
     * Two accessor spellings, here and on the next method, both returning the same
     * serialVersionUID constant, 1.
     */
    public long getSerialVersionUID(){return serialVersionUID;}

    public long getSerialversionuid(){return serialVersionUID;}
}
