/*
 * Builds requests for list pages, content and web pages, favourites, related and regional content,
 * search and the menu configuration, and passes each to OkHttpUtils with the caller's callback.
 * There are two request styles. The GET methods put every parameter into an .html path on the
 * host, pass the URL through ApiConstants.appendVersion and send formHeaders. The POST methods
 * fill a JSONObject, pass it through addSignature and post it with jsonHeaders; only some of them
 * also append the buildSign string after "?". Several methods switch from mobHost to
 * officialCmsHost when a tag string contains "rmt_" and officialCmsHost passes
 * CheckUtil.isValidString. Exceptions raised inside a method's try block are printed and are not
 * passed to the callback.
 */
package com.jalrirex.app.common.api;

import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.ContentListResult;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.FavAddResult;
import com.jalrirex.app.common.model.WebInfo;
import com.jalrirex.app.common.model.response.ConListData;
import com.evnoto.util.CheckUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

/**
 * 内容/专题/搜索相关 API
 */
public class ContentApi {

    /**
     * Shared instance, filled by getInstance on first use.
     */
    public static ContentApi instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards; the private
     * constructor below prevents any other creation.
     */
    public static ContentApi getInstance() {
        if (instance == null) {
            instance = new ContentApi();
        }
        return instance;
    }

    private ContentApi() {
    }

    // --------------------------------------------------------
    // === 内容 ===
    // --------------------------------------------------------

    /**
     * 获取列表页内容（栏目列表）
     */
    public void getListPage(String source, int page, JsonResultCallback<SingleResult<ConListData>> callback) {
        try {
            // No JSON body and no signature, and page goes into the path. For example, source
            // "news" and page 2 give listPath + "/news/2.html" on mobHost before
            // appendVersion.
            String url = ApiConstants.ServerUrls.mobHost + ApiConstants.listPath + "/" + source + "/" + page + ".html";
            url = ApiConstants.appendVersion(url);
            OkHttpUtils
                    .get()
                    .url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取列表页内容（带分页大小，不带 source）
     */
    public void getListPageSize(String source, int page, int pagesize, JsonResultCallback<SingleResult<ConListData>> callback) {
        try {
            // pagesize goes into the query string as given, even when it is zero or negative;
            // getListPageWithAuth is the variant that leaves it out when it is not positive. For
            // example, source "news", page 2 and pagesize 20 give listPath +
            // "/news/2.html?pagesize=20" before appendVersion.
            String url = ApiConstants.ServerUrls.mobHost + ApiConstants.listPath + "/" + source + "/" + page + ".html?pagesize=" + pagesize;
            url = ApiConstants.appendVersion(url);
            OkHttpUtils
                    .get()
                    .url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取更多栏目内容（栏目详情分页）
     */
    public void getColumnPage(String source, String catid, String id, int page, JsonResultCallback<SingleResult<ConListData>> callback) {
        try {
            String url = null;
            // Uses officialCmsHost only when source contains "rmt_" and CheckUtil accepts
            // officialCmsHost. The path is the same on both hosts: catid 5, id 9, page 1 give
            // videoListsPath + "/5/9/1.html".
            if (CheckUtil.isValidString(source) && source.contains("rmt_") &&
                    CheckUtil.isValidString(ApiConstants.ServerUrls.officialCmsHost)) {
                url = ApiConstants.ServerUrls.officialCmsHost + ApiConstants.videoListsPath + "/" + catid + "/" + id + "/" + page + ".html";
            } else {
                url = ApiConstants.ServerUrls.mobHost + ApiConstants.videoListsPath + "/" + catid + "/" + id + "/" + page + ".html";
            }
            // appendVersion runs after the host and path are chosen, so both hosts receive the
            // same suffix.
            url = ApiConstants.appendVersion(url);
            OkHttpUtils
                    .get()
                    .url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取内容详情
     */
    public void getContentPage(String catId, String contentId, String version, JsonResultCallback<SingleResult<ContentStruct>> callback) {
        // The URL is built before the try, so an exception thrown by appendVersion reaches the
        // caller instead of being printed. For example, contentId "42" with version "3" gives
        // showPath + "/42-3.html".
        String url = ApiConstants.ServerUrls.mobHost + ApiConstants.showPath + "/" + contentId + "-" + version + ".html";
        url = ApiConstants.appendVersion(url);
        try {
            OkHttpUtils
                    .get()
                    .url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取内容详情（带 source 判断）
     */
    public void getContent(String source, String catId, String contentId, String version, JsonResultCallback<SingleResult<ContentStruct>> callback) {
        // Same path as getContentPage, but the host follows source: officialCmsHost only when
        // source contains "rmt_" and officialCmsHost passes CheckUtil, and mobHost otherwise,
        // including when source is null or fails CheckUtil.
        String url = null;
        if (CheckUtil.isValidString(source) && source.contains("rmt_") &&
                CheckUtil.isValidString(ApiConstants.ServerUrls.officialCmsHost)) {
            url = ApiConstants.ServerUrls.officialCmsHost + ApiConstants.showPath + "/" + contentId + "-" + version + ".html";
        } else {
            url = ApiConstants.ServerUrls.mobHost + ApiConstants.showPath + "/" + contentId + "-" + version + ".html";
        }
        url = ApiConstants.appendVersion(url);
        try {
            OkHttpUtils
                    .get()
                    .url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 类目信息 / 网页详情
     */
    public void getWebInfo(JsonResultCallback<SingleResult<WebInfo>> callback, Object... args) {
        JSONObject jsonParam = new JSONObject();
        try {
            // The argument count picks the request: one argument gives a signed POST, two give a
            // plain GET, and any other count sends nothing, so the callback is never called.
            if (args.length == 1) {
                // 1 个参：catid → 类目详情
                jsonParam.put("catid", args[0]);

                // The catid is put as whatever object was passed; unlike the two-argument branch,
                // there is no String cast here.
                jsonParam = ApiConstants.addSignature(jsonParam);
                // The buildSign string is computed from the signed object and then placed after
                // "?" on categoryShowPath, so the query and the body come from the same values.
                String url = ApiConstants.buildSign(jsonParam);
                url = ApiConstants.ServerUrls.mobHost + ApiConstants.categoryShowPath + "?" + url;

                OkHttpUtils
                        .postString()
                        .url(url)
                        .headers(ApiConstants.jsonHeaders())
                        .mediaType(ApiConstants.getJsonMediaType())
                        .content(jsonParam.toString())
                        .build()
                        .execute(callback);
            } else if (args.length == 2) {
                // 2 个参：catid, id → 网页详情
                String catId = args.length >= 1 ? (String) args[0] : "";
                // Both arguments are cast to String, so a non-String argument throws
                // ClassCastException, which the catch prints, and no request is sent.
                String id = args.length >= 2 ? (String) args[1] : "";

                // Unlike getContentPage, this path has no .html suffix: catId "5" and id "9" give
                // showPath + "/5-9".
                String url = ApiConstants.ServerUrls.mobHost + ApiConstants.showPath + "/" + catId + "-" + id;
                url = ApiConstants.appendVersion(url);

                // This branch sends no body and no signature and uses formHeaders, like the other
                // GET methods.
                OkHttpUtils
                        .get()
                        .url(url)
                        .headers(ApiConstants.formHeaders())
                        .build()
                        .execute(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取收藏 sourcekey
     */
    public void getSourceKey(String auth, String catid, String source, JsonResultCallback<SingleResult<String>> callback) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("auth", auth);
            // The catid argument is sent under the key id, not under catid.
            jsonParam.put("id", catid);
            jsonParam.put("source", source);

            jsonParam = ApiConstants.addSignature(jsonParam);

            String url = ApiConstants.ServerUrls.mobHost + ApiConstants.favoriteListPath;
            url = url + "?" + ApiConstants.buildSign(jsonParam);
            OkHttpUtils
                    .postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParam.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加收藏
     */
    public void addFavorite(String catid, String catalogId, String auth, String source,
                            JsonResultCallback<SingleResult<FavAddResult>> callback) {
        JSONObject jsonParam = new JSONObject();
        try {
            // catid goes under catid and catalogId under id; auth is taken from the caller, not
            // from UserManager.
            jsonParam.put("catid", catid);
            jsonParam.put("id", catalogId);
            jsonParam.put("auth", auth);
            jsonParam.put("source", source);

            // Posted to addFavoritePath with the buildSign string after "?" as well as the signed
            // body.
            jsonParam = ApiConstants.addSignature(jsonParam);
            String url = ApiConstants.ServerUrls.mobHost + ApiConstants.addFavoritePath;
            url = url + "?" + ApiConstants.buildSign(jsonParam);

            OkHttpUtils
                    .postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParam.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取相关内容
     */
    public void getRelatedContents(String source, String catid, String id, String lk,
                                   JsonResultCallback<SingleResult<ContentListResult>> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("catid", catid);
            jsonObject.put("id", id);
            jsonObject.put("_lk", lk);
            jsonObject.put("source", source);

            jsonObject = ApiConstants.addSignature(jsonObject);

            // No buildSign query string is appended; the signed body alone carries the parameters
            // to relationPath.
            String url = ApiConstants.ServerUrls.mobHost + ApiConstants.relationPath;
            OkHttpUtils
                    .postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 地市分站相关内容
     */
    public void getAreaList(String areaCode, int pagesize, int page,
                            JsonResultCallback<SingleResult<ConListData>> callback) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("area_code", areaCode);
            // Parameters arrive as pagesize then page, the reverse of the other list methods, so
            // callers must keep that order.
            jsonParam.put("pagesize", pagesize);
            jsonParam.put("page", page);

            jsonParam = ApiConstants.addSignature(jsonParam);
            // Posted to relationAltPath with the signed body only and no query string.
            String url = ApiConstants.ServerUrls.mobHost + ApiConstants.relationAltPath;
            OkHttpUtils
                    .postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParam.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --------------------------------------------------------
    // === 搜索 ===
    // --------------------------------------------------------

    /**
     * 搜索内容
     */
    public void searchContent(String queryString, String sOrder, int page, int pagesize,
                              String _sk, JsonResultCallback<SingleResult<ContentListResult>> callback) {
        JSONObject jsonParam = new JSONObject();
        try {
            // All five values go into the body; here _sk is only a parameter and does not choose
            // the host, unlike in getListPageWithAuth.
            jsonParam.put("q", queryString);
            jsonParam.put("s_order", sOrder);
            jsonParam.put("page", page);
            jsonParam.put("pagesize", pagesize);
            jsonParam.put("_sk", _sk);

            // Signed before the query is built, so buildSign works on the signed object.
            jsonParam = ApiConstants.addSignature(jsonParam);
            String url = ApiConstants.ServerUrls.mobHost + ApiConstants.searchInitPath;
            url = url + "?" + ApiConstants.buildSign(jsonParam);
            OkHttpUtils
                    .postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParam.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取内容列表（带固定 pagesize=30，不带 source）
     */
    public void getListPageDefault(String source, int page,
                                   JsonResultCallback<SingleResult<ConListData>> callback) {
        try {
            // The page size is fixed at 30 in the query: source "news" and page 1 give listPath +
            // "/news/1.html?pagesize=30" before appendVersion.
            String url = ApiConstants.ServerUrls.mobHost + ApiConstants.listPath + "/" + source + "/" + page + ".html?pagesize=30";
            url = ApiConstants.appendVersion(url);
            OkHttpUtils
                    .get()
                    .url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取内容列表（带 pagesize + _sk）
     */
    public void getListPageWithAuth(String source, int page, int pagesize, String _sk,
                                    JsonResultCallback<SingleResult<ConListData>> callback) {
        try {
            String url = null;
            // Routing depends on _sk, not on source. officialCmsHost is used only when _sk contains
            // "rmt_" and CheckUtil accepts officialCmsHost.
            if (CheckUtil.isValidString(_sk) && _sk.contains("rmt_") &&
                    CheckUtil.isValidString(ApiConstants.ServerUrls.officialCmsHost)) {
                url = ApiConstants.ServerUrls.officialCmsHost + ApiConstants.listPath + "/" + source + "/" + page + ".html";
            } else {
                url = ApiConstants.ServerUrls.mobHost + ApiConstants.listPath + "/" + source + "/" + page + ".html";
            }
            // A pagesize of zero or less leaves the query off: pagesize 20 gives
            // ".../1.html?pagesize=20", while pagesize 0 gives ".../1.html".
            if (pagesize > 0) {
                url = url + "?pagesize=" + pagesize;
            }
            url = ApiConstants.appendVersion(url);
            OkHttpUtils
                    .get()
                    .url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取菜单列表
     */
    public void getMenus(JsonResultCallback<ListResult<Block.MenusEntity>> callback) {
        JSONObject jsonParam = new JSONObject();
        try {
            // The body has no parameters of its own; it holds only what addSignature returns for
            // an empty object.
            jsonParam = ApiConstants.addSignature(jsonParam);
            // Uses configBaseUrl rather than mobHost, and the reply is read as a ListResult of
            // menu entries rather than a SingleResult.
            String url = ApiConstants.ServerUrls.configBaseUrl + ApiConstants.configIconPath;
            OkHttpUtils
                    .postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParam.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
