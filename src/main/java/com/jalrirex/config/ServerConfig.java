package com.jalrirex.config;

/**
 * 服务器配置：the one host the app starts from. ApiConstants.ServerUrls takes the config host and the
 * app-store URLs from it; the config answer then names the other hosts.
 */
public class ServerConfig {

    // Set with -Dapp.server=http://host:port; runs and tests here point it at the backend replacement.
    public static String mainHost = System.getProperty("app.server", "http://127.0.0.1:18080");
}
