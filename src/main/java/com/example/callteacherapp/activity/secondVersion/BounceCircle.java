package com.example.callteacherapp.activity.secondVersion;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drag-away layer for unread badges of the conversation screens; the same view as
 * {@link com.example.callteacherapp.SinglechatRoom.BounceCircle}, so a layout naming this class
 * serves both.
 */
public class BounceCircle extends com.example.callteacherapp.SinglechatRoom.BounceCircle {

	public BounceCircle(Context context) {
		super(context);
	}

	public BounceCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
