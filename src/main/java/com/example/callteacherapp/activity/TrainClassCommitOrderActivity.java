/*
 * Shows a confirmation screen for booking a training class and submits the order to the server.
 * onCreate reads the extras bundle, then initView, initData and addListener run in that order.
 * initData fills the views from the class and coach objects passed in by the previous screen. The
 * submit button posts the order through commitOrder, and the reply goes to analyzeJSON. A success
 * opens the order detail screen and closes this one, while codes 103, 104 and 106 show the error
 * icon with a message.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.AppManager;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.OrderInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.javabean.TrainClassDetailCoacher;
import com.example.callteacherapp.javabean.TrainClassDetailJsonInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Describe:提交订单
 */
public class TrainClassCommitOrderActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TrainClassCommitOrderActivity";
    /**
     * Kept from onCreate so initData can read the two serialized extras, "TrainClassInfo" and
     * "CoacherInfo".
     */
    private Bundle bundle;
    /**
     * Set in initData and read again on submit for the coach uid sent as asid.
     */
    private TrainClassDetailCoacher coacherInfo;
    /**
     * Set in initData and read again on submit for scid and position.
     */
    private TrainClassDetailJsonInfo trainClassInfo;
    /**
     * Set only after a reply with ret 0, then passed to the order detail screen.
     */
    private OrderInfo orderInfo;
    private TextView title;
    private CircleImageView riv_commitTrainClass_uicon;
    private TextView tv_commitTrainClass_unickname;
    private TextView tv_commitTrainClass_titile;
    private TextView tv_commitTrainClass_time;
    private TextView tv_commitTrainClass_address;
    private TextView tv_commitTrainClass_fee;
    private TextView tv_commitTrainClass_countsAll;
    private TextView tv_commitTrainClass_pay;
    private ImageView iv_error_tip;
    private Button btn_commitTrainClassOrder;
    private TextView tv_commitTrainClassTip;

    /**
     * description: 活动初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainclass_commitdetail);
        bundle = getIntent().getExtras();
        // The order matters: initData writes into views found by initView, and the click listener
        // needs the button that initView looks up.
        initView();
        initData();
        addListener();
    }

    /**
     * description: 控件实例化
     */
    @Override
    protected void initView() {
        super.initView();
        title = (TextView) findViewById(R.id.back_title_header_title_text);

        riv_commitTrainClass_uicon = (CircleImageView) findViewById(R.id.riv_commitTrainClass_uicon);
        tv_commitTrainClass_unickname = (TextView) findViewById(R.id.tv_commitTrainClass_unickname);
        tv_commitTrainClass_titile = (TextView) findViewById(R.id.tv_commitTrainClass_titile);
        tv_commitTrainClass_time = (TextView) findViewById(R.id.tv_commitTrainClass_time);
        tv_commitTrainClass_address = (TextView) findViewById(R.id.tv_commitTrainClass_address);
        tv_commitTrainClass_fee = (TextView) findViewById(R.id.tv_commitTrainClass_fee);
        tv_commitTrainClass_countsAll = (TextView) findViewById(R.id.tv_commitTrainClass_countsAll);
        tv_commitTrainClass_pay = (TextView) findViewById(R.id.tv_commitTrainClass_pay);
        iv_error_tip = (ImageView) findViewById(R.id.iv_error_tip);

        btn_commitTrainClassOrder = (Button) findViewById(R.id.btn_commitTrainClassOrder);

        tv_commitTrainClassTip = (TextView) findViewById(R.id.tv_commitTrainClassTip);
    }

    /**
     * description: 获取传值数据、初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        trainClassInfo = (TrainClassDetailJsonInfo) bundle.getSerializable("TrainClassInfo");
        coacherInfo = (TrainClassDetailCoacher) bundle.getSerializable("CoacherInfo");
        title.setText("确认订单");
        // The error icon stays hidden until a reply carries one of the handled failure codes.
        iv_error_tip.setVisibility(View.GONE);
        NewImageLoadTool.headerImageload(this, coacherInfo.getUurl(), riv_commitTrainClass_uicon, "TrainClassCommitOrderActivity");
        tv_commitTrainClass_unickname.setText(coacherInfo.getUnickname());
        tv_commitTrainClass_titile.setText(trainClassInfo.getTitle());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
        // Begin and end times are in seconds and are scaled to milliseconds, so 86400 becomes
        // 86400000 before it is formatted as year-month-day.
        calender.setTimeInMillis(trainClassInfo.getBegintime() * 1000L);
        String startTime = format.format(calender.getTime());
        calender.setTimeInMillis(trainClassInfo.getEndtime() * 1000L);
        String endTime = format.format(calender.getTime());
        tv_commitTrainClass_time.setText(startTime + " 至 " + endTime);
        tv_commitTrainClass_address.setText(trainClassInfo.getPosition());
        // The same price fills the fee, total and amount-to-pay fields, each with 元 appended to
        // the raw value.
        tv_commitTrainClass_fee.setText(trainClassInfo.getPrice() + "元");
        tv_commitTrainClass_countsAll.setText(trainClassInfo.getPrice() + "元");
        tv_commitTrainClass_pay.setText(trainClassInfo.getPrice() + "元");
    }

    /**
     * description: 事件监听
     */
    @Override
    protected void addListener() {
        super.addListener();
        btn_commitTrainClassOrder.setOnClickListener(this);
        findViewById(R.id.back_title_header_back_img).setOnClickListener(this);
    }

    /**
     * description: 点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commitTrainClassOrder:
                // The order type 3 and both quantities of 1 are fixed here; only the coach uid,
                // the class scid and the position come from the passed objects.
                commitOrder(3, coacherInfo.getUid(), 1, trainClassInfo.getScid(), 1, trainClassInfo.getPosition());
                break;

            case R.id.back_title_header_back_img:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * description : 网络提交订单操作
     * otype 订单类型
     * asid 教练uid
     * fornum 购买数量
     * scid 档期ID
     * qty 购买数量
     * sportspace 训练场馆
     */
    private void commitOrder(int otypes, int uid, int fornums, int scid, int qty, String sportspace) {
        // With no connection, only a toast is shown and no request is built.
        if (!NetworkUtil.isNetworkConnected()) {
            UtilTool.getInstance().showToast(this, getResources().getString(R.string.network_error));
            return;
        }
        UserInfo userInfo = UserManager.getIntance().getUserInfo();
        RequestEntity obj = new RequestEntity();
        obj.setMethod("GameCoacher.order");
        // The logged-in user's uid and session key identify the caller, apart from the order
        // parameters placed in the map below.
        obj.setUid(new StringBuilder(String.valueOf(userInfo.getUid())).toString());
        obj.setSession_key(UserManager.getIntance().getUserSessionKey());
        // The map keys are the server's parameter names: the coach uid goes out as asid and the
        // class position as sportspace.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("otype", otypes);
        data.put("asid", uid);
        data.put("fornum", fornums);
        data.put("scid", scid);
        data.put("qty", qty);
        data.put("sportspace", sportspace);
        obj.setParam(data);
        BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(Method.POST, obj);
        // With caching off, each tap sends a fresh request instead of Volley reusing an earlier
        // response.
        getinfoRequest.setShouldCache(false);
        getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Volley calls this listener on the main thread, so analyzeJSON can update views
                // directly.
                analyzeJSON(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }

    /**
     * description : 解析返回的json数据
     *
     * @param response
     */
    private void analyzeJSON(String response) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = (JsonObject) parser.parse(response);
            // If ret is missing or not a number, an exception is thrown, the outer catch ends
            // handling, and the screen stays unchanged.
            int ret = element.get("ret").getAsInt();
            switch (ret) {
                case 0:
                    iv_error_tip.setVisibility(View.GONE);
                    tv_commitTrainClassTip.setText("提交后，请30分钟内支付完成，否则订单将取消");
                    // Gson maps the "order" object in the reply onto OrderInfo, which is then
                    // carried to the detail screen.
                    JsonObject jsonObject = element.get("order").getAsJsonObject();
                    Gson g = new Gson();
                    orderInfo = g.fromJson(jsonObject, OrderInfo.class);
                    UtilTool.getInstance().showToast(this, "订单提交成功");
                    try {
                        // If the class detail screen is still open, it is told to refresh its
                        // data. The inner try keeps a failure here from blocking the move to the
                        // order detail screen.
                        Activity mactivity=AppManager.getInstance().getActivity(QingJiaoTrainClassDetail.class);
                        if(mactivity!=null)
                            ((QingJiaoTrainClassDetail)mactivity).updateMyData();

                    }catch (Exception e){

                    }
                    Intent intent = new Intent();
                    intent.putExtra("orderInfo" , orderInfo);
                    intent.setClass(this, TrainClassOrderDetailAty.class);
                    startActivity(intent);
                    // This screen is closed after the detail screen starts, so going back does not
                    // return to the submit form.
                    finish(true);
                    break;

                case 103://档期已被预约，错误码：103
                    // Each handled failure code shows the error icon and puts its own message in
                    // the tip text that success also uses.
                    iv_error_tip.setVisibility(View.VISIBLE);
                    tv_commitTrainClassTip.setText("下手慢咯，该时间段已被预约了");
                    break;
                case 104://该培训班已满
                    iv_error_tip.setVisibility(View.VISIBLE);
                    tv_commitTrainClassTip.setText("下手慢咯，该培训班已满");
                    break;
                case 106://下手慢咯，报名已截止
                    iv_error_tip.setVisibility(View.VISIBLE);
                    tv_commitTrainClassTip.setText("下手慢咯，报名已截止");
                    break;
                // Any other ret value leaves the screen as it was.
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }
}
