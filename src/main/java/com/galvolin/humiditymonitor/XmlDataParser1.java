/*
 * Scans every start tag once and creates a Current at each "current" element. It fills the fields
 * from the value attribute of later humidity, temperature and pressure elements.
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
 * Reads the weather API's XML "current" document: the value attributes of its humidity (%),
 * temperature (Kelvin) and pressure (hPa) elements.
 */
public class XmlDataParser1 {

    public static class Current {
        public String humidity, temperature, pressure;
    }

    public List<Current> parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        List<Current> entries = new ArrayList<>();
        Current current = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("current")) {
                    // Added to the list as soon as it opens, so later matches write into the
                    // newest entry; a second "current" element starts another.
                    current = new Current();
                    entries.add(current);
                } else if (current != null && name.equals("humidity")) {
                    // getAttributeValue gives null when the attribute is absent, so a field can
                    // stay null.
                    current.humidity = parser.getAttributeValue(null, "value");
                } else if (current != null && name.equals("temperature")) {
                    current.temperature = parser.getAttributeValue(null, "value");
                } else if (current != null && name.equals("pressure")) {
                    current.pressure = parser.getAttributeValue(null, "value");
                }
            }
        }
        return entries;
    }
}
