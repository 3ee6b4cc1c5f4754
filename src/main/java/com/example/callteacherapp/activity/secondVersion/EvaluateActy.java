package com.example.callteacherapp.activity.secondVersion;

import Common.UserManager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.CoachInfo;
import com.example.callteacherapp.entity.MyLessonsInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程评价: 给一节已结束的课(我的课程里的"评价")的教练打星级并写评语.
 * 提交 GameCoacher.class_card act=student_review (timetable_sysid, level, context).
 */
public class EvaluateActy extends BaseActivity implements View.OnClickListener {
	private static final String TAG = EvaluateActy.class.getSimpleName();

	private MyLessonsInfo mLessonInfo;

	private ImageView back;
	private TextView title;
	private ImageView coachHeader;
	private TextView coachName;
	private RatingBar ratingBar;
	private EditText ed_evaluateContent;
	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_new);
		// Required: AllLessonsAdapter always passes the lesson under "mlessonInfo".
		mLessonInfo = (MyLessonsInfo) getIntent().getSerializableExtra("mlessonInfo");
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		coachHeader = (ImageView) findViewById(R.id.image_evaluate_userhead);
		coachName = (TextView) findViewById(R.id.tv_evaluatename);
		ratingBar = (RatingBar) findViewById(R.id.raingbar);
		ed_evaluateContent = (EditText) findViewById(R.id.ed_evaluateWords);
		submitBtn = (Button) findViewById(R.id.submit_btn);
	}

	@Override
	protected void initData() {
		super.initData();
		title.setText("评价");
		CoachInfo coach = mLessonInfo.getCoacher_info();
		if (coach != null) {
			coachName.setText(coach.getUnickname());
			if (coach.getUurl() != null && !coach.getUurl().equals("")) {
				NewImageLoadTool.headerImageload(this, coach.getUurl(), coachHeader, TAG);
			} else {
				coachHeader.setImageResource(R.drawable.me_photo_default);
			}
		}
	}

	@Override
	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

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

	/**
	 * 提交评价: 评语不能为空, 星级取整数部分
	 */
	private void comit() {
		String evaluateContent = ed_evaluateContent.getText().toString();
		if (evaluateContent.equals("")) {
			UtilTool.getInstance().showToast(this, "请输入评价内容");
		} else {
			comitEvaluateInfo(mLessonInfo.getSys_id(), (int) ratingBar.getRating(), evaluateContent);
		}
	}

	/**
	 * @param timetable_sysid 课程项id
	 * @param level 星级
	 * @param context 评语
	 */
	private void comitEvaluateInfo(int timetable_sysid, int level, String context) {
		UserInfo user = UserManager.getIntance().getUserInfo();
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameCoacher.class_card");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		obj.setUid(user.getUid() + "");

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("timetable_sysid", timetable_sysid);
		data.put("level", level);
		data.put("context", context);
		obj.setParam(data);

		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "student_review");

		BaseStringRequest<RequestEntity> evaluateRequest = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, obj, expandParams);
		evaluateRequest.setShouldCache(false);
		evaluateRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					int retcode = obj.getInt("ret");
					switch (retcode) {
					case 0:
						UtilTool.getInstance().showToast(EvaluateActy.this, "评论成功");
						finish();
						break;
					default:
						UtilTool.getInstance().showToast(EvaluateActy.this, "评论失败");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				UtilTool.getInstance().showToast(EvaluateActy.this, "网络异常");
			}
		});
	}
}
