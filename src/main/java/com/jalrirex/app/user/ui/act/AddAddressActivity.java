/*
 * Collects a recipient's name, phone, postcode, region and street address, then either adds a new
 * shipping address or updates the one passed in the intent. onCreate reads the intent, binds the
 * views and prefills the form. Tapping the region field opens ActCityOne, and onResume shows
 * whatever the static selectedAreas list holds. submit validates the fields and calls UserApi; a
 * successful add stores the saved record in address, and onDestroy forwards it to the screen named
 * by the formeActivity extra. Leaving through the bottom bar's back button always asks for
 * confirmation first.
 */
package com.jalrirex.app.user.ui.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.user.UserAddress;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.dialog.CustomDialog.CustomDialogBuilder;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.app.user.ui.act.area.ActCityOne;
import com.jalrirex.app.user.ui.act.area.AreaBean;
import com.jalrirex.app.user.ui.act.area.AreaManager;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@Route(path = "/universal_user/AddAddress")
public class AddAddressActivity extends BaseActivity {

    private HeaderView headerView;
    private EditText recipientName = null;
    private EditText recipientPhone = null;
    private EditText recipientPostalCode = null;
    private TextView recipientArea = null;
    private EditText recipientAddress = null;
    private TextView submitView = null;
    private DetailBottomView3 bottomView;
    private CustomDialog discardDialog;

    private String formerActivity = "";

    private UserAddress address = null;

    private boolean editMode = false;

    /**
     * Static, so it outlives any one instance. addActivity appends to it, and onDestroy finishes
     * every entry and then empties it.
     */
    private static List<Activity> activityStack = new ArrayList<Activity>();

    /**
     * 页面跳转后已选择的地区
     */
    public static List<AreaBean> selectedAreas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntent must run right after setContentView because it looks up views and fills the
        // form. pageName is chosen afterwards from the editMode flag that readIntent sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_address);
        readIntent();
        AreaManager.getInstance().loadAreas(this);
        if (editMode) {
            pageName = "修改收货地址";
        } else {
            pageName = "添加收货地址";
        }
    }

    private void readIntent() {
        // context is set before any view work because the later clicks, dialogs and toasts all use
        // it.
        context = this;
        // Without isEdit the page is in add mode and address stays null, so fillForm leaves every
        // field empty.
        editMode = getIntent().getBooleanExtra("isEdit", false);
        if (editMode) {
            address = (UserAddress) getIntent().getSerializableExtra("address");
        }
        // The extra key is spelled formeActivity. A missing extra gives null, which matches none
        // of the names onDestroy compares against.
        formerActivity = getIntent().getStringExtra("formeActivity");
        initHeader();
        initViews();
        fillForm();
    }

    protected void initHeader() {
        headerView = findViewById(R.id.headerBar);
        headerView.setBackground(R.color.base_color_FFFFFF);
    }

    public void initViews() {
        recipientName = (EditText) findViewById(R.id.recipient_name);
        recipientPhone = (EditText) findViewById(R.id.recipient_phone);
        recipientPostalCode = (EditText) findViewById(R.id.recipient_postal_code);
        recipientArea = (TextView) findViewById(R.id.recipient_area);
        recipientAddress = (EditText) findViewById(R.id.recipient_address);
        submitView = (TextView) findViewById(R.id.submit_tv);
        bottomView = findViewById(R.id.bottom_view);
        // Only the back action is used here: share and refresh are turned off, and the other
        // callbacks do nothing.
        bottomView.setShareEnable(false);
        bottomView.setRefreshEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                // Back goes through the overridden finishActivity, so the discard dialog appears
                // instead of the page closing at once.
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

    public void fillForm() {
        if (editMode) {
            headerView.setTitle("编辑收货地址");
        } else {
            headerView.setTitle("添加收货地址");
        }

        // This activity listens for both views, and onClick tells them apart by view id.
        recipientArea.setOnClickListener(this);
        submitView.setOnClickListener(this);
        // Clearing the static list on entry drops any region chosen on an earlier visit, so
        // onResume keeps the prefilled address_base until a new choice is made. clear() empties
        // the list object itself, so any other holder of that reference also sees it empty.
        if (selectedAreas != null) {
            selectedAreas.clear();
        }
        selectedAreas = null;

        if (address != null) {
            recipientName.setText(address.getName());
            recipientArea.setText(address.getAddress_base());
            recipientPhone.setText(address.getMobile());
            recipientAddress.setText(address.getAddress());
            recipientPostalCode.setText(address.getPostcode());
        }

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.recipient_area) {
            ActivityUtils.startActivity(context, ActCityOne.class);
        } else if (vid == R.id.submit_tv) {
            submit();
        }
    }

    @Override
    protected void onResume() {
        // Runs on first show and again on return from the region picker. Each area name is
        // followed by a space, so names A, B and C give "A B C ". submit checks this text, and the
        // add callback strips the spaces out.
        super.onResume();
        if (selectedAreas != null) {
            StringBuilder title = new StringBuilder();
            for (AreaBean b : selectedAreas) {
                title.append(b.getArea_name() + " ");
            }
            recipientArea.setText(title.toString());
        }
    }


    /**
     * 显示是否却忽略编辑的的对话框
     */
    protected void showDiscardDialog() {
        // The dialog is built once and reused, and the isShowing check stops a second tap from
        // showing it again.
        if (discardDialog == null) {
            CustomDialogBuilder builder = new CustomDialogBuilder(context);
            builder.setTitle(getResources().getString(R.string.common_notice_title));
            builder.setMessage("确定要放弃此处编辑");
            builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // finish() is called directly rather than finishActivity, which would only
                    // reopen this dialog.
                    finish();
                }
            });

            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            discardDialog = builder.create(true);
            discardDialog.show();
        } else {
            if (!discardDialog.isShowing())
                discardDialog.show();
        }
    }

    @Override
    protected void finishActivity() {
        // Overridden so that every path that calls finishActivity asks for confirmation before
        // closing.
        showDiscardDialog();
    }

    public static void finishAll() {
        // Finishes every activity registered through addActivity. The list is not emptied here;
        // onDestroy does that.
        for (Activity ac : activityStack) {
            ac.finish();
        }
    }

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Finishes the registered activities and then drops their references, so the static list
        // does not keep destroyed screens.
        finishAll();
        activityStack.clear();
        // After a successful add, address holds the newly saved record. That record is handed back
        // to whichever of the three named screens opened this page. Nothing is routed in edit mode
        // or when no add succeeded, because address stays null then.
        if (!editMode) {
            if ("NXDHLPActivity".equals(formerActivity) && CheckUtil.isNotNull(address)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", address);
                ARouter.getInstance().build("/universal_store/NXDHLP").with(bundle).navigation();
            } else if ("Cdtv5GetAwardToMailActivity".equals(formerActivity) && CheckUtil.isNotNull(address)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", address);
                ARouter.getInstance().build("/universal_store/Cdtv5GetAwardToMail").with(bundle).navigation();
            } else if ("NXDHSWActivity".equals(formerActivity) && CheckUtil.isNotNull(address)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", address);
                ARouter.getInstance().build("/universal_store/NXDHSW").with(bundle).navigation();
            }
        }
    }

    private void submit() {
        String name = recipientName.getText().toString().trim();
        String detail = recipientAddress.getText().toString().trim();
        String phone = recipientPhone.getText().toString().trim();
        String postcode = recipientPostalCode.getText().toString().trim();

        // Checks run in this order: name, phone, region text, detail address. The first empty one
        // shows a toast and returns before the progress indicator appears, so hideProgress2 runs
        // only from a callback.
        if (!CheckUtil.isValidString(name)) {
            AppUtil.showLongToast(context, "用户名不能为空");
            return;
        }

        if (!CheckUtil.isValidString(phone)) {
            AppUtil.showLongToast(context, "手机号不能为空");
            return;
        }

        if (!CheckUtil.isValidString(recipientArea.getText().toString().trim())) {
            AppUtil.showLongToast(context, "请选择地区");
            return;
        }
        if (!CheckUtil.isValidString(recipientAddress.getText().toString().trim())) {
            AppUtil.showLongToast(context, "详细地址不能为空");
            return;
        }

        showProgress2();

        // In add mode the area id starts at "0"; in edit mode it starts at the stored area id. A
        // selection replaces it only when exactly three levels were picked. For example, two
        // levels picked in add mode still send "0", while three levels send the third entry's id.
        String areaId = "0";
        if (editMode && address != null)
            areaId = address.getArea_id();
        //选满三级地区时使用最后一级的id
        String addressId = areaId;
        if (selectedAreas != null && selectedAreas.size() == 3)
            addressId = selectedAreas.get(2).getId();

        if (editMode) {
            UserApi.getInstance().updateAddress("app", UserManager.getAuthToken(),
                    address.getId(), name,
                    addressId, detail, postcode, phone,
                    new JsonResultCallback<SingleResult<UserAddress>>() {
                        @Override
                        public void onError(Call call, Exception error) {
                            hideProgress2();
                            AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
                        }

                        @Override
                        public void onResponse(SingleResult<UserAddress> response) {
                            // Every update response closes the page and shows the server message,
                            // whatever its code.
                            hideProgress2();
                            AddAddressActivity.this.finish();
                            AppUtil.showShortToast(context, response.getMessage());
                        }
                    });
        } else {
            UserApi.getInstance().addAddress("app", UserManager.getAuthToken(), name,
                    addressId, detail, postcode, "0", phone,
                    new JsonResultCallback<SingleResult<UserAddress>>() {
                        @Override
                        public void onError(Call call, Exception error) {
                            hideProgress2();
                            AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
                        }

                        @Override
                        public void onResponse(SingleResult<UserAddress> response) {
                            hideProgress2();
                            // A null response is only logged, and the page stays open with the
                            // form intact.
                            if (response == null) {
                                Logger.error("--------->response==null");
                                return;
                            }
                            // Only code 0 with data builds address and closes the page. Other
                            // codes keep the form open, and the message is shown as a toast in
                            // both cases.
                            if (response.getCode() == 0 && response.getData() != null) {
                                // This copy is what onDestroy forwards. Spaces are removed from
                                // the region and detail text, so "A B C " becomes "ABC". The
                                // postcode is not copied.
                                address = new UserAddress();
                                address.setId(response.getData().getId());
                                address.setAddress_base(recipientArea.getText().toString().replaceAll(" ", ""));
                                address.setAddress(recipientAddress.getText().toString().replaceAll(" ", ""));
                                address.setName(response.getData().getName());
                                address.setMobile(response.getData().getMobile());
                                address.setArea_id(response.getData().getArea_id());
                                AddAddressActivity.this.finish();
                            }
                            AppUtil.showShortToast(context, response.getMessage());
                        }
                    });
        }
    }
}
