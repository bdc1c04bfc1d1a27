/*
 * Shows one affair's serial number, name and status, taken straight from the launching intent's
 * extras, with no network call at start. The LoadingView's reload action calls queryStatus, which
 * re-queries the status by serial number. On success queryCallback overwrites the three fields
 * with the server's order code, affair name and status name; on failure it switches the
 * LoadingView to its error state.
 */
package com.jalrirex.gov.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.gov.R;
import com.jalrirex.gov.api.GovAffairApi;
import com.jalrirex.gov.model.GovAffairStatusBean;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;

import okhttp3.Call;

@Route(path = "/universal_gov/AffairQueryResult")
public class AffairQueryResultActivity extends BaseActivity implements LoadingView.OnReloadListener{

    private String headerTitleText = "";

    private TextView headerTitle;
    private TextView serialNumberTxt;
    private TextView affairContentTxt;
    private TextView affairStatusTxt;
    private LoadingView loadingView;

    private String serialNumber;
    private String affairContent;
    private String affairStatus;

    private DetailBottomView3 footerView; // footer view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affair_query_result);

        // The intent must carry an extras bundle, since getExtras() is used directly. The title
        // falls back to the default unless the pageName extra passes CheckUtil.isValidString.
        headerTitleText = CheckUtil.isValidString(getIntent().getExtras().getString("pageName")) ? getIntent().getExtras().getString("pageName") : "办件查询结果";
        serialNumber = getIntent().getExtras().getString("serialNumber");
        affairContent = getIntent().getExtras().getString("affairContent");
        affairStatus = getIntent().getExtras().getString("affairStatus");

        pageName = "办件查询结果";

        initViews();
        initData();
    }

    public void initViews() {
        headerTitle = (TextView) findViewById(R.id.header_title_txt);
        headerTitle.setText(headerTitleText);
        serialNumberTxt = (TextView) findViewById(R.id.serial_number_txt);
        affairContentTxt = (TextView) findViewById(R.id.affair_content_txt);
        affairStatusTxt = (TextView) findViewById(R.id.affair_status_txt);
        // The activity itself is the reload listener, so LoadingView's reload action reaches
        // onReload and then queryStatus.
        loadingView = (LoadingView) findViewById(R.id.loading_view); loadingView.setOnClickReloadListener(this);
        footerView = (DetailBottomView3) findViewById(R.id.footer_view);
        footerView.setShareEnable(false);
        footerView.setRefreshEnable(false);
        footerView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
            }

            @Override
            public void onMoreClick() {
            }

            @Override
            public void onRefreshClick() {
            }

            @Override
            public void onShareClick() {
            }
        });
    }

    /**
     * Fills the fields from the intent values only; a network query happens only through a reload.
     */
    public void initData() {
        serialNumberTxt.setText(serialNumber);
        affairContentTxt.setText(affairContent);
        affairStatusTxt.setText(affairStatus);
    }

    public void queryStatus() {
        // A valid serial number starts the loading display and the query. An empty one still shows
        // loading, but only a toast follows and no request is made.
        if(CheckUtil.isValidString(serialNumber)) {
            loadingView.showLoading();
            GovAffairApi.getInstance().queryAffairStatus(serialNumber, queryCallback);
        } else {
            loadingView.showLoading();
            AppUtil.showLongToast(context.getApplicationContext(), "办件流水号为空");
        }
    }

    /**
     * 获取办件查询状态结果回调
     */
    JsonResultCallback<SingleResult<GovAffairStatusBean>> queryCallback = new JsonResultCallback<SingleResult<GovAffairStatusBean>>() {

        @Override public void onError(Call call, Exception e) {
            loadingView.showError();
        }

        @Override public void onResponse(SingleResult<GovAffairStatusBean> result) {
            if(CheckUtil.isNotNull(result) && result.getCode() == 0 && CheckUtil.isNotNull(result.getData())) {
                loadingView.hideLoading();
                GovAffairStatusBean data = result.getData();
                // On success the serial number field shows the server's order code rather than the
                // number passed in.
                serialNumberTxt.setText(data.getOrderCode());
                affairContentTxt.setText(data.getProceedingName());
                affairStatusTxt.setText(data.getStatusName());
            } else {
                loadingView.showError();
                AppUtil.showLongToast(context.getApplicationContext(), result.getMessage());
            }
        }
    };

    /**
     * No view in this screen registers the activity as its click listener, so this method does
     * nothing.
     */
    @Override public void onClick(View v) {

    }

    @Override
    public void onReload() {
        // Reload repeats the status query with the serial number received from the intent.
        queryStatus();
    }
}
