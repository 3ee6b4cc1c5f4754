/*
 * Shows one pre-class game page in a WebView, chosen by the v_id of the PreClassGameInfo passed in
 * the intent. The page's script can trigger sharing through a JavaScript bridge. Links to the same
 * host over http or https stay in the WebView, and every other link goes to an external app. The
 * chrome client grants geolocation, raises storage quotas, and swaps the WebView for a full-screen
 * landscape video view and back. Back steps through WebView history before leaving, and the
 * WebView follows the activity's resume, pause and destroy.
 */
package com.example.callteacherapp.activity.secondVersion;

import Common.UserConfig;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.constant.ServerConstant;
import com.example.callteacherapp.entity.JavaScriptObject;
import com.example.callteacherapp.entity.PreClassGameInfo;
import com.example.callteacherapp.tool.ShareTool;
import com.example.callteacherapp.tool.UtilTool;

import java.io.File;

/**
 * 课前游戏详情
 */
public class PreClassGameDetaillAty extends BaseActivity implements
		JavaScriptObject.JavaScriptOperationCallback {
	public static final String TAG = PreClassGameDetaillAty.class
			.getSimpleName();
	private WebView webView;
	private ShareTool mShareTool;
	private ProgressBar progressBar;

	/**
	 * Read from the intent in onCreate. Both initData and callShare dereference it, so the extra
	 * must be present.
	 */
	private PreClassGameInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_class_game_detail);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			info = (PreClassGameInfo) extras
					.getSerializable("KnowledgePreapreClassInfo");
		}
		// The SDK string is parsed as a number, and hardware acceleration is requested only from
		// API 14 on.
		if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		webView = (WebView) findViewById(R.id.webview_guide);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	@Override
	protected void initData() {
		super.initData();
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// Registered under the name mObj, so page scripts reach it as window.mObj; its callback is
		// this activity's callShare.
		JavaScriptObject javaScriptObj = new JavaScriptObject(this);
		javaScriptObj.setCallback(this);
		// 点击分享按钮，执行分享
		webView.addJavascriptInterface(javaScriptObj, "mObj");
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Pages are always fetched from the network, never from the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The URL is the base path, a separator, "video", a separator and v_id; callShare builds
		// the same string as its share link.
		webView.loadUrl(ServerConstant.KNOWLEDGE_PREPARE_CLASS_WEB_PATH
				+ File.separator + "video" + File.separator + info.getV_id());
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(mChromeClient);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Same-host pages load in place. For example, an https link on the base host
				// stays, while a tel: link or a link to another host goes out.
				if (isContentUrl(url)) {
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
				// Returning true stops the WebView from also trying to load the external URL.
				openExternally(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any reported load error hides the spinner and asks the user to retry.
				progressBar.setVisibility(View.GONE);
				UtilTool.getInstance().showToast(PreClassGameDetaillAty.this,
						"加载失败,请重试");
			}
		});
	}

	private WebChromeClient mChromeClient = new WebChromeClient() {
		private View myView = null;
		private CustomViewCallback myCallback = null;

		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// Allows location for this origin without retaining the choice.
			callback.invoke(origin, true, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		};

		public void onExceededDatabaseQuota(String url,
				String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {

			// Grants twice the estimated size; for example, an estimate of 5 MB gets a 10 MB
			// quota.
			quotaUpdater.updateQuota(estimatedSize * 2);

		}

		public void onReachedMaxAppCacheSize(long spaceNeeded,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

			// Applies the same doubling to the app cache, based on the space needed.
			quotaUpdater.updateQuota(spaceNeeded * 2);

		}

		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second show request while one is active hides the current view and returns without
			// showing the new one.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
				return;
			}
			// Below API 14 the request is ignored, so myCallback stays null.
			if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
				// The video view takes the WebView's place in the same parent, so onHideCustomView
				// can swap them back.
				ViewGroup parent = (ViewGroup) webView.getParent();
				parent.removeView(webView);
				parent.addView(view);
				myView = view;
				myCallback = callback;
				mChromeClient = this;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setFullScreen();
			}

		}

		public void onHideCustomView() {
			// The views are swapped back only when a custom view was shown; orientation and full
			// screen are reset either way.
			if (myView != null) {
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}
				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(webView);
				myView = null;
			}
			// USER returns rotation to the user's setting after the forced landscape.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			quitFullScreen();
		}
	};

	private boolean isContentUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(ServerConstant.KNOWLEDGE_PREPARE_CLASS_WEB_PATH);
		String scheme = target.getScheme();
		String host = target.getHost();
		// A URL without a scheme or host, or a base path without a host, counts as external.
		if (scheme == null || host == null || base.getHost() == null) {
			return false;
		}
		if (!"http".equalsIgnoreCase(scheme)
				&& !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		// Only the host is compared; port and path are ignored.
		return host.equalsIgnoreCase(base.getHost());
	}

	private void openExternally(String url) {
		if (url == null) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setFullScreen() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears just the fullscreen bit and keeps the other window flags.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean isbl = false;
		if (KeyEvent.KEYCODE_BACK == keyCoder) {
			// Back moves through page history first and closes the screen only from the first
			// page.
			if (webView.canGoBack()) {
				webView.goBack();
				isbl = true;
			} else {
				isbl = super.onKeyDown(keyCoder, event);
			}
		} else {
			isbl = super.onKeyDown(keyCoder, event);
		}
		return isbl;
	}

	@Override
	public void callShare() {
		// Created on the first share request and reused afterwards.
		if (null == mShareTool) {
			mShareTool = new ShareTool(this);
		}
		// Title and description come from info, and the shared link repeats the loaded page URL.
		mShareTool.showShareDialog(
				webView,
				0,
				info.getV_title(),
				info.getGame_prepare(),
				UserConfig.SERVER + "/coacher/data/upload/login_logo.png",
				ServerConstant.KNOWLEDGE_PREPARE_CLASS_WEB_PATH
						+ File.separator + "video" + File.separator
						+ info.getV_id());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the page's activity in step with the screen's visibility; onPause does the
		// reverse.
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView after the activity's own teardown.
		webView.destroy();
		webView = null;
	}
}
