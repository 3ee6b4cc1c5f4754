/*
 * Runs the settings screen, backed by the application's settings SharedPreferences. In onCreate,
 * the preferences are fetched first, then initView finds the views and sets visibility from
 * version and login state, then initData fills in the values, then addListener wires the handlers.
 * A single onClick handles the back button, every settings row and the logout button by switching
 * on view id. Checking for updates passes through a confirm dialog and a network check before
 * downloading. Logging out clears the local user, the QQ login and the chat session.
 */
package com.example.callteacherapp.activity.me;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;
import Common.UserManager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.torritix.coacher.R;
import com.example.callteacherapp.HX.HXChatManager;
import com.example.callteacherapp.QQ.QQLoginManage;
import com.example.callteacherapp.activity.AboutUsActivity;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.SettingLoginPwdAty;
import com.example.callteacherapp.activity.SuggestionFeedBackActi;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.VersionManager;
import com.example.callteacherapp.cache.CacheManager;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.PublicAsksDialog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.util.SettingTipUtil;
import com.example.callteacherapp.view.toggleButton.MyToggleButton;

public class Setting extends BaseActivity implements View.OnClickListener
{
	/**
	 * Preference keys in settingSP; ISVIBRATE is read with a default of true, so vibration counts
	 * as on until the user turns it off.
	 */
	public final static String ISVIBRATE = "isVibrate";
	public final static String ISLOADIMAGE = "isLoadImage";

	private ImageView backImg;
	private TextView title;

	private RelativeLayout clearCacheLayout;
	private RelativeLayout contactService;
	private RelativeLayout updatepsd;
	private RelativeLayout grade;
	private RelativeLayout suggestionfeedback;
	private RelativeLayout aboutus;
	private RelativeLayout checkupdate;

	private MyToggleButton image_vibrate;

	private Button btn_exit;

	private PublicAsksDialog asksDialog;

	private TextView cacheSizeText;

	private SharedPreferences settingSP;

	private TextView versionCode;

	private TextView newVersionTag;
	/**
	 * Dialled by the contact-service row through a "tel:" URI.
	 */
	private String number = "000-00000000";

	// 退出对话框
	private View exitAskView;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// This must come before initData and addListener, because both read or write settingSP.
		settingSP = BaseApplication.getInstance().getSettingSP();
		initView();
		initData();
		addListener();
	}

	/** 设置监听器 */
	@Override
	protected void addListener()
	{

		super.addListener();
		backImg.setOnClickListener(this);
		image_vibrate.setOnToggleChanged(new MyToggleButton.OnToggleChanged()
		{
			@Override
			public void onToggle(boolean on)
			{
				// The toggle is saved with commit, so the write is synchronous; turning it on also
				// gives a 2000 ms vibration as feedback. The chat manager is told the new state in
				// both cases.
				SharedPreferences.Editor editvibrate = settingSP.edit();
				editvibrate.putBoolean(ISVIBRATE, on);
				editvibrate.commit();
				if (on)
					SettingTipUtil.Vibrate(Setting.this, 2000L);
				HXChatManager.getInstance(BaseApplication.getInstance()).setNoticedByVibrate(on);
			}
		});
		btn_exit.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		contactService.setOnClickListener(this);
		suggestionfeedback.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		checkupdate.setOnClickListener(this);
		updatepsd.setOnClickListener(this);
		grade.setOnClickListener(this);
	}

	/** 初始化布局 */
	@Override
	protected void initView()
	{
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		image_vibrate = (MyToggleButton) findViewById(R.id.image_vibrate);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
		cacheSizeText = (TextView) findViewById(R.id.cache_size);
		scrollView = (ScrollView) findViewById(R.id.setting_scrollview);
		contactService = (RelativeLayout) findViewById(R.id.relat_contactservice);
		suggestionfeedback = (RelativeLayout) findViewById(R.id.relat_suggesstionfeedback);
		aboutus = (RelativeLayout) findViewById(R.id.relat_aboutus);
		checkupdate = (RelativeLayout) findViewById(R.id.relat_checkupdate);
		versionCode = (TextView) findViewById(R.id.tv_versionCode);
		updatepsd = (RelativeLayout) findViewById(R.id.relat_updatepsd);
		newVersionTag = (TextView) findViewById(R.id.setting_newVersionTag);
		grade = (RelativeLayout) findViewById(R.id.relat_grade);
		// The "new version" tag is shown only while VersionManager reports a newer version;
		// otherwise it is GONE and takes no space.
		if (VersionManager.getInstance().hasNewVersion())
		{
			newVersionTag.setVisibility(View.VISIBLE);
		}
		else
		{
			newVersionTag.setVisibility(View.GONE);
		}
		// The logout button appears only for a logged-in user; the user stays on this screen after
		// logging in elsewhere, so its visibility is set only here.
		if (UserManager.getIntance().checkIsLogin())
		{
			btn_exit.setVisibility(View.VISIBLE);
		}
		else
		{
			btn_exit.setVisibility(View.GONE);
		}
		super.initView();
	}

	/** 初始化数据 */
	@Override
	protected void initData()
	{
		super.initData();
		// With no stored value, getBoolean returns true, so a fresh install shows the toggle on.
		if (settingSP.getBoolean(ISVIBRATE, true))
		{
			image_vibrate.setToggleOn();
		}
		else
		{
			image_vibrate.setToggleOff();
		}
		title.setText(getString(R.string.setting));
		cacheSizeText.setText(CacheManager.FormatFileSize(CacheManager.getCacheSize()));
		if (VersionManager.getInstance().hasNewVersion())
		{
			versionCode.setText("存在新的版本");
		}
		else
		{
			versionCode.setText("已是最新版本");
		}

	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		// Each case either starts an activity, runs a task or opens a dialog; ids not listed here
		// are ignored.
		switch (v.getId())
		{
		// 返回
		case R.id.back_title_header_back_img:
			finish();
			break;
		// 修改密码
		case R.id.relat_updatepsd:
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_UpdatePsd_Click);
			// A logged-out user is sent to Login instead, and return skips opening the password
			// screen.
			if (!UserManager.getIntance().checkIsLogin())
			{
				startActivity(new Intent(Setting.this, Login.class));
				return;
			}
			intent = new Intent(this, SettingLoginPwdAty.class);
			startActivity(intent);
			break;
		// 关于我们
		case R.id.relat_aboutus:
			intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		// 意见反馈
		case R.id.relat_suggesstionfeedback:
			
			intent = new Intent(this, SuggestionFeedBackActi.class);
			startActivity(intent);
			break;
		case R.id.relat_contactservice:
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_ContactService_Click);
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
			startActivity(intent);
			break;
		case R.id.relat_grade:
			try
			{
				// The market: scheme opens this app's store page by package name. When no
				// installed app handles it, startActivity throws ActivityNotFoundException, which
				// shows a toast.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				UtilTool.getInstance().showToast(this, "未安装应用市场!");
			}

			break;
		// 检查更新
		case R.id.relat_checkupdate:
			needUpdateApp(VersionManager.getInstance().hasNewVersion());
			break;
		// 清除缓存
		case R.id.clear_cache_layout:
			// clearCache runs on a background thread and onPostExecute runs on the UI thread. The
			// size label is re-read after success and after failure alike, so it shows whatever
			// remains.
			new AsyncTask<String, Boolean, Boolean>()
			{
				@Override
				protected Boolean doInBackground(String... params)
				{
					return CacheManager.clearCache();
				}

				@Override
				protected void onPostExecute(Boolean result)
				{
					if (result)
					{
						UtilTool.getInstance().showToast(Setting.this, "清空缓存成功");
					}
					else
					{
						UtilTool.getInstance().showToast(Setting.this, "清空缓存失败");
					}
					cacheSizeText.setText(CacheManager.FormatFileSize(CacheManager.getCacheSize()));
					super.onPostExecute(result);
				}
			}.execute("");

			break;
		// 退出登录
		case R.id.btn_exit:
			UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_Exit_Click);
			// Logout happens only through the dialog's confirm button, which calls exit().
			asksDialog = new PublicAsksDialog(Setting.this, "确定退出登录？");
			asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener()
			{
				@Override
				public void OnComfortBtnClick()
				{
					exit();
				}
			});
			break;
		}
	}

	/**
	 * With no new version, nothing happens: no dialog and no message.
	 */
	private void needUpdateApp(boolean hasNewVersion)
	{
		if (hasNewVersion)
		{
			// The message ends with the new version name from VersionManager; confirming moves on
			// to the network check, not to the download.
			StringBuffer summary = new StringBuffer();
			summary.append("亲，应用已解锁新功能，赶快去更新版本吧!么么哒~");
			summary.append("\n");
			summary.append("新版本：");
			summary.append(VersionManager.getInstance().getNewVersionName());
			PublicAsksDialog asksDialog = new PublicAsksDialog(Setting.this, summary.toString(), 3, "发现新版本", "稍后再说", "立即更新", false);
			asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener()
			{

				@Override
				public void OnComfortBtnClick()
				{
					netStateCheckForUpdateApp();
				}

			});

		}

	}

	/**
	 * 网络情况检查
	 * */
	private void netStateCheckForUpdateApp()
	{
		// With no network, a toast is shown. On Wi-Fi the download starts at once. On any other
		// connection, a second dialog must be confirmed before downloading.
		if (NetworkUtil.isNetworkAvailable())
		{
			if (NetworkUtil.isWifi(Setting.this))
			{
				VersionManager.getInstance().downloadNewVersion();
			}
			else
			{
				PublicAsksDialog asksDialog = new PublicAsksDialog(Setting.this, "您正处于移动网络状态下，是否继续更新？", 3, "温馨提示", "放弃下载", "继续下载", false);

				asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener()
				{
					@Override
					public void OnComfortBtnClick()
					{
						VersionManager.getInstance().downloadNewVersion();
					}
				});

			}
		}
		else
		{
			UtilTool.getInstance().showToast(Setting.this, "网络连接异常，更新失败");
		}
	}

	// 退出登录
	private void exit()
	{
		// The local user and QQ login are cleared first. The chat logout is asynchronous and its
		// callback only writes to the log, so finish() runs without waiting for it, whether it
		// succeeds or fails.
		UserManager.getIntance().ClearUser();
		QQLoginManage.getQQLoginManage().logout(getApplicationContext());
		HXChatManager.getInstance(getApplicationContext()).logout(new EMCallBack()
		{
			@Override
			public void onSuccess()
			{
				DebugLog.userLog("exit", "当前账户退出聊天服务器成功");
			}

			@Override
			public void onProgress(int progress, String status)
			{
			}

			@Override
			public void onError(int code, String message)
			{
				DebugLog.userLog("exit", "当前账户退出聊天服务器失败");
				DebugLog.userLog("exit", message);
			}
		});

		this.finish();
	}

	private void initPopupWindow()
	{
		exitAskView = View.inflate(this, R.layout.view_ask_exit, null);
		exitAskView.findViewById(R.id.btn_confirm_exit).setOnClickListener(this);
		exitAskView.findViewById(R.id.btn_cancle_exit).setOnClickListener(this);
	}
}
