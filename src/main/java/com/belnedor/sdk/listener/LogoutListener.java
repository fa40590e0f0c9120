package com.belnedor.sdk.listener;

/**
 * 注销回调
 */
public interface LogoutListener {
}
