/*
 * Shows a full-screen list for one content category, with a header title and a bottom bar for back
 * and refresh. onCreate settles the page title and category id, then findViews and setupViews wire
 * up the header, footer and XConPCLHListView. setupViews ends with loadCategory, which starts the
 * list with the chosen id and title.
 */
package com.jalrirex.action.ui.act;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.action.R;
import com.jalrirex.action.ui.view.XConPCLHListView;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.evnoto.util.CheckUtil;

@Route(path = "/universal_action/BigImageList")
public class BigImageListActivity extends BaseActivity {
    private HeaderView headerView;
    private DetailBottomView3 footerView;

    private String categoryId = "685";
    private XConPCLHListView listView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_big_image_list);

        pageName = "活动列表";

        // The intent title replaces the default only when it is a valid string other than 推送, so a
        // launch whose title is 推送 keeps the default 活动列表.
        pageName = (CheckUtil.isValidString(getIntent()
                .getStringExtra("title")) && !"推送".equals(getIntent().getStringExtra("title"))) ? getIntent()
                .getStringExtra("title") : pageName;

        // Category id precedence runs from the default, to the jump model's first value, to the
        // catId extra, because each later check overwrites the earlier one; for example, a jump
        // value of 12 with an extra of 34 loads category 34.
        if (CheckUtil.isValidString(jumpModel.getFirstValue())) {
            categoryId = jumpModel.getFirstValue();
        }
        if (CheckUtil.isValidString(getIntent().getStringExtra("catId"))) {
            categoryId = getIntent().getStringExtra("catId");
        }

        initViews();
    }

    private void initViews() {
        findViews();
        setupViews();
    }

    public void findViews() {
        this.headerView = (HeaderView) this.findViewById(R.id.header_view);
        this.footerView = (DetailBottomView3) this.findViewById(R.id.footer_view);
        this.listView = (XConPCLHListView) this.findViewById(R.id.big_image_list);
    }

    public void setupViews() {
        this.headerView.setBackground(R.color.base_color_FFFFFF);
        this.headerView.setTitle(pageName);

        // Share is turned off, which matches the empty onShareClick below.
        this.footerView.setShareEnable(false);

        this.footerView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                BigImageListActivity.this.finishActivity();
            }

            @Override
            public void onShareClick() {
            }

            @Override
            public void onRefreshClick() {
                BigImageListActivity.this.listView.refresh();
            }

            @Override
            public void onMoreClick() {
            }
        });

        listView.loadCategory(categoryId, pageName, "列表查看");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

}
