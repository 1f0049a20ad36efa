/*
 * Drives the TOOLS tab of a freshly built homepage. It selects tab index 2 and checks the six list
 * rows against MyLibVar.tools1a and tools1b. It then taps row 3 and compares the HTML given to the
 * web view with MyLibVar.toolsArticles[3]. Finally it presses back and expects the list again,
 * with no fragment tagged article_tools. Each step is followed by 250 ms of Phone.run before any
 * view is read.
 */
package com.galvolin.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/** The TOOLS tab's list and its articles. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void listShowsSixToolsAndATapShowsThatArticleUntilBack() throws Exception {
        DisplayHomepageActivity home = Robolectric.buildActivity(DisplayHomepageActivity.class).setup().get();
        ActionBar bar = home.getSupportActionBar();
        bar.selectTab(bar.getTabAt(2));
        Phone.run(home, Duration.ofMillis(250));
        ListView list = home.findViewById(android.R.id.list);
        assertEquals(6, list.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            // Each adapter item is a map. Its "title" and "subtitle" keys must hold the entries at
            // the same index of the two arrays.
            assertEquals(MyLibVar.tools1a[i], ((Map<?, ?>) list.getAdapter().getItem(i)).get("title"));
            assertEquals(MyLibVar.tools1b[i], ((Map<?, ?>) list.getAdapter().getItem(i)).get("subtitle"));
        }
        assertTrue(Phone.texts(home).contains("Relative Humidity\nFind out more on the general science concepts of relative humidity\n"));

        list.performItemClick(list.getChildAt(3), 3, 3);
        Phone.run(home, Duration.ofMillis(250));
        // getLastLoadDataWithBaseURL returns the data of the last loadDataWithBaseURL call on the
        // static ArticleFragment.mWebView, so tapping row 3 must load article 3.
        assertEquals(MyLibVar.toolsArticles[3], shadowOf(ArticleFragment.mWebView).getLastLoadDataWithBaseURL().data);
        assertTrue(MyLibVar.toolsArticles[3].contains("Tips on using the dehumidifier and humidifier"));

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Phone.run(home, Duration.ofMillis(250));
        assertTrue(Phone.texts(home).contains(MyLibVar.tools1a[0]));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("article_tools") == null);
    }
}
