package com.sy.sdk.able;

/**
 * The game's answer to SDK init: success, or failure with code -1.
 */
public interface InitCallback {

	void initSucceed();

	void initDefeated(int code);
}
