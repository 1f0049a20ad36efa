/*
 * Checks the announcement dialog the homepage builds from the records the servers give.
 * openHomepage builds a fresh homepage and polls only the dialogs shown since that call for one
 * with the "Winter tips" title, so a dialog from an earlier opening in the same test is never
 * found again. The first test answers the announcement with negative, then cancel, then positive,
 * and expects it to return after the first two but not after positive. The second serves a record
 * whose AppName is another app and expects no dialog.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standins.StandInServers;

/** The vendor server's announcement shows once per new date on the homepage. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
    /**
     * Each test sets this before opening the homepage, and stopServers uses it afterwards.
     */
    private StandInServers servers;

    @After
    public void stopServers() {
        servers.stop();
    }

    /** Opens the homepage and gives the announcement it shows, or null after 5 s without one. */
    private static AlertDialog openHomepage() throws Exception {
        // Counting the dialogs already shown lets the search skip those left by an earlier call.
        int before = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(DisplayHomepageActivity.class).setup();
        // A one-element array lets the lambda, which may only read effectively final locals, hand
        // back the dialog it finds.
        AlertDialog[] found = new AlertDialog[1];
        Phone.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
                if (Phone.texts(dialog.getWindow().getDecorView()).contains("Winter tips")) found[0] = (AlertDialog) dialog;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void showsOncePerDateAndNegativeOrCancelRearmsIt() throws Exception {
        servers = Phone.servers(null, null);
        AlertDialog first = openHomepage();
        assertTrue(Phone.texts(first.getWindow().getDecorView()).contains("Keep indoor humidity between 30% and 50% this winter."));
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        AlertDialog second = openHomepage();
        second.cancel();

        AlertDialog third = openHomepage();
        third.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the positive click the same date no longer shows, so the wait runs out and null
        // comes back.
        assertEquals(null, openHomepage());
    }

    @Test
    public void recordOfAnotherAppShowsNothing() throws Exception {
        servers = Phone.servers("vendor-records.json", "[{\"Kind\": \"announcement\", \"EntrySetDate\": \"2026-12-01\","
                + " \"PID\": \"1\", \"AppName\": \"othermonitor\", \"AnTitle\": \"Winter tips\", \"Announcement\": \"Not for this app.\","
                + " \"OptionPositive\": \"OK\", \"OptionNeutral\": \"\", \"OptionNegative\": \"\", \"AppPname\": \"\", \"AnWebpage\": \"\"}]");
        assertEquals(null, openHomepage());
    }
}
