/*
 * Sends signed JSON POST requests to the config server, one for a block's detail and one for a
 * menu's child menus, and passes each response to the caller's callback. Both methods take the
 * same steps: put the id into a JSON body, let ApiConstants add signature fields, append the
 * signed query string to the URL, and post the body with JSON headers and media type. The shared
 * instance holds no state.
 */
package com.jalrirex.sys.api;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.BlockDetailList;
import com.jalrirex.app.common.model.ChildrenMenuList;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

/**
 * Description：模块数据API
 */
public class BlockApi
{
    private static BlockApi instance = null;

    public static BlockApi getInstance()
    {
        if (instance == null)
        {
            // The lock is taken only while no instance exists, and the second check stops two
            // threads that both saw null from each creating an instance.
            synchronized (BlockApi.class)
            {
                if (instance == null)
                {
                    instance = new BlockApi();
                }
            }
        }
        return instance;
    }

    /**
     * 加载模块数据
     * @param blockId
     * @param callback
     */
    public void loadBlockDetail(String blockId, JsonResultCallback<SingleResult<BlockDetailList>> callback)
    {
        JSONObject postParams = new JSONObject();
        try
        {
            postParams.put("block_id", blockId);
            // The signed object replaces postParams, so the query signature built below and the
            // posted body both include the added fields.
            postParams = ApiConstants.addSignature(postParams);

            // URL
            String url = ApiConstants.ServerUrls.configBaseUrl + ApiConstants.blockDetailPath;
            url += "?" + ApiConstants.buildSign(postParams);


            OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(postParams.toString()).build().execute(callback);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 加载下一级栏目
     * @param menuId
     * @param callback
     */
    public void loadChildrenMenus(String menuId, JsonResultCallback<SingleResult<ChildrenMenuList>> callback)
    {
        JSONObject postParams = new JSONObject();
        try
        {
            postParams.put("menu_id", menuId);
            postParams = ApiConstants.addSignature(postParams);

            // URL
            String url = ApiConstants.ServerUrls.configBaseUrl + ApiConstants.menuTreePath;
            // Same signing and URL steps as loadBlockDetail, but with a menu_id field and the menu
            // tree path.
            url += "?" + ApiConstants.buildSign(postParams);


            OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(postParams.toString()).build().execute(callback);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
