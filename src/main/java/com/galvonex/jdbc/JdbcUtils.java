package com.galvonex.jdbc;

import java.nio.ByteBuffer;

/**
 * 按服务器字节序(大端)读取整数
 */
public class JdbcUtils {

	static short loadI2(byte[] dat, int off) {
		return ByteBuffer.wrap(dat).getShort(off);
	}

	static int loadI4(byte[] dat, int off) {
		return ByteBuffer.wrap(dat).getInt(off);
	}

	static long loadI8(byte[] dat, int off) {
		return ByteBuffer.wrap(dat).getLong(off);
	}
}
