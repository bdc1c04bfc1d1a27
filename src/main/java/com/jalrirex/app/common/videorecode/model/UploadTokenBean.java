/*
 * Carries the token obtained before an upload through a single getter and setter pair.
 */
package com.jalrirex.app.common.videorecode.model;

/**
 * 上传文件前申请的 token
 */
public class UploadTokenBean extends BaseEntity {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
