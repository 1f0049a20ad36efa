/*
 * Shows an estimated indoor temperature and the "open air" indoor humidity, refreshing both every
 * 500 ms through a Handler runnable that onResume starts and onPause removes. Each refresh reads
 * shared state in MyLibVar: status strings, the unit preferences, dew point, outdoor pressure and
 * a user-entered temperature stored in preferences under either a Celsius key or a Fahrenheit key.
 * From these it computes relative humidity from dew point and temperature, and converts it to
 * absolute or specific humidity when the preference asks. The nested edit dialog saves that
 * temperature and clears the other unit's key. Its Reset button rebuilds an estimate from the
 * battery temperature that GetHumidityService records.
 */
package com.galvolin.humiditymonitor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CheckIndoorHumidityFragment extends Fragment
{
	private static final String TAG = "CheckIndoorHumidityFragment";
	View view;
	/**
	 * These static views are reassigned in each onCreateView, and the refresh runnable writes to
	 * whatever they last point to. The runnable is only posted from onResume, which runs after
	 * onCreateView, so they are set before the first refresh.
	 */
	static TextView checkIndoorHumiIntro, checkIndoorHumiTemp, checkIndoorHumiResult;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, and the
	 * runnable runs on that thread.
	 */
	Handler timerHandler = new Handler();
	Runnable timerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// The first two branches match the exact status text. On either one, the result line
			// shows a dash and the reason, and the temperature line keeps its old text. prefGenHU
			// "0" selects relative humidity, "1" selects absolute, and any other value selects
			// specific.
			if (MyLibVar.enviRelativeHumidity.equals("Unable to load data. Check your Internet connection"))
			{
				if (MyLibVar.prefGenHU.equals("0"))
				{
					checkIndoorHumiResult.setText("\"Open Air\" Indoor Relative Humidity: - (Unable to load data. Check your Internet connection)");
				}
				else if (MyLibVar.prefGenHU.equals("1"))
				{
					checkIndoorHumiResult.setText("\"Open Air\" Indoor Absolute Humidity: - (Unable to load data. Check your Internet connection)");
				}
				else
				{
					checkIndoorHumiResult.setText("\"Open Air\" Indoor Specific Humidity: - (Unable to load data. Check your Internet connection)");
				}
			}
			else if (MyLibVar.enviRelativeHumidity.equals("Error parsing XML"))
			{
				if (MyLibVar.prefGenHU.equals("0"))
				{
					checkIndoorHumiResult.setText("\"Open Air\" Indoor Relative Humidity: - (Data currently unavailable, please try again later)");
				}
				else if (MyLibVar.prefGenHU.equals("1"))
				{
					checkIndoorHumiResult.setText("\"Open Air\" Indoor Absolute Humidity: - (Data currently unavailable, please try again later)");
				}
				else
				{
					checkIndoorHumiResult.setText("\"Open Air\" Indoor Specific Humidity: - (Data currently unavailable, please try again later)");
				}
			}
			else if (MyLibVar.humiditySensorPresent == false)
			{
				// A stored Celsius value overwrites tempActual, so the edited temperature feeds
				// the humidity calculation below. Without one, tempActual is shown as it is. Both
				// cases act only when prefGenTU is "0".
				String editTemp = MyLibVar.prefs.getString("Ind Humi Edit Temp", null);	
				if (editTemp == null)
				{
					if (MyLibVar.prefGenTU.equals("0"))
					{
						checkIndoorHumiTemp.setText("Estimated Current Temperature: " + String.format("%.1f",MyLibVar.tempActual) + " ℃");
					}	
				}	
				else
				{
					if (MyLibVar.prefGenTU.equals("0"))
					{
						editTemp = new BigDecimal(editTemp).toPlainString();
						MyLibVar.tempActual = Double.valueOf(editTemp);
						checkIndoorHumiTemp.setText("Estimated Current Temperature: " + String.format("%.1f",MyLibVar.tempActual) + " ℃");
					}
				}

				// The Fahrenheit branch mirrors the Celsius one for prefGenTU "1": a stored value
				// is shown as entered and converted back to Celsius into tempActual. Because each
				// branch checks its own unit, a value stored for the other unit is ignored.
				String editTempFah = MyLibVar.prefs.getString("Ind Humi Edit TempFah", null);	
				if (editTempFah == null)
				{
					if (MyLibVar.prefGenTU.equals("1"))
					{
						double tempActualF = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempActual);
						checkIndoorHumiTemp.setText("Estimated Current Temperature: " + String.format("%.1f",tempActualF) + " ℉");
					}	
				}	
				else
				{
					if (MyLibVar.prefGenTU.equals("1"))
					{
						editTempFah = new BigDecimal(editTempFah).toPlainString();
						double tempActualF = Double.valueOf(editTempFah);
						checkIndoorHumiTemp.setText("Estimated Current Temperature: " + String.format("%.1f",tempActualF) + " ℉");
						MyLibVar.tempActual = MyLibMet.convertTemperatureUnit("celsius", tempActualF);
					}
				}

				// The result is capped for display and for the conversions: a computed 103.2 shows
				// as "100.0", and the absolute and specific conversions then use 100.0 as well.
				MyLibVar.computedRelHumidity = MyLibMet.convertDewPointTempToRH(MyLibVar.tempDewpoint,MyLibVar.tempActual);
				String calcRelHumidity;
				if (MyLibVar.computedRelHumidity < 100.0)
				{
					calcRelHumidity = String.format("%.1f",MyLibVar.computedRelHumidity);
				}
				else
				{
					calcRelHumidity = String.format("%.1f",100.0);
				}

				if (MyLibVar.prefGenHU.equals("0"))
				{
					checkIndoorHumiResult.setText("\"Open Air\" Indoor Relative Humidity: " + calcRelHumidity + " %");
				}
				else if (MyLibVar.prefGenHU.equals("1"))
				{
					// Absolute humidity needs only temperature, while specific humidity also
					// passes pressureOutdoor. The pattern "0.0###" prints one to four decimals, so
					// 12 becomes "12.0" and 12.345678 becomes "12.3457".
					if (MyLibVar.computedRelHumidity < 100.0)
					{
						checkIndoorHumiResult.setText("\"Open Air\" Indoor Absolute Humidity: " + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("absolute", MyLibVar.computedRelHumidity, 0.0, 0.0, MyLibVar.tempActual, 0.0)) + " grams/㎥");
					}
					else
					{
						checkIndoorHumiResult.setText("\"Open Air\" Indoor Absolute Humidity: " + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("absolute", 100.0, 0.0, 0.0, MyLibVar.tempActual, 0.0)) + " grams/㎥");
					}
				}
				else
				{
					if (MyLibVar.computedRelHumidity < 100.0)
					{
						checkIndoorHumiResult.setText("\"Open Air\" Indoor Specific Humidity: " + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("specific", MyLibVar.computedRelHumidity, 0.0, 0.0, MyLibVar.tempActual, MyLibVar.pressureOutdoor)) + " grams/kg");
					}
					else
					{
						checkIndoorHumiResult.setText("\"Open Air\" Indoor Specific Humidity: " + new DecimalFormat("0.0###").format(MyLibMet.convertHumidityUnit("specific", 100.0, 0.0, 0.0, MyLibVar.tempActual, MyLibVar.pressureOutdoor)) + " grams/kg");
					}
				}
			}
			// Every branch reschedules the runnable, so it repeats until onPause removes it.
			timerHandler.postDelayed(this, 500);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	Bundle bundle)
	{
		view = inflater.inflate(R.layout.frag_sensors_indoorhumi, container, false);

		checkIndoorHumiIntro = (TextView) view.findViewById(R.id.frag_checkindoorhumi_intro);
		checkIndoorHumiTemp = (TextView) view.findViewById(R.id.checkindoorhumi_temp);
		checkIndoorHumiResult = (TextView) view.findViewById(R.id.checkindoorhumi_result);

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A delay of 0 runs the first refresh on the next loop pass instead of waiting 500 ms.
		// Because onPause removes the callback, repeated resume and pause cycles do not stack
		// runnables.
		timerHandler.postDelayed(timerRunnable, 0);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		timerHandler.removeCallbacks(timerRunnable);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// The transaction is created here and committed on the first click, which then takes the
		// listener off, since a transaction can be committed only once. The click removes this
		// fragment by the tag "sensors_indoorhumidity" and reattaches "sensors_tab".
		final FragmentManager fManager = getActivity().getSupportFragmentManager();
		final FragmentTransaction fTransaction = fManager.beginTransaction();
		// The back button is looked up in the activity's layout, not in this fragment's view.
		Button backButton = (Button) getActivity().findViewById(R.id.button_checkindoorhumi_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				fTransaction.remove(getActivity().getSupportFragmentManager().findFragmentByTag("sensors_indoorhumidity"));
				fTransaction.attach(fManager.findFragmentByTag("sensors_tab"));
				fTransaction.commit();
				v.setOnClickListener(null);
			}
		});
	}

	/**
	 * Lets the user enter the indoor temperature in the unit chosen by prefGenTU. The field is
	 * prefilled from the stored value for that unit, or from tempActual when none is stored.
	 */
	public static class CheckIndoorHumidityEditTempDialogFrag extends DialogFragment
	{
		EditText editText;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			View dialogV = getActivity().getLayoutInflater().inflate(R.layout.dialog_indhumiedittemp, null);

			editText = (EditText) dialogV.findViewById(R.id.et_indhumiedittemp);

			// The title defaults to title1, and the Fahrenheit branches switch it to title2. If
			// prefGenTU is neither "0" nor "1", the field stays empty and title1 is used.
			String title = getString(R.string.dialog_indhumiedittemp_title1);
			String message = getString(R.string.dialog_indhumiedittemp_message);

			String editTemp = MyLibVar.prefs.getString("Ind Humi Edit Temp", null);	
			if (editTemp == null)
			{
				if (MyLibVar.prefGenTU.equals("0"))
				{
					title = getString(R.string.dialog_indhumiedittemp_title1);
					editText.setText(new DecimalFormat("0.0").format(MyLibVar.tempActual));
				}	
			}	
			else
			{
				if (MyLibVar.prefGenTU.equals("0"))
				{
					title = getString(R.string.dialog_indhumiedittemp_title1);
					editTemp = new BigDecimal(editTemp).toPlainString();
					Double tempActual = Double.valueOf(editTemp);
					// The "0.0" pattern rounds to one decimal, so 21.46 shows as "21.5".
					editText.setText(new DecimalFormat("0.0").format(tempActual));
				}
			}

			String editTempFah = MyLibVar.prefs.getString("Ind Humi Edit TempFah", null);	
			if (editTempFah == null)
			{
				if (MyLibVar.prefGenTU.equals("1"))
				{
					title = getString(R.string.dialog_indhumiedittemp_title2);
					double tempActualF = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempActual);
					editText.setText(new DecimalFormat("0.0").format(tempActualF));
				}	
			}	
			else
			{
				if (MyLibVar.prefGenTU.equals("1"))
				{
					title = getString(R.string.dialog_indhumiedittemp_title2);
					editTempFah = new BigDecimal(editTempFah).toPlainString();
					Double tempActualF = Double.valueOf(editTempFah);
					editText.setText(new DecimalFormat("0.0").format(tempActualF));
				}
			}

			builder
			.setView(dialogV)
			.setTitle(title)
			.setMessage(message)
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int id)
				{
					dialog.cancel();
				}
			})
			.setNeutralButton(R.string.reset, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int id)
				{
					// Handled in onStart so that the dialog stays open
				}
			})
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,int id)
			{
				// The field is filled in the device's locale, so a decimal comma is read as a point
				String input = editText.getText().toString().replace(',', '.');
				// A valid entry is stored as the raw string, and the other unit's key is set to
				// null, which removes it. With an unexpected prefGenTU nothing is written, though
				// commit still runs. The dialog closes whether or not the input was valid.
				if (MyLibMet.isValidNumber("type_double",input))
				{
					if (MyLibVar.prefGenTU.equals("0"))
					{
						MyLibVar.editor.putString("Ind Humi Edit Temp", input);
						MyLibVar.editor.putString("Ind Humi Edit TempFah", null);
					}	
					else if (MyLibVar.prefGenTU.equals("1"))
					{
						MyLibVar.editor.putString("Ind Humi Edit TempFah", input);
						MyLibVar.editor.putString("Ind Humi Edit Temp", null);
					}
					MyLibVar.editor.commit();
				}
				else
				{
					Toast.makeText(getActivity(), "Wrong number format. Please try again", Toast.LENGTH_SHORT).show();
				}
				dialog.cancel();
			}
		});

			// Create the AlertDialog object and return it
			AlertDialog dialog = builder.create();
			// Back-press cancelling is blocked here and touch-outside cancelling on the next line,
			// so only the buttons close the dialog.
			this.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		@Override
		public void onStart()
		{
			super.onStart();
			// super.onStart has already shown the dialog, and the buttons exist only after it is
			// shown. getDialog is null when the fragment is not showing as a dialog, which the
			// check covers.
			AlertDialog dialog = (AlertDialog) getDialog();
			if (dialog != null)
			{
				Button neutralButton = dialog.getButton(Dialog.BUTTON_NEUTRAL);
				// Setting a listener on the Button itself replaces the AlertDialog's own click
				// handling, which would otherwise dismiss the dialog after the neutral callback.
				neutralButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Boolean dismissFlag = false;

						// The estimate is tempBat/10.0 minus tempBEDifference. If outdoor is warmer
						// than the estimate, the estimate is used. If outdoor is cooler, the
						// result moves one fifth of the way from outdoor toward the estimate:
						// outdoor 20 and estimate 30 give 22. When the two are equal, or when
						// tempDewpoint is -1000, tempActual is left unchanged.
						if (((MyLibVar.tempOutdoor - ((GetHumidityService.tempBat/10.0)-MyLibVar.tempBEDifference)) > 0) && MyLibVar.tempDewpoint != -1000)
						{
							MyLibVar.tempActual = ((GetHumidityService.tempBat/10.0)-MyLibVar.tempBEDifference);
						}
						else if (((MyLibVar.tempOutdoor - ((GetHumidityService.tempBat/10.0)-MyLibVar.tempBEDifference)) < 0) && MyLibVar.tempDewpoint != -1000)
						{	
							MyLibVar.tempActual = MyLibVar.tempOutdoor + ((((GetHumidityService.tempBat/10.0)-MyLibVar.tempBEDifference) - MyLibVar.tempOutdoor)/5);
						}

						// Only the field is refreshed here; nothing is saved until OK. tempActual
						// changes at once, though, so the main screen shows it on its next refresh
						// unless a stored value for the current unit overrides it.
						if (MyLibVar.prefGenTU.equals("0"))
						{
							editText.setText(new DecimalFormat("0.0").format(MyLibVar.tempActual));
						}
						else
						{
							double tempActualF = MyLibMet.convertTemperatureUnit("fahrenheit", MyLibVar.tempActual);
							editText.setText(new DecimalFormat("0.0").format(tempActualF));
						}

						if (dismissFlag)
						{
							dismiss();
						}
					}
				});

				Button negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
				Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
				Button neutButton = dialog.getButton(Dialog.BUTTON_NEUTRAL);
				// All three buttons get the same weight, so in the button bar's LinearLayout they
				// share the spare width equally. The invalidate calls request a redraw with the
				// new params.
				LinearLayout.LayoutParams buttonLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
				negativeButton.setLayoutParams(buttonLL);
				positiveButton.setLayoutParams(buttonLL);
				neutButton.setLayoutParams(buttonLL);
				negativeButton.invalidate();
				positiveButton.invalidate();
				neutButton.invalidate();
			}
		}
	}

	/**
	 * Shows a fixed message built from an HTML string resource, with a single OK button. It can be
	 * cancelled with Back but not by touching outside.
	 */
	public static class AirconDialogFrag extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder
			.setTitle(R.string.dialog_aircon_title)
			.setMessage(HtmlCompat.fromHtml(getString(R.string.dialog_aircon_message), HtmlCompat.FROM_HTML_MODE_LEGACY))
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,int id)
			{
				dialog.cancel();
			}
		});
			// Create the AlertDialog object and return it
			AlertDialog dialog = builder.create();
			this.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
