/*
 * Lets a user write a new forum topic, or edit an existing one, and sends it to the server.
 * onCreate picks the mode from the intent extras. It then runs initView, initData and addListener
 * in that order, because each later step uses the views found by the one before it. Topic types
 * load through a callback into myTopicTypes, and a popup sets currentTopicType from them.
 * Publishing checks the input, then sends either a full post_bbs request or only the changed
 * fields with edit_my_bbs. On success it returns a result intent and finishes.
 */
package com.example.callteacherapp.activity.secondVersion;

import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.TopicTypeManager;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.TopicInfo;
import com.example.callteacherapp.entity.TopicType;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.ProgressDialogTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DeviceUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.window.TopicTypeSelectPopupWindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 话题创建界面
 */
public class TopicCreateAty extends BaseActivity implements View.OnClickListener {

	public final static String TAG = TopicCreateAty.class.getSimpleName() ;
	private ImageView backImg;// 返回键
	private TextView title;// 标题
	private EditText ed_topicTitle;// 话题标题
	private EditText ed_topicContent;// 话题内容
	private Button btn_publish;// 发布按钮
	private TextView tv_topicType;// 话题类型
	private LinearLayout ll_picktopicType;// 选择话题类型
	private ImageView iv_topicType_below;// 选择标志箭头的下面
	private List<TopicType> myTopicTypes;// 我的话题类型
	private Animation operatingAnim;// 动画
	private Animation operatingAnim2;// 动画
	private ProgressDialogTool progressDialogTool;
	/**
	 * Set once, after the first layout pass, and used as the popup width; it stays 0 until that
	 * pass has run.
	 */
	private int ll_width;// ll的宽度
	/**
	 * Null until the types load or the popup closes. In edit mode it stays null if no loaded
	 * type's pt_id matches the topic's post_type.
	 */
	private TopicType currentTopicType;// 当前话题类型
	private PopupWindow showTopicTypePopupwindow;
	private CheckBox checkbox_anonymous; //是否匿名

	private int currentReviseTopicPosition = -1 ; // 当点击某个话题去修改时，这个话题的position

	private int editMode = -1; // 标识是编辑已有的话题还是新增话题，1-新增 2-编辑

	private TopicInfo currentReviseTopicInfo = null ; // 在编辑模式下，当前要被修改的话题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_create);

		// getExtras gives null when the intent carries no extras, which means create mode. Any
		// extras at all switch to edit mode, even without a "data" entry.
		Bundle bundle = getIntent().getExtras() ;
		if (bundle == null) {
			editMode = 1 ;
		} else {
			editMode = 2 ;
			// Stays -1 when no position was passed. The value is handed back unchanged in the edit
			// result.
			currentReviseTopicPosition = bundle.getInt("position",-1) ;
			currentReviseTopicInfo = (TopicInfo)bundle.getSerializable("data") ;
		}

		initView();
		initData();
		addListener();

	}

	@Override
	protected void initView() {
		super.initView();
		backImg =(ImageView)findViewById(R.id.back_title_header_back_img);
		title =(TextView)findViewById(R.id.back_title_header_title_text);
		ed_topicContent =(EditText)findViewById(R.id.activity_topic_create_content);
		ed_topicTitle =(EditText)findViewById(R.id.activity_topic_create_title);
		tv_topicType =(TextView)findViewById(R.id.tv_topicType);
		ll_picktopicType =(LinearLayout)findViewById(R.id.ll_picktopicType);
		iv_topicType_below =(ImageView)findViewById(R.id.iv_topicType_below);
		btn_publish =(Button)findViewById(R.id.activity_topic_create_publishBtn);
		checkbox_anonymous = (CheckBox)findViewById(R.id.checkbox_anonymous) ; // 是否匿名勾选框
	}


	@Override
	protected void initData() {
		super.initData();
		title.setText("创建话题");
		// The list is created before the type request, so it is empty until onSuccess fills it.
		// onClick checks for that before it opens the picker.
		myTopicTypes = new ArrayList<TopicType>();
		// 获取我的话题类型
		TopicTypeManager.getInstance().getTopicType(new TopicTypeManager. OnGetTopicTypeCallback() {

			@Override
			public void onSuccess(List<TopicType> topicTypes) {
				if (topicTypes!=null) {
					int count=topicTypes.size();
					for (int i = 0; i < count; i++) {
						// Drops the type named "全部" so it cannot be chosen for a post. For
						// example, [全部, A, B] becomes [A, B].
						if (!topicTypes.get(i).getType_name().equals("全部")){
							myTopicTypes.add(topicTypes.get(i));
						}
					}
				}
				if (myTopicTypes.size()>0){
					// In create mode the first remaining type is the default. With [A, B], A is
					// shown and selected.
					if (editMode == 1) {
						tv_topicType.setText(myTopicTypes.get(0).getType_name() + "");
						currentTopicType = myTopicTypes.get(0);
					} else {
						// In edit mode the topic's post_type is matched against each pt_id. If
						// nothing matches, the label keeps its layout text and currentTopicType
						// stays null.
						for (TopicType type : myTopicTypes) {
							if (currentReviseTopicInfo.getPost_type() == type.getPt_id()) {
								tv_topicType.setText(type.getType_name());
								currentTopicType = type;
								break;
							}
						}
					}
				}
			}

            // On failure the list stays empty, so a tap on the type picker does nothing.
            @Override
            public void onFailure(String msg) {

            }
        });


		if (editMode == 2) {// 编辑模式下
			if (currentReviseTopicInfo != null) {
				ed_topicTitle.setText(currentReviseTopicInfo.getPost_title());
				ed_topicContent.setText(currentReviseTopicInfo
						.getPost_content());
				// is_anonymity uses 2 for anonymous and any other value for named. The edit path
				// in comitinfo writes 1 or 2 back with the same encoding.
				if (currentReviseTopicInfo.getIs_anonymity() == 2) {
					checkbox_anonymous.setChecked(true); // 勾选框设置为勾
				} else {
					checkbox_anonymous.setChecked(false); // 勾选框设置为否
				}
			}
		}

		// 布局完成后获取选择框的宽度
		ViewTreeObserver vto = ll_picktopicType.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so the width is read only once.
				ll_picktopicType.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				ll_width = ll_picktopicType.getWidth();
			}
		});
		// 旋转动画加载
		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.below_turn_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// With fill-after, the arrow keeps its end rotation. operatingAnim turns it when the popup
		// opens, and operatingAnim2 turns it back when the popup closes.
		operatingAnim.setFillAfter(true);
		// 旋转动画加载
		operatingAnim2 = AnimationUtils.loadAnimation(this,
				R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);
	}

	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
		ll_picktopicType.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;
		case R.id.activity_topic_create_publishBtn:// 发布
			// Logged out and anonymous posts under the device id. Logged out and not anonymous
			// opens the login screen without posting. Logged in always posts under the user's uid,
			// and the checkbox only sets the flag.
			if (!UserManager.getIntance().checkIsLogin()) {
				if (checkbox_anonymous.isChecked()) {
					String anonymousUserId = DeviceUtil.getDeviceId() ;
					comitinfo(anonymousUserId, true) ;
				} else {
					Intent intent = new Intent(TopicCreateAty.this,
							Login.class);
					startActivity(intent);
				}
			} else {
				if (checkbox_anonymous.isChecked()) {
					comitinfo(UserManager.getIntance().getUserInfo().getUid()+"", true);
				}else{
					comitinfo(UserManager.getIntance().getUserInfo().getUid()+"", false);
				}
			}
			break;
		case R.id.ll_picktopicType:// 选择话题类型
			// Hides the soft keyboard first so it does not cover the popup.
			if (ed_topicTitle!=null){
				KeyBoardUtils.closeKeybord(ed_topicTitle, this);// 软键盘关闭
			}
			// The list is empty while the types are still loading or after the load failed.
			if (!myTopicTypes.isEmpty()) {
				TopicTypePick(v);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 填写内容验证提交
	 * @param post_master_id
	 * @param is_anonymity 是否匿名
	 */
	private void comitinfo(String post_master_id, boolean is_anonymity) {
		// Both fields are trimmed, so text made only of spaces counts as empty.
		String postTitle = ed_topicTitle.getText().toString().trim();
		String postContent = ed_topicContent.getText().toString().trim();
		if (postTitle.equals("") || postContent.equals("")) {
			UtilTool.getInstance().showToast(TopicCreateAty.this,
					"" + "输入的内容不能为空");
		} else {
			if (editMode == 1) { // 新增模式下
				// Creating a topic needs a type. Editing does not, because it can leave the type
				// unchanged.
				if (currentTopicType == null) {
					UtilTool.getInstance().showToast(TopicCreateAty.this, "请选择话题类型");
					return;
				}
				// The dialog is built on first use and reused afterwards. Each request path
				// dismisses it on every outcome.
				if (progressDialogTool == null) {
					progressDialogTool = new ProgressDialogTool(this,
							"正在提交信息。。。");
				}
				progressDialogTool.showLoginDialog();
				// The type id is sent as a string, and post_path is always "/0/".
				commitPostInfo(currentTopicType.getPt_id() + "", post_master_id, postTitle, postContent, "/0/", is_anonymity );
			} else { // 编辑模式下
				// data stays null until a field differs from the stored topic. For example, if
				// only the title changed, the result is {post_title: new title}, and no changes at
				// all gives a toast.
				HashMap<String, Object> data = null;
				if (!postTitle.equals(currentReviseTopicInfo.getPost_title())) {
					data = buildReviseData(data, "post_title", postTitle);
				}
				if (!postContent.equals(currentReviseTopicInfo
						.getPost_content())) {
					data = buildReviseData(data, "post_content", postContent);
				}
				// The type counts as changed only if one is selected and its pt_id differs from
				// the stored post_type.
				if (currentTopicType != null && currentReviseTopicInfo.getPost_type() != currentTopicType
						.getPt_id()) {
					data = buildReviseData(data, "post_type",
							currentTopicType.getPt_id());
				}

				// The checkbox maps to 2 when checked and 1 when not. For example, if it is
				// checked and the stored value is 1, is_anonymity 2 is sent.
				int current_is_anonymity = 1;
				if (checkbox_anonymous.isChecked()) {
					current_is_anonymity = 2;
				}
				if (current_is_anonymity != currentReviseTopicInfo
						.getIs_anonymity()) {
					data = buildReviseData(data, "is_anonymity", current_is_anonymity);
				}

				if (data != null) {
					if (progressDialogTool == null) {
						progressDialogTool = new ProgressDialogTool(this,
								"正在提交信息。。。");
					}
					progressDialogTool.showLoginDialog();
					requestReviseTopicInfo(data);
				} else {
					UtilTool.getInstance().showToast(this, "没有需要修改的内容",
							Toast.LENGTH_SHORT);
				}
			}
		}
	}

	/**
	 * Creates the map on the first change and returns it, so callers must keep the returned
	 * reference. A repeated key overwrites the earlier value.
	 */
	private HashMap<String,Object> buildReviseData(HashMap<String,Object> data,String key,Object value){

		if (data == null) {
			data = new HashMap<>() ;
		}

		data.put(key, value) ;
		return data ;
	}

	/**
	 *   提交话题
	 * @param post_type 话题类型
	 * @param post_master_id 话题发布者id
	 * @param post_title 话题的标题
	 * @param post_content 话题的内容
	 * @param post_path 待定
	 * @param is_anonymity 是否匿名
	 */
	private void commitPostInfo(String post_type, String post_master_id, String post_title,
			String post_content, String post_path, boolean is_anonymity) {

		// The caller has already shown the dialog, so it must be dismissed here too, or it would
		// stay on screen.
		if (!NetworkUtil.isNetworkConnected()) { // 网络未连接
			progressDialogTool.dismissLoginDialog();
			UtilTool.getInstance().showToast(TopicCreateAty.this,
					getResources().getString(R.string.network_error));
		} else {
			UserManager.getIntance().getUserInfo();
			RequestEntity obj = new RequestEntity() ;
			obj.setMethod("GameCoacher.bbs");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			// The request uid is post_master_id, which is the device id for a logged-out anonymous
			// post.
			obj.setUid(post_master_id);
			HashMap<String, Object> data = new HashMap<>();
			data.put("post_type", post_type);
			data.put("post_title",post_title);
			// The is_anonymity key is sent only for anonymous posts. Named posts omit it.
			if (is_anonymity) {
				data.put("is_anonymity", 2);
			}
			data.put("post_content",post_content);
			data.put("post_path",post_path);
			data.put("ip", NetworkUtil.getPhoneIp()) ;

			data.put("mobile_model", DeviceUtil.getPhoneModel());
			obj.setParam(data);
			HashMap<String, String> expandParams = new HashMap<>();
			// The act parameter selects the server action; editing uses edit_my_bbs with the same
			// method name.
			expandParams.put("act","post_bbs");
			BaseStringRequest<RequestEntity> applyRequest = new BaseStringRequest<>(Request.Method.POST, obj, expandParams) ;
			// Caching is off, so a repeated publish always reaches the server.
			applyRequest.setShouldCache(false);
			applyRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String responseInfo) {

					progressDialogTool.dismissLoginDialog();
					JSONObject object;
					try {
						object = new JSONObject(responseInfo);
						int retcode = object.getInt("ret");
						// Only ret 0 is handled. Any other value just dismisses the dialog and
						// keeps the screen open with no message. A parse error is printed.
						switch (retcode) {
						case 0:
							UtilTool.getInstance().showToast(TopicCreateAty.this, "发布成功");
							// insert_no becomes the new post's id in the TopicInfo returned to the
							// caller.
							int postid = object.getInt("insert_no");
							TopicInfo info = new TopicInfo();

                            // User details are copied only when logged in. A logged-out anonymous
                            // post returns an empty UserInfo.
                            UserInfo user = new UserInfo();
							if (UserManager.getIntance().checkIsLogin()) {
								user.setUname(UserManager.getIntance().getUserInfo().getUname());
								user.setUnickname(UserManager.getIntance().getUserInfo().getUnickname());
								user.setUurl(UserManager.getIntance().getUserInfo().getUurl());
								user.setUid(UserManager.getIntance().getUserInfo().getUid());
								user.setUtype(UserManager.getIntance().getUserInfo().getUtype());
							}

							info.setUser(user);
                            info.setPost_id(postid);
                            info.setPost_title(ed_topicTitle.getText().toString().trim());
                            info.setPost_content(ed_topicContent.getText().toString().trim());
                            // Post time is in seconds: for example, 1,700,000,000,123 ms becomes
                            // 1,700,000,000.
                            info.setPost_time(System.currentTimeMillis() / 1000);

                            Intent intent = new Intent();
                            intent.putExtra("publishPost", info);
                            // The caller reads the new post from the "publishPost" extra.
                            setResult(RESULT_OK, intent);
							TopicCreateAty.this.finish();
							break;
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// The error message is logged when present, and the error is then passed to
					// NetWorkErrorHelper for handling.
					progressDialogTool.dismissLoginDialog();
					if(volleyError.getMessage()!=null)
							DebugLog.userLog("Volley", volleyError.getMessage());
						NetWorkErrorHelper.matchNetworkError(volleyError, TopicCreateAty.this, TAG);

				}
			}) ;
		}
	}

	/**
	 * Turns the arrow, then opens the shared popup anchored to v at width ll_width, passing
	 * tv_topicType and the type list. The dismiss listener reads the popup's current index back
	 * into currentTopicType.
	 */
	private void TopicTypePick(View v) {
		iv_topicType_below.startAnimation(operatingAnim);

		showTopicTypePopupwindow = TopicTypeSelectPopupWindow
				.getTopicTypeSelectPopupWindow()
				.showTopicTypeSelectPopupWindow(this,v, tv_topicType, myTopicTypes,
						ll_width);
		showTopicTypePopupwindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					// 关闭时收回箭头并记录选中的话题类型
					@Override
					public void onDismiss() {
						iv_topicType_below.startAnimation(operatingAnim2);
						int currentIndex = TopicTypeSelectPopupWindow
								.getTopicTypeSelectPopupWindow()
								.getCurrentIndex();
						// Relies on the popup's index being a position in myTopicTypes. Index 1
						// with [A, B] selects B.
						currentTopicType = myTopicTypes.get(currentIndex);
					}
				});
	}

	private void requestReviseTopicInfo(final HashMap<String, Object> data) {

		if (!NetworkUtil.isNetworkConnected()) { // 网络未连接
			progressDialogTool.dismissLoginDialog();
			UtilTool.getInstance().showToast(TopicCreateAty.this,
					getResources().getString(R.string.network_error));
		} else {
			// Edits always use the logged-in user's uid, unlike create, which can use the device
			// id.
			UserInfo userInfo = UserManager.getIntance().getUserInfo();
			final RequestEntity obj = new RequestEntity() ;
			obj.setMethod("GameCoacher.bbs");
			obj.setSession_key( UserManager.getIntance().getUserSessionKey());

			obj.setUid(userInfo.getUid()+"");
			// post_id, ip and mobile_model are added to the caller's map, so the success loop also
			// sees them.
			data.put("post_id", currentReviseTopicInfo.getPost_id());

			data.put("ip", NetworkUtil.getPhoneIp()) ;
			data.put("mobile_model", DeviceUtil.getPhoneModel());
			obj.setParam(data);
			HashMap<String, String> expandParams = new HashMap<>();
			expandParams.put("act","edit_my_bbs");
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<>(Request.Method.POST,obj,expandParams) ;
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String responseInfo) {
					progressDialogTool.dismissLoginDialog();

					// Empty responses and a literal "null" are ignored, and the dialog is already
					// closed.
					if (responseInfo != null && !TextUtils.isEmpty(responseInfo) && !"null".equals(responseInfo.toLowerCase())) {
						JsonParser parser = new JsonParser();
						try {
							JsonObject jsonObj = (JsonObject) parser.parse(responseInfo);
							int resultCode = jsonObj.get("ret").getAsInt();
							if (resultCode == 0) { // 修改成功
								UtilTool.getInstance().showToast(TopicCreateAty.this, "修改成功", Toast.LENGTH_SHORT);
								// Copies each sent value into the stored TopicInfo, including ip
								// and mobile_model. post_id is sent but not copied.
								Set<String> keys = data.keySet();

								for (String key : keys) {

									if (key.equals("post_title")) {
										currentReviseTopicInfo.setPost_title(data.get("post_title").toString());
									}

									if (key.equals("post_content")) {
										currentReviseTopicInfo.setPost_content(data.get("post_content").toString());
									}

									if (key.equals("post_type")) {
										// The casts rely on post_type and is_anonymity having been
										// stored as Integer values.
										currentReviseTopicInfo.setPost_type((Integer) data.get("post_type"));
									}

									if (key.equals("is_anonymity")) {
										currentReviseTopicInfo.setIs_anonymity((Integer) data.get("is_anonymity"));
									}

									if (key.equals("ip")) {
										currentReviseTopicInfo.setIp(data.get("ip").toString());
									}

									if (key.equals("mobile_model")) {
										currentReviseTopicInfo.setMobile_model(data.get("mobile_model").toString());
									}

								}
								//直接用传过来的实体对象跳到下面就改了
								Intent intent = new Intent();
								// Sends back the position and the updated object under the same
								// keys the screen was opened with.
								intent.putExtra("position", currentReviseTopicPosition);
								intent.putExtra("data", currentReviseTopicInfo);
								setResult(RESULT_OK, intent);
								finish();
							}

						} catch (Exception e) {
						}

					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					progressDialogTool.dismissLoginDialog();
					// Edit failures go to NetWorkErrorHelper without the debug log used by the
					// create path.
					NetWorkErrorHelper.matchNetworkError(volleyError, TopicCreateAty.this, TAG);

				}
			}) ;
		}
	}

}
