/*
 * Shows the signed-in user's QR code, loaded from a server request URL built from the current
 * session, under a titled header with a back button. onCreate calls initView, initData and
 * addListener in that order, since the later two use the views initView finds.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.constant.ServerConstant;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.google.gson.Gson;

public class MyQR_codeActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = MyQR_codeActivity.class.getSimpleName();

	private ImageView iv_my_qrcode;

	private View iv_back;

	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myqr_code);

		initView();

		initData();

		addListener();

	}

	@Override
	protected void initView() {
		super.initView();
		iv_my_qrcode = (ImageView) findViewById(R.id.iv_my_qrcode);
		iv_back = findViewById(R.id.back_title_header_back_img);
		tv_title = (TextView) findViewById(R.id.back_title_header_title_text);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("我的二维码");
		String userQR_codeurl = getUserQR_code();
		// The built request URL goes straight to the image loader, so the image is whatever that
		// URL returns. R.drawable.fail and R.drawable.pic are passed as its two drawables, and
		// 200, 200 as its size arguments.
		NewImageLoadTool.imageload2(MyQR_codeActivity.this, userQR_codeurl,
				iv_my_qrcode, R.drawable.fail, R.drawable.pic, TAG, 200, 200);

	}

	@Override
	protected void addListener() {
		super.addListener();
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds REQUEST_BASE_PATH + "win_param=" + the Gson JSON of a GameCoacher.qrcode entity with
	 * param 0. It dereferences getUserInfo(), so a signed-in user is required.
	 */
	private String getUserQR_code() {

		RequestEntity entity = new RequestEntity();
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod("GameCoacher.qrcode");
		entity.setParam(0);

		Gson gson = new Gson();
		String json = gson.toJson(entity);
		String url = new StringBuffer().append(ServerConstant.REQUEST_BASE_PATH)
				.append("win_param").append("=").append(json).toString();
		return url;
	}
}
