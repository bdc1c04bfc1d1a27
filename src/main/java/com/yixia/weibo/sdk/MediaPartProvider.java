/*
 * Lets a caller fetch one MediaObject.MediaPart without knowing where it comes from.
 */
package com.yixia.weibo.sdk;

import com.yixia.weibo.sdk.model.MediaObject;

public interface MediaPartProvider {
    MediaObject.MediaPart getMediaPart();
}
