/*
 * Shows the logged-in user's friend list in a pull-to-refresh list, with a search header and an
 * invite button that opens a share dialog. onCreate runs initView, initData and addListener in
 * that order. initView inflates the header and finds the views; initData attaches the adapter,
 * inserts the header and sends the first GameFriends.getFriends request; addListener wires the
 * clicks. Each response is parsed into Friends objects that replace the adapter's list, and an
 * empty result shows the tip view. An avatar opens a profile screen chosen by friend type, while
 * the chat icon or a row tap opens ChatActivity with the friend as an extra. onActivityResult
 * forwards results to the Tencent SDK so QQ share callbacks reach the share listener.
 */
package com.example.callteacherapp.activity.me;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;
import Common.UserConfig;
import Common.UserManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.QQ.QQPlatform;
import com.example.callteacherapp.QQ.QQShareManage;
import com.example.callteacherapp.activity.ChatActivity;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.newShow.NewPersonalInfoActivity;
import com.example.callteacherapp.activity.secondVersion.TrainOrganizationDetailAty;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.search.SearchActivity;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.ShareTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.CheckUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.tauth.Tencent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for toolbar and header clicks, pull-to-refresh and row taps.
 */
public class InviteFriends extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private ImageView backImg;// 返回按钮
    private TextView title;// 标题栏

    private TextView tv_inviteFriend;// 邀请好友
    private EditText editText;//搜索框
    private PullToRefreshListView lv_myfriend;//list的区域刷新
    private LinearLayout ll_friendTipView;
    private LinearLayout ll_friendSearch;
    private TextView tv_friendlist_tip;
    private ListView refreshableView;
    /**
     * Initial empty list given to the adapter. Later responses hand the adapter new lists without
     * updating this field.
     */
    private List<Friends> friendslist;
    private MyFriendsAdapter myFriendsAdapter;
    private ShareTool shareTool; //分享

    /**
     * Search header inflated in initView and added to the list in initData. ll_friendSearch lives
     * inside it.
     */
    private View headerView;

    private static final String TAG = "InviteFriends";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friends);
        // The order matters: initData and addListener use views that initView finds, including
        // ll_friendSearch inside the header.
        initView();
        initData();
        addListener();
    }


    /**
     * 功能描述: 添加监听
     */
    @Override
    protected void addListener() {
        lv_myfriend.setOnItemClickListener(this);
        lv_myfriend.setOnRefreshListener(this);
        backImg.setOnClickListener(this);
        tv_inviteFriend.setOnClickListener(this);
        ll_friendSearch.setOnClickListener(this);
        super.addListener();
    }

    /**
     * 功能描述:加载数据
     */
    @Override
    protected void initData() {
        friendslist = new ArrayList<Friends>();
        myFriendsAdapter = new MyFriendsAdapter(this);
        myFriendsAdapter.setmList(friendslist);
        lv_myfriend.setAdapter(myFriendsAdapter);
        refreshableView = lv_myfriend.getRefreshableView();
        // Only pull-down is enabled because the list is fetched whole. onPullUpToRefresh does
        // nothing.
        lv_myfriend.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // This header is one of the leading rows that onItemClick skips when mapping positions to
        // adapter items.
        refreshableView.addHeaderView(headerView);
        // The tip stays hidden until a response reports an empty list.
        ll_friendTipView.setVisibility(View.GONE);
        requestGetFriends();
        super.initData();
    }

    /**
     * 功能描述: 初始化view
     */
    @Override
    protected void initView() {
        // The header is inflated before the lookup below, because ll_friendSearch is searched
        // inside it and not in the content view.
        headerView = View.inflate(this,R.layout.view_search_texttip,null);
        backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
        title = (TextView) findViewById(R.id.back_title_header_title_text);
        tv_inviteFriend = (TextView) findViewById(R.id.tv_invitebtn);
        ll_friendTipView = (LinearLayout) findViewById(R.id.ll_friendTipView);
        tv_friendlist_tip = (TextView)findViewById(R.id.tv_friendlist_tip);
        ll_friendSearch = (LinearLayout) headerView.findViewById(R.id.ll_friendSearch);
        lv_myfriend = (PullToRefreshListView) findViewById(R.id.listview_invite);
        title.setText("我的好友");
        super.initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title_header_back_img:
                finish();
                break;
            case R.id.tv_invitebtn://邀请
                // The event is logged before the login check, so clicks from logged-out users are
                // counted too.
                UmengEventManager.getIntance().setAllEventHapped(InviteFriends.this, UmenEvents.UmenEvnet_Invite_Click);
                boolean isLogin = UserManager.getIntance().checkIsLogin();
                // Without a login there is no invite code to share, so the user is sent to Login
                // and the break skips sharing.
                if (!isLogin) {
                    UtilTool.getInstance().showToast(this, "您尚未登陆，请登陆账号");
                    startActivity(new Intent(this, Login.class));
                    break;
                }
                sharePost(v);
                break;
            case R.id.ll_friendSearch:
                Intent intent = new Intent(this,SearchActivity.class);
                // Search type 0 is passed under the key SearChType, spelled exactly as the search
                // screen reads it.
                intent.putExtra("SearChType",0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * 分享方法
     */
    private void sharePost(View v) {
        // A new ShareTool is made for each click and kept in the field.
        shareTool = new ShareTool(this);
        String inviteCode = CheckUtil.getUserInviteCode();
        // Share type 1, with a title, a text carrying the user's invite code, and an image URL
        // built on UserConfig.SERVER.
        shareTool.showShareDialog(v, 1, "我在请教,期待你的加入", "邀请码：" + inviteCode + "\n下载请教App,注册即送积分!", UserConfig.SERVER + "/app/data/upload/login_logo.png");
    }


    /**
     * 好友列表适配器
     */
    class MyFriendsAdapter extends ListItemAdapter<Friends> implements View.OnClickListener {

        public MyFriendsAdapter(Context mcontext) {
            super(mcontext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {//首次创建列表项时
                try {
                    convertView = View.inflate(mcontext, R.layout.invite_friend_item, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The getItem result is already typed as Friends, and the null check skips binding for
            // a missing item.
            Friends item = (Friends) getItem(position);
            if (item != null) {
                // The avatar tag holds the URL while headerImageload runs. It is then replaced by
                // the Friends item, which onClick reads.
                viewHolder.riv_friendIcon.setTag(item.getUurl());
                NewImageLoadTool.headerImageload(mcontext, item.getUurl(), viewHolder.riv_friendIcon, "InviteFriends");
                //跳转到个人详情
                viewHolder.riv_friendIcon.setTag(item);
                // The adapter itself handles clicks from the avatar and chat icon of every row,
                // dispatching on the view id.
                viewHolder.riv_friendIcon.setOnClickListener(this);
                viewHolder.tv_friendName.setText(item.getUnickname());
                //跳转到聊天
                viewHolder.communicateBtn.setTag(position);
                viewHolder.communicateBtn.setOnClickListener(this);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_friend://跳转到个人类型的详情页面
                    Intent intent = new Intent();
                    Friends item = (Friends) v.getTag();
                    if (item != null) {
                        //判断类型跳转页面
                        switch (item.getUtype()) {
                            case 0:
                            case 2:
                                intent.setClass(mcontext, NewPersonalInfoActivity.class);
                                intent.putExtra("uid", item.getUid());
                                startActivity(intent);
                                break;
                            case 1:
                                //私教
                                intent.setClass(mcontext, PrivateTeacherDetailActy.class);
                                intent.putExtra("uid", item.getUid());
                                mcontext.startActivity(intent);
                                break;
                            case 3:
                                intent.setClass(mcontext, TrainOrganizationDetailAty.class);
                                intent.putExtra("uid", item.getUid());
                                intent.putExtra("adress", "");
                                intent.putExtra("school_longitude", 0);
                                intent.putExtra("school_latitude", 0);
                                mcontext.startActivity(intent);
                                break;
                        }
                    }
                    break;
                case R.id.image_chat://跳转到聊天
                    // The tag is the adapter position set in getView, so it indexes the adapter
                    // directly.
                    Integer position = (Integer) v.getTag();
                    Friends friends = myFriendsAdapter.getItem(position);
                    Intent intent1 = new Intent();
                    intent1.putExtra("chat_type", 1);
                    intent1.putExtra("chat_id", friends.getUid());
                    // The whole friend is passed as a Serializable extra alongside its uid.
                    intent1.putExtra("chat_expand_info", friends);
                    intent1.setClass(mcontext, ChatActivity.class);
                    startActivity(intent1);
                    break;
            }
        }

        //列表数据
        class ViewHolder {
            CircleImageView riv_friendIcon;//头像
            TextView tv_friendName;//名字
            ImageView communicateBtn;//聊天

            public ViewHolder(View v) {
                riv_friendIcon = (CircleImageView) v.findViewById(R.id.image_friend);
                tv_friendName = (TextView) v.findViewById(R.id.tv_invteName);
                communicateBtn = (ImageView) v.findViewById(R.id.image_chat);
            }
        }
    }

    /**
     * 功能描述:请求好友网络数据
     */
    private void requestGetFriends() {
        // No request is sent while offline; the toast appears and the refresh indicator stops so
        // the pull does not hang.
        if (!NetworkUtil.isNetworkConnected()) {
            UtilTool.getInstance().showToast(this, this.getResources().getString(R.string.network_error));
            lv_myfriend.onRefreshComplete();
        } else {
            UserInfo userInfo = UserManager.getIntance().getUserInfo();
            RequestEntity requestEntity = new RequestEntity();
            requestEntity.setMethod("GameFriends.getFriends");
            // The numeric uid becomes a string by concatenation with an empty string.
            requestEntity.setUid(userInfo.getUid() + "");
            requestEntity.setSession_key(UserManager.getIntance().getUserSessionKey());
            // getFriends takes no parameters beyond uid and session key.
            requestEntity.setParam("");
            BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, requestEntity);
            // Caching is off, so each pull-down fetches the current list from the server.
            request.setShouldCache(false);
            request.sendRequest(TAG, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    DebugLog.userLog(TAG, response);
                    lv_myfriend.onRefreshComplete();
                    parserResponseData(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every error stops the refresh. NoConnectionError gets the connection
                    // message, and any other error gets the timeout message.
                    lv_myfriend.onRefreshComplete();
                    if (error instanceof NoConnectionError) {
                        UtilTool.getInstance().showToast(InviteFriends.this, "当前网络连接异常");
                    } else {
                        UtilTool.getInstance().showToast(InviteFriends.this, "网络连接超时,请重试");
                    }
                }

            });
        }
    }


    /**
     * 功能描述:数据解析
     *
     * @param response
     */
    private void parserResponseData(String response) {
        if (response != null && !response.equals("")) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject element = (JsonObject) parser.parse(response);
                int ret = element.get("ret").getAsInt();// 返回码
                // Only ret 0 changes the list. Other codes leave the current rows and tip view as
                // they are.
                switch (ret) {
                    case 0:
                        //得到的数据
                        JsonArray jsonarray = element.get("data").getAsJsonArray();
                        Gson g = new Gson();
                        List<Friends> list = new ArrayList<Friends>();
                        //遍历获取好友信息
                        for (int i = 0; i < jsonarray.size(); i++) {
                            // Each array element is mapped to Friends by matching JSON keys to
                            // field names.
                            Friends friends = g.fromJson(jsonarray.get(i), Friends.class);
                            list.add(friends);
                        }
                        //无数据提示
                        ll_friendTipView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                        // The fetched rows replace the rows already shown.
                        myFriendsAdapter.setmList(list);
                        myFriendsAdapter.notifyDataSetChanged();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.userLog("InviteFriends", e.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once a Tencent instance exists, so the share listener
        // receives QQ callbacks only after QQ was set up.
        if (QQPlatform.getM_tencent() != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QQShareManage.getQQShareManage().shareListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is closed only when an edit field is set.
        if (editText != null) {
            KeyBoardUtils.closeKeybord(editText, this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down refetches the whole friend list.
        requestGetFriends();
    }

    /**
     * Left empty because the mode set in initData never allows a pull from the end.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * 跳转聊天处理，跳过列表的两个头部视图
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: position 2 is the first friend and maps to adapter index 0. Positions 0 and 1
        // are header rows and do nothing.
        if (position > 1) {
            Friends friends = myFriendsAdapter.getItem(position - 2);
            Intent intent = new Intent();
            intent.putExtra("chat_type", 1);
            intent.putExtra("chat_id", friends.getUid());
            intent.putExtra("chat_expand_info", friends);
            intent.setClass(this, ChatActivity.class);
            startActivity(intent);
        }
    }


    /**
     * 功能描述:好友实体类
     */
    public static class Friends implements Serializable {
        // 好友ID
        private int uid;
        // 头像
        private String uurl;
        // 昵称
        private String unickname;
        // 好友类型
        private int utype;
        // 用户名
        private String uname;


        /**
         * No-argument constructor, leaving every field at its default until set.
         */
        public Friends() {
            super();
        }

        /**
         * utype stays 0 and uname stays null. Such a friend opens the personal info screen when
         * its avatar is tapped.
         */
        public Friends(int uid, String uurl, String unickname) {
            super();
            this.uid = uid;
            this.uurl = uurl;
            this.unickname = unickname;

        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUurl() {
            return uurl;
        }

        public void setUurl(String uurl) {
            this.uurl = uurl;
        }

        public String getUnickname() {
            return unickname;
        }

        public void setUnickname(String unickname) {
            this.unickname = unickname;
        }

        public int getUtype() {
            return utype;
        }

        public void setUtype(int utype) {
            this.utype = utype;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }
    }
}
