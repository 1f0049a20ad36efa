/*
 * Runs a background monitor that ticks once per second on the main thread. Each tick reloads
 * settings, refreshes outdoor humidity, temperature and pressure from two XML web downloads
 * whenever no device humidity reading exists, and derives dewpoint, wet bulb and an indoor
 * temperature estimate. It compares these against stored thresholds and raises one alert
 * notification per threshold kind. It shows the current readings in a foreground status
 * notification, a floating overlay, or both. onStartCommand starts a worker thread that loads
 * preferences, picks the monitored quantity at startup and calls startMyService, which registers
 * the sensor listener, requests a location and schedules the tick. All measurements and flags live
 * in static MyLibVar fields and in SharedPreferences, which the tick, the download callbacks, the
 * location callback and onSensorChanged read and write at different times; the tick ends the
 * service once MyLibVar.monitorHumidityIndicator becomes false.
 */
package com.galvolin.humiditymonitor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The class is both the started service and the humidity sensor listener, so registering this with
 * the sensor manager sends readings straight to onSensorChanged, which writes them into the shared
 * MyLibVar state read by the tick.
 */
public class MonitorHumidityService extends Service implements SensorEventListener {

    private final String TAG = this.getClass().getSimpleName();

    // Preferences
    static SharedPreferences mPrefs;
    /**
     * mPrefs and mEditor are static and are only assigned on the worker thread in onStartCommand,
     * just before startMyService schedules the first tick. The tick, displayNotification and the
     * download callback all write through this one shared editor, so nothing that touches them may
     * run before onStartCommand has set them.
     */
    static SharedPreferences.Editor mEditor;
    /**
     * The default preference file holds the general settings under the pref_gen_* keys, while
     * mPrefs is the named app file that holds monitor state, thresholds and indicator layout.
     */
    SharedPreferences defSharedPref;

    // Objects
    Context context;
    /**
     * This object is static, so every service instance shares the one location helper; the tick
     * cancels its timer when monitoring stops.
     */
    static MyLocation myLocation = new MyLocation();
    /**
     * Refresh interval in seconds, derived from the stored minutes each fifth tick. It stays 0
     * until the first load, but the first tick refreshes anyway because numTime is 0. Example: a
     * stored interval of "30" gives 30 * 60 = 1800 s, so a refresh is due once more than 1,800,000
     * ms have passed since the last successful download.
     */
    private float humiUpdateTimeIntSec = 0;

    // Other program variables
    int numTime = 0;
    /**
     * Pixel height of the system status bar, read when the overlay is first created; it sets the
     * overlay height and its vertical and horizontal offsets.
     */
    int statusBarHeight = 0;
    /**
     * Request code of the PendingIntent behind the persistent notification, kept apart from the
     * alert codes.
     */
    int requestCodePendingIntentPN = 0;
    /**
     * displayNotification overwrites this with a code from 1 to 10, one per alert kind, so that
     * FLAG_UPDATE_CURRENT on one alert never replaces the extras of another kind's pending intent.
     */
    int requestCodePendingIntent = 1;
    /**
     * Judging by the display code, prefGenHU "0" means relative humidity in percent, "1" absolute
     * and "2" specific. prefGenTU "0" means Celsius and any other value Fahrenheit.
     */
    String prefGenHU = "", prefGenTU = "";
    /**
     * prefGenHISB enables the status-bar notification, prefGenHIFormat prefixes overlay text with
     * a label, and prefGenStartupHI lets the service start monitoring when the main app is not
     * running.
     */
    boolean prefGenHISB = false, prefGenHIFormat = false, prefGenStartupHI = false;
    /**
     * Startup monitor index. Its meaning depends on whether a humidity sensor is present, because
     * the list without a sensor has no indoor entry.
     */
    String prefGenStartupHIType = "";

    /**
     * Minimum thresholds as stored strings, in the user's unit. Plain, Ab and Sp hold relative,
     * absolute and specific humidity, and Fah holds Fahrenheit temperatures. Each is null when
     * never saved, and for temperatures the string "-100" switches that threshold off.
     */
    String savedNotiMinHumiOutdoor = "", savedNotiMinHumiAbOutdoor = "", savedNotiMinHumiSpOutdoor = "";
    String savedNotiMinHumiIndoor = "", savedNotiMinHumiAbIndoor = "", savedNotiMinHumiSpIndoor = "";
    String savedNotiMinDewpoint = "", savedNotiMinDewpointFah = "", savedNotiMinDryBulb = "", savedNotiMinDryBulbFah = "";
    String savedNotiMinWetBulb = "", savedNotiMinWetBulbFah = "";

    /**
     * Maximum thresholds, following the same key scheme, null handling and "-100" rule as the
     * minimum set.
     */
    String savedNotiMaxHumiOutdoor = "", savedNotiMaxHumiAbOutdoor = "", savedNotiMaxHumiSpOutdoor = "";
    String savedNotiMaxHumiIndoor = "", savedNotiMaxHumiAbIndoor = "", savedNotiMaxHumiSpIndoor = "";
    String savedNotiMaxDewpoint = "", savedNotiMaxDewpointFah = "", savedNotiMaxDryBulb = "", savedNotiMaxDryBulbFah = "";
    String savedNotiMaxWetBulb = "", savedNotiMaxWetBulbFah = "";

    /**
     * mBuilder builds threshold alerts and mBuilderPN the persistent notification. A null
     * mBuilderPN means the foreground notification has not been created yet, and
     * displayPersistentNoti uses that to choose between its create and update branches.
     */
    NotificationCompat.Builder mBuilder, mBuilderPN;
    NotificationManager mNotifyMgr, mNotifyMgrPN;
    /**
     * mNotificationId holds the ID of the last alert posted, so a "stop" call can cancel it.
     * mNotificationIdPN is set to 1 for the foreground notification, which keeps it apart from the
     * alert IDs 11 to 25.
     */
    int mNotificationId, mNotificationIdPN;

    /**
     * notiPN is the last persistent notification built. winmgrLayoutParametersTI is the same
     * params object the overlay was added with, kept so later ticks can change position and
     * reapply it.
     */
    Notification notiPN;
    WindowManager.LayoutParams winmgrLayoutParametersTI;

    /**
     * Battery temperature in tenths of a degree Celsius, as BatteryManager reports it. The tick
     * never lets tempBat fall below its previous reading.
     */
    int tempBat=0, tempBatLast=0;

    /**
     * The overlay container and its text. A null llPersistentNoti means no overlay is attached to
     * the window manager, which is how displayPersistentNoti decides whether to create, refresh or
     * remove it.
     */
    LinearLayout llPersistentNoti = null;
    TextView tvPersistentNoti = null;

    /**
     * Created with the service on the main thread, so this handler and every tick it runs use the
     * main looper, even when startMyService posts from the worker thread.
     */
    Handler notifyTimerHandler = new Handler();
    /**
     * One tick: reload settings on even ticks, refresh web data when due, estimate indoor
     * temperature from the battery, reload thresholds every fifth tick, raise alerts, redraw the
     * indicators, then reschedule itself one second later or shut the service down.
     */
    Runnable notifyTimerRunnable = new Runnable() {

        @Override
        public void run() {

            // Settings are reloaded every second tick, so changes made in the main app take effect
            // within about two seconds without any callback.
            if(numTime % 2==0) {

                // The unit and status-bar settings are not reloaded while MyLibVar.prefInProcess
                // is true, so the previous values stay in use during a settings edit.
                if (!MyLibVar.prefInProcess) {

                    prefGenHU = defSharedPref.getString("pref_gen_hu", "0");
                    prefGenTU = defSharedPref.getString("pref_gen_tu", "0");
                    prefGenHISB = defSharedPref.getBoolean("pref_gen_hi_sb", true);

                }

                prefGenHIFormat = defSharedPref.getBoolean("pref_gen_hi_format", false);

                // These stored values are what the tick works from. monitorHumidityIndicator read
                // here decides whether the service keeps running, and the two stored alert IDs
                // suppress repeat alerts. displayNotification writes those IDs, and onStartCommand
                // writes the indicator flag on automatic startup.
                MyLibVar.monitorHumidityIndicator = mPrefs.getBoolean("Monitor Humidity Indicator", false);
                MyLibVar.monitorType = mPrefs.getString("Monitor Type", "0");
                MyLibVar.activatedNormalNotificationMin = mPrefs.getInt("NotificationIdMin", 0);
                MyLibVar.activatedNormalNotificationMax = mPrefs.getInt("NotificationIdMax", 0);

            }

            // All data work and alert checks run only while the indicator is enabled. Otherwise
            // the tick goes straight to the display and stop logic below.
            if (MyLibVar.monitorHumidityIndicator) { // If user selected to enable humidity monitor

                // A web refresh is due on the first tick, whenever no dewpoint has been computed
                // yet (still -1000), or once the interval has passed since the last successful
                // download, and only while the device sensor reports 0. While the dewpoint stays
                // at -1000, a download is started on every tick.
                if((numTime == 0 || MyLibVar.tempDewpoint==-1000 || (System.currentTimeMillis() - MyLibVar.humiLastUpdateTime) > humiUpdateTimeIntSec * 1000) && MyLibVar.sensorRelativeHumidity==0) {

                    // Refreshes MyLibVar.wifiConnected and mobileConnected, which the next line
                    // and both loadXml methods read.
                    MyLibMet.updateConnectedFlags(context); // Check Internet connection

                    if (MyLibVar.wifiConnected || MyLibVar.mobileConnected) {

                        // Coordinates are looked up by IP address when none are known yet (both
                        // exactly 0) and, once more than 10 ticks have passed, on every refresh
                        // while no device fix has been found.
                        if ((MyLibVar.nlon == 0 && MyLibVar.nlat == 0) || (numTime > 10 && !MyLibVar.gotGPSCoordinates)) {

                            // The IP lookup is asynchronous and sets nlat and nlon only when it
                            // finishes, so the weather URL built next on this tick still uses the
                            // earlier coordinates. Until any lookup or location fix arrives, both
                            // are 0.
                            loadXmlData("http://www.geoinfo.example/uploads/toolkit/ip-address-info.php", "data");
                        }
                        // The weather URL is rebuilt on each refresh from whatever coordinates are
                        // current, whether they came from the location callback or from the IP
                        // lookup.
                        MyLibVar.humidityURL = "http://api.openweathermap.org/data/2.5/weather?lat=" + MyLibVar.nlat + "&lon=" + MyLibVar.nlon + "&mode=xml&APPID=YOUR_OPENWEATHERMAP_APP_ID";
                        // Starts the weather download. Its background step sets tempOutdoor and
                        // pressureOutdoor, and its result step sets enviRelHumiValue and the
                        // last-update time that the refresh condition above checks.
                        loadXmlData1();
                    }
                }

                // ************************************************************
                // Use battery temperature to estimate the actual temperature
                // *************************************************************

                if(numTime == 3 || (numTime!=0 && numTime % 600 == 0)) {

                    // Runs on tick 3 and then every 600 ticks, about every ten minutes at one tick
                    // per second, so the battery is not sampled on every tick.
                    try{
                        // The previous reading is kept so that a lower new reading can be replaced
                        // by it just below.
                        tempBatLast = tempBat;

                        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                        // With a null receiver and the sticky ACTION_BATTERY_CHANGED filter,
                        // registerReceiver returns the last battery broadcast without registering
                        // anything. A null result throws here and is caught, leaving tempBat
                        // unchanged.
                        Intent batteryStatus = registerReceiver(null, filter);
                        // The extra is in tenths of a degree Celsius, or -1 when missing. Example:
                        // 312 means 31.2 °C.
                        tempBat = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);

                        // Holds the highest reading seen so far. Example: last 315 and new 300
                        // keeps 315, so the estimate below does not fall when the battery cools.
                        if (tempBat<=tempBatLast)
                            tempBat=tempBatLast;

                    } catch (Exception e){
                        // On failure tempBat keeps its old value, while tempBatLast has already
                        // been set to it.
                        e.printStackTrace();
                    }

                    // If outdoor temperature is higher than the battery based temperature
                    if (((MyLibVar.tempOutdoor-(tempBat/10.0-MyLibVar.tempBEDifference))>0.0) && MyLibVar.tempDewpoint!=-1000) {
                        // The estimate is tempBat / 10 minus tempBEDifference, and it is used only
                        // once a dewpoint exists. When outdoor air is warmer than the estimate,
                        // the estimate is used directly. Example: tempBat 320 and a difference of
                        // 5 give 27.0; with outdoor at 30 °C, tempActual becomes 27.0.
                        MyLibVar.tempActual=tempBat/10.0-MyLibVar.tempBEDifference;

                    } else if (((MyLibVar.tempOutdoor-(tempBat/10.0-MyLibVar.tempBEDifference))<0.0) && MyLibVar.tempDewpoint!=-1000) {
                        // When outdoor air is cooler, tempActual moves one fifth of the way from
                        // outdoor toward the estimate. Example: outdoor 20 and estimate 27 give 20
                        // + (27 - 20) / 5 = 21.4. When the two are exactly equal, neither branch
                        // runs and tempActual keeps its value.
                        MyLibVar.tempActual=MyLibVar.tempOutdoor+((tempBat/10.0-MyLibVar.tempBEDifference)-MyLibVar.tempOutdoor)/5;

                    }
                }

                // ****************************************************************
                // Load saved thresholds and compute humidity values
                // ****************************************************************

                if(numTime % 5==0){

                    // Thresholds are reloaded on ticks 0, 5, 10 and so on. getString returns null
                    // for keys never saved, and the checks below treat null as "use the built-in
                    // default".
                    savedNotiMinHumiOutdoor = mPrefs.getString("Noti Min Humidity Outdoor", null);
                    savedNotiMinHumiAbOutdoor = mPrefs.getString("Noti Min HumidityAb Outdoor", null);
                    savedNotiMinHumiSpOutdoor = mPrefs.getString("Noti Min HumiditySp Outdoor", null);
                    savedNotiMinHumiIndoor = mPrefs.getString("Noti Min Humidity Indoor", null);
                    savedNotiMinHumiAbIndoor = mPrefs.getString("Noti Min HumidityAb Indoor", null);
                    savedNotiMinHumiSpIndoor = mPrefs.getString("Noti Min HumiditySp Indoor", null);
                    savedNotiMinDewpoint = mPrefs.getString("Noti Min Dewpoint", null);
                    savedNotiMinDewpointFah = mPrefs.getString("Noti Min DewpointFsh", null);
                    savedNotiMinDryBulb = mPrefs.getString("Noti Min Dry Bulb", null);
                    savedNotiMinDryBulbFah = mPrefs.getString("Noti Min Dry BulbFsh", null);
                    savedNotiMinWetBulb = mPrefs.getString("Noti Min Wet Bulb", null);
                    savedNotiMinWetBulbFah = mPrefs.getString("Noti Min Wet BulbFsh", null);


                    savedNotiMaxHumiOutdoor = mPrefs.getString("Noti Max Humidity Outdoor", null);
                    savedNotiMaxHumiAbOutdoor = mPrefs.getString("Noti Max HumidityAb Outdoor", null);
                    savedNotiMaxHumiSpOutdoor = mPrefs.getString("Noti Max HumiditySp Outdoor", null);
                    savedNotiMaxHumiIndoor = mPrefs.getString("Noti Max Humidity Indoor", null);
                    savedNotiMaxHumiAbIndoor = mPrefs.getString("Noti Max HumidityAb Indoor", null);
                    savedNotiMaxHumiSpIndoor = mPrefs.getString("Noti Max HumiditySp Indoor", null);
                    savedNotiMaxDewpoint = mPrefs.getString("Noti Max Dewpoint", null);
                    savedNotiMaxDewpointFah = mPrefs.getString("Noti Max DewpointFsh", null);
                    savedNotiMaxDryBulb = mPrefs.getString("Noti Max Dry Bulb", null);
                    savedNotiMaxDryBulbFah = mPrefs.getString("Noti Max Dry BulbFsh", null);
                    savedNotiMaxWetBulb = mPrefs.getString("Noti Max Wet Bulb", null);
                    savedNotiMaxWetBulbFah = mPrefs.getString("Noti Max Wet BulbFsh", null);

                    // The refresh interval in minutes, stored as a string. It is turned into
                    // humiUpdateTimeIntSec at the end of this block.
                    String savedNotiHUpdateInt = mPrefs.getString("Noti Humidity Update Int", null);

                    // Reloads the last successful download time, falling back to the in-memory
                    // value, so a time saved by the download callback and one read back from
                    // storage stay in step.
                    MyLibVar.humiLastUpdateTime = mPrefs.getLong("Humidity Last Update Time", MyLibVar.humiLastUpdateTime);

                    // If humidity sensor has a value
                    if (MyLibVar.sensorRelativeHumidity!=0) {
                        // A device sensor reading takes precedence. In this case the dewpoint and
                        // wet bulb are not recomputed here and keep their last values.
                        MyLibVar.phoneRelativeHumidity = MyLibVar.sensorRelativeHumidity;

                    } else { // Compute dewpoint and wet bulb from the outdoor humidity

                        MyLibMet.updateConnectedFlags(context); // Check Internet connection

                        // Dewpoint and wet bulb are derived only while online and while a nonzero
                        // outdoor relative humidity has arrived. A failed parse leaves
                        // enviRelHumiValue at 0, which skips this.
                        if ((MyLibVar.wifiConnected || MyLibVar.mobileConnected) && MyLibVar.enviRelHumiValue!=0) {

                            // Both are derived from outdoor relative humidity and outdoor
                            // temperature, and the wet bulb is stored as a float. Computing the
                            // dewpoint here is what replaces the -1000 placeholder that several
                            // checks test.
                            MyLibVar.tempDewpoint = MyLibMet.convertRHToDewPointTemp(MyLibVar.enviRelHumiValue, MyLibVar.tempOutdoor);
                            MyLibVar.phoneRelativeHumidity = 0;
                            MyLibVar.tempWetBulbCelsius = (float) MyLibMet.convertRHToWetBulbTemp(MyLibVar.enviRelHumiValue, MyLibVar.tempOutdoor);

                        } else {

                            MyLibVar.phoneRelativeHumidity = 0;
                        }
                    }

                    // Humidity thresholds are converted only for monitor type "2", the only type
                    // for which the alert checks below run.
                    if ((MyLibVar.monitorOutdoorHumidity || MyLibVar.monitorIndoorHumidity) && MyLibVar.monitorType.equals("2")) {

                        // Indoor monitoring uses the battery-based tempActual, because absolute
                        // and specific humidity depend on temperature.
                        double tempValue = MyLibVar.tempOutdoor;

                        if(MyLibVar.monitorIndoorHumidity)
                            tempValue = MyLibVar.tempActual;

                        String valueMin="", valueMax="";

                        // Picks the stored strings that match the chosen unit and location.
                        // Outdoor is tested before indoor at each unit, so outdoor wins if both
                        // flags are set. When no branch matches, both strings stay "", and the
                        // conversion below falls to the built-in defaults.
                        if (MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("2")) {

                            valueMin = savedNotiMinHumiSpOutdoor;
                            valueMax = savedNotiMaxHumiSpOutdoor;

                        } else if (MyLibVar.monitorIndoorHumidity && prefGenHU.equals("2")) {

                            valueMin = savedNotiMinHumiSpIndoor;
                            valueMax = savedNotiMaxHumiSpIndoor;

                        } else if (MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("1")) {

                            valueMin = savedNotiMinHumiAbOutdoor;
                            valueMax = savedNotiMaxHumiAbOutdoor;

                        } else if (MyLibVar.monitorIndoorHumidity && prefGenHU.equals("1")) {

                            valueMin = savedNotiMinHumiAbIndoor;
                            valueMax = savedNotiMaxHumiAbIndoor;

                        } else if (MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("0")) {

                            valueMin = savedNotiMinHumiOutdoor;
                            valueMax = savedNotiMaxHumiOutdoor;

                        } else if (MyLibVar.monitorIndoorHumidity && prefGenHU.equals("0")) {

                            valueMin = savedNotiMinHumiIndoor;
                            valueMax = savedNotiMaxHumiIndoor;
                        }

                        // Converts the stored threshold back to relative humidity so it can be
                        // compared with the relative readings below. Specific humidity needs
                        // temperature and pressure, absolute only temperature, and relative is
                        // used as stored. Example: unit "0" with "40" stored gives minHumidity
                        // 40.0.
                        if (valueMin!=null && prefGenHU.equals("2")) {

                            MyLibVar.minHumidity = MyLibMet.convertHumidityUnit("relativesp", 0, 0, Double.valueOf(valueMin), tempValue, MyLibVar.pressureOutdoor);

                        } else if (valueMin!=null && prefGenHU.equals("1")) {

                            MyLibVar.minHumidity = MyLibMet.convertHumidityUnit("relativeab", 0, Double.valueOf(valueMin), 0, tempValue, 0);

                        } else if (valueMin!=null && prefGenHU.equals("0")) {

                            MyLibVar.minHumidity = Double.valueOf(valueMin);

                        } else {

                            MyLibVar.minHumidity = MyLibVar.MINHUMIDITY;
                        }

                        // The maximum goes through the same unit conversion, with MAXHUMIDITY used
                        // when no matching value is stored.
                        if (valueMax!=null && prefGenHU.equals("2")) {

                            MyLibVar.maxHumidity = MyLibMet.convertHumidityUnit("relativesp", 0, 0, Double.valueOf(valueMax), tempValue, MyLibVar.pressureOutdoor);

                        } else if (valueMax!=null && prefGenHU.equals("1")) {

                            MyLibVar.maxHumidity = MyLibMet.convertHumidityUnit("relativeab", 0, Double.valueOf(valueMax), 0, tempValue, 0);

                        } else if (valueMax!=null && prefGenHU.equals("0")) {

                            MyLibVar.maxHumidity = Double.valueOf(valueMax);

                        } else {

                            MyLibVar.maxHumidity = MyLibVar.MAXHUMIDITY;
                        }
                    }

                    // Minutes become seconds. Example: "15" gives 15 * 60 = 900 s, and without a
                    // stored value the HUMIDITYNOTIUPDATEINT default applies.
                    if(savedNotiHUpdateInt != null)
                        MyLibVar.humiUpdateTimeInt = Long.valueOf(savedNotiHUpdateInt);
                    else
                        MyLibVar.humiUpdateTimeInt = MyLibVar.HUMIDITYNOTIUPDATEINT;

                    humiUpdateTimeIntSec = MyLibVar.humiUpdateTimeInt * 60;
                }

                // ***************************************************************************
                // If humidity level is below minimum humidity value or above maximum humidity
                // value, then display a notification.
                // ****************************************************************************

                // 1.0 = outdoor humidity

                if (MyLibVar.monitorOutdoorHumidity && MyLibVar.monitorType.equals("2")) {

                    // An outdoor minimum alert needs a reading above 0 (0 means no data) and a
                    // minimum other than -100. ID 11 must also not be the active minimum alert.
                    // displayNotification records 11 after posting, so the alert is raised once
                    // and not on every tick.
                    if(MyLibVar.enviRelHumiValue < MyLibVar.minHumidity && MyLibVar.enviRelHumiValue>0 && MyLibVar.minHumidity!=-100 && MyLibVar.activatedNormalNotificationMin!=11) {

                        displayNotification("min");
                    }

                    // The maximum check mirrors the minimum. Its suppression ID is 21, which sits
                    // in the separate max slot, so a min alert does not block a max alert.
                    if(MyLibVar.enviRelHumiValue > MyLibVar.maxHumidity && MyLibVar.enviRelHumiValue>0 && MyLibVar.maxHumidity!=-100 && MyLibVar.activatedNormalNotificationMax!=21){

                        displayNotification("max");
                    }
                }

                // 2.0= indoor humidity

                if(MyLibVar.monitorIndoorHumidity && MyLibVar.monitorType.equals("2")) {

                    // Indoor checks use phoneRelativeHumidity, which holds the sensor reading or
                    // 0, and suppress with IDs 12 and 22.
                    if(MyLibVar.phoneRelativeHumidity < MyLibVar.minHumidity && MyLibVar.phoneRelativeHumidity>0 && MyLibVar.minHumidity!=-100 && MyLibVar.activatedNormalNotificationMin!=12) {

                        displayNotification("min");
                    }

                    if(MyLibVar.phoneRelativeHumidity > MyLibVar.maxHumidity && MyLibVar.phoneRelativeHumidity>0 && MyLibVar.maxHumidity!=-100 && MyLibVar.activatedNormalNotificationMax!=22){

                        displayNotification("max");
                    }
                }

                // This one variable is reused by every temperature check below. Each check sets it
                // again before comparing.
                double tempChkValue = 0;

                // 3.0 = Dew point temperature

                if(MyLibVar.monitorDewpointTemp && MyLibVar.monitorType.equals("2") && MyLibVar.tempDewpoint!=-1000) {

                    // Threshold choice: with Celsius selected and a set, enabled Celsius value,
                    // use it. Otherwise use a set Fahrenheit value converted to Celsius; otherwise
                    // "-100" disables the check; otherwise use the default. Example: Fahrenheit
                    // selected with "50" stored is converted to Celsius and compared with the
                    // dewpoint.
                    if (prefGenTU.equals("0") && savedNotiMinDewpoint!=null && !savedNotiMinDewpoint.equals("-100"))
                        tempChkValue = Double.valueOf(savedNotiMinDewpoint);
                    else if (savedNotiMinDewpointFah!=null && !savedNotiMinDewpointFah.equals("-100"))
                        tempChkValue = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(savedNotiMinDewpointFah));
                    else if (savedNotiMinDewpoint!=null && savedNotiMinDewpoint.equals("-100"))
                        tempChkValue = -100;
                    else
                        tempChkValue = MyLibVar.MINTEMPDEWPOINT;

                    // Dewpoint is compared in Celsius and only after it has been computed, since
                    // this section needs it to differ from -1000. A raised alert uses ID 13.
                    if (MyLibVar.tempDewpoint < tempChkValue && tempChkValue!=-100 && MyLibVar.activatedNormalNotificationMin!=13) {

                        displayNotification("min");

                    }

                    // The maximum uses the same selection order and suppresses with ID 23.
                    if (prefGenTU.equals("0") && savedNotiMaxDewpoint!=null && !savedNotiMaxDewpoint.equals("-100"))
                        tempChkValue = Double.valueOf(savedNotiMaxDewpoint);
                    else if (savedNotiMaxDewpointFah!=null && !savedNotiMaxDewpointFah.equals("-100"))
                        tempChkValue = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(savedNotiMaxDewpointFah));
                    else if (savedNotiMaxDewpoint!=null && savedNotiMaxDewpoint.equals("-100"))
                        tempChkValue = -100;
                    else
                        tempChkValue = MyLibVar.MAXTEMPDEWPOINT;

                    if (MyLibVar.tempDewpoint > tempChkValue && tempChkValue!=-100 && MyLibVar.activatedNormalNotificationMax!=23) {

                        displayNotification("max");

                    }
                }

                // 4.0 = Dry bulb temperature

                if(MyLibVar.monitorDryBulbTemp && MyLibVar.monitorType.equals("2")) {

                    // The dry bulb is tempOutdoor, compared in Celsius, with IDs 14 and 24. This
                    // section has no -1000 guard, so it checks the outdoor temperature as soon as
                    // monitoring starts.
                    if (prefGenTU.equals("0") && savedNotiMinDryBulb!=null  && !savedNotiMinDryBulb.equals("-100"))
                        tempChkValue = Double.valueOf(savedNotiMinDryBulb);
                    else if (savedNotiMinDryBulbFah!=null && !savedNotiMinDryBulbFah.equals("-100"))
                        tempChkValue = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(savedNotiMinDryBulbFah));
                    else if (savedNotiMinDryBulb!=null && savedNotiMinDryBulb.equals("-100"))
                        tempChkValue = -100;
                    else
                        tempChkValue = MyLibVar.MINTEMPDRYBULB;

                    if (MyLibVar.tempOutdoor < tempChkValue && tempChkValue!=-100 && MyLibVar.activatedNormalNotificationMin!=14) {
                        displayNotification("min");
                    }

                    if (prefGenTU.equals("0") && savedNotiMaxDryBulb!=null && !savedNotiMaxDryBulb.equals("-100"))
                        tempChkValue = Double.valueOf(savedNotiMaxDryBulb);
                    else if (savedNotiMaxDryBulbFah!=null && !savedNotiMaxDryBulbFah.equals("-100"))
                        tempChkValue = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(savedNotiMaxDryBulbFah));
                    else if (savedNotiMaxDryBulb!=null && savedNotiMaxDryBulb.equals("-100"))
                        tempChkValue = -100;
                    else
                        tempChkValue = MyLibVar.MAXTEMPDRYBULB;

                    if (MyLibVar.tempOutdoor > tempChkValue && tempChkValue!=-100 && MyLibVar.activatedNormalNotificationMax!=24) {
                        displayNotification("max");
                    }

                }

                // 5.0 = Wet bulb temperature

                if(MyLibVar.monitorWetBulbTemp && MyLibVar.monitorType.equals("2")) {

                    // The wet bulb is the stored tempWetBulbCelsius, compared in Celsius, with IDs
                    // 15 and 25 and the same threshold selection order.
                    if (prefGenTU.equals("0") && savedNotiMinWetBulb!=null && !savedNotiMinWetBulb.equals("-100"))
                        tempChkValue = Double.valueOf(savedNotiMinWetBulb);
                    else if (savedNotiMinWetBulbFah!=null && !savedNotiMinWetBulbFah.equals("-100"))
                        tempChkValue = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(savedNotiMinWetBulbFah));
                    else if (savedNotiMinWetBulb!=null && savedNotiMinWetBulb.equals("-100"))
                        tempChkValue = -100;
                    else
                        tempChkValue = MyLibVar.MINTEMPWETBULB;

                    if (MyLibVar.tempWetBulbCelsius < tempChkValue && tempChkValue!=-100 && MyLibVar.activatedNormalNotificationMin!=15) {
                        displayNotification("min");
                    }

                    if (prefGenTU.equals("0") && savedNotiMaxWetBulb!=null && !savedNotiMaxWetBulb.equals("-100"))
                        tempChkValue = Double.valueOf(savedNotiMaxWetBulb);
                    else if (savedNotiMaxWetBulbFah!=null && !savedNotiMaxWetBulbFah.equals("-100"))
                        tempChkValue = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(savedNotiMaxWetBulbFah));
                    else if (savedNotiMaxWetBulb!=null && savedNotiMaxWetBulb.equals("-100"))
                        tempChkValue = -100;
                    else
                        tempChkValue = MyLibVar.MAXTEMPWETBULB;

                    if (MyLibVar.tempWetBulbCelsius > tempChkValue && tempChkValue!=-100 && MyLibVar.activatedNormalNotificationMax!=25) {
                        displayNotification("max");
                    }

                }

            } // end if(MyLibVar.monitorHumidityIndicator)

            // The indicator layout settings are read on every tick, so position and colour changes
            // show on the overlay without a restart.
            if(MyLibVar.monitorHumidityIndicator){

                String hInfo = mPrefs.getString("Humidity Indicator Position", null);
                String hIInfo = mPrefs.getString("Humidity Indicator SB Allowance", null);
                String hIColor = mPrefs.getString("Humidity Indicator Color", null);

                // When none of the three layout keys exist yet, defaults are applied and written
                // once, and later ticks then take the read branch.
                if(hInfo==null && hIInfo==null && hIColor==null){

                    // Clearing this flag keeps the overlay refresh branch from reapplying window
                    // params just because defaults were written.
                    MyLibVar.winmgrLayoutParamsChanged = false;

                    MyLibVar.monitorHumidityIndicatorPos = "0";
                    MyLibVar.monitorHumidityIndicatorSBAllowance = "1";
                    MyLibVar.monitorHumidityIndicatorCol = "0";

                    mEditor.putString("Humidity Indicator Position", "0");
                    mEditor.putString("Humidity Indicator SB Allowance", "1");
                    mEditor.putString("Humidity Indicator Color", "0");
                    // commit writes synchronously on the main thread, so the defaults are stored
                    // before the next tick reads them.
                    mEditor.commit();

                } else {

                    MyLibVar.monitorHumidityIndicatorPos = mPrefs.getString("Humidity Indicator Position", "0");
                    MyLibVar.monitorHumidityIndicatorSBAllowance = mPrefs.getString("Humidity Indicator SB Allowance", "1");
                    MyLibVar.monitorHumidityIndicatorCol = mPrefs.getString("Humidity Indicator Color", "0");
                }

                // Creates or refreshes the foreground notification and the overlay with the
                // current readings.
                displayPersistentNoti(numTime, "start");

            } else if(!MyLibVar.monitorHumidityIndicator) {

                // Reached when monitoring is off. "stop" removes the foreground notification and
                // overlay, and because stopMonitor is then also true, this is the last tick.
                displayPersistentNoti(numTime, "stop");

            }

            // **********************
            // Checks if service should be terminated
            // ***********************

            if (stopMonitor()){

                // Cancels the pending alarm kept by MyServiceAtBootReceiver and clears the
                // reference, so later stops skip this step. numCHS is reset alongside it.
                if(MyServiceAtBootReceiver.alarmMgr!= null){
                    MyServiceAtBootReceiver.alarmMgr.cancel(MyServiceAtBootReceiver.alarmIntent);
                    MyServiceAtBootReceiver.alarmMgr = null;
                    MyLibVar.numCHS = 0;
                }

                // With type "stop", no alert fields are set, so nothing is posted. The call only
                // cancels the most recent alert, if one was ever shown.
                displayNotification("stop");

                // Resets the in-memory suppression slots, so alerts can fire again when monitoring
                // restarts.
                MyLibVar.activatedNormalNotificationMin = 0;
                MyLibVar.activatedNormalNotificationMax = 0;

                // Clears every monitor flag, so no alert or display branch sees a stale choice on
                // a later start.
                MyLibVar.monitorOutdoorHumidity = false;
                MyLibVar.monitorIndoorHumidity = false;
                MyLibVar.monitorDewpointTemp = false;
                MyLibVar.monitorDryBulbTemp = false;
                MyLibVar.monitorWetBulbTemp = false;

                // Unregisters the humidity listener so no more sensor events reach this service.
                stopSensors();

                // Stops the location helper's timer, which startMyService may have started with
                // getLocation.
                myLocation.cancelTimer();

                MonitorHumidityService.cancel();

                // The tick is not reposted on this path, so stopSelf ends the one-second loop.
                stopSelf();

            } else {

                // numTime counts ticks and roughly tracks seconds since the first tick, which
                // began 5 seconds after start. It drives every periodic step in the tick.
                numTime++;
                notifyTimerHandler.postDelayed(this,1000);
            }
        }
    };

    /**
     * Monitoring stops exactly when the indicator flag is off. The tick checks this after
     * redrawing, so its last pass still removes the indicators.
     */
    public static boolean stopMonitor(){
        return !MyLibVar.monitorHumidityIndicator;
    }

    // *******************
    // Determine location
    // *******************

    MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        // A null location leaves the coordinates and flag unchanged, so the IP-based lookup keeps
        // supplying coordinates. Once a fix arrives, gotGPSCoordinates stops the repeated IP
        // lookups the tick makes after tick 10.
        @Override
        public void gotLocation(Location location) {

            // Getting location.longitude and location.latitude
            if (location != null) {
                MyLibVar.gotGPSCoordinates = true;

                MyLibVar.nlon = location.getLongitude();
                MyLibVar.nlat = location.getLatitude();
                // The weather URL is rebuilt at once, so the next download uses the device
                // coordinates even before the tick rebuilds it.
                MyLibVar.humidityURL = "http://api.openweathermap.org/data/2.5/weather?lat="+MyLibVar.nlat+"&lon="+MyLibVar.nlon+"&mode=xml&APPID=YOUR_OPENWEATHERMAP_APP_ID";

            }
        }
    };

    // *********************************************************************************************
    // Variables specific to humidity sensor
    // *********************************************************************************************

    private SensorManager mSensorManager;
    /**
     * Set only when the device has a relative humidity sensor. The listener is registered for it
     * in startMyService.
     */
    private Sensor mHumidity;

//------------------------------------------------------------------------------------------------------------------------------

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Setup moves to a new thread kept in MyLibVar.threadMHS, so preference reads happen off
        // the main thread. The tick itself still runs on the main looper, because startMyService
        // posts it to notifyTimerHandler.
        super.onStartCommand(intent, flags, startId);

        // Each start command creates a new thread and overwrites the stored reference, so cancel
        // only interrupts the most recent one.
        MyLibVar.threadMHS = new Thread(new Runnable(){

            @Override
            public void run() {

                // Interruption is checked once, when the thread begins. An interrupted thread
                // stops the service instead of setting up.
                if(!Thread.currentThread().isInterrupted()) {

                    // The editor is created here and reused for the life of the service. Every
                    // later write goes through it.
                    mPrefs = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                    mEditor = mPrefs.edit();
                    defSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                    prefGenStartupHI = defSharedPref.getBoolean("pref_gen_startup_hi", false);
                    prefGenStartupHIType = defSharedPref.getString("pref_gen_startup_hi_type", "0");

                    // When the main app is running, monitoring starts with whatever flags the app
                    // has set, and the startup preference is ignored.
                    if (MyLibVar.mainAppIsRunning){ //If main application is running, then start up service

                        startMyService();

                    } else {

                        // Without the main app and with automatic startup off, the service stops
                        // at once.
                        if (!prefGenStartupHI) { // If start up humidity indicator option selected is No

                            MonitorHumidityService.cancel();
                            stopSelf();

                        } else if (prefGenStartupHI) { // If start up humidity indicator option selected is Yes

                            // Sensor presence is read from the value saved earlier, because the
                            // sensor has not been probed yet in this start.
                            MyLibVar.humiditySensorPresent = mPrefs.getBoolean("Humidity Sensor Present", false);

                            if(MyLibVar.humiditySensorPresent){

                                // With a sensor, indices 0 to 4 select outdoor, indoor, dewpoint,
                                // dry bulb and wet bulb. An unknown index leaves the flags as they
                                // were but still starts the service.
                                if(prefGenStartupHIType.equals("0")){

                                    MyLibVar.monitorOutdoorHumidity = true;
                                    MyLibVar.monitorIndoorHumidity = false;
                                    MyLibVar.monitorDewpointTemp = false;
                                    MyLibVar.monitorDryBulbTemp = false;
                                    MyLibVar.monitorWetBulbTemp = false;
                                    MyLibVar.monitorHumidityIndicator = true;

                                } else if(prefGenStartupHIType.equals("1")){

                                    MyLibVar.monitorOutdoorHumidity = false;
                                    MyLibVar.monitorIndoorHumidity = true;
                                    MyLibVar.monitorDewpointTemp = false;
                                    MyLibVar.monitorDryBulbTemp = false;
                                    MyLibVar.monitorWetBulbTemp = false;
                                    MyLibVar.monitorHumidityIndicator = true;

                                } else if(prefGenStartupHIType.equals("2")){

                                    MyLibVar.monitorOutdoorHumidity = false;
                                    MyLibVar.monitorIndoorHumidity = false;
                                    MyLibVar.monitorDewpointTemp = true;
                                    MyLibVar.monitorDryBulbTemp = false;
                                    MyLibVar.monitorWetBulbTemp = false;
                                    MyLibVar.monitorHumidityIndicator = true;

                                } else if(prefGenStartupHIType.equals("3")){

                                    MyLibVar.monitorOutdoorHumidity = false;
                                    MyLibVar.monitorIndoorHumidity = false;
                                    MyLibVar.monitorDewpointTemp = false;
                                    MyLibVar.monitorDryBulbTemp = true;
                                    MyLibVar.monitorWetBulbTemp = false;
                                    MyLibVar.monitorHumidityIndicator = true;

                                } else if(prefGenStartupHIType.equals("4")){

                                    MyLibVar.monitorOutdoorHumidity = false;
                                    MyLibVar.monitorIndoorHumidity = false;
                                    MyLibVar.monitorDewpointTemp = false;
                                    MyLibVar.monitorDryBulbTemp = false;
                                    MyLibVar.monitorWetBulbTemp = true;
                                    MyLibVar.monitorHumidityIndicator = true;
                                }

                                startMyService();

                            } else { //No humidity sensor

                                // Without a sensor the list has no indoor entry, so indices 0 to 3
                                // select outdoor, dewpoint, dry bulb and wet bulb. The same stored
                                // index therefore selects a different quantity than with a sensor.
                                if(prefGenStartupHIType.equals("0")){

                                    MyLibVar.monitorOutdoorHumidity = true;
                                    MyLibVar.monitorIndoorHumidity = false;
                                    MyLibVar.monitorDewpointTemp = false;
                                    MyLibVar.monitorDryBulbTemp = false;
                                    MyLibVar.monitorWetBulbTemp = false;
                                    MyLibVar.monitorHumidityIndicator = true;

                                } else if(prefGenStartupHIType.equals("1")){

                                    MyLibVar.monitorOutdoorHumidity = false;
                                    MyLibVar.monitorIndoorHumidity = false;
                                    MyLibVar.monitorDewpointTemp = true;
                                    MyLibVar.monitorDryBulbTemp = false;
                                    MyLibVar.monitorWetBulbTemp = false;
                                    MyLibVar.monitorHumidityIndicator = true;

                                } else if(prefGenStartupHIType.equals("2")){

                                    MyLibVar.monitorOutdoorHumidity = false;
                                    MyLibVar.monitorIndoorHumidity = false;
                                    MyLibVar.monitorDewpointTemp = false;
                                    MyLibVar.monitorDryBulbTemp = true;
                                    MyLibVar.monitorWetBulbTemp = false;
                                    MyLibVar.monitorHumidityIndicator = true;

                                } else if(prefGenStartupHIType.equals("3")){

                                    MyLibVar.monitorOutdoorHumidity = false;
                                    MyLibVar.monitorIndoorHumidity = false;
                                    MyLibVar.monitorDewpointTemp = false;
                                    MyLibVar.monitorDryBulbTemp = false;
                                    MyLibVar.monitorWetBulbTemp = true;
                                    MyLibVar.monitorHumidityIndicator = true;

                                }

                                startMyService();

                            } //end else(No humidity Sensor)

                            // Reset update check values
                            mEditor.putBoolean("Monitor Humidity Indicator", MyLibVar.monitorHumidityIndicator);
                            // The indicator flag is stored because the tick reloads it from
                            // storage every second tick; otherwise it would read the old value.
                            // Zeroing both stored alert IDs lets every threshold alert fire again
                            // after startup.
                            mEditor.putInt("NotificationIdMin", 0);
                            mEditor.putInt("NotificationIdMax", 0);
                            // This runs after startMyService, but the first tick is posted 5
                            // seconds later, so these values are normally stored before that tick
                            // reads them.
                            mEditor.commit();
                        }
                    }
                } else {

                    // An interrupted thread ends the service without loading preferences or
                    // posting the tick.
                    stopSelf();
                }
            }
        });

        MyLibVar.threadMHS.start();

        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then runs again and starts a fresh setup thread.
        return START_STICKY;
    }

    //****************************************************************************************************************************************
    //****************************************************************************************************************************************

    public static void cancel(){

        // The interrupt only matters if it arrives before the thread's single interruption check.
        // A thread already past that check finishes its setup.
        if(MyLibVar.threadMHS!=null)
            MyLibVar.threadMHS.interrupt();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    protected void startMyService(){

        // context is used by the connection checks and the location request, and every later tick
        // relies on it being set here.
        this.context = this;

        // Initial settings

        numTime=0;

        // Takes the latest reading kept by GetHumidityService. 0 means no sensor reading, and that
        // choice decides whether the tick downloads web data.
        MyLibVar.sensorRelativeHumidity = GetHumidityService.humiditySensorValue;

        if (MyLibVar.sensorRelativeHumidity!=0) {

            MyLibVar.phoneRelativeHumidity = MyLibVar.sensorRelativeHumidity;

        } else {

            // Without a sensor reading, the value computed elsewhere is shown until a download or
            // sensor event replaces it.
            MyLibVar.phoneRelativeHumidity = MyLibVar.computedRelHumidity;
        }

        try{
            // Parses the last outdoor humidity text. A null or non-numeric value throws and is
            // caught, and 0 then marks "no outdoor data".
            MyLibVar.enviRelHumiValue = Double.valueOf(MyLibVar.enviRelativeHumidity);

        } catch (Exception e){
            MyLibVar.enviRelHumiValue=0;
            e.printStackTrace();
        }

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // Register listener for humidity sensor

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // TYPE_RELATIVE_HUMIDITY exists from API 14. When the device has the sensor, this
            // service is registered as its listener. On older versions the presence flag is left
            // as it was.
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) != null) {

                MyLibVar.humiditySensorPresent = true;

                mHumidity = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
                mSensorManager.registerListener(this,mHumidity,SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                MyLibVar.humiditySensorPresent = false;
            }
        }

        // Location is needed only when there is no sensor reading, because only then does humidity
        // come from the weather download.
        if(MyLibVar.sensorRelativeHumidity==0) {

            MyLibMet.updateConnectedFlags(context);

            if (MyLibVar.wifiConnected || MyLibVar.mobileConnected) {

                // The location request is asynchronous, and the answer arrives in locationResult.
                myLocation.getLocation(context, locationResult);

                // This flag is read right after the asynchronous request, so it normally reflects
                // a fix from an earlier start. The IP lookup therefore runs now and supplies
                // coordinates in the meantime.
                if (!MyLibVar.gotGPSCoordinates) {
                    loadXmlData("http://www.geoinfo.example/uploads/toolkit/ip-address-info.php", "data");
                }
            }
        }

        // The first tick runs 5 seconds later, then once per second. A timer still running from an
        // earlier start is replaced, not doubled.
        notifyTimerHandler.removeCallbacks(notifyTimerRunnable);
        notifyTimerHandler.postDelayed(notifyTimerRunnable,5000);
    }

    //********************************************************************************************************************************************************************************

    protected void stopSensors() {

        // The manager is null when startMyService never ran, for example when startup chose to
        // stop at once.
        if (mSensorManager!=null) {
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * Channel 1 carries alerts at default importance with lights and vibration, and any other ID
     * gets low importance with neither. Before Android O nothing happens. Calling this again with
     * an existing ID does not change the importance the channel already has.
     */
    protected static void createNotificationChannel(String ncID, String ncName, String ncDescription) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            if (!ncID.equals(MyApplication.getContext().getString(R.string.noti_channel1_id))) {
                importance = NotificationManager.IMPORTANCE_LOW;
            } else {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }

            NotificationChannel channel = new NotificationChannel(ncID, ncName, importance);

            channel.setDescription(ncDescription);

            if(!ncID.equals(MyApplication.getContext().getString(R.string.noti_channel1_id))) {
                channel.enableLights(false);
                channel.enableVibration(false);
            } else {
                channel.enableLights(true);
                channel.enableVibration(true);
            }

            // Get a reference to the notification manager
            NotificationManager notificationManager = MyApplication.getContext().getSystemService(NotificationManager.class);

            // Create channel in Android OS using notificationManager
            notificationManager.createNotificationChannel(channel);

        }
    }

    /**
     * Builds and posts one alert for "min" or "max" about the active monitor, or cancels the last
     * alert for "stop". Humidity monitors take precedence over temperature ones. It records the
     * alert ID in memory and storage so the tick suppresses repeats.
     */
    protected void displayNotification(String type) {

        String minHumidity="", maxHumidity="", typeMsg="", messageBody="", titleMsg="", humidityUnit="%";
        double humidity=0, temperature=0;
        int notificationID=0;

        // The same timestamp goes into the message text and into the intent extra for the
        // activity.
        long notificationTime = System.currentTimeMillis();
        Date date=new Date(notificationTime);

        String strDate="";
        DateFormat df;

        // The pattern is formatted in the default locale and time zone and shows hour, minute and
        // date.
        df = new SimpleDateFormat("HH:mm (dd-MMM-yyyy)");
        df.setTimeZone(TimeZone.getDefault());
        strDate = df.format(date);

        // Humidity values
        if(MyLibVar.monitorOutdoorHumidity || MyLibVar.monitorIndoorHumidity) {
            if (type.equals("min")) {

                // Outdoor is tested first, so it wins if both humidity flags are set. It uses
                // outdoor humidity and temperature, request code 1 and ID 11.
                if(MyLibVar.monitorOutdoorHumidity){

                    humidity = MyLibVar.enviRelHumiValue;
                    temperature = MyLibVar.tempOutdoor;
                    messageBody = "You have fallen below your preset min outdoor humidity level at " + strDate;
                    requestCodePendingIntent = 1;
                    // These IDs match the suppression checks in the tick: 11 and 12 for humidity
                    // minimums, 13 to 15 for temperature minimums.
                    notificationID = 11;

                } else if(MyLibVar.monitorIndoorHumidity){

                    humidity = MyLibVar.phoneRelativeHumidity;
                    temperature = MyLibVar.tempActual;
                    messageBody = "You have fallen below your preset min humidity level (sensor) at " + strDate;
                    requestCodePendingIntent = 2;
                    notificationID = 12;

                }

                // Picks the stored threshold in the user's unit for display, using the same order
                // as the tick.
                if(MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("2")){

                    minHumidity = savedNotiMinHumiSpOutdoor;

                } else if(MyLibVar.monitorIndoorHumidity && prefGenHU.equals("2")){

                    minHumidity = savedNotiMinHumiSpIndoor;

                } else if(MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("1")){

                    minHumidity = savedNotiMinHumiAbOutdoor;

                } else if(MyLibVar.monitorIndoorHumidity && prefGenHU.equals("1")){

                    minHumidity = savedNotiMinHumiAbIndoor;

                } else if(MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("0")){

                    minHumidity = savedNotiMinHumiOutdoor;

                } else if(MyLibVar.monitorIndoorHumidity && prefGenHU.equals("0")){

                    minHumidity = savedNotiMinHumiIndoor;
                }

                // The starting label fits the specific unit, and the branches below replace it for
                // the other units.
                typeMsg = "min humiditysp";

                // A stored threshold is shown as stored, while the current relative reading is
                // converted into the user's unit. When none is stored, MINHUMIDITY is converted
                // the same way. Example: unit "0" with nothing stored shows MINHUMIDITY as a
                // decimal string with the label "min humidity".
                if(minHumidity != null && prefGenHU.equals("2")) { // Specific humidity

                    // Specific humidity in grams per kilogram needs temperature and pressure,
                    // while absolute humidity needs only temperature.
                    humidity = MyLibMet.convertHumidityUnit("specific", humidity, 0, 0, temperature, MyLibVar.pressureOutdoor);
                    humidityUnit = "grams/kg";

                } else if(minHumidity != null && prefGenHU.equals("1")){ // Absolute humidity

                    humidity = MyLibMet.convertHumidityUnit("absolute", humidity, 0, 0, temperature, 0);
                    typeMsg = "min humidityab";
                    humidityUnit = "grams/\u33A5";

                } else if(minHumidity != null && prefGenHU.equals("0")){ // Relative humidity

                    typeMsg = "min humidity";

                } else if(prefGenHU.equals("2")){ // Specific humidity

                    humidity = MyLibMet.convertHumidityUnit("specific", humidity, 0, 0, temperature, MyLibVar.pressureOutdoor);
                    minHumidity = Double.toString(MyLibMet.convertHumidityUnit("specific", MyLibVar.MINHUMIDITY, 0, 0, temperature, MyLibVar.pressureOutdoor));
                    humidityUnit = "grams/kg";

                } else if(prefGenHU.equals("1")){ // Absolute humidity

                    humidity = MyLibMet.convertHumidityUnit("absolute", humidity, 0, 0, temperature, 0);
                    minHumidity = Double.toString(MyLibMet.convertHumidityUnit("absolute", MyLibVar.MINHUMIDITY, 0, 0, temperature, 0));
                    typeMsg = "min humidityab";
                    humidityUnit = "grams/\u33A5";

                } else { // Relative humidity

                    minHumidity = Double.toString(MyLibVar.MINHUMIDITY);
                    typeMsg = "min humidity";
                }

                // The "outdoor " prefix lets the activity tell outdoor alerts from sensor alerts.
                if(MyLibVar.monitorOutdoorHumidity)
                    typeMsg = "outdoor " + typeMsg;

                // Emptying the other bound means only the minimum extra is attached and recorded
                // below.
                maxHumidity="";
                titleMsg = "Humidity Level Alert";
            }

            // Maximum alerts mirror the minimum path with request codes 3 and 4 and IDs 21 and 22.
            if(type.equals("max")) {

                if(MyLibVar.monitorOutdoorHumidity){

                    humidity = MyLibVar.enviRelHumiValue;
                    temperature = MyLibVar.tempOutdoor;
                    messageBody = "You have exceeded your preset max outdoor humidity level at " + strDate;
                    requestCodePendingIntent = 3;
                    notificationID = 21;

                } else if(MyLibVar.monitorIndoorHumidity){

                    humidity = MyLibVar.phoneRelativeHumidity;
                    temperature = MyLibVar.tempActual;
                    messageBody = "You have exceeded your preset max humidity level (sensor) at " + strDate;
                    requestCodePendingIntent = 4;
                    notificationID = 22;

                }

                if(MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("2")){

                    maxHumidity = savedNotiMaxHumiSpOutdoor;

                } else if(MyLibVar.monitorIndoorHumidity && prefGenHU.equals("2")){

                    maxHumidity = savedNotiMaxHumiSpIndoor;

                } else if(MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("1")){

                    maxHumidity = savedNotiMaxHumiAbOutdoor;

                } else if(MyLibVar.monitorIndoorHumidity && prefGenHU.equals("1")){

                    maxHumidity = savedNotiMaxHumiAbIndoor;

                } else if(MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("0")){

                    maxHumidity = savedNotiMaxHumiOutdoor;

                } else if(MyLibVar.monitorIndoorHumidity && prefGenHU.equals("0")){

                    maxHumidity = savedNotiMaxHumiIndoor;

                } else
                    maxHumidity="";

                if(maxHumidity != null && prefGenHU.equals("2")) { //Specific humidity

                    humidity = MyLibMet.convertHumidityUnit("specific", humidity, 0, 0, temperature, MyLibVar.pressureOutdoor);

                    typeMsg = "max humiditysp";
                    humidityUnit = "grams/kg";

                } else if(maxHumidity != null && prefGenHU.equals("1")){ // Absolute humidity

                    humidity = MyLibMet.convertHumidityUnit("absolute", humidity, 0, 0, temperature, 0);
                    typeMsg = "max humidityab";
                    humidityUnit = "grams/\u33A5";

                } else if(maxHumidity != null && prefGenHU.equals("0")){ // Relative humidity

                    typeMsg = "max humidity";

                } else if(prefGenHU.equals("2")){ // Specific humidity

                    humidity = MyLibMet.convertHumidityUnit("specific", humidity, 0, 0, temperature, MyLibVar.pressureOutdoor);

                    maxHumidity = Double.toString(MyLibMet.convertHumidityUnit("specific", MyLibVar.MAXHUMIDITY, 0, 0, temperature, MyLibVar.pressureOutdoor));
                    typeMsg = "max humiditysp";
                    humidityUnit = "grams/kg";

                } else if(prefGenHU.equals("1")){ // Absolute humidity

                    humidity = MyLibMet.convertHumidityUnit("absolute", humidity, 0, 0, temperature, 0);
                    maxHumidity = Double.toString(MyLibMet.convertHumidityUnit("absolute", MyLibVar.MAXHUMIDITY, 0, 0, temperature, 0));
                    typeMsg = "max humidityab";
                    humidityUnit = "grams/\u33A5";

                } else { // Relative humidity

                    maxHumidity = Double.toString(MyLibVar.MAXHUMIDITY);
                    typeMsg = "max humidity";
                }

                if(MyLibVar.monitorOutdoorHumidity)
                    typeMsg = "outdoor " + typeMsg;

                // Emptying the minimum here means the recording step below files this alert in the
                // max slot.
                minHumidity="";
                titleMsg = "Humidity Level Alert";
            }

        }

        // Temperature values, only when no humidity alert was prepared above
        if((MyLibVar.monitorDewpointTemp || MyLibVar.monitorDryBulbTemp || MyLibVar.monitorWetBulbTemp)
                && !((MyLibVar.monitorOutdoorHumidity || MyLibVar.monitorIndoorHumidity) && (type.equals("min") || type.equals("max")))) {
            // Temperature alerts show the reading and threshold in the chosen unit. A Celsius
            // setting uses the stored Celsius value or the integer default. Fahrenheit uses the
            // stored Fahrenheit value or converts the Celsius default.
            if (type.equals("min")) {

                if(MyLibVar.monitorDewpointTemp) {

                    if (prefGenTU.equals("0")) {

                        humidityUnit = "\u2103";
                        temperature = MyLibVar.tempDewpoint;
                        minHumidity = savedNotiMinDewpoint;
                        if (minHumidity == null)
                            minHumidity = Integer.toString(MyLibVar.MINTEMPDEWPOINT);

                    } else {

                        humidityUnit = "\u2109";
                        temperature = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempDewpoint);
                        minHumidity = savedNotiMinDewpointFah;
                        if (minHumidity == null)
                            minHumidity = Double.toString(MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.MINTEMPDEWPOINT));
                    }

                    messageBody = "You have fallen below your preset min dewpoint temperature at " + strDate;
                    requestCodePendingIntent = 5;
                    // Dewpoint, dry bulb and wet bulb minimums use IDs 13, 14 and 15 and request
                    // codes 5 to 7. Maximums use IDs 23 to 25 and codes 8 to 10.
                    notificationID = 13;
                    typeMsg = "min dewpoint";
                    titleMsg = "Dewpoint Temperature Alert";

                } else if(MyLibVar.monitorDryBulbTemp) {

                    if (prefGenTU.equals("0")) {

                        humidityUnit = "\u2103";
                        temperature = MyLibVar.tempOutdoor;
                        minHumidity = savedNotiMinDryBulb;
                        if (minHumidity == null)
                            minHumidity = Integer.toString(MyLibVar.MINTEMPDRYBULB);

                    } else {

                        humidityUnit = "\u2109";
                        temperature = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempOutdoor);
                        minHumidity = savedNotiMinDryBulbFah;
                        if (minHumidity == null)
                            minHumidity = Double.toString(MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.MINTEMPDRYBULB));
                    }

                    messageBody = "You have fallen below your preset min dry bulb temperature at " + strDate;
                    requestCodePendingIntent = 6;
                    notificationID = 14;
                    typeMsg = "min dry bulb";
                    titleMsg = "Dry Bulb Temperature Alert";

                } else if(MyLibVar.monitorWetBulbTemp) {

                    if (prefGenTU.equals("0")) {

                        humidityUnit = "\u2103";
                        temperature = MyLibVar.tempWetBulbCelsius;
                        minHumidity = savedNotiMinWetBulb;
                        if (minHumidity == null)
                            minHumidity = Integer.toString(MyLibVar.MINTEMPWETBULB);

                    } else {
                        humidityUnit = "\u2109";
                        temperature = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempWetBulbCelsius);
                        minHumidity = savedNotiMinWetBulbFah;
                        if (minHumidity == null)
                            minHumidity = Double.toString(MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.MINTEMPWETBULB));
                    }

                    messageBody = "You have fallen below your preset min wet bulb temperature at " + strDate;
                    requestCodePendingIntent = 7;
                    notificationID = 15;
                    typeMsg = "min wet bulb";
                    titleMsg = "Wet Bulb Temperature Alert";

                }

                // Leaves only the minimum filled, so the alert is recorded in the min slot.
                maxHumidity="";
            }

            if(type.equals("max")) {

                if(MyLibVar.monitorDewpointTemp) {

                    if (prefGenTU.equals("0")) {

                        humidityUnit = "\u2103";
                        temperature = MyLibVar.tempDewpoint;
                        maxHumidity = savedNotiMaxDewpoint;
                        if (maxHumidity == null)
                            maxHumidity = Integer.toString(MyLibVar.MAXTEMPDEWPOINT);

                    } else {
                        humidityUnit = "\u2109";
                        temperature = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempDewpoint);
                        maxHumidity = savedNotiMaxDewpointFah;
                        if (maxHumidity == null)
                            maxHumidity = Double.toString(MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.MAXTEMPDEWPOINT));
                    }

                    messageBody = "You have exceeded your preset max dewpoint temperature at " + strDate;
                    requestCodePendingIntent = 8;
                    notificationID = 23;
                    typeMsg = "max dewpoint";
                    titleMsg = "Dewpoint Temperature Alert";

                } else if(MyLibVar.monitorDryBulbTemp) {

                    if (prefGenTU.equals("0")) {

                        humidityUnit = "\u2103";
                        temperature = MyLibVar.tempOutdoor;
                        maxHumidity = savedNotiMaxDryBulb;
                        if (maxHumidity == null)
                            maxHumidity = Integer.toString(MyLibVar.MAXTEMPDRYBULB);

                    } else {

                        humidityUnit = "\u2109";
                        temperature = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempOutdoor);
                        maxHumidity = savedNotiMaxDryBulbFah;
                        if (maxHumidity == null)
                            maxHumidity = Double.toString(MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.MAXTEMPDRYBULB));
                    }

                    messageBody = "You have exceeded your preset max dry bulb temperature at " + strDate;
                    requestCodePendingIntent = 9;
                    notificationID = 24;
                    typeMsg = "max dry bulb";
                    titleMsg = "Dry Bulb Temperature Alert";

                } else if(MyLibVar.monitorWetBulbTemp) {

                    if (prefGenTU.equals("0")) {

                        humidityUnit = "\u2103";
                        temperature = MyLibVar.tempWetBulbCelsius;
                        maxHumidity = savedNotiMaxWetBulb;
                        if (maxHumidity == null)
                            maxHumidity = Integer.toString(MyLibVar.MAXTEMPWETBULB);

                    } else {

                        humidityUnit = "\u2109";
                        temperature = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempWetBulbCelsius);
                        maxHumidity = savedNotiMaxWetBulbFah;
                        if (maxHumidity == null)
                            maxHumidity = Double.toString(MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.MAXTEMPWETBULB));
                    }

                    messageBody = "You have exceeded your preset max wet bulb temperature at " + strDate;
                    requestCodePendingIntent = 10;
                    notificationID = 25;
                    typeMsg = "max wet bulb";
                    titleMsg = "Wet Bulb Temperature Alert";

                }

                // Leaves only the maximum filled, so the alert is recorded in the max slot.
                minHumidity="";
            }

        }

        // The alert opens DisplayHomepageActivity and passes the message type, time, unit, reading
        // and the bound that was crossed.
        Intent myIntent = new Intent(this, DisplayHomepageActivity.class);
        myIntent.putExtra(MyLibVar.intentTypeMsg, typeMsg);
        myIntent.putExtra(MyLibVar.intentNotiTime, notificationTime);

        myIntent.putExtra(MyLibVar.intentHumiUnit, humidityUnit);

        // Without a humidity monitor, the reading extra carries the temperature. Otherwise it
        // carries the humidity, under the same key either way.
        if(!MyLibVar.monitorOutdoorHumidity && !MyLibVar.monitorIndoorHumidity)
            myIntent.putExtra(MyLibVar.intentHumidity, temperature);
        else
            myIntent.putExtra(MyLibVar.intentHumidity, humidity);

        // Exactly one slot is recorded per call. The ID goes into storage as well as memory
        // because the tick reloads the slots from storage every second tick. Example: an outdoor
        // minimum alert stores 11 as NotificationIdMin, and later minimum checks skip it while
        // maximum checks still run.
        if(!minHumidity.equals("")){
            myIntent.putExtra(MyLibVar.intentHumidityMin, minHumidity);
            MyLibVar.activatedNormalNotificationMin = notificationID;
            mEditor.putInt("NotificationIdMin", notificationID);
            mEditor.commit();

        } else if(!maxHumidity.equals("")){
            myIntent.putExtra(MyLibVar.intentHumidityMax, maxHumidity);
            MyLibVar.activatedNormalNotificationMax = notificationID;
            mEditor.putInt("NotificationIdMax", notificationID);
            mEditor.commit();
        }

        // Only a prepared alert has a nonzero ID, so "stop" and unmatched types post nothing.
        if(notificationID!=0 && !type.equals("stop")){

            // A service context must add FLAG_ACTIVITY_NEW_TASK to start an activity. CLEAR_TASK
            // opens it in a fresh task.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // The per-kind request code keeps FLAG_UPDATE_CURRENT from overwriting another alert's
            // extras. FLAG_ONE_SHOT lets the intent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCodePendingIntent, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Makes sure the alert channel exists before posting on Android O and later.
                createNotificationChannel(getString(R.string.noti_channel1_id), getString(R.string.noti_channel1_name), getString(R.string.noti_channel1_description));

                mBuilder = new NotificationCompat.Builder(this, getString(R.string.noti_channel1_id));

            } else {

                mBuilder = new NotificationCompat.Builder(this);

            }

            // The alert uses channel 1 with the warning icon and expanded text. Tapping it opens
            // the activity and dismisses it, and auto-cancel removes it.
            mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_warning)
                    .setContentTitle(titleMsg)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(messageBody))
                    .setContentText(messageBody)
                    .setContentIntent(pendingIntent)
                    .setChannelId(getString(R.string.noti_channel1_id))
                    .setAutoCancel(true);

            // Sets the default notification sound, which applies before Android O. From O on, the
            // channel settings decide the sound.
            mBuilder.setSound(RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION));

            // Posting again with the same ID replaces the earlier alert of that kind. The stored
            // ID lets a "stop" call cancel it.
            mNotificationId = notificationID;

            // Gets an instance of the NotificationManager service
            mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Builds the notification and issues it.
            mNotifyMgr.notify(mNotificationId, mBuilder.build());
        }

        // Remove normal notification

        if(type.equals("stop") && mNotifyMgr != null){
            // Only the most recent alert ID is cancelled.
            mNotifyMgr.cancel(mNotificationId);
        }
    }

//********************************************************************************************************************************************************************************

    private class DownloadXmlTask extends AsyncTask<String, Void, String> {

        /**
         * The element name the IP lookup parser reads entries from. The tick and startMyService
         * pass "data".
         */
        String primaryTag;

        private DownloadXmlTask(String primaryTag) {
            this.primaryTag = primaryTag;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Runs off the main thread. Network failures and parse failures come back as
                // resource text, which then becomes the city value.
                return loadXmlFromNetwork(urls[0], primaryTag);
            } catch (IOException e) {
                return getResources().getString(R.string.connection_error);
            } catch (XmlPullParserException | NumberFormatException | NullPointerException e) {
                // An answer whose coordinates are missing or not numbers counts as a parse error
                return getResources().getString(R.string.xml_error);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread and stores either the city text or the error text.
            MyLibVar.ipCity = result;

            if (MyLibVar.ipCity.equals("Unable to load data. Check your Internet connection")) {
                MyLibVar.ipCity = "Unable to load data. Check your Internet connection";
            }
        }
    }

//********************************************************************************************************************************************************************************

    private void loadXmlData(final String currentURL, final String primaryTag) {

        // Uses the connection flags from the last check. The task is posted to the main looper
        // because AsyncTask must be created and executed on the UI thread, and startMyService
        // calls this from the worker thread.
        if(MyLibVar.wifiConnected || MyLibVar.mobileConnected){

            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    new DownloadXmlTask(primaryTag).execute(currentURL);
                }
            });

        } else {

            showErrorPage();
        }
    }

//********************************************************************************************************************************************************************************

    private void showErrorPage() {
    }

//********************************************************************************************************************************************************************************

    // Downloads the IP location XML, parses it and returns the city.
    // Also stores the latitude and longitude.

    private String loadXmlFromNetwork(String urlString, String primaryTag) throws XmlPullParserException, IOException {
        // Downloads and parses the IP lookup answer. The stream is closed in finally even when
        // parsing throws. It joins the city of every entry and sets nlat and nlon from the last
        // entry. An empty list returns "" and leaves the coordinates unchanged.
        InputStream stream = null;
        XmlDataParser xmlDataParser = new XmlDataParser();
        List<XmlDataParser.Entry> entries = null;

        try {
            stream = downloadUrl(urlString);
            entries = xmlDataParser.parse(stream, primaryTag);
            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

        // StringBuilder to hold Location string.
        StringBuilder humidityLocBuilder = new StringBuilder();
        // With several entries the city names are joined with no separator.
        for (XmlDataParser.Entry entry : entries) {
            humidityLocBuilder.append("");
            humidityLocBuilder.append(entry.geoplugin_city);
            humidityLocBuilder.append("");
        }

        // Store latitude and longitude.
        for (XmlDataParser.Entry entry : entries) {

            // These writes happen on the background thread and are read later by the tick on the
            // main thread. A missing or non-numeric value throws, and doInBackground reports it as
            // an XML error.
            MyLibVar.nlat = Double.valueOf(entry.geoplugin_latitude);
            MyLibVar.nlon = Double.valueOf(entry.geoplugin_longitude);
        }

        return humidityLocBuilder.toString();
    }

    //********************************************************************************************************************************************************************************

    private class DownloadXmlTask1 extends AsyncTask<String, Void, String> {

        private DownloadXmlTask1() {

        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return loadXmlFromNetwork1(urls[0]);
            } catch (IOException e) {
                return getResources().getString(R.string.connection_error);
            } catch (XmlPullParserException e) {
                return getResources().getString(R.string.xml_error);
            }
        }

        @Override
        protected void onPostExecute(String result) {

            try{
                // A numeric result becomes the outdoor humidity and stamps the refresh time in
                // memory and storage. Text that does not parse zeroes both humidity values and
                // leaves the time unchanged, so the refresh condition stays met and the next tick
                // downloads again.
                MyLibVar.enviRelativeHumidity = result;
                MyLibVar.enviRelHumiValue = Double.valueOf(MyLibVar.enviRelativeHumidity);

                MyLibVar.humiLastUpdateTime = System.currentTimeMillis();
                mEditor.putLong("Humidity Last Update Time", MyLibVar.humiLastUpdateTime);
                mEditor.commit();

            } catch (NumberFormatException e){

                MyLibVar.enviRelHumiValue=0;
                MyLibVar.phoneRelativeHumidity = 0;
            }
        }
    }

    //********************************************************************************************************************************************************************************

    private void loadXmlData1(){

        // The URL is read when the posted runnable runs, so it picks up any coordinate change made
        // between posting and running.
        if(MyLibVar.wifiConnected || MyLibVar.mobileConnected){

            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    new DownloadXmlTask1().execute(MyLibVar.humidityURL);
                }
            });

        } else {

            showErrorPage();
        }
    }

//********************************************************************************************************************************************************************************

    private String loadXmlFromNetwork1(String urlString) throws XmlPullParserException, IOException {

        // Downloads and parses the weather answer, closing the stream in finally. It joins the
        // humidity text of every entry and takes temperature and pressure from the last entry.
        InputStream stream = null;
        XmlDataParser1 xmlDataParser1 = new XmlDataParser1();
        List<XmlDataParser1.Current> entries = null;

        try {
            stream = downloadUrl(urlString);
            entries = xmlDataParser1.parse(stream);
        // Makes sure that the InputStream is closed after the app is
        // finished using it.
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

        // StringBuilder to hold humidity string.
        StringBuilder humidityBuilder = new StringBuilder();
        for (XmlDataParser1.Current entry : entries) {
            humidityBuilder.append("");
            humidityBuilder.append(entry.humidity);
            humidityBuilder.append("");
        }

        // Store outdoor temperature and pressure.
        for (XmlDataParser1.Current entry : entries) {

            // The service reports Kelvin. Example: 293.15 K - 273.15 = 20.0 °C. Pressure is stored
            // as received, for the specific humidity conversions.
            MyLibVar.tempOutdoor = (Double.valueOf(entry.temperature))-273.15; // Converts Kelvin to Celsius
            MyLibVar.pressureOutdoor = Double.valueOf(entry.pressure);
        }

        return humidityBuilder.toString();
    }

//********************************************************************************************************************************************************************************

    // Given a string representation of a URL, sets up a connection and gets
    // an input stream.
    private InputStream downloadUrl(String urlString) throws IOException {

        // Opens a GET request with a 15-second connect timeout and a 10-second read timeout. The
        // caller closes the stream. An HTTP error status makes getInputStream throw an
        // IOException, which the tasks report as a connection error.
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setRequestMethod("GET");

        conn.setDoInput(true);
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        // Starts the query
        conn.connect();
        return conn.getInputStream();
    }

    /**
     * Keeps two separate displays. The foreground notification is shown when the status-bar option
     * is on or the monitor type is "1". The floating overlay is shown for type "0", and an overlay
     * left from before is refreshed or removed here.
     */
    protected void displayPersistentNoti(int numTime, String action){

        Intent myIntent = new Intent(this, MainActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the persistent notification opens MainActivity with request code 0, so it never
        // shares a pending intent with an alert.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCodePendingIntentPN, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if ((MyLibVar.monitorHumidityIndicator && prefGenHISB) || MyLibVar.monitorType.equals("1")) {

            // The first call builds the notification with "-" placeholders and starts the
            // foreground state. Readings appear from the next tick on, through the update branch.
            if (mBuilderPN == null) {

                // Creates a persistent notification to inform user on current service running
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    createNotificationChannel(getString(R.string.noti_channel0_id), getString(R.string.noti_channel0_name), getString(R.string.noti_channel0_description));

                    mBuilderPN = new NotificationCompat.Builder(this, getString(R.string.noti_channel0_id));

                } else {

                    mBuilderPN = new NotificationCompat.Builder(this);

                }

                // Gets an instance of the NotificationManager service
                mNotifyMgrPN = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mNotificationIdPN = 1;

                mBuilderPN.setSmallIcon(R.drawable.ic_indicator_white)
                        .setContentTitle("Humidity Monitor")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText("-"))
                        .setContentText("-")
                        .setContentIntent(pendingIntent)
                        .setChannelId(getString(R.string.noti_channel0_id));

                notiPN = mBuilderPN.build();
                // Ongoing and no-clear flags keep the user from swiping the monitor notification
                // away.
                notiPN.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

                // Starting the foreground state keeps the service running in the background, and
                // calling it again with the same ID later updates the notification in place.
                startForeground(mNotificationIdPN, notiPN);

            } else if (mBuilderPN != null) {

                // Update persistent notification with latest measurements

                String messageBodyPN = "";

                // The outdoor reading is shown in the chosen unit, and String.format uses the
                // default locale's decimal mark. Example: 64.27 shows "Outdoor RH: 64.3%". The
                // "0.0###" pattern keeps one to four decimals, so 8.0 shows "8.0" and 8.12346
                // shows "8.1235".
                if(prefGenHU.equals("0"))
                    messageBodyPN = "Outdoor RH: " + String.format("%.1f", MyLibVar.enviRelHumiValue) + "%";
                else if(prefGenHU.equals("1"))
                    messageBodyPN = "Outdoor AH: " + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("absolute", MyLibVar.enviRelHumiValue, 0, 0, MyLibVar.tempOutdoor, 0)) + "grams/\u33A5";
                else if(prefGenHU.equals("2"))
                    messageBodyPN = "Outdoor SH: " + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("specific", MyLibVar.enviRelHumiValue, 0, 0, MyLibVar.tempOutdoor, MyLibVar.pressureOutdoor)) + "grams/kg";

                // The sensor reading is appended only when a sensor is present. Absolute and
                // specific values use the battery-based tempActual.
                if(MyLibVar.humiditySensorPresent) {

                    if(prefGenHU.equals("0"))
                        messageBodyPN += ", Sensor RH: " + String.format("%.1f", MyLibVar.phoneRelativeHumidity) + "%";
                    else if(prefGenHU.equals("1"))
                        messageBodyPN += ", Sensor AH: " + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("absolute", MyLibVar.phoneRelativeHumidity, 0, 0, MyLibVar.tempActual, 0)) + "grams/\u33A5";
                    else if(prefGenHU.equals("2"))
                        messageBodyPN += ", Sensor SH: " + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("specific", MyLibVar.phoneRelativeHumidity, 0, 0, MyLibVar.tempActual, MyLibVar.pressureOutdoor)) + "grams/kg";
                }

                // The Celsius branch also stores float copies of dewpoint and dry bulb in MyLibVar
                // for other readers.
                if (prefGenTU.equals("0")) {

                    MyLibVar.tempDewpointCelsius = (float) MyLibVar.tempDewpoint;
                    messageBodyPN += ", Dewpoint: " + String.format("%.1f", MyLibVar.tempDewpointCelsius) + "\u2103";

                    MyLibVar.tempDryBulbCelsius = (float) MyLibVar.tempOutdoor;
                    messageBodyPN += ", Dry Bulb: " + String.format("%.1f", MyLibVar.tempDryBulbCelsius) + "\u2103";

                    messageBodyPN += ", Wet Bulb: " + String.format("%.1f", MyLibVar.tempWetBulbCelsius) + "\u2103";

                } else {

                    messageBodyPN += ", Dewpoint: " + String.format("%.1f", MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempDewpoint)) + "\u2109";
                    messageBodyPN += ", Dry Bulb: " + String.format("%.1f", MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempOutdoor)) + "\u2109";
                    messageBodyPN += ", Wet Bulb: " + String.format("%.1f", MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempWetBulbCelsius)) + "\u2109";
                }

                // Offline, the whole text is replaced. Indoor monitoring with a sensor shows only
                // the sensor reading, and anything else shows the suspension message, since
                // outdoor data needs the network.
                MyLibMet.updateConnectedFlags(context); // Check Internet connection

                if(!MyLibVar.wifiConnected && !MyLibVar.mobileConnected) {

                    if(MyLibVar.monitorIndoorHumidity && MyLibVar.humiditySensorPresent) {

                        if(prefGenHU.equals("0"))
                            messageBodyPN = "Sensor RH: " + String.format("%.1f", MyLibVar.phoneRelativeHumidity) + "%";
                        else if(prefGenHU.equals("1"))
                            messageBodyPN = "Sensor AH: " + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("absolute", MyLibVar.phoneRelativeHumidity, 0, 0, MyLibVar.tempActual, 0)) + "grams/\u33A5";
                        else if(prefGenHU.equals("2"))
                            messageBodyPN = "Sensor SH: " + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("specific", MyLibVar.phoneRelativeHumidity, 0, 0, MyLibVar.tempActual, MyLibVar.pressureOutdoor)) + "grams/kg";

                    } else {

                        messageBodyPN = "Humidity Monitor = Suspended (No Internet Connection Detected)\n(NB. If your mobile device do not have a built-in humidity sensor, an active Internet connection is required to retrieve/compute the latest humidity stats";
                    }

                } else {

                    // Online, the text is replaced until a dewpoint has been computed, so the
                    // -1000 placeholder is never shown as a reading.
                    if (MyLibVar.tempDewpoint == -1000) { // Data not yet retrieved

                        messageBodyPN = "Humidity Monitor = Retrieving data...";
                    }

                }

                mBuilderPN.setContentTitle("Humidity Monitor")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(messageBodyPN))
                        .setContentText(messageBodyPN)
                        .setSmallIcon(R.drawable.ic_indicator_white)
                        .setChannelId(getString(R.string.noti_channel0_id));

                notiPN = mBuilderPN.build();
                notiPN.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

                // Reissuing under the same ID refreshes the text of the existing notification.
                startForeground(mNotificationIdPN, notiPN);
            }

        } else if ((action.equals("stop") || !prefGenHISB && (MyLibVar.monitorType.equals("0") || MyLibVar.monitorType.equals("2"))) && (mNotifyMgrPN != null && mBuilderPN != null)) {

            // Removes the notification but keeps mBuilderPN. If the condition above holds again
            // later, the update branch rebuilds and restarts it instead of the create branch.
            stopForeground(true);

        }

        // An overlay left from type "0" is also handled here, so that it is removed after a change
        // of type.
        if(MyLibVar.monitorType.equals("0") || llPersistentNoti!=null){

            // A label is added only when the format option is on. Outdoor is tested first, and
            // indoor gets a label only with a sensor present.
            String humidityLabel = "";

            if (prefGenHIFormat) {

                if(MyLibVar.monitorOutdoorHumidity) {

                    if(prefGenHU.equals("0"))
                        humidityLabel = "Outdoor RH: ";
                    else if(prefGenHU.equals("1"))
                        humidityLabel = "Outdoor AH: ";
                    else if(prefGenHU.equals("2"))
                        humidityLabel = "Outdoor SH: ";

                } else if(MyLibVar.monitorIndoorHumidity) {

                    if(MyLibVar.humiditySensorPresent) {

                        if(prefGenHU.equals("0"))
                            humidityLabel = "Sensor RH: ";
                        else if(prefGenHU.equals("1"))
                            humidityLabel = "Sensor AH: ";
                        else if(prefGenHU.equals("2"))
                            humidityLabel = "Sensor SH: ";
                    }

                } else if(MyLibVar.monitorDewpointTemp) {

                    humidityLabel = "Dewpoint: ";

                } else if(MyLibVar.monitorDryBulbTemp) {

                    humidityLabel = "Dry Bulb: ";

                } else if(MyLibVar.monitorWetBulbTemp) {

                    humidityLabel = "Wet Bulb: ";

                }
            }

            // Display floating persistent notification
            if(MyLibVar.monitorHumidityIndicator && llPersistentNoti==null) {

                // Reads the platform's status bar height. If it cannot be found, the height stays
                // 0, and so do the overlay height and offsets.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }

                // From Android O, overlays must use TYPE_APPLICATION_OVERLAY, while earlier
                // versions use TYPE_SYSTEM_ERROR; both need the overlay permission. The window is
                // one status bar tall and does not take focus, so key input stays with the app
                // underneath.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {

                    winmgrLayoutParametersTI = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT, // Width
                            statusBarHeight, //height
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, // layout_params
                            PixelFormat.TRANSLUCENT // format
                    );

                }else{

                    winmgrLayoutParametersTI = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT, // Width
                            statusBarHeight, //height
                            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, // layout_params
                            PixelFormat.TRANSLUCENT // format
                    );
                }

                // Position codes: null or "0" top centre, "1" top left, "2" top right, "3" bottom
                // centre, "4" bottom left, "5" bottom right, anything else top centre. For top
                // centre, allowance "0" places the overlay over the status bar and any other value
                // places it just below.
                if(MyLibVar.monitorHumidityIndicatorPos==null) { //Default - top center

                    winmgrLayoutParametersTI.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    winmgrLayoutParametersTI.y = 0;

                } else if(MyLibVar.monitorHumidityIndicatorPos.equals("0")) { // Top center

                    winmgrLayoutParametersTI.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

                    if(MyLibVar.monitorHumidityIndicatorSBAllowance.equals("0")) {
                        winmgrLayoutParametersTI.y = 0;
                    } else {
                        winmgrLayoutParametersTI.y = statusBarHeight;
                    }

                } else if(MyLibVar.monitorHumidityIndicatorPos.equals("1")) { // Top left

                    winmgrLayoutParametersTI.gravity = Gravity.TOP | Gravity.LEFT;

                    // Each branch here sets y equal to statusBarHeight, including the zero case,
                    // so the top-left overlay sits just below the status bar.
                    if ((statusBarHeight > MyLibMet.convertDpToPixel(25)) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                        winmgrLayoutParametersTI.y = statusBarHeight;

                    } else if((statusBarHeight > MyLibMet.convertDpToPixel(24)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        winmgrLayoutParametersTI.y = statusBarHeight;

                    } else if((statusBarHeight == MyLibMet.convertDpToPixel(24)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                        winmgrLayoutParametersTI.y = statusBarHeight;

                    } else if(statusBarHeight==0) {

                        winmgrLayoutParametersTI.y = 0;

                    } else {

                        winmgrLayoutParametersTI.y = statusBarHeight;
                    }

                    // A left inset of a third of the status bar height. Example: 72 px gives 24
                    // px.
                    winmgrLayoutParametersTI.x = statusBarHeight/3;

                } else if(MyLibVar.monitorHumidityIndicatorPos.equals("2")) { // Top right

                    winmgrLayoutParametersTI.gravity = Gravity.TOP | Gravity.RIGHT;

                    if ((statusBarHeight > MyLibMet.convertDpToPixel(25)) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                        winmgrLayoutParametersTI.y = statusBarHeight;

                    } else if((statusBarHeight > MyLibMet.convertDpToPixel(24)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        winmgrLayoutParametersTI.y = statusBarHeight;

                    } else if((statusBarHeight == MyLibMet.convertDpToPixel(24)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                        winmgrLayoutParametersTI.y = statusBarHeight;

                    } else if(statusBarHeight==0) {

                        winmgrLayoutParametersTI.y = 0;

                    } else {

                        winmgrLayoutParametersTI.y = statusBarHeight;
                    }

                } else if(MyLibVar.monitorHumidityIndicatorPos.equals("3")) { // Bottom center

                    winmgrLayoutParametersTI.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    winmgrLayoutParametersTI.y = 0;

                } else if(MyLibVar.monitorHumidityIndicatorPos.equals("4")) { // Bottom left

                    winmgrLayoutParametersTI.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    winmgrLayoutParametersTI.y = 0;
                    winmgrLayoutParametersTI.x = statusBarHeight/3;

                } else if(MyLibVar.monitorHumidityIndicatorPos.equals("5")) { // Bottom right

                    winmgrLayoutParametersTI.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    winmgrLayoutParametersTI.y = 0;

                } else {

                    winmgrLayoutParametersTI.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    winmgrLayoutParametersTI.y = 0;

                }

                // A transparent container wraps the text in width and fills the window height, so
                // the text centres vertically in the status-bar-tall window.
                llPersistentNoti = new LinearLayout(this);
                llPersistentNoti.setBackgroundColor(Color.TRANSPARENT);
                LinearLayout.LayoutParams linLayoutParamMC = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                llPersistentNoti.setLayoutParams(linLayoutParamMC);

                tvPersistentNoti = new TextView(this);
                ViewGroup.LayoutParams linLayoutParamTC = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tvPersistentNoti.setLayoutParams(linLayoutParamTC);

                // Colour codes: "0" white, "1" black, "2" gray, "3" blue, "4" green, "5" red. Null
                // or any other value falls back to white.
                if(MyLibVar.monitorHumidityIndicatorCol==null) {

                    tvPersistentNoti.setTextColor(Color.WHITE);

                } else if(MyLibVar.monitorHumidityIndicatorCol.equals("0")) {

                    tvPersistentNoti.setTextColor(Color.WHITE);

                } else if(MyLibVar.monitorHumidityIndicatorCol.equals("1")) {

                    tvPersistentNoti.setTextColor(Color.BLACK);

                } else if(MyLibVar.monitorHumidityIndicatorCol.equals("2")) {

                    tvPersistentNoti.setTextColor(Color.GRAY);

                } else if(MyLibVar.monitorHumidityIndicatorCol.equals("3")) {

                    tvPersistentNoti.setTextColor(Color.BLUE);

                } else if(MyLibVar.monitorHumidityIndicatorCol.equals("4")) {

                    tvPersistentNoti.setTextColor(Color.GREEN);

                } else if(MyLibVar.monitorHumidityIndicatorCol.equals("5")) {

                    tvPersistentNoti.setTextColor(Color.RED);

                } else {

                    tvPersistentNoti.setTextColor(Color.WHITE);

                }

                tvPersistentNoti.setGravity(Gravity.CENTER);

                // Humidity text is set first, and a set temperature flag then overwrites it below.
                // Only one flag is normally set.
                if(MyLibVar.monitorOutdoorHumidity) {

                    if(prefGenHU.equals("0"))
                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibVar.enviRelHumiValue) + "%");
                    else if(prefGenHU.equals("1"))
                        tvPersistentNoti.setText(humidityLabel + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("absolute", MyLibVar.enviRelHumiValue, 0, 0, MyLibVar.tempOutdoor, 0)) + "grams/\u33A5");
                    else if(prefGenHU.equals("2"))
                        tvPersistentNoti.setText(humidityLabel + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("specific", MyLibVar.enviRelHumiValue, 0, 0, MyLibVar.tempOutdoor, MyLibVar.pressureOutdoor)) + "grams/kg");

                } else if(MyLibVar.monitorIndoorHumidity) {

                    if(prefGenHU.equals("0"))
                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibVar.phoneRelativeHumidity) + "%");
                    else if(prefGenHU.equals("1"))
                        tvPersistentNoti.setText(humidityLabel + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("absolute", MyLibVar.phoneRelativeHumidity, 0, 0, MyLibVar.tempActual, 0)) + "grams/\u33A5");
                    else if(prefGenHU.equals("2"))
                        tvPersistentNoti.setText(humidityLabel + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("specific", MyLibVar.phoneRelativeHumidity, 0, 0, MyLibVar.tempActual, MyLibVar.pressureOutdoor)) + "grams/kg");

                }

                if (prefGenTU.equals("0")) {

                    if(MyLibVar.monitorDewpointTemp) {

                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibVar.tempDewpoint) + "\u00B0C");

                    } else if(MyLibVar.monitorDryBulbTemp) {

                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibVar.tempOutdoor) + "\u00B0C");

                    } else if(MyLibVar.monitorWetBulbTemp) {

                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibVar.tempWetBulbCelsius) + "\u00B0C");

                    }

                } else {

                    if(MyLibVar.monitorDewpointTemp) {

                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempDewpoint)) + "\u00B0F");

                    } else if(MyLibVar.monitorDryBulbTemp) {

                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempOutdoor)) + "\u00B0F");

                    } else if(MyLibVar.monitorWetBulbTemp) {

                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempWetBulbCelsius)) + "\u00B0F");

                    }
                }

                // Offline, everything except an indoor sensor reading is replaced by a dash, with
                // the label when formatting is on or "HM: -" without it.
                MyLibMet.updateConnectedFlags(context); // Check Internet connection

                if (!MyLibVar.wifiConnected && !MyLibVar.mobileConnected) {

                    if(!MyLibVar.monitorIndoorHumidity || !MyLibVar.humiditySensorPresent) {

                        if(humidityLabel.equals(""))
                            tvPersistentNoti.setText("HM: -");
                        else
                            tvPersistentNoti.setText(humidityLabel + "-");

                    }

                }

                // The text view goes into the container before the container is added to the
                // window manager with the computed params.
                llPersistentNoti.addView(tvPersistentNoti);

                WindowManager wmTI = (WindowManager) getSystemService(WINDOW_SERVICE);
                wmTI.addView(llPersistentNoti, winmgrLayoutParametersTI);

            } else if(MyLibVar.monitorHumidityIndicator && llPersistentNoti!=null && MyLibVar.monitorType.equals("0")) {

                // This branch refreshes an existing type-"0" overlay. Position, colour and text
                // are recomputed on each tick, but the changed params reach the window only when
                // winmgrLayoutParamsChanged is set.
                if(MyLibVar.monitorHumidityIndicatorPos==null) { //Default - top center

                    winmgrLayoutParametersTI.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    winmgrLayoutParametersTI.y = 0;

                } else if(MyLibVar.monitorHumidityIndicatorPos.equals("0")) { // Top center

                    winmgrLayoutParametersTI.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

                    if(MyLibVar.monitorHumidityIndicatorSBAllowance.equals("0")) {
                        winmgrLayoutParametersTI.y = 0;
                    } else {
                        winmgrLayoutParametersTI.y = statusBarHeight;
                    }

                } else if(MyLibVar.monitorHumidityIndicatorPos.equals("1")) { // Top left

                    winmgrLayoutParametersTI.gravity = Gravity.TOP | Gravity.LEFT;

                    if ((statusBarHeight > MyLibMet.convertDpToPixel(25)) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                        winmgrLayoutParametersTI.y = statusBarHeight;

                    } else if((statusBarHeight > MyLibMet.convertDpToPixel(24)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        winmgrLayoutParametersTI.y = statusBarHeight;

                    } else if((statusBarHeight == MyLibMet.convertDpToPixel(24)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                        winmgrLayoutParametersTI.y = statusBarHeight;

                    } else if(statusBarHeight==0) {
                        winmgrLayoutParametersTI.y = 0;
                    } else {
                        winmgrLayoutParametersTI.y = statusBarHeight;
                    }

                    winmgrLayoutParametersTI.x = statusBarHeight/3;

                } else if(MyLibVar.monitorHumidityIndicatorPos.equals("2")) { // Top right

                    winmgrLayoutParametersTI.gravity = Gravity.TOP | Gravity.RIGHT;

                    if ((statusBarHeight > MyLibMet.convertDpToPixel(25)) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                        winmgrLayoutParametersTI.y = statusBarHeight;

                    } else if((statusBarHeight > MyLibMet.convertDpToPixel(24)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        winmgrLayoutParametersTI.y = statusBarHeight;

                    } else if((statusBarHeight == MyLibMet.convertDpToPixel(24)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                        winmgrLayoutParametersTI.y = statusBarHeight;

                    } else if(statusBarHeight==0) {

                        winmgrLayoutParametersTI.y = 0;
                    } else {

                        winmgrLayoutParametersTI.y = statusBarHeight;
                    }

                } else if(MyLibVar.monitorHumidityIndicatorPos.equals("3")) { // Bottom center

                    winmgrLayoutParametersTI.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    winmgrLayoutParametersTI.y = 0;

                } else if(MyLibVar.monitorHumidityIndicatorPos.equals("4")) { // Bottom left

                    winmgrLayoutParametersTI.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    winmgrLayoutParametersTI.y = 0;
                    winmgrLayoutParametersTI.x = statusBarHeight/3;

                } else if(MyLibVar.monitorHumidityIndicatorPos.equals("5")) { // Bottom right

                    winmgrLayoutParametersTI.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    winmgrLayoutParametersTI.y = 0;

                } else {

                    winmgrLayoutParametersTI.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    winmgrLayoutParametersTI.y = 0;

                }

                if(MyLibVar.monitorHumidityIndicatorCol==null) {

                    tvPersistentNoti.setTextColor(Color.WHITE);

                } else if(MyLibVar.monitorHumidityIndicatorCol.equals("0")) {

                    tvPersistentNoti.setTextColor(Color.WHITE);

                } else if(MyLibVar.monitorHumidityIndicatorCol.equals("1")) {

                    tvPersistentNoti.setTextColor(Color.BLACK);

                } else if(MyLibVar.monitorHumidityIndicatorCol.equals("2")) {

                    tvPersistentNoti.setTextColor(Color.GRAY);

                } else if(MyLibVar.monitorHumidityIndicatorCol.equals("3")) {

                    tvPersistentNoti.setTextColor(Color.BLUE);

                } else if(MyLibVar.monitorHumidityIndicatorCol.equals("4")) {

                    tvPersistentNoti.setTextColor(Color.GREEN);

                } else if(MyLibVar.monitorHumidityIndicatorCol.equals("5")) {

                    tvPersistentNoti.setTextColor(Color.RED);

                } else {
                    tvPersistentNoti.setTextColor(Color.WHITE);
                }

                if(MyLibVar.monitorOutdoorHumidity) {

                    if(prefGenHU.equals("0"))
                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibVar.enviRelHumiValue) + "%");
                    else if(prefGenHU.equals("1"))
                        tvPersistentNoti.setText(humidityLabel + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("absolute", MyLibVar.enviRelHumiValue, 0, 0, MyLibVar.tempOutdoor, 0)) + "grams/\u33A5");
                    else if(prefGenHU.equals("2"))
                        tvPersistentNoti.setText(humidityLabel + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("specific", MyLibVar.enviRelHumiValue, 0, 0, MyLibVar.tempOutdoor, MyLibVar.pressureOutdoor)) + "grams/kg");

                } else if(MyLibVar.monitorIndoorHumidity) {

                    if(prefGenHU.equals("0"))
                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibVar.phoneRelativeHumidity) + "%");
                    else if(prefGenHU.equals("1"))
                        tvPersistentNoti.setText(humidityLabel + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("absolute", MyLibVar.phoneRelativeHumidity, 0, 0, MyLibVar.tempActual, 0)) + "grams/\u33A5");
                    else if(prefGenHU.equals("2"))
                        tvPersistentNoti.setText(humidityLabel + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("specific", MyLibVar.phoneRelativeHumidity, 0, 0, MyLibVar.tempActual, MyLibVar.pressureOutdoor)) + "grams/kg");
                }

                if (prefGenTU.equals("0")) {

                    if(MyLibVar.monitorDewpointTemp) {
                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibVar.tempDewpoint) + "\u00B0C");

                    } else if(MyLibVar.monitorDryBulbTemp) {

                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibVar.tempOutdoor) + "\u00B0C");

                    } else if(MyLibVar.monitorWetBulbTemp) {

                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibVar.tempWetBulbCelsius) + "\u00B0C");

                    }

                } else {

                    if(MyLibVar.monitorDewpointTemp) {

                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempDewpoint)) + "\u00B0F");

                    } else if(MyLibVar.monitorDryBulbTemp) {

                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempOutdoor)) + "\u00B0F");

                    } else if(MyLibVar.monitorWetBulbTemp) {

                        tvPersistentNoti.setText(humidityLabel + String.format("%.1f", MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempWetBulbCelsius)) + "\u00B0F");

                    }
                }

                MyLibMet.updateConnectedFlags(context); // Check Internet connection
                if (!MyLibVar.wifiConnected && !MyLibVar.mobileConnected) {

                    if(!MyLibVar.monitorIndoorHumidity || !MyLibVar.humiditySensorPresent) {

                        if(humidityLabel.equals(""))
                            tvPersistentNoti.setText("HM: -");
                        else
                            tvPersistentNoti.setText(humidityLabel + "-");

                    }

                }

                // updateViewLayout applies the shared params object to the attached overlay.
                // Clearing the flag stops this from repeating every tick until some other code
                // sets it again.
                if(MyLibVar.winmgrLayoutParamsChanged) {

                    WindowManager wmTI = (WindowManager) getSystemService(WINDOW_SERVICE);
                    wmTI.updateViewLayout(llPersistentNoti, winmgrLayoutParametersTI);
                    MyLibVar.winmgrLayoutParamsChanged = false;
                }

            } else if((action.equals("stop") || !MyLibVar.monitorType.equals("0")) && llPersistentNoti!=null) {

                // The overlay is removed when stopping or when the type is no longer "0". The null
                // reference lets a later type-"0" tick create a fresh one.
                WindowManager wmTI = (WindowManager) getSystemService(WINDOW_SERVICE);
                wmTI.removeView(llPersistentNoti);
                llPersistentNoti = null;
            }

        }
    }

    /**
     * Draws two centred lines of text into a 90-pixel-tall bitmap as wide as the wider text plus
     * 10. Example: a value 120 px wide and a unit 80 px wide give 130 × 90; the value's baseline
     * is at x 65, y 50 and the unit's at x 60, y 90.
     */
    private Bitmap createBitmapFromString(String valueText, String unitText) {

        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setTextSize(55);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint paintUnit = new Paint();

        paintUnit.setAntiAlias(true);
        paintUnit.setTextSize(40);
        paintUnit.setTextAlign(Paint.Align.CENTER);

        Rect boundsSub = new Rect();
        paint.getTextBounds(valueText, 0, valueText.length(), boundsSub);

        Rect boundsUnit = new Rect();
        paintUnit.getTextBounds(unitText, 0, unitText.length(), boundsUnit);

        int width;
        if(boundsSub.width()>boundsUnit.width()){
            width = boundsSub.width();
        } else {
            width = boundsUnit.width();
        }

        Bitmap bitmap = Bitmap.createBitmap(width + 10, 90, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        canvas.drawText(valueText, width / 2 + 5, 50, paint);
        canvas.drawText(unitText, width / 2, 90, paintUnit);

        return bitmap;
    }

    //********************************************************************************************************************************************************************************

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public final void onSensorChanged(SensorEvent event) {

        // Each event marks the sensor present and stores the first value, which is percent
        // relative humidity for this sensor type. Once the stored value is nonzero, the tick uses
        // it and skips the web refresh.
        MyLibVar.humiditySensorPresent = true;
        MyLibVar.sensorRelativeHumidity = event.values[0];
    }
}
