package com.jalrirex.app.common.config;

import com.evnoto.codec.CodecUtils;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.ui.BaseApplication;

/**
 * Holds the request-signing suffix, derived once from the app secret.
 */
class CacheHolder {

    private static String cachedValue;

    static synchronized String getCachedValue() {
        if (cachedValue == null) {
            cachedValue = CodecUtils.digest(BaseApplication.getInstance().getString(R.string.app_secret));
        }
        return cachedValue;
    }
}
