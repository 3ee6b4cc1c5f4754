/*
 * Activity with no behaviour of its own: it only calls BaseActivity's onCreate and sets no layout.
 */
package com.example.callteacherapp.activity;

import android.os.Bundle;

import com.example.callteacherapp.base.BaseActivity;

public class ActionSwitch extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
