/*
 * Wraps an identifier in double quotes, so t becomes "t".
 */
package com.galvonex.jdbc;

/**
 * 字符串工具
 */
public class StringUtils {

	// 标识符加双引号
	public static String quotes(String name) {
		return new StringBuilder("\"").append(name).append("\"").toString();
	}
}
