package com.sy.sdk.able;

/**
 * The game's prop check callback, handed to PropDialog.
 */
public interface PropCheckCallback {
}
