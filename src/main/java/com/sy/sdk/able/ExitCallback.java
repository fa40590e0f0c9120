package com.sy.sdk.able;

/**
 * The game's exit callback, kept by the SDK.
 */
public interface ExitCallback {
}
