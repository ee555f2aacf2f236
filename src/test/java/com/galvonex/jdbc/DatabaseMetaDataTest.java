/*
 * Checks the driver's DatabaseMetaData against a schema, two tables and a view created through one
 * connection. The column helper drains a result set into one space-separated string of a named
 * column, so each assertion compares a whole listing in row order. Each test uses its own database
 * name, so their objects never mix.
 */
package com.galvonex.jdbc;

import static org.junit.Assert.*;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

public class DatabaseMetaDataTest {

	private static String column(ResultSet rs, String label) throws SQLException {
		StringBuilder sb = new StringBuilder();
		while (rs.next())
			sb.append(rs.getString(label)).append(' ');
		// A set with no rows gives an empty string, and a null value is appended as the word null.
		return sb.toString().trim();
	}

	@Test
	public void tablesColumnsAndKeys() throws Exception {
		java.sql.Connection conn = StandIn.connect("m1");
		conn.createStatement().execute("CREATE SCHEMA ms");
		conn.createStatement().execute("CREATE TABLE ms.items (id INT PRIMARY KEY, name VARCHAR(30) NOT NULL, price DECIMAL(8,2))");
		conn.createStatement().execute("CREATE TABLE ms.it_x (v INT)");
		conn.createStatement().execute("CREATE VIEW ms.item_names AS SELECT name FROM ms.items");
		DatabaseMetaData md = conn.getMetaData();
		// ITEM% matches ITEMS and ITEM_NAMES but not IT_X, and a null type array lets the view
		// through. Unquoted names are expected in upper case even though the catalog was passed as
		// m1.
		assertEquals("ITEMS ITEM_NAMES", column(md.getTables("m1", "MS", "ITEM%", null), "TABLE_NAME"));
		// Restricting types to TABLE over all names gives ITEMS and IT_X and leaves out the view.
		assertEquals("TABLE TABLE", column(md.getTables(null, "MS", "%", new String[] { "TABLE" }), "TABLE_TYPE"));

		ResultSet cols = md.getColumns("m1", "MS", "ITEMS", "%");
		assertTrue(cols.next());
		assertEquals("ID", cols.getString("COLUMN_NAME"));
		assertEquals(java.sql.Types.INTEGER, cols.getInt("DATA_TYPE"));
		assertTrue(cols.next());
		// Index 4 is COLUMN_NAME in the standard getColumns layout, so positional and labelled
		// access must agree.
		assertEquals("NAME", cols.getString(4));
		assertEquals(java.sql.Types.VARCHAR, cols.getInt("DATA_TYPE"));
		assertEquals("CHARACTER VARYING", cols.getString("TYPE_NAME"));
		assertEquals(30, cols.getInt("COLUMN_SIZE"));
		assertEquals(DatabaseMetaData.columnNoNulls, cols.getInt("NULLABLE"));
		assertTrue(cols.next());
		assertEquals(3, cols.getInt("ORDINAL_POSITION"));
		// There are exactly three columns, in declaration order.
		assertFalse(cols.next());

		assertEquals("ID", column(md.getPrimaryKeys("m1", "MS", "ITEMS"), "COLUMN_NAME"));
		assertTrue(column(md.getSchemas(), "TABLE_SCHEM").contains("MS"));
		assertEquals("M1", column(md.getCatalogs(), "TABLE_CAT"));
		// The table-type list must hold exactly these two entries.
		assertEquals("TABLE VIEW", column(md.getTableTypes(), "TABLE_TYPE"));
		conn.close();
	}

	@Test
	public void names() throws Exception {
		java.sql.Connection conn = StandIn.connect("m2");
		DatabaseMetaData md = conn.getMetaData();
		// The URL must come back with its query string intact, and the product name and version
		// are expected as fixed strings.
		assertEquals(StandIn.url("m2"), md.getURL());
		assertEquals("sa", md.getUserName());
		assertEquals("Galvonex", md.getDatabaseProductName());
		assertEquals("301", md.getDatabaseProductVersion());
		conn.close();
	}
}
