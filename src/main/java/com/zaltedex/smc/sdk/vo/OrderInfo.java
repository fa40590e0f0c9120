/*
 * Order data holder; only the client-sign flag is set here.
 */
package com.zaltedex.smc.sdk.vo;

/**
 * 订单信息
 *
 */
public class OrderInfo {
	/**
	 * 签名是否由客户端生成
	 */
	private boolean	signFromClient;

	public void setSignFromClient(boolean signFromClient) {
		this.signFromClient = signFromClient;
	}
}
