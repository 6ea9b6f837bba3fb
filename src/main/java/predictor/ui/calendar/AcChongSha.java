/*
 * Shows, for each of the twelve zodiac animals, its chong, hai, sanhe and liuhe partners, a sha
 * direction and a table of birth years and ages, in a red or green theme chosen by the caller.
 * onCreate reads the date and the theme from the Intent. initAnimal then fills the ordered
 * name-to-image map, initView binds the views and hands the shared data and ages lists to their
 * adapters, and initData builds one ChongShaData per map entry. After layout, the animal that
 * matches the date is clicked in code. Each click marks one entry selected and copies its details
 * into the views.
 */
package predictor.ui.calendar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import predictor.calendar.AnimalUtils;
import predictor.calendar.XDate;
import predictor.calendar.XEightUtils;
import predictor.myview.GrapeGridview;
import predictor.ui.BaseActivity;
import predictor.ui.CommonData;
import predictor.ui.calendar.adapter.AgeAdapter;
import predictor.ui.calendar.adapter.ChongShaAdapter;
import predictor.utilies.Translation;
import predictor.xdream.R;

/**
 * 冲煞量字
 *
 */
public class AcChongSha extends BaseActivity {
	/**
	 * Intent extra key for a Serializable XDate; when it is absent, onCreate uses the current
	 * date.
	 */
	public final static String INTENT_DATE = "predictor.calendar.XDate";
	/**
	 * Intent extra key for the theme flag; when it is absent, green images and colours are used.
	 */
	public final static String INTENT_ISRED = "predictor.calendar.ui.AcChongSha.isRed";
	private XDate xDate;

	/** 生肖图片 **/
	private Map<String, AnimalImage> animalMap;
	/**
	 * 生肖画图片
	 */
	public class AnimalImage{
		public int red;
		public int green;
		public AnimalImage(int red,int green){
			this.red = red;
			this.green = green;
		}
	}
	
	/** 冲煞量字数据 */
	private List<ChongShaData> data;
	/**
	 * Holds everything shown for one animal. Each getX method stores its result in the matching
	 * field and also returns it, so the assignments in initData repeat those stores. Every image
	 * lookup needs the names returned by AnimalUtils to be keys of animalMap; otherwise get
	 * returns null and reading red or green throws.
	 */
	public class ChongShaData {
		/** 是否选中 **/
		public boolean isSelect;
		/** 是否是今日冲煞 */
		public boolean isToday;
		/** 生肖 **/
		public String animal;
		/** 生肖图片 (红色或绿色)**/
		public int animal_img;
		
		/** 冲 **/
		public Chong chongAnimal;
		/** 相害 */
		public Hai haiAnimal;
		/** 三合 */
		public Sanhe sanheAnimal;
		/** 六合 */
		public Liuhe liuheAnimal;
		
		/** 煞位 */
		public Sha shaAnimal;

		/**
		 * 生肖年龄
		 */
		public List<Age> ages;
		
		/**
		 * 相害
		 */
		public class Hai{
			public int img1;
			public int img2;
			public Hai(int img1, int img2){
				this.img1 = img1;
				this.img2 = img2;
			}
		}
		/**
		 *冲
		 */
		public class Chong{
			public String  title;
			public int img1;
			public int img2;
			public Chong(String title,int img1, int img2){
				this.title = title;
				this.img1 = img1;
				this.img2 = img2;
			}
		}
		/**
		 * 三合生肖
		 */
		public class Sanhe{
			public int img1;
			public int img2;
			public int img3;
			public String content;
			public Sanhe(int img1, int img2, int img3,String content){
				this.img1 = img1;
				this.img2 = img2;
				this.img3 = img3;
				this.content = content;
			}
		}
		/**
		 * 六合生肖
		 */
		public class Liuhe{
			public int img1;
			public int img2;
			public String content;
			public Liuhe(int img1, int img2,String content){
				this.img1 = img1;
				this.img2 = img2;
				this.content = content;
			}
		}
		/**
		 * 煞位
		 */
		public class Sha{
			public String title;
			public String content;
			public Sha(String title,String content){
				this.title = title;
				this.content = content;
			}
		}
		/**
		 * 年龄
		 */
		public class Age{
			public String year;
			public String age;
			
			public Age(String year,String age){
				this.year = year;
				this.age = age;
			}
		}
		
		
		/**
		 * getSha indexes this with the entry's position modulo 4, so the four directions repeat in
		 * this order every four animals.
		 */
		private final String[] sha = {"南","东","北","西"};
		/**
		 * Formats the chongsha string resource with the animal and its chong partner, and takes
		 * both images from the current theme.
		 */
		public Chong getChong(String animal){
			String chong = AnimalUtils.getCong(animal);
			return (chongAnimal = new Chong(String.format(getResources().getString(R.string.chongsha),animal,chong),isRed?animalMap.get(animal).red:animalMap.get(animal).green, isRed?animalMap.get(chong).red:animalMap.get(chong).green));
		}
		public Hai getHai(String animal){
			String hai = AnimalUtils.getHai(animal);
			return (haiAnimal = new Hai(isRed?animalMap.get(animal).red:animalMap.get(animal).green, isRed?animalMap.get(hai).red:animalMap.get(hai).green )); 
		}
		public Sanhe getSanhe(String animal){
			List<String> sh = AnimalUtils.getSanHe(animal);
			// Needs at least two partners from getSanHe. The text joins the three getDizi values,
			// a fixed label and the three animal names, in the same order.
			String content = AnimalUtils.getDizi(animal)+AnimalUtils.getDizi(sh.get(0))+AnimalUtils.getDizi(sh.get(1))+"三合——"+animal+sh.get(0)+sh.get(1);
			return (sanheAnimal = new Sanhe(isRed?animalMap.get(animal).red:animalMap.get(animal).green, isRed?animalMap.get(sh.get(0)).red:animalMap.get(sh.get(0)).green, isRed?animalMap.get(sh.get(1)).red:animalMap.get(sh.get(1)).green, content )); 
		}
		public Liuhe getLiuhe(String animal){
			String liuhe = AnimalUtils.getLiuHe(animal);
			String content = AnimalUtils.getDizi(animal)+AnimalUtils.getDizi(liuhe)+"六合——"+animal+liuhe;
			return (liuheAnimal = new Liuhe(isRed?animalMap.get(animal).red:animalMap.get(animal).green, isRed?animalMap.get(liuhe).red:animalMap.get(liuhe).green, content )); 
		}
		/**
		 * Example with initAnimal's order: i = 0 (鼠) and i = 4 (龙) both give 南, i = 1 (牛) gives 东,
		 * and i = 3 (兔) gives 西.
		 */
		public Sha getSha(int i){
			return (shaAnimal = new Sha(String.format(getResources().getString(R.string.sha_direction),sha[i%4]),String.format(getResources().getString(R.string.sha_direction_explain),sha[i%4]))); 
		}
		public List<Age> getAge(String animal){
			List<Age> ages = new ArrayList<Age>();
			// The first two entries are identical header rows; the year and age pairs from getAges
			// follow them.
			ages.add(new Age(fanyi("出生年份"),fanyi("周岁")));
			ages.add(new Age(fanyi("出生年份"),fanyi("周岁"))); 
			for (Integer[] i : AnimalUtils.getAges(animal)) {
				ages.add(new Age(String.valueOf(i[0]),String.valueOf(i[1])));
			}
			// Pads to an even length with one blank entry: two headers plus five ages makes seven,
			// and one blank brings it to eight.
			if(ages.size()%2>0){
				ages.add(new Age("",""));
			}
			this.ages = ages;
			return ages;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_chong_sha);
		getTitleBar().setTitle(R.drawable.nav_title_calendar);
		
		Intent intent = getIntent();
		Serializable serializable = intent.getSerializableExtra(INTENT_DATE);
		// A missing extra falls back to today; any other Serializable stored under this key would
		// fail the cast.
		xDate = serializable==null?new XDate(new Date()):(XDate)serializable;
		// isRed must be set before the init calls, because initView and initData read it for the
		// adapters, colours and images.
		isRed = intent.getBooleanExtra(INTENT_ISRED, false);
		
		// The order matters: initData walks animalMap and fills the lists and views that
		// initAnimal and initView create.
		initAnimal();
		initView();
		initData();
	}

	private GrapeGridview gv_Animal;
	private ChongShaAdapter adapter;
	private ImageView dot1,dot2,dot3,dot4,dot5,dot6;
	private TextView tv_chong_title;
	private ImageView iv_chong_img1,iv_chong_img2,iv_hai_img1,iv_hai_img2;
	private TextView tv_sha_title,tv_sha_content;
	
	private GrapeGridview gv_age;
	private AgeAdapter ageAdapter;
	private TextView tv_age_title;
	private List<ChongShaData.Age> ages;
	
	private ImageView iv_sanhe_img1,iv_sanhe_img2,iv_sanhe_img3,iv_liuhe_img1,iv_liuhe_img2;
	private TextView tv_sanhe_content,tv_liuhe_content;
	private TextView tv_hai_title,tv_liuhe_title,tv_sanhe_title;
	private void initView(){
		// data and ages are created only here and passed to their adapters; later code only
		// changes these same lists and then calls notifyDataSetChanged.
		data = new ArrayList<AcChongSha.ChongShaData>();
		gv_Animal = (GrapeGridview) findViewById(R.id.gv_Animal);
		adapter = new ChongShaAdapter(this, data,isRed);
		gv_Animal.setAdapter(adapter);
		gv_Animal.setOnItemClickListener(gridviewOnClick);
		
		ages = new ArrayList<AcChongSha.ChongShaData.Age>();
		gv_age = (GrapeGridview) findViewById(R.id.gv_age);
		ageAdapter = new AgeAdapter(this, ages);
		gv_age.setAdapter(ageAdapter);
		
		tv_chong_title = (TextView) findViewById(R.id.tv_chong_title);
		iv_chong_img1 = (ImageView) findViewById(R.id.iv_chong_img1);
		iv_chong_img2 = (ImageView) findViewById(R.id.iv_chong_img2);
		iv_hai_img1 = (ImageView) findViewById(R.id.iv_hai_img1);
		iv_hai_img2 = (ImageView) findViewById(R.id.iv_hai_img2);
		tv_sha_title = (TextView) findViewById(R.id.tv_sha_title);
		tv_sha_content = (TextView) findViewById(R.id.tv_sha_content);
		
		tv_age_title = (TextView) findViewById(R.id.tv_age_title);
		
		iv_sanhe_img1 = (ImageView) findViewById(R.id.iv_sanhe_img1);
		iv_sanhe_img2 = (ImageView) findViewById(R.id.iv_sanhe_img2);
		iv_sanhe_img3 = (ImageView) findViewById(R.id.iv_sanhe_img3);
		tv_sanhe_content = (TextView) findViewById(R.id.tv_sanhe_content);
		tv_liuhe_content = (TextView) findViewById(R.id.tv_liuhe_content);
		iv_liuhe_img1 = (ImageView) findViewById(R.id.iv_liuhe_img1);
		iv_liuhe_img2 = (ImageView) findViewById(R.id.iv_liuhe_img2);
		tv_hai_title = (TextView) findViewById(R.id.tv_hai_title);
		tv_liuhe_title = (TextView) findViewById(R.id.tv_liuhe_title);
		tv_sanhe_title = (TextView) findViewById(R.id.tv_sanhe_title);
		
		
		// All six dots take the same theme background.
		int resid = isRed?R.drawable.red_circle_bg_shape:R.drawable.green_circle_bg_shape;
		dot1 = (ImageView) findViewById(R.id.dot1);
		dot2 = (ImageView) findViewById(R.id.dot2);
		dot3 = (ImageView) findViewById(R.id.dot3);
		dot4 = (ImageView) findViewById(R.id.dot4);
		dot5 = (ImageView) findViewById(R.id.dot5);
		dot6 = (ImageView) findViewById(R.id.dot6);
		dot1.setImageResource(resid);
		dot2.setImageResource(resid);
		dot3.setImageResource(resid);
		dot4.setImageResource(resid);
		dot5.setImageResource(resid);
		dot6.setImageResource(resid);
		
		// Every section title uses the same theme text colour.
		int fontColor = isRed?getResources().getColor(R.color.red_txt):getResources().getColor(R.color.green_txt);
		tv_chong_title.setTextColor(fontColor);
		tv_sha_title.setTextColor(fontColor);
		tv_age_title.setTextColor(fontColor);
		tv_hai_title.setTextColor(fontColor);
		tv_liuhe_title.setTextColor(fontColor);
		tv_sanhe_title.setTextColor(fontColor);
	}

	/**
	 * Copies one entry into the detail views and passes each text through fanyi. The first image
	 * of each chong, hai and liuhe pair goes through changeImage with isToLeft false, and the
	 * second with true. The sanhe images are set straight from their resources, with no flipping.
	 */
	private void setData(ChongShaData data){
		tv_chong_title.setText(fanyi(data.chongAnimal.title));
		iv_chong_img1.setImageBitmap(changeImage(data.chongAnimal.img1, false));
		iv_chong_img2.setImageBitmap(changeImage(data.chongAnimal.img2, true));
		iv_hai_img1.setImageBitmap(changeImage(data.haiAnimal.img1, false));
		iv_hai_img2.setImageBitmap(changeImage(data.haiAnimal.img2, true));
		tv_sha_title.setText(fanyi(data.shaAnimal.title));
		tv_sha_content.setText(fanyi(data.shaAnimal.content));
		tv_age_title.setText(fanyi("属"+data.animal+"人年龄"));
		tv_sanhe_content.setText(fanyi(data.sanheAnimal.content));
		iv_sanhe_img1.setImageResource(data.sanheAnimal.img1);
		iv_sanhe_img2.setImageResource(data.sanheAnimal.img2);
		iv_sanhe_img3.setImageResource(data.sanheAnimal.img3);
		tv_liuhe_content.setText(fanyi(data.liuheAnimal.content));
		iv_liuhe_img1.setImageBitmap(changeImage(data.liuheAnimal.img1, false));
		iv_liuhe_img2.setImageBitmap(changeImage(data.liuheAnimal.img2, true));
		// Refills the existing ages list in place instead of replacing it, so the list AgeAdapter
		// was given is the one that changes.
		ages.clear();
		ages.addAll(data.ages);
		ageAdapter.notifyDataSetChanged();
	}
	
	private void initData() {
		// The second character of the text from getChineseDay is mapped to an animal name; isToday
		// later compares trimmed names against it.
		String today_animal = AnimalUtils.getAnimal(String.valueOf(XEightUtils.getChineseDay(xDate).charAt(1)));
		int i = 0;
		// LinkedHashMap iteration follows initAnimal's insertion order, so i matches each entry's
		// index in data and getSha receives 0 to 11.
		for (Map.Entry<String, AnimalImage> entry : animalMap.entrySet()){
			ChongShaData d = new ChongShaData();
			String animal = entry.getKey();
			d.animal = animal;
			d.animal_img = isRed?entry.getValue().red:entry.getValue().green;
			d.chongAnimal = d.getChong(animal);
			d.haiAnimal = d.getHai(animal);
			d.sanheAnimal = d.getSanhe(animal);
			d.liuheAnimal = d.getLiuhe(animal);
			d.shaAnimal = d.getSha(i);
			d.ages = d.getAge(animal);
			d.isToday = today_animal.trim().equals(d.animal.trim());
			data.add(d);
			i++;
		}
		
		// Posting delays the simulated click until the grid has been laid out, so getChildAt can
		// return a child; the listener shown here ignores the view argument anyway. If no entry is
		// marked today, nothing is selected and the detail views keep their layout contents.
		gv_Animal.post(new Runnable() {
			@Override
			public void run() {
				for(int j=0;j<data.size();j++){
					if(data.get(j).isToday){
						gridviewOnClick.onItemClick(gv_Animal, gv_Animal.getChildAt(j), j, j);
					}
				}
				
			}
		});
	}
	
	//生肖item的点击事件
	private AdapterView.OnItemClickListener gridviewOnClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The selection is updated before setData and the adapter refresh, so the grid redraws
			// with exactly one entry selected.
			setSelect(position);
			setData(data.get(position));
			adapter.notifyDataSetChanged();
		}
		private void setSelect(int position){
			for(int i=0;i<data.size();i++){
				data.get(i).isSelect = i==position;
			}
		}
	};
	
	/**
	 * Chooses red or green drawables and text colours throughout; onCreate reads it from the
	 * Intent.
	 */
	private boolean isRed;
	private void initAnimal(){
		// Insertion order fixes the grid order and the index getSha receives. 鼠 and 猪 use the l_
		// drawables, which changeImage treats differently from the rest.
		animalMap = new LinkedHashMap<String, AnimalImage>();
		animalMap.put("鼠",new AnimalImage(R.drawable.l_ic_rat_re,R.drawable.l_ic_rat_gr));
		animalMap.put("牛",new AnimalImage(R.drawable.r_ic_ox_re, R.drawable.r_ic_ox_gr));
		animalMap.put("虎",new AnimalImage(R.drawable.r_ic_tiger_re, R.drawable.r_ic_tiger_gr));
		animalMap.put("兔",new AnimalImage(R.drawable.r_ic_rabbit_re, R.drawable.r_ic_rabbit_gr));
		animalMap.put("龙",new AnimalImage(R.drawable.r_ic_dragon_re, R.drawable.r_ic_dragon_gr));
		animalMap.put("蛇",new AnimalImage(R.drawable.r_ic_snake_re, R.drawable.r_ic_snake_gr));
		animalMap.put("马",new AnimalImage(R.drawable.r_ic_horse_re, R.drawable.r_ic_horse_gr));
		animalMap.put("羊",new AnimalImage(R.drawable.r_ic_sheep_re, R.drawable.r_ic_sheep_gr));
		animalMap.put("猴",new AnimalImage(R.drawable.r_ic_monkey_re, R.drawable.r_ic_monkey_gr));
		animalMap.put("鸡",new AnimalImage(R.drawable.r_ic_rooster_re, R.drawable.r_ic_rooster_gr));
		animalMap.put("狗",new AnimalImage(R.drawable.r_ic_dog_re, R.drawable.r_ic_dog_gr));
		animalMap.put("猪",new AnimalImage(R.drawable.l_ic_pig_re, R.drawable.l_ic_pig_gr));
	}

	
	  /**
	   * Decodes a new bitmap on every call. Rat and pig images are mirrored exactly when the
	   * others are not: with isToLeft true, 牛 is flipped and 鼠 is kept, and with isToLeft false, 鼠
	   * is flipped and 牛 is kept.
	   */
	  private Bitmap changeImage(int res,boolean isToLeft) {
	     	Bitmap tmpBmp = BitmapFactory.decodeResource(getResources(), res);
	         if(isToLeft){
	         	if(res!=R.drawable.l_ic_rat_re&&res!=R.drawable.l_ic_rat_gr&&res!=R.drawable.l_ic_pig_re&&res!=R.drawable.l_ic_pig_gr){
	         		tmpBmp = flipImage(tmpBmp);
	         	}
	         }else{
	         	if(res==R.drawable.l_ic_rat_re||res==R.drawable.l_ic_rat_gr||res==R.drawable.l_ic_pig_re||res==R.drawable.l_ic_pig_gr){
	         		tmpBmp = flipImage(tmpBmp);
	         	}
	         }
	 		return tmpBmp;
	 	}
	    private Bitmap flipImage(Bitmap b) {  
	        Matrix m = new Matrix();  
	        m.postScale(-1, 1);   //镜像水平翻转  
	        // Scaling x by -1 mirrors the image left to right; the copy has the source's size, and
	        // the filter flag smooths it.
	        Bitmap bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);  
	        return bmp;  
	    }  
	    
	    private String fanyi(String str){
	    	// The detail texts in setData and the age headers pass through here, so stored strings
	    	// are converted only when they are shown.
	    	return CommonData.isTrandition()?Translation.ToTradition(str):str;
	    }
}
