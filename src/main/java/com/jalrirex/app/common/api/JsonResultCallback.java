/*
 * Base callback that reads the reply body, broadcasts a re-login intent for four error codes and
 * parses the body with fastjson into the subclass's type argument. That type is read from the
 * direct superclass of the runtime class, so a subclass must extend this class directly and name a
 * concrete type, as in an anonymous new JsonResultCallback<SingleResult<X>>() { }.
 */
package com.jalrirex.app.common.api;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.jalrirex.app.common.ui.BaseApplication;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功能描述：网络请求返回值处理类
 */
public abstract class JsonResultCallback<T> extends com.zhy.http.okhttp.callback.Callback<T> {

    // The T that the caller's subclass names, e.g. SingleResult<UserInfo>: what the body is parsed to.
    private final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // The body is read once into s, and that string feeds both the code check and the final
        // parse.
        String s = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject != null) {
                if (jsonObject.has("code")) {
                    int code = jsonObject.getInt("code");//错误码

                    // For these four codes, an intent carrying the reply's message is broadcast
                    // through the application; the reply is still parsed and returned afterwards.
                    if (code == 20004 || code == 10003 || code == 20003 ||code == 10007) {
                        //需要重新登录的错误码
                        String msg = jsonObject.optString("message");

                        Intent intent = new Intent("com.jalrirex.app_com.userinfo.repeat.login");
                        intent.putExtra("msg", msg);
                        BaseApplication.getInstance().sendBroadcast(intent);
                    }
                }

            }
            return JSON.parseObject(s, type);
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not a JSON object is rethrown after printing, so no parsed result is
            // returned.
            throw e;
        }
    }

    // Callers override the results under these names too: onFailure for onError, onSuccess or
    // onResult for onResponse, onFinish for onAfter, onProgress for inProgress.
    @Override
    public void onError(Call call, Exception e) { onFailure(call, e); }

    public void onFailure(Call call, Exception e) { }

    @Override
    public void onResponse(T response) { onSuccess(response); }

    /**
     * onSuccess forwards to onResult, so overriding onSuccess without calling super means onResult
     * is not called.
     */
    public void onSuccess(T response) { onResult(response); }

    public void onResult(T response) { }

    @Override
    public void onAfter() { onFinish(); }

    public void onFinish() { }

    @Override
    public void inProgress(float progress) { onProgress(progress); }

    public void onProgress(float progress) { }
}
