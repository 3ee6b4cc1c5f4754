/*
 * Shows the privacy terms page fetched from the server in a WebView, with no caching. A progress
 * bar appears while a page loads and is hidden when loading finishes or fails; a failure also
 * shows a toast. A `JavaScriptObject` is exposed to the page as "mObj" and reports back through
 * this activity's `callShare`, which does nothing. The Back key first steps back through the
 * WebView history and leaves the screen only when there is none.
 */
package com.example.callteacherapp.activity;

import Common.UserConfig;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.JavaScriptObject;
import com.example.callteacherapp.entity.JavaScriptObject.JavaScriptOperationCallback;
import com.example.callteacherapp.tool.UtilTool;

/**
 * 
 * 类说明： 隐私条款界面
 */
public class TermsOfPrivateActi extends BaseActivity implements JavaScriptOperationCallback {
	
	private WebView webView;
    private ProgressBar progressBar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_ofprivate);
		
		// `initView` runs before `initData`, because `initData` configures `webView` and the
		// client callbacks use `progressBar`.
		initView();
		addListener();
		initData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		super.initData();
		
		// 滚动条覆盖在内容之上
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// 激活JavaScript以及缩放
		WebSettings webSettings = webView.getSettings();
		// The page relies on JavaScript for the "mObj" bridge registered below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// 注册供网页调用的JS对象
		JavaScriptObject obj = new JavaScriptObject(this);
		obj.setCallback(this);
		// Scripts in the page reach the object by the name "mObj", and its callback is this
		// activity.
		webView.addJavascriptInterface(obj, "mObj");
		
		webSettings.setBuiltInZoomControls(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Loads from the network each time, so the shown terms always come from the server.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(UserConfig.SERVER + "/index.php/api/privacy");

		webView.setWebViewClient(new WebViewClient() {
			// 网页开始加载的时候，显示提示框
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			// 网页加载完成之后，把提示框关闭
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
				UtilTool.getInstance().showToast(TermsOfPrivateActi.this, "加载失败,请重试");
			}

		});
	}
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back is consumed only when the WebView has a page to return to; otherwise the default
		// handling closes the screen.
		if (webView.canGoBack()&&keyCoder == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			return true;
		}
		
		return super.onKeyDown(keyCoder, event);
	}
	
	@Override
	protected void addListener() {
		super.addListener();
	}
	@Override
	protected void initView() {
		super.initView();
		webView = (WebView) this.findViewById(R.id.webview_privateterms);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar_privateterms);
        
	}

	/**
	 * Required by `JavaScriptOperationCallback`; a share request from the page has no effect here.
	 */
	@Override
	public void callShare() {
	}

}
