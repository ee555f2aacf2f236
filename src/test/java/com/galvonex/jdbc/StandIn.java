package com.galvonex.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

import com.galvonex.stub.StubServer;

/** Starts the stand-in server once for all tests, on a free port. */
class StandIn {
	private static int port;

	static synchronized int port() {
		if (port == 0)
			port = StubServer.start(0);
		return port;
	}

	static String url(String db) {
		return "jdbc:galvonex://127.0.0.1:" + port() + "/" + db + "?user=sa&password=pw&char_set=UTF8";
	}

	static java.sql.Connection connect(String db) throws SQLException {
		return DriverManager.getConnection(url(db));
	}
}
