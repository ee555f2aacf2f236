/*
 * Exercises the driver's CallableStatement with JDBC call escapes: a built-in function with a
 * return value, Java static methods bound as functions through CREATE ALIAS for text, decimal and
 * null, and a call that returns rows. Each test uses its own database name with StandIn.connect,
 * and the static methods stay public static because the aliases refer to them by class and method
 * name.
 */
package com.galvonex.jdbc;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.Types;

import org.junit.Test;

public class CallTest {

	/** Called by the stand-in's H2 through CREATE ALIAS. */
	public static String reverse(String s) {
		// Null passes straight back, which lets the text test check wasNull.
		return s == null ? null : new StringBuilder(s).reverse().toString();
	}

	public static BigDecimal half(BigDecimal d) {
		// Dividing 5.00 by 2 keeps scale 2, giving 2.50, and assertEquals on BigDecimal compares
		// scale too.
		return d.divide(new BigDecimal(2));
	}

	public static ResultSet numbers(java.sql.Connection h2, int n) throws java.sql.SQLException {
		// SYSTEM_RANGE(1, n) yields 1 to n, so n = 3 sums to 6 below.
		java.sql.PreparedStatement ps = h2.prepareStatement("SELECT X FROM SYSTEM_RANGE(1, ?)");
		ps.setInt(1, n);
		return ps.executeQuery();
	}

	@Test
	public void outParameterOfAbs() throws Exception {
		java.sql.Connection conn = StandIn.connect("k1");
		CallableStatement call = conn.prepareCall("{? = call ABS(?)}");
		call.registerOutParameter(1, Types.INTEGER);
		call.setInt(2, -5);
		// A call whose only output is an out parameter yields no result set, so execute returns
		// false.
		assertFalse(call.execute());
		assertEquals(5, call.getInt(1));
		assertFalse(call.wasNull());
		conn.close();
	}

	@Test
	public void javaFunctionsWithTextDecimalAndNull() throws Exception {
		java.sql.Connection conn = StandIn.connect("k2");
		conn.createStatement().execute("CREATE ALIAS REVERSE_TEXT FOR \"com.galvonex.jdbc.CallTest.reverse\"");
		conn.createStatement().execute("CREATE ALIAS HALF FOR \"com.galvonex.jdbc.CallTest.half\"");
		CallableStatement text = conn.prepareCall("{? = call REVERSE_TEXT(?)}");
		text.registerOutParameter(1, Types.VARCHAR);
		text.setString(2, "abc");
		text.execute();
		assertEquals("cba", text.getString(1));
		text.setNull(2, Types.VARCHAR);
		text.execute();
		assertNull(text.getString(1));
		assertTrue(text.wasNull());

		CallableStatement dec = conn.prepareCall("{? = call HALF(?)}");
		dec.registerOutParameter(1, Types.DECIMAL, 2);
		dec.setBigDecimal(2, new BigDecimal("5.00"));
		dec.execute();
		assertEquals(new BigDecimal("2.50"), dec.getBigDecimal(1));
		conn.close();
	}

	@Test
	public void callReturningRows() throws Exception {
		java.sql.Connection conn = StandIn.connect("k3");
		conn.createStatement().execute("CREATE ALIAS NUMBERS FOR \"com.galvonex.jdbc.CallTest.numbers\"");
		CallableStatement call = conn.prepareCall("{call NUMBERS(?)}");
		call.setInt(1, 3);
		ResultSet rs = call.executeQuery();
		int sum = 0;
		while (rs.next())
			sum += rs.getInt(1);
		assertEquals(6, sum);
		conn.close();
	}
}
