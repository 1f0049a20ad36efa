/*
 * Starts monitoring from the homepage's monitor row and checks the overlay indicator, the status
 * bar notification, settings chosen through dialogs, and stopping. Every test begins on a homepage
 * reached by running the launcher for eight seconds with servers started. Phone.click and
 * Phone.pick advance the looper after each tap, so dialogs and requested services follow.
 * indicator reads the overlay window through Robolectric's window manager shadow, and
 * Phone.service returns the monitor service only while it is running.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import standins.StandInServers;

/** Monitoring from the homepage's monitor row, and stopping it. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
    private StandInServers servers;
    /**
     * The homepage reached in openHomepage, shared by each test's taps.
     */
    private Activity home;

    @Before
    public void openHomepage() throws Exception {
        servers = Phone.servers(null, null);
        // Phone.run returns the activity it ended on, which after eight seconds is the homepage
        // rather than the launcher.
        home = Phone.run(Phone.launcher(), Duration.ofSeconds(8));
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    /** The floating indicator: the overlay window's text, or null when there is none. */
    private static TextView indicator() {
        // The first overlay-typed window is taken as the indicator, and its first child is read as
        // text; this assumes the window is a ViewGroup wrapping a TextView.
        WindowManager windows = (WindowManager) Phone.app().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            // The overlay type tells the indicator apart from the activity's own windows.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return (TextView) ((ViewGroup) view).getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void onScreenIndicatorAsksForOverlayPermissionThenFollowsItsDialogs() throws Exception {
        // With overlay permission off, choosing On Screen must send the user to the permission
        // screen first.
        ShadowSettings.setCanDrawOverlays(false);
        Phone.click(home, home.findViewById(R.id.monitor_humidity_indicator));
        Phone.pick(home, 0); // On Screen
        Phone.click(home, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The app starts this screen for a result, so the test answers with receiveResult after
        // granting, as the system would on return.
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        Phone.run(home, Duration.ofMillis(250));
        // Once the result arrives, the next dialog asks what to show.
        Phone.pick(home, 0); // Outdoor Relative Humidity
        Phone.run(home, Duration.ofSeconds(8));
        assertTrue(MyLibVar.monitorOutdoorHumidity);
        assertEquals(View.VISIBLE, home.findViewById(R.id.monitor_humidity_stop).getVisibility());
        // 50 is the relative humidity the default data gives.
        assertTrue(indicator().getText().toString(), indicator().getText().toString().contains("50"));

        Phone.click(home, home.findViewById(R.id.monitor_humidity_indicator_position));
        Phone.pick(home, 4); // Bottom Left of Screen
        Phone.click(home, home.findViewById(R.id.monitor_humidity_indicator_color));
        Phone.pick(home, 5); // Red
        Phone.run(home, Duration.ofSeconds(2));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ((View) indicator().getParent()).getLayoutParams();
        // Bottom Left maps to gravity BOTTOM | LEFT.
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, params.gravity);
        // Red is the opaque ARGB value 0xFFFF0000.
        assertEquals(0xFFFF0000, indicator().getCurrentTextColor());

        Phone.click(home, home.findViewById(R.id.monitor_humidity_indicator_position));
        Phone.pick(home, 0); // Top Center asks on or below the status bar
        Phone.pick(home, 1); // Below Status Bar
        // The choice is stored as the string "1", not an int.
        assertEquals("1", MyLibVar.prefs.getString("Humidity Indicator SB Allowance", null));

        Phone.click(home, home.findViewById(R.id.monitor_humidity_noti_updateint));
        Phone.pick(home, 2); // 90 mins
        // The interval is stored as its minutes, as the string "90".
        assertEquals("90", MyLibVar.prefs.getString("Noti Humidity Update Int", null));

        Phone.click(home, home.findViewById(R.id.monitor_humidity_stop));
        // Three seconds let the service remove the overlay and stop; Phone.service returns null
        // once it stopped itself.
        Phone.run(home, Duration.ofSeconds(3));
        assertNull(indicator());
        assertNull(Phone.service(MonitorHumidityService.class));
    }

    @Test
    public void statusBarChosenRightAfterStopRemovesTheIndicatorAndKeepsOneTimer() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Phone.click(home, home.findViewById(R.id.monitor_humidity_indicator));
        Phone.pick(home, 0); // On Screen
        Phone.pick(home, 0); // Outdoor Relative Humidity
        Phone.run(home, Duration.ofSeconds(8));
        assertNotNull(indicator());

        // stopped, and the status bar chosen, before the monitor's next tick
        home.findViewById(R.id.monitor_humidity_stop).performClick();
        // performClick is used without Phone.click so the looper does not advance between stopping
        // and the new choice.
        home.findViewById(R.id.monitor_humidity_indicator).performClick();
        // idle runs pending tasks without moving the clock, so the dialog appears but the monitor
        // does not tick.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 is the status bar.
        types.getListView().performItemClick(null, 1, 1);
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.run(home, Duration.ofSeconds(8));
        assertNull(indicator());
        // A second timer left running would push the count past the limit within these eight
        // seconds.
        assertTrue(Phone.service(MonitorHumidityService.class).numTime < 6); // one tick a second, from 5 s on
    }

    @Test
    public void refreshAfterTenTicksKeepsTheDeviceFixAndLeavesTheScreenFree() throws Exception {
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The click only opens the type dialog, so the handler and coordinates can be reset before
        // a type is picked.
        Phone.click(home, home.findViewById(R.id.monitor_humidity_indicator));
        // as in a new process: a new location handler, and no coordinates before the monitor's
        // start looks the address up
        MonitorHumidityService.myLocation = new MyLocation();
        MyLibVar.nlat = 0;
        Phone.pick(home, 1); // On Status Bar's Notification List
        // Waits in real time for the address lookup to set nlat, without moving the looper's
        // clock.
        assertTrue(Phone.waitFor(() -> MyLibVar.nlat != 0));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(64.1);
        fix.setLongitude(-21.9);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // Sixteen seconds of looper time pass more than ten of the monitor's one-second ticks.
        Phone.run(home, Duration.ofSeconds(16));

        // an hour on, the monitor refreshes its reading
        MyLibVar.prefs.edit().putLong("Humidity Last Update Time", System.currentTimeMillis() - 61L * 60L * 1000L).commit();
        // Phone.run sleeps 25 ms per quarter second, so eight seconds take about 0.8 s of real
        // time plus work. Over 3 s would mean the refresh held up the main looper.
        long start = System.nanoTime();
        Phone.run(home, Duration.ofSeconds(8));
        assertTrue(System.nanoTime() - start < 3_000_000_000L);
        // A last update time within the last minute shows the refresh ran.
        assertTrue(Phone.waitFor(() -> MyLibVar.prefs.getLong("Humidity Last Update Time", 0) > System.currentTimeMillis() - 60L * 1000L));
        // nlat is still the fix's 64.1 rather than the address lookup's value, so the refresh kept
        // the device fix.
        assertEquals(64.1, MyLibVar.nlat, 0);
    }

    @Test
    public void statusBarMonitorKeepsAnOngoingNotificationAndStopEndsIt() throws Exception {
        Phone.click(home, home.findViewById(R.id.monitor_humidity_indicator));
        Phone.pick(home, 1); // On Status Bar's Notification List
        // Eight seconds let Phone.run start the service and let it post its foreground
        // notification.
        Phone.run(home, Duration.ofSeconds(8));
        MonitorHumidityService service = Phone.service(MonitorHumidityService.class);
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        // The ongoing flag keeps the user from swiping the notification away.
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        String text = ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // 9.3 is the 9.26 dew point of 50 % at 20 ℃ from MyLibMetTest, shown to one decimal.
        assertTrue(text, text.startsWith("Outdoor RH: 50.0%, Dewpoint: 9.3"));

        Phone.click(home, home.findViewById(R.id.monitor_humidity_stop));
        // Checked at once, before the looper runs: the preference default is true, so a missing
        // key would also fail.
        assertEquals(false, MyLibVar.prefs.getBoolean("Monitor Humidity Indicator", true));
        assertEquals(View.VISIBLE, home.findViewById(R.id.monitor_humidity_indicator).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.monitor_humidity_stop).getVisibility());
        Phone.run(home, Duration.ofSeconds(3));
        // a foreground service that stops itself takes its notification with it
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
