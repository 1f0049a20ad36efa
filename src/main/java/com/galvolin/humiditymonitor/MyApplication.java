/*
 * Sets up process-wide state when the app starts, before any activity runs. It keeps static
 * references to itself for getInstance and getContext, and opens the shared preferences into
 * MyLibVar. It starts Mobile Ads, adding test device ids when developmentStatus is "testing", and
 * creates the AppOpenManager. Last, it registers itself with the process lifecycle so app
 * foreground and background changes are logged.
 */
package com.galvolin.humiditymonitor;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application implements LifecycleObserver {
    private final static String TAG = "MyApplication";

    protected static String currentActivity = "MainActivity";

    private static MyApplication mApplication;
    private static Context mContext;

    // let's use the ad open manager:
    private static AppOpenManager appOpenManager;

//*************************************************************************************************

    // let's observe when the app goes into foreground or background:
    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        mApplication = this;

        // Other classes share these preferences and this editor through MyLibVar, so
        // MainActivity.mainStopMonitor relies on them being set here first.
        MyLibVar.prefs = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        MyLibVar.editor = MyLibVar.prefs.edit();
        // Resets the start counter to 0 on each new process; commit writes it at once rather than
        // in the background.
        MyLibVar.editor.putInt("pref_app_onstart_num_time", 0);
        MyLibVar.editor.commit();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {} });

        //Test ads must be loaded on matching devices
        if (MainActivity.developmentStatus.equals("testing")) {
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("TEST_DEVICE_ID_PLACEHOLDER");
            testDeviceIds.add(getString(R.string.app_testdevice_samsung_duos));
            testDeviceIds.add(getString(R.string.app_testdevice_honor_play));

            // Applies to ad requests made from here on, and only in testing mode.
            RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceIds)
                    .build();

            MobileAds.setRequestConfiguration(configuration);
        }

        appOpenManager = new AppOpenManager(this);

        // Process-level events fire once as the whole app enters or leaves the foreground, not
        // once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

//*************************************************************************************************

    public static Context getContext() {
        // Stays null until onCreate has run.
        return mContext;
    }

//*************************************************************************************************

    public static MyApplication getInstance() {
        return mApplication;
    }

//*************************************************************************************************
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        Log.d(TAG, "App in background");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        Log.d(TAG, "App in foreground");
    }

//**************************************************************************************************

    public void setCurrentActivity(String activityName) {
        // MainActivity.onResume passes getClass().getName(), so the default "MainActivity" becomes
        // "com.galvolin.humiditymonitor.MainActivity".
        currentActivity = activityName;
    }
}
