/*
 * Bridges Google Mobile Ads mediation requests for banner, interstitial and native ads onto the
 * Vpon SDK. Each request method creates the matching Vpon ad object, stores it in a field, and
 * builds its request through getVponAdRequestByMediationAdRequest. That helper copies targeting,
 * content extras and any friendly obstruction views registered for the ad unit in the shared
 * static VponObstruction. Vpon listener callbacks are forwarded to the Google listener, mostly by
 * posting them to the context's main looper. The stored ad fields are what onPause, onResume,
 * onDestroy, getBannerView and showInterstitial act on, so those calls have effect only after the
 * matching request method has run.
 */
package com.pelvarix.mediation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.vpon.ads.VponAdListener;
import com.vpon.ads.VponAdRequest;
import com.vpon.ads.VponAdSize;
import com.vpon.ads.VponBanner;
import com.vpon.ads.VponInterstitialAd;
import com.vpon.ads.VponNativeAd;
import com.vpon.pojo.VponObstructView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * One instance can serve any of the three formats; the three ad fields are independent, and each
 * request method assigns only its own field.
 */
public class PelvarixAdapter implements MediationBannerAdapter,
		MediationInterstitialAdapter, CustomEventNative {

	/**
	 * Keys of the content params read from the mediation extras.
	 */
	public static final java.lang.String AD_CONTENT_URL = "contentURL";
	/**
	 * Both keys are looked up in the mediation extras Bundle; the URL is used only when its value
	 * is a String and the data only when it is a HashMap, otherwise that key is ignored.
	 */
	public static final java.lang.String AD_CONTENT_DATA = "contentData";

	/**
	 * the current mediation adapter version
	 */
	private static final String ADAPTER_VERSION = "v5.1.12";

	/**
	 * LT for vpon mediation adapter log
	 */
	private static final String LT = "PELVARIX_ADAPTER(" + ADAPTER_VERSION + ")";

	/**
	 * vpon ad unit key
	 */
	private static final String AD_UNIT_KEY = "pubid";

	/**
	 * AdMob banner size
	 */
	public static final AdSize admobBannerSize = new AdSize(320, 50);

	/**
	 * vpon banner instance
	 */
	private VponBanner vponBanner = null;

	/**
	 * vpon native ad instance
	 */
	private VponNativeAd vponNativeAd = null;

	/**
	 * vpon Interstitial ad instance
	 */
	private VponInterstitialAd interstitialAd = null;

	/**
	 * vpon obstruction static instance
	 */
	private static VponObstruction vponObstruction = new VponObstruction();

	/**
	 * Returns the single static VponObstruction shared by every adapter instance; views registered
	 * on it under an ad unit key are added as friendly obstructions to each later request built
	 * for that key.
	 */
	public static VponObstruction getVponObstruction() {
		return vponObstruction;
	}

	/**
	 * Convert AdMob banner size to vpon banner size
	 * 
	 * @param admobAdSize
	 * @return vponSize
	 */
	private VponAdSize getVponAdSizeByAdSize(AdSize admobAdSize) {
		VponAdSize vponSize;
		// Sizes are matched with equals in a fixed order; any size not listed, for example a
		// custom 300x100, falls through to SMART_BANNER.
		if (admobAdSize.equals(AdSize.BANNER)
				|| admobAdSize.equals(admobBannerSize)) {
			vponSize = VponAdSize.BANNER;
		} else if (admobAdSize.equals(AdSize.SMART_BANNER)) {
			vponSize = VponAdSize.SMART_BANNER;
		} else if (admobAdSize.equals(AdSize.FULL_BANNER)) {
			vponSize = VponAdSize.IAB_BANNER;
		} else if (admobAdSize.equals(AdSize.MEDIUM_RECTANGLE)) {
			vponSize = VponAdSize.IAB_MRECT;
		} else if (admobAdSize.equals(AdSize.LEADERBOARD)) {
			vponSize = VponAdSize.IAB_LEADERBOARD;
		} else if (admobAdSize.equals(AdSize.LARGE_BANNER)) {
			vponSize = VponAdSize.LARGE_BANNER;
		} else {
			vponSize = VponAdSize.SMART_BANNER;
		}
		return vponSize;
	}

	/**
	 * checkVersionValidation, rejects adapter versions below v5.0.0.
	 */
	private void checkVersionValidation() {
		// With "v5.1.12" the leading character is dropped and "5.1.12" is split on dots into 5, 1
		// and 12; a non-numeric part would make parseInt throw NumberFormatException.
		String sdkVersionStr = ADAPTER_VERSION.substring(1);
		String[] mediationVersionList = sdkVersionStr.split("\\.");
		int major = Integer.parseInt(mediationVersionList[0]);
		int minor = Integer.parseInt(mediationVersionList[1]);
		int patch = Integer.parseInt(mediationVersionList[2]);

		// The exception is thrown only when major <= 4, minor <= 9 and patch <= 9 all hold; here
		// major is 5, so nothing is thrown and the request proceeds.
		if (major <= 4) {
			if (minor <= 9) {
				if (patch <= 9) {
					throw new IllegalArgumentException(
							"Current mediation adapter("
									+ ADAPTER_VERSION
									+ ") only support to v5.0.0 and above");
				}
			}
		}
	}

	/**
	 * setup VponAdRequest
	 * 
	 * @param adRequest
	 * @param androidContext
	 * @return vponAdRequest
	 */
	private VponAdRequest getVponAdRequestByMediationAdRequest(
			MediationAdRequest adRequest, Context androidContext,
			Bundle serverExtras,
			String adUnitKey) {

		// Runs first, so an exception from the version check propagates out of the request method
		// before any builder or ad work is done.
		checkVersionValidation();

		VponAdRequest.Builder builder = new VponAdRequest.Builder();
		// Birthday, keywords and location are copied only when non-null, so absent targeting
		// leaves the builder untouched for that field.
		if (adRequest.getBirthday() != null) {
			builder.setBirthday(adRequest.getBirthday());
		}
		if (adRequest.getKeywords() != null) {
			builder.addKeywords(adRequest.getKeywords());
		}
		if (adRequest.getLocation() != null) {
			builder.setLocation(adRequest.getLocation());
		}
		// The child-directed flag is copied on every request, unlike the nullable fields above.
		builder.tagForChildDirectedTreatment(adRequest
				.taggedForChildDirectedTreatment());

		// setup content url if has
		if (serverExtras != null
				&& serverExtras.get(AD_CONTENT_URL) instanceof String) {
			builder.setContentUrl((String) serverExtras.get(AD_CONTENT_URL));
		}

		// setup content data if has
		if (serverExtras != null
				&& serverExtras.get(AD_CONTENT_DATA) instanceof HashMap) {
			// instanceof checks only the map type; its entries are passed to the builder as they
			// are.
			builder.setContentData((HashMap<String, String>) serverExtras.get(
					AD_CONTENT_DATA));
		}

		// add vpon obstruction views if has
		List<VponObstructView> viewList = vponObstruction
				.getViewsByLicenseKey(adUnitKey);
		// A null list means no views were registered for this ad unit key, and the loop is
		// skipped.
		if (viewList != null) {
			for (VponObstructView o : viewList) {
				builder.addFriendlyObstruction(o.getObstructView(),
						o.getPurpose(), o.getDescription());
			}
		}

		// Auto refresh is disabled on every request this helper builds, for all three formats.
		builder.setAutoRefresh(false);
		VponAdRequest vponAdRequest = builder.build();
		return vponAdRequest;
	}

	/**
	 * vpon adapter onDestroy override method
	 */
	@Override
	public void onDestroy() {
		// Each ad object is destroyed and its field set to null, so later lifecycle, show or
		// getBannerView calls find null; a second onDestroy call does nothing because every field
		// is null-checked.
		Log.d(LT, "call onDestroy()");
		if (vponBanner != null) {
			vponBanner.destroy();
			vponBanner = null;
		}

		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}

		if (vponNativeAd != null) {
			vponNativeAd.destroy();
			vponNativeAd = null;
		}
	}

	@Override
	public void onPause() {
		Log.d(LT, "call onPause()");
		// Only the banner and interstitial are paused; the native ad object is left alone until
		// onDestroy.
		if (vponBanner != null) {
			vponBanner.pause();
		}

		if (interstitialAd != null) {
			interstitialAd.pause();
		}
	}

	@Override
	public void onResume() {
		Log.d(LT, "call onResume()");
		if (vponBanner != null) {
			vponBanner.resume();
		}

		if (interstitialAd != null) {
			interstitialAd.resume();
		}
	}

	/**
	 * vpon adapter requestInterstitialAd override method
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void requestInterstitialAd(Context androidContext,
			final MediationInterstitialListener interstitialListener,
			Bundle serverParameters, MediationAdRequest adRequest,
			Bundle mediationExtras) {
		Log.d(LT, "enter requestInterstitialAd");
		// The context is held weakly, while the Handler is built on the context's main looper, so
		// every posted listener callback runs on the main thread.
		final WeakReference<Context> wrContext = new WeakReference<Context>(
				androidContext);
		final Handler handler = new Handler(androidContext.getMainLooper());

		// Check required parameter valid
		if (!serverParameters.containsKey(AD_UNIT_KEY)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					interstitialListener
							.onAdFailedToLoad(
									PelvarixAdapter.this,
									AdRequest.ERROR_CODE_INVALID_REQUEST);
				}
			});
		} else {
			String adUnitKey = serverParameters.getString(AD_UNIT_KEY);
			VponAdRequest vponAdRequest = getVponAdRequestByMediationAdRequest(
					adRequest, wrContext.get(), mediationExtras, adUnitKey);

			interstitialAd = new VponInterstitialAd(wrContext.get(), adUnitKey);
			// Each Vpon callback is re-posted to the main-thread handler and passes this adapter
			// as the source; failures are translated by mapVponErrorCodeToAdMopErrorCode.
			interstitialAd.setAdListener(new VponAdListener() {

				@Override
				public void onAdClosed() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							interstitialListener.onAdClosed(PelvarixAdapter.this);
						}
					});
				}

				@Override
				public void onAdFailedToLoad(final int errorCode) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							interstitialListener.onAdFailedToLoad(
									PelvarixAdapter.this,
									mapVponErrorCodeToAdMopErrorCode(errorCode));
						}
					});
				}

				@Override
				public void onAdLeftApplication() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							interstitialListener
									.onAdLeftApplication(PelvarixAdapter.this);
						}
					});
				}

				@Override
				public void onAdLoaded() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							interstitialListener.onAdLoaded(PelvarixAdapter.this);
						}
					});
				}

				@Override
				public void onAdOpened() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							interstitialListener.onAdOpened(PelvarixAdapter.this);
						}
					});
				}
			});
			// The listener is attached before loadAd, so the load result has a receiver when it
			// arrives.
			interstitialAd.loadAd(vponAdRequest);
		}
	}

	@Override
	public void showInterstitial() {
		// Shows only an ad that exists and reports ready; otherwise it only logs, and the Google
		// listener is not told.
		if (interstitialAd != null && interstitialAd.isReady()) {
			this.interstitialAd.show();
		} else {
			if (interstitialAd == null) {
				Log.e(LT, "interstitialAd == null");
			}

			if (interstitialAd != null && !interstitialAd.isReady()) {
				Log.e(LT,
						"interstitialAd is not ready, Interstitial ad only be show one time.");
			}
		}
	}

	/**
	 * vpon adapter getBannerView override method
	 */
	@Override
	public View getBannerView() {
		// Returns null when requestBannerAd has not run, had no "pubid" key, or onDestroy has
		// cleared the field.
		if (vponBanner == null) {
			Log.e(LT, "call getBannerView(), but vponBanner == null");
		}
		return vponBanner;
	}

	/**
	 * vpon adapter requestBannerAd override method
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void requestBannerAd(Context androidContext,
			final MediationBannerListener adListener, Bundle serverParameters,
			final com.google.android.gms.ads.AdSize adAdmobSize,
			MediationAdRequest adRequest, Bundle mediationExtras) {
		Log.d(LT, "enter requestBannerAd");
		final WeakReference<Context> wrContext = new WeakReference<Context>(
				androidContext);
		final Handler handler = new Handler(androidContext.getMainLooper());

		// Check required parameter valid
		if (!serverParameters.containsKey(AD_UNIT_KEY)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					adListener.onAdFailedToLoad(PelvarixAdapter.this,
							AdRequest.ERROR_CODE_INVALID_REQUEST);
				}
			});
		} else {
			String adUnitKey = serverParameters.getString(AD_UNIT_KEY);
			// The size is converted before the request is built; unknown sizes become
			// SMART_BANNER.
			VponAdSize vponAdSize = getVponAdSizeByAdSize(adAdmobSize);

			VponAdRequest vponAdRequest = getVponAdRequestByMediationAdRequest(
					adRequest, wrContext.get(), mediationExtras, adUnitKey);

			// The banner is stored in the field before loadAd, so getBannerView can return it once
			// onAdLoaded reaches the Google listener.
			vponBanner = new VponBanner(wrContext.get(), adUnitKey, vponAdSize);
			vponBanner.setAdListener(new VponAdListener() {

				@Override
				public void onAdClosed() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							adListener.onAdClosed(PelvarixAdapter.this);
						}
					});
				}

				@Override
				public void onAdFailedToLoad(final int errorCode) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							adListener.onAdFailedToLoad(PelvarixAdapter.this,
									mapVponErrorCodeToAdMopErrorCode(errorCode));
						}
					});
				}

				@Override
				public void onAdLeftApplication() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							adListener.onAdLeftApplication(PelvarixAdapter.this);
						}
					});
				}

				@Override
				public void onAdLoaded() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							adListener.onAdLoaded(PelvarixAdapter.this);
						}
					});
				}

				@Override
				public void onAdOpened() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							adListener.onAdOpened(PelvarixAdapter.this);
						}
					});
				}
			});
			vponBanner.loadAd(vponAdRequest);
		}
	}

	/**
	 * Convert vpon error code to AdMob error code handler
	 * 
	 * @param vponErrorCode
	 * @return AdMobErrorCode
	 */
	private int mapVponErrorCodeToAdMopErrorCode(int vponErrorCode) {
		// Example: Vpon NO_FILL becomes AdRequest.ERROR_CODE_NO_FILL; any code other than the four
		// matched here is reported as ERROR_CODE_INTERNAL_ERROR.
		if (vponErrorCode == VponAdRequest.VponErrorCode.NO_FILL
				.getErrorCode()) {
			return AdRequest.ERROR_CODE_NO_FILL;
		} else if (vponErrorCode == VponAdRequest.VponErrorCode.NETWORK_ERROR
				.getErrorCode()) {
			return AdRequest.ERROR_CODE_NETWORK_ERROR;
		} else if (vponErrorCode == VponAdRequest.VponErrorCode.INTERNAL_ERROR
				.getErrorCode()) {
			return AdRequest.ERROR_CODE_INTERNAL_ERROR;
		} else if (vponErrorCode == VponAdRequest.VponErrorCode.INVALID_REQUEST
				.getErrorCode()) {
			return AdRequest.ERROR_CODE_INVALID_REQUEST;
		} else {
			return AdRequest.ERROR_CODE_INTERNAL_ERROR;
		}
	}

	/**
	 * vpon adapter requestNativeAd override method
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	@SuppressLint("HandlerLeak")
	@Override
	public void requestNativeAd(Context androidContext,
			final CustomEventNativeListener customEventNativeListener,
			String serverParameter, NativeMediationAdRequest adRequest,
			Bundle mediationExtras) {
		Log.d(LT, "enter requestNativeAd");

		final WeakReference<Context> contextWeakReference = new WeakReference<Context>(
				androidContext);
		// The native path takes the ad unit key directly from the serverParameter string, with no
		// check for a missing key.
		final Handler handler = new Handler(androidContext.getMainLooper());
		// An Activity is required because image results are delivered through runOnUiThread and
		// dropped when the Activity is finishing.
		if (androidContext instanceof Activity) {
			final Activity activity = (Activity) androidContext;
			vponNativeAd = new VponNativeAd(androidContext, serverParameter);
			// onAdLoaded is not overridden here; success reaches the Google listener only from the
			// native-loaded listener below, after both images are downloaded.
			vponNativeAd.setAdListener(new VponAdListener() {

				@Override
				public void onAdClosed() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							customEventNativeListener.onAdClosed();
						}
					});
				}

				@Override
				public void onAdFailedToLoad(final int errorCode) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							customEventNativeListener
									.onAdFailedToLoad(mapVponErrorCodeToAdMopErrorCode(errorCode));
						}
					});
				}

				@Override
				public void onAdLeftApplication() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							customEventNativeListener.onAdLeftApplication();
						}
					});
				}

				@Override
				public void onAdOpened() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							customEventNativeListener.onAdOpened();
						}
					});
				}
			});
			vponNativeAd
					.withNativeAdLoadedListener(new VponNativeAd.OnNativeAdLoadedListener() {
						@Override
						public void onNativeAdLoaded(
								final VponNativeAd.NativeAdData nativeData) {
							// The cover image and icon URLs go under two fixed keys into one map,
							// which is passed as the only argument of DownloadImagesTask.
							HashMap<String, String> images = new HashMap<String, String>();
							images.put("_vpon_cover_image", nativeData
									.getCoverImage().getUrl());
							images.put("_vpon_icon", nativeData.getIcon()
									.getUrl());
							new VponNativeAd.DownloadImagesTask(new VponNativeAd.ImageDownloadListener() {
								@Override
								public void onDownloadSuccess(
										final HashMap<String, Drawable> iamgeMap) {
									Log.d(LT, "Image onDownloadSuccess");
									// If the Activity is finishing when the download ends, neither
									// onAdLoaded nor onAdFailedToLoad is delivered.
									if (!activity.isFinishing()) {
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// The mapper gets contextWeakReference.get(), which
												// is null if the context has already been collected.
												customEventNativeListener
														.onAdLoaded(new VponUnifiedNativeAdMapper(
																contextWeakReference
																		.get(),
																vponNativeAd,
																nativeData,
																iamgeMap));
											}
										});
									}
								}

								@Override
								public void onDownloadFailed() {
									Log.d(LT, "Image onDownloadFailed");
									if (!activity.isFinishing()) {
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// Any image download failure is reported as
												// ERROR_CODE_NETWORK_ERROR, whatever its cause.
												customEventNativeListener
														.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
											}
										});
									}
								}

							})
									.execute(
											new HashMap[] { images });

						}
					});
			// The request is built after both listeners are attached, and serverParameter doubles
			// as the key for the obstruction lookup.
			VponAdRequest vponAdRequest = getVponAdRequestByMediationAdRequest(
					adRequest, androidContext, mediationExtras, serverParameter);
			vponNativeAd.loadAd(vponAdRequest);

		} else {
			Log.e(LT, "context instanceof Activity is false");
            // A non-Activity context fails with ERROR_CODE_INVALID_REQUEST directly on the calling
            // thread, not through the handler as the other failures are.
            customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
		}
	}
}
