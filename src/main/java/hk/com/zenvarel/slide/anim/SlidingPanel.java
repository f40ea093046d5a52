/*
 * toggle animates for 300 ms. Opening slides the panel in from intHeight above its place, and
 * closing slides it up by intHeight.
 */
package hk.com.zenvarel.slide.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A panel that toggle slides in and out by the given height; it is selected while open.
 */
public class SlidingPanel extends LinearLayout {

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void toggle(int intHeight) {
		// The selected state serves as the open flag, so a setSelected call elsewhere changes the
		// direction of the next toggle.
		boolean bnOpen = !isSelected();
		setSelected(bnOpen);
		TranslateAnimation anim = bnOpen ? new TranslateAnimation(0, 0, -intHeight, 0) : new TranslateAnimation(0, 0, 0, -intHeight);
		anim.setDuration(300);
		setVisibility(bnOpen ? VISIBLE : GONE);
		startAnimation(anim);
	}
}
