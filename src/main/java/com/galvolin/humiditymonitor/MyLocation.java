/*
 * Asks for a single device location and hands it to a caller-supplied LocationResult. getLocation
 * checks permissions and enabled providers, starts a 5000 ms Timer and registers GPS and network
 * listeners on the main looper. The first listener update cancels the timer, reports the fix and
 * unregisters both listeners. If the timer fires first, GetLastLocation unregisters them and
 * reports the newer last-known location, or null. The instance fields lm, timer1, mContext and
 * locationResult are shared by all these paths, and cancelTimer stops both the timer and the
 * listeners.
 */
package com.galvolin.humiditymonitor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocation {
    /**
     * Set on each getLocation call and used by every later permission check in the listeners, the
     * timer task and cancelTimer.
     */
    Context mContext;

    // flag for GPS or WiFi/Mobile Data network status
    static boolean gpsEnabled;
    /**
     * Both flags are static, so a getLocation call on any instance overwrites the values that
     * another instance's pending timer task reads.
     */
    static boolean networkEnabled;

    LocationResult locationResult;

    /**
     * Fetched once and reused; because only getLocation sets it, together with mContext, a
     * non-null lm also means mContext has been set.
     */
    LocationManager lm;
    Timer timer1;
    /**
     * Returns false, starting nothing, when neither location permission is granted on API 23 and
     * up or neither provider is enabled. Otherwise it returns true and later reports through
     * result, once from whichever path finishes first.
     */
    public boolean getLocation(Context context, LocationResult result) {
        //I use LocationResult callback class to pass location value from MyLocation to user code.
        locationResult = result;
        mContext = context;
        if (lm == null)
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Runtime permissions exist only from API 23; below that the manifest grant is assumed and
        // no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = "android.permission.ACCESS_FINE_LOCATION";
            String permissionCoarse = "android.permission.ACCESS_COARSE_LOCATION";

            int res = ContextCompat.checkSelfPermission(mContext, permission);
            int res2 = ContextCompat.checkSelfPermission(mContext, permissionCoarse);

            // Either permission on its own is enough to continue; only when both are denied does
            // the method stop here.
            if (res != PackageManager.PERMISSION_GRANTED && res2 != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        //exceptions will be thrown if provider is not permitted.
        try {
            // If either call throws, the flags keep their previous static values, false on first
            // use or whatever an earlier call stored.
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //don't start listeners if no provider is enabled
        if (!gpsEnabled && !networkEnabled)
            return false;

        //Implement GPS (Start)
        // A request still pending is dropped, so its timer cannot report into this one
        cancelTimer();
        // A cancelled Timer cannot schedule new tasks, so each request needs a fresh one.
        timer1 = new Timer();
        // The fallback runs 5000 ms from now unless a listener update cancels timer1 first.
        timer1.schedule(new GetLastLocation(), 5000);
        if (gpsEnabled){
            // With zero minimum time and distance, the first fix the provider produces is
            // delivered, and the main looper puts the callbacks on the main thread whatever thread
            // called getLocation.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps, Looper.getMainLooper());
        }
        if (networkEnabled){
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork, Looper.getMainLooper());
        }
        //Implement GPS (End)

        return true;
    }


    /**
     * The first GPS fix ends the request: the fallback timer is cancelled, the fix is reported,
     * and then both listeners are removed so no second result follows.
     */
    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            timer1.cancel();
            locationResult.gotLocation(location);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String permission = "android.permission.ACCESS_FINE_LOCATION";
                String permissionCoarse = "android.permission.ACCESS_COARSE_LOCATION";

                int res = ContextCompat.checkSelfPermission(mContext, permission);
                int res2 = ContextCompat.checkSelfPermission(mContext, permissionCoarse);

                // Permission is checked again at callback time because runtime grants can change
                // after the request started; both listeners are removed only while at least one
                // permission is still held.
                if (res == PackageManager.PERMISSION_GRANTED || res2 == PackageManager.PERMISSION_GRANTED) {
                    lm.removeUpdates(this);
                    lm.removeUpdates(locationListenerNetwork);
                }
            }
            else {
                lm.removeUpdates(this);
                lm.removeUpdates(locationListenerNetwork);
            }
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Same handling as the GPS listener, with the roles swapped, so whichever provider answers
     * first ends the request for both.
     */
    LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            timer1.cancel();
            locationResult.gotLocation(location);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String permission = "android.permission.ACCESS_FINE_LOCATION";
                String permissionCoarse = "android.permission.ACCESS_COARSE_LOCATION";

                int res = ContextCompat.checkSelfPermission(mContext, permission);
                int res2 = ContextCompat.checkSelfPermission(mContext, permissionCoarse);

                if (res == PackageManager.PERMISSION_GRANTED || res2 == PackageManager.PERMISSION_GRANTED) {
                    lm.removeUpdates(this);
                    lm.removeUpdates(locationListenerGps);
                }
            }
            else {
                lm.removeUpdates(this);
                lm.removeUpdates(locationListenerGps);
            }
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };


    /**
     * Timer fallback that runs on the Timer's own thread, not the main thread; it removes both
     * listeners and reports the newer of the two last-known fixes, the only one present, or null
     * when neither provider has one, so LocationResult callers must handle null.
     */
    class GetLastLocation extends TimerTask {
        @Override
        public void run() {
            // Ends the timer's thread once this run is over
            timer1.cancel();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String permission = "android.permission.ACCESS_FINE_LOCATION";
                String permissionCoarse = "android.permission.ACCESS_COARSE_LOCATION";

                int res = ContextCompat.checkSelfPermission(mContext, permission);
                int res2 = ContextCompat.checkSelfPermission(mContext, permissionCoarse);

                if (res == PackageManager.PERMISSION_GRANTED || res2 == PackageManager.PERMISSION_GRANTED) {
                    lm.removeUpdates(locationListenerGps);
                    lm.removeUpdates(locationListenerNetwork);
                }
            }
            else {
                lm.removeUpdates(locationListenerGps);
                lm.removeUpdates(locationListenerNetwork);
            }

            Location net_loc = null, gps_loc = null;
            if(gpsEnabled)
                gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(networkEnabled)
                net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            //if there are both values use the latest one
            if (gps_loc != null && net_loc != null) {
                // Compares fix times in milliseconds; a tie goes to the network fix, for example
                // gps at 1000 and network at 1000 reports the network fix.
                if (gps_loc.getTime() > net_loc.getTime())
                    locationResult.gotLocation(gps_loc);
                else
                    locationResult.gotLocation(net_loc);
                // Each branch reports once and returns, so the null report at the end is reached
                // only when both fixes are missing.
                return;
            }

            if (gps_loc != null) {
                locationResult.gotLocation(gps_loc);
                return;
            }
            if (net_loc != null) {
                locationResult.gotLocation(net_loc);
                return;
            }

            //In case of location is not found
            locationResult.gotLocation(null);
        }
    }

    /**
     * Stops the pending fallback and removes both listeners. Before any getLocation call, timer1
     * and lm are null, so nothing runs and the permission check never sees a null mContext.
     */
    public void cancelTimer() {
        if(timer1!=null)
            timer1.cancel();

        if(lm!=null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String permission = "android.permission.ACCESS_FINE_LOCATION";
                String permissionCoarse = "android.permission.ACCESS_COARSE_LOCATION";

                int res = ContextCompat.checkSelfPermission(mContext, permission);
                int res2 = ContextCompat.checkSelfPermission(mContext, permissionCoarse);

                if (res == PackageManager.PERMISSION_GRANTED || res2 == PackageManager.PERMISSION_GRANTED) {
                    lm.removeUpdates(locationListenerGps);
                    lm.removeUpdates(locationListenerNetwork);
                }
            }
            else {
                lm.removeUpdates(locationListenerGps);
                lm.removeUpdates(locationListenerNetwork);
            }
        }
    }

    /**
     * Callers subclass this to receive the result; gotLocation may run on the main thread from a
     * listener or on the Timer thread from the fallback.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
