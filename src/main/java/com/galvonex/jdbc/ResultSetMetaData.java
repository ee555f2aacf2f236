/*
 * Describes the columns of a result as two parallel arrays, names and internal type codes, where
 * column n sits at index n-1. A type code is an index into SQL_TYPES and TYPE_NAMES, which line up
 * entry for entry over 31 codes, so getColumnType and getColumnTypeName are two lookups of the
 * same code. typeCode goes the other way, turning a java.sql.Types value into a code. Every other
 * interface method answers with a fixed default.
 */
package com.galvonex.jdbc;

import java.sql.SQLException;
import java.sql.Types;

/**
 * 结果集描述：字段名和类型
 */
public class ResultSetMetaData implements java.sql.ResultSetMetaData {
	// 类型码对应的java.sql.Types，下标为类型码
	public static final int[] SQL_TYPES = { Types.NULL, Types.BOOLEAN,
			Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
			Types.REAL, Types.DOUBLE, Types.NUMERIC, Types.VARCHAR, Types.DATE,
			Types.TIME, Types.TIME_WITH_TIMEZONE, Types.TIMESTAMP,
			Types.TIMESTAMP_WITH_TIMEZONE, Types.OTHER, Types.OTHER,
			Types.OTHER, Types.OTHER, Types.OTHER, Types.OTHER, Types.OTHER,
			Types.OTHER, Types.OTHER, Types.OTHER, Types.OTHER, Types.OTHER,
			Types.OTHER, Types.VARBINARY, Types.BLOB, Types.CLOB };

	// 类型码对应的类型名
	public static final String[] TYPE_NAMES = { "NULL", "BOOLEAN", "TINYINT",
			"SMALLINT", "INTEGER", "BIGINT", "FLOAT", "DOUBLE", "NUMERIC",
			"VARCHAR", "DATE", "TIME", "TIME WITH TIME ZONE", "DATETIME",
			"TIMESTAMP WITH TIME ZONE", "INTERVAL YEAR",
			"INTERVAL YEAR TO MONTH", "INTERVAL MONTH", "INTERVAL DAY",
			"INTERVAL DAY TO HOUR", "INTERVAL HOUR", "INTERVAL DAY TO MINUTE",
			"INTERVAL HOUR TO MINUTE", "INTERVAL MINUTE",
			"INTERVAL DAY TO SECOND", "INTERVAL HOUR TO SECOND",
			"INTERVAL MINUTE TO SECOND", "INTERVAL SECOND", "BINARY", "BLOB",
			"CLOB" };

	private String[] names;

	/**
	 * One type code per column, in the same order and of the same length as names; each must be an
	 * index from 0 to 30 into both tables.
	 */
	private int[] types;

	/**
	 * Keeps the caller's arrays as given, without copying them.
	 */
	ResultSetMetaData(String[] names, int[] types) {
		this.names = names;
		this.types = types;
	}

	/**
	 * java.sql.Types转为类型码，无对应的按字符串
	 */
	public static int typeCode(int sqlType) {
		// Starting at 1 skips the NULL entry, so Types.NULL falls through to 9; Types.INTEGER, for
		// example, stops at 4.
		for (int i = 1; i < SQL_TYPES.length; i++) {
			// Types.OTHER fills codes 15 to 27, the interval kinds, so it is refused here rather
			// than mapped to 15.
			if (SQL_TYPES[i] == sqlType && sqlType != Types.OTHER)
				return i;
		}
		if (sqlType == Types.DECIMAL)
			return 8;
		// Types.FLOAT goes to 7, DOUBLE, not to 6, which holds REAL.
		if (sqlType == Types.FLOAT)
			return 7;
		if (sqlType == Types.BINARY || sqlType == Types.LONGVARBINARY)
			return 28;
		// Anything unmatched, such as Types.CHAR, NULL or OTHER, is treated as VARCHAR.
		return 9;
	}

	@Override
	public int getColumnCount() throws SQLException {
		return names.length;
	}

	@Override
	public String getColumnName(int column) throws SQLException {
		return names[column - 1];
	}

	@Override
	public String getColumnLabel(int column) throws SQLException {
		return names[column - 1];
	}

	@Override
	public int getColumnType(int column) throws SQLException {
		// Code 13, for example, reports Types.TIMESTAMP while getColumnTypeName gives DATETIME;
		// codes 15 to 27 all report Types.OTHER.
		return SQL_TYPES[types[column - 1]];
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException {
		return TYPE_NAMES[types[column - 1]];
	}

	@Override
	public String getCatalogName(int column) throws SQLException {
		return null;
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		return null;
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		return 0;
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		return 0;
	}

	@Override
	public int getScale(int column) throws SQLException {
		return 0;
	}

	@Override
	public String getSchemaName(int column) throws SQLException {
		return null;
	}

	@Override
	public String getTableName(int column) throws SQLException {
		return null;
	}

	@Override
	public boolean isAutoIncrement(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isCurrency(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		return false;
	}

	@Override
	public int isNullable(int column) throws SQLException {
		return 0;
	}

	@Override
	public boolean isReadOnly(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isSearchable(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isSigned(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isWrapperFor(Class<?> x) throws SQLException {
		return false;
	}

	@Override
	public boolean isWritable(int column) throws SQLException {
		return false;
	}

	@Override
	public <T> T unwrap(Class<T> x) throws SQLException {
		return null;
	}
}
