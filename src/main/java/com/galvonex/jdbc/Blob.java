/*
 * Keeps BLOB content as one in-memory byte array, the very array given to the constructor, not a
 * copy. Reads slice or wrap that array, and setBytes writes into it in place, swapping in a longer
 * copy when a write runs past the end. JDBC positions are 1-based, so each method subtracts one
 * first.
 */
package com.galvonex.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * 二进制大对象，数据保存在内存中
 */
public class Blob implements java.sql.Blob {
	private byte[] data;

	public Blob(byte[] data) {
		this.data = data;
	}

	@Override
	public long length() throws SQLException {
		return data.length;
	}

	@Override
	public byte[] getBytes(long pos, int length) throws SQLException {
		// Only the end is clamped. Example: with 5 bytes, pos 3 and length 10 give from 2 and end
		// min(5, 12) = 5, so 3 bytes come back.
		int from = (int) pos - 1;
		return Arrays.copyOfRange(data, from, Math.min(data.length, from + length));
	}

	@Override
	public InputStream getBinaryStream() throws SQLException {
		return new ByteArrayInputStream(data);
	}

	@Override
	public InputStream getBinaryStream(long pos, long length)
			throws SQLException {
		return new ByteArrayInputStream(getBytes(pos, (int) length));
	}

	@Override
	public long position(byte[] pattern, long start) throws SQLException {
		return 0;
	}

	@Override
	public long position(java.sql.Blob pattern, long start) throws SQLException {
		return 0;
	}

	@Override
	public int setBytes(long pos, byte[] bytes) throws SQLException {
		return setBytes(pos, bytes, 0, bytes.length);
	}

	// 写入超出末尾时扩展数据
	@Override
	public int setBytes(long pos, byte[] bytes, int offset, int len)
			throws SQLException {
		int from = (int) pos - 1;
		// Example: with 4 bytes, writing 3 at pos 3 needs length 5, so the array grows to 5,
		// zero-filled, before the copy.
		if (from + len > data.length)
			data = Arrays.copyOf(data, from + len);
		System.arraycopy(bytes, offset, data, from, len);
		return len;
	}

	@Override
	public OutputStream setBinaryStream(long pos) throws SQLException {
		return null;
	}

	@Override
	public void truncate(long len) throws SQLException {

	}

	@Override
	public void free() throws SQLException {

	}
}
