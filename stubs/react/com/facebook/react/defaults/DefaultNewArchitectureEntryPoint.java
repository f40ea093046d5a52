package com.facebook.react.defaults;

/**
 * Stand-in for React Native's DefaultNewArchitectureEntryPoint: the new architecture is off,
 * as the app's BuildConfig.IS_NEW_ARCHITECTURE_ENABLED says.
 */
public final class DefaultNewArchitectureEntryPoint {
	public static final boolean fabricEnabled = com.renvitro.BuildConfig.IS_NEW_ARCHITECTURE_ENABLED;

	private DefaultNewArchitectureEntryPoint() {
	}
}
