/*
 * Shows a paged grid of goods from the server, where a pull-down reloads from page zero and a
 * pull-up appends the next page. onCreateView builds the grid and adapter and then requests page
 * 0. The refresh callbacks set currentPageNo before calling requestNetworkData, which sends
 * GameZone.getGoods with that page number and type 2. A successful body goes to
 * parserResponseData, which replaces or extends the shown list and switches the pull modes. A
 * failed request or parse steps the page counter back, so the next pull-up asks for the same page
 * again. Tapping a cell opens UsedGoodsListDetail with the tapped item as an extra.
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
 * Implements OnRefreshListener2, which reports pull-down and pull-up as separate callbacks; they
 * reset the page and advance it respectively.
 */
public class UsedGoods_Fragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView> {

    private View mView;

    private PullToRefreshGridView gv_usedgoodsList;

    private UsedGoodsImageAdapter usedGoodsImageAdapter;
    /**
     * Items currently shown. parserResponseData swaps in a new list on each successful page and
     * gives that same list to the adapter, so the next page can append to it.
     */
    private List<GoodsListJson> usedgoodslist;

    private int pageSize = 0;
    /**
     * Total item count reported by the server. The parser compares it with the number of shown
     * items to decide whether more pages exist.
     */
    private int Count = 0;
    /**
     * Zero-based page number that configRequestParams sends. It is changed before each request and
     * rolled back when that request does not load.
     */
    private int currentPageNo = 0;

    /**
     * Shared between the fragment and its adapter. The adapter constructor fills it on first use,
     * so only the first adapter fetches the application loader.
     */
    private ImageLoader mImageLoader = null;
    private static final String TAG = UsedGoods_Fragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_goods_usedgoods, null, false);
        initView();
        // Starting at page 0 makes the first response replace the list instead of appending to it.
        currentPageNo = 0;
        requestNetworkData();
        return mView;
    }

    private void initView() {
        gv_usedgoodsList = (PullToRefreshGridView) mView.findViewById(R.id.gv_usedgoodsList);
        // BOTH enables header and footer pulls. The parser later narrows this to PULL_FROM_START
        // once every item is shown.
        gv_usedgoodsList.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout headerLoadLayout = gv_usedgoodsList.getLoadingLayoutProxy(true, false);
        headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
        headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
        headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
        ILoadingLayout footerLoadLayout = gv_usedgoodsList.getLoadingLayoutProxy(false, true);
        footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
        footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
        footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
        gv_usedgoodsList.setOnRefreshListener(this);
        // initDate needs gv_usedgoodsList, which was found above, to attach the adapter.
        initDate();
        addlistener();
    }

    private void addlistener() {
        gv_usedgoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The item is put as a Serializable extra, so the cast requires the item type to
                // be Serializable.
                intent.putExtra("usedgoodListInfo", (Serializable) usedGoodsImageAdapter.getItem(position));
                intent.setClass(mActivity, UsedGoodsListDetail.class);
                startActivity(intent);
            }
        });
    }

    private void initDate() {
        usedgoodslist = new ArrayList<GoodsListJson>();
        usedGoodsImageAdapter = new UsedGoodsImageAdapter(getActivity());
        usedGoodsImageAdapter.setmList(usedgoodslist);
        gv_usedgoodsList.setAdapter(usedGoodsImageAdapter);
    }

    /**
     * Binds each GoodsListJson to a grid cell showing its name, price and image.
     */
    class UsedGoodsImageAdapter extends ListItemAdapter<GoodsListJson> {

        public UsedGoodsImageAdapter(Context mcontext) {
            super(mcontext);
            if (mImageLoader == null) {
                mImageLoader = BaseApplication.getInstance().getImageLoader();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new cell is inflated only when there is no recycled view; recycled cells reuse the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = View.inflate(mcontext, R.layout.view_item_usedgoods, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GoodsListJson goods = getItem(position);
            viewHolder.tv_item_usedgoodsname.setText(goods.getName());
            viewHolder.tv_itemprices.setText(goods.getPrice());
            // The image is requested only for a non-empty URL. The listener shows me_photo_default
            // while loading and on error.
            if (goods.getImageurls() != null && !goods.getImageurls().equals("")) {
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.item_usedgoodsIcon_image,
                        R.drawable.me_photo_default, R.drawable.me_photo_default);
                mImageLoader.get(goods.getImageurls(), listener);
            }
            return convertView;
        }

        class ViewHolder {

            ImageView item_usedgoodsIcon_image;

            TextView tv_item_usedgoodsname;

            TextView tv_itemprices;

            ImageView item_usedgoodsbox_image;

            public ViewHolder(View v) {
                item_usedgoodsIcon_image = (ImageView) v.findViewById(R.id.item_usedgoods_image);
                tv_item_usedgoodsname = (TextView) v.findViewById(R.id.item_usedgoodsname);
                tv_itemprices = (TextView) v.findViewById(R.id.item_usedgoodsprices);
            }
        }
    }

    private RequestEntity configRequestParams() {
        // Session key and uid are sent empty, and the page number is read when this is called, so
        // callers must set currentPageNo first.
        RequestEntity entity = new RequestEntity();
        entity.setMethod("GameZone.getGoods");
        entity.setSession_key("");
        entity.setUid("");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageno", currentPageNo);
        params.put("type", 2);
        entity.setParam(params);
        return entity;
    }

    private void requestNetworkData() {
        // A GET request with caching enabled, tagged with TAG.
        BaseStringRequest<RequestEntity> request = new BaseStringRequest<>(Request.Method.GET, configRequestParams());
        request.setShouldCache(true);
        request.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The refresh indicator stops before parsing, so it also stops when parsing fails.
                gv_usedgoodsList.onRefreshComplete();
                parserResponseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                gv_usedgoodsList.onRefreshComplete();
                // Undoes the pull-up increment. Example: a pull-up moved the page from 1 to 2 and
                // the request failed, so the page goes back to 1 and the next pull-up asks for
                // page 2 again.
                if (currentPageNo > 0) {
                    currentPageNo -= 1;
                }
                DebugLog.userLog("Volley", error.getMessage());
                if (error instanceof NoConnectionError) {
                    UtilTool.getInstance().showToast(getActivity(), "当前网络链接异常");
                }
            }
        });
    }

    /**
     * 二手物品清单请求返回Json解析
     */
    private void parserResponseData(String response) {
        JsonParser parser = new JsonParser();
        // Stays false unless a ret 0 response is fully applied. That decides the rollback at the
        // end.
        boolean loaded = false;
        if (response != null && !response.equals("")) {
            try {
                JsonObject element = (JsonObject) parser.parse(response);
                if (element != null) {
                    // Only ret 0 is handled. Any other code leaves the list untouched and rolls
                    // the page back.
                    int result = element.get("ret").getAsInt();
                    switch (result) {
                        case 0:
                            pageSize = element.get("pagesize").getAsInt();
                            Count = element.get("count").getAsInt();
                            // 列表返回集合
                            Gson gson = new Gson();
                            Type goodsListType = new TypeToken<List<GoodsListJson>>() {

                            }.getType();// 构造泛型List
                            JsonArray goodsArray = element.getAsJsonArray("goods");
                            // This local list is the current page only. It shadows the field,
                            // which still holds the items shown so far.
                            List<GoodsListJson> usedgoodslist = gson.fromJson(goodsArray, goodsListType);
                            List<GoodsListJson> shownList = new ArrayList<GoodsListJson>();
                            // Page 0 means a fresh load, so earlier items are dropped. Later pages
                            // keep them in front of the new ones.
                            if (currentPageNo != 0) {
                                shownList.addAll(this.usedgoodslist);
                            }
                            shownList.addAll(usedgoodslist);
                            // The field now points at the merged list, so the next page appends
                            // onto this one.
                            this.usedgoodslist = shownList;
                            // shownList holds the items shown before this page plus this page.
                            // Example: count 20, 10 shown and 10 received
                            // gives 20, so the last-page toast appears and pulling up is disabled.
                            // With count 0 and an empty page the check also matches, and the
                            // no-data toast appears instead.
                            if (shownList.size() == Count) {
                                if (Count != 0) {
                                    UtilTool.getInstance().showToast(getActivity(), "当前已经是最后一页了");
                                } else {
                                    UtilTool.getInstance().showToast(getActivity(), "当前没有符合条件的数据");
                                }
                                gv_usedgoodsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                gv_usedgoodsList.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            usedGoodsImageAdapter.setmList(shownList);
                            loaded = true;
                            break;
                    }
                }
            } catch (Exception e) {
                DebugLog.userLog("volley_parser_exception", e.getMessage());
            }
        }
        // Example: the page was 3 when the response arrived and it failed to load, so the page
        // becomes 2. Page 0 is never decremented.
        if (!loaded && currentPageNo > 0) {
            currentPageNo -= 1;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Resetting to 0 makes the parser replace the list instead of appending.
        currentPageNo = 0;
        requestNetworkData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // The counter goes up before the request, so configRequestParams sends the new page
        // number. If the request fails, the counter steps back.
        currentPageNo++;
        requestNetworkData();
    }
}
