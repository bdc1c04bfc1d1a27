/*
 * Lists the signed-in user's delivery addresses and lets the user add, edit, delete or set a
 * default one, or pick one to pass on to a store page when a "formeActivity" extra is given.
 * onResume shows the loading view and calls loadAddresses, so the list reloads each time the page
 * comes back to the front, including on return from AddAddressActivity. loadAddresses refills the
 * shared addresses list that AddressAdapter was built over, then switches between the list and the
 * empty layout. Delete and set-default requests end by calling refreshLayout.autoRefresh(), and
 * the refresh handler runs loadAddresses again.
 */
package com.jalrirex.app.user.ui.act;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.user.UserAddress;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.app.user.address.AddressAdapter;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 类描述：地址列表界面
 */
@Route(path = "/universal_user/AddressList")
public class AddressListActivity extends BaseActivity implements LoadingView.OnReloadListener{

    private LinearLayout addAddressButton = null;
    private LinearLayout noAddressLayout;
    private PtrClassicFrameLayout refreshLayout = null;
    private ListView listView;
    private View contentLayout;
    private LoadingView loadingView;
    private DetailBottomView3 bottomView;
    /**
     * The adapter holds this same list instance. loadAddresses clears and refills it in place, and
     * both item click listeners index it by the clicked position.
     */
    private List<UserAddress> addresses = new ArrayList<>();
    private AddressAdapter adapter = null;
    /**
     * Holds the "formeActivity" intent extra. refreshAdapter uses it to choose between picker
     * mode, where a tap routes to a store page, and edit mode, where a tap opens
     * AddAddressActivity.
     */
    private String fromActivity = "";
    /**
     * Built on the first delete request and reused after that, so its button listeners are created
     * only once.
     */
    private CustomDialog deleteDialog;
    /**
     * Set on every showDeleteDialog call. The reused positive button reads this field, so it
     * deletes the address tapped most recently rather than the one captured when the dialog was
     * built.
     */
    private UserAddress addressToDelete;
    private HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_address_list);
        initData();
        pageName = "收货地址";
    }

    private void initData() {
        context = this;
        // Callers that want an address picked pass the name of their own activity under this key;
        // StoreRedirectClickListener matches that value.
        fromActivity = getIntent().getStringExtra("formeActivity");
        initHeader();
        initViews();
        initListeners();
    }

    protected void initHeader() {
        headerView = (HeaderView) findViewById(R.id.headerBar);
        headerView.setBackground(R.color.base_color_FFFFFF);
        headerView.setTitle("收货地址");
    }

    public void initViews() {
        addAddressButton = (LinearLayout) findViewById(R.id.add_address);
        noAddressLayout = (LinearLayout) findViewById(R.id.onAddress);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pulltorefresh);
        // The whole list comes back from one request, so only pull-to-refresh is enabled and there
        // is no paging.
        refreshLayout.setLoadMoreEnable(false);
        // A pull, or an autoRefresh() call, reaches onRefreshBegin, which reloads the list from
        // the server.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadAddresses();
            }
        });

        listView = (ListView) findViewById(R.id.listview);
        contentLayout = findViewById(R.id.content_layout);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
        // addressActionListener is a field initializer, so it already exists when this runs and
        // the adapter gets a non-null listener.
        adapter = new AddressAdapter(context,addresses,addressActionListener);
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dp5));
        bottomView = (DetailBottomView3) findViewById(R.id.bottom_view);
        bottomView.setShareEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {

            @Override
            public void onMoreClick() {
            }

            @Override
            public void onRefreshClick() {
                // In the empty state the refresh layout is GONE, so the refresh button does
                // nothing until the list is shown again.
                if (refreshLayout.getVisibility() == View.VISIBLE) {
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void onShareClick() {
            }

            @Override
            public void onBackClick() {
                finishActivity();
            }
        });
    }

    public void initListeners() {
        addAddressButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_address) {
            //新增地址
            ActivityUtils.startActivity(context, AddAddressActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading view covers the content until a response arrives; after that, showContent or
        // the error view replaces it.
        showLoading();
        loadAddresses();
    }

    private void loadAddresses() {
        UserApi.getInstance().listAddresses("app", UserManager.getAuthToken(), new JsonResultCallback<ListResult<UserAddress>>() {
            @Override
            public void onError(Call call, Exception e) {
                // refreshComplete() stops a pull-to-refresh spinner that may be running. The error
                // view's reload button leads back to onReload.
                loadingView.showError();
                refreshLayout.refreshComplete();
                AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
            }
            @Override
            public void onResponse(ListResult<UserAddress> response) {
                refreshLayout.refreshComplete();
                if (response == null) {
                    loadingView.showError();
                    Logger.error("--------->response==null");
                    return ;
                }
                // Code 0 is success. Any other code shows the error view with the server's
                // message, and the current list stays unchanged.
                if (response.getCode() == 0) {
                    // Clearing first means that a successful empty reply leaves no stale rows
                    // behind.
                    addresses.clear();
                    if (CheckUtil.isValidList(response.getData())) {
                        addresses.addAll(response.getData());
                        // After a non-empty addAll this check passes, so showAddressList is the
                        // branch taken here.
                        if(CheckUtil.isValidList(addresses)){
                            showAddressList();
                        }else {
                            showEmptyView();
                        }
                        // refreshAdapter also re-binds the item click mode and calls showContent
                        // again.
                        refreshAdapter();
                    }else {
                        showEmptyView();
                    }
                }else {
                    loadingView.showError();
                    AppUtil.showLongToast(context, response.getMessage());
                }



            }
        });
    }

    /**
     * Hides the list area together with its pull-to-refresh wrapper and shows the "no address"
     * layout.
     */
    private void showEmptyView(){
        noAddressLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        showContent();
    }

    private void showAddressList(){
        noAddressLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        showContent();
    }

    /**
     * Clears the item click listener first, then sets either the picker listener or the edit
     * listener, depending on whether fromActivity is a valid string.
     */
    private void refreshAdapter(){
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(null);
        if(CheckUtil.isValidString(fromActivity)){
            listView.setOnItemClickListener(new StoreRedirectClickListener());
        }else {
            listView.setOnItemClickListener(new EditAddressClickListener());
        }
        showContent();
    }

    /**编辑收货地址**/
    class EditAddressClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //编辑地址
            Bundle bundle = new Bundle();
            // The position indexes the shared list directly. For example, a tap on the third row
            // sends addresses.get(2) for editing.
            bundle.putSerializable("address",addresses.get(position));
            bundle.putBoolean("isEdit",true);
            ActivityUtils.startActivity(context, AddAddressActivity.class,bundle);
        }
    }

    /**
     * Receives row actions from AddressAdapter. Delete first asks for confirmation, set-default
     * calls the server at once, and edit opens AddAddressActivity with "isEdit" set to true.
     */
    AddressAdapter.AddressListener addressActionListener = new AddressAdapter.AddressListener() {


        @Override
        public void onDelete(final UserAddress address) {
            showDeleteDialog(address);
        }

        @Override
        public void onSetDefault(UserAddress address) {
            setDefaultAddress(address);
        }

        @Override
        public void onEdit(UserAddress address) {
            //编辑地址
            Bundle bundle = new Bundle();
            bundle.putSerializable("address",address);
            bundle.putBoolean("isEdit",true);
            ActivityUtils.startActivity(context, AddAddressActivity.class,bundle);
        }
    };
    /**
     * Shows progress, sends the address id with the auth token, and on a reply toasts any
     * non-empty message and reloads the list whatever the code is. On a network error it toasts a
     * fixed failure text and does not reload.
     */
    private void setDefaultAddress(UserAddress address){
        showProgress2();
        UserApi.getInstance().setDefaultAddress("app", UserManager.getAuthToken(), address.getId(), new JsonResultCallback<SingleResult<UserAddress>>() {
            @Override
            public void onError(Call call, Exception e) {
                hideProgress2();
                AppUtil.showLongToast(context,"设置默认收货地址失败");
            }

            @Override
            public void onResponse(SingleResult<UserAddress> response) {
                hideProgress2();
                if(CheckUtil.isNotNull(response)&&CheckUtil.isValidString(response.getMessage())){
                    AppUtil.showLongToast(context,response.getMessage());
                }
                refreshLayout.autoRefresh();
            }
        });
    }

    /**显示删除收货地址弹出框*/
    protected void showDeleteDialog(final UserAddress address) {
        // This is stored in a field because the dialog's positive listener is created only once.
        addressToDelete = address;
        if (deleteDialog == null) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
            builder.setTitle(getResources().getString(R.string.common_notice_title));
            builder.setMessage("确定要删除该地址");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteAddress(addressToDelete);
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            deleteDialog = builder.create(true);
            deleteDialog.show();
        }else{
            // On later requests the existing dialog is shown again only if it is not already on
            // screen, so repeated taps never stack dialogs.
            if (!deleteDialog.isShowing()) {
                deleteDialog.show();
            }
        }
    }

    /**删除收货地址**/
    private void deleteAddress(UserAddress address){
        // Same flow as setDefaultAddress: progress, request by address id, toast any server
        // message, then autoRefresh() so the deleted row disappears once the list reloads.
        showProgress2();
        UserApi.getInstance().deleteAddress("app", UserManager.getAuthToken(), address.getId(), new JsonResultCallback<SingleResult<UserAddress>>() {
            @Override
            public void onError(Call call, Exception e) {
                hideProgress2();
                AppUtil.showLongToast(context,"删除收货地址失败");
            }

            @Override
            public void onResponse(SingleResult<UserAddress> response) {
                hideProgress2();
                if(CheckUtil.isNotNull(response)&&CheckUtil.isValidString(response.getMessage())){
                    AppUtil.showLongToast(context,response.getMessage());
                }
                refreshLayout.autoRefresh();
            }
        });
    }

    /**带着选中的地址跳转到来源对应的商城页面**/
    class StoreRedirectClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // For example, with fromActivity "NXDHLPActivity", a tap on row 0 routes to
            // "/universal_store/NXDHLP" carrying addresses.get(0) under "address". Any value that
            // is not listed builds the bundle but navigates nowhere.
            bundle.putSerializable("address",addresses.get(position));
            if("NXDHLPActivity".equals(fromActivity)){
                ARouter.getInstance().build("/universal_store/NXDHLP").with(bundle).navigation();
            }else if("NXDHSWActivity".equals(fromActivity)){
                ARouter.getInstance().build("/universal_store/NXDHSW").with(bundle).navigation();
            }else if("Cdtv5GetAwardToMailActivity".equals(fromActivity)){
                ARouter.getInstance().build("/universal_store/Cdtv5GetAwardToMail").with(bundle).navigation();
            }

        }
    }

    /**
     * Hides the content while the loading view is visible. showContent reverses both views.
     */
    public void showLoading(){
        loadingView.showLoading();
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }
    public void showContent(){
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Called by LoadingView's reload action after an error. It repeats the onResume sequence.
     */
    @Override
    public void onReload() {
        showLoading();
        loadAddresses();
    }

}
