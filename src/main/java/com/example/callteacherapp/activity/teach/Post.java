/*
 * Lets the user write a post with a title, a body and a category, and sends it to the server as a
 * "GameZone.post" call. onCreate runs initView, initData and addListener in that order, so the
 * views exist before labels and listeners are set. It then fills the category spinner from the
 * application-wide post type list. Picking a spinner item stores its ptype in the type field,
 * which publish reads later. The header's more-menu view acts as the publish button: publish
 * checks the two fields, starts the request and closes the screen without waiting, so the reply
 * only ever shows as a toast.
 */
package com.example.callteacherapp.activity.teach;

import Common.UserManager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.PostType;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.KeyBoardUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Post extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{
	
	private static final String TAG=Post.class.getSimpleName();
	private Context context;
	private EditText ed_title,ed_content;
	private TextView pastTitle,publish_btn;
	private Spinner sp;
	/**
	 * Category code sent as ptype; it stays 0 until onItemSelected assigns the ptype of the chosen
	 * PostType.
	 */
	private int type;
	private BaseAdapter spinnerAdapter;
	/**
	 * Hold the text read by the latest publish call; they are overwritten on each tap.
	 */
	private String titleStr;
	private String contentStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post);
		initView();
		initData();
		addListener();
		// The list is fetched from BaseApplication once, when the adapter is built. Each row shows
		// the name of the PostType at its position, and getItem returns that PostType so
		// onItemSelected can read its ptype.
		spinnerAdapter=new BaseAdapter() {
			List<PostType> postType=BaseApplication.getInstance().getPostType();
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// the item's TextView is kept as the view tag
				if(convertView==null){
					convertView=View.inflate(Post.this, R.layout.view_just_string_item, null);
					TextView textview=(TextView)convertView.findViewById(R.id.tv_item_text);
					convertView.setTag(textview);
				}
				TextView textview=(TextView)convertView.getTag();
				textview.setText(postType.get(position).getName());
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				// Every row reports id 0, so the id passed to onItemSelected tells nothing; the
				// selection is read by position instead.
				return 0;
			}
			
			@Override
			public PostType getItem(int position) {
				return postType.get(position);
			}
			
			@Override
			public int getCount() {
				return postType.size();
			}
		};
		sp.setAdapter(spinnerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			// Hides the soft keyboard tied to the title field before the screen closes.
			if(ed_title!=null)
				KeyBoardUtils.closeKeybord(ed_title, this);
			finish();
			break;
		case R.id.back_title_header_moreMenu:
			publish();
			break;
		}
		
	}

	private void publish() {
		titleStr=ed_title.getText().toString();
		contentStr=ed_content.getText().toString();
		// Only fully empty text is rejected; a title of only spaces passes because the strings are
		// not trimmed.
		if(titleStr.equals("")||contentStr.equals("")){
			UtilTool.getInstance().showToast(this, "标题/内容不能为空！");
		}else {
			// cover and imageurl go out as empty strings. finish runs right after the request is
			// queued, so the screen closes while the request is still in flight, and any failure
			// appears only as a toast.
			requestNetworkData(titleStr, type, contentStr, "", "");
			finish();
		}
		
	}
	private void requestNetworkData(String title,int ptype,String context,String cover,String imageurl) {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameZone.post");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		// The numeric uid is turned into a String by concatenating it with an empty string.
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("title", title);
		data.put("ptype", ptype);
		// The post body is sent under the key "context", next to the int ptype.
		data.put("context", context);
		data.put("cover", cover);
		data.put("imageurl", imageurl);
		entity.setParam(data);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				1, entity);
		// Caching is off, so each publish goes to the server.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG, response);
				try {
					JSONObject object = new JSONObject(response);
					int retcode = object.getInt("ret");
					// ret 0 shows a success toast. Other codes, and responses that are not JSON,
					// show a failure toast.
					switch (retcode) {
					case 0:
						UtilTool.getInstance().showToast(Post.this,"发布成功");
						break;

					default:
						UtilTool.getInstance().showToast(Post.this,"发布失败");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UtilTool.getInstance().showToast(Post.this,"发布失败");
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Every error is logged, but only NoConnectionError shows the user a message;
				// other failures stay silent.
				DebugLog.userLog("volley", error.getMessage());
				if (error instanceof NoConnectionError)
					UtilTool.getInstance().showToast(Post.this,
							"当前网络连接异常");
			}
		});

	}
	@Override
	protected void addListener() {
		findViewById(R.id.back_title_header_back_img).setOnClickListener(this);
		publish_btn.setOnClickListener(this);
		sp.setOnItemSelectedListener(this);
		super.addListener();
	}
	@Override
	protected void initView() {
		ed_title=(EditText)findViewById(R.id.edit_post_title);
		ed_content=(EditText)findViewById(R.id.edit_post_content);
		pastTitle=(TextView)findViewById(R.id.back_title_header_title_text);
		publish_btn=(TextView)findViewById(R.id.back_title_header_moreMenu);
		sp=(Spinner)findViewById(R.id.sp_postType);
		super.initView();
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		// Only the spinner with id sp_postType is handled; its choice sets the type used by the
		// next publish.
		case R.id.sp_postType:
			PostType postType=(PostType)spinnerAdapter.getItem(position);
			type=postType.getPtype();
			String name=postType.getName();
			break;

		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	protected void initData() {
		// Header texts are set here, which needs the views that initView has already looked up.
		pastTitle.setText("发帖");
		publish_btn.setText("发表");
		super.initData();
	}
	
}
