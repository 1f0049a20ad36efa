package com.galvolin.humiditymonitor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import java.text.DecimalFormat;

public class DisplayHomepageActivity extends AppCompatActivity implements ToolsTabFragment.OnHeadlineSelectedListener {
    /**
     * Static, so all fragments share this one instance and its callback.
     */
    static MyLocation myLocation = new MyLocation();

    static String enviHumidityText = "Outdoor Relative Humidity: retrieving data...";

    /**
     * This must be set before the timer reaches the getLocation and getSystemService calls.
     */
    static Context mContext;

    /**
     * A null fix leaves mlat and mlon unchanged. Both must be non-zero before the timer treats a
     * location as known.
     */
    static MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(Location location) {
            // every reference to the location will be updated at this point
            if (location != null) {
                MyLibVar.mlon = location.getLongitude(); // e.g. -125
                MyLibVar.mlat = location.getLatitude(); // e.g. 40
            }
        }
    };

    //Sensors Tab
    public static class SensorsTabFragment extends Fragment {
        /**
         * The timer writes to whichever views were last stored in these static fields.
         */
        static TextView enviDewPoint, enviDryBulb, enviWetBulb, enviHumidity, humiIndoor, humiDataSource, humidityLevelTip;
        static TableRow checkIndoorHumidity;

        static LocationManager lm;
        /**
         * Being static, numTime survives fragment recreation and is never reset, so the startup
         * steps run once per process.
         */
        static int numTime = 0;

        // 1000 = 1 second; 60000 = 1 minute;
        Handler timerHandler = new Handler();
        Runnable timerRunnable = new Runnable() {
            @Override
            public void run() {
                // The interval is stored as a string of minutes. When it is absent, 60 minutes is
                // used.
                String humiInt = MyLibVar.prefs.getString("Noti Humidity Update Int", null);

                if (humiInt != null) // non-first run
                    MyLibVar.humiUpdateTimeInt = Long.valueOf(humiInt);
                else
                    MyLibVar.humiUpdateTimeInt = 60L;

                float delayTime = MyLibVar.humiUpdateTimeInt * 60;

                // When no time has been stored, the in-memory value is kept.
                MyLibVar.humiLastUpdateTime = MyLibVar.prefs.getLong("Humidity Last Update Time", MyLibVar.humiLastUpdateTime);

                if (MyLibVar.enviRelativeHumidity.equals(getContext().getResources().getString(R.string.connection_error)))
                    enviHumidityText = "Outdoor Relative Humidity: - (" + MyLibVar.enviRelativeHumidity + ")";
                else if (MyLibVar.enviRelativeHumidity.equals(getContext().getResources().getString(R.string.xml_error)))
                    enviHumidityText = "Outdoor Relative Humidity: - (" + MyLibVar.enviRelativeHumidity + ")"; // taken care of due to XML error
                else
                    enviHumidityText = "Outdoor Relative Humidity: " + MyLibVar.enviRelativeHumidity + " %";

                if (MyLibVar.enviRelativeHumidity.equals("Unable to load data. Check your Internet connection")) {
                    enviDewPoint.setText("Dewpoint Temperature: - (Unable to load data. Check your Internet connection)");
                    enviDryBulb.setText("Dry Bulb Temperature: - (Unable to load data. Check your Internet connection)");
                    enviWetBulb.setText("Wet Bulb Temperature: - (Unable to load data. Check your Internet connection)");
                    if (MyLibVar.prefGenHU.equals("0"))
                        enviHumidity.setText("Outdoor Relative Humidity: - (Unable to compute data. Check your Internet connection\nIf problem persists, please enable Google Location Services/GPS on your device)");
                    else if (MyLibVar.prefGenHU.equals("1"))
                        enviHumidity.setText("Outdoor Absolute Humidity: - (Unable to compute data. Check your Internet connection\nIf problem persists, please enable Google Location Services/GPS on your device)");
                    else
                        enviHumidity.setText("Outdoor Specific Humidity: - (Unable to compute data. Check your Internet connection\nIf problem persists, please enable Google Location Services/GPS on your device)");
                } else if (MyLibVar.enviRelativeHumidity.equals("Error parsing XML")) {
                    enviDewPoint.setText("Dewpoint Temperature: - (Data currently unavailable, please try again later)");
                    enviDryBulb.setText("Dry Bulb Temperature: - (Data currently unavailable, please try again later)");
                    enviWetBulb.setText("Wet Bulb Temperature: - (Data currently unavailable, please try again later)");
                    if (MyLibVar.prefGenHU.equals("0"))
                        enviHumidity.setText("Outdoor Relative Humidity: - (Data currently unavailable, please try again later)");
                    else if (MyLibVar.prefGenHU.equals("1"))
                        enviHumidity.setText("Outdoor Absolute Humidity: - (Data currently unavailable, please try again later)");
                    else
                        enviHumidity.setText("Outdoor Specific Humidity: - (Data currently unavailable, please try again later)");
                } else {
                    checkIndoorHumidity.setVisibility(View.VISIBLE);

                    // When there is valid Internet connection and location enabled.
                    if (numTime > 7) {
                        try {
                            // If parsing fails, enviRelHumiValue keeps its previous value, and all
                            // values below are computed from that value.
                            MyLibVar.enviRelHumiValue = Double.valueOf(MyLibVar.enviRelativeHumidity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (MyLibVar.tempOutdoor - (GetHumidityService.tempBat / 10 - MyLibVar.tempBEDifference) > 0 && MyLibVar.tempDewpoint != -1000) {
                            MyLibVar.tempActual = GetHumidityService.tempBat / 10 - MyLibVar.tempBEDifference;
                        } else if (MyLibVar.tempOutdoor - (GetHumidityService.tempBat / 10 - MyLibVar.tempBEDifference) < 0 && MyLibVar.tempDewpoint != -1000) {
                            MyLibVar.tempActual = MyLibVar.tempOutdoor + ((GetHumidityService.tempBat / 10 - MyLibVar.tempBEDifference - MyLibVar.tempOutdoor) / 5.0); // a ratio of 1:5 assumed
                        }

                        if (MyLibVar.prefGenHU.equals("0")) {
                            enviHumidity.setText(enviHumidityText);
                            humiDataSource.setText("Reference Data Source: OpenWeatherMap.org");
                        } else if (MyLibVar.prefGenHU.equals("1")) {
                            // "0.0###" gives one to four decimals, so 8.5 shows as "8.5" and
                            // 12.34567 as "12.3457".
                            enviHumidity.setText("Outdoor Absolute Humidity: " + (new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("absolute", MyLibVar.enviRelHumiValue, 0, 0, MyLibVar.tempOutdoor, 0))) + " grams/㎥");
                            humiDataSource.setText("Reference Data Source: OpenWeatherMap.org");
                        } else {
                            enviHumidity.setText("Outdoor Specific Humidity: " + (new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("specific", MyLibVar.enviRelHumiValue, 0, 0, MyLibVar.tempOutdoor, MyLibVar.pressureOutdoor))) + " grams/kg");
                            humiDataSource.setText("Reference Data Source: OpenWeatherMap.org");
                        }

                        MyLibVar.tempDewpoint = MyLibMet.convertRHToDewPointTemp(MyLibVar.enviRelHumiValue, MyLibVar.tempOutdoor);
                        // When the dew point comes out as NaN, the placeholder text from
                        // R.string.envi_dewpoint is shown.
                        if (Double.isNaN(MyLibVar.tempDewpoint)) {
                            enviDewPoint.setText(R.string.envi_dewpoint);
                        } else {
                            if (MyLibVar.prefGenTU.equals("0")) { // units set to Celsius
                                // String.format without a Locale uses the default locale, so the
                                // decimal separator can be a comma.
                                String result = String.format("%.1f", MyLibVar.tempDewpoint);

                                enviDewPoint.setText("Dewpoint Temperature: " + result + " ℃");
                            } else { // units set to Fahrenheit
                                String result = String.format("%.1f", MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempDewpoint));

                                enviDewPoint.setText("Dewpoint Temperature: " + result + " ℉");
                            }
                        }

                        String cTemp = String.format("%.1f", MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempOutdoor));
                        if (MyLibVar.prefGenTU.equals("0")) { // units set to Celsius
                            enviDryBulb.setText("Dry Bulb Temperature: " + String.format("%.1f", MyLibVar.tempOutdoor) + " ℃");
                        } else { // units set to Fahrenheit
                            enviDryBulb.setText("Dry Bulb Temperature: " + cTemp + " ℉");
                        }

                        double wetBulb = MyLibMet.convertRHToWetBulbTemp(MyLibVar.enviRelHumiValue, MyLibVar.tempOutdoor);

                        // A wet bulb value above the dry bulb is not shown. The dry bulb
                        // temperature is shown in its place.
                        if (wetBulb <= MyLibVar.tempOutdoor) {
                            if (MyLibVar.prefGenTU.equals("0")) { // units set to Celsius
                                String result = String.format("%.1f", wetBulb);

                                enviWetBulb.setText("Wet Bulb Temperature: " + result + " ℃");
                            } else { // units set to Fahrenheit
                                wetBulb = MyLibMet.convertTemperatureUnit("fahrenheit", wetBulb);

                                String result = String.format("%.1f", wetBulb);

                                enviWetBulb.setText("Wet Bulb Temperature: " + result + " ℉");
                            }
                        } else {
                            if (MyLibVar.prefGenTU.equals("0")) { // units set to Celsius
                                enviWetBulb.setText("Wet Bulb Temperature: " + String.format("%.1f", MyLibVar.tempOutdoor) + " ℃");
                            } else { // units set to Fahrenheit
                                enviWetBulb.setText("Wet Bulb Temperature: " + cTemp + " ℉");
                            }
                        }
                    }

                    String humidityLevelHint = currentHumidityHint(humidityLevelTip, MyLibVar.enviRelHumiValue);
                    humidityLevelHint = humidityLevelHint.replace("xx", MyLibVar.enviRelativeHumidity);

                    humidityLevelTip.setText(HtmlCompat.fromHtml(humidityLevelHint, HtmlCompat.FROM_HTML_MODE_LEGACY));
                }

                /*
                 *  Code block of location and online data loading issue
                 *  0 -> nothing obtained
                 *  1 -> cursory loading of online data
                 *  7 -> location enabled / disabled checking
                 *  9 -> loading location info and online data properly
                 * 12 -> try to obtain new location info
                 * 19 -> obtain and reload online data
                 */
                if ((MyLibVar.mlat == 0 && MyLibVar.mlon == 0 && numTime == 0) || numTime == 0) {
                    if (numTime == 0) { // when neither location info or online data is obtained (first run)
                        numTime = 1;
                    } else { // numTime > 0 : when either location info or online data has been obtained
                        if (!MyLibMet.isValidNumber("type_double", MyLibVar.enviRelativeHumidity))  // failure to obtain proper online data, numTime != 0
                            numTime = 9;
                        else if (MyLibMet.isValidNumber("type_double", MyLibVar.enviRelativeHumidity) && MyLibVar.enviRelativeHumidity.equals("0"))  // reading 0% humidity ==> failure
                            numTime = 9;
                        else if (MyLibVar.mlat != 0 && MyLibVar.mlon != 0) // failure to obtain online data but location info (longitude & latitude) obtained
                            numTime = 9;
                        // a very weak failure condition in which mlat & mlon is not zero
                    }

                    // If only one coordinate is zero, neither branch runs and no fix is requested
                    // on this tick.
                    if (MyLibVar.mlat != 0 && MyLibVar.mlon != 0) {
                        myLocation.getLocation(mContext, locationResult);
                    } else if (MyLibVar.mlat == 0 && MyLibVar.mlon == 0) {
                        // With no coordinates known yet, data from this address is loaded before a
                        // device fix is requested.
                        String sURL = "http://www.app-host.example/uploads/toolkit/ip-address-info.php";
                        String sTagSelector = "data";
                        loadXmlData(sURL, sTagSelector);

                        myLocation.getLocation(mContext, locationResult);
                    }
                } else if (MyLibVar.mlat != 0 && MyLibVar.mlon != 0 && (numTime == 7 || numTime == 12 || numTime == 19)) {  // successfully obtained location info
                    if (numTime == 7) {  // check location enabled/disabled status
                        lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

                        // From Android M on, permission is requested when neither fine nor coarse
                        // location is granted. In that case the provider flags are not read again,
                        // and the checks below use their earlier values.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            checkAllManifestPermissions(getActivity());
                        } else {
                            // If isProviderEnabled throws, gpsEnabled and networkEnabled keep
                            // their earlier values.
                            try {
                                MyLocation.gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                MyLocation.networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // In initialLocationSettings the first character is GPS and the second is
                        // the network provider. The states "00" and "01" also prompt the user to
                        // turn on GPS.
                        if (MyLocation.gpsEnabled) {
                            if (MyLocation.networkEnabled) {
                                MyLibVar.initialLocationSettings = "11"; // both options on
                            } else {
                                MyLibVar.initialLocationSettings = "10"; // GPS on, Google Location Services off
                            }
                        } else if (!MyLocation.gpsEnabled && !MyLocation.networkEnabled) {
                            MyLibVar.initialLocationSettings = "00"; // both options off
                            turnOnGPSOption(getActivity());
                        } else {
                            MyLibVar.initialLocationSettings = "01"; // Google Location Services enabled, GPS off
                            turnOnGPSOption(getActivity());
                        }

                        // The URL holds the coordinates as they are at this moment. mode=xml asks
                        // for an XML response.
                        MyLibVar.humidityURL = "http://api.openweathermap.org/data/2.5/weather?lat=" + MyLibVar.mlat + "&lon=" + MyLibVar.mlon + "&mode=xml&APPID=YOUR_OPENWEATHERMAP_APP_ID";

                        loadXmlData1();
                    } else if (numTime == 12) {  // try to obtain new location info
                        myLocation.getLocation(mContext, locationResult);
                    } else if (numTime == 19 || System.currentTimeMillis() - MyLibVar.humiLastUpdateTime > (delayTime * 1000)) { // obtain and reload online data
                        MyLibVar.humidityURL = "http://api.openweathermap.org/data/2.5/weather?lat=" + MyLibVar.mlat + "&lon=" + MyLibVar.mlon + "&mode=xml&APPID=YOUR_OPENWEATHERMAP_APP_ID";

                        loadXmlData1();
                    }

                    // After step 7, 12 or 19 the counter moves past it, so that step runs once.
                    numTime++;
                } else if (numTime >= 1 && (numTime != 7 && numTime != 12 && numTime != 19)) { // numTime >= 1 && numTime doesn't meet some unknown condition - > begin data enumeration already
                    // Ensure this block is executed by placing inside the second onwards of numTime enumeration.
                    if (numTime % 12 == 0 && numTime > 21) { // runs every 12 timer ticks
                        // only after getting the location info i.e. MyLibVar.mlon and MyLibVar.mlat will URL be changed from the initial zeros to the actual ones
                        if (MyLibVar.getLocationRelatedInfo) { // updated online data already here
                            // The flag is cleared before the reload, so each change of provider
                            // gives one reload. The reload uses whatever coordinates the new fix
                            // has written by now.
                            MyLibVar.getLocationRelatedInfo = false;

                            MyLibVar.humidityURL = "http://api.openweathermap.org/data/2.5/weather?lat=" + MyLibVar.mlat + "&lon=" + MyLibVar.mlon + "&mode=xml&APPID=YOUR_OPENWEATHERMAP_APP_ID";

                            loadXmlData1();
                        }

                        // lm was assigned at step 7. Every path passes step 7 before numTime can
                        // reach 24.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            checkAllManifestPermissions(getActivity());
                        } else {
                            try {
                                MyLocation.gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                MyLocation.networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Both location options are on
                        if (MyLibVar.initialLocationSettings.equals("11")) {
                            if (MyLocation.gpsEnabled && MyLocation.networkEnabled) {
                                // Do nothing as both location providers are activated
                            } else {
                                if (MyLocation.gpsEnabled && !MyLocation.networkEnabled) {
                                    MyLibVar.initialLocationSettings = "10";
                                } else if (!MyLocation.gpsEnabled && MyLocation.networkEnabled) {
                                    MyLibVar.initialLocationSettings = "01";
                                } else if (!MyLocation.gpsEnabled && !MyLocation.networkEnabled) {
                                    MyLibVar.initialLocationSettings = "00";
                                }
                            }
                        } else if (MyLibVar.initialLocationSettings.equals("10")) { // Google Location Services off and GPS on
                            // A change that turns a provider on asks for a new fix and sets
                            // getLocationRelatedInfo. The next 12-tick check then reloads the
                            // weather data. Changes that only turn providers off never ask for a
                            // fix.
                            if (MyLocation.gpsEnabled && MyLocation.networkEnabled) { // changed from Google Location Services off & GPS on to both services on
                                MyLibVar.initialLocationSettings = "11";
                                myLocation.getLocation(mContext, locationResult); // now, location is detected
                                MyLibVar.getLocationRelatedInfo = true;
                            } else if (MyLocation.gpsEnabled && !MyLocation.networkEnabled) { // GPS is still on and Google Location Services still off
                                // do nothing
                            } else if (!MyLocation.gpsEnabled && MyLocation.networkEnabled) { // Google Location Services on and GPS off
                                MyLibVar.initialLocationSettings = "01";
                                myLocation.getLocation(mContext, locationResult); // now, location is detected
                                MyLibVar.getLocationRelatedInfo = true;
                            } else if (!MyLocation.gpsEnabled && !MyLocation.networkEnabled) { // both services turned off
                                MyLibVar.initialLocationSettings = "00";
                            }
                        } else if (MyLibVar.initialLocationSettings.equals("01")) { // Google Location Services on and GPS off
                            if (MyLocation.gpsEnabled && MyLocation.networkEnabled) { // both services activated
                                MyLibVar.initialLocationSettings = "11";
                                myLocation.getLocation(mContext, locationResult); // now, location is detected
                                MyLibVar.getLocationRelatedInfo = true;
                            } else if (MyLocation.gpsEnabled && !MyLocation.networkEnabled) { // Google Location Services off and GPS enabled
                                MyLibVar.initialLocationSettings = "10";
                                myLocation.getLocation(mContext, locationResult); // now, location is detected
                                MyLibVar.getLocationRelatedInfo = true;
                            } else if (!MyLocation.gpsEnabled || MyLocation.networkEnabled) {
                                if (!MyLocation.gpsEnabled && !MyLocation.networkEnabled) { // both services turned off
                                    MyLibVar.initialLocationSettings = "00";
                                }
                            }
                        } else if (MyLibVar.initialLocationSettings.equals("00")) { // both services turned off
                            if (MyLocation.gpsEnabled && MyLocation.networkEnabled) { // both services activated
                                MyLibVar.initialLocationSettings = "11";
                                myLocation.getLocation(mContext, locationResult); // now, location is detected
                                MyLibVar.getLocationRelatedInfo = true;
                            } else if (MyLocation.gpsEnabled && !MyLocation.networkEnabled) { // Google Location Services off and GPS on
                                MyLibVar.initialLocationSettings = "10";
                                myLocation.getLocation(mContext, locationResult); // now, location is detected
                                MyLibVar.getLocationRelatedInfo = true;
                            } else if (!MyLocation.gpsEnabled && MyLocation.networkEnabled) { // Google Location Services on and GPS off
                                MyLibVar.initialLocationSettings = "01";
                                myLocation.getLocation(mContext, locationResult); // now, location is detected
                                MyLibVar.getLocationRelatedInfo = true;
                            } else if (!MyLocation.gpsEnabled || MyLocation.networkEnabled) {  // do nothing
                                if (!MyLocation.gpsEnabled && !MyLocation.networkEnabled) {
                                    // still turned off
                                }
                            }
                        }
                    }

                    numTime++;
                }
                /* End of code block of location and online data loading issue*/

                if (MyLibVar.humiditySensorPresent && !MyLibMet.isEmulator()) {
                    humiIndoor.setVisibility(View.VISIBLE);
                    checkIndoorHumidity.setVisibility(View.GONE);

                    double humiVal = GetHumidityService.humiditySensorValue;

                    if (MyLibVar.prefGenHU.equals("0")) {
                        String result = String.format("%.1f", humiVal);

                        humiIndoor.setText("Current Relative Humidity (Sensor): " + result + " %");
                    } else if (MyLibVar.prefGenHU.equals("1")) { // units set to Absolute Humidity
                        String result = (new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("absolute", humiVal, 0, 0, MyLibVar.tempActual, 0)));

                        humiIndoor.setText("Current Absolute Humidity (Sensor): " + result + " grams/㎥");
                    } else {
                        String result = (new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("specific", humiVal, 0, 0, MyLibVar.tempActual, MyLibVar.pressureOutdoor)));

                        humiIndoor.setText("Current Specific Humidity (Sensor): " + result + " grams/kg");
                    }

                    String humidityLevelHint = currentHumidityHint(humidityLevelTip, humiVal);
                    humidityLevelHint = humidityLevelHint.replace("xx", String.format("%.1f", humiVal));

                    humidityLevelTip.setText(HtmlCompat.fromHtml(humidityLevelHint, HtmlCompat.FROM_HTML_MODE_LEGACY));
                } else {
                    humiIndoor.setVisibility(View.GONE);
                }

                // Re-arming every 500 ms makes numTime a rough tick counter. From 1 up to 7 it
                // advances one step per tick, so step 7 comes about 3 seconds after the first run.
                // Steps 24, 36, 48 and so on follow every 6 seconds.
                timerHandler.postDelayed(this, 500);
            }
        };
    }
}
