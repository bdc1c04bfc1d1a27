/*
 * A test screen with one button that shows a sample points tip. Its click goes through
 * PointsTips.showTip with nested span markup, so it exercises the PointsNoticeView rendering path.
 */
package com.jalrirex.app.points.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.app.points.R;
import com.jalrirex.app.points.tip.PointsTips;

public class MainActivity extends Activity {

    private TextView clickButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.points_activity_main);

        bindClickListener();
    }

    private void bindClickListener() {
        clickButton = (TextView) findViewById(R.id.click_btn);

        clickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer span sets grey 15px text, the inner span sets the count "1" in orange
                // at 20px, and the app's point-name string is appended inside the outer span.
                PointsTips.showTip(MainActivity.this, "<span style=\"font-family: PingFang-SC-Bold; font-size: 15px; color: rgba(102,102,102,1);\">收听广播，获得<span style=\"font-family: FZLTTHK—GBK1-0; font-size: 20px; color: rgba(255,126,0,1);\">1</span>个" + getString(R.string.app_config_point_name) + "</span>");
            }
        });

    }

}
