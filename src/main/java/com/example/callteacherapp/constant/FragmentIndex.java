package com.example.callteacherapp.constant;

/**
 * 主页Fragment角标相关数据
 */
public class FragmentIndex {

	/**
	 * 练微Fragment 角标
	 */
	public static final int COACHER_FRAGMENT_INDEX = 0;

	/**
	 * 热点Fragment 角标
	 */
	public static final int HOTSPOT_FRAGMENT_INDEX = 1;

	/**
	 * 生活圈
	 */
	public static final int LIFE_CIRCLE_INDEX = 2;

	/***
	 * 我Fragment 角标
	 */
	public static final int ABOUT_ME_FRAGMENT_INDEX = 3;
}
