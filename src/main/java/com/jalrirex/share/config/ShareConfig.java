/*
 * Holds static default values for shared content: a suffix, logo and app store addresses, the app
 * name and slogan read from string resources, and a header built from the app name.
 */
package com.jalrirex.share.config;

import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.share.R;

/**
 * The Defaults fields are set when Defaults is first used, so the BaseApplication instance must
 * already exist by then. They can be changed, but shareHeader keeps the appName it was built with.
 */
public class ShareConfig {

    /**
     * 默认分享数据缺省配置
     * 若需要修改可在此修改
     */
    public static class Defaults{

        /**
         * 分享内容后缀
         * 可进行品牌版权声明等
         */
        public static String shareSuffix = "";

        /**
         * LOGO
         */
        public static String logoUrl = "https://images.example/logo.png";

        /**
         * 应用商店地址
         */
        public static String appStoreUrl = "http://appstore.example/index.php?c=app&m=detail&id=88&environment=production";

        /**
         * 应用名称
         */
        public static String appName = BaseApplication.getInstance().getString(R.string.app_config_name);

        /**
         * 分享内容头部<br/>
         * 用于标明这是分享出去的内容
         */
        public static String shareHeader = "//分享来自"+appName+"客户端：";

        /**
         * 口号
         */
        public static String slogan = BaseApplication.getInstance().getString(R.string.app_config_slogan);
    }
}
