package com.jalrirex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrirex.config.ServerConfig;

import java.net.BindException;
import java.net.URI;
import java.util.concurrent.Callable;
import java.util.function.Function;

import local.backend.BackendServer;

/** Test helper: the backend replacement on the app's setting, and waiting on the main looper. */
public final class Backend {

    private static BackendServer server;
    /** Where the sandbox that runs the backend leaves its sent-code lookup for the JVM's other sandboxes. */
    private static final String SMS_CODES = "backend.smsCode";

    public static synchronized void start() throws Exception {
        // ARouter keeps the context of its first init in a static; each test has a new application.
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        // a new application is a new process: no user cached from an earlier test
        com.jalrirex.app.common.util.UserManager.currentUser = null;
        if (server == null) {
            try {
                server = BackendServer.start(URI.create(ServerConfig.mainHost).getPort());
                System.getProperties().put(SMS_CODES, (Function<String, String>) local.backend.UserRoutes::smsCode);
            } catch (BindException alreadyServedByAnotherSandbox) {
                // another Robolectric sandbox of this JVM started it
            }
        }
    }

    /** The bytes that the server answers for an address (a file that it hands out). */
    public static byte[] fetch(String url) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        if (connection.getResponseCode() != 200) {
            throw new AssertionError(url + " answered " + connection.getResponseCode());
        }
        try (java.io.InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The last code the backend replacement sent to the account, whichever sandbox of this JVM runs it. */
    @SuppressWarnings("unchecked")
    public static String smsCode(String account) {
        return ((Function<String, String>) System.getProperties().get(SMS_CODES)).apply(account);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
