/*
 * Hosts a two-page ViewPager for clubs the user built and clubs the user joined, keeping two tab
 * labels, a sliding background and the pager in step. Tapping a tab moves the pager and swaps the
 * background; a page change marks the matching tab selected and pushes that page's cached list
 * into its fragment. requestNetworkData posts a single request whose response ends the visible
 * fragment's refresh, parses both the "build" and "join" arrays into the cached lists, and gives
 * only the visible page its new list. onCreate needs the views found before listeners are
 * attached, and the fragment list filled before the adapter is set.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.fragment.JoinedClubFragment;
import com.example.callteacherapp.fragment.MyBuildClubFragment;
import com.example.callteacherapp.javabean.ClubCaptainInfoJson;
import com.example.callteacherapp.javabean.ClubJSONInfo;
import com.example.callteacherapp.javabean.ClubUserInfoJson;
import com.example.callteacherapp.javabean.MyClub;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的俱乐部
 */
public class MyClubFragmentActi extends BaseActivity implements ViewPager.OnPageChangeListener{
	
	public static final String TAG = MyClubFragmentActi.class.getSimpleName();
	/**
	 * Cached results of the last successful request; both stay null until one arrives, and either
	 * becomes null if its array is missing or malformed.
	 */
	private ArrayList<MyClub> myClubList,myJoinedClub;
    private ImageView back;
	private List<Fragment> fragmentlist;
	/** 我建立的 和我加入的 */
	private TextView clubTab[] = new TextView[2];
	private ViewPager viewPager;
	/** 切换动画 */
	private LinearLayout linearlayoutClub;
	MyBuildClubFragment mybuidclubfrag;
	JoinedClubFragment joinfrag;
	private TextView title;//标题

	/** 当前是第几个分页 */
	public int currenttab = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myclub);
		initview();
		initonclick();
		initData();
		fragmentlist = new ArrayList<Fragment>();
		mybuidclubfrag = new MyBuildClubFragment();
		joinfrag = new JoinedClubFragment();
		fragmentlist.add(mybuidclubfrag);
		fragmentlist.add(joinfrag);
		viewPager.setAdapter(new MyFrageStatePagerAdapter(getSupportFragmentManager()));
	}
	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		super.initData();
		// Runs twice, from initview and from onCreate; both times it only selects tab 0.
		clubTab[0].setSelected(true);
	}
	/**初始化onclick监听*/
	private void initonclick(){
		clubTab[0].setOnClickListener(onclick);
		clubTab[1].setOnClickListener(onclick);
		viewPager.setOnPageChangeListener(this);
		back.setOnClickListener(onclick);
	}
	/**onclick监听的逻辑...*/
	private View.OnClickListener onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_title_header_back_img://返回按钮

				finish();
				break;
			case R.id.tv_mybuildclub://我建立的
				// Moves the pager; the resulting page change also sets the background again in
				// onPageSelected.
				viewPager.setCurrentItem(0);
				linearlayoutClub.setBackgroundResource(R.drawable.shift_blue_left);
				break;
			case R.id.tv_joined_club: //我加入的
				viewPager.setCurrentItem(1);
				linearlayoutClub.setBackgroundResource(R.drawable.shift_blue_right);
				break;
			default:
				
				break;
			}
		}
	};

	/**初始化控件...*/
	private void initview(){
		clubTab[0] = (TextView)findViewById(R.id.tv_mybuildclub);
		clubTab[1] = (TextView)findViewById(R.id.tv_joined_club);
		//返回按钮
		back = (ImageView)findViewById(R.id.back_title_header_back_img);
		//标题
		title = (TextView)findViewById(R.id.back_title_header_title_text);
		title.setText("我的俱乐部");
		//viewpager
		viewPager = (ViewPager)findViewById(R.id.viewpagermyclub);
		//切换动画
		linearlayoutClub = (LinearLayout)findViewById(R.id.linearlayoutclub);
		// Views are found by this point, so clubTab[0] is no longer null when initData selects it.
		initData();
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		 currenttab = arg0;
			// Exactly one tab ends up selected, the one whose index equals the new page.
			for (int i = 0; i < clubTab.length; i++) {
				if (arg0 == i) {
					clubTab[i].setSelected(true);
				} else {
					clubTab[i].setSelected(false);
				}
			}
			switch (arg0) {
				
				case 0:
					linearlayoutClub
							.setBackgroundResource(R.drawable.shift_blue_left);
					// Hands over the cached list, which is still null if no response has been
					// parsed.
					mybuidclubfrag.updateClubs(myClubList);
					break;
				case 1:
					linearlayoutClub
							.setBackgroundResource(R.drawable.shift_blue_right);
					joinfrag.updateClubs(myJoinedClub);
					break;

			}
	}
	
	
	public void requestNetworkData(){
		// The lock covers only building and queuing the request; the Volley callbacks run later.
		synchronized(this){
			RequestEntity entity = new RequestEntity();
			entity.setMethod("GameActivity.getMyClubs");
			entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			entity.setSession_key(UserManager.getIntance().getUserSessionKey());
			
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, entity);
			request.setShouldCache(false);

			request.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// Reads the page at reply time, not when the request was sent, so a swipe
					// during the request shifts which fragment is refreshed.
					int currentPagerIndex = viewPager.getCurrentItem();
					
					if(currentPagerIndex == 0){
						mybuidclubfrag.finishUpdate();
					}else if(currentPagerIndex == 1){
						joinfrag.finishUpdate();
					}
					
					parserResponseData(response, currentPagerIndex);
				}
			}, new  Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					DebugLog.userLog(TAG, arg0.getMessage());
					NetWorkErrorHelper.matchNetworkError(arg0, getApplicationContext(), TAG);
				}
			});
		}
	}
	
	/**
	 * 和服务器交互的结果
	 * @param response
	 * @param currentFragmentIndex
	 */
	private void parserResponseData(String response, int currentFragmentIndex){
		JsonParser parser = new JsonParser();
		// An empty or null body leaves the cached lists and fragments unchanged.
		if(response!=null && !response.equals("")){
			try{
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();

				if(resultCode == 0){
					// Both lists are refreshed from one response even though only the visible page
					// is pushed; the other page gets its list from onPageSelected.
					myClubList = BeginToGetClubData(element, "build");
					myJoinedClub = BeginToGetClubData(element, "join");
					if(currentFragmentIndex == 0){
						mybuidclubfrag.updateClubs(myClubList);
					}else {
						joinfrag.updateClubs(myJoinedClub);
					}
				}
			}catch(Exception e){
				DebugLog.userLog(TAG, e.getMessage());
			}
		}
	}
	
	private ArrayList<MyClub> BeginToGetClubData(JsonObject element, String strTag){
		DebugLog.userLog(TAG, "BeginToGetClubData开始， "+"当前strTag=="+strTag);
		ArrayList<MyClub> tempList = new ArrayList<MyClub>();
		try{
			Gson gson = new Gson();
			// getAsJsonArray returns null when the key is absent, and this method passes that on
			// as a null list.
			JsonArray data = element.getAsJsonArray(strTag);
			if(data==null)
			{
				return null;
			}
			for(int i = 0; i < data.size(); i ++){
				// Each entry must hold "club" and "captain" objects and a "users" array; if one is
				// missing or of the wrong type, the catch returns null for the whole list. For
				// example, one entry with two users yields a list of one MyClub holding two users.
				JsonObject buildobject = (JsonObject) data.get(i);
				JsonObject club = buildobject.get("club").getAsJsonObject();
				ClubJSONInfo myClubInfoJson = gson.fromJson(club, ClubJSONInfo.class);
				
				JsonObject captain = buildobject.get("captain").getAsJsonObject();
				ClubCaptainInfoJson mCaptainInfoJson = gson.fromJson(captain, ClubCaptainInfoJson.class);
				
			
					JsonArray usersarray = buildobject.get("users").getAsJsonArray();
					ArrayList<ClubUserInfoJson> arrayList =new ArrayList<ClubUserInfoJson>();
					for(int j = 0;j<usersarray.size();j++){
						// This check skips only Java nulls; a JSON null element is still handed to
						// Gson.
						if(usersarray.get(j) != null){
							ClubUserInfoJson clubUserInfo  = gson.fromJson(usersarray.get(j), ClubUserInfoJson.class);
							arrayList.add(clubUserInfo);
						}
					}
					
				MyClub myClub = new MyClub(myClubInfoJson, mCaptainInfoJson,  arrayList);
				tempList.add(myClub);
			}
		}catch(Exception e){
			DebugLog.userLog(TAG, e.getMessage());
			return null;
		}
		
		DebugLog.userLog(TAG, "BeginToGetClubData结束， "+"当前tempList.size=="+tempList.size());
		
		return tempList;
	}
	/**第一次开始更新数据...*/
	public void onStartUpdate(){
		//请求服务器数据
		requestNetworkData();
	}

	//获取我创建的俱乐部
	 public List<MyClub> getMyClub() {
		 return this.myClubList;
	}
	 //获取我加入的俱乐部
	public List<MyClub> getMyJoinedClubs() {
		return this.myJoinedClub;
	}
	/**FragmentStatePagerAdapter子类...*/
	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter{


		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Hands back the same two fragment instances each time, so the activity's direct
			// references stay valid for updateClubs and finishUpdate.
			return fragmentlist.get(position);
		}
		@Override
		public int getCount() {
	        
			return fragmentlist.size();
		}

	}
}
