/*
 * Singleton that builds share requests for QQ and Qzone and sends them through the Tencent
 * instance from QQPlatform. One shared listener shows a toast for each result. Each
 * getQQShareManage call refreshes the Tencent reference. setmActivity must run before any share
 * method, since every request uses the stored activity and the app name derived there.
 */
package com.example.callteacherapp.QQ;

import android.app.Activity;
import android.os.Bundle;

import com.example.callteacherapp.tool.UtilTool;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ分享回调函数
 */
public class QQShareManage {
	private static QQShareManage qqShareManage;
	private static Tencent m_tencent;
	private Activity mActivity;
	private String TAG="QQShareManage";
	private String strApp_Name;
	
	/**
	 * 单例
	 * @return
	 */
	public static QQShareManage getQQShareManage(){
		if(qqShareManage==null){
			qqShareManage=new QQShareManage();
		}
		// The reference is refreshed on every call, so a Tencent instance created by a later
		// QQPlatform.initQQ is picked up.
		m_tencent = QQPlatform.getM_tencent();
		return qqShareManage;
	}
	
	public void setmActivity(Activity mactivity){
		this.mActivity = mactivity;
		// The app name is looked up by the label resource id. getString throws
		// Resources.NotFoundException when the label is not a resource, since labelRes is then 0.
		strApp_Name = mactivity.getResources().getString(mactivity.getApplicationInfo().labelRes);
	}
	
	/**
	 * QQ分享监听回调
	 */
	public IUiListener shareListener=new IUiListener(){

		@Override
		public void onCancel() {
			UtilTool.getInstance().showToast(mActivity, "取消QQ分享");
		}

		@Override
		public void onComplete(Object object) {
			try {
	            // Only ret 0 shows the success toast; any other ret value shows nothing.
	            int ret = ((JSONObject) object).getInt("ret");
	            if (ret == 0) {
	            	UtilTool.getInstance().showToast(mActivity, "QQ分享成功");
	            }
	            
	        } catch (JSONException e) {
	            e.printStackTrace();          
	        }
		}

		@Override
		public void onError(UiError error) {
			UtilTool.getInstance().showToast(mActivity, error.errorMessage+"-分享失败");
		}	
	};
	
	/**
	 * QQ分享MSG
	 * @param shareTitle
	 * @param shareContent
	 * @param shareImageURL
	 * @param shareClickURL
	 */
	public void onShareMSGtoQQ(String shareTitle,String shareContent,
			String shareImageURL,String shareClickURL){
		// The text share sends title, summary, click target and image URL. Like every share here,
		// it adds strApp_Name from setmActivity and reports to shareListener.
		final Bundle params = new Bundle();
        params.putInt("req_type", 1);//分享的类型，图文分享(普通分享)
        params.putString("title", shareTitle);// 标题
        params.putString("summary", shareContent);// 摘要
        params.putString("targetUrl", shareClickURL);//这条分享消息被好友点击后的跳转URL。
        params.putString("imageUrl", shareImageURL);// 网络图片地址，纯图分享只支持本地图片不支持URL
        params.putString("appName", strApp_Name);//手Q客户端顶部，替换“返回”按钮文字，如果为空，用返回代替
		m_tencent.shareToQQ(mActivity, params, shareListener);
	}
	
	
	/**
	 * QQ分享图片
	 * @param shareImageLOCAL_URL
	 */
	public void onShareImageToQQ(String shareImageLOCAL_URL){
		
		// Unlike the text share, this request passes a local image path and has no title, summary
		// or link.
		final Bundle params = new Bundle();
		params.putString("imageLocalUrl", shareImageLOCAL_URL);
        params.putString("appName", strApp_Name);
        params.putInt("req_type", 5);
        params.putInt("cflag", 1);
        m_tencent.shareToQQ(mActivity, params, shareListener);
	}
	
	
	/**
	 * 应用QQ分享
	 * @param shareTitle
	 * @param shareContent
	 * @param shareImageURL
	 */
	public void onClickAppShare(String shareTitle,String shareContent,String shareImageURL){
		// This request carries the same fields as the text share except targetUrl.
		final Bundle params = new Bundle();
        params.putInt("req_type", 6);
        params.putString("title", shareTitle);// 标题
        params.putString("summary", shareContent);// 摘要
        params.putString("imageUrl", shareImageURL);// 网络图片地址
        params.putString("appName", strApp_Name);//手Q客户端顶部，替换“返回”按钮文字，如果为空，用返回代替
        m_tencent.shareToQQ(mActivity, params,shareListener);
	}
	
	
	/**
	 * 应用分享到QZone空间
	 * @return void  
	 * @param shareTitle
	 * 		  分享标题
	 * @param shareContext
	 * 		  分享内容
	 * @param strTagUrl
	 * 		  点击链接地址
	 * @param imageUrlList
	 * 		  分享空间上传的图片,第一张显示为图标
	 */
	public void shareToQzone(String shareTitle,String shareContext,String strTagUrl,ArrayList<String> imageUrlList){
		// Here imageUrl is a string list rather than the single string used in the QQ shares, and
		// the request goes to shareToQzone.
		final Bundle params = new Bundle();
	    params.putInt("req_type", 1);
	    params.putString("title", shareTitle);//分享标题
	    params.putString("summary",  shareContext);//分享摘要
	    params.putString("targetUrl",  strTagUrl);//分享链接
	    params.putStringArrayList("imageUrl", imageUrlList);
	    m_tencent.shareToQzone(mActivity, params, shareListener);
	}
}
