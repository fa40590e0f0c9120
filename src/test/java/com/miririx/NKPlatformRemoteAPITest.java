/*
 * Checks that NKPlatformRemoteAPI, once init succeeds with the PlatformLoginServer port written
 * into the activity's NK_PLATFORM_PORT metadata, makes a blocking loginConvert call and returns
 * the server's reply fields; the server is stopped in finally even when an assertion fails.
 */
package com.miririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.miririx.nano.PlatformProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NKPlatformRemoteAPITest {

    @Test
    public void blockingConvertReturnsTheServersReply() throws Exception {
        PlatformLoginServer server = new PlatformLoginServer();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The port goes into the manifest metadata before init is called.
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                    .applicationInfo.metaData.putInt("NK_PLATFORM_PORT", server.getPort());
            new SDK6816().mGameActivity = activity;
            NKPlatformRemoteAPI api = NKPlatformRemoteAPI.getIntance();
            assertTrue(api.init());
            // For the token "tok|||u7@@@5" the reply succeeds, extra holds UserID u7 and the uUID
            // is 36 characters long; an empty token gives result false.
            PlatformProto.LoginReply reply = api.loginConvert("tok|||u7@@@5", "1700000000");
            assertTrue(reply.result);
            assertEquals("{\"UserID\":\"u7\"}", reply.extra);
            assertEquals(36, reply.uUID.length());
            assertTrue(!api.loginConvert("", "1700000000").result);
        } finally {
            server.stop();
        }
    }
}
