package com.example.callteacherapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row with a sliding underline of {@link CircleTopIndicator}, used by the lessons screen.
 */
public class TopIndicator extends CircleTopIndicator {

	public TopIndicator(Context context) {
		super(context);
	}

	public TopIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
