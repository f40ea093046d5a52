/*
 * Runs ACNeilsenLogTool against a local HTTP log host on port 80. addLogItem stores items in
 * SharedPreferences, counted by ACLogItemIndex. The static logThread sends them on its next round,
 * which the tests start early by interrupting its timed sleep. Each test destroys the thread and
 * stops the server in finally.
 */
package hk.com.EldeTec.Logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import hk.com.zenvarel.Station;

import java.util.concurrent.ArrayBlockingQueue;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACNeilsenLogToolTest {

	@Test
	public void queuesItemsAndItsThreadSendsThem() throws Exception {
		// src/test/hosts sends the log host to this machine
		BlockingQueue<String> sent = new ArrayBlockingQueue<String>(100);
		HttpServer logHost = Station.recorder(80, "/cgi-bin/m", sent);
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("ac", Context.MODE_PRIVATE);
		ACNeilsenLogTool tool = new ACNeilsenLogTool(sp);
		try {
			// the sender's first round (an empty queue) is over once it sleeps
			while (ACNeilsenLogTool.logThread.getState() != Thread.State.TIMED_WAITING) Thread.yield();
			tool.addLogItem("Finance_", "News_", "Index");
			tool.addLogItem("News_", "Local_", "Detail_", "42");

			// The index counts stored items: 2 after two calls.
			assertEquals(2, sp.getInt("ACLogItemIndex", 0));
			String first = sp.getString("ACLogItem0", null);
			// The stored entry is the full request: LOG_API and RAND_NO at the start, and EVENT_ID
			// with the joined parts "Finance_News_Index" at the end.
			assertTrue(first, first.startsWith(ACNeilsenLogTool.LOG_API + ACNeilsenLogTool.RAND_NO));
			assertTrue(first, first.endsWith(ACNeilsenLogTool.EVENT_ID + "Finance_News_Index"));

			ACNeilsenLogTool.logThread.interrupt(); // ends the 30 s wait: the next round starts now
			// other tests' log threads may send theirs meanwhile: look for these two
			String all = "";
			// Runs until the second query arrives or ten seconds pass, polling every 100 ms so
			// that the deadline is checked often.
			for (long end = System.currentTimeMillis() + 10000; !all.contains("Detail_42") && System.currentTimeMillis() < end;) {
				String query = sent.poll(100, TimeUnit.MILLISECONDS);
				if (query != null) all += query + "\n";
			}
			// The trailing newline pins the match to a query's end, so a longer query with the
			// same start cannot match.
			assertTrue(all, all.contains("&si=app_metroapp_2_Finance_News_Index\n"));
			assertTrue(all, all.contains("&si=app_metroapp_2_News_Local_Detail_42\n"));
			Station.idleUntil(() -> sp.getInt("ACLogItemIndex", -1) == 0);
		} finally {
			tool.destroyThread();
			logHost.stop(0);
		}
	}

	/** Whether a query ending with end arrives within ten seconds (other tests' log threads send too). */
	private static boolean sends(BlockingQueue<String> sent, String end) throws InterruptedException {
		// Other queries are skipped. The loop ends only after ten quiet seconds, so steady traffic
		// from other tests can stretch it.
		for (String query; (query = sent.poll(10, TimeUnit.SECONDS)) != null;) {
			if (query.endsWith(end)) return true;
		}
		return false;
	}

	@Test
	public void anItemAddedWhileARoundIsSentIsSentInTheNext() throws Exception {
		BlockingQueue<String> sent = new ArrayBlockingQueue<String>(100);
		CountDownLatch added = new CountDownLatch(1);
		// Built by hand because its handler must hold the answer to "First" until the latch opens.
		HttpServer logHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		logHost.createContext("/cgi-bin/m", ex -> { // answers the first item once the second is added
			sent.add(ex.getRequestURI().getRawQuery());
			try {
				// Keeps the round that sends "First" open until "Second" has been added, for up to
				// ten seconds.
				if (ex.getRequestURI().getRawQuery().endsWith("First")) added.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) { }
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		logHost.start();
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("ac2", Context.MODE_PRIVATE);
		ACNeilsenLogTool tool = new ACNeilsenLogTool(sp);
		try {
			while (ACNeilsenLogTool.logThread.getState() != Thread.State.TIMED_WAITING) Thread.yield();
			tool.addLogItem("First");
			ACNeilsenLogTool.logThread.interrupt();
			assertTrue(sends(sent, "First"));
			tool.addLogItem("Second");
			added.countDown();
			// Waits for that round to end; the index of 1 then shows that only the sent item was
			// removed.
			Station.idleUntil(() -> sp.getInt("ACLogItemIndex", 0) != 2);
			assertEquals("the second item waits for the next round", 1, sp.getInt("ACLogItemIndex", 0));
			while (ACNeilsenLogTool.logThread.getState() != Thread.State.TIMED_WAITING) Thread.yield();
			ACNeilsenLogTool.logThread.interrupt();
			assertTrue(sends(sent, "Second"));
		} finally {
			tool.destroyThread();
			logHost.stop(0);
		}
	}
}
