package com.evnoto.util;

import android.util.Base64;

/**
 * @Description 解码工具类
 */
public class Decoder {

	/**
	 * Decodes Base64 text, such as a captcha image sent as text, into its bytes. Throws
	 * IllegalArgumentException on bad input.
	 */
	public static class StringDecoder {

		public byte[] decode(String input) {
			return Base64.decode(input, Base64.DEFAULT);
		}
	}
}
