/*
 * Walks the check-indoor-humidity screen opened from the homepage. shown runs the activity 500 ms
 * and collects its texts, and editTemperature taps the temperature row and returns the newest
 * dialog. The test checks the estimate, how each button of the edit dialog changes the stored "Ind
 * Humi Edit Temp" value, the air-conditioning dialog, and that both the back button and the back
 * key return to the tab.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standins.StandInServers;

/** The "check indoor humidity" screen and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class IndoorHumidityTest {
    private StandInServers servers;
    private Activity home;

    @After
    public void stopServers() {
        servers.stop();
    }

    private String shown() throws Exception {
        // The 500 ms lets the recalculation land in the views before their texts are read.
        return Phone.texts(Phone.run(home, Duration.ofMillis(500)));
    }

    private AlertDialog editTemperature() throws Exception {
        Phone.click(home, home.findViewById(R.id.checkindoorhumi_edittemp));
        // The latest dialog is the edit dialog only because the tap has just opened it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void estimateFollowsTheEditedTemperatureAndBackReturnsToTheTab() throws Exception {
        servers = Phone.servers(null, null);
        // Lisbon's station: 20.0 degrees and 50 %, so a dew point of 9.26; the battery's 30.0
        // degrees less 3 puts the estimate a fifth of the way from 20 to 27
        home = Phone.run(Phone.launcher(), Duration.ofSeconds(8));
        home.findViewById(R.id.check_indoor_humidity).performClick();
        String shown = shown();
        // A fifth of the way from 20 to 27: 20 + 7 / 5 = 21.4 ℃.
        assertTrue(shown, shown.contains("Estimated Current Temperature: 21.4 ℃"));
        // The outdoor air's 9.26 ℃ dew point held at 21.4 ℃ gives about 45.9 %.
        assertTrue(shown, shown.contains("\"Open Air\" Indoor Relative Humidity: 45.9 %"));

        AlertDialog dialog = editTemperature();
        EditText field = dialog.findViewById(R.id.et_indhumiedittemp);
        assertEquals("21.4", field.getText().toString());
        field.setText("25");
        Phone.click(home, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The same dew point at 25 ℃ gives 36.9 %.
        assertTrue(shown().contains("\"Open Air\" Indoor Relative Humidity: 36.9 %"));

        dialog = editTemperature();
        field = dialog.findViewById(R.id.et_indhumiedittemp);
        field.setText("warm");
        Phone.click(home, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Wrong number format. Please try again", ShadowToast.getTextOfLatestToast());
        // Text that is not a number leaves the last good entry stored.
        assertEquals("25", MyLibVar.prefs.getString("Ind Humi Edit Temp", null));

        dialog = editTemperature();
        field = dialog.findViewById(R.id.et_indhumiedittemp);
        field.setText("30");
        Phone.click(home, dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        // Neutral puts the estimate back in the field, and the dialog stays open for the next
        // click.
        assertEquals("21.4", field.getText().toString());
        Phone.click(home, dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Negative drops the typed 30, so 25 stays stored.
        assertEquals("25", MyLibVar.prefs.getString("Ind Humi Edit Temp", null));

        Phone.click(home, home.findViewById(R.id.checkindoorhumi_aircon));
        Dialog aircon = ShadowDialog.getLatestDialog();
        assertTrue(Phone.texts(aircon.getWindow().getDecorView()).contains("Air-conditioned rooms"));
        aircon.dismiss();

        View back = home.findViewById(R.id.button_checkindoorhumi_back);
        // The second tap comes before the first takes effect; the checks below show a single
        // return to the tab.
        back.performClick(); // tapped twice before the first tap takes effect
        Phone.click(home, back);
        assertEquals(View.VISIBLE, home.findViewById(R.id.check_indoor_humidity).getVisibility());
        // The result view is removed, not just hidden.
        assertNull(home.findViewById(R.id.checkindoorhumi_result));

        Phone.click(home, home.findViewById(R.id.check_indoor_humidity));
        // The back key, handled in onKeyDown, leaves the screen just as the back button does.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, home.findViewById(R.id.check_indoor_humidity).getVisibility());
        assertNull(home.findViewById(R.id.checkindoorhumi_result));
    }
}
