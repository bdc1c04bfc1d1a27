/*
 * Turns content items, menu entries and JumpModel objects into navigation. The two entry methods
 * take the item's ready-made JumpModel or build one from its type fields, and jump() then
 * dispatches on the switch type to an ARouter route, the browser, an app install or launch, or a
 * phone call. The install and call confirmation dialogs are kept in static fields that their own
 * button callbacks dismiss, so only the latest dialog of each kind is reachable. Other helpers
 * open the in-app web page and the comment page, and build a signed query suffix for the current
 * user.
 */
package com.jalrirex.app.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.config.RouteTable;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.dialog.SureSubmitDialog;
import com.jalrirex.app.common.upgrade.service.DownloadService;
import com.jalrirex.app.common.upgrade.service.DownloadServiceStub;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.evnoto.codec.CodecUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.FileUtil;
import com.evnoto.util.Logger;

/**
 * 跳转工具类
 *
 */
public class JumpHelper {
    // 安装提示
    private static SureSubmitDialog appUpdateDialog;
    // 下载服务绑定
    private static DownloadServiceStub downloadServiceStub;
    //拨打提示
    private static SureSubmitDialog callDialog;

    /**
     * 从内容详情跳转
     *
     * @param context  上下文
     * @param content  内容详情对象
     * @param fromPage 上一页面
     */
    public static void jumpFromContent(Context context, ContentStruct content, String fromPage, String fromPageId) {
        // Null content is ignored. A jump already attached to the content wins over one built from
        // its type fields.
        if (!CheckUtil.isNotNull(content)) {
            return;
        }
        if (CheckUtil.isNotNull(content.getJump())) {
            jump(context, content.getJump(), false, content.getTitle(), fromPage);
        } else {
            jump(context, buildJumpModel(content), false, content.getTitle(), fromPage);
        }
    }

    /**
     * 从菜单跳转
     *
     * @param context  上下文
     * @param menu     菜单对象
     * @param fromPage 上一页面
     */
    public static void jumpFromMenu(Context context, Block.MenusEntity menu, String fromPage) {
        if (!CheckUtil.isNotNull(menu)) {
            return;
        }
        if (CheckUtil.isNotNull(menu.getJump())) {
            jump(context, menu.getJump(), false, menu.getName(), fromPage);
        } else {
            // A menu with neither a jump nor type_data does nothing at all.
            if (CheckUtil.isNotNull(menu.getType_data())) {
                jump(context, buildJumpModelFromMenu(menu), false, menu.getName(), fromPage);
            }
        }
    }

    /**
     * 跳转至内容页面
     *
     * @param context   上下文
     * @param jump      跳转对象
     * @param fromPage  上一级页面
     * @param isPush    从PUSH打开时，结束之前所有页面
     */
    public static void jump(Context context, JumpModel jump, boolean isPush, String conTitle, String fromPage) {
        // Nothing happens unless a switch type is present. A type containing official_account_ is
        // rewritten to the rmt_ form on the passed model itself, so the caller's object keeps the
        // new value.
        if (CheckUtil.isNotNull(jump) && CheckUtil.isValidString(jump.getSwitch_type())) {
            if(jump.getSwitch_type().contains("official_account_"))
            jump.setSwitch_type(jump.getSwitch_type().replace("official_account_","rmt_"));
            switch (jump.getSwitch_type()) {
                default: {
                    // Types without their own case are looked up in RouteTable after every rmt_
                    // occurrence is removed. For example, official_account_news becomes rmt_news
                    // and is looked up as news. A type with no route only produces a toast.
                    String switchType = jump.getSwitch_type().replace("rmt_", "");
                    String route = RouteTable.ROUTES.get(switchType);
                    if (CheckUtil.isValidString(route)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", conTitle);
                        bundle.putString("pageName", fromPage);
                        bundle.putSerializable("jump", jump);
                        bundle.putString("isPush", isPush ? "1" : "0");
                        // Push-opened jumps start the route with the NEW_TASK and CLEAR_TOP flags.
                        // The page also receives isPush as the string 1 or 0, together with the
                        // title, the source page and the whole jump model.
                        if (isPush) {
                            ARouter.getInstance().build(route).with(bundle).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
                        } else {
                            ARouter.getInstance().build(route).with(bundle).navigation();
                        }
                    } else {
                        AppUtil.showShortToast(context, context.getResources().getString(R.string.common_no_switch_type_notice));
                    }
                    break;
                }
                case "outurl":// 外链直接在浏览器中打开
                    openUrlInBrowser(context,jump.getFirstValue());
                    break;
                case "app"://应用
                    // Four values mean apk url, package, class and title for installApp, and
                    // isPush decides whether the dialog uses a system window type. Three values
                    // mean an app name, a package and a fallback url that opens in the browser
                    // when the package is not installed. Any other count shows a fixed error
                    // toast.
                    if (CheckUtil.isValidString(jump.getSwitch_value()) && jump.getValues().length == 4) {
                        installApp(context, jump.getFirstValue(), jump.getSecondValue(), jump.getValues()[2], jump.getValues()[3], isPush);
                    } else if (CheckUtil.isValidString(jump.getSwitch_value()) && jump.getValues().length == 3) {
                        if (DeviceUtil.isAppInstalled(context, jump.getSecondValue())) {
                            JumpHelper.showOpenAppDialog(context, jump.getFirstValue(), jump.getSecondValue());
                        } else {
                            JumpHelper.openUrlInBrowser(context, jump.getValues()[2]);
                        }
                    } else {
                        AppUtil.showShortToast(context, "\u914d\u7f6e\u9519\u8bef");
                    }
                    break;
                case "callphone"://拨打电话
                    // isPush also selects the system window type for the call confirmation dialog.
                    callPhone(context, jump.getFirstValue(), isPush);
                    break;
            }
        }
    }

    /**
     * 打开网页
     *
     * @param context 上下文
     * @param url     网址
     */
    public static void openWebPage(Context context, String url, String conTitle) {
        // An empty url and a url that fails ScreenUtils2.isUrl each produce their own toast. Only
        // a url that passes both checks opens the in-app web page with the given title.
        if (CheckUtil.isValidString(url)) {
            if (ScreenUtils2.isUrl(url)) {
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", url);
                bundle.putString("title", conTitle);
                ARouter.getInstance().build("/universal_wap/WebInnerOpenActivity").with(bundle).navigation();
            } else {
                AppUtil.showShortToast(context, context.getString(R.string.common_not_url_error));
            }
        } else {
            AppUtil.showShortToast(context, "url\u5730\u5740\u4e3a\u7a7a");
        }
    }

    /**
     * 通过浏览器打开网页
     *
     * @param context 上下文
     * @param url     地址
     */
    public static void openUrlInBrowser(Context context, String url) {
        if (ScreenUtils2.isUrl(url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // NEW_TASK lets this start from a context that is not an activity. A failure such
                // as no app handling the url is only logged.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception ex) {
                Logger.error("message==" + ex.getMessage());
            }
        } else {
            AppUtil.showShortToast(context, context.getString(R.string.common_not_url_error));
        }
    }

    /**
     * 视频电台评论
     *
     * @param context           上下文
     * @param catID             栏目ID
     * @param conID             内容ID
     * @param commentKey        评论KEY
     * @param module            模块
     * @param allowAudioComment 是否允许音频评论
     * @param conTitle          内容标题
     * @param isTopic           是否为专题
     * @param isTxtImg          是否为图文
     * @param isFirstCheck      是否第一个审核
     * @param isCdtv5           是否CDTV内容
     * @param isAward           是否显示奖币
     * @param requestCode       请求代码
     */
    public static void openVideoComment(Context context, String catID, String conID, String commentKey, String module, String allowAudioComment,
                                        String conTitle, boolean isTopic, boolean isTxtImg, boolean isFirstCheck, boolean isCdtv5, boolean isAward, int requestCode) {
        // At least one of catID or conID must be a valid string. The context is cast to Activity
        // so the comment page can return a result with requestCode, which means a non-activity
        // context fails here.
        if (CheckUtil.isValidString(catID) || CheckUtil.isValidString(conID)) {
            Bundle bundle = new Bundle();
            bundle.putString("catID", catID);
            bundle.putString("conID", conID);
            bundle.putString("commentKey", commentKey);
            bundle.putString("module", module);
            bundle.putString("allowAudioComment", allowAudioComment);
            // The receiving page must read this flag under the key isTopic0, not isTopic.
            bundle.putBoolean("isTopic0", isTopic);
            bundle.putString("conTitle", conTitle);
            bundle.putBoolean("isTxtImg", isTxtImg);
            bundle.putBoolean("isFirstCheck", isFirstCheck);
            bundle.putBoolean("isCdtv5", isCdtv5);
            bundle.putBoolean("isAward", isAward);
            ARouter.getInstance().build("/universal_comment/Video5Comment").with(bundle).navigation((Activity) context, requestCode);
        } else {
            AppUtil.showShortToast(context, "ID\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u64cd\u4f5c");
        }
    }

    /**
     * 构造签名链接
     *
     * @return 返回链接
     */
    public static String buildSignedQuery() {
        StringBuffer stringBuffer = new StringBuffer();
        String userID = UserManager.getUserId();
        // The time is in seconds, shifted by the stored server time difference. For example, 1000
        // local seconds with a difference of 5 gives 1005.
        long time = System.currentTimeMillis() / 1000 + ServerTimeUtil.getTimeDiff();
        // The result begins with an ampersand, so it is meant to be appended to an existing query.
        // k is the CodecUtils digest of the user id, the time and a fixed suffix string joined in
        // that order; for user u1 at time 1005 it digests u1, then 1005, then the suffix.
        stringBuffer.append("&userid=").append(userID).append("&time=").append(time).append("&k=").append(CodecUtils.digest(userID + time + "SIGN_SALT_PLACEHOLDER"));
        return stringBuffer.toString();
    }

    /**
     * 安装APP
     *
     * @param context        上下文
     * @param apkUrl         APK地址
     * @param packageName    包名
     * @param className      类名
     * @param title          标题
     * @param isShowDialog   是否以系统窗口类型显示对话框
     */
    public static void installApp(Context context, String apkUrl, String packageName, String className, String title, boolean isShowDialog) {
        // An installed package is launched directly through its explicit package and class name.
        // Otherwise a confirmation dialog offers to download the apk.
        if (DeviceUtil.isAppInstalled(context, packageName)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            context.startActivity(intent);
        } else {
            appUpdateDialog = new SureSubmitDialog(context, R.style.MyDialog,
                    new SureSubmitDialog.Callback() {
                        @Override
                        public void onViewClick(View v) {
                            int viewId = v.getId();
                            if (viewId == R.id.button_ok) {
                                if (!FileUtil.isSdCardMounted()) {
                                    AppUtil.showShortToast(context, "sdcard\u4e0d\u5b58\u5728,\u8bf7sdcard\u540e\u518d\u5c1d\u8bd5");
                                } else {
                                    // The service is started before it is bound, so it keeps
                                    // running after the connection below unbinds. The apk is
                                    // always saved as bank_pay.apk, and versioncode -1 is passed.
                                    Intent service = new Intent(context, DownloadService.class);
                                    service.putExtra("apkUrl", apkUrl);
                                    service.putExtra("saveFileName", "bank_pay.apk");
                                    service.putExtra("titleStr", title);
                                    service.putExtra("iconId", R.drawable.ic_launcher);
                                    service.putExtra("versioncode", -1);
                                    context.startService(service);
                                    // Binding and unbinding both go through the application
                                    // context. Once connected, the stub starts the download and
                                    // the connection unbinds itself at once; a RemoteException is
                                    // only printed.
                                    context.getApplicationContext().bindService(service, new ServiceConnection() {
                                        @Override
                                        public void onServiceDisconnected(ComponentName name) {
                                            downloadServiceStub = null;
                                        }

                                        @Override
                                        public void onServiceConnected(ComponentName name, IBinder service) {
                                            downloadServiceStub = DownloadServiceStub.Stub
                                                    .asInterface(service);
                                            try {
                                                downloadServiceStub.startDownload();
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                            context.getApplicationContext().unbindService(this);
                                        }
                                    }, Context.BIND_AUTO_CREATE);
                                }
                                // The dialog closes after OK whether or not the sd card check
                                // passed.
                                appUpdateDialog.dismiss();
                            } else if (viewId == R.id.button_cancle) {
                                appUpdateDialog.dismiss();
                            }
                        }
                    }, "", "\u60a8\u9700\u5b89\u88c5" + title + ",\u662f\u5426\u5b89\u88c5?", Gravity.CENTER);
            // With isShowDialog set, the dialog becomes a system window: application overlay from
            // Android O, TYPE_PHONE on API 25, and TYPE_TOAST below that. The overlay type
            // requires the app to hold the overlay permission.
            if (isShowDialog) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    appUpdateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else if (Build.VERSION.SDK_INT > 24) {
                    appUpdateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
                } else {
                    appUpdateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                }
            }
            appUpdateDialog.show();
        }
    }

    /**
     * 显示打开APP对话框
     *
     * @param context     上下文
     * @param appName     APP名字
     * @param packageName APP包名
     */
    public static void showOpenAppDialog(final Context context, final String appName, final String packageName) {
        // Yes launches the package through AppUtil and closes the dialog, and No only closes it.
        // The message is the open_app string formatted with the app name.
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setTitle(context.getResources().getString(R.string.common_notice_title));
        builder.setMessage(context.getString(R.string.open_app, appName));
        builder.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtil.launchApp(context, packageName);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.common_no, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog customDialog = builder.create(false);
        customDialog.show();
    }

    /**
     * 拨打电话
     *
     * @param context  上下文
     * @param number   电话号码
     * @param isDialog 是否以系统窗口类型显示对话框
     */
    public static void callPhone(final Context context, final String number, boolean isDialog) {
       // Each call replaces the static callDialog. When a button is pressed, the callback
       // dismisses whatever dialog that field holds at that moment.
       callDialog = new SureSubmitDialog(context, R.style.MyDialog,
                new SureSubmitDialog.Callback() {
                    @Override
                    public void onViewClick(View v) {
                        int viewId = v.getId();
                        if (viewId == R.id.button_ok) {
                            // ACTION_CALL places the call directly. Without the call permission,
                            // startActivity throws a SecurityException, which is only logged, and
                            // the dialog still closes.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                context.startActivity(intent);
                            } catch (SecurityException ex) {
                                Logger.error("message==" + ex.getMessage());
                            }
                            callDialog.dismiss();
                        } else if (viewId == R.id.button_cancle) {
                            callDialog.dismiss();
                        }
                    }
                }, "", "\u662f\u5426\u62e8\u6253" + number + "?", Gravity.CENTER);
        // Uses the same window type selection as installApp when isDialog is set.
        if (isDialog) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                callDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else if (Build.VERSION.SDK_INT > 24) {
                callDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            } else {
                callDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            }
        }
        callDialog.show();
    }

    /**
     * 组合JUMP对象
     *
     * @param content 内容对象
     * @return JUMP对象
     */
    private static JumpModel buildJumpModel(ContentStruct content) {
        // A jump already on the content is returned as it is. Content with a switch_type copies
        // that type and its Android value. Otherwise the value is catid;;id and the type follows
        // contenttype; for example, catid 12, id 345 and contenttype 2 give type new with value
        // 12;;345.
        JumpModel jumpModel = new JumpModel();
        if (CheckUtil.isNotNull(content.getJump())) {
            jumpModel = content.getJump();
        } else {
            if (CheckUtil.isValidString(content.getSwitch_type())) {
                jumpModel.setSwitch_type(content.getSwitch_type());
                jumpModel.setSwitch_value(content.getSwitch_value_android());
            } else {
                jumpModel.setSwitch_value(content.getCatid() + ";;" + content.getId());
                // 按内容类型确定跳转类型
                if (content.getContenttype().equals("1"))
                    jumpModel.setSwitch_type("vod");
                else if (content.getContenttype().equals("2"))
                    jumpModel.setSwitch_type("new");
                else if (content.getContenttype().equals("3"))
                    jumpModel.setSwitch_type("images");
                else if (content.getContenttype().equals("4"))
                    jumpModel.setSwitch_type("audio");
                else if (content.getContenttype().equals("5")) {
                    // Type 5 is split further: an event with live_status 4 maps to vod, fm maps to
                    // fmlive, and anything else maps to live. Content types other than 1 to 5 get
                    // no switch type from this method.
                    if ("event".equals(content.getTvorfm()) && "4".equals(content.getLive_status())) {
                        jumpModel.setSwitch_type("vod");
                    } else if ("fm".equals(content.getTvorfm())) {
                        jumpModel.setSwitch_type("fmlive");
                    } else {
                        jumpModel.setSwitch_type("live");
                    }
                }
            }
        }
        return jumpModel;
    }

    /**
     * 组合JUMP对象
     *
     * @param menu 菜单对象
     * @return JUMP对象
     */
    private static JumpModel buildJumpModelFromMenu(Block.MenusEntity menu) {
        JumpModel jumpModel = new JumpModel();
        // A menu without type_data or without a valid switch type yields a JumpModel with neither
        // type nor value set here.
        if (CheckUtil.isNotNull(menu) && CheckUtil.isNotNull(menu.getType_data()) && CheckUtil.isValidString(menu.getType_data().getSwitch_type())) {
            String type = menu.getType_data().getSwitch_type();
            // Three cdtv5_ types drop that prefix. A url type with target 2 becomes outurl, which
            // jump() opens in the browser; any other target keeps url.
            if ("cdtv5_activity_live".equals(type) || "cdtv5_topic".equals(type) || "cdtv5_activity_entry".equals(type)) {
                type = type.replace("cdtv5_", "");
            }
            if ("url".equals(type) && "1".equals(menu.getType_data().getTarget())) {
                type = "url";
            } else if ("url".equals(type) && "2".equals(menu.getType_data().getTarget())) {
                type = "outurl";
            }
            String value = "";
            // The default value is the catid, plus ;;id when an id exists. Without a catid, fa_id
            // overrides roomid, which overrides id. For example, catid 7 and id 99 give 7;;99,
            // while no catid, id 5 and roomid r1 give r1.
            if (CheckUtil.isValidString(menu.getType_data().getCatid())) {
                value = menu.getType_data().getCatid();
                if (CheckUtil.isValidString(menu.getType_data().getId())) {
                    value += ";;" + menu.getType_data().getId();
                }
            } else {
                if (CheckUtil.isValidString(menu.getType_data().getId())) {
                    value = menu.getType_data().getId();
                }
                if (CheckUtil.isValidString(menu.getType_data().getRoomid())) {
                    value = menu.getType_data().getRoomid();
                }
                if (CheckUtil.isValidString(menu.getType_data().getFa_id())) {
                    value = menu.getType_data().getFa_id();
                }
            }
            // Listed types then replace that default value; types not listed here keep it.
            if (type.equals("culture_map")) {
                value = menu.getType_data().getCatid() + ";;" + menu.getType_data().getGeo();
            } else if (type.equals("url")) {
                value = menu.getType_data().getUrl();
                // A login value that is not an integer is printed and leaves the model's login
                // setting untouched.
                try {
                    jumpModel.setLogin(Integer.parseInt(menu.getType_data().getLogin()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (type.equals("outurl")) {
                value = menu.getType_data().getUrl();
            } else if (type.equals("app")) {
                // The app url is kept only if it has at least four parts separated by ;;.
                // Otherwise the default value from above stays.
                String[] splitUrl = menu.getType_data().getUrl().split(";;");
                if (CheckUtil.isValidArray(splitUrl) && splitUrl.length >= 4) {
                    value = menu.getType_data().getUrl();
                }
            } else if (type.equals("callphone")) {
                value = menu.getType_data().getNumber();
            } else if (type.equals("carlife_gasStationDetail")) {
                if (CheckUtil.isValidString(menu.getType_data().getFromType())) {
                    value = menu.getType_data().getFromType() + ";;" + menu.getType_data().getId();
                } else {
                    value = menu.getType_data().getId();
                }
            } else if (type.equals("culture_cloud")) {
                // These menu-level types use the menu's own id as their value rather than a field
                // of type_data.
                value = menu.getMenu_id();
            } else if (type.equals("carlife")) {
                value = menu.getMenu_id();
            } else if (type.equals("gov_service_tab_category")) {
                // Joins four fields with ;; in this order: catid, default_catid, title and cats.
                value = menu.getType_data().getCatid() + ";;" + menu.getType_data().getDefault_catid() + ";;" + menu.getType_data().getTitle() + ";;" + menu.getType_data().getCats();
            } else if (type.equals("gov_service_district_list")) {
                value = menu.getMenu_id();
            } else if (type.equals("gov_service_district")) {
                value = menu.getMenu_id();
            } else if (type.equals("sys_menu_children")) {
                value = menu.getType_data().getMenuid();
            } else if("government_home".equals(type)){
                value = menu.getType_data().getOfficial_account_id();
            }else if ("sys_block_children".equals(type)){
                value = menu.getType_data().getBlock_id();
            }
            // Type and value are set together, so a model built here has both or neither.
            jumpModel.setSwitch_type(type);
            jumpModel.setSwitch_value(value);
        }
        return jumpModel;
    }
}
