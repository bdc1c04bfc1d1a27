/*
 * Shows the rule text of the channel passed in the Serializable extra "bean", under a fixed title
 * with the right title button hidden. A null rule shows a default message, and without a bean the
 * text is left unset.
 */
package com.jalrirex.shot.readilyshoot;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.shot.R;
import com.jalrirex.shot.model.ReadilyShootTypeBean;

/**
 * 随手拍规则说明Activity
 */
public class ReadilyshootRuleAct extends BaseActivityReadilyshoot {
    private TextView contentText;
    private ReadilyShootTypeBean channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //加载布局
        setContentView(R.layout.readilyshoot_rue);
        //获取控件
        contentText = findViewById(R.id.tv_content);
        // Must run before titleTv and titleRight are used below.
        bindViews();
        //设置标题
        titleTv.setText("规则说明");
        titleRight.setVisibility(View.GONE);

        channel = (ReadilyShootTypeBean) getIntent().getSerializableExtra("bean");

        if (channel != null) {
            contentText.setText(channel.getRule() == null ? "暂无说明" : channel.getRule());
        }
    }

}
