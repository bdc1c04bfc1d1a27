/*
 * Holds the file path the server returns after an upload, through one getter and setter.
 */
package com.jalrirex.app.common.videorecode.model;

/**
 * 文件上传后服务器返回的地址
 */
public class UploadBackBean extends BaseEntity {
    private String filepath;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
