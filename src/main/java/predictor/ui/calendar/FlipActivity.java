/*
 * Shows a flip-through calendar of day pages held as CalEntity objects in the shared data list,
 * which backs both CalPageAdapter and the FlipViewController. MyThread builds batches of days in
 * the background with getData and posts them to MyHandle. MyHandle appends or prepends the batch
 * on the thread that created it, refreshes the adapter and clears isRun. isRun is set when a
 * MyThread is constructed, and InitView, the flip listener and the date picker start no new load
 * while it is set. listTemp keeps a copy of the first forward batch, which the today button
 * restores.
 */
package predictor.ui.calendar;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.aphidmobile.flip.FlipViewController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import predictor.myview.TitleBarView;
import predictor.ui.BaseActivity;
import predictor.xdream.R;

public class FlipActivity extends BaseActivity
{
       
    /**
     * The adapter is built on this same list, so every change is followed by notifyDataSetChanged.
     */
    private LinkedList<CalEntity> data=new LinkedList<CalEntity>();
    /**
     * Filled once, by the first forward MyThread, with the starting page followed by its batch.
     */
    private LinkedList<CalEntity> listTemp=new LinkedList<CalEntity>();
    private Handler handler;
    private CalPageAdapter adapter;
    private int lazyDays=5;
    /**
     * Set in the MyThread constructor and cleared by MyHandle after any message, whatever its
     * what.
     */
    private boolean isRun=false;
    private TitleBarView titleBarView;
    private int curPage;
    public FlipViewController flipView;
    
    private String nowTime;
    /**
     * Day-only format, so two dates compare equal whenever they fall on the same calendar day,
     * whatever their time.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        titleBarView=getTitleBar();
        titleBarView.setTitle(R.drawable.nav_title_calendar);
        // Today button, three steps: return if the current page is today; else jump to today's
        // page if it is loaded; else replace all pages with a copy of listTemp. An exception in
        // either of the first two steps, such as curPage past the end, falls through to the next
        // step.
        titleBarView.addRightButton(titleBarView.getImageView(R.drawable.ic_today, 12, 12, new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                try{
                    if(nowTime.equals(sdf.format(data.get(curPage).date))){
                        return;
                    }
                }catch (Exception e) {
                }
                try{
                    for(int i=0;i<data.size();i++){
                        if(nowTime.equals(sdf.format(data.get(i).date))){
                            flipView.setSelection(i);
                            return;
                        }
                    }
                }catch (Exception e) {
                }
                data.clear(); 
                try
                {
                    System.out.println(nowTime);
                    // The serialization round trip yields new CalEntity objects, so data shares no
                    // instances with listTemp. If copying fails, a single page for now is used
                    // instead.
                    ByteArrayOutputStream bout=new ByteArrayOutputStream();
                    ObjectOutputStream out=new ObjectOutputStream(bout);
                    out.writeObject(listTemp);
                    out.close();
                    ByteArrayInputStream bin=new ByteArrayInputStream(bout.toByteArray());
                    ObjectInputStream in=new ObjectInputStream(bin);
                    data.addAll((LinkedList<CalEntity>)in.readObject());
                    in.close();
                }catch (Exception e) {
                    e.printStackTrace();
                    data.add(new CalEntity(Calendar.getInstance(), FlipActivity.this,-1));  
                }    
                
                // An empty listTemp copies to nothing, so one page for now is added to keep the
                // flipper non-empty.
                if(data.size()!=0){
                    adapter.notifyDataSetChanged();
                    flipView.setSelection(0);
                }else{
                    data.add(new CalEntity(Calendar.getInstance(), FlipActivity.this,-1));
                    adapter.notifyDataSetChanged();
                    flipView.setSelection(0);
                }
            }
        }));
        // Must exist before InitView starts the first MyThread, which posts its result here.
        handler=new MyHandle();
        InitView();
    }

    private void InitView(){
        initloadPopWindow();
        flipView=(FlipViewController)findViewById(R.id.flip_layout);
        
        data.clear();    
        try
        {
            if(!isRun)
                data.add(new CalEntity(Calendar.getInstance(), FlipActivity.this,-1));
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        nowTime=sdf.format(new Date());
     
        adapter=new CalPageAdapter(data,FlipActivity.this);
        // A picked date jumps to its page when loaded. Otherwise, unless a load is running, the
        // pages become getData(d, 2, 0), the picked day and the next.
        adapter.setOnSelectListner(new CalPageAdapter.OnSelectDate()
        {
            
            @Override
            public void flipPage(Date d)
            {
                try{
                    for(int i=0;i<data.size();i++){
                        String curTime=sdf.format(data.get(i).date);
                        if(curTime.equals(sdf.format(d))){
                            flipView.setSelection(i);
                            return;
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                if(!isRun){
                    data.clear();
                    data.addAll(getData(d, 2, 0));
                    adapter.notifyDataSetChanged();
                    flipView.setSelection(0);
                }
            }
        });
        flipView.setAdapter(adapter);
        flipView.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
        // Reaching position 0 prepends the two days before the first page. Reaching the last
        // position appends lazyDays days after the last page.
        flipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener()
        {
            
            @Override
            public void onViewFlipped(View view, int position)
            { 
                curPage=position;
                if(position==0){
                    if(!isRun)
                        new MyThread(data.getFirst().date, -1).start();
                }else if (position==data.size()-1) {
                    if(!isRun)
                        new MyThread(data.getLast().date, 1).start();
                }
            }
        });
        
        // First forward load: the lazyDays days after today, appended behind the seed page.
        if(!isRun)
            new MyThread(new Date(), 1).start();

    }
    
    /**
     * The first call only creates the popup; later calls dismiss it if it is showing, otherwise
     * show it centred over the flip view.
     */
    private void showLoading(){
        if(loadPop==null){
            initloadPopWindow();
        }else if(loadPop.isShowing()){
            loadPop.dismiss();        
        }else{
            loadPop.showAtLocation(flipView, Gravity.CENTER, 0, 0);     
        }
    }
    
    private void dismisLoad(){
        if(loadPop!=null&&loadPop.isShowing()){
            loadPop.dismiss();
        }
    }
    
    private PopupWindow loadPop;
    /**
     * Builds the full-screen, focusable popup once; later calls do nothing.
     */
    public void initloadPopWindow() {
       
        if(loadPop==null){
            View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.load_pop_layout, null,
    
            false);
    
            loadPop = new PopupWindow(popupWindow_view, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, true);
            loadPop.setBackgroundDrawable(new BitmapDrawable());
            loadPop.setOutsideTouchable(false);
        }
    
    }
    class MyHandle extends Handler{
         LinkedList<CalEntity> list;
        @Override
        public void dispatchMessage(Message msg)
        {
            super.dispatchMessage(msg);
            switch (msg.what)
            {
                case 1:
                    list=(LinkedList<CalEntity>)msg.obj;
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                    break;
                case -1:
                    list=(LinkedList<CalEntity>)msg.obj;
                   
                    // Prepending shifts the old pages right by list.size(), so selecting that
                    // index keeps the same page in view. For example, two new days move old page 0
                    // to index 2.
                    data.addAll(0, list);
                    adapter.notifyDataSetChanged();
                    if(flipView!=null)
                        flipView.setSelection(list.size());
                    break;

            }
            // Also runs for what 0, so an empty load does not block later ones.
            isRun=false;
        }
    }
    
    class MyThread extends Thread{
        private Date date;
        private LinkedList<CalEntity> list;    
        private int type;
               
        public MyThread(Date date,int type){
            this.date=date;
            this.type=type;
            // Set on the calling thread before start(), so a flip arriving before run() already
            // sees a load in progress.
            isRun=true;
        }
        @Override
        public void run()
        {
            super.run();
            // A tiqian of -1 starts one day after date, giving lazyDays following days. The else
            // branch's tiqian of 2 gives the two days before date.
            if(type>0){
                list=getData(date, lazyDays,-1);
                
                // Puts a page for data's first date in front of the copied batch; on the run
                // started by InitView that is the seed page.
                if(listTemp.size()==0){
                    try
                    {
                        ByteArrayOutputStream bout=new ByteArrayOutputStream();
                        ObjectOutputStream out=new ObjectOutputStream(bout);
                        out.writeObject(list);
                        out.close();
                        ByteArrayInputStream bin=new ByteArrayInputStream(bout.toByteArray());
                        ObjectInputStream in=new ObjectInputStream(bin);
                        listTemp.addAll((LinkedList<CalEntity>)in.readObject());
                        
                        Calendar ca=Calendar.getInstance();
                        ca.setTime(data.get(0).date);
                        listTemp.add(0, new CalEntity(ca, FlipActivity.this,-1));
                        in.close();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else{
                list=getData(date, 2, 2);
            }
            
            Message msg=new Message();
            // Message what 1 appends, -1 prepends, and 0 carries no list.
            if(list!=null&&list.size()>0&&type>0){
                msg.what=1;
                msg.obj=list;
            }else if(list!=null&&list.size()>0&&type<0){
                 msg.what=-1;
                 msg.obj=list;             
            }else{
                 msg.what=0;
            }
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Counts by day of year from tiqian days before da and wraps into the neighbouring year. For
     * example, day 2 with tiqian 2 gives start 0: d = 0 becomes day 365 of a 365-day previous
     * year, and d = 1 stays day 1. Day 365 of a 365-day year with tiqian -1 gives start 366, which
     * becomes day 1 of the next year.
     */
    private LinkedList<CalEntity> getData(Date da,int lazyDays,int tiqian){
        Calendar cal = Calendar.getInstance();
        cal.setTime(da);
        // This local list shadows the data field, so building a batch never touches the shown
        // pages.
        LinkedList<CalEntity> data=new LinkedList<CalEntity>() ;
        int year = cal.get(Calendar.YEAR);// 获取年份
        int toDay = cal.get(Calendar.DAY_OF_YEAR);
        
        int start=toDay-tiqian;
        for(int d=start;d<(start+lazyDays);d++){
            
            if(d<=0){
                cal.set(Calendar.YEAR, year - 1);
                cal.set(Calendar.DAY_OF_YEAR, (getYeayDays(year-1)+d));
            }else if(d>getYeayDays(year)){
                cal.set(Calendar.YEAR, year + 1);
                cal.set(Calendar.DAY_OF_YEAR, d-getYeayDays(year));
            }else{
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.DAY_OF_YEAR, d);
            }
            data.add(new CalEntity(cal, FlipActivity.this,-1));
        }
       return data;
    }
    
    /**
     * Gregorian leap rule: 2000 and 2024 give 366; 1900 and 2023 give 365.
     */
    private int getYeayDays(int year){
        int days=0;
        if((year%4==0&&year%100!=0)||year%400==0){
            days=366;
        }else{
            days=365;
        }
        return days;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        flipView.onResume();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        adapter.resetDateSelectDate();
        flipView.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // MyHandle's prepend branch checks flipView for null, since a load can finish after
        // destroy.
        flipView=null;
    }
}
