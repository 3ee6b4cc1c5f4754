/*
 * Shows a game detail screen with a list that folds to five rows, an expand icon and a sign-up
 * button that opens ApplyGameActivity. onCreate inflates two ViewStubs, fills the list with twenty
 * generated rows and routes taps through onClick. The expand icon flips the adapter's isExpanded
 * flag and swaps its own image, and the adapter's getCount then decides how many rows the ListView
 * shows.
 */
package com.example.callteacherapp.activity.applyGame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ApplyGameDetailAty extends BaseActivity implements View.OnClickListener {
	
	public static final String TAG = ApplyGameDetailAty.class.getSimpleName();
	private ImageView backImg;
	private TextView title;
	private ImageView expandBtn;
	private ListView mListView;
	private GameSingUpAdapter mAdapter;
	private Button SignUpBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_game_detail);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		ViewStub viewStub = (ViewStub) findViewById(R.id.activity_apply_game_detail_gameSignInfo_layout);
		// The layouts inside these stubs join the view hierarchy only when inflate() runs, so the
		// findViewById calls below must come after both inflations.
		viewStub.inflate();
		ViewStub expandStub = (ViewStub) findViewById(R.id.activity_apply_game_detail_expand_layout);
		expandStub.inflate();
		expandBtn = (ImageView) findViewById(R.id.view_expandable_view_img);
		mListView = (ListView) findViewById(R.id.common_listview);
		SignUpBtn = (Button) findViewById(R.id.btn_trainclass_detail_joinIn);
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		title.setText(R.string.game_detail);
		
		List<String> data = new ArrayList<String>();
		// Produces the twenty rows 第0项 to 第19項, which is more than the five-row cap, so the
		// collapsed state has an effect.
		for(int i=0; i<20; i++) {
			data.add("第" + i + "项");
		}
		mAdapter = new GameSingUpAdapter(this, data);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		expandBtn.setOnClickListener(this);
		SignUpBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onClick(View v) {
		
		int viewId = v.getId();
		
		switch(viewId) {
		case R.id.btn_trainclass_detail_joinIn:
			Intent intent = new Intent().setClass(this, ApplyGameActivity.class);
			startActivity(intent);
			break;
		
		case R.id.back_title_header_back_img:
			finish();
			break;
		case R.id.view_expandable_view_img:
			
			// The outer class reads the inner adapter's private flag directly. Icon outspread_2
			// marks the expanded state and outspread_1 the collapsed one.
			if(!mAdapter.isExpanded) {
				expandBtn.setImageResource(R.drawable.outspread_2);
				mAdapter.setIsExpanded(true);
			} else {
				expandBtn.setImageResource(R.drawable.outspread_1);
				mAdapter.setIsExpanded(false);
			}
			
			break;
		}
	}

	private void getGameDetail() {
		
		RequestEntity entity = new RequestEntity();
		entity.setUid("");
		entity.setSession_key("");
		entity.setMethod("");
		entity.setParam(null);
		
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog(TAG, error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error, ApplyGameDetailAty.this, TAG);				
			}
		});
	}
	
	/**
	 * Backs the ListView and limits the visible rows unless isExpanded is set. Each row is a
	 * single TextView reused through a ViewHolder.
	 */
	private class GameSingUpAdapter extends BaseAdapter {
		
		private static final int DEFAULT_MAX_VISIABLE_ITEM	= 5;
		private boolean isExpanded = false;
		private Activity mActivity = null;
		private LayoutInflater mInflate;
		private List<String> mData;
		
		public GameSingUpAdapter(Activity activity, List<String> data) {
			this.mActivity = activity;
			if(mInflate == null) {
				mInflate = (LayoutInflater) mActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
			}
			
			// The adapter keeps its own list and copies the caller's elements into it. Later adds
			// to or removals from the caller's list do not change the rows.
			if(mData == null) {
				mData = new ArrayList<String>();
			}
			
			mData.addAll(data);
		}
		
		@Override
		public int getCount() {
			int result = 0;
			
			// Folding applies only above five items. For example, 20 items give 5 rows collapsed
			// and 20 expanded, while 3 items give 3 rows in both states.
			if(mData.size() > DEFAULT_MAX_VISIABLE_ITEM) {
				if(isExpanded) {
					result = mData.size();
				} else {
					result = DEFAULT_MAX_VISIABLE_ITEM;
				}
			} else {
				result = mData.size();
			}
			
			return result;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			// Inflates and tags a new row only when the ListView has no recycled view. Otherwise
			// the cached holder is reused, which avoids a findViewById call for each bind.
			if(convertView == null) {
				convertView = mInflate.inflate(R.layout.item_game_sign_up, parent, false);
				holder = new ViewHolder();
				holder.textView = ((TextView) convertView.findViewById(R.id.item_game_sign_up_tv));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.textView.setText(mData.get(position));
			
			return convertView;
		}
		
		public void setIsExpanded(boolean isExpanded) {
			this.isExpanded = isExpanded;
			// notifyDataSetChanged makes the ListView ask getCount again, which is how the row
			// count changes when the flag flips.
			this.notifyDataSetChanged();
		}
		
		class ViewHolder {
			TextView textView;
		}
	}

}
