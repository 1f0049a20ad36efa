/*
 * Turns the selections of several spinners into calculator and help state. One listener instance
 * serves every spinner and tells them apart by the parent's view id. Each selection writes the
 * chosen mode, source quantity, pressure unit, temperature unit or help topic into static fields
 * of MyLibVar, where code outside this listener can read it. It also shows, hides, clears and
 * re-hints the input fields under the root view passed to the constructor. The help spinner
 * instead builds an HTML definition or help text from string resources and shows it in a footnote
 * view.
 */
package com.galvolin.humiditymonitor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

/**
 * One instance can be attached to many spinners, because onItemSelected finds its views again on
 * every call and routes by the id of the spinner that fired.
 */
public class MySpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * Root view that every findViewById below searches; the constructor stores it and nothing else
     * changes it.
     */
    View mView;
    /**
     * Last item text seen for each spinner; being static, the values are shared by every instance
     * of this listener and survive the instance that wrote them.
     */
    protected static String mySpinner0Value = "";
    protected static String mySpinner1Value = "";
    protected static String mySpinner2Value = "";
    protected static String mySpinner3Value = "";
    protected static String mySpinner4Value = "";
    /**
     * View references are overwritten on each selection, so they always belong to the current
     * mView rather than to an earlier layout.
     */
    Spinner spinner0,spinner1,spinner2,spinner3,spinner4;
    TextView tViewCalculatorResult;
    EditText eTextCalculatorRH,eTextCalculatorAb,eTextCalculatorSp,eTextCalculatorPressure,eTextCalculatorTemp,eTextCalculatorDPTemp;
    Button butCalculatorSubmit;
    /**
     * Static, so the most recent selection on any instance decides which footnote view this field
     * holds.
     */
    static TextView tViewHumiSensorFootnotes;

    /**
     * The view must be the layout root that contains the spinner and field ids used below,
     * otherwise the lookups return null.
     */
    public MySpinnerOnItemSelectedListener(View view){
        mView = view;
    }

    /**
     * Branches match the selected item's display text exactly. A spinner label that changes in the
     * resources and matches no branch only updates the stored value and leaves visibility and
     * MyLibVar unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // toString() of the adapter item is the label the branches compare against, such as "kPa"
        // or "Wet Bulb Temperature".
        String item = parent.getItemAtPosition(position).toString();

        // Initialize variable of UI
        spinner0 = mView.findViewById(R.id.frag_myspinner0);
        // Lookups run before the switch on every selection; findViewById returns null for ids not
        // under mView, and the help spinner case dereferences only the footnote view, so it does
        // not need the calculator views.
        spinner1 = mView.findViewById(R.id.frag_myspinner1);
        spinner2 = mView.findViewById(R.id.frag_myspinner2);
        spinner3 = mView.findViewById(R.id.frag_myspinner3);

        tViewCalculatorResult = mView.findViewById(R.id.frag_calculator_result);
        eTextCalculatorRH = mView.findViewById(R.id.frag_calculator_rh);
        eTextCalculatorAb = mView.findViewById(R.id.frag_calculator_ab);
        eTextCalculatorSp = mView.findViewById(R.id.frag_calculator_sp);
        eTextCalculatorPressure = mView.findViewById(R.id.frag_calculator_pressure);
        eTextCalculatorTemp = mView.findViewById(R.id.frag_calculator_temp);
        eTextCalculatorDPTemp = mView.findViewById(R.id.frag_calculator_dptemp);
        butCalculatorSubmit = mView.findViewById(R.id.but_calculator_compute);

        spinner3 = mView.findViewById(R.id.frag_myspinner3);
        // The footnote view is the only view the frag_myspinner4 case touches.
        tViewHumiSensorFootnotes = mView.findViewById(R.id.humi_footnotes);

        // Ids are compared as switch constants, so a spinner with any other id falls through to
        // default and changes nothing.
        switch (parent.getId()) {
            case R.id.frag_myspinner0:
                mySpinner0Value = item;
                // First spinner picks the quantity to compute; each branch sets the mode string
                // and then exposes exactly the inputs that mode needs.
                if (mySpinner0Value.equals("Calculate")) {

                    // The placeholder "Calculate" item hides every input, the submit button and
                    // the result, so nothing can be submitted until a quantity is chosen.
                    MyLibVar.calculatorModeCalculate = "calculate";

                    spinner1.setVisibility(View.GONE);
                    spinner2.setVisibility(View.GONE);
                    spinner3.setVisibility(View.GONE);
                    eTextCalculatorRH.setVisibility(View.GONE);
                    eTextCalculatorAb.setVisibility(View.GONE);
                    eTextCalculatorSp.setVisibility(View.GONE);
                    eTextCalculatorPressure.setVisibility(View.GONE);
                    eTextCalculatorTemp.setVisibility(View.GONE);
                    eTextCalculatorDPTemp.setVisibility(View.GONE);
                    butCalculatorSubmit.setVisibility(View.GONE);
                    tViewCalculatorResult.setVisibility(View.GONE);

                } else if (mySpinner0Value.equals("Relative Humidity (%)")) {

                    // Relative humidity needs a second choice of source quantity, so only spinner1
                    // is shown and its own branch later decides the input fields.
                    MyLibVar.calculatorModeCalculate = "relative";

                    spinner1.setVisibility(View.VISIBLE);
                    spinner2.setVisibility(View.GONE);
                    spinner3.setVisibility(View.GONE);

                    // Moving spinner1 back to its first item starts the source choice at the
                    // beginning each time this mode is picked.
                    spinner1.setSelection(0);

                    eTextCalculatorRH.setVisibility(View.GONE);
                    eTextCalculatorAb.setVisibility(View.GONE);
                    eTextCalculatorSp.setVisibility(View.GONE);
                    eTextCalculatorPressure.setVisibility(View.GONE);
                    eTextCalculatorTemp.setVisibility(View.GONE);
                    eTextCalculatorDPTemp.setVisibility(View.GONE);
                    butCalculatorSubmit.setVisibility(View.GONE);
                    tViewCalculatorResult.setVisibility(View.GONE);

                } else if (mySpinner0Value.equals("Absolute Humidity (grams/㎥)")) {

                    // Absolute humidity takes a relative humidity and a temperature, so those two
                    // fields, the temperature unit spinner and the submit button become visible.
                    MyLibVar.calculatorModeCalculate = "absolute";

                    spinner1.setVisibility(View.GONE);
                    spinner2.setVisibility(View.GONE);
                    spinner3.setVisibility(View.VISIBLE);

                    // Resetting the temperature unit spinner to its first item goes with the
                    // Celsius hint set just below, so the hint and the spinner start out agreeing.
                    spinner3.setSelection(0);

                    eTextCalculatorRH.setVisibility(View.VISIBLE);
                    eTextCalculatorAb.setVisibility(View.GONE);
                    eTextCalculatorSp.setVisibility(View.GONE);
                    eTextCalculatorPressure.setVisibility(View.GONE);
                    eTextCalculatorTemp.setVisibility(View.VISIBLE);
                    eTextCalculatorDPTemp.setVisibility(View.GONE);
                    butCalculatorSubmit.setVisibility(View.VISIBLE);
                    // Hint is set here because the unit spinner's own branch only runs when that
                    // spinner reports a selection.
                    eTextCalculatorTemp.setHint(R.string.frag_calculator_tempcel);

                    tViewCalculatorResult.setVisibility(View.GONE);
                    // Clearing the visible inputs keeps values typed for a previous mode from
                    // being submitted under the new one.
                    eTextCalculatorRH.setText("");
                    eTextCalculatorTemp.setText("");

                } else if (mySpinner0Value.equals("Specific Humidity (grams/kg)")) {

                    // Specific humidity is the only target mode that also needs pressure, so it
                    // shows both unit spinners and the pressure field.
                    MyLibVar.calculatorModeCalculate = "specific";

                    spinner1.setVisibility(View.GONE);
                    spinner2.setVisibility(View.VISIBLE);
                    spinner3.setVisibility(View.VISIBLE);

                    // Both unit spinners go back to their first item; the hints for hPa and
                    // Celsius set below match those defaults.
                    spinner2.setSelection(0);
                    spinner3.setSelection(0);

                    eTextCalculatorRH.setVisibility(View.VISIBLE);
                    eTextCalculatorAb.setVisibility(View.GONE);
                    eTextCalculatorSp.setVisibility(View.GONE);
                    eTextCalculatorPressure.setVisibility(View.VISIBLE);
                    eTextCalculatorTemp.setVisibility(View.VISIBLE);
                    eTextCalculatorDPTemp.setVisibility(View.GONE);
                    butCalculatorSubmit.setVisibility(View.VISIBLE);
                    // Pressure hint is reset to hPa here, the same unit the "Choose" and "hPa"
                    // items of spinner2 map to.
                    eTextCalculatorPressure.setHint(R.string.frag_calculator_pressurehpa);
                    eTextCalculatorTemp.setHint(R.string.frag_calculator_tempcel);

                    tViewCalculatorResult.setVisibility(View.GONE);
                    eTextCalculatorRH.setText("");
                    eTextCalculatorPressure.setText("");
                    eTextCalculatorTemp.setText("");

                } else if (mySpinner0Value.equals("Dewpoint Temperature")) {

                    // Dewpoint mode uses the same inputs as the absolute humidity mode: relative
                    // humidity, temperature and temperature unit.
                    MyLibVar.calculatorModeCalculate = "dewpoint";

                    spinner1.setVisibility(View.GONE);
                    spinner2.setVisibility(View.GONE);
                    spinner3.setVisibility(View.VISIBLE);

                    spinner3.setSelection(0);

                    eTextCalculatorRH.setVisibility(View.VISIBLE);
                    eTextCalculatorAb.setVisibility(View.GONE);
                    eTextCalculatorSp.setVisibility(View.GONE);
                    eTextCalculatorPressure.setVisibility(View.GONE);
                    eTextCalculatorTemp.setVisibility(View.VISIBLE);
                    eTextCalculatorDPTemp.setVisibility(View.GONE);
                    butCalculatorSubmit.setVisibility(View.VISIBLE);
                    eTextCalculatorTemp.setHint(R.string.frag_calculator_tempcel);

                    tViewCalculatorResult.setVisibility(View.GONE);
                    eTextCalculatorRH.setText("");
                    eTextCalculatorTemp.setText("");

                } else if (mySpinner0Value.equals("Wet Bulb Temperature")) {

                    // Wet bulb mode also shows relative humidity and temperature; only the mode
                    // string differs from the dewpoint branch.
                    MyLibVar.calculatorModeCalculate = "wetbulb";

                    spinner1.setVisibility(View.GONE);
                    spinner2.setVisibility(View.GONE);
                    spinner3.setVisibility(View.VISIBLE);

                    spinner3.setSelection(0);

                    eTextCalculatorRH.setVisibility(View.VISIBLE);
                    eTextCalculatorAb.setVisibility(View.GONE);
                    eTextCalculatorSp.setVisibility(View.GONE);
                    eTextCalculatorPressure.setVisibility(View.GONE);
                    eTextCalculatorTemp.setVisibility(View.VISIBLE);
                    eTextCalculatorDPTemp.setVisibility(View.GONE);
                    butCalculatorSubmit.setVisibility(View.VISIBLE);
                    eTextCalculatorTemp.setHint(R.string.frag_calculator_tempcel);

                    tViewCalculatorResult.setVisibility(View.GONE);
                    eTextCalculatorRH.setText("");
                    eTextCalculatorTemp.setText("");

                } else if (mySpinner0Value.equals("Air Temperature")) {

                    // Air temperature swaps the temperature field for the dewpoint temperature
                    // field, so the inputs are relative humidity and dewpoint.
                    MyLibVar.calculatorModeCalculate = "air";

                    spinner1.setVisibility(View.GONE);
                    spinner2.setVisibility(View.GONE);
                    spinner3.setVisibility(View.VISIBLE);

                    spinner3.setSelection(0);

                    eTextCalculatorRH.setVisibility(View.VISIBLE);
                    eTextCalculatorAb.setVisibility(View.GONE);
                    eTextCalculatorSp.setVisibility(View.GONE);
                    eTextCalculatorPressure.setVisibility(View.GONE);
                    eTextCalculatorTemp.setVisibility(View.GONE);
                    // The dewpoint field's hint is set here because it is the only temperature
                    // input shown in this mode.
                    eTextCalculatorDPTemp.setVisibility(View.VISIBLE);
                    butCalculatorSubmit.setVisibility(View.VISIBLE);
                    eTextCalculatorDPTemp.setHint(R.string.frag_calculator_dptempcel);

                    tViewCalculatorResult.setVisibility(View.GONE);
                    eTextCalculatorRH.setText("");
                    eTextCalculatorDPTemp.setText("");
                }
                break;
            // Second spinner is shown only in relative humidity mode and picks what that value is
            // computed from, stored as calculatorModeFrom.
            case R.id.frag_myspinner1:
                mySpinner1Value = item;
                // The placeholder "From" item hides the inputs, the button and the result, as
                // "Calculate" does on the first spinner.
                if (mySpinner1Value.equals("From")) {

                    MyLibVar.calculatorModeFrom = "from";

                    spinner2.setVisibility(View.GONE);
                    spinner3.setVisibility(View.GONE);

                    // Visibility
                    eTextCalculatorRH.setVisibility(View.GONE);
                    eTextCalculatorAb.setVisibility(View.GONE);
                    eTextCalculatorSp.setVisibility(View.GONE);
                    eTextCalculatorPressure.setVisibility(View.GONE);
                    eTextCalculatorTemp.setVisibility(View.GONE);
                    eTextCalculatorDPTemp.setVisibility(View.GONE);
                    butCalculatorSubmit.setVisibility(View.GONE);
                    tViewCalculatorResult.setVisibility(View.GONE);

                } else if (mySpinner1Value.equals("Dewpoint Temperature")) {

                    // From dewpoint: both the air temperature and the dewpoint temperature fields
                    // are shown and cleared, sharing the temperature unit spinner.
                    MyLibVar.calculatorModeFrom = "dp";

                    spinner2.setVisibility(View.GONE);
                    spinner3.setVisibility(View.VISIBLE);

                    spinner3.setSelection(0);

                    eTextCalculatorRH.setVisibility(View.GONE);
                    eTextCalculatorAb.setVisibility(View.GONE);
                    eTextCalculatorSp.setVisibility(View.GONE);
                    eTextCalculatorPressure.setVisibility(View.GONE);
                    eTextCalculatorTemp.setVisibility(View.VISIBLE);
                    // The dewpoint field is shown without a hint being set here; its hint comes
                    // from the temperature unit branch or from an earlier mode.
                    eTextCalculatorDPTemp.setVisibility(View.VISIBLE);
                    butCalculatorSubmit.setVisibility(View.VISIBLE);
                    eTextCalculatorTemp.setHint(R.string.frag_calculator_tempcel);

                    tViewCalculatorResult.setVisibility(View.GONE);
                    eTextCalculatorTemp.setText("");
                    eTextCalculatorDPTemp.setText("");

                } else if (mySpinner1Value.equals("Absolute Humidity (grams/㎥)")) {

                    // From absolute humidity: the absolute humidity and temperature fields are
                    // shown and cleared.
                    MyLibVar.calculatorModeFrom = "ab";

                    spinner2.setVisibility(View.GONE);
                    spinner3.setVisibility(View.VISIBLE);

                    spinner3.setSelection(0);

                    eTextCalculatorRH.setVisibility(View.GONE);
                    eTextCalculatorAb.setVisibility(View.VISIBLE);
                    eTextCalculatorSp.setVisibility(View.GONE);
                    eTextCalculatorPressure.setVisibility(View.GONE);
                    eTextCalculatorTemp.setVisibility(View.VISIBLE);
                    eTextCalculatorDPTemp.setVisibility(View.GONE);
                    butCalculatorSubmit.setVisibility(View.VISIBLE);
                    eTextCalculatorTemp.setHint(R.string.frag_calculator_tempcel);

                    tViewCalculatorResult.setVisibility(View.GONE);
                    eTextCalculatorAb.setText("");
                    eTextCalculatorTemp.setText("");

                } else if (mySpinner1Value.equals("Specific Humidity (grams/kg)")) {

                    // From specific humidity: specific humidity, pressure and temperature are
                    // needed, so both unit spinners are shown.
                    MyLibVar.calculatorModeFrom = "sp";

                    // Each unit spinner is reset right after being made visible, so a unit picked
                    // in another mode is not left displayed.
                    spinner2.setVisibility(View.VISIBLE);
                    spinner2.setSelection(0);
                    spinner3.setVisibility(View.VISIBLE);
                    spinner3.setSelection(0);

                    eTextCalculatorRH.setVisibility(View.GONE);
                    eTextCalculatorAb.setVisibility(View.GONE);
                    eTextCalculatorSp.setVisibility(View.VISIBLE);
                    eTextCalculatorPressure.setVisibility(View.VISIBLE);
                    eTextCalculatorTemp.setVisibility(View.VISIBLE);
                    eTextCalculatorDPTemp.setVisibility(View.GONE);
                    butCalculatorSubmit.setVisibility(View.VISIBLE);
                    eTextCalculatorTemp.setHint(R.string.frag_calculator_tempcel);

                    tViewCalculatorResult.setVisibility(View.GONE);
                    eTextCalculatorSp.setText("");
                    eTextCalculatorPressure.setText("");
                    eTextCalculatorTemp.setText("");

                }
                break;
            // Third spinner picks the pressure unit; each item stores a lower-case unit key and
            // switches the pressure field's hint to match.
            case R.id.frag_myspinner2:
                mySpinner2Value = item;

                // The "Choose" placeholder maps to hPa, so an untouched unit spinner still leaves
                // a defined pressure unit.
                if (mySpinner2Value.equals("Choose")) {

                    MyLibVar.calculatorPressureUnit = "hpa";
                    eTextCalculatorPressure.setHint(R.string.frag_calculator_pressurehpa);

                } else if (mySpinner2Value.equals("hPa")) {

                    MyLibVar.calculatorPressureUnit = "hpa";
                    eTextCalculatorPressure.setHint(R.string.frag_calculator_pressurehpa);

                } else if (mySpinner2Value.equals("kPa")) {

                    MyLibVar.calculatorPressureUnit = "kpa";
                    eTextCalculatorPressure.setHint(R.string.frag_calculator_pressurekpa);

                } else if (mySpinner2Value.equals("Pa")) {

                    MyLibVar.calculatorPressureUnit = "pa";
                    eTextCalculatorPressure.setHint(R.string.frag_calculator_pressurepa);

                } else if (mySpinner2Value.equals("mbar")) {

                    MyLibVar.calculatorPressureUnit = "mbar";
                    eTextCalculatorPressure.setHint(R.string.frag_calculator_pressurembar);

                } else if (mySpinner2Value.equals("bar")) {

                    MyLibVar.calculatorPressureUnit = "bar";
                    eTextCalculatorPressure.setHint(R.string.frag_calculator_pressurebar);

                } else if (mySpinner2Value.equals("psi")) {

                    MyLibVar.calculatorPressureUnit = "psi";
                    eTextCalculatorPressure.setHint(R.string.frag_calculator_pressurepsi);

                } else if (mySpinner2Value.equals("at")) {

                    MyLibVar.calculatorPressureUnit = "at";
                    eTextCalculatorPressure.setHint(R.string.frag_calculator_pressureat);

                } else if (mySpinner2Value.equals("atm")) {

                    MyLibVar.calculatorPressureUnit = "atm";
                    eTextCalculatorPressure.setHint(R.string.frag_calculator_pressureatm);

                } else if (mySpinner2Value.equals("Torr")) {

                    MyLibVar.calculatorPressureUnit = "torr";
                    eTextCalculatorPressure.setHint(R.string.frag_calculator_pressuretorr);

                } else if (mySpinner2Value.equals("mmHg")) {

                    MyLibVar.calculatorPressureUnit = "mmhg";
                    eTextCalculatorPressure.setHint(R.string.frag_calculator_pressuremmhg);

                }
                break;
            // Fourth spinner picks the temperature unit and updates the hints of both temperature
            // fields together, so they always show the same unit.
            case R.id.frag_myspinner3:
                mySpinner3Value = item;
                // The "Choose" placeholder maps to Celsius, the same default the mode branches set
                // in the hints.
                if (mySpinner3Value.equals("Choose")) {

                    MyLibVar.calculatorTempUnit = "celsius";
                    eTextCalculatorTemp.setHint(R.string.frag_calculator_tempcel);
                    eTextCalculatorDPTemp.setHint(R.string.frag_calculator_dptempcel);

                } else if (mySpinner3Value.equals("Degree Celsius (℃)")) {

                    MyLibVar.calculatorTempUnit = "celsius";
                    eTextCalculatorTemp.setHint(R.string.frag_calculator_tempcel);
                    eTextCalculatorDPTemp.setHint(R.string.frag_calculator_dptempcel);

                } else if (mySpinner3Value.equals("Degree Fahrenheit (℉)")) {

                    // Fahrenheit is the only non-default unit; any other label leaves the previous
                    // unit in place.
                    MyLibVar.calculatorTempUnit = "fahrenheit";
                    eTextCalculatorTemp.setHint(R.string.frag_calculator_tempfah);
                    eTextCalculatorDPTemp.setHint(R.string.frag_calculator_dptempfah);

                }
                break;

            // Help spinner: each topic stores a key in quickHelpAndDef and writes HTML text into
            // the footnote view.
            case R.id.frag_myspinner4:
                mySpinner4Value = item;
                // The placeholder item hides the footnote instead of clearing its text, so the old
                // text returns when the view is shown again.
                if (mySpinner4Value.equals("Quick Help & Definitions")) {

                    MyLibVar.quickHelpAndDef = "quickhelpanddef";
                    tViewHumiSensorFootnotes.setVisibility(View.GONE);

                } else if (mySpinner4Value.equals("Relative Humidity")) {

                    // Definitions are cut out of a resource string, given an underlined heading,
                    // and rendered as HTML.
                    MyLibVar.quickHelpAndDef = "rh";

                    String choice = "";
                    // The settings hint is appended when prefGenHU is anything other than "0"; the
                    // other humidity topics test "1" and "2" the same way.
                    if(!MyLibVar.prefGenHU.equals("0")) {
                        choice = MyApplication.getContext().getResources().getString(R.string.guide_definition1) + ".<br /><br />" +
                                "To change humidity unit to RH, please click the \"More Options\" icon at the top right corner and select \"Settings\".";
                    } else {
                        choice = MyApplication.getContext().getResources().getString(R.string.guide_definition1) + ".";
                    }
                    // The renaming affects the shown text only if the phrase occurs after the
                    // first "=", since the next step drops everything up to it.
                    choice = choice.replace("Relative humidity", "Relative Humidity (RH)");
                    // Keeps the text starting two characters after the first "=": for "X = Y." the
                    // result is "Y.". With no "=", indexOf gives -1 and only the first character
                    // is dropped.
                    choice = "<u>Definition: Relative Humidity</u>" + "<br /><br />" + choice.substring(choice.indexOf("=")+2);
                    // Legacy mode turns each "<br />" pair into a blank line and renders "<u>" as
                    // underline.
                    tViewHumiSensorFootnotes.setText(HtmlCompat.fromHtml(choice,HtmlCompat.FROM_HTML_MODE_LEGACY));
                    tViewHumiSensorFootnotes.setVisibility(View.VISIBLE);

                } else if (mySpinner4Value.equals("Absolute Humidity")) {

                    // Same construction as the relative humidity topic, with guide_definition2 and
                    // the "1" preference test.
                    MyLibVar.quickHelpAndDef = "ah";

                    String choice = "";
                    if(!MyLibVar.prefGenHU.equals("1")) {
                        choice = MyApplication.getContext().getResources().getString(R.string.guide_definition2) + ".<br /><br />" +
                                "To change humidity unit to AH, please click the \"More Options\" icon at the top right corner and select \"Settings\".";
                    } else {
                        choice = MyApplication.getContext().getResources().getString(R.string.guide_definition2) + ".";
                    }
                    choice = choice.replace("Absolute humidity", "Absolute Humidity (AH)");
                    choice = "<u>Definition: Absolute Humidity</u>" + "<br /><br />" + choice.substring(choice.indexOf("=")+2);
                    tViewHumiSensorFootnotes.setText(HtmlCompat.fromHtml(choice,HtmlCompat.FROM_HTML_MODE_LEGACY));
                    tViewHumiSensorFootnotes.setVisibility(View.VISIBLE);
                } else if (mySpinner4Value.equals("Specific Humidity")) {

                    // Same construction again, with guide_definition3 and the "2" preference test.
                    MyLibVar.quickHelpAndDef = "sh";

                    String choice = "";
                    if(!MyLibVar.prefGenHU.equals("2")){
                        choice = MyApplication.getContext().getResources().getString(R.string.guide_definition3) + ".<br /><br />" +
                                "To change humidity unit to SH, please click the \"More Options\" icon at the top right corner and select \"Settings\".";
                    } else {
                        choice = MyApplication.getContext().getResources().getString(R.string.guide_definition3) + ".";
                    }
                    choice = choice.replace("Specific humidity", "Specific Humidity (SH)");
                    choice = "<u>Definition: Specific Humidity</u>" + "<br /><br />" + choice.substring(choice.indexOf("=")+2);
                    tViewHumiSensorFootnotes.setText(HtmlCompat.fromHtml(choice,HtmlCompat.FROM_HTML_MODE_LEGACY));
                    tViewHumiSensorFootnotes.setVisibility(View.VISIBLE);

                } else if (mySpinner4Value.equals("Dewpoint Temperature")) {

                    // Temperature definitions have no settings hint, so the period is appended
                    // directly before the "=" cut.
                    MyLibVar.quickHelpAndDef = "dpt";
                    String choice = MyApplication.getContext().getResources().getString(R.string.guide_definition4) + ".";
                    choice = choice.replace("Dewpoint temperature (DPT)", "Dewpoint Temperature (DPT)");
                    choice = "<u>Definition: Dewpoint Temperature</u>" + "<br /><br />" + choice.substring(choice.indexOf("=")+2);
                    tViewHumiSensorFootnotes.setText(HtmlCompat.fromHtml(choice,HtmlCompat.FROM_HTML_MODE_LEGACY));
                    tViewHumiSensorFootnotes.setVisibility(View.VISIBLE);

                } else if (mySpinner4Value.equals("Dry Bulb Temperature")) {

                    // Dry bulb follows the dewpoint pattern with guide_definition5.
                    MyLibVar.quickHelpAndDef = "dbt";
                    String choice = MyApplication.getContext().getResources().getString(R.string.guide_definition5) + ".";
                    choice = choice.replace("Dry bulb temperature", "Dry Bulb Temperature (DBT)");
                    choice = "<u>Definition: Dry Bulb Temperature</u>" + "<br /><br />" + choice.substring(choice.indexOf("=")+2);
                    tViewHumiSensorFootnotes.setText(HtmlCompat.fromHtml(choice,HtmlCompat.FROM_HTML_MODE_LEGACY));
                    tViewHumiSensorFootnotes.setVisibility(View.VISIBLE);

                } else if (mySpinner4Value.equals("Wet Bulb Temperature")) {

                    // Wet bulb follows the same pattern with guide_definition6.
                    MyLibVar.quickHelpAndDef = "wbt";
                    String choice = MyApplication.getContext().getResources().getString(R.string.guide_definition6) + ".";
                    choice = choice.replace("Wet bulb temperature", "Wet Bulb Temperature (WBT)");
                    choice = "<u>Definition: Wet Bulb Temperature</u>" + "<br /><br />" + choice.substring(choice.indexOf("=")+2);
                    tViewHumiSensorFootnotes.setText(HtmlCompat.fromHtml(choice,HtmlCompat.FROM_HTML_MODE_LEGACY));
                    tViewHumiSensorFootnotes.setVisibility(View.VISIBLE);

                }else if (mySpinner4Value.equals("Check Current Indoor Humidity")) {

                    // These help texts are shown whole, with no heading and no "=" cut, so the
                    // resource string must already be valid HTML for fromHtml.
                    MyLibVar.quickHelpAndDef = "indoorhumi";
                    String choice = MyApplication.getContext().getResources().getString(R.string.humihelpindoorhumi);
                    tViewHumiSensorFootnotes.setText(HtmlCompat.fromHtml(choice,HtmlCompat.FROM_HTML_MODE_LEGACY));
                    tViewHumiSensorFootnotes.setVisibility(View.VISIBLE);

                }else if (mySpinner4Value.equals("Inaccurate Sensor Humidity Reading")) {

                    MyLibVar.quickHelpAndDef = "sensorhumi";
                    String choice = MyApplication.getContext().getResources().getString(R.string.humihelpsensorhumi);
                    tViewHumiSensorFootnotes.setText(HtmlCompat.fromHtml(choice,HtmlCompat.FROM_HTML_MODE_LEGACY));
                    tViewHumiSensorFootnotes.setVisibility(View.VISIBLE);

                }else if (mySpinner4Value.equals("More Help")) {

                    // Only "More Help" gets a heading without the "=" cut, so the whole resource
                    // text follows the heading.
                    MyLibVar.quickHelpAndDef = "help";
                    String choice = MyApplication.getContext().getResources().getString(R.string.humihelpdef);
                    choice = "<u>More Help</u>" + "<br /><br />" + choice;
                    tViewHumiSensorFootnotes.setText(HtmlCompat.fromHtml(choice,HtmlCompat.FROM_HTML_MODE_LEGACY));
                    tViewHumiSensorFootnotes.setVisibility(View.VISIBLE);

                }
                break;
            // Spinners with unlisted ids still trigger the view lookups above but change no state.
            default:
                break;
        }
    }

    /**
     * Left empty, so clearing a spinner's selection keeps the last stored values and visibility.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
