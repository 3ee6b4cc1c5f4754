/*
 * Shows a paged list of games fetched for the current user, with pull-down to reload from page 0
 * and pull-up for the next page. comitGameInfo posts the request with the current page number, and
 * the reply goes through parserResponseInfo into the adapter. A tapped row opens one of two detail
 * screens depending on its game type. currentPageNo is shared by the pull handlers, the error
 * callback and the parser, which step it back when a page cannot be loaded.
 */
package com.example.callteacherapp.fragment;

import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.ActionDetailAty;
import com.example.callteacherapp.activity.secondVersion.MatchDetailAty;
import com.example.callteacherapp.adapter.GameHotSpotAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.GameInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener
{
	private PullToRefreshListView mListView;
	private GameHotSpotAdapter mAdapter;
	private View mView;
	private int currentPageNo = 0;
	private int dataCount = 0;
	private int pageSize = 0;
	private static final String TAG = GameFragment.class.getSimpleName();
	private boolean isFirstEnter = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_gamelist, null, false);
		initview();
		initData();
		// After initData has already sent the request for page 0, the list is put into its
		// refreshing state.
		mListView.setRefreshing();
		addListener();
		return mView;
	}

	private void initview()
	{
		mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_game_listview);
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
	}

	private void initData()
	{
		mAdapter = new GameHotSpotAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		comitGameInfo();
	}

	private void addListener()
	{
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

	}

	private void comitGameInfo()
	{
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.Competition");
		// Session key and uid come from the current user; the numeric uid is turned into text by
		// string concatenation.
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		Map<String, Object> params = new HashMap<String, Object>();
		// All three game types are requested together, so the list mixes the kinds that
		// onItemClick later tells apart.
		params.put("game_type", "1,2,3");
		entity.setParam(params);
		// act and pageno travel in a separate string map next to the entity, so the page number is
		// sent as text, for example "2".
		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "list");

		expandParams.put("pageno", currentPageNo + "");
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				com.android.volley.Request.Method.POST, entity, expandParams);
		// Caching is off, so each pull gets a fresh server reply rather than a stored one.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>()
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
			@Override
			public void onErrorResponse(VolleyError error)
			{
				mListView.onRefreshComplete();
				// Gives back the page that a pull-up added, so the next pull-up asks for the same
				// page again.
				if (currentPageNo > 0)
				{
					currentPageNo--;
				}
				// The message is logged only when present; user feedback is left to
				// NetWorkErrorHelper.
				if (error.getMessage() != null)
				{
					DebugLog.userLog("Volley", error.getMessage());
				}
				NetWorkErrorHelper.matchNetworkError(error, mActivity, TAG);
			}
		});
	}

	private void parserResponseInfo(String response)
	{
		try
		{
			// An empty body is ignored and leaves the page counter unchanged.
			if (null == response || response.equals(""))
			{
				return;
			}
			JsonParser parser = new JsonParser();
			JsonObject element = (JsonObject) parser.parse(response);
			int resultCode = element.get("ret").getAsInt();
			if (resultCode == 0)
			{
				dataCount = element.get("count").getAsInt();
				pageSize = element.get("pagesize").getAsInt();
				Type type = new TypeToken<List<GameInfo>>()
				{
				}.getType();
				Gson g = new Gson();
				JsonArray data = element.getAsJsonArray("data");
				List<GameInfo> datalist = g.fromJson(data, type);
				// Page 0 comes from a pull-down, so old rows are cleared first.
				if (currentPageNo == 0)
				{
					mAdapter.clearData();
				}
				// Last-page check as in the club list: with count 12, 10 rows shown and 2
				// received, pull-up is switched off; only a total of zero also shows a toast,
				// passed a duration argument of 1000.
				if (mAdapter.getCount() + datalist.size() == dataCount)
				{
					if (dataCount == 0)
					{
						UtilTool.getInstance().showToast(mActivity, "当前没有符合条件的数据", 1000);
					}
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				else
				{
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				// The page is handed to the adapter through setData.
				mAdapter.setData(datalist);
			}
			else if (currentPageNo > 0)
			{
				currentPageNo--;
			}
		}
		catch (Exception e)
		{
			// Parse failures, such as a missing field or a body that is not a JSON object, roll
			// the page back and are logged.
			if (currentPageNo > 0)
			{
				currentPageNo--;
			}
			DebugLog.userLog(TAG, e.getMessage());
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Pull-down always restarts from page 0, which makes the parser clear the list.
		currentPageNo = 0;
		comitGameInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// The page number is raised before the request; the failure paths lower it again.
		currentPageNo++;
		comitGameInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent();
		// Position minus one maps list row 1 to adapter item 0.
		GameInfo mGameInfo = mAdapter.getItem(position - 1);
		// Type 3 opens the meetup detail screen with the item under "actioninfo"; any other type
		// opens the match detail screen under "gameinfo".
		if (mGameInfo.getGame_type() == 3)
		{
			/**
			 * 跳转到约球详情页
			 */
			intent.putExtra("actioninfo", mGameInfo);
			intent.setClass(mActivity, ActionDetailAty.class);
		}
		else
		{
			/**
			 * 跳转到赛事详情页
			 */
			intent.putExtra("gameinfo", mGameInfo);
			intent.setClass(mActivity, MatchDetailAty.class);
		}
		startActivity(intent);

	}
}
