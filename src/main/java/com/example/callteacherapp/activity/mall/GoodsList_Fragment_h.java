/*
 * Shows a paged grid of products with pull-down refresh and pull-up loading of more pages.
 * currentPageNo is the state shared by these paths: onCreateView and pull-down set it to 0,
 * pull-up adds one, and a failed request or unusable reply takes one back off. Each request sends
 * the current page number with GameZone.getGoods. Page 0 replaces the adapter's list, and later
 * pages are appended. Tapping a cell opens GoodsListDetail with that product as its goodListInfo
 * extra.
 */
package com.example.callteacherapp.activity.mall;

import android.annotation.SuppressLint;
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

public class GoodsList_Fragment_h extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView> {

    private static final String TAG = GoodsList_Fragment_h.class.getSimpleName();
    private PullToRefreshGridView gv_f_goodslist;
    private List<GoodsListJson> goodslist;
    private GoodsListAdapter goodsListAdapter;
    private int pageSize = 0;
    private int Count = 0;
    private int currentPageNo = 0;
    private View mgoodsView;
    private ImageLoader mImageLoader = null;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, and the fragment's container is not used.
        mgoodsView = inflater.inflate(R.layout.fragment_goodslist, null, false);
        initView();
        // Reset here so that a recreated view always starts again from the first page.
        currentPageNo = 0;
        requestNetworkData();
        return mgoodsView;
    }


    private void initView() {
        gv_f_goodslist = (PullToRefreshGridView) mgoodsView.findViewById(R.id.gv_f_goodslist);
        // BOTH enables the header for pull-down refresh and the footer for pull-up loading. Each
        // callback is handled below.
        gv_f_goodslist.setMode(PullToRefreshBase.Mode.BOTH);
        //refresh
        ILoadingLayout headerLoadLayout = gv_f_goodslist.getLoadingLayoutProxy(true, false);
        headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
        headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
        headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
        //pull up
        ILoadingLayout footerLoadLayout = gv_f_goodslist.getLoadingLayoutProxy(false, true);
        footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
        footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
        footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
        gv_f_goodslist.setOnRefreshListener(this);
        //initData
        initDate();
        //add listener
        addlistener();
    }

    private void addlistener() {
        gv_f_goodslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodsListDetail.class);
                // The extra key must match the one GoodsListDetail reads. That activity
                // dereferences the product without a null check.
                intent.putExtra("goodListInfo", (Serializable) goodsListAdapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    private void initDate() {
        goodslist = new ArrayList<GoodsListJson>();
        goodsListAdapter = new GoodsListAdapter(getActivity());
        // The grid starts empty. The first reply then replaces this list through setmList.
        goodsListAdapter.setmList(goodslist);
        gv_f_goodslist.setAdapter(goodsListAdapter);
    }

    /**
     * currentPageNo is read when the request is built, so callers must change the counter before
     * calling requestNetworkData.
     */
    private RequestEntity configRequestParams() {
        RequestEntity entity = new RequestEntity();
        entity.setMethod("GameZone.getGoods");
        entity.setSession_key("");
        entity.setUid("");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // type is always 1 for this grid.
        params.put("pageno", currentPageNo);
        params.put("type", 1);
        entity.setParam(params);
        return entity;
    }

    private void requestNetworkData() {
        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.GET, configRequestParams());
        request.setShouldCache(true);
        request.sendRequest(TAG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The refresh indicator is stopped on both success and error, so the
                        // header or footer never stays spinning.
                        gv_f_goodslist.onRefreshComplete();
                        parserResponseData(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        gv_f_goodslist.onRefreshComplete();
                        // The page bump from pull-up is undone, never going below 0. For example,
                        // if loading page 2 fails, the counter returns to 1 and the next pull-up
                        // asks for page 2 again.
                        if (currentPageNo > 0) {
                            currentPageNo -= 1;
                        }
                        DebugLog.userLog("Volley", error.getMessage());
                        // Only a missing connection shows a toast. Other errors are just logged.
                        if (error instanceof NoConnectionError) {
                            UtilTool.getInstance().showToast(getActivity(), "当前网络链接异常");
                        }
                    }
                });
    }

    private void parserResponseData(String response) {
        JsonParser parser = new JsonParser();
        // This stays false unless a reply with ret 0 is fully parsed. The page counter then rolls
        // back just as it does for a network error.
        boolean loaded = false;
        if (response != null && !response.equals("")) {
            try {
                JsonObject mObject = (JsonObject) parser.parse(response);
                if (mObject != null) {
                    int RepCode = mObject.get("ret").getAsInt();
                    if (RepCode == 0) {
                        pageSize = mObject.get("pagesize").getAsInt();
                        Count = mObject.get("count").getAsInt();
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<GoodsListJson>>() {
                        }.getType();
                        JsonArray goodslist = mObject.getAsJsonArray("goods");
                        List<GoodsListJson> goodslists = gson.fromJson(goodslist, type);
                        // Page 0 comes from the initial load or a pull-down refresh and replaces
                        // the grid. Any higher page is appended after the items already shown.
                        if (currentPageNo == 0) {
                            goodsListAdapter.setmList(goodslists);
                            goodsListAdapter.notifyDataSetChanged();
                        } else {
                            goodsListAdapter.addList(goodslists);
                            goodsListAdapter.notifyDataSetChanged();
                        }
                        loaded = true;
                    }
                }
            } catch (Exception e) {
                DebugLog.userLog("volley_parser_exception", e.getMessage());
            }
        }
        // A bad JSON reply, a non-zero ret or an empty body all undo the pull-up increment, so the
        // same page is requested next time.
        if (!loaded && currentPageNo > 0) {
            currentPageNo -= 1;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull-down always starts over from the first page, and the parser then replaces the whole
        // list.
        currentPageNo = 0;
        requestNetworkData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // The counter advances before the request is sent and steps back if that request fails.
        currentPageNo += 1;
        requestNetworkData();
    }


    class GoodsListAdapter extends ListItemAdapter<GoodsListJson> {

        public GoodsListAdapter(Context mcontext) {
            super(mcontext);
            // The loader lives in a fragment field and is taken from the application only the
            // first time an adapter is created.
            if (mImageLoader == null) {
                mImageLoader = BaseApplication.getInstance().getImageLoader();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(mcontext, R.layout.view_goods_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GoodsListAdapter.ViewHolder) convertView.getTag();
            }
            //set name, price and image of goods
            GoodsListJson goods = (GoodsListJson) getItem(position);
            viewHolder.tv_item_goodsname.setText(goods.getName());
            viewHolder.tv_itemprices.setText(goods.getPrice());
            // An image is requested only when the product has a non-empty URL. The default
            // drawable is shown while loading and on error.
            if (goods.getImageurls() != null && !goods.getImageurls().equals("")) {
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.iv_item_goodsIcon,
                        R.drawable.me_photo_default, R.drawable.me_photo_default);
                mImageLoader.get(goods.getImageurls(), listener);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_item_goodsname;
            TextView tv_itemprices;
            ImageView iv_item_goodsIcon;
            ImageView iv_item_goodsbox;

            public ViewHolder(View v) {
                iv_item_goodsIcon = (ImageView) v.findViewById(R.id.item_goods_image);
                tv_item_goodsname = (TextView) v.findViewById(R.id.item_goodsname);
                tv_itemprices = (TextView) v.findViewById(R.id.item_goodsprices);
            }
        }
    }

}
