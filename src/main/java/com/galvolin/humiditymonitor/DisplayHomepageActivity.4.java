package com.galvolin.humiditymonitor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TableRow;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the settings dialogs for the humidity monitor. The static rows are shared with the nested
 * dialog fragments, which change their visibility without holding a reference to the activity.
 */
public class DisplayHomepageActivity extends AppCompatActivity
        implements ToolsTabFragment.OnHeadlineSelectedListener {
    /**
     * Static so the static nested fragments can reach these rows. They must be assigned before a
     * MonitorHumidityDialogFrag OK press, because that handler calls setVisibility on all five
     * rows.
     */
    static TableRow monitorHumidityIndicator;
    static TableRow monitorHumidityNotiUpdateInt;
    static TableRow monitorHumidityIndicatorPosition;
    static TableRow monitorHumidityIndicatorColor;
    static TableRow monitorHumidityStop;

    /**
     * Picks what the monitor shows. The list is five entries long with a humidity sensor and four
     * without, so the same saved index means a different entry depending on the sensor.
     */
    public static class MonitorHumidityDialogFrag extends DialogFragment {
        int item_selected;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            int default_select;
            final List<String> listItems = new ArrayList<>();
            // The first one or two entries follow prefGenHU: "0" gives relative humidity, "1"
            // absolute, and any other value specific. The three temperature entries are always
            // appended last.
            if (MyLibVar.humiditySensorPresent) {
                if (MyLibVar.prefGenHU.equals("0")) {
                    listItems.add("Outdoor Relative Humidity");
                    listItems.add("Current Relative Humidity (Sensor)");
                } else if (MyLibVar.prefGenHU.equals("1")) {
                    listItems.add("Outdoor Absolute Humidity");
                    listItems.add("Current Absolute Humidity (Sensor)");
                } else {
                    listItems.add("Outdoor Specific Humidity");
                    listItems.add("Current Specific Humidity (Sensor)");
                }
            } else {
                if (MyLibVar.prefGenHU.equals("0")) {
                    listItems.add("Outdoor Relative Humidity");
                } else if (MyLibVar.prefGenHU.equals("1")) {
                    listItems.add("Outdoor Absolute Humidity");
                } else {
                    listItems.add("Outdoor Specific Humidity");
                }
            }
            listItems.add("Dewpoint Temperature");
            listItems.add("Dry Bulb Temperature");
            listItems.add("Wet Bulb Temperature");
            final String[] choiceList = listItems.toArray(new String[ listItems.size()]);

            // The saved type is a list position, not a mode name. Integer.valueOf throws on a
            // non-numeric stored string.
            String state = MyLibVar.prefs.getString("Monitor Humidity Type", null);
            if (state!=null) {
                default_select = Integer.valueOf(state);
            } else {
                // With no saved choice, the sensor entry (index 1) is preselected when a sensor
                // exists, otherwise the outdoor entry (index 0).
                if (MyLibVar.humiditySensorPresent) {
                    default_select = 1;
                } else {
                    default_select = 0;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_monitorhumiditytype_title)
                    .setSingleChoiceItems(choiceList, default_select, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            item_selected = which;
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            AlertDialog alert = (AlertDialog) dialog;
                            ListView lw = alert.getListView();
                            // The position is read from the ListView rather than from
                            // item_selected. It is -1 if no row is checked.
                            int checked = lw.getCheckedItemPosition();
                            String select = String.valueOf(checked);
                            // An existing allowance setting wins. Only when none is saved does the
                            // default depend on the screen: "1" with a notch, "0" without. Writing
                            // it back below guarantees the key exists once monitoring starts.
                            if (MyLibMet.checkNotchPresentOnScreen(getActivity())) {
                                MyLibVar.monitorHumidityIndicatorSBAllowance = MyLibVar.prefs.getString("Humidity Indicator SB Allowance", "1");
                            } else {
                                MyLibVar.monitorHumidityIndicatorSBAllowance = MyLibVar.prefs.getString("Humidity Indicator SB Allowance", "0");
                            }
                            MyLibVar.editor.putString("Monitor Humidity Type", select);
                            MyLibVar.editor.putString("Humidity Indicator SB Allowance", MyLibVar.monitorHumidityIndicatorSBAllowance);
                            MyLibVar.editor.commit();
                            // Index 0 is outdoor in both list layouts. After that the mapping
                            // shifts by one without a sensor: for example, index 2 is dewpoint
                            // with a sensor but drybulb without one.
                            if (checked==0) {
                                monitorHumidity(getActivity(), "outdoor");
                            }
                            else {
                                if (MyLibVar.humiditySensorPresent) {
                                    if (checked==1) {
                                        monitorHumidity(getActivity(), "indoor");
                                    }
                                    else if (checked==2) {
                                        monitorHumidity(getActivity(), "dewpoint");
                                    }
                                    else if (checked==3) {
                                        monitorHumidity(getActivity(), "drybulb");
                                    }
                                    else if (checked==4) {
                                        monitorHumidity(getActivity(), "wetbulb");
                                    }
                                } else {
                                    if (checked == 1) {
                                        monitorHumidity(getActivity(), "dewpoint");
                                    } else if (checked == 2) {
                                        monitorHumidity(getActivity(), "drybulb");
                                    } else if (checked == 3) {
                                        monitorHumidity(getActivity(), "wetbulb");
                                    }
                                }
                            }
                            // After monitoring starts, the start row is hidden and the rows for
                            // interval, position, color and stop are shown.
                            monitorHumidityIndicator.setVisibility(View.GONE);
                            monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
                            monitorHumidityIndicatorPosition.setVisibility(View.VISIBLE);
                            monitorHumidityIndicatorColor.setVisibility(View.VISIBLE);
                            monitorHumidityStop.setVisibility(View.VISIBLE);
                        }
                    });
            // Create the AlertDialog object and return it
            AlertDialog dialog = builder.create();
            // Back and outside touches cannot dismiss this dialog. Only Cancel or OK closes it.
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    /**
     * Sets the notification update interval. The saved value is a minute count ("1", "30", "60" or
     * "90"), not a list position.
     */
    public static class MonitorHumidityNotiUpdateIntDialogFrag extends DialogFragment {
        int item_selected;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            int default_select;
            final List<String> listItems = new ArrayList<>();
            // The 1-minute entry exists only while developemntStatus is "testing". It sits at
            // index 0, so every other entry's index depends on that flag.
            if (MainActivity.developemntStatus.equals("testing")) listItems.add("1 min (Testing mode)");
            listItems.add("30 mins (Use more battery)");
            listItems.add("60 mins (Recommended)");
            listItems.add("90 mins (Use least battery)");
            final String[] choiceList = listItems.toArray(new String[ listItems.size()]);

            long noti_interval_check;
            // With nothing saved, the interval defaults to 60 minutes. Long.valueOf throws on a
            // non-numeric stored value.
            String state = MyLibVar.prefs.getString("Noti Humidity Update Int", null);
            if(state!=null){
                noti_interval_check = Long.valueOf(state);
            } else noti_interval_check = 60;

            // Minutes map to indexes of the testing-mode list. For example, a saved "90" gives 3,
            // which the adjustment below turns into 2 outside testing. A saved "1" outside testing
            // stays at 0, which there is the 30-minute entry.
            if (noti_interval_check==1) {
                default_select = 0;
            }
            else if (noti_interval_check==30) {
                default_select = 1;
            }
            else if (noti_interval_check==60) {
                default_select = 2;
            }
            else if (noti_interval_check==90) {
                default_select = 3;
            }
            else default_select = 2;
            // Without the testing entry the list starts at 30 mins
            if (!MainActivity.developemntStatus.equals("testing") && default_select > 0) default_select--;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_huminotiupdateint_title)
                    .setSingleChoiceItems(choiceList, default_select, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            item_selected = which;
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            AlertDialog alert = (AlertDialog) dialog;
                            ListView lw = alert.getListView();
                            int checked = lw.getCheckedItemPosition();
                            // Strips the label suffix to leave only the minute count. In testing
                            // mode, index 1, "30 mins (Use more battery)", becomes "30".
                            String select = choiceList[checked];
                            // Stays "0" if no branch matches, such as index 3 outside testing,
                            // where no such entry exists.
                            String altered = "0";
                            if (checked==0) {
                                // Each index matches a different label depending on testing mode.
                                // Each suffix must match its label text exactly, or the whole
                                // label is saved.
                                altered = (MainActivity.developemntStatus.equals("testing")) ? select.replace(" min (Testing mode)", "") : select.replace(" mins (Use more battery)", "");
                            }
                            else if (checked==1) {
                                altered = (MainActivity.developemntStatus.equals("testing")) ? select.replace(" mins (Use more battery)", "") : select.replace(" mins (Recommended)", "");
                            }
                            else if (checked==2) {
                                altered = (MainActivity.developemntStatus.equals("testing")) ? select.replace(" mins (Recommended)", "") : select.replace(" mins (Use least battery)", "");
                            }
                            else if (checked==3 && MainActivity.developemntStatus.equals("testing")) {
                                altered = select.replace(" mins (Use least battery)", "");
                            }
                            MyLibVar.editor.putString("Noti Humidity Update Int", altered);
                            MyLibVar.editor.commit();
                            dialog.dismiss();
                        }

                    });
            // Create the AlertDialog object and return it
            AlertDialog dialog = builder.create();
            // setCancelable is not called here, so Back can still dismiss this dialog. Only
            // outside touches are ignored.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    /**
     * Chooses where the indicator sits. The saved value is the list index, 0 to 5, and the
     * top-center entry must stay at index 0 because that index triggers the allowance prompt.
     */
    public static class HumidityIndicatorPositionDialogFrag extends DialogFragment {
        int item_selected;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            int default_select;
            final List<String> listItems = new ArrayList<>();
            listItems.add("Top Center of Screen");
            listItems.add("Top Left of Screen");
            listItems.add("Top Right of Screen");
            listItems.add("Bottom Center of Screen");
            listItems.add("Bottom Left of Screen");
            listItems.add("Bottom Right of Screen");
            final String[] choiceList = listItems.toArray(new String[ listItems.size()]);

            String state = MyLibVar.prefs.getString("Humidity Indicator Position", null);
            if(state!=null){
                default_select = Integer.valueOf(state);
            } else default_select = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_humidityindicatorposition_title)
                    .setSingleChoiceItems(choiceList, default_select, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            item_selected = which;
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            AlertDialog alert = (AlertDialog) dialog;
                            ListView lw = alert.getListView();
                            int checked = lw.getCheckedItemPosition();
                            String select = String.valueOf(checked);

                            // Top center is the only position that asks about the status bar.
                            // monitorHumidityIndicatorPos is set to "0" before the follow-up
                            // dialog is shown because that dialog reads it to pick its labels.
                            if (checked==0) {
                                MyLibVar.monitorHumidityIndicatorPos = "0";
                                // On a notched screen the notch variant of the allowance dialog is
                                // shown, and a missing allowance defaults to "1" instead of "0".
                                if (MyLibMet.checkNotchPresentOnScreen(getActivity())){
                                    MyLibVar.monitorHumidityIndicatorSBAllowance = MyLibVar.prefs.getString("Humidity Indicator SB Allowance", "1");
                                    MyLibVar.editor.putString("Humidity Indicator SB Allowance", MyLibVar.monitorHumidityIndicatorSBAllowance);
                                    MyLibVar.editor.commit();
                                    HumidityIndicatorSBAllowanceWNotchDialogFrag monitorhumiditysballowanceFrag = new HumidityIndicatorSBAllowanceWNotchDialogFrag();
                                    monitorhumiditysballowanceFrag.show(getActivity().getSupportFragmentManager(), "monitorhumidityindicatorsballowancewnotch");
                                } else {
                                    MyLibVar.monitorHumidityIndicatorSBAllowance = MyLibVar.prefs.getString("Humidity Indicator SB Allowance", "0");
                                    MyLibVar.editor.putString("Humidity Indicator SB Allowance", MyLibVar.monitorHumidityIndicatorSBAllowance);
                                    MyLibVar.editor.commit();
                                    HumidityIndicatorSBAllowanceDialogFrag monitorhumiditysballowanceFrag = new HumidityIndicatorSBAllowanceDialogFrag();
                                    monitorhumiditysballowanceFrag.show(getActivity().getSupportFragmentManager(), "monitorhumidityindicatorsballowance");
                                }
                            } else if (checked==1) {
                                // Top left and right always use allowance "1", and the three
                                // bottom positions always use "0". These forced values are set in
                                // memory only and are not written to preferences here.
                                MyLibVar.monitorHumidityIndicatorPos = "1";
                                MyLibVar.monitorHumidityIndicatorSBAllowance = "1";
                            } else if (checked==2) {
                                MyLibVar.monitorHumidityIndicatorPos = "2";
                                MyLibVar.monitorHumidityIndicatorSBAllowance = "1";
                            } else if (checked==3) {
                                MyLibVar.monitorHumidityIndicatorPos = "3";
                                MyLibVar.monitorHumidityIndicatorSBAllowance = "0";
                            } else if (checked==4) {
                                MyLibVar.monitorHumidityIndicatorPos = "4";
                                MyLibVar.monitorHumidityIndicatorSBAllowance = "0";
                            } else if (checked==5) {
                                MyLibVar.monitorHumidityIndicatorPos = "5";
                                MyLibVar.monitorHumidityIndicatorSBAllowance = "0";
                            }
                            // Raised on every OK, whatever position was chosen, before the
                            // position index is saved.
                            MyLibVar.winmgrLayoutParamsChanged = true;
                            MyLibVar.editor.putString("Humidity Indicator Position", select);
                            MyLibVar.editor.commit();

                        }

                    });
            // Create the AlertDialog object and return it
            AlertDialog dialog = builder.create();
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    /**
     * Chooses the indicator color. The saved value and monitorHumidityIndicatorCol are both the
     * list index as a string, so the color order here must stay fixed.
     */
    public static class HumidityIndicatorColorDialogFrag extends DialogFragment {
        int item_selected;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            int default_select;
            final List<String> listItems = new ArrayList<>();
            listItems.add("White");
            listItems.add("Black");
            listItems.add("Grey");
            listItems.add("Blue");
            listItems.add("Green");
            listItems.add("Red");
            final String[] choiceList = listItems.toArray(new String[ listItems.size()]);

            String state = MyLibVar.prefs.getString("Humidity Indicator Color", null);
            if(state!=null){
                default_select = Integer.valueOf(state);
            } else default_select = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_humidityindicatorcolor_title)
                    .setSingleChoiceItems(choiceList, default_select, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            item_selected = which;
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            AlertDialog alert = (AlertDialog) dialog;
                            ListView lv = alert.getListView();
                            int checked = lv.getCheckedItemPosition();
                            String select = String.valueOf(checked);

                            // The index is saved before the in-memory color is updated. An index
                            // outside 0 to 5 is saved but leaves the in-memory color unchanged.
                            MyLibVar.winmgrLayoutParamsChanged = true;
                            MyLibVar.editor.putString("Humidity Indicator Color", select);
                            MyLibVar.editor.commit();

                            if (checked==0) {
                                MyLibVar.monitorHumidityIndicatorCol = "0";
                            } else if (checked==1) {
                                MyLibVar.monitorHumidityIndicatorCol = "1";
                            } else if (checked==2) {
                                MyLibVar.monitorHumidityIndicatorCol = "2";
                            } else if (checked==3) {
                                MyLibVar.monitorHumidityIndicatorCol = "3";
                            } else if (checked==4) {
                                MyLibVar.monitorHumidityIndicatorCol = "4";
                            } else if (checked==5) {
                                MyLibVar.monitorHumidityIndicatorCol = "5";
                            }
                        }

                    });
            // Create the AlertDialog object and return it
            AlertDialog dialog = builder.create();
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    /**
     * Chooses on or below the status bar. Index 0 is "on" and index 1 is "below", and the index
     * itself is saved as the allowance.
     */
    public static class HumidityIndicatorSBAllowanceDialogFrag extends DialogFragment {
        int item_selected;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            int default_select;
            final List<String> listItems = new ArrayList<>();
            // Which option is recommended depends on the platform. From API 26 "below" is
            // recommended for top center, and before that "on" is. Only top center gets the longer
            // explanatory labels.
            if (Build.VERSION.SDK_INT >= 26) {
                if (MyLibVar.monitorHumidityIndicatorPos.equals("0")) {
                    listItems.add("On Status Bar\n(May not display correctly if status bar background is not transparent)");
                    listItems.add("Below Status Bar\n(Recommended: Use this if the 1st option does not display correctly)");
                }
                else {
                    listItems.add("On Status Bar");
                    listItems.add("Below Status Bar");
                }
            } else {
                if (MyLibVar.monitorHumidityIndicatorPos.equals("0")) {
                    listItems.add("On Status Bar (Recommended)");
                    listItems.add("Below Status Bar\n(Use this if 1st option obstructs status bar display)");
                }
                else {
                    listItems.add("On Status Bar");
                    listItems.add("Below Status Bar");
                }
            }
            final String[] choiceList = listItems.toArray(new String[ listItems.size()]);

            // With no saved allowance, "Below Status Bar" is preselected. The saved string is used
            // directly as the index, so only "0" and "1" select an entry.
            String state = MyLibVar.prefs.getString("Humidity Indicator SB Allowance", null);
            if(state!=null){
                if (MyLibVar.monitorHumidityIndicatorPos.equals("0")) {
                    default_select = Integer.valueOf(state);
                } else {
                    default_select = Integer.valueOf(state);
                }
            } else default_select = 1;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_humidityindicator_sb_allowance_title)
                    .setSingleChoiceItems(choiceList, default_select, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            item_selected = which;
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            AlertDialog alert = (AlertDialog) dialog;
                            ListView lv = alert.getListView();
                            int checked = lv.getCheckedItemPosition();
                            String select = String.valueOf(checked);

                            // Raised and saved before the in-memory allowance is updated. An index
                            // other than 0 or 1 leaves the in-memory value as it was.
                            MyLibVar.winmgrLayoutParamsChanged = true;
                            MyLibVar.editor.putString("Humidity Indicator SB Allowance", select);
                            MyLibVar.editor.commit();

                            if (checked==0) {
                                MyLibVar.monitorHumidityIndicatorSBAllowance = "0";
                            } else if (checked==1) {
                                MyLibVar.monitorHumidityIndicatorSBAllowance = "1";
                            }
                        }

                    });
            // Create the AlertDialog object and return it
            AlertDialog dialog = builder.create();
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
    
    /**
     * Same choice and storage as HumidityIndicatorSBAllowanceDialogFrag, shown instead of it on
     * screens with a notch.
     */
    public static class HumidityIndicatorSBAllowanceWNotchDialogFrag extends DialogFragment {
        int item_selected;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            int default_select;
            final List<String> listItems = new ArrayList<>();
            // Both API branches give the same labels: for top center, "below" is recommended on
            // every platform level.
            if (Build.VERSION.SDK_INT >= 26) {
                if (MyLibVar.monitorHumidityIndicatorPos.equals("0")) {
                    listItems.add("On Status Bar\n(May not display correctly if your mobile device have a screen notch)");
                    listItems.add("Below Status Bar\n(Recommended: Use this if the 1st option does not display correctly)");
                }
                else {
                    listItems.add("On Status Bar");
                    listItems.add("Below Status Bar");
                }
            } else {
                if (MyLibVar.monitorHumidityIndicatorPos.equals("0")) {
                    listItems.add("On Status Bar\n(May not display correctly if your mobile device have a screen notch)");
                    listItems.add("Below Status Bar\n(Recommended: Use this if the 1st option does not display correctly)");
                }
                else {
                    listItems.add("On Status Bar");
                    listItems.add("Below Status Bar");
                }
            }
            final String[] choiceList = listItems.toArray(new String[ listItems.size()]);

            // Defaults to index 1, "Below Status Bar", when nothing is saved, as in the non-notch
            // dialog.
            String state = MyLibVar.prefs.getString("Humidity Indicator SB Allowance", null);
            if(state!=null){
                if (MyLibVar.monitorHumidityIndicatorPos.equals("0")) {
                    default_select = Integer.valueOf(state);
                } else {
                    default_select = Integer.valueOf(state);
                }
            } else default_select = 1;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_humidityindicator_sb_allowance_title)
                    .setSingleChoiceItems(choiceList, default_select, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            item_selected = which;
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            AlertDialog alert = (AlertDialog) dialog;
                            ListView lv = alert.getListView();
                            int checked = lv.getCheckedItemPosition();
                            String select = String.valueOf(checked);

                            MyLibVar.winmgrLayoutParamsChanged = true;
                            MyLibVar.editor.putString("Humidity Indicator SB Allowance", select);
                            MyLibVar.editor.commit();

                            if (checked==0) {
                                MyLibVar.monitorHumidityIndicatorSBAllowance = "0";
                            } else if (checked==1) {
                                MyLibVar.monitorHumidityIndicatorSBAllowance = "1";
                            }
                        }

                    });
            // Create the AlertDialog object and return it
            AlertDialog dialog = builder.create();
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
