/*
 * Lists the user's Vest entries and lets the user switch the in-use one, delete one, or open
 * AddVestActivity. The list is fetched through listVests on each onResume. listCallback refills
 * vestList and notifies the VestAdapter built over it, then swaps the loading view for the
 * content. Switching calls updateUsername and stores the returned auth value on the current user.
 * It then refreshes the user through getUserInfo and marks only the chosen entry as in use.
 * Deleting drops the entry locally once the server returns code 0.
 */
package com.jalrirex.app.user.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.base.ui.view.NoScrollListView;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.address.VestAdapter;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.app.user.model.Vest;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.AppUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Makes the screen reachable through ARouter by this path.
 */
@Route(path = "/universal_user/VestManage")
public class VestManageActivity extends BaseActivity implements LoadingView.OnReloadListener, VestAdapter.VestClickListener {

    private NoScrollListView listView;

    private VestAdapter adapter;

    private View addVestLayout;
    private TextView titleTv;
    private LoadingView loadingLayout;
    private View contentLayout;
    private DetailBottomView3 bottomView;

    /**
     * Handed to the adapter in initAdapter. Callbacks change this same list in place and then call
     * notifyDataSetChanged, so it is never reassigned.
     */
    private List<Vest> vestList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_vest_manage);
        // initAdapter uses titleTv, addVestLayout and listView found here, so initViews must come
        // first.
        initViews();
        initAdapter();
        pageName =  "马甲管理";
    }

    public void initViews() {
        listView = (NoScrollListView) findViewById(R.id.list_view);
        addVestLayout = findViewById(R.id.add_vest_layout);
        contentLayout = findViewById(R.id.content_layout);
        loadingLayout = (LoadingView)findViewById(R.id.loading_layout);
        loadingLayout.setOnClickReloadListener(this);
        titleTv= (TextView)findViewById(R.id.headTitle);

        bottomView = (DetailBottomView3) findViewById(R.id.user_bottom_view);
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

    public void initAdapter() {
        context = this;
        titleTv.setText("马甲管理");
        addVestLayout.setOnClickListener(this);

        adapter = new VestAdapter(context, vestList);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // The loading state stays until listCallback answers. The fetch itself starts in onResume,
        // which runs after onCreate.
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so entries added in AddVestActivity appear on return. It does not
        // call showLoading, so the current content stays visible while the request runs.
        UserApi.getInstance().listVests(UserManager.getAuthToken(), listCallback);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_vest_layout) {
            ActivityUtils.startActivity(context, AddVestActivity.class);
        }
    }

    JsonResultCallback<ListResult<Vest>> listCallback = new JsonResultCallback<ListResult<Vest>>() {

        @Override
        public void onError(Call call, Exception e) {
            loadingLayout.showError();
            hideProgress2();
            AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));

        }

        @Override
        public void onResponse(ListResult<Vest> response) {
            hideProgress2();
            if (response == null) {
                loadingLayout.showError();
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                // Clearing first means an empty or invalid data list still empties the screen
                // while showing the content view.
                vestList.clear();
                if (CheckUtil.isValidList(response.getData())) {
                    vestList.addAll(response.getData());
                }
                adapter.notifyDataSetChanged();
                showContent();
            } else {
                // On a non-zero code a toast is shown and the loading view switches to its error
                // state, which offers reload through onReload.
                loadingLayout.showError();
                AppUtil.showLongToast(context,response.getMessage());

            }
        }
    };

    public void showLoading(){
        loadingLayout.showLoading();
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void showContent(){
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onReload() {
        showLoading();
        UserApi.getInstance().listVests(UserManager.getAuthToken(), listCallback);
    }

    @Override
    public void onItemClick(final Vest vest) {
        if(!CheckUtil.isNotNull(vest)){
            return;
        }
        // An entry flagged "1" is already in use, so no request is sent.
        if (vest.getIs_using().equals("1")){
            return;
        }
        showProgressMessage("请稍候...");
        UserApi.getInstance().updateUsername(UserManager.getAuthToken(), vest.getUsername(),new JsonResultCallback<SingleResult<String>>() {

            @Override
            public void onError(Call call, Exception e) {
                hideProgress2();
                AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));

            }

            @Override
            public void onResponse(SingleResult<String> response) {
                hideProgress2();
                if (response == null) {
                    Logger.error("--------->response==null");
                    return;
                }
                if (response.getCode() == 0) {
                    if(CheckUtil.isValidString(response.getData())){
                        // The reply data is read as a JSON object, and its "auth" value is stored
                        // on both this activity and the saved current user before the full user
                        // info is reloaded.
                        JSONObject object = JSON.parseObject(response.getData());
                        auth = object.getString("auth");
                        UserInfo info = UserManager.getCurrentUser();
                        info.setAuth(auth);
                        UserManager.saveUser(info);

                        loadUserInfo();
                    }
                    // Runs on any code 0, even with empty data. With three entries and the second
                    // chosen, the flags become "0", "1", "0".
                    for(int i=0;i<vestList.size();i++){
                        Vest vest1 = vestList.get(i);
                        if (vest1.getUsername().equals(vest.getUsername())){
                            vest1.setIs_using("1");
                        }else {
                            vest1.setIs_using("0");
                        }

                    }
                    adapter.notifyDataSetChanged();
                }
                // The server message is toasted for every non-null response, success or not.
                AppUtil.showLongToast(context,response.getMessage());
            }
        });
    }

    @Override
    public void onDelete(final Vest vest) {
        if(CheckUtil.isNotNull(vest)){
            showProgressMessage("请稍候...");
            // Deletion goes through deleteVest. The entry is dropped locally only on code 0.
            UserApi.getInstance().deleteVest(UserManager.getAuthToken(), vest.getUsername(),new JsonResultCallback<SingleResult<String>>() {

                @Override
                public void onError(Call call, Exception e) {
                    hideProgress2();
                    AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
                }

                @Override
                public void onResponse(SingleResult<String> response) {
                    hideProgress2();
                    if (response == null) {
                        Logger.error("--------->response==null");
                        return;
                    }
                    if (response.getCode() == 0) {
                        // Removes the same Vest object that the adapter passed to onDelete.
                        vestList.remove(vest);
                        adapter.notifyDataSetChanged();
                    }
                    AppUtil.showLongToast(context,response.getMessage());
                }
            });
        }
    }

    /**
     * Holds the last auth value from updateUsername. userInfoCallback copies it onto the fetched
     * user before saving, so the stored user keeps the new value.
     */
    private String auth = "";
    private void loadUserInfo() {
        // Sends the device id from DeviceUtil, and the reply goes to userInfoCallback.
        UserApi.getInstance().getUserInfo("app",UserManager.getAuthToken(), DeviceUtil.getDeviceId(context), userInfoCallback);
    }

    JsonResultCallback<SingleResult<UserInfo>> userInfoCallback = new JsonResultCallback<SingleResult<UserInfo>>() {

        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<UserInfo> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                UserInfo user = response.getData();
                user.setAuth(auth);
                // Saving the fetched user replaces the one saved in the updateUsername callback.
                UserManager.saveUser(user);
            }else {
                AppUtil.showLongToast(context,response.getMessage());
            }
        }
    };
}
