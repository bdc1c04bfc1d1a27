/*
 * Shows one prize record, loaded by the "record_id" extra, and lets the user choose a shipping
 * address and submit it to claim the prize. onCreate checks the id, setUp wires the views and
 * listeners, and loadAward fetches the record. showAward then fills the views, picks one of three
 * states from status and end mark, and loads the address list if the prize is unclaimed. The
 * chosen address is kept in selectedAddress, which is filled from the default address, cleared on
 * refresh if it was deleted, or replaced by an "address" extra arriving through onNewIntent.
 * Tapping getAward opens a confirm dialog whose OK button runs submitAward, which on success
 * reloads the record and sends a broadcast.
 */
package com.jalrirex.store.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.AwardApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.UserFollowApi;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.Cdtv5MyAwardStruct;
import com.jalrirex.app.common.model.user.UserAddress;
import com.jalrirex.app.common.ui.dialog.SureSubmitDialog;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.protollib.model.OnClickInfo;
import com.jalrirex.store.R;
import com.jalrirex.store.R2;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 邮寄地址
 */
@Route(path = "/universal_store/Cdtv5GetAwardToMail")
public class Cdtv5GetAwardToMailActivity extends BaseActivity implements View.OnClickListener, LoadingView.OnReloadListener {
	@BindView(R2.id.thumb) ImageView thumb;
	@BindView(R2.id.title) TextView title;
	@BindView(R2.id.source) TextView source;
	@BindView(R2.id.t1) LinearLayout t1;
	@BindView(R2.id.time) TextView time;
	@BindView(R2.id.t4) LinearLayout t4;
	@BindView(R2.id.noAddress) RelativeLayout noAddress;
	@BindView(R2.id.name) TextView name;
	@BindView(R2.id.mobile) TextView mobile;
	@BindView(R2.id.address) TextView address;
	@BindView(R2.id.hasAwardAddress) LinearLayout hasAwardAddress;
	@BindView(R2.id.contactBusiness) TextView contactBusiness;
private TextView titleText;
	
	@BindView(R2.id.getAward) TextView getAward;
	@BindView(R2.id.getSuccess) ImageView getSuccess;
	@BindView(R2.id.loading_view) LoadingView loadingView;
	@BindView(R2.id.info) LinearLayout info;

	@BindView(R2.id.right) ImageView right;
	@BindView(R2.id.actTitle) TextView actTitle;
	@BindView(R2.id.channel) TextView channel;
	@BindView(R2.id.program) TextView program;

	private DetailBottomView bottomView;
	private View titleLayout,lineView;
	//收货地址列表
	private List<UserAddress> addresses= new ArrayList<>();
	private OnClickInfo buttonClickInfo=new OnClickInfo();
	/**
	 * Starts empty and is filled from the intent; setUp runs only once this holds a usable string,
	 * so every later fetch has an id.
	 */
	private String recordId="";
	/**
	 * Null means no address is chosen yet; the getAward click and the dialog's OK button both
	 * refuse to go on while it is null.
	 */
	private UserAddress selectedAddress;
	/**
	 * Kept as a field so dialogListener can dismiss the same dialog that onClick created.
	 */
	private SureSubmitDialog dialog;
	/**
	 * Stays null until loadAward gets code 0 with data; onResume, showAward and the click handlers
	 * all check it before use.
	 */
	private Cdtv5MyAwardStruct award;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cdtv5_get_award_mail);
		ButterKnife.bind(this);
		recordId=getIntent().getStringExtra("record_id");
		// Without a usable id nothing is loaded: the activity finishes and shows a toast instead
		// of an empty page.
		if(CheckUtil.isValidString(recordId)){
			setUp();
		}else{
			finish();
			AppUtil.showLongToast(context, "ID为空");
		}
	}
	private void setUp(){
		// context and pageName are set before initViews, which writes pageName into the title bar.
		context = this;
		pageName="领取奖品";
		initViews();//初始化View控件
		bindListeners();//绑定事件监听
	}

	public void initViews() {
		titleLayout=findViewById(R.id.title_layout);
		titleText=(TextView)findViewById(R.id.title_txt);
		titleText.setText(pageName);
		lineView=findViewById(R.id.line_view);

		bottomView=(DetailBottomView)findViewById(R.id.bottom_view);
		// Comment, collect and share are turned off, and of the callbacks below only the back
		// click does anything (it finishes the page).
		bottomView.setCommentEnable(false);
		bottomView.setCollectEnable(false);
		bottomView.setShareEnable(false);
		bottomView.setClickListener(new DetailBottomView.OnBottomClickListener() {
			@Override
			public void onShareClick() {
			}
			
			@Override
			public void onCommentListClick() {
			}
			
			@Override
			public void onLikeClick(boolean selected) {
			}
			
			@Override
			public void onCollectClick(boolean selected) {
			}
			
			@Override
			public void onCommentClick() {
			}
			
			@Override
			public void onBackClick() {
				finish();
			}
		});
	}

	public void bindListeners() {
		getAward.setOnClickListener(this);
		noAddress.setOnClickListener(this);
		hasAwardAddress.setOnClickListener(this);
		info.setOnClickListener(this);
		loadingView.setOnClickReloadListener(this);

		// The fetch starts last, so the click and reload listeners are attached before any data or
		// error view can appear.
		loadAward();
	}

	private void loadAward(){
		loadingView.showLoading();
		// Outcomes: a network failure shows the error view with reload; code 0 with data stores
		// award and renders it; a non-zero code shows the error view; code 0 with no data only
		// hides the loading view.
		AwardApi.getInstance().submitRecord(recordId, new JsonResultCallback<SingleResult<Cdtv5MyAwardStruct>>() {
			@Override
			public void onFailure(Call call, Exception e) {
				loadingView.showError();
			}

			@Override
			public void onSuccess( SingleResult<Cdtv5MyAwardStruct> response) {
				loadingView.hideLoading();
				// A null response returns after the loading view is hidden, leaving the page
				// unfilled with no error view.
				if(!CheckUtil.isNotNull(response)) return;
				if(response.getCode()==0){
					if(CheckUtil.isNotNull(response.getData())){
						award= response.getData();
						showAward();
					}
				}else{
					loadingView.showError();
				}
			}
		});
	}

	@Override
	public void onReload() {
		// The LoadingView error state calls this and simply repeats the same record fetch.
		loadAward();
	}

	private void showAward(){
		if(!CheckUtil.isNotNull(award)) return;
		titleText.setText(award.getTitle());
		title.setText(award.getTitle());
		time.setText(award.getEnd_info());
		source.setText(award.getGot_time());
		time.setText(award.getEnd_info());
		actTitle.setText("参与活动:"+award.getCms_title());
		channel.setText("频道:"+award.getChannel_name());
		program.setText("节目:"+award.getProgram());

		ImageLoader2.getInstance().loadCenterCropImage(context,thumb,award.getPic_small(),R.drawable.app_config_placeholder_img_320x320);

		// Status is tested before end mark, so a claimed prize shows as claimed even when its end
		// mark is also "1". Example: status "0" with end mark "1" takes the second branch and
		// shows the missed image; status "0" with any other end mark shows the submit button. A
		// claimed prize shows the address stored on the record, not the user's list.
		if("1".equals(award.getStatus())){
			getSuccess.setVisibility(View.VISIBLE);
			getAward.setVisibility(View.GONE);
			getSuccess.setImageResource(R.drawable.cf_pic_successful);
			address.setText(award.getAddress());
			mobile.setText(award.getPhone());
			name.setText(award.getName());
			right.setVisibility(View.GONE);
			contactBusiness.setVisibility(View.VISIBLE);
			contactBusiness.setText(award.getWay_text());
		}else if("1".equals(award.getEnd_mark())){//奖品已结束兑换
			getSuccess.setVisibility(View.VISIBLE);
			getAward.setVisibility(View.GONE);
			getSuccess.setImageResource(R.drawable.cf_pic_miss);
			right.setVisibility(View.VISIBLE);
			contactBusiness.setVisibility(View.GONE);
		}else{
			getSuccess.setVisibility(View.GONE);
			getAward.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
			contactBusiness.setVisibility(View.GONE);
		}

		// The address list is loaded only for unclaimed prizes, so a claimed prize keeps the
		// recipient fields set from the record above.
		if(!"1".equals(award.getStatus())){
			loadAddresses();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the record fetch is usually still pending, so award is null and
		// nothing happens. Later resumes, such as returning from the address page, refresh the
		// list while the prize is unclaimed.
		if(CheckUtil.isNotNull(award)){
			if(!"1".equals(award.getStatus())){
				refreshAddresses();
			}
		}
	}

	//获取收货地址
	private void loadAddresses(){
		// Picks the first address marked as default. If none is, selectedAddress keeps its earlier
		// value (null at first) and showSelectedAddress shows the prompt; an empty list shows the
		// noAddress panel instead.
		UserFollowApi.getInstance().getUserAddresses("app", UserManager.getAuthToken(), new JsonResultCallback<ListResult<UserAddress>>() {

			@Override
			public void onSuccess(ListResult<UserAddress> response) {
				hideProgress2();
				if(response==null){
					Logger.error("--------->response==null");
				}else{
					if(response.getCode()==0){
						// The whole list is replaced on each successful call.
						addresses = response.getData();
						if(CheckUtil.isValidList(addresses)){
							noAddress.setVisibility(View.GONE);
							hasAwardAddress.setVisibility(View.VISIBLE);
							for(UserAddress address:addresses){
								if(address.isIs_default()){
									selectedAddress=address;
									break;
								}
							}
							showSelectedAddress();
						}else{
							noAddress.setVisibility(View.VISIBLE);
							hasAwardAddress.setVisibility(View.GONE);
						}
					}else{
						AppUtil.showLongToast(context, response.getMessage());
					}	
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				hideProgress2();
				AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
			}
		});
	}

	//获取收货地址
	private void refreshAddresses(){
		// Unlike loadAddresses, this does not pick the default. It keeps the current selection
		// only if an address with the same id is still listed. Example: the selected address with
		// id 5 is deleted on the address page, so the new list has no id 5, selection becomes
		// null, and the "请选择地址" prompt shows.
		UserFollowApi.getInstance().getUserAddresses("app", UserManager.getAuthToken(), new JsonResultCallback<ListResult<UserAddress>>() {

			@Override
			public void onSuccess(ListResult<UserAddress> response) {
				hideProgress2();
				if(response==null){
					Logger.error("--------->response==null");
				}else{
					if(response.getCode()==0){
						addresses = response.getData();
						if(CheckUtil.isValidList(addresses)){
							noAddress.setVisibility(View.GONE);
							hasAwardAddress.setVisibility(View.VISIBLE);
							if(CheckUtil.isNotNull(selectedAddress)){
								boolean contains=false;
								for(UserAddress address:addresses){
									if(address.getId().equals(selectedAddress.getId())){
										contains=true;
										break;
									}
								}
								if(!contains){
									selectedAddress=null;
								}
							}
							showSelectedAddress();
						}else{
							noAddress.setVisibility(View.VISIBLE);
							hasAwardAddress.setVisibility(View.GONE);
						}
					}else{
						AppUtil.showLongToast(context, response.getMessage());
					}	
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				hideProgress2();
				AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
			}
		});
	}

	/**
	 * The full address is address_base followed directly by address, with no separator; the
	 * confirm dialog and submitAward join the parts the same way.
	 */
	private void showSelectedAddress(){
		if(CheckUtil.isNotNull(selectedAddress)){
			noAddress.setVisibility(View.GONE);
			hasAwardAddress.setVisibility(View.VISIBLE);
			mobile.setVisibility(View.VISIBLE);
			address.setVisibility(View.VISIBLE);
			address.setText(selectedAddress.getAddress_base()+selectedAddress.getAddress());
			mobile.setText(selectedAddress.getMobile());
			name.setText(selectedAddress.getName());
		}else{
			mobile.setVisibility(View.GONE);
			address.setVisibility(View.GONE);
			name.setText("请选择地址");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The address page can come back to this activity with a new intent carrying a
		// Serializable "address". It replaces the selection directly, without checking it against
		// the loaded list.
		if(CheckUtil.isNotNull(intent.getSerializableExtra("address"))){
			selectedAddress=(UserAddress) intent.getSerializableExtra("address");
			showSelectedAddress();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Needs a selected address first. The dialog text is built from the award title and source
		// plus the recipient name, phone and joined address, left-aligned by Gravity.START.
		if (id == R.id.getAward) {
			if (!CheckUtil.isNotNull(selectedAddress)) {
				AppUtil.showLongToast(context, "请先填写收货地址！");
				return;
			}

			if (CheckUtil.isNotNull(award)) {
				String name = award.getTitle();
				String awardFrom = award.getFrom() + "\n";

				String srname = "" + selectedAddress.getName();
				String phonenum = "" + selectedAddress.getMobile();
				String adress =selectedAddress.getAddress_base()
						+ selectedAddress.getAddress();
				dialog = new SureSubmitDialog(context, R.style.MyDialog,dialogListener, "订单信息", name
						+ "\n来自：" + awardFrom
						+ "收件人姓名：" + srname
						+ "\n手机号码：" + phonenum
						+ "\n收货地址：" + adress,Gravity.START);
				dialog.setCallback(dialogListener);
				dialog.show();
			}

		} else if (id == R.id.noAddress) {
			// "formeActivity" tells the add-address route which page opened it.
			Bundle bundle = new Bundle();
			bundle.putString("formeActivity", "Cdtv5GetAwardToMailActivity");
			ARouter.getInstance().build("/universal_user/AddAddress").with(bundle).navigation();
		} else if (id == R.id.hasAwardAddress) {
			// For a claimed prize the tap is ignored, because the shipped-to address cannot
			// change.
			if (CheckUtil.isNotNull(award) && "1".equals(award.getStatus())) {
				//已领取的奖品不再更换收货地址
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("formeActivity", "Cdtv5GetAwardToMailActivity");
				ARouter.getInstance().build("/universal_user/AddAddress").with(bundle).navigation();
			}
		} else if (id == R.id.info) {
			if (CheckUtil.isNotNull(award)) {
				// Opens the prize detail page, passing the award's item_id as "id".
				Bundle bundle=new Bundle();
				bundle.putString("id",award.getItem_id());
				ActivityUtils.startActivity(context, XAwardCdtv5DetailActivity.class,bundle);
			}

		}
	}
	
	//dialog监听器
	SureSubmitDialog.Callback dialogListener=new SureSubmitDialog.Callback(){

		@Override
		public void onViewClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.button_ok) {
				if(CheckUtil.isNotNull(award)){
					if(CheckUtil.isNotNull(selectedAddress)){
						// Submits the record id as the exchange id, and the recipient from the
						// current selection with the same joined address shown in the dialog.
						submitAward(award.getItem_id(),award.getRecord_id(),selectedAddress.getName(),selectedAddress.getMobile(),selectedAddress.getAddress_base() + selectedAddress.getAddress() );
						dialog.dismiss();
					}else{
						AppUtil.showLongToast(context, "请选择收货地址");
					}
				}else{
					AppUtil.showLongToast(context, "详情对象不存在");
				}
			} else if (viewId == R.id.button_cancle) {
				dialog.dismiss();
			}
		}
	};

	//提交奖品收货地址
	private void submitAward(String item_id,String exchange_id,String receiver_name,String receiver_contact,String receiver_address){
		if(!CheckUtil.isValidString(item_id)){
			AppUtil.showLongToast(context, "商品id为空");
			return;
		}
		if(!CheckUtil.isValidString(exchange_id)){
			AppUtil.showLongToast(context, "兑换id为空");
			return;
		}
		
		if(!CheckUtil.isValidString(receiver_name)||!CheckUtil.isValidString(receiver_contact)||!CheckUtil.isValidString(receiver_address)){
			AppUtil.showLongToast(context, "收货地址不完整，请重新填写");
			return;
		}
		showProgress2();
		loadingView.showLoading();
		// Shows both the progress indicator and the loading view while the request is in flight;
		// each callback hides the progress again.
		AwardApi.getInstance().submitAwardAddress(item_id, exchange_id,receiver_name,receiver_contact,receiver_address, new JsonResultCallback<SingleResult<ObjResult>>() {

					@Override
					public void onSuccess( SingleResult<ObjResult> response) {
						hideProgress2();
						loadingView.hideLoading();
						if(!CheckUtil.isNotNull(response)) return;
						if(response.getCode()==0){
							// Reloads the record so the page re-renders from the server's new
							// status rather than changing views locally.
							loadAward();
							AppUtil.showLongToast(context, response.getMessage());
							Intent intent=new Intent();
							intent.putExtra("isGet",true);
							intent.setAction("cn.norridex.award");
							// The broadcast carries isGet=true so other receivers of this action
							// can learn that a prize was claimed.
							sendBroadcast(intent);
						}else{
							AppUtil.showLongToast(context, response.getMessage());
						}
					}

					@Override
					public void onFailure(Call call, Exception e) {
						hideProgress2();
						// The error view's reload calls loadAward, so a failed submit is not
						// retried by that button.
						loadingView.showError();
					}
				});
	}
}
