/*
 * Plays audio streams through one static MediaPlayer shared by every instance, with a cancellable
 * progress dialog whose bar follows the buffering percent. Channel ids are 1-based indexes into
 * urlArr, so channel 1 plays urlArr.get(0). Each start path resets the player, sets the source,
 * calls prepareAsync and replaces the prepared listener. The buffering and error listeners are set
 * only on the first such call per instance, as tracked by isInit. prepare_sync prepares without
 * starting and records which channel is ready, so start_prepared_channel can start it without
 * waiting.
 */
package hk.com.zenvarel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;

import hk.com.zenvarel.share.ResourceTaker;

import java.io.IOException;
import java.util.ArrayList;

public class StreamingManager {
	/**
	 * Each id maps to urlArr index id - 1, so RADIO_3 needs at least three entries in urlArr.
	 */
	static final int RADIO_1 = 1;
	static final int RADIO_2 = 2;
	static final int RADIO_3 = 3;
	ArrayList<String> urlArr = new ArrayList<String>();
	/**
	 * Static, so every StreamingManager drives this same player, and stopping it through one
	 * instance stops playback started by another.
	 */
	static MediaPlayer player = new MediaPlayer();
	Context context;
	ProgressDialog progressDialog;
	int prepare_channel;
	boolean buffered;

	boolean isStart = false;
	/**
	 * Kept per instance while the player is shared, so a new instance installs its own buffering
	 * and error listeners on the same player and replaces the earlier ones.
	 */
	boolean isInit = false;
	static int channelID;

	public int bufferValue = 0;
	
	public ResourceTaker rat = null; 

	public StreamingManager(Context context) {
		this.context = context;	
		rat = ResourceTaker.getInstance(context);
		progressDialog = new ProgressDialog(context);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Cancelling restores strTicker to strStandardTicker before stopping playback.
				rat.strTicker = rat.strStandardTicker;
				stopStreamingPlayer();
			}
		});;
		// A maximum of 100 matches the 0-100 percent that the buffering listener passes to
		// setProgress.
		progressDialog.setMax(100);
	}

	/**
	 * After prepare_sync(2) has completed, is_buffered(2) returns true and is_buffered(1) returns
	 * false.
	 */
	public boolean is_buffered(int channelId) {
		if (prepare_channel == channelId)
			return buffered;
		return false;

	}

	public void start_prepared_channel(int channelId) {
		try {
			// A channel that prepare_sync has already prepared starts at once: its prepared
			// listener has run and does not run again.
			if (is_buffered(channelId)) {
				player.start();
				isStart = true;
				return;
			}
			// For any other channel it sets no source and calls no prepare. It only installs a
			// start-on-prepared listener and shows the dialog, so playback starts only if a
			// preparation is already under way on the player.
			player.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					isStart = true;
					progressDialog.dismiss();
				}
			});
			if (!isInit) {
				player.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						bufferValue = percent;
						progressDialog.setProgress(percent);
					}
				});

				player.setOnErrorListener(new OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						progressDialog.dismiss();
						AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
								context);
						MyAlertDialog.setTitle("Error");
						MyAlertDialog.setMessage("Can not connect server!");
						MyAlertDialog.show();
						// Returning false lets MediaPlayer go on to call its completion listener,
						// if one is set.
						return false;
					}
				});	
				isInit = true;			
			}
			progressDialog.setProgress(0);
			progressDialog.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	public void startStreamingAudio(String input_link) {
		try {
			// The player must be back in its idle state before setDataSource, so it is stopped and
			// reset first.
			stopStreamingPlayer();
			player.setDataSource(input_link);
			Log.i("player", "seted data sources: " + input_link);
			player.prepareAsync();
			Log.i("player", "prepared");

			player.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					isStart = true;
					progressDialog.dismiss();
				}
			});
			// Because isInit blocks every later install, the error listener an instance keeps
			// comes from whichever method runs first. Only this one also restores strTicker.
			if (!isInit) {
				player.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						bufferValue = percent;
						progressDialog.setProgress(percent);
					}
				});

				player.setOnErrorListener(new OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						progressDialog.dismiss();
						AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
								context);
						MyAlertDialog.setTitle("Error");
						MyAlertDialog.setMessage("Can not connect server!");
						MyAlertDialog.show();
						rat.strTicker = rat.strStandardTicker;
						return false;
					}
				});
				isInit = true;			
			}
			
			progressDialog.setProgress(0);
			progressDialog.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void prepare_sync(final int channelId) {
		try {
			// A channelId outside 1..urlArr.size() throws IndexOutOfBoundsException, which none of
			// these catch blocks handles.
			Log.i("URL", "" + urlArr.get(channelId - 1));
			player.setDataSource(urlArr.get(channelId - 1));
			player.prepareAsync();
			// Unlike the other prepared listeners, this one does not start playback. It only marks
			// the channel as ready for start_prepared_channel.
			player.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepare_channel = channelId;
					buffered = true;
					progressDialog.dismiss();
				}
			});
			
			if (!isInit) {
				player.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						bufferValue = percent;
						progressDialog.setProgress(percent);
					}
				});

				player.setOnErrorListener(new OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						progressDialog.dismiss();
						AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
								context);
						MyAlertDialog.setTitle("Error");
						MyAlertDialog.setMessage("Can not connect server!");
						MyAlertDialog.show();
						return false;
					}
				});
				isInit = true;			
			}
			
			progressDialog.setProgress(0);
			progressDialog.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void startStreamingAudio(final int channelId) {
		try {
			stopStreamingPlayer();
			// Recorded before the source is set, so getChannelID reports this channel while it is
			// still buffering and after a failed preparation.
			channelID = channelId;
			Log.i("player", "stop");
			Log.i("URL", "" + urlArr.get(channelId - 1));
			player.setDataSource(urlArr.get(channelId - 1));
			Log.i("player", "seted data sources");
			player.prepareAsync();
			Log.i("player", "prepared");

			player.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					isStart = true;
					progressDialog.dismiss();
				}
			});

			if (!isInit) {
				player.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						bufferValue = percent;
						progressDialog.setProgress(percent);
					}
				});

				player.setOnErrorListener(new OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						progressDialog.dismiss();
						AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
								context);
						MyAlertDialog.setTitle("Error");
						MyAlertDialog.setMessage("Can not connect server!");
						MyAlertDialog.show();
						return false;
					}
				});
				isInit = true;	
			}
			
			
			progressDialog.setProgress(0);
			progressDialog.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopStreamingPlayer() {
		player.stop();
		// reset returns the player to idle so the next setDataSource is accepted. The fields below
		// go back to their starting values.
		player.reset();
		bufferValue = 0;
		channelID = 0;
		isStart = false;
	}

	public boolean getPlaying() {
		return player.isPlaying();
	}

	public int getChannelID() {
		return channelID;
	}
}
