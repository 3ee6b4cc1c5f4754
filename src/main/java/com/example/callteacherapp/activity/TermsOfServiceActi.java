package com.example.callteacherapp.activity;

import Common.UserConfig;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.tool.UtilTool;

/**
 * 
 * 类说明： 服务条款界面
 */
public class TermsOfServiceActi extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_ofservice);
		webView = (WebView) findViewById(R.id.webview_privateterms);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_privateterms);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
				UtilTool.getInstance().showToast(TermsOfServiceActi.this, "加载失败,请重试");
			}
		});
		webView.loadUrl(UserConfig.SERVER + "/index.php/api/service");
	}
}
