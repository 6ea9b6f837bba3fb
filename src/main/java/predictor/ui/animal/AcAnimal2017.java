/*
 * Lists the twelve zodiac signs in a grid and opens a detail screen for the tapped one. onCreate
 * reads the "from" extra, which defaults to "dog", and parses every sign's data from an XML raw
 * resource with a SAX handler. It then fills the grid with one icon set and item layout for
 * "chook" and another for all other values. A tap passes "from" and the Animal at the same index
 * to AcAnimal2017Detail, so the grid and the parsed list must be in the same order.
 */
package predictor.ui.animal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.ui.BaseActivity;
import predictor.util.MyUtil;
import predictor.utilies.X;
import predictor.xdream.R;

public class AcAnimal2017 extends BaseActivity
{
	
	/**
	 * Filled by getData in document order; a grid position indexes this list directly.
	 */
	private List<Animal> animals;//所有生肖数据
	private GridView gv_animal;
	private String from = "";//从哪里跳过来
	
	/**
	 * Rows of {sign character, drawable id}, in the grid's display order.
	 */
	private Object [][] animalsObj = null;//生肖数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_animal2017);
		getTitleBar().setTitle(R.drawable.nav_title_symboli);
		
		from = getIntent().getStringExtra("from");
		if(from == null) from = "dog";
		animals = getData();
		gv_animal = (GridView) findViewById(R.id.gv_animal);
		// "chook" selects the icon set and item layout with 1-pixel spacing; any other value gets
		// the other set with no spacing.
		if(from.equalsIgnoreCase("chook"))
		{
			gv_animal.setVerticalSpacing(1);
			gv_animal.setHorizontalSpacing(1);
			animalsObj = new Object[][]
			{
				{"鼠", R.drawable.shengxiao_ic_mouse},
				{"牛", R.drawable.shengxiao_ic_cattle},
				{"虎", R.drawable.shengxiao_ic_tiger},
				{"兔", R.drawable.shengxiao_ic_rabbit},
				
				{"龙", R.drawable.shengxiao_ic_drogen},
				{"蛇", R.drawable.shengxiao_ic_snake},
				{"马", R.drawable.shengxiao_ic_horse},
				{"羊", R.drawable.shengxiao_ic_sheep},
				
				{"猴", R.drawable.shengxiao_ic_monkey},
				{"鸡", R.drawable.shengxiao_ic_chicken},
				{"狗", R.drawable.shengxiao_ic_dog},
				{"猪", R.drawable.shengxiao_ic_pig}
			};
			gv_animal.setAdapter(new SimpleAdapter(this, getGridData(), R.layout.animal2017_gridview_item, new String[]{"image", "text"}, new int[]{R.id.iv_image, R.id.tv_text}));
		}
		else
		{
			gv_animal.setVerticalSpacing(0);
			gv_animal.setHorizontalSpacing(0);
			animalsObj = new Object[][]
			{
				{"鼠", R.drawable.shengxiao_2018_mouse},
				{"牛", R.drawable.shengxiao_2018_cattle},
				{"虎", R.drawable.shengxiao_2018_tiger},
				{"兔", R.drawable.shengxiao_2018_rabbit},
				
				{"龙", R.drawable.shengxiao_2018_drogen},
				{"蛇", R.drawable.shengxiao_2018_snake},
				{"马", R.drawable.shengxiao_2018_horse},
				{"羊", R.drawable.shengxiao_2018_sheep},
				
				{"猴", R.drawable.shengxiao_2018_monkey},
				{"鸡", R.drawable.shengxiao_2018_chicken},
				{"狗", R.drawable.shengxiao_2018_dog},
				{"猪", R.drawable.shengxiao_2018_pig}
			};
			gv_animal.setAdapter(new SimpleAdapter(this, getGridData(), R.layout.animal2018_gridview_item, new String[]{"image", "text"}, new int[]{R.id.iv_image, R.id.tv_text}));
		}
		
		gv_animal.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(AcAnimal2017.this, AcAnimal2017Detail.class);
				intent.putExtra("from", from);
				// Animal is Serializable, so it travels whole in the intent. If the XML yielded
				// fewer animals than the twelve grid cells, get throws for the missing ones.
				intent.putExtra("data", animals.get(position));
				startActivity(intent);
			}
		});
		
	}
	
	private List<Map<String, Object>> getGridData()
	{
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		for(Object[] objects : animalsObj)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			// The keys match the SimpleAdapter's from array, binding image to iv_image and text to
			// tv_text. The caption is 属 + sign + 运势, passed through MyUtil.TranslateChar.
			map.put("text", MyUtil.TranslateChar("属" + (String) objects[0] + "运势", this));
			map.put("image", objects[1]);
			list.add(map);
		}
		return list;
	}
	
	/**
	 * 获取所有生肖数据
	 * @return
	 */
	private List<Animal> getData()
	{
		List<Animal> animals = new ArrayList<Animal>();
		try
		{
			SAXParserFactory factory  = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// Only "dog" reads animal_2018; "chook" and every other value read animal_2017. The
			// stream goes through X.Decode before parsing.
			parser.parse(X.Decode(getResources().openRawResource(from.equalsIgnoreCase("dog") ? R.raw.animal_2018 : R.raw.animal_2017), this), new DefaultHandler()
			{
				// Parser state: the element most recently opened at each level, so later child
				// elements attach to the right parent.
				Animal.Month month;
				Animal.Birth birth;
				Animal animal;
				
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
				{
					super.startElement(uri, localName, qName, attributes);
					try
					{
						// The Animal is added to the list before its numbers are parsed, so a bad
						// grade or mark leaves it in the list with the remaining fields unset.
						if(qName.equalsIgnoreCase("animal"))
						{
							animal = new Animal();
							animals.add(animal);
							animal.name = attributes.getValue("name");
							animal.grade = Integer.parseInt(attributes.getValue("grade"));
							animal.mark = Integer.parseInt(attributes.getValue("mark"));
						}
						else if(qName.equalsIgnoreCase("auspicious"))
						{
							animal.auspicious.lucky = attributes.getValue("lucky");
							animal.auspicious.ominous = attributes.getValue("ominous");
						}
						else if(qName.equalsIgnoreCase("luck"))
						{
							animal.luck.money = attributes.getValue("money");
							animal.luck.cause = attributes.getValue("cause");
							animal.luck.love = attributes.getValue("love");
							animal.luck.health = attributes.getValue("health");
							animal.luck.moneyIndex = Integer.parseInt(attributes.getValue("moneyIndex"));
							animal.luck.causeIndex = Integer.parseInt(attributes.getValue("causeIndex"));
							animal.luck.loveIndex = Integer.parseInt(attributes.getValue("loveIndex"));
							animal.luck.healthIndex = Integer.parseInt(attributes.getValue("healthIndex"));
						}
						else if(qName.equalsIgnoreCase("births"));
						else if(qName.equalsIgnoreCase("birth"))
						{
							birth = new Animal.Birth();
							animal.births.add(birth);
							birth.year = Integer.parseInt(attributes.getValue("year"));
							birth.ageString = attributes.getValue("ageString");
							birth.ganzhi = attributes.getValue("ganzhi");
							birth.birthTime = attributes.getValue("birthTime");
							birth.explain = attributes.getValue("explain");
						}
						else if(qName.equalsIgnoreCase("months"));
						else if(qName.equalsIgnoreCase("month"))
						{
							month = new Animal.Month();
							animal.months.add(month);
							month.monthName = attributes.getValue("monthName");
							month.ganzhiMonth = attributes.getValue("ganzhiMonth");
							month.timeRange = attributes.getValue("timeRange");
							month.ganzhi = attributes.getValue("ganzhi");
							month.tiangan = attributes.getValue("tiangan");
							month.tezheng = attributes.getValue("tezheng");
							month.dizhi = attributes.getValue("dizhi");
							month.taisuiyun = attributes.getValue("taisuiyun");
							month.explain = attributes.getValue("explain");
							month.formula = attributes.getValue("formula");
						}
					}
					catch (Exception e)
					{
						// A failure in one element is printed and parsing moves on; this covers
						// Integer.parseInt on a missing or non-numeric attribute and a child
						// element that arrives before any animal. Fields set before the throw stay
						// set.
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception e)
		{
			// If parsing stops outright, the animals gathered so far are still returned.
			e.printStackTrace();
		}
		return animals;
	}
}
