/*
 * Tests transaction control, savepoints, isolation levels, schema and catalog switching, and login
 * options, each against its own database name. A second connection to the same name acts as an
 * outside observer, and what it sees shows whether work was committed. rows runs a query and joins
 * the first column of every row with spaces, giving an empty string when there are no rows.
 */
package com.galvonex.jdbc;

import static org.junit.Assert.*;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;

import org.junit.Test;

public class TransactionTest {

	private static String rows(java.sql.Connection conn, String sql) throws SQLException {
		ResultSet rs = conn.createStatement().executeQuery(sql);
		StringBuilder sb = new StringBuilder();
		while (rs.next())
			sb.append(rs.getString(1)).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void commitRollbackAndClose() throws Exception {
		java.sql.Connection conn = StandIn.connect("x1");
		java.sql.Connection other = StandIn.connect("x1");
		Statement stmt = conn.createStatement();
		stmt.execute("CREATE TABLE a (v INT)");
		conn.setAutoCommit(false);
		stmt.execute("INSERT INTO a VALUES (1)");
		conn.rollback();
		// The rolled-back row 1 must be gone even for the connection that inserted it.
		assertEquals("", rows(conn, "SELECT v FROM a"));
		stmt.execute("INSERT INTO a VALUES (2)");
		conn.commit();
		// The committed row is visible to the other connection.
		assertEquals("2", rows(other, "SELECT v FROM a"));
		stmt.execute("INSERT INTO a VALUES (3)");
		conn.close();
		// Row 3 was never committed, so closing conn must discard it, and other still sees only 2.
		assertEquals("2", rows(other, "SELECT v FROM a"));
		other.close();
	}

	@Test
	public void savepoints() throws Exception {
		java.sql.Connection conn = StandIn.connect("x2");
		Statement stmt = conn.createStatement();
		stmt.execute("CREATE TABLE s (v INT)");
		conn.setAutoCommit(false);
		stmt.execute("INSERT INTO s VALUES (1)");
		Savepoint unnamed = conn.setSavepoint();
		stmt.execute("INSERT INTO s VALUES (2)");
		Savepoint named = conn.setSavepoint("named");
		stmt.execute("INSERT INTO s VALUES (3)");
		conn.rollback(named);
		// Rolling back to named undoes only row 3. Rolling back to the earlier unnamed savepoint
		// then undoes row 2 as well.
		assertEquals("1 2", rows(conn, "SELECT v FROM s ORDER BY v"));
		conn.rollback(unnamed);
		assertEquals("1", rows(conn, "SELECT v FROM s ORDER BY v"));
		conn.releaseSavepoint(unnamed);
		conn.commit();
		// A new connection sees only row 1, so the commit kept the state left by the two savepoint
		// rollbacks.
		assertEquals("1", rows(StandIn.connect("x2"), "SELECT v FROM s"));
		conn.close();
	}

	@Test
	public void isolationLevels() throws Exception {
		java.sql.Connection conn = StandIn.connect("x3");
		// Each level set in the loop is checked both as the driver reports it and as the session
		// table reports it.
		String level = "SELECT ISOLATION_LEVEL FROM INFORMATION_SCHEMA.SESSIONS WHERE SESSION_ID = SESSION_ID()";
		int[] levels = { java.sql.Connection.TRANSACTION_REPEATABLE_READ, java.sql.Connection.TRANSACTION_SERIALIZABLE,
				java.sql.Connection.TRANSACTION_READ_COMMITTED };
		String[] names = { "REPEATABLE READ", "SERIALIZABLE", "READ COMMITTED" };
		for (int i = 0; i < levels.length; i++) {
			conn.setTransactionIsolation(levels[i]);
			assertEquals(levels[i], conn.getTransactionIsolation());
			assertEquals(names[i], rows(conn, level));
		}
		try {
			conn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED);
			fail();
		} catch (SQLException e) {
			// READ UNCOMMITTED is expected to throw and leave the level from the loop's last pass,
			// READ COMMITTED.
			assertEquals(java.sql.Connection.TRANSACTION_READ_COMMITTED, conn.getTransactionIsolation());
		}
		conn.close();
	}

	@Test
	public void schemaCatalogAndMaxRows() throws Exception {
		java.sql.Connection conn = StandIn.connect("x4");
		Statement stmt = conn.createStatement();
		stmt.execute("CREATE SCHEMA s");
		stmt.execute("CREATE TABLE s.t (v INT)");
		stmt.execute("INSERT INTO s.t VALUES (1), (2), (3)");
		conn.setSchema("S");
		assertEquals("S", conn.getSchema());
		// Unqualified t resolves in S once S is the current schema.
		assertEquals("1 2 3", rows(conn, "SELECT v FROM t ORDER BY v"));
		((Connection) conn).setMaxRows(2);
		// A max rows setting of 2 cuts the three rows to the first two in the ordering.
		assertEquals("1 2", rows(conn, "SELECT v FROM t ORDER BY v"));
		conn.setCatalog("OTHER");
		assertEquals("OTHER", conn.getCatalog());
		// The table is created after setCatalog, so it must land in database OTHER. The last
		// line's query on a fresh connection to OTHER throws if it did not.
		conn.createStatement().execute("CREATE TABLE o (v INT)");
		conn.close();
		rows(StandIn.connect("OTHER"), "SELECT v FROM o");
	}

	@Test
	public void loginOptions() throws Exception {
		java.sql.Connection conn = DriverManager.getConnection(StandIn.url("x5") + "&auto_commit=off&iso_level=SERIALIZABLE&max_rows=2");
		assertFalse(conn.getAutoCommit());
		assertEquals(java.sql.Connection.TRANSACTION_SERIALIZABLE, conn.getTransactionIsolation());
		assertEquals("SERIALIZABLE", rows(conn, "SELECT ISOLATION_LEVEL FROM INFORMATION_SCHEMA.SESSIONS WHERE SESSION_ID = SESSION_ID()"));
		// max_rows=2 from the URL caps the five-row range at 1 2.
		assertEquals("1 2", rows(conn, "SELECT X FROM SYSTEM_RANGE(1, 5)"));
		conn.createStatement().execute("CREATE TABLE l (v INT)");
		conn.createStatement().execute("INSERT INTO l VALUES (1)");
		// Auto-commit is off, so another connection must see table l but not its uncommitted row.
		assertEquals("", rows(StandIn.connect("x5"), "SELECT v FROM l"));
		conn.close();
	}
}
