package com.galvonex.jdbc;

import java.sql.SQLException;

/**
 * 异常构造工具
 */
public class Error {

	public static SQLException createSQLException(String text) {
		return new SQLException(text);
	}

	public static SQLException createSQLException(String text,
			String sqlState, int code) {
		return new SQLException(text, sqlState, code);
	}
}
