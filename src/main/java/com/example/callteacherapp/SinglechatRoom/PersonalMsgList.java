package com.example.callteacherapp.SinglechatRoom;

import Common.UserManager;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.listviewItemMenu.SwipeMenu;
import com.example.callteacherapp.view.listviewItemMenu.SwipeMenuCreator;
import com.example.callteacherapp.view.listviewItemMenu.SwipeMenuItem;
import com.example.callteacherapp.view.listviewItemMenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class PersonalMsgList extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PersonalMsgList.class.getSimpleName();
    public static boolean isTouchable = true;
    private TextView title;
    private BounceCircle circle;
    private PersonalMsgListAdpter msgListAdpter;
    private SwipeMenuListView activity_personal_msg_list;
    private UserInfo userInfo;
    private ImageView backImg;
    private  ArrayList<UnreadNumJSONInfo> unReadlist;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_msg_list);
        if(!UserManager.getIntance().checkIsLogin()){
			finish(true);
		}else{
			userInfo=UserManager.getIntance().getUserInfo();
			initView();
			initData();
			addListener();
		}	
    }
    
    
    @Override
    protected void initView() {
        super.initView();
        title = (TextView) findViewById(R.id.back_title_header_title_text);
        activity_personal_msg_list=(SwipeMenuListView) findViewById(R.id.activity_personal_msg_list);
        circle = (BounceCircle) findViewById(R.id.circle);
    }
    @Override
    protected void initData() {
        title.setText("消息");
        unReadlist = new ArrayList<UnreadNumJSONInfo>();
        SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
				case 0:
					createMenu0(menu);
					break;
				}
			}
			private void createMenu0(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(PersonalMsgList.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(DensityUtil.dip2px(PersonalMsgList.this,
						90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
        };
        activity_personal_msg_list.setMenuCreator(creator);
        activity_personal_msg_list.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        msgListAdpter= new PersonalMsgListAdpter(this,circle);
        activity_personal_msg_list.setAdapter(msgListAdpter);
        ReadLocalConversationTask task =new ReadLocalConversationTask();
        task.execute("");
    }
    @Override
    protected void addListener() {
        super.addListener();
        findViewById(R.id.back_title_header_back_img).setOnClickListener(this);
        circle.setFinishListener(new BounceCircle.FinishListener() {
            
            @Override
            public void onFinish(int Tag) {
                List<UnreadNumJSONInfo> getmlist = msgListAdpter.getmlist();
                UnreadNumJSONInfo entity = getmlist.get(Tag);
                entity.setQty(0);
                getmlist.set(Tag, entity);
            }
        });
        activity_personal_msg_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

 			@Override
 			public boolean onMenuItemClick(int position, SwipeMenu menu,
 					int index) {
 				switch (index) {
 				case 0:
 					msgListAdpter.removeItem(position);
 					break;
 				}
 				return false;
 			}
 		});
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;
		default:
			break;
		}
	}
	
	 private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
	        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
	            @Override
	            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

	                if (con1.first.equals(con2.first)) {
	                    return 0;
	                } else if (con2.first > con1.first) {
	                    return 1;
	                } else {
	                    return -1;
	                }
	            }

	        });
	    }
	 
	 public class ReadLocalConversationTask extends AsyncTask<String,String,List<EMConversation>>{

	        @Override
	        protected List<EMConversation> doInBackground(String... params) {
	            Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
	            List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
	            
	            synchronized (conversations) {
	                for (EMConversation conversation : conversations.values()) {
	                    if (conversation.getAllMessages().size() != 0) {
	                        sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
	                    }
	                }
	            }

	            try {
	                sortConversationByLastChatTime(sortList);
	            } catch(Exception e) {
	                e.printStackTrace();
	            }
	            
	            List<EMConversation> list = new ArrayList<EMConversation>();
	            for(Pair<Long, EMConversation> sortItem : sortList){
	                list.add(sortItem.second);
	            }
	            
	            return list;
	        }
	        
	        @Override
	        protected void onPostExecute(List<EMConversation> result) {
	            super.onPostExecute(result);
	            msgListAdpter.setData(result);
	        }
	 }
}
