/*
 * Shows a confirmation screen filled from the launching Intent and reports the choice back through
 * setResult. onCreate reads the extras and fills or hides the views, and onClick then sets the
 * result and finishes. The position is stored at creation and echoed back unchanged, so the caller
 * can tell which item the confirmation was for.
 */
package com.example.callteacherapp.HX;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torritix.coacher.R;

/**
 * 对话框样式的确认界面, 用startActivityForResult打开.
 * extras: "title" 标题, "msg" 内容, "cancel" 是否显示取消按钮, "position" 原样返回.
 * 确定返回RESULT_OK(带"position"), 取消或返回键为RESULT_CANCELED.
 */
public class AlertDialog extends Activity implements View.OnClickListener {

	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String msg = intent.getStringExtra("msg");
		boolean isCancelShow = intent.getBooleanExtra("cancel", false);
		// Defaults to -1 when the caller passed no position, and that -1 is what gets echoed back.
		position = intent.getIntExtra("position", -1);

		TextView titleText = (TextView) findViewById(android.R.id.title);
		TextView msgText = (TextView) findViewById(R.id.alert_message);
		Button okBtn = (Button) findViewById(android.R.id.button1);
		Button cancelBtn = (Button) findViewById(R.id.btn_cancel);

		if (title != null) {
			titleText.setText(title);
		} else {
			titleText.setVisibility(View.GONE);
		}
		if (msg != null) {
			msgText.setText(msg);
		}
		cancelBtn.setVisibility(isCancelShow ? View.VISIBLE : View.GONE);

		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button maps to RESULT_CANCELED; any other clicked view, here the OK
		// button, returns RESULT_OK.
		if (v.getId() == R.id.btn_cancel) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("position", position));
		}
		finish();
	}
}
