/*
 * Shows the pre-class knowledge page: it inflates one layout, finds the game row and the video
 * row, and sends taps on both to a single click handler. The handler opens PreClassGameActy for
 * the game row and TrainVideoActivity for the video row. onCreateView must inflate mView before
 * initView looks up the rows, and the rows must be found before addListener attaches the listener.
 */
package com.example.callteacherapp.fragment.secondVersion;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.secondVersion.PreClassGameActy;
import com.example.callteacherapp.activity.secondVersion.TrainVideoActivity;
import com.example.callteacherapp.base.BaseFragment;

public class PreClassKnowledgeFragment extends BaseFragment implements View.OnClickListener {

	private View mView;
	private LinearLayout ll_game;
	private LinearLayout ll_video;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root and attachToRoot false returns the layout's own root, which
		// becomes the fragment's view.
		mView=inflater.inflate(R.layout.fragment_pre_class_knowledge, null,false);
		initView();
		addListener();
		return mView;
	}

	private void initView() {
		ll_game=(LinearLayout)mView.findViewById(R.id.ll_pre_class_game);
		ll_video=(LinearLayout)mView.findViewById(R.id.ll_train_video);
	}
	
	private void addListener() {
		ll_game.setOnClickListener(this);
		ll_video.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The handler tells the two rows apart by view id; any other id falls through to default
		// and does nothing.
		switch (view.getId()) {
		case R.id.ll_pre_class_game:
			startActivity(new Intent(getActivity(),PreClassGameActy.class));
			break;
		case R.id.ll_train_video:
			startActivity(new Intent(getActivity(),TrainVideoActivity.class));
			break;
		default:
			break;
		}
	}
}
