/*
 * Shows the user's entered games as an expandable list in which each group is a game shown by name
 * and its children are player rows, sometimes followed by one extra toggle row. GameAdapter keeps
 * two parallel lists: mData holds the games and mExpanded holds one status per game (GONE,
 * UNEXPAND or EXPANDED). addData picks each status from the player count, and getChildrenCount,
 * getChildType, isChildSelectable and setDataToUi all read it to decide how many rows a group has
 * and which layout each row uses. Tapping a toggle row changes the status through
 * setGroupExpandStatus, which triggers a rebuild. Group taps open ApplyGameDetailAty, and every
 * group is expanded once its data is loaded.
 */
package com.example.callteacherapp.activity.applyGame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的比赛，主要用于已报名的参赛记录查看及管理
 */
public class MyGameAty extends BaseActivity implements View.OnClickListener{
	// 上下文标签
	public static final String TAG = MyGameAty.class.getSimpleName();
	// 返回按钮
	private ImageView backImg;
	// 标题
	private TextView title;
	// 赛事List组件
	private PullToRefreshExpandableListView mExpandableListView;
	// 赛事数据适配器
	private GameAdapter mAdapter;
	
	/**
	 * initView must run first because initData and addListener use the widget fields it sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_game);
		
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
		// 赛事列表
		mExpandableListView = (PullToRefreshExpandableListView)findViewById(R.id.
				activity_my_game_listview);
		
		
		mExpandableListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		ILoadingLayout loadLayout=null;
		// 设置刷新状态显示的文本提示
		loadLayout=mExpandableListView.getLoadingLayoutProxy(true, false);
		// These labels apply only to the pull-down header.
		loadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		loadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		loadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		// 设置加载状态显示的文本提示
		loadLayout=mExpandableListView.getLoadingLayoutProxy(false, true);
		// This second proxy covers only the pull-up footer.
		loadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		loadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		loadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		
	}

	/**
	 * 初始化显示数据
	 */
	protected void initData()
	{
		super.initData();
		
		title.setText(R.string.my_game);// 设置标题
		
		List<Game> data = new ArrayList<Game>();
		// Game i gets i+1 players. Games 0 to 2 therefore have at most three players and get
		// status GONE, while games 3 to 9 have four to ten players and start as UNEXPAND.
		for (int i=0;i<10;i++){
			Game game = new Game();
			game.setName("宝安区运动比赛"+i);
			
			List<Player> players = new ArrayList<Player>();
			for (int j=0;j<i+1;j++){
				Player player = new Player();
				player.setName("运动员"+j);
				player.setSex("男子组");
				player.setProject("运动项目"+j);
				
				players.add(player);
			}
			
			game.setPlayers(players);
			
			data.add(game);
		}
		
		
		
		
		// The adapter is attached before addData, so notifyDataSetChanged is needed afterwards for
		// the list to pick up the groups.
		mAdapter = new GameAdapter(this);
		mExpandableListView.getRefreshableView().setAdapter(mAdapter);
		mAdapter.addData(data);
		mAdapter.notifyDataSetChanged();
		// 分组点击：跳转到对应的赛事明细
		mExpandableListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				// Returning true consumes the click, so the default expand and collapse does not
				// happen and groups stay open as set by the loop below.
				startActivity(new Intent().setClass(MyGameAty.this, ApplyGameDetailAty.class));
				
				return true;
			}
		});
		
		// 组员点击：展开、关闭动作          
		mExpandableListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) 
			{
				// Only a toggle row can sit at index 3 or above and change state. For a game with
				// 5 players in UNEXPAND, rows 0 to 2 are players and row 3 is the toggle; tapping
				// row 3 sets EXPANDED, which gives players 0 to 4 and the toggle at row 5. Tapping
				// row 5 then sets UNEXPAND again.
				Game game = mAdapter.getGroup(groupPosition);
				// The status is -1 for an unknown group, which falls to default and changes
				// nothing.
				int expandStatus = mAdapter.getGroupExpandStatus(groupPosition);
				
				// 仅当点击的组员位置大于等于3的，才允许响应对应的展开、显示
				if (childPosition>=3){
					switch (expandStatus) {
					// 可展开
					case GameAdapter.EXPANDABLE_BUTTON_VISIBITY_OF_UNEXPAND:
						if (GameAdapter.FIRST_VISIBLE_ITEM_COUNT==childPosition)
							mAdapter.setGroupExpandStatus(groupPosition, GameAdapter.
									EXPANDABLE_BUTTON_VISIBITY_OF_EXPANDED);
						break;
					// 已展开
					case GameAdapter.EXPANDABLE_BUTTON_VISIBITY_OF_EXPANDED:
						
						if (game.getPlayers().size()==childPosition)
							mAdapter.setGroupExpandStatus(groupPosition, GameAdapter.
									EXPANDABLE_BUTTON_VISIBITY_OF_UNEXPAND);
						break;
					default:
						break;
					}
				}
				
				// Returning true reports the click as handled whether or not the status changed.
				return true;
			}
		});
		
		
		// 设置自动展开组数据
		for (int i=0;i<mAdapter.getGroupCount();i++){
			mExpandableListView.getRefreshableView().expandGroup(i);
		}
		
		
	}
	
	/**
	 * 添加控件点击事件等监听
	 */
	protected void addListener() 
	{
		// Only the back image gets a listener here; the list listeners are attached in initData.
		super.addListener();
		
		// 设置返回按钮的点击监听
		backImg.setOnClickListener(this);
	}
	
	// 事件监听
	@Override
	public void onClick(View v)
	{
		// Only the back image is handled; any other id does nothing.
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
	 * 赛事-参赛人员列表的二级列表的适配器
	 */
	public class GameAdapter extends BaseExpandableListAdapter{
		// 分组
		private List<Game> mData;
		private Activity mActivity;
		private LayoutInflater mInflate;
		// 各组的展开状态记录
		private List<Integer> mExpanded = null;
		// 子项的类型数统计
		public static final int CHILD_VIEW_TYPE_COUNT = 2;
		// 子项第一种类型
		public static final int CHILD_VIEW_TYPE_FIRST = 0;
		// 子项第二种类型
		public static final int CHILD_VIEW_TYPE_SECOND = 1;
		// 未展开，显示3个item项
		public static final int FIRST_VISIBLE_ITEM_COUNT = 3;
		// 未展开，可展开
		public static final int EXPANDABLE_BUTTON_VISIBITY_OF_UNEXPAND = 1;
		// 已展开，可收起
		public static final int EXPANDABLE_BUTTON_VISIBITY_OF_EXPANDED = 2;
		// 展开按钮不可见，没有足够的运动员进行展开操作
		public static final int EXPANDABLE_BUTTON_VISIBITY_OF_GONE = 0;
		
		/**
		 * On a new instance every null check is true, so both lists start empty and getGroupCount
		 * returns 0 until addData runs.
		 */
		public GameAdapter(Activity activity) 
		{
			mActivity = activity;
			if (mData == null)
				mData = new ArrayList<Game>();
			if (mExpanded == null)
				mExpanded = new ArrayList<Integer>();
			if (mInflate==null)
				mInflate = (LayoutInflater)mActivity.getSystemService(Context.
						LAYOUT_INFLATER_SERVICE);
		}

		// 获取分组的数量
		@Override
		public int getGroupCount() 
		{
			return (mData == null ? 0 : mData.size());
		}

		// 获取指定组位置处的组ID
		@Override
		public long getGroupId(int groupPosition) 
		{
			return groupPosition;
		}

		// 获取子列表（该组配置的比赛参赛人员）放入需进行折叠展开操作
		@Override
		 public int getChildrenCount(int groupPosition) 
		{
			// 根据组ID，获取运动员名单
			List<Player> players = mData.get(groupPosition).getPlayers();
			// 当前是否展开、折叠状态
			int expandableStatus = mExpanded.get(groupPosition);
			
			// mExpanded.get above runs before this check, so every group index must already have a
			// status even if it has no players.
			if (players==null || players.isEmpty())
				return 0;
			
			// 是否进行折叠展开状态控制
			if (GameAdapter.EXPANDABLE_BUTTON_VISIBITY_OF_GONE == expandableStatus)
				return players.size();
			else if (GameAdapter.EXPANDABLE_BUTTON_VISIBITY_OF_EXPANDED == expandableStatus){
				// The extra row is the collapse toggle. For 5 players in EXPANDED this gives 6
				// rows, in UNEXPAND it gives 3 players plus the toggle for 4 rows, and for 2
				// players in GONE it gives 2 rows.
				return (players.size()+1);
			}else if (GameAdapter.EXPANDABLE_BUTTON_VISIBITY_OF_UNEXPAND == expandableStatus){
				// 控制仅仅显示三个运动员，条目+1，即为折叠显示按钮
				return GameAdapter.FIRST_VISIBLE_ITEM_COUNT + 1;
			}
			
			// Any status outside the three constants yields no children.
			return 0;
		}

		// 根据组位置，获取组数据
		@Override
		public Game getGroup(int groupPosition) 
		{
			return mData.get(groupPosition);
		}

		// 根据组、子位置，获取子项的数据
		@Override
		public Player getChild(int groupPosition, int childPosition) 
		{
			// 根据组ID，获取运动员名单
			List<Player> players = mData.get(groupPosition).getPlayers();
			
			// Returns null past the end of the list, for example for the toggle row at index
			// players.size() when a group is EXPANDED.
			if (players==null)
				return null;
			
			if (childPosition>=players.size())
				return null;
			
			return players.get(childPosition);
		}

		/**
		 * 获取当前组的展开状态
		 * @param groupPosition
		 * @return 展开状态，位置越界时为-1
		 */
		public int getGroupExpandStatus(int groupPosition){
			// -1 matches none of the status constants, so callers that switch on it fall through
			// to their default.
			int expandStatus = -1;
			if (groupPosition<mExpanded.size()){
				expandStatus = mExpanded.get(groupPosition);
			}
			return expandStatus;
		}
		
		/**
		 * 更新展开列表状态
		 * @param groupPosition
		 * @param expandStatus
		 */
		public void setGroupExpandStatus(int groupPosition,int expandStatus){
			// Only groups already added through addData have a slot in mExpanded to overwrite.
			if (groupPosition>=mExpanded.size())
	              throw new IllegalArgumentException("arrayIndexOutofBoundException "+ 
	            		  "index=" + groupPosition + " length=" + mExpanded.size());
			
			mExpanded.set(groupPosition, expandStatus);
			// The rebuild makes the list query child counts and types again, so the toggle row
			// moves and the hidden players appear or disappear.
			notifyDataSetChanged();
		}
		
		// 根据当选的组位置，获取子位置
		@Override
		public long getChildId(int groupPosition, int childPosition) 
		{
			// Child ids are plain indexes and repeat in every group, which fits hasStableIds
			// returning false.
			return childPosition;
		}

		// 确保改变之后的页面的一致性
		@Override
		public boolean hasStableIds() 
		{
			return false;
		}

		// 获取父组的View
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) 
		{
			// The group row's tag holds its title TextView directly instead of a holder object.
			TextView tv = null;
			if(convertView == null)
			{
				convertView = mInflate.inflate
						(R.layout.item_my_game, parent, false);
				tv = (TextView) convertView.findViewById
						(R.id.item_my_game_gameName);
				convertView.setTag(tv);
			}else
				tv = (TextView) convertView.getTag();

			tv.setText((mData.get(groupPosition)).getName());
			return convertView;
		}

		/**
		 * 获取每个子View项,告诉getView()方法适用于ListView的item项类型
		 * @GroupPosition-当前所在组位置
		 * @ChildPosition-当前所在组的子列表位置
		 * @isLastChild-是否是最后一项
		 * @ConvertView-当前子项的界面显示
		 * @parent-父容器
		 */
		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) 
		{
			try {
				ViewHolder holder = null;
				ImageView expandableView = null;
				
				// 根据需求，获取不同的view及类型
				int viewType = getChildType(groupPosition, childPosition);
				// getChildTypeCount returns 2 and getChildType returns 0 or 1, so a recycled
				// convertView comes from the same layout and the tag cast matches it.
				if(convertView == null)
				{
					switch (viewType) {
					case CHILD_VIEW_TYPE_FIRST:
						convertView = mInflate.inflate(R.layout.
								item_joined_member_view, parent, false);
						holder = new ViewHolder();
						holder.playerName = 
								(TextView)convertView.findViewById(R.
										id.item_joined_member_name);
						holder.groupName = 
								(TextView)convertView.findViewById(R.
										id.item_joined_member_group);
						holder.projectName = 
								(TextView)convertView.findViewById(R.
										id.item_joined_member_project);
						holder.editBtn = 
								(ImageView)convertView.findViewById(R.
										id.item_joined_member_editBtn);
						holder.deleteBtn = 
								(ImageView)convertView.findViewById(R.
										id.item_joined_member_deleteBtn);
						holder.divideView = 
								convertView.findViewById(R.id.
										item_joined_member_divideView);
						
						convertView.setTag(holder);
						break;
					case CHILD_VIEW_TYPE_SECOND:
						convertView = mInflate.inflate
								(R.layout.view_expandable_tip, parent, false);
						expandableView = (ImageView) convertView
								.findViewById(R.id.view_expandable_view_img);
						convertView.setTag(expandableView);
						break;
					}
				}else{
					switch (viewType) {
					case CHILD_VIEW_TYPE_FIRST:
						holder = (ViewHolder) convertView.getTag();
						break;
					case CHILD_VIEW_TYPE_SECOND:
						expandableView = (ImageView) convertView.getTag();
						break;
					default:
						break;
					}
					
				}
				
				// Exactly one of holder and expandableView is set here, depending on viewType, and
				// setDataToUi reads only the one that matches that type.
				setDataToUi(groupPosition, childPosition, holder,
						expandableView, isLastChild);
			} catch (Exception e) {
				// Any exception thrown while building or binding the row is printed, and whatever
				// convertView holds is returned.
				e.printStackTrace();
			}
			
			return convertView;
		}
		
		/**
		 * 赋值显示界面
		 * @param groupPosition
		 * @param childPosition
		 * @param holder
		 * @param expandableView
		 */
		private void setDataToUi(int groupPosition, int childPosition,
				ViewHolder holder, ImageView expandableView,
				boolean isLastChild)
		{
			Player childInfo = null;
			// The player is looked up only when the index lies inside the player list. The
			// EXPANDED toggle row at players.size() leaves it null, which the toggle branch never
			// reads.
			if(childPosition < mData.get(groupPosition).getPlayers().size()){
				childInfo = mData.get(groupPosition).getPlayers().
						get(childPosition);
			}
			
			int expandableStatus = mExpanded.get(groupPosition);
			int viewType = getChildType(groupPosition, childPosition);
			// 准备显示的界面，分为两种
			switch (viewType) {
			case CHILD_VIEW_TYPE_FIRST:
				holder.playerName.setText(childInfo.getName());
				holder.groupName.setText(childInfo.getSex());
				holder.projectName.setText(childInfo.getProject());
				
				// The divider is hidden only under the last row of a group with no toggle. When a
				// toggle follows, the last player row keeps its divider.
				if (isLastChild && expandableStatus==EXPANDABLE_BUTTON_VISIBITY_OF_GONE){
					holder.divideView.setVisibility(View.GONE);
				}else{
					holder.divideView.setVisibility(View.VISIBLE);
				}
				
				// 控制“编辑”图标的响应
				OperatePlayerListener editListener=(OperatePlayerListener)holder.editBtn.getTag();
				if (editListener==null){
					editListener=new OperatePlayerListener(groupPosition, childPosition, OperatePlayerListener.OPERATE_CODE_OF_EDIT);
					holder.editBtn.setOnClickListener(editListener);
				}else{
					editListener.reset(groupPosition, childPosition, OperatePlayerListener.OPERATE_CODE_OF_EDIT);
				}
				
				// 控制“删除”图标的响应
				OperatePlayerListener deleteListener = (OperatePlayerListener)holder.deleteBtn.getTag();
				if (deleteListener==null){
					deleteListener = new OperatePlayerListener(groupPosition, 
							childPosition, OperatePlayerListener.OPERATE_CODE_OF_DELETE);
					holder.deleteBtn.setOnClickListener(deleteListener);
				}else{
					deleteListener.reset(groupPosition, childPosition, OperatePlayerListener.OPERATE_CODE_OF_DELETE);
				}
				break;
			case CHILD_VIEW_TYPE_SECOND:
				// outspread_1 marks a group that can be expanded and outspread_2 marks one that
				// can be collapsed. GONE groups have no toggle row, so neither case applies to
				// them.
				switch (expandableStatus) {
				case EXPANDABLE_BUTTON_VISIBITY_OF_UNEXPAND:
					expandableView.setImageResource(R.drawable.outspread_1);
					break;
				case EXPANDABLE_BUTTON_VISIBITY_OF_EXPANDED:
					expandableView.setImageResource(R.drawable.outspread_2);
					break;
				}
				break;
			default:
				break;
			}
		}

		/**
		 * 判断当前位置的item子项是第一个界面类型还是第二个界面类型
		 */
		@Override
		public int getChildType(int groupPosition, int childPosition) 
		{
			// The result is -1 for an unknown status. For example, with 5 players in EXPANDED,
			// index 5 gives SECOND (the toggle) and indexes 0 to 4 give FIRST.
			int childType = -1;
			List<Player> players = mData.get(groupPosition).getPlayers();
			int expandableStatus = mExpanded.get(groupPosition);
			switch (expandableStatus) {
			// 无展开按钮
			case EXPANDABLE_BUTTON_VISIBITY_OF_GONE:
				childType = CHILD_VIEW_TYPE_FIRST;// 运动员信息
				break;
			case EXPANDABLE_BUTTON_VISIBITY_OF_UNEXPAND:
				if (childPosition==FIRST_VISIBLE_ITEM_COUNT)
					childType = CHILD_VIEW_TYPE_SECOND;// 可展开
				else
					childType = CHILD_VIEW_TYPE_FIRST;
				break;
			case EXPANDABLE_BUTTON_VISIBITY_OF_EXPANDED:
				if (childPosition==players.size())
					childType = CHILD_VIEW_TYPE_SECOND;// 可收起
				else
					childType = CHILD_VIEW_TYPE_FIRST;// 运动员信息
				break;
			}
			
			return childType;
		}

		/**
		 * 告诉getChildView()方法有多少种item项
		 */
		@Override
		public int getChildTypeCount() 
		{
			return CHILD_VIEW_TYPE_COUNT;
		}

		// 是否是能够点击的
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) 
		{
			// Only the toggle row is selectable, so player rows and every row of a GONE group
			// report false.
			boolean isSelectable = false;
			int expandStatus = mExpanded.get(groupPosition);
			List<Player> players = mData.get(groupPosition).getPlayers();
			
			switch (expandStatus) {
			case EXPANDABLE_BUTTON_VISIBITY_OF_GONE:
				isSelectable = false;
				break;
			case EXPANDABLE_BUTTON_VISIBITY_OF_UNEXPAND:
				if (childPosition==FIRST_VISIBLE_ITEM_COUNT)
					isSelectable = true;
				else
					isSelectable = false;
				break;
			case EXPANDABLE_BUTTON_VISIBITY_OF_EXPANDED:
				if (childPosition==players.size())
					isSelectable = true;
				else
					isSelectable = false;
				break;
			}
			
			return isSelectable;
		}
		
		/**
		 * 填充数据
		 * @param data
		 */
		public void addData(Game data){
			// Each game gets its status in the same step it is added, so mData and mExpanded stay
			// the same length with matching indexes. With 4 players a game gets UNEXPAND, and with
			// 3 it gets GONE.
			if (data != null){
				mData.add(data);
				
				// 运动员多于3个时默认折叠，仅显示3个运动员信息；否则不显示展开按钮
				List<Player> players = data.getPlayers();
				if (players!=null && players.size()>FIRST_VISIBLE_ITEM_COUNT){
					mExpanded.add(EXPANDABLE_BUTTON_VISIBITY_OF_UNEXPAND);
				}else{
					mExpanded.add(EXPANDABLE_BUTTON_VISIBITY_OF_GONE);
				}
			}
		}
		
		/**
		 * 清除数据
		 */
		public void clearData(){
			// Both lists are cleared together to keep their indexes aligned. When mData is already
			// empty nothing happens.
			if (mData!=null && mData.size()>0){
				mData.clear();
				mExpanded.clear();
			}
		}
		
		/**
		 * 填充数据
		 * @param data
		 */
		public void addData(List<Game> data){
			// Each game goes through addData(Game) so that it also gets its status entry. No
			// redraw is requested here.
			if (data != null && !data.isEmpty()){
				for (Game game:data)
					addData(game);
			}
		}
		
		/**
		 * 运动项目、编辑、删除等操作的监听
		 */
		public class OperatePlayerListener implements View.OnClickListener{
			// 当前运动员所在的组位置
			private int groupPosition = -1;
			// 当前运动员所在的组内子位置
			private int childPosition = -1;
			// 进行的操作
			private int operateCode = -1;
			
			// 操作代码-编辑
			public static final int OPERATE_CODE_OF_EDIT = 1;
			// 操作代码-删除
			public static final int OPERATE_CODE_OF_DELETE = 2;
			
			
			/**
			 * The listener holds the row's group and child position and what to do when tapped.
			 */
			public OperatePlayerListener(int groupPosition,int childPosition,int operateCode){
				this.groupPosition = groupPosition;
				this.childPosition = childPosition;
				this.operateCode = operateCode;
			}
			
			/**
			 * 更新数据
			 * @param groupPosition
			 * @param childPosition
			 * @param operateCode
			 */
			public void reset(int groupPosition,int childPosition,int operateCode){
				// Repoints a reused listener at the row it now serves after recycling.
				this.groupPosition = groupPosition;
				this.childPosition = childPosition;
				this.operateCode = operateCode;
			}
			
			@Override
			public void onClick(View v) 
			{
				// Edit opens ApplyGameActivity without extras, and delete passes the stored
				// positions to deletePlayer.
				switch (operateCode) {
				case OPERATE_CODE_OF_DELETE:
					deletePlayer(groupPosition,childPosition);
					break;
				case OPERATE_CODE_OF_EDIT:
					startActivity(new Intent().setClass(MyGameAty.this, ApplyGameActivity.class));
					break;
				default:
					break;
				}
			}
			
			/**
			 * 删除不想参赛的运动员
			 */
			private void deletePlayer(int groupPosition,int childPosition){
				// 转入删除运动员的业务
			};
		}
		
		/**
		 * 用于记录当前项中的控件信息
		 */
		private class ViewHolder{
			// 运动员名
			TextView playerName;
			// 运动组
			TextView groupName;
			// 运动项目
			TextView projectName;
			// 编辑按钮
			ImageView editBtn;
			// 删除按钮
			ImageView deleteBtn;
			// 分割线
			View divideView;
		}
	}
}
