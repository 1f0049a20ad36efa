/*
 * Drives the homepage under Robolectric through three location paths: the permission explanation
 * and request, the dialog shown when both location providers are off, and a simulated GPS fix that
 * must reach the weather request. Each test builds the activity, advances the main looper in steps
 * with Phone.run, and finds dialogs by their visible text with dialogShowing. The static location
 * handler on DisplayHomepageActivity is replaced before every test. Servers are stopped afterwards
 * only when a test started them.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standins.StandInServers;

/** The location permission and turn-on-GPS prompts, and a device fix feeding the weather request. */
@RunWith(RobolectricTestRunner.class)
public class LocationPromptsTest {
    /**
     * Stays null in the permission test, which starts no servers.
     */
    private StandInServers servers;

    @Before
    public void newProcess() {
        // each test has a new phone; a new process would hold a new location handler for it
        DisplayHomepageActivity.myLocation = new MyLocation();
    }

    @After
    public void stopServers() {
        // The null check covers the test that never starts servers.
        if (servers != null) servers.stop();
    }

    /**
     * Scans every dialog Robolectric recorded as shown and returns the first still on screen whose
     * visible text contains the phrase. It returns null when none matches, which lets a test
     * assert that a dialog has gone. The cast assumes any match is an AlertDialog.
     */
    private static AlertDialog dialogShowing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // isShowing skips dialogs that were dismissed but stay in the shown list, so an
            // earlier copy of the explanation cannot match.
            if (dialog.isShowing() && Phone.texts(dialog.getWindow().getDecorView()).contains(text)) return (AlertDialog) dialog;
        }
        return null;
    }

    /**
     * Taken from the application context, so its shadow can switch providers and inject fixes for
     * the activity under test.
     */
    private static LocationManager locations() {
        return (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void withoutPermissionTheExplanationLeadsToTheRequest() throws Exception {
        // No permission is granted and no servers are started, so the first thing the activity can
        // do is ask for location.
        Activity home = Robolectric.buildActivity(DisplayHomepageActivity.class).setup().get();
        // A quarter second of looper time lets the explanation dialog be posted and shown.
        Phone.run(home, Duration.ofMillis(250));
        AlertDialog explanation = dialogShowing("uses location data");
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.run(home, Duration.ofMillis(250));
        // Robolectric only records the request and does not answer it, so the test feeds results
        // back through onRequestPermissionsResult with the same code.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);

        int[] denied = {PackageManager.PERMISSION_DENIED};
        // With the rationale flag true the system would still allow another request, so the
        // activity is expected to explain a second time after this denial.
        shadowOf(Phone.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        home.onRequestPermissionsResult(1, request.requestedPermissions, denied);
        // After the first denial the explanation has to be showing again, or the lookup below
        // returns null and the click fails.
        Phone.run(home, Duration.ofMillis(250));
        explanation = dialogShowing("uses location data");
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // denied for good: the system refuses at once, and the explanation does not come back
        shadowOf(Phone.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, false);
        home.onRequestPermissionsResult(1, request.requestedPermissions, denied);
        Phone.run(home, Duration.ofSeconds(13)); // past the tab's own permission checks
        // Null here means no explanation is on screen after the final denial.
        assertNull(dialogShowing("uses location data"));
    }

    @Test
    public void providersOffBringTheTurnOnGpsDialogWhichOpensLocationSettings() throws Exception {
        // Null file and content copy the data folder unchanged.
        servers = Phone.servers(null, null);
        // Granting up front skips the explanation, so the first dialog the activity can reach is
        // the provider check.
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers disabled the activity has none to listen on.
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity home = Robolectric.buildActivity(DisplayHomepageActivity.class).setup().get();
        Phone.run(home, Duration.ofSeconds(5));
        AlertDialog turnOn = dialogShowing("Location is off");
        turnOn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.run(home, Duration.ofMillis(250));
        // Phone.run follows only intents whose component is in the app's package; this action-only
        // intent is left for the test to read.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void deviceFixGoesIntoTheWeatherRequest() throws Exception {
        servers = Phone.servers(null, null);
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // GPS on, so the simulated fix below is delivered to the activity's listener.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity home = Robolectric.buildActivity(DisplayHomepageActivity.class).setup().get();
        Phone.run(home, Duration.ofMillis(250));
        // The fix is simulated only after the first coordinates are set, so it arrives after them
        // and does not race them.
        assertTrue(Phone.waitFor(() -> MyLibVar.mlat != 0)); // the IP lookup's Lisbon
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(64.1);
        fix.setLongitude(-21.9);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(fix);
        String shown = Phone.texts(Phone.run(home, Duration.ofSeconds(5)));
        // The request URL must carry the fix's coordinates exactly as set, which shows the fix
        // replaced the earlier coordinates.
        assertTrue(MyLibVar.humidityURL, MyLibVar.humidityURL.contains("lat=64.1&lon=-21.9"));
        assertTrue(shown, shown.contains("Outdoor Relative Humidity: 85 %")); // Reykjavik's station
    }
}
