package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for React Native's ReactActivity, a host framework these machines can't have: it builds
 * the delegate that createReactActivityDelegate gives and lets it create the screen.
 */
public abstract class ReactActivity extends Activity {
	private ReactActivityDelegate mDelegate;

	/** The name of the JavaScript component this screen shows. */
	protected String getMainComponentName() {
		return null;
	}

	protected ReactActivityDelegate createReactActivityDelegate() {
		return new ReactActivityDelegate(this, getMainComponentName());
	}

	protected final ReactActivityDelegate getReactActivityDelegate() {
		return mDelegate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate, so null before it; React Native's ReactActivity builds it in its
		// constructor.
		mDelegate = createReactActivityDelegate();
		mDelegate.onCreate(savedInstanceState);
	}
}
