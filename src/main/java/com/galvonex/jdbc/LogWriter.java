package com.galvonex.jdbc;

import java.text.SimpleDateFormat;

/**
 * 调试日志，输出时间、连接名和内容
 */
public class LogWriter {
	private final SimpleDateFormat DF = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");

	private String name;

	public LogWriter(String name) {
		this.name = name;
	}

	public void write(String text, int level) {
		synchronized (System.out) {
			System.out.println(new StringBuilder(DF.format(new java.util.Date()))
					.append(" ").append(name).append(" ").append(text).toString());
		}
	}
}
