/*
 * Builds the face-reading menu. It parses a raw XML resource into lists of PhysiognomyData,
 * grouped by each Item's Type attribute, then shows eight rows: one combined entry and seven
 * single-feature entries. Tapping the combined row starts AcPhysiognomyAll with the whole grouped
 * map. Tapping any other row starts AcPhysiognomySelect with just the list for that row's type
 * key. initListView parses first, so data is filled before the click listener can read it.
 */
package predictor.ui.physiognomy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.InputStream;
import java.io.Serializable;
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
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcPhysiognomy extends BaseActivity {
	/**
	 * Rows for the SimpleAdapter. Each map holds img, title, explain and type, and a null type
	 * marks the combined entry.
	 */
	private List<Map<String,Object>> listData;
	/**
	 * 按类型分组的面相数据
	 */
	private Map<String, List<PhysiognomyData>> data;
	private ListView lv_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_physiognomy);
		this.getTitleBar().setTitle(R.drawable.nav_title_face);
		initListView();
	}
	
	private void initListView() {
		// Parsing runs synchronously here, before any row exists, because the click listener
		// passes data on and needs it filled.
		getPhysiognomyData();
		listData = new ArrayList<Map<String,Object>>();
		// A null type routes to AcPhysiognomyAll. The other type strings must equal the XML Type
		// values, or data.get returns null for that row.
		addData(R.drawable.face_ic_generalsm,"综合算命","对脸、耳、眉、眼、鼻、嘴、人中进行算命",null);
		addData(R.drawable.face_ic_facesm,"脸型算命","只对脸型进行算命","face");
		addData(R.drawable.face_ic_ear,"耳型算命","只对耳型进行算命","ear");
		addData(R.drawable.face_ic_eyebrowsm,"眉型算命","只对眉型进行算命","eyebrow");
		addData(R.drawable.face_ic_eyesm,"眼型算命","只对眼型进行算命","eye");
		addData(R.drawable.face_ic_nosesm,"鼻型算命","只对鼻型进行算命","nose");
		addData(R.drawable.face_ic_mouthsm,"嘴型算命","只对嘴型进行算命","mouth");
		addData(R.drawable.face_ic_philtrum,"人中算命","只对人中进行算命","philtrum");
		
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(new SimpleAdapter(this, listData, 
				R.layout.physiognomy_list_item, new String[]{"img","title","explain"},
									new int[]{R.id.iv_img,R.id.tv_title,R.id.tv_explain}){
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Only the last row (position size-1) gets 6dp of bottom padding. Other rows reset
				// to zero because a recycled view may still carry the last row's padding.
				if(position >= listData.size()-1){
					view.setPadding(0, 0, 0, DisplayUtil.dip2px(AcPhysiognomy.this, 6));
				} else {
					view.setPadding(0, 0, 0, 0);
				}
				return view;
			}
			
		});
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Object type = listData.get(position).get("type");
				Class<?> cla = null;
				if (type == null) {
					cla = AcPhysiognomyAll.class;
					// The cast holds because data is a HashMap of ArrayLists holding Serializable
					// PhysiognomyData.
					intent.putExtra("data", (Serializable) data);
				} else {
					cla = AcPhysiognomySelect.class;
					intent.putExtra("data", (Serializable) data.get(type));
				}
				intent.setClass(AcPhysiognomy.this, cla);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void addData(int img,String title,String explain,String type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", img);
		map.put("title", MyUtil.TranslateChar(title, this));
		map.put("explain", MyUtil.TranslateChar(explain, this));
		map.put("type", type);
		listData.add(map);
	}
	
	private void getPhysiognomyData() {
		InputStream is = null;
		try {
			// data is created before parsing starts, so a failed parse leaves it empty or partly
			// filled rather than null.
			data = new HashMap<String, List<PhysiognomyData>>();
			is = getResources().openRawResource(R.raw.physiognomy);
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			SAXParser parser = spfactory.newSAXParser();
			
			parser.parse(is, new DefaultHandler(){
				
				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {
					super.startElement(uri, localName, qName, attributes);
					try {
						// Each Item element becomes one entry, appended to the list for its Type,
						// and the list is created the first time that type appears. Entries keep
						// document order within each type.
						if(localName.equalsIgnoreCase("Item")){
							// A missing Type, Name or Img attribute makes trim throw. The catch
							// below then drops only that Item and parsing continues. If the list
							// was just created, it stays in the map, empty.
							String type = attributes.getValue("Type").trim();
							List<PhysiognomyData> ps = data.get(type);
							if(ps == null){
								ps = new ArrayList<PhysiognomyData>();
								data.put(type, ps);
							}
							PhysiognomyData p = new PhysiognomyData();
							p.name = attributes.getValue("Name").trim();
							// The Img value is prefixed to form a drawable name, e.g. Img "abc"
							// looks up mianxiang_abc.
							p.img = getImage("mianxiang_"+attributes.getValue("Img").trim());
							p.explain = attributes.getValue("Explain");
							// setIsPair reads img, so img has to be assigned before this call.
							p.isPair = p.setIsPair(type);
							ps.add(p);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * getIdentifier returns 0 when no drawable has that name. In that case the generic face icon
	 * is used, so img is never 0.
	 */
	private int getImage(String string) {
		int id = getResources().getIdentifier(string, "drawable", getPackageName());
		if(id == 0) id = R.drawable.face_ic_generalsm;
		return id;
	}
	/**
	 * Serializable so instances can travel in Intent extras. isSelect is flipped by
	 * AcPhysiognomyAll as the user picks items.
	 */
	public static class PhysiognomyData implements Serializable{
		private static final long serialVersionUID = 1L;
		/**名称*/
		public String name;
		/**图片引用*/
		public int img;
		/**解释*/
		public String explain;
		/**是否被选择*/
		public boolean isSelect;
		private boolean isPair;
		
		/**
		 * Returns the value instead of setting the field, and the caller assigns it. Eye and
		 * eyebrow types give true unless img is one of the two listed drawables. For example, type
		 * "eye" with mianxiang_yinyangyan gives false, and type "nose" always gives false.
		 */
		public boolean setIsPair(String type){
			boolean res = type.equals("eye")||type.equals("eyebrow");
			return img == R.drawable.mianxiang_lianxinmei || img == R.drawable.mianxiang_yinyangyan 
					? false : res; 
		}
		
		public boolean isPair() {
			return isPair;
		}
	}
}
