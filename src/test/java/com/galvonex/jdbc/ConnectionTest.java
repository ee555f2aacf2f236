/*
 * Checks connections end to end: connect failures by vendor error code, close cascading to
 * statements, plain SQL with update counts, nulls and metadata, batches, forward-only against
 * scrollable cursors, and client-info values. Each test opens a database of its own name through
 * StandIn.connect.
 */
package com.galvonex.jdbc;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

public class ConnectionTest {

	/**
	 * Returns the SQLException error code of a failed connect, or 0 when the connect succeeds.
	 */
	private static int errorCode(String url) {
		try {
			DriverManager.getConnection(url).close();
		} catch (SQLException e) {
			return e.getErrorCode();
		}
		return 0;
	}

	@Test
	public void connectFailures() throws Exception {
		String host = "jdbc:galvonex://127.0.0.1:" + StandIn.port();
		// These three URLs drop in turn the database name, the user and the password, expecting
		// 50015, 50016 and 50017.
		assertEquals(50015, errorCode(host + "/?user=sa&password=pw"));
		assertEquals(50016, errorCode(host + "/c1?password=pw"));
		assertEquals(50017, errorCode(host + "/c1?user=sa"));
		// Opening port 0 and closing it gives a local port with no listener, so the connect is
		// refused with 50021.
		ServerSocket free = new ServerSocket(0);
		free.close();
		assertEquals(50021, errorCode("jdbc:galvonex://127.0.0.1:" + free.getLocalPort() + "/c1?user=sa&password=pw"));
		// A good connect to c1 first shows that the next failure comes only from the wrong
		// password.
		StandIn.connect("c1").close();
		try {
			DriverManager.getConnection(host + "/c1?user=sa&password=wrong");
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Illegal user"));
		}
	}

	@Test
	public void closeClosesStatements() throws Exception {
		java.sql.Connection conn = StandIn.connect("c2");
		Statement stmt = conn.createStatement();
		conn.close();
		assertTrue(conn.isClosed());
		assertTrue(stmt.isClosed());
	}

	@Test
	public void statementRunsSql() throws Exception {
		java.sql.Connection conn = StandIn.connect("c3");
		Statement stmt = conn.createStatement();
		// CREATE reports 0 rows; the UPDATE below touches both rows, so it returns 2.
		assertEquals(0, stmt.executeUpdate("CREATE TABLE t (id INT, name VARCHAR(20), score DOUBLE)"));
		assertEquals(1, stmt.executeUpdate("INSERT INTO t VALUES (1, 'one', 1.5)"));
		assertEquals(1, stmt.executeUpdate("INSERT INTO t VALUES (2, NULL, NULL)"));
		assertEquals(2, stmt.executeUpdate("UPDATE t SET id = id * 10"));
		assertTrue(stmt.execute("SELECT * FROM t ORDER BY id"));
		ResultSet rs = stmt.getResultSet();
		assertEquals(-1, stmt.getUpdateCount());
		assertTrue(rs.next());
		assertEquals(10, rs.getInt(1));
		// Column names match regardless of case: NAME and score both resolve.
		assertEquals("one", rs.getString("NAME"));
		assertEquals(1.5, rs.getDouble("score"), 0);
		assertFalse(rs.wasNull());
		assertTrue(rs.next());
		assertNull(rs.getString(2));
		assertTrue(rs.wasNull());
		assertFalse(rs.next());
		assertEquals(java.sql.Types.DOUBLE, rs.getMetaData().getColumnType(3));
		// SELECT 1 padded with 65522 spaces makes a 65530-character statement that must still run.
		assertTrue(stmt.execute("SELECT 1" + new String(new char[65522]).replace('\0', ' ')));
		try {
			stmt.executeQuery("SELECT * FROM missing");
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("MISSING"));
		}
		conn.close();
	}

	@Test
	public void scrollAndBatch() throws Exception {
		java.sql.Connection conn = StandIn.connect("c4");
		Statement stmt = conn.createStatement();
		stmt.execute("CREATE TABLE n (v INT)");
		stmt.addBatch("INSERT INTO n VALUES (1)");
		stmt.addBatch("INSERT INTO n VALUES (2)");
		// This insert copies 1 and 2 as 3 and 4, so the counts are 1, 1, 2 and the table holds
		// four rows.
		stmt.addBatch("INSERT INTO n SELECT v + 2 FROM n");
		assertArrayEquals(new int[] { 1, 1, 2 }, stmt.executeBatch());

		ResultSet forward = stmt.executeQuery("SELECT v FROM n ORDER BY v");
		assertTrue(forward.isBeforeFirst());
		forward.next();
		assertTrue(forward.isFirst());
		try {
			// The default result set is forward-only, so previous must throw.
			forward.previous();
			fail();
		} catch (SQLException e) {
		}

		Statement scroll = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = scroll.executeQuery("SELECT v FROM n ORDER BY v");
		assertTrue(rs.last());
		assertTrue(rs.isLast());
		assertEquals(4, rs.getRow());
		assertTrue(rs.first());
		assertEquals(1, rs.getInt(1));
		assertTrue(rs.relative(1));
		assertEquals(2, rs.getInt(1));
		rs.beforeFirst();
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		// From row 1, five ahead would be row 6 of 4, so the cursor lands after the last row with
		// getRow 0, and previous returns to row 4.
		assertFalse(rs.relative(5));
		assertTrue(rs.isAfterLast());
		assertEquals(0, rs.getRow());
		assertTrue(rs.previous());
		assertEquals(4, rs.getInt(1));
		ResultSet none = scroll.executeQuery("SELECT v FROM n WHERE v > 9");
		// An empty result is neither before the first row nor on any row.
		assertFalse(none.isBeforeFirst() || none.isLast());
		assertFalse(none.next() || none.isAfterLast() || none.isFirst());
		conn.close();
	}

	@Test
	public void clientInfoAndAccessors() throws Exception {
		java.sql.Connection conn = StandIn.connect("c5");
		assertEquals("sa", conn.getClientInfo().getProperty("user"));
		assertEquals("UTF8", conn.getClientInfo("char_set"));
		assertEquals("c5", conn.getClientInfo("database"));
		conn.close();
	}
}
