/*
 * Counts launches and remembers the first-launch time in a private preferences file, then offers a
 * share dialog once either threshold is met. onStart is meant to run on each activity start, and
 * it records the launch before checking. The dialog's buttons decide what happens next. Sharing or
 * declining sets a permanent opt-out flag. Reminding later or cancelling wipes both counters, so
 * the wait restarts from zero.
 */
package com.galvolin.humiditymonitor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.Date;

/**
 * Asks the user to share the app once enough launches or days have passed, until the user shares
 * or declines. Works like RateThisApp, with its own counters.
 */
public class ShareThisApp {
    public static final int INSTALL_DAYS = 12;
    public static final int LAUNCH_TIMES = 24;

    private static final String PREF_NAME = "com.galvolin.humiditymonitor.sharethisapp";
    private static final String KEY_INSTALL_DATE = "sta_install_date";
    private static final String KEY_LAUNCH_TIMES = "sta_launch_times";
    private static final String KEY_OPT_OUT = "sta_opt_out";

    private static final String APP_TITLE = "Humidity Monitor";
    private static final String APP_PNAME = "com.galvolin.humiditymonitor";

    /**
     * Call this at Activity's onStart() method.
     */
    public static void onStart(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A stored 0 means no date yet, either on the first run or after the counters were
        // cleared, so the current time becomes the new start.
        if (sharedPreferences.getLong(KEY_INSTALL_DATE, 0) == 0L) {
            editor.putLong(KEY_INSTALL_DATE, new Date().getTime());
        }
        editor.putInt(KEY_LAUNCH_TIMES, sharedPreferences.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        // commit writes synchronously, so the reads below already see the incremented count and
        // any new date.
        editor.commit();

        // Either threshold is enough. With LAUNCH_TIMES 24, the 24th start shows the dialog even
        // on the first day. Twelve days after the recorded date, the next start shows it whatever
        // the count. Once a threshold is met, the dialog reappears on every start until a button
        // sets the opt-out or clears the counters.
        if (!sharedPreferences.getBoolean(KEY_OPT_OUT, false)
                && (sharedPreferences.getInt(KEY_LAUNCH_TIMES, 0) >= LAUNCH_TIMES
                || new Date().getTime() - sharedPreferences.getLong(KEY_INSTALL_DATE, 0)
                >= DateUtils.DAY_IN_MILLIS * INSTALL_DAYS)) {
            showShareDialog(context);
        }
    }

    public static void showShareDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Share " + APP_TITLE);
        builder.setMessage("If you find " + APP_TITLE + " useful, please share it with your friends and family.\n\nThank you!");
        builder.setPositiveButton("Share now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, APP_TITLE);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + APP_TITLE
                        + ": https://play.google.com/store/apps/details?id=" + APP_PNAME);
                context.startActivity(Intent.createChooser(shareIntent, "Share " + APP_TITLE));
                // The opt-out is set as soon as the chooser is launched, whether or not the user
                // finishes sharing.
                setOptOut(context);
            }
        });
        builder.setNeutralButton("Remind later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removing both keys restarts the wait: the next onStart records a new date and a
                // count of 1.
                clearSharedPreferences(context);
            }
        });
        builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setOptOut(context);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clearSharedPreferences(context);
            }
        });
        builder.create().show();
    }

    private static void clearSharedPreferences(Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .remove(KEY_INSTALL_DATE).remove(KEY_LAUNCH_TIMES).commit();
    }

    private static void setOptOut(Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_OPT_OUT, true).commit();
    }
}
