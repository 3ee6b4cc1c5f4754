/*
 * Shows the user's orders in a three-page ViewPager (all, unfinished, finished) with a tab row
 * above it, and keeps the tab highlight and background in step with the visible page. A tab tap
 * moves the pager. Swiping calls onPageSelected, which records currenttab and redraws the tabs.
 * The activity also offers two stateless public helpers: one builds the "GameCoacher.getOrderList"
 * request for an order type and page number, the other parses the reply into a map of result code,
 * count, orders and coach info.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.PersonalOrdersFragmentAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.CoachInfo;
import com.example.callteacherapp.entity.OrderInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.fragment.PersonalAllOrdersFragment;
import com.example.callteacherapp.fragment.PersonalFinishedOrdersFragment;
import com.example.callteacherapp.fragment.PersonalUnfinishOrdersFragment;
import com.example.callteacherapp.tool.DebugLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人订单首界面
 *
 */
public class PersonalOrdersAty extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{
	/**
	 * 返回
	 */
	private ImageView backImg;
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * Index order matches the pager pages: 0 all, 1 unfinished, 2 finished.
	 */
	private TextView[] orderTab = new TextView[3];

	/**
	 * tab底色
	 */
	private LinearLayout linearlayoutorders;

	/**
	 * 显示在中间的viewpager
	 */
	private ViewPager mViewPager = null;
	
    /**
     * Method name sent by configRequestParams.
     */
    public static final String GET_ORDERS_LIST = "GameCoacher.getOrderList";
    /**
     * 订单类型 0 - 全部
     */
    public static final int ORDER_TYPE_ALL = 0;
    /**
     * 订单类型 1 - 已完成
     */
    public static final int ORDER_TYPE_FINISHES = 1;
    /**
     * 订单类型 2 - 未完成
     */
    public static final int ORDER_TYPE_UNFINISH = 2;

    /**
     * Holds the last page index given to onPageSelected, or -1 before it has run.
     */
    public int currenttab = -1;

    public static final String FINISH_ORDER_CHANGE_TAG = "Finish_order_changed";
    public static final String UNFINISH_ORDER_CHANGE_TAG = "Unfinish_order_changed";

    private PersonalOrdersFragmentAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);

        setContentView(R.layout.activity_personal_orders);
        initView();
        initData();
        addListener();
    }

    @Override
    protected void initView()
    {
        super.initView();

        backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
        title = (TextView) findViewById(R.id.back_title_header_title_text);

        orderTab[0] = (TextView) findViewById(R.id.tv_allorders);
        orderTab[1] = (TextView) findViewById(R.id.tv_unfinishOrder);
        orderTab[2] = (TextView) findViewById(R.id.tv_finishedOrder);
        linearlayoutorders = (LinearLayout) findViewById(R.id.linearlayoutorders);
        mViewPager = (ViewPager) findViewById(R.id.activity_personal_orders_viewPager);

        // 设置viewpager的预加载数量
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initData()
    {
        super.initData();

        title.setText(getResources().getString(R.string.my_order));

        // 填充页面数据
        List<Class> data = new ArrayList<Class>();
        data.add(PersonalAllOrdersFragment.class);
        data.add(PersonalUnfinishOrdersFragment.class);
        data.add(PersonalFinishedOrdersFragment.class);
        mAdapter = new PersonalOrdersFragmentAdapter(this, getSupportFragmentManager(), data);
        mViewPager.setAdapter(mAdapter);
        // Page 0 is the one shown first, so its tab is marked by hand.
        orderTab[0].setSelected(true);

    }

    @Override
    protected void addListener()
    {
        super.addListener();
        
        backImg.setOnClickListener(this);
        // Attached after the adapter is set in initData.
        mViewPager.setOnPageChangeListener(this);

        for (int i = 0; i < orderTab.length; i++)
        {
            orderTab[i].setOnClickListener(this);
        }
        
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        switch (viewId)
        {
            case R.id.tv_allorders:
                // Also sets the background here, besides the call from onPageSelected.
                mViewPager.setCurrentItem(0);
                linearlayoutorders.setBackgroundResource(R.drawable.mall_shift_1left);
                break;
            case R.id.tv_unfinishOrder:
                mViewPager.setCurrentItem(1);
                linearlayoutorders.setBackgroundResource(R.drawable.mall_shift_2middle);
                break;
            case R.id.tv_finishedOrder:
                mViewPager.setCurrentItem(2);
                linearlayoutorders.setBackgroundResource(R.drawable.mall_shift_3right);
                break;

            case R.id.back_title_header_back_img:
                finish(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Marks only the tab whose index equals the page; for position 2 only the finished tab is
        // selected.
        currenttab = position;
        for (int i = 0; i < orderTab.length; i++)
        {
            if (position == i)
            {
                orderTab[i].setSelected(true);
            } else
            {
                orderTab[i].setSelected(false);
            }
        }

        // Chooses the left, middle or right background so the shading follows the chosen tab.
        switch (position)
        {
            case 0:
                linearlayoutorders.setBackgroundResource(R.drawable.mall_shift_1left);
                break;
            case 1:
                linearlayoutorders.setBackgroundResource(R.drawable.mall_shift_2middle);
                break;

            case 2:
                linearlayoutorders.setBackgroundResource(R.drawable.mall_shift_3right);
                break;

            default:
                break;
        }
    }

    /**
     * 配置请求参数
     * 
     * @param orderType
     *            - 订单类型 0 - 全部; 1 - 已完成; 2 - 未完成
     */
    public RequestEntity configRequestParams(int orderType, int pageNo)
    {
        // Builds the request from the logged-in user's uid and session key; the caller sends it.
        RequestEntity entity = new RequestEntity();

        entity.setMethod(GET_ORDERS_LIST);
        entity.setUid(
                new StringBuilder().append(UserManager.getIntance().getUserInfo().getUid()).toString());
        entity.setSession_key(UserManager.getIntance().getUserSessionKey());
        HashMap<String, Object> params = new HashMap<String, Object>();
        // orderType follows the ORDER_TYPE constants (0 all, 1 finished, 2 unfinished), and pageNo
        // is passed through unchanged.
        params.put("type", orderType);
        params.put("pageno", pageNo);
        entity.setParam(params);

        return entity;
    }

    /**
     * 解析网络返回的数据
     * 
     * @param response
     */
    public Map<String, Object> parserNetworkResponse(String response)
    {
        // The result is null for an empty reply or a parse failure. It holds only "resultCode"
        // when ret is not 0, and on ret 0 it also holds "ordersCount", "ordersList" and
        // "orderRelevancyList".
        Map<String, Object> parserResult = new HashMap<String, Object>();
        if ((response != null) && !response.equals(""))
        {
            JsonParser parser = new JsonParser();
            try
            {
                JsonObject element = (JsonObject) parser.parse(response);

                // resultCode is always stored, so callers can tell a server error from a parse
                // failure, which returns null.
                int resultCode = element.get("ret").getAsInt();
                parserResult.put("resultCode", resultCode);

                // 判断请求结果
                if (resultCode == 0)
                {
                    // 总订单数量
                    parserResult.put("ordersCount", element.get("count").getAsInt());
                    // 订单信息
                    Gson gson = new Gson();
                    // A TypeToken is needed because the list's element type is erased at runtime,
                    // and Gson would otherwise not know to build OrderInfo objects.
                    Type orderType = new TypeToken<List<OrderInfo>>()
                    {
                    }.getType();
                    JsonArray orders = element.getAsJsonArray("orderlist");
                    List<OrderInfo> ordersList = gson.fromJson(orders, orderType);
                    parserResult.put("ordersList", ordersList);

                    // 关联订单联系人信息
                    Type coachType = new TypeToken<List<CoachInfo>>()
                    {
                    }.getType();
                    // The coach list comes in a separate array from the orders; the two lists are
                    // returned side by side without being matched here.
                    JsonArray orderRelevancy = element.getAsJsonArray("coacherinfo");

                    List<CoachInfo> orderRelevancyList = gson.fromJson(orderRelevancy, coachType);
                    parserResult.put("orderRelevancyList", orderRelevancyList);
                }

            } catch (Exception e)
            {
                DebugLog.userLog("Volley", "数据解析异常");
                // Any failure, such as a missing "ret" or "count" or a non-object reply, throws
                // away the partial map and returns null.
                parserResult = null;
            }
        } else
        {
            parserResult = null;
        }

        return parserResult;
    }

}
