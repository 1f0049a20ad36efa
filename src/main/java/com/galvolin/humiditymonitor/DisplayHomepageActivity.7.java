package com.galvolin.humiditymonitor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen activity; its static rows and buttons are what the monitor dialogs below update.
 */
public class DisplayHomepageActivity extends AppCompatActivity implements ToolsTabFragment.OnHeadlineSelectedListener {
	/**
	 * These are static so the static dialog fragments can reach them, so they must be assigned
	 * before either dialog's OK handler runs.
	 */
	static Button butAlertMinHumiStats;
	static Button butAlertMaxHumiStats;

	static TableRow monitorHumidityIndicator;
	static TableRow monitorHumidityNotiMax;
	static TableRow monitorHumidityNotiMin;
	static TableRow monitorHumidityNotiUpdateInt;
	static TableRow monitorHumidityStop;

	// Lets the user pick the value watched by the notification alert and updates the alert rows to match
	public static class MonitorHumidityNotiDialogFrag extends DialogFragment {
		int item_selected;
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			List<String> items_list = new ArrayList<String>();

			// Rows are identified only by position, and the order shifts with the sensor: with
			// one, 0 outdoor, 1 sensor, 2 dewpoint, 3 dry bulb, 4 wet bulb; without one, dewpoint
			// moves up to 1 and wet bulb is 3.
			if (MyLibVar.humiditySensorPresent) {
				if (MyLibVar.prefGenHU.equals("0")) {
					items_list.add("Outdoor Relative Humidity");
					items_list.add("Current Relative Humidity (Sensor)");
				} else if (MyLibVar.prefGenHU.equals("1")) {
					items_list.add("Outdoor Absolute Humidity");
					items_list.add("Current Absolute Humidity (Sensor)");
				} else {
					items_list.add("Outdoor Specific Humidity");
					items_list.add("Current Specific Humidity (Sensor)");
				}
			} else {
				if (MyLibVar.prefGenHU.equals("0")) {
					items_list.add("Outdoor Relative Humidity");
				} else if (MyLibVar.prefGenHU.equals("1")) {
					items_list.add("Outdoor Absolute Humidity");
				} else {
					items_list.add("Outdoor Specific Humidity");
				}
			}
			items_list.add("Dewpoint Temperature");
			items_list.add("Dry Bulb Temperature");
			items_list.add("Wet Bulb Temperature");
			
			final String[] items = items_list.toArray(new String[items_list.size()]);
			
			// The saved value is a list position, so the same value names a different reading if
			// sensor presence differs from when it was saved.
			String color_key = MyLibVar.prefs.getString("Monitor Humidity Type", null);

			// Set checked item
			int checked_item = 1;
			if (color_key != null) {
				// Only String.valueOf(int) writes this key here; a non-numeric value would make
				// valueOf throw NumberFormatException.
				checked_item = Integer.valueOf(color_key);
			} else {
				// With nothing saved, the default is the sensor row, or outdoor humidity when
				// there is no sensor.
				if (!MyLibVar.humiditySensorPresent) {
					checked_item = 0;
				}
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.dialog_monitorhumiditytype_title)
			.setSingleChoiceItems(items, checked_item, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					item_selected = which;
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					AlertDialog alert = (AlertDialog) dialog;
					// Get selected item
					int selectedPosition = alert.getListView().getCheckedItemPosition();
					
					// Save monitor humidity type selection
					String selectedPositionStr = String.valueOf(selectedPosition);
					// getCheckedItemPosition returns -1 when no row is checked; that value is
					// still saved and matches no branch below.
					MyLibVar.editor.putString("Monitor Humidity Type", selectedPositionStr);
					// commit writes synchronously, so the choice is stored before the alert is
					// started below.
					MyLibVar.editor.commit();
					
					// Every branch does the same steps: start the alert for the chosen reading,
					// relabel the min/max buttons, hide the indicator row and show the alert rows.
					if (selectedPosition == 0) {
						// Outdoor humidity
        				monitorHumidityNoti(getActivity(), "outdoor");
						// Labels are set only for "0", "1" and "2"; any other unit value keeps the
						// previous button text.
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
        				monitorHumidityIndicator.setVisibility(View.GONE);
        				monitorHumidityNotiMin.setVisibility(View.VISIBLE);
        				monitorHumidityNotiMax.setVisibility(View.VISIBLE);
        				monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
        				monitorHumidityStop.setVisibility(View.VISIBLE);
					} else {
						if (MyLibVar.humiditySensorPresent) {
							if (selectedPosition == 1) {
								// Humidity from the sensor
	        					monitorHumidityNoti(getActivity(), "indoor");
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
		        				monitorHumidityIndicator.setVisibility(View.GONE);
		        				monitorHumidityNotiMin.setVisibility(View.VISIBLE);
		        				monitorHumidityNotiMax.setVisibility(View.VISIBLE);
		        				monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
		        				monitorHumidityStop.setVisibility(View.VISIBLE);
							} else if (selectedPosition == 2) {
								// Dewpoint
	        					monitorHumidityNoti(getActivity(), "dewpoint");
	        					butAlertMinHumiStats.setText("Adjust minimum dewpoint temperature alert");
	        					butAlertMaxHumiStats.setText("Adjust maximum dewpoint temperature alert");
	        					monitorHumidityIndicator.setVisibility(View.GONE);
	        					monitorHumidityNotiMin.setVisibility(View.VISIBLE);
	        					monitorHumidityNotiMax.setVisibility(View.VISIBLE);
	        					monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
	        					monitorHumidityStop.setVisibility(View.VISIBLE);
							} else if (selectedPosition == 3) {
								// Drybulb
								monitorHumidityNoti(getActivity(), "drybulb");
								butAlertMinHumiStats.setText("Adjust minimum dry bulb temperature alert");
								butAlertMaxHumiStats.setText("Adjust maximum dry bulb temperature alert");
								monitorHumidityIndicator.setVisibility(View.GONE);
								monitorHumidityNotiMin.setVisibility(View.VISIBLE);
								monitorHumidityNotiMax.setVisibility(View.VISIBLE);
								monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
								monitorHumidityStop.setVisibility(View.VISIBLE);
							} else if (selectedPosition == 4) {
								// Wetbulb
								monitorHumidityNoti(getActivity(), "wetbulb");
								butAlertMinHumiStats.setText("Adjust minimum wet bulb temperature alert");
								butAlertMaxHumiStats.setText("Adjust maximum wet bulb temperature alert");
								monitorHumidityIndicator.setVisibility(View.GONE);
								monitorHumidityNotiMin.setVisibility(View.VISIBLE);
								monitorHumidityNotiMax.setVisibility(View.VISIBLE);
								monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
								monitorHumidityStop.setVisibility(View.VISIBLE);
							}
						} else if (!MyLibVar.humiditySensorPresent) {
							// Without a sensor every position after outdoor is one lower, matching
							// the shorter list built above.
							if (selectedPosition == 1) {
								// Dewpoint
	        					monitorHumidityNoti(getActivity(), "dewpoint");
	        					butAlertMinHumiStats.setText("Adjust minimum dewpoint temperature alert");
	        					butAlertMaxHumiStats.setText("Adjust maximum dewpoint temperature alert");
	        					monitorHumidityIndicator.setVisibility(View.GONE);
	        					monitorHumidityNotiMin.setVisibility(View.VISIBLE);
	        					monitorHumidityNotiMax.setVisibility(View.VISIBLE);
	        					monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
	        					monitorHumidityStop.setVisibility(View.VISIBLE);
							} else if (selectedPosition == 2) {
								// Drybulb
								monitorHumidityNoti(getActivity(), "drybulb");
								butAlertMinHumiStats.setText("Adjust minimum dry bulb temperature alert");
								butAlertMaxHumiStats.setText("Adjust maximum dry bulb temperature alert");
								monitorHumidityIndicator.setVisibility(View.GONE);
								monitorHumidityNotiMin.setVisibility(View.VISIBLE);
								monitorHumidityNotiMax.setVisibility(View.VISIBLE);
								monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
								monitorHumidityStop.setVisibility(View.VISIBLE);
							} else if (selectedPosition == 3) {
								// Wetbulb
								monitorHumidityNoti(getActivity(), "wetbulb");
								butAlertMinHumiStats.setText("Adjust minimum wet bulb temperature alert");
								butAlertMaxHumiStats.setText("Adjust maximum wet bulb temperature alert");
								monitorHumidityIndicator.setVisibility(View.GONE);
								monitorHumidityNotiMin.setVisibility(View.VISIBLE);
								monitorHumidityNotiMax.setVisibility(View.VISIBLE);
								monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
								monitorHumidityStop.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});
			
			// Create the AlertDialog object and return it
			AlertDialog dialog = builder.create();
			// Back presses and outside taps do not dismiss the dialog; only Cancel or OK close it.
			setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}

	// Lets the user pick where the humidity monitor is shown
	public static class MonitorTypeDialogFrag extends DialogFragment {
		int item_selected;
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			List<String> items_list = new ArrayList<String>();
			items_list.add("On Screen");
			items_list.add("On Status Bar's Notification List");
			items_list.add("Via Notification Alert");

			final String[] items = items_list.toArray(new String[items_list.size()]);

			String title = getString(R.string.dialog_monitortype_title);

			// Defaults to "On Screen" when nothing is saved.
			String color_key = MyLibVar.prefs.getString("Monitor Type", null);

			// Set checked item
			int checked_item = 0;
			if (color_key != null) {
				checked_item = Integer.valueOf(color_key);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title)
			.setSingleChoiceItems(items, checked_item, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					item_selected = which;
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					AlertDialog alert = (AlertDialog) dialog;
					// Get selected item
					int selectedPosition = alert.getListView().getCheckedItemPosition();

					// Save monitor type selection
					String selectedPositionStr = String.valueOf(selectedPosition);
					// Set on every OK, even when the saved position is unchanged.
					MyLibVar.winmgrLayoutParamsChanged = true;
					MyLibVar.editor.putString("Monitor Type", selectedPositionStr);
					MyLibVar.editor.commit();

					if (selectedPosition == 0) {
						// The choice is kept both in preferences and in MyLibVar.monitorType, as
						// the same digit string.
						MyLibVar.monitorType = "0";
						((DisplayHomepageActivity) getActivity()).checkOverlayPermissionPresent();
					} else if (selectedPosition == 1) {
						MyLibVar.monitorType = "1";
						monitorHumidity(getActivity(), "statusbaronly");
					} else if (selectedPosition == 2) {
						MyLibVar.monitorType = "2";
						// The alert option needs a second choice, so the reading picker is shown
						// through the activity's fragment manager while this dialog closes.
						DialogFragment monitorHumiditynotiDialogFrag = new MonitorHumidityNotiDialogFrag();
						monitorHumiditynotiDialogFrag.show(getActivity().getSupportFragmentManager(), "monitorhumiditynoti");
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
