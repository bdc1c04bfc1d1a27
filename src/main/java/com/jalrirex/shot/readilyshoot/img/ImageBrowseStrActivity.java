/*
 * Full-screen black ViewPager built in code over a LocalPhotoPagerAdapter of the "data" paths,
 * opened at the "extra_index" page.
 */
package com.jalrirex.shot.readilyshoot.img;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.jalrirex.shot.readilyshoot.adpter.LocalPhotoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through local photos full screen. Extras: "data" (the paths), "extra_index" (the first
 * page).
 */
public class ImageBrowseStrActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		setContentView(pager);
		List<String> paths = getIntent().getStringArrayListExtra("data");
		// A missing extra gives an empty pager instead of handing null to the adapter.
		if (paths == null) {
			paths = new ArrayList<String>();
		}
		pager.setAdapter(new LocalPhotoPagerAdapter(this, paths));
		// Defaults to page 0; ViewPager clamps an index outside the adapter's range.
		pager.setCurrentItem(getIntent().getIntExtra("extra_index", 0));
	}
}
