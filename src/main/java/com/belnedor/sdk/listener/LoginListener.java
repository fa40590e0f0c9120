/*
 * Implemented by the game. ExampleGameActivity goes on to pay only when the code is "1".
 */
package com.belnedor.sdk.listener;

/**
 * 登录、注销回调，"1" 成功，"-1" 失败
 */
public interface LoginListener {
	void loginSuccessed(String code);

	void logoutSuccessed(String code);
}
