package predictor.ui.lovematch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import predictor.MyApplication;
import predictor.love.LoveMatchInfo;
import predictor.love.LoveMatchLocal;
import predictor.ui.AcUserLogin;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.ImageUtil;
import predictor.x.ChatUtils;
import predictor.xdream.R;

public class ChatListtAdapter extends BaseAdapter {

    private List<LoveMatchInfo> chatInfo;
    private Context context;
    private Handler handler;
    public static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/Predictor/";

    public ChatListtAdapter(List<LoveMatchInfo> chatInfo, Context context) {
        this.chatInfo = chatInfo;
        this.context = context;
        handler = new MyHandler();
        delHandler = new DelHandler();
    }

    @Override
    public int getCount() {
        return chatInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return chatInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoveMatchInfo info = chatInfo.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.conversattion_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.llAll = (LinearLayout) convertView.findViewById(R.id.llAll);
            viewHolder.imgHead = (ImageView) convertView.findViewById(R.id.userPortrait);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            viewHolder.tvHowMany = (TextView) convertView.findViewById(R.id.tvHowMany);
            viewHolder.tvLastMsg = (TextView) convertView.findViewById(R.id.tvLastMsg);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemOnClick click = new ItemOnClick(info, position);
        viewHolder.llAll.setOnClickListener(click);
        viewHolder.llAll.setOnLongClickListener(new longClick(viewHolder.llAll, position));
        try {
            ImageUtil.loadImageHeadAsync(info.userInfo.PortraitUrl, viewHolder.imgHead);
            if (info.userInfo.NickName == null || "".equals(info.userInfo.NickName)) {
                viewHolder.tvUserName.setText(info.userInfo.User);//设置昵称
            } else {
                viewHolder.tvUserName.setText(info.userInfo.NickName);//设置昵称
            }
        } catch (Exception e) {
        }
        viewHolder.imgHead.setOnClickListener(click);

        EMConversation conversation = null;

        int count = 0;

        try {
            //获取与此用户的会话
            conversation = EMClient.getInstance().chatManager().getConversation(info.userInfo.ChatUser);
            //获取未读消息数
            count = conversation.getUnreadMsgCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (count > 0) {
            viewHolder.tvHowMany.setVisibility(View.VISIBLE);
            viewHolder.tvHowMany.setText(String.valueOf(count));
        } else {
            viewHolder.tvHowMany.setVisibility(View.INVISIBLE);
        }

        String lastMsg = "";
        String time = "";
        try {
            String chatLastMsg = conversation.getLastMessage().getBody().toString();
            lastMsg = chatLastMsg.substring(chatLastMsg.indexOf("\"") + 1, chatLastMsg.lastIndexOf("\""));
            time = sdf.format(new Date(conversation.getLastMessage().getMsgTime()));
        } catch (Exception e) {
        }
        viewHolder.tvLastMsg.setText(lastMsg);
        viewHolder.tvTime.setText(time);
        return convertView;
    }

    /**
     * 联系对方：未登录时先登录，然后添加好友并进入聊天
     */
    public void ContactUser(final LoveMatchInfo loveMatchInfo, final int position) {
        UserInfo user = UserLocal.ReadUser(context);
        if (user.ChatUser == null || user.ChatUser.equals("")) {
            //请先登录
            Intent intent = new Intent(context, AcUserLogin.class);
            context.startActivity(intent);
            Toast.makeText(context, context.getString(R.string.need_login), Toast.LENGTH_LONG).show();
        } else {
            if (ChatUtils.IsChatLogin()) {
                if (HadAdd(loveMatchInfo.userInfo.ChatUser)) {
                    GoContact(loveMatchInfo.userInfo, position);
                } else {
                    ShowDialog(loveMatchInfo);
                    final Activity ac = (Activity) context;
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // 添加好友失败时仍然进入聊天
                                try {
                                    EMClient.getInstance().contactManager().addContact(loveMatchInfo.userInfo.ChatUser, "月老帮我牵的红线");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                ac.runOnUiThread(new Runnable() {
                                    public void run() {
                                        dlg.dismiss();
                                        GoContact(loveMatchInfo.userInfo, position);
                                    }
                                });
                            } catch (Exception ex) {
                                Message msg = Message.obtain();
                                msg.what = CONTACT_FAIL;
                                msg.obj = "无法添加对方为好友";
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            } else {//未登录环信，先登录
                ShowDialog(loveMatchInfo);
                EMClient.getInstance().login(user.ChatUser, user.ChatPassword, new OnMyLogin(user.ChatUser, user.ChatPassword,
                        loveMatchInfo.userInfo, position));
            }
        }
    }

    private boolean HadAdd(String ChatUser) {
        return false;
    }

    public void GoContact(UserInfo friend, int position) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", friend.ChatUser);
        intent.putExtra("userName", friend.User);
        intent.putExtra("from", "chat");
        intent.putExtra("info", chatInfo.get(position).Copy(false));
        context.startActivity(intent);
    }

    public class MyHandler extends Handler {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            dlg.dismiss();
            if (msg.what == CONTACT_FAIL) {
                Toast.makeText(context, context.getString(R.string.contact_fail_reason) + msg.obj.toString()
                        + "(" + msg.what + ")", Toast.LENGTH_SHORT).show();
            } else {
                GoContact((UserInfo) msg.obj, msg.arg1);
            }

        }
    }

    public class OnMyLogin implements EMCallBack {
        String username;
        String password;
        UserInfo friend;
        int position;

        public OnMyLogin(String username, String Password,
                         UserInfo friend, int position) {
            this.username = username;
            this.password = Password;
            this.friend = friend;
            this.position = position;
        }

        public void onSuccess() {
            UserInfo user = UserLocal.ReadUser(context);
            MyApplication.currentUserNick = user.User;
            MyApplication.getInstance().setUserName(username);
            MyApplication.getInstance().setPassword(password);
            try {
                if (!HadAdd(friend.ChatUser)) {
                    EMClient.getInstance().contactManager().addContact(friend.ChatUser, "月老帮我牵的红线");
                }
                if (!isStop) {
                    UserLocal.WriteLogin(true, context);
                    UserLocal.WriteUser(user, context);
                    dlg.dismiss();
                    Message msg = Message.obtain();
                    msg.what = CONTACT_OK;
                    msg.obj = friend;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Message msg = Message.obtain();
                msg.what = CONTACT_FAIL;
                msg.obj = "无法添加对方为好友";
                handler.sendMessage(msg);
            }
        }

        public void onProgress(int progress, String status) {

        }

        public void onError(int code, String message) {
            Message msg = Message.obtain();
            msg.what = CONTACT_OK;
            msg.obj = friend;
            msg.arg1 = position;
            handler.sendMessage(msg);
        }
    }

    private boolean isStop = false;

    private ProgressDialog dlg;

    private void ShowDialog(LoveMatchInfo loveMatchInfo) {
        dlg = new ProgressDialog(context);
        dlg.setMessage(String.format(context.getString(R.string.contacting), loveMatchInfo.userInfo.User));
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                isStop = true;
            }
        });
        dlg.show();
    }

    static class ViewHolder {
        public LinearLayout llAll;
        public ImageView imgHead;
        public TextView tvUserName, tvHowMany, tvLastMsg, tvTime;
        public Button btnAdd;
    }

    class ItemOnClick implements View.OnClickListener {
        private LoveMatchInfo info;
        private int position;

        public ItemOnClick(LoveMatchInfo info, int position) {
            this.info = info;
            this.position = position;
        }

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llAll:
                    try {
                        if (LoveUtil.isNetworkConnected(context)) {
                            ContactUser(info, position);
                        } else {
                            Toast.makeText(context,
                                    context.getString(R.string.err_net_disconneted),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                    break;
                case R.id.userPortrait:
                    Intent intent = new Intent(context, AcUserInfo.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("matchInfo", info.Copy(false));
                    intent.putExtras(bundle);
                    intent.putExtra("from", "qianxian");
                    context.startActivity(intent);
                    break;
            }
        }
    }

    class delUser extends Thread {

        private int position;
        private View v;

        public delUser(int position, View v) {
            this.position = position;
            this.v = v;
        }

        public void run() {
            super.run();
            boolean success = LoveUtil.delMachUser(UserLocal.ReadUser(context).User,
                    chatInfo.get(position).userInfo.User, context);

            if (success) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = position;
                msg.obj = v;
                delHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 0;
                delHandler.sendMessage(msg);
            }
        }
    }

    class DelHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, context.getString(R.string.cannot_deleted), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(context,
                            chatInfo.get(msg.arg1).userInfo.User + context.getString(R.string.have_deleted),
                            Toast.LENGTH_SHORT).show();
                    Remove(msg.arg1, (View) msg.obj);
                    break;

                default:
                    break;
            }
        }
    }

    private void Remove(int position, View v) {
        chatInfo.remove(position);
        LoveMatchLocal.WriteList(chatInfo, context,
                Context.MODE_PRIVATE, false,
                LoveMatchLocal.CONVERSION);
        notifyDataSetChanged();
    }

    private void MoveToBlacklist(final int position, final View v) {
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(context.getString(R.string.moving_black_list));
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        final Activity ac = (Activity) context;
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().contactManager().addUserToBlackList(chatInfo.get(position).userInfo.ChatUser, false);

                    ac.runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(context, R.string.move_to_black_list_ok, Toast.LENGTH_SHORT).show();
                            List<LoveMatchInfo> mat = new ArrayList<>();
                            mat.add(chatInfo.get(position));
                            LoveMatchLocal.WriteList(mat, ac, Context.MODE_APPEND, true,
                                    LoveMatchLocal.NORMAL);
                            LoveMatchLocal.WriteList(chatInfo, ac,
                                    Context.MODE_PRIVATE, false,
                                    LoveMatchLocal.CONVERSION);
                            Remove(position, v);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ac.runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(context, R.string.move_to_black_list_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private PopupWindow mPopDel;

    public void ShowMenu(final int position, final View v) {
        String[] strArg;
        strArg = new String[1];
        strArg[0] = "删除";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(strArg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int which) {
                switch (which) {
                    case 0:
                        try {
                            if (LoveUtil.isNetworkConnected(context)) {
                                new delUser(position, v).start();
                            } else {
                                Toast.makeText(context,
                                        context.getString(R.string.err_net_disconneted),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        });//点击按钮的事件（单击某项后发生的事情
        AlertDialog alert = builder.create();//创建提示框

        alert.show();//显示提示框
    }

    private final static int COLLECT = 1, CHAT = 2, NORMAL = 3;

    private void initOperatePopWindow(int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.chat_operate_layout, null);
        mPopDel = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        mPopDel.setBackgroundDrawable(new BitmapDrawable());
        mPopDel.setFocusable(true);
        mPopDel.setOutsideTouchable(false);
        LinearLayout llParent = (LinearLayout) v.findViewById(R.id.rlParent);
        LinearLayout llCollect = (LinearLayout) v.findViewById(R.id.llCollect);
        LinearLayout llDel = (LinearLayout) v.findViewById(R.id.llDel);
        MyOnClick onclick = new MyOnClick(position);
        llParent.setOnClickListener(onclick);
        llCollect.setOnClickListener(onclick);
        llDel.setOnClickListener(onclick);
    }

    class MyOnClick implements View.OnClickListener {
        private int position = 0;

        public MyOnClick(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            mPopDel.dismiss();
            switch (v.getId()) {
                case R.id.llDel:
                    LoveUtil.delMachUser(UserLocal.ReadUser(context).User, chatInfo.get(position).userInfo.User,
                            context);
                    break;
            }
        }
    }

    class longClick implements android.view.View.OnLongClickListener {
        private View v1;
        private int position;

        public longClick(View v, int position) {
            v1 = v;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            ShowMenu(position, v1);
            return false;
        }
    }

    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    /**
     * 按照最后聊天时间排序
     */
    @Override
    public void notifyDataSetChanged() {
        if (chatInfo != null && chatInfo.size() > 0) {
            String curUser = EMClient.getInstance().getCurrentUser();
            for (int i = 0; i < chatInfo.size(); i++) {
                LoveMatchInfo loveMatchInfo = chatInfo.get(i);
                if (curUser.equals(loveMatchInfo.userInfo.ChatUser)) {
                    chatInfo.remove(i);
                    break;
                }
            }
            Collections.sort(chatInfo, new Comparator<LoveMatchInfo>() {
                public int compare(LoveMatchInfo s1, LoveMatchInfo s2) {
                    try {
                        EMConversation con1, con2;
                        con1 = EMClient.getInstance().chatManager().getConversation(s2.userInfo.ChatUser);
                        con2 = EMClient.getInstance().chatManager().getConversation(s1.userInfo.ChatUser);
                        long u1 = 0l, u2 = 0l;
                        if (con1 != null) {
                            u1 = con1.getLastMessage().getMsgTime();
                        }
                        if (con2 != null) {
                            u2 = con2.getLastMessage().getMsgTime();
                        }
                        return Long.valueOf(u1).compareTo(Long.valueOf(u2));
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
        }
        super.notifyDataSetChanged();
    }

    private final static int CONTACT_OK = 1;
    private final static int CONTACT_FAIL = 2;
    private DelHandler delHandler;
}
