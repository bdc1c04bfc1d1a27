/*
 * Checks how PointsTips turns a points message into a toast. Markup with a coloured amount becomes
 * a styled notice view, and plain text becomes a plain toast. showNotice maps a key to a string
 * resource and shows a notice at most once per process. Each test reads the toast that
 * Robolectric's ShadowToast recorded.
 */
package com.jalrirex.app.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.app.points.ui.act.MainActivity;
import com.jalrirex.share.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointsTipsTest {

    @Test
    public void creditMarkupIsShownAsAStyledNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity screen = Hosts.start(new Intent(app, MainActivity.class));
        screen.findViewById(R.id.click_btn).performClick();

        TextView notice = ShadowToast.getLatestToast().getView().findViewById(R.id.notice_txt);
        String text = notice.getText().toString();
        assertEquals("收听广播，获得1个" + app.getString(R.string.app_config_point_name), text);
        // The spans are read over the single character '1', which is the credited amount in this
        // text.
        ForegroundColorSpan[] colors = ((Spanned) notice.getText()).getSpans(text.indexOf('1'), text.indexOf('1') + 1, ForegroundColorSpan.class);
        // The last span returned over the digit must carry the colour, in case more than one
        // ForegroundColorSpan covers it.
        assertEquals(0xFFFF7E00, colors[colors.length - 1].getForegroundColor());
    }

    @Test
    public void plainTipIsToastedAndNoticeShownOncePerRun() throws Exception {
        // a new run of the app: no notice shown yet (the flag is per process)
        java.lang.reflect.Field shown = PointsTips.class.getDeclaredField("tipShown");
        shown.setAccessible(true);
        // tipShown is a private static flag; clearing it by reflection makes the test independent
        // of notices shown earlier in the same process.
        shown.set(null, false);
        Application app = RuntimeEnvironment.getApplication();
        PointsTips.showTip(app, "签到成功，获得5积分");
        assertEquals("签到成功，获得5积分", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A key with no matching resource shows no toast.
        PointsTips.showNotice(app, "unknown_key");
        assertNull(ShadowToast.getLatestToast());
        PointsTips.showNotice(app, "float_type_action");
        assertEquals(app.getString(R.string.points_float_type_action), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // After float_type_action has shown a notice, the flag is set, so this second notice shows
        // no toast.
        PointsTips.showNotice(app, "float_type_browse");
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void spanWithoutColourKeepsItsText() {
        // A span with only a font-size style is removed, and its inner text is kept.
        PointsTips.showTip(RuntimeEnvironment.getApplication(), "<span style=\"font-size: 15px;\">签到成功</span>");
        TextView notice = ShadowToast.getLatestToast().getView().findViewById(R.id.notice_txt);
        assertEquals("签到成功", notice.getText().toString());
    }
}
