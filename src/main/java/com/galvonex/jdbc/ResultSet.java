package com.galvonex.jdbc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.Array;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 结果集：一次应答中的全部行，按类型码解析字段值
 */
public class ResultSet implements java.sql.ResultSet {
	private Statement stmt;

	private Charset charset;

	private String[] names;

	// 字段类型码
	private int[] types;

	private List<byte[][]> rows = new ArrayList<byte[][]>();

	// 当前行号，0在第一行之前，rows.size()+1在最后一行之后
	private int cursor = 0;

	private boolean wasNull = false;

	private boolean isClosed = false;

	/**
	 * 读取结果集描述：字段数，每个字段的名字和类型码
	 */
	ResultSet(Statement stmt) throws IOException {
		this.stmt = stmt;
		Connection conn = stmt.conn;
		charset = Charset.forName(conn.getCharSet());
		int n = conn.readInt();
		names = new String[n];
		types = new int[n];
		for (int i = 0; i < n; i++) {
			names[i] = conn.readStr();
			types[i] = conn.readInt();
		}
	}

	/**
	 * 读取一行，长度-1为NULL；超过maxRows的行丢弃
	 */
	void readRow(int maxRows) throws IOException {
		Connection conn = stmt.conn;
		byte[][] row = new byte[types.length][];
		for (int i = 0; i < row.length; i++) {
			int len = conn.readInt();
			row[i] = len < 0 ? null : conn.readBytes(len);
		}
		if (maxRows <= 0 || rows.size() < maxRows)
			rows.add(row);
	}

	// 当前行的字段值
	private byte[] value(int columnIndex) throws SQLException {
		if (isClosed)
			throw Error.createSQLException("结果集已关闭");
		if (cursor < 1 || cursor > rows.size())
			throw Error.createSQLException("游标不在有效行上");
		if (columnIndex < 1 || columnIndex > types.length)
			throw Error.createSQLException(new StringBuilder("列序号越界:")
					.append(columnIndex).toString());
		byte[] v = rows.get(cursor - 1)[columnIndex - 1];
		wasNull = v == null;
		return v;
	}

	private void checkScroll() throws SQLException {
		if (stmt.getResultSetType() == TYPE_FORWARD_ONLY)
			throw Error.createSQLException("结果集只能向前移动");
	}

	// 数值形式的字段值
	private Number number(int columnIndex) throws SQLException {
		Object o = getObject(columnIndex);
		if (o == null || o instanceof Number)
			return (Number) o;
		if (o instanceof Boolean)
			return Integer.valueOf(((Boolean) o).booleanValue() ? 1 : 0);
		try {
			return new BigDecimal(o.toString().trim());
		} catch (NumberFormatException e) {
			throw Error.createSQLException(new StringBuilder("不能转换为数值:")
					.append(o).toString());
		}
	}

	@Override
	public boolean next() throws SQLException {
		if (cursor <= rows.size())
			cursor++;
		return cursor <= rows.size();
	}

	@Override
	public boolean previous() throws SQLException {
		checkScroll();
		if (cursor > 0)
			cursor--;
		return cursor > 0;
	}

	@Override
	public boolean first() throws SQLException {
		return absolute(1);
	}

	@Override
	public boolean last() throws SQLException {
		return absolute(-1);
	}

	@Override
	public boolean absolute(int row) throws SQLException {
		checkScroll();
		if (row >= 0)
			cursor = Math.min(row, rows.size() + 1);
		else
			cursor = Math.max(rows.size() + 1 + row, 0);
		return cursor > 0 && cursor <= rows.size();
	}

	@Override
	public boolean relative(int n) throws SQLException {
		checkScroll();
		cursor = Math.max(0, Math.min(cursor + n, rows.size() + 1));
		return cursor > 0 && cursor <= rows.size();
	}

	@Override
	public void beforeFirst() throws SQLException {
		checkScroll();
		cursor = 0;
	}

	@Override
	public void afterLast() throws SQLException {
		checkScroll();
		cursor = rows.size() + 1;
	}

	@Override
	public int getRow() throws SQLException {
		return cursor <= rows.size() ? cursor : 0;
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		return cursor == 0 && rows.size() > 0;
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		return cursor > rows.size() && rows.size() > 0;
	}

	@Override
	public boolean isFirst() throws SQLException {
		return cursor == 1 && rows.size() > 0;
	}

	@Override
	public boolean isLast() throws SQLException {
		return cursor == rows.size() && cursor > 0;
	}

	@Override
	public int getType() throws SQLException {
		return stmt.getResultSetType();
	}

	@Override
	public java.sql.Statement getStatement() throws SQLException {
		return stmt;
	}

	@Override
	public void close() throws SQLException {
		isClosed = true;
	}

	@Override
	public boolean isClosed() throws SQLException {
		return isClosed;
	}

	@Override
	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	@Override
	public java.sql.ResultSetMetaData getMetaData() throws SQLException {
		return new ResultSetMetaData(names, types);
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(columnLabel))
				return i + 1;
		}
		throw Error.createSQLException(new StringBuilder("没有此列:")
				.append(columnLabel).toString());
	}

	/**
	 * 按类型码解析字段值，日期时间和时间间隔由TimeUtils解析
	 */
	@Override
	public Object getObject(int columnIndex) throws SQLException {
		byte[] v = value(columnIndex);
		if (v == null)
			return null;
		int type = types[columnIndex - 1];
		switch (type) {
		case 1:
			return Boolean.valueOf(v[0] != 0);
		case 2:
			return Integer.valueOf(v[0]);
		case 3:
			return Integer.valueOf(JdbcUtils.loadI2(v, 0));
		case 4:
			return Integer.valueOf(JdbcUtils.loadI4(v, 0));
		case 5:
			return Long.valueOf(JdbcUtils.loadI8(v, 0));
		case 6:
			return Float.valueOf(Float.intBitsToFloat(JdbcUtils.loadI4(v, 0)));
		case 7:
			return Double.valueOf(Double.longBitsToDouble(JdbcUtils.loadI8(v, 0)));
		case 8:
			return new BigDecimal(new String(v, Charset.forName("US-ASCII")));
		case 10:
			return TimeUtils.loadDate(v, type);
		case 11:
		case 12:
			return TimeUtils.loadTime(v, type);
		case 13:
		case 14:
			return TimeUtils.loadStamp(v, true);
		case 28:
			return v;
		case 29:
			return new Blob(v);
		case 30:
			return new Clob(new String(v, charset));
		default:
			if (type >= 15 && type <= 27)
				return TimeUtils.loadInterval(v, type);
			return new String(v, charset);
		}
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		byte[] v = value(columnIndex);
		if (v == null)
			return null;
		switch (types[columnIndex - 1]) {
		case 12:
			return TimeUtils.getTime_TZ(v);
		case 14:
			return TimeUtils.getTimeStamp_TZ(v);
		case 28:
		case 29: // 十六进制
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < v.length; i++)
				sb.append(Integer.toHexString((v[i] & 0xff) | 0x100).substring(1));
			return sb.toString();
		case 8: // 十进制原文
		case 30:
			return new String(v, charset);
		default:
			return String.valueOf(getObject(columnIndex));
		}
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		Number n = number(columnIndex);
		return n != null && n.intValue() != 0;
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		Number n = number(columnIndex);
		return n == null ? 0 : n.byteValue();
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		Number n = number(columnIndex);
		return n == null ? 0 : n.shortValue();
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		Number n = number(columnIndex);
		return n == null ? 0 : n.intValue();
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		Number n = number(columnIndex);
		return n == null ? 0 : n.longValue();
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		Number n = number(columnIndex);
		return n == null ? 0 : n.floatValue();
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		Number n = number(columnIndex);
		return n == null ? 0 : n.doubleValue();
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		Number n = number(columnIndex);
		if (n == null || n instanceof BigDecimal)
			return (BigDecimal) n;
		return new BigDecimal(n.toString());
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale)
			throws SQLException {
		return null;
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		return value(columnIndex);
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		byte[] v = value(columnIndex);
		int type = types[columnIndex - 1];
		if (v == null)
			return null;
		if (type == 10 || type == 13 || type == 14)
			return TimeUtils.loadDate(v, type);
		return Date.valueOf(getString(columnIndex).trim());
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		byte[] v = value(columnIndex);
		int type = types[columnIndex - 1];
		if (v == null)
			return null;
		if (type >= 11 && type <= 14)
			return TimeUtils.loadTime(v, type);
		return Time.valueOf(getString(columnIndex).trim());
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		byte[] v = value(columnIndex);
		int type = types[columnIndex - 1];
		if (v == null)
			return null;
		if (type == 10 || type == 13 || type == 14)
			return TimeUtils.loadStamp(v, true);
		return Timestamp.valueOf(getString(columnIndex).trim());
	}

	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return getDate(columnIndex);
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return getTime(columnIndex);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal)
			throws SQLException {
		return getTimestamp(columnIndex);
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		byte[] v = value(columnIndex);
		return v == null ? null : new ByteArrayInputStream(v);
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		return s == null ? null : new StringReader(s);
	}

	@Override
	public java.sql.Blob getBlob(int columnIndex) throws SQLException {
		byte[] v = value(columnIndex);
		return v == null ? null : new Blob(v);
	}

	@Override
	public java.sql.Clob getClob(int columnIndex) throws SQLException {
		String s = getString(columnIndex);
		return s == null ? null : new Clob(s);
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map)
			throws SQLException {
		return getObject(columnIndex);
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return null;
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		return getString(findColumn(columnLabel));
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale)
			throws SQLException {
		return null;
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return getDate(findColumn(columnLabel), cal);
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return getTime(findColumn(columnLabel), cal);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal)
			throws SQLException {
		return getTimestamp(findColumn(columnLabel), cal);
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	@Override
	public java.sql.Blob getBlob(String columnLabel) throws SQLException {
		return getBlob(findColumn(columnLabel));
	}

	@Override
	public java.sql.Clob getClob(String columnLabel) throws SQLException {
		return getClob(findColumn(columnLabel));
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map)
			throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type)
			throws SQLException {
		return null;
	}

	@Override
	public void cancelRowUpdates() throws SQLException {

	}

	@Override
	public void clearWarnings() throws SQLException {

	}

	@Override
	public void deleteRow() throws SQLException {

	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public int getConcurrency() throws SQLException {
		return 0;
	}

	@Override
	public String getCursorName() throws SQLException {
		return null;
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return 0;
	}

	@Override
	public int getFetchSize() throws SQLException {
		return 0;
	}

	@Override
	public int getHoldability() throws SQLException {
		return 0;
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	@Override
	public void insertRow() throws SQLException {

	}

	@Override
	public boolean isWrapperFor(Class<?> x) throws SQLException {
		return false;
	}

	@Override
	public void moveToCurrentRow() throws SQLException {

	}

	@Override
	public void moveToInsertRow() throws SQLException {

	}

	@Override
	public void refreshRow() throws SQLException {

	}

	@Override
	public boolean rowDeleted() throws SQLException {
		return false;
	}

	@Override
	public boolean rowInserted() throws SQLException {
		return false;
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		return false;
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {

	}

	@Override
	public void setFetchSize(int rows) throws SQLException {

	}

	@Override
	public <T> T unwrap(Class<T> x) throws SQLException {
		return null;
	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {

	}

	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {

	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {

	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {

	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {

	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {

	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {

	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {

	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {

	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {

	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {

	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {

	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {

	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {

	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {

	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {

	}

	@Override
	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {

	}

	@Override
	public void updateBlob(String columnLabel, InputStream x) throws SQLException {

	}

	@Override
	public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException {

	}

	@Override
	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {

	}

	@Override
	public void updateBlob(int columnIndex, InputStream x) throws SQLException {

	}

	@Override
	public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException {

	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {

	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {

	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {

	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {

	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {

	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {

	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {

	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {

	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {

	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {

	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {

	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {

	}

	@Override
	public void updateClob(String columnLabel, Reader x, long length) throws SQLException {

	}

	@Override
	public void updateClob(String columnLabel, Reader x) throws SQLException {

	}

	@Override
	public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException {

	}

	@Override
	public void updateClob(int columnIndex, Reader x, long length) throws SQLException {

	}

	@Override
	public void updateClob(int columnIndex, Reader x) throws SQLException {

	}

	@Override
	public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException {

	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {

	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {

	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {

	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {

	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {

	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {

	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {

	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {

	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {

	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {

	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {

	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {

	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {

	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {

	}

	@Override
	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {

	}

	@Override
	public void updateNClob(String columnLabel, Reader x) throws SQLException {

	}

	@Override
	public void updateNClob(String columnLabel, NClob x) throws SQLException {

	}

	@Override
	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {

	}

	@Override
	public void updateNClob(int columnIndex, Reader x) throws SQLException {

	}

	@Override
	public void updateNClob(int columnIndex, NClob x) throws SQLException {

	}

	@Override
	public void updateNString(String columnLabel, String x) throws SQLException {

	}

	@Override
	public void updateNString(int columnIndex, String x) throws SQLException {

	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {

	}

	@Override
	public void updateNull(int columnIndex) throws SQLException {

	}

	@Override
	public void updateObject(String columnLabel, Object x, int length) throws SQLException {

	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {

	}

	@Override
	public void updateObject(int columnIndex, Object x, int length) throws SQLException {

	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {

	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {

	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {

	}

	@Override
	public void updateRow() throws SQLException {

	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {

	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {

	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {

	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {

	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {

	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {

	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {

	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {

	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {

	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {

	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {

	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {

	}
}
