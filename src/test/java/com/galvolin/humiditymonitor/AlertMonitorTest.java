/*
 * Drives the humidity alert from the home screen under Robolectric. It switches monitoring to
 * notification alerts for outdoor relative humidity, then checks the minimum dialog's default, its
 * rejection of non-numeric input and its locale handling. It then lets time pass until an alert is
 * posted. The same alert is tapped twice to check that its dialog can either keep monitoring or
 * stop it.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import standins.StandInServers;

/** Alert monitoring, its threshold dialogs, the alert and the dialog it opens. */
@RunWith(RobolectricTestRunner.class)
public class AlertMonitorTest {
    /**
     * Created inside the test and stopped after it.
     */
    private StandInServers servers;
    /**
     * The activity that clicks and picks act on; reassigned when a tapped alert opens a new
     * activity, so later clicks reach that one.
     */
    private Activity home;

    @After
    public void stopServers() {
        servers.stop();
    }

    /**
     * Assumes the dialog under test is the latest one shown.
     */
    private AlertDialog top() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the minimum dialog, types the text and presses OK, so validation runs as it would for
     * a user.
     */
    private void setMinimum(String text) throws Exception {
        Phone.click(home, home.findViewById(R.id.but_noti_minhumistats));
        AlertDialog dialog = top();
        ((EditText) dialog.findViewById(R.id.et_notiminhumistats)).setText(text);
        Phone.click(home, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** A tap on the notification starts a copy of the intent it holds. */
    private static Activity tap(Notification notification) throws Exception {
        // The saved intent is copied, so each tap starts a fresh activity with its own extras;
        // this matters because handling the dialog removes the message extra.
        return Phone.launch(new Intent(shadowOf(notification.contentIntent).getSavedIntent()));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void crossingTheMinimumAlertsOnceAndTheAlertOpensTheHomepageDialog() throws Exception {
        servers = Phone.servers(null, null);
        home = Phone.run(Phone.launcher(), Duration.ofSeconds(8));
        Phone.click(home, home.findViewById(R.id.monitor_humidity_indicator));
        Phone.pick(home, 2); // Via Notification Alert
        Phone.pick(home, 0); // Outdoor Relative Humidity
        Button minimum = home.findViewById(R.id.but_noti_minhumistats);
        assertEquals("Adjust minimum outdoor relative humidity alert", minimum.getText().toString());

        Phone.click(home, minimum);
        assertEquals("10.0", ((EditText) top().findViewById(R.id.et_notiminhumistats)).getText().toString());
        Phone.click(home, top().getButton(DialogInterface.BUTTON_NEGATIVE));
        // Rejected input shows a toast and leaves the preference unset, so validation happens
        // before any save.
        setMinimum("sixty");
        assertEquals("Wrong number format. Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(null, MyLibVar.prefs.getString("Noti Min Humidity Outdoor", null));
        // Under a German locale the dialog shows a comma decimal, yet the saved value uses a dot,
        // so the stored form does not depend on locale; finally restores US for the rest of the
        // run.
        Locale.setDefault(Locale.GERMANY);
        try {
            Phone.click(home, minimum);
            assertEquals("10,0", ((EditText) top().findViewById(R.id.et_notiminhumistats)).getText().toString());
            Phone.click(home, top().getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals("10.0", MyLibVar.prefs.getString("Noti Min Humidity Outdoor", null));
        } finally {
            Locale.setDefault(Locale.US);
        }
        setMinimum("60"); // Lisbon's 50 % is below it

        // Eight seconds of run time let the monitor compare the outdoor reading with the minimum
        // and post alert 11.
        Phone.run(home, Duration.ofSeconds(8));
        Notification alert = shadowOf(notifications()).getNotification(11);
        assertTrue(alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .startsWith("You have fallen below your preset min outdoor humidity level"));
        // After cancelling, a further run must not post it again: the alert is raised once, not on
        // every check.
        notifications().cancel(11);
        Phone.run(home, Duration.ofSeconds(8));
        assertEquals(null, shadowOf(notifications()).getNotification(11));

        Activity opened = tap(alert);
        Phone.run(opened, Duration.ofMillis(250));
        AlertDialog dialog = top();
        String message = Phone.texts(dialog.getWindow().getDecorView());
        assertTrue(message, message.contains("Outdoor humidity fell below your minimum"));
        assertTrue(message, message.contains("Preset Minimum Humidity = 60.0%"));
        // Clicks now go to the activity that the tap opened.
        home = opened;
        // Continue resets NotificationIdMin to 0, keeps monitoring on and consumes the intent's
        // message extra.
        Phone.click(home, dialog.getButton(DialogInterface.BUTTON_POSITIVE)); // Continue Monitoring
        assertEquals(0, MyLibVar.prefs.getInt("NotificationIdMin", -1));
        assertTrue(MyLibVar.prefs.getBoolean("Monitor Humidity Indicator", false));
        assertFalse(opened.getIntent().hasExtra(MyLibVar.intentTypeMsg));

        Activity again = tap(alert);
        home = again;
        Phone.run(again, Duration.ofMillis(250));
        // The second tap reuses the same notification intent; stopping turns the monitoring
        // preference off, while the indicator button stays visible.
        Phone.click(home, top().getButton(DialogInterface.BUTTON_NEGATIVE)); // Stop Monitoring
        assertFalse(MyLibVar.prefs.getBoolean("Monitor Humidity Indicator", true));
        assertEquals(View.VISIBLE, again.findViewById(R.id.monitor_humidity_indicator).getVisibility());
    }
}
