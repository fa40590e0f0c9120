/*
 * Base for the com.sy.sdk tests. Before each test it starts SdkBackend with app "100" keyed
 * "key100" and builds an activity whose SY_SDK_URL_MAP metadata holds the backend's URL-map
 * address. It also resets the BTSDKConstants flags and credentials and sets up
 * BtWanSharedPreferencesUtl on that activity. Subclasses wait on background work with await, fill
 * the URLs with fetchUrlMap and look up dialogs by tag with shown. The backend is stopped after
 * each test.
 */
package com.sy.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A game Activity whose manifest points the SDK at the backend stand-in, with the SDK's state cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class SyTestBase {
    protected SdkBackend backend;
    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        backend = new SdkBackend();
        // This key has to match BTSDKConstants.appKey below, or the backend's replies fail their
        // check, as the "other key" case in SYSdkTest shows.
        backend.appKeys.put("100", "key100");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("SY_SDK_URL_MAP", backend.url("/sdk/url_map"));
        // BTSDKConstants holds static state, so every flag is reset here or a previous test's
        // init, GM init or login would carry over.
        BTSDKConstants.setInit(false);
        BTSDKConstants.setGMInit(false);
        BTSDKConstants.setLogin(false);
        BTSDKConstants.appId = "100";
        BTSDKConstants.appKey = "key100";
        BtWanSharedPreferencesUtl.init(activity);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until done holds, for at most 15 s. */
    protected static void await(Callable<Boolean> done) throws Exception {
        // Checks the condition before each round, then idles the main looper and sleeps 20 ms;
        // once 15 s have passed, the assertion fails the test.
        for (long end = System.currentTimeMillis() + 15000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Fills HttpUrls from the backend's URL map, as init does first. */
    protected void fetchUrlMap() throws Exception {
        // A one-element array lets the callback set a flag the lambda below can read; onError
        // leaves it false, so await then times out.
        final boolean[] done = new boolean[1];
        HttpManager.getUrlMap(8, activity, new RequestCallback() {
            public void onSuccess(int what, ResultItem resultItem) {
                done[0] = true;
            }

            public void onError(int what, String msg) {
            }
        });
        await(() -> done[0]);
    }

    @SuppressWarnings("unchecked")
    protected <T> T shown(String tag) {
        // Idles first, so pending fragment transactions are committed before the lookup; returns
        // null when no fragment has this tag, and the cast is unchecked.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }
}
