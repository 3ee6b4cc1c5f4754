/*
 * Builds the "about me" menu as a single list row holding seven icon-and-label entries: message,
 * manager, friends, order, follows, result and setting. The constructor copies the label array and
 * the drawable list into its own lists. setDataToUi then places entries by fixed index, so both
 * inputs must hold at least seven items in that order. Each icon gets a MyClickListener carrying
 * an operate code. On a tap it records a Umeng event and opens the matching screen, sending a user
 * who is not logged in to Login instead, for every entry except setting.
 */
package com.example.callteacherapp.adapter;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;
import Common.UserManager;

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
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.PersonalFollowsAty;
import com.example.callteacherapp.activity.PersonalOrdersAty;
import com.example.callteacherapp.activity.me.InviteFriends;
import com.example.callteacherapp.activity.me.Manager;
import com.example.callteacherapp.activity.me.Setting;
import com.example.callteacherapp.activity.secondVersion.ConversationListAty;
import com.example.callteacherapp.activity.secondVersion.MyResultActivity;

import java.util.ArrayList;
import java.util.List;

public class AboutMeAdapter extends BaseAdapter {
	/**
	 * Operate codes only pick a branch in MyClickListener.onClick; they are not list indexes. For
	 * example, ORDERS_CODE is 4 while the order entry reads index 3, and FRIENDS_CODE is 3 while
	 * friends reads index 2.
	 */
	private static final int MESSAGE_CODE = 1;
	private static final int ORDERS_CODE = 4;
	private static final int MANAGER_CODE = 2;
	private static final int FRIENDS_CODE = 3;
	private static final int ATTENTION_CODE = 5;
	private static final int RESULT_CODE = 6;
	private static final int SETTING_CODE = 7;
	private List<String> mData = null;
	private List<Integer> mDrawable = null;
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private boolean hasNewMesage = false;

	/**
	 * Both arguments must be non-null, because the for-each loops below throw NullPointerException
	 * on null.
	 */
	public AboutMeAdapter(Activity activity, String[] data,
			List<Integer> drawable) {
		this.mActivity = activity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The fields start as null, so a new list is always created here and later changes to the
		// caller's array do not reach the adapter.
		if (mData == null)
			mData = new ArrayList<String>();
		if (mDrawable == null)
			mDrawable = new ArrayList<Integer>();
		for (String string : data) {
			mData.add(string);
		}
		for (Integer integer : drawable) {
			mDrawable.add(integer);
		}
	}

	// a single row holds all menu entries
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// There is no item object; the row's contents come from mData and mDrawable by fixed
		// index.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first call inflates the layout, looks up all fourteen views once and stores them in
		// a holder tag; a recycled view reuses that holder.
		if (convertView == null) {
			// Passing the parent with false applies its layout params without adding the view to
			// it.
			convertView = mInflater.inflate(R.layout.item_about_me, parent,
					false);
			holder = new ViewHolder();
			holder.image_message = (ImageView) convertView
					.findViewById(R.id.image_message);
			holder.image_manager = (ImageView) convertView
					.findViewById(R.id.image_manager);
			holder.image_friends = (ImageView) convertView
					.findViewById(R.id.image_friends);
			holder.image_order = (ImageView) convertView
					.findViewById(R.id.image_myorder);
			holder.image_myattention = (ImageView) convertView
					.findViewById(R.id.image_myattention);
			holder.image_setting = (ImageView) convertView
					.findViewById(R.id.image_setting);
			holder.tv_friends = (TextView) convertView
					.findViewById(R.id.tv_friends);
			holder.tv_manager = (TextView) convertView
					.findViewById(R.id.tv_manager);
			holder.tv_mesage = (TextView) convertView
					.findViewById(R.id.tv_message);
			holder.tv_myattention = (TextView) convertView
					.findViewById(R.id.tv_myattention);
			holder.tv_order = (TextView) convertView
					.findViewById(R.id.tv_myorder);
			holder.tv_setting = (TextView) convertView
					.findViewById(R.id.tv_setting);
			holder.image_result = (ImageView) convertView
					.findViewById(R.id.image_result);
			holder.tv_result = (TextView) convertView
					.findViewById(R.id.tv_result);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Fresh listeners are attached on every getView call, so a recycled view never keeps old
		// codes.
		setDataToUi(position, holder);
		holder.image_message.setOnClickListener(new MyClickListener(position,
				MESSAGE_CODE));
		holder.image_manager.setOnClickListener(new MyClickListener(position,
				MANAGER_CODE));
		holder.image_friends.setOnClickListener(new MyClickListener(position,
				FRIENDS_CODE));
		holder.image_order.setOnClickListener(new MyClickListener(position,
				ORDERS_CODE));
		holder.image_myattention.setOnClickListener(new MyClickListener(
				position, ATTENTION_CODE));
		holder.image_result.setOnClickListener(new MyClickListener(position,
				RESULT_CODE));
		holder.image_setting.setOnClickListener(new MyClickListener(position,
				SETTING_CODE));
		return convertView;
	}

	private void setDataToUi(int position, ViewHolder holder) {
		// Label index map: 0 message, 1 manager, 2 friends, 3 order, 4 follows, 5 result, 6
		// setting. A list shorter than seven throws IndexOutOfBoundsException.
		holder.tv_friends.setText(mData.get(2));
		holder.tv_manager.setText(mData.get(1));
		holder.tv_mesage.setText(mData.get(0));
		holder.tv_myattention.setText(mData.get(4));
		holder.tv_order.setText(mData.get(3));
		holder.tv_result.setText(mData.get(5));
		holder.tv_setting.setText(mData.get(6));

		// Icons use the same index map as the labels above.
		holder.image_setting.setImageResource(mDrawable.get(6));
		holder.image_result.setImageResource(mDrawable.get(5));
		holder.image_friends.setImageResource(mDrawable.get(2));
		holder.image_manager.setImageResource(mDrawable.get(1));
		holder.image_message.setImageResource(mDrawable.get(0));
		holder.image_myattention.setImageResource(mDrawable.get(4));
		holder.image_order.setImageResource(mDrawable.get(3));
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Caches the seven labels and seven icons of the single row.
	 */
	private class ViewHolder {
		TextView tv_mesage;
		TextView tv_order;
		TextView tv_manager;
		TextView tv_friends;
		TextView tv_myattention;
		TextView tv_setting;
		TextView tv_result;
		ImageView image_message;
		ImageView image_manager;
		ImageView image_friends;
		ImageView image_order;
		ImageView image_myattention;
		ImageView image_setting;
		ImageView image_result;
	}

	private class MyClickListener implements View.OnClickListener {
		/**
		 * The -1 defaults are always replaced by the constructor.
		 */
		private int position = -1;
		private int operateCode = -1;
		private final String Tag = MyClickListener.class.getSimpleName();

		public MyClickListener(int position, int operateCode) {
			this.position = position;
			this.operateCode = operateCode;
		}

		@Override
		public void onClick(View arg0) {
			// Each case records its Umeng event first, so the event is counted even when the user
			// is redirected to Login.
			switch (operateCode) {
			case MESSAGE_CODE:
				UmengEventManager.getIntance().setAllEventHapped(
						mActivity,
						UmenEvents.UmenEvnet_AboutMe_Message_Click);
				// A user who is not logged in gets Login instead of the conversation list; this
				// code does not open the list after login.
				if (!UserManager.getIntance().checkIsLogin()) {
					mActivity.startActivity(new Intent(mActivity,
							Login.class));
				} else
					mActivity
							.startActivity(new Intent()
									.setClass(mActivity,
											ConversationListAty.class));
				break;

			case MANAGER_CODE:
				UmengEventManager.getIntance().setAllEventHapped(
						mActivity,
						UmenEvents.UmenEvnet_AboutMe_Manager_Click);
				if (!UserManager.getIntance().checkIsLogin()) {
					mActivity.startActivity(new Intent(mActivity,
							Login.class));
				} else
					mActivity.startActivity(new Intent().setClass(
							mActivity, Manager.class));
				break;
			case FRIENDS_CODE:

				UmengEventManager.getIntance().setAllEventHapped(
						mActivity,
						UmenEvents.UmenEvnet_AboutMe_myFriend_Click);
				if (!UserManager.getIntance().checkIsLogin()) {
					mActivity.startActivity(new Intent(mActivity,
							Login.class));
				} else
					mActivity
							.startActivity(new Intent()
									.setClass(mActivity,
											InviteFriends.class));
				break;
			case ORDERS_CODE:
				UmengEventManager.getIntance().setAllEventHapped(
						mActivity,
						UmenEvents.UmenEvnet_AboutMe_MyOrder_Click);
				if (!UserManager.getIntance().checkIsLogin()) {
					mActivity.startActivity(new Intent(mActivity,
							Login.class));
				} else
					mActivity
							.startActivity(new Intent()
									.setClass(mActivity,
											PersonalOrdersAty.class));
				break;
			case ATTENTION_CODE:
				UmengEventManager.getIntance().setAllEventHapped(
						mActivity,
						UmenEvents.UmenEvnet_AboutMe_MyFollows_Click);
				if (!UserManager.getIntance().checkIsLogin()) {
					mActivity.startActivity(new Intent(mActivity,
							Login.class));
				} else
					mActivity
							.startActivity(new Intent()
									.setClass(mActivity,
											PersonalFollowsAty.class));
				break;

			case RESULT_CODE:
				UmengEventManager.getIntance().setAllEventHapped(
						mActivity,
						UmenEvents.UmenEvnet_AboutMe_Result_Click);
				if (!UserManager.getIntance().checkIsLogin()) {
					mActivity.startActivity(new Intent(mActivity,
							Login.class));
				} else
					mActivity.startActivity(new Intent().setClass(
							mActivity, MyResultActivity.class));
				break;
			// Setting is the only entry reachable without logging in.
			case SETTING_CODE:
				UmengEventManager.getIntance().setAllEventHapped(
						mActivity,
						UmenEvents.UmenEvnet_AboutMe_Setting_Click);
				mActivity.startActivity(new Intent().setClass(mActivity,
						Setting.class));
				break;
			}
		}
	}

}
