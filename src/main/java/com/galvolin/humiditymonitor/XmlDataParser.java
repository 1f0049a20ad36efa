/*
 * Walks the pull-parser events once. It opens an Entry at each start of the given tag and adds it
 * to the list at the matching end tag.
 */
package com.galvolin.humiditymonitor;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the IP-location answer: every element named by the tag holds one entry with the city,
 * latitude and longitude as child elements.
 */
public class XmlDataParser {

    public static class Entry {
        public String geoplugin_city, geoplugin_latitude, geoplugin_longitude;
    }

    public List<Entry> parse(InputStream in, String tag) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        List<Entry> entries = new ArrayList<>();
        Entry entry = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals(tag)) {
                entry = new Entry();
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals(tag) && entry != null) {
                entries.add(entry);
                entry = null;
            } else if (event == XmlPullParser.START_TAG && entry != null) {
                String name = parser.getName();
                if (name.equals("geoplugin_city")) entry.geoplugin_city = parser.nextText();
                else if (name.equals("geoplugin_latitude")) entry.geoplugin_latitude = parser.nextText();
                else if (name.equals("geoplugin_longitude")) entry.geoplugin_longitude = parser.nextText();
            }
        }
        // Empty when the tag never appears; a field stays null when its child element is missing.
        return entries;
    }
}
