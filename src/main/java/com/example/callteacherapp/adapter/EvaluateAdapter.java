/*
 * Backs a list of user reviews (EvaluateDetailInfo) whose rows show the reviewer's avatar, name,
 * text, date and a five-heart score. getView inflates or recycles a row with a cached viewhoulder,
 * and setDataToUi fills it from mData. One Calendar and one date format are shared by every bind.
 * Tapping the avatar opens a profile screen chosen by the reviewer's utype. setData appends and
 * redraws, while clearData empties the list without notifying the view.
 */
package com.example.callteacherapp.adapter;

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

public class EvaluateAdapter extends BaseAdapter {
	public static final String TAG = EvaluateAdapter.class.getSimpleName();
	private List<EvaluateDetailInfo> mData = null;
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	/**
	 * Reused for every row instead of making a new Calendar per bind, so binds must stay on one
	 * thread, as getView calls do.
	 */
	private Calendar mCalendar = null;
	private SimpleDateFormat mDateFormat = null;

	public EvaluateAdapter(Activity activity) {
		this.mActivity = activity;
		this.mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCalendar = Calendar.getInstance();
		this.mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The field is null at this point, so a new empty list is always created.
		if (mData == null) {
			this.mData = new ArrayList<EvaluateDetailInfo>();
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		viewhoulder ohoulder;
		if (view == null) {
			ohoulder = new viewhoulder();
			view = mInflater.inflate(R.layout.item_evaluatedetail_new, parent,
					false);
			ohoulder.imageHead = (CircleImageView) view
					.findViewById(R.id.item_evaluate_userHeader);
			ohoulder.texts = (TextView) view.findViewById(R.id.item_content_evaluate);
			ohoulder.tv_date = (TextView) view.findViewById(R.id.item_date_evaluate);
			ohoulder.username = (TextView) view.findViewById(R.id.item_name_evaluate);
			// Score heart views go into the array in order 1 to 5, so index 0 is the first heart,
			// as HeartUpdateTool expects.
			ohoulder.imageheart[0] = (ImageView) view.findViewById(R.id.iv_score_1_evaluate);
			ohoulder.imageheart[1] = (ImageView) view.findViewById(R.id.iv_score_2_evaluate);
			ohoulder.imageheart[2] = (ImageView) view.findViewById(R.id.iv_score_3_evaluate);
			ohoulder.imageheart[3] = (ImageView) view.findViewById(R.id.iv_score_4_evaluate);
			ohoulder.imageheart[4] = (ImageView) view.findViewById(R.id.iv_score_5_evaluate);

			view.setTag(ohoulder);
		} else {
			ohoulder = (viewhoulder) view.getTag();
		}
		setDataToUi(position, ohoulder);
		return view;
	}

	private void setDataToUi(int postion, viewhoulder ohoulder) {
		EvaluateDetailInfo einfo = mData.get(postion);
		ohoulder.username.setText(einfo.getUnickname());

		ohoulder.texts.setText(einfo.getContext());

		// The numeric level is passed as a string to colour the five heart views.
		HeartUpdateTool.ulevelPaint(ohoulder.imageheart, einfo.getLevel() + "");

		// ptime is in seconds. The 1000L literal makes the product a long even if ptime is an int,
		// and the result is shown as year-month-day.
		mCalendar.setTimeInMillis(einfo.getPtime() * 1000l);
		ohoulder.tv_date.setText(mDateFormat.format(mCalendar.getTime()));

		// A non-empty URL loads the avatar over the network. Otherwise the default photo is shown,
		// so a recycled row does not keep an earlier reviewer's face.
		if (einfo.getUurl() != null && !einfo.getUurl().equals("")) {
			ohoulder.imageHead.setTag(einfo.getUurl());
			NewImageLoadTool.headerImageload(mActivity, einfo.getUurl(),
					ohoulder.imageHead, TAG);
		} else {
			ohoulder.imageHead.setImageResource(R.drawable.me_photo_default);
		}
		
		// This replaces the URL tag set above. The click handler reads this tag back, so it always
		// acts on the review currently bound to the row.
		ohoulder.imageHead.setTag(einfo);
		// A new listener is attached on every bind and replaces the previous one.
		ohoulder.imageHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EvaluateDetailInfo evInfo = (EvaluateDetailInfo) v.getTag();
				if(evInfo != null){
					Intent intent = new Intent();
					// utype 0 and 2 open the personal profile, 1 opens the private teacher page,
					// and 3 opens the training organization page. Any other value does nothing.
					switch (evInfo.getUtype()) {
					case 0:
					case 2:
						intent.setClass(mActivity, NewPersonalInfoActivity.class);
						intent.putExtra("uid", evInfo.getUid());
						mActivity.startActivity(intent);
						break;
					case 1:
						intent.setClass(mActivity, PrivateTeacherDetailActy.class);
						intent.putExtra("uid", evInfo.getUid());
						mActivity.startActivity(intent);
						break;
					case 3:
						intent.setClass(mActivity, TrainOrganizationDetailAty.class);
						intent.putExtra("uid", evInfo.getUid());
						// The organization page is opened with an empty address and zero
						// coordinates, since a review carries no location.
						intent.putExtra("adress", "");
						intent.putExtra("school_longitude", 0);
						intent.putExtra("school_latitude", 0);
						mActivity.startActivity(intent);
						break;

					default:
						break;
					}
				}
				
			}
		});
	}

	/**
	 * Appends rather than replaces. Even with a null or empty list it still notifies, which
	 * redraws after clearData.
	 */
	public void setData(List<EvaluateDetailInfo> dataList) {
		if (dataList != null && !dataList.isEmpty()) {
			mData.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying, so the old rows stay on screen until the next setData.
	 */
	public void clearData() {
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
		}
	}

	class viewhoulder {

		CircleImageView imageHead;
		TextView username, texts, tv_date;
		ImageView[] imageheart = new ImageView[5];
	}
}
