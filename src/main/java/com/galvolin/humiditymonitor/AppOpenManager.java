/*
 * Keeps at most one app-open ad loaded and shows it each time the process comes back to the
 * foreground. The constructor registers this object for per-activity callbacks, which keep
 * currentActivity pointing at the latest started or resumed activity. It also registers it for
 * process lifecycle events, whose ON_START calls showAdIfAvailable. When no ad is ready, no
 * activity is known or an ad is already showing, that call requests a load instead. A dismissed ad
 * empties the slot and loads the next one. isShowingAd is a package-visible static, so it is
 * shared beyond this instance.
 */
package com.galvolin.humiditymonitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad whenever the app comes to the foreground and one is loaded; otherwise it
 * requests one. isShowingAd stays true while the ad covers the screen, so the loading screen
 * waits.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000002";

    /**
     * Set only once the SDK reports the ad on screen, not when show is called, and cleared on
     * dismissal or on a failure to show.
     */
    static boolean isShowingAd = false;

    private final Application myApplication;
    private AppOpenAd appOpenAd = null;
    /**
     * Kept until that same activity is destroyed; it is null before any activity starts, and then
     * no ad is shown.
     */
    private Activity currentActivity;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // Process-level observer: ON_START fires when the first activity starts after all were
        // stopped, not on each switch between activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    public void fetchAd() {
        // An ad already held is kept; only the load callbacks below fill or clear the slot after a
        // request.
        if (appOpenAd != null) {
            return;
        }
        AppOpenAd.load(myApplication, AD_UNIT_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        appOpenAd = null;
                    }
                });
    }

    public void showAdIfAvailable() {
        // Any missing precondition turns the call into a load request; fetchAd returns at once if
        // an ad is already held, as when only currentActivity is null.
        if (isShowingAd || appOpenAd == null || currentActivity == null) {
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // A shown ad cannot be shown again, so the slot is emptied before a new one is
                // loaded for the next foreground.
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // With the slot cleared, the next showAdIfAvailable finds no ad and requests a new
                // one.
                appOpenAd = null;
                isShowingAd = false;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
        });
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
