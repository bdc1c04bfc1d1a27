/*
 * Opens the text-and-image article screen through ARouter postcards and reads the HTML it handed
 * to its WebView through the Robolectric WebView shadow. Different extras select an article, a
 * category page or version notes, and one test reaches the screen from the About row instead. The
 * html helper waits for either loaded data or the error layout, which lets success and failure
 * cases share it. Other checks cover the header title, the image listener opening the zoom screen,
 * and reloading from the error view.
 */
package com.jalrirex.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.Backend;
import com.jalrirex.config.ServerConfig;
import com.jalrirex.news.activity.ScaleImageViewActivity;
import com.jalrirex.news.activity.TxtImgNewActivity;
import com.jalrirex.share.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TxtImgNewTest {

    @Before
    public void setUp() throws Exception {
        // Hosts.apply runs before each test, ahead of any screen opening, so every request goes
        // through the same host setup.
        Hosts.apply();
    }

    /**
     * Returns the data of the last loadDataWithBaseURL call, or null when the error layout became
     * visible before any HTML was loaded.
     */
    private static String html(TxtImgNewActivity screen) throws Exception {
        WebView web = screen.findViewById(R.id.wv);
        // Either outcome ends the wait, so a failed load returns promptly instead of waiting for
        // HTML that never comes.
        Backend.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                || screen.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void articleShowsTheServedHtmlAndTitle() throws Exception {
        // catID 10 with conID 2 selects a single article.
        TxtImgNewActivity screen = Hosts.open(ARouter.getInstance().build("/universal_news/TxtImgNewActivity")
                .withString("catID", "10").withString("conID", "2"));
        assertTrue(html(screen).contains("<p>地铁新线开始空载试运行，预计年底开通。</p>"));
        // The title view is searched inside the header view, not the whole window.
        TextView title = screen.findViewById(R.id.header_view).findViewById(R.id.header_title);
        assertEquals("地铁新线开始试运行", title.getText().toString());

        // a tapped image of the page opens zoomable
        ((TxtImgNewActivity.ImageListener) shadowOf((WebView) screen.findViewById(R.id.wv)).getJavascriptInterface("imagelistner"))
                .openImage(ServerConfig.mainHost + "/a.png");
        Intent zoom = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScaleImageViewActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(ServerConfig.mainHost + "/a.png", zoom.getStringExtra("imgUrl"));
    }

    @Test
    public void aboutRowOpensTheServedAboutText() throws Exception {
        android.app.Activity about = org.robolectric.Robolectric.buildActivity(com.jalrirex.main.ui.act.AboutActivity.class).setup().get();
        about.findViewById(com.jalrirex.main.R.id.gywm_ll).performClick();
        // The About row starts its activity from the application context, so the intent is read
        // from the application shadow and handed to Hosts.start.
        TxtImgNewActivity screen = Hosts.start(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(html(screen).contains("本客户端由本地融媒体中心出品"));
    }

    @Test
    public void categoryPageAndVersionNotes() throws Exception {
        // Without a conID, catID 13 loads a category page.
        TxtImgNewActivity category = Hosts.open(ARouter.getInstance().build("/universal_news/TxtImgNewActivity")
                .withString("catID", "13").withString("title", "关于"));
        assertTrue(html(category).contains("本地新闻"));

        // The version flag alone, with no catID, loads the version notes.
        TxtImgNewActivity notes = Hosts.open(ARouter.getInstance().build("/universal_news/TxtImgNewActivity")
                .withBoolean("version", true).withString("title", "版本说明"));
        assertTrue(html(notes).contains("新增视频频道"));
    }

    @Test
    public void missingArticleShowsReloadableFailure() throws Exception {
        // conID 999 names an article the server does not serve.
        TxtImgNewActivity screen = Hosts.open(ARouter.getInstance().build("/universal_news/TxtImgNewActivity")
                .withString("catID", "10").withString("conID", "999"));
        // A null result means the error layout appeared and no HTML was loaded.
        assertEquals(null, html(screen));
        // reload from the failure view asks again (and fails again)
        screen.findViewById(R.id.error_layout).performClick();
        // The loading layout shows right after the click, before the new request answers.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_layout).getVisibility());
        // The repeated request fails too, so the error layout returns.
        Backend.waitFor(() -> screen.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
    }
}
