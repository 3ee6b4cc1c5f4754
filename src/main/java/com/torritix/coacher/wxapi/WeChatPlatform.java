/*
 * Wraps one shared static IWXAPI that sends sign-in and share requests to WeChat. initPlatform
 * must run first, because WeChatLogin and WeChatShare call api directly and would throw on a null
 * api. Each request is tagged with SIGIN_REQUEST or SHARE_REQUEST as its transaction.
 * WXEntryActivity compares the response's transaction against these tags when the response
 * arrives.
 */
package com.torritix.coacher.wxapi;

import Common.UserConfig;

import android.content.Context;
import android.widget.Toast;

import com.example.callteacherapp.tool.DebugLog;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPlatform {
	private static IWXAPI api;
	private static String TAG="WeChatPlatform";
	/**
	 * Both the sent request and the check in WXEntryActivity read these tags, so changing a value
	 * here changes both sides together.
	 */
	public static String SIGIN_REQUEST="sigin_request";
	public static String SHARE_REQUEST="share_request";
	private static String APP_ID = UserConfig.WeChat_Appid;
	
	/**
	 * 初始化微信平台
	 */
	public static void initPlatform(Context context)
	{
		DebugLog.userLog(TAG, "初始化微信开始");
		api = WXAPIFactory.createWXAPI(context,APP_ID,true);
		api.registerApp(APP_ID);
		DebugLog.userLog(TAG, "初始化微信结束");
	}
	
	/**
	 * 微信登陆
	 */
	public static void WeChatLogin(Context context)
	{
		DebugLog.userLog(TAG, "微信登陆开始");
		// If WeChat is not installed, a toast appears and no request is sent.
		if(!api.isWXAppInstalled())
		{
			Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		}
		else
		{
			SendAuth.Req req = new SendAuth.Req();
			req.transaction =SIGIN_REQUEST; 
			req.scope = "snsapi_userinfo";
			req.state = "QINGJIAO";   
			api.sendReq(req);
			
			DebugLog.userLog(TAG, "微信登陆结束");
		}
	}
	
	public static void  WeChatShare(boolean bShareFriend,String strShareTitle,String strShareContext)
	{
		// When WeChat is not installed this returns silently, unlike WeChatLogin, which shows a
		// toast.
		if (api.isWXAppInstalled()) {
			
			WXWebpageObject webPage = new WXWebpageObject();
			webPage.webpageUrl = "";
			WXTextObject textObj = new WXTextObject();  
			textObj.text  = strShareContext;
			WXMediaMessage msg = new WXMediaMessage(webPage);
			// The message is built around webPage, but mediaObject is then replaced with textObj,
			// so the text object is what gets sent.
			msg.mediaObject = textObj;
			msg.description = strShareTitle;
			msg.title= strShareTitle;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction =SHARE_REQUEST; 
			req.message = msg;
			// true sends to a chat session, and false sends to the timeline.
			req.scene = bShareFriend?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}
	}
}
