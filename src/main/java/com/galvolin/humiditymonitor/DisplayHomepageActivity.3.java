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
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The nested dialog fragments are static and have no outer instance, so they reach the home
 * screen's views only through these static fields. Every one of them must be assigned before a
 * dialog button is tapped, or the click handler throws.
 */
public class DisplayHomepageActivity extends AppCompatActivity
		implements ToolsTabFragment.OnHeadlineSelectedListener {

	//TableRows
	static TableRow monitorHumidityIndicator;
	static TableRow monitorHumidityIndicatorPosition;
	static TableRow monitorHumidityIndicatorColor;
	static TableRow monitorHumidityNotiMin;
	static TableRow monitorHumidityNotiMax;
	static TableRow monitorHumidityNotiUpdateInt;
	static TableRow monitorHumidityStop;

	//Buttons
	static Button butAlertMinHumiStats;
	static Button butAlertMaxHumiStats;

	/**
	 * Asks before requesting the draw-over-other-apps permission. The host must be a
	 * DisplayHomepageActivity, because OK casts getActivity() to call checkDrawOverlayPermission.
	 */
	public static class CheckOverlayPermissionPresentDialogFrag extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle b) {
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.dialog_checkoverlaypermissionpresent_title)
					.setMessage(R.string.dialog_checkoverlaypermissionpresent_msg)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							((DisplayHomepageActivity)
									getActivity()).checkDrawOverlayPermission();
						}
					}).setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			// Create the AlertDialog object and return it
			AlertDialog alertdialog = builder.create();
			// Back still dismisses the dialog, but taps outside do not, so it closes only through
			// a button or back.
			setCancelable(true);
			alertdialog.setCanceledOnTouchOutside(false);
			return alertdialog;
		}
	}

	public static class IntentMonitorHumidityNotiDialogFrag extends DialogFragment {

		/**
		 * The values go into the fragment arguments so they survive the fragment being recreated.
		 * The keys here must match the ones read in onCreateDialog.
		 */
		public static IntentMonitorHumidityNotiDialogFrag newInstance
				(String message, double humidity, String humidityMin, String humidityMax,
				 String humidityUnit, long time) {
			IntentMonitorHumidityNotiDialogFrag frag = new IntentMonitorHumidityNotiDialogFrag();
			Bundle args = new Bundle();
			args.putString("IntentMessage", message);
			args.putDouble("intentHumidity", humidity);
			args.putString("intentHumidityMin", humidityMin);
			args.putString("intentHumidityMax", humidityMax);
			args.putString("intentHumidityUnit", humidityUnit);
			args.putLong("intentActivatedTime", time);
			frag.setArguments(args);

			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle b) {
			final String intMsg = getArguments().getString("IntentMessage");
			final double humidity = getArguments().getDouble("intentHumidity");
			final String userHumidityMin = getArguments().getString("intentHumidityMin");
			final String userHumidityMax = getArguments().getString("intentHumidityMax");
			final String userHumidityUnit = getArguments().getString("intentHumidityUnit");

			// Epoch milliseconds, formatted below in the device time zone.
			final long activatedTime = getArguments().getLong("intentActivatedTime");

			//Convert string to double for MinH
			double humiMin;

			try {
				humiMin = Double.parseDouble(userHumidityMin);
			} catch (Exception e) {
				// A missing or non-numeric minimum falls back to 10.0. Double.parseDouble throws
				// on null too, and the catch takes that.
				humiMin = 10.0;
				e.printStackTrace();
			}

			//Convert string to double for MaxH
			double humiMax;

			try {
				humiMax = Double.parseDouble(userHumidityMax);
			} catch (Exception e) {
				// A missing or non-numeric maximum falls back to 90.0.
				humiMax = 90.0;
				e.printStackTrace();
			}

			String humiStr = "";
			String humiMinStr = "";
			String humiMaxStr = "";

			// The order matters. contains("min humidity") also matches "min humiditysp" and "min
			// humidityab", so the longer keys must be tested first. Specific and absolute humidity
			// use "0.0###", which gives one to four decimals: 7.0 becomes "7.0" and 7.256 stays
			// "7.256". The other types use "%.1f", so 45.67 becomes "45.7". Both follow the
			// default locale's decimal separator.
			if (intMsg != null && intMsg.contains("min humiditysp")) {
				humiStr = (new DecimalFormat("0.0###")).format(humidity);
				humiMinStr = (new DecimalFormat("0.0###")).format(humiMin);
			} else if (intMsg != null && intMsg.contains("min humidityab")) {
				humiStr = (new DecimalFormat("0.0###")).format(humidity);
				humiMinStr = (new DecimalFormat("0.0###")).format(humiMin);
			} else if (intMsg != null && intMsg.contains("min humidity")) {
				humiStr = String.format("%.1f", humidity);
				humiMinStr = String.format("%.1f", humiMin);
			} else if (intMsg != null && intMsg.equals("min dewpoint")) {
				humiStr = String.format("%.1f", humidity);
				humiMinStr = String.format("%.1f", humiMin);
			} else if (intMsg != null && intMsg.equals("min dry bulb")) {
				humiStr = String.format("%.1f", humidity);
				humiMinStr = String.format("%.1f", humiMin);
			} else if (intMsg != null && intMsg.equals("min wet bulb")) {
				humiStr = String.format("%.1f", humidity);
				humiMinStr = String.format("%.1f", humiMin);
			} else if (intMsg != null && intMsg.contains("max humiditysp")) {
				humiStr = (new DecimalFormat("0.0###")).format(humidity);
				humiMaxStr = (new DecimalFormat("0.0###")).format(humiMax);
			} else if (intMsg != null && intMsg.contains("max humidityab")) {
				humiStr = (new DecimalFormat("0.0###")).format(humidity);
				humiMaxStr = (new DecimalFormat("0.0###")).format(humiMax);
			} else if (intMsg != null && intMsg.contains("max humidity")) {
				humiStr = String.format("%.1f", humidity);
				humiMaxStr = String.format("%.1f", humiMax);
			} else if (intMsg != null && intMsg.equals("max dewpoint")) {
				humiStr = String.format("%.1f", humidity);
				humiMaxStr = String.format("%.1f", humiMax);
			} else if (intMsg != null && intMsg.equals("max dry bulb")) {
				humiStr = String.format("%.1f", humidity);
				humiMaxStr = String.format("%.1f", humiMax);
			} else if (intMsg != null && intMsg.equals("max wet bulb")) {
				humiStr = String.format("%.1f", humidity);
				humiMaxStr = String.format("%.1f", humiMax);
			}

			//Convert time to string
			Date dateFromTime = new Date(activatedTime);
			// This gives 24-hour time followed by day, abbreviated month and year in brackets.
			// Month names follow the default locale.
			DateFormat simpleDateTimeFormat = new SimpleDateFormat("HH:mm (dd-MMM-yyyy)");
			simpleDateTimeFormat.setTimeZone(TimeZone.getDefault());
			String activatedTimeStr = simpleDateTimeFormat.format(dateFromTime);

			String msgTitlePart1 = "";

			// Outdoor must be tested before the plain key, because "outdoor min humidity" also
			// contains "min humidity". Any other message leaves the title part empty.
			if (intMsg.contains("outdoor min humidity")) {
				msgTitlePart1 = getString(R.string.dialog_intent_monitorhuminotiminoutdoor_msg);
			} else if (intMsg.contains("min humidity")) {
				msgTitlePart1 = getString(R.string.dialog_intent_monitorhuminotiminindoor_msg);
			} else if (intMsg.contains("outdoor max humidity")) {
				msgTitlePart1 = getString(R.string.dialog_intent_monitorhuminotimaxoutdoor_msg);
			} else if (intMsg.contains("max humidity")) {
				msgTitlePart1 = getString(R.string.dialog_intent_monitorhuminotimaxindoor_msg);
			}

			String msgPart = "";

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			if (intMsg != null) {
				if (intMsg.contains("min humiditysp")) {
					msgPart = msgTitlePart1 + " at " + activatedTimeStr + "." +
							"\n\nHumidity at " + activatedTimeStr + " = " + humiStr + " grams/kg" +
							"\nPreset Minimum Humidity = " + humiMinStr + " grams/kg";
				} else if (intMsg.contains("min humidityab")) {
					msgPart = msgTitlePart1 + " at " + activatedTimeStr + "." +
							"\n\nHumidity at " + activatedTimeStr + " = " + humiStr +
							" grams/\u33A5" +
							"\nPreset Minimum Humidity = " + humiMinStr + " grams/\u33A5";
				} else if (intMsg.contains("min humidity")) {
					msgPart = msgTitlePart1 + " at " + activatedTimeStr + "." +
							"\n\nHumidity at " + activatedTimeStr + " = " + humiStr + "%" +
							"\nPreset Minimum Humidity = " + humiMinStr + "%";
				} else if (intMsg.equals("min dewpoint")) {
					msgPart = getString(R.string.dialog_intent_monitordpnotimin_msg) + " at " +
							activatedTimeStr + "." +
							"\n\nDewpoint Temperature at " + activatedTimeStr + " = " + humiStr +
							userHumidityUnit + "\nPreset Minimum Dewpoint Temperature = " +
							humiMinStr + userHumidityUnit;
				} else if (intMsg.equals("min dry bulb")) {
					msgPart = getString(R.string.dialog_intent_monitordbnotimin_msg) + " at " +
							activatedTimeStr + "." +
							"\n\nDry Bulb Temperature at " + activatedTimeStr + " = " + humiStr +
							userHumidityUnit + "\nPreset Minimum Dry Bulb Temperature = " +
							humiMinStr + userHumidityUnit;
				} else if (intMsg.equals("min wet bulb")) {
					msgPart = getString(R.string.dialog_intent_monitorwbnotimin_msg) + " at " +
							activatedTimeStr + "." +
							"\n\nWet Bulb Temperature at " + activatedTimeStr + " = " + humiStr +
							userHumidityUnit + "\nPreset Minimum Wet Bulb Temperature = " +
							humiMinStr + userHumidityUnit;
				} else if (intMsg.contains("max humiditysp")) {
					msgPart = msgTitlePart1 + " at " + activatedTimeStr + "." +
							"\n\nHumidity at " + activatedTimeStr + " = " + humiStr + " grams/kg" +
							"\nPreset Maximum Humidity = " + humiMaxStr + " grams/kg";
				} else if (intMsg.contains("max humidityab")) {
					msgPart = msgTitlePart1 + " at " + activatedTimeStr + "." +
							"\n\nHumidity at " + activatedTimeStr + " = " + humiStr +
							" grams/\u33A5" +
							"\nPreset Maximum Humidity = " + humiMaxStr + " grams/\u33A5";
				} else if (intMsg.contains("max humidity")) {
					msgPart = msgTitlePart1 + " at " + activatedTimeStr + "." +
							"\n\nHumidity at " + activatedTimeStr + " = " + humiStr + "%" +
							"\nPreset Maximum Humidity = " + humiMaxStr + "%";
				} else if (intMsg.equals("max dewpoint")) {
					msgPart = getString(R.string.dialog_intent_monitordpnotimax_msg) + " at " +
							activatedTimeStr + "." +
							"\n\nDewpoint Temperature at " + activatedTimeStr + " = " +
							humiStr + userHumidityUnit +
							"\nPreset Maximum Dewpoint Temperature = " + humiMaxStr + userHumidityUnit;
				} else if (intMsg.equals("max dry bulb")) {
					msgPart = getString(R.string.dialog_intent_monitordbnotimax_msg) + " at " +
							activatedTimeStr + "." +
							"\n\nDry Bulb Temperature at " + activatedTimeStr + " = " +
							humiStr + userHumidityUnit +
							"\nPreset Maximum Dry Bulb Temperature = " + humiMaxStr + userHumidityUnit;
				} else if (intMsg.equals("max wet bulb")) {
					msgPart = getString(R.string.dialog_intent_monitorwbnotimax_msg) + " at " +
							activatedTimeStr + "." +
							"\n\nWet Bulb Temperature at " + activatedTimeStr + " = " +
							humiStr + userHumidityUnit +
							"\nPreset Maximum Wet Bulb Temperature = " + humiMaxStr + userHumidityUnit;
				}

				// Both buttons remove the alert extras from the activity's intent and close the
				// dialog.
				builder.setTitle(R.string.dialog_intent_monitorhuminoti_title).setMessage(msgPart)
						.setPositiveButton("Continue Monitoring",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										// When the indicator is off, monitoring restarts for the
										// kind named in the message, and the rows that adjust or
										// stop it are shown. "outdoor" is tested first because
										// outdoor messages also contain "humidity".
										if (!MyLibVar.monitorHumidityIndicator) {
											if (intMsg.contains("outdoor")) {
												monitorHumidityNoti(getActivity(), "outdoor");

												// The values "0", "1" and "2" select relative,
												// absolute and specific humidity wording. Any other
												// value leaves the button labels unchanged.
												if (MyLibVar.prefGenHU.equals("0")) {
													butAlertMinHumiStats
															.setText("Adjust minimum outdoor relative humidity alert");
													butAlertMaxHumiStats
															.setText("Adjust maximum outdoor relative humidity alert");
												} else if (MyLibVar.prefGenHU.equals("1")) {
													butAlertMinHumiStats
															.setText("Adjust minimum outdoor absolute humidity alert");
													butAlertMaxHumiStats
															.setText("Adjust maximum outdoor absolute humidity alert");
												} else if (MyLibVar.prefGenHU.equals("2")) {
													butAlertMinHumiStats
															.setText("Adjust minimum outdoor specific humidity alert");
													butAlertMaxHumiStats
															.setText("Adjust maximum outdoor specific humidity alert");
												}

												monitorHumidityIndicator.setVisibility(View.GONE);
												monitorHumidityNotiMin.setVisibility(View.VISIBLE);
												monitorHumidityNotiMax.setVisibility(View.VISIBLE);
												monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
												monitorHumidityStop.setVisibility(View.VISIBLE);
											} else if (intMsg.contains("humidity")) {
												// Indoor monitoring restarts only when a humidity
												// sensor is present. Without one, nothing changes on
												// screen, but the extras are still removed.
												if (MyLibVar.humiditySensorPresent) {
													monitorHumidityNoti(getActivity(), "indoor");

													if (MyLibVar.prefGenHU.equals("0")) {
														butAlertMinHumiStats
																.setText("Adjust minimum relative humidity (sensor) alert");
														butAlertMaxHumiStats
																.setText("Adjust maximum relative humidity (sensor) alert");
													} else if (MyLibVar.prefGenHU.equals("1")) {
														butAlertMinHumiStats
																.setText("Adjust minimum absolute humidity (sensor) alert");
														butAlertMaxHumiStats
																.setText("Adjust maximum absolute humidity (sensor) alert");
													} else if (MyLibVar.prefGenHU.equals("2")) {
														butAlertMinHumiStats
																.setText("Adjust minimum specific humidity (sensor) alert");
														butAlertMaxHumiStats
																.setText("Adjust maximum specific humidity (sensor) alert");
													}

													monitorHumidityIndicator.setVisibility(View.GONE);
													monitorHumidityNotiMin.setVisibility(View.VISIBLE);
													monitorHumidityNotiMax.setVisibility(View.VISIBLE);
													monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
													monitorHumidityStop.setVisibility(View.VISIBLE);
												}
											} else if (intMsg.contains("dewpoint")) {
												monitorHumidityNoti(getActivity(), "dewpoint");
												butAlertMinHumiStats
														.setText("Adjust minimum dewpoint temperature alert");
												butAlertMaxHumiStats
														.setText("Adjust maximum dewpoint temperature alert");

												monitorHumidityIndicator.setVisibility(View.GONE);
												monitorHumidityNotiMin.setVisibility(View.VISIBLE);
												monitorHumidityNotiMax.setVisibility(View.VISIBLE);
												monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
												monitorHumidityStop.setVisibility(View.VISIBLE);
											} else if (intMsg.contains("dry bulb")) {
												monitorHumidityNoti(getActivity(), "drybulb");
												butAlertMinHumiStats
														.setText("Adjust minimum dry bulb temperature alert");
												butAlertMaxHumiStats
														.setText("Adjust maximum dry bulb temperature alert");

												monitorHumidityIndicator.setVisibility(View.GONE);
												monitorHumidityNotiMin.setVisibility(View.VISIBLE);
												monitorHumidityNotiMax.setVisibility(View.VISIBLE);
												monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
												monitorHumidityStop.setVisibility(View.VISIBLE);
											} else if (intMsg.contains("wet bulb")) {
												monitorHumidityNoti(getActivity(), "wetbulb");
												butAlertMinHumiStats
														.setText("Adjust minimum wet bulb temperature alert");
												butAlertMaxHumiStats
														.setText("Adjust maximum wet bulb temperature alert");

												monitorHumidityIndicator.setVisibility(View.GONE);
												monitorHumidityNotiMin.setVisibility(View.VISIBLE);
												monitorHumidityNotiMax.setVisibility(View.VISIBLE);
												monitorHumidityNotiUpdateInt.setVisibility(View.VISIBLE);
												monitorHumidityStop.setVisibility(View.VISIBLE);
											}
										} else {
											//Set monitor humidity NotificationId to 0
											//ready to fire next notification
											MyLibVar.monitorHumidityIndicator = true;
											// The indicator is already on here, so only the
											// notification ids are reset and the flag is written
											// back.
											MyLibVar.editor.putInt("NotificationIdMin", 0);
											MyLibVar.editor.putInt("NotificationIdMax", 0);
											MyLibVar.editor.putBoolean("Monitor Humidity Indicator",
													MyLibVar.monitorHumidityIndicator);
											// commit writes synchronously, so the reset is stored
											// before the dialog closes.
											MyLibVar.editor.commit();
										}

										//Remove the alert extras from the intent
										getActivity().getIntent().removeExtra(MyLibVar.intentTypeMsg);
										getActivity().getIntent().removeExtra(MyLibVar.intentHumidity);
										getActivity().getIntent().removeExtra(MyLibVar.intentHumidityMin);
										getActivity().getIntent().removeExtra(MyLibVar.intentHumidityMax);
										getActivity().getIntent().removeExtra(MyLibVar.intentHumiUnit);
										getActivity().getIntent().removeExtra(MyLibVar.intentNotiTime);

										dialog.cancel();
									}
								}).setNegativeButton("Stop Monitoring",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										//Set monitor humidity NotificationId to 0 and
										//turn off Monitor Humidity Indicator
										//and hide Monitor Humidity Indicator lines
										MyLibVar.monitorHumidityIndicator = false;

										// Resetting both ids lets a later alert fire again after
										// monitoring is turned back on.
										MyLibVar.editor.putInt("NotificationIdMin", 0);
										MyLibVar.editor.putInt("NotificationIdMax", 0);

										// These five flags change only in memory. Of the
										// monitoring state, only the indicator flag and the
										// notification ids are persisted below.
										MyLibVar.monitorOutdoorHumidity = false;
										MyLibVar.monitorIndoorHumidity = false;
										MyLibVar.monitorDewpointTemp = false;
										MyLibVar.monitorDryBulbTemp = false;
										MyLibVar.monitorWetBulbTemp = false;

										monitorHumidityIndicator.setVisibility(View.VISIBLE);
										monitorHumidityNotiMin.setVisibility(View.GONE);
										monitorHumidityNotiMax.setVisibility(View.GONE);
										monitorHumidityNotiUpdateInt.setVisibility(View.GONE);
										// Unlike the continue path, stopping also hides the
										// position and colour rows, which leaves only the
										// indicator row visible.
										monitorHumidityIndicatorPosition.setVisibility(View.GONE);
										monitorHumidityIndicatorColor.setVisibility(View.GONE);
										monitorHumidityStop.setVisibility(View.GONE);

										MyLibVar.editor.putBoolean("Monitor Humidity Indicator",
												MyLibVar.monitorHumidityIndicator);
										MyLibVar.editor.commit();

										//Remove the alert extras from the intent
										getActivity().getIntent().removeExtra(MyLibVar.intentTypeMsg);
										getActivity().getIntent().removeExtra(MyLibVar.intentHumidity);
										getActivity().getIntent().removeExtra(MyLibVar.intentHumidityMin);
										getActivity().getIntent().removeExtra(MyLibVar.intentHumidityMax);
										getActivity().getIntent().removeExtra(MyLibVar.intentHumiUnit);
										getActivity().getIntent().removeExtra(MyLibVar.intentNotiTime);

										dialog.cancel();
									}
								});
			}
			// Create the AlertDialog object and return it
			AlertDialog alertdialog = builder.create();
			setCancelable(true);
			alertdialog.setCanceledOnTouchOutside(false);
			return alertdialog;
		}
	}
}
