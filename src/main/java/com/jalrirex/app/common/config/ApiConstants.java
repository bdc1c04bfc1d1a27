/*
 * Collects the client's service hosts and request paths as mutable static strings, and builds the
 * extras that go with requests: signature fields added to JSON bodies, a signature over sorted
 * values, header maps carrying a signed token, and query suffixes for user checks and the app
 * version. Time-based values use the local clock in seconds plus ServerTimeUtil's offset, so
 * signatures depend on that offset being current. The header builders read the application
 * instance, UserManager's auth token, LocationHelper's location text and the default range values
 * on every call, so each map reflects what those hold at that moment.
 */
package com.jalrirex.app.common.config;

import com.jalrirex.app.common.R;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.common.util.LocationHelper;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.config.ServerConfig;
import com.google.gson.JsonObject;
import com.evnoto.codec.CodecUtils;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.signing.token.core.TokenSigner;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口地址
 */
public class ApiConstants {

    /**
     * Parsed once when the class loads and shared; getJsonMediaType hands back this same instance
     * on each call.
     */
    private static final MediaType jsonMediaType = MediaType.parse("application/json;charset=utf-8");

    /**
     * One generator shared by both header builders; each nonce is nextDouble() times 10, so it
     * lies in [0, 10) and is sent as its decimal text, for example "3.71942...".
     */
    private static final SecureRandom nonceRandom = new SecureRandom();

    public static int pendingCount;

    // 版本参数名
    public static String cdnAppVersionKey = "omt_cdn_app_version";

    public static String candoNoKey = "CandoNo";
    public static String candoSecret = "SECRET_PLACEHOLDER";

    // 缓存版本号
    public static String cachedVersion;

    /**
     * Hosts and full URLs are public and non-final, so other code may reassign them at runtime;
     * readers see whatever value is current at the moment they read it.
     */
    public static class ServerUrls{

        public static String qHost = "http://q.community.example";
        public static String cultureServiceHost = "http://open.culture.example";
        public static String candoArHost = "http://ar.example";
        public static String qUploadPicUrl = "http://q.community.example/upload/upload_pic";
        public static String commentHost = "http://comment.example";
        // 应用商店检测版本
        public static String appCheckUpdateUrl = ServerConfig.mainHost + "/api/checkupdate";
        /**
         * Built from ServerConfig.mainHost when ServerUrls is first initialized, so a later change
         * to mainHost does not reach this value; configBaseUrl below is captured the same way.
         */
        public static String appDetailUrl = ServerConfig.mainHost + "/api/detail";
        // 服务器地址
        public static String serverIp = "203.0.113.10";
        public static String funHost = "http://fun.appapi.example";
        public static String carlifeHost = "http://app.carlife.example/Carlife";
        public static String chengduHost = "http://gov.affairs.example/api";
        /**
         * Port used together with serverIp.
         */
        public static int serverPort = 33333;

        // ali oss
        public static String ossBaseUrl = "http://arsdk-bucket.example/media/test/";
        public static String configBaseUrl = ServerConfig.mainHost;
        // 数据统计
        public static String analyticsHost = "https://analytics.example";

        /**
         * mobHost, officialCmsHost and userHost start empty, so anything joined to them before
         * they are assigned has no host part.
         */
        public static String mobHost = "";

        public static String officialCmsHost = "";
        public static String mpOpenHost = "http://mp.open.example";
        public static String paiOpenHost = "http://pai.open.example";
        /**
         * Holds the same text as paiOpenHost; as separate fields they can differ once either is
         * reassigned.
         */
        public static String paiOpenHostAlt = "http://pai.open.example";
        public static String webappOpenHost = "http://webapp.open.example";

        public static String userHost = "";
    }

    /**
     * Paths from here on start with "/" and carry no host; several already include a query string,
     * so further parameters should go through appendSeparator rather than a fixed "?".
     */
    public static String categoryIndexPath = "/mobile/index/category_index";
    public static String categoryListsPath = "/mob.php?m=mobile&c=content&a=category_lists"; //频道栏目列表
    public static String searchInitPath = "/mobile/search/init?siteid=1";
    public static String commentInitPath = "/mob.php?m=mobile&c=cditvcomment&a=init2";
    // 点赞
    public static String likePath = "/mob.php?m=mobile&c=like&a=like";

    // 直播互动
    public static String liveDetailPath = "/api/live/detail";
    public static String liveMoreCommentPath = "/api/live/getMoreComment";
    public static String liveZanCommentPath = "/api/live/zanComment";
    public static String liveRemoveZanPath = "/api/live/removeZanComment";
    public static String liveRefreshNewsPath = "/api/Live/refreshNews";
    public static String liveMoreNewsPath = "/api/live/getMoreNews";
    // 提交评论
    public static String commentPostPath = "/mob.php?m=mobile&c=cditvcomment&a=post";
    public static String livePostPath = "/api/live/post";
    // 收藏与关注
    public static String addFavoritePath = "/mobile/member/addfavorite"; // 收藏
    public static String favoritePath = "/mobile/member/favorite";
    public static String myFollowPath = "/mobile/member/myfollow";
    public static String followPath = "/mobile/member/follow"; // 关注
    public static String isFollowPath = "/mobile/member/isfollow";// 是否关注
    public static String favoriteListPath = "/mobile/member/favorite";
    public static String addBookmarkPath = "/mobile/member/addbookmark";
    public static String bookmarkPath = "/mob.php?m=mobile&c=member&a=bookmark";
    /**
     * Same value as bookmarkPath; likewise relationAltPath, likeIndexAltPath and statusAltPath
     * repeat their partner fields but can be changed independently.
     */
    public static String bookmarkAltPath = "/mob.php?m=mobile&c=member&a=bookmark";

    // 广告
    public static String adsPath = "/advertising/getAdsThroughAdSlots";

    // 打点统计
    public static String listClickPath = "/mob.php?m=mobile&c=index&a=listclick";

    // 兑奖
    public static String awardListsPath = "/award/lists";
    public static String awardInfoPath = "/award/info";
    public static String categorysPath = "/mobile/index/categorys";

    // 实名认证
    public static String certifyMobilePath = "/api/2/certify/mobile";

    // 论坛用app相关
    public static String forumAppUrl = "http://q.community.example/index.php/api/forum/app";

    // 导航url
    public static String menuTreePath = "/api/menu/tree";

    // 配置信息
    public static String blockDetailPath = "/api/block/detail";

    // 摇一摇
    public static String checkRightsPath = "/channelrights/checkrights";
    public static String shakeRightsPath = "/channelrights/shake";
    public static String interactionsPath = "/channelrights/getinteractions";
    public static String itemGetRecordInfoPath = "/channelaward/itemgetrecordinfo";
    public static String itemGetRecordPath = "/channelaward/itemgetrecord";
    public static String channelAwardInfoPath = "/channelaward/info";
    public static String itemGetPath = "/channelaward/itemget";
    public static String appRightPath = "/mobile/event/appright";

    // 频道和频率
    public static String rankPath = "/usercenter/rank";
    public static String gameShakePath = "/game/shake";
    public static String channelDataPath = "/systemdata/channel";
    public static String soundDataPath = "/systemdata/sound";

    // 兑奖、积分兑换、公告
    public static String awardItemGetRecordPath = "/award/itemgetrecord";
    public static String exchangeRecordPath = "/award/exchangerecord";
    public static String renewCodePath = "/award/renewcode";
    public static String announcementPath ="/award/announcement";
    public static String exchangePath = "/award/exchange";// 积分兑换
    public static String awardItemGetPath = "/award/itemget";

    // 签到
    public static String qiandaoPath = "/usercenter/qiandao";// 签到
    public static String qiandaoCheckPath = "/usercenter/qiandaocheck";//检查签到

    // 便民
    public static String payCheckPath = "/pay/bianmin/check";

    // 单机游戏
    public static String singleRoomInfoPath = "/single/getroominfo";
    public static String singleCheckPassPath = "/single/chkpass";
    public static String singleGamePath = "/single/game";

    // 语音和地图
    public static String voiceRecognizePath = "/voice/recognize";
    public static String voiceCheckResultPath = "/voice/checkresult";

    /**
     * Already ends with "?", so parameters can follow directly; passing it through appendSeparator
     * would add "&" after the "?".
     */
    public static String mapNearbyUrl = "http://api.map.baidu.com/geosearch/v3/nearby?";

    public static String weatherUrl = "http://www.portal.example/webservice/weather/data.php";

    // 地址相关
    public static String addressAddPath = "/api/2/address/add";
    public static String addressListPath = "/api/2/address/ls";
    public static String addressDeletePath = "/api/2/address/delete";
    public static String addressEditPath = "/api/2/address/edit";
    public static String addressSetDefaultPath = "/api/2/address/setDefault";

    // 头像上传
    public static String avatarUploadPath = "/api/2/avatar/upload";

    public static String showPath = "/show";

    /**
     * Relative paths for on-demand, live and playback URL requests, kept in their own nested
     * class.
     */
    public static class PlayUrls{
        // 点播、直播、回放
        public static String vodUrl = "/mobile/cditvplay/getvideourl";// 点播
        public static String liveUrl = "/mobile/cditvplay/getliveurl";// 直播
        public static String hfUrl = "/mobile/cditvplay/gethfurl";// 回放
    }

    public static String livePath = "/mobile/cditvplay/live";// 直播
    public static String playbillPath = "/mobile/cditvplay/playbill";// 节目单

    // 客户端配置相关
    public static String configPath = "/api/config";
    public static String configServicePath = "/api/config/service";
    public static String configIconPath = "/api/config/index_icon";

    public static String thirdpartTqPath = "/api/thirdpart/tq_xh";

    //关注，收藏，点赞列表接口
    public static String relationPath="/mobile/index/relation";
    public static String relationAltPath="/mobile/index/relation";

    // 投票接口
    public static String voteShowPath="/mobile/vote/show";
    public static String votePostPath="/mobile/vote/post";
    public static String voteResultPath="/mobile/vote/result";
    // 获取点赞数，浏览量，评论数
    public static String likeIndexPath="/mobile/index/like";
    public static String likeIndexAltPath="/mobile/index/like";
    //获取我的关注
    public static String statusPath="/mobile/index/status";
    public static String statusAltPath="/mobile/index/status";
    //获取兴趣栏目列表
    public static String interestPath="/mobile/index/interest";
    //apicategory
    public static String categoryPath = "/category";
    public static String categoryShowPath = "/mobile/index/category_show";
    public static String listPath = "/list";

    public static String videoListsPath = "/videolists";
    //今日页面的地址
    public static String todayPath = "/mob.php?m=mobile&c=index&a=today";

    // 文化云日历
    public static String wenhuayunDatesPath = "/mobile/wenhuayun/getdates";
    public static String wenhuayunDatePath = "/mobile/wenhuayun/date";

    public static String feedPath = "/feed";


    /**
     * 数据签名
     */
    public static JSONObject addSignature(JSONObject data) throws JSONException {
        // Seconds since the epoch shifted by the server time difference, so the value matches the
        // server clock rather than the device clock.
        long timestamp = System.currentTimeMillis() / 1000 + ServerTimeUtil.getTimeDiff();
        data.put("t", timestamp);
        // v is the digest of the timestamp text followed by AppConstants.appKeyName; the passed
        // object is changed in place and also returned.
        data.put("v", CodecUtils.digest(timestamp + AppConstants.appKeyName));
        return data;
    }

    /**
     * Same t and v fields as the org.json overload, written into a Gson JsonObject; the caller's
     * object is modified and returned.
     */
    public static JsonObject addSignature(JsonObject data) {
        long timestamp = System.currentTimeMillis() / 1000 + ServerTimeUtil.getTimeDiff();
        data.addProperty("t", timestamp);
        data.addProperty("v", CodecUtils.digest(timestamp + AppConstants.appKeyName));
        return data;
    }

    /**
     * 生成签名
     */
    public static String buildSign(JSONObject data) throws JSONException {
        // Delegates to computeSign, so the result is a ready query fragment of the form "__=" plus
        // the digest.
        return computeSign(data);
    }

    /**
     * 计算签名
     */
    private static String computeSign(JSONObject data) throws JSONException {
        // Keys are copied into a list first because JSONObject gives no guaranteed key order;
        // sorting makes the signature independent of insertion order.
        Iterator<String> it = data.keys();
        ArrayList<String> sortedList = new ArrayList<String>();
        StringBuffer queryStr = new StringBuffer("");
        while (it.hasNext()) {
            sortedList.add(it.next());
        }

        // 对key进行排序
        Collections.sort(sortedList);
        // 拼接队列值
        for (String key : sortedList) {
            // Values are joined with no keys or separators; for a=1 and t=20 the text so far is
            // "120", and a nested object contributes its JSON text.
            queryStr.append(data.get(key));
        }

        // The first 16 characters of the cached value act as the key suffix; a cached value
        // shorter than 16 characters makes substring throw StringIndexOutOfBoundsException.
        queryStr.append(CacheHolder.getCachedValue().substring(0, 16));

        return "__=" + CodecUtils.digest(queryStr.toString());
    }

    /**
     * 时间戳10位即可
     */
    private static String padTimestamp(long t){
        // A 13-digit millisecond count keeps only its first 10 digits, which equals the count in
        // whole seconds, so "1234567890123" becomes "1234567890".
        String _t = String.valueOf(t);
        int length = _t.length();

        if (length >= 10){
            return _t.substring(0, 10);
        }

        StringBuilder sb = new StringBuilder();

        // 小于10位补0
        for (int i = length; i <= 10; i++){
            sb.append("0");
        }
        sb.append(_t);

        return sb.toString();
    }

    /**
     * 获取基础http header参数
     */
    public static Map<String, String> formHeaders(){
        // Both values come from string resources, so they are fixed per build.
        String appkey = BaseApplication.getInstance().getString(R.string.app_key);
        String appSecret = BaseApplication.getInstance().getString(R.string.app_secret);
        String timestamp = padTimestamp(System.currentTimeMillis());
        // The nonce and the timestamp above are also sent as X-Signature and X-Timestamp, so the
        // token and those headers all come from the same call.
        String nonce = String.valueOf(nonceRandom.nextDouble() * 10);

        String capitalAppkey = "";
        // Token built from an empty first argument, the app key, the app secret, the nonce and the
        // timestamp parsed back to a long.
        String tokenArr = TokenSigner.createToken(capitalAppkey, appkey, appSecret, nonce, Long.parseLong(timestamp));
        String token = tokenArr;

        Map<String, String> mHeads = new HashMap<String, String>();
        if (mHeads.size() == 0){
            // Form-encoded content type; jsonHeaders builds the same map but with a JSON content
            // type.
            mHeads.put("Content-type", "application/x-www-form-urlencoded");
            mHeads.put("client", "app");
            mHeads.put("tvmob", "");
            mHeads.put("tvos", "Android");
            mHeads.put("User-Agent", "Mozilla/5.0 (Windows NT 5.1; zh-CN) AppleWebKit/533.33 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/533.33");
            mHeads.put("HTTP-Version", "HTTP/1.1");
            mHeads.put("tvosver", DeviceUtil.getOsVersion());

            // Whatever UserManager currently holds is sent, so a request made before login carries
            // that value as it stands.
            mHeads.put("X-Authentication", UserManager.getAuthToken());// 登录用户的token
            mHeads.put("X-OS", "Android");
            mHeads.put("X-Client", "Mobile");
            mHeads.put("X-Key", appkey);
            mHeads.put("X-Timestamp", timestamp);
            mHeads.put("X-Signature", nonce);
            mHeads.put("X-Token", token);
            // Device headers are added only when the application context is non-null; otherwise
            // X-Package, X-ClientId, X-Version, tvver and tvsysid are absent from the map.
            if (CheckUtil.isNotNull(BaseApplication.getInstance().getApplicationContext())){
                mHeads.put("X-Package", BaseApplication.getInstance().getPackageName());
                mHeads.put("X-ClientId", DeviceUtil.getDeviceId(BaseApplication.getInstance().getApplicationContext()));
                mHeads.put("X-Version", DeviceUtil.getAppVersionName(BaseApplication.getInstance().getApplicationContext()));

                mHeads.put("tvver", DeviceUtil.getAppVersionName(BaseApplication.getInstance().getApplicationContext()));// 当前app版本号
                mHeads.put("tvsysid", DeviceUtil.getDeviceId(BaseApplication.getInstance().getApplicationContext()));// 手机唯一标识
            }
        }

        // Set on every call, outside the guarded block, so the latest location text and range
        // values are sent; HashMap accepts them even when null.
        mHeads.put("tvgps", LocationHelper.locationText);// 手机当前经纬度
        mHeads.put("tvquest", BaseApplication.defaultRangeValues);// 客户端请求的频道栏目id

        return mHeads;
    }

    /**
     * Builds the same signed header set as formHeaders with a fresh timestamp, nonce and token,
     * differing in the JSON content type and in checking the application instance rather than its
     * context before adding device headers.
     */
    public static Map<String, String> jsonHeaders(){
        String appkey = BaseApplication.getInstance().getString(R.string.app_key);
        String appSecret = BaseApplication.getInstance().getString(R.string.app_secret);

        String timestamp = padTimestamp(System.currentTimeMillis());
        String nonce = String.valueOf(nonceRandom.nextDouble() * 10);

        String capitalAppkey = "";
        String tokenArr = TokenSigner.createToken(capitalAppkey, appkey, appSecret, nonce, Long.parseLong(timestamp));
        String token = tokenArr;

        Map<String, String> mHeads = new HashMap<String, String>();
        if (mHeads.size() == 0){
            mHeads.put("Content-type", "application/json;charset=utf-8");
            mHeads.put("client", "app");
            mHeads.put("tvmob", "");
            mHeads.put("tvos", "Android");
            mHeads.put("User-Agent", "Mozilla/5.0 (Windows NT 5.1; zh-CN) AppleWebKit/533.33 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/533.33");
            mHeads.put("HTTP-Version", "HTTP/1.1");
            mHeads.put("tvosver", DeviceUtil.getOsVersion());

            mHeads.put("X-Authentication", UserManager.getAuthToken());// 登录用户的token
            mHeads.put("X-OS", "Android");
            mHeads.put("X-Client", "Mobile");
            mHeads.put("X-Key", appkey);
            mHeads.put("X-Timestamp", timestamp);
            mHeads.put("X-Signature", nonce);
            mHeads.put("X-Token", token);
            if (CheckUtil.isNotNull(BaseApplication.getInstance())){
                mHeads.put("X-Package", BaseApplication.getInstance().getPackageName());
                mHeads.put("X-ClientId", DeviceUtil.getDeviceId(BaseApplication.getInstance().getApplicationContext()));
                mHeads.put("X-Version", DeviceUtil.getAppVersionName(BaseApplication.getInstance().getApplicationContext()));

                mHeads.put("tvver", DeviceUtil.getAppVersionName(BaseApplication.getInstance().getApplicationContext()));// 当前app版本号
                mHeads.put("tvsysid", DeviceUtil.getDeviceId(BaseApplication.getInstance().getApplicationContext()));// 手机唯一标识
            }
        }

        mHeads.put("tvgps", LocationHelper.locationText);// 手机当前经纬度
        mHeads.put("tvquest", BaseApplication.defaultRangeValues);// 客户端请求的频道栏目id
        return mHeads;
    }

    /**
     * 获取json请求的MediaType
     */
    public static MediaType getJsonMediaType() {
        return jsonMediaType;
    }

    /**
     * 添加分隔符
     */
    public static String appendSeparator(String url){
        // For a non-empty URL, appends "&" if it already has a query and "?" otherwise: "/list"
        // becomes "/list?" and "/mob.php?m=mobile" becomes "/mob.php?m=mobile&"; an invalid string
        // is returned unchanged.
        if (CheckUtil.isValidString(url)){
            if (url.contains("?")){
                url += "&";
            }else {
                url += "?";
            }
        }
        return url;
    }

    /**
     * 鉴权数据
     */
    public static String buildUserQuery(){
        // Builds a user check suffix such as "&userid=42&time=<seconds>&k=<digest>", using
        // server-adjusted seconds like addSignature.
        StringBuffer query = new StringBuffer();
        String userId = UserManager.getUserId();
        long timestamp = System.currentTimeMillis() / 1000 + ServerTimeUtil.getTimeDiff();
        // Starts with "&", so it must be appended to a URL that already has a query string or has
        // been passed through appendSeparator.
        query.append("&userid=")
                .append(userId)
                .append("&time=")
                .append(timestamp)
                .append("&k=")
                .append(CodecUtils.digest(userId + timestamp + "USER_QUERY_SALT"));
        // k is the digest of the user id, the timestamp and a fixed salt joined as text; a null
        // user id is joined as the text "null".
        return query.toString();
    }

    /**
     * 追加版本
     */
    public static String appendVersion(String url){
        // Adds the version parameter only to a valid URL: "/feed" becomes
        // "/feed?omt_cdn_app_version=" followed by the app version, and a URL with a query gets
        // "&" instead.
        if (CheckUtil.isValidString(url)){
            if (url.contains("?")){
                url += "&";
            }else {
                url += "?";
            }
            // Reads the version through getAppVersion, so only the first call with an empty cache
            // asks DeviceUtil.
            url += cdnAppVersionKey + "=" + getAppVersion();
        }

        return url;
    }

    /**
     * 获取版本号
     */
    public static String getAppVersion(){
        // Lazy cache in a static field: the lookup runs again on each call while the cached value
        // is null or invalid, so a failed lookup is retried rather than stored for good.
        if (! CheckUtil.isValidString(cachedVersion)){
            cachedVersion = DeviceUtil.getAppVersionName(BaseApplication.getInstance().getApplicationContext());
        }

        return cachedVersion;
    }
}
