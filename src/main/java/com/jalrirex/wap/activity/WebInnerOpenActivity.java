/*
 * Hosts a WebView that loads a URL from the launch intent or the route's jump model, and links the
 * page and the app in both directions. init runs initViews first, which sets up the WebView
 * settings and clients, and then initData, which registers one JsInterface under three script
 * names, builds the final URL and loads it. Every link the page follows passes through
 * shouldOverrideUrlLoading, which can send it to native login, register, share or photo upload
 * screens instead of loading it. Results go back to the page by loading javascript: URLs. After
 * each page finishes, its HTML is read back through getSource so the share button can use the
 * page's first image and meta description. Share SDK callbacks and download events are posted to
 * handlers, which then update the page.
 */
package com.jalrirex.wap.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.UploadWebImgBean;
import com.jalrirex.app.common.model.WapGame;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.popup.PhotoChoosePopup;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.ImmersiveHelper;
import com.jalrirex.app.common.util.ContentParser;
import com.jalrirex.app.common.util.FileUriUtil;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.util.WeakHandler;
import com.jalrirex.config.ServerConfig;
import com.jalrirex.share.sdk.ShareHelper;
import com.jalrirex.wap.R;
import com.jalrirex.wap.download.DownloadTask;
import com.jalrirex.wap.download.GameDownloader;
import com.jalrirex.wap.download.InstallTracker;
import com.jalrirex.wap.upload.WebImageUploader;
import com.evnoto.util.AppUtil;
import com.evnoto.util.BitmapUtils;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.FileUtil;
import com.evnoto.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

//自定义webview页面
@Route(path = "/universal_wap/WebInnerOpenActivity")
public class WebInnerOpenActivity extends BaseActivity implements PlatformActionListener {
    /**
     * Set to this in init; toasts, dialogs, the upload callback and the JsInterface methods all
     * use it as their Context.
     */
    private Context activityContext;
    private View errorLayout;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Address of the page now shown. It is built in initData, changed by shouldOverrideUrlLoading
     * and replaced with the finished URL in onPageFinished. The refresh and share buttons read it,
     * getLoginUser checks its host, and normalizeImageUrl reads its scheme.
     */
    private String currentUrl;
    private String pageTitle;
    /**
     * Read from the "is_ad" extra. When true, back and "more" open the main route instead of
     * finishing, and a back key-down always opens it.
     */
    private boolean isAd;
    /**
     * Holds the parsed special link that was handled last. shouldOverrideUrlLoading clears it at
     * the start of every navigation. After a 1011 result, onActivityResult uses it to choose
     * between calling the page's named callback and reloading loginCallbackUrl.
     */
    private ContentStruct contentStruct = null;
    private DetailBottomView3 bottomView;
    private RelativeLayout rootLayout;
    private LinearLayout bottomLayout;
    private JsInterface jsInterface;
    /**
     * Copy of the start URL taken after any auth query was added. It is reloaded with auth and ua
     * parameters after a login result when the page named no callback.
     */
    private String loginCallbackUrl;
    /**
     * Download tasks keyed by package name. messageHandler removes a task when its install is
     * clicked, and onDestroy clears every task's listener.
     */
    private HashMap<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();
    private ImmersiveHelper immersiveHelper;
    /**
     * The full-screen view shown in place of the WebView, together with the callback that
     * dismisses it. Both are non-null only between onShowCustomView and onHideCustomView.
     */
    private View customView = null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    public boolean shareButtonHidden = false;
    /**
     * A new popup is created each time showPhotoPopup runs. onClick dismisses it, so its buttons
     * only work after the popup has been shown.
     */
    private PhotoChoosePopup photoPopup;
    /**
     * Older-style file callback. It starts out non-null and only shows the returned Uri in a
     * toast. The requestFileChooser branch uses it only when filePathCallback is null, and then
     * sets it to null so it fires at most once.
     */
    private ValueCallback<Uri> uploadMessage = new ValueCallback() {
        @Override
        public void onReceiveValue(Object value) {
            showUri((Uri) value);
        }

        public void showUri(Uri uri) {
            Toast.makeText(activityContext, "uri==" + uri, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Set by onShowFileChooser. onActivityResultAboveL consumes it exactly once and clears it, so
     * a repeated result is ignored.
     */
    private ValueCallback<android.net.Uri[]> filePathCallback;
    private final String imageMimeType = "image/*";
    /**
     * Request codes that route onActivityResult. Login, register and bind screens use 1011 instead
     * of any of these.
     */
    private final int requestCamera = 1;
    private final int requestGallery = 2;
    private final int requestCrop = 3;
    private final int requestFileChooser = 4;
    /**
     * Starts from the "imageUrl" extra. parseDocument overwrites it with the page's first usable
     * img src, or with "" when there is none.
     */
    private String imageUrl = "";
    private String shareTitle = "";
    /**
     * Filled by parseDocument from the page's meta description. Both share actions send it.
     */
    private String pageDescription = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_inneropen);
        final CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are cleared each time this screen is created, so session cookies from an
        // earlier page do not carry over.
        cookieManager.removeSessionCookie();
        //手动硬件加速
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        immersiveHelper = new ImmersiveHelper(this);
        immersiveHelper.enable();

        // Views must exist before init runs, because initData writes to bottomView and webView.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("hashmap size: " + downloadTasks.size());
        // Asks the page to call down_game_list again each time the screen comes back to the front.
        // onPageFinished makes the same call after every load.
        webView.loadUrl("javascript:down_game_list()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTasks.size() > 0) {
            for (Map.Entry<String, DownloadTask> entry : downloadTasks.entrySet()) {
                // Clears each task's listener, so downloads that keep running no longer report to
                // this destroyed screen.
                entry.getValue().setListener(null);
            }
        }
        if (CheckUtil.isNotNull(webView)) {
            // The WebView is removed from its parent and emptied before destroy() is called.
            rootLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        immersiveHelper.disable();
    }

    void init() {
        activityContext = this;
        // pageName is inherited from the base activity. If the intent gives no valid value, the
        // screen's string resource is used.
        pageName = getIntent().getStringExtra("pageName");
        if (!CheckUtil.isValidString(pageName))
            pageName = getResources().getString(R.string.WebInnerOpenActivity);
        initViews();
        initData();
    }

    /**
     * 弹出图片选择框
     */
    private void showPhotoPopup() {
        // The activity is passed as the click listener, so the popup's gallery and camera buttons
        // arrive in onClick.
        photoPopup = new PhotoChoosePopup(this, this);
        photoPopup.setFocusable(true);
        photoPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // This second call replaces the soft input mode set on the line before.
        photoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        photoPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 上传图片
     */
    private void uploadImage(String photoPath, String photoKey) {
        showProgressMessage("图片上传中，请稍等");
        // Builds the query string that carries the auth token, the app user agent and
        // from=android, with the token and agent URL-encoded. The WebView's own user agent is
        // passed too, and the result arrives in uploadCallback.
        String auth = "?authcode=" + URLEncoder.encode(UserManager.getAuthToken()) + "&ua=" + URLEncoder.encode(AppConstants.USER_AGENT) + "&from=android";
        WebImageUploader.getInstance().uploadImage(webView.getSettings().getUserAgentString(), auth, photoPath, photoKey, uploadCallback);
    }

    /**
     * Handles the server's answer to uploadImage. On success, the thumbnail and large image URLs
     * are handed to the page's forum_add_img function.
     */
    JsonResultCallback<SingleResult<UploadWebImgBean>> uploadCallback = new JsonResultCallback<SingleResult<UploadWebImgBean>>() {
        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showLongToast(activityContext, "网络连接异常");
        }

        @Override
        public void onResponse(SingleResult<UploadWebImgBean> result) {
            hideProgress2();
            // A null result ends the callback silently, apart from a log line.
            if (result == null) {//网络接口错误
                Logger.debug("--------->response==null");
                return;
            }
            // The message toast is shown only when both checks fail. For example, code 0 takes the
            // success path, code 5 with result 1 also takes it, and code 5 with result 0 shows the
            // server message.
            if (result.getCode() != 0 && result.getResult() != 1) {
                AppUtil.showLongToast(activityContext, result.getMessage());
            } else {
                hideProgress2();
                AppUtil.showShortToast(activityContext, "上传成功");
                UploadWebImgBean bean = result.getData();
                if (bean != null) {
                    // The two URLs are placed between double quotes exactly as received, to build
                    // the script call.
                    String zhanwei = "javascript:forum_add_img(\"" + bean.getThumb() + "\",\"" + bean.getBig() + "\")";
                    webView.loadUrl(zhanwei);
                } else {
                    AppUtil.showShortToast(activityContext, "上传未成功");
                }
                Log.e("bean", "bean==" + bean);

            }
        }
    };

    /**
     * Turns the EXIF orientation tag into clockwise degrees for saveRotatedBitmap.
     */
    public int readPictureDegree(String src) {
        try {
            ExifInterface exif = new ExifInterface(src);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotation values are mapped. A missing tag, a flip value or an
            // IOException all give 0, so no rotation is applied.
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Finishes a pending file chooser request. It returns early unless the request code matches
     * and a callback is waiting.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != requestFileChooser || filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // Several picked files arrive as ClipData items, one Uri for each.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    android.content.ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // A single data string replaces any ClipData array. For example, two clips plus a data
            // string give a one-element array.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // A cancelled or empty result passes null to the page. The callback is then cleared so it
        // is never called twice.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    /**
     * Sorts results by request code: camera, gallery, crop, the 1011 login flow and the web file
     * chooser. super is called for every code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* 拍照操作 */
        if (requestCode == requestCamera) {
            // The camera writes to this path because onClick passes it as EXTRA_OUTPUT and deletes
            // any old copy first. So the file exists only if this capture produced it.
            String saveFileName = AppConstants.imgDir + "temp_head.jpg";
            // The photo is shrunk to at most 640 px wide, rotated upright by its EXIF angle,
            // saved, and then uploaded under its file name.
            if (FileUtil.isFileExists(saveFileName)) {
                AppUtil.showShortToast(activityContext, "拍照成功==" + saveFileName);
                int orientation = readPictureDegree(saveFileName);
                Bitmap bitmap = compressBitmap(saveFileName, 640, 480);
                File rotatedFile = saveRotatedBitmap(bitmap, saveFileName, orientation);
                if (rotatedFile != null) {
                    String fileName = getFileName(rotatedFile.getAbsolutePath());
                    uploadImage(rotatedFile.getAbsolutePath(), fileName);
                }
            } else {
                AppUtil.showShortToast(activityContext, "拍照获取图片失败");
            }

            /* 选择相册操作 */
        } else if (requestCode == requestGallery) {
            // The gallery result needs data. Its Uri is turned into a file path and goes through
            // the same compress, rotate and upload steps as a camera photo.
            if (data == null) {
                AppUtil.showShortToast(activityContext, "获取图片失败");

            } else {
                String imageAbsolutePath = getPathFromUri(data.getData());
                int orientation = readPictureDegree(imageAbsolutePath);
                Bitmap bitmap = compressBitmap(imageAbsolutePath, 640, 480);
                File rotatedFile = saveRotatedBitmap(bitmap, imageAbsolutePath, orientation);
                if (rotatedFile != null) {
                    String fileName = getFileName(rotatedFile.getAbsolutePath());
                    uploadImage(rotatedFile.getAbsolutePath(), fileName);
                }
            }
        } else if (requestCode == requestCrop) {
            String fileName;
            /* 取得裁剪后的图片 */
            if (data != null) {
                // The cropped image comes back as the "data" bitmap extra. It is kept in
                // pickedBitmap and saved as temp_head_crop.jpg in the image directory.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    pickedBitmap = extras.getParcelable("data");

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    try {
                        // 保存到本地
                        fileName = AppConstants.imgDir + "temp_head_crop.jpg";
                        BitmapUtils.saveBitmap(fileName, pickedBitmap);
                    } catch (IOException e) {
                        reportError(e, activityContext);
                    }
                }
            }
        } else if (requestCode == 1011) {
            //用户选择返回后通知webview
            if (resultCode == Activity.RESULT_OK) {
                // Runs after the login, register or bind screen started with request code 1011
                // returns OK. If the page named a callback and a token exists, the callback
                // receives the user JSON with an added ua field.
                if (CheckUtil.isNotNull(contentStruct) && CheckUtil.isValidString(contentStruct.getCallback()) && CheckUtil.isValidString(UserManager.getAuthToken())) {
                    JSONObject userInfor;
                    try {
                        userInfor = JSON.parseObject(JSON.toJSONString(UserManager.getCurrentUser()));
                        userInfor.put("ua", AppConstants.USER_AGENT);
                        webView.loadUrl("javascript:" + contentStruct.getCallback() + "(" + userInfor.toJSONString() + ")");
                        Logger.debug("userInfor + ua sent to page callback: " + contentStruct.getCallback());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // If the page named no callback, the start URL is reloaded with auth and ua
                    // added. For example, "…/p?a=1" becomes "…/p?a=1&auth=T&ua=U", while "…/p"
                    // gets "?auth=" instead.
                    if (CheckUtil.isValidString(loginCallbackUrl))
                        if (loginCallbackUrl.contains("?"))
                            webView.loadUrl(loginCallbackUrl + "&auth=" + UserManager.getAuthToken() + "&ua=" + AppConstants.USER_AGENT);
                        else
                            webView.loadUrl(loginCallbackUrl + "?auth=" + UserManager.getAuthToken() + "&ua=" + AppConstants.USER_AGENT);
                }
            }
        } else if (requestCode == requestFileChooser) {
            // The request is dropped only if neither callback is waiting. The array-based callback
            // is used before the single-Uri one.
            if (uploadMessage == null && filePathCallback == null)
                return;
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK)
                result = data.getData();
            if (filePathCallback != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
        // Called after every branch, including the ones that did nothing.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Latest bitmap returned by the crop request.
     */
    private Bitmap pickedBitmap = null;

    /**
     * Returns the text after the last "/". For example, "/a/b.jpg" gives "b.jpg", and a path with
     * no slash is returned whole, because lastIndexOf gives -1.
     */
    private String getFileName(String path) {
        int start = path.lastIndexOf("/");
        return path.substring(start + 1);
    }

    /**
     * Picks the ScreenUtils2 lookup according to whether the device runs KitKat or later.
     */
    protected String getPathFromUri(Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return ScreenUtils2.getPath(this, uri);
        } else {
            return ScreenUtils2.getPathLegacy(this, uri);
        }
    }

    /**
     * 按角度旋转图片并保存到图片目录
     */
    public File saveRotatedBitmap(Bitmap bitmap, String savePath, int degrees) {
        // A null bitmap gives null. A non-zero angle builds a rotated copy. The file is written
        // into AppConstants.imgDir under savePath's file name, so a camera photo replaces
        // temp_head.jpg while a gallery photo becomes a new copy. It is written as PNG, which
        // ignores the quality value, and I/O failures return null.
        Logger.debug("保存图片");
        if (bitmap == null) {
            return null;
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            matrix.setRotate(degrees);
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            bitmap = rotateBitmap;
        }
        String fileName = getFileName(savePath);
        File file = new File(AppConstants.imgDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Logger.info("已经保存");
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将指定路径中的原始bitmap进行压缩
     */
    public static Bitmap compressBitmap(String path, int width, int hight) {
        // Reads only the image size first, so it can pick a sample size before loading any pixels.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeFile(path, opts);

        //计算缩放比
        float ratio = 1;
        int srcWidth = opts.outWidth;
        int srcHeight = opts.outHeight;
        // The scale ratio applies only when the source is wider than the limit. For example, a
        // 3000×2000 image with width 640 gives a ratio of 4.6875.
        if (srcWidth > width) {
            ratio = (float) srcWidth / width;
        }

        opts.inJustDecodeBounds = false;
        // The ratio is cut down to an int for the decoder. For example, 4.6875 becomes 4, so the
        // decoder loads a reduced image of about 750×500.
        opts.inSampleSize = (int) ratio;

        WeakReference<Bitmap> bmp = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
        Bitmap src = bmp.get();
        if (src == null) {
            return null;
        }
        // The decoded image is scaled to the exact target size, here 640×426. An image no wider
        // than the limit keeps its size, and an unreadable path returns null.
        return Bitmap.createScaledBitmap(src, (int) (srcWidth / ratio), (int) (srcHeight / ratio), true);
    }

    /**
     * 设置webview界面回退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Steps back through page history when there is any. Otherwise the default key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * The same JsInterface object is registered under three names, so page scripts using
     * canDoDownload, app or java_obj all reach the same methods.
     */
    public void initData() {
        jsInterface = new JsInterface();
        webView.addJavascriptInterface(jsInterface, "canDoDownload");
        //js接口，如 app.getDevice() 获取设备信息，app.getUserOpenId() 获取用户openid，app.login() 跳转到登录页面
        webView.addJavascriptInterface(jsInterface, "app");
        //增强型js接口供h5 调用，可以获取更多的app信息
        webView.addJavascriptInterface(jsInterface, "java_obj");
        // The "webUrl" extra is the default. jumpModel, which is inherited from the base activity,
        // replaces it when both its switch type and its switch value are set.
        currentUrl = getIntent().getStringExtra("webUrl");
        String authQuery = "";
        if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
            String url = "";
            // With one value the first one is used, with two the second. Any other count leaves
            // the URL empty.
            if (jumpModel.getValues().length == 1)
                url = jumpModel.getFirstValue();
            else if (jumpModel.getValues().length == 2)
                url = jumpModel.getSecondValue();
            // The auth query is prepared only when the jump model asks for auth (value 1) and a
            // user is logged in. It holds the token, system=0, the user query and the URL-encoded
            // agent.
            if (1 == jumpModel.getAuth() && UserManager.isLoggedIn()) {
                currentUrl = url;
                authQuery = "auth=" + UserManager.getAuthToken() + "&system=0" + ApiConstants.buildUserQuery() + "&ua=" + URLEncoder.encode(AppConstants.USER_AGENT);
            } else
                currentUrl = url;
        }
        try {
            currentUrl = URLDecoder.decode(currentUrl, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The auth query is joined with "&" if the URL already has a "?", and with "?" otherwise.
        if (CheckUtil.isValidString(authQuery))
            currentUrl = (currentUrl.contains("?") ? currentUrl + "&" : currentUrl + "?") + authQuery;
        this.shareButtonHidden = getIntent().getBooleanExtra("hide_share_btn", false);
        bottomView.setShareEnable(!shareButtonHidden);
        // Saved after the auth query is added, so a reload after login carries both the old and
        // the new auth parameters.
        loginCallbackUrl = currentUrl;
        isAd = getIntent().getBooleanExtra("is_ad", false);
        pageTitle = getIntent().getStringExtra("title");
        imageUrl = getIntent().getStringExtra("imageUrl");
        shareTitle = getIntent().getStringExtra("shareTitle");

        // Logged-in users get the extra headers from ApiConstants.formHeaders, but only for URLs
        // containing "tvstation" or "mediatech".
        if (UserManager.isLoggedIn() && (currentUrl.contains("tvstation") || currentUrl.contains("mediatech"))) {
            webView.loadUrl(currentUrl, ApiConstants.formHeaders());
        } else {
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * 处理图片选择框的点击
     *
     * @param view 被点击的按钮
     */
    @Override
    public void onClick(View view) {
        // Click handler for the photo popup. The gallery button opens the image picker for
        // requestGallery, and the camera button starts a capture into temp_head.jpg for
        // requestCamera.
        int id = view.getId();
        if (id == R.id.local_img_btn) {
            photoPopup.dismiss();
            //创建文件夹
            FileUtil.createDir(AppConstants.imgDir);
            //启动图库选择照片
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, requestGallery);
        } else if (id == R.id.photo_btn) {
            photoPopup.dismiss();
            //开启相机拍照
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //创建文件夹
            FileUtil.createDir(AppConstants.imgDir);
            // Old temp files are deleted first, so the existence check in onActivityResult only
            // sees this capture.
            FileUtil.deleteFile(AppConstants.imgDir + "temp_head.jpg");
            FileUtil.deleteFile(AppConstants.imgDir + "temp_head_crop.jpg");
            File file = new File(AppConstants.imgDir, "temp_head.jpg");
            // The output Uri comes from FileUriUtil for the temp file, not from a raw file path.
            it.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getUriForFile(activityContext, file));
            startActivityForResult(it, requestCamera);
        }
    }

    /**
     * Looks up the views, adds the app tag to the user agent, turns on script, zoom, storage,
     * geolocation and cache features, and installs the WebView and Chrome clients.
     */
    public void initViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        bottomView = (DetailBottomView3) findViewById(R.id.detail_bottom_view3);
        bottomView.setClickListener(bottomClickListener);
        rootLayout = (RelativeLayout) findViewById(R.id.main);
        errorLayout = findViewById(R.id.layout_error);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        String ua = webView.getSettings().getUserAgentString();
        // Adds AppConstants.userAgentTag to the default user agent. uploadImage later reads this
        // combined string back.
        webView.getSettings().setUserAgentString(ua + AppConstants.userAgentTag);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // this value allows webpage to turn on database storage support
        // (Default:false).
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The app's private "database" directory is used as the geolocation database path.
        String dir = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        // this value allows webpage to turn on geolocation API (Default:false).
        webView.getSettings().setGeolocationEnabled(true);
        // this value sets the path to the Geolocation Database. It must be a
        // path the app has write permission to (cannot be a subfolder of
        // /assets/ or /res/)
        webView.getSettings().setGeolocationDatabasePath(dir);
        // this value sets whether the DOM storage API is enabled
        webView.getSettings().setDomStorageEnabled(true);
        //设置缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 缓存API相关
        webView.getSettings().setAppCacheEnabled(true);
        // AppCache大小
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 20);
        //设置缓存路径 一般为应用程序路径下
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        // 开启可阅读文件
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Media can autoplay without a user gesture on Jelly Bean MR1 and later. On Lollipop and
        // later, mixed http/https content is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error shows the error layout over the page. shouldOverrideUrlLoading
                // hides it again on the next navigation.
                Logger.debug("onReceivedError failingUrl: " + failingUrl + "," + "description: " + description);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, final SslError error) {
                // Any SSL error cancels that load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//url是本次打开链接
                Logger.debug("override url: " + url);
                // Clears the last handled link and the error view before this URL is sorted.
                contentStruct = null;
                errorLayout.setVisibility(View.GONE);//成功加载页面后，出现错误页面隐藏
                // Any scheme other than http or https is handed to the system with a VIEW intent.
                // If no app handles it, the error is ignored, and the WebView never loads it.
                if (!url.startsWith("https:") && !url.startsWith("http:")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
                // A path containing /deviceupfile opens the photo popup instead of loading. The
                // picked photo then goes to uploadImage.
                if (url != null && url.contains("/deviceupfile")) {
                    showPhotoPopup();
                    return true;
                } else if (CheckUtil.isValidString(url) && url.contains("/candoLogin")) {
                    // A /candoLogin link closes this screen and opens the login route.
                    finish();
                    ARouter.getInstance().build("/universal_user/Login").navigation();
                    return true;
                } else if (CheckUtil.isValidString(url) && url.contains("_Tvstation_CanDo_Url_Parse.php?__=")) {
                    // Links to the URL-parse endpoint are decoded into a ContentStruct. If parsing
                    // gives null, the link is treated as a normal page.
                    ContentStruct mapStruct = ContentParser.parse(url);
                    if (CheckUtil.isNotNull(mapStruct)) {
                        Logger.debug("jiexi erweima: " + mapStruct);
                        contentStruct = mapStruct;
                        String switchType = mapStruct.getSwitch_type();
                        switch (switchType) {
                            case "share":
                                // A share needs at least three switch values, in the order image,
                                // title and URL. The struct's description is used as the share
                                // text.
                                if (CheckUtil.isValidArray(mapStruct.getSwitchValue()) && mapStruct.getSwitchValue().length > 2) {
                                    String img = mapStruct.getSwitchValue()[0];
                                    final String ntitle = mapStruct.getSwitchValue()[1];
                                    final String nurl = mapStruct.getSwitchValue()[2];
                                    String document = mapStruct.getDescription();
                                    ShareHelper.showWebShare(activityContext, nurl, img, ntitle, document, pageName, "content_view_share", null);
                                }
                                break;
                            case "regist":
                                // Register and login routes start with request code 1011, so their
                                // result returns to onActivityResult.
                                ARouter.getInstance().build("/universal_user/RegActivity")
                                        .withInt("type", 1).navigation(WebInnerOpenActivity.this, 1011);
                                break;
                            case "login":
                                // A logged-in user whose mobile number is not checked is sent to
                                // the bind screen. A logged-in, checked user is sent nowhere, and
                                // a logged-out user goes to login.
                                if (UserManager.isLoggedIn()) {
                                    if (!UserManager.getCurrentUser().isMobile_checked()) {
                                        ARouter.getInstance().build("/universal_user/PlatformCheckBind")
                                                .withInt("type", 1).navigation(WebInnerOpenActivity.this, 1011);
                                    }
                                } else {
                                    ARouter.getInstance().build("/universal_user/Login")
                                            .withInt("type", 1).navigation(WebInnerOpenActivity.this, 1011);
                                }
                                break;
                            // Any other switch type is passed to JumpHelper with the parsed
                            // struct.
                            default:
                                // 其他跳转
                                JumpHelper.jumpFromContent(activityContext, contentStruct, "", "");
                                break;
                        }
                        return true;
                    } else {
                        // An unparsed endpoint link becomes the current URL and loads normally.
                        currentUrl = url;
                    }
                } else {
                    if (url.startsWith("baidumap:")) {
                        boolean installBaiduMap = ScreenUtils2.isAppInstalled(WebInnerOpenActivity.this,
                                "com.baidu.BaiduMap");
                        if (installBaiduMap) {
                            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(url));
                            startActivity(intent);
                        }
                        return true;
                    }
                    currentUrl = url;
                }
                // Any URL containing "goBack" closes the screen instead of loading.
                if (currentUrl.contains("goBack")) {
                    finishActivity();
                    return true;
                }
                // Returning false lets the WebView load the URL itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                // The finished URL replaces currentUrl, so refresh and share use the address that
                // was actually loaded.
                currentUrl = s;
                Logger.debug("finish url: " + currentUrl);
                webView.loadUrl("javascript:down_game_list()");
                // The bottom bar's close button is enabled only when the WebView has history to go
                // back to.
                bottomView.setCloseEnable(view.canGoBack());
                // Script that passes the page's whole html element to java_obj.getSource. That
                // call reaches parseDocument, which refreshes imageUrl and pageDescription.
                view.loadUrl("javascript:window.java_obj.getSource('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        });
        // Chrome client that handles full-screen views, location prompts, title and progress
        // updates, and file choosing.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // If a full-screen view is already pending, the new request is refused: the
                // pending callback is dismissed and nothing is shown.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                    return;
                }
                Logger.debug("rong debug in showCustomView Ex: " + Thread.currentThread().getId());
                // The WebView is taken out of its parent and the full-screen view is added in its
                // place. onHideCustomView reverses this.
                ViewGroup parent = (ViewGroup) webView.getParent();
                Logger.debug("rong debug Ex: " + parent.getClass().getName());
                parent.removeView(webView);
                parent.addView(view);
                customView = view;
                customViewCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                Logger.debug("rong debug in hideCustom Ex: " + Thread.currentThread().getId());
                // Puts the WebView back in the parent that held the full-screen view, after
                // telling the callback the view is hidden.
                if (customView != null) {
                    if (customViewCallback != null) {
                        customViewCallback.onCustomViewHidden();
                        customViewCallback = null;
                    }
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    parent.removeView(customView);
                    parent.addView(webView);
                    customView = null;
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Asks the user before the page can use location. The answer reaches the callback
                // later, from the dialog buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                builder.setMessage("是否允许访问您的地理位置信息？");
                DialogInterface.OnClickListener dialogButtonOnClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            // Allow grants access and keeps the choice. Cancel denies access and
                            // does not keep it.
                            callback.invoke(origin, true, true);
                        } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                            callback.invoke(origin, false, false);
                        }
                    }
                };
                builder.setPositiveButton("允许", dialogButtonOnClickListener);
                builder.setNegativeButton("取消", dialogButtonOnClickListener);
                builder.show();
                // super is called right after the dialog is shown, without waiting for the user's
                // answer.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                Log.e("url", "url===" + url);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A non-empty page title replaces the share title taken from the intent.
                if (CheckUtil.isValidString(title)) {
                    shareTitle = title;
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The bar hides at 100 and reappears on the next partial value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            // >=5     文件选取处理
            @Override
            public boolean onShowFileChooser(WebView webView, android.webkit.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Saves the callback for onActivityResultAboveL. It then opens a chooser for any
                // openable file type under requestFileChooser, and returns true because the app
                // answers the callback itself.
                WebInnerOpenActivity.this.filePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                Intent chooser = Intent.createChooser(intent, "File Browser");
                startActivityForResult(chooser, requestFileChooser);
                return true;
            }
        });

    }

    //底部工具栏点击事件
    DetailBottomView3.OnBottomClickListener bottomClickListener = new DetailBottomView3.OnBottomClickListener() {
        // Back goes back through page history first. With no history, an ad page opens the main
        // route and any other page closes.
        @Override
        public void onBackClick() {
            //返回
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (isAd) {
                    ARouter.getInstance().build("/universal_main/Main").navigation();
                } else finishActivity();
            }
        }

        // Shares the current title, first image, URL and description, which onReceivedTitle and
        // parseDocument keep up to date.
        @Override
        public void onShareClick() {
            //分享
            ShareHelper.showAtlasShare(activityContext, shareTitle, "Wap页面分享", imageUrl,
                    currentUrl, pageDescription, null);
        }

        // Reloads currentUrl, which is the last finished or overridden address.
        @Override
        public void onRefreshClick() {
            //刷新
            webView.loadUrl(currentUrl);
        }

        // Leaves the page the same way back does when there is no history.
        @Override
        public void onMoreClick() {
            if (isAd) {
                ARouter.getInstance().build("/universal_main/Main").navigation();
            } else finishActivity();
        }
    };

    /**
     * 分享回调
     */
    private Handler shareHandler = new Handler() {
        // Turns a share outcome into a call to the page's _shareCallback. arg1 values 0, 1 and 2
        // become success, cancel and error, and any other value stays "success".
        @Override
        public void handleMessage(Message msg) {
            if (CheckUtil.isNotNull(msg.obj)) {
                Platform platform = (Platform) msg.obj;
                String res = "success";
                if (msg.arg1 == 0)
                    res = "success";
                else if (msg.arg1 == 1)
                    res = "cancel";
                else if (msg.arg1 == 2)
                    res = "error";
                Logger.debug("share : " + ((Platform) msg.obj).getName() + ", result: " + msg.arg1);
                // Only the three named platforms reach the page. Any other platform is logged
                // only.
                if (platform.getName().equals(SinaWeibo.NAME)) {
                    webView.loadUrl("javascript:_shareCallback(\"sinaWeibo\",\"" + res + "\")");
                } else if (platform.getName().equals(Wechat.NAME)) {
                    webView.loadUrl("javascript:_shareCallback(\"weixi\",\"" + res + "\")");
                } else if (platform.getName().equals(WechatMoments.NAME)) {
                    webView.loadUrl("javascript:_shareCallback(\"weixiTimeline\",\"" + res + "\")");
                }
            }
        }
    };

    /**
     * 分享取消
     */
    @Override
    public void onCancel(Platform platform, int i) {
        // Share listener callbacks are wrapped in a Message holding the platform and an outcome
        // code, with 1 for cancel, and handled by shareHandler.
        Message message = new Message();
        message.arg1 = 1;
        message.obj = platform;
        shareHandler.sendMessage(message);
    }

    /**
     * 分享完成
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Outcome code 0 means the share completed.
        Message message = new Message();
        message.arg1 = 0;
        message.obj = platform;
        shareHandler.sendMessage(message);
    }

    /**
     * 分享错误
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Outcome code 2 means the share failed.
        Message message = new Message();
        message.arg1 = 2;
        message.obj = platform;
        shareHandler.sendMessage(message);
    }

    /**
     * Methods the page calls through any of the three names registered in initData. Values go back
     * as strings, with objects given as JSON text.
     */
    public class JsInterface {
        @JavascriptInterface
        public void openApp(String downloadurl, String packagename, String version, String url, String name, int id) {
            // Logs its arguments and does nothing else.
            Logger.debug("js-----------openApp" + downloadurl + ":" + packagename + ":" + version + ":" + url + ":" + name + ":" + id);
            Logger.debug("click button");
        }

        @JavascriptInterface
        public void download(String url, String name) {
            // Only shows the given URL in a toast. No download is started.
            AppUtil.showLongToast(activityContext, url);
        }

        @JavascriptInterface
        public void setAppInfo(String map) {
            // The page's string is posted to messageHandler as message type 2.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = map;
            messageHandler.sendMessage(msg);
        }

        //获取用户openid
        @JavascriptInterface
        public String getUserOpenId() {
            // Returns the logged-in user's openid, or "" when no one is logged in.
            Logger.debug("++++++++++" + (UserManager.isLoggedIn() ? UserManager.currentUser.getOpenid() : ""));
            return UserManager.isLoggedIn() ? UserManager.currentUser.getOpenid() : "";
        }

        //登录
        @JavascriptInterface
        public void login() {
            // Opens the login route with no request code, so onActivityResult does not see its
            // result.
            ARouter.getInstance().build("/universal_user/Login").navigation();
        }

        //分享wap页面
        @JavascriptInterface
        public void shareWapUrl(String shareUrl, String title, String imgUrl) {
            // Shares the URL, title and image given by the page, together with the last parsed
            // meta description.
            ShareHelper.showAtlasShare(activityContext, title, "游戏wap页面", imgUrl,
                    shareUrl, pageDescription, null);
        }

        @JavascriptInterface
        //获取用户信息：只交给 ServerConfig.mainHost 主机上的页面
        public String getLoginUser() {
            try {
                // The user JSON is returned only when currentUrl's host matches
                // ServerConfig.mainHost's host, ignoring case. A null host, a different host or a
                // parse failure all give "".
                String host = Uri.parse(currentUrl).getHost();
                return UserManager.isLoggedIn() && Uri.parse(ServerConfig.mainHost).getHost().equalsIgnoreCase(host) ? JSON.toJSONString(UserManager.getCurrentUser()) : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        //获取设备信息
        @JavascriptInterface
        public String getDevice() {
            // Builds the device JSON with the network name, OS, OS version and device id. If an
            // exception happens, the fields written before it stay in the result.
            JSONObject jsonObject = new JSONObject();
            try {
                String nettype = getNetworkTypeName(getNetworkType(activityContext));
                jsonObject.put("NetType", nettype);
                jsonObject.put("OS", "Android");
                jsonObject.put("OSVersion", DeviceUtil.getOsVersion());
                jsonObject.put("UUID", DeviceUtil.getDeviceId(activityContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject.toJSONString();
        }

        //获取app信息
        @JavascriptInterface
        public String getApp() {
            // Returns the package name, version name and app user agent. If package lookup fails,
            // only "package" is set.
            JSONObject jsonObject = new JSONObject();
            try {
                String packageName = activityContext.getPackageName();
                jsonObject.put("package", packageName);
                String version = activityContext.getPackageManager().getPackageInfo(activityContext.getPackageName(), 0).versionName;
                jsonObject.put("version", version);
                jsonObject.put("ua", AppConstants.USER_AGENT);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return jsonObject.toJSONString();
        }

        @JavascriptInterface
        /**
         * @param html the source of the html
         */
        public void getSource(String html) {
            // Called by the script injected in onPageFinished with the page HTML.
            parseDocument(html);
        }

    }

    /**
     * Takes over the back key. Key-down is consumed, opening the main route for ad pages. Key-up
     * closes the screen when the error view is showing, and otherwise goes back through history or
     * closes. Other keys use default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isAd)
                ARouter.getInstance().build("/universal_main/Main").navigation();
            //处理事件
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//回退上级页面
            if (errorLayout.getVisibility() == View.VISIBLE) {
                finishActivity();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else finishActivity();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sorts the active connection into a code that getNetworkTypeName turns into a label: 0 none,
     * 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 ethernet.
     */
    public static int getNetworkType(Context context) {

        int netType = 0;

        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = mgr.getActiveNetworkInfo();

        // No active network gives 0.
        if (info == null) {

            return netType;

        }

        int nType = info.getType();

        if (nType == ConnectivityManager.TYPE_ETHERNET) {

            netType = 5;

        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {

            int nSubType = info.getSubtype();

            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // LTE counts as 4 only when not roaming. For example, roaming LTE matches no other
            // check and ends as 2.
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !tel.isNetworkRoaming()) {

                netType = 4;

            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA || (nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !tel.isNetworkRoaming())) {

                netType = 3;

            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS || nSubType == TelephonyManager.NETWORK_TYPE_EDGE || (nSubType == TelephonyManager.NETWORK_TYPE_CDMA && !tel.isNetworkRoaming())) {

                // GPRS, EDGE, non-roaming CDMA and every other mobile subtype all give 2.
                netType = 2;

            } else {

                netType = 2;

            }

        } else {

            netType = 0;

        }

        return netType;

    }


    //分析html 文档
    private void parseDocument(String html) {
        // Parses the page HTML with jsoup. The first img decides imageUrl and the meta tags decide
        // pageDescription. A parse error leaves the earlier values unchanged.
        try {
            Document doc = Jsoup.parse(html);
            Elements elemImages = doc.select("img");
            // Only the first img is checked. A page with no images clears imageUrl.
            if (elemImages.size() > 0)
                imageUrl = normalizeImageUrl(elemImages.get(0).attr("src"));
            else imageUrl = "";
            Elements elemTags = doc.select("meta");
            // Comes from getPageDescription.
            pageDescription = getPageDescription(elemTags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String normalizeImageUrl(String rtn) {
        // Gives "" for an empty value, a .gif, or a value that has no "http" anywhere and does not
        // start with "//".
        if (!CheckUtil.isValidString(rtn) || rtn.endsWith(".gif") || !(rtn.contains("https") || rtn.contains("http") || rtn.startsWith("//")))
            return "";
        try {
            // Four fixed logo addresses are turned into "", so they are never used as share
            // images.
            if ("http://www.tvstation.example/statics/images/logo.png".equals(rtn)) {
                rtn = "";
            } else if ("https://assets.rrxh5.cc/www/images/logo_blue_200x200.jpg".equals(rtn))
                rtn = "";
            else if ("https://assets.rrxh5.cc/www/images/v2/logo_small.png".equals(rtn))
                rtn = "";
            else if ("https://file2.rrxh5.cc/logo_blue_200x200.jpg".equals(rtn))
                rtn = "";
            else if (CheckUtil.isValidString(rtn) && rtn.indexOf("//") == 0) {
                if (currentUrl.contains("https"))
                    rtn = "https:" + rtn;
                else
                    rtn = "http:" + rtn;
            } else if (CheckUtil.isValidString(rtn) && !rtn.contains("http://") && !rtn.contains("https://")) {
                if (currentUrl.contains("https"))
                    rtn = "https://" + rtn;
                else
                    rtn = "http://" + rtn;
            }
        } catch (Exception e) {
            e.printStackTrace();
            rtn = "";
        }
        return rtn;
    }

    /**
     * Returns the content of the first meta tag whose name is exactly "description",
     * case-sensitive, or "" if there is none.
     */
    private String getPageDescription(Elements elems) {
        String rtn = "";
        try {
            for (Element x : elems) {
                if ("description".equals(x.attr("name"))) {
                    rtn = x.attr("content");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }


    /**
     * Handles download events by msg.what. Types 0, 1 and 3 carry a WapGame in obj, and its button
     * id selects the element on the page to update.
     */
    private WeakHandler messageHandler = new WeakHandler(this) {
        @Override
        protected void onResult(Message msg) {
            switch (msg.what) {
                // When install is clicked, the package is recorded and its task removed. The
                // button is relabelled through the WebView held by GameDownloader, and then the
                // APK install starts.
                case 0://点击安装
                    InstallTracker.record(((WapGame) msg.obj).getPackageName());
                    if (downloadTasks.containsKey(((WapGame) msg.obj).getPackageName())) {
                        downloadTasks.remove(((WapGame) msg.obj).getPackageName());
                    }
                    // Sets the button label to the install text.
                    GameDownloader.webView.loadUrl("javascript:setButtonValue('" + ((WapGame) msg.obj).getButtonId() + "','安装')");
                    installApk(((WapGame) msg.obj).getSaveFilePath());
                    break;
                case 2:
                    break;
                case 1://设置宽度
                    // Progress values up to 100 set the button width through the page's setWidth.
                    // Higher values are ignored.
                    if (msg.arg1 <= 100 && webView != null && msg.obj != null) {
                        Logger.debug("arg1: " + msg.arg1 + "obj: " + msg.obj);
                        webView.loadUrl("javascript:setWidth('" + ((WapGame) msg.obj).getButtonId() + "'," + msg.arg1 + ",0)");
                    }
                    break;
                case 3:
                    // Sets the button to the continue label with the progress value, again only
                    // for values up to 100.
                    if (msg.arg1 <= 100) {
                        webView.loadUrl("javascript:setButtonValue('" + ((WapGame) msg.obj).getButtonId() + "','继续'," + msg.arg1 + ")");
                    }
                    break;
            }
        }
    };


    private void installApk(String filePath) {
        File apkfile = new File(filePath);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(android.net.Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        activityContext.startActivity(i);
    }

    /**
     * Gives the label for each code from getNetworkType. Codes outside 0–5 give "".
     */
    public String getNetworkTypeName(int type) {
        String typeName = "";
        switch (type) {
            case 0:
                typeName = "NO_CON";
                break;
            case 1:
                typeName = "WIFI";
                break;
            case 2:
                typeName = "2G";
                break;
            case 3:
                typeName = "3G";
                break;
            case 4:
                typeName = "4G";
                break;
            case 5:
                typeName = "LAN";
                break;
        }
        return typeName;
    }
}
