/*
 * Looks up the route path for a switch_type key in a static HashMap that is filled once when the
 * class loads. Several keys share one path. For example, new, url and single_web all lead to the
 * web page path. A key that is not listed returns null from get.
 */
package com.jalrirex.app.common.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 跳转类型（switch_type，已去掉 rmt_ 前缀）对应的页面路由
 */
public class RouteTable {

    /**
     * The map is public and can be changed. A later put with a key that already exists replaces
     * that key's path, because the HashMap keeps one value per key.
     */
    public static final Map<String, String> ROUTES = new HashMap<String, String>();

    static {
        // 内容
        ROUTES.put("new", "/universal_wap/WebInnerOpenActivity");
        // vod and vod_list map to two different video paths, and live maps to a third path, so
        // these three keys cannot be used in place of one another.
        ROUTES.put("vod", "/universal_video/VideoDB");
        ROUTES.put("vod_list", "/universal_video/VideoPlayList");
        ROUTES.put("live", "/universal_video/VideoZB");
        ROUTES.put("images", "/universal_images/PicsWatchGalleryActivity");
        ROUTES.put("audio", "/universal_audio/Audio");
        ROUTES.put("fmlive", "/universal_audio/AudioBroadcast");
        ROUTES.put("url", "/universal_wap/WebInnerOpenActivity");
        ROUTES.put("single_web", "/universal_wap/WebInnerOpenActivity");
        ROUTES.put("topic", "/universal_category/ZhuanTiActivity");
        // topic and cat_big resolve to the same page, while cat_small has a path of its own.
        ROUTES.put("cat_big", "/universal_category/ZhuanTiActivity");
        ROUTES.put("cat_small", "/universal_category/ZhuanTiSmallActivity");
        ROUTES.put("live_list", "/universal_live_list/LiveHome");
        ROUTES.put("ar_news", "/universal_qr_code/ArNews");
        ROUTES.put("pics_watch_gallery_dowload", "/universal_images/PicsWatchGalleryDowloadActivity");
        ROUTES.put("search", "/universal_search/Search");
        // 活动
        ROUTES.put("activity_entry", "/universal_main/Action");
        ROUTES.put("activity_live", "/universal_graphic_live/GraphicVideoLiveCopyActivity");
        ROUTES.put("week_win", "/universal_action/WeekWin");
        ROUTES.put("new_user_benefits", "/universal_action/NewUserBenefits");
        ROUTES.put("big_image_list", "/universal_action/BigImageList");
        // 随手拍
        ROUTES.put("shot_center", "/universal_shot/ReadilyshootHomeAct");
        // 文化云
        ROUTES.put("culture_map", "/universal_cluture_cloud/CultureMap");
        // culture_cloud leads to the calendar path, and culture_map has a separate map path.
        ROUTES.put("culture_cloud", "/universal_cluture_cloud/CultureCalendar");
        ROUTES.put("culture_organization_detail", "/universal_cluture_cloud/CultureOraganizationDetails");
        ROUTES.put("culture_activity_detail", "/universal_cluture_cloud/CultureActionDetails");
        // 政务与服务
        ROUTES.put("gov_service_tab_category", "/universal_gov/AffairCategory");
        ROUTES.put("gov_service_district", "/universal_gov/GovAreaSelected");
        // gov_service_district_list and sys_menu_children share one path, which differs from the
        // gov_service_district path.
        ROUTES.put("gov_service_district_list", "/universal_sys/GovArea");
        ROUTES.put("sys_menu_children", "/universal_sys/GovArea");
        ROUTES.put("sys_block_children", "/universal_sys/OneService");
        ROUTES.put("government_home", "/universal_official_account/OfficialMain");
        // 用户
        ROUTES.put("login", "/universal_user/Login");
        ROUTES.put("regist", "/universal_user/RegActivity");
        // 消息：跳转值为消息ID，消息中心打开该消息
        ROUTES.put("msgs", "/universal_message/Msgs");
    }
}
