/*
 * Base for payment result callbacks: onFinished parses the incoming JSON result string into shared
 * state and only then hands the raw string to the subclass's onPaymentFinished. The subclass can
 * therefore call the status and message getters from inside that method. If parsing fails,
 * onPaymentFinished is not called and the getters keep reading the previous or initial empty
 * object.
 */
package com.zaltedex.smc.sdk.callback;

import com.zaltedex.smc.sdk.common.Constant;
import com.zaltedex.smc.sdk.common.enums.TransStatus;
import com.zaltedex.smc.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付回调基类，所有通过第三方支付回调业务，均需要继承此类
 *
 */
public abstract class AbstractPaymentCallback extends IDispatcherCallback {
	private static final String	TAG					= "AbstractPaymentCallback";
	/**
	 * Starts empty, so until onFinished succeeds getTransStatus returns null, isFailed returns
	 * true and isSuccess returns false.
	 */
	private JSONObject			callbackJson		= new JSONObject();

	public String getMsg() {
		String msg = null;
		try {
			msg = callbackJson.getString(Constant.RETURN_KEY_MSG);
		} catch (Exception e) {
			LogUtil.e(TAG, e);
			// A missing msg key makes getString throw, so the caller gets "error:" plus the
			// exception text instead of null.
			msg = new StringBuilder("error:").append(e.getMessage()).toString();
		}
		return msg;
	}

	/**
	 * 获得交易状态
	 */
	public TransStatus getTransStatus() {
		TransStatus transStatus = null;

		try {
			// get throws JSONException when the key is absent, which the catch turns into null; a
			// code with no matching enum constant also yields null from getByCode.
			if (null != callbackJson.get(Constant.RETURN_KEY_TRANS_STATUS)) {
				transStatus = TransStatus.getByCode(callbackJson.getString(Constant.RETURN_KEY_TRANS_STATUS));
			}
		} catch (JSONException e) {
			transStatus = null;
		}

		return transStatus;
	}

	public boolean isFailed() {
		TransStatus transStatus = getTransStatus();
		// An absent or unknown status counts as failed, as does FAIL; a status such as TIMEOUT is
		// neither failed nor success.
		return (transStatus != null) ? transStatus.isFailed() : true;
	}

	public boolean isSuccess() {
		TransStatus transStatus = getTransStatus();
		return (transStatus != null) ? transStatus.isSuccess() : false;
	}

	@Override
	public void onFinished(String json) {
		try {
			// Parsing comes first, so a malformed string throws before onPaymentFinished and the
			// subclass is never told; an exception thrown by the subclass is also only logged
			// here.
			this.callbackJson = new JSONObject(json);
			this.onPaymentFinished(json);
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}
	}

	/**
	 * 支付完成。包括支付成功、失败、取消等
	 * 
	 * @param json
	 *            收银台返回的支付结果，json格式
	 */
	protected abstract void onPaymentFinished(String json);
}
