/*
 * Stand-in for the request-token signing library (com.signing.token), which no registry serves.
 * Written from its one caller (ApiConstants): a hex HMAC-SHA256 over the key, nonce and timestamp.
 */
package com.signing.token.core;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TokenSigner {

    public static String createToken(String prefix, String appKey, String appSecret, String nonce, long timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sum = mac.doFinal((appKey + "\n" + nonce + "\n" + timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(prefix);
            for (byte b : sum) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
