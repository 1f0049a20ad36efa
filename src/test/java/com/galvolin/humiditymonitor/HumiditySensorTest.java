/*
 * Tests the app with and without a relative-humidity sensor. addHumiditySensor registers a sensor
 * with a set name and vendor with the sensor manager, and goOffline removes the active network.
 * Online, a sensor event's value reaches GetHumidityService and is shown with the sensor's name
 * and a comfort hint, and as specific humidity after the unit preference changes; without a sensor
 * the check-indoor row shows instead. Offline, the launcher stays on its network board when no
 * sensor exists, and opens the homepage after about three seconds when one does.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The phone's relative-humidity sensor, or its absence, on LIVE SENSORS and at an offline start. */
@RunWith(RobolectricTestRunner.class)
public class HumiditySensorTest {

    @Before
    public void newProcess() {
        // a new process has no sensor worker left from the last test's phone
        MyLibVar.threadGHS = null;
    }

    private static Sensor addHumiditySensor() {
        // The shown name joins the vendor and the sensor name, so both are set; mVendor is written
        // by reflection.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_RELATIVE_HUMIDITY);
        shadowOf(sensor).setName("RH-1");
        ReflectionHelpers.setField(sensor, "mVendor", "Acme");
        shadowOf((SensorManager) Phone.app().getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    private static void goOffline() {
        shadowOf((ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void sensorReadingShowsWithItsNameHintAndUnits() throws Exception {
        Sensor sensor = addHumiditySensor();
        Activity home = Phone.run(Phone.launcher(), Duration.ofSeconds(4));
        SensorManager sensors = (SensorManager) Phone.app().getSystemService(Context.SENSOR_SERVICE);
        // The sensor listener is registered after the launch, so an event sent before then would
        // reach no one.
        assertTrue(Phone.waitFor(() -> !shadowOf(sensors).getListeners().isEmpty()));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{45f}).build());
        // The raw event value is stored unchanged.
        assertEquals(45.0, GetHumidityService.humiditySensorValue, 1e-9);

        String shown = Phone.texts(Phone.run(home, Duration.ofSeconds(1)));
        assertTrue(shown, shown.contains("Built-in Humidity Sensor: Acme RH-1"));
        assertTrue(shown, shown.contains("Current Relative Humidity (Sensor): 45.0 %"));
        assertTrue(shown, shown.contains("Current humidity of 45.0%: Comfortable."));
        assertEquals(View.GONE, home.findViewById(R.id.check_indoor_humidity).getVisibility());
        assertEquals("Inaccurate Sensor Humidity Reading", ((Spinner) home.findViewById(R.id.frag_myspinner4)).getItemAtPosition(7));

        // Setting pref_gen_hu to "2" switches the sensor line to specific humidity; the pattern
        // checks only its format, since the grams per kilogram depend on temperature and pressure
        // too.
        PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putString("pref_gen_hu", "2").commit();
        Phone.pauseAndResume(home);
        shown = Phone.texts(Phone.run(home, Duration.ofSeconds(1)));
        assertTrue(shown, shown.matches("(?s).*Current Specific Humidity \\(Sensor\\): \\d+\\.\\d+ grams/kg.*"));
    }

    @Test
    public void withoutSensorTheCheckIndoorRowShows() throws Exception {
        Activity home = Phone.run(Phone.launcher(), Duration.ofSeconds(4));
        assertTrue(Phone.texts(home).contains("Built-in Humidity Sensor: Not present in this mobile device"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.check_indoor_humidity).getVisibility());
    }

    @Test
    public void offlineWithoutSensorShowsNetworkBoardAndStays() throws Exception {
        goOffline();
        // The preferences are set up before the launcher runs so the monitoring flag can be
        // written first; the file name comes from the preference_file_key string.
        MyLibVar.prefs = Phone.app().getSharedPreferences(Phone.app().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        MyLibVar.prefs.edit().putBoolean("Monitor Humidity Indicator", true).commit();
        Activity main = Phone.launcher();
        // Getting the same activity back after five seconds means no homepage was opened.
        assertEquals(main, Phone.run(main, Duration.ofSeconds(5)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.network_status).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainExitApp).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainStopMonitor).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mainPBSpinWheel).getVisibility());

        // Stopping monitoring clears the stored flag and hides the button.
        main.findViewById(R.id.mainStopMonitor).performClick();
        assertEquals(false, MyLibVar.prefs.getBoolean("Monitor Humidity Indicator", true));
        assertEquals(View.GONE, main.findViewById(R.id.mainStopMonitor).getVisibility());
    }

    @Test
    public void offlineWithSensorOpensHomepageAfterThreeSeconds() throws Exception {
        goOffline();
        addHumiditySensor();
        Activity main = Phone.launcher();
        // Still on the launcher at 2.75 s and on the homepage half a second later places the
        // switch near three seconds.
        assertEquals(main, Phone.run(main, Duration.ofMillis(2750)));
        assertEquals(DisplayHomepageActivity.class, Phone.run(main, Duration.ofMillis(500)).getClass());
    }
}
