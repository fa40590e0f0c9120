/*
 * Turns each byte into two lowercase hex digits, high nibble first. For example, 0xAF gives "af",
 * so the output is twice the input length.
 */
package com.belnedor.sdk.util;

/**
 * 字节转十六进制字符串
 */
public class ByteEncoder {

	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
		}
		return sb.toString();
	}
}
