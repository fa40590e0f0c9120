/*
 * Drives PayQueryServer's polling of order status. Each test registers a PayCallback that records
 * outcomes as strings in events. It then opens the pay web dialog and starts the service with the
 * intent the activity asked for. Between steps it changes the backend's order states and idles the
 * main looper. The assertions check which outcome reaches the callback, how many times, and which
 * page the dialog's WebView loads last.
 */
package com.sy.sdk.ui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sy.sdk.SyTestBase;
import com.sy.sdk.able.PayCallback;
import com.sy.sdk.ui.dialog.PayDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.utls.DialogUtl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayQueryServerTest extends SyTestBase {
    /**
     * A copy-on-write list lets await read it while callbacks append. Entries are "success",
     * "cancel" or "fail " followed by the message, so an empty message still leaves the trailing
     * space.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Kept across pay calls within a test, so a second order goes to the same service instance
     * through withIntent rather than to a freshly created one.
     */
    private ServiceController<PayQueryServer> service;

    /**
     * Returns the shown PayWeb dialog so a test can inspect its WebView after the service reports.
     */
    private PayDialog pay(String orderId) throws Exception {
        fetchUrlMap();
        CallbackManager.setPayCallback(new PayCallback() {
            public void onPaySuccess() {
                events.add("success");
            }

            public void onPayFail(String msg) {
                events.add("fail " + msg);
            }

            public void onPayCancle() {
                events.add("cancel");
            }
        });
        DialogUtl.showPayWebDialog(activity, orderId, backend.url("/pay/" + orderId), 600, 1);
        PayDialog dialog = shown("PayWeb");
        // The dialog only asks the activity to start the service, and Robolectric records that
        // request without running it. The recorded intent is taken here and delivered by hand.
        Intent start = shadowOf(activity).getNextStartedService();
        service = service == null ? Robolectric.buildService(PayQueryServer.class, start).create() : service.withIntent(start);
        // Runs onStartCommand with this intent, which is what begins polling the backend for
        // orderId.
        service.startCommand(0, 1);
        return dialog;
    }

    @Test
    public void thePollReportsAPaidOrderAndLoadsItsResultPage() throws Exception {
        backend.orders.put("SY1", 0);
        PayDialog dialog = pay("SY1");
        // Waits until at least one query has seen the order still unpaid (status 0). Idling the
        // main looper then lets any early callback land before checking that none did.
        await(() -> backend.payQueries.get() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        // Once status 1 is set, a later poll must report success and load the order's result page
        // in the dialog.
        backend.markPaid("SY1", 1);
        await(() -> !events.isEmpty());
        assertEquals(List.of("success"), events);
        assertEquals(backend.url("/pay/result/SY1"), shadowOf(dialog.webView).getLastLoadedUrl());
    }

    @Test
    public void orderStatusTwoIsPaidAndTenMinutesUnpaidFail() throws Exception {
        // Status 2 is set before paying, and it must also be reported as success.
        backend.markPaid("SY2", 2);
        pay("SY2");
        await(() -> !events.isEmpty());
        assertEquals(List.of("success"), events);

        events.clear();
        backend.orders.put("SY3", 0);
        pay("SY3");
        await(() -> backend.payQueries.get() > 1);
        // Advances the main looper clock by ten minutes with the order still at 0. The order then
        // fails with an empty message, recorded as "fail ".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(List.of("fail "), events);
    }

    @Test
    public void aSecondOrderStopsThePollOfTheFirstAndIsReportedOnce() throws Exception {
        backend.orders.put("SYA", 0);
        pay("SYA");
        await(() -> backend.payQueries.get() > 0);
        // SYB is already paid before its pay call, so SYA, left unpaid, can never add a success of
        // its own.
        backend.markPaid("SYB", 1);
        pay("SYB");
        await(() -> !events.isEmpty());
        long end = System.currentTimeMillis() + 6000; // past the next poll of a timer left running
        // Waits on wall-clock time while idling the main looper, so any work a poll posts in that
        // window still runs before the check.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one entry: a second "success" would mean the same order was reported twice after
        // SYB replaced SYA.
        assertEquals(List.of("success"), events);
    }
}
