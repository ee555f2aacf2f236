// Stand-in for the Galvonex database server: type codes and value bytes of the
// wire protocol, mapped onto H2's JDBC types. Not the real server.
package com.galvonex.stub;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import com.galvonex.jdbc.ResultSetMetaData;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

final class Values {

	// java.sql.Types by code: the driver's table
	static final int[] SQL = ResultSetMetaData.SQL_TYPES;

	static final Class<?>[] CLS = { null, Boolean.class, Byte.class, Short.class,
			Integer.class, Long.class, Float.class, Double.class, BigDecimal.class,
			String.class, LocalDate.class, LocalTime.class, OffsetTime.class,
			LocalDateTime.class, OffsetDateTime.class };

	static Class<?> cls(int code) {
		// intervals as Period / Duration: H2's getObject(i, Interval.class) drops the sign
		return code <= 14 ? CLS[code] : code <= 17 ? Period.class : code <= 27 ? Duration.class
				: code <= 29 ? byte[].class : String.class;
	}

	/** The code of a column, from its type and type name: the driver's table. */
	static int code(int type, String name) {
		int i = Arrays.asList(ResultSetMetaData.TYPE_NAMES).indexOf(name); // the intervals
		return i >= 15 && i <= 27 ? i : ResultSetMetaData.typeCode(type);
	}

	/** The value's bytes for its code. */
	static byte[] encode(Object v, int code, Charset cs) {
		ByteBuffer b = ByteBuffer.allocate(10);
		switch (code) {
		case 1:
			b.put((byte) ((Boolean) v ? 1 : 0));
			break;
		case 2:
			b.put((Byte) v);
			break;
		case 3:
			b.putShort((Short) v);
			break;
		case 4:
			b.putInt((Integer) v);
			break;
		case 5:
			b.putLong((Long) v);
			break;
		case 6:
			b.putInt(Float.floatToIntBits((Float) v));
			break;
		case 7:
			b.putLong(Double.doubleToLongBits((Double) v));
			break;
		case 8:
			return ((BigDecimal) v).toPlainString().getBytes(StandardCharsets.US_ASCII);
		case 10:
			b.putInt((int) ((LocalDate) v).toEpochDay());
			break;
		case 11:
			b.putInt((int) (((LocalTime) v).toNanoOfDay() / 1000000));
			break;
		case 12: {
			OffsetTime t = (OffsetTime) v;
			int off = t.getOffset().getTotalSeconds();
			b.putInt((int) Math.floorMod(t.toLocalTime().toNanoOfDay() / 1000000 - off * 1000L, 86400000L));
			b.putShort((short) (off / 60));
			break;
		}
		case 13:
			b.putLong(((LocalDateTime) v).toInstant(ZoneOffset.UTC).toEpochMilli());
			break;
		case 14: {
			OffsetDateTime t = (OffsetDateTime) v;
			b.putLong(t.toEpochSecond() * 1000000 + t.getNano() / 1000);
			b.putShort((short) (t.getOffset().getTotalSeconds() / 60));
			break;
		}
		case 28:
		case 29:
			return (byte[]) v;
		default:
			if (code < 15 || code > 27)
				return ((String) v).getBytes(cs);
			if (code <= 17) { // months
				long m = ((Period) v).toTotalMonths();
				b.putInt((int) (code == 15 ? m / 12 : m));
			} else {
				Duration d = (Duration) v;
				if (code <= 23)
					b.putInt((int) (d.getSeconds() / (code == 18 ? 86400 : code <= 20 ? 3600 : 60)));
				else // microseconds
					b.putLong(d.getSeconds() * 1000000 + d.getNano() / 1000);
			}
		}
		return Arrays.copyOf(b.array(), b.position());
	}

	/** A parameter's value from its code and bytes. */
	static Object decode(byte[] v, int code, Charset cs) {
		ByteBuffer b = ByteBuffer.wrap(v);
		switch (code) {
		case 1:
			return v[0] != 0;
		case 2:
			return v[0];
		case 3:
			return b.getShort();
		case 4:
			return b.getInt();
		case 5:
			return b.getLong();
		case 6:
			return Float.intBitsToFloat(b.getInt());
		case 7:
			return Double.longBitsToDouble(b.getLong());
		case 8:
			return new BigDecimal(new String(v, StandardCharsets.US_ASCII));
		case 10:
			return LocalDate.ofEpochDay(b.getInt());
		case 11:
			return LocalTime.ofNanoOfDay(b.getInt() * 1000000L);
		case 12: {
			long ms = b.getInt();
			ZoneOffset off = ZoneOffset.ofTotalSeconds(b.getShort() * 60);
			return OffsetTime.of(LocalTime.ofNanoOfDay(Math.floorMod(ms + off.getTotalSeconds() * 1000L, 86400000L) * 1000000), off);
		}
		case 13:
			return LocalDateTime.ofInstant(Instant.ofEpochMilli(b.getLong()), ZoneOffset.UTC);
		case 14: {
			Instant t = Instant.EPOCH.plus(b.getLong(), ChronoUnit.MICROS);
			return OffsetDateTime.ofInstant(t, ZoneOffset.ofTotalSeconds(b.getShort() * 60));
		}
		case 28:
		case 29:
			return v;
		}
		return new String(v, cs);
	}
}
