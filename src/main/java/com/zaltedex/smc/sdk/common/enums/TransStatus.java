/*
 * Maps the two-digit transaction status codes found in payment results to constants that carry a
 * readable description. A map built at class load from each constant's code backs getByCode. Two
 * predicates single out the success and the failure state.
 */
package com.zaltedex.smc.sdk.common.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易状态枚举类
 *
 */
public enum TransStatus {

	/**
	 * 00:等待支付中
	 */
	PROCESSING("00", "等待付款中"),
	/**
	 * 01:交易成功
	 *
	 */
	SUCC("01", "付款成功"),
	/**
	 * 02:交易失败
	 */
	FAIL("02", "付款失败"),
	/**
	 * 03:订单过期
	 */
	TIMEOUT("03", "过期"),
	/**
	 * 04:撤销成功
	 */
	CANELSUCC("04", "撤销成功"),
	/**
	 * 05:退款处理中
	 */
	REFUNDPROCESSING("05", "退款中"),
	/**
	 * 06:退款成功
	 */
	REFUNDSUCC("06", "退款成功"),
	/**
	 * 07:退款失败
	 */
	REFUNDFAIL("07", "退款失败"),
	/**
	 * 08:部分退款成功
	 */
	PARTREFUNDSUCCESS("08", "部分退款成功"),
	/**
	 * 09:已支付风险订单
	 */
	PAYED_RISKBLOCKED("09", "已支付风险订单"),

	/**
	 * 10:风控审核中
	 */
	RISKAUDIT("10", "风控审核中"),

	/**
	 * 11:风险订单支付拒绝,退款中
	 */
	RISKAUDITFAILED("11", "风险订单支付拒绝,退款中");

	private static Map<String, TransStatus>	map	= new HashMap<String, TransStatus>();

	static {
		for (TransStatus status : values()) {
			// The enum constants exist before this static block runs, so values() is complete
			// here; for example, key "02" maps to FAIL.
			map.put(status.code, status);
		}
	}

	private String							code;
	private String							desc;

	TransStatus(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public static TransStatus getByCode(String code) {
		// Returns null for null or for an unknown code such as "12", and callers treat that null
		// as no status.
		return map.get(code);
	}

	/**
	 * 编号
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 描述
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * 失败 <code>TransStatus.FAIL.code.equals(this.code)</code>
	 * 
	 * @return 是否失败
	 */
	public boolean isFailed() {
		// Compares identity, so only FAIL qualifies; REFUNDFAIL and TIMEOUT do not.
		return FAIL == this;
	}

	/**
	 * 成功 <code>TransStatus.SUCC.code.equals(this.code)</code>
	 * 
	 * @return 是否成功
	 */
	public boolean isSuccess() {
		return SUCC == this;
	}

	public void setCode(String code) {
		// Changes the code that getCode reports, but the lookup map keeps the key each constant
		// had at class load.
		this.code = code;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
