/*
 * Covers the homepage's consent, ads, tab switching and the rate and share prompts. Each test
 * starts with developmentStatus cleared; with it set to "testing" the consent preference is
 * recorded and one banner and one interstitial request are made, while with it cleared the consent
 * key stays absent. openHomepage launches the activity and runs it 500 ms so prompts and ads can
 * appear, and dialogShowing finds a visible dialog by text it contains. The prompt test steers the
 * rate and share dialogs through their own preference files.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Consent, ads, tabs, and the rate and share prompts on the homepage. */
@RunWith(RobolectricTestRunner.class)
public class HomepageExtrasTest {

    @Before
    public void realStatus() {
        // developmentStatus is static and outlives a test, so it is reset before each one.
        MainActivity.developmentStatus = "";
    }

    private static DisplayHomepageActivity openHomepage() throws Exception {
        DisplayHomepageActivity home = (DisplayHomepageActivity) Phone.launch(new Intent(Phone.app(), DisplayHomepageActivity.class));
        Phone.run(home, Duration.ofMillis(500));
        return home;
    }

    private static AlertDialog dialogShowing(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps every dialog shown during the test, so isShowing filters out
            // those already dismissed.
            if (dialog.isShowing() && Phone.texts(dialog.getWindow().getDecorView()).contains(title)) return (AlertDialog) dialog;
        }
        return null;
    }

    @Test
    public void consentAdsAndTabs() throws Exception {
        MainActivity.developmentStatus = "testing";
        // InterstitialAd.requests is a running count, so the check compares against its value
        // before this launch.
        int interstitials = InterstitialAd.requests;
        DisplayHomepageActivity home = openHomepage();
        assertTrue(MyLibVar.prefs.getBoolean("pref_gen_ump_consent_form", false));
        AdView banner = home.findViewById(R.id.adView_display_homepage);
        assertEquals(1, banner.getRequestCount());
        assertEquals(interstitials + 1, InterstitialAd.requests);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // a premium start recorded two days ago hides the banner for 120 hours
        MyLibVar.prefs.edit().putLong("pref_gen_ads_start_time", System.currentTimeMillis() - 48L * 3600L * 1000L).commit();
        // The banner's visibility is settled on resume, so each start-time change needs a pause
        // and resume. A start 48 hours back is inside the 120-hour window and hides the banner;
        // 121 hours back is past it and shows it again.
        Phone.pauseAndResume(home);
        assertEquals(View.GONE, banner.getVisibility());
        MyLibVar.prefs.edit().putLong("pref_gen_ads_start_time", System.currentTimeMillis() - 121L * 3600L * 1000L).commit();
        Phone.pauseAndResume(home);
        assertEquals(View.VISIBLE, banner.getVisibility());

        ActionBar bar = home.getSupportActionBar();
        int[] containers = {R.id.fragment_container_sensorstab, R.id.fragment_container_calculatortab, R.id.fragment_container_toolstab};
        // Selecting from the last tab down to the first makes every container switch between shown
        // and hidden.
        for (int tab = 2; tab >= 0; tab--) {
            bar.selectTab(bar.getTabAt(tab));
            for (int c = 0; c < 3; c++) {
                // Only the selected tab's container is visible; the other two are gone.
                assertEquals(c == tab ? View.VISIBLE : View.GONE, home.findViewById(containers[c]).getVisibility());
            }
        }

        // rotated: the new activity shows each tab's saved fragment again
        ActivityController<DisplayHomepageActivity> rotated = Robolectric.buildActivity(DisplayHomepageActivity.class).setup();
        // recreate destroys and rebuilds the activity as a rotation does; a non-empty container
        // per tab shows its fragment was restored.
        rotated.recreate();
        bar = rotated.get().getSupportActionBar();
        for (int tab = 0; tab < 3; tab++) {
            bar.selectTab(bar.getTabAt(tab));
            assertTrue(((ViewGroup) rotated.get().findViewById(containers[tab])).getChildCount() > 0);
        }
    }

    @Test
    public void consentIsNotAskedOutsideTheEea() throws Exception {
        openHomepage();
        assertFalse(MyLibVar.prefs.contains("pref_gen_ump_consent_form"));
    }

    @Test
    public void rateAndSharePromptsFollowTheirCountersAndButtons() throws Exception {
        SharedPreferences rate = Phone.app().getSharedPreferences("com.galvolin.humiditymonitor.ratethisapp", Context.MODE_PRIVATE);
        SharedPreferences share = Phone.app().getSharedPreferences("com.galvolin.humiditymonitor.sharethisapp", Context.MODE_PRIVATE);
        // A stored count of 15 plus the launch below makes 16, which brings up the rate dialog.
        rate.edit().putInt("rta_launch_times", 15).commit();
        DisplayHomepageActivity home = openHomepage(); // the 16th launch
        AlertDialog rating = dialogShowing("Rate Humidity Monitor");
        rating.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // Remind later
        Phone.run(home, Duration.ofMillis(250));
        // Remind later removes the launch counter, so counting starts over.
        assertFalse(rate.contains("rta_launch_times"));

        // Install dates 9 and 13 days back make both prompts due on the next launch.
        rate.edit().putLong("rta_install_date", System.currentTimeMillis() - 9L * 24L * 3600L * 1000L).commit();
        share.edit().putLong("sta_install_date", System.currentTimeMillis() - 13L * 24L * 3600L * 1000L).commit();
        home = openHomepage(); // installed 9 and 13 days ago
        dialogShowing("Rate Humidity Monitor").getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Rate now
        Phone.run(home, Duration.ofMillis(250));
        assertEquals("https://play.google.com/store/apps/details?id=com.galvolin.humiditymonitor",
                shadowOf(home).getNextStartedActivity().getDataString());
        // Rate now records an opt-out; the last launch checks that the prompt stays away.
        assertTrue(rate.getBoolean("rta_opt_out", false));

        dialogShowing("Share Humidity Monitor").getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Share now
        Phone.run(home, Duration.ofMillis(250));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the shared intent in EXTRA_INTENT, and its text ends with the store
        // link.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.galvolin.humiditymonitor"));
        assertTrue(share.getBoolean("sta_opt_out", false));

        // With both opt-outs set, neither prompt shows on a later launch.
        openHomepage();
        assertEquals(null, dialogShowing("Rate Humidity Monitor"));
        assertEquals(null, dialogShowing("Share Humidity Monitor"));
    }
}
