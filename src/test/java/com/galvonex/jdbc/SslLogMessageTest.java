/*
 * Checks the driver's ssl option, its debug log and its server-message callback. For the ssl test
 * a relay sits between client and server: each accepted client gets a fresh socket to the server
 * and two pump threads. Only the client-to-server pump copies bytes into the shared wire buffer,
 * which sent resets before connecting and reads after closing. Tests that change Connection's
 * static flags or System.out restore them in finally, so later tests see the defaults.
 */
package com.galvonex.jdbc;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SslLogMessageTest {

	/** A relay to the stand-in that records what the client sends. */
	private static final ByteArrayOutputStream wire = new ByteArrayOutputStream();

	/**
	 * The accept loop ends only when accept throws. The thread is a daemon, so it does not keep
	 * the JVM alive.
	 */
	private static int relay() throws Exception {
		final ServerSocket listen = new ServerSocket(0);
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket client = listen.accept();
					Socket server = new Socket("127.0.0.1", StandIn.port());
					pump(client.getInputStream(), server.getOutputStream(), true);
					pump(server.getInputStream(), client.getOutputStream(), false);
				}
			} catch (Exception e) {
			}
		});
		accept.setDaemon(true);
		accept.start();
		return listen.getLocalPort();
	}

	private static void pump(InputStream in, OutputStream out, boolean record) {
		Thread t = new Thread(() -> {
			byte[] buf = new byte[4096];
			try {
				// read returns -1 at end of stream, which ends the copy; closing out then passes
				// that end on to the other socket.
				for (int n; (n = in.read(buf)) > 0;) {
					if (record)
						synchronized (wire) {
							wire.write(buf, 0, n);
						}
					out.write(buf, 0, n);
				}
				out.close();
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static String sent(int port, String db, String text) throws Exception {
		synchronized (wire) {
			wire.reset();
		}
		java.sql.Connection conn = DriverManager.getConnection("jdbc:galvonex://127.0.0.1:" + port + "/" + db
				+ "?user=sa&password=pw&char_set=UTF8&ssl=true");
		conn.createStatement().execute("CREATE TABLE IF NOT EXISTS e (v VARCHAR(20))");
		java.sql.PreparedStatement insert = conn.prepareStatement("INSERT INTO e VALUES (?)");
		insert.setString(1, text);
		insert.executeUpdate();
		ResultSet rs = conn.createStatement().executeQuery("SELECT v FROM e");
		assertTrue(rs.next());
		assertEquals(text, rs.getString(1));
		conn.close();
		synchronized (wire) {
			// ISO-8859-1 maps each byte to one char, so the contains checks below search the raw
			// bytes.
			return new String(wire.toByteArray(), "ISO-8859-1");
		}
	}

	@Test
	public void sslHidesTheSqlAndNeverFallsBackToPlain() throws Exception {
		// The native library must be loaded for ssl=true to work at all.
		assertTrue("libkjdbc_jni on java.library.path", Connection.dll_loaded);
		int port = relay();
		String secret = sent(port, "e1", "secret_value");
		// The inserted value, the statement text and the login's password key must all be absent
		// from the bytes the client sent.
		assertFalse(secret.contains("secret_value"));
		assertFalse(secret.contains("INSERT"));
		assertFalse(secret.contains("password"));
		// With the library flagged as missing, an ssl=true connection must fail with SQLException
		// rather than go out unencrypted. fail() throws an AssertionError, which the catch does
		// not swallow, so the test fails if the connection succeeds.
		Connection.dll_loaded = false;
		try {
			sent(port, "e2", "plain_value");
			fail();
		} catch (java.sql.SQLException e) {
		} finally {
			Connection.dll_loaded = true;
		}
	}

	@Test
	public void debugLogShowsHandshakeAndCommands() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		Connection.debug = true;
		try {
			// Autoflush is on, so every line printed reaches log before log is read.
			System.setOut(new PrintStream(log, true, "UTF-8"));
			java.sql.Connection conn = StandIn.connect("e3");
			conn.createStatement().executeQuery("SELECT 42");
			conn.close();
		} finally {
			Connection.debug = false;
			System.setOut(stdout);
		}
		String text = log.toString("UTF-8");
		// The log must hold the handshake line and the SQL text of the query.
		assertTrue(text, text.contains("连接握手"));
		assertTrue(text, text.contains("SELECT 42"));
	}

	@Test
	public void messageHandlerGetsServerMessages() throws Exception {
		java.sql.Connection conn = StandIn.connect("e4");
		final List<String> messages = new ArrayList<String>();
		((Connection) conn).setMessageHandler(new MessageHandler() {
			public void handleMessage(String message) {
				messages.add(message);
			}
		});
		ResultSet rs = conn.createStatement().executeQuery("SELECT SEND_MSG('hello') AS m");
		// The handler is checked before rs.next(), so the message must reach it by the time
		// executeQuery returns. The function also returns its text as column M.
		assertEquals("[hello]", messages.toString());
		assertTrue(rs.next());
		assertEquals("hello", rs.getString("M"));
		conn.close();
	}
}
