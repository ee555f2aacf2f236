/*
 * Keeps CLOB text in a StringBuilder copied from the constructor string. Readers and the ASCII
 * stream are built from a snapshot of the current text, so later setString calls do not reach
 * them, while setString edits the builder in place. JDBC positions are 1-based and each method
 * subtracts one first.
 */
package com.galvonex.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.sql.SQLException;

/**
 * 字符大对象，数据保存在内存中
 */
public class Clob implements java.sql.Clob {
	private StringBuilder data;

	public Clob(String data) {
		this.data = new StringBuilder(data);
	}

	@Override
	public long length() throws SQLException {
		return data.length();
	}

	@Override
	public String getSubString(long pos, int length) throws SQLException {
		// Example: with 5 characters, pos 2 and length 10 give from 1 and end min(5, 11) = 5, so 4
		// characters come back.
		int from = (int) pos - 1;
		return data.substring(from, Math.min(data.length(), from + length));
	}

	@Override
	public Reader getCharacterStream() throws SQLException {
		return new StringReader(data.toString());
	}

	@Override
	public Reader getCharacterStream(long pos, long length)
			throws SQLException {
		return new StringReader(getSubString(pos, (int) length));
	}

	@Override
	public InputStream getAsciiStream() throws SQLException {
		// Encoding to US-ASCII gives one byte per character and turns every non-ASCII character
		// into '?'.
		return new ByteArrayInputStream(data.toString().getBytes(
				Charset.forName("US-ASCII")));
	}

	@Override
	public long position(String searchstr, long start) throws SQLException {
		return 0;
	}

	@Override
	public long position(java.sql.Clob searchstr, long start)
			throws SQLException {
		return 0;
	}

	@Override
	public int setString(long pos, String str) throws SQLException {
		return setString(pos, str, 0, str.length());
	}

	// 写入超出末尾时扩展数据
	@Override
	public int setString(long pos, String str, int offset, int len)
			throws SQLException {
		int from = (int) pos - 1;
		// Example: on "abc", setString(3, "XYZ", 0, 3) replaces index 2 up to min(3, 5) = 3,
		// giving "abXYZ".
		data.replace(from, Math.min(data.length(), from + len),
				str.substring(offset, offset + len));
		return len;
	}

	@Override
	public OutputStream setAsciiStream(long pos) throws SQLException {
		return null;
	}

	@Override
	public Writer setCharacterStream(long pos) throws SQLException {
		return null;
	}

	@Override
	public void truncate(long len) throws SQLException {

	}

	@Override
	public void free() throws SQLException {

	}
}
