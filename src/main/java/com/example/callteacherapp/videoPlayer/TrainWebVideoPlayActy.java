/*
 * Shows a web page inside a WebView, using the address passed in the "videoPath" intent extra,
 * with JavaScript, file access and built-in zoom enabled. onCreate reads the extra, then runs
 * initView, addListener and initData in that order, because the listeners and the page load need
 * the views found first. onResume and onPause pass the activity lifecycle on to the WebView. The
 * Back key steps through the WebView's history before leaving the screen, while the header's back
 * image closes it at once.
 */
package com.example.callteacherapp.videoPlayer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;

/**
 * 播放课程里的短视频
 */

public class TrainWebVideoPlayActy extends BaseActivity implements View.OnClickListener {
    /**
     * Address handed to loadUrl; stays null when the intent carries no extras.
     */
    private String video;
    private WebView webview;
    private ImageView backImg;
    private TextView back_title_header_title_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coachplay);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The cast assumes the extra was stored as a String; any other type throws
            // ClassCastException here.
            video = (String) bundle.get("videoPath");
        }
        initView();
        addListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passed on so the WebView restarts the work it stopped in onPause.
        webview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the WebView stop its processing while the activity is not in front.
        webview.onPause();
    }

    @Override
    protected void initView() {
        super.initView();
        webview = (WebView) findViewById(R.id.webview_coach);
        backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
        back_title_header_title_text = (TextView) findViewById(R.id.back_title_header_title_text);
    }

    @Override
    protected void addListener() {
        super.addListener();
        backImg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webview.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webview.loadUrl(video);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is shown in the activity title, not in the header text set below, and
                // only a report of 100 counts as finished.
                if (newProgress == 100) {
                    TrainWebVideoPlayActy.this.setTitle("加载完成");
                } else {
                    TrainWebVideoPlayActy.this.setTitle("加载中.......");
                }
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every followed link inside this WebView instead of handing it to another
                // app; returning true marks the navigation as handled.
                view.loadUrl(url);
                return true;
            }
        });
        back_title_header_title_text.setText("短视频");
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back first walks back through pages opened in the WebView; only when there is no history
        // does the default handling finish the activity.
        if (webview.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
            webview.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCoder, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title_header_back_img:
                finish();
                break;
        }
    }

}
