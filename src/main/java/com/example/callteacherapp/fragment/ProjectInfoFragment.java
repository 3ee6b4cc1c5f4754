/*
 * Fills a coach info panel from the fragment's arguments: the jobtitle string, the career long and
 * the detailinfo string. Loading happens in onCreateView right after the views are found, so the
 * arguments bundle must be set before the view is created. The job title row is hidden when its
 * text is empty, and the detail text shows "无" when detailinfo is empty or missing.
 */
package com.example.callteacherapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.util.TimeTools;

import java.util.ArrayList;
import java.util.List;

public class ProjectInfoFragment extends BaseFragment {

	private View ll_jobtitle;
	private TextView tv_joblevel, tv_detailinfo;
	private Bundle bundleinfo;
	private String jobtitle;
	private long careerlong;
	private String detailinfo;

	private VideoView video;
	private List<String> videoUrlList = new ArrayList<String>();
	private LinearLayout ll_videoImageContent;
	private HorizontalScrollView horizontalScrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.project_info_fragment, container, false);
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hscrollview_video);

		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		tv_joblevel = (TextView) view.findViewById(R.id.tv_joblevel);
		ll_jobtitle = view.findViewById(R.id.ll_jobtitle);
		tv_detailinfo = (TextView) view.findViewById(R.id.tv_detailinfo);
		ll_videoImageContent = (LinearLayout) view.findViewById(R.id.ll_videoImageContent);
	}

	private void initData() {

		// getArguments is used without a null check, so creating the view without arguments fails
		// here.
		bundleinfo = getArguments();

		jobtitle = bundleinfo.getString("jobtitle");
		// Bundle.getLong returns 0 when the career key is absent.
		careerlong = bundleinfo.getLong("career");
		detailinfo = bundleinfo.getString("detailinfo");

		if (!TextUtils.isEmpty(jobtitle)) {
			ll_jobtitle.setVisibility(View.VISIBLE);
			tv_joblevel.setText(jobtitle);
		} else {
			ll_jobtitle.setVisibility(View.GONE);
		}

		// 获取到用户设置的执教年龄
		if (careerlong != 0)
			TimeTools.getAge(careerlong);
		if (!TextUtils.isEmpty(detailinfo)) {
			tv_detailinfo.setText(detailinfo);
		} else {
			tv_detailinfo.setText("无");
		}
	}

}
