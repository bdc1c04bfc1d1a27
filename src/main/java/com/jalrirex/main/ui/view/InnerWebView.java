/*
 * Displays one of three kinds of content in an inflated WebView, chosen by a JumpModel: an article
 * fetched by category id through ContentApi, an HTML fragment passed in directly, or a plain URL.
 * loadWithJump picks the branch. The category path goes through loadByCatId and dataCallback,
 * which stores the WebInfo and hands its content to setContent. The string path calls setContent
 * directly, and the URL path calls loadUrl. setContent wraps fragments in a fixed styled HTML
 * shell, PageWebClient hides the shared LoadingView when a page finishes, and the canLoad flag
 * lets loadWithJump run once until reload clears it.
 */
package com.jalrirex.main.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalrirex.action.R;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.WebInfo;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;

import okhttp3.Call;

/**
 * 根据跳转参数加载H5页面或富文本内容的WebView
 */
public class InnerWebView extends FrameLayout {
    private Context context;
    private View rootView;
    private WebView webView;
    private LoadingView loadingView;
    private JumpModel jumpModel;
    private String firstValue, secondValue, thirdValue;
    private WebInfo webInfo; //WebView 文章内容
    private String catId; //文章栏目id
    private String strValue; //富文本内容
    /**
     * Gate for loadWithJump: cleared on the first call and set again only by reload, so calls in
     * between are ignored.
     */
    private boolean canLoad = true;

    public InnerWebView(Context context) {
        super(context);
        initLayout(context);
    }

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public InnerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    /**
     * Every constructor calls this. Inflating with this view as parent attaches the layout as
     * children, so findViews can look up the WebView and loading view from rootView.
     */
    private void initLayout(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(com.jalrirex.main.R.layout.main_inner_web_view, this);
        findViews();
    }

    private void findViews() {
        webView = rootView.findViewById(com.jalrirex.main.R.id.web_view);
        loadingView = rootView.findViewById(com.jalrirex.main.R.id.main_single_web_loading_view);
        initWebView();
    }

    private void initWebView() {
        setDefaultWebSettings(webView);
        // PageWebClient injects the image click script and hides the loading view after each page
        // load.
        webView.setWebViewClient(new PageWebClient());
    }

    /**
     * 为WebView设置默认配置：混合内容、宽视口、JavaScript、DOM存储、关闭缩放、应用缓存、文件访问、自定义UA等
     *
     * @param webView 需要初始化设置的 {@link WebView}
     */
    public void setDefaultWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // Mixed-content mode exists only from API 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            // 5.0以上可能需要设置Mixed Content
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Overview mode with a wide viewport lays pages out at their declared viewport width and
        // zooms out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Enable JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置DOM存储API的启用
        webSettings.setDomStorageEnabled(true);
        // Disable zoom controls
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        // Set text size
        webSettings.setTextZoom(100);
        // Set app cache size to 10M
        webSettings.setAppCacheMaxSize(10 * 1024 * 1024);
        webSettings.setAppCacheEnabled(true);
        // The cache directory is created under the app's private data folder (mode 0).
        webSettings.setAppCachePath(context.getDir("appcache", 0).getPath());
        // Enable file access
        webSettings.setAllowFileAccess(true);
        // Disable Savepassword
        webSettings.setSavePassword(false);

        //为webview的useragent 设置自定义内容
        String ua = webSettings.getUserAgentString();
        // Servers and pages see the app tag appended to the end of the default user agent string.
        webSettings.setUserAgentString(ua + AppConstants.userAgentTag);

        // Enable images loaded automatically
        webSettings.setLoadsImagesAutomatically(true);
    }


    /**
     * 设置需要加载的数据
     * @param jumpModel
     */
    public void loadWithJump(JumpModel jumpModel) {
        // The flag is cleared before the null check, so a null model also blocks later calls until
        // reload.
        if (!canLoad) {
            return;
        }
        canLoad = false;

        if (!CheckUtil.isNotNull(jumpModel)) return;
        this.jumpModel = jumpModel;
        // Type and value must both be valid before the parts are read; otherwise firstValue,
        // secondValue and thirdValue keep what an earlier call left.
        if (CheckUtil.isValidString(this.jumpModel.getSwitch_type())
                && CheckUtil.isValidString(this.jumpModel.getSwitch_value())) {
            this.firstValue = this.jumpModel.getFirstValue();
            this.secondValue = this.jumpModel.getSecondValue();
            // thirdValue is set only when values has exactly three entries, taking values[2]; with
            // two entries the previous thirdValue stays.
            if (this.jumpModel.getValues().length == 3) {
                this.thirdValue = this.jumpModel.getValues()[2];
            }
        }
        // Without a rule name, this falls back to content remembered from an earlier call: stored
        // rich text first, then a stored category id; if neither exists, nothing loads.
        if (!CheckUtil.isValidString(this.firstValue)) {
            if (CheckUtil.isValidString(strValue)) {
                loadStringContent(thirdValue, strValue);
            } else if (CheckUtil.isValidString(catId)) {
                loadByCatId();
            }
        } else {
            if (CheckUtil.isValidString(this.firstValue)) {
                //只处理catid、str、url这三种规则
                switch (this.firstValue) {
                    // The catid rule remembers the id so a later call without a rule can load it
                    // again; loadByCatId shows the loading view right after this hide.
                    case "catid":
                        this.catId = secondValue;
                        loadingView.hideLoading();
                        loadByCatId();
                        break;
                    // For str, secondValue is the HTML fragment itself; thirdValue is passed
                    // along, but loadStringContent does not use it.
                    case "str":
                        loadingView.showLoading();
                        strValue = this.secondValue;
                        loadStringContent(thirdValue, strValue);
                        break;
                    case "url":
                        loadingView.showLoading();
                        loadUrl(this.secondValue);
                        break;
                    // Any other rule name loads nothing and leaves the loading view as it was.
                    default:

                        break;
                }
            }
        }
    }


    /**
     * 通过catId加载并展示web页面
     */
    void loadByCatId() {
        showLoading();
        // The result arrives in dataCallback, which stores webInfo and renders it.
        ContentApi.getInstance().getWebInfo(dataCallback, catId);
    }

    /**
     * Shared callback for category loads: failure shows the error state plus a toast, success
     * needs result 1 and non-null data, and any other response shows the error state.
     */
    JsonResultCallback<SingleResult<WebInfo>> dataCallback = new JsonResultCallback<SingleResult<WebInfo>>() {

        @Override
        public void onFailure(Call call, Exception e) {
            loadingView.showError();
            AppUtil.showShortToast(context, context.getString(R.string.common_http_error));
        }

        @Override
        public void onSuccess(SingleResult<WebInfo> response) {
            if (response == null) {
                loadingView.showError();
                Logger.error("--------->response==null");
                return;
            }

            if (response.getResult() == 1 && response.getData() != null) {
                loadingView.hideLoading();
                webInfo = response.getData();
                applyContent();
            } else {
                loadingView.showError();
            }
        }
    };


    /**
     * 将web_info拆解到各项控件的展示中
     */
    void applyContent() {
        if (webInfo != null) {
            setContent(webInfo.getContent());
        }
    }


    /**
     * headUrl is accepted but unused, so content renders exactly as setContent renders it.
     */
    void loadStringContent(String headUrl, String content) {
        setContent(content);
    }


    /**
     * 设置富文本内容
     *
     * @param content
     */
    void setContent(String content) {
        // css_addon closes the img rule opened in newContent (full width, centred block) and adds
        // body styles. The dp18 dimension is read in pixels and converted back to dp, so its dp
        // value is written as the CSS px font size, which the device-width viewport keeps density
        // independent.
        String css_addon = "px;   display: block;\tmargin:0 auto;}  "
                + "body {background-color: #FFFFFF; font-size: "
                + DeviceUtil.pxToDp(context, getResources().getDimension(R.dimen.dp18)) + "px; color:#444444;   line-height:150%; letter-spacing:1px}</style>";
        String newContent = "<HTML><HEAD><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /><style> img{width:100%;height:auto;" + css_addon + "</head><body>" + content + "</body></HTML>";
        // With a null base URL the wrapped string is loaded as UTF-8 HTML data, with no history
        // URL.
        webView.loadDataWithBaseURL(null, newContent, "text/html", "utf-8", null);
        webView.requestFocus();
    }


    void loadUrl(String url) {
        webView.loadUrl(url);
    }


    /**
     * Sets an onclick on every img present at that moment, passing its src to
     * window.imagelistner.openImage; images added after the page finishes get no handler.
     */
    private void injectImageClickJs() {
        webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.imagelistner.openImage(this.src);      }  }})()");
    }

    private class PageWebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on again at both start and finish of each page, before the
            // injected script runs.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            injectImageClickJs();
            hideLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }
    }

    public void showLoading() {
        loadingView.showLoading();
    }

    public void hideLoading() {
        loadingView.hideLoading();
    }

    /**
     * Replays the last stored jump model; if none was stored, loadWithJump returns at its null
     * check.
     */
    public void reload() {
        canLoad = true;
        loadWithJump(jumpModel);
    }
}
