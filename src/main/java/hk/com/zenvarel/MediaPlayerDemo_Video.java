/*
 * Makes a SurfaceView the whole content and prepares the MediaPlayer asynchronously in onCreate,
 * starting it once it is prepared. surfaceCreated attaches the display when the surface exists,
 * and onDestroy releases the player.
 */
package hk.com.zenvarel;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import hk.com.zenvarel.share.ResourceTaker;

/**
 * The video screen Main opens: plays the video feed's stream that goes with the position chosen in
 * Main's video gallery (ResourceTaker.intCurrentVideo): the thumbnail at p >= 1 shows image p - 1
 * and plays stream p - 1; the fixed entry at 0 plays the first stream.
 */
public class MediaPlayerDemo_Video extends Activity implements SurfaceHolder.Callback {
	private MediaPlayer mMediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		preview.getHolder().addCallback(this);
		try {
			mMediaPlayer = new MediaPlayer();
			// Positions 0 and 1 both give stream 0, and position 3 gives stream 2.
			mMediaPlayer.setDataSource(ResourceTaker.list_video_addon.get(Math.max(0, ResourceTaker.intCurrentVideo - 1)));
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Returns at once, so onCreate never blocks while the stream buffers.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.d(getClass().getName(), "Video fail", e);
			Toast.makeText(this, R.string.error_video, Toast.LENGTH_LONG).show();
			// Any setup failure, such as an empty stream list, closes the screen; a player already
			// created is released in onDestroy.
			finish();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mMediaPlayer.setDisplay(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) mMediaPlayer.release();
	}
}
