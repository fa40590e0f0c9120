/*
 * Tests SYSdk.init and setRoleInfo against the SdkBackend started by SyTestBase. Init fetches the
 * URL map, then turns the settings in the backend's init reply into BTSDKConstants flags.
 * Depending on the reply it may show an advertisement or update dialog before reporting success.
 * Callback results go into events as text, and each test waits with await on a condition over
 * events, the shared preferences or the shown dialogs. events is a CopyOnWriteArrayList, so
 * await's condition can read it while callbacks append to it.
 */
package com.sy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;

import com.sy.sdk.able.InitCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.RoleInfo;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class SYSdkTest extends SyTestBase {
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Clears the events and the init flag first, so each call runs a full init for app "100" and
     * only its own callbacks are seen.
     */
    private void init(String appKey, Callable<Boolean> done) throws Exception {
        events.clear();
        BTSDKConstants.setInit(false);
        SYSdk.getInstance().init(activity, "100", appKey, "7", new InitCallback() {
            public void initSucceed() {
                events.add("succeed");
            }

            public void initDefeated(int code) {
                events.add("defeated " + code);
            }
        });
        await(done);
    }

    private void init(Callable<Boolean> done) throws Exception {
        init("key100", done);
    }

    /**
     * Clicks the id_dialog_close view inside the dialog shown under the given tag.
     */
    private void close(String tag) {
        DialogFragment dialog = shown(tag);
        dialog.getView().findViewById(activity.getResources().getIdentifier("id_dialog_close", "id", activity.getPackageName())).performClick();
    }

    @Test
    public void initFetchesTheMapThenInitsWithTheReplysSettings() throws Exception {
        backend.initReply.put("update", "0");
        backend.initReply.put("isdisplay_ad", 0);
        // platform_money_enabled 1 turns on isShowPlatform, and qq is kept as the support number
        // returned by getQq.
        backend.initReply.put("platform_money_enabled", 1);
        backend.initReply.put("qq", "800123");
        init(() -> !events.isEmpty());
        assertEquals(List.of("succeed"), events);
        assertTrue(BTSDKConstants.isInit());
        assertTrue(BTSDKConstants.isShowPlatform());
        assertEquals("800123", BTSDKConstants.getQq());
    }

    @Test
    public void aRefusedMapOrAWrongSignDefeatsInit() throws Exception {
        backend.refuseMap = true;
        init(() -> !events.isEmpty());
        // A refused URL map fails init with -1.
        assertEquals(List.of("defeated -1"), events);
        backend.refuseMap = false;
        // "other key" differs from the key the backend holds for app "100", so the reply fails its
        // check, init again reports -1 and the init flag stays false.
        init("other key", () -> !events.isEmpty());
        assertEquals(List.of("defeated -1"), events);
        assertFalse(BTSDKConstants.isInit());
    }

    @Test
    public void anAdIsCachedFirstAndShownFromTheCacheNextTime() throws Exception {
        backend.initReply.put("update", "0");
        backend.initReply.put("isdisplay_ad", 1);
        backend.initReply.put("ad_pic", "ad.png");
        final String ad = backend.url("/assets/ad.png");
        // The first init with an ad only caches the ad URL, and it succeeds without showing a
        // dialog.
        init(() -> ad.equals(BtWanSharedPreferencesUtl.getInstance().getCachAdvertisement()));
        assertEquals(List.of("succeed"), events);
        assertNull(shown("Advertisement"));

        // The second init shows the cached ad and reports success only after the dialog is closed.
        init(() -> shown("Advertisement") != null);
        assertTrue(events.isEmpty());
        close("Advertisement");
        assertEquals(List.of("succeed"), events);
    }

    @Test
    public void anOptionalUpdateCanBeSkippedAForcedOneCannot() throws Exception {
        // Update "2" is optional: closing the dialog lets init succeed, and the dialog is gone.
        backend.initReply.put("update", "2");
        backend.initReply.put("udpate_url", "http://127.0.0.1/game.apk");
        init(() -> shown("Update") != null);
        close("Update");
        assertEquals(List.of("succeed"), events);
        assertNull(shown("Update"));

        backend.initReply.put("update", "1");
        // A new activity starts with no dialog left over from the first init.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        init(() -> shown("Update") != null);
        DialogFragment update = shown("Update");
        // Update "1" gives a dialog that cannot be cancelled, has its close button hidden and
        // never lets init report.
        assertFalse(update.isCancelable());
        assertEquals(View.GONE, update.getView().findViewById(activity.getResources()
                .getIdentifier("id_dialog_close", "id", activity.getPackageName())).getVisibility());
        assertTrue(events.isEmpty());
    }

    @Test
    public void theGmBallShowsForALoggedInUser() throws Exception {
        // GM init needs the URL map, because setRoleInfo does not fetch it.
        fetchUrlMap();
        BTSDKConstants.setLogin(true);
        SYSdk.getInstance().setRoleInfo(activity, new RoleInfo("s1"));
        await(BTSDKConstants::isGMInit);
        assertNotNull(ball(activity));
    }

    @Test
    public void aLoggedOutUserOrAnErrorEndsGmInitWithNoBall() throws Exception {
        fetchUrlMap();
        // The user is not logged in, so GM init ends without adding the ball.
        SYSdk.getInstance().setRoleInfo(activity, new RoleInfo("s1"));
        await(BTSDKConstants::isGMInit);
        assertNull(ball(activity));

        // The GM flag is cleared, so await waits for the second run rather than the finished first
        // one; breakGm makes that run fail, and there is still no ball.
        BTSDKConstants.setGMInit(false);
        BTSDKConstants.setLogin(true);
        backend.breakGm = true;
        SYSdk.getInstance().setRoleInfo(activity, new RoleInfo("s1"));
        await(BTSDKConstants::isGMInit);
        assertNull(ball(activity));
    }

    private View ball(Activity activity) {
        return activity.findViewById(activity.getResources().getIdentifier("id_gm_ball", "id", activity.getPackageName()));
    }
}
