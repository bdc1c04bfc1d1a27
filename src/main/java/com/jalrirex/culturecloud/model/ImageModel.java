/*
 * Holds one image record: ids, size, the target it belongs to, url, path and thumbnail data. Every
 * String getter passes its field through MiscUtil.nullToEmpty, while the int and boolean getters
 * return their fields directly.
 */
package com.jalrirex.culturecloud.model;

import com.jalrirex.app.common.model.BaseBean;
import com.evnoto.util.MiscUtil;

public class ImageModel extends BaseBean{

    private int id;
    private int size;
    private String target;
    private String targetId;
    private String uniqueid;
    private String url;
    private String thumb;
    private String type;
    /**
     * An int, so it reads 0 when never set.
     */
    private int thumbId;
    private String path;
    /**
     * A separate flag from the thumb String. Both have a setter named setThumb, overloaded by
     * parameter type.
     */
    private boolean isThumb;
    private String thumbUrl;

    public String getThumbUrl() {
        return MiscUtil.nullToEmpty(thumbUrl);
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTarget() {
        return MiscUtil.nullToEmpty(target);
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTargetId() {
        return MiscUtil.nullToEmpty(targetId);
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUniqueid() {
        return MiscUtil.nullToEmpty(uniqueid);
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public String getPath() {
        return MiscUtil.nullToEmpty(path);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return MiscUtil.nullToEmpty(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getThumbId() {
        return thumbId;
    }

    public void setThumbId(int thumbId) {
        this.thumbId = thumbId;
    }

    public String getThumb() {
        return MiscUtil.nullToEmpty(thumb);
    }

    /**
     * A String argument lands here, in the thumb field.
     */
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Reads the flag, not the thumb String, despite the similar name.
     */
    public boolean isThumb() {
        return isThumb;
    }

    /**
     * A boolean argument lands here and sets only the flag, leaving the thumb String untouched.
     */
    public void setThumb(boolean thumb) {
        isThumb = thumb;
    }

    public String getType() {
        return MiscUtil.nullToEmpty(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
