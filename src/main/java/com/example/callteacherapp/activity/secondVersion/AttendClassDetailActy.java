/*
 * Shows the lesson details of one order: a header with the coach's avatar, name, phone and lesson
 * total, above a list of that order's class entries. onCreate reads "orderinfo" and "coacherinfo"
 * from the extras, then runs initView, initData and addListener in that order. initView adds the
 * header and configures the pull-to-refresh list, whose refresh callbacks are left empty because
 * the mode is disabled. initData feeds the order's classcard_info to the adapter and fills the
 * header. Tapping the phone text opens the dialer only for a number that CheckUtil accepts.
 */
package com.example.callteacherapp.activity.secondVersion;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.secondVersion.AttendClassDetailAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.CoachInfo;
import com.example.callteacherapp.entity.OrderInfo;
import com.example.callteacherapp.entity.StudyDetailInfo;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.CheckUtil;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;

import java.util.List;

/**
 * 上课详情Acty
 * 
 */

public class AttendClassDetailActy extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	public static final String TAG = AttendClassDetailActy.class.getSimpleName();
	private PullToRefreshListView mListView;
	private ImageView back; // back键
	private TextView title; // title 文本
	private AttendClassDetailAdapter mAdapter; // 列表适配器
	private View headview; // 列表HeaderView
	private CircleImageView image_coacher_header; // 头像
	private TextView tv_coachername; // 昵称
	private TextView tv_phone; // 电话
	private TextView tv_lessonsNum; // 共多少节课
	private OrderInfo mOrderInfo;
	private CoachInfo mCoachInfo;
	private TextView tv_nothing;// 无数据提示

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_attendclass_detail_list);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Either value stays null if its extra is missing; initView and initData check only
			// mOrderInfo for null.
			mOrderInfo = (OrderInfo) bundle.get("orderinfo");
			mCoachInfo = (CoachInfo) bundle.get("coacherinfo");
		}
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		title.setText("上课详情");
		mListView = (PullToRefreshListView) findViewById(R.id.listview_attendclass);
		// The header is added here, before initData calls setAdapter, because ListView expects
		// header views to be added before its adapter is set.
		initmHeaderView();
		// With the mode disabled, neither pulling down nor pulling up triggers a refresh, so the
		// labels set below have no visible effect in this mode.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);

		// The arguments (true, false) select the header loading layout, and (false, true) below
		// selects the footer one.
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));

		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));

		tv_nothing = (TextView) findViewById(R.id.tv_nothing_attendclass_detail);
		// The empty-state text shows when there is no order, or when its class list is null or
		// empty; otherwise it is hidden.
		if (mOrderInfo == null) {
			tv_nothing.setVisibility(View.VISIBLE);
		} else {
			List<StudyDetailInfo> classcard_info = mOrderInfo.getClasscard_info();
			if (classcard_info == null || classcard_info.isEmpty()) {
				tv_nothing.setVisibility(View.VISIBLE);
			} else {
				tv_nothing.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 初始化HeaderView
	 */
	private void initmHeaderView() {
		headview = View.inflate(this, R.layout.headview_attendclass_detail, null);
		mListView.getRefreshableView().addHeaderView(headview);
		image_coacher_header = (CircleImageView) headview.findViewById(R.id.image_coacher_header);
		tv_coachername = (TextView) headview.findViewById(R.id.tv_coachername_attendclass_headview);
		tv_phone = (TextView) headview.findViewById(R.id.tv_phone_headview);
		tv_lessonsNum = (TextView) headview.findViewById(R.id.tv_lessonsNum_headview);
	}

	@Override
	protected void initData() {
		super.initData();
		mAdapter = new AttendClassDetailAdapter(this);
		mListView.setAdapter(mAdapter);
		if (mOrderInfo != null) {
			List<StudyDetailInfo> classcard_info = mOrderInfo.getClasscard_info();
			mAdapter.setData(classcard_info);
		}

		// A null or empty avatar URL falls back to the default drawable instead of starting an
		// image load.
		if (mCoachInfo.getUurl() != null && !mCoachInfo.getUurl().equals("")) {
			NewImageLoadTool.headerImageload(this, mCoachInfo.getUurl(), image_coacher_header, TAG);
		} else {
			image_coacher_header.setImageResource(R.drawable.me_photo_default);
		}

		if (mOrderInfo != null) {
			// The lesson total is set only when an order was passed in.
			tv_lessonsNum.setText(mOrderInfo.getClasscard_total_num());
		}
		// The phone field shows getUname, the same value onClick checks before dialing.
		tv_phone.setText(mCoachInfo.getUname());
		tv_coachername.setText(mCoachInfo.getUnickname());
	}

	@Override
	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		tv_phone.setOnClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;
		case R.id.tv_phone_headview: // 拨打电话
			String phone = mCoachInfo.getUname();
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed; an invalid number shows a toast instead.
			if (CheckUtil.isMobileNO(phone)) {
				Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				startActivity(intent1);
			} else {
				UtilTool.getInstance().showToast(this, "电话号码不合法", Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}
	}

}
