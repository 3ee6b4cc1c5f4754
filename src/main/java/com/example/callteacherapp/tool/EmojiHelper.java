/*
 * Finds bracketed tokens in the text, and for each one found in EmojiFaceManager's face map lays
 * an ImageSpan over the token's characters so they draw as the face image. Unknown tokens stay as
 * text.
 */
package com.example.callteacherapp.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.example.callteacherapp.emoji.EmojiFaceManager;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的表情标记("[呲牙]"等)换成表情图片
 */
public class EmojiHelper {

	/**
	 * Matches '[' then one or more non-bracket characters then ']', so in "[[a]" only "[a]"
	 * matches.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
	/** 表情的默认边长(px) */
	private static final int DEFAULT_SIZE = 40;

	public static SpannableString convertNormalStringToSpannableString(Context context, String text, boolean showFace) {
		// Faces are drawn DEFAULT_SIZE pixels on each side.
		return convertNormalStringToSpannableString(context, text, showFace, DEFAULT_SIZE, DEFAULT_SIZE);
	}

	/**
	 * @param showFace 是否把表情标记换成图片, 否则保留文字
	 * @param width 表情图片的宽(px)
	 * @param height 表情图片的高(px)
	 */
	public static SpannableString convertNormalStringToSpannableString(Context context, String text, boolean showFace,
			int width, int height) {
		// Null text becomes an empty string, so the result is never null.
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Map<String, Integer> faceMap = EmojiFaceManager.getInstance().getFaceMap();
		// With showFace false or no face map, the text comes back with no spans.
		if (!showFace || faceMap == null) {
			return spannable;
		}
		Matcher matcher = FACE_PATTERN.matcher(spannable);
		while (matcher.find()) {
			Integer resId = faceMap.get(matcher.group());
			if (resId != null) {
				Drawable drawable = context.getResources().getDrawable(resId);
				// Without bounds the drawable would be drawn at zero size, so the face is sized to
				// width by height here.
				drawable.setBounds(0, 0, width, height);
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
