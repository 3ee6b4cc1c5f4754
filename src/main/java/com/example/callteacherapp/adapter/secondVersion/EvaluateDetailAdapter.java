/*
 * Feeds a ListView with evaluation entries, one row each showing the reviewer's nickname, text, a
 * five-heart score, a formatted post time and an avatar. getView builds or recycles a row with a
 * cached holder, and setDataToUi fills it from the in-memory list that setData appends to and
 * clearData empties. Tapping an avatar reads the row's record back from the avatar's tag and opens
 * a detail screen chosen by the record's user type. One calendar and one date format are shared by
 * every row and reused on each bind.
 */
package com.example.callteacherapp.adapter.secondVersion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.newShow.NewPersonalInfoActivity;
import com.example.callteacherapp.activity.secondVersion.TrainOrganizationDetailAty;
import com.example.callteacherapp.javabean.EvaluateDetailInfo;
import com.example.callteacherapp.tool.HeartUpdateTool;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EvaluateDetailAdapter extends BaseAdapter {
	public static final String TAG = EvaluateDetailAdapter.class
			.getSimpleName();
	/**
	 * Backing list, created once in the constructor and never replaced, so getCount and getItem
	 * use it without a null check.
	 */
	private List<EvaluateDetailInfo> mData = null;
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;

	public EvaluateDetailAdapter(Activity context) {
		this.mActivity = context;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The calendar and formatter are declared at the end of the class. Their field
		// initialisers to null run before this constructor body, so these assignments are the
		// values that stay.
		mCalendar = Calendar.getInstance();
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		if (mData == null) {
			mData = new ArrayList<EvaluateDetailInfo>();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Ids are simply row positions and are not tied to any record.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewhoulder houlder;
		// A new row is inflated and its views are looked up once. The holder is then kept on the
		// row's tag, so a recycled row skips every findViewById call.
		if (convertView == null) {
			houlder = new viewhoulder();
			convertView = mInflater.inflate(R.layout.item_evaluatedetail_new,
					parent, false);
			houlder.imageHead = (CircleImageView) convertView
					.findViewById(R.id.item_evaluate_userHeader);

			houlder.texts = (TextView) convertView
					.findViewById(R.id.item_content_evaluate);
			houlder.username = (TextView) convertView
					.findViewById(R.id.item_name_evaluate);
			houlder.tv_date = (TextView) convertView
					.findViewById(R.id.item_date_evaluate);
			// The five heart views go into the holder array in score order, index 0 for the first
			// heart, because the painting tool receives them as one array.
			houlder.imageheart[0] = (ImageView) convertView
					.findViewById(R.id.iv_score_1_evaluate);
			houlder.imageheart[1] = (ImageView) convertView
					.findViewById(R.id.iv_score_2_evaluate);
			houlder.imageheart[2] = (ImageView) convertView
					.findViewById(R.id.iv_score_3_evaluate);
			houlder.imageheart[3] = (ImageView) convertView
					.findViewById(R.id.iv_score_4_evaluate);
			houlder.imageheart[4] = (ImageView) convertView
					.findViewById(R.id.iv_score_5_evaluate);
			convertView.setTag(houlder);
		} else {
			houlder = (viewhoulder) convertView.getTag();
		}

		setDataToUi(position, houlder);
		return convertView;
	}

	private void setDataToUi(int position, viewhoulder houlder) {
		EvaluateDetailInfo info = mData.get(position);
		houlder.username.setText(info.getUnickname());
		houlder.texts.setText(info.getContext());
		// The level is passed as its decimal string together with the five heart views.
		// HeartUpdateTool does the drawing.
		HeartUpdateTool.ulevelPaint(houlder.imageheart, info.getLevel() + "");

		// Post time is held in seconds. Multiplying by 1000L gives milliseconds in long
		// arithmetic, so 1500000000 becomes 1500000000000 before it is formatted as year-month-day
		// hour:minute.
		mCalendar.setTimeInMillis(info.getPtime() * 1000L);
		houlder.tv_date.setText(mDateFormat.format(mCalendar.getTime()));
		// A null or empty avatar URL falls back to the default photo. Otherwise the URL sits on
		// the tag during the load call.
		if (info.getUurl() != null && !info.getUurl().equals("")) {
			houlder.imageHead.setTag(info.getUurl());
			NewImageLoadTool.headerImageload(mActivity, info.getUurl(),
					houlder.imageHead, TAG);
		} else {
			houlder.imageHead.setImageResource(R.drawable.me_photo_default);
		}
		// The tag is overwritten with the row's record after loading, and the click handler reads
		// it back. A recycled row therefore always opens the record it now shows.
		houlder.imageHead.setTag(info);
		// A new listener is made on every bind, and it captures nothing from the position.
		houlder.imageHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent;
				EvaluateDetailInfo evaluateDetailInfo = (EvaluateDetailInfo) arg0
						.getTag();
				if (evaluateDetailInfo != null) {
					intent = new Intent();
					// 根据用户类型跳转到对应的详情页
					switch (evaluateDetailInfo.getUtype()) {
					// Types 0 and 2 open the personal info screen, 1 the private teacher detail
					// and 3 the training organization detail. Any other type builds the intent but
					// starts nothing.
					case 0:
					case 2:
						intent.setClass(mActivity,
								NewPersonalInfoActivity.class);
						intent.putExtra("uid", evaluateDetailInfo.getUid());
						mActivity.startActivity(intent);

						break;
					case 1:
						intent.setClass(mActivity,
								PrivateTeacherDetailActy.class);
						intent.putExtra("uid", evaluateDetailInfo.getUid());
						mActivity.startActivity(intent);
						break;
					case 3:
						intent.setClass(mActivity,
								TrainOrganizationDetailAty.class);
						intent.putExtra("uid", evaluateDetailInfo.getUid());
						// This screen also gets an empty address and zero longitude and latitude
						// extras alongside the uid.
						intent.putExtra("adress", "");
						intent.putExtra("school_longitude", 0);
						intent.putExtra("school_latitude", 0);
						mActivity.startActivity(intent);
						break;

					}
				}
			}
		});

	}

	/**
	 * Appends to the current list rather than replacing it. A null or empty list adds nothing, but
	 * the view is still told to refresh.
	 */
	public void setData(List<EvaluateDetailInfo> dataList) {
		if (dataList != null && !dataList.isEmpty()) {
			mData.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying the view; the next setData call, which always notifies,
	 * makes the change visible.
	 */
	public void clearData() {
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
		}
	}

	/**
	 * Holds a row's views so they are looked up once per inflated row. The heart array is sized
	 * for exactly five score views.
	 */
	class viewhoulder {
		CircleImageView imageHead;
		TextView username, texts, tv_date;
		ImageView[] imageheart = new ImageView[5];

	}

	/**
	 * Shared by all rows. getView runs on the UI thread, so each bind uses them one after another.
	 */
	private Calendar mCalendar = null;
	private SimpleDateFormat mDateFormat = null;

}
