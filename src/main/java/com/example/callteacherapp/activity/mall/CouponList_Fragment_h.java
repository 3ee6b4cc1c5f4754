/*
 * Fragment that shows a paged grid of goods fetched with the "GameZone.getGoods" request and opens
 * a detail screen when an item is tapped. onCreateView builds the grid, labels and adapter through
 * initView, then sends the first request. Pulling down resets currentPageNo to 0 and pulling up
 * advances it; both resend the request. configRequestParams reads currentPageNo to build the
 * request, and parserResponseData reads it to decide whether to replace or append. Each failure
 * path steps the page number back so that a later pull-up asks for the same page again.
 */
package com.example.callteacherapp.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.javabean.GoodsListJson;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshGridView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: (购物加载优惠券列表)
 */
public class CouponList_Fragment_h extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<GridView> {
	/**
	 * Used both as the Volley request tag and as the log tag.
	 */
	private static final String TAG = CouponList_Fragment_h.class
			.getSimpleName();
	private View mView;
	private PullToRefreshGridView gv_f_couponList;// 商品GridView
	private List<GoodsListJson> goodslist;
	private GiftsListAdapter giftsListAdapter;
	private int pageSize = 0;
	private int Count = 0;
	/**
	 * Zero-based page index sent as "pageno". Page 0 replaces the adapter's list and any higher
	 * page appends to it.
	 */
	private int currentPageNo = 0;
	/**
	 * Filled lazily in the GiftsListAdapter constructor and shared by every row it binds.
	 */
	private ImageLoader mImageLoader = null;// 图片加载

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mView = inflater
				.inflate(R.layout.fragment_goods_couponlist, null, false);
		// initView must run before requestNetworkData because the response callbacks use
		// gv_f_couponList and giftsListAdapter.
		initView();
		requestNetworkData();
		return mView;
	}

	/**
	 * @Description: initView
	 * @return void
	 */
	private void initView() {
		gv_f_couponList = (PullToRefreshGridView) mView
				.findViewById(R.id.gv_f_couponList);
		gv_f_couponList.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout headerLoadLayout = gv_f_couponList
				.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout = gv_f_couponList
				.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.release_to_load));
		gv_f_couponList.setOnRefreshListener(this);
		// Attaches an empty adapter so the grid has one in place before any data arrives.
		initDate();
		addlistener();
	}

	private void addlistener() {
		gv_f_couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// The tapped position indexes the adapter's list, and the same object is passed to
				// CreditsExchangeDetail under the key "creditsExchangeListInfo".
				GoodsListJson myGoodsInfo = (GoodsListJson) giftsListAdapter
						.getItem(arg2);
				DebugLog.userLog(TAG, "uid ==" + myGoodsInfo.getUid()
						+ " , GID =" + myGoodsInfo.getGid() + " , uri==" + myGoodsInfo.getImageurls() + " ,gdesc ==" + myGoodsInfo.getGdesc() + " , opirce==" + myGoodsInfo.getPrice());
				intent.putExtra("creditsExchangeListInfo",
						(Serializable) giftsListAdapter.getItem(arg2));
				intent.setClass(getActivity(), CreditsExchangeDetail.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * @Description: initDate
	 * @return void
	 */
	private void initDate() {
		goodslist = new ArrayList<>();
		giftsListAdapter = new GiftsListAdapter(getActivity());
		giftsListAdapter.setmList(goodslist);
		gv_f_couponList.setAdapter(giftsListAdapter);
	}

	/**
	 * 封装参数
	 */
	private RequestEntity configRequestParams() {
		// A new entity is built on each call, so it always carries the current value of
		// currentPageNo.
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameZone.getGoods");
		entity.setSession_key("");
		entity.setUid("");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageno", currentPageNo);
		params.put("type", 3);
		entity.setParam(params);
		return entity;
	}

	/**
	 * @Description: 请求网络数据
	 * @return void
	 */
	private void requestNetworkData() {
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.GET, configRequestParams());
		// With caching on, Volley may answer from its cache for an identical GET.
		request.setShouldCache(true);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The spinner is stopped before parsing, so it ends even if the parse fails.
				gv_f_couponList.onRefreshComplete();
				parserResponseData(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				gv_f_couponList.onRefreshComplete();
				// Rolls back a failed load-more. For example, if a pull-up moves the page from 1
				// to 2 and the request fails, the page returns to 1, so the next pull-up requests
				// page 2 again. Page 0 never goes negative.
				if (currentPageNo > 0) currentPageNo--;
				DebugLog.userLog("Volley", error.getMessage());
				// 网络连接异常提示
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(getActivity(), "当前网络链接异常");
				}
			}
		});
	}

	/**
	 * @Description: 解析响应数据
	 * @return void
	 */
	private void parserResponseData(String response) {
		final JsonParser parser = new JsonParser();
		// A null or empty body is ignored entirely: the list is left as it is and the page is not
		// rolled back.
		if (response != null && !response.equals("")) {
			try {
				// If the top-level JSON is not an object, or a field read below is missing, an
				// exception is thrown and handled by the catch block.
				final JsonObject element = (JsonObject) parser.parse(response);
				if (element != null) {
					// Only "ret" equal to 0 is treated as success. Any other value keeps the
					// current rows and undoes the page advance.
					int result = element.get("ret").getAsInt();
					if (result == 0) {
						pageSize = element.get("pagesize").getAsInt();
						Count = element.get("count").getAsInt();
						final Gson gson = new Gson();
						final Type goodsListType = new TypeToken<List<GoodsListJson>>() {
						}.getType();
						final JsonArray goodsArray = element
								.getAsJsonArray("goods");
						List<GoodsListJson> goodsList = gson.fromJson(
								goodsArray, goodsListType);
						// On page 0, for example the first load or a pull-down, the whole list is
						// swapped. Otherwise, for example page 1 after a pull-up, the new goods
						// are appended below the existing ones.
						if (currentPageNo == 0) {
							giftsListAdapter.setmList(goodsList);
							giftsListAdapter.notifyDataSetChanged();
						} else {
							giftsListAdapter.addList(goodsList);
							giftsListAdapter.notifyDataSetChanged();
						}
					} else if (currentPageNo > 0) {
						currentPageNo--;
					}
				}
			} catch (Exception e) {
				// Any parse failure rolls the page back in the same way as a network error.
				if (currentPageNo > 0) currentPageNo--;
				DebugLog.userLog("volley_parser_exception", e.getMessage());
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Resetting to 0 makes the parser replace the list rather than append to it.
		currentPageNo = 0;
		requestNetworkData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// The counter is incremented before the request so that configRequestParams sends the next
		// page.
		currentPageNo++;
		requestNetworkData();
	}

	/**
	 * @Description: (优惠券列表适配器)
	 */
	class GiftsListAdapter extends ListItemAdapter<GoodsListJson> {

		public GiftsListAdapter(Context mcontext) {
			super(mcontext);
			// Only the first adapter fetches the application-wide loader; later instances reuse
			// the field.
			if (mImageLoader == null) {
				mImageLoader = BaseApplication.getInstance().getImageLoader();
			}
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder;
			// Rows are recycled: a new layout is inflated only when there is no convertView, and
			// the ViewHolder stored in the tag avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(mcontext,
						R.layout.view_credit_exchange_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final GoodsListJson gifts = (GoodsListJson) getItem(arg0);
			viewHolder.tv_item_name.setText(gifts.getName());
			// Concatenating with "" turns the number into text; passing an int to setText would be
			// treated as a string resource id.
			viewHolder.tv_item_prices.setText(gifts.getScoreprice() + "");
			if (gifts.getImageurls() != null && !gifts.getImageurls().equals("")) {
				// The listener shows the default drawable while the image loads and when loading
				// fails.
				final ImageLoader.ImageListener listener2 = ImageLoader.getImageListener(
						viewHolder.item_goodsIcon_image,
						R.drawable.me_photo_default,
						R.drawable.me_photo_default);
				mImageLoader.get(gifts.getImageurls(), listener2);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView item_goodsIcon_image;// 头像
			TextView tv_item_name;// name
			ImageView item_shoppingbox;// 购物车
			TextView tv_item_prices;// 积分

			/**
			 * Only three of the four holder fields are looked up here.
			 */
			public ViewHolder(View v) {
				item_goodsIcon_image = (ImageView) v
						.findViewById(R.id.item_credit_exchange_image); // 商品头像
				tv_item_name = (TextView) v
						.findViewById(R.id.item_credit_exchangename); // 商品name
				tv_item_prices = (TextView) v
						.findViewById(R.id.item_credit_exchangeprices); // 商品price

			}
		}

	}

}
