package com.miririx;

import java.util.HashMap;
import java.util.Map;

/**
 * The values the adapter keeps while the game runs: the platform token and uuid, and the role.
 */
public class NKDataCenter {

    private static final NKDataCenter instance = new NKDataCenter();

    private final Map<String, Object> data = new HashMap<String, Object>();

    public static NKDataCenter getInstance() {
        return instance;
    }

    public synchronized void putData(String key, Object value) {
        data.put(key, value);
    }

    /** The kept value as text, or null when nothing is kept under the key. */
    public synchronized String getStringData(String key) {
        Object value = data.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
