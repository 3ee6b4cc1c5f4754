/*
 * Shows one user's scores for the sport item passed in the "myresult" argument. If the item has
 * sub-items, the last/next arrows page through them by currentindex. Each selection clears the
 * figures and requests the scores for that item or sub-item. The response gives the best and worst
 * values and a list of SportResult rows for the detail adapter. A pull-down repeats the request
 * for the current selection.
 */
package com.example.callteacherapp.fragment.secondVersion;

import Common.UserManager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.secondVersion.MyResultDetailAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportResult;
import com.example.callteacherapp.entity.SportResult_Sun;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.NoScrollListView;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 我的成绩界面
 *
 */

public class MyResultFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * Tag under which sendRequest sends the score requests.
     */
    private static final String TAG = MyResultFragment.class.getSimpleName();
    private View mview;
    private PullToRefreshScrollView psv_Fresult;
    private LinearLayout ll_Fresult_project;
    private ImageView iv_Fresult_last;
    private TextView tv_Fresult_Num;
    private ImageView iv_Fresult_next;

    private TextView tv_Fresult_unit;

    private TextView tv_Fresult_best;
    private TextView tv_Fresult_best_unit;
    private TextView tv_Fresult_bad;
    private TextView tv_Fresult_bad_unit;
    private NoScrollListView nslv_Fresult;

    private SportResult myresult;
    private MyResultDetailAdapter resultDetailAdapter;
    //多个项目时候的子成绩

    private SportResult_Sun currentResult_Sun;
    private List<SportResult_Sun> subitem;
    /**
     * Index into subitem of the sub-item shown. It stays within 0..size-1 only because
     * setProjectTitle hides the arrow at each end.
     */
    private int currentindex;
    /**
     * Set only from a sub-item in setProjectTitle. For an item without sub-items it stays null, so
     * the unit labels stay empty.
     */
    private String unit;
    /**
     * Rows parsed from the last successful response. Null when that response had no data array.
     */
    private List<SportResult> resultlist;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_myresult_list, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no argument myresult stays null, and initdata then shows nothing and sends no
            // request.
            myresult = (SportResult) bundle.get("myresult");
        }
        initview();
        initdata();
        addListener();
        return mview;
    }

    private void initview() {
        psv_Fresult = (PullToRefreshScrollView) mview.findViewById(R.id.psv_Fresult);
        ll_Fresult_project = (LinearLayout) mview.findViewById(R.id.ll_Fresult_project);
        iv_Fresult_last = (ImageView) mview.findViewById(R.id.iv_Fresult_last);
        iv_Fresult_next = (ImageView) mview.findViewById(R.id.iv_Fresult_next);
        tv_Fresult_Num = (TextView) mview.findViewById(R.id.tv_Fresult_Num);
        tv_Fresult_unit = (TextView) mview.findViewById(R.id.tv_Fresult_unit);
        tv_Fresult_best = (TextView) mview.findViewById(R.id.tv_Fresult_best);
        tv_Fresult_best_unit = (TextView) mview.findViewById(R.id.tv_Fresult_best_unit);
        tv_Fresult_bad = (TextView) mview.findViewById(R.id.tv_Fresult_bad);
        tv_Fresult_bad_unit = (TextView) mview.findViewById(R.id.tv_Fresult_bad_unit);
        nslv_Fresult = (NoScrollListView) mview.findViewById(R.id.nslv_Fresult);

    }

    /**
     * 初始化数据
     */
    private void initdata() {
        resultDetailAdapter = new MyResultDetailAdapter(getActivity());
        nslv_Fresult.setAdapter(resultDetailAdapter);

        if (myresult != null) {
            // Assumes getSubitem() has at least one entry whenever the count is positive.
            if (myresult.getSub_item_count() > 0) {
                ll_Fresult_project.setVisibility(View.VISIBLE);
                subitem = myresult.getSubitem();
                SportResult_Sun sportResult_Sun = subitem.get(0);
                currentindex = 0;
                setProjectTitle(sportResult_Sun, currentindex);
            } else {
                ll_Fresult_project.setVisibility(View.GONE);
                resetUI();
                // The adapter gets the item's unit here, but the unit field is not set.
                resultDetailAdapter.setUnit(myresult.getUnit());

                // type 0 sends only the item id, and the -1 sub-item id is ignored.
                requestResultInfo(0, myresult.getSport_item_id(), -1);
            }

        }

    }

    /**
     * 底部标栏的设置，同时检测左右按键的可操作性
     *
     * @param sportResult_Sun
     */
    private void setProjectTitle(SportResult_Sun sportResult_Sun, int currentIndex) {
        // 可选择切换的控件判断
        if (subitem.size() == 1) {
            // INVISIBLE keeps the arrows' space in the row. With one sub-item, neither arrow can
            // be pressed.
            iv_Fresult_last.setVisibility(View.INVISIBLE);
            iv_Fresult_next.setVisibility(View.INVISIBLE);
        } else if (currentIndex == 0) {
            // Example with three sub-items: index 0 shows only next, index 2 shows only last, and
            // index 1 shows both.
            iv_Fresult_next.setVisibility(View.VISIBLE);
            iv_Fresult_last.setVisibility(View.INVISIBLE);
        } else if (currentIndex == subitem.size() - 1) {
            iv_Fresult_last.setVisibility(View.VISIBLE);
            iv_Fresult_next.setVisibility(View.INVISIBLE);
        } else {
            iv_Fresult_next.setVisibility(View.VISIBLE);
            iv_Fresult_last.setVisibility(View.VISIBLE);
        }

        tv_Fresult_Num.setText(sportResult_Sun.getSport_subitem_name());
        unit = sportResult_Sun.getUnit();
        resultDetailAdapter.setUnit(unit);

        currentResult_Sun = sportResult_Sun;
        // Clears the old figures before the request, so a failed request leaves zeros rather than
        // the previous sub-item's values.
        resetUI();
        requestResultInfo(1, -1, currentResult_Sun.getSport_subitem_id());
    }

    private void addListener() {
        iv_Fresult_last.setOnClickListener(this);
        iv_Fresult_next.setOnClickListener(this);
        psv_Fresult.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Fresult_last:
                // The index moves before get(). A view that is not VISIBLE receives no touches, so
                // a hidden arrow cannot push it out of range.
                currentindex--;
                SportResult_Sun sportResult_Sun = subitem.get(currentindex);
                setProjectTitle(sportResult_Sun, currentindex);

                break;
            case R.id.iv_Fresult_next:
                currentindex++;
                SportResult_Sun sportResult_Sun_next = subitem.get(currentindex);
                setProjectTitle(sportResult_Sun_next, currentindex);

                break;
        }
    }

    /**
     * 网络请求数据
     */
    private void requestResultInfo(int type, int item_id, int subitem_id) {

        // Ends the pull refresh even when nothing is sent, so the spinner does not stay on.
        if (!NetworkUtil.isNetworkConnected()) {
            UtilTool.getInstance().showToast(getActivity(), "网络连接失败，请检查网络连接");
            psv_Fresult.onRefreshComplete();
            return;
        }

        RequestEntity obj = new RequestEntity();
        obj.setMethod("GameCoacher.user_score");
        obj.setSession_key(UserManager.getIntance().getUserSessionKey());
        obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");

        HashMap<String, String> param = new HashMap<String, String>();
        // Only one of the two ids is sent. type 0 uses item_id, any other type uses subitem_id.
        if (type == 0) {
            //无子项目
            param.put("sport_item_id", item_id + "");
        } else {
            //子项目
            param.put("sport_subitem_id", subitem_id + "");
        }
        obj.setParam(param);
        HashMap<String, String> otherdata = new HashMap<String, String>();
        otherdata.put("act", "get_my_score");

        BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
                Request.Method.GET, obj, otherdata);

        // Marks the request as cacheable by Volley, so a cached response may answer it.
        getinfoRequest.setShouldCache(true);
        getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String afterParse) {

                psv_Fresult.onRefreshComplete();
                // Null, empty and the literal "false" are all treated as no data. The refresh
                // still ends, and the view keeps whatever it showed.
                if (afterParse != null && !afterParse.equals("false") && !TextUtils.isEmpty(afterParse)) {
                    analyzeProjectJSON(afterParse);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                psv_Fresult.onRefreshComplete();
                UtilTool.getInstance().showToast(getActivity(), "网络连接失败，请检查网络连接");
            }
        });

    }

    /**
     * 解析获取结果的具体明细，并更新UI
     *
     * @param string
     */
    private void analyzeProjectJSON(String string) {
        // Also drops the literal "null" in any letter case before parsing.
        if (string != null && !TextUtils.isEmpty(string) && !"null".equals(string.toLowerCase())) {
            JsonParser parser = new JsonParser();  //创建JSON解析器
            try {
                JsonObject object = (JsonObject) parser.parse(string);  //创建JsonObject对象
                // A missing "ret" or a body that is not a JSON object throws, and the catch shows
                // the parse-error toast. A non-zero ret is ignored without any message.
                int result = object.get("ret").getAsInt();

                if (result == 0) {
                    // 数据解析
                    JsonElement element = object.get("data");
                    // If data is missing or not an array, resultlist stays empty, so updateMyUI
                    // shows no earlier list.
                    resultlist = null;
                    if (element != null && element.isJsonArray()) {
                        JsonArray jsondataArray = element.getAsJsonArray();
                        Type listType = new TypeToken<List<SportResult>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // The TypeToken subclass keeps the generic List<SportResult> type so Gson
                        // can build typed elements.
                        resultlist = gson.fromJson(jsondataArray, listType);

                    }
                    // other
                    JsonObject descjo = object.get("other").getAsJsonObject();
                    String best = descjo.get("good").getAsString();
                    String bad = descjo.get("worst").getAsString();
                    // 更新UI
                    updateMyUI(best, bad);

                }
            } catch (Exception e) {
                e.printStackTrace();
                UtilTool.getInstance().showToast(getActivity(), "数据解析异常", 0);

            }

        }
    }


    /**
     * Puts the figures back to "0" with empty units and empties the detail list, as shown before a
     * response arrives.
     */
    private void resetUI() {
        tv_Fresult_best.setText("0");
        tv_Fresult_best_unit.setText("");
        tv_Fresult_bad.setText("0");
        tv_Fresult_bad_unit.setText("");

        if (resultDetailAdapter != null)
            resultDetailAdapter.cleanData();
    }

    /**
     * UI更新
     *
     * @param best
     * @param bad
     */
    private void updateMyUI(String best, String bad) {
        // A null value shows as "0", the same text resetUI uses.
        tv_Fresult_best.setText(best == null ? "0" : best);
        tv_Fresult_best_unit.setText(unit == null ? "" : unit);
        tv_Fresult_bad.setText(bad == null ? "0" : bad);
        tv_Fresult_bad_unit.setText(unit == null ? "" : unit);

        // When resultlist is null the adapter keeps the rows it already had.
        if (resultlist != null) {
            resultDetailAdapter.setmList(resultlist);
        }
    }

    // scollview 刷新监听
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Repeats the current selection's request. Unlike setProjectTitle, it does not call
        // resetUI, so the old values stay until the response arrives.
        if (myresult.getSub_item_count() > 0) {
            requestResultInfo(1, -1, currentResult_Sun.getSport_subitem_id());
        } else {
            requestResultInfo(0, myresult.getSport_item_id(), -1);
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }


}
