/*
 * Shows one order's coach, phone and total cost, lets the user pick WeChat or Alipay and runs the
 * payment. A tap on confirm posts a prepay request; the reply goes through parserNetworkResponse,
 * then pay, then weChatPay or aliPay, which pass the server's pay data to the matching payment
 * helper. Success arrives either from the Alipay listener or as a PAYACTION broadcast. Both paths
 * send ACK_PAYSUCCEED to payHandler, which locks the screen into a paid state, and then build the
 * share dialog. currentPayType is the shared state: the radio icons set it, and it is both sent to
 * the server and used to pick the payment helper.
 */
package com.example.callteacherapp.activity;

import Common.UserConfig;
import Common.UserManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.CoachInfo;
import com.example.callteacherapp.entity.OrderInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.pay.Alipay;
import com.example.callteacherapp.pay.PaySuccessTipDialog;
import com.example.callteacherapp.pay.WeChatPay;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.ShareTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.CheckUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class PersonalOrderDetailAty extends BaseActivity implements View.OnClickListener
{
	
	
	/**
	 * Used both as the log tag and as the tag of the Volley prepay request.
	 */
	private static final String TAG = PersonalOrderDetailAty.class.getSimpleName();

	
	/**
	 * 返回
	 */
	private ImageView backImg;
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 取消按钮
	 */
	private TextView cancelBtn;
	/**
	 * 教练姓名
	 */
	private TextView coachName;
	/**
	 * 联系电话
	 */
	private TextView phoneNum;
	/**
	 * 课程费用
	 * 
	 */
	private TextView allCost;
	/**
	 * 确认支付按钮
	 */
	private Button confirmPayBtn;

	// 微信支付
	private ImageView iv_pay_wechat;
	// 支付宝支付
	private ImageView iv_pay_alipay;

	/**
	 * 1:微信，2：支付宝
	 */
	private int currentPayType = 1;

	/**
	 * Container of the pay-method choices; paySuccessAction hides it once the order is paid.
	 */
	private LinearLayout ll_view_pay_content;

	/**
	 * Both are read from the launching intent's extras ("userInfo" and "orderInfo"); initData and
	 * confirmOrders dereference them without a null check, so the activity must be started with
	 * both.
	 */
	private CoachInfo coachInfo = null;
	private OrderInfo orderInfo = null;

	private Calendar mCalender = null;
	private SimpleDateFormat mDateFormat = null;
	/**
	 * Starts at 0 and has the order amount added once in initData, so it is 0 when the order has
	 * no amount.
	 */
	private float orderAllAmount = 0;

	private Alipay alipay;

	private PaySuccessTipDialog paySuccessTipDialog;

	/**
	 * 支付成功通知
	 */
	public static final String PAYACTION = "payBroadAction";

	private ShareTool shareTool;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Registered before any view work and removed in onDestroy, so a payment-success broadcast
		// is heard for the whole life of the screen; the top priority puts this receiver ahead of
		// other ordered receivers of the same action.
		IntentFilter filter = new IntentFilter(PAYACTION);
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(broadcastReceiver, filter);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			coachInfo = (CoachInfo) bundle.get("userInfo");
			orderInfo = (OrderInfo) bundle.get("orderInfo");
		}
		
		setContentView(R.layout.activity_personal_order_detail);
		
		// The order matters: initData writes into the views that initView looks up, and
		// addListener attaches to them.
		initView();
		initData();
		addListener();
	} 

	@Override protected void initView()
	{
		super.initView();
		
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		cancelBtn = (TextView) findViewById(R.id.activity_personal_order_detail_cancelBtn);
		coachName = (TextView) findViewById(R.id.activity_personal_order_detail_coach);
		phoneNum = (TextView) findViewById(R.id.activity_personal_order_detail_phone);
		allCost = (TextView) findViewById(R.id.activity_personal_order_detail_allCost);
		confirmPayBtn = (Button) findViewById(R.id.activity_personal_order_detail_confirmPay);

		iv_pay_wechat = (ImageView) findViewById(R.id.iv_pay_wechat);
		iv_pay_alipay = (ImageView) findViewById(R.id.iv_pay_alipay);
		ll_view_pay_content = (LinearLayout) findViewById(R.id.ll_view_pay_content);
	}

	@Override protected void initData()
	{
		super.initData();
		
		title.setText(getResources().getString(R.string.order_detail));
		// The phone field shows the coach's user name value, as the code reads getUname.
		coachName.setText(coachInfo.getUnickname());
		phoneNum.setText(coachInfo.getUname());

		mCalender = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
		// btime is multiplied by 1000 because the calendar takes milliseconds, so the order time
		// is held in seconds; for example 1000 s becomes 1,000,000 ms.
		mCalender.setTimeInMillis(orderInfo.getBtime() * 1000L);
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// A null or empty amount leaves the total at 0; a non-numeric string makes Float.valueOf
		// throw here.
		if (orderInfo.getAmount() != null && !orderInfo.getAmount().equals(""))
		{
			orderAllAmount = orderAllAmount + (Float.valueOf(orderInfo.getAmount()));
		}

		// Float formatting keeps one decimal, so an amount of "120" shows as "120.0元".
		allCost.setText(new StringBuilder().append(orderAllAmount).append("元").toString());

		// 设置支付方式
		payTypeChange(0);
	}

	@Override protected void addListener()
	{
		super.addListener();
		
		backImg.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		confirmPayBtn.setOnClickListener(this);
		findViewById(R.id.ll_pay_wechat).setOnClickListener(this);
		findViewById(R.id.ll_pay_alipay).setOnClickListener(this);
	}

	/**
	 * 显示支付成功的提示
	 */
	private void showPaySucceedTip()
	{
		// A new dialog is built on every success, with its text taken from the tipMsg constant.
		paySuccessTipDialog = new PaySuccessTipDialog(this, PersonalOrderDetailAty.tipMsg);
		
		paySuccessTipDialog.setonInviteBtnClickListener(new PaySuccessTipDialog.onInviteBtnClickListener()
		{
			
			@Override public void onInviteBtnClick()
			{
				// The title view serves only as the anchor view for the share dialog.
				sharePost(title);
			}
		});
	}

	/**
	 * 邀请好友分享
	 */
	private void sharePost(View v)
	{
		shareTool = new ShareTool(this);
		// The user's invite code is put into the shared text so friends can register with it.
		String inviteCode = CheckUtil.getUserInviteCode();
		
		shareTool.showShareDialog(v, 1, "我在请教,期待你的加入", "邀请码：" + inviteCode + "\n下载请教App,注册即送积分!",
			UserConfig.SERVER + "/coacher/data/upload/login_logo.png");
	}

	public static final String tipMsg = "支付成功！别让运动寂寞了你，分享给好友，邀请好友一块参加吧！";

	/**
	 * Reacts to any intent with action PAYACTION without reading its contents, so every such
	 * broadcast counts as a completed payment.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override public void onReceive(Context context, Intent intent)
		{
			
			// The UI change goes through payHandler, the same route the Alipay success callback
			// takes.
			payHandler.sendEmptyMessage(ACK_PAYSUCCEED);
			showPaySucceedTip();
			
		}
	};

	@Override public void onClick(View v)
	{
		int viewId = v.getId();
		switch (viewId)
		{
		case R.id.back_title_header_back_img:
		{
			finish(false);
			break;
		}

		case R.id.activity_personal_order_detail_cancelBtn:
		{
			finish();
			break;
		}

		case R.id.activity_personal_order_detail_confirmPay:
		{
			// Only values 1 and 2 start a payment; any other value makes the confirm tap do
			// nothing.
			switch (currentPayType)
			{
			// wechat pay
			case 1:
			{
				// Only the WeChat path checks login; if not logged in, a toast is shown and no
				// prepay request is sent.
				UserManager.getIntance().getUserInfo();
				if (!UserManager.getIntance().checkIsLogin())
				{
					
					UtilTool.getInstance().showToast(this, "您当前未登录");
					return;
				}
				
				confirmOrders();
				break;
			}

			// alipay
			case 2:
			{
				confirmOrders();
				break;
			}

			default:
				break;
			}

			break;
		}

		// wechat pay
		case R.id.ll_pay_wechat:
		{
			// Re-tapping the method that is already chosen is ignored, so the icons are not reset
			// for nothing.
			if (currentPayType != 1)
			{
				payTypeChange(0);
			}
			break;
		}

		// alipay
		case R.id.ll_pay_alipay:
		{
			if (currentPayType != 2)
			{
				payTypeChange(1);
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 确认订单
	 */
	private void confirmOrders()
	{
		// Builds the "GameCoacher.prepay" call from the session key, the user id as a string and
		// the order id. It sends it as a POST and hands the raw reply to parserNetworkResponse.
		// Network failures go to NetWorkErrorHelper.
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.prepay");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(new StringBuilder().append(UserManager.getIntance().getUserInfo().getUid()).toString());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderid", orderInfo.getOrderid());
		// ptype carries currentPayType directly: 1 for WeChat, 2 for Alipay. The server's paydata
		// must then match that method.
		params.put("ptype", currentPayType);
		params.put("openid", "");
		entity.setParam(params);

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
		// Caching is off, so every confirm tap asks the server for fresh pay data.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>()
		{
			@Override public void onResponse(String response)
			{
				
				DebugLog.userLog(TAG, response);
				
				parserNetworkResponse(response);
			}
		}, new Response.ErrorListener()
		{
			@Override public void onErrorResponse(VolleyError error)
			{
				DebugLog.userLog(TAG, error.getMessage());
				
				NetWorkErrorHelper.matchNetworkError(error, PersonalOrderDetailAty.this, TAG);
			}
		});
	}

	/**
	 * 支付类型变更
	 * 
	 * @param paytype
	 *            0：微信 1：支付宝
	 */
	private void payTypeChange(int paytype)
	{
		// Both icons are cleared first so exactly one stays selected after the switch.
		iv_pay_alipay.setSelected(false);
		iv_pay_wechat.setSelected(false);

		switch (paytype)
		{
		// 微信支付
		case 0:
		{
			iv_pay_wechat.setSelected(true);
			// Maps the view argument to the server value: 0 becomes ptype 1 and 1 becomes ptype 2.
			currentPayType = 1;
			break;
		}

		// 支付宝
		case 1:
		{
			iv_pay_alipay.setSelected(true);
			currentPayType = 2;
			break;
		}

		default:
		{
			iv_pay_alipay.setSelected(true);
			currentPayType = 1;
			break;
		}
		}
	}

	/**
	 * 解析网络返回的数据
	 * 
	 * @param response
	 */
	private void parserNetworkResponse(String response)
	{
		// An empty or null reply shows the same "order info error" toast as a failed parse.
		if ((response != null) && !response.equals(""))
		{
			JsonParser parser = new JsonParser();
			try
			{
				// A reply that is not a JSON object, or has no numeric "ret", throws here and is
				// caught below.
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				if (resultCode == 0)
				{
					JsonObject payInfo = element.getAsJsonObject("paydata");
					// pay runs inside the try, so a missing or mistyped field read in weChatPay or
					// aliPay also ends in prePayInfoError instead of crashing.
					pay(payInfo);
				}
				
				else
				{
					prePayInfoError();
				}
			} catch (Exception e)
			{
				prePayInfoError();
			}
		}
		
		else
		{
			UtilTool.getInstance().showToast(this, "订单信息错误");
		}
	}

	private void prePayInfoError()
	{
		UtilTool.getInstance().showToast(this, "订单信息错误");
	}

	/**
	 * 按当前支付类型调用支付
	 * 
	 * @param payInfo
	 *            订单信息
	 */
	private void pay(JsonObject payInfo)
	{
		// A reply with ret 0 but no "paydata" object gives null here, and then nothing happens.
		if (payInfo != null)
		{
			switch (currentPayType)
			{
			// 微信支付
			case 1:
				weChatPay(payInfo);
				break;

			// 支付宝
			case 2:
				aliPay(payInfo);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The only message payHandler handles.
	 */
	private static final int ACK_PAYSUCCEED = 0;

	/**
	 * Created with the activity, so its messages are handled on the main thread where the views
	 * may be changed.
	 */
	private Handler payHandler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// 支付成功
			case ACK_PAYSUCCEED:
			{
				paySuccessAction();
				
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * 支付成功动作
	 */
	private void paySuccessAction()
	{
		// Hides the pay choices and the cancel button and disables confirm, so the order cannot be
		// paid again from this screen.
		ll_view_pay_content.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.GONE);
		confirmPayBtn.setText("已支付");
		confirmPayBtn.setEnabled(false);
	}

	/**
	 * 微信支付
	 * 
	 * @param payData
	 *            支付数据
	 */
	private void weChatPay(JsonObject payData)
	{
		// Copies the seven WeChat fields from paydata as strings; any missing field throws and is
		// handled by the caller's catch.
		HashMap<String, String> payInfoMap = new HashMap<String, String>();
		payInfoMap.put("appid", payData.get("appid").getAsString());
		payInfoMap.put("partnerid", payData.get("partnerid").getAsString());
		payInfoMap.put("prepayid", payData.get("prepayid").getAsString());
		payInfoMap.put("noncestr", payData.get("noncestr").getAsString());
		payInfoMap.put("sign", payData.get("sign").getAsString());
		payInfoMap.put("package", payData.get("package").getAsString());
		payInfoMap.put("timestamp", payData.get("timestamp").getAsString());
		new WeChatPay().pay(this, payInfoMap);
	}

	/**
	 * 支付宝支付
	 * 
	 * @param payData
	 *            支付data
	 */
	private void aliPay(JsonObject payData)
	{
		HashMap<String, String> payInfoData = new HashMap<String, String>();
		payInfoData.put("_input_charset ", payData.get("_input_charset").getAsString());
		payInfoData.put("body", payData.get("body").getAsString());
		payInfoData.put("it_b_pay", payData.get("it_b_pay").getAsString());
		payInfoData.put("notify_url", payData.get("notify_url").getAsString());
		// out_trade_no and payment_type must be JSON integers; for example 12345 is turned into
		// "12345", and a non-integer value throws.
		payInfoData.put("out_trade_no", new StringBuilder().append(payData.get("out_trade_no").getAsInt()).toString());
		payInfoData.put("partner", payData.get("partner").getAsString());
		payInfoData.put("payment_type", new StringBuilder().append(payData.get("payment_type").getAsInt()).toString());
		payInfoData.put("seller_id", payData.get("seller_id").getAsString());
		payInfoData.put("service", payData.get("service").getAsString());
		payInfoData.put("sign_type", payData.get("sign_type").getAsString());
		payInfoData.put("subject", new StringBuilder().append(payData.get("subject").getAsString()).toString());
		payInfoData.put("total_fee", payData.get("total_fee").getAsString());
		payInfoData.put("sign", payData.get("sign").getAsString());
		// A new Alipay helper is made for each payment, and its success listener is set before pay
		// is called.
		alipay = new Alipay(this);
		
		alipay.setOnPaySucceedListener(new Alipay.OnPaySucceedListener()
		{
			@Override public void OnPaySucceed()
			{
				payHandler.sendEmptyMessage(ACK_PAYSUCCEED);
				showPaySucceedTip();
			}
		});
		
		alipay.pay(payInfoData);
	}
	
	@Override protected void onDestroy()
	{
		// Pairs with the registerReceiver call in onCreate; leaving it out would leak the receiver
		// after the activity is gone.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	
	
	
}
