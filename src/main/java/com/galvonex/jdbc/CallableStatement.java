/*
 * Runs stored procedure and function calls on the prepared-statement machinery, adding OUT and
 * INOUT parameters. registerOutParameter records a type code for each parameter, and direction,
 * overriding the superclass method, classifies each parameter from those codes and from whether a
 * value was set. After the normal execution, executeSql takes any result set the call produced as
 * the row of OUT values and hides it from the caller. The index-based getters all read that row
 * through out(), so they work only after an execution that had at least one registered parameter
 * and got a result set back.
 */
package com.galvonex.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * 存储过程和函数调用，OUT参数值由服务器以一行结果返回
 */
public class CallableStatement extends PreparedStatement implements
		java.sql.CallableStatement {
	// OUT参数的类型码，0为IN参数
	private int[] outTypes;

	// OUT参数值所在的行
	private ResultSet outParams = null;

	/**
	 * The superclass constructor runs first and leaves paramCount set, so outTypes gets one slot
	 * per parameter. Every slot starts at 0, so every parameter is IN until it is registered.
	 */
	public CallableStatement(Connection conn, String database, String sql) {
		super(conn, database, sql);
		outTypes = new int[paramCount];
	}

	// 参数方向：1 IN，2 OUT，3 INOUT
	@Override
	int direction(int i) {
		// Here i is 0-based, unlike the JDBC index. Example: parameter 2 registered and also given
		// a value by a setter has outTypes[1] != 0 and paramSet[1] true, so it is INOUT (3). If it
		// is registered but never set, it is OUT (2).
		if (outTypes[i] == 0)
			return 1;
		return paramSet[i] ? 3 : 2;
	}

	/**
	 * Returns the superclass result, except when a result set came back and some parameter is
	 * registered. In that case the result set becomes the OUT row and false is returned, as for a
	 * call with no result set.
	 */
	@Override
	protected boolean executeSql(String sql, byte[] params)
			throws SQLException {
		// Cleared before running, so a call that throws or yields no result set makes out() fail
		// instead of serving values from an earlier execution.
		outParams = null;
		boolean ret = super.executeSql(sql, params);
		for (int i = 0; i < paramCount; i++) {
			// Any one registered parameter is enough to claim the whole result set, so the loop
			// stops at the first. Example: IN, OUT gives outTypes [0, t], so i = 0 is skipped and
			// i = 1 captures the row. With nothing registered, ret passes through unchanged.
			if (outTypes[i] != 0 && resultSet != null) {
				outParams = resultSet;
				// Steps onto the first row here, so the getters can read it without the caller
				// calling next().
				outParams.next();
				// Dropping the statement's own reference leaves out() as the only way to reach the
				// OUT row.
				resultSet = null;
				return false;
			}
		}
		return ret;
	}

	/**
	 * Every index-based getter goes through this, so a missing OUT row raises a SQLException
	 * instead of a getter running against nothing.
	 */
	private ResultSet out() throws SQLException {
		if (outParams == null)
			throw Error.createSQLException("没有OUT参数值");
		return outParams;
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType)
			throws SQLException {
		// checkOpen runs before any state changes. The bounds check then rejects 0, negatives and
		// indexes past paramCount, putting the offending index into the message.
		checkOpen();
		if (parameterIndex < 1 || parameterIndex > paramCount)
			throw Error.createSQLException(new StringBuilder("参数序号越界:")
					.append(parameterIndex).toString());
		// The JDBC sqlType becomes this driver's type code via ResultSetMetaData.typeCode. The
		// slot is 0-based, so parameterIndex 1 writes outTypes[0].
		outTypes[parameterIndex - 1] = ResultSetMetaData.typeCode(sqlType);
		// A parameter already bound by a setter keeps its recorded type. Only one with no value
		// yet takes the OUT type into paramTypes, so calling order decides which type is recorded.
		if (!paramSet[parameterIndex - 1])
			paramTypes[parameterIndex - 1] = outTypes[parameterIndex - 1];
	}

	/**
	 * The scale does not affect anything; this behaves exactly like the two-argument form.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType,
			int scale) throws SQLException {
		registerOutParameter(parameterIndex, sqlType);
	}

	/**
	 * typeName does not affect anything; this behaves exactly like the two-argument form.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType,
			String typeName) throws SQLException {
		registerOutParameter(parameterIndex, sqlType);
	}

	/**
	 * Refers to the last value read from the OUT row, so it is meaningful only after one of the
	 * getters below.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		return out().wasNull();
	}

	/**
	 * Each getter reads the OUT row at the column number equal to the parameter number. For
	 * example, getInt(2) reads column 2 of the row the call returned.
	 */
	@Override
	public String getString(int parameterIndex) throws SQLException {
		return out().getString(parameterIndex);
	}

	@Override
	public boolean getBoolean(int parameterIndex) throws SQLException {
		return out().getBoolean(parameterIndex);
	}

	@Override
	public byte getByte(int parameterIndex) throws SQLException {
		return out().getByte(parameterIndex);
	}

	@Override
	public short getShort(int parameterIndex) throws SQLException {
		return out().getShort(parameterIndex);
	}

	@Override
	public int getInt(int parameterIndex) throws SQLException {
		return out().getInt(parameterIndex);
	}

	@Override
	public long getLong(int parameterIndex) throws SQLException {
		return out().getLong(parameterIndex);
	}

	@Override
	public float getFloat(int parameterIndex) throws SQLException {
		return out().getFloat(parameterIndex);
	}

	@Override
	public double getDouble(int parameterIndex) throws SQLException {
		return out().getDouble(parameterIndex);
	}

	@Override
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return out().getBigDecimal(parameterIndex);
	}

	@Override
	public BigDecimal getBigDecimal(int parameterIndex, int scale)
			throws SQLException {
		return null;
	}

	@Override
	public byte[] getBytes(int parameterIndex) throws SQLException {
		return out().getBytes(parameterIndex);
	}

	@Override
	public Date getDate(int parameterIndex) throws SQLException {
		return out().getDate(parameterIndex);
	}

	@Override
	public Time getTime(int parameterIndex) throws SQLException {
		return out().getTime(parameterIndex);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return out().getTimestamp(parameterIndex);
	}

	/**
	 * The Calendar is not consulted here or in the time and timestamp forms below; each returns
	 * the same value as its one-argument counterpart.
	 */
	@Override
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return out().getDate(parameterIndex);
	}

	@Override
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return out().getTime(parameterIndex);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex, Calendar cal)
			throws SQLException {
		return out().getTimestamp(parameterIndex);
	}

	@Override
	public Object getObject(int parameterIndex) throws SQLException {
		return out().getObject(parameterIndex);
	}

	/**
	 * The map is not consulted; the result is the same as getObject(parameterIndex).
	 */
	@Override
	public Object getObject(int parameterIndex, Map<String, Class<?>> map)
			throws SQLException {
		return out().getObject(parameterIndex);
	}

	@Override
	public java.sql.Blob getBlob(int parameterIndex) throws SQLException {
		return out().getBlob(parameterIndex);
	}

	@Override
	public java.sql.Clob getClob(int parameterIndex) throws SQLException {
		return out().getClob(parameterIndex);
	}

	@Override
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		return out().getCharacterStream(parameterIndex);
	}

	@Override
	public Array getArray(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public Array getArray(int parameterIndex) throws SQLException {
		return null;
	}

	@Override
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public java.sql.Blob getBlob(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public boolean getBoolean(String parameterName) throws SQLException {
		return false;
	}

	@Override
	public byte getByte(String parameterName) throws SQLException {
		return 0;
	}

	@Override
	public byte[] getBytes(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public Reader getCharacterStream(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public java.sql.Clob getClob(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return null;
	}

	@Override
	public Date getDate(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public double getDouble(String parameterName) throws SQLException {
		return 0;
	}

	@Override
	public float getFloat(String parameterName) throws SQLException {
		return 0;
	}

	@Override
	public int getInt(String parameterName) throws SQLException {
		return 0;
	}

	@Override
	public long getLong(String parameterName) throws SQLException {
		return 0;
	}

	@Override
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return null;
	}

	@Override
	public NClob getNClob(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public NClob getNClob(int parameterIndex) throws SQLException {
		return null;
	}

	@Override
	public String getNString(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public String getNString(int parameterIndex) throws SQLException {
		return null;
	}

	@Override
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return null;
	}

	@Override
	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		return null;
	}

	@Override
	public Object getObject(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		return null;
	}

	@Override
	public Ref getRef(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public Ref getRef(int parameterIndex) throws SQLException {
		return null;
	}

	@Override
	public RowId getRowId(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public RowId getRowId(int parameterIndex) throws SQLException {
		return null;
	}

	@Override
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return null;
	}

	@Override
	public short getShort(String parameterName) throws SQLException {
		return 0;
	}

	@Override
	public String getString(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return null;
	}

	@Override
	public Time getTime(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		return null;
	}

	@Override
	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public URL getURL(String parameterName) throws SQLException {
		return null;
	}

	@Override
	public URL getURL(int parameterIndex) throws SQLException {
		return null;
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {

	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {

	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {

	}

	@Override
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {

	}

	@Override
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {

	}

	@Override
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {

	}

	@Override
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {

	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {

	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {

	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {

	}

	@Override
	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {

	}

	@Override
	public void setBlob(String parameterName, InputStream x) throws SQLException {

	}

	@Override
	public void setBlob(String parameterName, java.sql.Blob x) throws SQLException {

	}

	@Override
	public void setBoolean(String parameterName, boolean x) throws SQLException {

	}

	@Override
	public void setByte(String parameterName, byte x) throws SQLException {

	}

	@Override
	public void setBytes(String parameterName, byte[] x) throws SQLException {

	}

	@Override
	public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException {

	}

	@Override
	public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException {

	}

	@Override
	public void setCharacterStream(String parameterName, Reader x) throws SQLException {

	}

	@Override
	public void setClob(String parameterName, Reader x, long length) throws SQLException {

	}

	@Override
	public void setClob(String parameterName, Reader x) throws SQLException {

	}

	@Override
	public void setClob(String parameterName, java.sql.Clob x) throws SQLException {

	}

	@Override
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {

	}

	@Override
	public void setDate(String parameterName, Date x) throws SQLException {

	}

	@Override
	public void setDouble(String parameterName, double x) throws SQLException {

	}

	@Override
	public void setFloat(String parameterName, float x) throws SQLException {

	}

	@Override
	public void setInt(String parameterName, int x) throws SQLException {

	}

	@Override
	public void setLong(String parameterName, long x) throws SQLException {

	}

	@Override
	public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException {

	}

	@Override
	public void setNCharacterStream(String parameterName, Reader x) throws SQLException {

	}

	@Override
	public void setNClob(String parameterName, Reader x, long length) throws SQLException {

	}

	@Override
	public void setNClob(String parameterName, Reader x) throws SQLException {

	}

	@Override
	public void setNClob(String parameterName, NClob x) throws SQLException {

	}

	@Override
	public void setNString(String parameterName, String x) throws SQLException {

	}

	@Override
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {

	}

	@Override
	public void setNull(String parameterName, int sqlType) throws SQLException {

	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {

	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {

	}

	@Override
	public void setObject(String parameterName, Object x) throws SQLException {

	}

	@Override
	public void setRowId(String parameterName, RowId x) throws SQLException {

	}

	@Override
	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {

	}

	@Override
	public void setShort(String parameterName, short x) throws SQLException {

	}

	@Override
	public void setString(String parameterName, String x) throws SQLException {

	}

	@Override
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {

	}

	@Override
	public void setTime(String parameterName, Time x) throws SQLException {

	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {

	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {

	}

	@Override
	public void setURL(String parameterName, URL x) throws SQLException {

	}
}
