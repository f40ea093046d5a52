/*
 * Lets touch code read pointer coordinates by index through one type: wrap picks the class by the
 * running SDK level, and every getter forwards to the held MotionEvent.
 */
package hk.com.EldeTec.Widget.ScalableImageView;

import android.os.Build;
import android.view.MotionEvent;

/**
 * A MotionEvent with its pointers read by index; wrap gives WrapMotionEventSDK4 where the
 * platform (before SDK 5) has one pointer only.
 */
public class WrapMotionEvent {
	protected final MotionEvent event;

	protected WrapMotionEvent(MotionEvent event) {
		this.event = event;
	}

	public static WrapMotionEvent wrap(MotionEvent event) {
		// Below SDK 5 the subclass answers getX(1), for example, with the single pointer's x.
		return Build.VERSION.SDK_INT < 5 ? new WrapMotionEventSDK4(event) : new WrapMotionEvent(event);
	}

	public int getAction() {
		return event.getAction();
	}

	public float getX() {
		return event.getX();
	}

	public float getY() {
		return event.getY();
	}

	public float getX(int pointerIndex) {
		return event.getX(pointerIndex);
	}

	public float getY(int pointerIndex) {
		return event.getY(pointerIndex);
	}
}
