package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void launcherOpensHomepageWithThreeTabs() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DisplayHomepageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        DisplayHomepageActivity home = Robolectric.buildActivity(DisplayHomepageActivity.class, next).setup().get();
        ActionBar bar = home.getSupportActionBar();
        assertEquals("LIVE SENSORS", bar.getTabAt(0).getText());
        assertEquals("CALCULATOR", bar.getTabAt(1).getText());
        assertEquals("TOOLS", bar.getTabAt(2).getText());
    }
}
