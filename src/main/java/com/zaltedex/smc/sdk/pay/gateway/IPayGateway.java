package com.zaltedex.smc.sdk.pay.gateway;

import org.json.JSONObject;

/**
 * 支付网关接口
 *
 */
public interface IPayGateway {

	/**
	 * 发起支付
	 * 
	 * @param orderJson
	 *            订单，json格式
	 */
	void performPay(JSONObject orderJson);
}
