package com.jalrirex.app.common.util;

/**
 * Scrambles the password kept with the saved user. The scramble is its own inverse
 * (encrypt(encrypt(p)) == p): the re-login page gets encrypt(saved value) and so the typed
 * password back. Each printable ASCII character '!'..'~' is rotated by 47 places within that
 * range; every other character stays as it is.
 */
public class PasswordEncryptor {

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= '!' && c <= '~') {
                chars[i] = (char) ('!' + (c - '!' + 47) % 94);
            }
        }
        return new String(chars);
    }
}
