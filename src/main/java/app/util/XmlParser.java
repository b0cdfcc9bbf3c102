/*
 * Turns an XML string into one LineStateEntity per element directly under the root, filling its
 * fields from that element's child elements.
 */
package app.util;

import android.util.Xml;

import com.raldaren.jtcard.entity.LineStateEntity;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads <root><any record><lineCode/><planBegin/><planEnd/><sxx/><cmdType/><firstLast/></…>…</root>.
 */
public class XmlParser {

    public static ArrayList<LineStateEntity> parseLineStates(String xml) throws Exception {
        ArrayList<LineStateEntity> list = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        LineStateEntity entity = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            // Depth 2 is a record. It starts a new entity that is added at once, so a record with
            // no known children still yields an entity with default fields.
            if (parser.getDepth() == 2) {
                entity = new LineStateEntity();
                list.add(entity);
            } else if (parser.getDepth() == 3 && entity != null) {
                String name = parser.getName();
                // nextText needs a text-only child and throws on one that holds elements. lineCode
                // and cmdType go through Integer.parseInt, so empty or non-numeric text throws
                // NumberFormatException out of the method. Unknown names are skipped.
                String text = parser.nextText().trim();
                if (name.equals("lineCode")) entity.setLineCode(Integer.parseInt(text));
                else if (name.equals("planBegin")) entity.setPlanBegin(text);
                else if (name.equals("planEnd")) entity.setPlanEnd(text);
                else if (name.equals("sxx")) entity.setSxx(text);
                else if (name.equals("cmdType")) entity.setCmdType(Integer.parseInt(text));
                else if (name.equals("firstLast")) entity.setFirstLast(text);
            }
        }
        return list;
    }
}
