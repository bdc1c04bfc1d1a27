// Stand-in for okhttputils (com.zhy.http.okhttp): a POST whose body is the raw file.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {

    private File file;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    public RequestCall build() {
        // The type is fixed here; okhttputils lets mediaType() change it.
        RequestBody body = RequestBody.create(MediaType.get("application/octet-stream"), file);
        return new RequestCall(requestBuilder(url).post(body).build(), true);
    }
}
