/*
 * Collects connection settings as string properties, each setter writing one fixed key (setIp, for
 * example, writes under host). A later call for the same key replaces the earlier value.
 */
package com.galvonex.jdbc;

import java.util.Properties;

/**
 * 连接的客户端信息，按连接属性名保存
 */
public class ClientInfo {
	private Properties pros = new Properties();

	/**
	 * Null values are skipped, leaving any earlier value in place; Properties, being a Hashtable,
	 * throws NullPointerException on a null value.
	 */
	private void set(String name, String value) {
		if (value != null)
			pros.setProperty(name, value);
	}

	public void setIp(String ip) {
		set("host", ip);
	}

	public void setPort(String port) {
		set("port", port);
	}

	public void setUser(String user) {
		set("user", user);
	}

	public void setPassword(String password) {
		set("password", password);
	}

	public void setDatabase(String database) {
		set("database", database);
	}

	public void setSsl(String ssl) {
		set("ssl", ssl);
	}

	public void setEncryptor(String encryptor) {
		set("encryptor", encryptor);
	}

	public void setCharSet(String charSet) {
		set("char_set", charSet);
	}

	public void setTimeZone(String timeZone) {
		set("time_zone", timeZone);
	}

	public void setIsoLevel(String isoLevel) {
		set("iso_level", isoLevel);
	}

	public void setLockTimeout(String lockTimeout) {
		set("lock_timeout", lockTimeout);
	}

	public void setAutoCommit(String autoCommit) {
		set("auto_commit", autoCommit);
	}

	/**
	 * Returns the live Properties object, so later setter calls show up in it.
	 */
	public Properties getClientInfoPros() {
		return pros;
	}
}
