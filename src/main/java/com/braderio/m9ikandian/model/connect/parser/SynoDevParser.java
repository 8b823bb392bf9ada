/*
 * Reads an XML stream with a pull parser and returns the text that follows the first manufacturer
 * start tag.
 */
package com.braderio.m9ikandian.model.connect.parser;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class SynoDevParser {

    private final String LOG_TAG = "SynoDevParser";

    public SynoDevParser() {
    }

    public String parseManufacturer(InputStream is) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // The stream is read as UTF-8.
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if("manufacturer".equals(name)) {
                        // Steps to the event after the start tag, which is the element's text when
                        // the tag has content.
                        parser.next();
                        Log.d(LOG_TAG, "name: " + parser.getName() + " info: " + parser.getText());
                        // Stops at the first manufacturer tag, so any later ones are ignored.
                        return parser.getText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventType = parser.next();
        }
        // Reached when the document ends without a manufacturer tag.
        return null;
    }
}
