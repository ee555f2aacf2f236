/*
 * Implements a JDBC connection over a blocking TCP SocketChannel that speaks a byte-record
 * protocol. The constructor copies properties into fields through setup, builds a login string
 * with formConnectString, and opens the socket through connect, which runs either a plain or a
 * native-cipher handshake; with a "servers" property it walks nodes handed out by ServerMgr until
 * one accepts. Commands are framed by sendCommand, and execCommand then reads reply records by
 * their leading byte until a terminal record arrives. One send buffer and one receive buffer are
 * shared by every send and read helper, so callers must write and read in protocol order. When SSL
 * is on, every outgoing block passes through turingEncry and every incoming block through
 * turingDecry, using state arrays that sslHandShake initialises.
 */
package com.galvonex.jdbc;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.sql.Array;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Struct;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public class Connection implements java.sql.Connection {
	/**
	 * Timestamp formatter used only to prefix the console messages printed when a socket,
	 * handshake or node switch fails.
	 */
	private final SimpleDateFormat DF = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Capacity of both sendBuff and recvBuff, 64 * 1024 = 65536 bytes; sendCommand builds a
	 * one-off buffer for any framed command larger than this.
	 */
	private static int bufferSize = 64 * 1024;

	/**
	 * Upper bound on the encoded SQL length, 2 * 1024 * 1024 = 2097152 bytes; sendCommand rejects
	 * longer commands with code 50028.
	 */
	private static int maxCmdLen = 2 * 1024 * 1024;

	/**
	 * The constructor only creates the LogWriter lw when this is already true, and the handshakes
	 * and sendCommand write to lw whenever it is true, so set it before any connection is built.
	 */
	public static boolean debug = false;

	/**
	 * These four names are matched against the iso_level property in setup and sent quoted in the
	 * login string.
	 */
	public static String ISO_LEVEL_READONLY = "READ ONLY";

	public static String ISO_LEVEL_READCOMMITED = "READ COMMITTED";

	public static String ISO_LEVEL_REPEATABLEREAD = "REPEATABLE READ";

	public static String ISO_LEVEL_SERIALIZABLE = "SERIALIZABLE";

	/**
	 * Prefix compared with the server's error text in sslHandShake to report code 50022.
	 */
	public static String ILLEGAL_USER = "Illegal user";

	/**
	 * Prefix compared with the server's error text in sslHandShake to report code 50023.
	 */
	public static String FAILED_TO_OPEN_DATABASE = "Cann't open database";
	// 连接类型，单连接，随机多连接
	public final int CONN_TYPE_SINGLE = 0;

	public final int CONN_TYPE_RANDOM = 1;

	public final int CONN_TYPE_ROUND = 2;

	// 主库url
	private String masterURL = null;

	// 服务器地址
	private String serverHost = null;

	// 端口号
	private int serverPort = 6688;

	/**
	 * Opened anew by every createSocketChannel call, so each connect or reconnect replaces it;
	 * close sets it to null.
	 */
	private SocketChannel socketChannel = null;

	// 连接的发送缓冲区
	private ByteBuffer sendBuff = null;

	// 连接的接收缓冲区
	private ByteBuffer recvBuff = null;

	// control byte
	private byte controlByte = 0;

	/**
	 * 1 after a successful handshake, -1 after a socket, handshake or login failure, 0 at start or
	 * after repositionConState; getIsClosed counts -1 as closed.
	 */
	private int connState = 0;

	// Connection已经关闭
	private boolean isClosed = false;

	// 是否需要重连
	public boolean relink = false;

	// 登录数据库名
	public String database = null;

	// 登录模式
	public String schema = null;

	// 登录用户
	public String user = null;

	// 密码
	private String password = null;

	// 随机因子加密算法,default: null
	private String encryptor = null;

	// 客户端字符集
	private String charset = "GBK";

	// 时区
	private String timeZone = null;

	/**
	 * setup overwrites this with the iso_level property, so it becomes null when that property is
	 * absent and the login string then carries no iso_level; an unrecognised name is replaced by
	 * READ COMMITTED.
	 */
	private String iso_str = ISO_LEVEL_READCOMMITED;

	/**
	 * Passed to the server verbatim as lock_timeout in the login string when present.
	 */
	private String lockTimeout = null;

	/**
	 * JDBC isolation constant tracked on the client; setTransactionIsolation sends nothing when
	 * the request equals it, and READ ONLY maps to TRANSACTION_NONE.
	 */
	private int sess_iso_level = Connection.TRANSACTION_READ_COMMITTED; // default:读提交

	// jdbc url
	private String url = null;

	// Connection Properties
	private Properties props = null;

	/** java.sql.Connection.getClientInfo() Information */
	private Properties clientProps = null;

	/**
	 * Collects the login settings during setup; its client-info properties are cloned into
	 * clientProps at the end of setup.
	 */
	private ClientInfo info = new ClientInfo();

	// 是否自动提交，默认是
	protected boolean autoCommit = true;

	// 协议版本
	private String version = "301";

	/**
	 * Only stored and returned by setReadOnly and isReadOnly; nothing is sent to the server.
	 */
	private boolean readOnly = false;

	/**
	 * True when the ena_idx_only property is ON, which adds ena_idx_only=on to the login string.
	 */
	private boolean ena_idx_only = false;

	// 是否走IP备份接入服务器
	private boolean use_ip_tab = false;

	// 服务器机构，包含多个服务器主机和端口
	private Server server = null;

	/**
	 * Created empty on first getTypeMap call when setTypeMap has not supplied one.
	 */
	private Map<String, Class<?>> typeMap = null; // Stores the SQL Type
													// mapping.

	protected Map<Statement, Statement> openStatements = null; // 当前连接上打开的Statement

	int resultSetHoldability = ResultSet.HOLD_CURSORS_OVER_COMMIT;

	// 最大返回行数
	int max_rows = 0;

	/**
	 * Read from the fetch_size property and sent in the login string only when positive.
	 */
	int fetch_size = 0;

	// 事务状态
	public byte trans_status = 0;

	/**
	 * These four ids are refreshed from '*' records in both handshakes and execCommand; '@', '#'
	 * and '$' records refresh the database, user and schema ids alone.
	 */
	public int current_db_id = 0;

	public int current_sys_uid = 0;

	public int current_user_id = 0;

	public int current_schema_id = 0;

	/**
	 * True only when the prepare_on_server property equals ON, case-insensitively.
	 */
	public boolean prepare_on_server = false;

	/**
	 * Read from the cache_sql_mode property and sent in the login string only when positive.
	 */
	public int cache_sql_mode = 0;

	public int cache_sql_time = 30;

	// 异步消息处理方法
	public MessageHandler msgHandler = null;

	/**
	 * Debug writer created in the constructor only when debug is set.
	 */
	public LogWriter lw = null;

	/**
	 * Set to RETURN_GENERATED_KEYS by the generated-key prepareStatement overloads and kept on the
	 * connection for later statements.
	 */
	protected int generateKey;

	// ssl if open
	private byte[] sendTuring;

	/**
	 * Paired with sendTuring: both 4800-byte arrays are filled by initTuring during sslHandShake
	 * and passed to every later turingDecry and turingEncry call respectively.
	 */
	private byte[] recvTuring;

	/**
	 * True only when the ssl property is exactly "true"; the constructor refuses such a connection
	 * if the native library did not load.
	 */
	private boolean use_ssl = false;

	/**
	 * Records whether the static block loaded the native library that provides the cipher methods
	 * below.
	 */
	static boolean dll_loaded = false;

	static {
		// A missing library raises UnsatisfiedLinkError, which is caught so the class still loads
		// and plain logins keep working.
		try {
			System.loadLibrary("kjdbc_jni");
			dll_loaded = true;
		} catch (UnsatisfiedLinkError err) {
			dll_loaded = false;
		}
	}

	/**
	 * Fills the given buffer with seed bytes; sslHandShake passes a 32-byte array.
	 */
	static native void generateSeed(byte[] seedBuff);

	/**
	 * sslHandShake sends the first returned-count bytes of buff afterwards, so the output is
	 * expected in buff itself.
	 */
	static native int rsaEncrypt(byte[] pubKey, byte[] trial, byte[] buff,
			int len);

	/**
	 * Sets up the send and receive state arrays from seedLen bytes of seedBuff.
	 */
	static native void initTuring(byte[] sendBuff, byte[] recvBuff,
			byte[] seedBuff, int seedLen);

	/**
	 * Used on a whole buffer slice just before each socket write when SSL is on.
	 */
	static native void turingEncry(byte[] state, byte[] buff, int off_set,
			int rlen);

	/**
	 * Used on each freshly read slice of recvBuff when SSL is on.
	 */
	static native void turingDecry(byte[] state, byte[] buff, int off_set,
			int rlen);

	/**
	 * Leaves the socket and both buffers null; only the package constructor below logs in.
	 */
	public Connection() {

	}

	/**
	 * Validates the login settings, allocates the buffers and logs in, trying listed nodes in turn
	 * when a "servers" property is present.
	 */
	Connection(String host, int port, String url, Properties props)
			throws SQLException {
		this.url = url;
		this.props = props;
		serverHost = host;
		serverPort = port;

		// setup reads the props field and serverHost/serverPort rather than its argument, which is
		// why those three fields are assigned first.
		setup(props);
		if (database == null)
			throw Error.createSQLException("URL 连接字符串中没有数据库",
					"dbcp:50015", 50015);
		if (user == null)
			throw Error.createSQLException("URL 连接字符串中没有用户", "dbcp:50016",
					50016);

		if (password == null)
			throw Error.createSQLException("URL 连接字符串中没有密码",
					"dbcp:50017", 50017);
		// Fails instead of falling back to the plain handshake, which would send the login string
		// unencrypted.
		if (use_ssl && !dll_loaded) // 不以明文登录
			throw Error.createSQLException("ssl=true 需要 kjdbc_jni 库");

		// Forms host:port/database, for example "db1:6688/sales", which is passed to
		// ServerMgr.getServer on every node lookup.
		masterURL = new StringBuilder(String.valueOf(host)).append(":").append(port)
				.append("/").append(database).toString();

		// 分配连接的发送缓冲区和接收缓冲区
		sendBuff = ByteBuffer.allocate(bufferSize);
		// Both buffers must exist before connect(), because the handshakes read the server reply
		// straight into recvBuff.
		recvBuff = ByteBuffer.allocate(bufferSize);
		recvBuff.clear();

		// 调试日志
		if (Connection.debug) {
			// toString() gives the log writer this instance's identity string.
			lw = new LogWriter(toString());
		}

		// Each failed node is unregistered with true and the loop asks ServerMgr again; it ends on
		// the first successful connect or throws once getServer returns null.
		if (props.get("servers") != null) { // 使用IP备份登录
			use_ip_tab = true;
			while (true) { // 依次尝试连接服务群

				server = ServerMgr.getServer(masterURL, port, props, this);
				if (server == null)
					throw new SQLException("无可用服务节点");

				// createSocketChannel reads these fields, so the chosen node's address must be
				// copied in before connect().
				serverHost = server.host;
				serverPort = server.port;

				try {
					connect();
					break;
				} catch (SQLException e) { // 尝试连接下一个服务地址
					synchronized (System.out) {
						System.out.println(new StringBuilder(
								DF.format(new java.util.Date())).
								append(" Connection()新创建连接")
								.append(serverHost).append(":")
								.append(serverPort).append("，连接失败，")
								.append(e.getMessage()).toString());
					}
					// 注销该服务
					server.unregConnection(this, true);
				}
			}
		} else { // 传统方式登录
			// Reset to the address from the URL, in case setup or anything before changed them.
			serverHost = host;
			serverPort = port;
			connect();
		}

		// Created only after a successful login, so a constructor that throws never reaches it;
		// closeAllOpenStatements tolerates the null.
		openStatements = new HashMap<Statement, Statement>();
	}

	/**
	 * 建立Socket连接，并以用户名/密码方式登录
	 */
	private boolean connect() throws SQLException {

		// Built from the current fields, so a reconnect after setSchema or setAutoCommit(false)
		// logs in with the new schema or auto_commit=off.
		String connStr = formConnectString();
		try {
			// One retry after a 30 ms pause; a second failure propagates as SQLException code
			// 50021.
			createSocketChannel(serverHost, serverPort);
		} catch (SQLException e) {
			try {
				Thread.sleep(30);
			} catch (Exception e2) {
			}
			createSocketChannel(serverHost, serverPort);
		}

		// use_ssl alone cannot get here without the library, because the constructor already
		// rejected that case.
		if (use_ssl && dll_loaded) {
			sslHandShake(connStr);
			System.out.println("~~~SSL~~~");
		} else {
			doHandShake(connStr);
		}

		// Resetting both flags lets a reconnected connection pass checkOpen again.
		connState = 1; // 已连接
		isClosed = false;
		return true;
	}

	/**
	 * Called by sendCommand on a write failure; tries the current node first, then, with a node
	 * list, other nodes, and returns false instead of throwing when none connects.
	 */
	public boolean reconnect() throws SQLException {
		if (socketChannel != null) {
			try {
				socketChannel.close();
			} catch (Exception e) {
				synchronized (System.out) {
					System.out.println(new StringBuilder(
							DF.format(new java.util.Date()))
							.append(" reconnect()重建连接前释放原有(").append(serverHost)
							.append(":").append(serverPort).append(")连接失败，")
							.append(e.getMessage()).toString());
				}
			}
			// Marked closed while the new socket is made; connect() clears the flag on success.
			isClosed = true;
		}
		// 首先尝试连接原有服务地址
		try {
			connect();
			return true;
		} catch (SQLException ex) {
			synchronized (System.out) {
				
				System.out.println(new StringBuilder(
						DF.format(new java.util.Date())).append(
						" reconnect()重建原服务节点").append(serverHost).append(":")
						.append(serverPort).append("，连接失败，")
						.append(ex.getMessage()).toString());
			}
			// Without a node list a failed retry of the single host ends the attempt.
			if (!use_ip_tab)
				return false;
			while (true) {
				// 注销原有服务地址
				server.unregConnection(this, true);
				// The failed node was just unregistered, so the next lookup can return a different
				// one; a null result ends the loop with false.
				server = ServerMgr.getServer(masterURL, serverPort, props, this);

				if (server == null)
					return false;

				serverHost = server.host;
				serverPort = server.port;

				try {
					connect();
					return true;
				} catch (SQLException ex1) {
					synchronized (System.out) {
						System.out.println(new StringBuilder(
								DF.format(new java.util.Date()))
								.append(" reconnect()重建其它服务节点")
								.append(serverHost).append(":")
								.append(serverPort).append("，连接失败，")
								.append(ex1.getMessage()).toString());
					}

				}

			}
		}
	}

	/**
	 * 设置连接参数
	 * 
	 * @param pro
	 */
	private void setup(Properties pro) {

		// Records the host and port from the URL, not the node that may be chosen later.
		info.setIp(serverHost);
		info.setPort(String.valueOf(serverPort));

		// 用户
		this.user = props.getProperty("user");
		info.setUser(user);
		// 密码
		this.password = props.getProperty("password");
		info.setPassword(password);
		// 数据库名字
		this.database = props.getProperty("database");
		info.setDatabase(database);

		// 是否需要加密传输
		String ssl = props.getProperty("ssl");

		// Only the exact lowercase "true" enables SSL; "TRUE" or "yes" leaves it off.
		if (ssl != null && "true".equals(ssl)) {
			this.use_ssl = true;
			if (use_ssl) {
				info.setSsl(ssl);
			}
		}

		// 随机因子加密算法,default: null
		encryptor = props.getProperty("encryptor");
		if (encryptor != null)
			info.setEncryptor(encryptor);

		// 客户端字符集
		this.charset = props.getProperty("char_set");
		// The same default getCharSet applies: a database named SYSTEM in any case gives UTF8, any
		// other gives GBK; this charset encodes SQL text and decodes every string the server
		// returns.
		if (charset == null) {
			if ("SYSTEM".equalsIgnoreCase(this.database))
				charset = "UTF8";
			else
				charset = "GBK";
		}
		info.setCharSet(charset);

		// 时区
		this.timeZone = props.getProperty("time_zone");
		if (timeZone != null)
			info.setTimeZone(timeZone);

		// 事物隔离级别
		iso_str = props.getProperty("iso_level");
		// For example "SERIALIZABLE" gives TRANSACTION_SERIALIZABLE, while an unknown value such
		// as "DIRTY" falls back to READ COMMITTED in both fields.
		if (iso_str != null) {
			info.setIsoLevel(iso_str);
			if (iso_str.equals(ISO_LEVEL_READONLY))
				sess_iso_level = Connection.TRANSACTION_NONE;

			else if (iso_str.equals(ISO_LEVEL_READCOMMITED))
				sess_iso_level = Connection.TRANSACTION_READ_COMMITTED;

			else if (iso_str.equals(ISO_LEVEL_REPEATABLEREAD))
				sess_iso_level = Connection.TRANSACTION_REPEATABLE_READ;

			else if (iso_str.equals(ISO_LEVEL_SERIALIZABLE))
				sess_iso_level = Connection.TRANSACTION_SERIALIZABLE;
			else {
				iso_str = ISO_LEVEL_READCOMMITED;
				sess_iso_level = Connection.TRANSACTION_READ_COMMITTED;
			}
		}

		lockTimeout = props.getProperty("lock_timeout");
		if (lockTimeout != null)
			info.setLockTimeout(lockTimeout);

		// 自动提交
		String val_str = props.getProperty("auto_commit");
		if (val_str != null) {
			// Only "ON" in any case turns auto-commit on; any other value, such as "yes", turns it
			// off, and the login string then carries auto_commit=off.
			autoCommit = val_str.equalsIgnoreCase("ON");
			info.setAutoCommit(val_str);
		}

		// Integer.parseInt throws NumberFormatException for a non-numeric value, which propagates
		// out of the constructor.
		if ((val_str = props.getProperty("max_rows")) != null)
			max_rows = Integer.parseInt(val_str);

		if ((val_str = props.getProperty("fetch_size")) != null)
			fetch_size = Integer.parseInt(val_str);

		val_str = props.getProperty("prepare_on_server");
		if (val_str != null)
			prepare_on_server = val_str.equalsIgnoreCase("ON");

		val_str = props.getProperty("cache_sql_mode");
		if (val_str != null)
			this.cache_sql_mode = Integer.parseInt(val_str);

		if ((val_str = props.getProperty("ena_idx_only")) != null) {
			this.ena_idx_only = val_str.equalsIgnoreCase("ON");
		}

		// getClientInfo hands out this copy, taken once here; later changes to the connection do
		// not update it.
		clientProps = (Properties) info.getClientInfoPros().clone();
	}

	/**
	 * 将输入的连接参数组转换成连接字符串
	 * 
	 * @return
	 */
	private String formConnectString() {
		// Produces space-separated key=value pairs, for example "login database=sales user=u
		// password=... version=301 return_schema=on lob_ret=descriptor", then appends only the
		// optional settings that are set and always ends with return_scene=on.
		String connectString = new StringBuilder("login database=")
				.append(database).append(" user=").append(user)
				.append(" password=").append(password).append(" version=")
				.append(version).append(" return_schema=on").append(" lob_ret=descriptor")
				.toString();
		if (schema != null)
			connectString = new StringBuilder(connectString).append(" schema=")
					.append(schema).toString();
		if (!autoCommit)
			connectString = new StringBuilder(connectString).append(" auto_commit=off")
					.toString();
		if (encryptor != null)
			connectString = new StringBuilder(connectString).append(" encryptor=")
					.append(encryptor).toString();
		if (charset != null)
			connectString = new StringBuilder(connectString).append(" char_set=")
					.append(charset).toString();
		if (timeZone != null)
			connectString = new StringBuilder(connectString).append(" time_zone=")
					.append(timeZone).toString();
		if (iso_str != null)
			connectString = new StringBuilder(connectString).append(" iso_level='")
					.append(iso_str).append("'").toString();
		if (lockTimeout != null)
			connectString = new StringBuilder(connectString).append(" lock_timeout=")
					.append(lockTimeout).toString();
		if (max_rows > 0)
			connectString = new StringBuilder(connectString).append(" max_rows=")
					.append(max_rows).toString();
		if (fetch_size > 0)
			connectString = new StringBuilder(connectString).append(" fetch_size=")
					.append(fetch_size).toString();
		if (cache_sql_mode > 0)
			connectString = new StringBuilder(connectString).append(" cache_sql_mode=")
					.append(cache_sql_mode).toString();
		if (ena_idx_only)
			connectString = new StringBuilder(connectString).append(" ena_idx_only=on ")
					.toString();

		// 返回字段详细描述信息
		connectString = new StringBuilder(connectString).append(" return_scene=on")
				.toString();

		return connectString;
	}

	/**
	 * 获取当前连接数据库名
	 * 
	 * @return
	 */
	public String getDataBase() {
		// Can differ from the URL value after setCatalog or an '@' record in execCommand.
		return database;
	}

	/**
	 * Looks only at isClosed; a connState of -1 alone does not make this throw.
	 */
	void checkOpen() throws SQLException {
		if (isClosed)
			throw Error.createSQLException("[E50020]连接已关闭",
					"dbcp:50020", 50020);
	}

	/**
	 * Closes all open Statements on this Connection, releasing any ResultSet
	 * resources they might hold.
	 * 
	 * @throws SQLException
	 */
	public void closeAllOpenStatements() throws SQLException {
		// Every statement is closed even when one fails; only the last SQLException is rethrown at
		// the end.
		SQLException postponedException = null;
		if (openStatements != null) {
			List<Statement> currentlyOpenStatements = new ArrayList<Statement>();

			// we need to take a defensive copy, since Statement.close()
			// modifies our openStatements field - this prevents a
			// ConcurrentModificationException
			Iterator<Statement> iter = openStatements.keySet().iterator();
			while (iter.hasNext())
				currentlyOpenStatements.add(iter.next());

			int numStmts = currentlyOpenStatements.size();

			for (int i = 0; i < numStmts; i++) {
				Statement stmt = currentlyOpenStatements.get(i);

				try {
					stmt.close();
				} catch (SQLException sqlEx) {
					postponedException = sqlEx;
				}
			}

			if (postponedException != null)
				throw postponedException;

		}
	}

	/**
	 * The map serves as a set keyed by the statement itself; sendCommand only migrates a flagged
	 * connection while it is empty.
	 */
	void registerStatement(Statement stmt) {
		openStatements.put(stmt, stmt);
	}

	void unregisterStatement(Statement stmt) {
		openStatements.remove(stmt);
	}

	@Override
	public java.sql.Statement createStatement() throws SQLException {
		return createStatement(ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);
	}

	@Override
	public java.sql.PreparedStatement prepareStatement(String sql)
			throws SQLException {
		// Unlike createStatement and prepareCall, this default asks for CONCUR_UPDATABLE.
		return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_UPDATABLE);
	}

	@Override
	public java.sql.CallableStatement prepareCall(String sql)
			throws SQLException {
		return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		// Returned unchanged; no escape translation is done.
		return sql;
	}

	@Override
	public void setAutoCommit(boolean autoCommitFlag) throws SQLException {
		checkOpen();

		// Nothing is sent when the mode already matches.
		if (autoCommit == autoCommitFlag)
			return;

		String autoCommitCmd = null;
		if (autoCommitFlag)
			autoCommitCmd = "set auto commit on";
		else
			autoCommitCmd = "set auto commit off";

		execCommand(autoCommitCmd, null);

		// Updated only after execCommand returns, so a rejected command leaves the old mode in
		// place.
		autoCommit = autoCommitFlag;
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return this.autoCommit;
	}

	/**
	 * Moves the session to another node: the current node is unregistered with false, unlike the
	 * true used for failed nodes, and on exhaustion openStatements is nulled and relink cleared
	 * before the exception.
	 */
	private void relinkServer() throws SQLException {
		// 事务提交后重连其它SERVER
		// 关闭原来的连接
		server.unregConnection(this, false);
		try {
			socketChannel.close();
		} catch (IOException ex) {
		}

		while (true) {
			server = ServerMgr.getServer(masterURL, serverPort, props, this);
			if (server == null) {
				openStatements = null;
				relink = false;
				throw new SQLException("无可用服务节点");
			}

			serverHost = server.host;
			serverPort = server.port;

			try {
				connect();
				relink = false;
				return;
			} catch (SQLException e) {
				synchronized (System.out) {
					System.out.println(new StringBuilder(
							DF.format(new java.util.Date())).
							append(" relinkServer()连接迁移到")
							.append(serverHost).append(":")
							.append(serverPort).append("，连接失败，")
							.append(e.getMessage()).toString());
				}
				server.unregConnection(this, true);
			}
		}
	}

	// 事务提交
	@Override
	public void commit() throws SQLException {
		// The relink check comes after the command so a node switch happens only at a transaction
		// boundary.
		checkOpen();

		execCommand("commit", null);
		if (relink) { // 重连其它节点
			relinkServer();
		}
	}

	// 事务回滚
	@Override
	public void rollback() throws SQLException {
		checkOpen();
		execCommand("rollback", null);

		// Same transaction-boundary switch as commit.
		if (relink) // 断线重连
			relinkServer();
	}

	// 关闭与服务器的连接
	@Override
	public void close() throws SQLException {

		// The pause runs before the closed check, so even repeated close calls wait 2 ms; an
		// interrupt is printed and ignored.
		SQLException sqlEx = null;
		try {
			Thread.sleep(2);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// A second close returns without doing anything.
		if (isClosed())
			return;

		try {
			// Open work is rolled back rather than left on the server; a rollback failure is kept
			// and rethrown after cleanup.
			if (getAutoCommit() == false) { // 关闭连接前要回滚
				try {
					rollback();
				} catch (SQLException ex) {
					sqlEx = ex;
				}
			}

			try {
				// A failure here replaces any kept rollback exception.
				closeAllOpenStatements();
			} catch (SQLException ex) {
				sqlEx = ex;
			}

			/**
			 * 登录前端机构关闭连接
			 */
			if (use_ip_tab && server != null) {
				// Only node-list connections have a registration to release.
				server.unregConnection(this, false);
			}

			try {
				if (socketChannel != null) {
					socketChannel.close();
					isClosed = true;
				}
			} catch (IOException ex) {
			}

			// 释放申请的缓冲区
			if (sendBuff != null)
				sendBuff = null;

			if (recvBuff != null)
				recvBuff = null;

		} finally {
			// Runs even if something above throws an unchecked exception, so the socket and
			// statement map are always dropped.
			socketChannel = null;
			openStatements = null;
		}
		if (sqlEx != null)
			throw sqlEx;

	}

	/**
	 * 获取服务器地址
	 * 
	 * @return
	 */
	public String getHost() {
		return serverHost;
	}

	/**
	 * 获取服务器端口
	 * 
	 * @return
	 */
	public int getPort() {
		return serverPort;
	}

	/**
	 * 判断Connection是否关闭
	 */
	@Override
	public boolean isClosed() {
		return isClosed;
	}

	// ///////////////////////////////
	// 获取数据库元信息
	// ///////////////////////////////
	@Override
	public java.sql.DatabaseMetaData getMetaData() throws SQLException {
		checkOpen();
		// Passes the current database name, which may have changed through setCatalog.
		return new DatabaseMetaData(this, database);
	}

	// 设置当前连接是否为只读
	@Override
	public void setReadOnly(boolean readOnlyFlag) throws SQLException {
		checkOpen();
		// Only recorded locally; the server session is unaffected.
		readOnly = readOnlyFlag;
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return readOnly;
	}

	// 等价于USE database
	@Override
	public void setCatalog(String catalog) throws SQLException {
		checkOpen();

		// Sends USE only for a different, non-null name; database is updated only after the server
		// accepts it.
		if (catalog != null && !database.equals(catalog)) {
			String changeCatalogCmd = new StringBuilder("USE ")
					.append(StringUtils.quotes(catalog)).toString();
			execCommand(changeCatalogCmd, null);
			database = catalog;
		}
	}

	@Override
	public String getCatalog() throws SQLException {
		return database;
	}

	/**
	 * 获取当前连接用户名
	 * 
	 * @return
	 */
	public String getUser() {
		return user;
	}

	@Override
	public void setTransactionIsolation(int isoLevel) throws SQLException {
		checkOpen();
		// Nothing is sent when the level is unchanged. TRANSACTION_NONE and
		// TRANSACTION_READ_COMMITTED both send 1, REPEATABLE_READ sends 2 and SERIALIZABLE sends
		// 3, so SERIALIZABLE yields "SET SESSION_ISO_LEVEL TO 3"; READ_UNCOMMITTED and unknown
		// values throw.
		if (sess_iso_level == isoLevel)
			return;

		String isoLevelCmd = "SET SESSION_ISO_LEVEL TO ";
		if (isoLevel == Connection.TRANSACTION_NONE)
			isoLevelCmd = new StringBuilder(isoLevelCmd).append(1)
					.toString();
		else if (isoLevel == Connection.TRANSACTION_READ_COMMITTED)
			isoLevelCmd = new StringBuilder(isoLevelCmd).append(1)
					.toString();
		else if (isoLevel == Connection.TRANSACTION_REPEATABLE_READ)
			isoLevelCmd = new StringBuilder(isoLevelCmd).append(2)
					.toString();
		else if (isoLevel == Connection.TRANSACTION_SERIALIZABLE)
			isoLevelCmd = new StringBuilder(isoLevelCmd).append(3)
					.toString();
		else if (isoLevel == Connection.TRANSACTION_READ_UNCOMMITTED)
			throw Error.createSQLException(
					new StringBuilder("不支持隔离级别").append(isoLevel).toString());
		else
			throw Error.createSQLException("TransactionIsolation参数错误");

		execCommand(isoLevelCmd, null);
		// Stored only after the server accepted the command.
		sess_iso_level = isoLevel;
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		checkOpen();
		return sess_iso_level;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		checkOpen();
		// Server warnings are not collected, so this is always null once the connection is open.
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
		checkOpen();
	}

	@Override
	public java.sql.Statement createStatement(int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return createStatement(resultSetType, resultSetConcurrency,
				ResultSet.HOLD_CURSORS_OVER_COMMIT);
	}

	@Override
	public java.sql.PreparedStatement prepareStatement(String sql,
			int resultSetType, int resultSetConcurrency) throws SQLException {

		return prepareStatement(sql, resultSetType, resultSetConcurrency,
				ResultSet.HOLD_CURSORS_OVER_COMMIT);
	}

	@Override
	public java.sql.CallableStatement prepareCall(String sql,
			int resultSetType, int resultSetConcurrency) throws SQLException {

		return prepareCall(sql, resultSetType, resultSetConcurrency,
				ResultSet.HOLD_CURSORS_OVER_COMMIT);
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		checkOpen();
		// Lazily created so callers always get a map they can fill.
		if (typeMap == null)
			typeMap = new HashMap<String, Class<?>>();
		return typeMap;
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		checkOpen();
		this.typeMap = map;
	}

	/**
	 * Ignored; getHoldability always reports HOLD_CURSORS_OVER_COMMIT.
	 */
	@Override
	public void setHoldability(int holdability) throws SQLException {

	}

	@Override
	public int getHoldability() throws SQLException {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	@Override
	public java.sql.Savepoint setSavepoint() throws SQLException {
		checkOpen();
		// The name comes from the new Savepoint object and is quoted with StringUtils.quotes
		// before being sent.
		Savepoint saveP = new Savepoint();
		String sql = new StringBuilder("savepoint ").append(
				StringUtils.quotes(saveP.getSavepointName())).toString();
		execCommand(sql, null);
		return saveP;
	}

	@Override
	public java.sql.Savepoint setSavepoint(String name) throws SQLException {
		checkOpen();
		// The Savepoint keeps the caller's name and the same name is sent quoted.
		Savepoint saveP = new Savepoint(name);

		String sql = new StringBuilder("savepoint ").append(
				StringUtils.quotes(name)).toString();
		execCommand(sql, null);

		return saveP;
	}

	@Override
	public void rollback(java.sql.Savepoint svpt) throws SQLException {
		checkOpen();
		// A null savepoint is ignored without contacting the server.
		if (svpt != null) {
			String sql = new StringBuilder("ROLLBACK TO SAVEPOINT ").append(
					StringUtils.quotes(svpt.getSavepointName())).toString();
			execCommand(sql, null);
		}
	}

	@Override
	public void releaseSavepoint(java.sql.Savepoint svpt) throws SQLException {
		checkOpen();
		if (svpt != null) {
			String sql = new StringBuilder("RELEASE SAVEPOINT ").append(
					StringUtils.quotes(svpt.getSavepointName())).toString();
			execCommand(sql, null);
		}
	}

	@Override
	public java.sql.Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		// Each of the three arguments must be one of the JDBC constants, otherwise an SQLException
		// is thrown before any Statement is built.
		checkOpen();
		// Check the validation of the arguments
		if (resultSetType != ResultSet.TYPE_FORWARD_ONLY
				&& resultSetType != ResultSet.TYPE_SCROLL_INSENSITIVE
				&& resultSetType != ResultSet.TYPE_SCROLL_SENSITIVE)
			throw Error.createSQLException("dbcp: Connection: Statement参数不合法");

		if (resultSetConcurrency != ResultSet.CONCUR_READ_ONLY
				&& resultSetConcurrency != ResultSet.CONCUR_UPDATABLE)
			throw Error.createSQLException("dbcp: Connection: Statement参数不合法");

		if (resultSetHoldability != ResultSet.HOLD_CURSORS_OVER_COMMIT
				&& resultSetHoldability != ResultSet.CLOSE_CURSORS_AT_COMMIT)
			throw Error.createSQLException("dbcp: Connection: Statement参数不合法");

		Statement statement = new Statement(this);

		statement.setResultSetType(resultSetType);
		statement.setResultSetConcurrency(resultSetConcurrency);
		statement.setResultSetHoldability(resultSetHoldability);

		return statement;
	}

	@Override
	public java.sql.PreparedStatement prepareStatement(String sql,
			int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		checkOpen();
		PreparedStatement pStatement = null;

		// The nested switches check type, then concurrency, then holdability, each with its own
		// error message; only all three valid reaches construction.
		switch (resultSetType) {
		case java.sql.ResultSet.TYPE_FORWARD_ONLY:
		case java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE:
		case java.sql.ResultSet.TYPE_SCROLL_SENSITIVE:
			switch (resultSetConcurrency) {
			case java.sql.ResultSet.CONCUR_READ_ONLY:
			case java.sql.ResultSet.CONCUR_UPDATABLE:
				switch (resultSetHoldability) {
				case java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT:
				case java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT:
					// The current database name is handed to the statement at creation time.
					pStatement = new PreparedStatement(this, database, sql);
					pStatement.setResultSetType(resultSetType);
					pStatement.setResultSetConcurrency(resultSetConcurrency);
					pStatement.setResultSetHoldability(resultSetHoldability);
					return pStatement;
				default:
					throw Error.createSQLException("游标生存期参数错误");
				}

			default:
				throw Error.createSQLException("游标只读或可更改参数错误");
			}
		default:
			throw Error.createSQLException("游标类型参数错误");
		}

	}

	@Override
	public java.sql.CallableStatement prepareCall(String sql,
			int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		checkOpen();
		// Same three-level validation as prepareStatement, building a CallableStatement instead.
		switch (resultSetType) {
		case java.sql.ResultSet.TYPE_FORWARD_ONLY:
		case java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE:
		case java.sql.ResultSet.TYPE_SCROLL_SENSITIVE:
			switch (resultSetConcurrency) {
			case java.sql.ResultSet.CONCUR_READ_ONLY:
			case java.sql.ResultSet.CONCUR_UPDATABLE:
				switch (resultSetHoldability) {
				case java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT:
				case java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT:

					CallableStatement cStatement = new CallableStatement(this,
							database, sql);
					cStatement.setResultSetType(resultSetType);
					cStatement.setResultSetConcurrency(resultSetConcurrency);
					cStatement.setResultSetHoldability(resultSetHoldability);
					return cStatement;
				default:
					throw Error.createSQLException("游标生存期参数错误");
				}

			default:
				throw Error.createSQLException("游标只读或可更改参数错误");
			}
		default:
			throw Error.createSQLException("游标类型参数错误");
		}

	}

	@Override
	public java.sql.PreparedStatement prepareStatement(String sql,
			int autoGenKeyIndex) throws SQLException {
		// Any other flag value leaves generateKey with whatever an earlier call set.
		if (autoGenKeyIndex == java.sql.Statement.RETURN_GENERATED_KEYS)
			generateKey = autoGenKeyIndex;

		return prepareStatement(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY,
				java.sql.ResultSet.CONCUR_UPDATABLE);
	}

	@Override
	public java.sql.PreparedStatement prepareStatement(String sql,
			int[] autoGenKeyIndexes) throws SQLException {
		// Appends a returning clause. For example "insert into t values(1);" with {1, 2} becomes
		// "insert into t values(1) returning 1,2;". An empty array makes the last-element access
		// throw ArrayIndexOutOfBoundsException, and blank sql makes charAt(len - 1) throw.
		generateKey = java.sql.Statement.RETURN_GENERATED_KEYS;

		sql = sql.trim();
		int len = sql.length();
		int num = autoGenKeyIndexes.length;

		if (sql.charAt(len - 1) == ';')
			sql = new StringBuilder(sql.substring(0, len - 1)).append(" returning ").toString();
		else
			sql = new StringBuilder(sql).append(" returning ").toString();

		for (int i = 0; i < num - 1; i++) {
			sql = new StringBuilder(sql).append(autoGenKeyIndexes[i]).append(",")
					.toString();

		}

		sql = new StringBuilder(sql).append(autoGenKeyIndexes[num - 1]).append(";")
				.toString();

		return prepareStatement(sql);
	}

	@Override
	public java.sql.PreparedStatement prepareStatement(String sql,
			String[] autoGenKeyColNames) throws SQLException {
		// Same rewrite with column names, so "insert into t(a) values(1)" with {"id", "code"}
		// becomes "insert into t(a) values(1) returning id,code;".
		generateKey = java.sql.Statement.RETURN_GENERATED_KEYS;

		sql = sql.trim();
		int len = sql.length();
		int num = autoGenKeyColNames.length;

		if (sql.charAt(len - 1) == ';')
			sql = new StringBuilder(sql.substring(0, len - 1)).append(" returning ").toString();
		else
			sql = new StringBuilder(sql).append(" returning ").toString();

		for (int i = 0; i < num - 1; i++) {
			sql = new StringBuilder(sql).append(autoGenKeyColNames[i])
					.append(",").toString();

		}

		sql = new StringBuilder(sql).append(autoGenKeyColNames[num - 1]).append(";")
				.toString();

		return prepareStatement(sql);
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		return null;
	}

	@Override
	public java.sql.Blob createBlob() throws SQLException {
		// Starts from an empty byte array; the caller fills it.
		return new Blob(new byte[0]);
	}

	@Override
	public java.sql.Clob createClob() throws SQLException {
		// Starts from an empty string; the caller fills it.
		return new Clob("");
	}

	@Override
	public NClob createNClob() throws SQLException {
		return null;
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return null;
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		return null;
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		// Returns the copy taken in setup; the setClientInfo methods below do not change it.
		return clientProps;
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		return clientProps.getProperty(name);
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		return false;
	}

	@Override
	public void setClientInfo(Properties properties)
			throws SQLClientInfoException {

	}

	@Override
	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {

	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	/**
	 * The getCharset method returns the current character set's encoding name.
	 */
	public String getCharSet() {

		// Falls back to the same SYSTEM→UTF8, otherwise GBK rule as setup when charset is null.
		if (charset != null)
			return charset;

		if ("SYSTEM".equalsIgnoreCase(database))
			return "UTF8";
		else
			return "GBK";
	}

	String getConnectionUrl() {
		return url;
	}

	public void setMaxRows(int max_rows) throws SQLException {
		// The command is sent only when the value changes.
		if (this.max_rows != max_rows) {
			this.max_rows = max_rows;
			execCommand(
					new StringBuilder("SET max_rows to ").append(max_rows).toString(), null);
		}
	}

	public int getMaxRows() {
		return this.max_rows;
	}

	public void setMessageHandler(MessageHandler msg_hdl) {
		// Receives the text of every 'M' record that execCommand reads.
		msgHandler = msg_hdl;
	}

	@Override
	public void setSchema(String sche) throws SQLException {
		checkOpen();

		// Sends SET SCHEMA TO when no schema is recorded or the name differs; the field is updated
		// after the server accepts it.
		if (sche != null && (schema == null || !schema.equals(sche))) {
			String changeSchemaCmd = new StringBuilder("SET SCHEMA TO ")
					.append(StringUtils.quotes(sche)).toString();
			execCommand(changeSchemaCmd, null);
			schema = sche;
		}
	}

	@Override
	public String getSchema() throws SQLException {
		return schema;
	}

	@Override
	public void abort(Executor executor) throws SQLException {

	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds)
			throws SQLException {

	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return 0;
	}

	// /////////////////////////////////////
	/**
	 * 创建SocketChannel
	 * 
	 * @param host
	 * @param port
	 * @return
	 */
	private boolean createSocketChannel(String host, int port)
			throws SQLException {

		// Resolves the host to its first address, connects in blocking mode, disables Nagle's
		// algorithm so small protocol records go out at once, and sets SO_TIMEOUT to 3600 * 1000 =
		// 3600000 ms.
		InetSocketAddress inetSocketAddress = getInetSocketAddress(host, port);

		try {
			socketChannel = SocketChannel.open();
			socketChannel.connect(inetSocketAddress);

			// 禁用Nagle算法，数据立即发送
			socketChannel.socket().setTcpNoDelay(true);

			// SO_TIMEOUT The specified timeout,in milliseconds.
			socketChannel.socket().setSoTimeout(3600 * 1000);

			// 关闭SO_LINGER选项
			socketChannel.socket().setSoLinger(false, 0);

			return true;
		} catch (IOException e) {
			synchronized (System.out) {
				System.out.println(new StringBuilder(
						DF.format(new java.util.Date())).
						append(" createSocketChannel()打开Socket连接失败，")
						.append(e.getMessage()).toString());
				e.printStackTrace();
			}
			// Marks the connection failed before converting the IOException to code 50021.
			connState = -1;
			throw Error.createSQLException(
					new StringBuilder("无法与服务器通信原因：【").append(e.getMessage())
							.append("】").toString(), "dbcp: 50021", 50021);
		}
	}

	/**
	 * 解析主机地址，返回第一个地址
	 * 
	 * @return
	 */
	public static InetSocketAddress getInetSocketAddress(String connIp,
			int connPort) throws SQLException {

		InetSocketAddress inetSocketAddress = null;
		InetAddress[] possibleAddresses = null;

		// A local formatter is needed because this static method cannot reach the instance field
		// DF.
		SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

		try {
			// find the ips of the database host
			possibleAddresses = InetAddress.getAllByName(connIp);
		} catch (Exception ex) {
			synchronized (System.out) {
				System.out.println(new StringBuilder(
						DF.format(new java.util.Date())).
						append(" getInetSocketAddress()无法获取服务器地址，连接失败，")
						.append(ex.getMessage()).toString());
				ex.printStackTrace();
			}
			throw Error.createSQLException(
					new StringBuilder("无法获取服务器地址，原因:【")
							.append(ex.getMessage()).append("】")
							.append(ex.toString()).toString(), "dbcp:50026",
					50026);
		}

		// 只使用第一个地址
		if (possibleAddresses.length > 0)
			try {
				inetSocketAddress = new InetSocketAddress(possibleAddresses[0],
						connPort);
			} catch (Exception ex) {
				synchronized (System.out) {
					System.out.println(new StringBuilder(
							DF.format(new java.util.Date())).
							append(" getInetSocketAddress()无法获取服务器地址，连接失败，")
							.append(ex.getMessage()).toString());
					ex.printStackTrace();
				}
				throw Error.createSQLException(
						new StringBuilder("无法获取服务器地址，原因:【")
								.append(ex.getMessage()).append("】")
								.append(ex.toString()).toString(), "dbcp:50026",
						50026);
			}
		return inetSocketAddress;

	}

	/**
	 * 登录数据库
	 */
	private boolean doHandShake(String connectString) throws SQLException {
		// 向服务器发送数据库登录请求：login database=dbname user=username password=password ...

		if (debug)
			lw.write("连接握手", 0);

		// Sends the login string followed by a zero byte, then expects an optional '*' record with
		// four ids and a 'K' byte for success; anything else carries an error string.
		try {

			if (sendBuff == null)
				sendBuff = ByteBuffer.allocate(bufferSize);
			else
				sendBuff.clear();

			// getBytes() uses the platform default charset, not the connection charset, and the
			// whole string must fit in sendBuff.
			sendBuff.put(connectString.getBytes());
			byte last = 0;
			sendBuff.put(last);
			sendBuff.flip();
			socketChannel.write(sendBuff);

		} catch (IOException e) {

			synchronized (System.out) {
				System.out.println(new StringBuilder(
						DF.format(new java.util.Date())).
						append(" doHandShake()握手连接失败，").append(e.getMessage())
						.toString());
				e.printStackTrace();
			}
			connState = -1; // 连接失败
			try {
				socketChannel.close();
			} catch (IOException ex) {
			}

			throw Error
					.createSQLException(new StringBuilder("连接服务器失败，原因:【")
							.append(e.getMessage()).append("】").toString(),
							"dbcp:50025", 50025);
		}

		try {
			// 接收服务器返回的状态信息
			recvBuff.clear();

			// 多数情况下一次能把信息读完，有少数情况下需要多次读才能把数据读完
			socketChannel.read(recvBuff);
			// Parses one read's worth of data; readByte and readInt fetch more from the socket if
			// that read was short.
			recvBuff.flip();

			byte b = readByte();
			if (b == '*') { // 读取分布式index
				current_db_id = readInt();
				current_sys_uid = readInt();
				current_user_id = readInt();
				current_schema_id = readInt();
				b = readByte();
			}

			// This SQLException is not an IOException, so it passes the catch below unchanged,
			// carrying the server's own error text.
			if (b != 'K') { // 登录失败
				connState = -1; // 连接失败
				String errInfo = readStr();
				socketChannel.close();
				throw Error.createSQLException(errInfo, "dbcp:50025", 50025);
			}
		} catch (IOException e) {
			synchronized (System.out) {
				System.out.println(new StringBuilder(
						DF.format(new java.util.Date())).append(
						" doHandShake()握手连接失败，").append(e.getMessage())
						.toString());
				e.printStackTrace();
			}
			connState = -1; // 连接失败
			try {
				socketChannel.close();
			} catch (IOException ex) {
			}
			throw Error.createSQLException(new StringBuilder("连接服务器失败，原因:【")
					.append(e.getMessage()).append("】").toString(),
					"dbcp:50025", 50025);

		}
		// connect() repeats this state and also clears isClosed.
		connState = 1; // 已连接

		return true;
	}

	/**
	 * ssl handshake
	 * 
	 * @param connectString
	 * @return
	 */
	private boolean sslHandShake(String connectString) throws SQLException {
		// Derives a 32-byte seed mixed with the password, initialises both cipher states from it,
		// announces SSL, receives a 32-byte key and 32-byte trial value, sends the seed and login
		// string through rsaEncrypt, then decrypts and parses the login reply.
		if (debug)
			lw.write("SSL连接握手", 0);
		try {
			byte[] connBytes = connectString.getBytes();
			// Seed, login bytes and terminator: a 100-byte login string gives srcLen 133 and a
			// 266-byte working buffer, the room left for rsaEncrypt's output.
			int srcLen = connBytes.length + 32 + 1;

			// encry buffer
			int bufLen = srcLen * 2;

			byte[] enSeed = new byte[32];
			byte[] pubKey = new byte[32];
			byte[] trial = new byte[32];
			byte[] tmpBuff = new byte[bufLen];

			// generate seed
			generateSeed(enSeed);

			// ^pwd
			byte[] pwdByteArr = password.getBytes();
			int pwdlen = pwdByteArr.length;
			byte seedB, pwdB;
			// XORs each seed byte with the password, cycling through it; with a 3-byte password
			// the seed bytes use password bytes 0,1,2,0,1,2 and so on.
			for (int i = 0, j = 0; i < 32; i++, j++) {
				seedB = enSeed[i];
				pwdB = pwdByteArr[j];
				enSeed[i] = (byte) (seedB ^ pwdB);

				if (j == (pwdlen - 1))
					j = 0;
			}

			// 流密码初始化
			sendTuring = new byte[4800];
			recvTuring = new byte[4800];
			// Both sides of the stream cipher start from the password-mixed seed, and the same
			// mixed seed is what gets encrypted and sent below.
			initTuring(sendTuring, recvTuring, enSeed, 32);

			// SSL请求标识
			tmpBuff[0] = '~';
			tmpBuff[1] = 's';
			tmpBuff[2] = 's';
			tmpBuff[3] = 'l';
			tmpBuff[4] = '~';

			if (sendBuff == null)
				sendBuff = ByteBuffer.allocate(bufferSize);
			else
				sendBuff.clear();

			sendBuff.put(tmpBuff, 0, 5);

			sendBuff.flip();

			// send data
			socketChannel.write(sendBuff);

			// receive data
			socketChannel.read(recvBuff);
			recvBuff.flip();
			// recv pubKey[32], trial[32] data
			recvBuff.get(pubKey);
			recvBuff.get(trial);

			// encry enSeed[32]+connBytes

			System.arraycopy(enSeed, 0, tmpBuff, 0, 32);
			// Layout of the payload: 32 seed bytes, then the login bytes, then a zero terminator
			// at srcLen - 1.
			System.arraycopy(connBytes, 0, tmpBuff, 32, connBytes.length);
			tmpBuff[srcLen - 1] = 0;

			int outLen = rsaEncrypt(pubKey, trial, tmpBuff, srcLen);

			// send SSLBytes
			sendBuff.clear();
			sendBuff.put(tmpBuff, 0, outLen);
			sendBuff.flip();

			socketChannel.write(sendBuff);

			recvBuff.clear();

			// 多数情况下一次能把信息读完，有少数情况下需要多次读才能把数据读完
			socketChannel.read(recvBuff);

			recvBuff.flip();

			// 解密
			turingDecry(recvTuring, recvBuff.array(), 0, recvBuff.limit());

			byte b = readByte();
			if (b == '*') { // 读取分布式index
				current_db_id = readInt();
				current_sys_uid = readInt();
				current_user_id = readInt();
				current_schema_id = readInt();
				b = readByte();
			}

			if (b != 'K') { // 登录失败
				SQLException se = null;
				connState = -1; // 连接失败
				String errInfo = readStr();

				// Known server messages are turned into specific codes; any other text is reported
				// as-is with code 50025.
				if (errInfo.startsWith(ILLEGAL_USER))
					se = Error.createSQLException(
							"用户名和密码不匹配", "dbcp:50022", 50022);
				else if (errInfo.startsWith(FAILED_TO_OPEN_DATABASE))
					se = Error.createSQLException(
							"数据库不存在或打开数据库失败", "dbcp:50023", 50023);
				else
					se = Error.createSQLException(errInfo, "dbcp:50025", 50025);

				socketChannel.close();

				throw se;
			}

		} catch (IOException e) {
			synchronized (System.out) {
				System.out.println(new StringBuilder(
						DF.format(new java.util.Date())).append(
						" sslHandShake()SSL握手连接失败，").append(e.getMessage())
						.toString());
				e.printStackTrace();
			}
			connState = -1; // 连接失败
			try {
				socketChannel.close();
			} catch (IOException ex) {
			}
			throw Error
					.createSQLException(new StringBuilder("连接服务器失败，原因:【")
							.append(e.getMessage()).append("】").toString(),
							"dbcp:50025", 50025);

		}
		connState = 1; // 已连接
		return true;
	}

	// ///////////////////////////////////
	// 发送相关
	// ///////////////////////////////////
	/**
	 * 发送一字节
	 */
	void sendByte(byte _byte) throws IOException {

		// Bytes accumulate in sendBuff and go out only when it fills or flush() is called; a full
		// buffer is encrypted as one block before being written.
		if (sendBuff.remaining() <= 0) {

			sendBuff.flip();
			if (use_ssl)
				turingEncry(sendTuring, sendBuff.array(), 0, sendBuff.limit());

			socketChannel.write(sendBuff);
			sendBuff.clear();
		}
		sendBuff.put(_byte);

	}

	/**
	 * 发送多字节
	 * 
	 * @param bytes
	 * @throws IOException
	 */
	void sendBytes(byte[] bytes, int dlen) throws IOException {
		// Splits data across buffer flushes: with 65000 of 65536 bytes used, a 1000-byte call puts
		// 536, writes the buffer, then puts the remaining 464.
		int off = 0;
		int blen, tlen;
		tlen = dlen;
		while (tlen > 0) {
			blen = sendBuff.remaining();
			if (blen < tlen) {
				sendBuff.put(bytes, off, blen);
				sendBuff.flip();
				if (use_ssl)
					turingEncry(sendTuring, sendBuff.array(), 0,
							sendBuff.limit());
				socketChannel.write(sendBuff);
				sendBuff.clear();
				tlen -= blen;
				off += blen;
			} else {
				sendBuff.put(bytes, off, tlen);
				tlen = 0;
			}
		}
	}

	/**
	 * 
	 * @param sqlCommand
	 * @param optInf
	 *            附加信息，比如hint schema fields
	 * @return
	 * @throws IOException
	 */
	public boolean sendCommand(String sqlCommand, byte[] optInf,
			boolean have_param) throws IOException, SQLException {

		if (debug)
			lw.write(sqlCommand, 0);

		// A pending node switch waits until no statement is open and auto-commit is on, so it
		// never drops a statement or an open transaction.
		if (relink && openStatements.isEmpty() && autoCommit) {
			relinkServer();
		}

		int sqlLen = 0;
		byte[] sqlByte = null;
		try {
			// The byte length in the connection charset is what goes on the wire; in GBK a Chinese
			// character counts as two bytes.
			sqlLen = sqlCommand.getBytes(charset).length;
			sqlByte = sqlCommand.getBytes(charset);

		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
			throw Error.createSQLException("不支持的字符集:" + charset);
		}

		if (sqlLen > maxCmdLen)
			throw Error.createSQLException(
					new StringBuilder("命令长度超过").append(maxCmdLen).toString(),
					"dbcp:50028", 50028);

		byte first = (optInf == null) ? (byte) '?' : (byte) '*';
		byte last = 0;
		// 首字节、附加信息、长度、SQL、结束符和参数个数
		int cmdLen = sqlLen + 10 + (optInf == null ? 0 : optInf.length);

		int retry = 0;

		// 重试3次，如果第三次还失败则返回false
		while (retry < 3) {
			try {
				// Oversized frames, such as a 100000-byte statement, get their own buffer of
				// exactly cmdLen bytes instead of sendBuff.
				if (cmdLen > bufferSize) {
					ByteBuffer bb = ByteBuffer.allocate(cmdLen);
					bb.put(first);
					if (optInf != null)
						bb.put(optInf);

					bb.putInt(sqlLen);
					bb.put(sqlByte);
					bb.put(last);
					// When have_param is true the zero count is omitted and the bytes that follow
					// come from the caller, which execCommand sends through sendParams.
					if (!have_param)
						bb.putInt(0);

					bb.flip();

					if (use_ssl)
						turingEncry(sendTuring, bb.array(), 0, bb.limit());

					socketChannel.write(bb);

					bb = null; // help gc
					sendBuff.clear();
				} else {
					sendBuff.clear();
					sendBuff.put(first);
					if (optInf != null)
						sendBuff.put(optInf);
					sendBuff.putInt(sqlLen);
					sendBuff.put(sqlByte);
					sendBuff.put(last);
					if (!have_param)
						sendBuff.putInt(0);

					sendBuff.flip();
					if (use_ssl)
						turingEncry(sendTuring, sendBuff.array(), 0,
								sendBuff.limit());
					socketChannel.write(sendBuff);
				}
				sendBuff.clear();
				return true;

			} catch (IOException ex) {
				// On a write failure the connection is rebuilt and the frame is rebuilt and
				// resent; if reconnect fails the original IOException is rethrown, and after three
				// failed attempts this returns false.
				if (!reconnect())
					throw ex;
			}
			retry++;
		}
		return false;
	}

	/**
	 * 执行SQL命令
	 * 
	 * @param sqlString
	 * @return
	 * @throws SQLException
	 */
	public boolean execCommand(String sqlString, byte[] paraBuff)
			throws SQLException {
		return execCommand(sqlString, paraBuff, null);
	}

	/**
	 * 执行SQL命令，结果集、影响行数交给stmt
	 */
	boolean execCommand(String sqlString, byte[] paraBuff, Statement stmt)
			throws SQLException {
		try {
			sendCommand(sqlString, null, paraBuff != null);

			// Parameter bytes must follow the command frame directly, since the frame left out its
			// zero count for them.
			sendParams(paraBuff);

			while (true) {

				byte first = readByte();
				if (first == '*') {
					current_db_id = readInt();
					current_sys_uid = readInt();
					current_user_id = readInt();
					current_schema_id = readInt();
				} else if (first == '@') {
					current_db_id = readInt();
					database = readStr();
				} else if (first == '#') {
					current_user_id = readInt();
					user = readStr();
				} else if (first == '$') {
					current_schema_id = readInt();
					schema = readStr();
				} else if (first == 'K')
					return true;
				else if (first == 'k') {
					trans_status = readByte();
					return true;
				} else if (first == 'U') {
					int rows = readInt(); // 影响行数
					// The byte after the row count is read and discarded to keep the stream
					// aligned.
					readByte();
					if (stmt != null)
						stmt.updateCount = rows;
					return true;
				} else if (first == 'E' || first == 'F') {
					String err_str = readStr();
					// The byte after the error text is consumed before throwing so the next
					// command starts on a record boundary.
					readByte();

					throw Error.createSQLException(err_str);
				} else if (first == 'M') { // 服务器消息
					String msg = readStr();
					if (msgHandler != null)
						msgHandler.handleMessage(msg);
				} else if (first == 'A' && stmt != null)
					stmt.readColumns();
				else if (first == 'R' && stmt != null)
					stmt.readRow();
			}

		} catch (IOException ex) {
			// Any socket failure while sending or reading surfaces as code 50025.
			throw Error.createSQLException("连接服务器失败", "dbcp:50025", 50025);
		}

	}

	boolean sendI8(long i) throws IOException {
		// Flushes first when fewer than 8 bytes are free so the long is never split between
		// writes.
		int blen = sendBuff.remaining();
		if (blen < 8) {
			sendBuff.flip();
			if (use_ssl)
				turingEncry(sendTuring, sendBuff.array(), 0, sendBuff.limit());
			socketChannel.write(sendBuff);
			sendBuff.clear();
		}
		sendBuff.putLong(i);
		return true;
	}

	boolean sendI4(int i) throws IOException {
		// Same rule for a 4-byte int.
		int blen = sendBuff.remaining();
		if (blen < 4) {
			sendBuff.flip();
			if (use_ssl)
				turingEncry(sendTuring, sendBuff.array(), 0, sendBuff.limit());
			socketChannel.write(sendBuff);
			sendBuff.clear();
		}
		sendBuff.putInt(i);
		return true;
	}

	boolean sendI2(short i) throws IOException {

		// Same rule for a 2-byte short.
		int blen = sendBuff.remaining();
		if (blen < 2) {
			sendBuff.flip();
			if (use_ssl)
				turingEncry(sendTuring, sendBuff.array(), 0, sendBuff.limit());
			socketChannel.write(sendBuff);
			sendBuff.clear();
		}
		sendBuff.putShort(i);
		return true;

	}

	/**
	 * 发送参数
	 * 
	 * @throws IOException
	 */
	boolean sendParams(byte[] param) throws IOException {

		// No parameters means nothing is written.
		if (param == null)
			return true;

		// The caller's array goes to turingEncry and is then written as is, bypassing sendBuff, so
		// the encrypted bytes are expected in that array.
		if (use_ssl)
			turingEncry(sendTuring, param, 0, param.length);

		socketChannel.write(ByteBuffer.wrap(param, 0, param.length));
		return true;
	}

	/**
	 * 将sendBuff中的所有数据发送完毕
	 * 
	 * @throws IOException
	 */

	public void flush() throws IOException {

		// Encrypts whatever the send helpers buffered as one block, then loops until the channel
		// has taken all of it.
		sendBuff.flip();
		if (use_ssl)
			turingEncry(sendTuring, sendBuff.array(), 0, sendBuff.limit());

		while (sendBuff.hasRemaining()) {
			socketChannel.write(sendBuff);
		}
		sendBuff.clear();
	}

	// ///////////////////////////////////
	// 接收相关
	// ///////////////////////////////////
	/**
	 * 接收长度为len的字节流
	 * 
	 * @param len
	 * @throws IOException
	 */
	public void readBytes(byte[] buff, int offset, int len) throws IOException {

		// Copies what recvBuff still holds, then refills it with a blocking read, retrying on 0
		// and throwing IOException at end of stream, and decrypts each refill before copying from
		// it.
		int length = len;
		int left = 0, read_len = 0;

		while (length > 0) {

			// 读取recvBuff中的剩余数据
			left = recvBuff.remaining();
			// recvBuff 中的数据足够
			if (left >= length) {
				recvBuff.get(buff, offset, length);
				break;
			} else {
				if (left > 0) {

					if (left > length) {
						recvBuff.get(buff, offset, length);
					} else { // recvBuff中的数据先读完
						recvBuff.get(buff, offset, left);
						offset += left;
						length -= left;
					}
				}
			}

			recvBuff.clear();
			read_len = socketChannel.read(recvBuff);

			while (read_len <= 0) {
				if (read_len == -1)
					throw new IOException();
				read_len = socketChannel.read(recvBuff);
			}

			recvBuff.flip();
			if (use_ssl)
				turingDecry(recvTuring, recvBuff.array(), 0, recvBuff.limit());

		}

	}

	/**
	 * Same refill loop into a new array: with 4 bytes left and len 10, those 4 are copied,
	 * recvBuff is refilled, then the other 6 are copied.
	 */
	public byte[] readBytes(int len) throws IOException {

		int length = len;
		int left = 0, offset = 0, read_len = 0;

		byte[] buff = new byte[length];
		while (length > 0) {
			// 读取recvBuff中的剩余数据
			left = recvBuff.remaining();
			// recvBuff 中的数据足够
			if (left >= length) {
				recvBuff.get(buff, offset, length);
				break;
			} else if (left > 0) {
				if (offset == 0) {
					offset = left;
					recvBuff.get(buff, 0, offset);
					length -= left;
				} else if (offset != 0) {
					if (left > length) {
						recvBuff.get(buff, offset, length);
					} else { // recvBuff中的数据先读完
						recvBuff.get(buff, offset, left);
						offset += left;
						length -= left;
					}
				}
			}

			recvBuff.clear();
			recvBuff.limit(bufferSize);

			read_len = socketChannel.read(recvBuff);

			while (read_len <= 0) {
				if (read_len == -1)
					throw new IOException();
				read_len = socketChannel.read(recvBuff);
			}

			recvBuff.flip();
			if (use_ssl)
				turingDecry(recvTuring, recvBuff.array(), 0, recvBuff.limit());

		}
		return buff;
	}

	/**
	 * 从RecvBuff中读出一个字节
	 * 
	 * @return
	 * @throws IOException
	 */
	public byte readByte() throws IOException {
		// A byte pushed back by backByte is returned before anything from the buffer.
		if (controlByte != 0) {
			byte ret_byte = controlByte;
			controlByte = 0;
			return ret_byte;
		}
		if (recvBuff.remaining() > 0)
			return recvBuff.get();
		else {
			byte[] backBytes = readBytes(1);
			return backBytes[0];
		}

	}

	/**
	 * 从RecvBuff中读出一个int整型值
	 * 
	 * @return 返回读出的整型值
	 * @throws IOException
	 */
	public int readInt() throws IOException {
		// Reads a big-endian int, matching ByteBuffer's default order; bytes 00 00 01 02 give 258.
		// A pushed-back byte is not consulted here.
		if (recvBuff.remaining() >= 4)
			return recvBuff.getInt();
		else {
			byte[] backBytes = readBytes(4);
			return ((backBytes[0] & 0xff) << 24)
					| ((backBytes[1] & 0xff) << 16)
					| ((backBytes[2] & 0xff) << 8) | (backBytes[3] & 0xff);
		}

	}

	public long readLong() throws IOException {
		// Same big-endian rule for 8 bytes, assembled by hand when the buffer holds fewer than 8.
		if (recvBuff.remaining() >= 8)
			return recvBuff.getLong();
		else {
			byte[] backBytes = readBytes(8);
			return ((long) (backBytes[0] & 0xff) << 56)
					| ((long) (backBytes[1] & 0xff) << 48)
					| ((long) (backBytes[2] & 0xff) << 40)
					| ((long) (backBytes[3] & 0xff) << 32)
					| ((long) (backBytes[4] & 0xff) << 24)
					| ((long) (backBytes[5] & 0xff) << 16)
					| ((long) (backBytes[6] & 0xff) << 8)
					| (backBytes[7] & 0xff);
		}
	}

	/**
	 * Only one byte can be held, and a zero byte cannot be pushed back because readByte treats 0
	 * as empty.
	 */
	void backByte(byte b) {
		controlByte = b;
	}

	/**
	 * 从服务器流中读出一个字符串
	 * 
	 * @return
	 * @throws IOException
	 */
	public String readStr() throws IOException {
		// Reads a length-prefixed string: length 0 gives null, and a trailing zero byte is
		// dropped, so a 6-byte "hello\0" gives "hello". An unsupported charset prints a trace and
		// returns null.
		String readString = null;

		int s_len = readInt();
		if (s_len == 0)
			return null;

		byte bytes[] = readBytes(s_len);

		try {
			if (bytes[s_len - 1] == 0) {
				byte bytes1[] = new byte[s_len - 1];
				System.arraycopy(bytes, 0, bytes1, 0, s_len - 1);
				readString = new String(bytes1, charset);
			} else
				readString = new String(bytes, charset);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return readString;
	}

	/**
	 * 判断连接是否关闭
	 * 
	 * @return
	 */
	public boolean getIsClosed() {
		// Unlike isClosed(), this also reports a connection whose last socket or login attempt
		// failed.
		return isClosed || connState == -1;
	}

	/**
	 * 将缓冲区的数据清空
	 */
	public void clearBuffer() {
		// Discards both unsent and unread bytes, so any partial reply left on the socket is lost.
		sendBuff.clear();
		recvBuff.clear();
	}

	public void repositionConState() {
		// Clears a failure mark, so getIsClosed then depends only on isClosed.
		connState = 0;
	}

}
