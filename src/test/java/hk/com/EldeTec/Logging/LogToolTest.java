/*
 * Drives LogTool against a local HTTP recorder to check its usage-log buffer. Items collect in
 * SharedPreferences until one more than BUFFERITEMLIMIT is logged. The whole buffer then goes out
 * as a single AES-encrypted query. Both tests point NetUtil.SERVER_PROPERTY at their own server
 * before building the LogTool, and stop that server in finally. Each test uses its own preferences
 * file, so one test's buffer never feeds the other.
 */
package hk.com.EldeTec.Logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import hk.com.Tools.Net.NetUtil;
import hk.com.Tools.encrypt.AesEcbEncrypt;
import hk.com.zenvarel.Station;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogToolTest {

	@Test
	public void submitsTheBufferEncryptedOncePastItsItemLimit() throws Exception {
		Station.start();
		BlockingQueue<String> queries = new ArrayBlockingQueue<String>(4);
		// Port 0 lets the system pick a free port. The property below reads that port back from
		// the server's address.
		HttpServer report = Station.recorder(0, "/log.api", queries);
		System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:" + report.getAddress().getPort());
		try {
			SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("log", Context.MODE_PRIVATE);
			LogTool tool = new LogTool(hk.com.zenvarel.share.ResourceTaker.getInstance(null), sp, "http://report.example/log.api", "app7", "0123456789abcdef");
			for (int i = 1; i <= LogTool.BUFFERITEMLIMIT; i++) tool.logItem("Finance_", "item " + i);
			// Exactly the limit has been logged. A 300 ms wait with nothing recorded shows the
			// buffer is still held locally.
			assertEquals("nothing sent within the limit", null, queries.poll(300, TimeUnit.MILLISECONDS));

			tool.logItem("News_", "last");
			String query = queries.poll(10, TimeUnit.SECONDS);
			assertTrue(query, query.startsWith("appid=app7&encryptedlog="));
			AesEcbEncrypt aes = new AesEcbEncrypt();
			aes.setKey("0123456789abcdef".getBytes());
			// 13 is the length of "encryptedlog=", so the substring is the value alone. It is
			// URL-decoded and then decrypted with the same key LogTool was given.
			String log = aes.decrypt(URLDecoder.decode(query.substring(query.indexOf("encryptedlog=") + 13), "UTF-8"));
			// The 26 entries are the limit's worth of Finance items plus the News one. They are
			// numbered from 1, and spaces are form-encoded as +.
			assertTrue(log, log.startsWith("items=26&cat1=Finance_&item1=item+1&period1="));
			assertTrue(log, log.contains("&cat26=News_&item26=last&period26="));
			// The stored index and text are cleared only after the send, so the test idles until
			// the index reads 0 rather than checking at once.
			Station.idleUntil(() -> sp.getInt(LogTool.PREF_PARAMINDEX, -1) == 0);
			assertEquals("", sp.getString(LogTool.PREF_PARAM, null));
		} finally {
			report.stop(0);
		}
	}

	@Test
	public void loggingWhileTheBufferIsSentNeitherWaitsNorIsLost() throws Exception {
		Station.start();
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		HttpServer report = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		report.createContext("/log.api", ex -> { // answers once the test says so, or after 5 s
			asked.countDown();
			try {
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) { }
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		report.start();
		System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:" + report.getAddress().getPort());
		try {
			SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("log2", Context.MODE_PRIVATE);
			LogTool tool = new LogTool(hk.com.zenvarel.share.ResourceTaker.getInstance(null), sp, "http://report.example/log.api", "app7", "0123456789abcdef");
			for (int i = 1; i <= LogTool.BUFFERITEMLIMIT + 1; i++) tool.logItem("Finance_", "item " + i);
			// Limit + 1 items start the send. The handler then holds the request open until answer
			// is released.
			assertTrue(asked.await(10, TimeUnit.SECONDS));
			long before = System.currentTimeMillis();
			tool.logItem("News_", "meanwhile");
			// The 2 s bound is well under the handler's 5 s wait, so a logItem that waited for the
			// response would fail here.
			assertTrue("logItem waited for the server", System.currentTimeMillis() - before < 2000);
			answer.countDown();
			// After the response, the buffer must hold only the item logged during the send, as
			// entry 1.
			Station.idleUntil(() -> sp.getInt(LogTool.PREF_PARAMINDEX, -1) == 1);
			assertTrue(sp.getString(LogTool.PREF_PARAM, null), sp.getString(LogTool.PREF_PARAM, null).startsWith("cat1=News_&item1=meanwhile&period1="));
		} finally {
			report.stop(0);
		}
	}
}
