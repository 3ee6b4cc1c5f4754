/*
 * Subclass that only passes both constructors to the SinglechatRoom badge view and adds no
 * behaviour, so layouts can name it under this package.
 */
package com.example.callteacherapp.activity.secondVersion;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The unread badge of the conversation screens; the same view as
 * {@link com.example.callteacherapp.SinglechatRoom.RoundNumber}, so a layout naming this class
 * serves both.
 */
public class RoundNumber extends com.example.callteacherapp.SinglechatRoom.RoundNumber {

	public RoundNumber(Context context) {
		super(context);
	}

	/**
	 * This two-argument form is the constructor Android calls when inflating the view from XML.
	 */
	public RoundNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
