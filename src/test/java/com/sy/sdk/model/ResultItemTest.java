/*
 * Checks ResultItem's reads from a JSONObject. getBooleanValue is true only when the value equals
 * the given number, whether it is stored as a number or as a numeric string, and false for other
 * numbers or missing keys. getString gives "" for a missing key, and getItem on a missing key
 * gives an item whose status reads 0.
 */
package com.sy.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultItemTest {

    @Test
    public void flagsAreTrueOnlyWhenTheyEqualTheGivenValueAndAbsentKeysReadEmpty() throws Exception {
        ResultItem item = new ResultItem(new JSONObject("{\"on\":1,\"text_on\":\"1\",\"off\":0,\"two\":2,\"update\":1}"));
        assertTrue(item.getBooleanValue("on", 1));
        assertTrue(item.getBooleanValue("text_on", 1));
        assertFalse(item.getBooleanValue("off", 1));
        assertFalse(item.getBooleanValue("two", 1));
        assertFalse(item.getBooleanValue("absent", 1));
        assertEquals("1", item.getString("update"));
        assertEquals("", item.getString("absent"));
        // getItem on a missing key still returns an item, so reads on it do not need a null check
        // and give 0.
        assertEquals(0, item.getItem("absent").getIntValue("status"));
    }
}
