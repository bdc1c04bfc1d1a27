/*
 * Runs the last step of the area picker: it lists the child areas of the city passed in. A tap
 * stores province, city and district, in that order, in AddAddressActivity.selectedAreas, sets the
 * district name as the result under "area", and then calls AddAddressActivity.finishAll. The
 * screen expects the "province" and "city" extras that ActCityTwo supplies. A missing "city" extra
 * stops onCreate at city.getId(). onDestroy sets the same "area" result again from the stored
 * name.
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

public class ActCityThree extends BaseActivity implements AdapterView.OnItemClickListener {

	public HolderHeader header;
	private AreaBean city;

	private ListView listView;
	private DistrictAdapter adapter;
	private String areaName = "";
	private DetailBottomView3 bottomView;

	private AreaBean province;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bd_city_selector);
		AddAddressActivity.addActivity(this);

		// The province is not used for the list itself and is only carried through, so the final
		// selection can hold all three levels.
		province = (AreaBean) getIntent().getSerializableExtra("province");

		city = (AreaBean) getIntent().getSerializableExtra("city");

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// getChildAreas returns a new list, empty when the city has no children, so the adapter
		// always gets a non-null list here.
		List<AreaBean> areas = AreaManager.getInstance().getChildAreas(city.getId());

		adapter = new DistrictAdapter(this, areas);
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

		header.headLeftTv.setVisibility(View.GONE);
		header.headTitleTv.setText("选择所在区");
	}

	protected void initHeader() {
		header = new HolderHeader();
		header.headLeftTv = (TextView) findViewById(R.id.headLeft);
		header.headTitleTv = (TextView) findViewById(R.id.headTitle);
		header.headRightTv = (TextView) findViewById(R.id.headRight);
		header.headRightTv2 = (TextView) findViewById(R.id.headRight2);
		header.hContainer = (RelativeLayout) findViewById(R.id.headRl);

		if (header.hContainer != null) {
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
		AreaBean district = adapter.getAreaAt(position);
		// The district's name is kept for the result set below.
		areaName = district.getArea_name();
		// A fresh list replaces any selection from an earlier step, and index 0 is always the top
		// level, e.g. [province, city, district].
		AddAddressActivity.selectedAreas = new ArrayList<AreaBean>();
		AddAddressActivity.selectedAreas.add(province);
		AddAddressActivity.selectedAreas.add(city);
		AddAddressActivity.selectedAreas.add(district);
		Intent result = new Intent();
		result.putExtra("area", areaName);
		setResult(RESULT_OK, result);
		// setResult runs before AddAddressActivity.finishAll, so the result intent is already set
		// when that call runs.
		AddAddressActivity.finishAll();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Adapter over the child areas of the chosen city, showing each name in one recycled row.
	 */
	private class DistrictAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<AreaBean> areas;

		public DistrictAdapter(Context context, List<AreaBean> areas) {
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
			DistrictViewHolder holder;
			// Recycled rows reuse the holder kept in the view's tag instead of looking up the
			// TextView again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bd_city_list_item, parent, false);
				holder = new DistrictViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (DistrictViewHolder) convertView.getTag();
			}
			holder.nameView.setText(areas.get(position).getArea_name());
			return convertView;
		}

		private class DistrictViewHolder {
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
		// If no district was tapped, areaName is still "" and the result carries an empty "area".
		super.onDestroy();
		Bundle bundle = new Bundle();
		bundle.putString("area", areaName);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}
}
