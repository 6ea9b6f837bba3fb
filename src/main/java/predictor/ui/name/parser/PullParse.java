/*
 * Reads an XML stream of name statistics into one TopValue using Android's pull parser. xmlParse
 * walks the events in order: the START_DOCUMENT event creates the TopValue, and each recognised
 * start tag fills one part of it from its attributes. Attributes are read by position rather than
 * by name, so their order in the XML decides which field gets which value. Parse and I/O errors
 * are printed, and whatever was filled so far is returned.
 */
package predictor.ui.name.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import predictor.ui.name.view.TopValue;

public class PullParse implements XMLParser {

	public static PullParse getInstance() {
		// Returns a new parser object on each call, so nothing is shared between calls.
		return new PullParse();
	}

	@Override
	public <T> TopValue xmlParse(InputStream inputStream) {
		TopValue Top = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// The parser reports START_DOCUMENT as its first event, so Top exists before any
				// start tag is handled.
				case XmlPullParser.START_DOCUMENT:
					Top = new TopValue();
					break;
				case XmlPullParser.START_TAG:
					// Expects seven integer attributes in the order total, male, female, rich,
					// study, good character, face; a non-integer value throws
					// NumberFormatException, which is not caught here.
					if (parser.getName().equals("Conclusion")) {
						String Total = parser.getAttributeValue(0);
						String Male = parser.getAttributeValue(1);
						String Female = parser.getAttributeValue(2);
						String Rich = parser.getAttributeValue(3);
						String Study = parser.getAttributeValue(4);
						String GoodCharacter = parser.getAttributeValue(5);
						String Face = parser.getAttributeValue(6);

						Top.setTotal(Integer.parseInt(Total));
						Top.setMale(Integer.parseInt(Male));
						Top.setFemale(Integer.parseInt(Female));
						Top.setRich(Integer.parseInt(Rich));
						Top.setStudy(Integer.parseInt(Study));
						Top.setGoodCharacter(Integer.parseInt(GoodCharacter));
						Top.setFace(Integer.parseInt(Face));

					} else if (parser.getName().equals("Provinces")) {
						List<String> province;
						province = new ArrayList<>();
						// Each tag has a fixed count: 34 provinces, 12 animals, 5 ages, 12 stars,
						// 30 characters and 8 jobs; a tag with fewer attributes makes the indexed
						// read fail.
						for (int i = 0; i < 34; i++) {
							province.add(parser.getAttributeValue(i));
						}
						Top.setProvince(province);
					} else if (parser.getName().equals("Animals")) {
						List<String> animal;
						animal = new ArrayList<>();
						for (int i = 0; i < 12; i++) {
							animal.add(parser.getAttributeValue(i));
						}
						Top.setAnimal(animal);
					} else if (parser.getName().equals("Ages")) {
						List<String> age;
						age = new ArrayList<>();
						for (int i = 0; i < 5; i++) {
							// Keeps only the part after the first underscore, so "x_80" is stored
							// as "80".
							String[] e = parser.getAttributeValue(i).split("_");
							String s=e[1];
							age.add(s);
						}
						Top.setAge(age);
					} else if (parser.getName().equals("Stars")) {
						List<String> star;
						star = new ArrayList<>();
						for (int i = 0; i < 12; i++) {
							star.add(parser.getAttributeValue(i));
						}
						Top.setStar(star);
					} else if (parser.getName().equals("Character")) {
						List<String> character;
						character = new ArrayList<>();
						for (int i = 0; i < 30; i++) {
							character.add(parser.getAttributeValue(i));
						}
						Top.setCharacter(character);
					} else if (parser.getName().equals("Job")) {
						List<String> job;
						job = new ArrayList<>();
						for (int i = 0; i < 8; i++) {
							job.add(parser.getAttributeValue(i));
						}
						Top.setJob(job);
					}
					break;
				case XmlPullParser.END_TAG:
					parser.getName().equals("book");
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Top;
	}

	@Override
	public <T> String xmlSerializer(List<T> list) {
		XmlSerializer serializer = Xml.newSerializer();
		return serializer.toString();
	}

}
