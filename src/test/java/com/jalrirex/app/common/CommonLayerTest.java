/*
 * Exercises the common network layer against the test backend, which is started before each test.
 * The app-info API fetches system config and update info, JsonResultCallback routes failures and
 * relogin codes, and ApiConstants signs requests and builds headers. Callbacks put their result
 * into an AtomicReference, and each test waits with Backend.waitFor until a value appears, since
 * responses arrive asynchronously. The last test checks JumpModel's value splitting with no
 * network at all.
 */
package com.jalrirex.app.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrirex.app.Backend;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.AppInfoApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.AppUpdateInfor;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.SystemInfo;
import com.jalrirex.app.common.util.SystemInfoManager;
import com.jalrirex.config.ServerConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {

    @Before
    public void setUp() throws Exception {
        // Every test below reaches this backend, so it is started before each one.
        Backend.start();
    }

    @Test
    public void remoteConfigSwitchesHostsAndIsReadBackOffline() throws Exception {
        final AtomicReference<SingleResult<SystemInfo>> result = new AtomicReference<>();
        // Only onSuccess is overridden, so the reference stays null until a successful response
        // arrives.
        AppInfoApi.getInstance().getSystemInfo(new JsonResultCallback<SingleResult<SystemInfo>>() {
            @Override
            public void onSuccess(SingleResult<SystemInfo> response) {
                result.set(response);
            }
        });
        Backend.waitFor(() -> result.get() != null);
        assertEquals(0, result.get().getCode());

        // Blanking mobHost first lets the wait below see the moment loadSystemInfo writes a host,
        // whatever an earlier test left there.
        ApiConstants.ServerUrls.mobHost = "";
        SystemInfoManager.loadSystemInfo(RuntimeEnvironment.getApplication(), result.get().getData());
        Backend.waitFor(() -> !ApiConstants.ServerUrls.mobHost.isEmpty());
        // The served config must point both the mobile and the comment host at
        // ServerConfig.mainHost for these to pass.
        assertEquals(ServerConfig.mainHost, ApiConstants.ServerUrls.mobHost);
        assertEquals(ServerConfig.mainHost, ApiConstants.ServerUrls.commentHost);

        // readSystemInfo takes no response, so this reads back what loadSystemInfo stored rather
        // than the network reply.
        SystemInfo stored = SystemInfoManager.readSystemInfo();
        assertNotNull(stored);
        assertEquals(ServerConfig.mainHost, stored.servers.getUser());
    }

    @Test
    public void updateCheckReportsTheServedVersion() throws Exception {
        final AtomicReference<SingleResult<AppUpdateInfor>> result = new AtomicReference<>();
        AppInfoApi.getInstance().getAppUpdateInfo(RuntimeEnvironment.getApplication(),
                new JsonResultCallback<SingleResult<AppUpdateInfor>>() {
                    @Override
                    public void onSuccess(SingleResult<AppUpdateInfor> response) {
                        result.set(response);
                    }
                });
        Backend.waitFor(() -> result.get() != null);
        assertEquals(0, result.get().getCode());
        assertNotNull(result.get().getData().getVersion());
        assertTrue(result.get().getData().getSize() > 0);
    }

    @Test
    public void failuresReachOnFailureAndTheEndReachesOnFinish() throws Exception {
        final AtomicReference<Exception> error = new AtomicReference<>();
        final AtomicReference<Boolean> finished = new AtomicReference<>(false);
        // The path is on the main host but is not served, so the request fails and reaches both
        // onFailure and onFinish.
        com.zhy.http.okhttp.OkHttpUtils.get().url(ServerConfig.mainHost + "/no/such/path").build()
                .execute(new JsonResultCallback<SingleResult<String>>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        error.set(e);
                    }

                    @Override
                    public void onFinish() {
                        finished.set(true);
                    }
                });
        // The wait ends on finished, yet error is already checked, so onFailure must have run
        // before onFinish.
        Backend.waitFor(finished::get);
        assertNotNull(error.get());
    }

    @Test
    public void reloginCodesBroadcastTheServerMessage() throws Exception {
        // The response is built by hand so the parse path runs without any request: status 200
        // with a body whose code is 20004.
        okhttp3.Response response = new okhttp3.Response.Builder()
                .request(new okhttp3.Request.Builder().url(ServerConfig.mainHost).build())
                .protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                .body(okhttp3.ResponseBody.create(null, "{\"code\":20004,\"message\":\"elsewhere\"}"))
                .build();
        // parseNetworkResponse is called directly, so the code and the broadcast it triggers can
        // be checked right after it returns.
        SingleResult<String> parsed = new JsonResultCallback<SingleResult<String>>() {
        }.parseNetworkResponse(response);
        assertEquals(20004, parsed.getCode());

        // The relogin broadcast must be the last one sent, and it carries the server's message
        // under "msg".
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.jalrirex.app_com.userinfo.repeat.login", last.getAction());
        assertEquals("elsewhere", last.getStringExtra("msg"));
    }

    @Test
    public void signedRequestsCarryTimeDigestAndTokenHeaders() throws Exception {
        // Keys go in as b then a; addSignature must add a "t" entry and a "v" of exactly 32
        // characters.
        JSONObject p = ApiConstants.addSignature(new JSONObject().put("b", 2).put("a", 1));
        assertTrue(p.has("t"));
        assertEquals(32, p.getString("v").length());
        String sign = ApiConstants.buildSign(p);
        assertTrue(sign.startsWith("__="));
        // A copy reparsed from p's string gives the same sign, so the sign follows the content and
        // not the object; changing a to 9 must change it.
        assertEquals(sign, ApiConstants.buildSign(new JSONObject(p.toString())));
        p.put("a", 9);
        assertFalse(sign.equals(ApiConstants.buildSign(p)));

        java.util.Map<String, String> headers = ApiConstants.jsonHeaders();
        assertEquals("application/json;charset=utf-8", headers.get("Content-type"));
        // Only lengths are fixed here, 64 for the token and 10 for the timestamp, since the test
        // does not know their values.
        assertEquals(64, headers.get("X-Token").length());
        assertEquals(10, headers.get("X-Timestamp").length());
    }

    @Test
    public void jumpValuesSplitOnDoubleSemicolons() {
        JumpModel jump = new JumpModel();
        // Values are separated by ";;": "12;;345" gives "12" and "345", while a single value
        // leaves the second as "" rather than null.
        jump.setSwitch_value("12;;345");
        assertArrayEquals(new String[]{"12", "345"}, jump.getValues());
        assertEquals("12", jump.getFirstValue());
        assertEquals("345", jump.getSecondValue());
        jump.setSwitch_value("12");
        assertEquals("", jump.getSecondValue());
    }
}
