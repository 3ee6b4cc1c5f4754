/*
 * Subclass of CircleImageView that only forwards the three standard View constructors and adds no
 * behaviour of its own.
 */
package com.example.callteacherapp.picture;

import android.content.Context;
import android.util.AttributeSet;

import com.example.callteacherapp.view.CircleImageView;

/**
 * A round picture (see {@link CircleImageView}) for photo lists; its scale type stays as the
 * caller sets it.
 */
public class RoundImageView extends CircleImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	/**
	 * The layout inflater uses this two-argument constructor when the view is declared in XML.
	 */
	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
