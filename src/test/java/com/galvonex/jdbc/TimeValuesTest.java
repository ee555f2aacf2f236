/*
 * Checks how the driver turns date, time, timestamp, zoned, interval and LOB columns into JDBC
 * values and text. select opens a fresh connection for each query and moves to the first row, so
 * callers read columns at once. The date-time test changes the JVM default zone between reads of
 * one row and restores the zone it found afterwards. The expected values are built with valueOf in
 * the zone current at each assertion.
 */
package com.galvonex.jdbc;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.TimeZone;

import org.junit.Test;

/** Runs in Europe/Berlin (pom.xml), so summer values cross daylight saving time. */
public class TimeValuesTest {

	private static ResultSet select(String db, String sql) throws Exception {
		ResultSet rs = StandIn.connect(db).createStatement().executeQuery(sql);
		assertTrue(rs.next());
		return rs;
	}

	@Test
	public void datesAndTimes() throws Exception {
		ResultSet rs = select("t1", "SELECT DATE '2024-07-01', TIME '10:20:30', TIMESTAMP '2024-07-01 10:00:00.5',"
				+ " TIME WITH TIME ZONE '10:20:30+08:00', TIMESTAMP WITH TIME ZONE '2024-01-15 23:30:00-05:30'");
		assertEquals(Date.valueOf("2024-07-01"), rs.getDate(1));
		assertEquals(Time.valueOf("10:20:30"), rs.getTime(2));
		// The zone is saved so that finally can restore it for the remaining assertions and the
		// other tests.
		TimeZone berlin = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/London")); // an hour past GMT in 1970
		try {
			// Time.valueOf builds its millis on the epoch day in the current default zone. For
			// example, 10:20:30 at +01:00 is 33630000 ms, and getTime must produce that same
			// number under London's rules.
			assertEquals(Time.valueOf("10:20:30"), rs.getTime(2));
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // clocks forward on 1988-04-17
			ResultSet edge = select("t1", "SELECT DATE '1988-04-17', TIMESTAMP '1988-04-16 20:00:00'");
			// A date on the day clocks go forward, and a timestamp on the evening before it, must
			// both keep their calendar and clock readings.
			assertEquals(Date.valueOf("1988-04-17"), edge.getDate(1));
			assertEquals(Timestamp.valueOf("1988-04-16 20:00:00"), edge.getTimestamp(2));
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			// Timestamps at 03:30 on New York's two daylight-saving change days must keep their
			// wall-clock reading.
			edge = select("t1", "SELECT TIMESTAMP '2024-03-10 03:30:00', TIMESTAMP '2024-11-03 03:30:00'");
			assertEquals(Timestamp.valueOf("2024-03-10 03:30:00"), edge.getTimestamp(1));
			assertEquals(Timestamp.valueOf("2024-11-03 03:30:00"), edge.getTimestamp(2));
		} finally {
			TimeZone.setDefault(berlin);
		}
		// This is read back in Berlin, and the .5 fraction must survive as 500 ms.
		assertEquals(Timestamp.valueOf("2024-07-01 10:00:00.5"), rs.getTimestamp(3));
		// Zone offsets print as sign, hours and minutes without zero padding.
		assertEquals("10:20:30 +8:0", rs.getString(4));
		assertEquals("2024-01-15 23:30:00.0 -5:30", rs.getString(5));
		// 23:30 at -05:30 is 05:00 UTC the next day. The expected Timestamp, however, is 23:30
		// read in the default zone, so getObject must keep the written clock reading and drop the
		// offset.
		assertEquals(Timestamp.valueOf("2024-01-15 23:30:00"), rs.getObject(5));
	}

	@Test
	public void intervalsAsText() throws Exception {
		String[] values = { "'5' YEAR", "'1-2' YEAR TO MONTH", "'7' MONTH", "'9' DAY", "'1 02' DAY TO HOUR", "'26' HOUR",
				"'1 02:03' DAY TO MINUTE", "'26:03' HOUR TO MINUTE", "'90' MINUTE", "'3 04:05:06.5' DAY TO SECOND",
				"'25:00:01.5' HOUR TO SECOND", "'5:06.5' MINUTE TO SECOND", "'0.25' SECOND", "'0 0:0:0.5' DAY TO SECOND",
				"'0:0:0' HOUR TO SECOND", "'0:0.5' MINUTE TO SECOND" };
		// Fields print without zero padding and seconds with six fraction digits: '1 02:03' DAY TO
		// MINUTE gives 1 2:3, and '0.25' SECOND gives 0.250000. YEAR TO MONTH carries a leading +,
		// and a single-field value such as '26' HOUR is not carried into a larger unit.
		String[] texts = { "5", "+1-2", "7", "9", "1 2", "26", "1 2:3", "26:3", "90", "3 4:5:6.500000", "25:0:1.500000",
				"5:6.500000", "0.250000", "0 0:0:0.500000", "0:0:0.000000", "0:0.500000" };
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < values.length; i++)
			sql.append(i == 0 ? "" : ", ").append("INTERVAL ").append(values[i]);
		ResultSet rs = select("t2", sql.toString());
		for (int i = 0; i < texts.length; i++) {
			// The literal is the failure message, so a failure names the interval that went wrong.
			assertEquals(values[i], texts[i], rs.getString(i + 1));
		}
	}

	@Test
	public void lobs() throws Exception {
		ResultSet rs = select("t3", "SELECT CAST(X'CAFE01' AS BLOB), CAST('文本 text' AS CLOB)");
		assertArrayEquals(new byte[] { (byte) 0xca, (byte) 0xfe, 1 }, rs.getBlob(1).getBytes(1, 3));
		assertArrayEquals(new byte[] { (byte) 0xca, (byte) 0xfe, 1 }, rs.getBytes(1));
		// getString on a BLOB gives its bytes as lower-case hex.
		assertEquals("cafe01", rs.getString(1));
		InputStream in = rs.getBinaryStream(1);
		assertEquals(0xca, in.read());
		// Stream positions are 1-based, so position 2 starts at the second byte, 0xfe.
		assertEquals(0xfe, rs.getBlob(1).getBinaryStream(2, 2).read());
		// Character 4 is t, after the two CJK characters and the space.
		assertEquals('t', rs.getClob(2).getCharacterStream(4, 4).read());
		in = rs.getClob(2).getAsciiStream();
		// The ASCII stream is expected to give one byte per character: skipping 3 passes both CJK
		// characters and the space, so the next byte is t.
		in.skip(3);
		assertEquals('t', in.read());
		// The value has seven characters in all, so getSubString(1, 7) is the whole of it.
		assertEquals("文本 text", rs.getClob(2).getSubString(1, 7));
		assertEquals("文本 text", rs.getString(2));
		Reader reader = rs.getCharacterStream(2);
		assertEquals('文', reader.read());
		assertEquals(java.sql.Types.BLOB, rs.getMetaData().getColumnType(1));
		assertEquals(java.sql.Types.CLOB, rs.getMetaData().getColumnType(2));
	}
}
