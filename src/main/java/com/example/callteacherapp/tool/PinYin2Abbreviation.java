/*
 * Maps a name's first non-blank character to an initial letter. A Latin letter is upper-cased, and
 * any other character is looked up by its two-byte GB2312 code in the bound table.
 */
package com.example.callteacherapp.tool;

import java.io.UnsupportedEncodingException;

/**
 * 取名字首字的拼音首字母(大写), 用于成员列表按字母分组排序.
 * 汉字按GB2312一级汉字(按拼音排列)的区位范围查首字母; 英文字母直接取大写; 其它为"#".
 */
public class PinYin2Abbreviation {

	/** GB2312一级汉字中各声母第一个字的编码, 与LETTERS一一对应, 最后一项为一级汉字的结束 */
	private static final int[] GB_BOUNDS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	/**
	 * LETTERS has one entry fewer than GB_BOUNDS, so GB_BOUNDS[i + 1] in the lookup never runs
	 * past the end. I, U and V have no slot.
	 */
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
			'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

	private static final String OTHER = "#";

	/**
	 * @param name 名字
	 * @return 首字的拼音首字母(A-Z), 取不到时为"#"
	 */
	public static String getFirstword(String name) {
		if (name == null || name.trim().length() == 0) {
			return OTHER;
		}
		char first = name.trim().charAt(0);
		if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
			return String.valueOf(Character.toUpperCase(first));
		}
		try {
			byte[] gb = String.valueOf(first).getBytes("GB2312");
			if (gb.length == 2) {
				// The bytes are joined high byte first, and the 0xff masks stop sign extension.
				// Bytes 0xB0 and 0xA1 give 0xB0A1, which lies in [GB_BOUNDS[0], GB_BOUNDS[1]) and
				// yields 'A'.
				int code = ((gb[0] & 0xff) << 8) | (gb[1] & 0xff);
				for (int i = 0; i < LETTERS.length; i++) {
					if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1]) {
						return String.valueOf(LETTERS[i]);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Also reached for codes outside every range and for characters that do not encode to two
		// bytes.
		return OTHER;
	}
}
