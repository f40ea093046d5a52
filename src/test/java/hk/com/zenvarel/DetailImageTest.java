/*
 * Checks TouchImageView in the DetailImage screen. The loaded picture is first scaled to fit the
 * view's width. A two-finger pinch, one-finger drags, resetting the drawable and a double tap each
 * change the image matrix, which the test reads back as nine values. The touch helper builds
 * synthetic multi-pointer events. Each expectation is a scale or translation taken from those
 * values.
 */
package hk.com.zenvarel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import hk.com.EldeTec.Widget.ScalableImageView.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailImageTest {

	/**
	 * Takes x,y pairs, one per pointer, with pointer ids from 0 upward; an odd trailing value is
	 * dropped by the division. Both event times are 0 and both precisions are 1.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] props = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static float[] values(TouchImageView view) {
		float[] v = new float[9];
		view.getImageMatrix().getValues(v);
		return v;
	}

	@Test
	public void showsTheImageAndZoomsDragsAndResets() throws Exception {
		Station.start();
		Intent intent = new Intent().putExtra("DETAIL", "http://203.0.113.10/MobileAPI/images/report_1.png");
		DetailImage screen = Host.start(DetailImage.class, intent).get();
		TouchImageView image = (TouchImageView) screen.findViewById(R.id.ImgDetail);
		Station.idleUntil(() -> image.getDrawable() != null);
		float[] fitted = values(image);
		float fit = fitted[Matrix.MSCALE_X];
		// The fitted scale is the view's width over the drawable's minimum width. Every later
		// scale is compared with it.
		assertEquals("fits the width", (float) image.getWidth() / image.getDrawable().getMinimumWidth(), fit, 0.01f);

		image.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The second pointer goes down at index 1, encoded in the action's pointer-index bits. The
		// fingers start 100 apart, and the move spreads them to 200 apart (50 to 250), so the
		// expected scale is twice the fitted one.
		image.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
		image.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100));
		assertEquals("pinched to twice", 2 * fit, values(image)[Matrix.MSCALE_X], 0.01f);

		float x = values(image)[Matrix.MTRANS_X];
		image.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 150));
		// One finger moving from 150 to 120 must shift the image exactly 30 to the left.
		image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 150));
		assertEquals("dragged left", x - 30, values(image)[Matrix.MTRANS_X], 0.01f);
		image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 250)); // and down, till the top edge is in
		// The y reached once the drag has brought the top edge in is the reference for the next
		// move.
		float y = values(image)[Matrix.MTRANS_Y];
		image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 260));
		assertEquals("only across now: down stays where the drag took it", y, values(image)[Matrix.MTRANS_Y], 0.01f);

		// Setting the current drawable again must drop the pinch and the drag and fit the image
		// afresh.
		image.setImageDrawable(image.getDrawable());
		assertArrayEquals("an image set after a pinch is fitted as the first was", fitted, values(image), 0.01f);

		// A double tap returns to the fitted scale wherever it lands.
		image.onDoubleTap(touch(MotionEvent.ACTION_DOWN, 150, 150));
		assertEquals("back to the fitted size", fit, values(image)[Matrix.MSCALE_X], 0.01f);
		boolean[] clicked = {false};
		image.setOnClickListener(v -> clicked[0] = true);
		image.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));
		image.onTouchEvent(touch(MotionEvent.ACTION_UP, 200, 100));
		assertTrue("a tap on the fitted image is a click", clicked[0]);

		// inflated with an android:src image
		TouchImageView inflated = new TouchImageView(screen, Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/icon").build());
		assertTrue(inflated.getDrawable() != null);
	}
}
