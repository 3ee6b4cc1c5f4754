/*
 * Screen where the user types a new password twice and confirms it. onCreate binds the widgets,
 * then attaches the click listeners, then ties the confirm button's enabled state to the first
 * field. The listeners need the bound widgets, so this order matters. Confirming compares the two
 * entries on a worker thread and sends code 17, 18 or 19 to a Handler, which shows a toast and, on
 * 19, opens the Login screen.
 */
package com.example.callteacherapp.activity.LoginManager;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.tool.UtilTool;

/**
 * 功能：该类为登录模块中修改密码界面
 */

public class UpdatePassword extends BaseActivity
{

	private Button btn_ok;
	private EditText ed_newpsd;//第一次输入的密码
	private EditText ed_psdok;//验证第一次输入的密码

	private LinearLayout hide;
	/**
	 * Set to this activity in initView; used for the toasts, the analytics call and the Login
	 * intent.
	 */
	private Context context;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.update_password);
		
		// initView must run first, because addListener and checkButton use the widgets it binds.
		initView();
		addListener();
		checkButton();
		
	}


	/*
	 * 功能：控制“完成”按钮是否可用
	 */
	private void checkButton()
	{
		ed_newpsd.addTextChangedListener(new TextWatcher() 
		{
			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Enables the button exactly when the first field is non-empty; unlike the login
				// form, the text is not trimmed, so a single space enables it.
				if (ed_newpsd.getText().toString().equals(""))
				     btn_ok.setEnabled(false);
				else
					 btn_ok.setEnabled(true);
			}

			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		ed_newpsd.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			
			public void onFocusChange(View v, boolean hasfocus) 
			{
				ed_newpsd=(EditText)v;
				// As with the text watcher, these branches come down to one rule: enabled exactly
				// when the field is non-empty, whatever the focus.
				if (hasfocus == false && ed_newpsd.getText().toString().equals("") != true)
					btn_ok.setEnabled(true);
				else if(hasfocus == true && ed_newpsd.getText().toString().equals("") != true)
					btn_ok.setEnabled(true);
				else if(hasfocus == true && ed_newpsd.getText().toString().equals("") == true)
					btn_ok.setEnabled(false);
				else
					btn_ok.setEnabled(false);
				
			}
		});
	}

	@Override
	protected void addListener() {
		btn_ok.setOnClickListener(onclick);
		hide.setOnClickListener(onclick);
		// Binds this screen's two click targets, then defers to BaseActivity.
		super.addListener();
	}

	private View.OnClickListener onclick=new View.OnClickListener() {

		
		public void onClick(View v) {
			switch (v.getId()) {
			    case R.id.btn_updateOk:
			    	UmengEventManager.getIntance();
			    	UmengEventManager.setAllEventHapped(context,UmenEvents.UmenEvnet_UpdatePsd_Ok_Click);
					new Thread()
					{
						public void run() 
						{
							// An empty first entry gives 17; otherwise an exact, untrimmed
							// mismatch with the second entry gives 18, so "abc" against "abc "
							// fails; a match gives 19.
							if (ed_newpsd.getText().toString().equals("")) 
								handler.sendEmptyMessage(17); 
							else if(!(ed_newpsd.getText().toString().equals(ed_psdok.getText().toString())))
								handler.sendEmptyMessage(18);
							else
								handler.sendEmptyMessage(19);
						};
					}.start();
			    	break;
			    //隐藏软键盘
			    case R.id.update_hide:
					InputMethodManager imm = (InputMethodManager) UpdatePassword.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					break;
				default:
					break;
			}
		}
	};
	
	//处理handler消息
	private Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what)
			{
				//密码为空
				case 17:UtilTool.showToast(context, "密码修改失败，输入的密码不能为空");
						break;
				//两次输入密码不一致
				case 18:UtilTool.showToast(context, "密码修改失败，两次密码不一致");
						break;
				//密码修改成功
				case 19:UtilTool.showToast(context, "密码修改成功");
						// On success the Login screen is started on top of this one; this activity
						// is not finished here.
						Intent intent=new Intent();
						intent.setClass(context, Login.class);
						startActivity(intent);
						break;
				default:
					break;
		    }
		};
	};
	@Override
	protected void initView() {
		btn_ok=(Button)findViewById(R.id.btn_updateOk);
		ed_newpsd=(EditText)findViewById(R.id.ed_newPassword);
		ed_psdok=(EditText)findViewById(R.id.ed_psdOk);
		// context is assigned here, before the listeners that use it are attached.
		context=this;
		
		hide=(LinearLayout)findViewById(R.id.update_hide);
		super.initView();
	}

}
