/*
 * Checks that Robolectric starts the manifest's CustomApplication, that this same object is what
 * BaseApplication.getInstance returns, and that the channel id is 1000. It then resolves the
 * ARouter login path to its activity class without starting anything.
 */
package com.jalrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.protollib.util.MATool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsFromTheManifestAndRoutesResolve() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CustomApplication);
        assertSame(app, BaseApplication.getInstance());
        assertEquals(1000, CustomApplication.channelId);

        Postcard postcard = ARouter.getInstance().build("/universal_user/Login");
        // completion fills the postcard's destination from ARouter's route tables. No activity is
        // started, so getDestination can be read straight after.
        LogisticsCenter.completion(postcard);
        assertEquals("com.jalrirex.app.user.ui.act.LoginActivity", postcard.getDestination().getName());
    }
}
