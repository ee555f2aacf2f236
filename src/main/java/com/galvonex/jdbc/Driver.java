package com.galvonex.jdbc;

import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC驱动入口
 * URL: jdbc:galvonex://HOST[:PORT]/DATABASE[?name=value[&name=value...]]
 */
public class Driver implements java.sql.Driver {
	public static final String URL_PREFIX = "jdbc:galvonex://";

	public static final String DRIVER_NAME = "Galvonex JDBC Driver";

	public static final String DRIVER_VERSION = "1.0";

	public static final int MAJOR_VERSION = 1;

	public static final int MINOR_VERSION = 0;

	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public java.sql.Connection connect(String url, Properties info)
			throws SQLException {
		if (!acceptsURL(url))
			return null;

		Properties props = new Properties();
		String rest = url.substring(URL_PREFIX.length());
		int pos = rest.indexOf('?');
		if (pos >= 0) {
			// 连接参数 name=value&name=value
			String[] params = rest.substring(pos + 1).split("&");
			for (int i = 0; i < params.length; i++) {
				int eq = params[i].indexOf('=');
				if (eq > 0)
					props.put(params[i].substring(0, eq),
							params[i].substring(eq + 1));
			}
			rest = rest.substring(0, pos);
		}

		pos = rest.indexOf('/');
		if (pos >= 0) {
			if (pos + 1 < rest.length())
				props.put("database", rest.substring(pos + 1));
			rest = rest.substring(0, pos);
		}

		String host = rest;
		int port = 6688;
		pos = rest.lastIndexOf(':');
		if (pos >= 0) {
			host = rest.substring(0, pos);
			port = Integer.parseInt(rest.substring(pos + 1));
		}

		if (info != null) {
			Iterator<String> names = info.stringPropertyNames().iterator();
			while (names.hasNext()) {
				String name = names.next();
				props.put(name, info.getProperty(name));
			}
		}
		return new Connection(host, port, url, props);
	}

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		return url != null && url.startsWith(URL_PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
			throws SQLException {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return MAJOR_VERSION;
	}

	@Override
	public int getMinorVersion() {
		return MINOR_VERSION;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() {
		return null;
	}
}
