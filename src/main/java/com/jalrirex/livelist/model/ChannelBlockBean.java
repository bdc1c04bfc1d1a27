package com.jalrirex.livelist.model;

import com.jalrirex.app.common.model.BaseBean;

/**
 * Blank spacer row (height in px) at the end of the channel list.
 */
public class ChannelBlockBean extends BaseBean {
    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
