package com.jalrirex.shot.readilyshoot;

import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.shot.model.AticleBean;

/**
 * Shared state of the readily-shoot module: the report server (the "pai" host of the remote
 * config), its paths, the CMS banner category and the article opened last from a list.
 */
public class ReadilyShootState {

	/** CMS category whose contents are shown as the feed banner. */
	public static final String BANNER_CATEGORY_ID = "11";

	/** Set when a list item is opened, so detail screens can write counts back into it. */
	public static AticleBean currentArticle;

	public static final String commonConfigPath = "/api/article/config";
	public static final String submitPath = "/api/article/submit";
	public static final String articlesPath = "/api/article/index";
	public static final String articleByIdPath = "/api/article/detailList";
	public static final String articleContentsPath = "/api/article/channelDetailList";
	public static final String articleDetailPath = "/api/article/detail";
	public static final String articleCountsPath = "/api/article/counts";
	public static final String shootTypesPath = "/api/channel/lists";
	public static final String channelContentsPath = "/api/article/channel";
	public static final String channelArticleListPath = "/api/channel/category";
	public static final String typeListZeroPath = "/api/article/mine";
	public static final String typeListOnePath = "/api/article/joined";
	public static final String articleLikePath = "/api/article/zan";
	public static final String articleInfoPath = "/api/article/view";
	public static final String tokenPath = "/api/upload/token";
	public static final String uploadPath = "/api/upload/file";

	public static String baseUrl() {
		return ApiConstants.ServerUrls.paiOpenHost;
	}

	public static String getBaseUrl() {
		return baseUrl();
	}
}
