package com.galvolin.humiditymonitor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

//*************************************************************************************************

public class MainActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Compared with "screenshot" in onCreate and with "testing" in MyApplication. Any other value,
     * including the empty default, takes the normal path.
     */
    static String developmentStatus = "";    //developmentStatus: real, testing, screenshot

    /**
     * Points at the most recently created instance. It keeps pointing at it after finish until
     * another instance is created, and is null before the first onCreate.
     */
    private static MainActivity mActivity;
    /**
     * Static so that displayHomepage can log without an instance. It is assigned in onCreate, so
     * onStart and displayHomepage depend on onCreate having run first.
     */
    protected static FirebaseAnalytics mFirebaseAnalytics;

    //Used to check for network connection
    Handler mHandler;
    Runnable mRunnable;

//*************************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        // Window features must be requested before setContentView. The bar is then hidden, but it
        // still exists for setupActionBar to configure.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);

        // Obtain the FirebaseAnalytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //Used to track when app is running or asleep
        MyLibVar.mainAppIsRunning = false;
        // Cleared on every create, so a back press in an earlier instance does not block loading
        // in this one.
        MyLibVar.stopAppLoading = false;
        
        //Initialise the scheduler used to check internet connection
        mHandler = new Handler();
        // Runs once per post and never reposts itself. It rereads the connection flags when it
        // runs, not when it was posted.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                //Go to next activity if connected to internet or a humidity sensor is present, and not Pause or Stop ongoing
                if ((MyLibVar.wifiConnected || MyLibVar.mobileConnected || MyLibVar.humiditySensorPresent) && !AppOpenManager.isShowingAd && !MyLibVar.stopAppLoading) {
                    // A premiumModeStartTime of 0 means no premium start is recorded. Within 120
                    // hours of a recorded start the homepage always opens. Otherwise it opens only
                    // on an even start count, e.g. 0, 2 or 4, while 1, 3 and 5 leave this screen
                    // showing.
                    if (MyLibVar.premiumModeStartTime != 0) {
                        if (MyLibMet.wasTimeLessThanNHoursAgo(120, MyLibVar.premiumModeStartTime))
                            displayHomepage(MainActivity.this);
                        else if (MyLibVar.appOnstartNumTime!=1 && MyLibVar.appOnstartNumTime%2==0)
                            displayHomepage(MainActivity.this);
                    } else if (MyLibVar.appOnstartNumTime!=1 && MyLibVar.appOnstartNumTime%2==0)
                        displayHomepage(MainActivity.this);
                }
            }
        };
        MyLibVar.mainAppIsRunning = true;
        
        //Startup the service to get humidity data
        getHumidity();

        //Collect the network connection status
        MyLibMet.updateConnectedFlags(this);

        // Uses the flags that updateConnectedFlags has just collected. On first launch only one
        // path posts the check: here when offline with a humidity sensor, or onResume when
        // connected.
        if (!MyLibVar.wifiConnected && !MyLibVar.mobileConnected) {
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // Without a humidity sensor nothing is posted, and the offline board with an exit
            // button stays on screen.
            Sensor humiditySensor = sensorManager.getDefaultSensor (Sensor.TYPE_RELATIVE_HUMIDITY);
            //If humidity sensor available
            if (humiditySensor != null) {
                //Run the loading check after a short delay
                mHandler.postDelayed(mRunnable, 3000);
            } else {
                //Hide the spinwheel and Loading messages
                findViewById(R.id.mainPBSpinWheel).setVisibility(View.GONE);
                findViewById(R.id.app_loading_msg).setVisibility(View.GONE);

                //Show the network status board
                findViewById(R.id.network_status).setVisibility(View.VISIBLE);
                findViewById(R.id.mainExitApp).setVisibility(View.VISIBLE);

                if (! MyLibVar.mainAppIsRunning) {
                    //If the Humidity Monitor Service is already running
                    GetHumidityService.cancel();
                    stopService(new Intent(MainActivity.this, GetHumidityService.class));
                }

                //Collect the "Monitor humidity statistics" checkbox option.
                SharedPreferences prefs = getSharedPreferences(
                        getString(R.string.preference_file_key),Context.MODE_PRIVATE);
                // The same key that mainStopMonitor writes. It defaults to false when never saved,
                // which keeps the stop button hidden.
                MyLibVar.monitorHumidityIndicator = prefs.getBoolean("Monitor Humidity Indicator", false);
                if (MyLibVar.monitorHumidityIndicator)
                    findViewById(R.id.mainStopMonitor).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.mainStopMonitor).setVisibility(View.GONE);
            }
        } else {
            //The device has internet connection hide the network status board and check screen message
            findViewById(R.id.network_status).setVisibility(View.GONE);

            // Only "screenshot" skips the board check; "real", "testing" and the empty default all
            // run it.
            if (! developmentStatus.equals("screenshot"))
                //Check if a message should be displayed on the screen
                MyUsersNetwork.checkMainActDisplayBoard(getContext());
        }

        //Setup the action bar
        setupActionBar();
    }

//*************************************************************************************************

    /**
     * Google Analytics Tracking variables
     */
    @Override
    public void onStart() {
        super.onStart();

        // Logged on every start, including returns from the background, not only the first launch.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Starting MainActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
    }

//*************************************************************************************************
    /**
     * onResume gets used when starting, stopping, or minimizing the app,
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reads the flags as last collected, without refreshing them. When offline nothing is
        // posted here.
        if (MyLibVar.wifiConnected || MyLibVar.mobileConnected) {
            // Stores the fully qualified class name, not the simple name that MyApplication starts
            // with.
            MyApplication.getInstance().setCurrentActivity(getClass().getName());

            //Start up the network connection scheduler, in place of a check still pending from
            //an earlier resume
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 3000);
        }
    }

//*************************************************************************************************

    public static MainActivity getInstance(){
        return mActivity;
    }

//*************************************************************************************************
// Setup the Action Bar
//*************************************************************************************************

    private void setupActionBar() {
        /*
        * Get a reference to the ActionBar
        * Set some flags
        * */

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

//*************************************************************************************************
// Setup the Action Bar icons
//*************************************************************************************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

//*************************************************************************************************
// Setup the Action Bar Options
//*************************************************************************************************

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings and exit return at once. About and home reach the final return true, and home
        // does nothing else.
        switch (item.getItemId()) {
            case android.R.id.home:
                break;
            case R.id.action_settings:
                openSettings();
                return true;
            case R.id.action_exit_app:
                openExitApp();
                return true;
            case R.id.action_aboutus:
                openAboutus();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

//*************************************************************************************************
// Setup the Action Bar Options
//*************************************************************************************************

    private void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    private void openAboutus() {
        startActivity(new Intent(this, DisplayAboutUsActivity.class));
    }

    /**
     * Sends the user to the launcher and finishes this activity, dropping a loading check still
     * pending. GetHumidityService is not stopped here.
     */
    private void openExitApp() {
        mHandler.removeCallbacks(mRunnable);
        /* This Intent Exits the Application kind of a Hack */
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on every create, before connectivity is checked. Calling startService on a running
     * service only delivers another start request.
     */
    public void getHumidity() {
        Intent serviceIntent = new Intent(MainActivity.this,GetHumidityService.class);
        startService(serviceIntent);
    }

    /**
     * The context must be a MainActivity, because it is cast in order to finish. Any other context
     * throws ClassCastException after the homepage has started and the event has been logged.
     */
    public static void displayHomepage(Context context) {
        context.startActivity(new Intent(context, DisplayHomepageActivity.class));

        Bundle bundle = new Bundle();
        String id = "MainActivity1";
        String name = "Opening DisplayHomepage";
        String contentType = "Change Activity";
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        //Since we exited the main app remember for next time
        MyLibVar.isColdStart = false;

        //Close the loading screen
        ((MainActivity)context).finish();
    }

    /**
     * Stops the humidity statistics monitoring and saves the setting
     */
    public void mainStopMonitor(View view) {
        // All monitor flags are cleared in memory, but only the indicator and the notification id
        // range are persisted.
        MyLibVar.monitorHumidityIndicator = false;
        MyLibVar.monitorOutdoorHumidity = false;
        MyLibVar.monitorIndoorHumidity = false;
        MyLibVar.monitorDewpointTemp = false;
        MyLibVar.monitorDryBulbTemp = false;
        MyLibVar.monitorWetBulbTemp = false;

        findViewById(R.id.mainStopMonitor).setVisibility(View.GONE);

        MyLibVar.editor.putInt("NotificationIdMin",0);
        MyLibVar.editor.putInt("NotificationIdMax",0);
        MyLibVar.editor.putBoolean("Monitor Humidity Indicator", MyLibVar.monitorHumidityIndicator);
        // Uses the shared editor from MyApplication.onCreate, so any other pending edits on it are
        // written too. commit writes synchronously on the UI thread.
        MyLibVar.editor.commit();

        Toast.makeText(this, "Humidity statistics monitoring stopped successfully", Toast.LENGTH_SHORT).show();
    }

//*************************************************************************************************

    public void mainExitApp(View view) {
        openExitApp();
    }

//*************************************************************************************************

    @Override
    public void onBackPressed() {
        // Set before finishing so that a runnable already posted sees it and does not open the
        // homepage.
        MyLibVar.stopAppLoading = true;

        if (! MyLibVar.mainAppIsRunning) {
            //If the Humidity Monitor Service is already running
            GetHumidityService.cancel();
            stopService(new Intent(MainActivity.this, GetHumidityService.class));
        }

        this.finish();
    }

//*************************************************************************************************

    @Override
    public void onPause () {
        super.onPause();
    }

//*************************************************************************************************

    @Override
    public void onStop () {
        super.onStop();
    }

//*************************************************************************************************

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Cancel the display board task if it is still running
        if (MyLibVar.CMADBTask != null)
            MyLibVar.CMADBTask.cancel(true);

    }

//*************************************************************************************************

    protected Context getContext() {
        return this;
    }
}
