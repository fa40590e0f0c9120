/*
 * Holds the keys and codes shared across the SDK, plus a mutable target stage that picks which
 * endpoint each URL getter returns. The order URL and the version-check URL are looked up by stage
 * in two maps that are filled once at class load. setTargetStage affects only the lookups made
 * after it.
 */
package com.zaltedex.smc.sdk.common;

import com.zaltedex.smc.sdk.common.enums.Stage;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量类
 *
 */
public class Constant {
	/**
	 * 收银台的包名
	 */
	public static final String	SMC_PACKAGE_NAME						= "com.zaltedex.smc";

	/**
	 * 收银台签名文件的指纹
	 */
	public static final String	SMC_THUMB_PRINT							= "A9:2A:34:FF:78:3E:5B:0E:A8:D6:31:0F:36:4A:F1:13";
	/**
	 * 返回给调用者的数据集合中，订单号的键
	 */
	public static final String	RETURN_KEY_ORDER_NO						= "orderNo";
	/**
	 * 返回给调用者的数据集合中，交易状态的键
	 */
	public static final String	RETURN_KEY_TRANS_STATUS					= "transStatus";
	/**
	 * 返回给调用者的数据集合中，消息的键
	 */
	public static final String	RETURN_KEY_MSG							= "msg";

	/**
	 * 订单中的参数键：支付渠道
	 */
	public static final String	ORDER_PROPERTIES_PAY_CHANNEL			= "payChannel";
	/**
	 * 订单中的参数键：支付方式
	 */
	public static final String	ORDER_PROPERTIES_PAY_TYPE				= "payType";
	/**
	 * 支付方式：银联支付
	 */
	public static final String	PAY_TYPE_YOUNI							= "PT052";
	/**
	 * 渠道：银联支付
	 */
	public static final String	PAY_CHANNEL_YOUNI						= "88";

	/**
	 * Defaults to PROD and is the only key used to read both URL maps below.
	 */
	private static Stage		targetStage								= Stage.PROD;

	/**
	 * Filled in the static block below; a stage with no entry makes getOrderURL return null.
	 */
	private static Map<Stage, String>	REMOTE_URL_RECEIVE_ORDER_MAP	= new HashMap<Stage, String>();

	static {
		// 地址 【Android SDK支付接口】
		// 说明 通用下单接口(HTML5/SDK)
		REMOTE_URL_RECEIVE_ORDER_MAP.put(Stage.DEV, "http://10.241.80.17:8080/hybridpay.htm");
		REMOTE_URL_RECEIVE_ORDER_MAP.put(Stage.TEST, "http://smctest.payment.example/html5-gateway-general/hybridpay.htm");
		REMOTE_URL_RECEIVE_ORDER_MAP.put(Stage.PROD, "https://api.payment.example/html5-gateway/hybridpay.htm");
	}
	
	 private static Map<Stage, String> SMC_APK_VERSION_MAP = new HashMap<Stage, String>();

	    static {
	        // 说明 收银台apk版本更新
	        SMC_APK_VERSION_MAP.put(Stage.DEV, "http://203.0.113.44:8081/smc/smc_version.json");
	        SMC_APK_VERSION_MAP.put(Stage.TEST, "http://203.0.113.44:8081/smc/smc_version.json");
	        SMC_APK_VERSION_MAP.put(Stage.PROD, "https://smk.payment.example/smc/smc_version.json");
	    }
	    
	    public static String getAPKVersionURL() {
        // The lookup happens on every call, so after setTargetStage(Stage.TEST) this returns the
        // TEST entry.
        return SMC_APK_VERSION_MAP.get(targetStage);
    }

	/**
	 * 通用下单
	 * 
	 * @return
	 */
	public static String getOrderURL() {
		return REMOTE_URL_RECEIVE_ORDER_MAP.get(targetStage);
	}

	/**
	 * 获取目标环境
	 * 
	 * @return 目标环境
	 */
	public static Stage getTargetStage() {
		return targetStage;
	}

	/**
	 * 设置目标环境
	 * 
	 * @param stage
	 *            目标环境
	 */
	public static void setTargetStage(Stage stage) {
		// There is no null check: with a null stage both URL getters return null, since neither
		// map holds a null key.
		targetStage = stage;
	}
}
