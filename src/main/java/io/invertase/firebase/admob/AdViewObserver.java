/*
 * Pauses and resumes a held AdView as the whole app process moves to the background and back to
 * the foreground. The constructor registers with the process lifecycle, and destroy unregisters
 * it.
 */
package io.invertase.firebase.admob;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdView;

/**
 * Handles lifecycle events when an AdView is present.
 */
public class AdViewObserver implements LifecycleObserver {

    private AdView adview;

    public AdViewObserver(AdView adview) {
        setAdView(adview);
        // The process-wide owner keeps this observer registered until destroy is called.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void destroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        // Clearing the field turns any later pause or resume callbacks into no-ops.
        adview = null;
    }

    public void setAdView(AdView adview) {
        this.adview = adview;
    }

    public AdView getAdView() {
        return adview;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPauseAdView() {
        // The local copy keeps the null check and the call on one reference.
        AdView adview = this.adview;
        if (adview != null) {
            adview.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResumeAdView() {
        AdView adview = this.adview;
        if (adview != null) {
            adview.resume();
        }
    }
}
