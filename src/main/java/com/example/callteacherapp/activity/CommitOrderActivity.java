/*
 * Shows a booking confirmation screen built from the bundle passed in under "commitOrderInfo": the
 * coach, sport, time range, address and price. When the commit button is pressed, it posts a
 * "GameCoacher.order" request. onCreate needs this order of calls: initView binds the widgets,
 * initData reads the bundle and fills them through updateUI, and addListener wires the clicks. The
 * fields set in initData (clicktime, timeStamp, prices, otype, uid) are then shared by the
 * people-count listener, onClick and the response parser. A reply with ret 0 parses the order,
 * opens PersonalOrderDetailAty and finishes; other known codes show a tip or close the screen.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.CoachInfo;
import com.example.callteacherapp.entity.OrderInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.ProgressDialogTool;
import com.example.callteacherapp.tool.RetrieveUtil;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.util.TimeTools;
import com.example.callteacherapp.view.AddressShowPopupwindow;
import com.example.callteacherapp.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 提交订单页
 */
public class CommitOrderActivity extends BaseActivity implements View.OnClickListener{

	private CircleImageView riv_commitorder_uicon;
	private TextView tv_commitorder_unickname;
	private TextView tv_commitorder_sporttype;
	private TextView tv_commitorder_career;
	private TextView tv_commitorder_times;
	private TextView tv_commitorder_address;
	private TextView tv_commitorder_countsAll;
	private TextView tv_commitorder_pay;
	private RadioGroup rg_commitorder;
	private RadioButton r_oneMan;
	private RadioButton r_twoMen;
	private Button btn_commitorder;
	private CheckBox r_commitorder_assurance;
	private TextView tv_commitorder_assurance;
	private TextView tv_commitorder_spacefee;
	//其它变量
	private ProgressDialogTool progressDialogTool = null;
	private static final String TAG = CommitOrderActivity.class
			.getSimpleName();
	private LinearLayout ll_commitorder_address;
	private ImageView iv_addr_below,iv_error_tip;
	private TextView tv_commitTip;
	/**
	 * Only 1 or 2, set by the radio group; it is sent as "fornum" and picks singleprice or
	 * doubleprice for the total.
	 */
	private int peopleNum;//预约人数，默认1人
	private TextView title_text;
	private long career;
	private String sporttype;
	/**
	 * Hours picked. Element 0 is the start hour and the size is the number of hours; updateUI and
	 * onClick read element 0, so the list must hold at least one entry.
	 */
	private ArrayList<Integer> clicktime;
	private String times;//预定时间由月-日-时---操作时长组成
	private int otype;//顾客下单的类型
	private String uurl;
	private String unickname;
	private double singleprice;
	private double spaceprice;
	private String sportAddress;
	/**
	 * sportAddress split on '|'. The first piece is the default shown address, and the whole array
	 * is offered in the address popup.
	 */
	private String[] addrString;
	private ArrayList<String> addr;
	private PopupWindow popupWindow;
	private PopupWindow addressPopupwindow;
	private Animation operatingAnim;
	private Animation operatingAnim2;
	/**
	 * Measured once after the first layout pass and handed to the popup; it stays 0 until that
	 * pass runs.
	 */
	private int ll_width;
	private Bundle bundleExtra;
	private ImageLoader mImageLoader;
	/**
	 * Seconds, so every use multiplies it by 1000 before giving it to Calendar.
	 */
	private String timeStamp;//时间戳（秒）
	/**
	 * Price per hour for the chosen people count times the hour count; initData and the radio
	 * listener keep it in step with the shown total.
	 */
	private double total_pay;//总费用
	private double doubleprice;
	private int uid;
	private String coachofphonenum;
	private OrderInfo orderJSONInfo;
	private static final int FORPAYORDER = 272+1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_commitdetail);
		// initData dereferences this bundle without a check, so the starting intent must carry it.
		bundleExtra = getIntent().getBundleExtra("commitOrderInfo");
		initView();
		initData();
		addListener();
	}
	
	@Override
	protected void initView() {
		super.initView();
		riv_commitorder_uicon = (CircleImageView) findViewById(R.id.riv_commitorder_uicon);
		tv_commitorder_unickname = (TextView) findViewById(R.id.tv_commitorder_unickname);
		tv_commitorder_sporttype = (TextView) findViewById(R.id.tv_commitorder_sporttype);
		tv_commitorder_career = (TextView) findViewById(R.id.tv_commitorder_career);
		tv_commitorder_times = (TextView) findViewById(R.id.tv_commitorder_times);
		tv_commitorder_address = (TextView) findViewById(R.id.tv_commitorder_address);
		tv_commitorder_countsAll = (TextView) findViewById(R.id.tv_commitorder_countsAll);
		tv_commitorder_pay = (TextView) findViewById(R.id.tv_commitorder_pay);
		rg_commitorder = (RadioGroup) findViewById(R.id.rg_commitorder);
		r_oneMan = (RadioButton) findViewById(R.id.r_oneMan);
		r_twoMen = (RadioButton) findViewById(R.id.r_twoMen);
		tv_commitorder_assurance = (TextView) findViewById(R.id.tv_commitorder_assurance);
		r_commitorder_assurance = (CheckBox) findViewById(R.id.r_commitorder_assurance);
		tv_commitorder_spacefee = (TextView) findViewById(R.id.tv_commitorder_spacefee);
		btn_commitorder = (Button) findViewById(R.id.btn_commitorder);
		ll_commitorder_address = (LinearLayout) findViewById(R.id.ll_commitorder_address);
		iv_addr_below = (ImageView) findViewById(R.id.iv_addr_below);
		iv_error_tip = (ImageView) findViewById(R.id.iv_error_tip);
		tv_commitTip = (TextView) findViewById(R.id.tv_commitTip);
		title_text = (TextView) findViewById(R.id.back_title_header_title_text);
		
	}

	@Override
	protected void initData() {
		super.initData();
		progressDialogTool=new ProgressDialogTool(this, "正在提交...");
		title_text.setText("确认订单");
		// This runs before addListener installs the change listener, so no callback fires here;
		// that is why peopleNum is set by hand on the next line.
		rg_commitorder.check(R.id.r_oneMan);
		peopleNum = 1;
		iv_error_tip.setVisibility(View.GONE);
		addr = new ArrayList<String>();
		clicktime = bundleExtra.getIntegerArrayList("clicktime");
		timeStamp = bundleExtra.getString("timeStamp");
		uurl = bundleExtra.getString("uurl");
		unickname = bundleExtra.getString("unickname");
		career = bundleExtra.getLong("career");
		String Stype = (String)bundleExtra.getString("sportType");
		// The sport id is kept as the text the app's sport types use (e.g. "Ox1101").
		sporttype = Stype;
		singleprice = bundleExtra.getDouble("singleprice");
		// For example, singleprice 80 with clicktime [9, 10, 11] gives 80 * 3 = 240.
		total_pay = singleprice*clicktime.size();
		doubleprice = bundleExtra.getDouble("doubleprice");
		spaceprice = bundleExtra.getDouble("spaceprice");
		sportAddress = bundleExtra.getString("sportAddress");
		coachofphonenum= bundleExtra.getString("coachofuname");
		otype = bundleExtra.getInt("otype");
		uid = bundleExtra.getInt("uid");
		// split takes a regex, so the pipe is escaped; "A|B" gives ["A", "B"], while addr keeps
		// the unsplit string.
		addrString = sportAddress.split("\\|");
		addr.add(sportAddress);
		updateUI();
		ViewTreeObserver vto = ll_commitorder_address.getViewTreeObserver();  
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			//一旦ll_commitorder_address视图绘制完毕，调用这里
		        @Override
		        public void onGlobalLayout() {
		        	// The listener removes itself so the width is captured only on the first
		        	// layout, when the row has a real size.
		        	ll_commitorder_address.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
		        	ll_width = ll_commitorder_address.getWidth();  
		        }
		    });
		// The first animation turns the arrow when the popup opens and the second when it closes;
		// fillAfter keeps the arrow in its end pose between them.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.below_turn_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim.setFillAfter(true);
		operatingAnim2 = AnimationUtils.loadAnimation(this, R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);
	}
	private void updateUI() {
		NewImageLoadTool.headerImageload(this, uurl, riv_commitorder_uicon,TAG);
		tv_commitorder_unickname.setText(unickname);
		tv_commitorder_sporttype.setText(getSportName());
		// A career value above 0 is turned into years by TimeTools.getAge; otherwise the line is
		// hidden.
		if(career>0){
			tv_commitorder_career.setText("执教"+TimeTools.getAge(career)+"年");
		}else{
			tv_commitorder_career.setVisibility(View.GONE);
		}
		//取时间 MM月DD日 HH:00-HH:00 时长
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.setTimeInMillis(Long.parseLong(timeStamp)*1000);
		// Calendar.MONTH counts from 0, hence the +1.
		int month = myCalendar.get(Calendar.MONTH)+1;
		int day = myCalendar.get(Calendar.DATE);
		Integer firstTime = clicktime.get(0);
		String timehour = firstTime+":00";
		// With clicktime [9, 10, 11] the text becomes "9:00-11:00"; with [9] it stays "9:00".
		if(clicktime.get((clicktime.size()-1))!=firstTime){
			timehour += "-"+clicktime.get((clicktime.size()-1))+":00";
		}
		// For example, "…日 9:00-11:00 共3小时" for a three-hour booking.
		times = month+"月"+day+"日 "+timehour+" 共"+clicktime.size()+"小时";
		tv_commitorder_times.setText(times);
		// The default address shown here is read back from the text view when the order is
		// submitted.
		if(addrString.length>0){
			tv_commitorder_address.setText(addrString[0]);
		}
		tv_commitorder_spacefee.setText(spaceprice+"元");
		showTotal(singleprice);
	}

	/** Shows pricePerHour times the hours picked as the total and as the amount to pay. */
	private void showTotal(double pricePerHour) {
		// BigDecimal.valueOf goes through the decimal text of the double, so 0.1 * 3 shows "0.3",
		// not the binary product 0.30000000000000004.
		String total = BigDecimal.valueOf(pricePerHour)
				.multiply(BigDecimal.valueOf(clicktime.size())).toPlainString();
		tv_commitorder_countsAll.setText(total+"元");
		tv_commitorder_pay.setText(total+"元");
	}
	
	//取得运动名称
	public String getSportName(){
		// The sport id is the lookup key. The result is null when no sport matches.
		String sport = ""+sporttype;
		if (sport == null||sport.equals("")) {
			return null;
		}
		SportType sportType = (SportType) RetrieveUtil.retrieveSport(sport);
		if (sportType != null) {
			return sportType.getName();
		}
		return null;
	}
	/* 提交订单 GameCoacher.order */
	private void commitOrder(final int otypes, int uid, long btime,
			int fornums,int scid,int qty,String sportspace) {
		// When offline, only a toast is shown: no dialog and no request.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(this,
					getResources().getString(R.string.network_error));
		} else {
			UserInfo userInfo = UserManager.getIntance().getUserInfo();
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.order");
			// The logged-in user's id and session key go in the request envelope; the method's uid
			// argument is sent separately as "asid".
			obj.setUid(userInfo.getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());

			// Both the success and error listeners dismiss this dialog, so it closes whichever way
			// the request ends.
			progressDialogTool.showLoginDialog();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("otype", otypes);
			data.put("asid", uid);
			data.put("btime", btime);
			data.put("fornum", fornums);
			data.put("scid", scid);
			data.put("qty", qty);
			data.put("sportspace", sportspace);
			obj.setParam(data);
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj);
			// Turns off Volley's response cache for this request, so each submit reaches the
			// server.
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					progressDialogTool.dismissLoginDialog();
					analyzeJSON(response);
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialogTool.dismissLoginDialog();
					DebugLog.userLog(TAG, error.getMessage());
					NetWorkErrorHelper.matchNetworkError(error,
							CommitOrderActivity.this, TAG);
				}
			});
		}
	}
	
	/** 解析JSON */
	private void analyzeJSON(String response) {
		// An empty reply is ignored. A parse error or a missing "ret" is caught and only logged,
		// leaving the screen as it was.
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int ret = element.get("ret").getAsInt();
				switch (ret) {
				// On success, the parsed order is handed to the detail screen, RESULT_OK is set
				// for the caller, and this screen closes.
				case 0:
					iv_error_tip.setVisibility(View.GONE);
					tv_commitTip.setText("提交后，教练将确认预约，确认后，请30分钟内支付完成，否则订单将取消");
					JsonObject jsonObject = element.get("order").getAsJsonObject();
					Gson g = new Gson();  
					orderJSONInfo = g.fromJson(jsonObject, OrderInfo.class);
					setResult(Activity.RESULT_OK);
					turnToPayForOrder(unickname,coachofphonenum,times,(total_pay+""),spaceprice+"",orderJSONInfo);
					UtilTool.getInstance().showToast(this, "订单提交成功");
					finish(true);
					break;
				// Codes 106 and 104 keep the screen open with the error icon and tip so the user
				// can see the reason.
				case 106:
					iv_error_tip.setVisibility(View.VISIBLE);
					tv_commitTip.setText("下手慢咯，报名已截止");
					break;
				case 104:
					iv_error_tip.setVisibility(View.VISIBLE);
					tv_commitTip.setText("下手慢咯，该培训班已满");
					break;
				// The slot is already taken, so this also sets RESULT_OK and closes the screen;
				// unlisted codes change nothing.
				case 103:
					iv_error_tip.setVisibility(View.VISIBLE);
					tv_commitTip.setText("下手慢咯，该时间段已被预约了");
					setResult(Activity.RESULT_OK);
					UtilTool.getInstance().showToast(this, "下手慢咯，该时间段已被预约了");
					finish(false);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				DebugLog.userLog(TAG, e.getMessage());
			}
		}
	}
	private void turnToPayForOrder(String coachname,String coachofphonenum,String times,String tuition_fee,String Site_fee,OrderInfo orderJSONInfo) {  
        // The detail screen gets a CoachInfo built from the bundle's "coachofuname" and the coach
        // nickname, together with the parsed OrderInfo.
        Intent intent = new Intent(CommitOrderActivity.this, PersonalOrderDetailAty.class);  
        Bundle bundle = new Bundle();
        //orderJSONInfo到个人订单
        CoachInfo coachInfo = new CoachInfo();
        coachInfo.setUname(coachofphonenum);
        coachInfo.setUnickname(coachname);
        bundle.putSerializable("userInfo", coachInfo);
        bundle.putSerializable("orderInfo", orderJSONInfo);
        intent.putExtras(bundle);  
        startActivity(intent);  
    } 
	@Override
	protected void addListener() {
		super.addListener();
		btn_commitorder.setOnClickListener(this);
		ll_commitorder_address.setOnClickListener(this);
		rg_commitorder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice recomputes total_pay and the shown total from its own per-hour
				// price; for example, doubleprice 120 over 2 hours gives 240.
				int checkedRadioId = group.getCheckedRadioButtonId();
				switch (checkedRadioId) {
				case R.id.r_oneMan:
					peopleNum = 1;
					total_pay = singleprice*clicktime.size();
					showTotal(singleprice);
					break;

				case R.id.r_twoMen:
					peopleNum = 2;
					total_pay = doubleprice*clicktime.size();
					showTotal(doubleprice);
					break;
				}		
			};
		});
		
		findViewById(R.id.back_title_header_back_img).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_commitorder_address:
			// The arrow animates before the popup opens, and the popup gets the address text view,
			// the address pieces and the measured row width.
			iv_addr_below.startAnimation(operatingAnim);
			addressPopupwindow = AddressShowPopupwindow.getAddressShowPopupwindow().showAddressPopupwindow(
					this, v, tv_commitorder_address,addrString,ll_width);
			addressPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Closing the popup by any means plays the reverse arrow animation.
					iv_addr_below.startAnimation(operatingAnim2);
				}
			});
			break;
		case R.id.btn_commitorder:
			// The start time is the day's timestamp plus the first picked hour. With clicktime[0]
			// = 9, the value sent is timeStamp + 32400 seconds.
			Integer integer = clicktime.get(0);//例如：9点
			Calendar myCalendar = Calendar.getInstance();
			myCalendar.setTimeInMillis(Long.parseLong(timeStamp)*1000);
			myCalendar.add(Calendar.HOUR, integer);
			long millis = myCalendar.getTimeInMillis()/1000;
			int scid = 0;
			// Only order type 3 sends scid 1; every other type sends 0.
			if(otype==3){
				scid = 1;
			}
			String address = tv_commitorder_address.getText().toString().trim();
			// qty is the number of hours picked, and the address is whatever the text view shows,
			// trimmed.
			commitOrder(otype, uid, millis, peopleNum,scid,clicktime.size(),address);
			break;
		case R.id.back_title_header_back_img:
			finish();
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatchKeyEvent;
		// Back is handled on key down: it sets RESULT_OK, finishes and consumes the event. All
		// other keys and key-up events go to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				setResult(Activity.RESULT_OK);
				finish();
				return true;
			}
			dispatchKeyEvent = super.dispatchKeyEvent(event);
		} else {
			dispatchKeyEvent = super.dispatchKeyEvent(event);
		}
		return dispatchKeyEvent;
	}
}
