package com.sy.sdk.able;

/**
 * The game's login callback, kept by the SDK.
 */
public interface LoginCallback {
}
