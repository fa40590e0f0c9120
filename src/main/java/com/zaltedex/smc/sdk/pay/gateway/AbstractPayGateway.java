/*
 * Gives payment gateways one shared way to build a failure result: a JSON object with an empty
 * orderNo, transStatus "02" and the given message, either as an object or as its string form.
 */
package com.zaltedex.smc.sdk.pay.gateway;

import com.zaltedex.smc.sdk.utils.LogUtil;

import org.json.JSONObject;

public class AbstractPayGateway {
	/**
	 * 组装错误消息
	 * @param msg
	 * @return
	 */
	protected JSONObject errorCallBackJson(String msg) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("orderNo", "");
			json.put("transStatus", "02");
			json.put("msg", msg);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("errorCallBackJson", e);
			// If building the object fails, an empty object is returned instead, so callers get an
			// object rather than null.
			json = new JSONObject();
		}
		return json;
	}
	
	protected String errorCallBackMsg(String msg){
		JSONObject json = errorCallBackJson(msg);
		String result = json.toString();
		return result;
	}
}
