/*
 * Collects a user's sign-up details for a competition and submits them to the server. onCreate
 * reads the competition id and title from the intent, binds the views, fills the sport-type list
 * from the application, then requests any saved sign-up info to prefill the name and ID fields. A
 * picked or captured image comes back through onActivityResult and is uploaded by a background
 * task. UploadService reports to onOk or onException, and onOk stores the returned URL. save()
 * later sends that URL with the name, ID number and chosen sport type, and it closes the screen
 * with RESULT_OK when the server returns ret 0.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.UserJoinGameInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.request.UploadService;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.GetPictureTool;
import com.example.callteacherapp.tool.ImageUriConvertPath;
import com.example.callteacherapp.tool.ProgressDialogTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.SportTypeShowPopupwindow;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJoinGameActivity extends BaseActivity implements
		View.OnClickListener, UploadService.UploadRequestLister {
	private static final String TAG = UserJoinGameActivity.class
			.getSimpleName();
	private ImageView back;
	private TextView title;
	private TextView tv_gameName;
	private TextView tv_editHeadIcon;
	private CircleImageView image_userIcon;
	private EditText ed_username, ed_IdCardNum;
	private Button btn_save;
	private LinearLayout ll_picksporType;
	private TextView tv_sportType;
	private ImageView iv_sportType_below;
	private PopupWindow showSportTypePopupwindow;
	/**
	 * Application sport types minus any entry named "不限". The popup shows this list, and its
	 * selected index is read back against it, so both must stay the same list.
	 */
	private List<SportType> mysportTypes;
	/**
	 * Width of the sport-type row, captured after the first layout and passed to the popup. It
	 * stays 0 until that layout pass has run.
	 */
	private int ll_width;
	private String gameTitle;
	private int gameid;
	/**
	 * Pair of animations for the arrow icon: the first plays when the popup opens and the second
	 * when it closes. fillAfter keeps the arrow in its end position between the two.
	 */
	private Animation operatingAnim, operatingAnim2;
	private ProgressDialogTool progressDialogTool = null;
	private GetPictureTool getPictureTool = null;
	/**
	 * Sport type sent as tname. It starts as the first entry of mysportTypes and changes on popup
	 * dismiss. It stays null when the list is empty, and save() then sends "".
	 */
	private SportType currentSportType;
	private String IdNum;
	private String realname;
	private ImageLoader mImageLoader = BaseApplication.getInstance()
			.getImageLoader();
	private UserJoinGameInfo joinGameInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_joingame);
		// Extras are read before requestjoinInfo because that request sends gameid. With no
		// extras, gameid stays 0 and gameTitle stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			gameTitle = bundle.getString("gameName");
			gameid = bundle.getInt("gameid");
		}
		// initView must run first: initData writes to tv_sportType, tv_gameName and
		// ll_picksporType, which are only assigned there.
		initView();
		initData();
		addListener();
		requestjoinInfo();
	}

	protected void initData() {
		super.initData();
		getPictureTool = new GetPictureTool(this);
		progressDialogTool = new ProgressDialogTool(this, "正在上传");
		UserManager.getIntance().getUserInfo();
		mysportTypes = new ArrayList<SportType>();
		List<SportType> sportTypes = BaseApplication.getInstance()
				.getSportTypes();
		if (sportTypes != null) {
			int count = sportTypes.size();
			for (int i = 0; i < count; i++) {
				if (!sportTypes.get(i).getName().equals("不限")) {
					mysportTypes.add(sportTypes.get(i));
				}
			}
		}

		// Preselects the first remaining type so the label and currentSportType agree before the
		// user opens the popup.
		if (mysportTypes.size() > 0) {
			tv_sportType.setText(mysportTypes.get(0).getName() + "");
			currentSportType = mysportTypes.get(0);
		}
		ViewTreeObserver vto = ll_picksporType.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the width is measured once. Otherwise it would
				// fire on every layout pass.
				ll_picksporType.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				ll_width = ll_picksporType.getWidth();
			}
		});
		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.below_turn_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim.setFillAfter(true);
		operatingAnim2 = AnimationUtils.loadAnimation(this,
				R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);
		tv_gameName.setText(gameTitle);
	}

	@Override
	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
		tv_editHeadIcon.setOnClickListener(this);
		image_userIcon.setOnClickListener(this);
		ll_picksporType.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_userhead_game:
		case R.id.tv_editHeadIcon:
			getPictureTool.showWindow(v);
			break;
		case R.id.ll_pickgameprojectType:
			// With no sport types the popup is never opened, so the dismiss handler's list lookup
			// is never reached.
			if (!mysportTypes.isEmpty()) {
				SportTypePick(v);
			}
			break;
		case R.id.btn_save_game:
			save();
			break;
		case R.id.back_title_header_back_img:
			finish();
			break;
		}

	}

	/**
	 * URL returned by the last successful icon upload, set in onOk. It is null until an upload
	 * finishes, and save() sends it as uurl either way.
	 */
	String userIconUrl;

	/**
	 * Only the real name is required. An empty name shows a toast and nothing is sent, while an
	 * empty ID number is passed through as "".
	 */
	private void save() {
		realname = ed_username.getText().toString();
		IdNum = ed_IdCardNum.getText().toString();
		if (realname.equals("")) {
			UtilTool.getInstance().showToast(this, "真实姓名不能为空");
		} else {
			comitData(realname,IdNum,userIconUrl,currentSportType == null ? "" : currentSportType.getType());
		}
	}

	/** 报名 **/
	private void comitData(String realname, String certifId, String uurl,
			String tname) {
		// Connectivity is checked before building the request, so an offline tap only shows the
		// network-error toast.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(this,getResources().getString(R.string.network_error));
		} else {
			RequestEntity requestEntity = new RequestEntity();
			requestEntity.setMethod("GameCoacher.Competition");
			requestEntity.setSession_key(UserManager.getIntance()
					.getUserSessionKey());
			requestEntity.setUid(UserManager.getIntance().getUserInfo().getUid()
					+ "");
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("realname", realname);
			data.put("certifId", certifId);
			data.put("uurl", uurl);
			data.put("tname", tname);

			// Form fields travel inside the entity's param map, while act=signup and
			// competition_id go in expandParams beside it.
			requestEntity.setParam(data);
			HashMap<String, String> expandParams = new HashMap<String, String>();
			expandParams.put("act", "signup");
			expandParams.put("competition_id", gameid + "");
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, requestEntity, expandParams);
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					try {
						JSONObject json = new JSONObject(arg0);
						int code = json.getInt("ret");
						// Only ret 0 gives feedback: a toast, RESULT_OK for the caller, and
						// finish(). Any other code leaves the screen open with no message.
						// Unparseable JSON is only printed.
						switch (code) {
						case 0:
							UtilTool.getInstance().showToast(
									UserJoinGameActivity.this, "报名成功");
							UserJoinGameActivity.this.setResult(RESULT_OK);
							UserJoinGameActivity.this.finish();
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
					if (error.getMessage() != null)
						DebugLog.userLog("Volley", error.getMessage());
					NetWorkErrorHelper.matchNetworkError(error,
							UserJoinGameActivity.this, TAG);
				}

			});
		}

	}

	private void requestjoinInfo() {
		RequestEntity requestEntity = new RequestEntity();
		requestEntity.setMethod("GameCoacher.Competition");
		requestEntity.setSession_key(UserManager.getIntance()
				.getUserSessionKey());
		requestEntity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		// The lookup carries no form data, so param is 0 and the action is selected by
		// act=signup_info plus competition_id.
		requestEntity.setParam(0);
		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "signup_info");
		expandParams.put("competition_id", gameid + "");
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, requestEntity, expandParams);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				// The progress dialog is dismissed on both success and error so neither path
				// leaves it showing.
				progressDialogTool.dismissLoginDialog();
				parserResponseData(arg0);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogTool.dismissLoginDialog();
				if (error.getMessage() != null)
					DebugLog.userLog("Volley", error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error,
						UserJoinGameActivity.this, TAG);
			}

		});

	}

	/**
	 * Expects a shape like {"ret":0,"data":{"uinfo":{...},"typelist":[...]}}. uinfo is mapped to
	 * UserJoinGameInfo, and its realname_2 and certifId_2 fill the two edit fields. A missing key
	 * or wrong type throws inside the try and is only logged, leaving the fields unchanged.
	 */
	private void parserResponseData(String result) {
		if (result != null && !result.equals("")) {
			try {
				JsonParser jsonParser = new JsonParser();
				Gson g = new Gson();
				JsonObject element = (JsonObject) jsonParser.parse(result);
				int resultCode = element.get("ret").getAsInt();
				switch (resultCode) {
				case 0:
					JsonObject data = element.get("data").getAsJsonObject();
					JsonObject info = data.get("uinfo").getAsJsonObject();
					Type infoType = new TypeToken<UserJoinGameInfo>() {
					}.getType();
					UserJoinGameInfo uInfo = g.fromJson(info, infoType);
					ed_username.setText(uInfo.getRealname_2());
					ed_IdCardNum.setText(uInfo.getCertifId_2());
					data.get("typelist").getAsJsonArray();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				DebugLog.userLog("exception", e.getMessage());
			}
		}
	}

	/**
	 * The popup helper is obtained through a static accessor both here and in onDismiss. The index
	 * read on dismiss therefore comes from the same helper that showed mysportTypes.
	 */
	private void SportTypePick(View v) {
		iv_sportType_below.startAnimation(operatingAnim);
		showSportTypePopupwindow = SportTypeShowPopupwindow
				.getSportTypeShowPopupwindow().showSportTypeShowPopupwindow(
						UserJoinGameActivity.this, v, tv_sportType,
						mysportTypes, ll_width);
		showSportTypePopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_sportType_below.startAnimation(operatingAnim2);
				int currentIndex = SportTypeShowPopupwindow
						.getSportTypeShowPopupwindow().getCurrentIndex();
				// The index is used directly on mysportTypes, so it must fall within that list's
				// range.
				currentSportType = mysportTypes.get(currentIndex);
			}
		});

	}

	@Override
	protected void initView() {
		super.initView();
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		title.setText("报名");
		tv_gameName = (TextView) findViewById(R.id.tv_gamename);
		tv_editHeadIcon = (TextView) findViewById(R.id.tv_editHeadIcon);
		image_userIcon = (CircleImageView) findViewById(R.id.image_userhead_game);
		ed_username = (EditText) findViewById(R.id.ed_username_game);
		ed_IdCardNum = (EditText) findViewById(R.id.ed_idCardNum_game);
		btn_save = (Button) findViewById(R.id.btn_save_game);
		ll_picksporType = (LinearLayout) findViewById(R.id.ll_pickgameprojectType);
		tv_sportType = (TextView) findViewById(R.id.tv_gameprojectType);
		iv_sportType_below = (ImageView) findViewById(R.id.iv_gameprojectType_below);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100: a bitmap in the "data" extra is uploaded directly. Otherwise the
		// returned Uri is used, converted on KitKat and later through ImageUriConvertPath into a
		// file Uri, and then passed to scalePhoto.
		if (requestCode == 100
				&& resultCode == RESULT_OK) {
			Bitmap iconBitmap = data.getParcelableExtra("data");
			if (iconBitmap != null) {
				upLoadUserIcon(iconBitmap);
			} else {
				Uri uri = data.getData();
				boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
				if (isKitKat) {
					String path = ImageUriConvertPath.getPath(
							getApplicationContext(), uri);
					File file = new File(path);
					uri = Uri.fromFile(file);
				}
				if (uri != null) {
					scalePhoto(uri);
				}
			}
		}
		// Request code 101 ignores the intent and reads the image from getCameraTempFile(). That
		// file is deleted in onOk once the upload succeeds.
		if (requestCode == 101
				&& resultCode == RESULT_OK) {
			File image = getCameraTempFile();
			Uri uri = Uri.fromFile(image);
			if (uri != null) {
				scalePhoto(uri);
			}
		}
		// Request code 103 uploads the "data" bitmap if present. Otherwise it decodes the Uri
		// through MediaStore, and a missing or unreadable file is only printed.
		if (requestCode == 103
				&& resultCode == RESULT_OK) {
			Bitmap iconBitmap = data.getParcelableExtra("data");
			if (iconBitmap != null) {
				upLoadUserIcon(iconBitmap);
			} else {
				Uri uri = data.getData();
				if (uri != null) {
					try {
						iconBitmap = MediaStore.Images.Media.getBitmap(
								getContentResolver(), uri);
						if (iconBitmap != null) {
							upLoadUserIcon(iconBitmap);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * onPreExecute runs on the UI thread, so it shows the dialog and the preview before any
	 * network work. Compression and the upload run in doInBackground, and the result arrives later
	 * through the UploadRequestLister callbacks rather than the task's return value.
	 */
	private void upLoadUserIcon(final Bitmap bitmap) {
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				progressDialogTool.setMessage("正在上传头像...");
				progressDialogTool.showLoginDialog();
				image_userIcon.setImageBitmap(bitmap);
			}

			@Override
			protected String doInBackground(String... arg0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect. The bytes are PNG even
				// though the uploaded file name ends in ".jpeg".
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				byte[] bitmapData = bos.toByteArray();
				Map<String, String> param = new HashMap<String, String>();
				param.put("file", "file");
				// The file name is the user's uid plus ".jpeg", for example "42.jpeg" for uid 42,
				// so each upload by the same user reuses that name.
				param.put("filename", UserManager.getIntance().getUserInfo()
						.getUid()
						+ ".jpeg");
				UploadService uploadService = new UploadService();
				uploadService.uploadFileToServer(param, bitmapData,
						UserJoinGameActivity.this);
				return null;
			}
		}.execute("");
	}

	@Override
	public void onException(String exception) {
		// The dialog and toast are posted to the UI thread so the callback can safely touch views
		// whichever thread UploadService reports on.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressDialogTool.dismissLoginDialog();
				UtilTool.getInstance()
						.showToast(UserJoinGameActivity.this, "头像上传失败");
			}
		});
		DebugLog.userLog(TAG, "onErrorResponse---" + exception);
	}

	@Override
	public void onOk(String response) {
		userIconUrl = response;
		progressDialogTool.dismissLoginDialog();
		deleteCameraTempFile();
	}

}
