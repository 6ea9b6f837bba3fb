/*
 * Renders a list of ThreeLifeItem entries as stacked cards inside a scroll view. Each card slides
 * down from a negative top margin while it fades in. When a card lands, items marked as blocked
 * hide their explanation behind a lock panel until the user unlocks them. A background thread per
 * card computes the margin and posts it to a main-looper Handler, which applies it and, at margin
 * zero, hands the card to a callback that picks the explanation or the lock panel. Unlocking
 * happens when the share dialog returns RESULT_OK, or on return from the rating page after at
 * least commentTime milliseconds, and the unlocked state is persisted in SharedPreferences.
 */
package predictor.ui.three;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import predictor.ui.BaseFragment;
import predictor.ui.share.AcShareDialog;
import predictor.ui.three.AcThreeLifeResult.ThreeLifeItem;
import predictor.ui.threerelation.AcThreeRelationResult1;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class ThreeLifeResultFragment extends BaseFragment {

    private LinearLayout ll_main;
    private ScrollView sv_scroll;

    /**
     * SharedPreferences file name used by both static isComment methods; the flag lives under the
     * key "isComment" inside it.
     */
    private static final String threelife_file = "threelife_file";
    private List<AcThreeLifeResult.ThreeLifeItem> data;
    private View mainView;
    /**
     * Set when the rating action is tapped; onResume measures the time spent away against it.
     */
    private long startComment; // 开始评论的时间
    /**
     * Used both as the fade-in length and as the slide length, so a card reaches margin 0 roughly
     * this many ms after its slide starts.
     */
    private static final long durationMillis = 1300L;
    private static final int requestCode_share = 10000; // 分享的requestCode
    /**
     * Cards whose lock panel is showing; unlock() swaps each of them back to its explanation.
     */
    private List<View> blockView = new ArrayList<View>(); // 已经显示成块状的集合
    /**
     * Minimum ms away in the rating page before onResume unlocks; being away 4000 ms unlocks
     * nothing.
     */
    private int commentTime = 6000; // 评论到解锁的时间

    /**
     * True only between a rating tap and the next onResume, which resets it.
     */
    private boolean isComment = false; // 是否点击了评论
    /**
     * Leaves data null, so onViewCreated adds no cards.
     */
    public ThreeLifeResultFragment() {
    }

    public ThreeLifeResultFragment(List<AcThreeLifeResult.ThreeLifeItem> data) {
        this.data = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ac_three_life_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainView = view;
        sv_scroll = (ScrollView) mainView.findViewById(R.id.sv_scroll);
        ll_main = (LinearLayout) mainView.findViewById(R.id.ll_main);

        // Without data the inflated layout stays empty.
        if (data == null) return;
        for (int i = 0; i < data.size(); i++) {
            ThreeLifeItem item = data.get(i);
            // Cards are appended in list order; the second argument counts down, so the last item
            // gets 0.
            ll_main.addView(getViewItem(item, data.size() - 1 - i, new OnAnimFinish() {
                @Override
                public void onFinish(View view, ThreeLifeItem item) {
                    // The callback arrives through a Handler after the slide, possibly after the
                    // fragment is detached; without a context the preferences read below cannot
                    // run.
                    if (getContext() == null) return;
                    final TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
                    final LinearLayout ll_block = (LinearLayout) view.findViewById(R.id.ll_block);

                    if (item.isBlock) {
                        // Read from SharedPreferences for every card, so a card that lands after
                        // an unlock shows its explanation directly.
                        boolean isComment = isComment(getContext());
                        if (isComment) {
                            tv_explain.setVisibility(View.VISIBLE);
                            ll_block.setVisibility(View.GONE);
                        } else {
                            // Kept so unlock() can later swap the panels on this card.
                            blockView.add(view); // 加入块状集合中

                            tv_explain.setVisibility(View.GONE);
                            ll_block.setVisibility(View.VISIBLE);

                            LinearLayout ll_good = (LinearLayout) view.findViewById(R.id.ll_good);
                            LinearLayout ll_share = (LinearLayout) view.findViewById(R.id.ll_share);

                            ll_share.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = "http://t.cn/RXPldyF";
                                    Intent intent = new Intent("action_web");
                                    intent.setClass(getContext(), AcShareDialog.class);
                                    AcShareDialog.srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rectangle);
                                    intent.putExtra("intent_url", url);
                                    intent.putExtra("intent_title", MyUtil.TranslateChar("灵占天下", getContext()));
                                    intent.putExtra("intent_text", MyUtil.TranslateChar("我使用了灵占天下这个APP来算我的财运和婚恋，全部免费，感觉特别准！推荐大家下载！ http://t.cn/RXPldyF", getContext()));
                                    intent.putExtra("intent_text" + SHARE_MEDIA.SINA.name(), MyUtil.TranslateChar("我正在使用#灵占天下#这个APP来算命，算婚姻算财运，全免费，感觉超准的！推荐大家下载！@灵占天下 ", getContext()));
                                    String[] hide_platform = new String[]{SHARE_MEDIA.WEIXIN.name(), SHARE_MEDIA.QQ.name(), SHARE_MEDIA.MORE.name()};
                                    intent.putExtra("hide_platform", hide_platform);
                                    // The result comes back in onActivityResult under
                                    // requestCode_share; only RESULT_OK unlocks.
                                    startActivityForResult(intent, requestCode_share);
                                }
                            });

                            ll_good.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The flag and timestamp are set before launching, so onResume
                                    // can recognise the return from the rating page.
                                    ThreeLifeResultFragment.this.isComment = true;
                                    startComment = System.currentTimeMillis();
                                    try {
                                        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Toast.makeText(getContext(), "您手机上没有安装市场应用,无法评分", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    } else {
                        tv_explain.setVisibility(View.VISIBLE);
                        ll_block.setVisibility(View.GONE);
                    }
                }
            }));
        }
    }

    /**
     * Called once per card when its slide reaches margin zero, with the card view and its item.
     */
    private interface OnAnimFinish {
        void onFinish(View view, ThreeLifeItem item);
    }

    /**
     * Builds one card, sizes it offscreen, starts its animation thread and returns it hidden; it
     * is inflated against ll_main so its layout params are LinearLayout params, which setTopMargin
     * casts to.
     */
    private View getViewItem(final ThreeLifeItem item, final int index, final OnAnimFinish onAnimFinish) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.three_life_result_list_item, ll_main, false);
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        LinearLayout ll_poem = (LinearLayout) view.findViewById(R.id.ll_poem);
        TextView tv_poem = (TextView) view.findViewById(R.id.tv_poem);
        TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
        LinearLayout ll_block = (LinearLayout) view.findViewById(R.id.ll_block);
        // The lock panel starts hidden; the onFinish callback later decides which panel shows.
        ll_block.setVisibility(View.GONE);
        iv_image.setImageResource(item.image);
        // A null poem hides the whole poem row.
        if (item.poem == null) {
            ll_poem.setVisibility(View.GONE);
        } else {
            ll_poem.setVisibility(View.VISIBLE);
            tv_poem.setText(MyUtil.TranslateChar(item.poem, getContext()));
        }
        tv_explain.setText(MyUtil.TranslateChar(item.explain, getContext()));

        // 初始时, 其实位置在对应的top值处
        view.measure(MeasureSpec.makeMeasureSpec(DisplayUtil.getDisplaySize(getActivity()).width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, 0));
        // Measured at exact screen width with unspecified height, then laid out, so getHeight
        // below returns the card's full height before it is attached.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // Bound to the main looper so the worker thread never touches views itself; what 1 carries
        // a top margin, what 2 starts the fade.
        final Handler handler = new Handler(getContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) { // 改变view的topMargin
                    if (msg.obj != null) {
                        int topMargin = (int) msg.obj;
                        setTopMargin(topMargin);

                        // Only a margin of 0 fires the callback; both the slide's final message
                        // and the error path send 0.
                        if (topMargin == 0) {
                            if (onAnimFinish != null) onAnimFinish.onFinish(view, item);
                        }
                    }
                } else if (msg.what == 2) { // 显示自身
                    // Fades from fully transparent to opaque over durationMillis at constant
                    // speed.
                    final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(durationMillis);
                    alphaAnimation.setInterpolator(new LinearInterpolator());
                    view.startAnimation(alphaAnimation);
                }
            }

            // 设置topMargin
            private void setTopMargin(int topMargin) {
                // The first margin message also makes the card visible, undoing the GONE set
                // before return.
                view.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topMargin = topMargin;
                view.setLayoutParams(layoutParams);
            }
        };

        final int height = view.getHeight();
        // Parks the card one full height above its slot; a height of 300 gives topMargin -300.
        handler.sendMessage(handler.obtainMessage(1, 0 - height));

        new Thread(new Runnable() {
            // Starts at height and falls to 0; its negation is the margin that gets sent.
            private int curTopMargin = height; // 当前设定的Margin值, 用来判断是否结束

            @Override
            public void run() {
                try {
                    // The fade begins 400 ms after the card is built, and the slide follows.
                    Thread.sleep(400);
                    handler.sendMessage(handler.obtainMessage(2)); // 显示

                    Thread.sleep((long) (400 * 0f * index));
                    long startTime = System.currentTimeMillis(); // 开始时间
                    while (true) {
                        // Posts a margin about every 3 ms, so one slide sends a few hundred
                        // messages.
                        Thread.sleep(3);
                        long time = System.currentTimeMillis();
                        // Linear from height down to 0 over durationMillis: with height 300 and
                        // 650 ms elapsed, (1 - 0.5) * 300 = 150, so the margin is -150; past 1300
                        // ms the value turns negative and ends the loop.
                        curTopMargin = (int) ((1 - ((time - startTime) / (float) durationMillis)) * height); // 计算当前的margin
                        if (curTopMargin < 0) { // 到底了
                            curTopMargin = 0;
                            handler.sendMessage(handler.obtainMessage(1, 0 - curTopMargin));
                            break;
                        } else { // 还在继续
                            handler.sendMessage(handler.obtainMessage(1, 0 - curTopMargin));
                        }
                    }
                } catch (Exception e) {
                    // An interrupted or failing thread still snaps the card into place and fires
                    // the callback.
                    handler.sendMessage(handler.obtainMessage(1, 0));
                }
            }
        }).start();

        // Hidden until the first queued margin message runs, which happens only after this method
        // returns.
        view.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Reveals the explanation on every collected locked card and persists the unlock for this
     * screen and for AcThreeRelationResult1, so cards built later skip the lock.
     */
    private void unlock() {
        for (View view : blockView) {
            final TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
            final LinearLayout ll_block = (LinearLayout) view.findViewById(R.id.ll_block);

            tv_explain.setVisibility(View.VISIBLE);
            ll_block.setVisibility(View.GONE);
        }

        isComment(getContext(), true); // 保存评论状态
        AcThreeRelationResult1.isComment(getContext(), true); // 为本APP的其他功能界面也开绿灯
        Toast.makeText(getContext(), MyUtil.TranslateChar("解锁成功！", getContext()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a resume that follows a rating tap counts; the flag is cleared whether or not
        // enough time passed, so a visit that was too short needs another tap.
        if (isComment) {
            long cur = System.currentTimeMillis();
            long comment = cur - startComment;
            // Being away 7000 ms gives 7000 >= 6000 and unlocks.
            if (comment >= commentTime) { // 超过解锁所需时间
                unlock();
            }
            isComment = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == requestCode_share && resultCode == Activity.RESULT_OK) { // 分享后回调
            unlock();
        }
    }

    /**
     * 是否已经评论
     */
    public static void isComment(Context context, boolean isComment) {
        // Written with commit, which saves synchronously before returning.
        SharedPreferences sp = context.getSharedPreferences(threelife_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isComment", isComment);
        editor.commit();
    }

    /**
     * 是否已经评论
     */
    public static boolean isComment(Context context) {
        SharedPreferences sp = context.getSharedPreferences(threelife_file, Context.MODE_PRIVATE);
        // Reads false until a value has been stored.
        return sp.getBoolean("isComment", false);
    }
}
