package com.galvolin.humiditymonitor;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DisplayHomepageActivity extends AppCompatActivity implements ToolsTabFragment.OnHeadlineSelectedListener {

   // Dialog notification humidity (minimum) values
   public static class MonitorHumidityNotiMinDialogFrag extends DialogFragment {

      /**
       * Builds the minimum threshold dialog for the monitored quantity, prefilled in the selected
       * unit. The fragment is a public static nested class so the framework can recreate it
       * without an enclosing activity instance.
       */
      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         // getActivity() is attached while onCreateDialog runs, so the builder and the inflater
         // can use it.
         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

         // Inflate and set the layout for the dialog
         View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_notiminhumistats, null);
         final EditText et_notiminhumistats = (EditText) view.findViewById(R.id.et_notiminhumistats);
         // Default minimum in relative units. It is shown, or converted, when no minimum is stored
         // for the selected unit.
         Double nominhumistats = 10.0;
         // Title and message keep these defaults if no flag is set or the unit setting matches no
         // branch. In that case the field stays empty.
         String title = getString(R.string.dialog_notihumi_title);
         String message = getString(R.string.dialog_notiminhumi_message);
         // The first monitor flag that is true decides which value is shown. The save handler
         // tests the flags in the same order, so the key written is the key that was read.
         if (MyLibVar.monitorOutdoorHumidity) {
            // Relative Outdoor Value
            String strnominhumistats = MyLibVar.prefs.getString("Noti Min Humidity Outdoor", null);
            // Absolute Outdoor Value
            String strnominhumistatsab = MyLibVar.prefs.getString("Noti Min HumidityAb Outdoor", null);
            // Specific Outdoor Value
            String strnominhumistatssp = MyLibVar.prefs.getString("Noti Min HumiditySp Outdoor", null);

            // Only the key for the current humidity unit is read. A minimum saved under another
            // unit is not converted. After a unit change that key is null, so the field falls back
            // to the converted default of 10.0 relative.
            if (MyLibVar.prefGenHU.equals("0")) {
               title = getString(R.string.dialog_notihumi_title);
               message = getString(R.string.dialog_notiminhumi_message);
               if (strnominhumistats != null) { // Stored value in prefs is in relative units
                  // BigDecimal followed by toPlainString rewrites an exponent form such as "1E+1"
                  // as "10" before parsing. A non-numeric stored string throws
                  // NumberFormatException here.
                  BigDecimal bdnominhumistats = new BigDecimal(strnominhumistats);
                  strnominhumistats = bdnominhumistats.toPlainString();
                  // %.1f rounds to one decimal, so 45.67 is shown as "45.7".
                  String nominhumistatsTxt = String.format("%.1f", Double.parseDouble(strnominhumistats));
                  et_notiminhumistats.setText(nominhumistatsTxt);
               } else {
                  String nominhumistatsTxt = String.format("%.1f", nominhumistats);
                  et_notiminhumistats.setText(nominhumistatsTxt);
               }
            } else if (MyLibVar.prefGenHU.equals("1")) {
               title = getString(R.string.dialog_notihumiab_title);
               message = getString(R.string.dialog_notiminhumi_message);
               if (strnominhumistatsab != null) { // Stored value in prefs is in absolute units
                  BigDecimal bdnominhumistatsab = new BigDecimal(strnominhumistatsab);
                  strnominhumistatsab = bdnominhumistatsab.toPlainString();
                  // "0.0###" keeps one to four fraction digits, so 8.65432 shows as "8.6543" and 5
                  // shows as "5.0".
                  DecimalFormat df = new DecimalFormat("0.0###");
                  String nominhumistatsabTxt = df.format(Double.parseDouble(strnominhumistatsab));
                  et_notiminhumistats.setText(nominhumistatsabTxt);
               } else {
                  // Convert default relative humidity to absolute unit
                  double nominhumistatsabTmp = MyLibMet.convertHumidityUnit("absolute", nominhumistats, 0.0, 0.0, MyLibVar.tempActual, 0.0);
                  // The absolute default depends on the current MyLibVar.tempActual, so it can
                  // differ each time the dialog opens.
                  DecimalFormat df = new DecimalFormat("0.0###");
                  String nominhumistatsabTxt = df.format(nominhumistatsabTmp);
                  et_notiminhumistats.setText(nominhumistatsabTxt);
               }
            } else if (MyLibVar.prefGenHU.equals("2")) {
               title = getString(R.string.dialog_notihumisp_title);
               message = getString(R.string.dialog_notiminhumi_message);
               if (strnominhumistatssp != null) { // Stored value in prefs is in specific units
                  BigDecimal bdnominhumistatssp = new BigDecimal(strnominhumistatssp);
                  strnominhumistatssp = bdnominhumistatssp.toPlainString();
                  DecimalFormat df = new DecimalFormat("0.0###");
                  String nominhumistatsspTxt = df.format(Double.parseDouble(strnominhumistatssp));
                  et_notiminhumistats.setText(nominhumistatsspTxt);
               } else {
                  // Convert default relative humidity to specific humidity unit
                  double nominhumistatsspTmp = MyLibMet.convertHumidityUnit("specific", nominhumistats, 0.0, 0.0, MyLibVar.tempActual, MyLibVar.pressureOutdoor);
                  // The specific default also depends on MyLibVar.pressureOutdoor, even when
                  // indoor humidity is monitored.
                  DecimalFormat df = new DecimalFormat("0.0###");
                  String nominhumistatsspTxt = df.format(nominhumistatsspTmp);
                  et_notiminhumistats.setText(nominhumistatsspTxt);
               }
            }
         } else if (MyLibVar.monitorIndoorHumidity) {
            // Relative Indoor Value
            String strnominhumistats = MyLibVar.prefs.getString("Noti Min Humidity Indoor", null);
            // Absolute Indoor Value
            String strnominhumistatsab = MyLibVar.prefs.getString("Noti Min HumidityAb Indoor", null);
            // Specific Indoor Value
            String strnominhumistatssp = MyLibVar.prefs.getString("Noti Min HumiditySp Indoor", null);

            if (MyLibVar.prefGenHU.equals("0")) {
               title = getString(R.string.dialog_notihumi_title);
               message = getString(R.string.dialog_notiminhumi_message);
               if (strnominhumistats != null) { // Stored value in prefs is in relative units
                  BigDecimal bdnominhumistats = new BigDecimal(strnominhumistats);
                  strnominhumistats = bdnominhumistats.toPlainString();
                  String nominhumistatsTxt = String.format("%.1f", Double.parseDouble(strnominhumistats));
                  et_notiminhumistats.setText(nominhumistatsTxt);
               } else {
                  String nominhumistatsTxt = String.format("%.1f", nominhumistats);
                  et_notiminhumistats.setText(nominhumistatsTxt);
               }
            } else if (MyLibVar.prefGenHU.equals("1")) {
               title = getString(R.string.dialog_notihumiab_title);
               message = getString(R.string.dialog_notiminhumi_message);
               if (strnominhumistatsab != null) { // Stored value in prefs is in absolute units
                  BigDecimal bdnominhumistatsab = new BigDecimal(strnominhumistatsab);
                  strnominhumistatsab = bdnominhumistatsab.toPlainString();
                  DecimalFormat df = new DecimalFormat("0.0###");
                  String nominhumistatsabTxt = df.format(Double.parseDouble(strnominhumistatsab));
                  et_notiminhumistats.setText(nominhumistatsabTxt);
               } else {
                  // Convert default relative humidity to absolute unit
                  double nominhumistatsabTmp = MyLibMet.convertHumidityUnit("absolute", nominhumistats, 0.0, 0.0, MyLibVar.tempActual, 0.0);
                  DecimalFormat df = new DecimalFormat("0.0###");
                  String nominhumistatsabTxt = df.format(nominhumistatsabTmp);
                  et_notiminhumistats.setText(nominhumistatsabTxt);
               }
            } else if (MyLibVar.prefGenHU.equals("2")) {
               title = getString(R.string.dialog_notihumisp_title);
               message = getString(R.string.dialog_notiminhumi_message);
               if (strnominhumistatssp != null) { // Stored value in prefs is in specific units
                  BigDecimal bdnominhumistatssp = new BigDecimal(strnominhumistatssp);
                  strnominhumistatssp = bdnominhumistatssp.toPlainString();
                  DecimalFormat df = new DecimalFormat("0.0###");
                  String nominhumistatsspTxt = df.format(Double.parseDouble(strnominhumistatssp));
                  et_notiminhumistats.setText(nominhumistatsspTxt);
               } else {
                  // Convert default relative humidity to specific humidity unit
                  double nominhumistatsspTmp = MyLibMet.convertHumidityUnit("specific", nominhumistats, 0.0, 0.0, MyLibVar.tempActual, MyLibVar.pressureOutdoor);
                  DecimalFormat df = new DecimalFormat("0.0###");
                  String nominhumistatsspTxt = df.format(nominhumistatsspTmp);
                  et_notiminhumistats.setText(nominhumistatsspTxt);
               }
            }
         } else if (MyLibVar.monitorDewpointTemp) {
            // Celsius value is stored under this key, and the Fahrenheit value under the same name
            // with Fsh appended.
            String strnominhumistats = MyLibVar.prefs.getString("Noti Min Dewpoint", null); // Stored value in prefs get in Celsius unit
            message = getString(R.string.dialog_notimindewpoint_message);
            if (strnominhumistats != null) {

               // A temperature minimum is stored either under the plain key in Celsius or under
               // the Fsh key in Fahrenheit, never both. This block fills the field only when the
               // Celsius unit is selected. It shows a stored Celsius value as is, otherwise
               // converts a stored Fahrenheit value, otherwise shows 0.0.
               if (MyLibVar.prefGenTU.equals("0")) {
                  title = getString(R.string.dialog_notidewpoint_title);
                  BigDecimal bdnominhumistats = new BigDecimal(strnominhumistats);
                  strnominhumistats = bdnominhumistats.toPlainString();
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(Double.parseDouble(strnominhumistats)));
               }

            } else if (MyLibVar.prefGenTU.equals("0")) {

               title = getString(R.string.dialog_notidewpoint_title);
               // Falls back to a stored Fahrenheit minimum and converts it for display in Celsius.
               strnominhumistats = MyLibVar.prefs.getString("Noti Min DewpointFsh", null);
               if (strnominhumistats != null) {

                  // Convert the stored Fahrenheit value to Celsius for display
                  double nominhumistatsTmp = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(strnominhumistats));
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(nominhumistatsTmp));

               } else {
                  DecimalFormat df = new DecimalFormat("0.0");
                  // format(0L) shows "0.0" when neither the Celsius key nor the Fahrenheit key is
                  // set.
                  et_notiminhumistats.setText(df.format(0L));
               }
            }
            // The Fahrenheit key is read again because the variable may have been reassigned
            // above. This block acts only when the Fahrenheit unit is selected and mirrors the
            // Celsius block, so at most one of the two blocks writes the field.
            strnominhumistats = MyLibVar.prefs.getString("Noti Min DewpointFsh", null);
            if (strnominhumistats != null) {

               if (MyLibVar.prefGenTU.equals("1")) {
                  title = getString(R.string.dialog_notidewpointfah_title);
                  BigDecimal bdnominhumistats = new BigDecimal(strnominhumistats);
                  strnominhumistats = bdnominhumistats.toPlainString();
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(Double.parseDouble(strnominhumistats)));
               }

            } else if (MyLibVar.prefGenTU.equals("1")) {

               title = getString(R.string.dialog_notidewpointfah_title);
               // Falls back to a stored Celsius minimum and converts it for display in Fahrenheit.
               strnominhumistats = MyLibVar.prefs.getString("Noti Min Dewpoint", null);

               if (strnominhumistats != null) {
                  double nominhumistatsTmp = MyLibMet.convertTemperatureUnit("fahrenheit", Double.valueOf(strnominhumistats));
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(nominhumistatsTmp));

               } else {
                  // With nothing stored, the default is 0 Celsius converted to Fahrenheit.
                  double nominhumistatsTmp = MyLibMet.convertTemperatureUnit("fahrenheit", 0.0);
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(nominhumistatsTmp));
               }
            }
         } else if (MyLibVar.monitorDryBulbTemp) {
            String strnominhumistats = MyLibVar.prefs.getString("Noti Min Dry Bulb", null);  // Stored value in prefs get in Celsius unit
            message = getString(R.string.dialog_notimindrybulb_message);
            if (strnominhumistats != null) {

               if (MyLibVar.prefGenTU.equals("0")) {
                  // Show the stored Celsius value
                  title = getString(R.string.dialog_notidrybulb_title);
                  BigDecimal bdnominhumistats = new BigDecimal(strnominhumistats);
                  strnominhumistats = bdnominhumistats.toPlainString();
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(Double.parseDouble(strnominhumistats)));
               }

            } else if (MyLibVar.prefGenTU.equals("0")) {

               title = getString(R.string.dialog_notidrybulb_title);
               strnominhumistats = MyLibVar.prefs.getString("Noti Min Dry BulbFsh", null);
               if (strnominhumistats != null) {

                  double nominhumistatsTmp = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(strnominhumistats));
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(nominhumistatsTmp));

               } else {
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(0L));
               }
            }
            // Re-read for the same reason as the dewpoint block: only the Fahrenheit setting acts
            // here.
            strnominhumistats = MyLibVar.prefs.getString("Noti Min Dry BulbFsh", null);
            if (strnominhumistats != null) {

               if (MyLibVar.prefGenTU.equals("1")) {
                  title = getString(R.string.dialog_notidrybulbfah_title);
                  BigDecimal bdnominhumistats = new BigDecimal(strnominhumistats);
                  strnominhumistats = bdnominhumistats.toPlainString();
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(Double.parseDouble(strnominhumistats)));
               }

            } else if (MyLibVar.prefGenTU.equals("1")) {

               title = getString(R.string.dialog_notidrybulbfah_title);
               strnominhumistats = MyLibVar.prefs.getString("Noti Min Dry Bulb", null);

               if (strnominhumistats != null) {
                  double nominhumistatsTmp = MyLibMet.convertTemperatureUnit("fahrenheit", Double.valueOf(strnominhumistats));
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(nominhumistatsTmp));

               } else {
                  double nominhumistatsTmp = MyLibMet.convertTemperatureUnit("fahrenheit", 0.0);
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(nominhumistatsTmp));
               }
            }
         } else if (MyLibVar.monitorWetBulbTemp) {
            String strnominhumistats = MyLibVar.prefs.getString("Noti Min Wet Bulb", null); // Stored value in prefs get in Celsius unit
            message = getString(R.string.dialog_notiminwetbulb_message);
            if (strnominhumistats != null) {

               if (MyLibVar.prefGenTU.equals("0")) {

                  title = getString(R.string.dialog_notiwetbulb_title);
                  BigDecimal bdnominhumistats = new BigDecimal(strnominhumistats);
                  strnominhumistats = bdnominhumistats.toPlainString();
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(Double.parseDouble(strnominhumistats)));
               }

            } else if (MyLibVar.prefGenTU.equals("0")) {

               title = getString(R.string.dialog_notiwetbulb_title);
               strnominhumistats = MyLibVar.prefs.getString("Noti Min Wet BulbFsh", null);
               if (strnominhumistats != null) {

                  double nominhumistatsTmp = MyLibMet.convertTemperatureUnit("celsius", Double.valueOf(strnominhumistats));
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(nominhumistatsTmp));

               } else {
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(0L));
               }
            }
            // Re-read for the same reason as the dewpoint block: only the Fahrenheit setting acts
            // here.
            strnominhumistats = MyLibVar.prefs.getString("Noti Min Wet BulbFsh", null);
            if (strnominhumistats != null) {

               if (MyLibVar.prefGenTU.equals("1")) {
                  title = getString(R.string.dialog_notiwetbulbfah_title);
                  BigDecimal bdnominhumistats = new BigDecimal(strnominhumistats);
                  strnominhumistats = bdnominhumistats.toPlainString();
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(Double.parseDouble(strnominhumistats)));
               }

            } else if (MyLibVar.prefGenTU.equals("1")) {

               title = getString(R.string.dialog_notiwetbulbfah_title);
               strnominhumistats = MyLibVar.prefs.getString("Noti Min Wet Bulb", null);

               if (strnominhumistats != null) {
                  double nominhumistatsTmp = MyLibMet.convertTemperatureUnit("fahrenheit", Double.valueOf(strnominhumistats));
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(nominhumistatsTmp));

               } else {
                  double nominhumistatsTmp = MyLibMet.convertTemperatureUnit("fahrenheit", 0.0);
                  DecimalFormat df = new DecimalFormat("0.0");
                  et_notiminhumistats.setText(df.format(nominhumistatsTmp));
               }
            }
         }
         // The view must be set before create(), because the builder applies the view, title,
         // message and buttons only when it builds the dialog.
         builder.setView(view)

                .setTitle(title)
                .setMessage(message)

                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int i) {
                      // Closes the dialog without writing anything.
                      dialog.cancel();
                   }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                      // The typed text is stored exactly as entered, not as the rounded value
                      // shown when the dialog opened.
                      String nominhumistatstxt = et_notiminhumistats.getText().toString();
                      // Nothing is stored unless the text passes the double check, so a saved
                      // value can be parsed by BigDecimal the next time the dialog opens. Invalid
                      // input only shows the toast.
                      if (MyLibMet.isValidNumber("type_double", nominhumistatstxt)) {

                      if (MyLibVar.monitorOutdoorHumidity) {
                         if (MyLibVar.prefGenHU.equals("0")) {
                            // Saving under the current unit's key and clearing the other two keeps
                            // at most one humidity minimum per location. Passing null to the
                            // editor removes the key, and the null checks made when the dialog
                            // opens depend on that.
                            MyLibVar.editor.putString("Noti Min Humidity Outdoor", nominhumistatstxt);
                            MyLibVar.editor.putString("Noti Min HumidityAb Outdoor", null);
                            MyLibVar.editor.putString("Noti Min HumiditySp Outdoor", null);
                         } else if (MyLibVar.prefGenHU.equals("1")) {
                            MyLibVar.editor.putString("Noti Min HumidityAb Outdoor", nominhumistatstxt);
                            MyLibVar.editor.putString("Noti Min Humidity Outdoor", null);
                            MyLibVar.editor.putString("Noti Min HumiditySp Outdoor", null);
                         } else if (MyLibVar.prefGenHU.equals("2")) {
                            MyLibVar.editor.putString("Noti Min HumiditySp Outdoor", nominhumistatstxt);
                            MyLibVar.editor.putString("Noti Min Humidity Outdoor", null);
                            MyLibVar.editor.putString("Noti Min HumidityAb Outdoor", null);
                         }
                      } else if (MyLibVar.monitorIndoorHumidity) {
                         if (MyLibVar.prefGenHU.equals("0")) {
                            MyLibVar.editor.putString("Noti Min Humidity Indoor", nominhumistatstxt);
                            MyLibVar.editor.putString("Noti Min HumidityAb Indoor", null);
                            MyLibVar.editor.putString("Noti Min HumiditySp Indoor", null);
                         } else if (MyLibVar.prefGenHU.equals("1")) {
                            MyLibVar.editor.putString("Noti Min HumidityAb Indoor", nominhumistatstxt);
                            MyLibVar.editor.putString("Noti Min Humidity Indoor", null);
                            MyLibVar.editor.putString("Noti Min HumiditySp Indoor", null);
                         } else if (MyLibVar.prefGenHU.equals("2")) {
                            MyLibVar.editor.putString("Noti Min HumiditySp Indoor", nominhumistatstxt);
                            MyLibVar.editor.putString("Noti Min Humidity Indoor", null);
                            MyLibVar.editor.putString("Noti Min HumidityAb Indoor", null);
                         }
                      } else if (MyLibVar.monitorDewpointTemp) {
                         if (MyLibVar.prefGenTU.equals("0")) {
                            MyLibVar.editor.putString("Noti Min Dewpoint", nominhumistatstxt);
                            MyLibVar.editor.putString("Noti Min DewpointFsh", null);

                         } else if (MyLibVar.prefGenTU.equals("1")) {
                            MyLibVar.editor.putString("Noti Min DewpointFsh", nominhumistatstxt);
                            MyLibVar.editor.putString("Noti Min Dewpoint", null);
                         }
                      } else if (MyLibVar.monitorDryBulbTemp) {
                         if (MyLibVar.prefGenTU.equals("0")) {
                            MyLibVar.editor.putString("Noti Min Dry Bulb", nominhumistatstxt);
                            MyLibVar.editor.putString("Noti Min Dry BulbFsh", null);

                         } else if (MyLibVar.prefGenTU.equals("1")) {
                            MyLibVar.editor.putString("Noti Min Dry BulbFsh", nominhumistatstxt);
                            MyLibVar.editor.putString("Noti Min Dry Bulb", null);
                         }
                      } else if (MyLibVar.monitorWetBulbTemp) {
                         if (MyLibVar.prefGenTU.equals("0")) {
                            MyLibVar.editor.putString("Noti Min Wet Bulb", nominhumistatstxt);
                            MyLibVar.editor.putString("Noti Min Wet BulbFsh", null);

                         } else if (MyLibVar.prefGenTU.equals("1")) {
                            MyLibVar.editor.putString("Noti Min Wet BulbFsh", nominhumistatstxt);
                            MyLibVar.editor.putString("Noti Min Wet Bulb", null);
                         }
                      }
                      // commit() writes the preferences synchronously before the dialog closes. It
                      // runs only after valid input.
                      MyLibVar.editor.commit();
                      } else {// Wrong input
                         Toast.makeText(getActivity(), "Wrong number format. Please try again", Toast.LENGTH_SHORT).show();
                      }
                      // The dialog closes after either saving or rejecting the input, so a wrong
                      // entry has to be typed again in a new dialog.
                      dialog.cancel();
                   }
                });
         final AlertDialog alertDialog = builder.create();
// Make dialog non-cancellable, also on outside touch
         setCancelable(false);
         // setCancelable(false) on the fragment blocks the back key, and this flag on the dialog
         // blocks outside touches. Together they leave the two buttons as the only way to close
         // it.
         alertDialog.setCanceledOnTouchOutside(false);
         return alertDialog;
      }
   }

}
