/*
 * Shows a three-page swipeable detail screen for one zodiac sign, built from the serialized Animal
 * passed in the launching intent. onCreate wires a tab row and a sliding indicator to a ViewPager
 * whose three pages (overall, per birth year, per month) are built once up front and kept in
 * viewList. The "from" extra picks the texts: "chook" (any case) gives the 2017 titles, images and
 * extra month fields; anything else, including a missing extra, gives the 2018 ones. Each text
 * block starts expanded and has a button that toggles it between full text and a cut-off preview
 * built by addEllipsis.
 */
package predictor.ui.animal;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcAnimal2017Detail extends BaseActivity {

	private ViewPager vp_viewpager;
	private ImageView iv_indicate;

	private View synthesizeView;
	private View yearView;
	private View monthView;

	private List<View> viewList;

	private LinearLayout ll_tab;

	/**
	 * Deserialized from the "data" intent extra; every page builder reads it, so it must be set
	 * before they run.
	 */
	private Animal data;
	/**
	 * Line limit for a collapsed text block; an expanded block passes Integer.MAX_VALUE instead.
	 */
	private int maxLines = 5;
	/**
	 * Compared only against "chook"; onCreate replaces a null extra with "dog", so the later
	 * equalsIgnoreCase calls never see null.
	 */
	private String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_animal2017_detail);
		TitleBarView titleBar = this.getTitleBar();
		titleBar.setTitle(R.drawable.nav_title_symboli);
		titleBar.addRightButton(titleBar.getShareButton());
		from = getIntent().getStringExtra("from");
		if (from == null)
			from = "dog";
		data = (Animal) this.getIntent().getSerializableExtra("data");
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		iv_indicate = (ImageView) findViewById(R.id.iv_indicate);
		// Posted so it runs after ll_tab is laid out and getWidth is non-zero. The indicator
		// becomes one tab wide, e.g. 900 px across 3 tabs gives 300 px, and onPageScrolled later
		// uses that width as its step.
		ll_tab.post(new Runnable() {

			@Override
			public void run() {
				ViewGroup.LayoutParams params = iv_indicate.getLayoutParams();
				params.width = ll_tab.getWidth() / ll_tab.getChildCount();
				iv_indicate.setLayoutParams(params);
			}
		});
		// Each tab jumps to the page with its own child index, so the tab order in the layout must
		// match the page order in viewList.
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			final int index = i;
			View childView = ll_tab.getChildAt(index);
			childView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the field at click time; it is assigned further down in onCreate,
					// before any click can happen.
					vp_viewpager.setCurrentItem(index, true);
				}
			});
		}
		vp_viewpager = (ViewPager) this.findViewById(R.id.vp_viewpager);
		// The page order here (overall, year, month) is what the tab indexes and the indicator
		// position refer to.
		viewList = new ArrayList<View>();
		viewList.add(this.getSynthesizeView());
		viewList.add(this.getYearView());
		viewList.add(this.getMonthView());
		// The three views are created once and reused: instantiateItem adds the stored view to the
		// container and returns that same view as its key, so isViewFromObject can compare by
		// identity. destroyItem only detaches it, and the view stays in viewList to be added again
		// later.
		vp_viewpager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View v, Object o) {
				return v == o;
			}

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(viewList.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position));
				return viewList.get(position);
			}
		});
		vp_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < ll_tab.getChildCount(); i++) {
					// Disables the tab of the current page and enables the rest; a disabled view
					// does not deliver clicks, so tapping the current tab again does nothing.
					ll_tab.getChildAt(i).setEnabled(position != i);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_indicate
						.getLayoutParams();
				// Moves the indicator by whole tab widths plus the swipe fraction, e.g. width 300,
				// position 1, offset 0.5 gives leftMargin 450. The cast assumes the indicator sits
				// in a FrameLayout.
				params.leftMargin = (int) (params.width * (position + positionOffset));
				iv_indicate.setLayoutParams(params);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private View getMonthView() {
		// Stores the page in monthView before building the items, because their toggle buttons
		// post an invalidate on this field.
		monthView = LayoutInflater.from(this).inflate(
				R.layout.animal2017_month_view, null);
		TextView tv_title = (TextView) monthView.findViewById(R.id.tv_title);
		if (from.equalsIgnoreCase("chook"))
			tv_title.setText(MyUtil
					.TranslateChar("属" + data.name + "人2017鸡年每月运势运程", this));
		else
			tv_title.setText(MyUtil
					.TranslateChar("属" + data.name + "人2018狗年每月运势运程", this));
		LinearLayout ll_main = (LinearLayout) monthView
				.findViewById(R.id.ll_main);
		ll_main.removeAllViews();
		// One item per entry in data.months, added in list order.
		for (Animal.Month month : data.months) {
			ll_main.addView(getMonthItemView(month));
		}
		return monthView;
	}

	private View getMonthItemView(Animal.Month month) {
		// A one-element array so the anonymous listeners below can flip the state; it starts true,
		// so the text is first shown in full.
		final boolean isExpansion[] = { true };
		View view = LayoutInflater.from(this).inflate(
				R.layout.animal2017_month_item_view, null);
		TextView tv_timeRange = (TextView) view
				.findViewById(R.id.tv_timeRange);
		tv_timeRange.setText(MyUtil.TranslateChar(month.timeRange, this));
		TextView tv_lunar = (TextView) view.findViewById(R.id.tv_lunar);
		tv_lunar.setText(MyUtil.TranslateChar("　农历", this));
		TextView tv_ganzhiMonth = (TextView) view
				.findViewById(R.id.tv_ganzhiMonth);
		tv_ganzhiMonth.setText(MyUtil.TranslateChar(month.ganzhiMonth, this));
		ImageView iv_monthName = (ImageView) view
				.findViewById(R.id.iv_monthName);
		String monthName = month.monthName;
		// Picks the month icon by exact name match against the twelve lunar month names; any other
		// name leaves the layout's default image.
		if (monthName.equals("正月"))
			iv_monthName.setImageResource(R.drawable.ic_zodiac_january);
		else if (monthName.equals("二月"))
			iv_monthName.setImageResource(R.drawable.ic_zodiac_february);
		else if (monthName.equals("三月"))
			iv_monthName.setImageResource(R.drawable.ic_zodiac_march);
		else if (monthName.equals("四月"))
			iv_monthName.setImageResource(R.drawable.ic_zodiac_april);
		else if (monthName.equals("五月"))
			iv_monthName.setImageResource(R.drawable.ic_zodiac_may);
		else if (monthName.equals("六月"))
			iv_monthName.setImageResource(R.drawable.ic_zodiac_june);
		else if (monthName.equals("七月"))
			iv_monthName.setImageResource(R.drawable.ic_zodiac_july);
		else if (monthName.equals("八月"))
			iv_monthName.setImageResource(R.drawable.ic_zodiac_august);
		else if (monthName.equals("九月"))
			iv_monthName.setImageResource(R.drawable.ic_zodiac_september);
		else if (monthName.equals("十月"))
			iv_monthName.setImageResource(R.drawable.ic_zodiac_october);
		else if (monthName.equals("十一月"))
			iv_monthName.setImageResource(R.drawable.ic_zodiac_november);
		else if (monthName.equals("十二月"))
			iv_monthName.setImageResource(R.drawable.ic_zodiac_december);
		TextView tv_ganzhi = (TextView) view.findViewById(R.id.tv_ganzhi);
		tv_ganzhi.setText(MyUtil.TranslateChar("干支：" + month.ganzhi, this));
		TextView tv_tiangan = (TextView) view.findViewById(R.id.tv_tiangan);
		TextView tv_tezheng = (TextView) view.findViewById(R.id.tv_tezheng);
		TextView tv_dizhi = (TextView) view.findViewById(R.id.tv_dizhi);
		TextView tv_taisuiyun = (TextView) view.findViewById(R.id.tv_taisuiyun);
		// Only the "chook" variant fills the four extra fields; otherwise they are hidden with
		// GONE, so they also take no space.
		if (from.equalsIgnoreCase("chook")) {
			tv_tiangan.setText(MyUtil.TranslateChar("天干：" + month.tiangan, this));
			tv_tezheng.setText(MyUtil.TranslateChar("特　征：" + month.tezheng, this));
			tv_dizhi.setText(MyUtil.TranslateChar("地支：" + month.dizhi, this));
			tv_taisuiyun.setText(MyUtil.TranslateChar("太岁运：" + month.taisuiyun,
					this));
		} else {
			tv_tiangan.setVisibility(View.GONE);
			tv_tezheng.setVisibility(View.GONE);
			tv_dizhi.setVisibility(View.GONE);
			tv_taisuiyun.setVisibility(View.GONE);
		}
		final TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
		tv_text.setMovementMethod(LinkMovementMethod.getInstance());
		// The explanation is '#'-separated: the first part goes to the collapsible tv_text as
		// HTML, and the rest is listed in tv_other. For example "a#b#c" shows "a" in tv_text and
		// "b\nc\n" in tv_other, while text with no '#' leaves tv_other empty.
		final String[] explains = month.explain.split("#");
		tv_text.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Runs after the first layout, when the TextView has a width and
						// addEllipsis can measure lines. Integer.MAX_VALUE means
						// no line limit.
						tv_text.setText(addEllipsis(Html.fromHtml(MyUtil
								.TranslateChar("　　" + explains[0],
										AcAnimal2017Detail.this)), tv_text,
								isExpansion[0] ? Integer.MAX_VALUE : maxLines));
						// Detaches the listener after its first call, so the text is set once here
						// and afterwards only by the toggle button. The newer removal method
						// exists only from Jelly Bean on, so older versions use the deprecated
						// one.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							tv_text.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						else
							tv_text.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
					}
				});
		TextView tv_other = (TextView) view.findViewById(R.id.tv_other);
		String other = "";
		for (int i = 1; i < explains.length; i++) {
			other += explains[i] + "\n";
		}
		tv_other.setText(MyUtil.TranslateChar(other, this));
		final Button btn_button = (Button) view.findViewById(R.id.btn_button);
		btn_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the shared state, then redraws the label and the text from the full
				// source, so collapsing and expanding again returns to the complete text.
				isExpansion[0] = !isExpansion[0];
				btn_button.setText(MyUtil.TranslateChar(isExpansion[0] ? "收起"
						: "展开", AcAnimal2017Detail.this));
				tv_text.setText(addEllipsis(Html.fromHtml(MyUtil.TranslateChar(
						"　　" + explains[0], AcAnimal2017Detail.this)), tv_text,
						isExpansion[0] ? Integer.MAX_VALUE : maxLines));
				// Invalidates the whole month page on the next frame so it redraws after the
				// item's height changes.
				monthView.post(new Runnable() {

					@Override
					public void run() {
						monthView.invalidate();
					}
				});
			}
		});
		btn_button.setText(MyUtil.TranslateChar(isExpansion[0] ? "收起" : "展开", this));
		return view;
	}

	private View getYearView() {
		// Assigned before the items are built because each item's toggle posts an invalidate on
		// yearView.
		yearView = LayoutInflater.from(this).inflate(
				R.layout.animal2017_year_view, null);
		TextView tv_title = (TextView) yearView.findViewById(R.id.tv_title);
		if (from.equalsIgnoreCase("chook"))
			tv_title.setText(MyUtil.TranslateChar("不同年份属" + data.name + "的人2017年运程",
					this));
		else
			tv_title.setText(MyUtil.TranslateChar("不同年份属" + data.name + "的人2018年运程",
					this));
		LinearLayout ll_main = (LinearLayout) yearView
				.findViewById(R.id.ll_main);
		ll_main.removeAllViews();
		// One item per entry in data.births, in list order.
		for (Animal.Birth birth : data.births) {
			ll_main.addView(getYearItemView(birth));
		}
		return yearView;
	}

	private View getYearItemView(final Animal.Birth birth) {
		final boolean isExpansion[] = { true };
		View view = LayoutInflater.from(this).inflate(
				R.layout.animal2017_year_item_view, null);
		TextView tv_year = (TextView) view.findViewById(R.id.tv_year);
		SpannableStringBuilder builder;
		if (from.equalsIgnoreCase("chook"))
			builder = new SpannableStringBuilder(MyUtil.TranslateChar(
					"生于" + birth.year + "年\n属" + data.name + "人2017年运程", this));
		else
			builder = new SpannableStringBuilder(MyUtil.TranslateChar(
					"生于" + birth.year + "年\n属" + data.name + "人2018年运程", this));
		// Colors and enlarges offsets 2 to 6, the four characters after the two-character prefix.
		// These are the year only when birth.year has four digits and TranslateChar keeps the
		// prefix two characters long.
		ForegroundColorSpan dourSpan = new ForegroundColorSpan(0xFFBC2724);
		builder.setSpan(dourSpan, 2, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtil.sp2px(
				this, 36.0F));
		builder.setSpan(sizeSpan, 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_year.setText(builder);
		TextView tv_age = (TextView) view.findViewById(R.id.tv_age);
		tv_age.setText(MyUtil.TranslateChar(
				birth.ageString.replace("#", "\n"), this));
		String imageString;
		// The drawable name depends on the variant and the birth year; the same name is used as
		// the file name in the cache folder below.
		if (from.equalsIgnoreCase("chook"))
			imageString = "animal2017_head_" + birth.year;
		else
			imageString = "animal2018_head_" + birth.year;
		// getIdentifier looks the drawable up by its name at runtime, so a drawable with that name
		// must exist in the package.
		int resId = getResources().getIdentifier(imageString, "drawable",
				getPackageName());
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		byte[] bs = getBitmapByte(bitmap);
		File animalsDir = new File(getFilesDir(), "/Animal2017");
		if (!animalsDir.exists())
			animalsDir.mkdirs();
		File imageFile = new File(animalsDir, "/" + imageString);
		byteOutput(bs, imageFile);
		final WebView wv_text = (WebView) view.findViewById(R.id.wv_text);
		// A null base URL is passed; the image is reached only through the absolute file path
		// embedded in the markup.
		wv_text.loadDataWithBaseURL(null, getHtml(imageFile.getAbsolutePath(),
				birth.ganzhi, birth.explain), "text/html", "utf-8", null);
		wv_text.setVerticalScrollBarEnabled(false);
		wv_text.setHorizontalScrollBarEnabled(false);
		wv_text.setScrollContainer(false);
		wv_text.setBackgroundColor(Color.TRANSPARENT);
		ViewGroup.LayoutParams params = wv_text.getLayoutParams();
		// isExpansion starts true, so the first layout uses WRAP_CONTENT and the 130 dp height is
		// not used at this point.
		params.height = isExpansion[0] ? ViewGroup.LayoutParams.WRAP_CONTENT : DisplayUtil
				.dip2px(this, 130.0F);
		wv_text.setLayoutParams(params);
		// Returning true marks the long press as consumed, so the WebView does not run its own
		// long-press handling, such as text selection.
		wv_text.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		final Button btn_button = (Button) view.findViewById(R.id.btn_button);
		btn_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isExpansion[0] = !isExpansion[0];
				ViewGroup.LayoutParams params = wv_text.getLayoutParams();
				// When collapsed, the height is a fixed 125 dp scaled by the user's font scale,
				// e.g. 137.5 dp at scale 1.1, so roughly the same amount of text stays visible at
				// larger font sizes.
				params.height = isExpansion[0] ? ViewGroup.LayoutParams.WRAP_CONTENT
						: DisplayUtil.dip2px(AcAnimal2017Detail.this,
								125.0F * getResources().getConfiguration().fontScale);
				wv_text.setLayoutParams(params);
				btn_button.setText(MyUtil.TranslateChar(
						isExpansion[0] ? "收起" : "展开", AcAnimal2017Detail.this));
				// Redraws the year page after the WebView's height changes.
				yearView.post(new Runnable() {

					@Override
					public void run() {
						yearView.invalidate();
					}
				});
			}
		});
		btn_button
				.setText(MyUtil.TranslateChar(isExpansion[0] ? "收起" : "展开", this));
		return view;
	}

	/**
	 * Builds a page whose floated left block holds a 75 px image with the translated ganzhi label
	 * beneath it, and the explanation text wraps around that block. ganzhi and explain are
	 * inserted as they are, so any markup inside them is rendered.
	 */
	private String getHtml(String imgRoot, String ganzhi, String explain) {
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append("<body style = \"padding:0px;margin:0px;background-color:#fffed5;\">");
		sb.append("<span style = \"line-height:26px\">");
		sb.append("<span style = \"float:left;\"><img style = \"margin-right:12px;\" height=\"75px\" width=\"75px\" src='file://"
				+ imgRoot
				+ "'/><br><center width = \"75px\" height=\"28px\"  style=\"line-height:28px;margin-right:12px;text-align:center;background-color:#bc2724;color:#ffffff\">"
				+ MyUtil.TranslateChar(ganzhi, this)
				+ "</center></span>");
		// The two full-width spaces indent the first line, as they do in the TextView-based
		// blocks.
		sb.append("　　" + MyUtil.TranslateChar(explain, this));
		sb.append("</span>");
		sb.append("</body>");
		sb.append("</html>");
		String html = sb.toString();
		return html;
	}

	private byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting; the whole image is encoded into memory before
		// it is written out.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			// Closing a ByteArrayOutputStream does not discard its buffer, so toByteArray below
			// still returns the encoded bytes.
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * Writes the full array to path and replaces any existing file. Errors are only printed, so a
	 * failed write can leave a missing or partial file that the WebView then fails to show.
	 */
	private void byteOutput(byte bytes[], File path) {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(bytes, 0, bytes.length);
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private View getSynthesizeView() {
		// Stored in synthesizeView first, because both kinds of block built below post their
		// invalidate on this field.
		synthesizeView = LayoutInflater.from(this).inflate(
				R.layout.animal2017_synthesize_view, null);
		TextView tv_title = (TextView) synthesizeView
				.findViewById(R.id.tv_title);
		if (from.equalsIgnoreCase("chook"))
			tv_title.setText(MyUtil.TranslateChar("属" + data.name + "人2017年综合运势",
					this));
		else
			tv_title.setText(MyUtil.TranslateChar("属" + data.name + "人2018年综合运势",
					this));
		LinearLayout ll_main = (LinearLayout) synthesizeView
				.findViewById(R.id.ll_main);
		ll_main.removeAllViews();
		// The fixed order is the lucky block, the ominous block, then the money, career, love and
		// health analyses.
		ll_main.addView(this.getJiXiongView(
				R.drawable.shengxiao_img_ji, data.auspicious.lucky));
		ll_main.addView(this.getJiXiongView(
				R.drawable.shengxiao_img_xong, data.auspicious.ominous));
		ll_main.addView(this.get4LuckView(R.drawable.shengxiao_ic_money,
				"财运分析", data.luck.moneyIndex, data.luck.money));
		ll_main.addView(this.get4LuckView(R.drawable.shengxiao_ic_cause,
				"事业分析", data.luck.causeIndex, data.luck.cause));
		ll_main.addView(this.get4LuckView(R.drawable.shengxiao_ic_love,
				"感情分析", data.luck.loveIndex, data.luck.love));
		ll_main.addView(this.get4LuckView(R.drawable.shengxiao_ic_health,
				"健康分析", data.luck.healthIndex, data.luck.health));
		return synthesizeView;
	}

	/**
	 * Builds one analysis block with an icon, a title, a five-star rating and a collapsible text,
	 * which toggles the same way as the month items.
	 */
	private View get4LuckView(int image, String title, int index,
			final String text) {
		final boolean isExpansion[] = { true };
		View view = LayoutInflater.from(this).inflate(
				R.layout.animal2017_4_luck_view, null);
		ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		iv_image.setImageResource(image);
		TextView tv_animal = (TextView) view.findViewById(R.id.tv_animal);
		if (from.equalsIgnoreCase("chook"))
			tv_animal.setText(MyUtil.TranslateChar("属" + data.name + "人2017年", this));
		else
			tv_animal.setText(MyUtil.TranslateChar("属" + data.name + "人2018年", this));
		LinearLayout ll_index = (LinearLayout) view.findViewById(R.id.ll_index);
		ll_index.removeAllViews();
		// Always draws five stars; the first index of them use star_0 and the rest star_1. For
		// example, index 3 gives three star_0 and two star_1, index 0 or less gives all star_1,
		// and index 5 or more gives all star_0.
		for (int i = 0; i < 5; i++) {
			ImageView star = new ImageView(this);
			star.setImageResource(i <= index - 1 ? R.drawable.shengxiao_img_star_0
					: R.drawable.shengxiao_img_star_1);
			ll_index.addView(star);
		}
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(MyUtil.TranslateChar(title, this));
		final TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
		tv_text.setMovementMethod(LinkMovementMethod.getInstance());
		// As with the month items, the text is set once after the first layout so addEllipsis can
		// measure it, and then the listener removes itself.
		tv_text.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						tv_text.setText(addEllipsis(Html.fromHtml(MyUtil
								.TranslateChar("　　" + text,
										AcAnimal2017Detail.this)), tv_text,
								isExpansion[0] ? Integer.MAX_VALUE : maxLines));
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							tv_text.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						else
							tv_text.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
					}
				});
		final Button btn_button = (Button) view.findViewById(R.id.btn_button);
		btn_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isExpansion[0] = !isExpansion[0];
				btn_button.setText(MyUtil.TranslateChar(isExpansion[0] ? "收起"
						: "展开", AcAnimal2017Detail.this));
				tv_text.setText(addEllipsis(Html.fromHtml(MyUtil.TranslateChar(
						"　　" + text, AcAnimal2017Detail.this)), tv_text,
						isExpansion[0] ? Integer.MAX_VALUE : maxLines));
				synthesizeView.post(new Runnable() {

					@Override
					public void run() {
						synthesizeView.invalidate();
					}
				});
			}
		});
		btn_button.setText(MyUtil.TranslateChar(isExpansion[0] ? "收起" : "展开", this));
		return view;
	}

	/**
	 * Builds a lucky or ominous block: an icon plus a collapsible text that works like the other
	 * text blocks, redrawing the overall page on each toggle.
	 */
	private View getJiXiongView(int image, final String text) {
		final boolean isExpansion[] = { true };
		View view = LayoutInflater.from(this).inflate(
				R.layout.animal2017_auspicious_view, null);
		ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		iv_image.setImageResource(image);
		final TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
		tv_text.setMovementMethod(LinkMovementMethod.getInstance());
		// The first setText waits for a layout pass, because addEllipsis needs the TextView's
		// Layout to count lines.
		tv_text.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						tv_text.setText(addEllipsis(Html.fromHtml(MyUtil
								.TranslateChar("　　" + text,
										AcAnimal2017Detail.this)), tv_text,
								isExpansion[0] ? Integer.MAX_VALUE : maxLines));
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							tv_text.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						else
							tv_text.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
					}
				});
		final Button btn_button = (Button) view.findViewById(R.id.btn_button);
		btn_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isExpansion[0] = !isExpansion[0];
				btn_button.setText(MyUtil.TranslateChar(isExpansion[0] ? "收起"
						: "展开", AcAnimal2017Detail.this));
				tv_text.setText(addEllipsis(Html.fromHtml(MyUtil.TranslateChar(
						"　　" + text, AcAnimal2017Detail.this)), tv_text,
						isExpansion[0] ? Integer.MAX_VALUE : maxLines));
				synthesizeView.post(new Runnable() {

					@Override
					public void run() {
						synthesizeView.invalidate();
					}
				});
			}
		});
		btn_button.setText(MyUtil.TranslateChar(isExpansion[0] ? "收起" : "展开", this));
		return view;
	}

	/**
	 * Returns either the styled text unchanged or a plain truncated copy. It first colors each
	 * link span opaque blue, then sets the text on the view so the view's current Layout can be
	 * used to count lines.
	 */
	private Spanned addEllipsis(Spanned spanned, TextView textView,
			int maxLines) {
		// Writes the colored link spans straight into the passed object, so the caller's text
		// gains them too.
		Spannable spannable = (Spannable) spanned;
		Object object[] = spannable.getSpans(0, spanned.length(),
				URLSpan.class);
		for (Object item : object) {
			URLSpan urlSpan = (URLSpan) item;
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					0xFF0000EE);
			spannable.setSpan(foregroundColorSpan,
					spannable.getSpanStart(urlSpan),
					spannable.getSpanEnd(urlSpan),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Assigns the full text first so the Layout reflects it; the caller then calls setText
		// again with whatever this method returns.
		textView.setText(spanned);
		Layout layout = textView.getLayout();
		// A view that has not been laid out yet has no Layout, so the text is left untruncated.
		if (layout == null)
			return spanned;
		int lineCount = layout.getLineCount();
		// Text that already fits, or any call with Integer.MAX_VALUE, comes back unchanged with
		// its links and styling kept.
		if (maxLines >= lineCount)
			return spanned;
		String text = layout.getText().toString();
		String result = "";
		// Joins the characters of the first maxLines lines from the laid-out text, e.g. the first
		// 5 of 8 lines.
		for (int i = 0; i < maxLines; i++) {
			int lineStart = layout.getLineStart(i);
			int lineEnd = layout.getLineEnd(i);
			result += text.substring(lineStart, lineEnd);
		}
		// Drops the last two characters and appends "...". The result is built from a plain
		// String, so the collapsed preview has no links, colors or HTML styling.
		result = result.substring(0, result.length() - 2) + "...";
		spannable = new SpannableStringBuilder(result);
		return spannable;
	}
}
