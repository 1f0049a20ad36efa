package com.galvolin.humiditymonitor;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import java.text.DecimalFormat;

/**
 * Activity that hosts the tab fragments. It also receives callbacks from ToolsTabFragment through
 * OnHeadlineSelectedListener.
 */
public class DisplayHomepageActivity extends AppCompatActivity implements
        ToolsTabFragment.OnHeadlineSelectedListener {

    /**
     * Toasts in the calculator fragment use this context. It has to be assigned before any of them
     * is shown.
     */
    static Context mContext;

    /**
     * Humidity calculator tab. The selected mode and units live in static MyLibVar fields and are
     * saved to and restored from shared preferences as the fragment pauses and resumes.
     */
    public static class CalculatorTabFragment extends Fragment {

        View fragmentView;
        ScrollView sViewCalculator;
        TextView tViewCalculatorResult;
        EditText eTextCalculatorRH, eTextCalculatorAb, eTextCalculatorSp, eTextCalculatorPressure,
                eTextCalculatorTemp, eTextCalculatorDPTemp;
        Button butCalculatorSubmit;
        Spinner spinner0, spinner1, spinner2, spinner3;

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            fragmentView = inflater.inflate(R.layout.frag_calculatortab, container, false);
            sViewCalculator = fragmentView.findViewById(R.id.frag_calculator_scroll);
            tViewCalculatorResult = fragmentView.findViewById(R.id.frag_calculator_result);
            eTextCalculatorRH = fragmentView.findViewById(R.id.frag_calculator_rh);
            eTextCalculatorAb = fragmentView.findViewById(R.id.frag_calculator_ab);
            eTextCalculatorSp = fragmentView.findViewById(R.id.frag_calculator_sp);
            eTextCalculatorPressure = fragmentView.findViewById(R.id.frag_calculator_pressure);
            eTextCalculatorTemp = fragmentView.findViewById(R.id.frag_calculator_temp);
            eTextCalculatorDPTemp = fragmentView.findViewById(R.id.frag_calculator_dptemp);
            butCalculatorSubmit = fragmentView.findViewById(R.id.but_calculator_compute);

            spinner0 = fragmentView.findViewById(R.id.frag_myspinner0);
            spinner1 = fragmentView.findViewById(R.id.frag_myspinner1);
            spinner2 = fragmentView.findViewById(R.id.frag_myspinner2);
            spinner3 = fragmentView.findViewById(R.id.frag_myspinner3);

            // Each spinner starts on its first entry here. onResume later moves it to the saved
            // choice.
            ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, MyLibVar.list0);
            adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner0.setAdapter(adapter0);
            spinner0.setOnItemSelectedListener(new MySpinnerOnItemSelectedListener(fragmentView));
            spinner0.setSelection(0);

            ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, MyLibVar.list1);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner1.setAdapter(adapter1);
            spinner1.setOnItemSelectedListener(new MySpinnerOnItemSelectedListener(fragmentView));
            spinner1.setSelection(0);

            ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, MyLibVar.list2);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner2.setAdapter(adapter2);
            spinner2.setOnItemSelectedListener(new MySpinnerOnItemSelectedListener(fragmentView));
            spinner2.setSelection(0);

            ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, MyLibVar.list3);
            adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(adapter3);
            spinner3.setOnItemSelectedListener(new MySpinnerOnItemSelectedListener(fragmentView));
            spinner3.setSelection(0);

            return fragmentView;
        }//end onCreateView

        @Override
        public void onStart() {
            super.onStart();

            // The listener is attached in onStart and replaces any listener set by an earlier
            // start, so only one handler is ever active.
            butCalculatorSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // All fields are read as text first, so an empty field can be detected before
                    // any parsing is attempted.
                    String stringCalculatorRH = eTextCalculatorRH.getText().toString();
                    String stringCalculatorAb = eTextCalculatorAb.getText().toString();
                    String stringCalculatorSp = eTextCalculatorSp.getText().toString();
                    String stringCalculatorPressure = eTextCalculatorPressure.getText().toString();
                    String stringCalculatorTemp = eTextCalculatorTemp.getText().toString();
                    String stringCalculatorDPTemp = eTextCalculatorDPTemp.getText().toString();

                    if (MyLibVar.calculatorModeCalculate.equals("calculate")) {
                        // Shown whenever the mode is still the placeholder "calculate", before the
                        // detailed checks below.
                        Toast.makeText(mContext,
                                "Please fill in all the fields and try again",
                                Toast.LENGTH_LONG).show();
                    }

                    // Each branch matches one mode and checks only the fields that mode reads. A
                    // required field left empty shows the toast and nothing is computed. Only when
                    // no branch matches does the else below run the calculation.
                    if (MyLibVar.calculatorModeCalculate.equals("calculate") &&
                            MyLibVar.calculatorModeFrom.equals("from")) {
                        Toast.makeText(mContext,
                                "Please fill in all the fields and try again",
                                Toast.LENGTH_LONG).show();
                    } else if (MyLibVar.calculatorModeCalculate.equals("relative") &&
                            MyLibVar.calculatorModeFrom.equals("dp") &&
                            (stringCalculatorDPTemp.equals("") || stringCalculatorTemp.equals(""))) {
                        Toast.makeText(mContext,
                                "Please fill in all the fields and try again",
                                Toast.LENGTH_LONG).show();
                    } else if (MyLibVar.calculatorModeCalculate.equals("relative") &&
                            MyLibVar.calculatorModeFrom.equals("ab") &&
                            (stringCalculatorAb.equals("") || stringCalculatorTemp.equals(""))) {
                        Toast.makeText(mContext,
                                "Please fill in all the fields and try again",
                                Toast.LENGTH_LONG).show();
                    } else if (MyLibVar.calculatorModeCalculate.equals("relative") &&
                            MyLibVar.calculatorModeFrom.equals("sp") &&
                            (stringCalculatorSp.equals("") ||
                                    stringCalculatorTemp.equals("") || stringCalculatorPressure.equals(""))) {
                        Toast.makeText(mContext,
                                "Please fill in all the fields and try again",
                                Toast.LENGTH_LONG).show();
                    } else if (MyLibVar.calculatorModeCalculate.equals("absolute") &&
                            (stringCalculatorRH.equals("") || stringCalculatorTemp.equals(""))) {
                        Toast.makeText(mContext,
                                "Please fill in all the fields and try again",
                                Toast.LENGTH_LONG).show();
                    } else if (MyLibVar.calculatorModeCalculate.equals("specific") &&
                            (stringCalculatorRH.equals("") ||
                                    stringCalculatorTemp.equals("") ||
                                    stringCalculatorPressure.equals(""))) {
                        Toast.makeText(mContext,
                                "Please fill in all the fields and try again",
                                Toast.LENGTH_LONG).show();
                    } else if (MyLibVar.calculatorModeCalculate.equals("dewpoint") &&
                            (stringCalculatorRH.equals("") || stringCalculatorTemp.equals(""))) {
                        Toast.makeText(mContext,
                                "Please fill in all the fields and try again",
                                Toast.LENGTH_LONG).show();
                    } else if (MyLibVar.calculatorModeCalculate.equals("wetbulb") &&
                            (stringCalculatorRH.equals("") || stringCalculatorTemp.equals(""))) {
                        Toast.makeText(mContext,
                                "Please fill in all the fields and try again",
                                Toast.LENGTH_LONG).show();
                    } else if (MyLibVar.calculatorModeCalculate.equals("air") &&
                            (stringCalculatorRH.equals("") || stringCalculatorDPTemp.equals(""))) {
                        Toast.makeText(mContext,
                                "Please fill in all the fields and try again",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Any parse failure inside this block, such as stray text in the humidity
                        // fields parsed below, is caught at the end. The result line is then
                        // hidden and a toast is shown instead.
                        try {
                            double calculatorRH = 0.0, calculatorAb = 0.0, calculatorSp = 0.0,
                                    calculatorPressure = 0.0, calculatorTemp = 0.0, calculatorDPTemp = 0.0;

                            // Temperature is always carried in Celsius from here on. If the text
                            // fails isValidNumber, or the unit is neither celsius nor fahrenheit,
                            // the value stays at 0.0 and the calculation still runs with it.
                            if (!stringCalculatorTemp.equals("") && MyLibMet.isValidNumber("type_double", stringCalculatorTemp)) {
                                if (MyLibVar.calculatorTempUnit.equals("celsius")) {
                                    //No need for conversion
                                    calculatorTemp = Double.parseDouble(stringCalculatorTemp);
                                } else if (MyLibVar.calculatorTempUnit.equals("fahrenheit")) {
                                    //Convert back from fahrenheit to celsius
                                    calculatorTemp = MyLibMet.convertTemperatureUnit("celsius",
                                            Double.parseDouble(stringCalculatorTemp));
                                }
                            }

                            // Dew point follows the same unit rule as air temperature and is
                            // stored in Celsius.
                            if (!stringCalculatorDPTemp.equals("") && MyLibMet.isValidNumber("type_double", stringCalculatorDPTemp)) {
                                if (MyLibVar.calculatorTempUnit.equals("celsius")) {
                                    //No need for conversion
                                    calculatorDPTemp = Double.parseDouble(stringCalculatorDPTemp);
                                } else if (MyLibVar.calculatorTempUnit.equals("fahrenheit")) {
                                    //Convert back from fahrenheit to celsius
                                    calculatorDPTemp = MyLibMet.convertTemperatureUnit("celsius",
                                            Double.parseDouble(stringCalculatorDPTemp));
                                }
                            }

                            // Pressure is normalised to hPa before any formula sees it. An
                            // unrecognised unit or text that fails isValidNumber leaves it at 0.0.
                            if (!stringCalculatorPressure.equals("") && MyLibMet.isValidNumber("type_double", stringCalculatorPressure)) {
                                if (MyLibVar.calculatorPressureUnit.equals("hpa")) {
                                    //No need for conversion
                                    calculatorPressure = Double.parseDouble(stringCalculatorPressure);
                                } else if (MyLibVar.calculatorPressureUnit.equals("kpa")) {
                                    //Convert back from kpa to hpa
                                    calculatorPressure = MyLibMet.convertPressureUnitTohPa("kpa",
                                            Double.parseDouble(stringCalculatorPressure));
                                } else if (MyLibVar.calculatorPressureUnit.equals("pa")) {
                                    //Convert back from pa to hpa
                                    calculatorPressure = MyLibMet.convertPressureUnitTohPa("pa",
                                            Double.parseDouble(stringCalculatorPressure));
                                } else if (MyLibVar.calculatorPressureUnit.equals("mbar")) {
                                    //Convert back from mbar to hpa
                                    calculatorPressure = MyLibMet.convertPressureUnitTohPa("mbar",
                                            Double.parseDouble(stringCalculatorPressure));
                                } else if (MyLibVar.calculatorPressureUnit.equals("bar")) {
                                    //Convert back from bar to hpa
                                    calculatorPressure = MyLibMet.convertPressureUnitTohPa("bar",
                                            Double.parseDouble(stringCalculatorPressure));
                                } else if (MyLibVar.calculatorPressureUnit.equals("psi")) {
                                    //Convert back from psi to hpa
                                    calculatorPressure = MyLibMet.convertPressureUnitTohPa("psi",
                                            Double.parseDouble(stringCalculatorPressure));
                                } else if (MyLibVar.calculatorPressureUnit.equals("at")) {
                                    //Convert back from at to hpa
                                    calculatorPressure = MyLibMet.convertPressureUnitTohPa("at",
                                            Double.parseDouble(stringCalculatorPressure));
                                } else if (MyLibVar.calculatorPressureUnit.equals("atm")) {
                                    //Convert back from atm to hpa
                                    calculatorPressure = MyLibMet.convertPressureUnitTohPa("atm",
                                            Double.parseDouble(stringCalculatorPressure));
                                } else if (MyLibVar.calculatorPressureUnit.equals("torr")) {
                                    //Convert back from torr to hpa
                                    calculatorPressure = MyLibMet.convertPressureUnitTohPa("torr",
                                            Double.parseDouble(stringCalculatorPressure));
                                } else if (MyLibVar.calculatorPressureUnit.equals("mmhg")) {
                                    //Convert back from mmhg to hpa
                                    calculatorPressure = MyLibMet.convertPressureUnitTohPa("mmhg",
                                            Double.parseDouble(stringCalculatorPressure));
                                }
                            }

                            if (MyLibVar.calculatorModeCalculate.equals("relative") &&
                                    MyLibVar.calculatorModeFrom.equals("dp")) {
                                //Relative Humidity from dewpoint temp
                                calculatorRH = MyLibMet.convertDewPointTempToRH(calculatorDPTemp, calculatorTemp);
                                // "0.0#" prints one or two decimals. For example, 45.678 becomes
                                // "45.68" and 45 becomes "45.0".
                                tViewCalculatorResult.setText("Relative Humidity: " +
                                        new DecimalFormat("0.0#").format(calculatorRH) + " %");
                            } else if (MyLibVar.calculatorModeCalculate.equals("relative") &&
                                    MyLibVar.calculatorModeFrom.equals("ab")) {
                                //Relative Humidity from absolute humidity
                                calculatorRH = MyLibMet.convertHumidityUnit("relativeab",
                                        0.0, Double.parseDouble(stringCalculatorAb), 0.0, calculatorTemp, 0.0);
                                tViewCalculatorResult.setText("Relative Humidity: " +
                                        new DecimalFormat("0.0#").format(calculatorRH) + " %");
                            } else if (MyLibVar.calculatorModeCalculate.equals("relative") &&
                                    MyLibVar.calculatorModeFrom.equals("sp")) {
                                //Relative Humidity from specific humidity
                                calculatorRH = MyLibMet.convertHumidityUnit("relativesp", 0.0, 0.0,
                                        Double.parseDouble(stringCalculatorSp), calculatorTemp, calculatorPressure);
                                tViewCalculatorResult.setText("Relative Humidity: " +
                                        new DecimalFormat("0.0#").format(calculatorRH) + " %");
                            } else if (MyLibVar.calculatorModeCalculate.equals("absolute")) {
                                //Absolute Humidity
                                calculatorAb = MyLibMet.convertHumidityUnit("absolute",
                                        Double.parseDouble(stringCalculatorRH), 0.0, 0.0,
                                        calculatorTemp, 0.0);
                                tViewCalculatorResult.setText("Absolute Humidity: " +
                                        MyLibMet.customNumFormat(false, 5, calculatorAb) + " grams/㎥");
                            } else if (MyLibVar.calculatorModeCalculate.equals("specific")) {
                                //Specific Humidity
                                calculatorSp = MyLibMet.convertHumidityUnit("specific",
                                        Double.parseDouble(stringCalculatorRH), 0.0, 0.0,
                                        calculatorTemp, calculatorPressure);
                                tViewCalculatorResult.setText("Specific Humidity: " +
                                        MyLibMet.customNumFormat(false, 5, calculatorSp) + " grams/kg");
                            } else if (MyLibVar.calculatorModeCalculate.equals("dewpoint")) {
                                //Dewpoint Temperature
                                calculatorDPTemp = MyLibMet.convertRHToDewPointTemp(
                                        Double.parseDouble(stringCalculatorRH), calculatorTemp);
                                // The result is shown in both Celsius and Fahrenheit, whatever
                                // input unit is selected.
                                tViewCalculatorResult.setText("Dewpoint Temperature: " +
                                        new DecimalFormat("0.0#").format(calculatorDPTemp) + " ℃ / " +
                                        new DecimalFormat("0.0#").format(MyLibMet.convertTemperatureUnit("fahrenheit", calculatorDPTemp)) + " ℉");
                            } else if (MyLibVar.calculatorModeCalculate.equals("wetbulb")) {
                                //Wet Bulb Temperature
                                calculatorTemp = MyLibMet.convertRHToWetBulbTemp(
                                        Double.parseDouble(stringCalculatorRH), calculatorTemp);
                                tViewCalculatorResult.setText("Wet Bulb Temperature: " +
                                        new DecimalFormat("0.0#").format(calculatorTemp) + " ℃ / " +
                                        new DecimalFormat("0.0#").format(MyLibMet.convertTemperatureUnit("fahrenheit", calculatorTemp)) + " ℉");
                            } else if (MyLibVar.calculatorModeCalculate.equals("air")) {
                                //Air Temperature from dewpoint temp
                                calculatorTemp = MyLibMet.convertRHToActualTemp(
                                        Double.parseDouble(stringCalculatorRH), calculatorDPTemp);
                                tViewCalculatorResult.setText("Air Temperature: " +
                                        new DecimalFormat("0.0#").format(calculatorTemp) + " ℃ / " +
                                        new DecimalFormat("0.0#").format(MyLibMet.convertTemperatureUnit("fahrenheit", calculatorTemp)) + " ℉");
                            }

                            // The result view is made visible only after a successful calculation.
                            // Scrolling to the bottom brings it on screen below the input fields.
                            tViewCalculatorResult.setVisibility(View.VISIBLE);
                            sViewCalculator.fullScroll(ScrollView.FOCUS_DOWN);

                        } catch (Exception e) {
                            tViewCalculatorResult.setVisibility(View.GONE);
                            Toast.makeText(mContext,
                                    "Invalid entry detected. Please try again",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }//end onClick method
            });//end butCalculatorSubmit button listener
        }//end onStart

        @Override
        public void onResume() {
            super.onResume();

            // The second argument of each call is the default used when the key has never been
            // written. These strings are the same placeholder values that onDestroy stores.
            MyLibVar.calculatorModeCalculate = MyLibVar.prefs.getString("Set Calculator Mode Calculate", "calculate");
            MyLibVar.calculatorModeFrom = MyLibVar.prefs.getString("Set Calculator Mode From", "from");
            MyLibVar.calculatorPressureUnit = MyLibVar.prefs.getString("Set Calculator Pressure Unit", "hpa");
            MyLibVar.calculatorTempUnit = MyLibVar.prefs.getString("Set Calculator Temp Unit", "celsius");

            // Spinner positions here must follow the order of the entries in MyLibVar.list0.
            // Moving an entry in that list without changing these indices selects the wrong mode.
            if (MyLibVar.calculatorModeCalculate.equals("calculate")) {
                spinner0.setSelection(0);
            } else if (MyLibVar.calculatorModeCalculate.equals("relative")) {
                spinner0.setSelection(1);
            } else if (MyLibVar.calculatorModeCalculate.equals("absolute")) {
                spinner0.setSelection(2);
            } else if (MyLibVar.calculatorModeCalculate.equals("specific")) {
                spinner0.setSelection(3);
            } else if (MyLibVar.calculatorModeCalculate.equals("dewpoint")) {
                spinner0.setSelection(4);
            } else if (MyLibVar.calculatorModeCalculate.equals("wetbulb")) {
                spinner0.setSelection(5);
            } else if (MyLibVar.calculatorModeCalculate.equals("air")) {
                spinner0.setSelection(6);
            }

            // Positions must match the order of MyLibVar.list1, where position 0 is the "from"
            // placeholder.
            if (MyLibVar.calculatorModeFrom.equals("from")) {
                spinner1.setSelection(0);
            } else if (MyLibVar.calculatorModeFrom.equals("dp")) {
                spinner1.setSelection(1);
            } else if (MyLibVar.calculatorModeFrom.equals("ab")) {
                spinner1.setSelection(2);
            } else if (MyLibVar.calculatorModeFrom.equals("sp")) {
                spinner1.setSelection(3);
            }

            // A spinner still on position 0 stays there, and the saved pressure unit is applied
            // only when the spinner already shows some other position.
            if (spinner2.getSelectedItemPosition() == 0) {
                spinner2.setSelection(0);
            } else if (MyLibVar.calculatorPressureUnit.equals("hpa")) {
                spinner2.setSelection(1);
            } else if (MyLibVar.calculatorPressureUnit.equals("kpa")) {
                spinner2.setSelection(2);
            } else if (MyLibVar.calculatorPressureUnit.equals("pa")) {
                spinner2.setSelection(3);
            } else if (MyLibVar.calculatorPressureUnit.equals("mbar")) {
                spinner2.setSelection(4);
            } else if (MyLibVar.calculatorPressureUnit.equals("bar")) {
                spinner2.setSelection(5);
            } else if (MyLibVar.calculatorPressureUnit.equals("psi")) {
                spinner2.setSelection(6);
            } else if (MyLibVar.calculatorPressureUnit.equals("at")) {
                spinner2.setSelection(7);
            } else if (MyLibVar.calculatorPressureUnit.equals("atm")) {
                spinner2.setSelection(8);
            } else if (MyLibVar.calculatorPressureUnit.equals("torr")) {
                spinner2.setSelection(9);
            } else if (MyLibVar.calculatorPressureUnit.equals("mmhg")) {
                spinner2.setSelection(10);
            }

            // Same rule as the pressure spinner: the saved temperature unit is applied only when
            // the spinner is not on position 0.
            if (spinner3.getSelectedItemPosition() == 0) {
                spinner3.setSelection(0);
            } else if (MyLibVar.calculatorTempUnit.equals("celsius")) {
                spinner3.setSelection(1);
            } else if (MyLibVar.calculatorTempUnit.equals("fahrenheit")) {
                spinner3.setSelection(2);
            }
        }//end onResume

        @Override
        public void onPause() {
            super.onPause();

            // The current choices are stored under the same keys onResume reads, so returning to
            // the fragment restores them.
            MyLibVar.editor.putString("Set Calculator Mode Calculate", MyLibVar.calculatorModeCalculate);
            MyLibVar.editor.putString("Set Calculator Mode From", MyLibVar.calculatorModeFrom);
            MyLibVar.editor.putString("Set Calculator Pressure Unit", MyLibVar.calculatorPressureUnit);
            MyLibVar.editor.putString("Set Calculator Temp Unit", MyLibVar.calculatorTempUnit);

            // commit writes synchronously, so the values are on disk before the fragment goes
            // further into the background.
            MyLibVar.editor.commit();
        }//end onPause

        @Override
        public void onDestroy() {
            super.onDestroy();

            // This runs after onPause, so the choices saved there are overwritten with the
            // defaults, and the next fragment created starts from the placeholder modes.
            MyLibVar.editor.putString("Set Calculator Mode Calculate", "calculate");
            MyLibVar.editor.putString("Set Calculator Mode From", "from");
            MyLibVar.editor.putString("Set Calculator Pressure Unit", "hpa");
            MyLibVar.editor.putString("Set Calculator Temp Unit", "celsius");

            MyLibVar.editor.commit();
        }
    }// end CalculatorTabFragment

    public static class SensorsTabFragment extends Fragment {
        static View fragmentView;
        static TextView enviDryBulb, enviWetBulb, enviDewPoint, enviHumidity,
                humiIndoor, humiDataSource, humiditySensor, humidityLevelTip;
        static LocationManager lm;
        Spinner spinner4;
        ArrayAdapter<String> adapter4;
        static TableRow checkIndoorHumidity;

        static int numTime;
        /**
         * This Handler binds to the Looper of the thread that creates the fragment, which is
         * normally the main thread.
         */
        Handler timerHandler = new Handler();

    }//end SensorsTabFragment
}//end DisplayHomepageActivity
