/*
 * Shows the registration agreement text. onCreate sets the layout and runs init(), which wires the
 * header and bottom bar and then calls initTitle. initTitle sets the title, hides the header back
 * button and starts the request in loadContent. contentCallback writes the returned text into
 * contentTv, or toasts the server message on a non-zero code. Clicks routed to onClick are
 * ignored.
 */
package com.jalrirex.app.user.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.HolderHeader;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.UserApi;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import okhttp3.Call;

public class UserRegProActivity extends BaseActivity {

    public HolderHeader header;
    private TextView contentTv;

    private DetailBottomView3 bottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_reg_pro);
        init();
        // Assigned after init(), so the agreement request has already been started when pageName
        // is set.
        pageName = "注册协议";


    }

    void init(){

        context  = this;
        initHeader();
        initViews();
        initTitle();
    }
    protected void initHeader() {
        header = new HolderHeader();
        header.headLeftTv = (TextView)this.findViewById(R.id.headLeft);
        header.headTitleTv = (TextView)this.findViewById(R.id.headTitle);
        header.headRightTv = (TextView)this.findViewById(R.id.headRight);
        header.headRightTv2 = (TextView)this.findViewById(R.id.headRight2);
        header.hContainer = (RelativeLayout) findViewById(R.id.headRl);
        if(header.hContainer != null) {
            // Alpha 255 makes the header background fully opaque.
            header.hContainer.getBackground().setAlpha(255);
        }

        header.headLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }
    public void initViews(){
        contentTv = (TextView) findViewById(R.id.xiangqing_detail_text);
        bottomView = (DetailBottomView3) findViewById(R.id.bottom_view);
        bottomView.setShareEnable(false);
        bottomView.setRefreshEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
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
        });
    }
    public void initTitle(){
        header.headTitleTv.setText("注册协议");
        // The header back button is hidden. The bottom bar's onBackClick closes the page instead.
        header.headLeftTv.setVisibility(View.GONE);

        loadContent();
    }

    private void loadContent(){
        // The agreement text comes from getRegisterLicense's callback. Its string data is shown as
        // the page content.
        UserApi.getInstance().getRegisterLicense(contentCallback);
    }
    /**
     * A network error shows a long toast, and a null response is only logged. Code 0 with empty
     * data leaves the text view unchanged.
     */
    JsonResultCallback<SingleResult<String>> contentCallback = new JsonResultCallback<SingleResult<String>>() {
        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));

        }

        @Override
        public void onResponse(SingleResult<String> response) {
            hideProgress2();
            if(response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if(response.getCode() == 0) {
                if(CheckUtil.isValidString(response.getData()))
                {
                    // getData() is already a String here, so toString() returns the same text.
                    contentTv.setText(response.getData().toString());
                }

            } else {
                AppUtil.showLongToast(context, response.getMessage());
            }
        }
    };
    @Override
    public void onClick(View view) {

    }
}
