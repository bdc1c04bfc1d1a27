/*
 * Holds four nullable strings for a category heading, with plain accessors and no checks.
 */
package com.jalrirex.livelist.model;

import com.jalrirex.app.common.model.BaseBean;

/**
 * Title row of one live category in the channel list.
 */
public class ChannelTitleBean extends BaseBean {
    /**
     * ChannelAdapter shows this text when it is non-null and falls back to channelCatName
     * otherwise, so an empty string here still wins over the name.
     */
    private String channelTitle;
    private String channelCatName;
    private String channelCatId;
    private String channelImg;

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelCatName() {
        return channelCatName;
    }

    public void setChannelCatName(String channelCatName) {
        this.channelCatName = channelCatName;
    }

    public String getChannelCatId() {
        return channelCatId;
    }

    public void setChannelCatId(String channelCatId) {
        this.channelCatId = channelCatId;
    }

    public String getChannelImg() {
        return channelImg;
    }

    public void setChannelImg(String channelImg) {
        this.channelImg = channelImg;
    }
}
