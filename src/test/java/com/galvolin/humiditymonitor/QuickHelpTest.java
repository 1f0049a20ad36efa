/*
 * Builds the homepage activity under Robolectric and checks the footnote shown for each of the
 * nine positions of one spinner. After each selection the test calls Phone.run for 250 ms, then
 * reads the footnote. The text is recorded only while the footnote is visible, and null otherwise.
 * Position 0 must show nothing. The other positions are matched by exact text, by prefix, suffix
 * or substring, or against string resources.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Each entry of the LIVE SENSORS quick-help spinner shows its text. */
@RunWith(RobolectricTestRunner.class)
public class QuickHelpTest {

    @Test
    public void eachEntryShowsItsDefinitionOrHelp() throws Exception {
        DisplayHomepageActivity home = Robolectric.buildActivity(DisplayHomepageActivity.class).setup().get();
        Spinner spinner = home.findViewById(R.id.frag_myspinner4);
        TextView footnote = home.findViewById(R.id.humi_footnotes);
        String[] shown = new String[9];
        // The loop counts down so that each setSelection changes the selection, because Android
        // reports a selection only when it changes. On a spinner that opens on 0, an upward walk
        // would begin by reselecting 0 and fire nothing. Counting down, entry 0 is reached last,
        // coming from 1.
        for (int position = 8; position >= 0; position--) {
            spinner.setSelection(position);
            Phone.run(home, Duration.ofMillis(250));
            // A footnote that is invisible or gone is stored as null. That null is exactly what
            // shown[0] is asserted to be.
            shown[position] = footnote.getVisibility() == View.VISIBLE ? footnote.getText().toString() : null;
        }
        assertEquals(null, shown[0]);
        // the unit setting is relative humidity: only the other two units get the Settings hint
        assertEquals("Definition: Relative Humidity\n\nthe amount of water vapour in the air as a percentage"
                + " of the most the air can hold at the same temperature.", shown[1]);
        assertTrue(shown[2].startsWith("Definition: Absolute Humidity\n\nthe mass of water vapour in one cubic metre of air, in grams/㎥."));
        assertTrue(shown[2].endsWith("To change humidity unit to AH, please click the \"More Options\" icon at the top right corner and select \"Settings\"."));
        assertTrue(shown[3].contains("To change humidity unit to SH"));
        assertEquals("Definition: Dewpoint Temperature\n\nthe temperature to which air must be cooled for its water vapour to condense.", shown[4]);
        assertTrue(shown[5].startsWith("Definition: Dry Bulb Temperature\n\nthe air temperature"));
        assertTrue(shown[6].startsWith("Definition: Wet Bulb Temperature\n\nthe lowest temperature"));
        assertEquals(home.getString(R.string.humihelpindoorhumi), shown[7]);
        // Entry 8 must show the humihelpdef resource with the heading "More Help" and a blank line
        // in front of it. Entry 7 shows its resource bare.
        assertEquals("More Help\n\n" + home.getString(R.string.humihelpdef), shown[8]);
    }
}
