/*
 * Gets a signed-in user for the tests. login first tries to sign in. If the answer's code is not
 * 0, it registers the phone and signs in again, then stores the user through UserManager.
 * Registration asks the backend replacement to send a code and reads that code back through
 * Backend.smsCode. Every API call here is asynchronous, so each one blocks in Backend.waitFor
 * until its callback has stored the answer.
 */
package com.jalrirex.app.comment;

import com.jalrirex.app.Backend;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.crypto.CryptoUtil;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.user.account.UserApi;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/** Test helper: registers (first time) and signs in through the app's user API, kept as the login screen keeps it. */
public final class Accounts {

    /**
     * Fixed numbers that are reused across tests and runs. login registers each one the first time
     * it is refused.
     */
    public static final String[] USERS = {"13800000001", "13800000002"};
    public static final String PASSWORD = "pass123456";
    /**
     * Seeded from the clock modulo 10^7 so that numbers differ between runs, and raised atomically
     * on each call.
     */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 10000000);

    /** Registers and signs in a new account, on a number that no test of this run used. */
    public static UserInfo loginNew() throws Exception {
        // For example, a counter of 1234567 gives "13901234567". The modulo keeps at most 8 digits
        // and %08d pads to exactly 8, so the number always has 11 digits.
        login("139" + String.format("%08d", SEQ.incrementAndGet() % 100000000));
        return UserManager.getCurrentUser();
    }

    public static void login(String phone) throws Exception {
        // Clears any stored user, so the saved session comes only from this sign-in.
        UserManager.logout();
        SingleResult<UserInfo> result = signIn(phone);
        if (result.getCode() != 0) {
            register(phone);
            result = signIn(phone);
        }
        if (result.getCode() != 0) {
            throw new AssertionError("login refused: " + result.getMessage());
        }
        // Stored as the login screen stores it, so getCurrentUser returns this user afterwards,
        // which loginNew relies on.
        UserManager.saveUser(result.getData());
    }

    private static SingleResult<UserInfo> signIn(String phone) throws Exception {
        final AtomicReference<SingleResult<UserInfo>> result = new AtomicReference<>();
        // Only onSuccess is overridden. An answer that never reaches it leaves result null, and
        // waitFor fails after 10 s.
        UserApi.getInstance().login(phone, PASSWORD, "", null, null, new JsonResultCallback<SingleResult<UserInfo>>() {
            @Override
            public void onSuccess(SingleResult<UserInfo> response) {
                result.set(response);
            }
        });
        Backend.waitFor(() -> result.get() != null);
        return result.get();
    }

    private static void register(String phone) throws Exception {
        final AtomicReference<SingleResult<Object>> sent = new AtomicReference<>();
        UserApi.getInstance().sendMobileCode(phone, false, "reg", new JsonResultCallback<SingleResult<Object>>() {
            @Override
            public void onSuccess(SingleResult<Object> response) {
                sent.set(response);
            }
        });
        Backend.waitFor(() -> sent.get() != null);
        final AtomicReference<SingleResult<Object>> done = new AtomicReference<>();
        // The phone and the password, given twice, are encrypted together. The code is the last
        // one the backend replacement sent to this phone.
        UserApi.getInstance().register(CryptoUtil.encrypt(new String[]{phone, PASSWORD, PASSWORD}), phone,
                Backend.smsCode(phone), false, "", new JsonResultCallback<SingleResult<Object>>() {
                    @Override
                    public void onSuccess(SingleResult<Object> response) {
                        done.set(response);
                    }
                });
        // The register answer's code is not checked here. A refused registration shows up as the
        // second sign-in failing in login.
        Backend.waitFor(() -> done.get() != null);
    }
}
