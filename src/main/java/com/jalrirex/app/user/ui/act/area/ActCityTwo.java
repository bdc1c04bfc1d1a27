/*
 * Runs the middle step of the area picker: it reads the province from the "bean" extra and lists
 * that province's child areas. A tapped city with no children completes the selection as
 * [province, city] and closes this screen. Otherwise ActCityThree starts with the city and
 * province as extras, using request code 3. On destroy, the result holds the last tapped city's id
 * under "area".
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

public class ActCityTwo extends BaseActivity implements AdapterView.OnItemClickListener {

	public HolderHeader header;

	private ListView listView;
	private CityAdapter adapter;

	/**
	 * Has no initial value, so it stays null until a row is tapped, and that null is what
	 * onDestroy then puts in the result.
	 */
	private String cityId;
	private DetailBottomView3 bottomView;
	private AreaBean province;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bd_city_selector);
		AddAddressActivity.addActivity(this);

		// The key "bean" matches what ActCityOne puts in its intent. A missing extra makes
		// province null and stops the next getChildAreas call.
		province = (AreaBean) getIntent().getSerializableExtra("bean");

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		List<AreaBean> areas = AreaManager.getInstance().getChildAreas(province.getId());

		adapter = new CityAdapter(this, areas);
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
		header.headTitleTv.setText("选择城市");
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
		AreaBean city = adapter.getAreaAt(position);
		cityId = city.getId();
		List<AreaBean> areas = AreaManager.getInstance().getChildAreas(cityId);
		// getChildAreas builds and returns a list on every call, so in practice this is the
		// empty-list branch, the city being a leaf.
		if (areas == null || areas.size() == 0) {
			AddAddressActivity.selectedAreas = new ArrayList<AreaBean>();
			AddAddressActivity.selectedAreas.add(province);
			AddAddressActivity.selectedAreas.add(city);
			finish();
		} else {
			Intent intent = new Intent(this, ActCityThree.class);
			// The keys "city" and "province" match what ActCityThree reads in its onCreate.
			intent.putExtra("city", city);
			intent.putExtra("province", province);
			startActivityForResult(intent, 3);
		}
	}

	@Override
	public void onClick(View v) {
	}

	private class CityAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<AreaBean> areas;

		public CityAdapter(Context context, List<AreaBean> areas) {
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
			CityViewHolder holder;
			// Standard view recycling: the holder is created once per inflated row and recovered
			// from the tag afterwards.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bd_city_list_item, parent, false);
				holder = new CityViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (CityViewHolder) convertView.getTag();
			}
			holder.nameView.setText(areas.get(position).getArea_name());
			return convertView;
		}

		private class CityViewHolder {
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
		super.onDestroy();
		Bundle bundle = new Bundle();
		// The city id goes under the key "area", while ActCityThree puts a district name under the
		// same key.
		bundle.putString("area", cityId);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}
}
