package com.jalrirex.app.common.crypto;

import android.util.Base64;

import com.evnoto.codec.CodecUtils;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.ui.BaseApplication;

import org.json.JSONArray;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Seals credentials (account, password, code ...) for the user API, so they never travel as
 * plain fields. The values become a JSON array, e.g. ["138...","pwd"], encrypted with
 * AES/ECB/PKCS5Padding and Base64-encoded; the key is the first 16 characters of
 * CodecUtils.digest(R.string.app_secret), the same secret that signs the requests. The server
 * opens it the way AesCrypto.decrypt does.
 */
public class CryptoUtil {

    /**
     * The order of the values is part of what the server reads. A null value becomes JSON null.
     */
    public static String encrypt(String[] values) {
        try {
            String plain = new JSONArray(Arrays.asList(values)).toString();
            String secret = BaseApplication.getInstance().getString(R.string.app_secret);
            SecretKeySpec key = new SecretKeySpec(CodecUtils.digest(secret).substring(0, 16).getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }
}
