package com.facebook.react;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for React Native's ReactActivityDelegate: no JavaScript runs here, so the component
 * it names gets an empty root view.
 */
public class ReactActivityDelegate {
	private final ReactActivity mActivity;
	private final String mMainComponentName;

	public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
		mActivity = activity;
		mMainComponentName = mainComponentName;
	}

	public String getMainComponentName() {
		return mMainComponentName;
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The component name is ignored here; React Native loads that component at this point.
		mActivity.setContentView(new FrameLayout(mActivity));
	}
}
