/*
 * Checks where connections land when a servers property lists several addresses, either inline or
 * in an XML file. onFirst opens n connections to a URL naming p1 and runs a query on each so the
 * link is live. It then counts the connections whose driver Connection reports port p1, and each
 * test compares that count with the share it expects.
 */
package com.galvonex.jdbc;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.sql.DriverManager;
import java.util.Properties;

import org.junit.Test;

import com.galvonex.stub.StubServer;

public class ServersTest {

	/** Opens n connections with the servers property and tells how many landed on port p1. */
	private static int onFirst(String db, String servers, int n, int p1) throws Exception {
		Properties props = new Properties();
		props.put("user", "sa");
		props.put("password", "pw");
		props.put("servers", servers);
		int count = 0;
		for (int i = 0; i < n; i++) {
			java.sql.Connection conn = DriverManager.getConnection("jdbc:galvonex://127.0.0.1:" + p1 + "/" + db, props);
			conn.createStatement().executeQuery("SELECT 1").next();
			if (((Connection) conn).getPort() == p1)
				count++;
		}
		return count;
	}

	@Test
	public void choiceFromListAndFileWithOneServerDown() throws Exception {
		int p1 = StandIn.port();
		int p2 = StubServer.start(0);
		// Binding port 0 and closing the socket gives a port with nothing listening on it, which
		// plays a server that is down.
		ServerSocket free = new ServerSocket(0);
		int down = free.getLocalPort();
		free.close();
		// With two live servers and four connections, an even split puts two on p1. With the dead
		// port listed first, all three connections must still reach p1.
		assertEquals(2, onFirst("s1", "127.0.0.1:" + p1 + ",127.0.0.1:" + p2, 4, p1));
		assertEquals(3, onFirst("s2", "127.0.0.1:" + down + ",127.0.0.1:" + p1, 3, p1));

		File xml = File.createTempFile("servers", ".xml");
		xml.deleteOnExit();
		FileWriter out = new FileWriter(xml);
		out.write("<servers><server><ip>127.0.0.1</ip><port>" + down + "</port></server>"
				+ "<server><ip>127.0.0.1</ip><port>" + p1 + "</port></server></servers>");
		out.close();
		// The servers value is now a file path, and its XML lists the same pair of down and live
		// addresses.
		assertEquals(3, onFirst("s3", xml.getPath(), 3, p1));
	}
}
