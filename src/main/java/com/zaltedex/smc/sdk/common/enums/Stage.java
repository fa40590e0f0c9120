package com.zaltedex.smc.sdk.common.enums;

/**
 * 目标环境枚举类
 *
 */
public enum Stage {
	/**
	 * 开发环境
	 */
	DEV,
	/**
	 * 测试环境
	 */
	TEST,
	/**
	 * 生产环境
	 */
	PROD
}
