/*
 * Lets the user fill in a club's details, attach up to nine cover photos and create the club on
 * the server. Photos arrive in three ways: a broadcast from the photo picker, a result from the
 * photo-managing screen, or a camera result. They are shown in a grid that ends with an add tile
 * while there is room. Pressing build first uploads every photo through HttpTools. The Handler
 * counts the replies and, once all have come back, joins the successful URLs with "|" and
 * validates and posts the form. The fields urls, msgcount, threadcount and uploadphotoURL are
 * shared between onClick and the handler and are reset before each attempt.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.prickphotos.FileBitmapMemoryCache;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.HttpTools;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.view.AddMorePhotosPopupwindow;
import com.example.callteacherapp.view.MyGridView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建俱乐部
 */
public class BuildClubActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	/**
	 * Used both as the log tag and as the tag passed to sendRequest for the build request.
	 */
	private final static String Tag = BuildClubActivity.class.getSimpleName();
	private EditText ed_phone, ed_intraduce, ed_allover, ed_buildClubTitle,
			ed_position, ed_exsiting;
	private ImageView back;
	private Button btn_build;
	private TextView title;
	private ScrollView buildclub_scrollview;
	private Spinner sp;
	private BaseAdapter spinnerAdapter;
	private MyGridView gridView;
	private AddImageGridAdapter imageGridAdapter;
	/**
	 * Handed to the grid adapter in initData; onActivityResult edits it directly and then notifies
	 * the adapter.
	 */
	private List<PhotoItem> imagelist;
	/**
	 * Code of the sport picked in the spinner, set in onItemSelected and sent as the sporttype
	 * parameter.
	 */
	private String type;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_club);
		IntentFilter filter = new IntentFilter(BroadAction);
		// Registered at the highest priority for BroadAction and unregistered in onDestroy.
		filter.setPriority(Integer.MAX_VALUE);
		registerAppReceiver(broadcastReceiver, filter);
		// initView must run before initData and addListener, because both use the views it looks
		// up.
		initView();
		initData();
		addListener();
		spinnerAdapter = new BaseAdapter() {

			// The sport type list is read from the application once, when the adapter is created.
			List<SportType> sportType = BaseApplication.getInstance()
					.getSportTypes();

			@Override
			public int getCount() {

				return sportType.size();
			}

			@Override
			public SportType getItem(int position) {

				return sportType.get(position);
			}

			@Override
			public long getItemId(int position) {

				// Every item reports id 0, so selection handling relies on the position alone.
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// Only a freshly inflated row looks up its TextView; the view is stored as the tag
				// so recycled rows reuse it.
				if (null == convertView) {
					convertView = View.inflate(BuildClubActivity.this,
							R.layout.view_just_string_item, null);
					TextView textview = (TextView) convertView
							.findViewById(R.id.tv_item_text);
					convertView.setTag(textview);
				}
				TextView textview = (TextView) convertView.getTag();
				textview.setText(sportType.get(position).getName());
				return convertView;
			}

		};
		sp.setAdapter(spinnerAdapter);

	}

	private void buildClub(String cover, String sporttype, String clubtitle,
			String context, String overall, String position, int areaid,
			String existing, String cphone) {
		// The request carries the remote method name, the session key and the uid from
		// UserManager, with the form values as a parameter map, and is sent as an uncached POST.
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameActivity.buildClub");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("cover", cover);
		data.put("sporttype", sporttype);
		data.put("title", clubtitle);
		data.put("context", context);
		data.put("overall", overall);
		data.put("position", position);
		data.put("areaid", areaid);
		data.put("existing", existing);
		data.put("cphone", cphone);

		entity.setParam(data);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(Tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				DebugLog.userLog(Tag, response);
				try {

					JSONObject jsonObj = new JSONObject(response);
					// A ret of 0 shows a toast and closes the screen, and 101 reports the two-club
					// limit. Any other code is silently ignored, and a malformed reply is only
					// printed.
					int retcode = jsonObj.getInt("ret");
					switch (retcode) {
					case 0:
						UtilTool.getInstance().showToast(BuildClubActivity.this, "创建成功");
						finish();
						break;
					case 101:
						UtilTool.getInstance().showToast(BuildClubActivity.this, "创建失败，最多只能创建两个俱乐部");
						break;
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				DebugLog.userLog("volley", error.getMessage());
				// Only a missing connection is shown to the user; every other error is just
				// logged.
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(BuildClubActivity.this,
							"当前网络连接异常");
				}

			}
		});

	}

	/**
	 * Runs only from the handler, after the uploads finish, so urls already holds the joined cover
	 * URLs. areaid is sent as the fixed value 440300.
	 */
	private void comitBuildClubInfo() {

		String Clubtitle = ed_buildClubTitle.getText().toString().trim();
		String overall = ed_allover.getText().toString().trim();
		String intraduce = ed_intraduce.getText().toString().trim();
		String phone = ed_phone.getText().toString().trim();
		String position = ed_position.getText().toString().trim();
		String exsiting = ed_exsiting.getText().toString();

		// If any of the six fields is empty, nothing is sent and the user is asked to complete the
		// form.
		if (Clubtitle.equals("") || overall.equals("") || intraduce.equals("")
				|| phone.equals("") || position.equals("") || exsiting.equals("")) {

			UtilTool.getInstance().showToast(this, "创建失败，请完善信息");
		} else {
			buildClub(urls, type, Clubtitle, intraduce, overall, position, 440300, exsiting, phone);
		}

	}

	@Override
	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
		sp.setOnItemSelectedListener(this);
		btn_build.setOnClickListener(this);
		gridView.setOnItemClickListener(this);

	}

	@Override
	protected void initView() {
		super.initView();
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		title.setText("创建俱乐部");
		ed_phone = (EditText) findViewById(R.id.ed_buildclub_phone);
		ed_intraduce = (EditText) findViewById(R.id.ed_abuildclub_intraduce);
		btn_build = (Button) findViewById(R.id.btn_buildClub);
		ed_buildClubTitle = (EditText) findViewById(R.id.ed_buildclub_title);
		ed_allover = (EditText) findViewById(R.id.ed_buildclub_allover);
		sp = (Spinner) findViewById(R.id.sp_sporttype_buildclub);
		ed_position = (EditText) findViewById(R.id.ed_buildclub_position);
		ed_exsiting = (EditText) findViewById(R.id.ed_buildclub_exsting);
		buildclub_scrollview = (ScrollView) findViewById(R.id.buildclub_scrollview);
		gridView = (MyGridView) findViewById(R.id.grid_addbuidcover);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;
		case R.id.btn_buildClub:
			// Login is checked before any upload; without it the Login screen opens instead.
			boolean isLogin = UserManager.getIntance().checkIsLogin();
			if (isLogin) {
				if (imagelist.isEmpty()) {
					UtilTool.getInstance().showToast(this, "创建失败，请添加俱乐部封面图片");
					break;
				}
				// Resets the state the handler relies on, so that a retry does not mix in results
				// from a previous attempt; threadcount is how many replies the handler waits for.
				uploadphotoURL.clear();
				msgcount = 0;
				urls = "";
				threadcount = imagelist.size();
				List<String> temp = new ArrayList<String>();
				for (int i = 0; i < threadcount; i++) {
					temp.add(imagelist.get(i).getPath());
				}
				// Each photo's outcome is expected back on the handler as message 3, carrying the
				// URL and its index.
				HttpTools.uploadPhotos(this, temp, handler, uploadphotoURL);
			} else {
				UtilTool.getInstance().showToast(this, "您尚未登陆，请登陆账号");
				startActivity(new Intent(this, Login.class));
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {
		case R.id.sp_sporttype_buildclub:
			// Hides the keyboard so the spinner choice isn't obscured.
			KeyBoardUtils.hideSoftKeyboard(this);
			SportType sportType = (SportType) spinnerAdapter.getItem(position);
			type = sportType.getType();
			sportType.getName();
			break;

		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Used to size the grid columns and the image cache.
	 */
	private ScreenInfo screenInfo;
	/**
	 * A quarter of the screen width minus 35dp, shared by the grid and by each Holder's square
	 * image.
	 */
	private int columnWidth;

	@Override
	protected void initData() {

		super.initData();
		isCanAdd = true;
		// All nine slots are free at the start.
		count = 9;
		screenInfo = new ScreenInfo(this);
		int gvofwidth = screenInfo.getWidth() - DensityUtil.dip2px(this, 35);
		// For example, on a 1080px-wide screen at density 3, 35dp is 105px, leaving 975px, and
		// integer division gives 243px per column.
		columnWidth = gvofwidth / 4;
		gridView.setColumnWidth(columnWidth);
		imagelist = new ArrayList<PhotoItem>();
		uploadphotoURL = new HashMap<Integer, String>();
		imageGridAdapter = new AddImageGridAdapter(this);
		imageGridAdapter.setmList(imagelist);
		gridView.setAdapter(imageGridAdapter);

	}

	private Map<Integer, String> uploadphotoURL;
	private int threadcount = 0;
	String urls = "";
	private int msgcount = 0;
	// collects upload results; submits once every photo has reported back
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			synchronized (msg) {
				switch (msg.what) {
				case 3:
					// obj is the uploaded URL and arg1 the photo's index; an empty URL is not
					// stored but still counts toward msgcount.
					String url = (String) msg.obj;
					if (!TextUtils.isEmpty(url)) {
						int index = msg.arg1;
						uploadphotoURL.put(index, url);
					}

					DebugLog.userLog(Tag, "msg.what=0x003---url=" + url);
					msgcount++;
					// Only when every expected reply has arrived are the results combined. An
					// entry whose value is the string "false" counts as a failed upload.
					if (msgcount == threadcount) {
						int failnum = 0;
						Set<Map.Entry<Integer, String>> entrySet = uploadphotoURL
								.entrySet();
						for (Map.Entry<Integer, String> entry : entrySet) {
							String value = (String) entry.getValue();
							if (value.equals("false")) {
								failnum++;
							} else {
								// For example, with three photos of which one returns "false",
								// urls becomes "a|b|", a toast reports one failed image, and the
								// trailing separator is removed below.
								urls += value + "|";
							}

						}

						if (failnum > 0) {
							UtilTool.getInstance().showToast(
									BuildClubActivity.this,
									failnum + "张图片上传失败");
						}

						if (urls.endsWith("|")) {
							urls = urls.substring(0, urls.length() - 1);
						}
						// If no upload succeeded, the form is not submitted at all.
						if (!TextUtils.isEmpty(urls))
							comitBuildClubInfo();
						else
							UtilTool.getInstance().showToast(
									BuildClubActivity.this,
									"创建失败，封面图片上传失败");
					}
					break;

				default:
					break;
				}
			}

		}

	};

	/**
	 * Controls whether tapping the add tile opens the photo popup.
	 */
	private boolean isCanAdd;

	/**
	 * Shows the chosen photos followed by an add tile while fewer than nine are present.
	 */
	class AddImageGridAdapter extends ListItemAdapter<PhotoItem> {
		private FileBitmapMemoryCache fileBitmapMemoryCache;

		public AddImageGridAdapter(Context mcontext) {
			super(mcontext);
			fileBitmapMemoryCache = new FileBitmapMemoryCache(
					(Activity) mcontext, screenInfo.getWidth(),
					screenInfo.getHeight() - DensityUtil.dip2px(mcontext, 96));

		}

		@Override
		public void addList(List l) {
			if (mlist == null) {
				mlist = new ArrayList<PhotoItem>();
			}
			// New photos are inserted at the front, so the add tile stays last.
			mlist.addAll(0, l);
			notifyDataSetChanged();
		}

		@Override
		public void addItem(PhotoItem t) {
			if (mlist == null) {
				mlist = new ArrayList<PhotoItem>();
			}
			mlist.add(0, t);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// For example, three photos give four cells with the add tile last, while nine photos
			// give nine cells and no tile.
			return mlist.size() < 9 ? mlist.size() + 1 : mlist.size();
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			if (parent instanceof MyGridView) {
				if (contentView == null) {
					contentView = LayoutInflater.from(mcontext).inflate(
							R.layout.view_only_imageshow, parent, false);
					Holder holder = new Holder(contentView);
					contentView.setTag(holder);

				}
				Holder holder = (Holder) contentView.getTag();

				// /当前positon为最后的后并且列表中的元素个数不为9
				if (position == getCount() - 1 && getCount() != mlist.size()) {
					holder.iv_image
							.setImageResource(R.drawable.jiaolian_add_pic_normal);
				} else {

					// Bitmaps are loaded only when the grid's isOnMeasure flag is false; otherwise
					// the cell is returned without an image.
					if (!((MyGridView) parent).isOnMeasure) {
						PhotoItem item = (PhotoItem) getItem(position);
						// 标识
						holder.iv_image.setTag(item.getPath());
						// A photoID of 0 marks a photo known only by its file path, such as a
						// camera shot, which is decoded through the file cache. Other photos use
						// the MediaStore mini thumbnail, which is also kept on the item.
						if (item.getPhotoID() == 0) {
							fileBitmapMemoryCache.loadBitmap(
									(String) holder.iv_image.getTag(),
									holder.iv_image);
						} else {
							Bitmap bitmap = MediaStore.Images.Thumbnails
									.getThumbnail(mcontext.getContentResolver(),
											item.getPhotoID(),
											MediaStore.Images.Thumbnails.MINI_KIND, null);
							item.setBitmap(bitmap);
							holder.iv_image.setImageBitmap(bitmap);

						}

					}
				}

			}

			return contentView;

		}

		class Holder {

			LinearLayout ll_imageContent;
			ImageView iv_image;

			public Holder(View v) {
				ll_imageContent = (LinearLayout) v
						.findViewById(R.id.ll_imageContent);
				iv_image = (ImageView) v.findViewById(R.id.iv_image);
				// Makes each image a square one column wide.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						columnWidth, columnWidth);
				iv_image.setLayoutParams(params);
				DebugLog.userLog("test--Holder", columnWidth+"");
			}

		}

	}

	private AddMorePhotosPopupwindow AddMorePhotos;
	/**
	 * Must match the action used by the sender of the picked-photos broadcast.
	 */
	public static final String BroadAction = "PublishShow.ForGetPhotos";
	/**
	 * Request code used when starting the photo-managing screen, checked in onActivityResult.
	 */
	public static final int TURN2MANAGEPHOTOS = 0x110;
	/**
	 * Number of further photos that may be picked; passed to the popup as its limit.
	 */
	private int count;
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Serializable serializable = bundle
						.getSerializable("photoslist");
				List<PhotoItem> photoslist = (List<PhotoItem>) serializable;
				List<PhotoItem> getmList = imageGridAdapter.getmList();

				// For example, four photos in the grid plus three picked leaves count at 2 and
				// adding allowed; a total of exactly nine sets count to 0 and turns off adding.
				if (photoslist.size() + getmList.size() == 9) {
					isCanAdd = false;
					count = 0;

				} else {
					count = 9 - getmList.size() - photoslist.size();
					isCanAdd = true;

				}
				imageGridAdapter.addList(photoslist);

			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The managed list replaces the grid's photos entirely, and the remaining capacity is
		// recomputed from its size.
		if (requestCode == TURN2MANAGEPHOTOS && resultCode == RESULT_OK) {
			Serializable serializable = data.getExtras().getSerializable(
					"managephotos");
			@SuppressWarnings("unchecked")
			List<PhotoItem> photos = (List<PhotoItem>) serializable;

			// change the data of the grid view

			imagelist.clear();
			if (photos.size() < 9) {
				isCanAdd = true;
				count = 9 - photos.size();
			} else {
				isCanAdd = false;
				count = 0;

			}
			imagelist.addAll(0, photos);
			imageGridAdapter.notifyDataSetChanged();

		} else if (requestCode == 1
				&& resultCode == RESULT_OK) {
			// photo just taken with the camera
			String fileName = AddMorePhotos.getFileName();
			// Request code 1 is the camera result. The image is expected under Elite_photos on
			// external storage, named by the popup's file name.
			File f = new File(Environment.getExternalStorageDirectory()
					.getPath()
					+ "/"

					+ "/Elite_photos/" + "/" + fileName + ".jpg");
			// Given id 0 so that the adapter loads it from the file path, and placed at the front
			// of the grid.
			PhotoItem photoItem = new PhotoItem(0, f.getPath());
			photoItem.setSelect(true);
			imageGridAdapter.addItem(photoItem);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a tap on the last cell, and only while adding is allowed, opens the popup; with
		// nine photos the last cell is a photo and isCanAdd is false.
		if (position == (imageGridAdapter.getCount() - 1) && isCanAdd) {
			AddMorePhotos = new AddMorePhotosPopupwindow(this, count);
			AddMorePhotos.showDialog(view);
		}

	}
}
