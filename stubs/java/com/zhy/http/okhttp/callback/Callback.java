// Stand-in for okhttputils (com.zhy.http.okhttp): what a request reports to. parseNetworkResponse
// runs on OkHttp's thread; the other methods are called on the Android main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    /** Share of the request body sent so far, 0 to 1 (file uploads). */
    public void inProgress(float progress) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
