package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standins.StandInServers;

/** The boot broadcast starts monitoring by the startup setting and arms the checking alarm. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {
    private StandInServers servers;

    @Before
    public void monitoringWasOnWithAMaximum() throws Exception {
        servers = Phone.servers(null, null);
        Phone.battery();
        PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit()
                .putBoolean("pref_gen_startup_hi", true).putString("pref_gen_startup_hi_type", "0").commit();
        MyLibVar.prefs.edit().putString("Monitor Type", "2").putBoolean("Monitor Humidity Indicator", true)
                .putString("Noti Max Humidity Outdoor", "40").commit();
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Runs the phone with no activity on screen. */
    private static void run(int seconds) throws Exception {
        Phone.run(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get(), Duration.ofSeconds(seconds));
    }

    @Test
    public void addressTheLookupDoesNotKnowIsNoCrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        servers.stop();
        servers = Phone.servers("ip-ranges.csv", "10.0.0.0,10.255.255.255,Elsewhere,1.0,1.0\n");
        MyLibVar.humiLastUpdateTime = 0; // as in a new process: nothing downloaded yet
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        run(1); // the monitor looks the address up as it starts
        alarms().getNextScheduledAlarm().operation.send(); // and so does the alarm run
        run(1);
        assertTrue(Phone.waitFor(() -> MyLibVar.numCHS == 2));
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void bootStartsMonitoringAndTheAlarmRunChecksTheThresholds() throws Exception {
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        run(1);
        assertTrue(Phone.service(MonitorHumidityService.class) != null);
        assertTrue(MyLibVar.monitorOutdoorHumidity);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(60L * 60L * 1000L, alarm.interval);
        assertEquals(CheckHumidityService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        run(12); // the monitor's own download and checks: Lisbon's 50 % is above the maximum
        NotificationManager notifications = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getNotification(21).extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .startsWith("You have exceeded your preset max outdoor humidity level"));

        // an hour on, the alarm runs the checks (they are skipped while the data is fresh)
        MyLibVar.prefs.edit().putLong("Humidity Last Update Time", System.currentTimeMillis() - 61L * 60L * 1000L).commit();
        alarm.operation.send();
        run(1);
        assertTrue(Phone.waitFor(() -> MyLibVar.numCHS == 2));
        // the run's download, and the monitor's own refresh that the run's hour-old time starts,
        // land and record their time before the next hour is set
        run(2);
        assertTrue(Phone.waitFor(() -> MyLibVar.prefs.getLong("Humidity Last Update Time", 0) > System.currentTimeMillis() - 60L * 1000L));

        // monitoring stopped: the next alarm run cancels the alarm
        MyLibVar.prefs.edit().putBoolean("Monitor Humidity Indicator", false)
                .putLong("Humidity Last Update Time", System.currentTimeMillis() - 61L * 60L * 1000L).commit();
        alarm.operation.send();
        run(1);
        assertTrue(Phone.waitFor(() -> MyLibVar.numCHS == 0));
        assertNull(MyServiceAtBootReceiver.alarmMgr);
    }
}
