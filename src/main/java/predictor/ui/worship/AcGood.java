/*
 * Shows offerings as six tabbed pages, each a ListView, with a row of checkbox tabs kept in step
 * with a ViewPager. onCreate reads a WorshipPageInfo and optional "image" and "kind" extras from
 * the launching intent. It parses every item from a raw XML resource in getGoodss, groups the
 * items by type in getData, and builds one list page per entry of types. The first page holding an
 * item that matches the image (or the kind, if image is empty) becomes the starting page, scrolled
 * to that item. selectTab unchecks all six boxes before checking one, so a single tab shows as
 * selected.
 */
package predictor.ui.worship;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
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
import predictor.ui.ViewPagerViewAdapter;
import predictor.xdream.R;

public class AcGood extends BaseActivity {

	private CheckBox cb_fruit;
	private CheckBox cb_flower;
	private CheckBox cb_cake;
	private CheckBox cb_utensil;
	private CheckBox cb_beasts;
	private CheckBox cb_xiang;

	private ViewPager vp_view;

	/**
	 * Array index equals both the pager page index and the tab index used by the two listeners;
	 * each key is matched against the Type attribute of the parsed items.
	 */
	private final String[] types = { "fruit", "flower", "cookie", "cup",
			"meat", "xiang" };

	/**
	 * A tab click checks that tab and animates the pager to the page with the same index.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			selectTab(view);
			switch (view.getId()) {
			case R.id.cb_fruit:
				vp_view.setCurrentItem(0, true);
				break;
			case R.id.cb_flower:
				vp_view.setCurrentItem(1, true);
				break;
			case R.id.cb_cake:
				vp_view.setCurrentItem(2, true);
				break;
			case R.id.cb_utensil:
				vp_view.setCurrentItem(3, true);
				break;
			case R.id.cb_beasts:
				vp_view.setCurrentItem(4, true);
				break;
			case R.id.cb_xiang:
				vp_view.setCurrentItem(5, true);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_good);

		getTitleBar().setTitle(R.drawable.nav_title_worship);

		Intent intent = getIntent();
		WorshipPageInfo worshipPageInfo = (WorshipPageInfo) intent
				.getSerializableExtra("WorshipPageInfo");

		String image = intent.getStringExtra("image");
		String kind = intent.getStringExtra("kind");

		cb_fruit = (CheckBox) findViewById(R.id.cb_fruit);
		cb_flower = (CheckBox) findViewById(R.id.cb_flower);
		cb_cake = (CheckBox) findViewById(R.id.cb_cake);
		cb_utensil = (CheckBox) findViewById(R.id.cb_utensil);
		cb_beasts = (CheckBox) findViewById(R.id.cb_beasts);
		cb_xiang = (CheckBox) findViewById(R.id.cb_xiang);

		cb_fruit.setOnClickListener(onClickListener);
		cb_flower.setOnClickListener(onClickListener);
		cb_cake.setOnClickListener(onClickListener);
		cb_utensil.setOnClickListener(onClickListener);
		cb_beasts.setOnClickListener(onClickListener);
		cb_xiang.setOnClickListener(onClickListener);

		vp_view = (ViewPager) findViewById(R.id.vp_view);
		List<View> views = new ArrayList<View>();
		Map<String, List<GoodsInfo>> data = getData();
		// Stays -1 unless some page contains a matching item.
		int position = -1;
		for (int i = 0; i < types.length; i++) {
			List<GoodsInfo> goods = data.get(types[i]);
			int selection = getInitPosition(goods, kind, image);
			views.add(getView(goods, worshipPageInfo, selection));
			// The position < 0 test keeps the first matching page, even if later pages also match.
			if (selection >= 0 && position < 0) {
				position = i;
			}
		}

		vp_view.setAdapter(new ViewPagerViewAdapter(views));
		vp_view.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Tabs follow the pager while it is dragged, not only when a page settles; an
				// index outside 0 to 5 leaves view null and changes no tab.
				View view = null;
				switch (position) {
				case 0:
					view = cb_fruit;
					break;
				case 1:
					view = cb_flower;
					break;
				case 2:
					view = cb_cake;
					break;
				case 3:
					view = cb_utensil;
					break;
				case 4:
					view = cb_beasts;
					break;
				case 5:
					view = cb_xiang;
					break;
				}
				if (view != null) {
					selectTab(view);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Example: if only the "cup" page holds a match, position is 3 and the pager opens there;
		// with no match it stays on page 0.
		if (position >= 0) {
			vp_view.setCurrentItem(position);
		}
	}

	/**
	 * Builds one page as a divider-less list; every page's GoodListAdapter gets the same
	 * worshipPageInfo, and a non-negative selection jumps the list to that row.
	 */
	private View getView(List<GoodsInfo> goods, WorshipPageInfo worshipPageInfo,
			int selection) {
		ListView listView = new ListView(this);
		listView.setDivider(new ColorDrawable(0));
		listView.setDividerHeight(0);
		listView.setAdapter(new GoodListAdapter(this, goods, worshipPageInfo));
		if (selection >= 0) {
			listView.setSelection(selection);
		}
		return listView;
	}

	/**
	 * A non-empty image takes priority and kind is then ignored; otherwise items are compared by
	 * kind. Null entries are skipped, the first match wins, and -1 means none. Example: image ""
	 * and kind "A" returns the index of the first item whose kind equals "A".
	 */
	private int getInitPosition(List<GoodsInfo> goods, String kind, String image) {
		int index = -1;
		for (int i = 0; i < goods.size(); i++) {
			GoodsInfo goodsInfo = goods.get(i);
			if (goodsInfo == null) {
				continue;
			}
			if (image != null && !"".equals(image)) {
				if (goodsInfo.image.equals(image)) {
					index = i;
					break;
				}
			} else {
				if (goodsInfo.kind.equals(kind)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Groups the parsed items by their type, keeping XML order within each group.
	 */
	private Map<String, List<GoodsInfo>> getData() {
		Map<String, List<GoodsInfo>> map = new HashMap<String, List<GoodsInfo>>();
		List<GoodsInfo> list = getGoodss(this);
		for (GoodsInfo item : list) {
			String type = item.type;
			List<GoodsInfo> goods = map.get(type);
			// Starts a new list for an unseen type.
			if (goods == null || goods.size() <= 0) {
				goods = new ArrayList<GoodsInfo>();
				map.put(type, goods);
			}
			goods.add(item);
		}
		return map;
	}

	/**
	 * Static and synchronized, so concurrent calls parse one at a time. On any parse failure the
	 * trace is printed and the items read so far are returned, so the caller may get a partial or
	 * empty list rather than an exception.
	 */
	private final static synchronized List<GoodsInfo> getGoodss(
			final Context context) {
		final List<GoodsInfo> list = new ArrayList<GoodsInfo>();
		InputStream in = null;
		try {
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			in = context.getResources().openRawResource(
					R.raw.offerings_list_xml);
			parser.parse(in, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {
					super.startElement(uri, localName, qName, attributes);
					// Each Item element, in any letter case, becomes one GoodsInfo built from its
					// attributes.
					if (localName.equalsIgnoreCase("Item")) {
						GoodsInfo goodsInfo = new GoodsInfo();
						goodsInfo.name = attributes.getValue("Name");
						goodsInfo.SKU = attributes.getValue("SKU");
						goodsInfo.key = attributes.getValue("Key");
						goodsInfo.kind = attributes.getValue("Kind");
						// Resolves the Icon name to a drawable resource id; getIdentifier gives 0
						// when no drawable has that name.
						goodsInfo.icon = context.getResources()
								.getIdentifier(attributes.getValue("Icon"),
										"drawable", context.getPackageName());
						goodsInfo.introduce = attributes
								.getValue("Introduce");
						goodsInfo.image = attributes.getValue("Image");
						goodsInfo.type = attributes.getValue("Type");
						list.add(goodsInfo);
					}
					super.startElement(uri, localName, qName, attributes);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the stream is released whether parsing succeeded or failed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * view must be one of the six tab CheckBoxes, since it is cast to CheckBox.
	 */
	private void selectTab(View view) {
		cb_fruit.setChecked(false);
		cb_flower.setChecked(false);
		cb_cake.setChecked(false);
		cb_utensil.setChecked(false);
		cb_beasts.setChecked(false);
		cb_xiang.setChecked(false);
		((CheckBox) view).setChecked(true);
	}
}
