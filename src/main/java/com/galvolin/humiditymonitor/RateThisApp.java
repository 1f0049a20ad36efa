/*
 * Counts app starts and records the first start time in shared preferences, then asks the user to
 * rate the app after enough starts or days. onStart must be called at each activity start: it
 * updates the stored values, reloads them into the static fields, and then calls
 * showRateDialogIfNeeded. The dialog's buttons either set the opt-out flag, which stops all later
 * prompts, or remove the counters, so counting restarts at the next start.
 */
package com.galvolin.humiditymonitor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.util.Date;

public class RateThisApp {
    private static final String TAG = "RateThisApp";

    /**
     * Set true to enable debug logging.
     */
    public static final boolean DEBUG = false;

    /**
     * Default Install days.
     * User will be asked to rate app after they have installed your app for this many days.
     */
    public static final int INSTALL_DAYS = 8;

    /**
     * Default Launch times.
     * User will be asked to rate app after they launch app this many times.
     */
    public static final int LAUNCH_TIMES = 16;

    private static final String PREF_NAME = "com.galvolin.humiditymonitor.ratethisapp";
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    private static final String KEY_OPT_OUT = "rta_opt_out";

    private static final String APP_TITLE = "Humidity Monitor";
    private static final String APP_PNAME = "com.galvolin.humiditymonitor";

    /**
     * Cached copies of the stored values, refreshed in onStart; before any onStart they hold the
     * class load time, zero launches and no opt-out.
     */
    private static Date mInstallDate = new Date();
    private static int mLaunchTimes = 0;
    private static boolean mOptOut = false;

    /**
     * Call this at Activity's onStart() method.
     */
    public static void onStart (Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Get or Set first Install Date
        if (sharedPreferences.getLong(KEY_INSTALL_DATE, 0) == 0L) {
            Date now = new Date();
            editor.putLong(KEY_INSTALL_DATE, now.getTime());
            log("First install: " + now.toString());
        } // if sharedPreferences

        // Increment launch times
        int launch_times = sharedPreferences.getInt(KEY_LAUNCH_TIMES, 0);
        launch_times++;
        editor.putInt(KEY_LAUNCH_TIMES, launch_times);
        log("Launch times; " + launch_times);

        // Committed synchronously before the values are read back below, so the statics match what
        // was stored.
        editor.commit();

        // Get data
        mInstallDate = new Date(sharedPreferences.getLong(KEY_INSTALL_DATE, 0L));
        mLaunchTimes = sharedPreferences.getInt(KEY_LAUNCH_TIMES, 0);
        mOptOut = sharedPreferences.getBoolean(KEY_OPT_OUT, false);

        printStatus(context);
        showRateDialogIfNeeded(context);
    } // End of onStart

    /**
     * if the condition is satisfied, show rate dialog
     * @param context
     */
    public static void showRateDialogIfNeeded (Context context) {
        if (shouldShowRateDialog()) {
            showRateDialog(context);
        } // if shouldShowRateDialog
    } // End of showRateDialogIfNeeded

    private static boolean shouldShowRateDialog() {
        if (mOptOut) {
            return false;
        } else {
            // Either condition alone is enough; the launch count is checked first.
            if (mLaunchTimes >= LAUNCH_TIMES) {
                return true;
            } // if mLaunchTimes
            // 86,400,000 ms per day times 8 days gives 691,200,000 ms since the stored install
            // date.
            long threshold = DateUtils.DAY_IN_MILLIS * INSTALL_DAYS;  // msec
            return new Date().getTime() - mInstallDate.getTime() >= threshold;
        } // if mOptOut
    } // private static boolean shouldShowRateDialog

    /**
     * Show rate dialog
     * @param context
     */
    public static void showRateDialog (final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Rate " + APP_TITLE);
        builder.setMessage("If you enjoy using " + APP_TITLE + ", please help support this app by giving us 5 stars at Google Play store.\n\nYour kind support is greatly needed to help us maintain this app and keep it 100% free.\n\nThank you!");
        builder.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent marketIntent;
                // Uses the market: URI when either store package is installed, otherwise the web
                // page.
                if (!isPackageInstalled(context, "com.google.market") && !isPackageInstalled(context, "com.android.vending")) {
                    marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME));
                } else {
                    marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME));
                } // if google.market
                context.startActivity(marketIntent);
                // Rating also sets opt-out, so the prompt never appears again.
                setOptOut(context, true);
            }
        });
        builder.setNeutralButton("Remind later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the date and count but keeps opt-out; the next onStart stores a new date
                // and a count of 1, restarting both thresholds.
                clearSharedPreferences(context);
            }
        });
        builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setOptOut(context, true);
            }
        });
        // Back press or touching outside counts as "Remind later".
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clearSharedPreferences(context);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    } // End of showRateDialog

    private static void clearSharedPreferences (Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only these two keys are removed; KEY_OPT_OUT is left unchanged.
        editor.remove(KEY_INSTALL_DATE);
        editor.remove(KEY_LAUNCH_TIMES);
        editor.commit();
    } // End of clearSharedPreferences

    /**
     * Set opt out flag. if it is true, never shows
     * @param context
     * @param optOut
     */
    private static void setOptOut (Context context, boolean optOut) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_OPT_OUT, optOut);
        editor.commit();
    } // End of setOptOut

    /**
     * Reads the stored values directly rather than the cached fields; output appears only when
     * DEBUG is true.
     */
    private static void printStatus (Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        log("*** RateThisApp Status ***");
        log("Install Date: " + new Date(sharedPreferences.getLong(KEY_INSTALL_DATE, 0)));
        log("Launch Times: " + sharedPreferences.getInt(KEY_LAUNCH_TIMES, 0));
        log("Opt out: " + sharedPreferences.getBoolean(KEY_OPT_OUT, false));
    } // End of printStatus

    protected static boolean isPackageInstalled (Context mcontext, String packagename) {
        try {
            mcontext.getApplicationContext().getPackageManager().getPackageInfo(packagename, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        } // try
    } // End of isPackageInstalled

    /**
     * Drops every message when DEBUG is false, and empty messages always.
     */
    private static void log (String message) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(message)) {
                Log.d(TAG, message);
            } // if
        } // if DEBUG
    } // End of log

} // End of class
