/*
 * Keeps the app's system configuration: loadSystemInfo flags whether the rss lastadd is newer than
 * the stored one, saves the info as JSON in the sys file under AppConstants.mainColumnDir, passes
 * the server time to ServerTimeUtil and MiscUtil, copies server addresses and keys into static
 * fields of ApiConstants, and schedules downloads of bottom navigation icons, all on an AsyncTask
 * background thread. getSystemInfo serves a static cached object, reading that file only while the
 * cache is empty, and saveSystemInfo refreshes the cache after a write that does not throw.
 */
package com.jalrirex.app.common.util;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.SystemInfo;
import com.jalrirex.app.common.model.SystemInfoOther;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.common.ui.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnoto.task.ImageItem;
import com.evnoto.task.Listener;
import com.evnoto.task.Task;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.FileUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;
import com.evnoto.util.TaskFactory;

import java.util.ArrayList;
import java.util.List;

public class SystemInfoManager {

    public static void loadSystemInfo(final Context context, final SystemInfo info) {
        if (!CheckUtil.isNotNull(info)) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (CheckUtil.isNotNull(info.getRss())) {
                    // This check must run before saveSystemInfo, which replaces the cached object:
                    // stored lastadd 100 and rss lastadd 120 set the flag, equal values leave it
                    // as received, and no stored info also sets it.
                    if (!CheckUtil.isNotNull(SystemInfoManager.getSystemInfo()) || (info.getRss().getLastadd() > SystemInfoManager.getSystemInfo().getLastadd())) {
                        info.setNeedOnClick(true);
                    }
                    // Copying the rss value to the top-level lastadd is what the next comparison
                    // reads back from the saved copy.
                    info.lastadd = info.getRss().getLastadd();
                }
                SystemInfoManager.saveSystemInfo(info);
                ServerTimeUtil.saveTimeDiff(info.nowTime);
                if (info.nowTime > 0) {
                    // nowTime is epoch seconds, so this passes server minus device time in
                    // seconds, e.g. 1000 when the server is ahead by 1000 s; a nowTime of 0 or
                    // less skips it.
                    MiscUtil.setLastTimestamp(info.nowTime - (System.currentTimeMillis() / 1000));
                }

                // 读取服务器相关配置信息
                applyServerConfig(info);
                //预先加载下底部tab的图片
                preloadBottomNavIcons(context,info);

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute();
    }

    private static void preloadBottomNavIcons(Context context,SystemInfo info) {
        List<Block> blocks = info.getBlocks();
        // Only the first block of type bottom_nav with a valid menu list is used, as the break
        // after it ends the loop; other blocks are skipped.
        for (Block block : blocks) {
            if(!"bottom_nav".equals(block.getType())) {
                continue;
            }
            if(!CheckUtil.isValidList(block.getMenus())){
                continue;
            }
            List<String> iconUrls = new ArrayList<>();
            // Each menu adds two URLs, its normal icon and then its selected icon, so n menus give
            // 2n downloads.
            for (Block.MenusEntity menu : block.getMenus()) {
                iconUrls.add(menu.getIcon());
                iconUrls.add(menu.getIcon_selected());
            }
            Task task = TaskFactory.getInstance().createListTask(context, iconUrls, "/rmt_dujiangyan/imge/");
            if(task != null) {
                task.addListener(new Listener<ImageItem>() {
                    @Override
                    public void onStart(ImageItem itemData, Object extra) {

                    }

                    @Override
                    public void onFailure(ImageItem itemData, Object[] extra) {
                        Logger.error("下载失败++++++++++");
                    }

                    @Override
                    public void onSuccess(ImageItem itemData, Object[] extra) {
                        Logger.error("下载成功++++++++++");
                    }

                    @Override
                    public void onEnd(ImageItem itemData, Object extra) {

                    }
                });
                // The task runs when the application handler processes it, not on this background
                // thread; if createListTask returns null nothing is scheduled.
                BaseApplication.getHandler().post(task);
            }
            break;
        }

    }


    /**
     * Reads the file afresh on every call without using or filling the cache, returning null for
     * text that isValidString rejects or unparsable JSON.
     */
    public static SystemInfo readSystemInfo() {
        String string = FileUtil.readTextFile(AppConstants.mainColumnDir + "sys");
        if(CheckUtil.isValidString(string)){
            GsonHelper<SystemInfo> gsonHelper = new GsonHelper<>();
            return gsonHelper.fromJson(string,SystemInfo.class);
        }else{
            return null;
        }

    }

    public static void saveSystemInfo(SystemInfo info) {
        if (!CheckUtil.isNotNull(info)) {
            return;
        }
        try {
            // Written with fastjson and read back with Gson, so field names must match in both;
            // DisableCircularReferenceDetect writes repeated objects in full instead of $ref
            // markers Gson could not resolve.
            String systemInfobean = JSON.toJSONString(info, SerializerFeature.DisableCircularReferenceDetect);
            FileUtil.writeTextFile(AppConstants.mainColumnDir + "sys",systemInfobean);
            // The cache is updated only when serializing and writing did not throw.
            systemInfo = info;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each value is copied only when CheckUtil accepts it, so absent ones keep whatever the static
     * fields held before; addresses lose one trailing slash, so host/ becomes host.
     */
    public static void applyServerConfig(SystemInfo info) {
        if (CheckUtil.isNotNull(info) && CheckUtil.isNotNull(info.servers)) {
            // 移动服务器地址
            if (CheckUtil.isValidString(info.servers.getMob())) {
                ApiConstants.ServerUrls.mobHost = trimTrailingSlash(info.servers.getMob());
            }
            // 融媒服务器地址
            if (CheckUtil.isValidString(info.servers.getFun())) {
                ApiConstants.ServerUrls.funHost = trimTrailingSlash(info.servers.getFun());
            }
            // 用户服务器地址
            if (CheckUtil.isValidString(info.servers.getUser())) {
                ApiConstants.ServerUrls.userHost = trimTrailingSlash(info.servers.getUser());
            }
            // 拍单号baseurl
            if (CheckUtil.isValidString(info.servers.getPai())) {
                ApiConstants.ServerUrls.paiOpenHost = trimTrailingSlash(info.servers.getPai());
            }
            // 微直播baseurl
            if (CheckUtil.isValidString(info.servers.getMicrolive())) {
                ApiConstants.ServerUrls.webappOpenHost = trimTrailingSlash(info.servers.getMicrolive());
            }
            // 外部评论地址
            if (CheckUtil.isValidString(info.servers.getComment())) {
                ApiConstants.ServerUrls.commentHost = trimTrailingSlash(info.servers.getComment());
            }

            // 评论的密钥
            if (CheckUtil.isNotNull(info.getKeys()) && CheckUtil.isValidString(info.getKeys().getComment())) {
                ApiConstants.candoSecret = info.getKeys().getComment();
            }
            // 评论的密钥 融媒CODE
            if (CheckUtil.isNotNull(info.getKeys()) && CheckUtil.isValidString(info.getKeys().getComment_rmt())) {
                ApiConstants.candoNoKey = info.getKeys().getComment_rmt();
            }
            // AR 配置
            if (CheckUtil.isNotNull(info.getKeys()) && CheckUtil.isNotNull(info.getKeys().getAr())) {
                ApiConstants.pendingCount = info.getKeys().getAr();
            }
            // 论坛服务器地址
            if (CheckUtil.isValidString(info.servers.getBbs())) {
                ApiConstants.ServerUrls.qHost = trimTrailingSlash(info.servers.getBbs());
                // The upload address is rebuilt from the bbs host each time that host changes.
                ApiConstants.ServerUrls.qUploadPicUrl = trimTrailingSlash(ApiConstants.ServerUrls.qHost) + "/upload/upload_pic";
            }
            // 车生活服务器地址
            if (CheckUtil.isValidString(info.servers.getCarlife())) {
                ApiConstants.ServerUrls.carlifeHost = trimTrailingSlash(info.servers.getCarlife());
            }
            // 城市成都政务
            if (CheckUtil.isValidString(info.servers.getChengdu_zhengwu())) {
                ApiConstants.ServerUrls.chengduHost = trimTrailingSlash(info.servers.getChengdu_zhengwu());
            }
            // 公众号服务器地址
            if (CheckUtil.isValidString(info.servers.getOfficial_account())) {
                ApiConstants.ServerUrls.mpOpenHost = trimTrailingSlash(info.servers.getOfficial_account());
            }
            // 公众号CMS服务器地址
            if (CheckUtil.isValidString(info.servers.getOfficial_account_cms())) {
                ApiConstants.ServerUrls.officialCmsHost = trimTrailingSlash(info.servers.getOfficial_account_cms());
            }
            // 文化云
            if (CheckUtil.isValidString(info.servers.getCulture_cloud())) {
                ApiConstants.ServerUrls.cultureServiceHost = trimTrailingSlash(info.servers.getCulture_cloud());
            }
            // 记录服务器
            if (CheckUtil.isNotNull(info.logServer) && CheckUtil.isValidString(info.logServer.server_ip)) {
                ApiConstants.ServerUrls.serverIp = info.logServer.server_ip;
                ApiConstants.ServerUrls.serverPort = info.logServer.server_port;
                ApiConstants.ServerUrls.analyticsHost = info.logServer.server_ip_v2;
            }

            // These three addresses are copied without trimming a trailing slash.
            if (CheckUtil.isValidString(info.servers.getAr())) {
                ApiConstants.ServerUrls.candoArHost = info.servers.getAr();
            }
            if (CheckUtil.isValidString(info.servers.getAr_down())) {
                ApiConstants.ServerUrls.ossBaseUrl = info.servers.getAr_down();
            }
            if (CheckUtil.isValidString(info.servers.getReport())) {
                ApiConstants.ServerUrls.paiOpenHostAlt = info.servers.getReport();
            }

        }
    }

    /**
     * Removes at most one slash at the end, so a// gives a/; null or text that isValidString
     * rejects gives an empty string.
     */
    public static String trimTrailingSlash(String s) {
        if (!CheckUtil.isValidString(s)) {
            return "";
        }
        if (s.lastIndexOf("/") == (s.length() - 1)) {
            return s.substring(0, s.length() - 1);
        }
        return s;
    }


    private static Gson gson;
    /**
     * Process-wide cache shared by getSystemInfo, getSystemInfoOther and saveSystemInfo; gson
     * above is created on the first file read.
     */
    private static SystemInfo systemInfo;

    /**
     * Reads the file only while the cache is empty; a parse error returns null and leaves the
     * cache empty, so the next call reads again.
     */
    public static SystemInfo getSystemInfo() {
        if (CheckUtil.isNotNull(systemInfo)) {
            return systemInfo;
        }
        if (!CheckUtil.isNotNull(gson)) {
            gson = new Gson();
        }
        String string = FileUtil.readTextFile(AppConstants.mainColumnDir + "sys");
        if (CheckUtil.isValidString(string)) {
            try {
                systemInfo = gson.fromJson(string, new TypeToken<SystemInfo>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return systemInfo;
    }

    /**
     * Loads the cached info first if needed and returns its otherMod, or null when no info could
     * be loaded.
     */
    public static SystemInfoOther getSystemInfoOther() {
        if (!CheckUtil.isNotNull(systemInfo)) {
            getSystemInfo();
        }
        if (CheckUtil.isNotNull(systemInfo)) {
            return systemInfo.getOtherMod();
        }
        return null;
    }
}
