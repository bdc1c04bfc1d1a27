/*
 * A persisted record of one file queued for upload, mapped by ORMLite to the file_item table where
 * each annotated field becomes a column. It holds the local paths, server URLs, size, type, MD5
 * digest, description and upload progress and state, set and read through plain accessors. The id
 * is generated by the database when the row is created. The article link is stored as the
 * article_id foreign key column.
 */
package com.jalrirex.app.common.videorecode.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 待上传的文件（图片或视频）及其上传状态
 */
@DatabaseTable(tableName = "file_item")
public class FileItem extends BaseEntity {
    /** 文件类型：视频 */
    public static final int FILE_TYPE_VIDEO = 2;

    /**
     * Generated by the database on insert, so it stays 0 on a new object until the row is created.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /** 所属稿件（随手拍本地库 AticleBean.files 的外键） */
    @DatabaseField(foreign = true, columnName = "article_id")
    private com.jalrirex.shot.model.AticleBean article;
    @DatabaseField
    private String imagePath;
    @DatabaseField
    private String imgurl;
    @DatabaseField
    private String fileName;
    @DatabaseField
    private long filesize;
    /** 文件类型：1 图片（默认），2 视频，-1 添加按钮 */
    @DatabaseField
    private int filetype = 1;
    @DatabaseField
    private String md5;
    @DatabaseField
    private String filepath;
    @DatabaseField
    private String fileurl;
    @DatabaseField
    private String description;
    @DatabaseField
    private long progress;
    @DatabaseField
    private long nowPostion;
    @DatabaseField
    private int upstate;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getDescription() {
        return description;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setNowPostion(long nowPostion) {
        this.nowPostion = nowPostion;
    }

    public void setUpstate(int upstate) {
        this.upstate = upstate;
    }
}
