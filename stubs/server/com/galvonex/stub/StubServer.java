// Stand-in for the Galvonex database server: H2 in-memory databases behind the
// driver's wire protocol (../shared/PROTOCOL.md), for tests. Not the real server.
package com.galvonex.stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

public class StubServer {

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 6688);
		System.out.println("stand-in server listening on port " + port);
		Thread.currentThread().join();
	}

	/** Binds port (0: any free one), accepts in a daemon thread; returns the bound port. */
	public static int start(int port) {
		try {
			ServerSocket ss = new ServerSocket(port);
			Thread t = new Thread(() -> {
				try {
					for (;;)
						new Session(ss.accept()).start();
				} catch (IOException e) {
				}
			});
			t.setDaemon(true);
			t.start();
			return ss.getLocalPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** SQL function SEND_MSG(text): sends `M` text to the calling session. */
	public static String sendMsg(String text) {
		Session s = Session.CURRENT.get();
		s.buf.write('M');
		s.str(text);
		return text;
	}
}
