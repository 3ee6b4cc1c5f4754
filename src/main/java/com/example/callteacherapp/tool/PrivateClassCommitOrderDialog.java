/*
 * Shows a bottom-anchored dialog for buying a training class card, lets the user change the
 * quantity, shows the running total, and posts an order to the server. The constructor runs three
 * steps in order: it inflates and binds the views, fills them from pickclass, then builds and
 * shows the Dialog. A commit sends the request while a progress overlay covers the content and the
 * commit button is disabled. On success the order is parsed, and the user is either told the order
 * is free or sent to the order detail screen to pay.
 */
package com.example.callteacherapp.tool;

import Common.UserManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.PersonalOrderDetailAty;
import com.example.callteacherapp.entity.CoachInfo;
import com.example.callteacherapp.entity.OrderInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.TrainClass;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.util.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 
 * 一对一选课界面的Dialog
 * 
 */
public class PrivateClassCommitOrderDialog implements View.OnClickListener,
		DialogInterface.OnDismissListener {
	private Context mcontext;
	private View mview;
	private Dialog dialog;
	private TrainClass pickclass;

	private String TAG;

	private TextView tv_pc_dialog_title;
	private TextView tv_pc_dialog_name;
	private TextView tv_pc_dialog_mode;
	private TextView tv_pc_dialog_pirce;
	private TextView tv_pc_dialog_allpay;
	private View ll_pc_dialog_count;
	private TextView tv_pc_dialog_num;
	private TextView tv_pc_dialog_commit;

	/**
	 * Quantity being bought; it starts at 1, and the delete button never takes it below 1.
	 */
	private int currentCount = 1;
	/**
	 * Unit price parsed from pickclass in initData; it stays 0.0 when pickclass is null.
	 */
	private double price = 0.0;
	/**
	 * Compared with pickclass.getAddtitional(); a match marks a trial card, and the quantity
	 * controls are hidden for it.
	 */
	private static final String FLAG = "Trial";

	private LinearLayout ll_pc_dialog_allview;
	private LinearLayout ll_pc_dialog_progress;
	private ImageView iv_pc_dialog_animotion;
	private AnimationDrawable animationdrawable;

	/**
	 * Filled by Gson from the "order" object of a successful response, then passed on for payment.
	 */
	private OrderInfo orderJSONInfo;

	/**
	 * The order of the init calls matters: initData needs the views bound by initDialogView, and
	 * initDialog needs mview. mcontext must be an Activity, because initDialog casts it to one.
	 */
	public PrivateClassCommitOrderDialog(Context mcontext,
			TrainClass pickclass, String TAG) {
		this.mcontext = mcontext;
		this.pickclass = pickclass;
		this.TAG = TAG;
		initDialogView();
		initData();
		initDialog();
	}

	private void initDialogView() {
		mview = View.inflate(mcontext, R.layout.view_privateclass_commitdialog,
				null);
		tv_pc_dialog_title = (TextView) mview
				.findViewById(R.id.tv_pc_dialog_title);
		tv_pc_dialog_name = (TextView) mview.findViewById(R.id.tv_pc_dialog_name);
		tv_pc_dialog_mode = (TextView) mview.findViewById(R.id.tv_pc_dialog_mode);
		tv_pc_dialog_pirce = (TextView) mview
				.findViewById(R.id.tv_pc_dialog_pirce);
		tv_pc_dialog_allpay = (TextView) mview
				.findViewById(R.id.tv_pc_dialog_allpay);
		ll_pc_dialog_count = mview.findViewById(R.id.ll_pc_dialog_count);
		tv_pc_dialog_num = (TextView) mview.findViewById(R.id.tv_pc_dialog_num);
		mview.findViewById(R.id.iv_pc_dialog_add).setOnClickListener(this);
		mview.findViewById(R.id.iv_pc_dialog_delete).setOnClickListener(this);
		mview.findViewById(R.id.iv_pc_dialog_close).setOnClickListener(this);
		tv_pc_dialog_commit = (TextView) mview
				.findViewById(R.id.tv_pc_dialog_commit);
		tv_pc_dialog_commit.setOnClickListener(this);

		ll_pc_dialog_allview = (LinearLayout) mview
				.findViewById(R.id.ll_pc_dialog_allview);
		ll_pc_dialog_progress = (LinearLayout) mview
				.findViewById(R.id.ll_pc_dialog_progress);
		iv_pc_dialog_animotion = (ImageView) mview
				.findViewById(R.id.iv_pc_dialog_animotion);
		// Casts the ImageView's drawable, so the layout must give it an AnimationDrawable;
		// commitOrder starts it and both response callbacks stop it.
		animationdrawable = (AnimationDrawable) iv_pc_dialog_animotion
				.getDrawable();
	}

	private void initData() {
		// The content height is only known after layout, so this listener copies it to the
		// progress overlay, letting the overlay cover exactly the content area; it removes itself
		// so this runs once.
		ViewTreeObserver vto = ll_pc_dialog_allview.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ll_pc_dialog_allview.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				int height = ll_pc_dialog_allview.getHeight();
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, height);
				ll_pc_dialog_progress.setLayoutParams(layoutParams);
			}
		});
		// The overlay stays hidden until a commit is in flight.
		ll_pc_dialog_progress.setVisibility(View.GONE);
		if (pickclass != null) {
			if (pickclass.getAddtitional().equals(FLAG)) {
				tv_pc_dialog_title.setText("体验卡");
				ll_pc_dialog_count.setVisibility(View.GONE);
			} else {
				tv_pc_dialog_title.setText("课时卡");
				ll_pc_dialog_count.setVisibility(View.VISIBLE);
			}
			tv_pc_dialog_name.setText(pickclass.getTitle());
			// school_type 2 shows one-to-one and 3 shows one-to-two; any other value leaves the
			// mode text as the layout sets it.
			if (pickclass.getSchool_type() == 2) {
				tv_pc_dialog_mode.setText("（一对一）");
			} else if (pickclass.getSchool_type() == 3) {
				tv_pc_dialog_mode.setText("（一对二）");
			}

			// A price string that is not numeric makes parseDouble throw, and the exception
			// escapes the constructor.
			price = Double.parseDouble(pickclass.getPrice());
			tv_pc_dialog_pirce.setText("￥" + pickclass.getPrice());
			tv_pc_dialog_num.setText(currentCount + "");
			// The count starts at 1, so the initial total is the unit price string unchanged.
			tv_pc_dialog_allpay.setText("￥" + pickclass.getPrice());
		}
	}

	private void initDialog() {
		// The window spans the full screen width with content height, sits at the bottom, and
		// ignores taps outside.
		dialog = new Dialog(mcontext, R.style.PickDialog);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mcontext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(mview, params);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.habbypopwindow_anim_style);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pc_dialog_close:
			dialog.dismiss();
			break;
		// 减数量
		case R.id.iv_pc_dialog_delete:
			// Taps at a count of 1 are ignored, so the count never reaches 0.
			if (currentCount != 1) {
				currentCount--;
				mothPrice();
			}
			break;
		// 增加数量
		case R.id.iv_pc_dialog_add:
			currentCount++;
			mothPrice();
			break;
		case R.id.tv_pc_dialog_commit:
			// 提交订单 下订单的时候不传递sportspace 就置空
			tv_pc_dialog_commit.setEnabled(false);
			// Sends order type 1 with the class owner's uid as asid, btime and fornum as 0, the
			// class id, and the current count as qty.
			commitOrder(1, pickclass.getUid(), 0, 0, pickclass.getScid(),
					currentCount, "");
			break;
		}
	}

	/**
	 * 计算总价 已经设置显示
	 * */
	private void mothPrice() {
		tv_pc_dialog_num.setText(currentCount + "");
		// BigDecimal.valueOf takes the double's shortest decimal form, so a price of 19.9 times 3
		// shows 59.7 rather than a binary rounding artefact; toPlainString keeps exponent notation
		// out.
		tv_pc_dialog_allpay.setText("￥" + BigDecimal.valueOf(price)
				.multiply(BigDecimal.valueOf(currentCount)).toPlainString());
	}

	/**
	 * 提交订单
	 * 
	 * @param otypes
	 *            订单类型
	 * @param uid
	 *            课时卡所属人id(asid)
	 * @param btime
	 *            预定的时间
	 * @param fornums
	 *            数量
	 * @param scid
	 *            课程id
	 * @param qty
	 *            购买的数量
	 * @param sportspace
	 *            运动场所
	 */
	private void commitOrder(int otypes, int uid, long btime, int fornums,
			int scid, int qty, String sportspace) {
		// When offline, no request is made; a toast is shown and the button is enabled again.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(mcontext,
					mcontext.getResources().getString(R.string.network_error));
			tv_pc_dialog_commit.setEnabled(true);
		} else {
			ll_pc_dialog_progress.setVisibility(View.VISIBLE);
			animationdrawable.start();
			UserInfo userInfo = UserManager.getIntance().getUserInfo();
			RequestEntity obj = new RequestEntity();
			// The envelope names the server method and carries the logged-in user's uid and
			// session key; the order fields go in the param map.
			obj.setMethod("GameCoacher.order");
			obj.setUid(userInfo.getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("otype", otypes);
			data.put("asid", uid);// 课时卡所属人id(asid)
			data.put("btime", btime);
			data.put("fornum", fornums);
			data.put("scid", scid);
			data.put("qty", qty);
			data.put("sportspace", sportspace);

			obj.setParam(data);

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj);
			// Caching is off, so each commit reaches the server.
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The overlay and button are restored before parsing, so the UI
							// recovers even when parsing fails.
							ll_pc_dialog_progress.setVisibility(View.GONE);
							animationdrawable.stop();
							tv_pc_dialog_commit.setEnabled(true);
							analyzeJSON(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							tv_pc_dialog_commit.setEnabled(true);
							DebugLog.userLog(TAG, error.getMessage());
							ll_pc_dialog_progress.setVisibility(View.GONE);
							animationdrawable.stop();
							// Volley errors are only logged here and then passed with the context
							// and TAG to the shared network error handler.
							NetWorkErrorHelper.matchNetworkError(error,
									mcontext, TAG);
						}
					});
		}
	}

	/**
	 * A null or empty body is ignored. When ret is 0, the "order" object becomes an OrderInfo, the
	 * dialog closes, and payment handling follows; any other ret shows a failure toast. A parse
	 * exception, such as a missing field or a body that is not an object, is only logged and the
	 * user sees nothing.
	 */
	private void analyzeJSON(String response) {
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int ret = element.get("ret").getAsInt();
				switch (ret) {
				case 0:
					// 成功
					JsonObject jsonObject = element.get("order")
							.getAsJsonObject();
					Gson g = new Gson();
					orderJSONInfo = g.fromJson(jsonObject, OrderInfo.class);
					dialog.dismiss();
					turnToPayForOrder(pickclass.getUnickname(), pickclass.getPhone(), orderJSONInfo);
					break;
				default:
					UtilTool.getInstance().showToast(mcontext,
							"提交订单失败，要先卖个萌哦~");
					break;
				}
			} catch (Exception e) {
				DebugLog.userLog(TAG, e.getMessage());
			}
		}

	}

	/**
	 * 转向订单详情界面去支付
	 * 
	 * @param coachname
	 * @param coachofphonenum
	 * @param orderJSONInfo
	 */
	private void turnToPayForOrder(String coachname, String coachofphonenum, OrderInfo orderJSONInfo) {
		// An amount of 0 or less counts as a free order, so only a toast is shown. A positive
		// amount opens PersonalOrderDetailAty with the coach and the order as serializable extras
		// under the keys "userInfo" and "orderInfo".
		if (Double.parseDouble(orderJSONInfo.getAmount()) <= 0) {
			UtilTool.getInstance()
					.showToast(mcontext, "喵，免费订单，交易成功~");
			dialog.dismiss();
		} else {
			Intent intent = new Intent(mcontext, PersonalOrderDetailAty.class);
			Bundle bundle = new Bundle();
			CoachInfo coachInfo = new CoachInfo();
			// The coach's phone number is stored in the uname field and the nickname in unickname.
			coachInfo.setUname(coachofphonenum);
			coachInfo.setUnickname(coachname);
			bundle.putSerializable("userInfo", coachInfo);
			bundle.putSerializable("orderInfo",
					orderJSONInfo);
			intent.putExtras(bundle);
			mcontext.startActivity(intent);
		}
	}
}
