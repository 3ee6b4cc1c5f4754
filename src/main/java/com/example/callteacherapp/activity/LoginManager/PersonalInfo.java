/*
 * Collects a signed-in user's profile details and posts them to the server as a
 * "GameMember.supplementInfo" call: nickname, sex, birthday, height, weight, chosen hobby labels
 * and an avatar URL. onCreate binds views, sets defaults, wires listeners and then builds the
 * birthday picker; clicks on the avatar, age field, hobby strip and the two buttons all route
 * through onClick. The avatar comes back through onActivityResult and is uploaded on a background
 * task; the returned URL reaches the main thread through mHandler and is kept in userIconUrl for
 * the later commit. Hobby labels live in the adapter's list, and currentMargin tracks their total
 * drawn width so the hobby tap area sits after the last label. When the server answers with ret 0,
 * its user fields are copied onto the shared UserManager record and the screen closes.
 */
package com.example.callteacherapp.activity.LoginManager;

import Common.UserManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.request.UploadService;
import com.example.callteacherapp.request.UploadService.UploadRequestLister;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.GetPictureTool;
import com.example.callteacherapp.tool.ImageUriConvertPath;
import com.example.callteacherapp.tool.ProgressDialogTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.JsonUtil;
import com.example.callteacherapp.util.TimeTools;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.HorizontalListView;
import com.example.callteacherapp.view.InterestPopupWindow;
import com.example.callteacherapp.view.InterestPopupWindow.OnLableClickListener;
import com.example.callteacherapp.view.InterestPopupWindow.WordLable;
import com.example.callteacherapp.view.LinearLayoutForMoveListener;
import com.example.callteacherapp.view.LinearLayoutForMoveListener.OnTouchMoveListener;
import com.example.callteacherapp.view.timePicker.TimePopupWindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInfo extends BaseActivity implements OnClickListener {

	public final static String TAG = PersonalInfo.class.getSimpleName();
	private RadioGroup rGroup;
	private Button btn_enter;
	private TextView tv_jump;
	private EditText ed_name;
	private CircleImageView riv_userIconUrl;
	private TextView tv_age;
	private EditText ed_height;
	private EditText ed_weight;
	private LinearLayoutForMoveListener forhide_keyboard;
	private Context context;
	private String userIconUrl;
	private HorizontalListView hlv_hobby_content;
	private ImageView iv_login_below,iv_time_below;
	private LinearLayout hobbyview;
	private Animation operatingAnim,operatingAnim2;
	private TimePopupWindow timeOptions;
	/**
	 * Birthday in seconds since the epoch, not milliseconds. It stays 0 until a date is picked,
	 * and commitMoreInfo treats 0 or less as unset.
	 */
	private long birthday;
	private HobbyLableAdapter lableAdapter;
	/**
	 * Running pixel offset of the hobby tap area: each shown label adds its text width plus 25dp.
	 * MaxMarginWidth caps it and is filled only after the first layout pass.
	 */
	private int currentMargin=0;
	private int MaxMarginWidth=0;
	private List<WordLable> hobbychoice;
	private View v_hobby_click;
	private GetPictureTool mGetPickureTool;
	private ProgressDialogTool updatePd;
	/**
	 * Message codes that the upload callbacks post to mHandler.
	 */
	public static final int UPLOAD_IMAGE_SUCCESS = 1;
	public static final int UPLOAD_IMAGE_FAILURE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		// The order matters: initData and addListener use the views bound in initView.
		// initpickView creates timeOptions, which onClick needs before the age field can be
		// tapped.
		initView();
		initData();
		addListener();
		initpickView();
	}
	
	@Override
	protected void initView() {
		super.initView();
		riv_userIconUrl = (CircleImageView) findViewById(R.id.riv_userIconUrl);
		forhide_keyboard = (LinearLayoutForMoveListener) findViewById(R.id.forhide_keyboard);
		tv_age = (TextView) findViewById(R.id.tv_age);
		ed_height = (EditText) findViewById(R.id.ed_height);
		ed_weight = (EditText) findViewById(R.id.ed_weight);
		rGroup = (RadioGroup) findViewById(R.id.personalInfo_Rgroup);
		btn_enter = (Button) findViewById(R.id.btn_enterInto);
		tv_jump = (TextView) findViewById(R.id.tvbtn_jump);
		ed_name = (EditText) findViewById(R.id.ed_infousername);
		context = this;
		hlv_hobby_content = (HorizontalListView) findViewById(R.id.hlv_hobby_content);
		iv_login_below = (ImageView) findViewById(R.id.iv_hobby_below);
		iv_time_below = (ImageView) findViewById(R.id.iv_time_below);
		hobbyview = (LinearLayout) findViewById(R.id.hobbyview);
		v_hobby_click = findViewById(R.id.v_hobby_click);
	}
	
	@Override
	protected void initData() {
		super.initData();
		hobbychoice = new ArrayList<WordLable>();
		rGroup.check(R.id.rb_boy);
		tv_age.setText("0岁");
		lableAdapter = new HobbyLableAdapter(this);
		lableAdapter.addList(hobbychoice);
		hlv_hobby_content.setAdapter(lableAdapter);
		// View widths are 0 until layout has run, so the cap is measured in a one-shot global
		// layout listener. The listener removes itself on first call. For example, a 600 px hobby
		// row with a 40 px arrow gives a cap of 560.
		ViewTreeObserver vto = iv_login_below.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new  OnGlobalLayoutListener() { 
			@Override 
			public void onGlobalLayout() { 
				iv_login_below.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
				MaxMarginWidth = hobbyview.getWidth()-iv_login_below.getWidth();
			} 
		});
		// The enter button starts disabled; the name field's text watcher turns it on once the
		// text changes.
		btn_enter.setEnabled(false);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.below_turn_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// fillAfter keeps the arrow in its end pose. operatingAnim turns it when a popup opens and
		// operatingAnim2 turns it back on dismiss.
		operatingAnim.setFillAfter(true);
		operatingAnim2 = AnimationUtils.loadAnimation(this, R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);
	}
	
	@Override
	protected void addListener() {
		super.addListener();
		btn_enter.setOnClickListener(this);
		tv_jump.setOnClickListener(this);
		rGroup.getCheckedRadioButtonId();
		tv_age.setOnClickListener(this);
		v_hobby_click.setOnClickListener(this);
		riv_userIconUrl.setOnClickListener(this);
		hlv_hobby_content.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a label in the strip removes it. The item is read before removal so its
				// word's width can be taken off currentMargin.
				WordLable item = (WordLable) lableAdapter.getItem(position);
				lableAdapter.removeItem(position);
				setHobbyClickWidth(item.getWord(),-1);
				lableAdapter.notifyDataSetChanged();
				hlv_hobby_content.setSelection(position);
			}
			
		});
		ed_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() > 0) {
					btn_enter.setEnabled(true);
				} else {
					btn_enter.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// A drag inside the root container hides the soft keyboard.
		forhide_keyboard.setOnTouchMoveListener(new OnTouchMoveListener() {
			
			@Override
			public void OnTouchMove() {
				closekeyboard();
			}
		});
	}
	
	private int getSex() {
		// Sends 1 when the boy button is checked and 2 for any other state. initData checks the
		// boy button by default.
		return rGroup.getCheckedRadioButtonId() == R.id.rb_boy?1:2;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.riv_userIconUrl:
			closekeyboard();
			if(mGetPickureTool == null) {
				mGetPickureTool = new GetPictureTool(this);
			}
			mGetPickureTool.showWindow(v);
			break;
        case R.id.tv_age:
			closekeyboard();
			iv_time_below.startAnimation(operatingAnim);
			// The picker opens at the bottom, preset to today. Its select listener in initpickView
			// sets birthday and the age text, and its dismiss listener turns the arrow back.
			timeOptions.showAtLocation(v, Gravity.BOTTOM, 0, 0, new Date());
			break;
        case R.id.v_hobby_click:
			closekeyboard();
			choiceHobby(v);
			break;
        case R.id.btn_enterInto:
			commitMoreInfo();
			break;
		case R.id.tvbtn_jump:
			closekeyboard();
			finish();
			break;
		}
	}
	
	private void closekeyboard() {
		InputMethodManager imm=(InputMethodManager )context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(forhide_keyboard.getWindowToken(), 0);
	}
	
	/**
	 * Reads the form and hands the values to commit. Blank name text is trimmed to "" and sent as
	 * is.
	 */
	private void commitMoreInfo() {
		String name = ed_name.getText().toString().trim();
		int sex = getSex();
		int height = 0;
		// Empty or blank fields send 0. Text that is not a whole number in int range also
		// sends 0.
		if(!TextUtils.isEmpty(ed_height.getText().toString().trim())) {
			try {
				height = Integer.parseInt(ed_height.getText().toString().trim());
			} catch (NumberFormatException e) {
				height = 0;
			}
		}
		int weight = 0;
		if(!TextUtils.isEmpty(ed_weight.getText().toString().trim())) {
			try {
				weight = Integer.parseInt(ed_weight.getText().toString().trim());
			} catch (NumberFormatException e) {
				weight = 0;
			}
		}
		// Hobby numbers are joined with "|". For labels numbered 3, 7 and 12 this gives "3|7|12";
		// an empty list sends "". The order follows the adapter list, newest first, because
		// addItem inserts at index 0.
		List<WordLable> mList = lableAdapter.getmList();
		String hobby = "";
		if(mList.size() > 0) {
			hobby = mList.get(0).getHobbyNum();
			for (int i = 1; i < mList.size(); i++) {
				hobby = hobby+"|"+mList.get(i).getHobbyNum();
			}
		}
		// With no birthday picked, the current time in seconds is sent, so the age shown as 0
		// matches.
		if(birthday <= 0)
			birthday = System.currentTimeMillis()/1000;
		// Longitude and latitude are always sent as 0. userIconUrl stays null unless an upload
		// reported a non-empty URL.
		commit(name, birthday, sex, hobby, height, weight, 0f, 0f, userIconUrl);
	}
	
	
	/**
	 * Builds a RequestEntity carrying the current user's uid and session key and sends it as a
	 * Volley POST. The age parameter receives the birthday in seconds from commitMoreInfo and is
	 * sent under "uage". The keys "hight" and "wight" are sent exactly as written.
	 */
	private void commit(String name,long age,int sex,String interests,int height,int eight,float longitude,float latitude,String uurl) {
		UserInfo user = UserManager.getIntance().getUserInfo();
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameMember.supplementInfo");
		obj.setUid(user.getUid()+"");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("unickname", name);
		data.put("uage", age);
		data.put("usex", sex);
		data.put("uinterests", interests);
		data.put("hight", height);
		data.put("wight", eight);
		data.put("longitude", longitude);
		data.put("latitude", latitude);
		data.put("uurl", uurl);
		obj.setParam(data);
		BaseStringRequest<RequestEntity> loginRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, obj);
		// Volley caching is off for this POST, so the response is never stored in or served from
		// its cache.
		loginRequest.setShouldCache(false);
		loginRequest.sendRequest(TAG, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				// A null or empty body is ignored, and the screen stays open.
				if(response != null&& !response.equals("")) {
					try {
						JsonParser parser = new JsonParser();
						JsonObject element = (JsonObject) parser.parse(response);
						int retcode = element.get("ret").getAsInt();
						// Only ret 0 is acted on; any other code falls through with nothing shown.
						// Malformed JSON or a missing "ret" or "user" field throws, and the catch
						// only logs it.
						switch (retcode) {
						case 0:
							UserInfo user = UserManager.getIntance().getUserInfo();
							JsonObject userObj = element.getAsJsonObject("user");
							Type userType = new TypeToken<UserInfo>(){}.getType();
							// The server's values are copied field by field onto the existing
							// UserManager object rather than replacing it, so fields not listed
							// here, such as the uid, keep their values. updateUser is called after
							// the copy.
							UserInfo userInfo = (UserInfo) JsonUtil.JsonFromJsonObject(userObj, userType);
							if(userInfo != null) {
								user.setUnickname(userInfo.getUnickname());
								user.setUtype(userInfo.getUtype());
								user.setUage(userInfo.getUage());
								user.setUsex(userInfo.getUsex());
								user.setUinterests(userInfo.getUinterests());
								user.setUurl(userInfo.getUurl());
								user.setHight(userInfo.getHight());
								user.setWight(userInfo.getWight());
								user.setLongitude(userInfo.getLongitude());
								user.setLatitude(userInfo.getLatitude());
								user.setUotherid(userInfo.getUotherid());
								user.setUotherimg(userInfo.getUotherimg());
								user.setIdcard(userInfo.getIdcard());
								user.setUincome(userInfo.getUincome());
								user.setUscore(userInfo.getUscore());
								user.setUlevel(userInfo.getUlevel());
								user.setUvip(userInfo.getUvip());
								user.setUlove(userInfo.getUlove());
								user.setIdcardimages(userInfo.getIdcardimages());
								user.setClubs(userInfo.getClubs());
								user.setWxheadimgurl(userInfo.getWxheadimgurl());
								user.setWxnickname(userInfo.getWxnickname());
								user.setWxopenid(userInfo.getWxopenid());
								user.setQqopenid(userInfo.getQqopenid());
								user.setQqnickname(userInfo.getQqnickname());
								user.setQqfigureurl(userInfo.getQqfigureurl());
								UserManager.getIntance().updateUser();
								UtilTool.getInstance().showToast(context,"信息提交成功");
							}
							// The screen closes on ret 0 even if the "user" object could not be
							// turned into a UserInfo.
							finish(true);
							break;
						}
					}catch (Exception e) {
						DebugLog.userLog(TAG, e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Three request codes are handled. 100 uses a returned bitmap or else the data URI. 101
		// reads the camera temp file. 103 uses a returned bitmap or loads one from the URI. Codes
		// 100 and 101 pass a URI to scalePhoto, and 103 uploads straight away.
		if(resultCode == RESULT_OK) {
			if(requestCode==100){
				Bitmap bitmap = data.getParcelableExtra("data");
				if(bitmap != null) {
					uploaderIcon(bitmap);
				} else {
					Uri uri = data.getData();
					boolean afterKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
					// From KitKat on, the returned URI is resolved to a file path through
					// ImageUriConvertPath and rebuilt as a file URI before scaling.
					if(afterKitKat) {
						String fileName = ImageUriConvertPath.getPath(getApplicationContext(), uri);
						File file = new File(fileName);
						uri = Uri.fromFile(file);
					}
					if(uri != null)
						scalePhoto(uri);
				}
			}
			if(requestCode==101){
				File file = getCameraTempFile();
				Uri uri = Uri.fromFile(file);
				if(uri != null)
					scalePhoto(uri);
			}
			if(requestCode == 103&&resultCode == RESULT_OK) {
				Bitmap bitmap = data.getParcelableExtra("data");
				if(bitmap !=null) {
					uploaderIcon(bitmap);
				} else {
					Uri uri = data.getData();
					if(uri != null) {
						try {
							// A missing or unreadable image only prints the stack trace, and
							// nothing is uploaded.
							bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
							if(bitmap != null) {
								uploaderIcon(bitmap);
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
	}
	
	/**
	 * Shows a progress dialog, then compresses and uploads the bitmap on an AsyncTask. Both upload
	 * callbacks delete the camera temp file and post to mHandler, which changes the avatar view
	 * and closes the dialog. The bitmap is encoded as PNG, where the quality value 100 has no
	 * effect. The upload is named after the user's uid with a ".jpeg" suffix.
	 */
	private void uploaderIcon(final Bitmap bitmap) {
		updatePd = new ProgressDialogTool(this, "图片正在上传...");
		updatePd.showLoginDialog();
		new AsyncTask<String, String, String>() {
			
			@Override
			protected String doInBackground(String... params) {
			    ByteArrayOutputStream bos = new ByteArrayOutputStream();  
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);      
                byte[] bitmapData = bos.toByteArray();
                Map<String, String> param = new HashMap<String, String>();
                param.put("file", "file");
                param.put("filename",UserManager.getIntance().getUserInfo().getUid()+".jpeg");
			    UploadService uploadService = new UploadService();
			    uploadService.uploadFileToServer(param, bitmapData, new UploadRequestLister() {
					
					@Override
					public void onOk(String response) {
						deleteCameraTempFile();
						Message msg = new Message();
						msg.what = UPLOAD_IMAGE_SUCCESS;
						// The success message carries both the server response, which is taken as
						// the image URL, and the bitmap, so the handler can show the picture and
						// keep the URL together.
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("response", response);
						data.put("bitmap", bitmap);
						msg.obj = data;
						mHandler.sendMessage(msg);
					}
					
					@Override
					public void onException(String exceptionMsg) {
						deleteCameraTempFile();
						mHandler.sendEmptyMessage(UPLOAD_IMAGE_FAILURE);
					}
				});
				return null;
			}
		}.execute("");
	}
	
	/**
	 * Created when the activity is constructed, so its messages run on the main thread and may
	 * touch views. Both cases dismiss the dialog that uploaderIcon opened; a success with an empty
	 * response keeps the old userIconUrl.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPLOAD_IMAGE_SUCCESS:
				@SuppressWarnings("unchecked")
				Map<String,Object> data = (HashMap<String, Object>) msg.obj;
				if(data != null) {
					Bitmap bitmap = (Bitmap) data.get("bitmap");
					String url = (String) data.get("response");
					if(bitmap != null) {
						riv_userIconUrl.setImageBitmap(bitmap);
					}
					if(url != null&&!url.equals("")) {
						userIconUrl = url;//获取到的下载地址
					}
				}
				UtilTool.getInstance().showToast(context,"图片上传成功");
				updatePd.dismissLoginDialog();
				break;
			case UPLOAD_IMAGE_FAILURE:
				UtilTool.getInstance().showToast(context,"图片上传失败");
				updatePd.dismissLoginDialog();
				break;
			}
		};
	};
	
	
	/**
	 * Opens the label popup with the current selection and turns the hobby arrow. Each label click
	 * toggles it: a label already in the list, matched with WordLable.equals, is removed and its
	 * width subtracted; otherwise it is added at the front and its width added. The list is walked
	 * only up to the first match.
	 */
	private void choiceHobby(View v){
		final InterestPopupWindow window = new InterestPopupWindow(this,
				v,lableAdapter.getmList());
		iv_login_below.startAnimation(operatingAnim);
		PopupWindow lablePopupWindow = window.showLablePopupWindow();
		window.setOnLableClickListener(new OnLableClickListener() {
			@Override
			public void OnLableClick(WordLable lable) {
				boolean ishad = false;
				List<WordLable> mList = lableAdapter.getmList();
				if(mList.size()>0) {
					int count = mList.size();
					for (int i=0;i<count;i++) {
						WordLable item = mList.get(i);
						if(item.equals(lable)) {
							lableAdapter.removeItem(i);
							setHobbyClickWidth(lable.getWord(),-1);
							ishad = true;
							break;
						}
					}
					if(!ishad) {
						lableAdapter.addItem(lable);
						setHobbyClickWidth(lable.getWord(),1);
					}
				} else {
					lableAdapter.addItem(lable);
					setHobbyClickWidth(lable.getWord(),1);
				}
				lableAdapter.notifyDataSetChanged();
				// Scrolls the strip after each change. The value passed is the strip's bottom
				// pixel coordinate, used as a position.
				hlv_hobby_content.setSelection(hlv_hobby_content.getBottom());
			}
		});
		lablePopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_login_below.startAnimation(operatingAnim2);
			}
		});
	}
	
	/**
	 * Moves the hobby tap area by one label's width. A positive type adds and any other value
	 * subtracts. For example, if dip2px(context, 25) returns 50 and the label measures 60.4 px,
	 * the sum is truncated to 110; adding then removing the same label returns currentMargin to
	 * where it was.
	 */
	private void setHobbyClickWidth(String lable, int type) {
		float textWidth = getTextWidth(context, lable, 15);
		if(type>0)
			currentMargin += (int) (DensityUtil.dip2px(context, 25)+textWidth);
		else {
			currentMargin -= (int) (DensityUtil.dip2px(context, 25)+textWidth);
		}
		// The applied margin never exceeds MaxMarginWidth, so the tap area stays inside the row.
		// currentMargin itself keeps growing past the cap, so later removals are counted from the
		// true total.
		int marginleft = currentMargin>MaxMarginWidth?MaxMarginWidth:currentMargin;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(marginleft, 0, 0, 0);
		v_hobby_click.setLayoutParams(params);
		v_hobby_click.invalidate();
	}
	
	/**
	 * Measures text with a fresh TextPaint whose size is textSize scaled by the display's
	 * scaledDensity. For example, 15 with a scaledDensity of 2 gives a 30 px size, with the
	 * paint's default typeface.
	 */
	public float getTextWidth(Context context, String text, int textSize) {
		TextPaint paint = new TextPaint();
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textSize * scaledDensity);
		float width = paint.measureText(text);
		return width;

	}
	
	/**
	 * Builds the year-month-day picker, preset to today with years from 1950 to the current year.
	 */
	private void initpickView() {
		timeOptions = new TimePopupWindow(this,TimePopupWindow.Type.YEAR_MONTH_DAY);
		//设置时间为系统时间
		timeOptions.setTime(new Date());
		timeOptions.setFocusable(true);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		//设置起始时间与默认结束时间
		timeOptions.setRange(1950, year);
		timeOptions.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				long time = calendar.getTimeInMillis();
				// The date is kept in seconds to match the server field and the fallback in
				// commitMoreInfo; TimeTools.getAge turns it into the whole-year age shown in
				// tv_age.
				birthday = time/1000;
				int age = TimeTools.getAge(birthday);
				tv_age.setText(age+"岁");
			}
		});
		timeOptions.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_time_below.startAnimation(operatingAnim2);
			}
		});
	}
	
	/**
	 * Adapter for the selected hobby labels. addItem creates the list on first use and inserts at
	 * index 0, so the newest label is shown first.
	 */
	private class HobbyLableAdapter extends ListItemAdapter<WordLable> {

		public HobbyLableAdapter(Context mcontext) {
			super(mcontext);
		}
		
		@Override
		public void addItem(WordLable t) {
			if(mlist == null)
				mlist = new ArrayList<WordLable>();
			mlist.add(0, t);
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View contentview, ViewGroup parent) {
			TextView  tv_lable = null;
			// A new row is inflated only when no recycled view is given; its TextView is stored as
			// the tag and reused later, saving a lookup per row.
			if(contentview == null) {
				contentview = View.inflate(mcontext, R.layout.view_text_hobbylable, null);
				tv_lable = (TextView) contentview.findViewById(R.id.tv_hobbylable);
				contentview.setTag(tv_lable);
			} else {
				tv_lable = (TextView) contentview.getTag();
			}
			tv_lable.setText(((WordLable) getItem(position)).getWord());
			return contentview;
		}
	}
}
