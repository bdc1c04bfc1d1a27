/*
 * Runs the first step of the area picker: it lists the top-level areas from AreaManager and reacts
 * to a tap. If the tapped area has no child areas, it becomes the whole selection in
 * AddAddressActivity.selectedAreas and this screen closes. Otherwise ActCityTwo is started with
 * that area under the extra "bean". The activity registers itself through
 * AddAddressActivity.addActivity, and ActCityThree later calls AddAddressActivity.finishAll. When
 * destroyed, it sets a result holding the last tapped area's id under "provinceId".
 */
package com.jalrirex.app.user.ui.act.area;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.HolderHeader;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.ui.act.AddAddressActivity;

import java.util.ArrayList;
import java.util.List;

public class ActCityOne extends BaseActivity implements AdapterView.OnItemClickListener {

	public HolderHeader header;
	private ListView listView;
	private ProvinceAdapter adapter;

	private String provinceId = "";
	private DetailBottomView3 bottomView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bd_city_selector);
		AddAddressActivity.addActivity(this);

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// getRootAreas returns null until AreaManager.loadAreas has built the root list, so
		// loadAreas must have run before this screen opens or getCount has no list to size.
		adapter = new ProvinceAdapter(this, AreaManager.getInstance().getRootAreas());
		listView.setAdapter(adapter);

		initView();
	}

	public void initView() {
		initHeader();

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

		// The left header text is hidden after initHeader has attached its click listener, so
		// leaving goes through the bottom view's back action or the system back key.
		header.headLeftTv.setVisibility(View.GONE);
		header.headTitleTv.setText("选择省份");
	}

	protected void initHeader() {
		header = new HolderHeader();
		header.headLeftTv = (TextView) findViewById(R.id.headLeft);
		header.headTitleTv = (TextView) findViewById(R.id.headTitle);
		header.headRightTv = (TextView) findViewById(R.id.headRight);
		header.headRightTv2 = (TextView) findViewById(R.id.headRight2);
		header.hContainer = (RelativeLayout) findViewById(R.id.headRl);

		if (header.hContainer != null) {
			// An alpha of 255 makes the header background fully opaque.
			header.hContainer.getBackground().setAlpha(255);
		}

		header.headLeftTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position indexes the adapter's list directly, matching getItemId, which returns
		// the position itself.
		AreaBean province = adapter.getAreaAt(position);
		provinceId = province.getId();
		List<AreaBean> areas = AreaManager.getInstance().getChildAreas(provinceId);
		// A province with no children is a complete answer on its own, so the selection becomes a
		// one-element list, e.g. [province], and no second screen opens.
		if (areas == null || areas.size() == 0) {
			AddAddressActivity.selectedAreas = new ArrayList<AreaBean>();
			AddAddressActivity.selectedAreas.add(province);
			finish();
		} else {
			Intent intent = new Intent(this, ActCityTwo.class);
			intent.putExtra("bean", province);
			// The chosen province travels as a Serializable extra, and ActCityTwo reads it back
			// under the same "bean" key.
			startActivityForResult(intent, 2);
		}

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Adapter over the root area list; each row shows only the area name.
	 */
	private class ProvinceAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<AreaBean> areas;

		public ProvinceAdapter(Context context, List<AreaBean> areas) {
			inflater = LayoutInflater.from(context);
			this.areas = areas;
		}

		@Override
		public int getCount() {
			return areas.size();
		}

		public AreaBean getAreaAt(int position) {
			return areas.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getAreaAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProvinceViewHolder holder;
			// Rows are inflated once and then recycled, with the holder stored as the view's tag
			// so findViewById is not repeated on reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bd_city_list_item, parent, false);
				holder = new ProvinceViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ProvinceViewHolder) convertView.getTag();
			}
			holder.nameView.setText(areas.get(position).getArea_name());
			return convertView;
		}

		private class ProvinceViewHolder {
			TextView nameView;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		// provinceId is still "" if the user left without tapping a row, so the result then
		// carries an empty id.
		Bundle bundle = new Bundle();
		bundle.putString("provinceId", provinceId);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		super.onDestroy();
	}
}
