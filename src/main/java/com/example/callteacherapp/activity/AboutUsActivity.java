/*
 * Shows a static about screen with the app version and four tappable rows. `onCreate` runs
 * `initView`, `initData` and `addListener` in that order, so the views exist before text or
 * listeners are set on them. All clicks go to one `onClick`, which closes the screen, opens a
 * terms page, composes an email or opens the dialer.
 */
package com.example.callteacherapp.activity;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.VersionManager;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView title;
	private RelativeLayout termsOfService;
	private RelativeLayout termsOfPrivate;
	private RelativeLayout calling;
	private RelativeLayout sendEmail;
	private TextView tv_version;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_about_us);
		initView();
		initData();
		addListener();
	}
	@Override
	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
                termsOfService.setOnClickListener(this);
		termsOfPrivate.setOnClickListener(this);
		sendEmail.setOnClickListener(this);
		calling.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		super.initData();
		// The label is a fixed prefix plus whatever version name `VersionManager` reports, so the
		// shown version follows the installed build rather than a hard-coded value.
		tv_version.setText("请教 v"+VersionManager.getInstance().getCurrentVersionName());
	}
	@Override
	protected void initView() {
		super.initView();
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		title.setText("关于我们");
                termsOfService = (RelativeLayout)findViewById(R.id.relat_servicelist);
		termsOfPrivate = (RelativeLayout)findViewById(R.id.relat_privateservice);
		tv_version = (TextView) findViewById(R.id.tv_version);
		sendEmail = (RelativeLayout) findViewById(R.id.rl_send_email);
		calling = (RelativeLayout) findViewById(R.id.rl_calling);
	}
	
	@Override
	public void onClick(View v) {
	    // Each view is matched by its resource id, so a clickable view whose id has no case here
	    // does nothing.
	    switch (v.getId()) {
	    case R.id.back_title_header_back_img:
	        finish();
	        break;
	    case R.id.relat_servicelist:
	        // The analytics event is recorded before the terms screen is started, so it is counted
	        // even if the user backs out at once.
	        UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_TermsOfService_Click);
		Intent intent = new Intent(this, TermsOfServiceActi.class);
	        startActivity(intent);
	        break;
	    case R.id.relat_privateservice:
	        UmengEventManager.getIntance().setAllEventHapped(this, UmenEvents.UmenEvnet_TermsOfPrivate_Click);
	        Intent intent1 = new Intent(this, TermsOfPrivateActi.class);
	        startActivity(intent1);
	        break;
	    case R.id.rl_send_email:
            // A mailto URI with `ACTION_SENDTO` limits the chooser to apps that handle email; the
            // same address is also passed as CC, and the subject and body are placeholder prompts
            // for the user to replace.
            Uri uri = Uri.parse("mailto:feedback@support.example"); 
            String[] email = {"feedback@support.example"};  
            Intent intent2 = new Intent(Intent.ACTION_SENDTO, uri); 
            intent2.putExtra(Intent.EXTRA_CC, email); // 抄送人  
            intent2.putExtra(Intent.EXTRA_SUBJECT, "输入邮件的主题"); // 主题  
            intent2.putExtra(Intent.EXTRA_TEXT, "输入邮件的正文"); // 正文  
            startActivity(Intent.createChooser(intent2, "请选择邮件类应用"));
            break;
	    case R.id.rl_calling:
	        // `ACTION_DIAL` only fills in the number in the dialer and leaves placing the call to
	        // the user, so no call permission is needed.
	        Intent intent3 = new Intent(Intent.ACTION_DIAL,  
                    Uri.parse("tel:" + "0000-00000000")); 
            startActivity(intent3);
	        break;
            default:
                break;
	    }
	}
}
