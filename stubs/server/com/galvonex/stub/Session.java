// Stand-in for the Galvonex database server: one client session, served by its own
// thread over its own H2 connection. Not the real server.
package com.galvonex.stub;

import java.io.*;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Session extends Thread {

	static final ThreadLocal<Session> CURRENT = new ThreadLocal<>();
	static final int[] ISO = { java.sql.Connection.TRANSACTION_READ_COMMITTED,
			java.sql.Connection.TRANSACTION_REPEATABLE_READ,
			java.sql.Connection.TRANSACTION_SERIALIZABLE };
	static final List<String> ISO_NAMES = Arrays.asList("READ COMMITTED", "REPEATABLE READ", "SERIALIZABLE");
	static final String NAME = "\"?([^\"]*)\"?"; // a name, its double quotes removed
	static final Pattern RETURNING = Pattern.compile("(?is)^(.*)\\s+returning\\s+([^;]+?)\\s*;?\\s*$");

	final Socket sock;
	final ByteArrayOutputStream buf = new ByteArrayOutputStream(); // the reply being built
	DataInputStream in;
	OutputStream os;
	byte[] seed; // SSL stream key; null when plain
	long inPos, outPos; // stream positions, one per direction
	Charset cs;
	java.sql.Connection h2;
	String user, password;
	int maxRows;
	final Map<String, Savepoint> savepoints = new HashMap<>();

	Session(Socket sock) {
		this.sock = sock;
		setDaemon(true);
	}

	/** Key byte of the SSL stream at position p. */
	static byte key(byte[] seed, long p) {
		return (byte) (seed[(int) (p % 32)] ^ (byte) (p * 31 + (p >> 5)));
	}

	public void run() {
		CURRENT.set(this);
		try (Socket s = sock) {
			os = s.getOutputStream();
			in = new DataInputStream(new FilterInputStream(new BufferedInputStream(s.getInputStream())) {
				public int read() throws IOException {
					int c = super.read();
					return c < 0 || seed == null ? c : (c ^ key(seed, inPos++)) & 0xff;
				}

				public int read(byte[] b, int off, int len) throws IOException {
					int n = super.read(b, off, len);
					for (int i = 0; seed != null && i < n; i++)
						b[off + i] ^= key(seed, inPos++);
					return n;
				}
			});
			if (login())
				while (command())
					;
		} catch (Exception e) {
			// EOF or a read error ends the session
		}
		try {
			if (h2 != null)
				h2.close();
		} catch (SQLException e) {
		}
	}

	/** Reads the (SSL) login, opens H2, answers K or E. */
	boolean login() throws IOException {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] sd = null;
		int c = in.readUnsignedByte();
		if (c == '~') { // ~ssl~: send pubKey, trial; read seed + login XORed with them
			in.readFully(new byte[4]);
			byte[] k = new byte[64];
			new SecureRandom().nextBytes(k);
			os.write(k);
			sd = new byte[32];
			for (int i = 0;; i++) {
				c = (in.readUnsignedByte() ^ k[i % 32] ^ k[32 + i % 32] ^ i) & 0xff;
				if (i < 32)
					sd[i] = (byte) c;
				else if (c == 0)
					break;
				else
					text.write(c);
			}
		} else
			for (; c != 0; c = in.readUnsignedByte())
				text.write(c);
		seed = sd;

		Map<String, String> o = new HashMap<>();
		Matcher m = Pattern.compile("(\\w+)=(?:'([^']*)'|(\\S*))").matcher(text.toString(StandardCharsets.UTF_8));
		while (m.find())
			o.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
		String db = o.get("database");
		user = o.get("user");
		password = o.get("password");
		cs = Charset.forName(o.getOrDefault("char_set", "SYSTEM".equalsIgnoreCase(db) ? "UTF8" : "GBK"));
		try {
			h2 = open(db);
			if ("off".equalsIgnoreCase(o.get("auto_commit")))
				h2.setAutoCommit(false);
			int iso = ISO_NAMES.indexOf(String.valueOf(o.get("iso_level")).toUpperCase());
			if (iso >= 0)
				h2.setTransactionIsolation(ISO[iso]);
			maxRows = Integer.parseInt(o.getOrDefault("max_rows", "0"));
			if (o.get("schema") != null)
				h2.setSchema(o.get("schema"));
			buf.write('K');
			reply();
			return true;
		} catch (SQLException e) {
			buf.write('E');
			str(e.getErrorCode() == 28000 ? "Illegal user or password: " + e.getMessage()
					: "Cann't open database " + db + ": " + e.getMessage());
			reply();
			return false;
		}
	}

	java.sql.Connection open(String db) throws SQLException {
		java.sql.Connection c = DriverManager.getConnection("jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1", user, password);
		try (Statement st = c.createStatement()) {
			st.execute("CREATE ALIAS IF NOT EXISTS SEND_MSG FOR \"com.galvonex.stub.StubServer.sendMsg\"");
		} catch (SQLException e) {
		}
		return c;
	}

	/** Reads one command and answers it; false at EOF. */
	boolean command() throws IOException {
		if (in.read() < 0) // '?'
			return false;
		byte[] sql = new byte[in.readInt()];
		in.readFully(sql);
		in.read(); // 0
		int n = in.readInt();
		int[] dir = new int[n], type = new int[n];
		byte[][] val = new byte[n][];
		for (int i = 0; i < n; i++) {
			dir[i] = in.readShort();
			type[i] = in.readInt();
			int len = in.readInt();
			if (len >= 0)
				in.readFully(val[i] = new byte[len]);
		}
		try {
			exec(new String(sql, cs).trim(), dir, type, val);
		} catch (Exception e) {
			buf.reset();
			buf.write('E');
			str(e instanceof SQLException ? e.getMessage() : e.toString());
		}
		buf.write('K');
		reply();
		return true;
	}

	static Matcher match(String re, String s) {
		Matcher m = Pattern.compile("(?is)" + re.replace(" ", "\\s+")).matcher(s);
		return m.matches() ? m : null;
	}

	/** Session commands, else SQL for H2; the caller ends the reply with K. */
	void exec(String sql, int[] dir, int[] type, byte[][] val) throws Exception {
		Matcher m;
		if ((m = match("set auto commit (on|off)", sql)) != null)
			h2.setAutoCommit(m.group(1).equalsIgnoreCase("on"));
		else if (sql.equalsIgnoreCase("commit"))
			h2.commit();
		else if (sql.equalsIgnoreCase("rollback"))
			h2.rollback();
		else if ((m = match("set session_iso_level to (\\d+)", sql)) != null)
			h2.setTransactionIsolation(ISO[Integer.parseInt(m.group(1)) - 1]);
		else if ((m = match("set max_rows to (\\d+)", sql)) != null)
			maxRows = Integer.parseInt(m.group(1));
		else if ((m = match("set schema to " + NAME, sql)) != null)
			h2.setSchema(m.group(1));
		else if ((m = match("use " + NAME, sql)) != null)
			use(m.group(1));
		else if ((m = match("savepoint " + NAME, sql)) != null)
			savepoints.put(m.group(1), h2.setSavepoint(m.group(1)));
		else if ((m = match("rollback to savepoint " + NAME, sql)) != null)
			h2.rollback(savepoints.get(m.group(1)));
		else if ((m = match("release savepoint " + NAME, sql)) != null)
			h2.releaseSavepoint(savepoints.remove(m.group(1)));
		else
			sql(sql, dir, type, val);
	}

	void use(String db) throws SQLException {
		java.sql.Connection c = open(db);
		c.setAutoCommit(h2.getAutoCommit());
		c.setTransactionIsolation(h2.getTransactionIsolation());
		h2.close();
		h2 = c;
		savepoints.clear();
		buf.write('@');
		i4(db.toUpperCase().hashCode() & 0x7fffffff);
		str(db);
	}

	void sql(String sql, int[] dir, int[] type, byte[][] val) throws Exception {
		String verb = sql.split("[\\s(]", 2)[0].toUpperCase();
		boolean out = false;
		for (int d : dir)
			out |= d != 1;
		Matcher m = RETURNING.matcher(sql);
		PreparedStatement p;
		if (m.matches()) {
			String[] keys = m.group(2).trim().split("\\s*,\\s*");
			if (m.group(2).matches("[\\d\\s,]+"))
				p = h2.prepareStatement(m.group(1), Arrays.stream(keys).mapToInt(Integer::parseInt).toArray());
			else
				p = h2.prepareStatement(m.group(1), keys);
		} else if (out) {
			call(sql, dir, type, val);
			return;
		} else
			p = h2.prepareStatement(sql, verb.equals("INSERT") ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS);
		try (PreparedStatement ps = p) {
			bind(ps, dir, type, val);
			if (maxRows > 0)
				ps.setMaxRows(maxRows);
			if (ps.execute())
				rows(ps.getResultSet(), false);
			else if (verb.matches("INSERT|UPDATE|DELETE|MERGE")) {
				ResultSet keys = ps.getGeneratedKeys();
				if (keys.getMetaData().getColumnCount() > 0 && keys.next())
					rows(keys, true);
				buf.write('U');
				i4(ps.getUpdateCount());
			}
		}
	}

	/** A call with OUT parameters: `A` one column per marker, one `R` of the OUT values. */
	void call(String sql, int[] dir, int[] type, byte[][] val) throws SQLException {
		try (CallableStatement cs = h2.prepareCall(sql)) {
			for (int i = 0; i < dir.length; i++)
				if (dir[i] != 1)
					cs.registerOutParameter(i + 1, Values.SQL[type[i]]);
			bind(cs, dir, type, val);
			cs.execute();
			buf.write('A');
			i4(dir.length);
			for (int i = 0; i < dir.length; i++) {
				str("P" + (i + 1));
				i4(type[i]);
			}
			buf.write('R');
			for (int i = 0; i < dir.length; i++)
				value(dir[i] == 1 ? null : cs.getObject(i + 1, Values.cls(type[i])), type[i]);
		}
	}

	void bind(PreparedStatement ps, int[] dir, int[] type, byte[][] val) throws SQLException {
		for (int i = 0; i < dir.length; i++)
			if (dir[i] == 2)
				continue;
			else if (val[i] == null)
				ps.setNull(i + 1, Types.NULL);
			else
				ps.setObject(i + 1, Values.decode(val[i], type[i], cs));
	}

	/** `A` and an `R` per row; onRow: rs already stands on its first row. */
	void rows(ResultSet rs, boolean onRow) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		int[] code = new int[n];
		buf.write('A');
		i4(n);
		for (int i = 0; i < n; i++) {
			str(md.getColumnLabel(i + 1));
			i4(code[i] = Values.code(md.getColumnType(i + 1), md.getColumnTypeName(i + 1)));
		}
		for (boolean r = onRow || rs.next(); r; r = rs.next()) {
			buf.write('R');
			for (int i = 0; i < n; i++)
				value(rs.getObject(i + 1, Values.cls(code[i])), code[i]);
		}
	}

	void value(Object v, int code) {
		if (v == null)
			i4(-1);
		else {
			byte[] b = Values.encode(v, code, cs);
			i4(b.length);
			buf.writeBytes(b);
		}
	}

	void i4(int v) {
		buf.write(v >>> 24);
		buf.write(v >>> 16);
		buf.write(v >>> 8);
		buf.write(v);
	}

	/** Str: I4 byte length + bytes in the session charset; null is length 0. */
	void str(String s) {
		byte[] b = s == null ? new byte[0] : s.getBytes(cs);
		i4(b.length);
		buf.writeBytes(b);
	}

	/** Sends the reply built in buf (through the SSL stream when on). */
	void reply() throws IOException {
		byte[] b = buf.toByteArray();
		buf.reset();
		for (int i = 0; seed != null && i < b.length; i++)
			b[i] ^= key(seed, outPos++);
		os.write(b);
	}
}
