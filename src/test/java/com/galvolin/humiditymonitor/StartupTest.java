/*
 * Robolectric tests of start-up: the launcher activity, the sensor service it starts, and the
 * hand-over to the homepage. Each test starts from Phone.launcher() and moves time on, either with
 * Phone.run or by idling the main looper. It then inspects the activities and services that were
 * started. The static fields of MyLibVar (prefs, threadGHS) carry state from the app code to the
 * assertions.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void launcherOpensHomepageWithThreeTabs() throws Exception {
        Activity main = Phone.launcher();
        assertNotNull(MyLibVar.prefs);
        // peekNextStartedService reads the queue without removing anything, so the first service
        // the launch started must be GetHumidityService.
        Intent service = shadowOf(Phone.app()).peekNextStartedService();
        assertEquals(GetHumidityService.class.getName(), service.getComponent().getClassName());

        // Four simulated seconds must be enough for the launcher to finish and for the homepage,
        // with its three tabs in order, to become current.
        Activity home = Phone.run(main, Duration.ofSeconds(4));
        assertTrue(main.isFinishing());
        assertEquals(DisplayHomepageActivity.class, home.getClass());
        ActionBar bar = ((AppCompatActivity) home).getSupportActionBar();
        assertEquals("LIVE SENSORS", bar.getTabAt(0).getText());
        assertEquals("CALCULATOR", bar.getTabAt(1).getText());
        assertEquals("TOOLS", bar.getTabAt(2).getText());
    }

    @Test
    public void launchedAgainTheSensorServiceKeepsOneWorker() throws Exception {
        Phone.run(Phone.launcher(), Duration.ofMillis(250));
        // The worker thread from the first launch is kept. After a second launch and cancel(), it
        // must stop within the 2000 ms join, or the assertion fails.
        Thread first = MyLibVar.threadGHS;
        Phone.run(Phone.launcher(), Duration.ofMillis(250));
        GetHumidityService.cancel();
        first.join(2000);
        assertFalse(first.isAlive());
    }

    @Test
    public void resumedWhileLoadingOpensTheHomepageOnce() throws Exception {
        Activity main = Phone.launcher();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The launcher is paused and resumed at 1 s, while it is still loading.
        // getNextStartedActivity removes what it returns, so a null on the second call proves the
        // homepage was started only once.
        Phone.pauseAndResume(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(DisplayHomepageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
