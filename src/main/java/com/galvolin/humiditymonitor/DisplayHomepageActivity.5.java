package com.galvolin.humiditymonitor;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DisplayHomepageActivity extends AppCompatActivity implements ToolsTabFragment.OnHeadlineSelectedListener
{
    /**
     * Must stay public static: the framework re-creates a DialogFragment through its no-argument
     * constructor when restoring state, which it cannot do for a non-static inner class.
     */
    public static class MonitorHumidityNotiMaxDialogFrag extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Null root: the dialog supplies the parent, so the layout's root params are not
            // applied here.
            View v = inflater.inflate(R.layout.dialog_notimaxhumistats, null);
            // Captured by the OK listener, which saves this field's text.
            final EditText et = (EditText) v.findViewById(R.id.et_notimaxhumistats);

            // Fallback title and message if no monitor branch sets its own.
            String notifyTitle = getString(R.string.dialog_notihumi_title);
            String notifyMessage = getString(R.string.dialog_notimaxhumi_message);
            // Only the first true flag in this chain (outdoor humidity, indoor humidity, dewpoint,
            // dry bulb, wet bulb) decides which threshold is shown. The OK handler checks the
            // flags in the same order, so both must change together.
            if (MyLibVar.monitorOutdoorHumidity)
            {
                // This read serves only prefGenHU "0". The "1" and "2" branches overwrite it with
                // their own unit's key, so a value from another unit is never shown converted.
                String notiMaxHumidityValue = MyLibVar.prefs.getString("Noti Max Humidity Outdoor", null);
                if (MyLibVar.prefGenHU.equals("0"))
                {
                    notifyTitle = getString(R.string.dialog_notihumi_title);
                    notifyMessage = getString(R.string.dialog_notimaxhumi_message);

                    if (notiMaxHumidityValue != null) {
                        // The stored string passed isValidNumber when it was saved. BigDecimal
                        // then turns exponent forms into plain digits before formatting, so
                        // "9.0E1" is shown as "90.0".
                        et.setText(String.format("%.1f",
                                Double.valueOf(new BigDecimal(notiMaxHumidityValue).toPlainString())));
                    }
                    else {
                        // Default when nothing is stored for this unit: 90, shown as "90.0".
                        et.setText(String.format("%.1f", Float.valueOf("90")));
                    }
                }
                else if (MyLibVar.prefGenHU.equals("1"))
                {
                    notiMaxHumidityValue = MyLibVar.prefs.getString("Noti Max HumidityAb Outdoor", null);
                    notifyTitle = getString(R.string.dialog_notihumiab_title);
                    notifyMessage = getString(R.string.dialog_notimaxhumi_message);
                    if (notiMaxHumidityValue != null) {
                        String notiMaxHumidityValueTemp = new BigDecimal(notiMaxHumidityValue).toPlainString();
                        // "0.0###" keeps one to four decimals: 12 shows as "12.0" and 0.0123456 as
                        // "0.0123". Absolute and specific values can be small enough to need the
                        // extra places.
                        et.setText(new DecimalFormat("0.0###").format(Double.valueOf(notiMaxHumidityValueTemp)));
                    }
                    else {
                        // With no saved absolute threshold, the default is the relative default of
                        // 90 converted using the current tempActual. Pressure is passed as 0.0
                        // here, while the specific conversion below passes pressureOutdoor.
                        double humidityTemp = MyLibMet.convertHumidityUnit("absolute", 90.0,
                                0.0, 0.0, MyLibVar.tempActual, 0.0);
                        et.setText(new DecimalFormat("0.0###").format(humidityTemp));
                    }
                }
                else if (MyLibVar.prefGenHU.equals("2"))
                {
                    notiMaxHumidityValue = MyLibVar.prefs.getString("Noti Max HumiditySp Outdoor", null);
                    notifyTitle = getString(R.string.dialog_notihumisp_title);
                    notifyMessage = getString(R.string.dialog_notimaxhumi_message);
                    if (notiMaxHumidityValue != null) {
                        String notiMaxHumidityValueTemp = new BigDecimal(notiMaxHumidityValue).toPlainString();
                        et.setText(new DecimalFormat("0.0###").format(Double.valueOf(notiMaxHumidityValueTemp)));
                    }
                    else {
                        double humidityTemp = MyLibMet.convertHumidityUnit("specific", 90.0,
                                0.0, 0.0, MyLibVar.tempActual, MyLibVar.pressureOutdoor);
                        et.setText(new DecimalFormat("0.0###").format(humidityTemp));
                    }
                }
            }
            else if (MyLibVar.monitorIndoorHumidity)
            {
                String notiMaxHumidityValue = MyLibVar.prefs.getString("Noti Max Humidity Indoor", null);
                if (MyLibVar.prefGenHU.equals("0"))
                {
                    notifyTitle = getString(R.string.dialog_notihumi_title);
                    notifyMessage = getString(R.string.dialog_notimaxhumi_message);
                    if (notiMaxHumidityValue != null) {
                        et.setText(String.format("%.1f",
                                Double.valueOf(new BigDecimal(notiMaxHumidityValue).toPlainString())));
                    }
                    else {
                        et.setText(String.format("%.1f", Float.valueOf("90")));
                    }
                }
                else if (MyLibVar.prefGenHU.equals("1"))
                {
                    notiMaxHumidityValue = MyLibVar.prefs.getString("Noti Max HumidityAb Indoor", null);
                    notifyTitle = getString(R.string.dialog_notihumiab_title);
                    notifyMessage = getString(R.string.dialog_notimaxhumi_message);
                    if (notiMaxHumidityValue != null) {
                        String notiMaxHumidityValueTemp = new BigDecimal(notiMaxHumidityValue).toPlainString();
                        et.setText(new DecimalFormat("0.0###").format(Double.valueOf(notiMaxHumidityValueTemp)));
                    }
                    else {
                        double humidityTemp = MyLibMet.convertHumidityUnit("absolute", 90.0,
                                0.0, 0.0, MyLibVar.tempActual, 0.0);
                        et.setText(new DecimalFormat("0.0###").format(humidityTemp));
                    }
                }
                else if (MyLibVar.prefGenHU.equals("2"))
                {
                    notiMaxHumidityValue = MyLibVar.prefs.getString("Noti Max HumiditySp Indoor", null);
                    notifyTitle = getString(R.string.dialog_notihumisp_title);
                    notifyMessage = getString(R.string.dialog_notimaxhumi_message);
                    if (notiMaxHumidityValue != null)
                    {
                        String notiMaxHumidityValueTemp = new BigDecimal(notiMaxHumidityValue).toPlainString();
                        et.setText(new DecimalFormat("0.0###").format(Double.valueOf(notiMaxHumidityValueTemp)));
                    }
                    else {
                        double humidityTemp = MyLibMet.convertHumidityUnit("specific", 90.0,
                                0.0, 0.0, MyLibVar.tempActual, MyLibVar.pressureOutdoor);
                        et.setText(new DecimalFormat("0.0###").format(humidityTemp));
                    }
                }
            }
            else if (MyLibVar.monitorDewpointTemp) {
                // Dewpoint uses two keys, "Noti Max Dewpoint" for prefGenTU "0" and "Noti Max
                // DewpointFsh" for "1". Each of the two blocks below fills the field only for its
                // own prefGenTU value. If prefGenTU is anything else, the field stays empty and
                // the title keeps its humidity default.
                String notiMaxDewpointValue = MyLibVar.prefs.getString("Noti Max Dewpoint", null);
                notifyMessage = getString(R.string.dialog_notimaxdewpoint_message);
                // Celsius: use the stored Celsius value, else convert the stored Fahrenheit one, else default
                if (notiMaxDewpointValue != null)
                {
                    // A saved value is shown only when prefGenTU is "0". When it is "1", the
                    // second block converts this value instead.
                    if (MyLibVar.prefGenTU.equals("0"))
                    {
                        notifyTitle = getString(R.string.dialog_notidewpoint_title);
                        String notiMaxDewpointValueTemp = new BigDecimal(notiMaxDewpointValue).toPlainString();
                        et.setText(new DecimalFormat("0.0").format(Double.valueOf(notiMaxDewpointValueTemp)));
                    }
                }
                else if (MyLibVar.prefGenTU.equals("0"))
                {
                    notifyTitle = getString(R.string.dialog_notidewpoint_title);
                    String notiMaxDewpointFshValue = MyLibVar.prefs.getString("Noti Max DewpointFsh", null);
                    if (notiMaxDewpointFshValue != null)
                    {
                        double dewpointTemp = MyLibMet.convertTemperatureUnit(
                                "celsius", Double.valueOf(notiMaxDewpointFshValue));
                        et.setText(new DecimalFormat("0.0").format(dewpointTemp));
                    }
                    else {
                        // Default 24, shown as "24.0". The Fahrenheit branch converts the same 24
                        // rather than storing its own default.
                        et.setText(new DecimalFormat("0.0").format(24L));
                    }
                }
                // Fahrenheit: use the stored Fahrenheit value, else convert the stored Celsius one, else default
                String notiMaxDewpointFahValue = MyLibVar.prefs.getString("Noti Max DewpointFsh", null);
                if (notiMaxDewpointFahValue != null)
                {
                    if (MyLibVar.prefGenTU.equals("1"))
                    {
                        notifyTitle = getString(R.string.dialog_notidewpointfah_title);
                        String notiMaxDewpointValueTemp = new BigDecimal(
                                notiMaxDewpointFahValue).toPlainString();
                        et.setText(new DecimalFormat("0.0").format(Double.valueOf(
                                notiMaxDewpointValueTemp)));
                    }
                }
                else if (MyLibVar.prefGenTU.equals("1"))
                {
                    notifyTitle = getString(R.string.dialog_notidewpointfah_title);
                    String notiMaxDewpointCelValue = MyLibVar.prefs.getString("Noti Max Dewpoint", null);
                    if (notiMaxDewpointCelValue != null) {
                        double dewpointTemp = MyLibMet.convertTemperatureUnit("fahrenheit",
                                Double.valueOf(notiMaxDewpointCelValue));
                        et.setText(new DecimalFormat("0.0").format(dewpointTemp));
                    }
                    else {
                        // No threshold in either unit: the Celsius default of 24.0 is converted,
                        // so both units start from the same limit.
                        double dewpointTemp = MyLibMet.convertTemperatureUnit("fahrenheit",
                                Double.valueOf(24.0));
                        et.setText(new DecimalFormat("0.0").format(dewpointTemp));
                    }
                }
            }
            else if (MyLibVar.monitorDryBulbTemp)
            {
                // Same two-key scheme as dewpoint: "Noti Max Dry Bulb" for prefGenTU "0", "Noti
                // Max Dry BulbFsh" for "1". Each is shown as saved, else converted from the other
                // key, else taken from the default of 40.
                String notiMaxDryBulbValue = MyLibVar.prefs.getString("Noti Max Dry Bulb", null);
                notifyMessage = getString(R.string.dialog_notimaxdrybulb_message);
                if (notiMaxDryBulbValue != null)
                {
                    if (MyLibVar.prefGenTU.equals("0"))
                    {
                        notifyTitle = getString(R.string.dialog_notidrybulb_title);
                        String notiMaxDryBulbValueTemp = new BigDecimal(notiMaxDryBulbValue).toPlainString();
                        et.setText(new DecimalFormat("0.0").format(Double.valueOf(notiMaxDryBulbValueTemp)));
                    }
                }
                else if (MyLibVar.prefGenTU.equals("0"))
                {
                    notifyTitle = getString(R.string.dialog_notidrybulb_title);
                    String notiMaxDryBulbFshValue = MyLibVar.prefs.getString("Noti Max Dry BulbFsh", null);
                    if (notiMaxDryBulbFshValue != null)
                    {
                        double dryBulbTemp = MyLibMet.convertTemperatureUnit(
                                "celsius", Double.valueOf(notiMaxDryBulbFshValue));
                        et.setText(new DecimalFormat("0.0").format(dryBulbTemp));
                    }
                    else {
                        // Default 40, shown as "40.0". The Fahrenheit branch converts the same 40.
                        et.setText(new DecimalFormat("0.0").format(40L));
                    }
                }
                // Fahrenheit pass: runs after the block above, but fills the field only when
                // prefGenTU is "1".
                String notiMaxDryBulbFahValue = MyLibVar.prefs.getString("Noti Max Dry BulbFsh", null);
                if (notiMaxDryBulbFahValue != null)
                {
                    if (MyLibVar.prefGenTU.equals("1"))
                    {
                        notifyTitle = getString(R.string.dialog_notidrybulbfah_title);
                        String notiMaxDryBulbValueTemp = new BigDecimal(
                                notiMaxDryBulbFahValue).toPlainString();
                        et.setText(new DecimalFormat("0.0").format(Double.valueOf(
                                notiMaxDryBulbValueTemp)));
                    }
                }
                else if (MyLibVar.prefGenTU.equals("1"))
                {
                    notifyTitle = getString(R.string.dialog_notidrybulbfah_title);
                    String notiMaxDryBulbCelValue = MyLibVar.prefs.getString("Noti Max Dry Bulb", null);
                    if (notiMaxDryBulbCelValue != null)
                    {
                        double dryBulbTemp = MyLibMet.convertTemperatureUnit("fahrenheit",
                                Double.valueOf(notiMaxDryBulbCelValue));
                        et.setText(new DecimalFormat("0.0").format(dryBulbTemp));
                    }
                    else {
                        double dryBulbTemp = MyLibMet.convertTemperatureUnit("fahrenheit",
                                Double.valueOf(40.0));
                        et.setText(new DecimalFormat("0.0").format(dryBulbTemp));
                    }
                }
            }
            else if (MyLibVar.monitorWetBulbTemp)
            {
                // Same two-key scheme as dewpoint, with "Noti Max Wet Bulb" and "Noti Max Wet
                // BulbFsh" and a default of 31.
                String notiMaxWetBulbValue = MyLibVar.prefs.getString("Noti Max Wet Bulb", null);
                notifyMessage = getString(R.string.dialog_notimaxwetbulb_message);
                if (notiMaxWetBulbValue != null)
                {
                    if (MyLibVar.prefGenTU.equals("0"))
                    {
                        notifyTitle = getString(R.string.dialog_notiwetbulb_title);
                        String notiMaxWetBulbValueTemp = new BigDecimal(notiMaxWetBulbValue).toPlainString();
                        et.setText(new DecimalFormat("0.0").format(Double.valueOf(notiMaxWetBulbValueTemp)));
                    }
                }
                else if (MyLibVar.prefGenTU.equals("0"))
                {
                    notifyTitle = getString(R.string.dialog_notiwetbulb_title);
                    String notiMaxWetBulbFshValue = MyLibVar.prefs.getString("Noti Max Wet BulbFsh", null);
                    if (notiMaxWetBulbFshValue != null)
                    {
                        double wetBulbTemp = MyLibMet.convertTemperatureUnit("celsius",
                                Double.valueOf(notiMaxWetBulbFshValue));
                        et.setText(new DecimalFormat("0.0").format(wetBulbTemp));
                    }
                    else {
                        // Default 31, shown as "31.0". The Fahrenheit branch converts the same 31.
                        et.setText(new DecimalFormat("0.0").format(31L));
                    }
                }
                // Fahrenheit pass: runs after the block above, but fills the field only when
                // prefGenTU is "1".
                String notiMaxWetBulbFahValue = MyLibVar.prefs.getString("Noti Max Wet BulbFsh", null);
                if (notiMaxWetBulbFahValue != null)
                {
                    if (MyLibVar.prefGenTU.equals("1"))
                    {
                        notifyTitle = getString(R.string.dialog_notiwetbulbfah_title);
                        String notiMaxWetBulbValueTemp = new BigDecimal(notiMaxWetBulbFahValue).toPlainString();
                        et.setText(new DecimalFormat("0.0").format(Double.valueOf(
                                notiMaxWetBulbValueTemp)));
                    }
                }
                else if (MyLibVar.prefGenTU.equals("1"))
                {
                    notifyTitle = getString(R.string.dialog_notiwetbulbfah_title);
                    String notiMaxWetBulbCelValue = MyLibVar.prefs.getString("Noti Max Wet Bulb", null);
                    if (notiMaxWetBulbCelValue != null)
                    {
                        double wetBulbTemp = MyLibMet.convertTemperatureUnit("fahrenheit",
                                Double.valueOf(notiMaxWetBulbCelValue));
                        et.setText(new DecimalFormat("0.0").format(wetBulbTemp));
                    }
                    else {
                        double wetBulbTemp = MyLibMet.convertTemperatureUnit("fahrenheit",
                                Double.valueOf(31.0));
                        et.setText(new DecimalFormat("0.0").format(wetBulbTemp));
                    }
                }
            }

            AlertDialog customDialog = builder.setView(v)
                    .setTitle(notifyTitle)
                    .setMessage(notifyMessage)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Closes without writing anything. The stored thresholds stay as they
                            // were.
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Only this text is saved. The unit is whatever prefGenHU or prefGenTU
                            // holds now, so changing the unit setting between opening and
                            // confirming stores the number under the new unit's key.
                            String etValue = et.getText().toString();

                            // An invalid entry writes nothing. Builder buttons close the dialog
                            // after onClick returns, so the toast shows while the dialog is going
                            // away either way.
                            if (MyLibMet.isValidNumber("type_double", etValue))
                            {
                                // store the value under the key of the current unit and clear the other units
                                if (MyLibVar.monitorOutdoorHumidity)
                                {
                                    if (MyLibVar.prefGenHU.equals("0"))
                                    {
                                        MyLibVar.editor.putString("Noti Max Humidity Outdoor", etValue);
                                        // Passing null to putString removes the key, so each
                                        // metric keeps at most one stored threshold: the one in
                                        // the unit that was active when it was saved. The fallback
                                        // branches in onCreateDialog rely on the other unit's key
                                        // being absent.
                                        MyLibVar.editor.putString("Noti Max HumidityAb Outdoor", null);
                                        MyLibVar.editor.putString("Noti Max HumiditySp Outdoor", null);
                                    }
                                    else if (MyLibVar.prefGenHU.equals("1"))
                                    {
                                        MyLibVar.editor.putString("Noti Max HumidityAb Outdoor", etValue);
                                        MyLibVar.editor.putString("Noti Max Humidity Outdoor", null);
                                        MyLibVar.editor.putString("Noti Max HumiditySp Outdoor", null);
                                    }
                                    else if (MyLibVar.prefGenHU.equals("2"))
                                    {
                                        MyLibVar.editor.putString("Noti Max HumiditySp Outdoor", etValue);
                                        MyLibVar.editor.putString("Noti Max Humidity Outdoor", null);
                                        MyLibVar.editor.putString("Noti Max HumidityAb Outdoor", null);
                                    }
                                }
                                else if (MyLibVar.monitorIndoorHumidity)
                                {
                                    if (MyLibVar.prefGenHU.equals("0"))
                                    {
                                        MyLibVar.editor.putString("Noti Max Humidity Indoor", etValue);
                                        MyLibVar.editor.putString("Noti Max HumidityAb Indoor", null);
                                        MyLibVar.editor.putString("Noti Max HumiditySp Indoor", null);
                                    }
                                    else if (MyLibVar.prefGenHU.equals("1"))
                                    {
                                        MyLibVar.editor.putString("Noti Max HumidityAb Indoor", etValue);
                                        MyLibVar.editor.putString("Noti Max Humidity Indoor", null);
                                        MyLibVar.editor.putString("Noti Max HumiditySp Indoor", null);
                                    }
                                    else if (MyLibVar.prefGenHU.equals("2"))
                                    {
                                        MyLibVar.editor.putString("Noti Max HumiditySp Indoor", etValue);
                                        MyLibVar.editor.putString("Noti Max Humidity Indoor", null);
                                        MyLibVar.editor.putString("Noti Max HumidityAb Indoor", null);
                                    }
                                }
                                else if (MyLibVar.monitorDewpointTemp)
                                {
                                    // The Celsius entry replaces any Fahrenheit value, and vice
                                    // versa below, so a later open shows it directly instead of
                                    // converting.
                                    if (MyLibVar.prefGenTU.equals("0")) {
                                        MyLibVar.editor.putString("Noti Max Dewpoint", etValue);
                                        MyLibVar.editor.putString("Noti Max DewpointFsh", null);
                                    }
                                    else if (MyLibVar.prefGenTU.equals("1")) {
                                        MyLibVar.editor.putString("Noti Max DewpointFsh", etValue);
                                        MyLibVar.editor.putString("Noti Max Dewpoint", null);
                                    }
                                }
                                else if (MyLibVar.monitorDryBulbTemp)
                                {
                                    if (MyLibVar.prefGenTU.equals("0")) {
                                        MyLibVar.editor.putString("Noti Max Dry Bulb", etValue);
                                        MyLibVar.editor.putString("Noti Max Dry BulbFsh", null);
                                    }
                                    else if (MyLibVar.prefGenTU.equals("1")) {
                                        MyLibVar.editor.putString("Noti Max Dry BulbFsh", etValue);
                                        MyLibVar.editor.putString("Noti Max Dry Bulb", null);
                                    }
                                }
                                else if (MyLibVar.monitorWetBulbTemp)
                                {
                                    if (MyLibVar.prefGenTU.equals("0"))
                                    {
                                        MyLibVar.editor.putString("Noti Max Wet Bulb", etValue);
                                        MyLibVar.editor.putString("Noti Max Wet BulbFsh", null);
                                    }
                                    else if (MyLibVar.prefGenTU.equals("1"))
                                    {
                                        MyLibVar.editor.putString("Noti Max Wet BulbFsh", etValue);
                                        MyLibVar.editor.putString("Noti Max Wet Bulb", null);
                                    }
                                }

                                // commit() writes synchronously and its boolean result is ignored.
                                // If no monitor flag is set, it commits an empty edit.
                                MyLibVar.editor.commit();
                                dialog.cancel();
                            }
                            else {
                                Toast.makeText(getActivity(), "Wrong number format. Please try again",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .create();
            // With cancel-on-back and touch-outside both off, the dialog can be left only through
            // its Cancel and OK buttons.
            setCancelable(false);
            customDialog.setCanceledOnTouchOutside(false);
            return customDialog;
        }
    }
    
}
