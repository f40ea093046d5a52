/*
 * Tests the start flow. Cover loads every feed from the local server and then starts SplashPage,
 * which starts Main; Cover shows an error dialog when the server refuses the connection or never
 * answers. The server address is NetUtil's system property, which each test sets after
 * Station.start, so the failing cases point it at a closed port or at a socket that stays silent.
 */
package hk.com.zenvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import hk.com.Tools.Net.NetUtil;
import hk.com.zenvarel.db.MetroDBAdapter;
import hk.com.zenvarel.share.ResourceTaker;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void coverLoadsTheFeedsThenSplashOpensMain() throws Exception {
		ResourceTaker rat = Station.start();
		Host.prepare();
		long started = System.currentTimeMillis();
		Cover cover = Host.start(Cover.class, new Intent()).get();

		Intent next = Host.nextStarted(15);
		assertEquals(SplashPage.class.getName(), next.getComponent().getClassName());
		// Cover waits at least four seconds before starting SplashPage, even when the feeds answer
		// at once.
		assertTrue("not before 4 s", System.currentTimeMillis() - started >= 4000);
		Station.idleUntil(cover::isFinishing);
		// The loaded feeds fill the shared ResourceTaker: the ticker, the index change, and the
		// audio and video add-on stream lists in feed order.
		assertTrue(rat.strTicker.startsWith("Race 1 at 19:15"));
		assertEquals("-132.45", rat.hsiItemShare.get(0).dataHash.get("Change"));
		assertEquals(Arrays.asList("rtsp://203.0.113.10/live/audio_1.stream", "rtsp://203.0.113.10/live/audio_2.stream"), ResourceTaker.list_audio_addon);
		assertEquals(Arrays.asList("rtsp://203.0.113.10/live/video_1.stream", "rtsp://203.0.113.10/live/video_2.stream"), ResourceTaker.list_video_addon);
		// Cover also stores news ids in the database as unread, which a newly opened adapter reads
		// back.
		MetroDBAdapter db = new MetroDBAdapter(RuntimeEnvironment.getApplication()).open();
		assertEquals("no", db.getNewsidStatus("fn-1003"));
		db.close();

		// SplashPage runs with the intent Cover sent, starts Main and finishes.
		SplashPage splash = Host.start(SplashPage.class, next).get();
		next = Host.nextStarted(10);
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		Station.idleUntil(splash::isFinishing);
	}

	@Test
	public void refusedFeedShowsTheErrorAndCancellingClosesCover() throws Exception {
		Station.start();
		// Nothing is expected to listen on port 1, so the connection fails at once.
		System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
		Cover cover = Host.start(Cover.class, new Intent()).get();
		Station.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(cover.getString(R.string.error_unknown), shadowOf(error).getMessage().toString());
		// Cancelling the error dialog finishes Cover, and no other activity starts within five
		// seconds.
		error.cancel();
		Station.idleUntil(cover::isFinishing);
		assertEquals(null, Host.nextStarted(5));
	}

	@Test
	public void aFeedThatTimesOutShowsTheTimeoutText() throws Exception {
		Station.start();
		try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"))) {
			// accepts and never answers: every request runs into its 30 s read timeout
			System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
			Cover cover = Host.start(Cover.class, new Intent()).get();
			// 45 s leaves room past the read timeout; the loop stops as soon as any alert appears.
			long end = System.currentTimeMillis() + 45000;
			while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) Host.run(200);
			assertEquals(cover.getString(R.string.error_network_timeout), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}
}
