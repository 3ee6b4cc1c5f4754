/*
 * Shows the logged-in user's profile (avatar, cover, nickname, phone, birthday-derived age, sex,
 * height, weight, signature, interests, third-party bindings) and lets each item be changed. Every
 * value is read from the shared UserInfo returned by UserManager. Edits take one of two routes:
 * some are handed to other activities started for result and re-read when they return; others go
 * out as single-field POSTs through reviseUserInfo, whose reply is copied back into the shared
 * user before the rows are redrawn. Images go from onActivityResult through upLoadUserIcon or
 * upLoadUserCover, are compressed off the UI thread and sent by UploadService, and onOk then saves
 * the returned URL under the key chosen by isCover. Third-party auth results arrive as broadcasts
 * on a receiver that exists between onCreate and onDestroy.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.torritix.coacher.wxapi.WeChatPlatform;
import com.example.callteacherapp.QQ.QQLoginforbackActivity;
import com.example.callteacherapp.activity.secondVersion.UserInterestActivity;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.cache.MyImageListener;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.prickphotos.BitmapOptionUtil;
import com.example.callteacherapp.receiver.ThirdOAuthResultReceiver;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.request.UploadService;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.GetPictureForCoverTool;
import com.example.callteacherapp.tool.GetPictureTool;
import com.example.callteacherapp.tool.ImageUriConvertPath;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.ProgressDialogTool;
import com.example.callteacherapp.tool.UpdateCoverDialog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.JsonUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.util.LayoutChangeAnimation;
import com.example.callteacherapp.util.TimeTools;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.example.callteacherapp.view.timePicker.TimePopupWindow;
import com.example.callteacherapp.window.SelectSexWindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 完善个人信息
 */

public class RevisePersonalInfoAty extends BaseActivity implements
		View.OnClickListener,SelectSexWindow.OnSexSelectedListener,UploadService.UploadRequestLister{
	/**
	 * Used as the log tag, the Volley request tag and the image-load tag for this screen.
	 */
	private final static String TAG=RevisePersonalInfoAty.class.getSimpleName();
	/**
	 * Sent to SetUserInfoAty as the "reviseType" extra and compared with the same extra in the
	 * returned result, so onActivityResult knows which row to refresh.
	 */
	public static final String REVISE_USER_NICKNAME_TAG = "revise_user_nickname";

	//标题栏背景
	private View rl_back_title_header_bg;
    private ScreenInfo screenInfo;//分辨率获取
	//标题栏
	private ImageView backImg;
	private TextView title;
	private TextView moreMenu;
	private CircleImageView userHeader;

	private View v_rpi_line_1;
	private View v_rpi_line_2;

	//根布局
	private RelativeLayout rootView;
	
	/*********账户信息**********/
	// 昵称
	private LinearLayout userNickNameLayer;
	private TextView userNickName;
	// 手机号码
	private LinearLayout userPhoneLayer;
	private TextView userPhone;
	// 年龄
	private LinearLayout userAgeLayer;
	private TextView userAge;
	// 性别
	private LinearLayout userSexLayer;
	private TextView userSex;
	// 身高
	private LinearLayout userHightLayer;
	private TextView userHight;
	// 体重
	private LinearLayout userWightLayer;
	private TextView userWight;
	/**
	 * Calls back onSexSelected with the chosen value, which is then sent to the server as "usex".
	 */
	private SelectSexWindow selectSexWindow;
	/*********个人信息**********/
	private TextView isQQBind;
	private TextView isWXBind;
    //设置用户封面
    private ImageView iv_rpi_usercover;
	// 签名
	private LinearLayout usersignLayer;
	private TextView usersign;
	//我的二维码
	private LinearLayout userqrcodeLayer;
	private LinearLayout userinterestLayer;
	// 绑定QQ
	private LinearLayout isQQBindLayer;
	// 绑定微信
	private LinearLayout isWXBindLayer;

	private LinearLayout setLoginPwdlayer;

	private TextView setLoginPwd;
    private CircleImageView userIcon;
	/**
	 * Registered in onCreate and unregistered in onDestroy; it turns third-party auth broadcasts
	 * into bind requests.
	 */
	private ThirdOAuthResultReceiver authResultReceiver=null;
	/**签名**/
	private LinearLayout ll_editSign;
	private EditText edt_sign;
	private TextView tv_saveSign;
	
	/**
	 * One dialog shared by every request path. Each caller shows it before sending, and both the
	 * success and error listeners dismiss it.
	 */
	private ProgressDialogTool progressDialogTool=null;
	
	private GetPictureTool getPictureTool=null;

    /**
     * Its static imageUri is both the crop input and the crop output for the cover flow (request
     * codes 17 and 34), and its crop file is deleted in onDestroy.
     */
    private GetPictureForCoverTool pictureForCoverTool = null;
    private UpdateCoverDialog coverDialog;//更换封面提示框
	
	/**
	 * Used only to load the avatar from an http or https URL.
	 */
	private ImageLoader mImageLoader = BaseApplication.getInstance().getImageLoader();
	private SimpleDateFormat mDateFormat;
	private Calendar mCalendar;
	
	
	
	public static final String SETTING_USER_LOGIN_PWD="setting_login_pwd";
	/**
	 * 0xc8 is 200. Every SetUserInfoAty launch and the interest launch share this code, and the
	 * results are told apart by the "reviseType" extra.
	 */
	public static final int REVISE_USER_INFO_REQUEST_CODE=0xc8;
	public static final String REVISE_USER_PHONE_TAG ="revise_user_phone";
	public static final String REVISE_USER_HIGHT_TAG="revise_user_hight";
	public static final String REVISE_USER_WIGHT_TAG="revise_user_wight";
	public static final String REVISE_USER_INTEREST_TAG="revise_user_interest_tag";

    private TimePopupWindow timePopupWindow;
    /**
     * Set true by upLoadUserCover and false by upLoadUserIcon, always before the upload starts.
     * onOk, onException and setUserBaseInfo read it to decide whether the last upload was the
     * cover or the avatar.
     */
    private boolean isCover=false;

    /**
     * True while the inline signature editor is open. A failed revise request uses it to collapse
     * the editor back to the stored signature.
     */
    private boolean isEditSign=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_personal_info);
		// Only broadcasts with this action reach authResultReceiver.
		IntentFilter filter=new IntentFilter("third_party_auth_action");
		authResultReceiver=new ThirdOAuthResultReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle=intent.getExtras();
				if(bundle!=null){
					String auth_type=bundle.getString("auth_type");
					// "wx_auth_result" maps to 1 and "qq_auth_result" to 2. These are the btype
					// values sent to the server and the cases used by checkThirdPartyBindResult
					// and parserThirdBindResponse. Any other auth_type leaves -1, which matches no
					// case in either method.
					int type=-1;
					String openid=bundle.getString("openid");
					String token=bundle.getString("access_token");
					if(auth_type.equals("wx_auth_result"))
						type=1;
					if(auth_type.equals("qq_auth_result"))
						type=2;
					// If the received openid already equals the stored openid for that type, no
					// request is sent, so a repeated broadcast does not bind twice.
					if(!checkThirdPartyBindResult(type, openid)){
						thirdPartyBind(openid, token, type);
					}
				}
			}
		};
		registerAppReceiver(authResultReceiver, filter);
		// Order matters: initData and addListener both use the views that initView finds.
		initView();
		initData();
		addListener();
	}
	
	@Override
	protected void initView() {
		super.initView();
		rl_back_title_header_bg = findViewById(R.id.rl_back_title_header_bg);
		rootView = (RelativeLayout) findViewById(R.id.activity_revise_personal_info_rootView);
		/********标题栏*******/
		backImg=(ImageView) findViewById(R.id.back_title_header_back_img);
		title=(TextView) findViewById(R.id.back_title_header_title_text);
		moreMenu=(TextView) findViewById(R.id.back_title_header_moreMenu);
		moreMenu.setVisibility(View.GONE);
		userHeader = (CircleImageView) findViewById(R.id.back_title_header_userIcon);
		userHeader.setVisibility(View.GONE);
        //个人封面
        iv_rpi_usercover = (ImageView) findViewById(R.id.iv_rpi_usercover);

		userIcon=(CircleImageView) findViewById(R.id.activity_revise_personal_info_userHeader);
		/******账户信息******/		
		// 昵称布局
		userNickNameLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_userNickLayer);
		userNickName = (TextView) findViewById(R.id.activity_revise_personal_info_nickname);
		// 手机号码布局
		userPhoneLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_phoneLayer);
		userPhone = (TextView) findViewById(R.id.activity_revise_personal_info_phone);
		// 年龄布局
		userAgeLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_ageLayer);
		userAge = (TextView) findViewById(R.id.activity_revise_personal_info_age);
		// 性别布局
		userSexLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_sexLayer);
		userSex = (TextView) findViewById(R.id.activity_revise_personal_info_sex);
		// 身高布局
		userHightLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_hightLayer);
		userHight = (TextView) findViewById(R.id.activity_revise_personal_info_hight);
		// 体重布局
		userWightLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_wightLayer);
		userWight = (TextView) findViewById(R.id.activity_revise_personal_info_wight);
		
		// 微信绑定布局
		isWXBindLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_bindWXLayer);
		isWXBind = (TextView) findViewById(R.id.activity_revise_personal_info_bindWX);
		// QQ绑定布局
		isQQBindLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_bindQQLayer);
		isQQBind = (TextView) findViewById(R.id.activity_revise_personal_info_bindQQ);

		// 我的二维码
		userqrcodeLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_qrcodeLayer);
		// 签名布局
		usersignLayer = (LinearLayout)findViewById(R.id.activity_revise_personal_info_signLayer);
		// 兴趣布局
		userinterestLayer = (LinearLayout) findViewById(R.id.activity_revise_personal_info_interestLayer);
				
		usersign = (TextView) findViewById(R.id.activity_revise_personal_info_sign);
		
		ll_editSign=(LinearLayout) findViewById(R.id.ll_revise_personal_info_editSign);
		edt_sign=(EditText) findViewById(R.id.edt_revise_personal_info_editSign);
		tv_saveSign=(TextView) findViewById(R.id.tv_revise_personal_info_saveSign);
		v_rpi_line_1 = findViewById(R.id.v_rpi_line_1);
		v_rpi_line_2 = findViewById(R.id.v_rpi_line_2);
	}

	@Override
	protected void initData() {
		super.initData();
        // Built first so the birthday picker exists before any click can open it.
        initpickView();
        rl_back_title_header_bg.setBackgroundColor(getResources().getColor(R.color.no_color));
		ll_editSign.setVisibility(View.GONE);
        //屏幕对象
        screenInfo =new ScreenInfo(RevisePersonalInfoAty.this);
		selectSexWindow = new SelectSexWindow(getApplicationContext(),this);
		
		// Calendars in this class use the time-zone id "Asia/ShangHai".
		mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
		
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		title.setText("账户信息");
		progressDialogTool=new ProgressDialogTool(RevisePersonalInfoAty.this, "正在绑定");
		getPictureTool=new GetPictureTool(RevisePersonalInfoAty.this);

        pictureForCoverTool = new GetPictureForCoverTool(RevisePersonalInfoAty.this,13,7);

        coverDialog = new UpdateCoverDialog(this,"更换个性封面");
		UserInfo user= UserManager.getIntance().getUserInfo();
		// Rows are filled only for a logged-in user; otherwise they keep their layout defaults.
		if (UserManager.getIntance().checkIsLogin()) {

			// Only http and https URLs are fetched. Any other non-empty value, and an empty one,
			// shows the default avatar, which is also the listener's loading and error image.
			if (user.getUurl() != null && !user.getUurl().equals("")) {
				if (user.getUurl().startsWith("http://") || user.getUurl().startsWith("https://")) {

					final MyImageListener listener = new MyImageListener(
							userIcon,R.drawable.me_photo_default,R.drawable.me_photo_default);

					mImageLoader.get(user.getUurl(), listener);
				} else {
					userIcon.setImageResource(R.drawable.me_photo_default);
				}
			} else {
				userIcon.setImageResource(R.drawable.me_photo_default);
			}


            // Height is 3/5 of the screen width to match the 5:3 crop. For example, a
            // 1080-pixel-wide screen gives 1080*3/5 = 648 pixels.
            if (user.getCover() != null && !TextUtils.isEmpty(user.getCover())) {
                NewImageLoadTool.imageload2(RevisePersonalInfoAty.this, user.getCover(), iv_rpi_usercover, R.drawable.zaowutupian, R.drawable.tupian, TAG, screenInfo.getWidth(), screenInfo.getWidth()*3/5);
            }

			// Falls back to uname when the nickname is empty. If both are empty, the row keeps
			// whatever text it had.
			if (user.getUnickname() != null
					&& !TextUtils.isEmpty(user.getUnickname())) {
				userNickName.setText(user.getUnickname());
			} else if (user.getUname() != null
					&& !TextUtils.isEmpty(user.getUname())) {
				userNickName.setText(user.getUname());
			}
			// The phone row shows uname, the same field the phone branch of onActivityResult reads
			// back.
			userPhone.setText(user.getUname());
			setUserBaseInfo(user);
			setUserHight(user.getHight());
			setUserWight(user.getWight());
			setAccountBind(user);
		}
	}
	/**
	 * Called at start-up and again after every reviseUserInfo reply, so age, sex, signature and
	 * (after a cover upload) the cover are redrawn from the shared user.
	 */
	private void setUserBaseInfo(UserInfo user) {
		setUserAge(user.getUage());
		setUserSex(user.getUsex());
        // isCover stays true until an avatar upload resets it, so replies to later edits (sex,
        // birthday, signature) also reload the cover.
        if(isCover){
            NewImageLoadTool.imageload2(RevisePersonalInfoAty.this, user.getCover(), iv_rpi_usercover, R.drawable.fail, R.drawable.pic, TAG, screenInfo.getWidth(), screenInfo.getWidth()*3/5);
        }
		setUserSign(user.getSignature());
		
	}

	/**
	 * uAge is a birthday in epoch seconds (onTimeSelect divides milliseconds by 1000).
	 * TimeTools.getAge turns it into the displayed age, and 0 means not set.
	 */
	private void setUserAge(long uAge) {
		if (uAge!=0) {
			userAge.setText(new StringBuilder(String.valueOf(TimeTools.getAge(uAge))).toString());
		} else {
			userAge.setText("未设置");
		}

	}

	private void setUserSign(String sign) {
		// With the editor open, the new text arrives through colloapseEditSign, which also hides
		// the editor and restores the text colour.
		if(ll_editSign.getVisibility()==View.VISIBLE){
			colloapseEditSign(sign);
			
		}
		else{
			usersign.setText(sign);
		}
	}

	/**
	 * Only 1 shows 男; every other value, including 0, shows 女.
	 */
	private void setUserSex(int sex) {
		if (sex == 1) {
			userSex.setText("男");
		} else {
			userSex.setText("女");
		}

	}

	/**
	 * 0 is treated as not set. Any other value is shown as is.
	 */
	private void setUserHight(int hight) {
		if(hight!=0){
			userHight.setText(new StringBuilder(String.valueOf(hight)).toString());
		}else{
			userHight.setText("未设置");
		}
	}

	private void setUserWight(int wight) {
		if(wight!=0){
			userWight.setText(new StringBuilder(String.valueOf(wight)).toString());
		}else{
			userWight.setText("未设置");
		}
		
	}

	/**
	 * Each row shows 已绑定 when the matching openid is non-empty and 绑定 otherwise.
	 */
	private void setAccountBind(UserInfo user) {
		if (user.getWxopenid() != null
				&& !TextUtils.isEmpty(user.getWxopenid()))
			isWXBind.setText("已绑定");

		else
			isWXBind.setText("绑定");
		if (user.getQqopenid() != null
				&& !TextUtils.isEmpty(user.getQqopenid()))
			isQQBind.setText("已绑定");
		else
			isQQBind.setText("绑定");
	}

	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
        iv_rpi_usercover.setOnClickListener(this);
		userIcon.setOnClickListener(this);
		userNickNameLayer.setOnClickListener(this);
		userPhoneLayer.setOnClickListener(this);
		userAgeLayer.setOnClickListener(this);
		userSexLayer.setOnClickListener(this);
		userHightLayer.setOnClickListener(this);
		userWightLayer.setOnClickListener(this);
		// Listeners go on the two bind text views, not on their surrounding layouts, so only the
		// text is clickable.
		isWXBind.setOnClickListener(this);
		isQQBind.setOnClickListener(this);
		userqrcodeLayer.setOnClickListener(this);
		usersignLayer.setOnClickListener(this);
		userinterestLayer.setOnClickListener(this);
		
		tv_saveSign.setOnClickListener(this);
		edt_sign.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// getBytes uses the platform default charset, which is UTF-8 on Android, and
				// dividing by 3 counts each 3-byte character (such as a Chinese one) as one unit
				// against a limit of 23. For example, 10 Chinese characters are 30 bytes, 30/3 =
				// 10, so 13 remain; 24 characters are 72 bytes, 24 units, so -1 remain.
				// Single-byte characters count as a third each, rounded down overall.
				byte[] bytes = s.toString().getBytes();
				
				// A negative remainder turns the counter red and disables save, so an over-long
				// signature cannot be sent.
				if(23-bytes.length/3<0){
					usersign.setTextColor(getResources().getColor(R.color.redef4461));
					tv_saveSign.setEnabled(false);
				}else{
					tv_saveSign.setEnabled(true);
					usersign.setTextColor(getResources().getColor(R.color.grayb3bebe));
				}
				// While editing, the counter text replaces the signature in usersign.
				// colloapseEditSign puts the signature back.
				usersign.setText("还可输入"+(23-bytes.length/3)+"个字");
				
				
				
			}
		});

	}
	
	/**初始化时间选择器*/
    private void initpickView(){
        // The year-month-day picker is built once and reused for every birthday edit.
        timePopupWindow = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        //默认选中当前时间
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
        // Preselects the stored birthday: seconds are multiplied by 1000 to get the milliseconds
        // Calendar expects. A birthday of 0 leaves the current date selected.
        if(UserManager.getIntance().getUserInfo().getUage()!=0){
            calendar.setTimeInMillis(UserManager.getIntance().getUserInfo().getUage()*1000);
        }
        timePopupWindow.setTime(calendar.getTime());
        timePopupWindow.setFocusable(true);
        //滚轮显示的时间区间
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year=calendar.get(Calendar.YEAR);
        timePopupWindow.setRange(1900, year);

        //设置回调监听
        timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {

                Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
                calender.setTime(date);
                // The picked date is stored as epoch seconds, the same unit setUserAge and
                // initpickView expect.
                long uage = calender.getTimeInMillis()/1000;

                //上传时间
                progressDialogTool.setMessage("正在修改...");
                progressDialogTool.showLoginDialog();
                // Sends the birthday as "uage". The reply path redraws the age row through
                // setUserBaseInfo.
                reviseUserInfo("uage", uage);
            }
        });

        timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Any click hides the soft keyboard opened by the signature editor.
		if(edt_sign!=null)
			KeyBoardUtils.closeKeybord(edt_sign, RevisePersonalInfoAty.this);
		switch (viewId) {

			case R.id.iv_rpi_usercover:
			// The confirm listener is set again on every tap, each time capturing the tapped view
			// as the anchor for the cover picker window.
			coverDialog.showMyDialog();
			coverDialog.setOnCoverComfortBtnClickListener(new UpdateCoverDialog.OnCoverComfortBtnClickListener() {
				@Override
				public void OnComfortBtnClick() {
					pictureForCoverTool.showWindow(v);
				}
			});
				break;
			case R.id.back_title_header_back_img:
				finish(false);
				break;
			case R.id.activity_revise_personal_info_userHeader:
				// The picker window is anchored at the root view. Its results come back to
				// onActivityResult under request codes 100, 101 or 103.
				getPictureTool.showWindow(rootView);
				break;
			case R.id.activity_revise_personal_info_userNickLayer:{
				Intent intent = new Intent();
				intent.setClass(RevisePersonalInfoAty.this, SetUserInfoAty.class);
				intent.putExtra("reviseType", REVISE_USER_NICKNAME_TAG);
				// On RESULT_OK, onActivityResult reads the nickname again from the shared user; it
				// does not take it from the returned intent.
				startActivityForResult(intent, REVISE_USER_INFO_REQUEST_CODE);
				break;
			}

			case R.id.activity_revise_personal_info_phoneLayer:
				Intent intent3 = new Intent();
				intent3.setClass(RevisePersonalInfoAty.this, SetUserInfoAty.class);
				intent3.putExtra("reviseType", REVISE_USER_PHONE_TAG);
				startActivityForResult(intent3, REVISE_USER_INFO_REQUEST_CODE);
				break;
                case R.id.activity_revise_personal_info_ageLayer:
                    //时间选择器
                    Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
                    // Each opening preselects the stored birthday again (seconds times 1000), or
                    // today when none is stored.
                    if(UserManager.getIntance().getUserInfo().getUage()!=0){
                        calender.setTimeInMillis(UserManager.getIntance().getUserInfo().getUage()*1000);
                    }
                    timePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0, calender.getTime());
                    break;
			case R.id.activity_revise_personal_info_sexLayer:
				selectSexWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.activity_revise_personal_info_qrcodeLayer:
				startActivity(new Intent(RevisePersonalInfoAty.this,
						MyQR_codeActivity.class));
				break;
			case R.id.activity_revise_personal_info_hightLayer:{
				Intent intent1 = new Intent();
				intent1.setClass(RevisePersonalInfoAty.this, SetUserInfoAty.class);
				intent1.putExtra("reviseType", REVISE_USER_HIGHT_TAG);
				startActivityForResult(intent1, REVISE_USER_INFO_REQUEST_CODE);
				break;
			}
			case R.id.activity_revise_personal_info_wightLayer:{
				Intent intent2 = new Intent();
				intent2.setClass(RevisePersonalInfoAty.this, SetUserInfoAty.class);
				intent2.putExtra("reviseType", REVISE_USER_WIGHT_TAG);
				startActivityForResult(intent2, REVISE_USER_INFO_REQUEST_CODE);
				break;
			}
			case R.id.activity_revise_personal_info_interestLayer:{
				Intent intent4 = new Intent();
				intent4.setClass(RevisePersonalInfoAty.this, UserInterestActivity.class);
				intent4.putExtra("reviseType", REVISE_USER_INTEREST_TAG);
				// Passes the current interests so the next screen can start from them.
				intent4.putExtra("interest",UserManager.getIntance().getUserInfo().getUinterests());
				startActivityForResult(intent4, REVISE_USER_INFO_REQUEST_CODE);
				break;
			}
			case R.id.activity_revise_personal_info_signLayer:
				// Opens only when collapsed. The edit box gets the trimmed current text, the
				// counter replaces the label, and the divider lines are darkened while editing.
				if(ll_editSign.getVisibility()==View.GONE){
					isEditSign=true;
					String str = usersign.getText().toString().trim();
					byte[] bytes = str.getBytes();
					usersign.setText("还可输入"+(23-bytes.length/3)+"个字");
					usersign.setTextColor(getResources().getColor(R.color.grayb3bebe));
					edt_sign.setText(str);
					v_rpi_line_1.setBackgroundColor(getResources().getColor(R.color.gray4c4c4c));
					v_rpi_line_2.setBackgroundColor(getResources().getColor(R.color.gray4c4c4c));
					LayoutChangeAnimation.expand(ll_editSign);
				}
				
				break;
			case R.id.tv_revise_personal_info_saveSign:
				if(ll_editSign.getVisibility()==View.VISIBLE){
					// Text is trimmed before it is compared and sent, so leading or trailing
					// spaces alone do not count as a change.
					String newsign = edt_sign.getText().toString().trim();
					// An unchanged signature just collapses the editor, with no request. A changed
					// one is sent as "Signature", and the reply collapses the editor through
					// setUserBaseInfo and setUserSign.
					if(!UserManager.getIntance().getUserInfo().getSignature().equals(newsign)){
						progressDialogTool.setMessage("正在修改...");
						progressDialogTool.showLoginDialog();
						reviseUserInfo("Signature", newsign);
					}else{
						isEditSign=false;
						colloapseEditSign(UserManager.getIntance().getUserInfo().getSignature());
					}
				}
				
				break;
			case R.id.activity_revise_personal_info_bindWX:
				// The login result does not come back here directly; it arrives as a
				// "third_party_auth_action" broadcast on authResultReceiver.
				WeChatPlatform.WeChatLogin(RevisePersonalInfoAty.this);
				break;
			case R.id.activity_revise_personal_info_bindQQ:
				startActivity(new Intent(RevisePersonalInfoAty.this,
						QQLoginforbackActivity.class));
				break;
		}

	}
	/**
	 * Hides the editor, restores the normal text colour and divider colours, and shows the given
	 * signature, or an empty label when it is null.
	 */
	private void colloapseEditSign(String sign){
		isEditSign=false;
		usersign.setTextColor(getResources().getColor(R.color.black2b2e33));
		if(sign!=null){
			usersign.setText(sign);
		}
		else{
			usersign.setText("");
		}
		v_rpi_line_1.setBackgroundColor(getResources().getColor(R.color.window_bg));
		v_rpi_line_2.setBackgroundColor(getResources().getColor(R.color.window_bg));
		LayoutChangeAnimation.collapse(ll_editSign);
	}
	/**
	 * Sends a POST to GameMember.bindOther with the user's uid and session key plus openid,
	 * access_token and btype (1 or 2). Caching is off, so a retry always reaches the server.
	 */
	private void thirdPartyBind(final String openid,final String token,final int type){
		progressDialogTool.setMessage("正在绑定,请稍候...");
		progressDialogTool.showLoginDialog();

		RequestEntity entity=new RequestEntity();
		entity.setMethod("GameMember.bindOther");

		entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("openid", openid);
		params.put("access_token", token);
		params.put("btype", type);
		entity.setParam(params);

		BaseStringRequest<RequestEntity> request=new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialogTool.dismissLoginDialog();
				parserThirdBindResponse(openid, token, type, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogTool.dismissLoginDialog();
				DebugLog.userLog(TAG,error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error, RevisePersonalInfoAty.this, TAG);
			}
		});

	}
	/**
	 * Handles the bind reply. ret 0 stores the openid in the shared user under the given type and
	 * redraws both bind labels; ret 102 reports a duplicate binding. Other codes are ignored, and
	 * a reply that is not a JSON object, or has no "ret", is only logged.
	 */
	private void parserThirdBindResponse(String openid,String token,int type,String response){
		if(response!=null&&!response.equals("")){
			JsonParser parser=new JsonParser();
			try {
				JsonObject element=(JsonObject) parser.parse(response);
				int resultCode=element.get("ret").getAsInt();
				if(resultCode==0){
					UserInfo user=UserManager.getIntance().getUserInfo();
					switch (type) {
					case 1:
						user.setWxopenid(openid);
						break;
					case 2:
						user.setQqopenid(openid);
						break;
					default:
						break;
					}
					setAccountBind(user);
					DisplayShortToast("绑定成功");
				}
				if(resultCode==102)
					DisplayShortToast("当前openid重复绑定");
			} catch (Exception e) {
				DebugLog.userLog(TAG,e.getMessage());
			}
		}
	}
	@Override
	protected void onDestroy() {
		// This matches the registerAppReceiver call in onCreate.
		unregisterReceiver(authResultReceiver);
        // Removes the crop file left by the cover flow when the screen is destroyed.
        if(pictureForCoverTool!=null){
            pictureForCoverTool.deleteCropCover();
        }
		super.onDestroy();

	}

	
	/**
	 * Returns true only when the given openid equals the stored openid for type 1 or 2. Type -1
	 * always returns false.
	 */
	private boolean checkThirdPartyBindResult(int type,String openid){
		UserInfo user=UserManager.getIntance().getUserInfo();
		boolean isBind=false;
		switch (type) {
		case 1:
			if(openid.equals(user.getWxopenid())){
				isBind=true;
			}
			break;
		case 2:
			if(openid.equals(user.getQqopenid())){
				isBind=true;
			}
			break;
		default:
			break;
		}
				
		return isBind;
	}
	//处理设置头像以及裁剪封面的回调
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		//选择本地图片
		if (requestCode == 100 && resultCode == RESULT_OK) {
			
			// If the picker returned a bitmap inline in the "data" extra, it is uploaded as is;
			// otherwise the image is located from the returned Uri.
			Bitmap bitmap=(Bitmap) data.getParcelableExtra("data");

			if(bitmap!=null){

				upLoadUserIcon(bitmap);
			} else {
				Uri uri=null;

				// 获取系统版本
				int currentApiVersion = Build.VERSION.SDK_INT;

				// Below API 19 the returned Uri is used directly. From API 19 on it is first
				// turned into a file path by ImageUriConvertPath and then back into a file Uri
				// before scalePhoto.
				if (currentApiVersion < 19) {
					uri = data.getData();
				} else {
					// 4.4及以上系统使用这个方法处理图片

					String imagePath = ImageUriConvertPath.getPath(RevisePersonalInfoAty.this.getApplicationContext(), data.getData());

					// 创建file
					File file = new File(imagePath);
					// 创建uri
					uri = Uri.fromFile(file);
				}
				if (uri != null) {
					scalePhoto(uri);
				}
				
			}
		}
		// 选择照相图片
		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				// The camera wrote into the temp file from getCameraTempFile. onOk deletes that
				// file after an upload succeeds.
				File file = getCameraTempFile();
				
        		Uri uri = Uri.fromFile(file);
        		
				if (uri != null) {
					scalePhoto(uri);
				}
			}
		}
		if(requestCode==103&&resultCode==RESULT_OK){
				
			Bitmap bitmap=(Bitmap) data.getParcelableExtra("data");
				// Prefers the inline bitmap. Otherwise the bitmap is loaded from the Uri, and on a
				// read failure the stack trace is printed and nothing is uploaded.
				if(bitmap!=null){

					upLoadUserIcon(bitmap);
				}else{
					Uri uri=data.getData();
					if(uri!=null){
						try {
							Bitmap bt=MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
							if(bt!=null){
								upLoadUserIcon(bt);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
		}
		if (requestCode ==REVISE_USER_INFO_REQUEST_CODE) {
			if(resultCode==RESULT_OK){
				 Bundle bundle =data.getExtras();
				 if(bundle!=null){
					 // The "" default means a missing extra matches none of the tags, so no row
					 // changes.
					 String reviseType=bundle.getString("reviseType", "");
                        UserInfo user =UserManager.getIntance().getUserInfo();
					 // Each branch redraws one row from the shared user. Unlike setUserHight,
					 // height and weight here print 0 rather than 未设置.
					 if(reviseType.equals(REVISE_USER_NICKNAME_TAG)){
						 
						 if (user.getUnickname() != null
								 && !TextUtils.isEmpty(user.getUnickname())) {
							 userNickName.setText(user.getUnickname());
						 } else if (user.getUname() != null
								 && !TextUtils.isEmpty(user.getUname())) {
							 userNickName.setText(user.getUname());
						 }
					 }
					 if(reviseType.equals(REVISE_USER_PHONE_TAG)){
						 userPhone.setText(user.getUname());
					 }
					 if(reviseType.equals(REVISE_USER_HIGHT_TAG)){
						 userHight.setText(new StringBuilder(String.valueOf(user.getHight())).toString());
					 }
					 if(reviseType.equals(REVISE_USER_WIGHT_TAG)){
						 userWight.setText(new StringBuilder(String.valueOf(user.getWight())).toString());
					 }					 
				 }
			}
		}
        // Cover flow in two steps. Code 17 (image picked) starts the system crop at a 5:3 aspect
        // with the output written over GetPictureForCoverTool.imageUri; code 34 (crop finished)
        // reads that file back and uploads it.
        if(resultCode == RESULT_OK){
            Intent intent;
            switch (requestCode) {
                case 17:

                    intent = new Intent("com.android.camera.action.CROP");

                    intent.putExtra("aspectX", 5);//比例
                    intent.putExtra("aspectY", 3);
                    // Output is screen width by 3/5 of it. For example, 720 pixels wide gives 720
                    // by 432.
                    intent.putExtra("outputX", screenInfo.getWidth());
                    intent.putExtra("outputY", screenInfo.getWidth() * 3 / 5);

                    intent.setDataAndType(GetPictureForCoverTool.imageUri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, GetPictureForCoverTool.imageUri);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    // With return-data false the cropped image is not put in the result intent, so
                    // step 34 reads it from the file at imageUri.
                    intent.putExtra("return-data", false);
                    startActivityForResult(intent, 34);
                    break;
            case 34:
                //裁剪完成后，再次压缩图片，缩小bitmap，供上传
                String path;
                try {
                    // java.net.URI turns the file Uri string into a filesystem path. A malformed
                    // Uri only prints a stack trace, and no upload happens.
                    path = new File(new URI(GetPictureForCoverTool.imageUri.toString())).getPath();
                    // The image is decoded downsampled toward the screen size so that a large crop
                    // does not need a full-size bitmap in memory.
                    Bitmap b = BitmapOptionUtil.decodeSampledBitmapFromSDcard(path,screenInfo.getWidth(), screenInfo.getHeight());
                    //上传
                    upLoadUserCover(b);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

    }

	private void upLoadUserCover(final Bitmap bitmap){
		// The dialog is shown in onPreExecute on the UI thread; compression and the upload call
		// run in doInBackground.
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				progressDialogTool.setMessage("正在上传封面...");
				progressDialogTool.showLoginDialog();
			}

			@Override
			protected String doInBackground(String... params) {
				
				// 开始循环压缩图片
				ByteArrayOutputStream bos = new ByteArrayOutputStream();// 新建一个字节输出流对象
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				int quality = 80;
				// Starts at JPEG quality 80 and lowers it by 10 while the integer-KB size is above
				// 120, meaning 121*1024 = 123904 bytes or more. The steps are 80, 70, ... down to
				// 10. When the next step would be 0 the loop stops and keeps the quality-10
				// output, so there are at most eight passes whatever the size.
				while (bos.toByteArray().length / 1024 > 120) { //循环判断如果压缩后图片是否大于120kb,大于继续压缩
					quality = quality - 10; //每次都减少10
					if (quality <= 0) { //如果图片太大时，避免进入死循环
						break;
					}
					bos.reset();//重置baos即清空
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);//这里压缩完后把压缩后保存到baos中
				}
				byte[] bitmapData = bos.toByteArray();
				// The bitmap is recycled once its bytes are taken, so it must not be drawn or
				// reused after this call.
				bitmap.recycle();
				try {
					bos.close(); //关闭流
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				Map<String, String> param = new HashMap<String, String>();
				param.put("file", "file");
				
				// The upload is named after the uid, for example uid 42 gives "42.jpeg".
				param.put("filename", new StringBuilder(String.valueOf(UserManager.getIntance().getUserInfo().getUid())).append(".jpeg").toString());
				UploadService uploadService = new UploadService();
				// Set before the upload so that onOk or onException handles the result as a cover.
				isCover=true;
				uploadService.uploadFileToServer(param, bitmapData,RevisePersonalInfoAty.this);

				return null;
			}
		}.execute("");
	}
	
	private void upLoadUserIcon(Bitmap bitmap) {
		// Copied into a final local so the anonymous AsyncTask can use it.
		final Bitmap bitmap1 = bitmap;
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				
				progressDialogTool.setMessage("正在修改头像...");
				progressDialogTool.showLoginDialog();
				
				// The new avatar is shown at once, before the upload finishes, and stays on screen
				// even if the upload fails.
				userIcon.setImageBitmap(bitmap1);
			}

			@Override
			protected String doInBackground(String... params) {
				// 将bitmap压成字节数组输出流
				ByteArrayOutputStream bos = new ByteArrayOutputStream();// 新建一个字节输出流对象
				// The avatar is sent as PNG at full quality with no size loop, though the filename
				// still ends in ".jpeg".
				bitmap1.compress(Bitmap.CompressFormat.PNG, 100, bos);// 压缩成PNG，质量为100%并且把它写入有bos传入的字节数组输出流中
				byte[] bitmapData = bos.toByteArray();
				Map<String, String> param = new HashMap<String, String>();
				param.put("file", "file");
			param.put("filename", new StringBuilder(String.valueOf(UserManager.getIntance().getUserInfo().getUid())).append(".jpeg").toString());
                UploadService uploadService = new UploadService();
                // Cleared before the upload so onOk saves the returned URL as "uurl".
                isCover=false;
				uploadService.uploadFileToServer(param, bitmapData,RevisePersonalInfoAty.this);
				return null;
			}
		}.execute("");
	}

	/**
	 * Sends one key-value pair to GameMember.supplementInfo with uid and session key, without
	 * caching. Callers show the progress dialog first, and each listener dismisses it. On success
	 * the reply is copied into the shared user and the rows are redrawn. On error the network
	 * helper reports the failure and an open signature editor is collapsed back to the stored
	 * signature.
	 */
	private void reviseUserInfo(String key,Object value){
		RequestEntity entity=new RequestEntity();
		entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod("GameMember.supplementInfo");
		
		Map<String,Object> params=new HashMap<String, Object>();
		params.put(key, value);
		
		entity.setParam(params);
		
		BaseStringRequest<RequestEntity> request=new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialogTool.dismissLoginDialog();
				parserReviseResponse(response);
                // Redraws even when ret is non-zero, in which case the rows simply show the
                // unchanged shared user.
                setUserBaseInfo(UserManager.getIntance().getUserInfo());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogTool.dismissLoginDialog();
				DebugLog.userLog(TAG,error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error, RevisePersonalInfoAty.this, TAG);

                if(isEditSign)
                    colloapseEditSign(UserManager.getIntance().getUserInfo().getSignature());
			}
		});
		
	}
	/**
	 * Only ret 0 with a "user" object changes anything. That object is mapped to UserInfo, copied
	 * into the shared user, and UserManager.updateUser is then called. Non-zero codes are ignored
	 * silently, and parse failures are only logged.
	 */
	private void parserReviseResponse(String response){
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				if (resultCode == 0) {
					JsonObject userinfObject = element.getAsJsonObject("user");
					
					Type userType = new TypeToken<UserInfo>() {
					}.getType();
					UserInfo user = (UserInfo) JsonUtil.JsonFromJsonObject(
							userinfObject, userType);
					if (user != null) {

						setUserInfo(user);

						UserManager.getIntance().updateUser();
					}

				}
			} catch (Exception e) {
				DebugLog.userLog(TAG,e.getMessage());
			}

		}
	}
	 /**
	  * Updates the instance that UserManager returns field by field, instead of replacing it. uid
	  * is not among the copied fields, so the stored uid is kept.
	  */
	 private void setUserInfo(UserInfo userInfo){
		 UserInfo user=UserManager.getIntance().getUserInfo();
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
		 user.setSignature(userInfo.getSignature());
         user.setCover(userInfo.getCover());
		 
	 }

	@Override
	public void onSexSelected(int sex) {
		// Called by SelectSexWindow. The value is sent as "usex", and setUserSex shows 男 only for
		// 1.
		progressDialogTool.setMessage("正在修改...");
		progressDialogTool.showLoginDialog();
		reviseUserInfo("usex", sex);
	}

	@Override
	public void onOk(String response) {

			// The upload response is used directly as the image URL.
			String iconUrl = response;
			deleteCameraTempFile();
			// isCover was set by whichever upload started last, so the URL is saved as "cover" or
			// "uurl" to match.
			if (isCover) {
				reviseUserInfo("cover", iconUrl);
			} else {
				reviseUserInfo("uurl", iconUrl);
			}
	}

	@Override
	public void onException(final String exceptionMsg) {
		// The dialog and toast are touched on the UI thread, whichever thread UploadService
		// reports the failure on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialogTool.dismissLoginDialog();
				if(isCover){
					UtilTool.getInstance(). showToast(RevisePersonalInfoAty.this, "封面上传失败");
				}else{
					UtilTool.getInstance(). showToast(RevisePersonalInfoAty.this, "头像上传失败");
				}
			}
		});

		DebugLog.userLog(TAG, "onErrorResponse---" + exceptionMsg);
	}
}
