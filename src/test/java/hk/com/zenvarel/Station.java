/*
 * Test helpers shared by the UI and taker tests. start creates one StationServer over the stubs
 * content for the whole run, points NetUtil's server property at it, and clears the ResourceTaker
 * singleton so that each test gets an instance bound to its own application. serving does the same
 * over an altered copy of the content, and recorder captures request queries. idleUntil and Answer
 * turn the app's asynchronous callbacks into blocking waits by idling the main looper.
 */
package hk.com.zenvarel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import hk.com.EldeTec.BasicCallBack;
import hk.com.EldeTec._AbstractResourceTaker;
import hk.com.Tools.Net.NetUtil;
import hk.com.zenvarel.share.ResourceTaker;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;

import stubs.StationServer;

/** Test helper: the station stand-in with NetUtil's setting on it, and waits on the UI thread. */
public class Station {
	/**
	 * Kept across tests in the same JVM, so the server is built only once; port 0 lets the system
	 * choose a free port.
	 */
	private static StationServer server;

	/** Starts the stand-in once and gives a ResourceTaker made for this test's application. */
	public static ResourceTaker start() throws Exception {
		if (server == null) server = new StationServer(Paths.get("stubs/content"), 0);
		System.setProperty(NetUtil.SERVER_PROPERTY, server.url());
		// Setting the private static _self to null drops the singleton, so getInstance builds a
		// new one for the current test's application instead of keeping the previous test's.
		Field self = _AbstractResourceTaker.class.getDeclaredField("_self");
		self.setAccessible(true);
		self.set(null, null);
		return ResourceTaker.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Runs the UI thread's queue until condition holds, for at most ten seconds. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The condition is checked once more after the loop: a condition met on the last pass
		// still passes, and otherwise the test fails with "timed out".
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** A server on 127.0.0.1:port that answers 200 to path and keeps each request's query. */
	public static HttpServer recorder(int port, String path, BlockingQueue<String> queries) throws IOException {
		HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		recorder.createContext(path, ex -> {
			queries.add(ex.getRequestURI().getRawQuery());
			// A length of -1 sends no body; the query is kept raw rather than decoded, and it is
			// null for a request that has none.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		recorder.start();
		return recorder;
	}

	/**
	 * The stand-in on a copy of its content where each file whose name starts with prefix holds
	 * body instead, with NetUtil's setting on it.
	 */
	public static StationServer serving(String prefix, String body) throws IOException {
		Path content = Files.createTempDirectory("station");
		// Files.walk yields each folder before its contents, so every folder exists in the copy
		// before its files are written or copied.
		try (Stream<Path> files = Files.walk(Paths.get("stubs/content"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = content.resolve(Paths.get("stubs/content").relativize(file).toString());
				// Only the file name is compared with prefix, so matching files in any folder get
				// body, and all other files are copied unchanged.
				if (Files.isDirectory(file)) Files.createDirectories(copy);
				else if (file.getFileName().toString().startsWith(prefix)) Files.writeString(copy, body);
				else Files.copy(file, copy);
			}
		}
		// The copy runs on its own free port and stays up until the caller stops it.
		StationServer changed = new StationServer(content, 0);
		System.setProperty(NetUtil.SERVER_PROPERTY, changed.url());
		return changed;
	}

	/** A callback that keeps what it is answered. */
	public static class Answer<T> implements BasicCallBack<T> {
		public T data;
		public Exception error;

		public void recivedData(T param) { data = param; }

		public void onFail(Exception e) { error = e; }

		/**
		 * Either kind of answer ends the wait; a null data with no error keeps waiting until the
		 * timeout.
		 */
		public boolean done() { return data != null || error != null; }

		public T await() throws InterruptedException {
			idleUntil(this::done);
			// A failure becomes an assertion error with the exception as its cause.
			if (error != null) throw new AssertionError("onFail", error);
			return data;
		}
	}
}
