/*
 * Supplies two fixed timeout values through static getters, the long one larger than the short
 * one.
 */
package com.yixia.camera.demo.common.util.helper;

public class Timeouts {
    public static int getShortTimeout() {
        return 1500;
    }

    public static int getLongTimeout() {
        return 10000;
    }
}
