/*
 * Presents a bottom sheet of share targets (QQ, QZone, WeChat friend, WeChat Moments) and sends
 * the content last passed to one of the showShareDialog overloads. Each overload stores the title,
 * content, image source, link and image mode in fields, then rebuilds the dialog and shows it;
 * onClick later reads those fields. QQ and QZone shares go straight to the QQ share manager. Both
 * WeChat targets first fetch the image through the application request queue and hand the bitmap,
 * or a bundled logo on failure, to share2WeChat_web, with the chosen target held in
 * isWeChatOrFriends until that callback fires.
 */
package com.example.callteacherapp.tool;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;
import Common.UserConfig;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.torritix.coacher.R;
import com.torritix.coacher.wxapi.Util;
import com.torritix.coacher.wxapi.WeChatPlatform;
import com.example.callteacherapp.QQ.QQPlatform;
import com.example.callteacherapp.QQ.QQShareManage;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 需要注意ShareImageType的设定（分享类型）
 **/
public class ShareTool implements View.OnClickListener {

	private static final String MY_URL = "http://www.share-app.example/app.html";// 默认分享链接地址。用户未设置分享链接调用
	private Tencent m_tencent;
	private Activity mActivity;
	/**
	 * Selects the QQ share form in share2QQ: 0 sends a message with a link, 1 an app share, and
	 * any other value sends nothing to QQ.
	 */
	private int type;// 分享类型
	private String title, content, imageUrl;
	private ArrayList<String> imageUrlList;
	/**
	 * Index into imageUrlList that picks the single image for QQ and WeChat when the image mode is
	 * 1.
	 */
	private int iCurrentSelectedIndex; // 点击的分享图片的位置
	private View mShareView;
	private PopupWindow mShareWindow;
	private Dialog dialog;
	private String strApp_Name;
	private ScreenInfo screenInfo;

	/**
	 * Edge length in pixels of the square thumbnail attached to WeChat messages.
	 */
	private static final int WX_THUMB_SIZE = 100;

	/**
	 * Set in onClick just before the image request is queued and read by both Volley listeners,
	 * which pass it on as share2Type.
	 */
	private int isWeChatOrFriends = -1;// 1：微信好友，0：朋友圈

	// 标志图片的类型
	private int ShareImageType = -1;
	/**
	 * Used only when it begins with "http:"; otherwise QQ, QZone and WeChat links all fall back to
	 * MY_URL.
	 */
	private String turnUrl;// 用户输入分享活动链接

	/**
	 * 类构建方法 ,类初始化
	 * 
	 * **/
	public ShareTool(Activity activity) {
		mActivity = activity;

		// 初始化QQ分享
		m_tencent = QQPlatform.getM_tencent();

		strApp_Name = activity.getResources().getString(
				activity.getApplicationInfo().labelRes);

		// Its width and height become the maximum decode size for the WeChat image requests.
		screenInfo = new ScreenInfo(mActivity);

	}

	/***
	 * 初始化Dialog
	 */
	private void initMShareDialog() {
		// A new view and a new dialog are built on every call, so each show starts from a fresh
		// dialog with the click handlers bound to this instance.
		initShareView();
		dialog = new Dialog(mActivity, R.style.ShareDialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(mShareView, params);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Removing the decor padding and setting a MATCH_PARENT width lets the sheet span the full
		// screen width along the bottom edge.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.habbypopwindow_anim_style); // 添加动画
		dialog.setCancelable(true);

	}

	/***
	 * 初始化dialog的view
	 */
	private void initShareView() {
		mShareView = View.inflate(mActivity,
				R.layout.view_share_popupwindow, null);
		mShareView.findViewById(R.id.ll_shared_qq).setOnClickListener(this);
		mShareView.findViewById(R.id.ll_shared_wechat).setOnClickListener(this);
		mShareView.findViewById(R.id.ll_shared_friends).setOnClickListener(
				this);
		mShareView.findViewById(R.id.ll_shared_qqzone)
				.setOnClickListener(this);
	}

	/**
	 * 分享文本,单个图片
	 * 
	 * @param view
	 *            Dialog父视图
	 * @param type
	 *            分享类型
	 * @param title
	 *            标题
	 * @param content
	 *            简介信息
	 * @param imageUrl
	 *            网络图片url
	 */
	public void showShareDialog(View view, int type, String title,
			String content, String imageUrl) {
		this.type = type;
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;
		this.turnUrl = "";
		// Image mode 0 makes QQ, QZone and WeChat use imageUrl directly; the cleared turnUrl makes
		// every link fall back to MY_URL.
		ShareImageType = 0;
		initMShareDialog();
		dialog.show();
	}

	/**
	 * 提供分享链接，单个图片
	 * 
	 * @param parent
	 *            Dialog父视图
	 * @param type
	 *            分享类型
	 * @param title
	 *            标题
	 * @param content
	 *            简介信息
	 * @param spaUrl
	 *            网络图片url
	 * @param turnUrl
	 *            提供分享链接
	 */

	public void showShareDialog(View parent, int type, String title,
			String content, String spaUrl, String turnUrl) {
		this.type = type;
		this.title = title;
		this.content = content;
		this.imageUrl = spaUrl;
		this.turnUrl = turnUrl;
		ShareImageType = 0;
		initMShareDialog();
		dialog.show();
	}

	/**
	 * 分享暂时没有链接，多个图片
	 * 
	 * @param parent
	 *            Dialog父视图
	 * @param title
	 *            标题
	 * @param content
	 *            简介信息
	 * @param imageUrls
	 *            网路图片生成的List
	 * @param iCurrentSelectedIndex
	 *            当前图片位置
	 */

	public void showShareDialog(View parent, String title, String content,
			ArrayList<String> imageUrls, int iCurrentSelectedIndex) {
		// Multi-image shares use QQ type 0, the message-with-link form.
		type = 0;
		this.title = title;
		this.content = content;
		this.turnUrl = "";
		this.imageUrlList = imageUrls;
		this.iCurrentSelectedIndex = iCurrentSelectedIndex == 0 ? 0
				: iCurrentSelectedIndex;
		// Mode 1 makes QQ and WeChat take imageUrlList at iCurrentSelectedIndex, while QZone
		// receives the whole list.
		ShareImageType = 1;
		initMShareDialog();
		dialog.show();

	}

	/**
	 * 提供链接url，分享多个图片
	 * 
	 * @param parent
	 *            Dialog父视图
	 * @param title
	 *            标题
	 * @param content
	 *            简介
	 * @param imageUrls
	 *            imageUrl List
	 * @param iCurrentSelectedIndex
	 *            图片位置
	 * @param turnUrl
	 *            外部链接
	 */
	public void showShareDialog(View parent, String title, String content,
			ArrayList<String> imageUrls, int iCurrentSelectedIndex, String turnUrl) {
		type = 0;
		this.title = title;
		this.content = content;
		this.turnUrl = turnUrl;
		this.imageUrlList = imageUrls;
		this.iCurrentSelectedIndex = iCurrentSelectedIndex == 0 ? 0
				: iCurrentSelectedIndex;
		ShareImageType = 1;
		initMShareDialog();
		dialog.show();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_shared_qq:// 点击分享到QQ平台
			// The analytics event is recorded before the share is started.
			UmengEventManager.getIntance().setAllEventHapped(mActivity,
					UmenEvents.UmenEvnet_ShareToQQ_Click);
			share2QQ(type);
			dialog.dismiss();
			break;
		case R.id.ll_shared_wechat:// 微信分享
			UmengEventManager.getIntance().setAllEventHapped(mActivity,
					UmenEvents.UmenEvnet_ShareToWEIXING_Click);
			DebugLog.userLog("share2WeChat", "------微信分享的点击事件");
			// In multi-image mode the selected entry overwrites imageUrl and stays there for later
			// taps; a null or empty list keeps the previous imageUrl.
			if (ShareImageType == 1) {
				if (imageUrlList != null && imageUrlList.size() > 0) {
					imageUrl = imageUrlList.get(iCurrentSelectedIndex);
				}
			}

			// The image is decoded no larger than the screen size. Its result goes to imgListener
			// or errorListener, both of which read isWeChatOrFriends when they run, so that field
			// is set below before the request is queued.
			ImageRequest imageRequest = new ImageRequest(imageUrl, imgListener,
					screenInfo.getWidth(), screenInfo.getHeight(),
					Bitmap.Config.ARGB_8888, errorListener);

			isWeChatOrFriends = 1;
			BaseApplication.getInstance().addToRequestQueue(imageRequest);

			// The dialog closes at once; the WeChat send happens later, when the image request
			// completes.
			dialog.dismiss();
			break;

		case R.id.ll_shared_friends:// 微信朋友圈分享
			UmengEventManager.getIntance().setAllEventHapped(mActivity,
					UmenEvents.UmenEvnet_ShareToFriendsCircle_Click);
			DebugLog.userLog("share2WeChat", "------微信朋友圈分享的点击事件");

			if (ShareImageType == 1) {
				if (imageUrlList != null && imageUrlList.size() > 0) {
					imageUrl = imageUrlList.get(iCurrentSelectedIndex);
				}
			}

			ImageRequest imageRequest1 = new ImageRequest(imageUrl, imgListener,
					screenInfo.getWidth(), screenInfo.getHeight(),
					Bitmap.Config.ARGB_8888, errorListener);

			// 0 selects Moments here, where the friend branch above used 1.
			isWeChatOrFriends = 0;
			BaseApplication.getInstance().addToRequestQueue(imageRequest1);

			dialog.dismiss();
			break;
		case R.id.ll_shared_qqzone:// 点击分享到QQ空间平台
			UmengEventManager.getIntance().setAllEventHapped(mActivity,
					UmenEvents.UmenEvnet_ShareToQQzone_Click);
			share2QQzone(type);
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享QQ
	 * 
	 * @param type
	 */
	private void share2QQ(int type) {
		QQShareManage queShare = QQShareManage.getQQShareManage();
		queShare.setmActivity(mActivity);

		// Same image selection as the WeChat branches, so QQ shares the chosen image.
		if(ShareImageType ==1){
			if (imageUrlList != null && imageUrlList.size() > 0) {
				imageUrl = imageUrlList.get(iCurrentSelectedIndex);
			}
		}
		
		switch (type) {
		case 0:
			String murl = MY_URL;

			// Example: an empty turnUrl, or one beginning with "https:", fails this test and the
			// link stays MY_URL.
			if (turnUrl != null
					&& !TextUtils.isEmpty(turnUrl)
					&& turnUrl.startsWith("http:")) {
				murl = turnUrl;
			}

			queShare.onShareMSGtoQQ(title, content, imageUrl, murl);

			break;
		case 1:
			// Type 1 sends no link, only the title, content and image.
			queShare.onClickAppShare(title, content, imageUrl);

			break;

		default:
			break;
		}

	}

	/**
	 * 分享QQ空间
	 * 
	 * @param type
	 */
	private void share2QQzone(int type) {
		QQShareManage queShare = QQShareManage.getQQShareManage();
		queShare.setmActivity(mActivity);

		String murl = MY_URL;

		if (turnUrl != null
				&& !TextUtils.isEmpty(turnUrl)
				&& turnUrl.startsWith("http:")) {
			murl = turnUrl;
		}

		// With no list, or in single-image mode, the single imageUrl is wrapped in a new list.
		// That list is used for this share only.
		if ((imageUrlList == null || ShareImageType == 0) && imageUrl != null) {
			ArrayList<String> singleList = new ArrayList<String>();
			singleList.add(imageUrl);
			queShare.shareToQzone(title, content, murl, singleList);
		} else {
			// Reached in multi-image mode, or when imageUrl is null; in that case the list passed
			// here may itself be null.
			queShare.shareToQzone(title, content, murl, imageUrlList);

		}

	}

	/**
	 * 分享微信文本
	 * @param share2Type
	 *            0:分享到朋友圈 1:分享到微信好友
	 * @param text
	 *            待分享的文本
	 */
	@SuppressWarnings("unused")
	private void share2WeChat_text(int share2Type, String text) {
		// The text argument becomes the message body and the stored content becomes its
		// description; share2Type 0 posts to Moments and any other value to a friend chat.
		IWXAPI wxapi = WXAPIFactory.createWXAPI(mActivity,
				UserConfig.WeChat_Appid);
		if (!wxapi.isWXAppInstalled()) {
			UtilTool.getInstance().showToast(mActivity, "您还未安装微信客户端");
		} else {

			WXTextObject wxTextObject = new WXTextObject();
			wxTextObject.text = text;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = wxTextObject;
			msg.description = content;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = WeChatPlatform.SHARE_REQUEST;
			req.message = msg;
			if (share2Type == 0) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}

			wxapi.sendReq(req);
		}
	}

	/**
	 * 分享微信好友图片
	 * @param share2Type
	 *            0:分享到朋友圈 1:分享到微信好友
	 * @param bitmap
	 *            待分享的图片
	 */
	@SuppressWarnings("unused")
	private void share2WeChat_image(int share2Type, Bitmap bitmap) {

		IWXAPI wxapi = WXAPIFactory.createWXAPI(mActivity,
				UserConfig.WeChat_Appid);
		if (!wxapi.isWXAppInstalled()) {
			UtilTool.getInstance().showToast(mActivity, "您还未安装微信客户端");
		} else {

			// The full bitmap is sent as the image and a 100 by 100 scaled copy as the thumbnail;
			// the source bitmap is recycled once the thumbnail exists, so the caller must not
			// reuse it.
			WXImageObject imgobject = new WXImageObject(bitmap);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgobject;

			msg.title = title;

			Bitmap thumBmp = Bitmap.createScaledBitmap(bitmap, WX_THUMB_SIZE,
					WX_THUMB_SIZE, true);

			msg.thumbData = Util.bmpToByteArray(thumBmp, true);
			bitmap.recycle();

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = WeChatPlatform.SHARE_REQUEST;

			// For Moments the title is replaced by content; friend shares keep the stored title.
			if (share2Type == 0) {
				msg.title = content;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}

			req.message = msg;
			wxapi.sendReq(req);
		}
	}

	/**
	 * 分享微信好友或者朋友圈 URL
	 * @param share2Type
	 *            0:分享到朋友圈 1:分享到微信好友
	 */
	private void share2WeChat_web(int share2Type, Bitmap bitmap) {
		IWXAPI wxapi = WXAPIFactory.createWXAPI(mActivity,
				UserConfig.WeChat_Appid);

		if (!wxapi.isWXAppInstalled()) {
			UtilTool.getInstance().showToast(mActivity, "您还未安装微信客户端");
		} else {

			// Same link choice as the QQ paths: turnUrl only if it begins with "http:", otherwise
			// MY_URL.
			String murl = MY_URL;

			if (turnUrl != null && !TextUtils.isEmpty(turnUrl)
					&& turnUrl.startsWith("http:")) {
				murl = turnUrl;
			}

			WXWebpageObject WPobject = new WXWebpageObject();
			WPobject.webpageUrl = murl;

			WXMediaMessage msg = new WXMediaMessage(WPobject);

			msg.title = title;
			msg.description = content;

			// 生成缩略图
			Bitmap thumBmp = Bitmap.createScaledBitmap(bitmap, WX_THUMB_SIZE,
					WX_THUMB_SIZE, true);

			bitmap.recycle();

			msg.thumbData = Util.bmpToByteArray(thumBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = WeChatPlatform.SHARE_REQUEST;

			// Moments posts show content as the title, while friend chats show the title with
			// content as the description.
			if (share2Type == 0) {
				msg.title = content;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}

			req.message = msg;
			wxapi.sendReq(req);
		}

	}

	@SuppressWarnings("unused")
	private String buildTransaction(final String type) {
		// Example: "share" yields "share" followed by the current time in milliseconds; null
		// yields the milliseconds alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();

	}

	// 获取图片失败
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		// On any load failure the bundled logo stands in as the thumbnail, so the web share still
		// goes out.
		@Override
		public void onErrorResponse(VolleyError error) {
			// 如果图片获取失败，放个固定的logo图标
			Bitmap bitmap = BitmapFactory.decodeResource(
					mActivity.getResources(), R.drawable.login_logo);
			share2WeChat_web(isWeChatOrFriends, bitmap);
		}
	};

	// 获取图片成功 -加载图片
	private Response.Listener<Bitmap> imgListener = new Response.Listener<Bitmap>() {

		// The decoded bitmap is passed straight on; the target is whichever value
		// isWeChatOrFriends holds now, which is the one set by the last WeChat tap.
		@Override
		public void onResponse(Bitmap bitmap) {
			share2WeChat_web(isWeChatOrFriends, bitmap);
		}
	};

}
