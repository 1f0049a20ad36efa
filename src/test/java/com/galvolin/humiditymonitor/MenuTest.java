/*
 * Exercises the options menu on the homepage and the loading screen (Settings, About and Exit),
 * plus Back and the exit button on the loading screen. openFromMenu clicks an item and builds the
 * activity it started through Phone.launch, which keeps its controller for pauseAndResume.
 * assertWentHome checks the home intent and that the activity is finishing. The settings test
 * follows the chosen units into both the homepage text and the monitor's notification.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standins.StandInServers;

/** The menus' Settings, About and Exit, and leaving the loading screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Clicking only records the started intent; Phone.launch builds the activity it names and
     * stores its controller.
     */
    private static Activity openFromMenu(Activity activity, int item) throws Exception {
        shadowOf(activity).clickMenuItem(item);
        return Phone.launch(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Exit is checked through three facts: a MAIN action, the HOME category, and the activity
     * finishing. getNextStartedActivity consumes the intent, so each activity can be checked once.
     */
    private static void assertWentHome(Activity activity) {
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsChangeTheUnitsTheTabAndTheMonitorShow() throws Exception {
        StandInServers servers = Phone.servers(null, null);
        // Eight seconds carry the launcher through loading into the homepage, which Phone.run
        // follows because it belongs to the app's package.
        Activity home = Phone.run(Phone.launcher(), Duration.ofSeconds(8));
        PreferenceActivity settings = (PreferenceActivity) openFromMenu(home, R.id.action_settings);
        // Each key is also the failure message, so a missing preference is named.
        for (String key : new String[]{"pref_gen_hu", "pref_gen_tu", "pref_gen_hi_sb", "pref_gen_hi_format",
                "pref_gen_startup_hi", "pref_gen_startup_hi_type"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        ((ListPreference) settings.findPreference("pref_gen_tu")).setValue("1");
        ((ListPreference) settings.findPreference("pref_gen_hu")).setValue("1");
        settings.finish();

        // The homepage is paused and resumed so it picks up the new values, as after returning
        // from the settings screen.
        Phone.pauseAndResume(home);
        String shown = Phone.texts(Phone.run(home, Duration.ofSeconds(1)));
        // 68.0 ℉ is 20 ℃ × 9/5 + 32. 8.62 is the absolute humidity of 50 % at 20 ℃ checked in
        // MyLibMetTest.
        assertTrue(shown, shown.contains("Dry Bulb Temperature: 68.0 ℉"));
        assertTrue(shown, shown.contains("Outdoor Absolute Humidity: 8.62"));

        // The same units must also reach the monitor's notification.
        home.findViewById(R.id.monitor_humidity_indicator).performClick();
        Phone.run(home, Duration.ofMillis(250));
        AlertDialog type = (AlertDialog) ShadowDialog.getLatestDialog();
        type.getListView().performItemClick(null, 1, 1); // On Status Bar's Notification List
        type.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Eight seconds let Phone.run start the requested service and let it post its foreground
        // notification.
        Phone.run(home, Duration.ofSeconds(8));
        String text = shadowOf(Phone.service(MonitorHumidityService.class)).getLastForegroundNotification()
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The notification uses short labels, and no space before ℉.
        assertTrue(text, text.startsWith("Outdoor AH: 8.62") && text.contains("Dry Bulb: 68.0℉"));
        servers.stop();
    }

    @Test
    public void aboutShowsNameVersionAndSupportAddress() throws Exception {
        // Launched directly, without the launcher or servers, since About needs neither.
        Activity home = Phone.launch(new Intent(Phone.app(), DisplayHomepageActivity.class));
        String about = Phone.texts(openFromMenu(home, R.id.action_aboutus));
        // The about text is matched as one block, line breaks included.
        assertTrue(about, about.contains("Humidity Monitor\nVersion 1.0\n\nSupport: support@app.example"));
    }

    @Test
    public void exitFromBothMenusAndTheLoadingScreenGoesHome() throws Exception {
        Activity home = Phone.launch(new Intent(Phone.app(), DisplayHomepageActivity.class));
        shadowOf(home).clickMenuItem(R.id.action_exit_app);
        assertWentHome(home);

        Activity main = Phone.launcher();
        shadowOf(main).clickMenuItem(R.id.action_exit_app);
        assertWentHome(main);

        // With no active network the loading screen is opened again and its own exit button is
        // pressed instead of the menu.
        shadowOf((ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main = Phone.launcher();
        main.findViewById(R.id.mainExitApp).performClick();
        assertWentHome(main);
    }

    @Test
    public void backOnTheLoadingScreenStopsLoading() throws Exception {
        Activity main = Phone.launcher();
        // Back is pressed before the looper has run any of the loading steps.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // After four seconds Phone.run still returns the same activity, so no homepage was started
        // after Back.
        assertEquals(main, Phone.run(main, Duration.ofSeconds(4)));
    }
}
