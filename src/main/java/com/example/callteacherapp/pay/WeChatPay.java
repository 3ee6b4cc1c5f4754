/*
 * Starts a WeChat app payment from a map of order fields. pay stores the context, reads the app id
 * from UserConfig and builds an IWXAPI. It then confirms through isCanPay that the client is
 * installed and copies seven map entries into a PayReq. If isSupportWeChatPay also finds a client
 * new enough to pay, pay registers the app id and sends the request. The context, app id and API
 * instance are fields shared by these methods, so pay must run before isCanPay has the values it
 * needs, and any exception is only logged.
 */
package com.example.callteacherapp.pay;

import Common.UserConfig;

import android.content.Context;

import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WeChatPay
{

	private final  String TAG = "WeChatPay";
	private static final String key = "" ;//APP密钥
	private Context mContext;
	

	/**
	 * Static, so the app id and API instance last set by any instance's pay are seen by all
	 * instances.
	 */
	private static String Appid;
	private static IWXAPI api;
	
	
	
	/**
	 * Returns true only when the client is installed and its supported API level reaches the
	 * threshold below; each failing case shows a toast and logs the reason before returning false.
	 */
	private boolean isSupportWeChatPay(IWXAPI api)
	{
		boolean bisSupport = false;
		boolean isinstall = api.isWXAppInstalled();
		if(!isinstall)
		{
			UtilTool.getInstance().showToast(mContext, "未安装微信");
			DebugLog.userLog(TAG, "未安装微信");
			
		}else 
		{
			// 微信客户端支持支付的最低API版本
			boolean issupport = api.getWXAppSupportAPI() >= 570425345;
			if(issupport)
			{
				
				bisSupport = true;
				DebugLog.userLog(TAG, "微信安装了，并且支持支付");
				
			}
			else 
			{
				UtilTool.getInstance().showToast(mContext, "当前安装微信版本不支持支付");
				DebugLog.userLog(TAG, "当前安装微信版本不支持支付");
			}
		}
		
		return bisSupport;
		
		
	}
	
	
	public   void pay(Context context ,HashMap<String, String>  payMap)
	{
		
		
		mContext = context;
		DebugLog.userLog(TAG, "微信支付");
		Appid = UserConfig.WeChat_Appid;
		try
		{
			api = WXAPIFactory.createWXAPI(mContext, Appid);
		
			// isCanPay replaces api with a new instance built from the same context and app id.
			if (!isCanPay())
			{
				
				UtilTool.getInstance().showToast(mContext, "检测您未安装微信，请安装后重试！");
				DebugLog.userLog(TAG, "检测您未安装微信，请安装后重试！");
				
			} else
			{
				
				// The keys are the lowercase names the map must carry; a missing key leaves that
				// PayReq field null.
				String appId = payMap.get("appid");
				String partnerId = payMap.get("partnerid");
				String nonceStr = payMap.get("noncestr");
				String packageValue = payMap.get("package");
				String prepayId = payMap.get("prepayid");
				String timeStamp = payMap.get("timestamp");
				String sign = payMap.get("sign");
				
								
				PayReq req = new PayReq();
				req.appId = appId;
				req.partnerId = partnerId;
				req.prepayId = prepayId;
				req.nonceStr = nonceStr;
				req.timeStamp = timeStamp;
				req.packageValue = packageValue;
				req.sign = sign;
				
				DebugLog.userLog(TAG, "微信支付,准备调用API，当前的参数： appId" +Appid+
						" ,partnerId->"+partnerId+" ,prepayId->"+prepayId+" ,nonceStr->"+nonceStr
								+" ,timeStamp->"+timeStamp+" , packageValue->"+packageValue+" ,sign->"+sign);
				
				if (isSupportWeChatPay(api))
				{
					// The app id is registered with the client just before the request is sent;
					// the outcome of sendReq is not checked here, so the following log only marks
					// that the request was sent.
					api.registerApp(Appid);
					api.sendReq(req);
					DebugLog.userLog(TAG, "微信支付， 支付完毕了");
				}
			}
		} catch (Exception e)
		{
			DebugLog.userLog(TAG, e.getMessage());
		}
	}

	
	
	/**
	 * 检测的确是否可以使用微信支付
	 */
	public boolean isCanPay()
	{
		api = WXAPIFactory.createWXAPI(mContext, Appid);
		return api.isWXAppInstalled();
	}

	
}
