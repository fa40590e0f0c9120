package com.sy.sdk.able;

/**
 * The game's answer to a payment: paid, failed or cancelled.
 */
public interface PayCallback {

	void onPaySuccess();

	void onPayFail(String msg);

	void onPayCancle();
}
