/*
 * Shows the locally stored wish history as a list and keeps it in step with the server. Tapping a
 * row toggles that row's panel of god images. A long press asks for confirmation, then deletes the
 * record from the list and from local storage. The sync button works only for logged-in users: on
 * a worker thread it merges server and local records, applies pending deletions, and writes the
 * result to both places, then reloads the list on the UI thread. The fragment and its adapter
 * share one `data` list, so every change is made to that list in place and then announced with
 * notifyDataSetChanged, which can also reveal a one-time guide overlay.
 */
package predictor.ui.worship;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import predictor.ui.BaseFragment;
import predictor.user.UserLocal;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.x.MoneyUI;
import predictor.xdream.R;

/**
 * 祈愿历史
 */
public class WishHistoryFragment extends BaseFragment{
    private ListView lv_list;
    private BaseAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is only ever cleared, filled or trimmed,
     * never reassigned; a new list would leave the adapter showing stale rows.
     */
    private List<WishHistoryData.WishInfo> data = new ArrayList<>();
    private FrameLayout fl_sync;
    private ImageView iv_sync_center;

    private WorshipPageInfo worshipPageInfo;
    private ViewGroup worship_guide10;
    private View mainView;

    /**
     * Android re-creates fragments through the empty constructor, and then worshipPageInfo stays
     * null.
     */
    public WishHistoryFragment() {
    }

    public WishHistoryFragment(WorshipPageInfo worshipPageInfo) {
        this.worshipPageInfo = worshipPageInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ac_wish_history_fragment_wish,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainView = view;
        // The guide starts hidden; only the adapter's notifyDataSetChanged override makes it
        // visible, and only when there is at least one row.
        worship_guide10 = (ViewGroup) mainView.findViewById(R.id.worship_guide10);
        worship_guide10.setVisibility(View.GONE);

        fl_sync = (FrameLayout) mainView.findViewById(R.id.fl_sync);
        iv_sync_center = (ImageView) mainView.findViewById(R.id.iv_sync_center);
        fl_sync.setOnClickListener(onSyncClickListener);
        lv_list = (ListView) mainView.findViewById(R.id.lv_list);
        // Passing the fragment's own list gives the adapter live access to later loads, deletions
        // and sync results.
        adapter = new WishHistoryAdapter(getActivity(),data);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WishHistoryData.WishInfo wishInfo = data.get(position);
                // The flag lives on the data item rather than on the row view, so getView restores
                // the right panel state even when ListView recycles rows.
                wishInfo.isShowGod = !wishInfo.isShowGod;
                adapter.notifyDataSetChanged();
            }
        });
        lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The item is captured now, and the delete below matches it by id rather than by
                // position, because a sync can reload the list while the dialog is open and move
                // rows.
                final WishHistoryData.WishInfo wishInfo = data.get(position);
                final WorshipDialog dialog = new WorshipDialog(getActivity());
                dialog.setMessage(MyUtil.TranslateChar("是否删除？",getActivity()))
                        .setPositiveButton(MyUtil.TranslateChar("确定",getActivity()), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // Only the first row with a matching id is removed;
                                // TextUtils.equals treats two null ids as equal.
                                for (int i = 0; i < data.size(); i++) {
                                    if (TextUtils.equals(data.get(i).id, wishInfo.id)) {
                                        data.remove(i);
                                        break;
                                    }
                                }
                                WishHistoryData.removeWishInfoLocal(getActivity(),wishInfo.id);
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(MyUtil.TranslateChar("取消",getActivity()),null)
                        .show();
                // Returning true consumes the long press, so the same gesture does not also toggle
                // the god panel through the item click listener.
                return true;
            }
        });
        // Loading is posted so that it runs after onViewCreated returns, when every view that
        // getData or sync touches has already been looked up.
        lv_list.post(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    /**
     * getData also calls this listener directly, passing fl_sync so that the id check passes, so
     * an automatic sync goes through the same login check as a tap.
     */
    private View.OnClickListener onSyncClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.fl_sync){
                if (UserLocal.IsLogin(WishHistoryFragment.this.getActivity())) {//已经登录
                    sync();
                }else{
                    MoneyUI.ShowToLoginDialog(getActivity());
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    private void sync(){
        // The button stays disabled until the delayed refresh at the end of the sync re-enables
        // it, which keeps two syncs from running at once.
        fl_sync.setEnabled(false);

        // The icon spins around its own centre, one full turn every 300 ms, and keeps repeating
        // until clearAnimation stops it.
        RotateAnimation rotateAnimation=new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(300);
        iv_sync_center.startAnimation(rotateAnimation);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String user = UserLocal.ReadUser(context).User;
                //获取本地数据
                List<WishHistoryData.WishInfo> list_local = WishHistoryData.getWishInfoLocal(context);
                //获取网络数据
                List<WishHistoryData.WishInfo> list_server = WishHistoryData.getWishInfo(context,user);
                // This local map hides the fragment's `data` field, which is why the refresh below
                // writes to WishHistoryFragment.this.data.
                Map<String,WishHistoryData.WishInfo> data = new HashMap<>();
                //合并数据
                for (WishHistoryData.WishInfo wishInfo : list_server) {
                    data.put(wishInfo.id,wishInfo);
                }
                // Local records are put in after the server ones, so when both hold the same id
                // the local copy wins. For example, if id "a" is on the server with 2 prayer days
                // and stored locally with 5, the merge keeps 5.
                for (WishHistoryData.WishInfo wishInfo : list_local) {
                    data.put(wishInfo.id,wishInfo);
                }
                //删除
                for (String id : WishHistoryData.getDeleteID(context)) {
                    WishHistoryData.deleteWishInfo(context,user,id);
                    data.remove(id);
                }
                WishHistoryData.setDeleteID(context,new HashSet<String>());

                // The order comes from HashMap iteration and follows no particular field.
                List<WishHistoryData.WishInfo> list = new ArrayList<>();
                for (Map.Entry<String, WishHistoryData.WishInfo> entry : data.entrySet()) {
                    list.add(entry.getValue());
                }
                WishHistoryData.setWishInfo(context,user,list);
                WishHistoryData.setWishInfoLocal(context,list);

                // Posting to the view's handler returns to the UI thread. After one second the
                // list is reloaded from local storage, not from `list`, so the screen shows what
                // was actually saved.
                iv_sync_center.postDelayed(new Runnable() {//延时刷新
                    @Override
                    public void run() {
                        WishHistoryFragment.this.data.clear();
                        WishHistoryFragment.this.data.addAll(WishHistoryData.getWishInfoLocal(WishHistoryFragment.this.context));
                        WishHistoryFragment.this.adapter.notifyDataSetChanged();
                        iv_sync_center.clearAnimation();
                        fl_sync.setEnabled(true);
                    }
                },1000);
            }
        }).start();
    }

    /**
     * If local storage has records, they replace the list. If it has none and the user is logged
     * in, a sync fills it. An exception is only logged, and the list keeps its earlier contents.
     */
    private void getData(){
        try {
            List<WishHistoryData.WishInfo> list = WishHistoryData.getWishInfoLocal(getActivity());
            if (list != null && list.size() > 0) {
                data.clear();
                data.addAll(list);
                lv_list.post(new Runnable() {
                    @Override
                    public void run() {
                        WishHistoryFragment.this.adapter.notifyDataSetChanged();
                    }
                });
            }else {//本地没有网络上同步下来
                if (UserLocal.IsLogin(getActivity())) {//已经登录
                    onSyncClickListener.onClick(fl_sync);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads straight from the fragment's shared list; row ids are plain positions, so they change
     * whenever a row above is deleted.
     */
    private class WishHistoryAdapter extends BaseAdapter {

        private List<WishHistoryData.WishInfo> data;
        private Context context;
        private LayoutInflater inflater;

        public WishHistoryAdapter(Context context, List<WishHistoryData.WishInfo> data) {
            this.context = context;
            this.data = data;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.wish_history_list_item,null);

                viewHolder.tv_god = (TextView) convertView.findViewById(R.id.tv_god);
                viewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
                viewHolder.tv_wish = (TextView) convertView.findViewById(R.id.tv_wish);
                viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

                viewHolder.iv_god1 = (ImageView) convertView.findViewById(R.id.iv_god1);
                viewHolder.iv_god2 = (ImageView) convertView.findViewById(R.id.iv_god2);
                viewHolder.iv_god3 = (ImageView) convertView.findViewById(R.id.iv_god3);
                viewHolder.ll_gods = (LinearLayout) convertView.findViewById(R.id.ll_gods);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only the first row gets an 8 dp top gap. The top padding is reset to 0 for every
            // other row because a recycled first-row view would otherwise keep the gap.
            if (position == 0){
                convertView.setPadding(convertView.getPaddingLeft(),DisplayUtil.dip2px(context,8),convertView.getPaddingRight(),convertView.getPaddingBottom());
            }else{
                convertView.setPadding(convertView.getPaddingLeft(),0, convertView.getPaddingRight(), convertView.getPaddingBottom());
            }

            WishHistoryData.WishInfo wishInfo = data.get(position);
            viewHolder.tv_god.setText(MyUtil.TranslateChar("供奉"+wishInfo.gods,context));
            String str;
            // A total of 0 means the prayer has no limit, so only the days done are shown against
            // an unlimited marker. Otherwise 7 of 7 days gives the completion label, and 3 of 7
            // gives the plain day count.
            if (wishInfo.prayDayTotal == 0){
                str = "祈福天数("+wishInfo.prayDay+"/无限)";
            }else{
                if (wishInfo.prayDay >= wishInfo.prayDayTotal){
                    str = "祈福圆满完成("+wishInfo.prayDay+"/"+wishInfo.prayDayTotal+")";
                }else{
                    str = "祈福天数("+wishInfo.prayDay+"/"+wishInfo.prayDayTotal+")";
                }
            }
            viewHolder.tv_day.setText(MyUtil.TranslateChar(str,context));
            viewHolder.tv_wish.setText(wishInfo.wish);
            viewHolder.tv_date.setText(wishInfo.date);

            // Images are built lazily on the first bind and cached on the item. If initGodImage
            // leaves all three null, it is tried again on every bind.
            if (wishInfo.god1 == null && wishInfo.god2 == null && wishInfo.god3 == null){
                wishInfo.initGodImage(context);
            }

            // Each slot is set to visible or gone on every bind, because a recycled row may still
            // hold another item's image and visibility.
            if (wishInfo.god1 == null){
                viewHolder.iv_god1.setVisibility(View.GONE);
            }else {
                viewHolder.iv_god1.setImageBitmap(wishInfo.god1);
                viewHolder.iv_god1.setVisibility(View.VISIBLE);
            }
            if (wishInfo.god2 == null){
                viewHolder.iv_god2.setVisibility(View.GONE);
            }else {
                viewHolder.iv_god2.setImageBitmap(wishInfo.god2);
                viewHolder.iv_god2.setVisibility(View.VISIBLE);
            }
            if (wishInfo.god3 == null){
                viewHolder.iv_god3.setVisibility(View.GONE);
            }else {
                viewHolder.iv_god3.setImageBitmap(wishInfo.god3);
                viewHolder.iv_god3.setVisibility(View.VISIBLE);
            }

            viewHolder.ll_gods.setVisibility(wishInfo.isShowGod?View.VISIBLE:View.GONE);

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            if (WorshipGuide.isShowGuide(getActivity(),"guide10") && data.size() > 0){//显示引导
                worship_guide10.setVisibility(View.VISIBLE);
                worship_guide10.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        WorshipGuide.setIsShowGuide(getActivity(),"guide10",false);
                        worship_guide10.setVisibility(View.GONE);
                        return false;
                    }
                });
            }
        }

        /**
         * Caches the row's child views in the row's tag, so findViewById runs only when a row is
         * first inflated.
         */
        private class ViewHolder{
            public TextView tv_god;//供奉神仙
            public TextView tv_day;//祈福天数
            public TextView tv_wish;//心愿
            public TextView tv_date;//日期
            public ImageView iv_god1;//神仙1
            public ImageView iv_god2;//神仙2
            public ImageView iv_god3;//神仙3
            public LinearLayout ll_gods;
        }
    }
}
