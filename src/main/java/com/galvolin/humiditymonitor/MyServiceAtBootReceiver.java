package com.galvolin.humiditymonitor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * On boot, starts MonitorHumidityService, which follows the startup setting, and arms the
 * repeating alarm that runs CheckHumidityService at the notification update interval. Both
 * services cancel the alarm through the static fields once monitoring is off.
 */
public class MyServiceAtBootReceiver extends BroadcastReceiver {
    static AlarmManager alarmMgr;
    static PendingIntent alarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        context.startService(new Intent(context, MonitorHumidityService.class));

        // The interval is stored as minutes, like the update interval dialog saves it
        long intervalMillis = Long.valueOf(MyLibVar.prefs.getString("Noti Humidity Update Int",
                String.valueOf(MyLibVar.HUMIDITYNOTIUPDATEINT))) * 60L * 1000L;
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmIntent = PendingIntent.getService(context, 0, new Intent(context, CheckHumidityService.class), 0);
        alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, alarmIntent);
        // CheckHumidityService checks the thresholds only while numCHS is not 0
        MyLibVar.numCHS = 1;
    }
}
