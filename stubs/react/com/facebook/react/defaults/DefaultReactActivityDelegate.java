package com.facebook.react.defaults;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

/**
 * Stand-in for React Native's DefaultReactActivityDelegate: the delegate, with whether the new
 * renderer (Fabric) is asked for.
 */
public class DefaultReactActivityDelegate extends ReactActivityDelegate {
	private final boolean fabricEnabled;

	public DefaultReactActivityDelegate(ReactActivity activity, String mainComponentName, boolean fabricEnabled) {
		super(activity, mainComponentName);
		this.fabricEnabled = fabricEnabled;
	}

	public boolean isFabricEnabled() {
		return fabricEnabled;
	}
}
