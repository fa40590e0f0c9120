/*
 * Routes one payment order to a gateway. The order goes to YouniPayGateway when its pay channel or
 * its pay type names Youni, and to SMCPayGateway otherwise. The stage is stored in Constant before
 * either gateway is obtained.
 */
package com.zaltedex.smc.sdk.pay;

import android.content.Context;

import com.zaltedex.smc.sdk.callback.IDispatcherCallback;
import com.zaltedex.smc.sdk.common.Constant;
import com.zaltedex.smc.sdk.common.enums.Stage;
import com.zaltedex.smc.sdk.pay.gateway.SMCPayGateway;
import com.zaltedex.smc.sdk.pay.gateway.YouniPayGateway;

import org.json.JSONObject;

/**
 * 支付客户端：按订单的支付渠道/支付方式选择支付网关
 *
 */
public final class SMCPaymentClient {

	/**
	 * Private constructor; the class is used only through the static performPay.
	 */
	private SMCPaymentClient() {
	}

	/**
	 * 发起支付，须在主线程中以Activity为context调用
	 * 
	 * @param context
	 *            Activity
	 * @param callback
	 *            支付结果回调
	 * @param order
	 *            订单，json格式
	 * @param stage
	 *            目标环境
	 */
	public static void performPay(Context context, IDispatcherCallback callback, JSONObject order, Stage stage) {
		Constant.setTargetStage(stage);
		// optString returns "" instead of throwing for a missing key, so an order without these
		// fields still reaches a gateway.
		if (Constant.PAY_CHANNEL_YOUNI.equals(order.optString(Constant.ORDER_PROPERTIES_PAY_CHANNEL))
				|| Constant.PAY_TYPE_YOUNI.equals(order.optString(Constant.ORDER_PROPERTIES_PAY_TYPE))) {
			YouniPayGateway.getInstance(context, callback).performPay(order);
		} else {
			SMCPayGateway.getInstance(context, callback).performPay(order);
		}
	}
}
