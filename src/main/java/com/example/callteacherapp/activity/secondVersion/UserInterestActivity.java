/*
 * Lets the user choose sport interests from the application's sport types and save them as codes
 * joined by "|". The "interest" extra holds the saved codes; initData splits them into
 * oldinterestcodes, marks matching types selected and seeds pickInterest. Tapping a label toggles
 * both the type's flag and pickInterest, and the save button is visible only while checkHasData
 * reports a difference from the saved codes. Saving posts "uinterests"; on success the returned
 * user fields are copied into UserManager's current user and the screen finishes. Back, whether
 * the key or the header button, asks for confirmation while there are unsaved changes.
 */
package com.example.callteacherapp.activity.secondVersion;

import Common.UserManager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.ProgressDialogTool;
import com.example.callteacherapp.tool.PublicAsksDialog;
import com.example.callteacherapp.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 兴趣爱好选择
 */
public class UserInterestActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "UserInterestActivity";

	private View iv_back;
	private TextView tv_title;
	private TextView tv_moremenu;
	private GridView gv_user_interest;
	private ProgressDialogTool progressDialogTool = null;

	private ArrayList<SportType> sportTypeslist;
	private InterestPickAdapter interestPickAdapter;
	/**
	 * Stays null when the "interest" extra is missing or empty.
	 */
	private String[] oldinterestcodes;
	/**
	 * Picked type codes in the order they were picked; commitInfo joins them in this order.
	 */
	private ArrayList<String> pickInterest = new ArrayList<String>();
	private String reviseType;
	private String interest;

	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		setContentView(R.layout.activity_userinterest_pick);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			reviseType = bundle.getString("reviseType");
			interest = bundle.getString("interest");
		}
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		iv_back = findViewById(R.id.back_title_header_back_img);
		tv_title = (TextView) findViewById(R.id.back_title_header_title_text);
		tv_moremenu = (TextView) findViewById(R.id.back_title_header_moreMenu);
		gv_user_interest = (GridView) findViewById(R.id.gv_user_interest);
		super.initView();
	}

	@Override
	protected void initData() {
		if (interest != null && !TextUtils.isEmpty(interest)) {
			// The pipe is escaped because split takes a regex; e.g. "1|4" gives ["1", "4"].
			oldinterestcodes = interest.split("\\|");
		}
		tv_title.setText("兴趣爱好");
		tv_moremenu.setText("保存");
		// Hidden until checkHasData sees a change.
		tv_moremenu.setVisibility(View.GONE);
		progressDialogTool = new ProgressDialogTool(this, "正在保存兴趣爱好...");
		sportTypeslist = BaseApplication.getInstance().getSportTypes();
		interestPickAdapter = new InterestPickAdapter(this);
		
		// mark the previously chosen interests as selected, all others as not selected
		outer:
		for (SportType msportType : sportTypeslist) {

			// A match sets the flag, records the code and jumps to the next type, skipping the
			// reset below; every other type is explicitly set unselected, so earlier flags on
			// these objects do not carry over.
			if (oldinterestcodes != null) {
				for (int i = 0; i < oldinterestcodes.length; i++) {
					if (oldinterestcodes[i].equals(msportType.getType())) {
						msportType.setSeleted(true);
						pickInterest.add(msportType.getType());
						continue outer;
					}
				}
			}
			msportType.setSeleted(false);
		}
		
		interestPickAdapter.setmList(sportTypeslist);
		gv_user_interest.setAdapter(interestPickAdapter);
		super.initData();
	}

	@Override
	protected void addListener() {
		iv_back.setOnClickListener(this);
		tv_moremenu.setOnClickListener(this);
		super.addListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			backAction();
			break;
		case R.id.back_title_header_moreMenu:
			commitInfo();
			break;
		}
	}

	class InterestPickAdapter extends ListItemAdapter<SportType> {

		public InterestPickAdapter(Context mcontext) {
			super(mcontext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv_pick_lable;
			// The label is kept as the row's tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(mcontext,
						R.layout.view_pickitem_lable, null);
				tv_pick_lable = (TextView) convertView
						.findViewById(R.id.tv_pickitem_lable);
				convertView.setTag(tv_pick_lable);
			} else {
				tv_pick_lable = (TextView) convertView.getTag();
			}
			SportType item = (SportType) getItem(position);
			if (item != null && item.getName() != null) {
				tv_pick_lable.setText(item.getName());
				tv_pick_lable.setSelected(item.isSeleted());
				// The click handler reads the item back from this tag, so it acts on the row's
				// current item after recycling.
				tv_pick_lable.setTag(item);
				tv_pick_lable
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SportType mSportType = (SportType) v.getTag();
								// Removes the code only if it is recorded and the type is
								// selected, adds it only if unselected, then flips the flag,
								// keeping pickInterest in step with the flags.
								if (pickInterest.contains(mSportType.getType()) && mSportType.isSeleted()) {
									pickInterest.remove(mSportType.getType());
								} else if (!mSportType.isSeleted()) {
									pickInterest.add(mSportType.getType());
								}
								
								mSportType.setSeleted(!mSportType.isSeleted());
								if(checkHasData()){
									tv_moremenu.setVisibility(View.VISIBLE);
								}else{
									tv_moremenu.setVisibility(View.GONE);
								}
								// Redraws so each label's selected state matches its flag.
								notifyDataSetChanged();
							}
						});
			}
			return convertView;
		}
	}
	
	/**
	 * With unsaved changes, finishing happens only from the dialog's confirm button; otherwise the
	 * screen closes at once.
	 */
	private void backAction(){
		if(checkHasData()){
			PublicAsksDialog asksDialog=new PublicAsksDialog(this, "信息尚未保存，是否继续返回？");
			asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {			
				@Override
				public void OnComfortBtnClick() {
					finish();
				}
			});
		}else{
			finish();
		}
	}
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so it goes through the same unsaved-changes check as the header button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backAction();
			return true;
		}
//		按下其他键时一定要返回上一层。在onKeyDown方法一定不能屏蔽其他键呀！
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Joins with "|" and no trailing separator; e.g. ["2", "5", "7"] gives "2|5|7", and no picks
	 * gives "".
	 */
	private void commitInfo(){
		StringBuffer stringBuffer=new StringBuffer();
		for (int i = 0; i < pickInterest.size(); i++) {
			if(i== pickInterest.size()-1){
				stringBuffer.append(pickInterest.get(i));
			}else{
				stringBuffer.append(pickInterest.get(i)).append("|");
			}
		}
		reviseUserInfo("uinterests", stringBuffer.toString());
	}
	
	/**
	 * Compares picks with saved codes ignoring order: with no saved codes any pick counts; with
	 * equal sizes, a saved code absent from the picks counts; unequal sizes always count. E.g.
	 * saved ["1", "4"] with picks ["4", "1"] is false, and with picks ["1"] it is true.
	 */
	private boolean checkHasData(){
		if ((oldinterestcodes == null && pickInterest.size() > 0)) {
			return true;
		}else if(oldinterestcodes == null && pickInterest.size() == 0){
			return false;
		}else if(pickInterest.size() == oldinterestcodes.length){
			for (int i = 0; i < oldinterestcodes.length; i++) {
				if (!pickInterest.contains(oldinterestcodes[i])){
					return true;
				}
			}
		}else{
			return true;
		}
		return false;
	}
	
	/**
	 * 修改用户信息
	 */
	private void reviseUserInfo(String key, Object value) {
		// The dialog stays up until one of the two callbacks dismisses it.
		progressDialogTool.showLoginDialog();
		RequestEntity entity = new RequestEntity();
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod("GameMember.supplementInfo");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(key, value);
		entity.setParam(params);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, entity);
		// Not cached because this request changes server data.
		request.setShouldCache(false);
		request.sendRequest(TAG,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialogTool.dismissLoginDialog();
						parserReviseResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialogTool.dismissLoginDialog();
						DebugLog.userLog(TAG, error.getMessage());
						NetWorkErrorHelper.matchNetworkError(error,
								UserInterestActivity.this, TAG);
					}
				});
	}
	
	/**
	 * Finishes only when "ret" is 0 and a "user" object parses to a non-null UserInfo; any other
	 * reply keeps the screen open, and exceptions are only logged.
	 */
	private void parserReviseResponse(String response) {
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				if (resultCode == 0) {
					JsonObject userinfObject = element
							.getAsJsonObject("user");
					Type userType = new TypeToken<UserInfo>() {
					}.getType();
					UserInfo user = (UserInfo) JsonUtil.JsonFromJsonObject(
							userinfObject, userType);
					if (user != null) {
						setUserInfo(user);
						UserManager.getIntance().updateUser();
						// BaseActivity's finish(boolean) overload.
						finish(true);
					}
				}
			} catch (Exception e) {
				DebugLog.userLog(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Copies each field into the object UserManager already holds instead of replacing it, so code
	 * holding that object sees the new values.
	 */
	private void setUserInfo(UserInfo userInfo) {
		UserInfo user = UserManager.getIntance().getUserInfo();
		user.setUnickname(userInfo.getUnickname());
		user.setUname(userInfo.getUname());
		user.setUtype(userInfo.getUtype());
		user.setUage(userInfo.getUage());
		user.setUsex(userInfo.getUsex());
		user.setUpwd(userInfo.getUpwd());
		user.setUinterests(userInfo.getUinterests());
		user.setUinvitecode(userInfo.getUinvitecode());
		user.setUurl(userInfo.getUurl());
		user.setHight(userInfo.getHight());
		user.setWight(userInfo.getWight());
		user.setLongitude(userInfo.getLongitude());
		user.setLatitude(userInfo.getLatitude());
		user.setUotherid(userInfo.getUotherid());
		user.setUotherimg(userInfo.getUotherimg());
		user.setIdcard(userInfo.getIdcard());
		user.setIdcardimages(userInfo.getIdcardimages());
		user.setClubs(userInfo.getClubs());
		user.setWxopenid(userInfo.getWxopenid());
		user.setWxnickname(userInfo.getWxnickname());
		user.setWxheadimgurl(userInfo.getWxheadimgurl());
		user.setQqopenid(userInfo.getQqopenid());
		user.setQqnickname(userInfo.getQqnickname());
		user.setQqfigureurl(userInfo.getQqfigureurl());
		user.setUscore(userInfo.getUscore());
		user.setUlevel(userInfo.getUlevel());
		user.setUincome(userInfo.getUincome());
		user.setUvip(userInfo.getUvip());
		user.setUlove(userInfo.getUlove());
	}
}
