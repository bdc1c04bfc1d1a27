package com.jalrirex.shot.model;

import com.jalrirex.app.common.videorecode.model.BaseEntity;

/**
 * A group title row of the feed: its text and icon.
 */
public class GroupBean extends BaseEntity {
    public String text;
    public int iconId;
}
