/*
 * Builds the requests behind video and live playback: resolving playable URLs, listing category
 * and live content, fetching a content detail page and listing playbills. Most methods put fields
 * into a JSONObject, run it through ApiConstants.addSignature, and POST the signed object as a
 * JSON body, usually also appending buildSign output as a query string. getContentDetail alone
 * issues a GET with form headers and no signature. The live list, content detail and
 * playbill-by-channel calls pick officialCmsHost over mobHost when sourceKey contains "rmt_" and
 * that host is set.
 */
package com.jalrirex.app.common.api;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.CateListStruct;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.LiveListStruct;
import com.jalrirex.app.common.model.NewPlayUrl;
import com.jalrirex.app.common.model.PlayBillListStruct;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

public class PlayApi extends ApiStub {

	public static PlayApi instance;
	
	private PlayApi(){
		
	}

	/**
	 * Lazily creates the single instance. The check is repeated under the class lock so that a
	 * thread that waited there reuses the instance made by the thread ahead of it.
	 */
	public static PlayApi getInstance() {
		if (!CheckUtil.isNotNull(instance)) {
			synchronized (PlayApi.class) {
				if (!CheckUtil.isNotNull(instance)) {
					instance = new PlayApi();
				}
			}
		}
		return instance;
	}

	/** 格式化视频播放地址 */
	public void getVideoPlayUrl(JsonResultCallback<SingleResult<NewPlayUrl>> callback, String videoUrl) {
		JSONObject param = new JSONObject();
		try {
			param.put("videourl", videoUrl);
			// All fields are put before addSignature runs, and the object it returns supplies both
			// the query string and the body, so both carry the same fields.
			param = ApiConstants.addSignature(param);
			String url = ApiConstants.ServerUrls.mobHost + ApiConstants.PlayUrls.vodUrl + "?" + ApiConstants.buildSign(param);
			OkHttpUtils.postString()
					.url(url)
					.headers(ApiConstants.jsonHeaders())
					.mediaType(ApiConstants.getJsonMediaType())
					.content(param.toString())
					.build()
					.execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 格式化直播播放地址 */
	public void getLivePlayUrl(JsonResultCallback<SingleResult<NewPlayUrl>> callback, Object... args) {
		JSONObject param = new JSONObject();
		try {
			// args must hold at least one element. With none, args[0] throws
			// ArrayIndexOutOfBoundsException, which is printed and no request is sent. The type is
			// always 0 here, and no signed query string is appended.
			param.put("liveurl", args[0]);
			param.put("type", 0);
			param = ApiConstants.addSignature(param);
			String url = ApiConstants.ServerUrls.mobHost + ApiConstants.PlayUrls.liveUrl;
			OkHttpUtils.postString()
					.url(url)
					.headers(ApiConstants.jsonHeaders())
					.mediaType(ApiConstants.getJsonMediaType())
					.content(param.toString())
					.build()
					.execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 格式化播放地址 */
	public void getHfPlayUrl(JsonResultCallback<SingleResult<NewPlayUrl>> callback, Object... args) {
		JSONObject param = new JSONObject();
		try {
			// Unlike getLivePlayUrl, this call needs two arguments: args[0] is the URL and args[1]
			// the type. For example, getHfPlayUrl(cb, url, 1) sends type 1. With fewer arguments
			// the call ends in the catch without sending a request.
			param.put("hfurl", args[0]);
			param.put("type", args[1]);
			param = ApiConstants.addSignature(param);
			String url = ApiConstants.ServerUrls.mobHost + ApiConstants.PlayUrls.hfUrl;
			OkHttpUtils.postString()
					.url(url)
					.headers(ApiConstants.jsonHeaders())
					.mediaType(ApiConstants.getJsonMediaType())
					.content(param.toString())
					.build()
					.execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取栏目内容列表
	 * 
	 * @param categoryid
	 *            栏目ID
	 * @param pageSize
	 *            每页条数
	 * @param currentPage
	 *            当前页
	 * @param order
	 *            排序方式
	 */
	public void getCateContentList(JsonResultCallback<SingleResult<CateListStruct>> callback,
			String categoryid, int pageSize, int currentPage, String order, String _lk) {
		JSONObject param = new JSONObject();
		try {
			param.put("catid", categoryid);
			param.put("pagesize", pageSize);
			param.put("page", currentPage);
			param.put("order", order);
			param.put("_lk", _lk);
			param = ApiConstants.addSignature(param);

			// Posts to categorysPath on mobHost. As in getVideoPlayUrl, the signed param gives
			// both the query string and the body.
			String url = ApiConstants.ServerUrls.mobHost + ApiConstants.categorysPath + "?"
					+ ApiConstants.buildSign(param);
			
			OkHttpUtils.postString()
					.url(url)
					.headers(ApiConstants.jsonHeaders())
					.mediaType(ApiConstants.getJsonMediaType())
					.content(param.toString())
					.build()
					.execute(callback);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取直播
	 * @param sourceKey 频道号，用于判断是否是rmt频道
	 * @param catId 栏目ID
	 * @param subCatIds 子栏目IDs
	 * @param listTag 列表标签（用于请求tag）
	 */
	public void getLiveContentList(JsonResultCallback<SingleResult<LiveListStruct>> callback,
			String sourceKey, String catId, String subCatIds, String listTag) {
		JSONObject param = new JSONObject();
		try {
			param.put("catid", catId);
			// subcatids is sent only when subCatIds is a valid string; otherwise the key is left
			// out instead of being sent empty.
			if(CheckUtil.isValidString(subCatIds)){
                param.put("subcatids", subCatIds);
            }
			param = ApiConstants.addSignature(param);
			String url;
			// officialCmsHost is used only when sourceKey contains "rmt_" anywhere, not just as a
			// prefix, and officialCmsHost is itself non-empty. Every other case falls back to
			// mobHost.
			if (CheckUtil.isValidString(sourceKey) && sourceKey.contains("rmt_")
					&& CheckUtil.isValidString(ApiConstants.ServerUrls.officialCmsHost)) {
				// rmt频道使用 officialCmsHost
				url = ApiConstants.ServerUrls.officialCmsHost + ApiConstants.livePath + "?" + ApiConstants.buildSign(param);
			} else {
				url = ApiConstants.ServerUrls.mobHost + ApiConstants.livePath + "?" + ApiConstants.buildSign(param);
			}
			// The tag joins catId, listTag and a fixed suffix. For example, catId "12" and listTag
			// "news" give "12_news_getZBContentList", so the same category under different list
			// tags gets different tags. A null listTag becomes the text "null".
			OkHttpUtils.postString()
					.url(url)
					.tag(catId + "_" + listTag + "_getZBContentList")
					.headers(ApiConstants.jsonHeaders())
					.mediaType(ApiConstants.getJsonMediaType())
					.content(param.toString())
					.build()
					.execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取内容详情
	 * @param sourceKey 频道号，用于判断是否是rmt频道
	 * @param url 完整URL（可选）
	 */
	public void getContentDetail(String sourceKey, String url, String categoryid, String id,
			JsonResultCallback<SingleResult<ContentStruct>> callback) {
		// A non-empty url is used as given and the sourceKey routing is skipped. Otherwise the
		// page URL is host + showPath + "/" + categoryid + "-" + id + ".html"; for example,
		// categoryid "5" and id "301" end in "/5-301.html".
		if(!CheckUtil.isValidString(url)){
			// 如果没有传入完整URL，根据sourceKey选择basePath
			if (CheckUtil.isValidString(sourceKey) && sourceKey.contains("rmt_")
					&& CheckUtil.isValidString(ApiConstants.ServerUrls.officialCmsHost)) {
				url = ApiConstants.ServerUrls.officialCmsHost + ApiConstants.showPath + "/" + categoryid + "-" + id+".html";
			} else {
				url = ApiConstants.ServerUrls.mobHost + ApiConstants.showPath + "/" + categoryid + "-" + id+".html";
			}
		}
		// appendVersion runs on both a caller-supplied URL and a built one.
		url = ApiConstants.appendVersion(url);
		try {
			// Sends a GET with formHeaders, with no JSON body and no signature. Failures are also
			// written through Logger.
			OkHttpUtils.get()
					.headers(ApiConstants.formHeaders())
					.url(url)
					.build().execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("e==" + e.getMessage());
		}

	}

	/**
	 * 获取回放列表
	 */
	public void getPlaybillList(String playbillid, JsonResultCallback<SingleResult<PlayBillListStruct>> callback) {
		JSONObject param = new JSONObject();
		try {
			param.put("playbillid", playbillid);
			param = ApiConstants.addSignature(param);

			String url = ApiConstants.ServerUrls.mobHost + ApiConstants.playbillPath + "?"
					+ ApiConstants.buildSign(param);
			OkHttpUtils.postString()
					.url(url)
					.headers(ApiConstants.jsonHeaders())
					.mediaType(ApiConstants.getJsonMediaType())
					.content(param.toString())
					.build()
					.execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据频道获取回放列表
	 * @param sourceKey 频道号，用于判断是否是rmt频道
	 */
	public void getPlaybillByChannel(String sourceKey, String playbillid, JsonResultCallback<SingleResult<PlayBillListStruct>> callback) {
		JSONObject param = new JSONObject();
		try {
			param.put("playbillid", playbillid);
			param = ApiConstants.addSignature(param);

			String url;
			// Uses the same rmt_ routing as getLiveContentList. getPlaybillList always uses
			// mobHost.
			if (CheckUtil.isValidString(sourceKey) && sourceKey.contains("rmt_")
					&& CheckUtil.isValidString(ApiConstants.ServerUrls.officialCmsHost)) {
				url = ApiConstants.ServerUrls.officialCmsHost + ApiConstants.playbillPath + "?"
						+ ApiConstants.buildSign(param);
			} else {
				url = ApiConstants.ServerUrls.mobHost + ApiConstants.playbillPath + "?"
						+ ApiConstants.buildSign(param);
			}
			OkHttpUtils.postString()
					.url(url)
					.headers(ApiConstants.jsonHeaders())
					.mediaType(ApiConstants.getJsonMediaType())
					.content(param.toString())
					.build()
					.execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
