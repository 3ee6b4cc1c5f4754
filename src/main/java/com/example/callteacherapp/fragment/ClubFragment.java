/*
 * Shows a paged list of clubs that the user can filter by sport type and by area, open for detail,
 * or create after logging in. Two drop-down menus sit in a tab bar, and picking a new value
 * updates that tab's title and starts a refresh. Pulling down reloads page 0 and pulling up asks
 * for the next page. Each request is built from currentSportType, currentArea and currentPageNo,
 * and the JSON reply either replaces or extends the adapter's rows. The page counter is shared by
 * the pull handlers, the error callback and the parser, which step it back when a page cannot be
 * loaded.
 */
package com.example.callteacherapp.fragment;

import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.BuildClubActivity;
import com.example.callteacherapp.activity.ClubDetailActivity;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.adapter.ClubAdapter;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.Area;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.javabean.ClubJSONInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.ExpandTabViewNoClose;
import com.example.callteacherapp.view.NewAreaMenuView;
import com.example.callteacherapp.view.ProjectTypeMenuView;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClubFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener
{
	/**
	 * Tag passed to sendRequest with each club search.
	 */
	public static final String TAG = ClubFragment.class.getSimpleName();
	/**
	 * 当前页码
	 */
	private int currentPageNo = 0;
	/**
	 * Total number of matching clubs from the reply's count field; the parser compares it with the
	 * rows shown to detect the last page.
	 */
	private int dataCount = 0;
	private int pageSize = 0;
	/**
	 * 标识是否是在浏览状态
	 */
	private boolean isBrowsered = true;
	private View mView;
	/**
	 * 下拉刷新ListView控件
	 */
	private PullToRefreshListView mListView;
	/**
	 * 选择区域的view
	 */
	private NewAreaMenuView areaMenuView;
	/**
	 * Drop-down listing the sport types; its choice is kept in currentSportType.
	 */
	private ProjectTypeMenuView projectTypeMenuView;
	/**
	 * 下拉菜单控件
	 */
	private ExpandTabViewNoClose expandTabView;
	/**
	 * 当前选中的区域
	 */
	private Area currentArea;
	/**
	 * Last chosen sport type; while it is null, the search sends an empty sport filter.
	 */
	private SportType currentSportType;
	private ImageView fragment_buildclub_Btn;
	/**
	 * 顶部的布局容器
	 */
	private LinearLayout topLayout;
	/**
	 * Rows decoded from the latest reply, before they are appended to the adapter.
	 */
	private List<ClubJSONInfo> datalist;
	/**
	 * 适配器
	 */
	private ClubAdapter mAdapter;
	/**
	 * The two drop-down views in tab order, sport type at index 0 and area at index 1; getPositon
	 * looks views up here by reference.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.q_club, null, false);
		// Views must be found before initData fills them and addListener wires them, so these
		// three calls keep this order.
		initview();
		initData();
		addListener();
		return mView;
	}

	private void initview()
	{
		mListView = (PullToRefreshListView) mView.findViewById(R.id.cub_listview_inshow);
		expandTabView = (ExpandTabViewNoClose) mView.findViewById(R.id.fragment_club_expandTabView);
		areaMenuView = new NewAreaMenuView(mActivity);
		projectTypeMenuView = new ProjectTypeMenuView(mActivity);
		ListView listView = mListView.getRefreshableView();
		listView.setDivider(getResources().getDrawable(R.color.view_bg_ebecee));
		// Rows are separated by a 10 dp band drawn from a colour resource instead of a thin line.
		listView.setDividerHeight(DensityUtil.dip2px(mActivity, 10));
		topLayout = (LinearLayout) mView.findViewById(R.id.fragment_club_player_topLayout);
		/**
		 * 设置列表的 载入模式
		 */
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		/**
		 * 设置头布局
		 */
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		/**
		 * 设置下拉超过pull_Label 触发加载事件
		 */
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		/**
		 * 正在刷新的标识
		 */
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		/**
		 * 超过该范围 后,释放加载
		 */
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		/**
		 * 设置底部布局
		 */
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		fragment_buildclub_Btn = (ImageView) mView.findViewById(R.id.fragment_buildclub_Btn);
	}

	private void initData()
	{
		projectTypeMenuView.setData(BaseApplication.getInstance().getSportTypes());
		// Loads the area menu for the same area code that configRequestParams sends while no area
		// has been chosen.
		areaMenuView.setSecondLevelMenu("440300");
		mViewArray.clear();
		mViewArray.add(projectTypeMenuView);
		mViewArray.add(areaMenuView);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("项目类型");
		mTextArray.add("区域");
		// Titles are bound to views by position, so mTextArray and mViewArray must stay in the
		// same order.
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("项目类型", 0); // 设置默认选项
		expandTabView.setTitle("区域", 1);
		mAdapter = new ClubAdapter(mActivity);
		mListView.setAdapter(mAdapter);
	}

	private void addListener()
	{
		// On a pick the popup is closed and the choice stored; a refresh starts only when the name
		// differs from the tab title, so choosing the current value again sends no request.
		projectTypeMenuView.setOnSelectListener(new ProjectTypeMenuView.OnSelectListener()
		{
			@Override
			public void onSelectedItem(int position, SportType obj)
			{
				expandTabView.onPressBack();
				currentSportType = obj;
				int position1 = getPositon(projectTypeMenuView);
				if (position1 >= 0 && !expandTabView.getTitle(position1).equals(obj.getName()))
				{
					expandTabView.setTitle(obj.getName(), position1);
					mListView.setRefreshing();
				}
			}
		});
		// Same flow for areas, comparing the area name with the area tab's title.
		areaMenuView.setOnItemSelectedListener(new NewAreaMenuView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(int position, Area area)
			{
				expandTabView.onPressBack();
				currentArea = area;
				int position1 = getPositon(areaMenuView);
				if (position1 >= 0 && !expandTabView.getTitle(position1).equals(currentArea.getArea()))
				{
					// 改变的是地区
					expandTabView.setTitle(currentArea.getArea(), position1);
					// 条件改变后就去请求数据
					mListView.setRefreshing();
				}
			}
		});
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		fragment_buildclub_Btn.setOnClickListener(this);
	}

	/**
	 * Returns the index of tView in mViewArray by reference, or -1 if it is neither menu; for
	 * areaMenuView this gives 1.
	 */
	private int getPositon(View tView)
	{
		for (int i = 0; i < mViewArray.size(); i++)
		{
			if (mViewArray.get(i) == tView)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * onPressBack returns false when no menu was open to close, and only then is the host activity
	 * finished.
	 */
	public void onBackPressed()
	{
		if (!expandTabView.onPressBack())
		{
			mActivity.finish();
		}
	}

	/**
	 * Tells the listener false when an open menu popup takes the back press and is closed, and
	 * true when the press is left for the host to handle.
	 */
	@Override
	public void onBack()
	{
		if (expandTabView.isPopupWindowShow())
		{
			onBackListener.onBack(false);
			expandTabView.onPressBack();
		}
		else
		{
			onBackListener.onBack(true);
		}
	}

	public void onBackPress()
	{
		expandTabView.onPressBack();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// isBrowsered stays true in this file, so the list refreshes every time this page becomes
		// visible.
		if (isVisibleToUser && isBrowsered)
		{
			mListView.setRefreshing();
		}
	}

	/**
	 * Sends one GET search for the current filters and page; both callbacks end the refresh
	 * animation first, so the list stops loading whether or not data came back.
	 */
	private void requestClubInfo()
	{
		BaseStringRequest<RequestEntity> Request = new BaseStringRequest<RequestEntity>(
				com.android.volley.Request.Method.GET, configRequestParams());
		Request.sendRequest(TAG, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				//作为解析含有分页功能的数据
				mListView.onRefreshComplete();
				parserResponseInfo(response);
			}
		}, new Response.ErrorListener()
		{
			public void onErrorResponse(VolleyError error)
			{
				DebugLog.userLog("Volley", error.getMessage());
				mListView.onRefreshComplete();
				// Pull-up raised the page number before sending, so a failed page is given back: a
				// failed page 2 leaves the counter at 1, and the next pull-up asks for page 2
				// again.
				if (currentPageNo > 0)
				{
					currentPageNo--;
				}
				// Only a missing connection gets a toast; other errors are just logged.
				if (error instanceof NoConnectionError)
				{
					UtilTool.getInstance().showToast(mActivity, "当前网络链接异常");
				}
			};
		});
	}

	private void parserResponseInfo(String response)
	{
		// An empty body is ignored and leaves the page counter as it was.
		if (null == response || response.equals(""))
		{
			return;
		}
		JsonParser parser = new JsonParser();
		try
		{
			JsonObject element = (JsonObject) parser.parse(response);
			int resultCode = element.get("ret").getAsInt();
			// ret 0 means success; any other value rolls the page number back as a network error
			// does.
			if (resultCode == 0)
			{
				dataCount = element.get("count").getAsInt();
				pageSize = element.get("pagesize").getAsInt();
				Type type = new TypeToken<List<ClubJSONInfo>>()
				{
				}.getType();
				Gson g = new Gson();
				JsonArray data = element.getAsJsonArray("data");
				datalist = g.fromJson(data, type);
				// Page 0 comes from a pull-down or a filter change, so old rows are dropped before
				// the new ones are added.
				if (currentPageNo == 0)
				{
					mAdapter.clearData();
				}
				// When the rows shown plus this page reach the total, there are no more pages:
				// with count 25, 20 rows shown and 5 received, 20 + 5 = 25, so pull-up is turned
				// off; a count of 0 with an empty page also matches and gives the no-data toast.
				if (mAdapter.getCount() + datalist.size() == dataCount)
				{
					if (dataCount != 0)
					{
						UtilTool.getInstance().showToast(mActivity, "当前已经是最后一页了");
					}
					else
					{
						UtilTool.getInstance().showToast(mActivity, "当前没有符合条件的数据");
					}
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				else
				{
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				mAdapter.addData(datalist);
			}// 当ret == 0
			else if (currentPageNo > 0)
			{
				currentPageNo--;
			}
		}// try
		catch (Exception e)
		{
			// A reply with a missing field or a body that is not a JSON object lands here and is
			// treated like a failed page.
			if (currentPageNo > 0)
			{
				currentPageNo--;
			}
			DebugLog.userLog("volley_parser_exception", e.getMessage());
		}
	}

	private RequestEntity configRequestParams()
	{
		RequestEntity obj = new RequestEntity();
		// Session key and uid are sent as empty strings for this search.
		obj.setSession_key("");
		obj.setUid("");
		obj.setMethod("GameActivity.searchClubs");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Missing filters fall back to an empty sport type and the default area code; the key
		// names are sent exactly as written here.
		params.put("sprottype", currentSportType == null ? "" : currentSportType.getType());
		params.put("area", currentArea == null ? "440300" : currentArea.getAreaid());
		params.put("pageno", currentPageNo);
		obj.setParam(params);
		return obj;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent();
		intent.setClass(mActivity, ClubDetailActivity.class);
		// The position is shifted down by one before reading the adapter, so list row 1 opens item
		// 0.
		intent.putExtra("clubInfo", mAdapter.getItem(position - 1));
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Pull-down always starts over from page 0, which makes the parser clear the list.
		currentPageNo=0;
		requestClubInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// The page number is raised before the request; the error and parse paths lower it again
		// if the page does not arrive.
		currentPageNo++;
		requestClubInfo();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.fragment_buildclub_Btn:
			// Creating a club needs a logged-in user; otherwise the login screen opens instead.
			if(UserManager.getIntance().checkIsLogin())
			{
			   Intent intent = new Intent();
				intent.setClass(mActivity, BuildClubActivity.class);
			   startActivity(intent);
			}else{
				Intent intentLogin = new Intent(getActivity(), Login.class);
				startActivity(intentLogin);
			}
			break;
		default:
			break;
		}
	}
}
