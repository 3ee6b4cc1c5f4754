/*
 * Shows another user's profile card, fetched from the server by the "uid" extra, and lets a
 * logged-in viewer follow that user. onCreate builds the helpers before initView, initData and
 * addListener, because initData already uses screenInfo and the network tool to send the first
 * request. A successful response is parsed into nomalUserInfo, and updateUi renders it: avatar,
 * nickname, like count, sex icon, interest labels wrapped into rows, and a photo grid whose items
 * open a preview popup. The follow button's state comes from islikes, which reads the local likes
 * table. A successful follow request writes to that table and refreshes the button; a viewer who
 * is not logged in goes to the login screen first.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.showManager.PhotosPreviewPopupWindow;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.NomalUserInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.javabean.GetLikesJsonInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.sqlite.LikesTableUtil;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.MyGridView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoShowActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PersonalInfoShowActivity";
	private ImageView iv_userDetailInfo_sexicon = null;
	private TextView title = null, moreMenu = null, tv_userDetailInfo_likes_btn = null, tv_userDetailInfo_nickname = null, tv_userDetailInfo_likesNum = null;
	private LinearLayout l_Row = null, ll_userDetailInfo_interest = null, ll_userDetailInfo_allContent = null, ll_userDetailInfo_showContent = null;
	/**
	 * True when the next interest label must open a new row; addTextView sets it back to true each
	 * time it closes a row.
	 */
	private boolean needaddRow = true;
	private MyGridView gv_userDetailInfo_show = null;
	private NomalUserInfo nomalUserInfo = null;
	private CircleImageView riv_userDetailInfo_icon = null;

	private LoseNet_ShowViewTool loseNet_ShowViewTool = null;

	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	private static final int TURN2LOGIN = 9;
	private boolean isLikes = false;
	private Bundle uidbundle = null;
	/**
	 * Stays 0 when the intent has no extras, so the profile request is then sent for uid 0.
	 */
	private int uid = 0;
	private LikesTableUtil likesTableUtil = null;

	private ImageshowGridView imageshowAdapter = null;
	private ScreenInfo screenInfo = null;
	/**
	 * Widest a row of interest labels may get before wrapping: screen width minus 20dp, e.g.
	 * 1080px at density 3 gives 1080 - 60 = 1020px.
	 */
	private int rowwidth = 0;
	/**
	 * Running width of the labels already placed in the current row, in pixels.
	 */
	private int currtentWidth = 0;
	/**
	 * Index of the label that last forced a wrap; if the same label forces a wrap again on a fresh
	 * row, it can never fit and addTextView stops.
	 */
	private int lastIndex = -1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_userdetail_infoshow);
		uidbundle = getIntent().getExtras();
		if (uidbundle != null) {
			uid = uidbundle.getInt("uid");
		}
		loseNet_ShowViewTool = new LoseNet_ShowViewTool(this);
		screenInfo = new ScreenInfo(this);
		likesTableUtil = new LikesTableUtil(this);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		ll_userDetailInfo_allContent = (LinearLayout) findViewById(R.id.ll_userDetailInfo_allContent);
		ll_userDetailInfo_showContent = (LinearLayout) findViewById(R.id.ll_userDetailInfo_showContent);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		moreMenu = (TextView) findViewById(R.id.back_title_header_moreMenu);
		tv_userDetailInfo_likes_btn = (TextView) findViewById(R.id.tv_userDetailInfo_likes_btn);
		riv_userDetailInfo_icon = (CircleImageView) findViewById(R.id.riv_userDetailInfo_icon);
		iv_userDetailInfo_sexicon = (ImageView) findViewById(R.id.iv_userDetailInfo_sexicon);
		tv_userDetailInfo_nickname = (TextView) findViewById(R.id.tv_userDetailInfo_nickname);
		tv_userDetailInfo_likesNum = (TextView) findViewById(R.id.tv_userDetailInfo_likesNum);
		ll_userDetailInfo_interest = (LinearLayout) findViewById(R.id.ll_userDetailInfo_interest);
		gv_userDetailInfo_show = (MyGridView) findViewById(R.id.gv_userDetailInfo_show);

	}

	@Override
	protected void initData() {
		super.initData();

		title.setText("个人名片");
		rowwidth = screenInfo.getWidth() - DensityUtil.dip2px(this, 20);
		imageshowAdapter = new ImageshowGridView(this);
		gv_userDetailInfo_show.setAdapter(imageshowAdapter);
		// The follow button stays hidden and disabled until islikes decides its state after the
		// profile loads.
		tv_userDetailInfo_likes_btn.setEnabled(false);
		tv_userDetailInfo_likes_btn.setVisibility(View.GONE);
		requestUserInfo(uid);

	}

	@Override
	protected void addListener() {
		super.addListener();
		moreMenu.setOnClickListener(this);
		tv_userDetailInfo_likes_btn.setOnClickListener(this);
		findViewById(R.id.back_title_header_back_img).setOnClickListener(this);
		// Retry from the no-network view re-sends the same profile request.
		loseNet_ShowViewTool.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {

			@Override
			public void onLoadAgainClick() {
				requestUserInfo(uid);

			}
		});
		gv_userDetailInfo_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty photo list opens no preview.
				if (imageshowAdapter.getmList().size() > 0) {
					PhotosPreviewPopupWindow popupWindow = new PhotosPreviewPopupWindow(imageshowAdapter.getmList(), position, PersonalInfoShowActivity.this);
					View rootview = getWindow().getDecorView();
					popupWindow.showpreViewPopupWindow(rootview);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;
		case R.id.tv_userDetailInfo_likes_btn:
			// A viewer who is not logged in is sent to the login screen, and onActivityResult
			// re-evaluates the button; a logged-in viewer sends the follow request directly.
			if (!UserManager.getIntance().checkIsLogin()) {
				startActivityForResult(new Intent(this, Login.class), TURN2LOGIN);
			} else {
				configRequestParams(uid);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.userLog("PersonalInfoShowActivity", " onActivityResult requestCode==" + requestCode + " , resultCode==" + resultCode);
		// Only a successful login refreshes the button; a cancelled login leaves it as it was.
		if (requestCode == TURN2LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				// 判断是否关注
				islikes();
			}
		}
	}

	/**
	 * 
	 * @param fid
	 *            要关注的id
	 */
	private void configRequestParams(int fid) {
		// Posts GameFriends.userLike with the current session and the followee id as the
		// parameter; it needs a logged-in user, because it reads the current uid directly.
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameFriends.userLike");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setParam(fid);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG, response);
				try {
					JSONObject result = new JSONObject(response);
					// Only ret 0 is handled; any other code and any JSON error leave the button
					// and the table unchanged.
					int err_code = result.getInt("ret");
					switch (err_code) {
					case 0:
						UtilTool.showToast(PersonalInfoShowActivity.this, "关注成功");
						// 添加数据库
						GetLikesJsonInfo info = new GetLikesJsonInfo(nomalUserInfo.getUid(), nomalUserInfo.getUnickname(), nomalUserInfo.getUurl(), nomalUserInfo.getUtype());
						if (info != null) {
							// The row is keyed by the current user's uid, which is the same key
							// islikes uses to look it up.
							likesTableUtil.insertLikes(info, UserManager.getIntance().getUserInfo().getUid());
							// 设置关注过了
							islikes();
						}
						break;

					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("volley", error.getMessage());
				// Only no-connection errors are shown; other request failures are just logged.
				if (error instanceof NoConnectionError) {
					UtilTool.showToast(PersonalInfoShowActivity.this, "当前网络连接异常");
				}
			}
		});
	}

	private void requestUserInfo(int infouid) {
		// The request is sent only when CheckNetState returns true; otherwise nothing is sent
		// until the retry listener calls this again.
		boolean isHaveLocalData = loseNet_ShowViewTool.CheckNetState(ll_userDetailInfo_showContent, ll_userDetailInfo_allContent);
		if (isHaveLocalData) {
			RequestEntity requestEntity = new RequestEntity();
			requestEntity.setMethod("GameMember.getUserInfo");
			// The profile lookup is sent with an empty uid and session key, so it does not depend
			// on login.
			requestEntity.setUid("");
			requestEntity.setSession_key("");
			requestEntity.setParam(infouid);
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, requestEntity);
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					loseNet_ShowViewTool.closeDilog();
					// A content area hidden by an earlier failed load is restored before the new
					// data is shown.
					if (ll_userDetailInfo_showContent.getVisibility() == View.GONE) {
						loseNet_ShowViewTool.resetView(ll_userDetailInfo_showContent, ll_userDetailInfo_allContent);
					}
					DebugLog.userLog(TAG, response);
					parserResponseData(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed load hands both containers to the tool, which switches to its
					// failure view.
					loseNet_ShowViewTool.dataLoadFail(ll_userDetailInfo_showContent, ll_userDetailInfo_allContent);
				}
			});
		}

	}

	/**
	 * 解析响应结果
	 * 
	 * @param response
	 *            :json数据
	 */
	private void parserResponseData(String response) {
		JsonParser parser = new JsonParser();

		// A null or empty body is ignored and the screen stays as it was.
		if (response != null && !response.equals("")) {
			try {
				// A non-object body, or a missing "ret" or "user" field, throws; the catch below
				// logs it and leaves the UI untouched.
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				if (resultCode == 0) {
					Gson g = new Gson();
					JsonObject jsonObject = element.get("user").getAsJsonObject();
					if (jsonObject != null) {
						nomalUserInfo = g.fromJson(jsonObject, NomalUserInfo.class);
						updateUi();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.userLog(TAG, e.getMessage());
			}
		}

	}

	private void updateUi() {
		if (nomalUserInfo != null) {
			NewImageLoadTool.headerImageload(this, nomalUserInfo.getUurl(), riv_userDetailInfo_icon, TAG);
			tv_userDetailInfo_nickname.setText(nomalUserInfo.getUnickname());
			tv_userDetailInfo_likesNum.setText(nomalUserInfo.getBlikes() + "");
			// Only usex 1 shows the boy icon; every other value, including 0, shows the girl icon.
			if (nomalUserInfo.getUsex() == 1) {
				iv_userDetailInfo_sexicon.setImageResource(R.drawable.sex_boy);
			} else {
				iv_userDetailInfo_sexicon.setImageResource(R.drawable.sex_girl);
			}
			if (nomalUserInfo.getSplitUinterests() != null) {
				addTextView(ll_userDetailInfo_interest, nomalUserInfo.getSplitUinterests());
			}
			if (nomalUserInfo.getPictureslist() != null) {
				// The grid is filled only when the server sent a picture list; otherwise it keeps
				// its previous contents.
				imageshowAdapter.setmList(nomalUserInfo.getPictureslist());
				imageshowAdapter.notifyDataSetChanged();
			}
			islikes();
		}
	}

	/**
	 * Wraps labels greedily into horizontal rows. Each label is charged its text width at 15sp
	 * plus 20dp of padding plus a 15dp gap. For example, at density 3 with rowwidth 1020, a label
	 * with 90px of text costs 90 + 60 + 45 = 195px. Five such labels reach 975px, and the sixth
	 * would reach 1170px, so the row is closed and that label is retried on a new row.
	 */
	private void addTextView(LinearLayout parentView, List<String> hobby_word) {
		for (int i = 0; i < hobby_word.size(); i++) {
			// Null or blank interests are skipped and use no width.
			if (hobby_word.get(i) == null || TextUtils.isEmpty(hobby_word.get(i).toString().trim())) {
				continue;
			}
			if (needaddRow) {
				l_Row = new LinearLayout(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = DensityUtil.dip2px(this, 10);
				l_Row.setGravity(Gravity.CENTER_VERTICAL);
				l_Row.setLayoutParams(lp);
				l_Row.setOrientation(LinearLayout.HORIZONTAL);
				needaddRow = false;
			}
			float width = getTextWidth(this, hobby_word.get(i), 15);
			currtentWidth += (int) (DensityUtil.dip2px(this, 20) + width);
			currtentWidth += DensityUtil.dip2px(this, 15);
			// Overflow closes the current row before anything is added for this label, so the
			// label itself is not yet placed.
			if (currtentWidth > rowwidth) {// 换行
				parentView.addView(l_Row);
				currtentWidth = 0;
				needaddRow = true;
				// Stepping i back makes the loop retry the same label on a fresh row. If that
				// label overflows even an empty row, lastIndex matches, and the method returns and
				// drops the remaining labels.
				i--;
				if (lastIndex == i) {
					lastIndex = -1;
					return;
				}
				lastIndex = i;
			} else {
				View v = View.inflate(this, R.layout.view_text_lable, null);
				TextView text = (TextView) v.findViewById(R.id.tv_lable);
				text.setText(hobby_word.get(i));
				text.setTag(i);
				l_Row.addView(v);
				// The last label closes its row at once, so the flush below is skipped.
				if (i == hobby_word.size() - 1) {
					parentView.addView(l_Row);
					currtentWidth = 0;
					needaddRow = true;
				}
			}
		}
		// Flushes a row left open when the final entries were blank and skipped.
		if (!needaddRow && l_Row != null) {
			parentView.addView(l_Row);
			currtentWidth = 0;
			needaddRow = true;
		}
	}

	/**
	 * 计算一段文本的宽度
	 */
	public float getTextWidth(Context Context, String text, int textSize) {
		TextPaint paint = new TextPaint();
		// Converts sp to pixels the way TextView does, e.g. 15sp at scaledDensity 3.0 measures at
		// 45px.
		float scaledDensity = Context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textSize * scaledDensity);
		return paint.measureText(text);
	}

	private void islikes() {
		UserInfo currentUser = UserManager.getIntance().getUserInfo();
		// On one's own profile the button is made invisible but still takes up layout space.
		if (currentUser.getUid() == uid) {
			tv_userDetailInfo_likes_btn.setVisibility(View.INVISIBLE);
		} else {
			int fid = uid;
			// 判断数据库中是否存在这个人
			if (UserManager.getIntance().checkIsLogin()) {
				// A user counts as followed when the local table has a row for this followee under
				// the current user's uid; the server is not asked.
				GetLikesJsonInfo findLikes = likesTableUtil.findLikes(fid, currentUser.getUid());
				if (findLikes != null) {
					isLikes = true;
				} else {
					isLikes = false;
				}
			} else {
				isLikes = false;
			}
			tv_userDetailInfo_likes_btn.setVisibility(View.VISIBLE);
			// Once followed, the button is disabled, so this screen offers no way to unfollow.
			tv_userDetailInfo_likes_btn.setEnabled(isLikes ? false : true);
			if (isLikes) {
				tv_userDetailInfo_likes_btn.setText("已关注");
			} else {
				tv_userDetailInfo_likes_btn.setText("+关注");
			}
		}
	}

	/**
	 * 显示图片的adapter
	 * 
	 */
	public class ImageshowGridView extends ListItemAdapter<String> {

		public ImageshowGridView(Context mcontext) {
			super(mcontext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				// The holder is created only for new views; recycled views reuse the one stored in
				// their tag.
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.view_only_imageshow, parent, false);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			}
			holder = (Holder) convertView.getTag();
			// Each cell is a square one third of the screen width, e.g. 360x360px on a 1080px
			// screen, and the image is loaded at that size.
			android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenInfo.getWidth() / 3, screenInfo.getWidth() / 3);
			holder.iv_image.setLayoutParams(params);
			String item = getItem(position);
			if (item != null) {
				NewImageLoadTool.imageload(mcontext, item, holder.iv_image, R.drawable.default_image, R.drawable.default_image, TAG, screenInfo.getWidth() / 3, screenInfo.getWidth() / 3);
			}
			return convertView;
		}

	}

	class Holder {
		LinearLayout ll_imageContent = null;
		ImageView iv_image = null;

		public Holder(View v) {
			ll_imageContent = (LinearLayout) v.findViewById(R.id.ll_imageContent);
			iv_image = (ImageView) v.findViewById(R.id.iv_image);
		}
	}
}
