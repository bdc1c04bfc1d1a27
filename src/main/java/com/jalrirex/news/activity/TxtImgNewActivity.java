/*
 * Shows an article, or the current app version's description, as HTML in a WebView under a header
 * and a bottom bar. loadIntentData picks the source. HTML passed in the "content" extra is shown
 * at once. Otherwise, with the "version" extra set, the app details request supplies the text, and
 * without it the content request supplies the article. Each path ends in loadHtml, and
 * onPageFinished then attaches image click handlers and swaps the loading view for the content.
 * Failed requests show the loading view's error state, and its reload repeats the request that
 * versionMode chooses.
 */
package com.jalrirex.news.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.AppInfoApi;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.AppDetailsInfor;
import com.jalrirex.app.common.model.WebInfo;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.news.R;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;

import okhttp3.Call;

/**
 * 图文详情
 */
@Route(path = "/universal_news/TxtImgNewActivity")
public class TxtImgNewActivity extends BaseActivity implements LoadingView.OnReloadListener {

    private HeaderView headerView;
    private DetailBottomView3 bottomView;
    private WebView webView;
    private ScrollView contentLayout;
    private TextView titleView;
    private LoadingView loadingView;
    /**
     * Request keys read from the "catID" and "conID" extras. contentId is optional, while
     * categoryId is sent with every article request.
     */
    private String contentId, categoryId;
    private WebInfo webInfo;
    /**
     * Starts at 480 and is replaced in loadIntentData by computeContentWidth.
     */
    private int contentWidth = 480;
    private String contentHtml;
    private String pageTitle = null;
    /**
     * Read from the "version" extra. It chooses the app details request over the article request,
     * both on first load and in onReload.
     */
    private boolean versionMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_txt_img_new);
        init();
    }

    void init() {
        context = this;
        initViews();
        loadIntentData();
    }

    public void initViews() {
        headerView = (HeaderView) findViewById(R.id.header_view);
        headerView.setBackground(R.color.base_color_FFFFFF);
        bottomView = (DetailBottomView3) findViewById(R.id.foot_view);
        titleView = (TextView) findViewById(R.id.titTv);
        webView = (WebView) findViewById(R.id.wv);
        // JavaScript must be on for the injected click script and the imagelistner bridge to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new ArticleWebViewClient());
        // The name "imagelistner" must match window.imagelistner in injectImageClickHandler;
        // otherwise the tap handlers find no bridge.
        webView.addJavascriptInterface(new ImageListener(), "imagelistner");
        contentLayout = (ScrollView) findViewById(R.id.content_layout);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    public void loadIntentData() {
        categoryId = getIntent().getStringExtra("catID");
        contentId = getIntent().getStringExtra("conID");
        pageTitle = getIntent().getStringExtra("title");
        contentHtml = getIntent().getStringExtra("content");
        versionMode = getIntent().getBooleanExtra("version", false);
        computeContentWidth();

        // A missing title becomes an empty header rather than null.
        if (CheckUtil.isValidString(pageTitle)) {
            headerView.setTitle(pageTitle);
        } else {
            headerView.setTitle("");
        }

        // Only this path sets titleView; the request paths put the title in the header only.
        if (CheckUtil.isValidString(contentHtml)) {//有内容直接展示
            showTitleAndContent(pageTitle, contentHtml);
        } else {//请求接口得到内容
            if (versionMode) {
                //版本介绍拿简介
                requestAppDetails();
            } else {
                requestArticle();
            }
        }
        // Of bottomListener's callbacks, only onBackClick does anything, and share, refresh and
        // close are switched off here.
        bottomView.setClickListener(bottomListener);
        bottomView.setShareEnable(false);
        bottomView.setRefreshEnable(false);
        bottomView.setCloseEnable(false);

    }

    /**
     * 请求数据
     */
    void requestArticle() {

        showLoading();

        // Without a content id, the request is made with the category id alone.
        if (CheckUtil.isValidString(contentId)) {
            ContentApi.getInstance().getWebInfo(webInfoCallback, categoryId, contentId);
        } else {
            ContentApi.getInstance().getWebInfo(webInfoCallback, categoryId);
        }
    }

    /**
     * 版本介绍
     */
    void requestAppDetails() {

        showLoading();
        AppInfoApi.getInstance().getAppDetailsInfo(context, new JsonResultCallback<SingleResult<AppDetailsInfor>>() {
            @Override
            public void onFailure(final Call call, final Exception e) {

                //网络请求失败
                loadingView.showError();
                AppUtil.showShortToast(context, getString(R.string.common_http_error));
            }

            @Override
            public void onSuccess(final SingleResult<AppDetailsInfor> response) {

                // A null response is treated as a parse error and shows the error state.
                if (!CheckUtil.isNotNull(response)) {
                    //返回数据解析错误
                    loadingView.showError();
                    return;
                }

                // Success here needs code 0 plus data, whereas the article callback checks for
                // result 1.
                if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData())) {
                    headerView.setTitle(pageTitle);
                    // Without current, no HTML loads, so the error view is shown instead, since only
                    // onPageFinished calls showContent.
                    if (CheckUtil.isNotNull(response.getData().getCurrent())) {
                        loadHtml(response.getData().getCurrent().getDescription());
                    } else {
                        loadingView.showError();
                    }

                } else {
                    loadingView.showError();
                }
            }
        });
    }

    /**
     * Article response handler, created with the activity and passed by both branches of
     * requestArticle.
     */
    JsonResultCallback<SingleResult<WebInfo>> webInfoCallback = new JsonResultCallback<SingleResult<WebInfo>>() {
        @Override
        public void onFailure(final Call call, final Exception e) {

            //网络请求失败
            loadingView.showError();
            AppUtil.showShortToast(context, getString(R.string.common_http_error));
        }

        @Override
        public void onSuccess(final SingleResult<WebInfo> response) {

            if (response == null) {

                loadingView.showError();

                Logger.error("--------->response==null");
                return;
            }

            // Result 1 with data counts as success; the data is kept in webInfo and rendered by
            // showWebInfo.
            if (response.getResult() == 1 && response.getData() != null) {

                webInfo = response.getData();
                showWebInfo();
            } else {
                loadingView.showError();
            }
        }
    };

    void showWebInfo() {
        if (webInfo != null) {
            // A title from the intent takes precedence over the article's own title.
            if (CheckUtil.isValidString(pageTitle)) {
                headerView.setTitle(pageTitle);
            } else {
                headerView.setTitle(webInfo.getTitle());
            }
            loadHtml(webInfo.getContent());
        }
    }

    void showTitleAndContent(String title, String content) {
        titleView.setText(title);
        loadHtml(content);
    }

    void loadHtml(String content) {

        // This style text closes the img rule opened in the markup below, so images fill the width
        // with auto height and show as centered blocks. The body font size is the dp18 dimension
        // passed through DeviceUtil.pxToDp.
        String style = "px;   display: block;\tmargin:0 auto;}  body {background-color: #FFFFFF; font-size: " + DeviceUtil.pxToDp(context,
                getResources().getDimension(R.dimen.dp18)) + "px; color:#444444;   line-height:150%; letter-spacing:1px}</style>";
        // The page is built as one string with a device-width viewport and loaded with no base
        // URL. The content's own markup is placed inside body.
        webView.loadDataWithBaseURL(null, "<HTML><HEAD><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /><style> img{width:100%;height:auto;" + style + "</head><body>" +
                content + "</body></HTML>", "text/html", "utf-8", null);
        webView.requestFocus();
    }

    private class ArticleWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on again at both the start and the finish of each load,
            // before the click script runs.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);

            //每次加载结束后都为所有图片添加click响应函数
            injectImageClickHandler();

            // The loading view is hidden only after the HTML has finished loading.
            showContent();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);

        }


    }

    /** The page's image taps: the tapped image opens zoomable. */
    public class ImageListener {
        @JavascriptInterface
        public void openImage(String src) {
            Intent intent = new Intent(context, ScaleImageViewActivity.class);
            intent.putExtra("imgUrl", src);
            startActivity(intent);
        }
    }

    /**
     * Each img click calls window.imagelistner.openImage(src), the ImageListener registered under
     * that name.
     */
    private void injectImageClickHandler() {
        // A javascript: URL runs inside the loaded page, so the handlers reach only the img
        // elements present at that moment. onPageFinished calls this after each load.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "    objs[i].onclick=function() " +
                "     { " +
                "         window.imagelistner.openImage(this.src);" +
                "      }" +
                "  }" +
                "})()");
    }

    /* 计算内容所需要的宽度 */
    void computeContentWidth() {
        // The screen width in pixels is converted by DeviceUtil.pxToDp, less a margin of 20; a
        // converted width of 360 gives 340.
        contentWidth = DeviceUtil.pxToDp(context, ScreenUtils2.getScreenWidth(context)) - 20;
    }

    /* 底部栏事件监听 */
    DetailBottomView3.OnBottomClickListener bottomListener = new DetailBottomView3.OnBottomClickListener() {
        @Override
        public void onBackClick() {
            // Back closes the page; the other callbacks are left empty.
            finish();
        }

        @Override
        public void onShareClick() {

        }

        @Override
        public void onRefreshClick() {

        }

        @Override
        public void onMoreClick() {

        }

    };

    /**
     * 展示loading
     * */
    public void showLoading() {
        // The scroll view holding the title and the WebView stays hidden until showContent.
        loadingView.showLoading();
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载后展示的是内容布局
     * */
    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onReload() {
        // Reload repeats the request that versionMode chooses; HTML from the intent is not
        // reloaded here.
        if (versionMode) {
            requestAppDetails();
        } else {
            requestArticle();
        }
    }

}
