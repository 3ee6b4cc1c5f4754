/*
 * Lets the user rate and review a coach order. The order and coach objects come from the launching
 * Intent. The screen shows the coach's nickname and avatar, and a submit posts the star level and
 * text. Both extras must be read before initView and initData, because initData dereferences the
 * coach info. On submit, comit checks the text, then comitEvaluateInfo sends a POST. A ret of 0
 * sets result 1312 and closes the screen. Other codes and network errors only show a toast.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.cache.MyImageListener;
import com.example.callteacherapp.entity.CoachInfo;
import com.example.callteacherapp.entity.OrderInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.picture.RoundImageView;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.GetPictureTool;
import com.example.callteacherapp.tool.UtilTool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价Activity
 * 
 */
public class OrderEvaluate extends BaseActivity {
	private static final String TAG = OrderEvaluate.class.getSimpleName();

	private Button submitBtn;

	/**
	 * Assigned in initView and used for every toast, including those in the request callbacks.
	 */
	private Context mContext;
	// 图片加载器
	private ImageLoader mImageLoader = null;
	private EditText ed_evaluateContent;
	// 评论星级
	private RatingBar ratingBar;

	private ImageView back;
	private TextView title;
	private TextView username;
	private RoundImageView order_evaluate_header_img;

	private TextView cancle;
	private TextView chosePhoto;
	private TextView takePhoto;
	private ImageView up;
	private PopupWindow popupWindow;
	private GetPictureTool mGetPickureTool;

	private CoachInfo mCoachInfo = null;
	private OrderInfo mOrderData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_evaluate);
		// The Intent must carry an OrderInfo under "mOrderData" and a CoachInfo under
		// "mOrderRelevancyInfo". comit and initData dereference them.
		mOrderData = (OrderInfo) getIntent()
				.getSerializableExtra("mOrderData");

		mCoachInfo = (CoachInfo) getIntent()
				.getSerializableExtra("mOrderRelevancyInfo");

		// The field starts as null, so this always takes the application's shared loader.
		if (mImageLoader == null) {
			mImageLoader = BaseApplication.getInstance().getImageLoader();
		}

		initView();
		initData();
		addListener();

	}

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_title_header_back_img:
				finish();
				break;
			case R.id.submit_btn:
				comit();
				break;
			}
		}

	};

	/**
	 * 提交评价
	 */
	private void comit() {
		String evaluateContent = ed_evaluateContent.getText().toString();
		// Only an exactly empty string is rejected; text made only of spaces is submitted.
		if (evaluateContent.equals("")) {
			UtilTool.getInstance().showToast(mContext, "请输入评价内容");
		} else {
			// The cast drops the fractional part of the rating, e.g. 3.5 stars is sent as level 3.
			comitEvaluateInfo(mOrderData.getOrderid(),
					(int) ratingBar.getRating(), evaluateContent);

		}

	}

	/**
	 * 提交评价信息
	 * 
	 * @param orderid
	 *            订单ID
	 * @param level
	 *            星级
	 * @param context
	 *            评论
	 */
	private void comitEvaluateInfo(int orderid, int level, String context) {
		UserInfo user = UserManager.getIntance().getUserInfo();
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameCoacher.reviewOrder");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		obj.setUid(user.getUid() + "");

		// Keys orderid, level and context are the parameter names sent with
		// GameCoacher.reviewOrder.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("orderid", orderid);
		data.put("level", (level));
		data.put("context", context);

		obj.setParam(data);

		BaseStringRequest<RequestEntity> EvaluateRequest = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, obj);
		EvaluateRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// Shadows the outer request object; only the ret field is read from the reply.
					JSONObject obj = new JSONObject(response);
					int retcode = obj.getInt("ret");
					switch (retcode) {
					case 0:

						UtilTool.getInstance()
								.showToast(mContext, "评论成功");

						// setResult must come before finish for the caller to receive 1312 as the
						// success code.
						setResult(1312);

						finish();
						break;
					default:
						UtilTool.getInstance().showToast(mContext,
								"评论失败");

						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				UtilTool.getInstance().showToast(
						mContext,
						"网络异常");
			}
		});
	}

	@Override
	protected void addListener() {
		back.setOnClickListener(onclick);
		submitBtn.setOnClickListener(onclick);
		super.addListener();
	}

	@Override
	protected void initData() {
		super.initData();
		username.setText(mCoachInfo.getUnickname());

		// 动态修改教练图像
		if (mCoachInfo.getUurl() != null && !mCoachInfo.getUurl().equals("")) {
			ImageLoader.ImageListener listener = new MyImageListener(
					order_evaluate_header_img, R.drawable.me_photo_default,
					R.drawable.me_photo_default);
			mImageLoader.get(mCoachInfo.getUurl(), listener);
		} else {
			order_evaluate_header_img.setImageResource(R.drawable.me_photo_default);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		title.setText("评价");
		// mContext is set here, so toasts work only after initView has run.
		mContext = this;

		submitBtn = (Button) findViewById(R.id.submit_btn);
		ed_evaluateContent = (EditText) findViewById(R.id.ed_evaluateWords);
		ratingBar = (RatingBar) findViewById(R.id.raingbar);
		username = (TextView) findViewById(R.id.tv_evaluatename);
		order_evaluate_header_img = (RoundImageView) findViewById(R.id.order_evaluate_header_img);
	}

}
