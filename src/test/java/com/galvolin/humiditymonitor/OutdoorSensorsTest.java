/*
 * Checks the homepage's live sensor readings against the weather data the servers return for the
 * location looked up from the caller's address. liveSensors builds the activity once per test,
 * runs the looper and returns the visible text. Later calls reuse the same activity, so a test can
 * change preferences or server replies and read again. Each test starts its servers, some with a
 * replaced range file, and stops them afterwards.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standins.StandInServers;

/** LIVE SENSORS shows the weather stand-in's values for the location found. */
@RunWith(RobolectricTestRunner.class)
public class OutdoorSensorsTest {
    private StandInServers servers;
    /**
     * Null until the first liveSensors call; built once per test and reused after that.
     */
    private ActivityController<DisplayHomepageActivity> home;

    @Before
    public void newProcess() {
        // what a new process starts from: no location known and no reading yet
        MyLibVar.mlat = 0;
        MyLibVar.mlon = 0;
        MyLibVar.enviRelativeHumidity = "0";
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    private String liveSensors(int seconds) throws Exception {
        // setup takes the activity through create, start and resume.
        if (home == null) home = Robolectric.buildActivity(DisplayHomepageActivity.class).setup();
        Phone.run(home.get(), Duration.ofSeconds(seconds));
        return Phone.texts(home.get());
    }

    @Test
    public void showsStationNearestTheCallersLocationInEachUnit() throws Exception {
        servers = Phone.servers(null, null);
        // Six seconds cover the address lookup and the weather reply.
        String shown = liveSensors(6);
        assertTrue(shown, shown.contains("Outdoor Relative Humidity: 50 %"));
        // 9.3 and 13.7 are the dew point and wet bulb temperature of 50 % at 20 ℃, as in
        // MyLibMetTest.
        assertTrue(shown, shown.contains("Dewpoint Temperature: 9.3 ℃"));
        assertTrue(shown, shown.contains("Dry Bulb Temperature: 20.0 ℃"));
        assertTrue(shown, shown.contains("Wet Bulb Temperature: 13.7 ℃"));

        // The default preferences are written directly, without the settings screen; the pause and
        // resume below make the page read them again.
        PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit()
                .putString("pref_gen_hu", "1").putString("pref_gen_tu", "1").commit();
        home.pause().resume();
        shown = liveSensors(1);
        assertTrue(shown, shown.contains("Outdoor Absolute Humidity: 8.62"));
        // 48.7 ℉ is 9.26 × 1.8 + 32 = 48.67, rounded.
        assertTrue(shown, shown.contains("Dewpoint Temperature: 48.7 ℉"));
        assertTrue(shown, shown.contains("Dry Bulb Temperature: 68.0 ℉"));

        // "2" selects specific humidity; 7.19 matches MyLibMetTest's value for 50 % at 20 ℃.
        PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putString("pref_gen_hu", "2").commit();
        home.pause().resume();
        shown = liveSensors(1);
        assertTrue(shown, shown.contains("Outdoor Specific Humidity: 7.19"));
    }

    @Test
    public void readingsReloadOnceTheUpdateIntervalHasPassed() throws Exception {
        servers = Phone.servers(null, null);
        assertTrue(liveSensors(11).contains("Outdoor Relative Humidity: 50 %")); // past the start's steps
        // The new handler keeps the temperature at 293.15 and changes only the humidity, to 65.
        servers.http.removeContext("/data/2.5/weather");
        servers.http.createContext("/data/2.5/weather", exchange -> StandInServers.reply(exchange, 200, "text/xml",
                "<current><temperature value=\"293.15\"/><humidity value=\"65\"/><pressure value=\"1013\"/></current>"));
        // an hour on, past the default interval of 60 minutes
        MyLibVar.prefs.edit().putLong("Humidity Last Update Time", System.currentTimeMillis() - 61L * 60L * 1000L).commit();
        // The same activity runs seven more seconds and must reload rather than keep 50 %.
        String shown = liveSensors(7);
        assertTrue(shown, shown.contains("Outdoor Relative Humidity: 65 %"));
    }

    @Test
    public void anotherAddressRangeGivesAnotherStation() throws Exception {
        // The replaced range file covers the loopback range the local requests come from, so the
        // lookup yields another station: 80 % at 30 ℃.
        servers = Phone.servers("ip-ranges.csv", "127.0.0.0,127.255.255.255,Singapore,1.30,103.80\n");
        String shown = liveSensors(6);
        assertTrue(shown, shown.contains("Outdoor Relative Humidity: 80 %"));
        assertTrue(shown, shown.contains("Dewpoint Temperature: 26.2 ℃"));
        assertTrue(shown, shown.contains("Dry Bulb Temperature: 30.0 ℃"));
    }

    @Test
    public void addressTheLookupDoesNotKnowIsNoCrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Uncaught exceptions on any thread are collected instead of ending the run, so a crash on
        // a background thread shows up in the assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // This range does not cover the loopback range, so the lookup finds no match.
        servers = Phone.servers("ip-ranges.csv", "10.0.0.0,10.255.255.255,Elsewhere,1.0,1.0\n");
        liveSensors(2);
        // Waits for either a crash or ipCity set to the parse-error text; the list must then be
        // empty.
        assertTrue(Phone.waitFor(() -> !crashes.isEmpty() || "Error parsing XML".equals(MyLibVar.ipCity)));
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void weatherServerDownGivesConnectionErrorText() throws Exception {
        servers = Phone.servers(null, null);
        liveSensors(1);
        assertTrue(Phone.waitFor(() -> MyLibVar.mlat != 0));
        // Once the first coordinates are known the HTTP server stops at once, so the next weather
        // request cannot connect.
        servers.http.stop(0);
        String shown = liveSensors(5);
        assertTrue(shown, shown.contains("Dewpoint Temperature: - (Unable to load data. Check your Internet connection)"));
    }

    @Test
    public void answerThatIsNotXmlGivesXmlErrorText() throws Exception {
        servers = Phone.servers(null, null);
        servers.http.removeContext("/data/2.5/weather");
        // The reply is a success status with a body that is not XML.
        servers.http.createContext("/data/2.5/weather", exchange -> StandInServers.reply(exchange, 200, "text/plain", "not xml"));
        String shown = liveSensors(6);
        assertTrue(shown, shown.contains("Outdoor Relative Humidity: - (Data currently unavailable, please try again later)"));
    }
}
