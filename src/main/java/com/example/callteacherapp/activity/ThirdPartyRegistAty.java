/*
 * Lets a user who arrived with a QQ or WeChat authorization bind a phone number and finish
 * registering; the openid, access token and auth type arrive as intent extras. Tapping get-code
 * posts GameMember.getValid and starts a Handler countdown that ticks once per second from 60.
 * Tapping register posts GameMember.otherRegister; a success reply is copied into UserManager's
 * current user, the login page is closed and so is this screen. The flags isGettedSecurityCode and
 * isCanRegist, together with the two input validators, are the shared state that setAllBtnEnable
 * turns into button enablement.
 */
package com.example.callteacherapp.activity;

import Common.MapLocation.MapLocationManager;
import Common.UserManager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.HX.HXChatManager;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.base.AppManager;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.ProgressDialogTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.CheckUtil;
import com.example.callteacherapp.util.JsonUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.CircleImageView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：第三方登录注册界面
 */
public class ThirdPartyRegistAty extends BaseActivity implements View.OnClickListener {

    /** TAG */
    public static final String TAG = ThirdPartyRegistAty.class.getSimpleName();

    /** 获取验证码的间隔 */
    public static final int GET_SECURITY_CODE_TIME_SPAN = 60;

    /** 获取验证码计时Handler的What */
    public static final int GET_SECURITY_CODE_COUNT_DOWN = 1000;

    /** 顶部返回按钮 */
    private ImageView backImg;

    /** 标题 */
    private TextView title;

    /** 更多菜单 */
    private TextView moreMenu;

    /** 用户头像 */
    private CircleImageView userHeader;

    /** 用户手机号码输入框 */
    private EditText userPhone;

    /** 验证码输入框 */
    private EditText securityCode;

    /** 获取验证码按钮 */
    private TextView getCodeBtn;

    /** 注册按钮 */
    private Button registBtn;

    /** 进度提示框 */
    private ProgressDialogTool progressDialogTool = null;

    /** qq或微信的openId */
    private String openid = null;

    /** qq或微信的accessToken */
    private String accessToken = null;

    /** 登录类型 */
    private int type = -1;

    /** 验证码计时器剩余时间 */
    private int surplusTime = 0;

    /** 是否能获取验证码 */
    private boolean isGettedSecurityCode = true;

    /** 是否能注册 */
    private boolean isCanRegist = true;

    /** 页面启动入口 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_regist);

        // The extras are optional. Without them, openid and accessToken stay null and type stays
        // -1, and those values go into the registration request unchanged. A type of -1 also
        // matches neither branch of the openid switch after a successful registration.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            openid = bundle.getString("openid");
            accessToken = bundle.getString("access_token");
            type = bundle.getInt("auth_type");
        }

        // Order matters: initData sets text on the title found by initView, and addListener
        // attaches to the views initView looked up.
        initView();// 初始化控件
        initData();// 初始化数据
        addListener();// 添加监听器
    }

    /** 初始化控件 */
    @Override
    protected void initView() {
        super.initView();
        backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
        title = (TextView) findViewById(R.id.back_title_header_title_text);
        moreMenu = (TextView) findViewById(R.id.back_title_header_moreMenu);
        moreMenu.setVisibility(View.GONE);
        userHeader = (CircleImageView) findViewById(R.id.back_title_header_userIcon);
        userHeader.setVisibility(View.GONE);
        userPhone = (EditText) findViewById(R.id.activity_third_party_regist_phone);
        securityCode = (EditText) findViewById(R.id.activity_third_party_regist_SecurityCode);
        getCodeBtn = (TextView) findViewById(R.id.activity_third_party_regist_getCode);
        // Both buttons start disabled. Only setAllBtnEnable, which runs on every text change and
        // every flag change, turns them on once the inputs pass validation.
        getCodeBtn.setEnabled(false);
        registBtn = (Button) findViewById(R.id.registBtn);
        registBtn.setEnabled(false);
    }

    /** 初始化数据 */
    @Override
    protected void initData() {
        super.initData();
        title.setText("注册");
        // The dialog is shown by thirdPartyRegist and dismissed by both of its callbacks, and
        // again by parserUserInfo on success.
        progressDialogTool = new ProgressDialogTool(this, "正在注册...");
    }

    /** 添加监听 */
    @Override
    protected void addListener() {
        super.addListener();

        backImg.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        registBtn.setOnClickListener(this);

        // Every keystroke in either field recomputes both buttons. An 11-digit number accepted by
        // CheckUtil enables get-code, and a 6-character code enables register.
        userPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                setAllBtnEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        securityCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                setAllBtnEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /** 按钮点击事件 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title_header_back_img:// 返回上一级界面
                finish(false);
                break;
            case R.id.activity_third_party_regist_getCode:
                // The flag check ignores taps while a countdown is running. The flag is cleared
                // before the request so the button is disabled at once, before any reply comes
                // back.
                if (checkPhoneNum(userPhone.getText().toString().toString()) && isGettedSecurityCode) {
                    isGettedSecurityCode = false;
                    setAllBtnEnable();
                    getSecurityCode(userPhone.getText().toString().toString());
                    // The countdown starts without waiting for the reply, so it also runs when the
                    // code request fails. The first tick comes one second later and lowers 60 to
                    // 59.
                    surplusTime = GET_SECURITY_CODE_TIME_SPAN;
                    getCodeBtn
                            .setText(surplusTime + "s" + "后重新获取");
                    mHandler.sendEmptyMessageDelayed(GET_SECURITY_CODE_COUNT_DOWN, 1000);
                }
                break;
            case R.id.registBtn:
                // The phone number is checked again here because setAllBtnEnable enables the
                // register button from the code length and isCanRegist alone. An edited, invalid
                // number can therefore leave register enabled, but this check stops the request.
                if (checkPhoneNum(userPhone.getText().toString().toString())
                        && checkSecurityCode(securityCode.getText()
                                .toString())) {
                    if (isCanRegist) {
                        // Clearing the flag makes repeated taps do nothing while the request is in
                        // flight. Both callbacks in thirdPartyRegist set it back to true.
                        isCanRegist = false;
                        setAllBtnEnable();
                        if (securityCode != null) {
                            KeyBoardUtils.closeKeybord(securityCode, this);
                        }
                        thirdPartyRegist(userPhone.getText().toString(),// 手机号码
                                securityCode.getText().toString());// 验证码

                    }
                }
                break;
            default:
                break;
        }

    }

    /** 第三方注册 */
    private void thirdPartyRegist(String uName, String verifyCode) {
        // The uid and session key are sent empty because the user has no session yet; a successful
        // reply supplies session_key.
        progressDialogTool.showLoginDialog();
        RequestEntity entity = new RequestEntity();
        entity.setMethod("GameMember.otherRegister");
        entity.setUid("");
        entity.setSession_key("");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rtype", type);
        params.put("openid", openid);
        params.put("access_token", accessToken);
        params.put("uname", uName);
        // An empty password is sent, and on success parserNetworkResponse also stores an empty
        // login password.
        params.put("upwd", "");
        params.put("verify", verifyCode);
        params.put("uinvitecode", 0);
        // deviceid is added only after the push SDK has finished initializing; otherwise the key
        // is left out of the parameters entirely.
        if (AlibabaSDK.isInitSucceed()) {
            params.put("deviceid", AlibabaSDK.getService(CloudPushService.class)
                    .getDeviceId());
        }
        params.put("devicetype", "2");
        params.put("app_type", 1);
        params.put("gps_address", MapLocationManager.getIntance().gps_address);
        entity.setParam(params);
        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
                Request.Method.POST, entity);
        request.setShouldCache(false);
        request.sendRequest(TAG, new Response.Listener<String>() {

            // isCanRegist is reset after parsing whatever the reply holds, so a rejected code or
            // an unparseable body still lets the user try again.
            @Override
            public void onResponse(String response) {

                progressDialogTool.dismissLoginDialog();
                parserNetworkResponse(response, type);
                isCanRegist = true;
                setAllBtnEnable();
            }
        }, new Response.ErrorListener() {

            // Network failures restore the buttons the same way and leave the user-facing message
            // to NetWorkErrorHelper.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialogTool.dismissLoginDialog();
                isCanRegist = true;
                setAllBtnEnable();
                DebugLog.userLog(TAG, error.getMessage());
                NetWorkErrorHelper.matchNetworkError(error,
                        ThirdPartyRegistAty.this, TAG);
            }
        });

    }

    /** 解析网络返回的数据 */
    private void parserNetworkResponse(String response, int type) {
        // The reply must be a JSON object with an integer ret. A null or empty reply is ignored. A
        // non-object body or a missing ret throws, and the exception is only logged, so the screen
        // stays as it was.
        if (response != null && !response.equals("")) {
            JsonParser parser = new JsonParser();
            try {
                JsonObject element = (JsonObject) parser.parse(response);
                int resultCode = element.get("ret").getAsInt();
                // On ret 0, the session key, login type and logged-in flag are stored before the
                // user object is copied. The openid is written only afterwards into the field that
                // matches the type (1 or 2), so it overwrites the wxopenid or qqopenid the
                // server's user object carried.
                if (resultCode == 0) {// 成功返回
                    String session_key = element.get("session_key")
                            .getAsString();
                    UserManager.getIntance().saveUserSessionKey(session_key);// 保存sessionKey
                    UserManager.getIntance().setUserLoginType(type);
                    UserManager.getIntance().setUserLoginPwd("");
                    UserManager.getIntance().setIsLogined(true);// 设置为已经登陆
                    JsonObject user = element.getAsJsonObject("user");
                    parserUserInfo(user);
                    switch (type) {
                        case 1:// 微信登录
                            UserManager.getIntance().getUserInfo().setWxopenid(openid);
                            break;
                        case 2:// QQ登录
                            UserManager.getIntance().getUserInfo().setQqopenid(openid);
                            break;
                        default:
                            break;
                    }
                    // updateUser is called only after every field, including the openid override,
                    // has been set on UserManager's user.
                    UserManager.getIntance().updateUser();// 更新用户登录信息
                    // 判断网络
                    if (NetworkUtil.isNetworkConnected()) {
                        if (UserManager.getIntance().checkIsLogin()// 如果登录成功
                                && !HXChatManager.getInstance(
                                        getApplicationContext()).isLogined()) {// 如果环信尚未登录
                            UserInfo currentUser = UserManager.getIntance()
                                    .getUserInfo();
                            HXChatManager.getInstance(getApplicationContext())
                                    .login(currentUser.getUid() + "",
                                            currentUser.getUpwd());// 登录环信
                        }
                    }
                    // The login activity is killed before this one finishes, so closing
                    // registration does not return the user to the login page.
                    AppManager.getInstance().killActivity(Login.class);// 销毁登陆页
                    finish(true);
                } else if (resultCode == 110) {// 验证码错误
                    UtilTool.getInstance().showToast(this, "验证码错误", Toast.LENGTH_SHORT);
                }

            } catch (Exception e) {
                DebugLog.userLog(TAG, e.getMessage());
            }
        }
    }

    /** 解析User信息 */
    private void parserUserInfo(JsonObject userInfo) {
        // The anonymous TypeToken subclass captures UserInfo as the target type handed to JsonUtil
        // for converting the server's user object.
        Type type = new TypeToken<UserInfo>() {
        }.getType();
        UserInfo user = (UserInfo) JsonUtil.JsonFromJsonObject(userInfo, type);
        setLocalUserInfo(user);
        progressDialogTool.dismissLoginDialog();
    }

    /** 赋值给本地User实体 */
    private void setLocalUserInfo(UserInfo userInfo) {
        // Values are copied field by field into the object UserManager returns, rather than
        // replacing that object. A field added to UserInfo must also be copied here or it keeps
        // its previous value.
        UserInfo user = UserManager.getIntance().getUserInfo();
        user.setUid(userInfo.getUid());
        user.setUpwd(userInfo.getUpwd());
        user.setUnickname(userInfo.getUnickname());
        user.setUname(userInfo.getUname());
        user.setUtype(userInfo.getUtype());
        user.setUage(userInfo.getUage());
        user.setUsex(userInfo.getUsex());
        user.setUinterests(userInfo.getUinterests());
        user.setUphone(userInfo.getUphone());
        user.setUemail(userInfo.getUemail());
        user.setUinvitecode(userInfo.getUinvitecode());
        user.setUurl(userInfo.getUurl());
        user.setIdcard(userInfo.getIdcard());
        user.setHight(userInfo.getHight());
        user.setWight(userInfo.getWight());
        user.setLongitude(userInfo.getLongitude());
        user.setLatitude(userInfo.getLatitude());
        user.setUotherid(userInfo.getUotherid());
        user.setUdetailinfo(userInfo.getUdetailinfo());
        user.setUposition(userInfo.getUposition());
        user.setIsphonechecked(userInfo.getIsphonechecked());
        user.setIsemailchecked(userInfo.getIsemailchecked());
        user.setUjoblevel(userInfo.getUjoblevel());
        user.setUvideosurl(userInfo.getUvideosurl());
        user.setUotherimg(userInfo.getUotherimg());
        user.setUscore(userInfo.getUscore());
        user.setUlevel(userInfo.getUlevel());
        user.setUincome(userInfo.getUincome());
        user.setUvip(userInfo.getUvip());
        user.setUlove(userInfo.getUlove());
        user.setIdcardimages(userInfo.getIdcardimages());
        user.setClubs(userInfo.getClubs());
        user.setWxopenid(userInfo.getWxopenid());
        user.setWxnickname(userInfo.getWxnickname());
        user.setWxheadimgurl(userInfo.getWxheadimgurl());
        user.setQqopenid(userInfo.getQqopenid());
        user.setQqnickname(userInfo.getQqnickname());
        user.setQqfigureurl(userInfo.getQqfigureurl());
        user.setSignature(userInfo.getSignature());
        user.setCover(userInfo.getCover());
        user.setGps_address(userInfo.getGps_address());
    }

    /** 设置所有的按钮是否可以用 */
    private void setAllBtnEnable() {
        // Get-code is enabled only for a valid number while no countdown runs. Register depends
        // only on the code format and isCanRegist, not on the phone number.
        if (checkPhoneNum(userPhone.getText().toString()) && isGettedSecurityCode) {
            getCodeBtn.setEnabled(true);
        } else {
            getCodeBtn.setEnabled(false);
        }

        if (checkSecurityCode(securityCode.getText().toString())
                && isCanRegist) {
            registBtn.setEnabled(true);
        } else {
            registBtn.setEnabled(false);
        }

    }

    /** 判断手机号码格式是否正确 */
    private boolean checkPhoneNum(String phoneNum) {

        boolean isRight = false;
        if (phoneNum != null) {
            // Surrounding spaces are dropped before the checks. For example, an 11-digit number
            // typed with a trailing space trims to 11 characters and is then judged by
            // CheckUtil.isMobileNO; a 10- or 12-character value fails before that call.
            String pNum = phoneNum.trim().toString();
            if (!pNum.equals("") && pNum.length() == 11
                    && CheckUtil.isMobileNO(pNum)) {
                isRight = true;
            } else {
                isRight = false;
            }
        } else {
            isRight = false;
        }

        return isRight;
    }

    /** 判断验证码格式是否正确 */
    private boolean checkSecurityCode(String securityCode) {

        boolean isRight = false;
        if (securityCode != null) {
            String sCode = securityCode.trim();
            // Only the trimmed length is checked, so any six characters count, letters included.
            // The server decides whether the code is correct and answers ret 110 when it is not.
            if (!sCode.equals("") && sCode.length() == 6) {
                isRight = true;

            } else {
                isRight = false;
            }
        } else {
            isRight = false;
        }

        return isRight;
    }

    /**
     * 获取验证码
     * 
     * @param phoneNum 手机号码
     */
    private void getSecurityCode(String phoneNum) {

        // The code request is also sent without a uid or session key. The phone number goes in
        // uname and type is sent as 3.
        RequestEntity entity = new RequestEntity();
        entity.setUid("");
        entity.setSession_key("");
        entity.setMethod("GameMember.getValid");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uname", phoneNum);
        params.put("type", 3);
        entity.setParam(params);
        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
                Request.Method.POST, entity);
        request.setShouldCache(false);
        request.sendRequest(TAG, new Response.Listener<String>() {

            // Results reach the user only as toasts. A rejected number does not cancel the
            // countdown already started in onClick, so get-code stays disabled until it ends.
            @Override
            public void onResponse(String response) {
                if (response != null && !response.equals("")) {
                    JsonParser parser = new JsonParser();
                    try {
                        JsonObject element = (JsonObject) parser.parse(response);
                        int resultCode = element.get("ret").getAsInt();// 返回值代码
                        switch (resultCode) {
                            case 0:// 成功返回
                                UtilTool.getInstance().showToast(
                                        ThirdPartyRegistAty.this, "验证码已发送");
                                break;
                            case 100:// 手机号码错误
                                UtilTool.getInstance().showToast(
                                        ThirdPartyRegistAty.this,
                                        "手机号码错误，请检查");
                                break;
                            case 101:// 手机号码已注册，请更换号码
                                UtilTool.getInstance().showToast(
                                        ThirdPartyRegistAty.this,
                                        "亲，你的手机号码已注册,请换个号码");
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        DebugLog.userLog(TAG, e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.userLog(TAG, error.getMessage());
                // Only connection and timeout errors produce a toast here; any other Volley error
                // is only logged. thirdPartyRegist instead passes all errors to
                // NetWorkErrorHelper.
                if (error instanceof NoConnectionError) {
                    UtilTool.getInstance().showToast(ThirdPartyRegistAty.this,
                            "当前网络链接异常");
                }
                if (error instanceof TimeoutError) {
                    UtilTool.getInstance().showToast(ThirdPartyRegistAty.this,
                            "网络链接超时,请重试");
                }

            }
        });
    }

    /**
     * The Handler is built with the no-argument constructor during activity construction on the
     * main thread, so its ticks run there and can update the views directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GET_SECURITY_CODE_COUNT_DOWN:// 60倒计时
                    // Each message lowers the count by one. Starting from 60, the label reads 59
                    // down to 1 on successive seconds. When the count reaches 0, no further
                    // message is posted, the label resets and get-code becomes available again if
                    // the number is still valid.
                    surplusTime--;
                    if (surplusTime > 0) {
                        // Setting the flag again and recomputing the buttons on every tick keeps
                        // get-code disabled for the whole countdown, even while the phone field is
                        // being edited.
                        isGettedSecurityCode = false;
                        getCodeBtn.setText(surplusTime + "s" + "后重新获取");
                        setAllBtnEnable();
                        mHandler.sendEmptyMessageDelayed(
                                GET_SECURITY_CODE_COUNT_DOWN, 1000);
                    } else {
                        isGettedSecurityCode = true;
                        getCodeBtn.setText("获取验证码");
                        setAllBtnEnable();
                    }
                    break;
            }
        }
    };
}
