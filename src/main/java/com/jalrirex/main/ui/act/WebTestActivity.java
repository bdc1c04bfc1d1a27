/*
 * Opens a single WebView that loads one fixed web page as soon as the activity is created;
 * initViews must run before loadPage so the view reference is set.
 */
package com.jalrirex.main.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.jalrirex.main.R;

public class WebTestActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_web_test);
        initViews();
        loadPage();
    }

    private void initViews(){
        webView=(WebView)findViewById(R.id.web_view);
    }

    private void loadPage(){
        webView.loadUrl("http://portal.example/Home/Promotion/index?id=5");
    }

}
