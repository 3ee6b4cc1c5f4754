/*
 * Shows a pull-to-refresh list of games in which each row has a title, a joined-people line with
 * the count drawn in blue, and a picture loaded with Picasso. onCreate builds the widgets, fills
 * the inner ApplyGameAdapter, then attaches listeners. Pulling down resets currentPageNo to 0 and
 * pulling up increments it, and both then send a request through BaseStringRequest. Tapping a row
 * opens ApplyGameDetailAty, and image loads tagged with TAG are cancelled in onDestroy.
 */
package com.example.callteacherapp.activity.applyGame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.Game;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 *  赛程安排界面：
 */
public class GameScheduleAty extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{
	// 上下文标签
	public static final String TAG = GameScheduleAty.class.getSimpleName();
	// 返回按钮
	private ImageView backImg;
	// 标题
	private TextView title;
	// 拉升刷新组件
	private PullToRefreshListView mListView;
	// 适配数据适配器
	private ApplyGameAdapter mAdapter;
	// 当前的页码
	private int currentPageNo = 0;
	
	/**
	 * The order matters: initView fills the widget fields that initData and addListener then read,
	 * so calling either of those first would dereference null fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_apply_game);
		
		initView();
		initData();
		addListener();
	}

	/**
	 * 初始化控件布局
	 */
	protected void initView() 
	{
		super.initView();
		
		// 返回按钮
		backImg=(ImageView)findViewById(R.id.back_title_header_back_img);
		// 标题
		title=(TextView)findViewById(R.id.back_title_header_title_text);
		// 刷新列表组件
		mListView = (PullToRefreshListView) findViewById(R.id.activity_apply_game_lv);
		
		// 下拉及上拉事件监听处理
		mListView.setScrollingWhileRefreshingEnabled(true);
		// BOTH enables the header and the footer, which is what routes gestures to
		// onPullDownToRefresh and onPullUpToRefresh below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		ILoadingLayout loadLayout=null;
		// 设置刷新状态显示的文本提示
		loadLayout=mListView.getLoadingLayoutProxy(true, false);
		// This proxy was obtained with (true, false), so these labels apply only to the pull-down
		// header; the second proxy below with (false, true) covers the pull-up footer.
		loadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		loadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		loadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		// 设置加载状态显示的文本提示
		loadLayout=mListView.getLoadingLayoutProxy(false, true);
		loadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		loadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		loadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));

		// 获取实际列表组件
		ListView mPullToRefreshListView = mListView.getRefreshableView();
		// A zero divider height removes the gap between rows whatever drawable is set next.
		mPullToRefreshListView.setDividerHeight(0);
		mPullToRefreshListView.setDivider(getResources().getDrawable(R.color.full_alpha_white));
		
	}
	
	/**
	 * 初始化显示数据
	 */
	protected void initData() 
	{
		super.initData();
		
		title.setText(R.string.applyGame);
		// The adapter must exist before rows are added, because setData writes into the adapter's
		// own list.
		mAdapter = new ApplyGameAdapter(this);
		mListView.setAdapter(mAdapter);
		
		// 测试数据
		mAdapter.setData(new Game());
		mAdapter.setData(new Game());
		mAdapter.setData(new Game());
	}
	
	/**
	 * 添加控件点击事件等监听
	 */
	protected void addListener() 
	{
		super.addListener();
		
		// 设置返回按钮的点击监听
		backImg.setOnClickListener(this);
		// 下拉、上拉监听
		mListView.setOnRefreshListener(this);
		// 设置item项的点击监听
		mListView.setOnItemClickListener(this);
	}
	
	
	// 下拉监听-刷新新的数据
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
	{
		// Pull-down always restarts paging. For example, after two pull-ups the page is 2, and a
		// pull-down sets it back to 0.
		currentPageNo = 0;
		
		requestNetworkData();
	}
	
	// 上拉监听-加载更多数据
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
	{
		// The page is advanced before the request is built, so the first pull-up after a refresh
		// asks for page 1.
		currentPageNo++;
		
		requestNetworkData();
	}
	
	// item子项的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// The intent carries no extras, so the detail screen gets no indication of which row was
		// tapped.
		Intent intent = new Intent(GameScheduleAty.this,ApplyGameDetailAty.class);
		startActivity(intent);
	}
	

	/**
	 * 请求网络数据,访问网络
	 */
	private void requestNetworkData()
	{
		RequestEntity entity=new RequestEntity();
		entity.setUid("");
		entity.setSession_key("");
		entity.setMethod("");
		entity.setParam(null);
		
		BaseStringRequest<RequestEntity> request=new BaseStringRequest<RequestEntity>(0, entity);
		// Lets Volley store the response in its cache for later identical requests.
		request.setShouldCache(true);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) 
			{

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) 
			{
				// Ends the header or footer spinner so that the list can be pulled again after a
				// failed request.
				mListView.onRefreshComplete();
				
				DebugLog.userLog(TAG, error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error,GameScheduleAty.this,TAG);
			}
		});
		
	}
	
	// 事件监听
	@Override
	public void onClick(View v)
	{
		// Only the back image is handled; clicks from any other view fall through to default and
		// do nothing.
		int id=v.getId();
		
		switch (id)
		{
			case R.id.back_title_header_back_img:
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 适配器
	 */
	class ApplyGameAdapter extends BaseAdapter{

		private Activity mActivity = null;
		private LayoutInflater mInflate;
		private List<Game> mData = null;
		
		
		/**
		 * The inflater comes from the hosting activity and is used by getView for every new row.
		 */
		ApplyGameAdapter(Activity activity)
		{
			mActivity = activity;
			if (mInflate == null)
				mInflate = (LayoutInflater)mActivity.getSystemService(Context.
						LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() 
		{
			// mData is created lazily by the first setData call, so the list reports zero rows
			// until then.
			return (mData == null ? 0 : mData.size());
		}

		@Override
		public Object getItem(int position) 
		{
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewHolder = null;
	        // A new row is inflated once and its child views are cached in the tag. Recycled rows
	        // reuse that holder instead of calling findViewById again.
	        if (convertView == null) {
	        	convertView = mInflate.inflate(R.layout.item_apply_game, parent,
                        false);
	            viewHolder = new ViewHolder();
	            // 获取子项控件
	            viewHolder.gameImg = (ImageView)convertView.findViewById(R.id.item_apply_game_img);
	            viewHolder.gameTitle = (TextView)convertView.findViewById(R.id.item_apply_game_title);
	            viewHolder.gameJoinedNum = (TextView)convertView.findViewById(R.id.item_apply_game_joinedNum);
	            
	            convertView.setTag(viewHolder);
	            
	        }else{ 
	        	viewHolder = (ViewHolder) convertView.getTag();
	        }
	        
	        // 赋值显示，并确保它不会乱
	        setDataToUi(position, viewHolder);
	        
			return convertView;
		}
		
		/**
		 * 赋值数据显示
		 * @param position
		 * @param holder
		 */
		private void setDataToUi(int position,ViewHolder holder)
		{
			Game gameInfo = mData.get(position);
			
			holder.gameTitle.setText(gameInfo.getgName());
			
			String tempStr = getResources().getString(R.string.joined_people);
			String joinedNum = gameInfo.getgJoinedNum()+"";
			// Every '$' in the resource text becomes the count, such as 25.
			tempStr = tempStr.replace("$", joinedNum);
			// 设置文本中的字体颜色
			SpannableStringBuilder builder = new SpannableStringBuilder(tempStr);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLUE);
			// The span covers characters 0 to joinedNum.length(), so it colours the number only
			// when '$' starts the resource text. With 25 it spans characters 0 and 1.
			// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
			builder.setSpan(redSpan, 0, joinedNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.gameJoinedNum.setText(builder);
			
			// 加载赛事图片，无图片时显示默认图
			if (gameInfo.getgImg()==null || TextUtils.isEmpty(gameInfo.getgImg())){
				holder.gameImg.setImageResource(R.drawable.sport_default);
			}else{
				// The placeholder shows while loading and the error image on failure. The bitmap
				// is scaled to 300x200 pixels, and the TAG tag lets onDestroy cancel pending
				// loads.
				Picasso.with(mActivity).load(gameInfo.getgImg())
				.error(R.drawable.sport_default)
				.placeholder(R.drawable.sport_default)
				.tag(TAG)
				.resize(300, 200)
				.tag(TAG)
				.into(holder.gameImg);
			}
			
		}
		
		/**
		 * 删除所有数据，释放内存空间
		 */
		public void removeAll(){
			// Only the list is emptied; the caller must call notifyDataSetChanged for the ListView
			// to redraw.
			if (mData!=null && mData.size()>0){
				mData.clear();
			}
		}
		
		/**
		 * 更新数据集
		 * @param obj
		 */
		public void setData(Game obj){
			// The list is created on first use; rows appended here show once the ListView next
			// queries the adapter.
			if (mData==null){
				mData = new ArrayList<Game>();
			}
			
			mData.add(obj);
		}
		
		/**
		 * 更新数据集
		 * @param obj
		 */
		public void setData(List<Game> obj){
			if (mData==null){
				mData = new ArrayList<Game>();
			}
			
			mData.addAll(obj);
		}
		
		/**
		 * 更新数据集-指定下标更新
		 * @param position
		 * @param obj
		 * @throws Exception
		 */
		public void setData(int position,Game obj)throws Exception{
			if (mData==null){
				mData = new ArrayList<Game>();
			}
			
			if (position>=mData.size())
				mData.add(obj);
			
			// A negative position is rejected with a checked Exception, which callers must catch
			// or declare.
			if (position<0)
				throw new Exception("the index is out of Collection boundary");
			
			mData.add(position, obj);
		}
		
		// 标记项
		class ViewHolder{
			private ImageView gameImg;
			private TextView gameTitle;
			private TextView gameJoinedNum;
		}
	}
	
	/**
	 * Pending Picasso loads for this screen are cancelled before the activity is torn down, so
	 * they do not keep delivering into rows of a finished screen.
	 */
	@Override
	protected void onDestroy() 
	{
		// 取消所有图片加载请求
		Picasso.with(this).cancelTag(TAG);
		
		super.onDestroy();
	}
	
}
