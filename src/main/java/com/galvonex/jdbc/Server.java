/*
 * Holds one server's host, port, usability flag and open connections; unregConnection changes the
 * last two under a lock on the shared server list.
 */
package com.galvonex.jdbc;

import java.util.Vector;

/**
 * 服务节点：地址、端口、是否有效及其上的连接
 */
public class Server {
	public String host;

	public int port;

	// 服务是否可用
	public boolean valid = true;

	// 该服务上的连接
	public Vector<Connection> connects = new Vector<Connection>();

	// 所属的服务列表
	public Vector<Server> serverTab;

	public Server(Vector<Server> serverTab, String host, int port) {
		this.serverTab = serverTab;
		this.host = host;
		this.port = port;
	}

	/**
	 * 注销连接，bad为真时该服务置为无效
	 */
	public void unregConnection(Connection conn, boolean bad) {
		// A bad connection also marks the whole server unusable.
		synchronized (serverTab) {
			connects.remove(conn);
			if (bad)
				valid = false;
		}
	}
}
