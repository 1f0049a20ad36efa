/*
 * Checks the board the loading screen appends to its layout from a "main act dispboard" record.
 * boardView reads the layout's last child and returns it only when it is not the stop-monitor view
 * and is of the wanted type, so polling it waits until the board has been added. A record with a
 * message shows bordered text that opens its web page, an image-only record shows the downloaded
 * image and opens the store page for its AppPname, and a malformed record list or an unloadable
 * image must still let the readings arrive.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standins.StandInServers;

/** The loading screen online, showing the vendor server's board record. */
@RunWith(RobolectricTestRunner.class)
public class DisplayBoardTest {
    private StandInServers servers;

    @After
    public void stopServers() {
        servers.stop();
    }

    /** The view the board added after the loading screen's own views, if it is of that type. */
    private static <T extends View> T boardView(Activity main, Class<T> type) {
        // The board is added to this layout, so once present it is the last child.
        ViewGroup layout = main.findViewById(R.id.mainRLayout);
        View last = layout.getChildAt(layout.getChildCount() - 1);
        // Before a board arrives the last child is the stop-monitor view; excluding it keeps the
        // poll from matching it.
        return last.getId() != R.id.mainStopMonitor && type.isInstance(last) ? type.cast(last) : null;
    }

    @Test
    public void messageShowsInBorderedTextAndTapOpensWebPage() throws Exception {
        servers = Phone.servers(null, null);
        Activity main = Phone.launcher();
        assertTrue(Phone.waitFor(() -> boardView(main, TextView.class) != null));
        TextView board = boardView(main, TextView.class);
        assertEquals("Welcome\n\nOutdoor readings now update every hour.", board.getText().toString());
        // The border is carried by the background, so only its presence is checked.
        assertNotNull(board.getBackground());

        board.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.app.example/news", opened.getDataString());
    }

    /** Started as a new process, the app gets the homepage's readings, downloaded after the board's own request. */
    private static boolean readingsCome() throws Exception {
        // Zeroed coordinates and humidity make the launch behave like a fresh process, so readings
        // must be fetched again instead of reused from an earlier test.
        MyLibVar.mlat = 0;
        MyLibVar.mlon = 0;
        MyLibVar.enviRelativeHumidity = "0";
        // Eight seconds covers both the board request and the readings download that follows it.
        return Phone.texts(Phone.run(Phone.launcher(), Duration.ofSeconds(8))).contains("Outdoor Relative Humidity: 50 %");
    }

    @Test
    public void failedBoardRequestOrImageHoldsNothingUp() throws Exception {
        servers = Phone.servers("vendor-records.json", "not a record list");
        // A body that is not a record list must not stop the readings.
        assertTrue(readingsCome());
        servers.stop();

        servers = Phone.servers("vendor-records.json", "[{\"Kind\": \"main act dispboard\", \"EntrySetDate\": \"2026-12-02\","
                + " \"PID\": \"5\", \"AppName\": \"humiditymonitor\", \"TextviewTitle\": \"https://vendor.example/uploads/missing.png\","
                + " \"TextviewMsg\": \"\", \"AppPname\": \"\", \"AnWebpage\": \"\"}]");
        // An image address that cannot be loaded must not stop them either.
        assertTrue(readingsCome());
    }

    @Test
    public void recordWithoutMessageShowsItsImageAndTapOpensStorePage() throws Exception {
        servers = Phone.servers("vendor-records.json", "[{\"Kind\": \"main act dispboard\", \"EntrySetDate\": \"2026-12-02\","
                + " \"PID\": \"4\", \"AppName\": \"humiditymonitor\", \"TextviewTitle\": \"https://vendor.example/uploads/board.png\","
                + " \"TextviewMsg\": \"\", \"AppPname\": \"com.example.weather\", \"AnWebpage\": \"https://www.app.example\"}]");
        Activity main = Phone.launcher();
        assertTrue(Phone.waitFor(() -> boardView(main, ImageView.class) != null));
        ImageView image = boardView(main, ImageView.class);
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        image.performClick();
        // With AppPname set, the tap opens that package's store page even though AnWebpage is also
        // given.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.weather",
                shadowOf(main).getNextStartedActivity().getDataString());
    }
}
