/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (share and third-party sign-in service,
 * not served). No platform client or server can be reached here, so no action succeeds on its
 * own: showUser and share report an error (the platform's client is not available). Only a test
 * may set another outcome for a platform, with testComplete (which also sets the account),
 * testError or testCancel; testReset clears them. The listener is called on the caller's thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final Map<String, Outcome> testOutcomes = new HashMap<String, Outcome>();

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    /** The error reported when no outcome is set: the platform's client is not available. */
    protected Throwable clientNotAvailable() {
        return new Throwable(getName() + " client is not available");
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null && db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.setAccount(null, null);
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        act(ACTION_USER_INFOR);
    }

    public void share(HashMap<String, Object> shareParams) {
        act(ACTION_SHARE);
    }

    private void act(int action) {
        Outcome outcome;
        synchronized (testOutcomes) {
            outcome = testOutcomes.get(getName());
        }
        if (outcome != null && outcome.kind == Outcome.COMPLETE && outcome.userId != null) {
            db.setAccount(outcome.userId, outcome.token);
        }
        if (listener == null) {
            return;
        }
        if (outcome == null) {
            listener.onError(this, action, clientNotAvailable());
        } else if (outcome.kind == Outcome.COMPLETE) {
            listener.onComplete(this, action, new HashMap<String, Object>(outcome.res));
        } else if (outcome.kind == Outcome.ERROR) {
            listener.onError(this, action, outcome.error);
        } else {
            listener.onCancel(this, action);
        }
    }

    /** Test hook: actions on the named platform complete, signed in as userId with token. */
    public static void testComplete(String platformName, String userId, String token, HashMap<String, Object> res) {
        Outcome outcome = new Outcome(Outcome.COMPLETE);
        outcome.userId = userId;
        outcome.token = token;
        if (res != null) {
            outcome.res.putAll(res);
        }
        setOutcome(platformName, outcome);
    }

    /** Test hook: actions on the named platform fail with error. */
    public static void testError(String platformName, Throwable error) {
        Outcome outcome = new Outcome(Outcome.ERROR);
        outcome.error = error;
        setOutcome(platformName, outcome);
    }

    /** Test hook: actions on the named platform are cancelled. */
    public static void testCancel(String platformName) {
        setOutcome(platformName, new Outcome(Outcome.CANCEL));
    }

    /** Test hook: clears every outcome set by a test. */
    public static void testReset() {
        synchronized (testOutcomes) {
            testOutcomes.clear();
        }
    }

    private static void setOutcome(String platformName, Outcome outcome) {
        synchronized (testOutcomes) {
            testOutcomes.put(platformName, outcome);
        }
    }

    private static class Outcome {
        static final int COMPLETE = 0, ERROR = 1, CANCEL = 2;
        final int kind;
        final HashMap<String, Object> res = new HashMap<String, Object>();
        String userId;
        String token;
        Throwable error;

        Outcome(int kind) {
            this.kind = kind;
        }
    }
}
