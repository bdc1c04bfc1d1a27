/*
 * List adapter for prizes already claimed. Each row shows title, source, status and thumbnail,
 * plus the redemption code when there is one. Rows with a code and an fre_ifget of "0" get a
 * button that asks AwardApi for a renewed code. The shared requestCallback then swaps the returned
 * AwardStruct into the list by fre_id and redraws. The adapter keeps and edits the caller's own
 * list, and reuses one ProgressDialog for every refresh.
 */
package com.jalrirex.store.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.AwardStruct;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.store.R;
import com.jalrirex.store.api.AwardApi;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.List;

import okhttp3.Call;

/**
 * 已领取奖品adapter
 */
public class AwardDoneAdapter extends BaseAdapter {

	/**
	 * This is the caller's List object, not a copy, and replaceAward edits it in place, so the
	 * caller sees renewed codes too.
	 */
	private List<AwardStruct> awards;
	private Context context;
	private ProgressDialog progressDialog;

	public AwardDoneAdapter(List<AwardStruct> awards, Context context) {
		this.awards = awards;
		this.context = context;
	}

	@Override
	public int getCount() {
		return awards.size();
	}

	@Override
	public Object getItem(int position) {
		return awards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AwardStruct award = (AwardStruct) getItem(position);
		AwardDoneHolder holder = null;
		// Rows are recycled: a view is inflated only when none is offered, and its holder is
		// cached in the tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_award_done_conlist, parent, false);
			holder = new AwardDoneHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.sourceView = (TextView) convertView
					.findViewById(R.id.source_tv);
			holder.statusView = (TextView) convertView.findViewById(R.id.zt_tv);
			holder.returnCodeView = (TextView) convertView
					.findViewById(R.id.return_code_tv);
			holder.codeLabel = (TextView) convertView
					.findViewById(R.id.yzm_til_tv);
			holder.getButton = (TextView) convertView.findViewById(R.id.get_tv);
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.thumb_iv);
			holder.bottomLayout = convertView.findViewById(R.id.bottom_layout);
			convertView.setTag(holder);
		} else {
			holder = (AwardDoneHolder) convertView.getTag();
		}

		holder.titleView.setText(award.getFa_title());
		holder.sourceView.setText(award.getFrig_way_info());
		holder.statusView.setText(award.getFrig_ifget_info());

		// The code label and value are shown or hidden together in both branches, so a recycled
		// row never keeps another item's code.
		if (CheckUtil.isValidString(award.getFre_return_code())) {
			holder.codeLabel.setVisibility(View.VISIBLE);
			holder.returnCodeView.setVisibility(View.VISIBLE);
			holder.returnCodeView.setText(award.getFre_return_code());
		} else {
			holder.codeLabel.setVisibility(View.GONE);
			holder.returnCodeView.setVisibility(View.GONE);
		}

		// Example: a code of "A1B2" with fre_ifget "0" shows the refresh button. fre_ifget "1", or
		// an empty code, hides the whole bottom layout.
		if (CheckUtil.isValidString(award.getFre_return_code())
				&& CheckUtil.isValidString(award.getFre_ifget())
				&& "0".equalsIgnoreCase(award.getFre_ifget())) {
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.getButton.setVisibility(View.VISIBLE);
			// A new listener is bound on each bind and captures this row's award, so a reused
			// button refreshes the right item.
			holder.getButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshCode(award);
				}
			});

		} else {
			holder.bottomLayout.setVisibility(View.GONE);
			holder.getButton.setVisibility(View.GONE);
		}

		// 设置缩略图
		ImageLoader2.getInstance().loadCenterCropImage(context,
				holder.thumbView, award.getFa_pic_small(),
				R.drawable.app_config_placeholder_img_320x320);

		return convertView;
	}

	/**
	 * ClassName: AwardDoneHolder <br/>
	 * 已领取奖品ViewHolder
	 */
	class AwardDoneHolder {

		/** 奖品标题 */
		TextView titleView;
		/** 奖品来源 */
		TextView sourceView;
		/** 领取状态 */
		TextView statusView;
		/** 兑奖码 */
		TextView returnCodeView;
		/** 兑奖码标题 */
		TextView codeLabel;
		/** 刷新验证码 */
		TextView getButton;
		/** 奖品缩略图 */
		ImageView thumbView;
		/** 兑奖布局 */
		View bottomLayout;
	}

	/**
	 * 刷新验证码
	 */
	void refreshCode(AwardStruct struct) {
		// The dialog opens before the request is sent, and both callback branches close it.
		showProgress("验证码刷新中...");
		// The request is keyed by the award's fre_id and the current auth token, and the answer
		// arrives through requestCallback.
		AwardApi.getInstance().renewAwardCode(requestCallback,
				struct.getFre_id(), UserManager.getAuthToken());
	}

	/**
	 * One callback serves every refresh, so the row to update is found by the returned struct's
	 * fre_id, not by which row was tapped.
	 */
	JsonResultCallback<SingleResult<AwardStruct>> requestCallback = new JsonResultCallback<SingleResult<AwardStruct>>() {

		@Override
		public void onFailure(Call call, Exception e) {
			dismissProgress();
			AppUtil.showShortToast(context, "刷新验证码失败");
		}

		@Override
		public void onSuccess(SingleResult<AwardStruct> response) {
			dismissProgress();

			// A null response is only logged. The list is left unchanged and no toast is shown.
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}

			// Only result 1 with non-null data counts as success. Any other result closes the
			// dialog silently.
			if (response.getResult() == 1 && CheckUtil.isNotNull(response.getData())) {
				replaceAward(response.getData());

				// Makes the ListView call getView again, so the new code and button state appear.
				notifyDataSetChanged();
			}
		}
	};

	private void replaceAward(AwardStruct awardStruc) {
		if (null == awardStruc)
			return;

		int removeIndex = -1;

		for (int i = 0; i < awards.size(); i++) {
			// Ids are compared ignoring case, and the loop stops at the first match. The returned
			// struct's fre_id must be non-null for equalsIgnoreCase to be called on it.
			if (awardStruc.fre_id.equalsIgnoreCase(awards.get(i).fre_id)) {
				removeIndex = i;
				break;
			}
		}

		if (removeIndex < 0)
			return;

		// Removing and then inserting at the same index keeps the order. For example, a match at
		// index 2 of 5 items puts the new struct at index 2 and leaves the size at 5.
		awards.remove(removeIndex);
		awards.add(removeIndex, awardStruc);

	}

	protected void showProgress(String message) {
		// Created on first use and reused afterwards, so repeated refreshes share one dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}

		progressDialog.setMessage(message);
		// Cancelable lets the back key close the dialog. The later dismissProgress call then finds
		// it not showing and does nothing.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
