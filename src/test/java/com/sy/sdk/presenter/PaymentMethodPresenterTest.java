/*
 * Opens PaymentMethodDialog through DialogUtl.showPayDialog, with the lucky-coin choice switched
 * by BTSDKConstants.setShowPlatform, and checks its pages and buttons. Choosing a way to pay
 * creates an order on the backend. The method dialog is then replaced by a PayDialog tagged
 * "PayWeb", which loads the backend's pay page for that order, and a service is started with the
 * order id.
 */
package com.sy.sdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sy.sdk.SyTestBase;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.ui.dialog.PayDialog;
import com.sy.sdk.ui.dialog.PaymentMethodDialog;
import com.sy.sdk.utls.DialogUtl;

import org.junit.Test;

public class PaymentMethodPresenterTest extends SyTestBase {

    /**
     * Sets the flag before the dialog is built, since the number of pages is fixed when it opens.
     */
    private PaymentMethodDialog open(boolean luckyCoin) {
        BTSDKConstants.setShowPlatform(luckyCoin);
        DialogUtl.showPayDialog(activity, new PayParams("60 gems", 600, "cp-1"), 2);
        return shown("PaymentMethodDialog");
    }

    @Test
    public void payingCreatesTheOrderAndOpensItsWebPayPage() throws Exception {
        // The order request needs URLs from the map.
        fetchUrlMap();
        PaymentMethodDialog dialog = open(false);
        assertEquals(2, dialog.viewPager().getAdapter().getCount());
        // Clicking the second radio button moves the pager to page 1.
        dialog.radioGroup().getChildAt(1).performClick();
        assertEquals(1, dialog.viewPager().getCurrentItem());
        for (int i = 0; i < dialog.viewPager().getChildCount(); i++) {
            ViewGroup page = (ViewGroup) dialog.viewPager().getChildAt(i);
            // Clicks the pay button, child 1, of the page whose label starts with this prefix; the
            // pager's children need not follow page order.
            if (((TextView) page.getChildAt(0)).getText().toString().startsWith("微信")) {
                page.getChildAt(1).performClick();
            }
        }
        await(() -> shown("PayWeb") != null);
        PayDialog pay = shown("PayWeb");
        // The backend holds one order here, the one this payment created.
        String orderId = backend.orders.keySet().iterator().next();
        assertEquals(backend.url("/pay/" + orderId), shadowOf(pay.webView).getLastLoadedUrl());
        assertEquals(orderId, shadowOf(activity).getNextStartedService().getStringExtra("orderId"));
        // The values view of the pay dialog contains "payStyle: 2".
        assertTrue(((TextView) pay.getView().findViewById(activity.getResources().getIdentifier(
                "id_dialog_values", "id", activity.getPackageName()))).getText().toString().contains("payStyle: 2"));
        assertNull(shown("PaymentMethodDialog"));
    }

    @Test
    public void theLuckyCoinWayOnlyWhenEnabledAndCloseDismisses() {
        PaymentMethodDialog dialog = open(true);
        // With lucky coin enabled there are three pages, and the third radio button is visible.
        assertEquals(3, dialog.viewPager().getAdapter().getCount());
        assertEquals(View.VISIBLE, dialog.radioGroup().getChildAt(2).getVisibility());
        dialog.closeView().performClick();
        assertNull(shown("PaymentMethodDialog"));
        // Reopening with lucky coin off hides the third radio button again.
        assertEquals(View.GONE, open(false).radioGroup().getChildAt(2).getVisibility());
    }
}
