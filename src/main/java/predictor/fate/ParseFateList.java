/*
 * Parses fate-result XML where each Item element produces one male and one female
 * WeightFateResultInfo. The two are appended together, so both lists stay the same length and
 * index i in each comes from the same Item. The constructor does all the parsing; errors are
 * printed and swallowed, leaving whatever was added before.
 */
package predictor.fate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseFateList {
	private List<WeightFateResultInfo> maleList;
	private List<WeightFateResultInfo> femaleList;

	public ParseFateList(InputStream is) {
		try {
			maleList = new ArrayList<WeightFateResultInfo>();
			femaleList = new ArrayList<WeightFateResultInfo>();
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser;
			parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<WeightFateResultInfo> GetMaleList()
	{
		return this.maleList;
	}
	
	public List<WeightFateResultInfo> GetFemaleList()
	{
		return this.femaleList;
	}
	
	class EventHandler extends DefaultHandler {
		public EventHandler() {
			super();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("Item")) {
				// The two entries share weight, conclusion, top and the power value. Mark, explain
				// and advantages come from separate attributes: the plain names and Advantage1 for
				// male, and mark2, explain2 and Advantage2 for female.
				WeightFateResultInfo male = new WeightFateResultInfo();
				WeightFateResultInfo female = new WeightFateResultInfo();
				male.weight = Integer.parseInt(attributes.getValue("weight"));
				male.conclusion = attributes.getValue("conclusion");
				male.mark = attributes.getValue("mark");
				male.explain = attributes.getValue("explain");
				// Advantages are stored as one '#'-separated attribute, so "a#b" gives the array
				// {"a","b"}.
				male.advantages = attributes.getValue("Advantage1").split("#");
				male.top = Integer.parseInt(attributes.getValue("top"));
				// The power attribute is stored as bigDataWeight.
				male.bigDataWeight = Integer.parseInt(attributes.getValue("power"));

				
				female.weight = Integer.parseInt(attributes.getValue("weight"));
				female.conclusion = attributes.getValue("conclusion");
				female.mark = attributes.getValue("mark2");
				female.explain = attributes.getValue("explain2");
				female.advantages = attributes.getValue("Advantage2").split("#");
				female.top = Integer.parseInt(attributes.getValue("top"));
				female.bigDataWeight = Integer.parseInt(attributes.getValue("power"));
				
				// Both adds come after every parse step, so a failing attribute adds neither entry
				// and the lists stay paired.
				maleList.add(male);
				femaleList.add(female);
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}
}
