package com.sy.sdk.able;

/**
 * The game's logout callback, kept by the SDK.
 */
public interface OnLogoutCallback {
}
