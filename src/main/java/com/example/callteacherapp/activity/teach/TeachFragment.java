/*
 * Fragment form of the post-category list. It inflates the same teach_listview layout and fills a
 * DiscussionAdapter with the application's post types. The send button opens Post, but only for a
 * logged-in user; otherwise it shows a toast and opens Login instead. Tapping a row opens
 * PostListActivty with that row's item attached under the "postType" extra. onCreateView calls
 * initView first, because initData and addListener use the views it looks up.
 */
package com.example.callteacherapp.activity.teach;

import Common.UserManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.PostListActivty;
import com.example.callteacherapp.adapter.DiscussionAdapter;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.tool.UtilTool;

public class TeachFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final static String TAG = TeachFragment.class.getSimpleName();
	private View mView;
	private ListView mListView;
	private DiscussionAdapter mAdapter;
	private ImageView back;
	private Button btn_post;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent and returned, so the fragment system attaches it
		// to the container.
		mView = inflater.inflate(R.layout.teach_listview, null);
		initView();
		initData();
		addListener();
		return mView;
	}

	private void addListener() {
		btn_post.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void initData() {
		// The adapter gets the same list that Post's spinner uses, so rows and categories match.
		mAdapter = new DiscussionAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mAdapter.setData(BaseApplication.getInstance().getPostType());
	}

	

	private void initView() {
		mListView = (ListView) mView.findViewById(R.id.listview);
		btn_post = (Button) mView.findViewById(R.id.btn_send);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			boolean isLogin = UserManager.getIntance().checkIsLogin();
			if (!isLogin) {
				UtilTool.getInstance().showToast(getActivity(), "您尚未登陆，请先登陆");
				startActivity(new Intent(getActivity(), Login.class));
				// Returning here keeps Post from starting, so the user lands only on Login.
				return;
			}
			Intent intent2=new Intent();
			intent2.setClass(mActivity, Post.class);
			startActivity(intent2);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(mActivity, PostListActivty.class);
		// The item at the tapped position is handed to the next screen under the key "postType".
		intent.putExtra("postType", mAdapter.getItem(position));
		startActivity(intent);
	}

}
