/*
 * Checks how AbstractPaymentCallback turns a result string given to onFinished into a TransStatus,
 * a message and success or failure flags. Also checks that TransStatus codes map to their
 * constants. A small subclass records what reaches onPaymentFinished, which shows which inputs are
 * passed on and which are dropped.
 */
package com.zaltedex.smc.sdk.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltedex.smc.sdk.common.enums.TransStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractPaymentCallbackTest {

    /**
     * json holds the last string passed on and stays null when onFinished never calls
     * onPaymentFinished.
     */
    static class Result extends AbstractPaymentCallback {
        String json;

        @Override
        protected void onPaymentFinished(String json) {
            this.json = json;
        }
    }

    /**
     * Runs the whole onFinished path on one string and returns the subclass for inspection.
     */
    private static Result finish(String json) {
        Result result = new Result();
        result.onFinished(json);
        return result;
    }

    @Test
    public void findsTransStatusByCode() {
        assertEquals(TransStatus.PROCESSING, TransStatus.getByCode("00"));
        assertEquals(TransStatus.SUCC, TransStatus.getByCode("01"));
        assertEquals(TransStatus.FAIL, TransStatus.getByCode("02"));
        assertEquals(TransStatus.RISKAUDITFAILED, TransStatus.getByCode("11"));
        // Lookup is exact on the two-character code, so "1" is not "01". A null code yields null
        // rather than throwing.
        assertNull(TransStatus.getByCode("1"));
        assertNull(TransStatus.getByCode(null));
    }

    @Test
    public void readsSuccessFailureAndPending() {
        Result paid = finish("{\"orderNo\":\"A1\",\"transStatus\":\"01\",\"msg\":\"ok\"}");
        assertEquals("{\"orderNo\":\"A1\",\"transStatus\":\"01\",\"msg\":\"ok\"}", paid.json);
        assertTrue(paid.isSuccess());
        assertFalse(paid.isFailed());
        assertEquals("ok", paid.getMsg());

        Result failed = finish("{\"transStatus\":\"02\",\"msg\":\"no\"}");
        assertFalse(failed.isSuccess());
        assertTrue(failed.isFailed());
        assertEquals("no", failed.getMsg());

        // Status 00 is neither success nor failure. With no msg field, getMsg falls back to text
        // starting with "error:".
        Result pending = finish("{\"transStatus\":\"00\"}");
        assertEquals(TransStatus.PROCESSING, pending.getTransStatus());
        assertFalse(pending.isSuccess());
        assertFalse(pending.isFailed());
        assertTrue(pending.getMsg().startsWith("error:"));
    }

    @Test
    public void treatsAResultWithoutStatusAsFailed() {
        // Unparseable input never reaches onPaymentFinished and has no status, yet it still counts
        // as failed.
        Result notJson = finish("not json");
        assertNull(notJson.json);
        assertNull(notJson.getTransStatus());
        assertTrue(notJson.isFailed());
        assertFalse(notJson.isSuccess());
        assertTrue(notJson.getMsg().startsWith("error:"));

        // An unknown code such as "99" maps to no TransStatus and is also treated as failed.
        Result unknown = finish("{\"transStatus\":\"99\",\"msg\":\"?\"}");
        assertNull(unknown.getTransStatus());
        assertTrue(unknown.isFailed());
    }
}
