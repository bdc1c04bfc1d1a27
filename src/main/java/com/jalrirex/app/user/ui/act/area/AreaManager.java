/*
 * Keeps one shared, lazily created instance holding a flat list of every area parsed from the
 * asset areas.json. loadAreas reads and parses that file once, then derives the root list of areas
 * whose parent id is "0". getChildAreas finds children by scanning the flat list for a matching
 * parent id. Nothing is loaded until loadAreas is called, so getRootAreas returns null before then
 * and getChildAreas has no list to scan.
 */
package com.jalrirex.app.user.ui.act.area;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaManager {

	private List<AreaBean> allAreas;
	private List<AreaBean> rootAreas;

	private static AreaManager instance;

	private AreaManager() {
	}

	public static AreaManager getInstance() {
		if (instance == null) {
			instance = new AreaManager();
		}
		return instance;
	}

	public List<AreaBean> loadAreas(Context context) {
		if (allAreas == null) {
			// The parsed list is cached, so only the first call reads and parses the asset.
			allAreas = parseAreas(readAssetText("areas.json", context));
		}
		buildRootAreas();
		return allAreas;
	}

	public List<AreaBean> getRootAreas() {
		return rootAreas;
	}

	// Top-level areas (provinces) have parent id "0".
	private void buildRootAreas() {
		// The root list is rebuilt only when it is missing or empty, so repeated loadAreas calls
		// reuse it.
		if (rootAreas == null || rootAreas.size() == 0) {
			rootAreas = new ArrayList<AreaBean>();
			for (AreaBean bean: allAreas) {
				if ("0".equals(bean.getParent_id())) {
					rootAreas.add(bean);
				}
			}
		}
	}

	public List<AreaBean> parseAreas(String jsonData) {
		List<AreaBean> list = null;
		try {
			JSONArray array = new JSONArray(jsonData);
			int size = array.length();
			// An empty JSON array gives null rather than an empty list.
			if (size > 0) {
				list = new ArrayList<AreaBean>();
				for (int i = 0; i < size; i++) {
					JSONObject obj = array.getJSONObject(i);
					AreaBean node = new AreaBean();
					// getString throws if a key is absent, and the catch below turns that into a
					// RuntimeException, so one incomplete entry aborts the whole parse.
					node.setId(obj.getString("id"));
					node.setParent_id(obj.getString("parent_id"));
					node.setArea_name(obj.getString("area_name"));
					node.setZipcode(obj.getString("zipcode"));
					list.add(node);
				}
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}

		return list;
	}

	public String readAssetText(String fileName, Context context) {
		InputStream is = null;
		String resultString = "";
		try {
			is = context.getResources().getAssets().open(fileName);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			// Any read failure is only printed and "" is returned, and parseAreas then fails on ""
			// because new JSONArray("") throws.
			resultString = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return resultString;
	}

	public List<AreaBean> getChildAreas(String parentId) {
		List<AreaBean> list = new ArrayList<AreaBean>();
		// Each call walks all areas once. parentId must be non-null because equals is called on
		// it.
		for (AreaBean bean: allAreas) {
			if (parentId.equals(bean.getParent_id())) {
				list.add(bean);
			}
		}
		return list;
	}

}
