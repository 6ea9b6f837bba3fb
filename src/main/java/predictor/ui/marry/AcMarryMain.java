/*
 * Drives a compatibility-check screen where a five-row list either opens the AcMarry activity or
 * switches into one of four matching modes: blood type, constellation, zodiac animal or name.
 * Choosing a mode sets TouchType and slides the header card up, and when that animation ends it
 * reveals two pickers or two name fields. Choices from the selection dialogs fill target1 and
 * target2, and the start button passes them with raw resource tables to Matcher, then shows the
 * returned percentage and text in the result card. The back view and back key call setGone, which
 * clears both targets and every input and plays the return animation so the list shows again.
 * Scrolling fades the title bar background in proportion to how far the header image has scrolled.
 */
package predictor.ui.marry;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.List;

import predictor.match.AnimalInfo;
import predictor.match.BloodInfo;
import predictor.match.Matcher;
import predictor.match.NameInfo;
import predictor.match.StarInfo;
import predictor.myview.RatingBar;
import predictor.myview.observableScrollable.ObservableScrollView;
import predictor.myview.observableScrollable.OnScrollChangedCallback;
import predictor.ui.BaseActivity;
import predictor.ui.marry.adapter.MyAdapter;
import predictor.ui.marry.model.acMarryMainListBean;
import predictor.ui.marry.utils.InputMethodUtils;
import predictor.ui.marry.utils.MarryAnimationUtils;
import predictor.ui.marry.utils.MarryChooseItemDialogUtil;
import predictor.util.DisplayUtil;
import predictor.xdream.R;

@SuppressLint({"NewApi"})
public class AcMarryMain extends BaseActivity {
    // 0 = blood type, 1 = constellation, 2 = zodiac animal, 3 = name
    private int TouchType = 0;
    // Built once in initData over list_data; its row positions are what onItemClick switches on.
    private MyAdapter adapter;
    // Last zero-length animation applied to bg_view, kept so the runnable posted by setTitleAlpha
    // can cancel it before starting the next one.
    private AlphaAnimation alphaAnimation;
    // Shared by animation and animationReView; each call replaces it with a new set.
    private AnimationSet animationSet;
    @Bind(R.id.bg_view)
    View bg_view;
    @Bind(R.id.check_layout)
    CardView check_layout;
    @Bind(R.id.data_percent)
    TextView data_percent;
    @Bind(R.id.data_result)
    TextView data_result;
    // The icon arrays and label arrays are parallel: the index chosen in the dialog selects both
    // the picture and the label, so each pair must keep the same length and order.
    private String[] item_more_anim;
    private String[] item_more_blood;
    private String[] item_more_constellation;
    private int[] items_anim;
    private int[] items_blood;
    private int[] items_constellation;
    @Bind(R.id.marry_check_img_left)
    ImageView marry_check_img_left;
    @Bind(R.id.marry_check_img_love)
    ImageView marry_check_img_love;
    @Bind(R.id.marry_check_img_right)
    ImageView marry_check_img_right;
    @Bind(R.id.marry_check_left_text)
    TextView marry_check_left_text;
    @Bind(R.id.marry_check_right_text)
    TextView marry_check_right_text;
    @Bind(R.id.marry_name_left)
    EditText marry_name_left;
    @Bind(R.id.marry_name_right)
    EditText marry_name_right;
    @Bind(R.id.marry_ratingbar)
    RatingBar marry_ratingbar;
    @Bind(R.id.observableScrollView)
    ObservableScrollView observableScrollView;
    @Bind(R.id.parentLayout)
    RelativeLayout parentLayout;
    private Resources res;
    @Bind(R.id.result_layout)
    RelativeLayout result_layout;
    @Bind(R.id.shape_bg_layout)
    CardView shape_bg_layout;
    @Bind(R.id.startBtn)
    TextView startBtn;
    // Values handed to Matcher: the left picker fills target1 and the right fills target2, and an
    // empty string means that side is not chosen yet, which the start button rejects in modes 0 to
    // 2.
    private String target1 = "";
    private String target2 = "";
    @Bind(R.id.ac_marry_main_img)
    ImageView ac_marry_main_img;
    @Bind(R.id.ac_marry_main_listview)
    MyListView ac_marry_main_listview;
    @Bind(R.id.ac_marry_main_text)
    ImageView ac_marry_main_text;
    @Bind(R.id.ac_marry_main_title_layout)
    RelativeLayout ac_marry_main_title_layout;
    private List<acMarryMainListBean> list_data;
    // Starts at -1 so the first setTitleAlpha call differs from it for any alpha in 0 to 1 and is
    // always applied.
    private float alphaOld = -1.0f;
    // Result of the last match in each mode; each stays null until the start button succeeds in
    // that mode.
    private BloodInfo bloodInfo = null;
    private AnimalInfo animalInfo = null;
    private NameInfo nameIfo = null;
    private StarInfo starInfo = null;

    // ButterKnife.bind must run before initView and initData because both use bound views, and
    // initView must run before initData because it sets res, which initDataArray reads.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_marry_main);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    // Builds five rows that pair love_ic_1 to love_ic_5 with the first five strings of
    // ac_marry_array; the array needs at least five entries or names[i] throws.
    private void initData() {
        initDataArray();
        this.list_data = new ArrayList<>();
        int[] imgs_resId = new int[]{R.drawable.love_ic_1, R.drawable.love_ic_2, R.drawable.love_ic_3, R.drawable.love_ic_4, R.drawable.love_ic_5};
        String[] names = getResources().getStringArray(R.array.ac_marry_array);
        for (int i = 0; i < 5; i++) {
            this.list_data.add(new acMarryMainListBean(imgs_resId[i], names[i]));
        }
        this.adapter = new MyAdapter(this.list_data, this);
        this.ac_marry_main_listview.setAdapter(this.adapter);
    }

    // Blood labels are fixed in code with four entries, while the constellation and animal labels
    // come from resources through res, twelve icons each, so res must already be set.
    private void initDataArray() {
        this.items_blood = new int[]{R.drawable.love_ic_a, R.drawable.love_ic_b, R.drawable.love_ic_ab, R.drawable.love_ic_o};
        this.item_more_blood = new String[]{"A型", "B型", "AB型", "O型"};
        this.items_constellation = new int[]{R.drawable.love_ic_aries, R.drawable.love_ic_taurus, R.drawable.love_ic_gemin, R.drawable.love_ic_cancer, R.drawable.love_ic_leo, R.drawable.love_ic_virgo, R.drawable.love_ic_libra, R.drawable.love_ic_scorpio, R.drawable.love_ic_sagittarius, R.drawable.love_ic_capricornus, R.drawable.love_ic_aquarius, R.drawable.love_ic_pisces};
        this.item_more_constellation = this.res.getStringArray(R.array.ac_marry_constellation);
        this.items_anim = new int[]{R.drawable.love_ic_rat, R.drawable.love_ic_ox, R.drawable.love_ic_tiger, R.drawable.love_ic_rabbit, R.drawable.love_ic_dragon, R.drawable.love_ic_snake, R.drawable.love_ic_horse, R.drawable.love_ic_goat, R.drawable.love_ic_monkey, R.drawable.love_ic_rooster, R.drawable.love_ic_dog, R.drawable.love_ic_pig};
        this.item_more_anim = this.res.getStringArray(R.array.ac_marry_animal);
    }

    // res is assigned first because initDataArray depends on it.
    private void initView() {
        this.res = getResources();
        initTitleBar();
        setScrollview();
    }

    // Runs from the end of the slide-up animation; it sets both captions to match TouchType, then
    // shows either the name fields with the keyboard in mode 3 or the two picker images in other
    // modes, and finally fades in the heart, captions, check card and start button.
    private void setVisiable() {
        switch (this.TouchType) {
            case 0:
                this.marry_check_left_text.setText("男血型");
                this.marry_check_right_text.setText("女血型");
                break;
            case 1:
                this.marry_check_left_text.setText("星座");
                this.marry_check_right_text.setText("星座");
                break;
            case 2:
                this.marry_check_left_text.setText("男生肖");
                this.marry_check_right_text.setText("女生肖");
                break;
            case 3:
                this.marry_check_left_text.setText("男姓名");
                this.marry_check_right_text.setText("女姓名");
                break;
        }
        // Hiding the header card here is safe only because this runs after its slide-up has ended.
        this.shape_bg_layout.setVisibility(View.GONE);
        if (this.TouchType == 3) {
            this.marry_check_img_left.setVisibility(View.GONE);
            this.marry_check_img_right.setVisibility(View.GONE);
            MarryAnimationUtils.showAnimation_view(this.marry_name_left);
            MarryAnimationUtils.showAnimation_view(this.marry_name_right);
            InputMethodUtils.showKeyboard(this);
        } else {
            MarryAnimationUtils.showAnimation_view(this.marry_check_img_left);
            MarryAnimationUtils.showAnimation_view(this.marry_check_img_right);
            this.marry_name_left.setVisibility(View.GONE);
            this.marry_name_right.setVisibility(View.GONE);
        }
        MarryAnimationUtils.showAnimation_view(this.marry_check_img_love);
        MarryAnimationUtils.showAnimation_view(this.marry_check_left_text);
        MarryAnimationUtils.showAnimation_view(this.marry_check_right_text);
        MarryAnimationUtils.showAnimation_view(this.check_layout);
        MarryAnimationUtils.StartBntshowscaleAnimation(this.startBtn);
    }

    // Undoes what setVisiable and the start button did: it hides the keyboard, clears both targets
    // and both name fields, resets the pickers to the add icon and hides the rating bar. Because
    // the targets are cleared, a newly opened mode starts with nothing chosen and the start button
    // check fails until both sides are picked again.
    private void setGone() {
        InputMethodUtils.hintKeyBoard(this.TouchType, this, this);
        this.target1 = "";
        this.target2 = "";
        this.marry_name_left.setText("");
        this.marry_name_right.setText("");
        this.data_result.setText("");
        this.data_percent.setText("");
        this.marry_check_img_left.setImageResource(R.drawable.love_ic_add);
        this.marry_check_img_right.setImageResource(R.drawable.love_ic_add);
        this.marry_ratingbar.setVisibility(View.INVISIBLE);
        MarryAnimationUtils.hiddenAnimation_view_invisiable(this.check_layout);
        MarryAnimationUtils.StartBnthiddenscaleAnimation(this.startBtn);
        MarryAnimationUtils.hiddenAnimation_view_gone(this.result_layout);
        MarryAnimationUtils.showAnimation_view(this.shape_bg_layout);
        // animationReView shows the list again, so ac_marry_main_listview.isShown() becomes true
        // and the next back press finishes the activity.
        animationReView();
    }

    // In immersive mode the title bar grows by the status bar height so its content sits below the
    // status bar, and it starts fully transparent with the primary-color tint.
    private void initTitleBar() {
        if (isImmersive) {
            int height = DisplayUtil.getStatusHeight(this);
            ViewGroup.LayoutParams params = this.ac_marry_main_title_layout.getLayoutParams();
            params.height += height;
            this.ac_marry_main_title_layout.setLayoutParams(params);
            this.ac_marry_main_text.setColorFilter(getResources().getColor(R.color.colorPrimary));
            setTitleAlpha(0.0f);
        }
    }

    @OnClick({R.id.ac_marry_main_back, R.id.marry_check_img_right, R.id.marry_check_img_left, R.id.startBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            // The left picker passes getFrom 0, so its dialog writes target1; the right picker
            // passes 1 and writes target2.
            case R.id.marry_check_img_left:
                setItemForSwitch(0, this.marry_check_img_left);
                return;
            case R.id.marry_check_img_right:
                setItemForSwitch(1, this.marry_check_img_right);
                return;
            case R.id.startBtn:
                // Modes 0 to 2 need both targets non-empty; mode 3 skips this check because the
                // names are read from the text fields below.
                if (this.TouchType != 3 && (this.target1.equalsIgnoreCase("") || this.target2.equalsIgnoreCase(""))) {
                    Toast.makeText(this, "信息未填写完整!", Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (this.TouchType) {
                    case 0:
                        // Each Matcher call gets the two targets, a raw resource table and the
                        // activity, and the returned attraction percentage and explain text go to
                        // SetDataResult.
                        this.bloodInfo = Matcher.GetBloodResult(this.target1, this.target2, R.raw.blood_list, this);
                        SetDataResult(this.bloodInfo.attraction, this.bloodInfo.explain);
                        break;
                    case 1:
                        this.starInfo = Matcher.GetStarResult(this.target1, this.target2, R.raw.star_list, this);
                        SetDataResult(this.starInfo.attraction, this.starInfo.explain);
                        break;
                    case 2:
                        this.animalInfo = Matcher.GetAnimalResult(this.target1, this.target2, R.raw.animal_list, this);
                        SetDataResult(this.animalInfo.attraction, this.animalInfo.explain);
                        break;
                    case 3:
                        // Names are trimmed and both must then have at least two characters; for
                        // example, a single character with surrounding spaces trims to length 1
                        // and falls through to the toast.
                        this.target1 = this.marry_name_left.getText().toString().trim();
                        this.target2 = this.marry_name_right.getText().toString().trim();
                        if (this.target1.length() >= 2 && this.target2.length() >= 2) {
                            InputMethodUtils.hintKeyBoard(this.TouchType, this, this);
                            // Name matching alone also gets the fan and jian raw tables besides
                            // name_list.
                            this.nameIfo = Matcher.GetNameResult(this.target1, this.target2, R.raw.fan, R.raw.jian, R.raw.name_list, this);
                            SetDataResult(this.nameIfo.attraction, this.nameIfo.explain);
                            break;
                        }
                        Toast.makeText(this, "信息未填写完整!", Toast.LENGTH_SHORT).show();
                        return;
                }
                // The result card is reached only after a match succeeds, because every failing
                // path returns earlier.
                MarryAnimationUtils.showAnimation_view(this.result_layout);
                return;
            case R.id.ac_marry_main_back:
                // A visible list means no mode is open, so back leaves the activity; otherwise it
                // returns to the list.
                if (this.ac_marry_main_listview.isShown()) {
                    finish();
                    return;
                } else {
                    setGone();
                    return;
                }
            default:
                return;
        }
    }

    // Position 0 opens AcMarry, and positions 1 to 4 map to TouchType 0 to 3 (position minus one)
    // before starting the header animation.
    @OnItemClick({R.id.ac_marry_main_listview})
    public void onItemClick(int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, AcMarry.class));
                return;
            case 1:
                this.TouchType = 0;
                animation();
                return;
            case 2:
                this.TouchType = 1;
                animation();
                return;
            case 3:
                this.TouchType = 2;
                animation();
                return;
            case 4:
                this.TouchType = 3;
                animation();
                return;
            default:
                return;
        }
    }

    // Picks the icon and label arrays for the current mode; mode 3 has no picker because
    // setVisiable hides the images, so the default case does nothing.
    private void setItemForSwitch(int getFrom, ImageView img) {
        switch (this.TouchType) {
            case 0:
                showSingleListDialog(getFrom, img, this.TouchType, this.items_blood, this.item_more_blood);
                return;
            case 1:
                showSingleListDialog(getFrom, img, this.TouchType, this.items_constellation, this.item_more_constellation);
                return;
            case 2:
                showSingleListDialog(getFrom, img, this.TouchType, this.items_anim, this.item_more_anim);
                return;
            default:
                return;
        }
    }

    // The rating is the percentage divided by ten, so an attraction of 85 sets the rating to 8.5
    // and the label shows 85%. The explanation is indented with leading spaces.
    private void SetDataResult(int dataRatingPercent, String datText) {
        this.data_result.setText("        " + datText);
        this.data_percent.setText("约会指数:" + dataRatingPercent + "%");
        this.marry_ratingbar.setVisibility(View.VISIBLE);
        this.marry_ratingbar.setRating((float) (dataRatingPercent / 10.0d));
    }

    // The title alpha is the scroll offset divided by the header image height minus the title bar
    // height; with an image of 600 px and a title bar of 150 px, a scroll of 225 gives 0.5, and
    // anything past 450 gives full opacity.
    private void setScrollview() {
        this.observableScrollView.setOnScrollChangedCallback(new OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                if (t > AcMarryMain.this.ac_marry_main_img.getHeight() - AcMarryMain.this.ac_marry_main_title_layout.getHeight()) {
                    AcMarryMain.this.setTitleAlpha(1.0f);
                    return;
                }
                float alpha = (float) t / (float) (AcMarryMain.this.ac_marry_main_img.getHeight() - AcMarryMain.this.ac_marry_main_title_layout.getHeight());
                // Clamping keeps the alpha in 0 to 1; a negative offset during overscroll would
                // otherwise give a negative alpha.
                if (alpha < 0.0f) {
                    alpha = 0.0f;
                }
                if (alpha > 1.0f) {
                    alpha = 1.0f;
                }
                AcMarryMain.this.setTitleAlpha(alpha);
            }
        });
    }

    // Does nothing when alpha equals the last applied value. Above 0.4 the title tint turns white,
    // and at or below 0.4 it is the primary color. The background alpha is applied by a
    // zero-duration AlphaAnimation from f to f with fillAfter, so bg_view keeps that alpha after
    // it ends; the work is posted to bg_view and runs later on the UI thread.
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void setTitleAlpha(float alpha) {
        if (alpha != this.alphaOld) {
            if (alpha > 0.4d) {
                this.ac_marry_main_text.setColorFilter(getResources().getColor(R.color.white));
            } else {
                this.ac_marry_main_text.setColorFilter(getResources().getColor(R.color.colorPrimary));
            }
            this.alphaOld = alpha;
            // Final copy of alpha so the posted runnable can read it.
            final float f = alpha;
            this.bg_view.post(new Runnable() {
                @Override
                public void run() {
                    // The previous hold animation is cancelled before a new one replaces it on
                    // bg_view.
                    if (AcMarryMain.this.alphaAnimation != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        AcMarryMain.this.alphaAnimation.cancel();
                    }
                    AcMarryMain.this.alphaAnimation = new AlphaAnimation(f, f);
                    AcMarryMain.this.alphaAnimation.setInterpolator(new LinearInterpolator());
                    AcMarryMain.this.alphaAnimation.setDuration(0);
                    AcMarryMain.this.alphaAnimation.setFillAfter(true);
                    AcMarryMain.this.bg_view.startAnimation(AcMarryMain.this.alphaAnimation);
                }
            });
        }
    }

    // Hides the list, then over 400 ms with acceleration moves the header card up, fades it to 0.2
    // and squeezes it vertically to half, calling setVisiable when the animation ends. The upward
    // distance is the gap between the two pivots plus 16 plus a quarter of the card height; for
    // pivots of 200 and 120 and a height of 400, the card moves 80 + 16 + 100 = 196 px.
    private void animation() {
        MarryAnimationUtils.hiddenAnimation_view_invisiable(this.ac_marry_main_listview);
        this.animationSet = new AnimationSet(true);
        this.animationSet.setDuration(400);
        this.animationSet.setInterpolator(new AccelerateInterpolator());
        float visiable_downY = this.shape_bg_layout.getPivotY();
        float onTouchY = this.check_layout.getPivotY();
        // shape_bg_layout.getHeight() / 4 is integer division, so a height of 402 still adds 100.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -((((visiable_downY - onTouchY) + 16.0f) + (this.shape_bg_layout.getHeight() / 4)) - 0.0f));
        this.animationSet.addAnimation(translateAnimation);
        this.animationSet.addAnimation(new AlphaAnimation(1.0f, 0.2f));
        // This six-argument ScaleAnimation treats 0.5, 0.5 as an absolute pixel pivot, which is
        // the card's top-left corner area and not its center.
        this.animationSet.addAnimation(new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.5f, 0.5f, 0.5f));
        this.shape_bg_layout.startAnimation(this.animationSet);
        this.animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AcMarryMain.this.setVisiable();
            }
        });
    }

    // Plays the reverse of animation: the card starts raised by 16 plus the check card's pivot
    // plus a quarter of its own height, then drops to its place while fading from 0 to 1 and
    // growing from half to full height. fillAfter keeps that final state, and no listener is
    // needed because the list is shown immediately.
    private void animationReView() {
        MarryAnimationUtils.showAnimation_view(this.ac_marry_main_listview);
        this.animationSet = new AnimationSet(true);
        this.animationSet.setDuration(400);
        this.animationSet.setInterpolator(new AccelerateInterpolator());
        float onTouchY = this.check_layout.getPivotY();
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, -(((16.0f + onTouchY) + 0.0f) + (this.shape_bg_layout.getHeight() / 4)), 0.0f);
        this.animationSet.addAnimation(translateAnimation);
        this.animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        this.animationSet.addAnimation(new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f));
        this.animationSet.setFillAfter(true);
        this.shape_bg_layout.startAnimation(this.animationSet);
    }

    // Opens a single-choice dialog for the given mode with the first item preselected. The chosen
    // index sets the picker image and builds the matching target string, and getFrom decides
    // whether target1 or target2 and the left or right caption are updated.
    private void showSingleListDialog(final int getFrom, final ImageView img, final int type, final int[] _items, final String[] _item_more) {
        MarryChooseItemDialogUtil.Builder builder = new MarryChooseItemDialogUtil.Builder(this.context);
        builder.setSingleChoiceItems(type, _items, _item_more, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String blood;
                switch (type) {
                    case 0:
                        img.setImageResource(AcMarryMain.this.items_blood[which]);
                        // Index 2 is "AB型", so its first two characters are taken; the others take
                        // one, so "O型" gives "O". The target gets a gender prefix, for example
                        // "男AB", and the caption adds "型血".
                        if (which == 2) {
                            blood = AcMarryMain.this.item_more_blood[which].substring(0, 2);
                        } else {
                            blood = AcMarryMain.this.item_more_blood[which].substring(0, 1);
                        }
                        if (getFrom == 0) {
                            AcMarryMain.this.target1 = "男" + blood;
                            AcMarryMain.this.marry_check_left_text.setText(AcMarryMain.this.target1 + "型血");
                        } else {
                            AcMarryMain.this.target2 = "女" + blood;
                            AcMarryMain.this.marry_check_right_text.setText(AcMarryMain.this.target2 + "型血");
                        }
                        dialog.dismiss();
                        return;
                    case 1:
                        img.setImageResource(AcMarryMain.this.items_constellation[which]);
                        // The first three characters of the resource label are used with no gender
                        // prefix, so every label in ac_marry_constellation must have at least
                        // three characters or substring throws.
                        String constellation = AcMarryMain.this.item_more_constellation[which].substring(0, 3);
                        if (getFrom == 0) {
                            AcMarryMain.this.target1 = constellation;
                            AcMarryMain.this.marry_check_left_text.setText(AcMarryMain.this.target1);
                        } else {
                            AcMarryMain.this.target2 = constellation;
                            AcMarryMain.this.marry_check_right_text.setText(AcMarryMain.this.target2);
                        }
                        dialog.dismiss();
                        return;
                    case 2:
                        img.setImageResource(AcMarryMain.this.items_anim[which]);
                        // Only the first character of the animal label is kept, and a gender
                        // prefix is added as in blood mode.
                        String animal_one = AcMarryMain.this.item_more_anim[which].substring(0, 1);
                        if (getFrom == 0) {
                            AcMarryMain.this.target1 = "男" + animal_one;
                            AcMarryMain.this.marry_check_left_text.setText(AcMarryMain.this.target1);
                        } else {
                            AcMarryMain.this.target2 = "女" + animal_one;
                            AcMarryMain.this.marry_check_right_text.setText(AcMarryMain.this.target2);
                        }
                        dialog.dismiss();
                        return;
                    default:
                        dialog.dismiss();
                        return;
                }
            }
        });
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves the activity only when the menu list is showing;
        // otherwise it returns to the list, as the back view does. The key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.ac_marry_main_listview.isShown()) {
                finish();
            } else {
                setGone();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
