/*
 * Pays an order in two stages. First an AsyncTask posts the order to the order URL with
 * onlyReturnTransInfo set and extracts transaction fields. Then the main thread hands those fields
 * to YouniPay, whose result reaches youniCallBack. A payment ends by removing the dispatcher
 * callback registered in the constructor and calling it with a JSON string holding orderNo,
 * transStatus and msg: a failure built by errorCallBackJson when order creation or the payment
 * call fails, otherwise the converted gateway result.
 */
package com.zaltedex.smc.sdk.pay.gateway;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.zaltedex.smc.sdk.callback.ActivityCallbackManager;
import com.zaltedex.smc.sdk.callback.IDispatcherCallback;
import com.zaltedex.smc.sdk.common.Constant;
import com.zaltedex.smc.sdk.common.enums.Stage;
import com.zaltedex.smc.sdk.common.enums.TransStatus;
import com.zaltedex.smc.sdk.http.SimpleHttpClient;
import com.zaltedex.smc.sdk.utils.LogUtil;
import com.quararex.youni.sdk.YouniPay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有你的支付网关接口实现
 */
public class YouniPayGateway extends AbstractPayGateway implements IPayGateway {

	private Context mContext;
	private static final String TAG = "YouniPayGateway";
	/**
	 * Passed to YouniPay.pay as the message code for youniCallBack; the handler does not check it.
	 */
	private final int myWhat = 1;
	/**
	 * setCallbackId can replace this key so that a different registered callback receives the
	 * result.
	 */
	private Long callbackId = 0L;

	private YouniPayGateway(Context context, IDispatcherCallback dispatcherCallback) {
		this.mContext = context;
		callbackId = ActivityCallbackManager.addCallback(dispatcherCallback);
	}

	@SuppressLint("HandlerLeak")
	private Handler youniCallBack = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Treats msg.obj as the gateway's raw JSON string and converts it to the caller's
			// format before delivery.
			IDispatcherCallback callback = ActivityCallbackManager.removeCallback(callbackId);
			if (callback != null) {
				callback.onFinished(convertGatewayCallbackMessage((String) msg.obj));
			}
		}
	};

	public static synchronized YouniPayGateway getInstance(Context context, IDispatcherCallback dispatcherCallback) {
		return new YouniPayGateway(context, dispatcherCallback);
	}

	/**
	 * 转换支付网关返回的消息为给用户的回调信息
	 * 
	 * @param gatewayMsg
	 *            支付网关返回的消息
	 * @return 给用户的回调信息
	 */
	private String convertGatewayCallbackMessage(String gatewayMsg) {
		try {
			// transNo becomes orderNo, and transStatus and msg are copied; missing keys become
			// empty strings through optString, and text that is not JSON gives an error result
			// carrying the parser message.
			JSONObject jo = new JSONObject(gatewayMsg);
			JSONObject json = new JSONObject();
			// 订单号
			json.put("orderNo", jo.optString("transNo"));
			// 交易状态
			json.put("transStatus", jo.optString("transStatus"));
			// 交易状态描述
			json.put("msg", jo.optString("msg"));
			return json.toString();
		} catch (JSONException e) {
			return errorCallBackMsg(e.getMessage());
		}
	}
	
	private void handleOnError(String msg){
        // Reports a failure straight to the dispatcher callback on the calling thread, without
        // going through youniCallBack.
        String result = errorCallBackMsg(msg);
        IDispatcherCallback callback = ActivityCallbackManager.removeCallback(callbackId);
        if (callback != null) {
            callback.onFinished(result);
        }
	}

	/**
	 * 发起有你支付
	 * 
	 * @param jsonStr
	 */
	private void performYouniPay(String jsonStr) {
		try {
			YouniPay youniPay = new YouniPay(mContext);
			// Every stage other than PROD switches YouniPay to test mode before each payment.
			if (Constant.getTargetStage() == Stage.PROD) {
				YouniPay.setTEST(false);
			} else {
				YouniPay.setTEST(true);
			}
			// The result comes back through youniCallBack; an exception thrown here is reported
			// through handleOnError instead.
			youniPay.pay(jsonStr, myWhat, youniCallBack);
		} catch (Exception e) {
			LogUtil.e(TAG, e);
			handleOnError("\u652f\u4ed8\u5931\u8d25:" + e.getMessage());
		}
	}
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void performPay(JSONObject param) {
		try {
			AcquireOrderTask task = new AcquireOrderTask();
			// From Honeycomb on, plain execute runs AsyncTasks one after another, so
			// THREAD_POOL_EXECUTOR lets this order request run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
			} else {
				task.execute(param);
			}
		}catch(Exception e){
			LogUtil.e(TAG, e);
			handleOnError("\u751f\u6210\u8ba2\u5355\u5931\u8d25:" + e.getMessage());
		}

	}
	
	public class AcquireOrderTask extends AsyncTask<JSONObject, Void, JSONObject> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject responseJson = null;
			try {
				responseJson = new JSONObject();
				SimpleHttpClient httpClient = SimpleHttpClient.INSTANCE();
				// 生成有你支付所需的订单号等信息
				JSONObject paramJson = params[0];
				// Changes the caller's JSONObject; the server reply is expected to hold either a
				// non-empty message on failure or a transInfo object.
				paramJson.put("onlyReturnTransInfo", true);
				String reply = httpClient.sendPostMessage(Constant.getOrderURL(), paramJson);
				JSONObject jsonObj = new JSONObject(reply);
				String retMessage = jsonObj.optString("message");
				// A non-empty message means order creation failed, whatever else the reply holds;
				// for example {"message":"x"} gives a failure result whose msg ends in x.
				if (retMessage != null && !retMessage.equals("")) {
					// 生成订单失败,返回处理结果
					LogUtil.e(TAG, "\u751f\u6210\u8ba2\u5355\u5931\u8d25:" + retMessage);
					responseJson = errorCallBackJson("\u751f\u6210\u8ba2\u5355\u5931\u8d25:" + retMessage);
				} else {
					// getJSONObject throws when transInfo is missing or is not an object, and the
					// catch below turns that into a failure; a transInfo with a missing or empty
					// transNo is also a failure.
					JSONObject transInfo = jsonObj.getJSONObject("transInfo");
					if (transInfo != null && !transInfo.optString("transNo").equals("")) {
						// Only these five fields are passed on to YouniPay, and the result carries
						// no transStatus key.
						responseJson.put("transNo", transInfo.optString("transNo"));
						responseJson.put("sessionId", transInfo.optString("sessionId"));
						responseJson.put("tokenId", transInfo.optString("tokenId"));
						responseJson.put("productName", transInfo.optString("productName"));
						responseJson.put("customerName", transInfo.optString("customerName"));
					} else {
						// 订单号为空
						LogUtil.e(TAG, "\u751f\u6210\u8ba2\u5355\u5931\u8d25,\u8ba2\u5355\u53f7\u4e3a\u7a7a\uff01");
						responseJson = errorCallBackJson("\u751f\u6210\u8ba2\u5355\u5931\u8d25\uff0c\u8ba2\u5355\u53f7\u4e3a\u7a7a\uff01");
					}

				}
			} catch (Exception e) {
				// 生成订单失败
				LogUtil.e(TAG, e);
				responseJson = errorCallBackJson("\u521b\u5efa\u8ba2\u5355\u5931\u8d25:" + e.getMessage());
			}
			return responseJson;
		}

		@Override
		protected void onPostExecute(JSONObject param) {
			// Results built by errorCallBackJson carry transStatus "02". Only a status that
			// TransStatus reports as FAIL ends here; every other result, including the transInfo
			// fields, starts the YouniPay payment.
			if (null != param && TransStatus.getByCode(param.optString("transStatus")) == TransStatus.FAIL) {
				// 生成订单出错
				IDispatcherCallback callback = ActivityCallbackManager.removeCallback(callbackId);
				if (callback != null) {
					callback.onFinished(param.toString());
				}
			} else {
				// onPostExecute runs on the main thread, so YouniPay is started from there.
				performYouniPay(param.toString());
			}
			super.onPostExecute(param);
		}

	}

	/**
	 * @param callbackId
	 *            the callbackId to set
	 */
	public void setCallbackId(Long callbackId) {
		// Replaces the key without removing the callback registered in the constructor; results
		// then go only to the callback stored under the new id.
		this.callbackId = callbackId;
	}

}
