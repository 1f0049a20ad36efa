package com.galvolin.humiditymonitor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.text.DecimalFormat;

/**
 * Static helpers shared by the activities and services: connection state, number checks, unit
 * conversions and the psychrometric formulas. Temperatures are in degrees Celsius and pressures in
 * hPa unless a name says otherwise.
 */
public class MyLibMet {

    // Magnus coefficients over water (Alduchov and Eskridge), good from -40 to 50 degrees Celsius.
    private static final double MAGNUS_A = 6.1094, MAGNUS_B = 17.625, MAGNUS_C = 243.04;
    // Specific gas constant of water vapour in J/(kg K), and the ratio of the molar masses of water
    // and dry air.
    private static final double RV = 461.5, EPSILON = 0.622;
    private static final double STANDARD_PRESSURE = 1013.25;

    /**
     * Sets MyLibVar.wifiConnected and MyLibVar.mobileConnected from the active network.
     */
    protected static void updateConnectedFlags(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            MyLibVar.wifiConnected = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
            MyLibVar.mobileConnected = activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        } else {
            MyLibVar.wifiConnected = false;
            MyLibVar.mobileConnected = false;
        }
    }

    protected static boolean wasTimeLessThanNHoursAgo(long hours, long timeMillis) {
        return System.currentTimeMillis() - timeMillis < hours * 60L * 60L * 1000L;
    }

    /**
     * "type_double" accepts plain decimal numbers with an optional sign and exponent, such as
     * "-3", "45.5" or "9.0E1"; anything else, null included, is refused.
     */
    protected static boolean isValidNumber(String type, String text) {
        if (text == null || !type.equals("type_double")) {
            return false;
        }
        return text.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    }

    /**
     * "fahrenheit" converts a Celsius value to Fahrenheit, "celsius" a Fahrenheit value to
     * Celsius.
     */
    protected static double convertTemperatureUnit(String to, double value) {
        if (to.equals("fahrenheit")) {
            return value * 9.0 / 5.0 + 32.0;
        } else if (to.equals("celsius")) {
            return (value - 32.0) * 5.0 / 9.0;
        }
        return value;
    }

    protected static double convertPressureUnitTohPa(String unit, double value) {
        switch (unit) {
            case "kpa": return value * 10.0;
            case "pa": return value / 100.0;
            case "bar": return value * 1000.0;
            case "psi": return value * 68.9475729;
            case "at": return value * 980.665;
            case "atm": return value * STANDARD_PRESSURE;
            case "torr": return value * STANDARD_PRESSURE / 760.0;
            case "mmhg": return value * 1.33322387;
            default: return value; // hpa and mbar are the same unit
        }
    }

    /** Saturation vapour pressure over water in hPa. */
    private static double saturationVapourPressure(double tempC) {
        return MAGNUS_A * Math.exp(MAGNUS_B * tempC / (MAGNUS_C + tempC));
    }

    /** Gives NaN for a relative humidity of 0, where no dew point exists. */
    protected static double convertRHToDewPointTemp(double relativeHumidity, double tempC) {
        double gamma = Math.log(relativeHumidity / 100.0) + MAGNUS_B * tempC / (MAGNUS_C + tempC);
        return MAGNUS_C * gamma / (MAGNUS_B - gamma);
    }

    protected static double convertDewPointTempToRH(double dewPointC, double tempC) {
        return 100.0 * saturationVapourPressure(dewPointC) / saturationVapourPressure(tempC);
    }

    /** The air temperature at which the given dew point gives the given relative humidity. */
    protected static double convertRHToActualTemp(double relativeHumidity, double dewPointC) {
        double gamma = MAGNUS_B * dewPointC / (MAGNUS_C + dewPointC) - Math.log(relativeHumidity / 100.0);
        return MAGNUS_C * gamma / (MAGNUS_B - gamma);
    }

    /** Stull's (2011) wet bulb formula, for sea-level pressure. */
    protected static double convertRHToWetBulbTemp(double rh, double tempC) {
        return tempC * Math.atan(0.151977 * Math.sqrt(rh + 8.313659)) + Math.atan(tempC + rh)
                - Math.atan(rh - 1.676331) + 0.00391838 * Math.pow(rh, 1.5) * Math.atan(0.023101 * rh)
                - 4.686035;
    }

    /**
     * "absolute" gives grams of water per cubic metre from relativeHumidity, "specific" grams per
     * kilogram of moist air from relativeHumidity and pressureHPa; "relativeab" and "relativesp"
     * give the relative humidity from absoluteHumidity or specificHumidity. A pressure of 0 or less
     * means none is known, and the standard atmosphere is used.
     */
    protected static double convertHumidityUnit(String type, double relativeHumidity, double absoluteHumidity,
                                                double specificHumidity, double tempC, double pressureHPa) {
        double saturation = saturationVapourPressure(tempC);
        double tempK = tempC + 273.15;
        double pressure = pressureHPa > 0 ? pressureHPa : STANDARD_PRESSURE;
        switch (type) {
            case "absolute":
                // e in Pa / (Rv T) gives kg/m3; times 1000 gives g/m3
                return relativeHumidity / 100.0 * saturation * 100.0 / (RV * tempK) * 1000.0;
            case "specific": {
                double vapour = relativeHumidity / 100.0 * saturation;
                return 1000.0 * EPSILON * vapour / (pressure - (1 - EPSILON) * vapour);
            }
            case "relativeab":
                return 100.0 * (absoluteHumidity / 1000.0 * RV * tempK / 100.0) / saturation;
            case "relativesp": {
                double q = specificHumidity / 1000.0;
                return 100.0 * (q * pressure / (EPSILON + (1 - EPSILON) * q)) / saturation;
            }
            default:
                return relativeHumidity;
        }
    }

    /** Up to maxDecimals decimals and at least one, with or without thousands grouping. */
    protected static String customNumFormat(boolean grouping, int maxDecimals, double value) {
        DecimalFormat format = new DecimalFormat("0.0");
        format.setMaximumFractionDigits(maxDecimals);
        format.setGroupingUsed(grouping);
        format.setGroupingSize(3);
        return format.format(value);
    }

    protected static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk");
    }

    protected static boolean checkNotchPresentOnScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    protected static boolean checkAppServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Explains why the permission is needed, then requests it for the activity that context holds
     * when the user taps OK.
     */
    protected static void checkManifestPermissionDialog(final Context context, final String permission,
                                                        final int requestCode, String name) {
        new AlertDialog.Builder(context)
                .setTitle("Permission needed")
                .setMessage("This app needs the " + name + " permission to work properly.")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
                    }
                })
                .show();
    }

    protected static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
