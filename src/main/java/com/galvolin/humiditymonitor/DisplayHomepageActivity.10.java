package com.galvolin.humiditymonitor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class is used to display the homepage of the app
 **/

public class DisplayHomepageActivity extends AppCompatActivity implements ToolsTabFragment.OnHeadlineSelectedListener{
    /**
     * Holds the text of the selected tab. onTabSelected picks the fragment container by comparing
     * this text with "LIVE SENSORS" and "CALCULATOR", so tab labels must match those literals
     * exactly.
     */
    static CharSequence currentTab = "LIVE SENSORS";
    static MyLocation myLocation = new MyLocation(); /* initialise location handler*/
    static String humiditySensorText = "Built-in Humidity Sensor: Absent";
    static LinearLayout dhPBSpinWheelLLayout;
    static ProgressBar dhPBSpinWheel;
    static Button butAlertMinHumiStats;
    static Button butAlertMaxHumiStats;
    static DisplayHomepageActivity mActivity;
    static TableRow monitorHumidityIndicator;
    static TableRow monitorHumidityNotiMin;
    static TableRow monitorHumidityNotiMax;
    static TableRow monitorHumidityNotiUpdateInt;
    static TableRow monitorHumidityIndicatorPosition;
    static TableRow monitorHumidityIndicatorColor;
    static TableRow monitorHumidityStop;

    /**
     * One listener per tab. The first time a tab is selected, its fragment is added under mTag.
     * After that, switching tabs only changes which of the three containers is visible, so
     * fragments are never removed.
     */
    public static class TabListener<T extends Fragment> implements ActionBar.TabListener {
        private final FragmentActivity mActivity;
        private final String mTag;
        private final Class<T> mClass;
        private Fragment mFragment;
        private FragmentTransaction fft;

        public TabListener(FragmentActivity activity, String tag, Class<T> clz) {
            mActivity = activity;
            mTag = tag;
            mClass = clz;
            // Check to see if we already have a fragment for this tab, probably
            // from a previously saved state. If so, deactivate it, because our
            // initial state is that a tab isn't shown.
            mFragment = mActivity.getSupportFragmentManager().findFragmentByTag(mTag);
            if (mFragment != null && !mFragment.isDetached()) {
                fft = mActivity.getSupportFragmentManager().beginTransaction();
                fft.detach(mFragment);
                fft.commit();
                // Runs the detach right away instead of on a later pass of the main loop.
                mActivity.getSupportFragmentManager().executePendingTransactions();
            }
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            currentTab = tab.getText();
            // Looked up again by tag on every selection, rather than taken from the field, so an
            // existing fragment is reused instead of a second one being added under the same tag.
            mFragment = mActivity.getSupportFragmentManager().findFragmentByTag(mTag);
            fft = mActivity.getSupportFragmentManager().beginTransaction();
            if (mFragment == null) {
                // Created by class name through its no-argument constructor, so the fragment class
                // must have a public one.
                mFragment = Fragment.instantiate(mActivity, mClass.getName());
                // Any tab text other than the two literals routes the fragment to the tools
                // container.
                if (currentTab.equals("LIVE SENSORS")) {
                    fft.add(R.id.fragment_container_sensorstab, mFragment, mTag);
                } else if (currentTab.equals("CALCULATOR")) {
                    fft.add(R.id.fragment_container_calculatortab, mFragment, mTag);
                } else {
                    fft.add(R.id.fragment_container_toolstab, mFragment, mTag);
                }
                fft.commit();
                // Runs the add synchronously, so the fragment's view exists before the container
                // visibility is changed below.
                mActivity.getSupportFragmentManager().executePendingTransactions();
            }

            // Exactly one container is visible after each selection. The other two are hidden but
            // keep their fragments and views.
            if (currentTab.equals("LIVE SENSORS")) {
                mActivity.findViewById(R.id.fragment_container_sensorstab).setVisibility(View.VISIBLE);
                mActivity.findViewById(R.id.fragment_container_calculatortab).setVisibility(View.GONE);
                mActivity.findViewById(R.id.fragment_container_toolstab).setVisibility(View.GONE);
            } else if (currentTab.equals("CALCULATOR")) {
                mActivity.findViewById(R.id.fragment_container_sensorstab).setVisibility(View.GONE);
                mActivity.findViewById(R.id.fragment_container_calculatortab).setVisibility(View.VISIBLE);
                mActivity.findViewById(R.id.fragment_container_toolstab).setVisibility(View.GONE);
            } else {
                mActivity.findViewById(R.id.fragment_container_sensorstab).setVisibility(View.GONE);
                mActivity.findViewById(R.id.fragment_container_calculatortab).setVisibility(View.GONE);
                mActivity.findViewById(R.id.fragment_container_toolstab).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Empty because hiding is done by the next onTabSelected call.
         */
        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

    }

    /**
     * Publishes its views through static fields so code outside the fragment can update them. Each
     * new onCreateView replaces them with the latest view hierarchy.
     */
    public static class SensorsTabFragment extends Fragment {
        static View fragmentView;
        Spinner spinner4;
        ArrayAdapter<String> adapter4;
        static TextView enviHumidity;
        static TextView humiIndoor;
        static TextView enviDewPoint;
        static TextView enviDryBulb;
        static TextView enviWetBulb;
        static TextView humiditySensor;
        static TextView humiDataSource;
        static TextView humidityLevelTip;
        static int numTime;
        static TableRow checkIndoorHumidity;
        Handler timerHandler = new Handler();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            fragmentView = inflater.inflate(R.layout.frag_sensorstab, container, false);
            enviHumidity = (TextView) fragmentView.findViewById(R.id.envi_humidity);
            humiIndoor = (TextView) fragmentView.findViewById(R.id.humi_indoor);
            enviDewPoint = (TextView) fragmentView.findViewById(R.id.envi_dewpoint);
            enviDryBulb = (TextView) fragmentView.findViewById(R.id.envi_drybulb);
            enviWetBulb = (TextView) fragmentView.findViewById(R.id.envi_wetbulb);
            humiDataSource = (TextView) fragmentView.findViewById(R.id.humi_datasource);
            humiditySensor = (TextView) fragmentView.findViewById(R.id.humi_sensor);
            humidityLevelTip = (TextView) fragmentView.findViewById(R.id.humilevel_tip);

            checkIndoorHumidity = (TableRow) fragmentView.findViewById(R.id.check_indoor_humidity);

            // These are the outer activity's static rows, but they are found in this fragment's
            // layout.
            monitorHumidityIndicator = (TableRow) fragmentView.findViewById(R.id.monitor_humidity_indicator);
            monitorHumidityNotiMin = (TableRow) fragmentView.findViewById(R.id.monitor_humidity_noti_min);
            monitorHumidityNotiMax = (TableRow) fragmentView.findViewById(R.id.monitor_humidity_noti_max);
            monitorHumidityNotiUpdateInt = (TableRow) fragmentView.findViewById(R.id.monitor_humidity_noti_updateint);
            monitorHumidityIndicatorPosition = (TableRow) fragmentView.findViewById(R.id.monitor_humidity_indicator_position);
            monitorHumidityIndicatorColor = (TableRow) fragmentView.findViewById(R.id.monitor_humidity_indicator_color);
            monitorHumidityStop = (TableRow) fragmentView.findViewById(R.id.monitor_humidity_stop);

            dhPBSpinWheelLLayout = (LinearLayout) fragmentView.findViewById(R.id.dhPBSpinWheelLLayout);
            dhPBSpinWheel = (ProgressBar) fragmentView.findViewById(R.id.dhPBSpinWheel);
            butAlertMinHumiStats = (Button) fragmentView.findViewById(R.id.but_noti_minhumistats);
            butAlertMaxHumiStats = (Button) fragmentView.findViewById(R.id.but_noti_maxhumistats);

            spinner4 = (Spinner) fragmentView.findViewById(R.id.frag_myspinner4);

            // The spinner uses list4b when a humidity sensor is present and list4a otherwise.
            // Positions chosen in onResume index into whichever list is set here.
            if (MyLibVar.humiditySensorPresent) {
                adapter4 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, MyLibVar.list4b);
            } else {
                adapter4 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, MyLibVar.list4a);
            }
            adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner4.setAdapter(adapter4);
            spinner4.setOnItemSelectedListener(new MySpinnerOnItemSelectedListener(fragmentView));
            spinner4.setSelection(0);

            humiditySensor.setText(DisplayHomepageActivity.humiditySensorText);

            // Reset each time the view is created.
            numTime = 0;

            return fragmentView;
        }

        @Override
        public void onResume() {
            super.onResume();

            // Exactly one of the indoor reading and the indoor check row is shown.
            if (MyLibVar.humiditySensorPresent) {
                humiIndoor.setVisibility(View.VISIBLE);
                checkIndoorHumidity.setVisibility(View.GONE);
            } else {
                humiIndoor.setVisibility(View.GONE);
                checkIndoorHumidity.setVisibility(View.VISIBLE);
            }

            // The row layout follows whether the monitor service is running. When it is not
            // running, all monitor flags are cleared and the indicator preference is saved as
            // false, so the next resume starts from the off state.
            if (MyLibMet.checkAppServiceRunning(getContext(), MonitorHumidityService.class)) {
                // Re-read from the saved preference instead of relying on the value in memory.
                MyLibVar.monitorHumidityIndicator = MyLibVar.prefs.getBoolean("Monitor Humidity Indicator", false);
                if (MyLibVar.monitorHumidityIndicator) {
                    // monitorType "0" shows the update interval, position, colour and stop rows.
                    // "1" drops position and colour. "2" shows the min/max alert rows. Any other
                    // value leaves every row as it was.
                    if (MyLibVar.monitorType.equals("0")) {
                        monitorHumidityIndicator.setVisibility(View.GONE);
                        monitorHumidityNotiMin.setVisibility(View.GONE);
                        monitorHumidityNotiMax.setVisibility(View.GONE);
                        monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
                        monitorHumidityIndicatorPosition.setVisibility(View.VISIBLE);
                        monitorHumidityIndicatorColor.setVisibility(View.VISIBLE);
                        monitorHumidityStop.setVisibility(View.VISIBLE);
                    } else if (MyLibVar.monitorType.equals("1")) {
                        monitorHumidityIndicator.setVisibility(View.GONE);
                        monitorHumidityNotiMin.setVisibility(View.GONE);
                        monitorHumidityNotiMax.setVisibility(View.GONE);
                        monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
                        monitorHumidityIndicatorPosition.setVisibility(View.GONE);
                        monitorHumidityIndicatorColor.setVisibility(View.GONE);
                        monitorHumidityStop.setVisibility(View.VISIBLE);
                    } else if (MyLibVar.monitorType.equals("2")) {
                        // The first set flag wins, in the order outdoor, indoor, dew point, dry
                        // bulb, wet bulb. prefGenHU "0", "1" and "2" select relative, absolute and
                        // specific humidity wording. Any other value leaves the button texts
                        // unchanged.
                        if (MyLibVar.monitorOutdoorHumidity) {
                            if (MyLibVar.prefGenHU.equals("0")) {
                                butAlertMinHumiStats.setText("Adjust minimum outdoor relative humidity alert");
                                butAlertMaxHumiStats.setText("Adjust maximum outdoor relative humidity alert");
                            } else if (MyLibVar.prefGenHU.equals("1")) {
                                butAlertMinHumiStats.setText("Adjust minimum outdoor absolute humidity alert");
                                butAlertMaxHumiStats.setText("Adjust maximum outdoor absolute humidity alert");
                            } else if (MyLibVar.prefGenHU.equals("2")) {
                                butAlertMinHumiStats.setText("Adjust minimum outdoor specific humidity alert");
                                butAlertMaxHumiStats.setText("Adjust maximum outdoor specific humidity alert");
                            }
                        } else if (MyLibVar.monitorIndoorHumidity) {
                            if (MyLibVar.prefGenHU.equals("0")) {
                                butAlertMinHumiStats.setText("Adjust minimum relative humidity (sensor) alert");
                                butAlertMaxHumiStats.setText("Adjust maximum relative humidity (sensor) alert");
                            } else if (MyLibVar.prefGenHU.equals("1")) {
                                butAlertMinHumiStats.setText("Adjust minimum absolute humidity (sensor) alert");
                                butAlertMaxHumiStats.setText("Adjust maximum absolute humidity (sensor) alert");
                            } else if (MyLibVar.prefGenHU.equals("2")) {
                                butAlertMinHumiStats.setText("Adjust minimum specific humidity (sensor) alert");
                                butAlertMaxHumiStats.setText("Adjust maximum specific humidity (sensor) alert");
                            }
                        } else if (MyLibVar.monitorDewpointTemp) {
                            butAlertMinHumiStats.setText("Adjust minimum dewpoint temperature alert");
                            butAlertMaxHumiStats.setText("Adjust maximum dewpoint temperature alert");
                        } else if (MyLibVar.monitorDryBulbTemp) {
                            butAlertMinHumiStats.setText("Adjust minimum dry bulb temperature alert");
                            butAlertMaxHumiStats.setText("Adjust maximum dry bulb temperature alert");
                        } else if (MyLibVar.monitorWetBulbTemp) {
                            butAlertMinHumiStats.setText("Adjust minimum wet bulb temperature alert");
                            butAlertMaxHumiStats.setText("Adjust maximum wet bulb temperature alert");
                        }
                        monitorHumidityIndicator.setVisibility(View.GONE);
                        monitorHumidityNotiMin.setVisibility(View.VISIBLE);
                        monitorHumidityNotiMax.setVisibility(View.VISIBLE);
                        monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
                        monitorHumidityIndicatorPosition.setVisibility(View.GONE);
                        monitorHumidityIndicatorColor.setVisibility(View.GONE);
                        monitorHumidityStop.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With the indicator off, only the start row is shown.
                    monitorHumidityIndicator.setVisibility(View.VISIBLE);
                    monitorHumidityNotiMin.setVisibility(View.GONE);
                    monitorHumidityNotiMax.setVisibility(View.GONE);
                    monitorHumidityNotiUpdateInt.setVisibility(View.GONE);
                    monitorHumidityIndicatorPosition.setVisibility(View.GONE);
                    monitorHumidityIndicatorColor.setVisibility(View.GONE);
                    monitorHumidityStop.setVisibility(View.GONE);
                }
            } else {
                MyLibVar.monitorHumidityIndicator = false;
                MyLibVar.monitorHumidityIndicator = false;
                MyLibVar.monitorOutdoorHumidity = false;
                MyLibVar.monitorIndoorHumidity = false;
                MyLibVar.monitorDewpointTemp = false;
                MyLibVar.monitorDryBulbTemp = false;
                MyLibVar.monitorWetBulbTemp = false;

                monitorHumidityIndicator.setVisibility(View.VISIBLE);
                monitorHumidityNotiMin.setVisibility(View.GONE);
                monitorHumidityNotiMax.setVisibility(View.GONE);
                monitorHumidityNotiUpdateInt.setVisibility(View.GONE);
                monitorHumidityIndicatorPosition.setVisibility(View.GONE);
                monitorHumidityIndicatorColor.setVisibility(View.GONE);
                monitorHumidityStop.setVisibility(View.GONE);

                MyLibVar.editor.putBoolean("Monitor Humidity Indicator", MyLibVar.monitorHumidityIndicator);
                // commit writes synchronously before returning.
                MyLibVar.editor.commit();
            }

            // Defaults to "quickhelpanddef" when nothing has been saved yet.
            MyLibVar.quickHelpAndDef = MyLibVar.prefs.getString("Quick Help And Def", "quickhelpanddef");
            if (spinner4.getSelectedItemPosition() == 0) {
                spinner4.setSelection(0);
            } else if (MyLibVar.quickHelpAndDef.equals("quickhelpanddef")) {
                spinner4.setSelection(0);
            } else if (MyLibVar.quickHelpAndDef.equals("rh")) {
                spinner4.setSelection(1);
            } else if (MyLibVar.quickHelpAndDef.equals("ah")) {
                spinner4.setSelection(2);
            } else if (MyLibVar.quickHelpAndDef.equals("sh")) {
                spinner4.setSelection(3);
            } else if (MyLibVar.quickHelpAndDef.equals("dpt")) {
                spinner4.setSelection(4);
            } else if (MyLibVar.quickHelpAndDef.equals("dbt")) {
                spinner4.setSelection(5);
            } else if (MyLibVar.quickHelpAndDef.equals("wbt")) {
                spinner4.setSelection(6);
            } else if (MyLibVar.quickHelpAndDef.equals("indoorhumi")) {
                spinner4.setSelection(7);
            } else if (MyLibVar.quickHelpAndDef.equals("sensorhumi")) {
                spinner4.setSelection(7);
            } else if (MyLibVar.quickHelpAndDef.equals("help")) {
                spinner4.setSelection(8);
            }

            // A delay of 0 queues the runnable for the next pass of the main loop instead of
            // running it inline.
            timerHandler.postDelayed(timerRunnable, 0);
        }

        @Override
        public void onPause() {
            super.onPause();

            // Removes any run still queued by onResume, so nothing fires while the fragment is
            // paused.
            timerHandler.removeCallbacks(timerRunnable);
            // myLocation is shared static state, and its timer is stopped whenever this fragment
            // pauses.
            if (myLocation != null) {
                myLocation.cancelTimer();
            }
            // Saved so the next onResume restores the spinner. onDestroy resets it, so the choice
            // survives pause and resume but not destruction of the fragment.
            MyLibVar.editor.putString("Quick Help And Def", MyLibVar.quickHelpAndDef);
            MyLibVar.editor.commit();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            MyLibVar.editor.putString("Quick Help And Def", "quickhelpanddef");
            MyLibVar.editor.commit();
        }

    }
    /**
     * Stores the downloaded value, or an error message, in enviRelativeHumidity.
     */
    private static class DownloadXmlTask1 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            try {
                // Only the first argument is used. Calling execute with no arguments throws
                // ArrayIndexOutOfBoundsException here.
                return DisplayHomepageActivity.loadXmlFromNetwork1(urls[0]);
            } catch (IOException e) {
                // Failures become resource error strings, so onPostExecute always receives text.
                return DisplayHomepageActivity.getContext().getResources().getString(R.string.connection_error);
            } catch (XmlPullParserException e) {
                return DisplayHomepageActivity.getContext().getResources().getString(R.string.xml_error);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            MyLibVar.enviRelativeHumidity = result;
            // The update time is recorded and saved even when result is an error message. It is in
            // milliseconds since the epoch and stored under "Humidity Last Update Time".
            MyLibVar.humiLastUpdateTime = System.currentTimeMillis();
            MyLibVar.editor.putLong("Humidity Last Update Time", MyLibVar.humiLastUpdateTime);
            MyLibVar.editor.commit();
        }
    }

    /**
     * Passes primaryTag to loadXmlFromNetwork and stores the resulting text, or an error message,
     * in ipCity.
     */
    private static class DownloadXmlTask extends AsyncTask<String, Void, String> {
        String primaryTag;

        private DownloadXmlTask(String tag) {
            primaryTag  = tag;
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                return DisplayHomepageActivity.loadXmlFromNetwork(urls[0], primaryTag);
            } catch (IOException e) {
                return DisplayHomepageActivity.getContext().getResources().getString(R.string.connection_error);
            } catch (XmlPullParserException e) {
                return DisplayHomepageActivity.getContext().getResources().getString(R.string.xml_error);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            MyLibVar.ipCity = result;
            // Only logs. ipCity keeps the message either way.
            if (MyLibVar.ipCity.equals("Unable to load data. Check your Internet connection")) {
                Log.d("DisplayHomepageActivity", "Error: DownloadXmlTask:" + MyLibVar.ipCity);
            }
        }
    }


}
