/*
 * UI tests of Main, the player screen, which Host.startMain opens fresh before each test. They
 * cover play and stop on the switch button, the HD toggle, changing channel from the sliding
 * panel's gallery, the error for an unreadable program table, starting a channel prepared ahead,
 * the tab host, and opening videos from the gallery. Playback is checked through the shadow of
 * StreamingManager.player by comparing its data source with the expected stream, and the ticker
 * through strTicker on the shared ResourceTaker.
 */
package hk.com.zenvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import hk.com.zenvarel.share.ResourceTaker;
import hk.com.zenvarel.slide.anim.SlidingPanel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * The ResourceTaker instance Main uses, read for the ticker text the app updates.
	 */
	private ResourceTaker rat;
	private Main main;

	@Before
	public void setUp() throws Exception {
		main = Host.startMain();
		rat = ResourceTaker.getInstance(main);
	}

	/**
	 * True only when the shared player is playing and was given exactly url; a player that is
	 * playing another stream reads as false.
	 */
	private static boolean playing(String url) {
		return StreamingManager.player.isPlaying() && shadowOf(StreamingManager.player).getDataSource().equals(DataSource.toDataSource(url));
	}

	/**
	 * The resource id the ImageView's drawable was created from, so a button's state is checked
	 * through its icon.
	 */
	private int image(int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playStopHdAndChannelSwitch() throws Exception {
		// Before any click, the ticker's shown text equals the taker's current strTicker.
		assertEquals(rat.strTicker, ((TextView) ((TextSwitcher) main.findViewById(R.id.TextSwitcher01)).getCurrentView()).getText().toString());

		main.findViewById(R.id.BtnSwitch).performClick();
		// After 300 ms of looper time the first channel's stream is playing and the icon shows
		// stop; the ticker only changes once the program table answers, so it is waited for.
		Host.run(300);
		assertTrue(playing("rtsp://203.0.113.10/feed/f1.stream"));
		assertEquals(R.drawable.btn_stop, image(R.id.BtnSwitch));
		Station.idleUntil(() -> rat.strTicker.equals("Now playing: FM 104 Money Talk"));

		main.findViewById(R.id.BtnSwitch).performClick();
		Host.run(300);
		assertFalse(StreamingManager.player.isPlaying());
		assertEquals(R.drawable.btn_play, image(R.id.BtnSwitch));

		// The HD toggle is checked only through its icon; BtnSlide then opens the panel so that
		// GalleryS1 holds the channels.
		main.findViewById(R.id.BtnHd).performClick();
		assertEquals(R.drawable.btn_hd_off, image(R.id.BtnHd));
		main.findViewById(R.id.BtnSlide).performClick(); // the channels show in the panel
		Host.run(300);
		Gallery channels = (Gallery) main.findViewById(R.id.GalleryS1);
		// Position 1 is the second channel; clicking it switches the player to that channel's
		// stream and sets its item's image to the on drawable.
		View second = channels.getAdapter().getView(1, null, channels);
		channels.performItemClick(second, 1, 1);
		Host.run(300);
		assertTrue(playing("rtsp://203.0.113.20/2.sdp"));
		assertEquals(R.drawable.channel2_on, shadowOf(((ImageView) second.findViewById(R.id.ImgStream)).getDrawable()).getCreatedFromResId());
		Station.idleUntil(() -> rat.strTicker.equals("Now playing: FM 99.7 Request Hour"));
	}

	@Test
	public void aProgramTableThatCannotBeReadShowsItsError() throws Exception {
		// From here every program table file holds text that is not a table, and the server
		// address points at that copy until the next Station.start.
		stubs.StationServer changed = Station.serving("ProgramTable.aspx", "no table today");
		main.findViewById(R.id.BtnSwitch).performClick();
		Host.settle(); // the loading ends
		// The parse failure reaches the user as the generic unknown-error message.
		assertEquals(main.getString(R.string.error_unknown), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		changed.stop();
	}

	@Test
	public void aChannelPreparedAheadStartsAtOnce() throws Exception {
		// A StreamingManager of its own, apart from Main's; index 1 below is where the test
		// expects the added URL to sit.
		StreamingManager manager = new StreamingManager(main);
		manager.urlArr.add("rtsp://203.0.113.20/1.sdp");
		manager.stopStreamingPlayer();
		manager.prepare_sync(1);
		// The test waits until channel 1 reports buffered before starting it, and only then checks
		// that its stream plays.
		Station.idleUntil(() -> manager.is_buffered(1));
		manager.start_prepared_channel(1);
		Host.run(300);
		assertTrue(playing("rtsp://203.0.113.20/1.sdp"));
	}

	@Test
	public void panelTogglesAndFiveTabsWithFinanceFirst() {
		// Main has five tabs, and right after start the shown one is ActivityTab1.
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ActivityTab1);

		SlidingPanel panel = (SlidingPanel) main.findViewById(R.id.panel);
		main.findViewById(R.id.BtnSlide).performClick();
		// BtnSlide makes the panel selected and visible; the close image undoes both and sets it
		// GONE, not INVISIBLE.
		assertTrue(panel.isSelected());
		assertEquals(View.VISIBLE, panel.getVisibility());
		main.findViewById(R.id.ImgCloseSlide).performClick();
		assertFalse(panel.isSelected());
		assertEquals(View.GONE, panel.getVisibility());

		// setCurrentTab(3) shows the fourth tab, which brings ActivityTab4 into the
		// LocalActivityManager.
		main.getTabHost().setCurrentTab(3);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ActivityTab4);
	}

	@Test
	public void videoGalleryOpensEachThumbnailsOwnStream() throws Exception {
		main.findViewById(R.id.BtnSlide).performClick();
		Host.run(300);
		Gallery videos = (Gallery) main.findViewById(R.id.GalleryS2);
		List<MediaPlayer> created = new ArrayList<MediaPlayer>();
		// Every MediaPlayer created from here on is recorded, so the last one belongs to the video
		// screen started most recently.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
		// the fixed entry, then the feed's two thumbnails, the last one included
		String[] streams = { "video_1", "video_1", "video_2" };
		for (int position = 0; position < streams.length; position++) {
			videos.performItemClick(videos.getAdapter().getView(position, null, videos), position, position);
			// Each click has to start MediaPlayerDemo_Video; Robolectric only records the intent,
			// so the test starts that activity itself.
			Intent intent = Host.nextStarted(5);
			assertEquals(MediaPlayerDemo_Video.class.getName(), intent.getComponent().getClassName());
			Host.start(MediaPlayerDemo_Video.class, intent);
			Host.run(300);
			// Players from earlier positions stay in the list, so only the last one is checked.
			MediaPlayer player = created.get(created.size() - 1);
			assertTrue(player.isPlaying());
			assertEquals(DataSource.toDataSource("rtsp://203.0.113.10/live/" + streams[position] + ".stream"), shadowOf(player).getDataSource());
		}
	}
}
