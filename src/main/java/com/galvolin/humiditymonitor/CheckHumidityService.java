/*
 * Checks humidity and temperature against user-set limits and posts an alert notification when a
 * value goes outside them. Humidity comes from the device's humidity sensor when it reports a
 * non-zero value; otherwise it comes from a weather service, located by the device position or by
 * an IP lookup. Each intent is one pass through onHandleIntent: it registers the sensor, refreshes
 * the outdoor data once the update interval has passed, loads the thresholds, runs every enabled
 * check, calls displayNotification for each limit crossed, and unregisters the sensor at the end.
 * State is shared through static MyLibVar fields and a private preference file. The downloads run
 * as AsyncTasks started on the main thread and write their results back into MyLibVar, so a pass
 * can still see values from an earlier download.
 */
package com.galvolin.humiditymonitor;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

/**
 * IntentService runs onHandleIntent on its worker thread, one intent at a time. Implementing
 * SensorEventListener lets the humidity sensor store its readings in MyLibVar while a pass is
 * running.
 */
public class CheckHumidityService extends IntentService implements SensorEventListener {
    private final String TAG = this.getClass().getSimpleName();
    private Sensor mHumidity;
    private SensorManager mSensorManager;
    NotificationManager mNotifyMgr;
    NotificationCompat.Builder mBuilder;
    /**
     * Id of the notification this instance posted last, so that a later "stop" call cancels that
     * same notification.
     */
    int mNotificationId;
    /**
     * These are static so the editor opened in onHandleIntent is still reachable from
     * DownloadXmlTask1.onPostExecute, which runs later on the main thread and saves the update
     * time through it.
     */
    static SharedPreferences mPrefs;
    static SharedPreferences.Editor mEditor;
    /**
     * Default preferences that hold the unit choices read into prefGenHU and prefGenTU.
     */
    SharedPreferences defSharedPref;
    /**
     * PendingIntent request code. displayNotification sets it from 1 to 10 according to the alert
     * kind, so each kind keeps its own PendingIntent instead of replacing another kind's.
     */
    int requestCodePendingIntent = 1;
    /**
     * The unit labels in displayNotification show the humidity unit codes: "0" is relative
     * percent, "1" is absolute grams per cubic metre and "2" is specific grams per kilogram. For
     * temperature, "0" is Celsius and any other value is Fahrenheit. Both start empty, and an
     * empty code matches none of the unit branches.
     */
    String prefGenHU = "", prefGenTU = "";
    /**
     * Static, so the same locator and its timer are shared by every pass and cancelled after each
     * refresh.
     */
    static MyLocation myLocation = new MyLocation();
    /**
     * Threshold strings loaded from the preference file. Each one is null when its key is missing,
     * and the checks then fall back to the MyLibVar defaults. For temperature thresholds the
     * string "-100" switches the check off.
     */
    String savedNotiMinHumiOutdoor = "", savedNotiMinHumiAbOutdoor = "", savedNotiMinHumiSpOutdoor = "",
           savedNotiMinHumiIndoor = "", savedNotiMinHumiAbIndoor = "", savedNotiMinHumiSpIndoor = "";
    String savedNotiMinDewpoint = "", savedNotiMinDewpointFah = "",
           savedNotiMinDryBulb = "", savedNotiMinDryBulbFah = "",
           savedNotiMinWetBulb = "", savedNotiMinWetBulbFah = "";
    String savedNotiMaxHumiOutdoor = "", savedNotiMaxHumiAbOutdoor = "", savedNotiMaxHumiSpOutdoor = "",
           savedNotiMaxHumiIndoor = "", savedNotiMaxHumiAbIndoor = "", savedNotiMaxHumiSpIndoor = "";
    String savedNotiMaxDewpoint = "", savedNotiMaxDewpointFah = "",
           savedNotiMaxDryBulb = "", savedNotiMaxDryBulbFah = "",
           savedNotiMaxWetBulb = "", savedNotiMaxWetBulbFah = "";
    /**
     * Battery temperature in tenths of a degree Celsius. tempBatLast holds the previous reading so
     * that tempBat never drops within one instance.
     */
    int tempBat = 0, tempBatLast = 0;

    /**
     * The name is passed to IntentService, which uses it for its worker thread.
     */
    public CheckHumidityService() {
        super("CheckHumidityService");
    }

    /**
     * Runs one monitoring pass. The outdoor refresh and all checks happen only when the interval
     * has passed since the last successful download, so the sensor is registered and then
     * unregistered again even on passes that do nothing else.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The preferences and the static editor are reopened on every pass, because the weather
        // download's callback writes through mEditor after this method may already have returned.
        mPrefs = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
        defSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The interval is stored as a string of minutes. Without it the default
        // HUMIDITYNOTIUPDATEINT applies, and a non-numeric string makes Long.valueOf throw.
        String noti_hu_text = mPrefs.getString("Noti Humidity Update Int", null);
        if(noti_hu_text != null) {
            MyLibVar.humiUpdateTimeInt = Long.valueOf(noti_hu_text);
        } else {
            MyLibVar.humiUpdateTimeInt = MyLibVar.HUMIDITYNOTIUPDATEINT;
        }
        // Minutes times 60 gives seconds, and the comparison below multiplies by 1000 to get
        // milliseconds. For example, 15 minutes becomes 900 here and 900000 ms in the test.
        float humiUpdateIntMilisec = MyLibVar.humiUpdateTimeInt * 60;
        //Get time of last notification
        MyLibVar.humiLastUpdateTime = mPrefs.getLong("Humidity Last Update Time", MyLibVar.humiLastUpdateTime);
        // Register Humidity Sensor, if available - API Level 14 required
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // TYPE_RELATIVE_HUMIDITY exists from API 14. On older devices humiditySensorPresent keeps
        // whatever value it already had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) != null) {
                MyLibVar.humiditySensorPresent = true;
                mHumidity = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
                // Readings arrive in onSensorChanged while this pass runs, mainly during the pause
                // below. stopSensors at the end of the method removes the listener.
                mSensorManager.registerListener(this, mHumidity, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                MyLibVar.humiditySensorPresent = false;
            }
        }
        //Check time passed since the last humidity update
        if(System.currentTimeMillis() - MyLibVar.humiLastUpdateTime > humiUpdateIntMilisec * 1000) {
            // Outdoor data is downloaded only when there is no sensor, or when the sensor has not
            // yet stored a non-zero reading. sensorRelativeHumidity persists in MyLibVar from one
            // pass to the next.
            if(!MyLibVar.humiditySensorPresent || MyLibVar.sensorRelativeHumidity == 0) {
                // The wifi and mobile flags are refreshed before deciding whether to use the
                // network at all.
                MyLibMet.updateConnectedFlags(this);
                if (MyLibVar.wifiConnected || MyLibVar.mobileConnected) {
                    //Get latitude and longitude from device using network subsystem
                    myLocation.getLocation(this, locationResult);
                    //Get latitude and longitude from ipaddress
                    if (!MyLibVar.gotGPSCoordinates) {
                        // The IP lookup runs only while no device location has been received.
                        // gotGPSCoordinates is set by locationResult and is not cleared in this
                        // class. The lookup stores its coordinates in nlat and nlon from its
                        // background thread.
                        loadXmlData("http://ip-info.example/uploads/toolkit/ip-address-info.php", "data");
                    }
                    // During this three-second pause the location callback, the IP lookup on the
                    // main thread and the sensor can store their values, so the URL built next
                    // uses the latest nlat and nlon.
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If neither lookup has produced coordinates yet, the URL uses whatever nlat
                    // and nlon MyLibVar already holds.
                    MyLibVar.humidityURL = "http://api.openweathermap.org/data/2.5/weather?" +
                            "lat=" + MyLibVar.nlat + "&lon=" + MyLibVar.nlon + "&mode=xml&APPID=YOUR_OPENWEATHERMAP_APPID";
                    // The weather download finishes asynchronously. Its humidity, temperature and
                    // pressure reach MyLibVar later, so the checks below may still see the values
                    // from an earlier download.
                    loadXmlData1();
                }
            }
            // A zero numCHS skips all threshold work in this pass. Within this class it is only
            // incremented at the end of a monitoring pass and set to zero when the boot alarm is
            // cancelled.
            if(MyLibVar.numCHS != 0) {
                // While prefInProcess is set, the unit codes from the last load in this instance
                // are kept, and a fresh instance keeps its empty strings.
                if(!MyLibVar.prefInProcess) {
                    //Get SharedPreferences
                    prefGenHU = defSharedPref.getString("pref_gen_hu", "0");
                    prefGenTU = defSharedPref.getString("pref_gen_tu", "0");
                }
                // The monitor settings and the ids of the last min and max alerts come back from
                // the preference file. This lets a repeat alert of the same kind be suppressed
                // across passes.
                MyLibVar.monitorHumidityIndicator = mPrefs.getBoolean("Monitor Humidity Indicator", false);
                MyLibVar.monitorType = mPrefs.getString("Monitor Type", "0");
                // Ids 11 to 15 belong to min alerts and 21 to 25 to max alerts, as
                // displayNotification assigns them. Zero means no alert is recorded.
                MyLibVar.activatedNormalNotificationMin = mPrefs.getInt("NotificationIdMin", 0);
                MyLibVar.activatedNormalNotificationMax = mPrefs.getInt("NotificationIdMax", 0);
                // Keys ending in "Fsh" hold the Fahrenheit entries, which are used when prefGenTU
                // is not "0" or when the Celsius entry is missing.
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
                //Get battery temperature
                if(MyLibVar.tempActual == 0) {
                    try {
                        // The previous reading is saved first, so a lower new reading can be
                        // discarded below.
                        tempBatLast = tempBat;
                        // Registering a null receiver for the sticky battery broadcast returns
                        // that broadcast's last intent without subscribing to it.
                        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and -1 means the
                        // extra is missing. tempBat / 10.0 below keeps the tenths, so 312 becomes
                        // 31.2.
                        tempBat = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                        // The higher of the two readings is kept. A last reading of 312 and a new
                        // one of 305 leaves 312, and a missing extra (-1) is likewise replaced by
                        // the previous value.
                        if (tempBat <= tempBatLast) {
                            tempBat = tempBatLast;
                        }
                    } catch (Exception e) {
                        // If reading the battery fails, tempBat keeps the value it had before this
                        // pass.
                        e.printStackTrace();
                    }
                    //Calculate actual temperature of indoor location
                    if ((MyLibVar.tempOutdoor - (tempBat / 10.0 - MyLibVar.tempBEDifference)) > 0 &&
                            MyLibVar.tempDewpoint != -1000) {
                        // When the battery-based value is below the outdoor temperature, it is
                        // used as it stands. For example, a reading of 312, a difference of 5 and
                        // an outdoor value of 30 give 26.2. A tempDewpoint of -1000 means no
                        // outdoor data yet and skips both cases.
                        MyLibVar.tempActual = tempBat / 10.0 - MyLibVar.tempBEDifference;
                    } else {
                        if ((MyLibVar.tempOutdoor - (tempBat / 10.0 - MyLibVar.tempBEDifference)) < 0 &&
                                MyLibVar.tempDewpoint != -1000) {
                            // When the battery-based value is above the outdoor temperature, only
                            // a fifth of the gap is added. Outdoor 20 and battery-based 26.2 give
                            // 20 + 6.2 / 5 = 21.24. Equal values leave tempActual at zero, so a
                            // later pass tries again.
                            MyLibVar.tempActual = MyLibVar.tempOutdoor + (((tempBat / 10.0 - MyLibVar.tempBEDifference) - MyLibVar.tempOutdoor) / 5);
                        }
                    }
                }
                //Use relative humidity from sensor
                if(MyLibVar.humiditySensorPresent && MyLibVar.sensorRelativeHumidity != 0) {
                    // A sensor reading takes the place of any outdoor-derived value for the indoor
                    // checks.
                    MyLibVar.phoneRelativeHumidity = MyLibVar.sensorRelativeHumidity;
                } else {
                    //Calculate dewpoint temperature and wetbulb temperature from website
                    MyLibMet.updateConnectedFlags(this);
                    // Without a sensor reading, the dewpoint and wet bulb temperatures are derived
                    // from the downloaded relative humidity and temperature. A zero
                    // enviRelHumiValue marks a failed or missing download. phoneRelativeHumidity
                    // is set to zero either way, and since the indoor checks need a positive
                    // value, they stay silent.
                    if ((MyLibVar.wifiConnected || MyLibVar.mobileConnected) && MyLibVar.enviRelHumiValue != 0) {
                        MyLibVar.tempDewpoint = MyLibMet.convertRHToDewPointTemp(MyLibVar.enviRelHumiValue, MyLibVar.tempOutdoor);
                        MyLibVar.phoneRelativeHumidity = 0;
                        MyLibVar.tempWetBulbCelsius = (float)MyLibMet.convertRHToWetBulbTemp(MyLibVar.enviRelHumiValue, MyLibVar.tempOutdoor);
                    } else {
                        MyLibVar.phoneRelativeHumidity = 0;
                    }
                }
                //Get min and max humidity as relative humidity
                if((MyLibVar.monitorOutdoorHumidity || MyLibVar.monitorIndoorHumidity) &&
                        MyLibVar.monitorType.equals("2")) {
                    //Get selected temperature value
                    double tempSelected = MyLibVar.tempOutdoor;
                    // tempSelected is the temperature used to convert absolute or specific
                    // thresholds into relative humidity. The indoor estimate is used whenever
                    // indoor monitoring is set.
                    if(MyLibVar.monitorIndoorHumidity) {
                        tempSelected = MyLibVar.tempActual;
                    }
                    String savedNotiMinHumi = "";
                    String savedNotiMaxHumi = "";
                    // The threshold keys follow the humidity unit and the monitored place, with
                    // outdoor tested before indoor within each unit. With an unknown unit code
                    // both strings stay empty, and the defaults below apply.
                    if (MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("2")) {
                        savedNotiMinHumi = savedNotiMinHumiSpOutdoor;
                        savedNotiMaxHumi = savedNotiMaxHumiSpOutdoor;
                    } else if (MyLibVar.monitorIndoorHumidity && prefGenHU.equals("2")) {
                        savedNotiMinHumi = savedNotiMinHumiSpIndoor;
                        savedNotiMaxHumi = savedNotiMaxHumiSpIndoor;
                    } else if (MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("1")) {
                        savedNotiMinHumi = savedNotiMinHumiAbOutdoor;
                        savedNotiMaxHumi = savedNotiMaxHumiAbOutdoor;
                    } else if (MyLibVar.monitorIndoorHumidity && prefGenHU.equals("1")) {
                        savedNotiMinHumi = savedNotiMinHumiAbIndoor;
                        savedNotiMaxHumi = savedNotiMaxHumiAbIndoor;
                    } else if (MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("0")) {
                        savedNotiMinHumi = savedNotiMinHumiOutdoor;
                        savedNotiMaxHumi = savedNotiMaxHumiOutdoor;
                    } else if (MyLibVar.monitorIndoorHumidity && prefGenHU.equals("0")) {
                        savedNotiMinHumi = savedNotiMinHumiIndoor;
                        savedNotiMaxHumi = savedNotiMaxHumiIndoor;
                    }
                    // Thresholds are converted to relative humidity so they can be compared with
                    // the relative readings. A specific value goes in the fourth argument, with
                    // temperature and pressure. An absolute value goes in the third, with
                    // temperature. A relative value is used as it stands, and a null key falls
                    // back to MINHUMIDITY.
                    if (savedNotiMinHumi != null && prefGenHU.equals("2")) {
                        MyLibVar.minHumidity = MyLibMet.convertHumidityUnit("relativesp", 0, 0, Double.valueOf(savedNotiMinHumi), tempSelected, MyLibVar.pressureOutdoor);
                    } else if (savedNotiMinHumi != null && prefGenHU.equals("1")) {
                        MyLibVar.minHumidity = MyLibMet.convertHumidityUnit("relativeab", 0, Double.valueOf(savedNotiMinHumi), 0, tempSelected, 0);
                    } else if (savedNotiMinHumi != null && prefGenHU.equals("0")) {
                        MyLibVar.minHumidity = Double.valueOf(savedNotiMinHumi);
                    } else {
                        MyLibVar.minHumidity = MyLibVar.MINHUMIDITY;
                    }
                    // The maximum is resolved the same way as the minimum and falls back to
                    // MAXHUMIDITY.
                    if (savedNotiMaxHumi != null && prefGenHU.equals("2")) {
                        MyLibVar.maxHumidity = MyLibMet.convertHumidityUnit("relativesp", 0, 0, Double.valueOf(savedNotiMaxHumi), tempSelected, MyLibVar.pressureOutdoor);
                    } else if (savedNotiMaxHumi != null && prefGenHU.equals("1")) {
                        MyLibVar.maxHumidity = MyLibMet.convertHumidityUnit("relativeab", 0, Double.valueOf(savedNotiMaxHumi), 0, tempSelected, 0);
                    } else if (savedNotiMaxHumi != null && prefGenHU.equals("0")) {
                        MyLibVar.maxHumidity = Double.valueOf(savedNotiMaxHumi);
                    } else {
                        MyLibVar.maxHumidity = MyLibVar.MAXHUMIDITY;
                    }
                }
                //Check humidity for outdoor and display Notification if exceed min/max
                if(MyLibVar.monitorOutdoorHumidity && MyLibVar.monitorType.equals("2")) {
                    // An outdoor min alert fires when the reading is positive and below the
                    // minimum, the minimum is not -100, and the last recorded min alert is not id
                    // 11. displayNotification records the id, so the alert is not posted again on
                    // every pass.
                    if (MyLibVar.enviRelHumiValue < MyLibVar.minHumidity && MyLibVar.enviRelHumiValue > 0 &&
                            MyLibVar.minHumidity != -100 && MyLibVar.activatedNormalNotificationMin != 11) {
                        //Create and send notification to device
                        displayNotification("min");
                    }
                    // The outdoor max alert follows the same rule, with id 21 blocking a repeat.
                    if (MyLibVar.enviRelHumiValue > MyLibVar.maxHumidity && MyLibVar.enviRelHumiValue > 0 &&
                            MyLibVar.maxHumidity != -100 && MyLibVar.activatedNormalNotificationMax != 21) {
                        //Create and send notification to device
                        displayNotification("max");
                    }
                }
                //Check humidity for indoor and display Notification if exceed min/max
                if(MyLibVar.monitorIndoorHumidity && MyLibVar.monitorType.equals("2")) {
                    // The indoor checks use phoneRelativeHumidity, which is zero without a sensor
                    // reading. The positive-value test therefore keeps indoor alerts off in that
                    // case. Ids 12 and 22 block repeats.
                    if (MyLibVar.phoneRelativeHumidity < MyLibVar.minHumidity && MyLibVar.phoneRelativeHumidity > 0 &&
                            MyLibVar.minHumidity != -100 && MyLibVar.activatedNormalNotificationMin != 12) {
                        //Create and send notification to device
                        displayNotification("min");
                    }
                    if (MyLibVar.phoneRelativeHumidity > MyLibVar.maxHumidity && MyLibVar.phoneRelativeHumidity > 0 &&
                            MyLibVar.maxHumidity != -100 && MyLibVar.activatedNormalNotificationMax != 22) {
                        //Create and send notification to device
                        displayNotification("max");
                    }
                }
                //Check dewpoint temperature and display Notification if exceed min/max
                if(MyLibVar.monitorDewpointTemp && MyLibVar.monitorType.equals("2") && MyLibVar.tempDewpoint != -1000) {
                    // The minimum starts at MINTEMPDEWPOINT, and the maximum is assigned in every
                    // branch below. A Celsius entry is used only when prefGenTU is "0" and the
                    // entry is present and not "-100". Otherwise a present Fahrenheit entry other
                    // than "-100" is converted to Celsius. A Celsius entry of "-100" gives -100,
                    // which switches the check off.
                    double savedNotiMinDewpointCelsius = MyLibVar.MINTEMPDEWPOINT, savedNotiMaxDewpointCelsius = 0;
                    if(prefGenTU.equals("0") && savedNotiMinDewpoint != null && !savedNotiMinDewpoint.equals("-100")) {
                        savedNotiMinDewpointCelsius = Double.valueOf(savedNotiMinDewpoint);
                    } else if (savedNotiMinDewpointFah != null && !savedNotiMinDewpointFah.equals("-100")) {
                        savedNotiMinDewpointCelsius = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(savedNotiMinDewpointFah));
                    } else if (savedNotiMinDewpoint != null && savedNotiMinDewpoint.equals("-100")) {
                        savedNotiMinDewpointCelsius = -100;
                    }
                    if(prefGenTU.equals("0") && savedNotiMaxDewpoint != null && !savedNotiMaxDewpoint.equals("-100")) {
                        savedNotiMaxDewpointCelsius = Double.valueOf(savedNotiMaxDewpoint);
                    } else if (savedNotiMaxDewpointFah != null && !savedNotiMaxDewpointFah.equals("-100")) {
                        savedNotiMaxDewpointCelsius = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(savedNotiMaxDewpointFah));
                    } else if (savedNotiMaxDewpoint != null && savedNotiMaxDewpoint.equals("-100")) {
                        savedNotiMaxDewpointCelsius = -100;
                    } else {
                        savedNotiMaxDewpointCelsius = MyLibVar.MAXTEMPDEWPOINT;
                    }
                    // Both comparisons are made in Celsius. Ids 13 and 23 record dewpoint alerts
                    // already shown.
                    if(MyLibVar.tempDewpoint < savedNotiMinDewpointCelsius && savedNotiMinDewpointCelsius != -100 && MyLibVar.activatedNormalNotificationMin != 13) {
                        //Create and send notification to device
                        displayNotification("min");
                    }
                    if(MyLibVar.tempDewpoint > savedNotiMaxDewpointCelsius && savedNotiMaxDewpointCelsius != -100 && MyLibVar.activatedNormalNotificationMax != 23) {
                        //Create and send notification to device
                        displayNotification("max");
                    }
                }
                //Check dry bulb temperature and display Notification if exceed min/max
                if(MyLibVar.monitorDryBulbTemp && MyLibVar.monitorType.equals("2")) {
                    // Thresholds are resolved the same way as for dewpoint, with defaults
                    // MINTEMPDRYBULB and MAXTEMPDRYBULB. The value compared is the downloaded
                    // outdoor temperature.
                    double savedNotiMinDryBulbCelsius = MyLibVar.MINTEMPDRYBULB, savedNotiMaxDryBulbCelsius = 0;
                    if(prefGenTU.equals("0") && savedNotiMinDryBulb != null && !savedNotiMinDryBulb.equals("-100")) {
                        savedNotiMinDryBulbCelsius = Double.valueOf(savedNotiMinDryBulb);
                    } else if (savedNotiMinDryBulbFah != null && !savedNotiMinDryBulbFah.equals("-100")) {
                        savedNotiMinDryBulbCelsius = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(savedNotiMinDryBulbFah));
                    } else if (savedNotiMinDryBulb != null && savedNotiMinDryBulb.equals("-100")) {
                        savedNotiMinDryBulbCelsius = -100;
                    }
                    if(prefGenTU.equals("0") && savedNotiMaxDryBulb != null && !savedNotiMaxDryBulb.equals("-100")) {
                        savedNotiMaxDryBulbCelsius = Double.valueOf(savedNotiMaxDryBulb);
                    } else if (savedNotiMaxDryBulbFah != null && !savedNotiMaxDryBulbFah.equals("-100")) {
                        savedNotiMaxDryBulbCelsius = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(savedNotiMaxDryBulbFah));
                    } else if (savedNotiMaxDryBulb != null && savedNotiMaxDryBulb.equals("-100")) {
                        savedNotiMaxDryBulbCelsius = -100;
                    } else {
                        savedNotiMaxDryBulbCelsius = MyLibVar.MAXTEMPDRYBULB;
                    }
                    // Only one min id and one max id are stored. If a different kind of alert
                    // fires in between, ids 14 and 24 no longer block this one.
                    if(MyLibVar.tempOutdoor < savedNotiMinDryBulbCelsius && savedNotiMinDryBulbCelsius != -100 && MyLibVar.activatedNormalNotificationMin != 14) {
                        //Create and send notification to device
                        displayNotification("min");
                    }
                    if(MyLibVar.tempOutdoor > savedNotiMaxDryBulbCelsius && savedNotiMaxDryBulbCelsius != -100 && MyLibVar.activatedNormalNotificationMax != 24) {
                        //Create and send notification to device
                        displayNotification("max");
                    }
                }
                //Check wet bulb temperature and display Notification if exceed min/max
                if(MyLibVar.monitorWetBulbTemp && MyLibVar.monitorType.equals("2")) {
                    // Thresholds are resolved as above. tempWetBulbCelsius is updated only when
                    // outdoor data is used in place of a sensor reading.
                    double savedNotiMinWetBulbCelsius = MyLibVar.MINTEMPWETBULB, savedNotiMaxWetBulbCelsius = 0;
                    if(prefGenTU.equals("0") && savedNotiMinWetBulb != null && !savedNotiMinWetBulb.equals("-100")) {
                        savedNotiMinWetBulbCelsius = Double.valueOf(savedNotiMinWetBulb);
                    } else if (savedNotiMinWetBulbFah != null && !savedNotiMinWetBulbFah.equals("-100")) {
                        savedNotiMinWetBulbCelsius = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(savedNotiMinWetBulbFah));
                    } else if (savedNotiMinWetBulb != null && savedNotiMinWetBulb.equals("-100")) {
                        savedNotiMinWetBulbCelsius = -100;
                    }
                    if(prefGenTU.equals("0") && savedNotiMaxWetBulb != null && !savedNotiMaxWetBulb.equals("-100")) {
                        savedNotiMaxWetBulbCelsius = Double.valueOf(savedNotiMaxWetBulb);
                    } else if (savedNotiMaxWetBulbFah != null && !savedNotiMaxWetBulbFah.equals("-100")) {
                        savedNotiMaxWetBulbCelsius = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(savedNotiMaxWetBulbFah));
                    } else if (savedNotiMaxWetBulb != null && savedNotiMaxWetBulb.equals("-100")) {
                        savedNotiMaxWetBulbCelsius = -100;
                    } else {
                        savedNotiMaxWetBulbCelsius = MyLibVar.MAXTEMPWETBULB;
                    }
                    // Ids 15 and 25 record wet bulb alerts already shown.
                    if(MyLibVar.tempWetBulbCelsius < savedNotiMinWetBulbCelsius && savedNotiMinWetBulbCelsius != -100 && MyLibVar.activatedNormalNotificationMin != 15) {
                        //Create and send notification to device
                        displayNotification("min");
                    }
                    if(MyLibVar.tempWetBulbCelsius > savedNotiMaxWetBulbCelsius && savedNotiMaxWetBulbCelsius != -100 && MyLibVar.activatedNormalNotificationMax != 25) {
                        //Create and send notification to device
                        displayNotification("max");
                    }
                }
                //Stop monitoring if the indicator is off
                if(!MyLibVar.monitorHumidityIndicator) {
                    //Cancel the alarm set at boot
                    if(MyServiceAtBootReceiver.alarmMgr != null) {
                        // The alarm is cancelled, and numCHS set to zero, only while the alarm
                        // manager reference from boot is still held. Clearing the reference makes
                        // later passes skip this step.
                        MyServiceAtBootReceiver.alarmMgr.cancel(MyServiceAtBootReceiver.alarmIntent);
                        MyServiceAtBootReceiver.alarmMgr = null;
                        MyLibVar.numCHS = 0;
                    }
                    //Display stop indicator and reset active notification value
                    displayNotification("stop");
                    // The displayNotification("stop") call above posts nothing and cancels only a
                    // notification this instance posted. The ids and monitor flags are then reset
                    // in memory. The ids saved under NotificationIdMin and NotificationIdMax are
                    // not changed here.
                    MyLibVar.activatedNormalNotificationMin = 0;
                    MyLibVar.activatedNormalNotificationMax = 0;
                    MyLibVar.monitorOutdoorHumidity = false;
                    MyLibVar.monitorIndoorHumidity = false;
                    MyLibVar.monitorDewpointTemp = false;
                    MyLibVar.monitorDryBulbTemp = false;
                    MyLibVar.monitorWetBulbTemp = false;
                } else {
                    // Every pass that keeps monitoring adds one to the pass count.
                    MyLibVar.numCHS++;
                }
            }
            //Call cancel method of MyLocation class
            myLocation.cancelTimer();
        }
        //Stop sensors
        stopSensors();
    }

    /*** To stop sensors - unregister listener ***/
    protected void stopSensors() {
        // unregisterListener with only the listener removes it from every sensor it was registered
        // for.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    /*** To display notification ***/
    protected void displayNotification(String display) {
        //Get current date and time
        long notiTime = System.currentTimeMillis();
        // display is "min", "max" or "stop". The humidity group is tested before the temperature
        // group, and within each group the first monitor flag that is set decides the alert.
        // "stop" matches no branch, so nothing is stored or posted for it.
        Date dateCB = new Date(notiTime);
        SimpleDateFormat df2;
        String dateTextCB;
        // Formats the time as 24-hour hours and minutes followed by the day, short month name and
        // year in parentheses, in the device's time zone.
        df2 = new SimpleDateFormat("HH:mm (dd-MMM-yyyy)");
        df2.setTimeZone(TimeZone.getDefault());
        dateTextCB = df2.format(dateCB);
        // humUnit defaults to percent. Each branch fills only one of humidityMin and humidityMax,
        // and the empty test near the end uses this to decide which one is stored.
        String message = "", intentType = "", humUnit = "%";
        String humidityMax = "", humidityMin = "";
        String notiTitle = "";
        double currentRelHumi = 0, currentTemp = 0;
        int notificationID = 0;

        if((MyLibVar.monitorOutdoorHumidity || MyLibVar.monitorIndoorHumidity) &&
                display.equals("min")) {
            // Each place has its own request code and notification id: 1 and 11 for outdoor, 2 and
            // 12 for indoor. onHandleIntent compares against this id to suppress repeats.
            if(MyLibVar.monitorOutdoorHumidity) {
                currentRelHumi = MyLibVar.enviRelHumiValue;
                currentTemp = MyLibVar.tempOutdoor;
                message = "You have fallen below your preset min outdoor humidity level at " + dateTextCB;
                requestCodePendingIntent = 1;
                notificationID = 11;
            } else if(MyLibVar.monitorIndoorHumidity) {
                currentRelHumi = MyLibVar.phoneRelativeHumidity;
                currentTemp = MyLibVar.tempActual;
                message = "You have fallen below your preset min humidity level (sensor) at " + dateTextCB;
                requestCodePendingIntent = 2;
                notificationID = 12;
            }
            // Picks the same threshold key that onHandleIntent used for the comparison.
            String savedNotiMinHumi = "";
            if (MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("2")) {
                savedNotiMinHumi = savedNotiMinHumiSpOutdoor;
            } else if (MyLibVar.monitorIndoorHumidity && prefGenHU.equals("2")) {
                savedNotiMinHumi = savedNotiMinHumiSpIndoor;
            } else if (MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("1")) {
                savedNotiMinHumi = savedNotiMinHumiAbOutdoor;
            } else if (MyLibVar.monitorIndoorHumidity && prefGenHU.equals("1")) {
                savedNotiMinHumi = savedNotiMinHumiAbIndoor;
            } else if (MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("0")) {
                savedNotiMinHumi = savedNotiMinHumiOutdoor;
            } else if (MyLibVar.monitorIndoorHumidity && prefGenHU.equals("0")) {
                savedNotiMinHumi = savedNotiMinHumiIndoor;
            }
            // intentType starts as the specific-unit name and is replaced for the other units.
            // With a stored threshold, only the current reading is converted, because the
            // threshold is already in the chosen unit. Without one, the MINHUMIDITY default is
            // converted as well, so the reading and the limit reach the activity in the same unit.
            humidityMin = savedNotiMinHumi;
            intentType = "min humiditysp";
            if(humidityMin != null && prefGenHU.equals("2")) {
                // The conversion uses currentTemp, the temperature that belongs to the reading
                // chosen above, plus the outdoor pressure.
                currentRelHumi = MyLibMet.convertHumidityUnit("specific", currentRelHumi, 0, 0, currentTemp, MyLibVar.pressureOutdoor);
                humUnit = "grams/kg";
            } else if(humidityMin != null && prefGenHU.equals("1")) {
                currentRelHumi = MyLibMet.convertHumidityUnit("absolute", currentRelHumi, 0, 0, currentTemp, 0);
                intentType = "min humidityab";
                humUnit = "grams/\u33a5";
            } else if(humidityMin != null && prefGenHU.equals("0")) {
                intentType = "min humidity";
            } else if(prefGenHU.equals("2")) {
                currentRelHumi = MyLibMet.convertHumidityUnit("specific", currentRelHumi, 0, 0, currentTemp, MyLibVar.pressureOutdoor);
                humidityMin = Double.toString(MyLibMet.convertHumidityUnit("specific", MyLibVar.MINHUMIDITY, 0, 0, currentTemp, MyLibVar.pressureOutdoor));
                humUnit = "grams/kg";
            } else if(prefGenHU.equals("1")) {
                currentRelHumi = MyLibMet.convertHumidityUnit("absolute", currentRelHumi, 0, 0, currentTemp, 0);
                humidityMin = Double.toString(MyLibMet.convertHumidityUnit("absolute", MyLibVar.MINHUMIDITY, 0, 0, currentTemp, 0));
                intentType = "min humidityab";
                humUnit = "grams/\u33a5";
            } else {
                // For relative humidity the default limit is passed as it stands, for example "min
                // humidity" with MINHUMIDITY.
                humidityMin = Double.toString(MyLibVar.MINHUMIDITY);
                intentType = "min humidity";
            }
            // An outdoor alert ends up with an "outdoor " prefix, for example "outdoor min
            // humidityab".
            if(MyLibVar.monitorOutdoorHumidity) {
                intentType = "outdoor " + intentType;
            }
            notiTitle = "Humidity Level Alert";
        } else if((MyLibVar.monitorOutdoorHumidity || MyLibVar.monitorIndoorHumidity) &&
                display.equals("max")) {
            // The max branch mirrors the min branch with request codes 3 and 4 and ids 21 and 22.
            if(MyLibVar.monitorOutdoorHumidity) {
                currentRelHumi = MyLibVar.enviRelHumiValue;
                currentTemp = MyLibVar.tempOutdoor;
                message = "You have exceeded your preset max outdoor humidity level at " + dateTextCB;
                requestCodePendingIntent = 3;
                notificationID = 21;
            } else if(MyLibVar.monitorIndoorHumidity) {
                currentRelHumi = MyLibVar.phoneRelativeHumidity;
                currentTemp = MyLibVar.tempActual;
                message = "You have exceeded your preset max humidity level (sensor) at " + dateTextCB;
                requestCodePendingIntent = 4;
                notificationID = 22;
            }
            String savedNotiMaxHumi = "";
            if (MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("2")) {
                savedNotiMaxHumi = savedNotiMaxHumiSpOutdoor;
            } else if (MyLibVar.monitorIndoorHumidity && prefGenHU.equals("2")) {
                savedNotiMaxHumi = savedNotiMaxHumiSpIndoor;
            } else if (MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("1")) {
                savedNotiMaxHumi = savedNotiMaxHumiAbOutdoor;
            } else if (MyLibVar.monitorIndoorHumidity && prefGenHU.equals("1")) {
                savedNotiMaxHumi = savedNotiMaxHumiAbIndoor;
            } else if (MyLibVar.monitorOutdoorHumidity && prefGenHU.equals("0")) {
                savedNotiMaxHumi = savedNotiMaxHumiOutdoor;
            } else if (MyLibVar.monitorIndoorHumidity && prefGenHU.equals("0")) {
                savedNotiMaxHumi = savedNotiMaxHumiIndoor;
            }
            // Stored thresholds and defaults are handled as in the min branch, using MAXHUMIDITY.
            humidityMax = savedNotiMaxHumi;
            intentType = "max humiditysp";
            if(humidityMax != null && prefGenHU.equals("2")) {
                currentRelHumi = MyLibMet.convertHumidityUnit("specific", currentRelHumi, 0, 0, currentTemp, MyLibVar.pressureOutdoor);
                humUnit = "grams/kg";
            } else if(humidityMax != null && prefGenHU.equals("1")) {
                currentRelHumi = MyLibMet.convertHumidityUnit("absolute", currentRelHumi, 0, 0, currentTemp, 0);
                intentType = "max humidityab";
                humUnit = "grams/\u33a5";
            } else if(humidityMax != null && prefGenHU.equals("0")) {
                intentType = "max humidity";
            } else if(prefGenHU.equals("2")) {
                currentRelHumi = MyLibMet.convertHumidityUnit("specific", currentRelHumi, 0, 0, currentTemp, MyLibVar.pressureOutdoor);
                humidityMax = Double.toString(MyLibMet.convertHumidityUnit("specific", MyLibVar.MAXHUMIDITY, 0, 0, currentTemp, MyLibVar.pressureOutdoor));
                humUnit = "grams/kg";
            } else if(prefGenHU.equals("1")) {
                currentRelHumi = MyLibMet.convertHumidityUnit("absolute", currentRelHumi, 0, 0, currentTemp, 0);
                humidityMax = Double.toString(MyLibMet.convertHumidityUnit("absolute", MyLibVar.MAXHUMIDITY, 0, 0, currentTemp, 0));
                intentType = "max humidityab";
                humUnit = "grams/\u33a5";
            } else {
                humidityMax = Double.toString(MyLibVar.MAXHUMIDITY);
                intentType = "max humidity";
            }
            if(MyLibVar.monitorOutdoorHumidity) {
                intentType = "outdoor " + intentType;
            }
            notiTitle = "Humidity Level Alert";
        } else if((MyLibVar.monitorDewpointTemp || MyLibVar.monitorDryBulbTemp || MyLibVar.monitorWetBulbTemp) &&
                display.equals("min")) {
            if(MyLibVar.monitorDewpointTemp) {
                if(prefGenTU.equals("0")) {
                    humUnit = "\u2103";
                    currentTemp = MyLibVar.tempDewpoint;
                    if(savedNotiMinDewpoint != null) {
                        humidityMin = savedNotiMinDewpoint;
                    } else {
                        // A missing Celsius threshold shows the integer default. The Fahrenheit
                        // branch converts that default and shows a decimal string.
                        humidityMin = Integer.toString(MyLibVar.MINTEMPDEWPOINT);
                    }
                } else {
                    humUnit = "\u2109";
                    currentTemp = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempDewpoint);
                    if(savedNotiMinDewpointFah != null) {
                        humidityMin = savedNotiMinDewpointFah;
                    } else {
                        humidityMin = Double.toString(MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.MINTEMPDEWPOINT));
                    }
                }
                message = "You have fallen below your preset min dewpoint temperature at " + dateTextCB;
                // Request codes 5 to 7 and ids 13 to 15 identify the dewpoint, dry bulb and wet
                // bulb min alerts.
                requestCodePendingIntent = 5;
                notificationID = 13;
                intentType = "min dewpoint";
                notiTitle = "Dewpoint Temperature Alert";
            } else if(MyLibVar.monitorDryBulbTemp) {
                if(prefGenTU.equals("0")) {
                    humUnit = "\u2103";
                    // The dry bulb value is the downloaded outdoor temperature.
                    currentTemp = MyLibVar.tempOutdoor;
                    if(savedNotiMinDryBulb != null) {
                        humidityMin = savedNotiMinDryBulb;
                    } else {
                        humidityMin = Integer.toString(MyLibVar.MINTEMPDRYBULB);
                    }
                } else {
                    humUnit = "\u2109";
                    currentTemp = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempOutdoor);
                    if(savedNotiMinDryBulbFah != null) {
                        humidityMin = savedNotiMinDryBulbFah;
                    } else {
                        humidityMin = Double.toString(MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.MINTEMPDRYBULB));
                    }
                }
                message = "You have fallen below your preset min dry bulb temperature at " + dateTextCB;
                requestCodePendingIntent = 6;
                notificationID = 14;
                intentType = "min dry bulb";
                notiTitle = "Dry Bulb Temperature Alert";
            } else if(MyLibVar.monitorWetBulbTemp) {
                if(prefGenTU.equals("0")) {
                    humUnit = "\u2103";
                    // The wet bulb value is the one derived in onHandleIntent from outdoor
                    // humidity and temperature.
                    currentTemp = MyLibVar.tempWetBulbCelsius;
                    if(savedNotiMinWetBulb != null) {
                        humidityMin = savedNotiMinWetBulb;
                    } else {
                        humidityMin = Integer.toString(MyLibVar.MINTEMPWETBULB);
                    }
                } else {
                    humUnit = "\u2109";
                    currentTemp = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempWetBulbCelsius);
                    if(savedNotiMinWetBulbFah != null) {
                        humidityMin = savedNotiMinWetBulbFah;
                    } else {
                        humidityMin = Double.toString(MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.MINTEMPWETBULB));
                    }
                }
                message = "You have fallen below your preset min wet bulb temperature at " + dateTextCB;
                requestCodePendingIntent = 7;
                notificationID = 15;
                intentType = "min wet bulb";
                notiTitle = "Wet Bulb Temperature Alert";
            }
        } else if((MyLibVar.monitorDewpointTemp || MyLibVar.monitorDryBulbTemp || MyLibVar.monitorWetBulbTemp) &&
                display.equals("max")) {
            if(MyLibVar.monitorDewpointTemp) {
                if(prefGenTU.equals("0")) {
                    humUnit = "\u2103";
                    currentTemp = MyLibVar.tempDewpoint;
                    if(savedNotiMaxDewpoint != null) {
                        humidityMax = savedNotiMaxDewpoint;
                    } else {
                        humidityMax = Integer.toString(MyLibVar.MAXTEMPDEWPOINT);
                    }
                } else {
                    humUnit = "\u2109";
                    currentTemp = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempDewpoint);
                    if(savedNotiMaxDewpointFah != null) {
                        humidityMax = savedNotiMaxDewpointFah;
                    } else {
                        humidityMax = Double.toString(MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.MAXTEMPDEWPOINT));
                    }
                }
                message = "You have exceeded your preset max dewpoint temperature at " + dateTextCB;
                // Request codes 8 to 10 and ids 23 to 25 identify the max temperature alerts.
                requestCodePendingIntent = 8;
                notificationID = 23;
                intentType = "max dewpoint";
                notiTitle = "Dewpoint Temperature Alert";
            } else if(MyLibVar.monitorDryBulbTemp) {
                if(prefGenTU.equals("0")) {
                    humUnit = "\u2103";
                    currentTemp = MyLibVar.tempOutdoor;
                    if(savedNotiMaxDryBulb != null) {
                        humidityMax = savedNotiMaxDryBulb;
                    } else {
                        humidityMax = Integer.toString(MyLibVar.MAXTEMPDRYBULB);
                    }
                } else {
                    humUnit = "\u2109";
                    currentTemp = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempOutdoor);
                    if(savedNotiMaxDryBulbFah != null) {
                        humidityMax = savedNotiMaxDryBulbFah;
                    } else {
                        humidityMax = Double.toString(MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.MAXTEMPDRYBULB));
                    }
                }
                message = "You have exceeded your preset max dry bulb temperature at " + dateTextCB;
                requestCodePendingIntent = 9;
                notificationID = 24;
                intentType = "max dry bulb";
                notiTitle = "Dry Bulb Temperature Alert";
            } else if(MyLibVar.monitorWetBulbTemp) {
                if(prefGenTU.equals("0")) {
                    humUnit = "\u2103";
                    currentTemp = MyLibVar.tempWetBulbCelsius;
                    if(savedNotiMaxWetBulb != null) {
                        humidityMax = savedNotiMaxWetBulb;
                    } else {
                        humidityMax = Integer.toString(MyLibVar.MAXTEMPWETBULB);
                    }
                } else {
                    humUnit = "\u2109";
                    currentTemp = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempWetBulbCelsius);
                    if(savedNotiMaxWetBulbFah != null) {
                        humidityMax = savedNotiMaxWetBulbFah;
                    } else {
                        humidityMax = Double.toString(MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.MAXTEMPWETBULB));
                    }
                }
                message = "You have exceeded your preset max wet bulb temperature at " + dateTextCB;
                requestCodePendingIntent = 10;
                notificationID = 25;
                intentType = "max wet bulb";
                notiTitle = "Wet Bulb Temperature Alert";
            }
        }

        // Prepare intent which is triggered if the notification is selected
        Intent notifyIntent = new Intent(this, DisplayHomepageActivity.class);
        // Pass data to display in notifyIntent
        notifyIntent.putExtra(MyLibVar.intentTypeMsg, intentType);
        // notiTime is the same instant shown in the message text.
        notifyIntent.putExtra(MyLibVar.intentNotiTime, notiTime);
        //Display relative humidity value as selected
        notifyIntent.putExtra(MyLibVar.intentHumiUnit, humUnit);
        // When humidity is monitored, the extra holds the humidity, already in the displayed unit.
        // Otherwise it holds the temperature in the displayed unit.
        if(MyLibVar.monitorOutdoorHumidity || MyLibVar.monitorIndoorHumidity) {
            notifyIntent.putExtra(MyLibVar.intentHumidity, currentRelHumi);
        } else {
            notifyIntent.putExtra(MyLibVar.intentHumidity, currentTemp);
        }
        // For a min or max call, only one of the two strings is non-empty. Its id is stored in
        // memory and committed synchronously to the preference file, and onHandleIntent relies on
        // this id to avoid posting the same alert again.
        if(!humidityMin.equals("")) {
            notifyIntent.putExtra(MyLibVar.intentHumidityMin, humidityMin);
            MyLibVar.activatedNormalNotificationMin = notificationID;
            mEditor.putInt("NotificationIdMin", notificationID);
            mEditor.commit();
        } else if(!humidityMax.equals("")) {
            notifyIntent.putExtra(MyLibVar.intentHumidityMax, humidityMax);
            MyLibVar.activatedNormalNotificationMax = notificationID;
            mEditor.putInt("NotificationIdMax", notificationID);
            mEditor.commit();
        }
        // Nothing is posted for "stop", or when no branch assigned an id.
        if(notificationID != 0 && !display.equals("stop")) {
            // NEW_TASK is required to start an activity from a service context. CLEAR_TASK clears
            // the existing task before the activity opens.
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Prepare pendingIntent so that notifyIntent - which is triggered if the notification is selected - can be passed to the notification box
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, requestCodePendingIntent, notifyIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            // From Android 8 a notification must belong to a channel, so the channel is created
            // through MonitorHumidityService before use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MonitorHumidityService.createNotificationChannel(getString(R.string.noti_channel1_id), getString(R.string.noti_channel1_name),
                        getString(R.string.noti_channel1_description));
                mBuilder = new NotificationCompat.Builder(this, getString(R.string.noti_channel1_id));
            } else {
                mBuilder = new NotificationCompat.Builder(this);
            }
            // The notification that is posted carries the channel id set here, opens
            // DisplayHomepageActivity through the one-shot PendingIntent, and is removed when
            // tapped.
            mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_warning)
                    .setContentTitle(notiTitle)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setContentText(message)
                    .setContentIntent(notifyPendingIntent)
                    .setChannelId(getString(R.string.noti_channel1_id))
                    .setAutoCancel(true);
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // Posting again with an id already shown replaces that notification, so each alert
            // kind shows at most once.
            mNotificationId = notificationID;
            // Gets an instance of the NotificationManager service
            mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Post the notification.
            mNotifyMgr.notify(mNotificationId, mBuilder.build());
        }
        // mNotifyMgr is assigned only when posting, so a "stop" in an instance that has posted
        // nothing cancels nothing.
        if(display.equals("stop") && mNotifyMgr != null) {
            mNotifyMgr.cancel(mNotificationId);
        }
    }

    /*** To get latitude and longitude from the IP address ***/
    private void loadXmlData(final String currentURL, final String primaryTag) {
        // The download starts only when a connection flag is set.
        if (MyLibVar.wifiConnected || MyLibVar.mobileConnected) {
            // AsyncTask is started on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // AsyncTask is created and executed on the main thread, while onHandleIntent
                    // runs on a worker thread. The parsed coordinates are written to MyLibVar from
                    // the task's background thread.
                    new DownloadXmlTask(primaryTag).execute(currentURL);
                }
            });
        } else {
            showErrorPage();
        }
    }

    /**
     * Downloads and parses the IP lookup reply. It returns the city names joined together and
     * stores the coordinates in nlat and nlon.
     */
    private String loadXmlFromNetwork(String urlString, String primaryTag) throws XmlPullParserException, IOException {
        InputStream stream = null;
        XmlDataParser xmlDataParser = new XmlDataParser();
        List<XmlDataParser.Entry> entries = null;
        // The finally block closes the stream even when parsing throws, and the exception then
        // reaches doInBackground.
        try {
            stream = downloadUrl(urlString);
            entries = xmlDataParser.parse(stream, primaryTag);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        // Collect the city names of the parsed entries
        StringBuilder humidityLocBuilder = new StringBuilder();
        // The empty strings appended around each name add nothing, so cities are joined directly.
        // With one entry the result is just that city.
        for (XmlDataParser.Entry entry : entries) {
            humidityLocBuilder.append("");
            humidityLocBuilder.append(entry.geoplugin_city);
            humidityLocBuilder.append("");
        }
        // Take latitude and longitude from the parsed entries
        for (XmlDataParser.Entry entry : entries) {
            // Each entry overwrites the one before, so the last entry's coordinates remain.
            MyLibVar.nlat = Double.valueOf(entry.geoplugin_latitude);
            MyLibVar.nlon = Double.valueOf(entry.geoplugin_longitude);
        }
        return humidityLocBuilder.toString();
    }

    /**
     * Runs the IP lookup off the main thread and passes primaryTag through to XmlDataParser.parse.
     */
    private class DownloadXmlTask extends AsyncTask<String, Void, String> {
        String primaryTag;
        private DownloadXmlTask(String primaryTag) {
            this.primaryTag = primaryTag;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Only urls[0] is used, and any further URLs are ignored.
                return loadXmlFromNetwork(urls[0], primaryTag);
            } catch (IOException e) {
                // Failures come back as resource strings in place of a city name.
                return getResources().getString(R.string.connection_error);
            } catch (XmlPullParserException | NumberFormatException | NullPointerException e) {
                // An answer whose coordinates are missing or not numbers counts as a parse error
                return getResources().getString(R.string.xml_error);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The city name, or an error string, is kept in ipCity. The coordinates were already
            // stored during the background work.
            MyLibVar.ipCity = result;
            if(MyLibVar.ipCity.equals("Unable to load data. Check your Internet connection")) {
            }
        }
    }

    /*** To get humidity, temperature and pressure from website ***/
    private void loadXmlData1() {
        // Downloads from the URL already placed in MyLibVar.humidityURL by onHandleIntent or
        // locationResult.
        if (MyLibVar.wifiConnected || MyLibVar.mobileConnected) {
            // AsyncTask is started on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new DownloadXmlTask1().execute(MyLibVar.humidityURL);
                }
            });
        } else {
            showErrorPage();
        }
    }

    /**
     * Parses the weather reply. It returns the humidity text and stores the temperature and
     * pressure, with the last entry winning.
     */
    private String loadXmlFromNetwork1(String urlString) throws XmlPullParserException, IOException {
        InputStream stream = null;
        XmlDataParser1 xmlDataParser = new XmlDataParser1();
        List<XmlDataParser1.Current> entries = null;
        try {
            stream = downloadUrl(urlString);
            entries = xmlDataParser.parse(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        // Collect the humidity values of the parsed entries
        StringBuilder humidityBuilder = new StringBuilder();
        for (XmlDataParser1.Current entry : entries) {
            humidityBuilder.append("");
            humidityBuilder.append(entry.humidity);
            humidityBuilder.append("");
        }
        // Take temperature (Kelvin to Celsius) and pressure from the parsed entries
        for (XmlDataParser1.Current entry : entries) {
            // Converts Kelvin to Celsius, for example 293.15 becomes 20.0.
            MyLibVar.tempOutdoor = Double.valueOf(entry.temperature) - 273.15;
            // The pressure is stored as received and is later passed to the specific-humidity
            // conversions.
            MyLibVar.pressureOutdoor = Double.valueOf(entry.pressure);
        }
        return humidityBuilder.toString();
    }

    /**
     * Downloads the weather off the main thread. onPostExecute then runs on the main thread and
     * turns the humidity text into a number.
     */
    private class DownloadXmlTask1 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                return loadXmlFromNetwork1(urls[0]);
            } catch (IOException e) {
                // Connection and parse failures return resource strings, which then fail to parse
                // as a number in onPostExecute.
                return getResources().getString(R.string.connection_error);
            } catch (XmlPullParserException e) {
                return getResources().getString(R.string.xml_error);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                MyLibVar.enviRelativeHumidity = result;
                // An error string or an empty reply fails Double.valueOf. Only a numeric reply
                // therefore moves the last update time forward, and otherwise the next pass
                // downloads again.
                MyLibVar.enviRelHumiValue = Double.valueOf(MyLibVar.enviRelativeHumidity);
                //Get last update time
                MyLibVar.humiLastUpdateTime = System.currentTimeMillis();
                //Save new last update time
                mEditor.putLong("Humidity Last Update Time", MyLibVar.humiLastUpdateTime);
                // commit saves the time synchronously, so the interval check still holds after the
                // process restarts.
                mEditor.commit();
            } catch (NumberFormatException e) {
                //Indicate website is not responding correctly
                MyLibVar.enviRelHumiValue = 0;
                // Zero marks the outdoor value as missing. onHandleIntent then skips the outdoor
                // humidity alerts and the dewpoint derivation.
                MyLibVar.phoneRelativeHumidity = 0;
            }
        }
    }

    /**
     * Opens a GET connection with a 15-second connect timeout and a 10-second read timeout, and
     * returns the response body. The caller closes the stream.
     */
    private InputStream downloadUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        // Starts the query
        conn.connect();
        return conn.getInputStream();
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        //Change value of humiditySensorPresent
        MyLibVar.humiditySensorPresent = true;
        // For the relative humidity sensor, values[0] is the percentage. Because it is kept in
        // MyLibVar, later passes see the latest reading after the listener is removed.
        MyLibVar.sensorRelativeHumidity = event.values[0];
        // The other sensor values are not required in this function.
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void showErrorPage() {
    }

    /**
     * MyLocation calls this with the device location, or with null. A non-null location marks
     * coordinates as found, so later passes skip the IP lookup, and the weather URL is rebuilt
     * from the new position.
     */
    MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(Location location) {
            //Location value
            if(location != null) {
                MyLibVar.gotGPSCoordinates = true;
                MyLibVar.nlon = location.getLongitude();
                MyLibVar.nlat = location.getLatitude();
                MyLibVar.humidityURL = "http://api.openweathermap.org/data/2.5/weather?" +
                        "lat=" + MyLibVar.nlat + "&lon=" + MyLibVar.nlon + "&mode=xml&APPID=YOUR_OPENWEATHERMAP_APPID";
            }
        }
    };

}
