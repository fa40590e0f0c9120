package com.sy.sdk.able;

/**
 * The game's GM prop sending callback, kept by the SDK.
 */
public interface GMSendPropCallback {
}
