/*
 * Shows a training-class order for payment and lets the user pay with WeChatPay or Alipay.
 * onCreate reads the OrderInfo extra, then initData fetches the class details by its scid and
 * fills the title, date range, address and fee. Pressing confirm sends a prepay request for the
 * order id with the chosen currentPayType, and the returned paydata object is turned into a string
 * map for the matching payment class. A success reported by the PAYACTION broadcast or by the
 * Alipay callback goes through Handler h to lock the page as paid. The receiver registered in
 * onCreate must be unregistered in onDestroy.
 */
package com.example.callteacherapp.activity;

import Common.UserConfig;
import Common.UserManager;

import android.annotation.SuppressLint;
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
import com.example.callteacherapp.entity.OrderInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.javabean.TrainClassDetailCoacher;
import com.example.callteacherapp.javabean.TrainClassDetailJsonInfo;
import com.example.callteacherapp.pay.Alipay;
import com.example.callteacherapp.pay.PaySuccessTipDialog;
import com.example.callteacherapp.pay.WeChatPay;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.ShareTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.CheckUtil;
import com.example.callteacherapp.util.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TrainClassOrderDetailAty extends BaseActivity implements View.OnClickListener{
	/**
	 * Action of the success broadcast that this activity listens for; the code that sends it is
	 * not in this class.
	 */
	public static final String PAYACTION="payBroadAction";
	/**
	 * Message handed to PaySuccessTipDialog after a successful payment.
	 */
	public static final String tipMsg = "支付成功！别让运动寂寞了你，分享给好友，邀请好友一块参加吧！";
	
	private static final String TAG=TrainClassOrderDetailAty.class.getSimpleName();
	private ImageView backImg;
	private TextView title;
	private ImageView  iv_pay_wechat,iv_pay_alipay;//微信支付，支付宝支付
	private TextView cancelBtn;
	private Button confirmPayBtn;
	
	/**
	 * Holds the code sent to the server as "ptype" and used by pay() to pick a payment path; only
	 * payTypeChange writes it.
	 */
	private int currentPayType=1;//选择的支付方式（1微信支付/2支付宝）,默认是微信支付
	private OrderInfo orderInfo=null;
	
	private Calendar  mCalender=null;
	private SimpleDateFormat mDateFormat=null;

	private float orderAllAmount=0;
	
	private TrainClassDetailJsonInfo mClassDetailJsonInfo=null;
	private TrainClassDetailCoacher mClassDetailCoacher=null;
	private TextView time,address,fee,classtitle;
	
	private ShareTool shareTool;
	private Alipay alipay;
    private LinearLayout ll_pay_type_content;
	private PaySuccessTipDialog paySuccessTipDialog;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trainclassorder_detail);
		// The receiver is registered before the UI is built, so a success broadcast can arrive at
		// any point while the activity is alive. The highest priority puts it first in line for
		// ordered broadcasts.
		IntentFilter filter=new IntentFilter(PAYACTION);
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(broadcastReceiver, filter);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			// Stays null when there are no extras; initData then shows an error toast and sends no
			// request.
			orderInfo=(OrderInfo) bundle.get("orderInfo");
		}
		initView();
		initData();
		addListener();
	}
	
	@Override
	protected void initView() {
		super.initView();
		backImg=(ImageView) this.findViewById(R.id.back_title_header_back_img);
		title=(TextView) this.findViewById(R.id.back_title_header_title_text);
		cancelBtn=(TextView) this.findViewById(R.id.activity_trainclass_order_detail_cancelBtn);
		confirmPayBtn=(Button) this.findViewById(R.id.activity_trainclass_order_detail_confirmPay);
		iv_pay_wechat=(ImageView) this.findViewById(R.id.iv_pay_wechat);
		iv_pay_alipay=(ImageView) this.findViewById(R.id.iv_pay_alipay);
		time=(TextView) this.findViewById(R.id.tv_orderTrainClass_time);
		address=(TextView) this.findViewById(R.id.tv_orderTrainClass_address);
		fee=(TextView) this.findViewById(R.id.tv_orderTrainClass_fee);
		classtitle=(TextView) this.findViewById(R.id.tv_orderTrainClass_titile);
		ll_pay_type_content=(LinearLayout)this.findViewById(R.id.ll_pay_type_content);
	}
	
	@Override
	protected void initData() {
		super.initData();
		title.setText(getResources().getString(R.string.order_detail));
		// Starts with index 0 selected, which sets currentPayType to 1 and marks the WeChat icon.
		payTypeChange(0);
		if(orderInfo!=null){
			requestNetworkData(orderInfo.getScid());
		}else{
			UtilTool.getInstance().showToast(this, "程序异常");
		}
	}
	
	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		confirmPayBtn.setOnClickListener(this);
		findViewById(R.id.ll_pay_wechat).setOnClickListener(this);
		findViewById(R.id.ll_pay_alipay).setOnClickListener(this);
	}
	
    /* 支付成功广播 */
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			h.sendEmptyMessage(0);
			showPaySucceedTip();
		}
	};
	
    /*支付成功后更新界面*/
	private Handler h=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				paySuccessAction();
				break;
			}
		}
	};
    /*支付成功提示*/
   private void showPaySucceedTip(){
	  // A new dialog is built for each success. Its invite button opens the share sheet, anchored
	  // on the header title view.
	  paySuccessTipDialog = new PaySuccessTipDialog(this,tipMsg);
	  paySuccessTipDialog.setonInviteBtnClickListener(new PaySuccessTipDialog.onInviteBtnClickListener() {
		@Override
		public void onInviteBtnClick() {
			sharePost(title);
		}
	});
   }
	/*底部分享弹出框*/
	private void sharePost(View v){
		shareTool = new ShareTool(this);
		String inviteCode = CheckUtil.getUserInviteCode();
		String title="我在请教,期待你的加入";
		String desc="邀请码："+inviteCode+"\n下载请教App,注册即送积分!";
		String iconUrl=UserConfig.SERVER+"/coacher/data/upload/login_logo.png";
		shareTool.showShareDialog(v, 1,title,desc,iconUrl);
	}
	
	
	/*网络请求*/
	 private void requestNetworkData(int Scid){
		// With no connection the page keeps its empty labels, and nothing retries later.
		if(!NetworkUtil.isNetworkConnected()){
			UtilTool.getInstance().showToast(this, getResources().getString(R.string.network_error));
		}else{
			RequestEntity requestEntity=new RequestEntity();
			requestEntity.setMethod("GameCoacher.getSchoolInfo");
			// The class-info call sends an empty uid and an empty session key, and only the scid
			// as its parameter.
			requestEntity.setUid("");
			requestEntity.setSession_key("");
			requestEntity.setParam(Scid);
			BaseStringRequest<RequestEntity> request=new BaseStringRequest<RequestEntity>(Request.Method.POST,requestEntity);
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					DebugLog.userLog(TAG, response);
					parserResponseData(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					UtilTool.getInstance().showToast(TrainClassOrderDetailAty.this, "网络数据异常");
				}
			});
		}
	 }
	 
     /**
      * Expects a JSON object whose "ret" is 0 and whose class data is under "school". Any parse or
      * cast failure is caught and logged, and the labels are left as they were.
      */
     private void parserResponseData(String response){
    	JsonParser parser= new JsonParser();
 		if(response==null||response.equals("")){
 		
 		}else{
 			 try{
 				JsonObject jsonObject=(JsonObject) parser.parse(response);
 				int resultCode=jsonObject.get("ret").getAsInt();
 				if(resultCode==0){
 					Gson gson=new Gson();
 					JsonObject school=jsonObject.getAsJsonObject("school");
 					if(school!=null){
 						Type type=new TypeToken<TrainClassDetailJsonInfo>(){}.getType();
 						mClassDetailJsonInfo=gson.fromJson(school, type);
 					}
 					// Runs even when "school" is absent; updateUI then does nothing because
 					// mClassDetailJsonInfo is still null.
 					updateUI();
 				}
 			}catch(Exception e){
 				DebugLog.userLog("exception", e.getMessage());
 			}
 			
 		}
     }
     
	private void updateUI(){
		if(mClassDetailJsonInfo!=null){
			classtitle.setText(mClassDetailJsonInfo.getTitle());
			SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd");
			String begintime="";
			String endtime="";
			Calendar calender=Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
			// The server sends times in seconds, so they are multiplied by 1000L in long
			// arithmetic to get milliseconds. For example, 86400 becomes 86,400,000 ms, one day
			// after the epoch. Only yyyy-MM-dd is shown, so the time of day is dropped.
			calender.setTimeInMillis(mClassDetailJsonInfo.getBegintime()*1000L);
			begintime=dateformat.format(calender.getTime());
			
			calender.setTimeInMillis(mClassDetailJsonInfo.getEndtime()*1000L);
			endtime=dateformat.format(calender.getTime());	
			
			time.setText(begintime+" 至 "+endtime);
			
			address.setText(mClassDetailJsonInfo.getPosition());
			
			fee.setText(mClassDetailJsonInfo.getPrice()+"元");
			
		}
	}
	
	@Override
	public void onClick(View view) {
		int viewId=view.getId();
		switch(viewId){
		case R.id.back_title_header_back_img:
			finish();
			break;
		case R.id.activity_trainclass_order_detail_cancelBtn:
			finish();
			break;
		case R.id.activity_trainclass_order_detail_confirmPay:
			// Code 1 requires a logged-in user before the prepay request is sent. Code 2 goes
			// straight to confirmOrders.
			switch (currentPayType) {
			case 1://微信支付
				UserManager.getIntance().getUserInfo();
				if (!UserManager.getIntance().checkIsLogin()){
					UtilTool.getInstance().showToast(this, "您当前未登录");
					return;
				}
				confirmOrders();
				break;
			case 2://支付宝支付
				confirmOrders();
				break;
			}
			break;
		case R.id.ll_pay_wechat://微信支付
			// Clicking the option that is already selected does nothing, so the selection state is
			// not reset.
			if(currentPayType!=1){
				payTypeChange(0);
			}
			break;
		case R.id.ll_pay_alipay://支付宝支付
			if(currentPayType!=2){
				payTypeChange(1);
			}
			break;
		}
	}
	
	/**
	 * Needs orderInfo from the intent extras. It sends the user's session key, uid and WeChat
	 * openid along with the order id and currentPayType, and the response goes on to
	 * parserNetworkResponse.
	 */
	private void confirmOrders(){
		RequestEntity entity=new RequestEntity();
		entity.setMethod("GameCoacher.prepay");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");

		Map<String,Object> params=new HashMap<String, Object>();
		params.put("orderid", orderInfo.getOrderid());
		params.put("ptype", currentPayType);
		params.put("openid", UserManager.getIntance().getUserInfo().getWxopenid());
		
		entity.setParam(params);

		BaseStringRequest<RequestEntity> request=new BaseStringRequest<RequestEntity>(Request.Method.POST,entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG, response);
				parserNetworkResponse(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog(TAG, error.getMessage());
				// Volley failures are handed to NetWorkErrorHelper, while the class-info request
				// only shows a generic toast.
				NetWorkErrorHelper.matchNetworkError(error, TrainClassOrderDetailAty.this,TAG);
			}
		});
	}
	
	/*支付方式切换*/
	private void payTypeChange(int paytype){
		iv_pay_alipay.setSelected(false);
		iv_pay_wechat.setSelected(false);
		switch (paytype) {
		case 0://微信支付
			iv_pay_wechat.setSelected(true);
			currentPayType=1;
			break;
		case 1://支付宝支付
			iv_pay_alipay.setSelected(true);
			currentPayType=2;
			break;
		default :
			iv_pay_alipay.setSelected(true);
			currentPayType=1;
			break;
		}		
	}
	
	/**
	 * A reply with ret 0 is passed on to pay() while still inside the try. A missing or mistyped
	 * field read in weChatPay or aliPay therefore throws into this catch and is shown as an
	 * order-info error.
	 */
	private void parserNetworkResponse(String response){
		if(response==null||response.equals("")){
			UtilTool.getInstance().showToast(this, "订单信息错误");
		}else{
			JsonParser parser=new JsonParser();
			try{
				JsonObject json=(JsonObject) parser.parse(response);
				int resultCode=json.get("ret").getAsInt();
				if(resultCode==0){
					//请求成功
					JsonObject payInfo=json.getAsJsonObject("paydata");
					//唤起所选的支付方式
					pay(payInfo);
				}else{
					//请求数据错误
					prePayInfoError();
				}
			}catch(Exception e){
				prePayInfoError();
			}
		}
	}
	
	private void prePayInfoError(){
		UtilTool.getInstance().showToast(this, "订单信息错误");
	}
	
	/**
	 * A null "paydata" is skipped without any message. The branch is chosen by currentPayType at
	 * the moment the reply arrives.
	 */
	private void pay(JsonObject payInfo){
		if(payInfo!=null){
			switch(currentPayType){
			case 1://微信支付
				weChatPay(payInfo);
				break;
			case 2://支付宝支付
				aliPay(payInfo);
				break;
			}
		}
	}

	    /*支付成功*/
		private void paySuccessAction(){
			ll_pay_type_content.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
			confirmPayBtn.setText("已支付");
			confirmPayBtn.setEnabled(false);
		}
	
	/**
	 * Copies the seven fields from paydata as strings into the map WeChatPay.pay expects.
	 * Completion of this path is reported through the PAYACTION broadcast, not through a callback
	 * here.
	 */
	private void weChatPay(JsonObject payData){
		HashMap<String, String> payInfoMap=new HashMap<String, String>();
		payInfoMap.put("appid", payData.get("appid").getAsString());
		payInfoMap.put("partnerid", payData.get("partnerid").getAsString());
		payInfoMap.put("prepayid", payData.get("prepayid").getAsString());
		payInfoMap.put("noncestr", payData.get("noncestr").getAsString());
		payInfoMap.put("sign", payData.get("sign").getAsString());
		payInfoMap.put("package", payData.get("package").getAsString());
		payInfoMap.put("timestamp", payData.get("timestamp").getAsString());
		WeChatPay weChatPay=new WeChatPay();
		weChatPay.pay(this, payInfoMap);
	}
	
	private void aliPay(JsonObject payData){
		HashMap<String, String> payInfoData=new HashMap<String, String>();
		payInfoData.put("_input_charset ", payData.get("_input_charset").getAsString());
		payInfoData.put("body", payData.get("body").getAsString());
		payInfoData.put("it_b_pay", payData.get("it_b_pay").getAsString());
		payInfoData.put("notify_url", payData.get("notify_url").getAsString());
		// out_trade_no and payment_type are read as ints and then turned back into strings. A
		// value that is not numeric throws and is caught in parserNetworkResponse.
		payInfoData.put("out_trade_no", payData.get("out_trade_no").getAsInt()+"");
		payInfoData.put("partner", payData.get("partner").getAsString());
		payInfoData.put("payment_type", payData.get("payment_type").getAsInt()+"");
		payInfoData.put("seller_id", payData.get("seller_id").getAsString());
		payInfoData.put("service", payData.get("service").getAsString());
		payInfoData.put("sign_type", payData.get("sign_type").getAsString());
		payInfoData.put("subject", payData.get("subject").getAsString()+"");
		payInfoData.put("total_fee", payData.get("total_fee").getAsString());
		payInfoData.put("sign", payData.get("sign").getAsString());
		alipay=new Alipay(this);
		// Alipay reports success through this listener, which takes the same two steps as the
		// broadcast receiver.
		alipay.setOnPaySucceedListener(new Alipay.OnPaySucceedListener() {
			@Override
			public void OnPaySucceed() {
				h.sendEmptyMessage(0);
				showPaySucceedTip();
			}
		});
		alipay.pay(payInfoData);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate. Without it the receiver would outlive
		// the activity and leak it.
		unregisterReceiver(broadcastReceiver);
	}
}
