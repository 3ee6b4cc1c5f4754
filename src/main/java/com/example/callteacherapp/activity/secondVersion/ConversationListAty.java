package com.example.callteacherapp.activity.secondVersion;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.example.callteacherapp.HX.HXChatManager;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.fragment.secondVersion.GroupChatConversationFragment;
import com.example.callteacherapp.fragment.secondVersion.PersonalChatConversationFragment;
import com.torritix.coacher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * 消息界面: 上方"私聊"/"群聊"两个标签, 下方ViewPager里是两种会话列表.
 * 两个列表通过readLocalConversationHistory读取本地的会话; 收到新消息时两个列表都重新读取.
 */
public class ConversationListAty extends BaseActivity implements View.OnClickListener,
		HXChatManager.OnConversationChangedCallBack {
	public static final String TAG = ConversationListAty.class.getSimpleName();

	/** 本地会话读取完成的回调, data为null表示没有该类型的会话 */
	public interface OnReadLocalConversationListCallback {
		void onReadLocalConversationList(List<EMConversation> data);
	}

	private ImageView backImg;
	private TextView title;
	private RadioButton personalTab;
	private RadioButton groupTab;
	private ViewPager viewPager;

	private PersonalChatConversationFragment personalFragment;
	private GroupChatConversationFragment groupFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_conversation);

		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		personalTab = (RadioButton) findViewById(android.R.id.button1);
		groupTab = (RadioButton) findViewById(android.R.id.button2);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void initData() {
		super.initData();
		title.setText("消息");
		personalFragment = new PersonalChatConversationFragment();
		groupFragment = new GroupChatConversationFragment();
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? personalFragment : groupFragment;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				if (position == 0) {
					personalFragment = (PersonalChatConversationFragment) fragment;
				} else {
					groupFragment = (GroupChatConversationFragment) fragment;
				}
				return fragment;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		personalTab.setChecked(true);
	}

	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		personalTab.setOnClickListener(this);
		groupTab.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				personalTab.setChecked(position == 0);
				groupTab.setChecked(position == 1);
			}
		});
		HXChatManager.getInstance(getApplicationContext()).setOnConversationChangedCallBack(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_title_header_back_img) {
			finish(true);
		} else if (v.getId() == android.R.id.button1) {
			viewPager.setCurrentItem(0);
		} else if (v.getId() == android.R.id.button2) {
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从聊天界面回来: 重新读取会话, 更新最后一条消息和未读数
		refreshLists();
	}

	@Override
	public void onConversationChanged() {
		// 收到新消息(不在界面线程)
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshLists();
			}
		});
	}

	private void refreshLists() {
		if (personalFragment.getView() != null) {
			personalFragment.refreshConversationList();
		}
		if (groupFragment.getView() != null) {
			groupFragment.refreshConversationList();
		}
	}

	/**
	 * 在后台读取本地存储的某一类会话(单聊或群聊), 去掉没有消息的会话, 按最后一条消息的时间倒序,
	 * 读完后在界面线程交给callback.
	 */
	public void readLocalConversationHistory(final EMConversation.EMConversationType type,
			final OnReadLocalConversationListCallback callback) {
		new AsyncTask<Void, Void, List<EMConversation>>() {
			@Override
			protected List<EMConversation> doInBackground(Void... params) {
				Hashtable<String, EMConversation> conversations = EMChatManager.getInstance()
						.getAllConversations();
				List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
				synchronized (conversations) {
					for (EMConversation conversation : conversations.values()) {
						if (conversation.getType() == type && conversation.getAllMessages().size() != 0) {
							sortList.add(new Pair<Long, EMConversation>(
									conversation.getLastMessage().getMsgTime(), conversation));
						}
					}
				}
				Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
						return con2.first.compareTo(con1.first);
					}
				});
				if (sortList.isEmpty()) {
					return null;
				}
				List<EMConversation> list = new ArrayList<EMConversation>();
				for (Pair<Long, EMConversation> item : sortList) {
					list.add(item.second);
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<EMConversation> result) {
				if (isFinishing() || callback == null) {
					return;
				}
				callback.onReadLocalConversationList(result);
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		HXChatManager.getInstance(getApplicationContext()).removeOnConversationChangedCallBack();
		super.onDestroy();
	}
}
