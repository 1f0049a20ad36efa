package com.galvolin.humiditymonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standins.StandInServers;

/**
 * What the phone does around the app, for the start and the tests: the battery's sticky intent,
 * the stand-in servers, and a main looper that starts the activities and services the app asks
 * for.
 */
class Phone {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The battery reports 30.0 degrees Celsius. */
    static void battery() {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
    }

    /** Copies stubs/data to a new folder, where a test may change a file, and starts the servers on it. */
    static StandInServers servers(String file, String content) throws Exception {
        Path data = Files.createTempDirectory("standin");
        for (File f : new File("stubs/data").listFiles()) Files.copy(f.toPath(), data.resolve(f.getName()));
        if (file != null) Files.write(data.resolve(file), content.getBytes("UTF-8"));
        return StandInServers.start(data);
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The activity leaves the screen and comes back, as when another app was in front. */
    static void pauseAndResume(Activity activity) {
        controllers.get(activity).pause().resume();
    }

    /** Starts the app as the launcher does, on a phone whose lifecycle provider and battery are set up. */
    static Activity launcher() throws Exception {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app().getPackageName() + ".lifecycle-process");
        battery();
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /**
     * Runs the main looper for the simulated time in quarter seconds, giving background tasks a
     * moment of real time after each, starting each service the app asks for, and following the
     * app's own activity starts (other apps' are left for the caller). Gives the activity on
     * screen at the end.
     */
    static Activity run(Activity current, Duration time) throws Exception {
        for (long ms = 0; ms < time.toMillis(); ms += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(25);
            Intent service;
            while ((service = shadowOf(app()).getNextStartedService()) != null) {
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Service running = services.get(cls);
                if (!isRunning(running)) {
                    running = Robolectric.buildService(cls, service).create().get();
                    services.put(cls, running);
                }
                running.onStartCommand(service, 0, 1);
            }
            runningServices();
            Intent next = shadowOf(current).peekNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                current = launch(shadowOf(current).getNextStartedActivity());
            }
        }
        return current;
    }

    private static final Map<Class<? extends Service>, Service> services = new HashMap<>();

    /** The running service of that class, as the phone started it, or null. */
    static <T extends Service> T service(Class<T> cls) {
        Service running = services.get(cls);
        return isRunning(running) ? cls.cast(running) : null;
    }

    /** Started on this phone and not stopped: a service of an earlier test's phone is not running here. */
    private static boolean isRunning(Service service) {
        return service != null && !shadowOf(service).isStoppedBySelf() && service.getApplication() == app();
    }

    /** Robolectric keeps no list of running services: the phone's list is filled from ours. */
    private static void runningServices() {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (Service running : services.values()) {
            if (!isRunning(running)) continue;
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), running.getClass());
            list.add(info);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    /** A tap on the view of the activity on screen, then a quarter second of the main looper. */
    static void click(Activity screen, View view) throws Exception {
        view.performClick();
        run(screen, Duration.ofMillis(250));
    }

    /** Picks the row of the single-choice dialog on top and presses OK. */
    static void pick(Activity screen, int position) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        click(screen, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Runs the main looper without moving the clock until the condition holds, for 5 s at most. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    /** The texts a user sees on the activity's window, one a line. */
    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        texts(root, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
