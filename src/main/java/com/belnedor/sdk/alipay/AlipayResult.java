/*
 * Parses a raw result string into its resultStatus value.
 */
package com.belnedor.sdk.alipay;

/**
 * 支付宝SDK返回结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class AlipayResult {

	public String resultStatus;

	public AlipayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// The input is split on ";" and the text inside the braces is kept. For example,
		// "resultStatus={4000};memo={x}" gives "4000". The field stays null if there is no such
		// part or the input is null.
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}
}
