/*
 * Decrypts Base64 text with AES/ECB/PKCS5Padding, using the bytes of a key string directly as the
 * AES key. Any failure is printed and logged, and the caller gets an empty string rather than an
 * exception.
 */
package com.jalrirex.app.common.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.mina.util.Base64;

import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

/**
 * AES解密工具类
 * 
 */
public class AesCrypto {
	public static String decrypt(String key, String encryptData) {
		byte[] decryptData = null;
		try {
			Key k = createKey(key);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, k);
			byte[] decode = Base64.decodeBase64(encryptData.getBytes("utf-8"));
			decryptData = cipher.doFinal(decode);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("AES_Decrypt Exception: " + e);
		}
		if(CheckUtil.isNotNull(decryptData)){
			return new String(decryptData).trim();
		}
		return "";
	}

	private static Key createKey(String key) {
		Key k;
		try {
			// The byte length must be 16, 24 or 32, or cipher.init throws and decrypt returns an
			// empty string.
			k = new SecretKeySpec(key.getBytes(), "AES");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return k;
	}
}
