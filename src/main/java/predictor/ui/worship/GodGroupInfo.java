/*
 * Loads the prayer-group definitions from the raw XML resource god_group_xml. getGodGroup parses
 * it with SAX, and each element named Item, in any letter case, becomes one GodGroupInfo built
 * from its Name, Introduce and God attributes. God is split on '#' into the group's god keys, so
 * "a#b#c" gives [a, b, c].
 */
package predictor.ui.worship;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.xdream.R;

public class GodGroupInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    //祈愿名称
    public String name;

    //祈愿介绍
    public String introduce;

    //神明keys
    public List<String> gods;


    public static List<GodGroupInfo> getGodGroup(Context context) {
        // Final so the anonymous handler can add to it; items keep the order of their elements in
        // the file.
        final List<GodGroupInfo> godGroupInfos = new ArrayList<GodGroupInfo>();
        try {
            SAXParserFactory spfactory = SAXParserFactory.newInstance();
            SAXParser parser = spfactory.newSAXParser();
            parser.parse(context.getResources().openRawResource(R.raw.god_group_xml), new DefaultHandler() {
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    super.startElement(uri, localName, qName, attributes);

                    if (localName.equalsIgnoreCase("Item")) {
                        try {
                            GodGroupInfo item = new GodGroupInfo();
                            item.name = attributes.getValue("Name");
                            item.introduce = attributes.getValue("Introduce");
                            // Arrays.asList gives a fixed-size list. A missing God attribute
                            // throws NullPointerException, which the catch below turns into
                            // skipping just that item.
                            item.gods = Arrays.asList(attributes.getValue("God").split("#"));

                            godGroupInfos.add(item);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    super.startElement(uri, localName, qName, attributes);
                }
            });
        } catch (Exception ex) {
            // A parse failure ends reading, and the items built so far are returned, which may be
            // an empty list.
            ex.printStackTrace();
        }

        return godGroupInfos;
    }
}
