package com.galvolin.humiditymonitor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the tab fragments and all the humidity-monitor dialogs. Its static members let static
 * helpers and nested dialog fragments reach the views and context without holding an instance.
 */
public class DisplayHomepageActivity extends AppCompatActivity implements ToolsTabFragment.OnHeadlineSelectedListener {

    /**
     * These views and mContext are read by static methods, so they must be assigned before
     * monitorHumidity or currentHumidityHint runs, or those calls throw NullPointerException.
     */
    static LinearLayout dhPBSpinWheelLLayout;
    static ProgressBar dhPBSpinWheel;
    static TableRow monitorHumidityIndicator;
    static TableRow monitorHumidityNotiMin;
    static TableRow monitorHumidityNotiMax;
    static TableRow monitorHumidityNotiUpdateInt;
    static TableRow monitorHumidityIndicatorPosition;
    static TableRow monitorHumidityIndicatorColor;
    static TableRow monitorHumidityStop;
    static Context mContext;
    /**
     * Compared by exact text in onKeyDown; "LIVE SENSORS" and "TOOLS" are the only values given
     * their own back handling.
     */
    static CharSequence currentTab = "LIVE SENSORS";

    /**
     * Each recognised mode leaves exactly one monitor flag true, except "statusbaronly", which
     * clears all five. An unrecognised value changes no flag but still switches the indicator on
     * and starts the service. A null value throws at the first equals.
     */
    protected static void monitorHumidity(Context context, String whichHumidity) {

        if (whichHumidity.equals("outdoor")) {
            MyLibVar.monitorOutdoorHumidity = true;
            MyLibVar.monitorIndoorHumidity = false;
            MyLibVar.monitorDewpointTemp = false;
            MyLibVar.monitorDryBulbTemp = false;
            MyLibVar.monitorWetBulbTemp = false;
            if (MyLibVar.prefGenHU.equals("0") || MyLibVar.prefGenHU.equals("1")) {
            } else if (MyLibVar.prefGenHU.equals("2")) {
            }
        } else if (whichHumidity.equals("indoor")) {
            MyLibVar.monitorOutdoorHumidity = false;
            MyLibVar.monitorIndoorHumidity = true;
            MyLibVar.monitorDewpointTemp = false;
            MyLibVar.monitorDryBulbTemp = false;
            MyLibVar.monitorWetBulbTemp = false;
            if (MyLibVar.humiditySensorPresent) {
                if (MyLibVar.prefGenHU.equals("0") || MyLibVar.prefGenHU.equals("1")) {
                } else if (MyLibVar.prefGenHU.equals("2")) {
                }
            }
        } else if (whichHumidity.equals("dewpoint")) {
            MyLibVar.monitorOutdoorHumidity = false;
            MyLibVar.monitorIndoorHumidity = false;
            MyLibVar.monitorDewpointTemp = true;
            MyLibVar.monitorDryBulbTemp = false;
            MyLibVar.monitorWetBulbTemp = false;
        } else if (whichHumidity.equals("drybulb")) {
            MyLibVar.monitorOutdoorHumidity = false;
            MyLibVar.monitorIndoorHumidity = false;
            MyLibVar.monitorDewpointTemp = false;
            MyLibVar.monitorDryBulbTemp = true;
            MyLibVar.monitorWetBulbTemp = false;
        } else if (whichHumidity.equals("wetbulb")) {
            MyLibVar.monitorOutdoorHumidity = false;
            MyLibVar.monitorIndoorHumidity = false;
            MyLibVar.monitorDewpointTemp = false;
            MyLibVar.monitorDryBulbTemp = false;
            MyLibVar.monitorWetBulbTemp = true;
        } else if (whichHumidity.equals("statusbaronly")) {
            MyLibVar.monitorOutdoorHumidity = false;
            MyLibVar.monitorIndoorHumidity = false;
            MyLibVar.monitorDewpointTemp = false;
            MyLibVar.monitorDryBulbTemp = false;
            MyLibVar.monitorWetBulbTemp = false;
            // Only this mode changes row visibility here. It hides the type picker and shows the
            // update interval and stop rows.
            monitorHumidityIndicator.setVisibility(View.GONE);
            monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
            monitorHumidityStop.setVisibility(View.VISIBLE);
        }

        MyLibVar.monitorHumidityIndicator = true;
        // commit() writes synchronously, so the saved flag is in place before the service is
        // started below.
        MyLibVar.editor.putBoolean("Monitor Humidity Indicator", MyLibVar.monitorHumidityIndicator).commit();
        // Falls back to "0" when no position has been saved yet.
        MyLibVar.monitorHumidityIndicatorPos = MyLibVar.prefs.getString("Humidity Indicator Position", "0");
        context.startService(new Intent(context, MonitorHumidityService.class));

        if (!whichHumidity.equals("statusbaronly")) {
            dhPBSpinWheelLLayout.setVisibility(View.VISIBLE);
            dhPBSpinWheel.setVisibility(View.VISIBLE);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The spinner is hidden after a fixed 5000 ms (5 s), whether or not the
                    // service has produced a reading.
                    dhPBSpinWheelLLayout.setVisibility(View.GONE);
                    dhPBSpinWheel.setVisibility(View.GONE);
                }
            }, 5000);
        } else {
            Toast.makeText(context, "Monitoring humidity statistics on status bar's notification list now", Toast.LENGTH_LONG).show();
        }
    }

    public void checkIndoorHumidity(View view) {
        Fragment fragment = new CheckIndoorHumidityFragment();
        // The tags "sensors_tab" and "sensors_indoorhumidity" must match those in onKeyDown, which
        // reverses this step by removing the new fragment and reattaching the detached tab.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.detach(getSupportFragmentManager().findFragmentByTag("sensors_tab"));
        ft.replace(R.id.fragment_container_sensorstab, fragment, "sensors_indoorhumidity");
        ft.addToBackStack(null);
        ft.commit();
    }

    public void checkIndoorHumidityDisclaimer(View view) {
        DialogFragment dialogFrag = new CheckIndoorHumidityFragment.AirconDialogFrag();
        dialogFrag.show(getSupportFragmentManager(), "checkindoorhumiditydisclaimer");
    }

    public void checkIndoorHumidityEditTemp(View view) {
        DialogFragment dialogFrag = new CheckIndoorHumidityFragment.CheckIndoorHumidityEditTempDialogFrag();
        dialogFrag.show(getSupportFragmentManager(), "checkindoorhumidityedittemp");
    }

    public void monitorHumidityIndicator(View view) {
        DialogFragment dialogFrag = new MonitorTypeDialogFrag();
        dialogFrag.show(getSupportFragmentManager(), "monitortype");
    }

    public void monitorHumidityNotiMin(View view) {
        DialogFragment dialogFrag = new MonitorHumidityNotiMinDialogFrag();
        dialogFrag.show(getSupportFragmentManager(), "monitorhumiditynotimin");
    }

    public void monitorHumidityNotiMax(View view) {
        DialogFragment dialogFrag = new MonitorHumidityNotiMaxDialogFrag();
        dialogFrag.show(getSupportFragmentManager(), "monitorhumiditynotimax");
    }

    public void monitorHumidityNotiUpdateint(View view) {
        DialogFragment dialogFrag = new MonitorHumidityNotiUpdateIntDialogFrag();
        dialogFrag.show(getSupportFragmentManager(), "monitorhumiditynotiupdateint");
    }

    public void monitorHumidityIndicatorPosition(View view) {
        DialogFragment dialogFrag = new HumidityIndicatorPositionDialogFrag();
        dialogFrag.show(getSupportFragmentManager(), "monitorhumidityindicatorpos");
    }

    public void monitorHumidityIndicatorColor(View view) {
        DialogFragment dialogFrag = new HumidityIndicatorColorDialogFrag();
        dialogFrag.show(getSupportFragmentManager(), "monitorhumidityindicatorcol");
    }

    public void monitorHumidityStop(View view) {
        if (MyLibVar.monitorHumidityIndicator) {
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
            // These two puts have no commit of their own. The commit() on the next line writes
            // them together with the flag, since all go through the same editor.
            MyLibVar.editor.putInt("NotificationIdMin", 0);
            MyLibVar.editor.putInt("NotificationIdMax", 0);
            MyLibVar.editor.putBoolean("Monitor Humidity Indicator", MyLibVar.monitorHumidityIndicator).commit();
            Toast humidityMonitor = Toast.makeText(this, "Humidity statistics monitoring stopped successfully", Toast.LENGTH_SHORT);
            humidityMonitor.show();
        } else {
            Toast humidityMonitor = Toast.makeText(this, "Humidity statistics monitoring has not started", Toast.LENGTH_SHORT);
            humidityMonitor.show();
        }
    }

    /**
     * Picks one of eleven hints in 10-point bands. For example, 45.5 falls in band 5 (>= 40 and <
     * 50), 99.9 in band 10, and exactly 100 in band 11. Zero, values above 100 and NaN (where
     * every comparison is false) hide the view and return "". Negative values fall into the "< 10"
     * band.
     */
    protected static String currentHumidityHint(TextView currentHumidityHint, double currentHumidity) {
        String hint = "";

        // Sensor readings and outdoor readings use separate string sets with the same band limits.
        if (MyLibVar.humiditySensorPresent) {
            if (currentHumidity == 0) {
                currentHumidityHint.setVisibility(View.GONE);
            } else if (currentHumidity < 10) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintsensor1);
            } else if (currentHumidity >= 10 && currentHumidity < 20) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintsensor2);
            } else if (currentHumidity >= 20 && currentHumidity < 30) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintsensor3);
            } else if (currentHumidity >= 30 && currentHumidity < 40) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintsensor4);
            } else if (currentHumidity >= 40 && currentHumidity < 50) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintsensor5);
            } else if (currentHumidity >= 50 && currentHumidity < 60) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintsensor6);
            } else if (currentHumidity >= 60 && currentHumidity < 70) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintsensor7);
            } else if (currentHumidity >= 70 && currentHumidity < 80) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintsensor8);
            } else if (currentHumidity >= 80 && currentHumidity < 90) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintsensor9);
            } else if (currentHumidity >= 90 && currentHumidity < 100) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintsensor10);
            } else if (currentHumidity == 100) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintsensor11);
            } else {
                currentHumidityHint.setVisibility(View.GONE);
            }
        } else {
            if (currentHumidity == 0) {
                currentHumidityHint.setVisibility(View.GONE);
            } else if (currentHumidity < 10) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintoutdoor1);
            } else if (currentHumidity >= 10 && currentHumidity < 20) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintoutdoor2);
            } else if (currentHumidity >= 20 && currentHumidity < 30) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintoutdoor3);
            } else if (currentHumidity >= 30 && currentHumidity < 40) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintoutdoor4);
            } else if (currentHumidity >= 40 && currentHumidity < 50) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintoutdoor5);
            } else if (currentHumidity >= 50 && currentHumidity < 60) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintoutdoor6);
            } else if (currentHumidity >= 60 && currentHumidity < 70) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintoutdoor7);
            } else if (currentHumidity >= 70 && currentHumidity < 80) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintoutdoor8);
            } else if (currentHumidity >= 80 && currentHumidity < 90) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintoutdoor9);
            } else if (currentHumidity >= 90 && currentHumidity < 100) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintoutdoor10);
            } else if (currentHumidity == 100) {
                currentHumidityHint.setVisibility(View.VISIBLE);
                hint = mContext.getString(R.string.humilevel_hintoutdoor11);
            } else {
                currentHumidityHint.setVisibility(View.GONE);
            }
        }
        return hint;
    }

    public void checkOverlayPermissionPresent() {
        // Below API 23 the overlay permission is granted at install time, so the monitor dialog is
        // shown directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                DialogFragment dialogFrag = new CheckOverlayPermissionPresentDialogFrag();
                dialogFrag.show(getSupportFragmentManager(), "checkoverlaypermissionpresent");
            } else {
                DialogFragment dialogFrag = new MonitorHumidityDialogFrag();
                dialogFrag.show(getSupportFragmentManager(), "monitorhumidityindicator");
            }
        } else {
            DialogFragment dialogFrag = new MonitorHumidityDialogFrag();
            dialogFrag.show(getSupportFragmentManager(), "monitorhumidityindicator");
        }
    }

    public void checkOverlayPermissionPresentDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getResources().getString(R.string.dialog_checkoverlaypermissionpresent_title));
        dialog.setMessage(getResources().getString(R.string.dialog_checkoverlaypermissionpresent_msg));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                checkDrawOverlayPermission();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    public void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // Request code 11 must match the check in onActivityResult.
                this.startActivityForResult(intent, 11);
            } else {
                DialogFragment dialogFrag = new MonitorHumidityDialogFrag();
                dialogFrag.show(getSupportFragmentManager(), "monitorhumidityindicator");
            }
        } else {
            DialogFragment dialogFrag = new MonitorHumidityDialogFrag();
            dialogFrag.show(getSupportFragmentManager(), "monitorhumidityindicator");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not used. The permission is read again with canDrawOverlays, and if it is
        // still denied nothing is shown.
        if (requestCode == 11) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    DialogFragment dialogFrag = new MonitorHumidityDialogFrag();
                    dialogFrag.show(getSupportFragmentManager(), "monitorhumidityindicator");
                }
            }
        }
    }

    public void checkSystemAlertWindowPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Request code 2 is answered in case 2 of onRequestPermissionsResult, which continues
            // to the overlay check only when the permission is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    MyLibMet.checkManifestPermissionDialog(mContext, Manifest.permission.SYSTEM_ALERT_WINDOW, 2, "SYSTEM ALERT WINDOW");
                } else {
                    // mContext is cast to Activity here, so it must hold an Activity for this
                    // call.
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, 2);
                }
            } else {
                checkOverlayPermissionPresent();
            }
        } else {
            checkOverlayPermissionPresent();
        }
    }

    /**
     * Only ACCESS_COARSE_LOCATION is checked. Missing permissions are listed as readable text for
     * the explanation dialog and collected into the array that is later requested.
     */
    public static void checkAllManifestPermissions(FragmentActivity thisActivity) {
        List<String> permissionsList = new ArrayList<>();
        List<String> permissionsList2 = new ArrayList<>();
        String allpermissions = "";

        if (Build.VERSION.SDK_INT >= 23) {
            int i;
            permissionsList2.add(Manifest.permission.ACCESS_COARSE_LOCATION);

            final String permissions[] = permissionsList2.toArray(new String[permissionsList2.size()]);
            String tempPermissions = "";
            for (i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(mContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permissions[i]);
                    // For example, "android.permission.ACCESS_COARSE_LOCATION" becomes "ACCESS
                    // COARSE LOCATION", the exact text the dialog looks for to choose its location
                    // message.
                    String newLineStr = permissions[i].replace("android.permission.", "");
                    tempPermissions = newLineStr.replace("_", " ");
                    // The first missing permission gets the "1. " prefix.
                    if (allpermissions.equals("")) {
                        allpermissions = "1. " + tempPermissions;
                    } else {
                        allpermissions = "\n" + i + "1. " + tempPermissions;
                    }
                }
            }
            if (allpermissions.equals("")) {
            } else {
                // Only the permissions that are still missing are requested
                final String permissions2[] = permissionsList.toArray(new String[permissionsList.size()]);
                // This flag stops a second explanation dialog from stacking on the first. It is
                // set before show and cleared only by the dialog's OK button.
                if (MyLibVar.dialogLocationPermission == false) {
                    FragmentTransaction ft = thisActivity.getSupportFragmentManager().beginTransaction();
                    Fragment prev = thisActivity.getSupportFragmentManager().findFragmentByTag("moremanifestpermissionsneeded");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    MyLibVar.dialogLocationPermission = true;
                    MoreManifestPermissionsNeededDialogFrag moreManifestPermissionsNeededDialogFrag = MoreManifestPermissionsNeededDialogFrag.newInstance(allpermissions, permissions2);
                    moreManifestPermissionsNeededDialogFrag.show(thisActivity.getSupportFragmentManager(), "moremanifestpermissionsneeded");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                } else {
                    checkAllManifestPermissions(DisplayHomepageActivity.this);
                }
                return;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkOverlayPermissionPresent();
                } else {
                }
                break;
            }
        }
    }

    public static class MoreManifestPermissionsNeededDialogFrag extends DialogFragment {

        /**
         * The arguments travel in a Bundle so they are restored when the framework re-creates the
         * fragment.
         */
        public static MoreManifestPermissionsNeededDialogFrag newInstance(String misc, String[] stringarray) {
            MoreManifestPermissionsNeededDialogFrag f = new MoreManifestPermissionsNeededDialogFrag();

            Bundle args = new Bundle();
            args.putString("string1", misc);
            args.putStringArray("stringarray1", stringarray);
            f.setArguments(args);

            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final String permissionNeeded = getArguments().getString("string1");
            final String permissions[] = getArguments().getStringArray("stringarray1");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String locationMsgPermissionAll = "The following permissions are necessary for this app to function properly:\n\n" + permissionNeeded;
            String locationMsgPermissionCoarse = "Temperature Monitor uses location data in the background to compute more accurate Outdoor Relative Humidity, Dewpoint Temperature & Dry/Wet Bulb Temperature readings at your location.\n\nTo improve accuracy of this app, please allow this app permissions to know your current device's approximate location.";

            // When coarse location is among the missing permissions, the location explanation
            // replaces the generic numbered list.
            if (permissionNeeded.contains("ACCESS COARSE LOCATION")) {
                locationMsgPermissionAll = locationMsgPermissionCoarse;
            }
            builder.setTitle("Permissions needed")
                    .setMessage(locationMsgPermissionAll)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MyLibVar.dialogLocationPermission = false;
                            // Request code 1 brings the result back to case 1 of
                            // onRequestPermissionsResult in the activity that mContext points to.
                            ActivityCompat.requestPermissions((Activity) mContext, permissions, 1);

                        }
                    });
            Dialog dialog = builder.create();
            // The dialog cannot be cancelled by back or an outside touch, so OK, which clears
            // dialogLocationPermission, is the only way to close it.
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    public static void turnOnGPSOption(FragmentActivity thisActivity) {
        // The settings prompt is offered only when a location permission is already held, or below
        // API 23 where permissions are granted at install.
        if (Build.VERSION.SDK_INT < 23 ||
                ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) {
            DialogFragment dialogFrag = new TurnOnGPSOptionDialogFrag();
            dialogFrag.show(thisActivity.getSupportFragmentManager(), "turnongpsoption");
        }
    }

    public static class TurnOnGPSOptionDialogFrag extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_turnongps_title)
                    .setMessage(R.string.dialog_turnongps_msg)
                    .setNegativeButton(R.string.notnow, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.turnonnow, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Starting the location settings screen throws when no
                                    // activity handles the intent; the toast reports that instead
                                    // of crashing.
                                    try {
                                        Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(gpsOptionsIntent);
                                    } catch (Exception e) {
                                        Toast.makeText(getActivity(), "Your device do not support this function", Toast.LENGTH_LONG).show();
                                    }
                                    dialog.cancel();
                                }
                            }
                    );
            Dialog dialog = builder.create();
            // Non-cancelable, so the user must choose one of the two buttons.
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        FragmentManager fm = (FragmentManager) getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The simple-name check is false in any subclass, and the "screenshot" status bypasses
        // this handling; both cases fall through to the default back behaviour.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (getClass().getSimpleName().equals("DisplayHomepageActivity")) && !(MainActivity.developemntStatus.equals("screenshot"))) {
            if (currentTab.equals("TOOLS")) {
                // Back first moves through the article's web history, and only leaves the page
                // once there is nothing to go back to.
                if ((ArticleFragment.mWebView != null) && (ArticleFragment.mWebView.canGoBack())) {
                    ArticleFragment.mWebView.goBack();
                    return true;
                }
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("tools_tab");
                // With the tools tab attached, back closes the activity. Otherwise an article is
                // showing, and it is removed and the tab restored.
                if (fragment != null && !fragment.isDetached()) {
                    finish();
                    return true;
                } else {
                    fm.popBackStack();
                    ft.remove(fm.findFragmentByTag("article_tools"));
                    ft.attach(fragment);
                    ft.commit();
                    // Applies the transaction at once, so the next back press sees the restored
                    // tab rather than a pending change.
                    fm.executePendingTransactions();
                    return true;
                }
            } else if (currentTab.equals("LIVE SENSORS")) {
                Fragment fragment1 = getSupportFragmentManager().findFragmentByTag("sensors_indoorhumidity");
                // Reverses checkIndoorHumidity: pops its back stack entry, removes the indoor
                // fragment and reattaches the detached sensors tab.
                if (fragment1 != null && !fragment1.isDetached()) {
                    fm.popBackStack();
                    ft.remove(fragment1);
                    ft.attach(getSupportFragmentManager().findFragmentByTag("sensors_tab"));
                    ft.commit();
                    fm.executePendingTransactions();
                    return true;
                } else {
                    finish();
                    return true;
                }
            } else {
                finish();
                return true;
            }
        }
        // Keys other than back, and the bypass cases above, keep the default behaviour.
        return super.onKeyDown(keyCode, event);
    }
}
