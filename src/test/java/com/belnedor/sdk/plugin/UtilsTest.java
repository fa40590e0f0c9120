/*
 * Checks the Utils helpers: number parsing that yields 0 on bad text, mapping of empty values,
 * building a query string from a map, and MD5 hashing.
 */
package com.belnedor.sdk.plugin;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void numberChecksFallBackToZeroOnText() {
        // Surrounding spaces are trimmed, but any other character makes the whole value 0.
        assertEquals(12, Utils.checkInt(" 12 "));
        assertEquals(0, Utils.checkInt("12a"));
        assertEquals(0, Utils.checkInt(null));
        assertEquals(0L, Utils.checkLong("x"));
        assertEquals(0L, Utils.getLong(null));
    }

    @Test
    public void textChecksMapEmptyValues() {
        assertEquals("", Utils.checkEmpty(null));
        assertEquals("", Utils.checkEmpty(""));
        // checkNull turns an empty string into the text "null" and any other value into its string
        // form.
        assertEquals("null", Utils.checkNull(""));
        assertEquals("7", Utils.checkNull(7));
    }

    @Test
    public void requestBodyJoinsParamsInOrderWithoutTrailingAmpersand() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("ac", "orderinfo");
        params.put("money", 6.0f);
        assertEquals("ac=orderinfo&money=6.0", Utils.generateGetRequestBody(params));
        assertEquals("", Utils.generateGetRequestBody(new LinkedHashMap<String, Object>()));
        // An empty map and a non-map argument both give an empty body.
        assertEquals("", Utils.generateGetRequestBody("not a map"));
    }

    @Test
    public void requestBodyEncodesKeysAndValues() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("product name", "Gems & more=金");
        // Keys and values are URL-encoded as UTF-8 with spaces as plus signs, so "&" and "=" can't
        // split a pair.
        assertEquals("product+name=Gems+%26+more%3D%E9%87%91", Utils.generateGetRequestBody(params));
    }

    @Test
    public void md5IsLowerCaseHex() {
        // The digest is written as lowercase hex.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Utils.getMD5("123456"));
    }
}
