/*
 * Lists the people the user follows and the user's fans in one list, and opens a chat with the
 * person tapped. Follows come from LikeManagerUtil's cache or, when that is null or empty, from a
 * GameFriends.getLikes GET that is sent only if the network check passes. Fans are always
 * requested by a GameFriends.getFans POST with no network check. Parsed follows are marked liked
 * and fans not liked, and both go into one adapter. The "nothing" tip is shared by the adapter,
 * hideTip and both parsers.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.me.InviteFriends;
import com.example.callteacherapp.adapter.PersonalFollowsAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.javabean.GetLikesJsonInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.util.LikeManagerUtil;
import com.example.callteacherapp.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PersonalFollowsAty extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	public static final String TAG = PersonalFollowsAty.class.getSimpleName();
	
	/**
	 * Swaps rl_likes_content and ll_likes_content for network and load-failure states, and drives
	 * the reload button.
	 */
	private LoseNet_ShowViewTool loseNet_ShowViewTool;

	private RelativeLayout rl_likes_content;

	private LinearLayout ll_likes_content;
	
	private MyListView mListView;
	private PersonalFollowsAdapter mAdapter;
	private ImageView backImg;
	private TextView title,tv_nothing_for_tip;
	/**
	 * Holds the cached follows only; the getLikes reply goes to the adapter, not to this field.
	 */
	private List<GetLikesJsonInfo> likesList;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_train);
		loseNet_ShowViewTool = new LoseNet_ShowViewTool(PersonalFollowsAty.this);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		mListView = (MyListView) findViewById(R.id.activity_personal_train_listview);
		tv_nothing_for_tip = (TextView) findViewById(R.id.tv_nothing_for_tip);
		rl_likes_content = (RelativeLayout) findViewById(R.id.rl_likes_content);
		ll_likes_content = (LinearLayout) findViewById(R.id.ll_likes_content);
	}

	@Override
	protected void initData() {
		super.initData();
		title.setText(getResources().getString(R.string.my_follows));

		UserManager.getIntance().getUserInfo();
		tv_nothing_for_tip.setVisibility(View.GONE);
		
		
		
		likesList = LikeManagerUtil.getInstance().getMlikes();
		
		// Even when the request is sent, the adapter below still receives likesList, which may be
		// null here.
		if(likesList==null || likesList.size()==0){
			/**
			 * 如果list没有数据则请求接口
			 */
			requestlikesInfo();
		}else{
			tv_nothing_for_tip.setVisibility(View.GONE);
		}
		// The adapter gets the tip view so it can show or hide the tip itself.
		mAdapter = new PersonalFollowsAdapter(this, tv_nothing_for_tip);
		mAdapter.setData(likesList);
		// parserResponseInfo and parserResponseFansInfo use mAdapter, so their replies must not be
		// handled before this line runs.
		mListView.setAdapter(mAdapter);
		
		
		/**
		 * 请求粉丝列表
		 */
		requestfansInfo();
		
	}

	private void requestfansInfo() {
		
		BaseStringRequest<RequestEntity> Request = new BaseStringRequest<RequestEntity>(Method.POST,
				configFansRequestParams());
		Request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG, response);
				parserResponseFansInfo(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("Volley", error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error, PersonalFollowsAty.this, TAG);
			}
		});

	}

	/**
	 * Fans are marked not liked and added at the front. A ret other than 0 or a null data array
	 * adds nothing. Only a null or empty response shows the server error tip.
	 */
	private void parserResponseFansInfo(String response) {
		
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				// A reply that is not a JSON object, or has no ret, throws here and goes to the
				// catch.
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				if (resultCode == 0) {
					Type type = new TypeToken<List<GetLikesJsonInfo>>() {
					}.getType();
					Gson g = new Gson();
					JsonArray data = element.getAsJsonArray("data");
					List<GetLikesJsonInfo> fansdatalist = g.fromJson(data, type);
					
					if (fansdatalist!=null) {
						for (GetLikesJsonInfo info : fansdatalist) {
							
							info.setLikes(false);
						}
						mAdapter.addData2First(fansdatalist);
					}
				}

			} catch (Exception e) {
				DebugLog.userLog("volley_parser_exception", e.getMessage());
			}
		} else {

			tv_nothing_for_tip.setVisibility(View.VISIBLE);
			tv_nothing_for_tip.setText("服务器异常！");

		}
	}
	
	public void hideTip(){
		if(tv_nothing_for_tip.getVisibility() == View.VISIBLE){
			tv_nothing_for_tip.setVisibility(View.GONE);
		}
	}

	private RequestEntity configFansRequestParams() {
		
		RequestEntity obj = new RequestEntity();
		
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		obj.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		obj.setMethod("GameFriends.getFans");
		// Neither friend call takes parameters, so param is null.
		obj.setParam(null);

		return obj;
	}

	private void requestlikesInfo() {
		
		// When CheckNetState returns false, no request is sent; the reload button set in
		// addListener calls this method again.
		boolean netState = loseNet_ShowViewTool.CheckNetState(rl_likes_content, ll_likes_content);
		if (netState) {
			BaseStringRequest<RequestEntity> Request = new BaseStringRequest<RequestEntity>(Method.GET,
					configRequestParams());
			Request.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// Closes the tool's dialog and restores the content layout if an earlier
					// failure hid it, before parsing.
					loseNet_ShowViewTool.closeDilog();
					if (rl_likes_content.getVisibility() == View.GONE) {
						loseNet_ShowViewTool.resetView(rl_likes_content, ll_likes_content);
					}
					parserResponseInfo(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Network failure shows the tool's failure layout instead of a toast.
					loseNet_ShowViewTool.dataLoadFail(rl_likes_content, ll_likes_content);
					DebugLog.userLog("Volley", error.getMessage());
				}
			});
		}
	}
	private void parserResponseInfo(String response) {
		
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				// Each follow is marked liked. A null data array makes datalist null, so the loop
				// throws and the catch shows the server error tip.
				if (resultCode == 0) {
					Type type = new TypeToken<List<GetLikesJsonInfo>>() {
					}.getType();
					Gson g = new Gson();
					JsonArray data = element.getAsJsonArray("data");
					List<GetLikesJsonInfo> datalist = g.fromJson(data, type);
					for (GetLikesJsonInfo info : datalist) {
						info.setLikes(true);
					}
					// setData appends, so fans added earlier by addData2First stay ahead of the
					// follows if the fans reply came first.
					mAdapter.setData(datalist);
				}

			
		} catch (Exception e) {
			tv_nothing_for_tip.setVisibility(View.VISIBLE);
			tv_nothing_for_tip.setText("服务器异常！");
			DebugLog.userLog("volley_parser_exception", e.getMessage());
		}} else {

			tv_nothing_for_tip.setVisibility(View.VISIBLE);
			tv_nothing_for_tip.setText("服务器异常！");

		}
	}

	private RequestEntity configRequestParams() {

		// Same entity as configFansRequestParams except for the method name.
		RequestEntity obj = new RequestEntity();

		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		obj.setMethod("GameFriends.getLikes");

		obj.setParam(null);

		return obj;
	}

	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		// 重新加载
				loseNet_ShowViewTool.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {
					@Override
					public void onLoadAgainClick() {
						// Retry requests follows only; fans are not fetched again.
						requestlikesInfo();
					}

				});
		mListView.setOnItemClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.back_title_header_back_img:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(PersonalFollowsAty.this, ChatActivity.class);
		
		// position indexes the adapter directly, and the row's uid, avatar URL, nickname and uname
		// fill the Friends extra.
		GetLikesJsonInfo likesInfo = mAdapter.getItem(position);
		
		InviteFriends.Friends friend = new InviteFriends.Friends(likesInfo.getUid(),
				likesInfo.getUurl(), likesInfo.getUnickname());
		friend.setUname(likesInfo.getUname());
		// ChatActivity is started with chat_type 1, the user's uid as chat_id and the Friends
		// object as chat_expand_info.
		intent.putExtra("chat_type",
				1);
		intent.putExtra("chat_id", likesInfo.getUid());
		intent.putExtra("chat_expand_info", friend);
		startActivity(intent);
		
	}

}
