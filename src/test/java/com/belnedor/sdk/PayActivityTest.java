/*
 * Drives the PayActivity that GMcenter.pay starts after a stored-session sign-in, against the
 * local server's balance and order replies. The first test toggles balance use and checks the
 * amounts shown and the order sent. It then covers a failed and a successful Alipay result, and
 * Back. The second test checks the landscape layout and a price the balance fully covers.
 */
package com.belnedor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest extends GameHarness {

    private PayActivity pay;

    /** The game's native pay call; the screen once its balance has come. */
    private void open(float rmb) {
        signIn();
        center.setPayListeners(this);
        // A positive amount uses pay(game, rmb, product); zero uses pay(game), with no amount from
        // the game.
        if (rmb > 0) {
            center.pay(game, rmb, "gem");
        } else {
            center.pay(game);
        }
        // Robolectric records the started Intent without launching it, so the Activity is built
        // from that Intent here.
        pay = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The balance text arrives asynchronously; waiting for it keeps the later amount checks
        // stable.
        await(() -> text("game_sdk_tv_yue").length() > 0);
    }

    private String text(String name) {
        return ((TextView) pay.findViewById(id(name))).getText().toString();
    }

    private void payAndAwait(String toast) {
        pay.findViewById(id("game_sdk_btn_pay")).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void balanceUseBalanceSumsAlipayAndBack() {
        open(8f);
        // Balance 5.0 against price 8 leaves 8 - 5 = 3.00 to pay.
        assertEquals("5.0元 3.00元", text("game_sdk_tv_yue") + " " + text("game_sdk_tv_paymoney"));
        pay.findViewById(id("game_sdk_tv_useyue")).performClick();
        assertEquals("3.00元", text("game_sdk_tv_paymoney"));
        payAndAwait("支付失败");
        // The failed attempt still sent an order with isuse 1, the full money 8.0 and the game's
        // product name.
        assertEquals("1 8.0 gem", server.last("order").get("isuse") + " " + server.last("order").get("money") + " "
                + server.last("order").get("productname"));
        pay.findViewById(id("game_sdk_tv_useyue")).performClick();
        // The second click turns balance use off, so the full 8.0 is due.
        assertEquals("8.0元", text("game_sdk_tv_paymoney"));
        PayTask.setPaid(true);
        payAndAwait("支付成功");
        // After that toggle, the order goes out with isuse 0.
        assertEquals("0", server.last("order").get("isuse"));
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Back reaches the game as payGoBack, recorded as the last event.
        assertEquals("[back]", events.subList(events.size() - 1, events.size()).toString());
        assertTrue(pay.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeScreenAndABalanceAboveThePriceLeavesNothingToPay() {
        open(0);
        // With no amount given, the price shown is 0.01, and a larger balance leaves 0 to pay.
        assertEquals("0.01元 0元", text("game_sdk_tv_rmb") + " " + text("game_sdk_tv_paymoney"));
        // Three getParent steps climb from the price label to the row that the landscape layout
        // arranges horizontally.
        LinearLayout columns = (LinearLayout) pay.findViewById(id("game_sdk_tv_rmb")).getParent().getParent().getParent();
        assertEquals(LinearLayout.HORIZONTAL, columns.getOrientation());
    }
}
