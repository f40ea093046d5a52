/*
 * Serves indexed coordinate reads where MotionEvent has no indexed getters, by ignoring the index
 * and returning the only pointer's position.
 */
package hk.com.EldeTec.Widget.ScalableImageView;

import android.view.MotionEvent;

/** WrapMotionEvent for SDK 4 and before: one pointer, whatever index is asked. */
public class WrapMotionEventSDK4 extends WrapMotionEvent {

	protected WrapMotionEventSDK4(MotionEvent event) {
		super(event);
	}

	@Override
	public float getX(int pointerIndex) {
		return event.getX();
	}

	@Override
	public float getY(int pointerIndex) {
		return event.getY();
	}
}
