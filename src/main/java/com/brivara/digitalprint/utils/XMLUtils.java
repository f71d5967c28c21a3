package com.brivara.digitalprint.utils;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads the print server's XML into JSON: {"Root": value}, where an element with child elements
 * becomes an object of its children (a name that repeats becomes an array) and any other element
 * its text ("" when empty). "&lt;A&gt;&lt;B&gt;1&lt;/B&gt;&lt;C/&gt;&lt;/A&gt;" gives {"A":{"B":"1","C":""}}.
 */
public class XMLUtils {

	public static JSONObject ReadXmlString(String xml) throws JSONException {
		if (xml == null) {
			throw new JSONException("no XML");
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			// next() skips comments and processing instructions and reports CDATA and entities as
			// TEXT.
			int event = parser.next();
			while (event != XmlPullParser.START_TAG) {
				if (event == XmlPullParser.END_DOCUMENT) {
					throw new JSONException("no root element");
				}
				event = parser.next();
			}
			JSONObject root = new JSONObject();
			// Only the first root element is read; anything after its end tag is ignored.
			root.put(parser.getName(), readElement(parser));
			return root;
		} catch (XmlPullParserException e) {
			throw new JSONException("bad XML: " + e.getMessage());
		} catch (IOException e) {
			throw new JSONException("bad XML: " + e.getMessage());
		}
	}

	/** Reads from the current start tag to its end tag. */
	private static Object readElement(XmlPullParser parser)
			throws XmlPullParserException, IOException, JSONException {
		StringBuilder text = new StringBuilder();
		JSONObject children = null;
		int event = parser.next();
		while (event != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (children == null) {
					children = new JSONObject();
				}
				String name = parser.getName();
				Object value = readElement(parser);
				// The first repeat turns the stored value into an array: <A><B>1</B><B>2</B></A>
				// gives {"A":{"B":["1","2"]}}.
				Object old = children.opt(name);
				if (old == null) {
					children.put(name, value);
				} else if (old instanceof JSONArray) {
					((JSONArray) old).put(value);
				} else {
					JSONArray array = new JSONArray();
					array.put(old);
					array.put(value);
					children.put(name, array);
				}
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unclosed element");
			}
			event = parser.next();
		}
		// Text beside child elements, such as indentation, is dropped once an element has
		// children. A text-only element keeps its whitespace.
		if (children != null) {
			return children;
		}
		return text.toString();
	}
}
