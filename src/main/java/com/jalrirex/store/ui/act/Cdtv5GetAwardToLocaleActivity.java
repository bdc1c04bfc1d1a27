/*
 * Shows one prize record, chosen by the "record_id" intent extra, and closes at once if that extra
 * is empty. onCreate binds the views, and initialize then sets the page name, prepares the title
 * and a bottom bar whose only live button is back, wires the info row and the reload hook, and
 * starts loadAward. loadAward asks the common-module AwardApi.submitRecord for the record. A code
 * 0 reply with data is kept in award and drawn by showAward, while a request error or a non-zero
 * code shows the error view, whose reload runs loadAward again. Tapping the info row opens
 * XAwardCdtv5DetailActivity for the award's item id.
 */
package com.jalrirex.store.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.AwardApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.Cdtv5MyAwardStruct;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.protollib.model.OnClickInfo;
import com.jalrirex.store.R;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;

import okhttp3.Call;

/**
 * 领取奖品
 */
@Route(path = "/universal_store/Cdtv5GetAwardToLocale")
public class Cdtv5GetAwardToLocaleActivity extends BaseActivity implements View.OnClickListener, LoadingView.OnReloadListener {

    private String recordId;
    private View titleLayout, lineView;
    private DetailBottomView bottomView;
    private TextView titleText;
    private OnClickInfo buttonClickInfo = new OnClickInfo();
    /**
     * Null until a load succeeds; onClick checks it before using it.
     */
    private Cdtv5MyAwardStruct award;
    @BindView(R.id.thumb)
    ImageView thumb;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.source)
    TextView source;
    @BindView(R.id.t1)
    LinearLayout t1;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.t4)
    LinearLayout t4;
    @BindView(R.id.info)
    LinearLayout info;
    @BindView(R.id.way_text)
    TextView wayText;
    @BindView(R.id.code)
    TextView code;
    @BindView(R.id.notice)
    TextView notice;
    @BindView(R.id.getSuccess)
    ImageView getSuccess;
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    @BindView(R.id.actTitle)
    TextView actTitle;
    @BindView(R.id.channel)
    TextView channel;
    @BindView(R.id.program)
    TextView program;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cdtv5_get_award);
        // Must run before any @BindView field is read, since it fills them from the layout just
        // set.
        ButterKnife.bind(this);
        recordId = getIntent().getStringExtra("record_id");
        if (CheckUtil.isValidString(recordId)) {
            initialize();
        } else {
            // Without an id there is nothing to request, so the screen closes instead of loading.
            finish();
            AppUtil.showLongToast(context, "ID为空");
        }

    }

    private void initialize() {
        // context and pageName are fields inherited from BaseActivity; pageName must be set before
        // initViews puts it into the title.
        context = this;
        pageName = "领取奖品";
        initViews();
        initListeners();
    }


    public void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        titleText = (TextView) findViewById(R.id.title_txt);
        // The title shows the page name only until showAward replaces it with the award title.
        titleText.setText(pageName);
        lineView = findViewById(R.id.line_view);
        bottomView = (DetailBottomView) findViewById(R.id.bottom_view);
        // Comment, collect and share are turned off, and their callbacks below do nothing; only
        // back acts.
        bottomView.setCommentEnable(false);
        bottomView.setCollectEnable(false);
        bottomView.setShareEnable(false);
        bottomView.setClickListener(new DetailBottomView.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onCommentClick() {

            }

            @Override
            public void onCollectClick(boolean collected) {

            }

            @Override
            public void onLikeClick(boolean collected) {

            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onCommentListClick() {

            }
        });

    }

    public void initListeners() {
        info.setOnClickListener(this);
        loadingView.setOnClickReloadListener(this);
        // Runs last so that the reload hook and the info click are wired before any reply arrives.
        loadAward();
    }


    private void loadAward() {
        loadingView.showLoading();
        AwardApi.getInstance().submitRecord(recordId, new JsonResultCallback<SingleResult<Cdtv5MyAwardStruct>>() {
            @Override
            public void onError(Call call, Exception e) {
                loadingView.showError();
            }

            @Override
            public void onResponse(SingleResult<Cdtv5MyAwardStruct> result) {
                loadingView.hideLoading();
                // A null result only hides the loading view; neither the award nor the error view
                // is shown.
                if (!CheckUtil.isNotNull(result)) return;
                // Code 0 with null data also leaves the page empty, without the error view.
                if (result.getCode() == 0) {
                    if (CheckUtil.isNotNull(result.getData())) {
                        award = result.getData();
                        showAward();
                    }
                } else {
                    loadingView.showError();
                }

            }
        });
    }


    private void showAward() {
        if (CheckUtil.isNotNull(award)) {
            titleText.setText(award.getTitle());
            title.setText(award.getTitle());
            source.setText(award.getGot_time());
            time.setText(award.getEnd_info());
            wayText.setText(award.getWay_text());
            // The code row is hidden when the record carries no exchange code.
            if (CheckUtil.isValidString(award.getExchange_code())) {
                code.setText("奖品兑换码：" + award.getExchange_code());
            } else {
                code.setVisibility(View.GONE);
            }
            actTitle.setText(award.getCms_title());
            channel.setText("频道:" + award.getChannel_name());
            program.setText("节目:" + award.getProgram());
            ImageLoader2.getInstance().loadCenterCropImage(context, thumb, award.getPic_small(), R.drawable.app_config_placeholder_img_320x320);

            // status is tested first, so a record with both status "1" and end_mark "1" shows the
            // success stamp; only a record with end_mark "1" and any other status shows the missed
            // stamp and hides the notice.
            if ("1".equals(award.getStatus())) {
                getSuccess.setVisibility(View.VISIBLE);
                getSuccess.setImageResource(R.drawable.cf_pic_successful);
            } else if ("1".equals(award.getEnd_mark())) {
                getSuccess.setVisibility(View.VISIBLE);
                notice.setVisibility(View.GONE);
                getSuccess.setImageResource(R.drawable.cf_pic_miss);
            } else {
                getSuccess.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info:
                // award is still null while the first load is pending or after it failed, so the
                // tap is ignored.
                if (award == null) break;
                Bundle itemBundle = new Bundle();
                itemBundle.putString("id", award.getItem_id());
                ActivityUtils.startActivity(context, XAwardCdtv5DetailActivity.class, itemBundle);
                break;
        }
    }

    @Override
    public void onReload() {
        loadAward();
    }
}
