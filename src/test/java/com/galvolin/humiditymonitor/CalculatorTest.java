/*
 * Drives the homepage's calculator tab as a user would. choose sets a spinner position and lets
 * 250 ms pass so its selection listener can react, type fills a field, and compute clicks the
 * button and reads the result row. Expected values are worked from one pair, 50 % at 20 ℃ with its
 * 9.26 ℃ dew point, and the inverse conversions are checked back against that pair. Other tests
 * check the toasts for empty and non-numeric input, and that the spinner choices and MyLibVar's
 * unit values survive a pause and resume.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The CALCULATOR tab, worked through its spinners, fields and button. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * Kept across steps so pause and resume act on the same activity the tab was opened in.
     */
    private ActivityController<DisplayHomepageActivity> home;

    @Before
    public void openCalculatorTab() throws Exception {
        home = Robolectric.buildActivity(DisplayHomepageActivity.class).setup();
        ActionBar bar = home.get().getSupportActionBar();
        // Tab index 1 is the calculator; the 250 ms run lets the fragment appear before its views
        // are looked up.
        bar.selectTab(bar.getTabAt(1));
        Phone.run(home.get(), Duration.ofMillis(250));
    }

    private void choose(int spinner, int position) throws Exception {
        ((Spinner) home.get().findViewById(spinner)).setSelection(position);
        // The selection callback is posted, so without this run the fields it shows or hides would
        // still follow the previous choice.
        Phone.run(home.get(), Duration.ofMillis(250));
    }

    private void type(int field, String text) {
        ((EditText) home.get().findViewById(field)).setText(text);
    }

    private String compute() throws Exception {
        home.get().findViewById(R.id.but_calculator_compute).performClick();
        TextView result = home.get().findViewById(R.id.frag_calculator_result);
        // A hidden result counts as empty, so a refused computation gives "" instead of a stale
        // earlier answer.
        return result.getVisibility() == View.VISIBLE ? result.getText().toString() : "";
    }

    @Test
    public void computesEachQuantityFromItsFields() throws Exception {
        choose(R.id.frag_myspinner0, 4); // Dewpoint Temperature
        type(R.id.frag_calculator_rh, "50");
        type(R.id.frag_calculator_temp, "20");
        assertEquals("Dewpoint Temperature: 9.26 ℃ / 48.67 ℉", compute());

        // 68 ℉ is 20 ℃, so switching the temperature unit must give the same dew point as the
        // Celsius line above.
        choose(R.id.frag_myspinner3, 2); // Degree Fahrenheit
        type(R.id.frag_calculator_temp, "68");
        assertEquals("Dewpoint Temperature: 9.26 ℃ / 48.67 ℉", compute());

        choose(R.id.frag_myspinner0, 2); // Absolute Humidity
        type(R.id.frag_calculator_rh, "50");
        type(R.id.frag_calculator_temp, "20");
        assertTrue(compute().startsWith("Absolute Humidity: 8.62"));

        choose(R.id.frag_myspinner0, 3); // Specific Humidity
        choose(R.id.frag_myspinner2, 2); // kPa
        type(R.id.frag_calculator_rh, "50");
        type(R.id.frag_calculator_temp, "20");
        type(R.id.frag_calculator_pressure, "101.325");
        assertTrue(compute().startsWith("Specific Humidity: 7.19"));

        choose(R.id.frag_myspinner0, 1); // Relative Humidity
        choose(R.id.frag_myspinner1, 3); // from Specific Humidity
        // 7.1927 is the specific humidity found above, so converting it back at 20 ℃ must return
        // the starting 50.0 %.
        type(R.id.frag_calculator_sp, "7.1927");
        type(R.id.frag_calculator_temp, "20");
        type(R.id.frag_calculator_pressure, "1013.25");
        assertEquals("Relative Humidity: 50.0 %", compute());

        choose(R.id.frag_myspinner1, 1); // from Dewpoint Temperature
        // 9.26 ℃ is the dew point of 50 % at 20 ℃, so this inverse also gives 50.0 %.
        type(R.id.frag_calculator_dptemp, "9.26");
        type(R.id.frag_calculator_temp, "20");
        assertEquals("Relative Humidity: 50.0 %", compute());

        choose(R.id.frag_myspinner0, 5); // Wet Bulb Temperature
        type(R.id.frag_calculator_rh, "50");
        type(R.id.frag_calculator_temp, "20");
        assertEquals("Wet Bulb Temperature: 13.7 ℃ / 56.66 ℉", compute());

        choose(R.id.frag_myspinner0, 6); // Air Temperature
        type(R.id.frag_calculator_rh, "50");
        type(R.id.frag_calculator_dptemp, "9.26");
        // From 50 % and a 9.26 ℃ dew point the calculator recovers the 20 ℃ it started from.
        assertEquals("Air Temperature: 20.0 ℃ / 68.0 ℉", compute());
    }

    @Test
    public void emptyFieldAndTextInNumberFieldGiveTheirToasts() throws Exception {
        choose(R.id.frag_myspinner0, 2); // Absolute Humidity
        type(R.id.frag_calculator_temp, "20");
        // The relative-humidity field is still empty, so no result shows and the empty-field toast
        // appears.
        assertEquals("", compute());
        assertEquals("Please fill in all the fields and try again", ShadowToast.getTextOfLatestToast());

        type(R.id.frag_calculator_rh, "fifty");
        assertEquals("", compute());
        assertEquals("Invalid entry detected. Please try again", ShadowToast.getTextOfLatestToast());

        type(R.id.frag_calculator_rh, "50");
        assertTrue(compute().startsWith("Absolute Humidity"));
        // Position 0 of the source spinner is not a source, so computing is refused like an empty
        // field.
        choose(R.id.frag_myspinner0, 1); // Relative Humidity, its source still on "From"
        assertEquals("", compute());
        assertEquals("Please fill in all the fields and try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choicesComeBackAfterPauseAndResume() throws Exception {
        choose(R.id.frag_myspinner0, 3); // Specific Humidity
        choose(R.id.frag_myspinner2, 6); // psi
        choose(R.id.frag_myspinner3, 2); // Degree Fahrenheit
        // The same controller is paused and resumed; the checks below show the selections and
        // units are restored, not reset.
        home.pause().resume();
        Phone.run(home.get(), Duration.ofMillis(250));
        assertEquals(3, ((Spinner) home.get().findViewById(R.id.frag_myspinner0)).getSelectedItemPosition());
        assertEquals(6, ((Spinner) home.get().findViewById(R.id.frag_myspinner2)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) home.get().findViewById(R.id.frag_myspinner3)).getSelectedItemPosition());
        assertEquals("psi", MyLibVar.calculatorPressureUnit);
        assertEquals("fahrenheit", MyLibVar.calculatorTempUnit);
    }
}
