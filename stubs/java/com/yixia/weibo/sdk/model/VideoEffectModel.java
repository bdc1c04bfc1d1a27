/*
 * Stand-in for the Yixia recorder SDK's com.yixia.weibo.sdk.model.VideoEffectModel (video-recorder
 * SDK, not served): one downloadable effect (type, name, local path).
 */
package com.yixia.weibo.sdk.model;

import java.io.Serializable;

public class VideoEffectModel implements Serializable {
    public int effectType;
    public String effectName;
    public String effectPath;
}
