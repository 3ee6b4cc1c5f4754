/*
 * Runs the screen where a team leader signs up for a competition: they enter a name, attach
 * enrollment-form photos, upload those photos, then post the resulting URLs with a password and
 * game id. Photos arrive from the camera through onActivityResult or from a broadcast, and each
 * one goes into both mPickImage and the grid adapter. Pressing save calls uploadPhotos, which
 * starts one UploadPhotoThread per pending photo; each thread reports to the handler. Once every
 * reply has arrived, finishUpload either asks the user to retry the failed photos or joins the
 * URLs in urlAppend and submits them through comitJoinInInfo and comitData. The counters,
 * uploadResult, saveURL and the save button's text and enabled state form the shared state across
 * these steps.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.secondVersion.AllPhotosPreviewActivity;
import com.example.callteacherapp.activity.showManager.UploadPhotoThread;
import com.example.callteacherapp.adapter.secondVersion.AddEnrollTableGridAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.PublicAsksDialog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.AddMorePhotosPopupwindow;
import com.example.callteacherapp.view.MyGridView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderJoinGameActi extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = LeaderJoinGameActi.class.getSimpleName();
	private Button btn_save;
	private ImageView back;
	private TextView title;
	private EditText ed_leadername;
	private MyGridView gv_addaplication;
	private int screenHeight = 0;
	private List<PhotoItem> imagelist;
	private ScreenInfo screenInfo;
	private AddEnrollTableGridAdapter enrollTableGridAdapter;
	private String password;
	private AddMorePhotosPopupwindow AddMorePhotos;
	private Map<Integer, String> uploadphotoURL;
	/**
	 * Number of upload tasks started in the current batch; the handler compares its reply count
	 * against this, and finishUpload resets it to zero.
	 */
	private int threadcount = 0;
	private boolean isUploading;// 报名表是否正在上传
	private int columnWidth;
	String urls = "";
	/**
	 * Read from the launch extras and sent as competition_id when submitting.
	 */
	private int gameid;
	// 待上传的图片列表
	private ArrayList<PhotoItem> mPickImage = new ArrayList<PhotoItem>();

	/**
	 * Photos picked on another screen arrive here under the "photoslist" extra and are added to
	 * both the pending list and the grid, so they are shown and later uploaded.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Serializable serializable = bundle.getSerializable("photoslist");
				List<PhotoItem> photoslist = (List<PhotoItem>) serializable;
				mPickImage.addAll(photoslist);
				enrollTableGridAdapter.addList(photoslist);
				isNeedUpload();
			}
		}
	};
	/**
	 * Action the receiver is registered for in onCreate.
	 */
	public static final String BroadAction = "PublishShow.ForGetPhotos";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiyt_leader_joingame);
		// Extras are read before the views are built, so password and gameid are set before any
		// submit can happen.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			password = bundle.getString("password");
			gameid=bundle.getInt("gameid");
		}
		IntentFilter filterAddImgNum = new IntentFilter(BroadAction);
		// Highest priority makes this receiver rank first when the broadcast is sent as an ordered
		// broadcast.
		filterAddImgNum.setPriority(Integer.MAX_VALUE);
		registerAppReceiver(broadcastReceiver, filterAddImgNum);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// Order matters: initData uses the grid found in initView, and addListener needs both the
		// views and the adapter created in initData.
		initView();
		initData();
		addListener();

	}

	@Override
	protected void initData() {
		super.initData();
		screenInfo = new ScreenInfo(this);
		// Four columns share the screen width minus 50dp; for example, a 1080px screen at density
		// 3 gives (1080 - 150) / 4 = 232px per column.
		int gvofwidth = screenInfo.getWidth() - DensityUtil.dip2px(this, 50);
		columnWidth = gvofwidth / 4;
		gv_addaplication.setColumnWidth(columnWidth);
		imagelist = new ArrayList<PhotoItem>();
		uploadphotoURL = new HashMap<Integer, String>();
		enrollTableGridAdapter = new AddEnrollTableGridAdapter(this, columnWidth);
		// Later code reads photos back through the adapter's getmList rather than through
		// imagelist.
		enrollTableGridAdapter.setmList(imagelist);
		gv_addaplication.setAdapter(enrollTableGridAdapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理拍摄的图库图片
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String fileName = AddMorePhotos.getFileName();
				File f = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "/Elite_photos/" + "/"
						+ fileName + ".jpg");
				PhotoItem photoItem = new PhotoItem(0, f.getPath());
				// State 1 marks the photo as pending, so uploadPhotos will queue it.
				photoItem.setState(1);
				photoItem.setSelect(true);
				mPickImage.add(photoItem);
				isNeedUpload();
				enrollTableGridAdapter.addItem(photoItem);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerAppReceiver call in onCreate.
		this.unregisterReceiver(broadcastReceiver);
		if (AddMorePhotos != null) {
			// 删掉照片文件夹中残留的照片
			AddMorePhotos.deletePhotoFile();
		}
	}

	private void isNeedUpload() {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The last grid position acts as the add cell and opens the photo popup; any other
		// position opens the full-screen preview at that index.
		if (position != enrollTableGridAdapter.getCount() - 1) {
			List<PhotoItem> getmList =  enrollTableGridAdapter.getmList();
			for(PhotoItem item :getmList){
				// Bitmaps are cleared before the list is put into the Intent as a Serializable
				// extra.
				item.setBitmap(null);
			}
			Intent intent = new Intent(LeaderJoinGameActi.this, AllPhotosPreviewActivity.class);
			intent.putExtra("Photos", (Serializable) getmList);
			intent.putExtra("index", position);
			startActivity(intent);
			// Build.VERSION.SDK is the API level as a string, so it is parsed before the
			// comparison.
			if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
				overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);
			}
		} else {
			if (ed_leadername != null) {
				// The keyboard is closed so it does not cover the popup.
				KeyBoardUtils.closeKeybord(ed_leadername, this);
			}
			// A new popup is made on each tap, and onActivityResult reads the file name from this
			// latest instance.
			AddMorePhotos = new AddMorePhotosPopupwindow(LeaderJoinGameActi.this, -1);
			AddMorePhotos.showDialog(arg1);
		}
	}

	/**
	 * 提交数据
	 * 
	 * @param leaderName
	 *            领队名称
	 * @param aplicationurl
	 *            报名表提交的地址
	 * @param password
	 *            密码
	 */
	private void comitData(String leaderName, String aplicationurl, String password) {
		// When offline, a toast is shown and the button is re-enabled with retry text so the user
		// can try again.
		if (NetworkUtil.isNetworkConnected()) {
			RequestEntity entity = new RequestEntity();
			entity.setMethod("GameCoacher.Competition");
			entity.setSession_key(UserManager.getIntance().getUserSessionKey());
			entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("oname", leaderName);
			data.put("passwd", password);
			data.put("signup_photo", aplicationurl);
			entity.setParam(data);
			HashMap<String, String> expandParams = new HashMap<String, String>();
			// act and competition_id travel as extra parameters, separate from the entity's data
			// map.
			expandParams.put("act", "signup");
			expandParams.put("competition_id", gameid+"");
			// 通过StringRequest请求获取json string
			BaseStringRequest<RequestEntity> stringRequest = new BaseStringRequest<>(Request.Method.POST,
					entity, expandParams);
			stringRequest.setShouldCache(false);
			stringRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {

					try {
						JSONObject json = new JSONObject(response);
						int re = json.getInt("ret");
						// A ret of 0 means success: the result is set to OK and the screen closes.
						// A ret of 3 means a wrong password. Any other code, and any JSON parse
						// failure, leave the screen open with the retry button enabled.
						switch (re) {
						case 0:
							UtilTool.getInstance().showToast(LeaderJoinGameActi.this, "报名成功");
							setResult(RESULT_OK);
							finish();
							break;
						case 3:
							UtilTool.getInstance().showToast(LeaderJoinGameActi.this, "密码错误");
							btn_save.setText("重新提交数据");
							btn_save.setEnabled(true);
							break;

						default:
							btn_save.setText("重新提交数据");
							btn_save.setEnabled(true);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						btn_save.setText("重新提交数据");
						btn_save.setEnabled(true);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (arg0.getMessage() != null)
						DebugLog.userLog("Volley", arg0.getMessage());
					btn_save.setText("重新提交数据");
					btn_save.setEnabled(true);
					// After the button is restored, the error is passed to the shared network
					// error helper.
					NetWorkErrorHelper.matchNetworkError(arg0, LeaderJoinGameActi.this, TAG);

				}
			});
		} else {
			UtilTool.getInstance().showToast(this, "网络异常，数据提交失败");
			btn_save.setText("重新提交数据");
			btn_save.setEnabled(true);
		}
	}

	/**
	 * 提交报名表
	 */
	private void comitJoinInInfo() {
		// Sends saveURL as it stands, so urlAppend must have built it first.
		String leadername = ed_leadername.getText().toString().trim();
		comitData(leadername, saveURL, password);

	}

	/**
	 * Holds the '|'-joined uploaded URLs; onClick and backFun also check it to know whether unsent
	 * data exists.
	 */
	private String saveURL = "";
	private int successCount = 0;
	/**
	 * Maps a position in mPickImage to the URL returned for it, or to "false" on failure; it is
	 * cleared at the start of each batch.
	 */
	private Map<Integer, String> uploadResult = new HashMap<Integer, String>();

	/**
	 * 上传图片返回的结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			synchronized (msg) {
				switch (msg.what) {
				case 3:// 上传数据返回后
					String url = (String) msg.obj;
					// An empty URL is not recorded but still counts toward msgcount, so the batch
					// can finish.
					if (!TextUtils.isEmpty(url)) {
						int index = msg.arg1;
						uploadResult.put(index, url);
					}
					DebugLog.userLog(TAG, "msg.what=0x003---url=" + url);
					// When the count reaches threadcount, the batch is complete; with three tasks,
					// the third reply calls finishUpload.
					msgcount++;
					if (msgcount == threadcount) {
						finishUpload();
					}
					break;
				}

			}

		}
	};
	private int msgcount = 0;
	private int failNum = 0;// 失败数目

	/**
	 * 完成上传。
	 */
	private void finishUpload() {
		// Counters are reset first so the next batch starts from zero.
		isUploading = false;
		msgcount = 0;
		threadcount = 0;
		failNum = 0;
		successCount = 0;
		Set<Map.Entry<Integer, String>> entrySet = uploadResult.entrySet();
		for (Map.Entry<Integer, String> entry : entrySet) {

			String value = entry.getValue();
			Integer index = entry.getKey();

			// A "false" entry marks the photo failed with state 4, which uploadPhotos queues again
			// on the next save.
			if (value.equals("false")) {
				failNum++;
				mPickImage.get(index).setState(4);
				enrollTableGridAdapter.notifyDataSetChanged();
			} else {
				successCount++;
				mPickImage.get(index).setState(3);
				mPickImage.get(index).setUrl(value);
				// The uploaded slot is replaced with a placeholder of id -2 rather than removed,
				// so the indices of the other uploadResult entries still match mPickImage during
				// this loop.
				mPickImage.set(index, new PhotoItem(-2, false));
				enrollTableGridAdapter.notifyDataSetChanged();
			}
		}

		// On any failure, the placeholders are removed so only photos not yet uploaded stay
		// pending for the "continue upload" tap.
		if (failNum > 0) {
			UtilTool.getInstance().showToast(this, failNum + "张图片上传失败");
			btn_save.setText("继续上传");
			btn_save.setEnabled(true);
			Iterator<PhotoItem> iterator = mPickImage.iterator();
			while (iterator.hasNext()) {
				PhotoItem item = iterator.next();
				if (item.getPhotoID() == -2) {
					iterator.remove();
				}
			}
		} else {
			btn_save.setText("正在提交数据");
			// When every photo succeeded, the pending list is emptied and the URLs are joined and
			// submitted immediately.
			mPickImage.clear();
			urlAppend();
			comitJoinInInfo();
		}
	}

	/**
	 * 拼接地址串
	 * 
	 */
	private void urlAppend() {
		saveURL = "";
		StringBuffer save = new StringBuffer();
		StringBuffer delete = new StringBuffer();
		// Walks the adapter's list, where states 0, 3 and 5 count as already uploaded.
		List<PhotoItem> getmList = enrollTableGridAdapter.getmList();
		for (int i = 0; i < getmList.size(); i++) {
			PhotoItem photoItem = getmList.get(i);
			if (photoItem.getState() == 0||photoItem.getState() == 3 || photoItem.getState() == 5 ) // 已发表的图片
			{
				// Photos flagged by isNetSeleted go to the delete string; all others go to the
				// save string.
				if (photoItem.isNetSeleted()) { // 选中状态的将被删除
					delete.append(photoItem.getUrl()).append("|");
				} else {
					save.append(photoItem.getUrl()).append("|");
				}
			}
		}
		// 去除结尾的分隔符'|'
		if (save.toString().endsWith("|")) {
			// Drops the trailing separator, so "a|b|" becomes "a|b".
			save.delete(save.length() - 1, save.length());
		}
		if (delete.toString().endsWith("|")) {
			delete.delete(delete.length() - 1, delete.length());
		}
		// Only the save string becomes saveURL.
		saveURL = save.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_leader:
			// Validation requires a name, then either pending photos or an already built saveURL.
			if (ed_leadername.getText().toString().trim().equals("")) {
				UtilTool.getInstance().showToast(LeaderJoinGameActi.this, "请完善信息，再保存");
				return;
			} else if (TextUtils.isEmpty(saveURL) && mPickImage.size() == 0) {
				UtilTool.getInstance().showToast(LeaderJoinGameActi.this, "请先添加报名表，再保存");
				return;
			}
			// Pending photos are uploaded first, and submission then follows from finishUpload;
			// otherwise the URLs are rebuilt and submitted directly, with the button disabled to
			// block repeat taps.
			if (mPickImage.size() > 0) {
				uploadPhotos(mPickImage);
			} else {
				urlAppend(); // 拼接已上传图片的地址
				if (!TextUtils.isEmpty(saveURL)) {
					btn_save.setEnabled(false);
					comitJoinInInfo();
				}
			}
			break;
		case R.id.back_title_header_back_img:
			backFun();
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume;
		// The back key is routed through the same confirmation as the header back icon and is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backFun();
			isConsume = true;
		}else {
			isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}

	private void backFun() {
		// A confirmation dialog appears when photos are still pending or built URLs have not been
		// sent; otherwise the screen closes right away.
		if (mPickImage.size() > 0) {
			PublicAsksDialog asksDialog = new PublicAsksDialog(this, "有报名表尚未成功上传，是否返回？");
			asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
				
				@Override
				public void OnComfortBtnClick() {
					finish(true);
				}
			});
		} else if (!TextUtils.isEmpty(saveURL)) {
			PublicAsksDialog asksDialog = new PublicAsksDialog(this, "数据尚未上传成功，是否返回？");
			asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
				
				@Override
				public void OnComfortBtnClick() {
					finish(true);
				}
			});
		} else {
			finish(true);
		}
	}

	@Override
	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
		gv_addaplication.setOnItemClickListener(this);
		btn_save.setOnClickListener(this);
		// When a photo is deleted in the grid, it is also dropped from the pending upload list.
		enrollTableGridAdapter.setOnImageDeleteCallBack(new AddEnrollTableGridAdapter.OnImageDeleteCallBack() {

			@Override
			public void OnImageDelete(PhotoItem item) {
				deletePickImage(item);
			}

			@Override
			public void OnNetImagePick(PhotoItem item,int index) {
			}
		});
	}

	private void uploadPhotos(List<PhotoItem> pathslist) {
		uploadResult.clear();
		// Each batch uses a fresh pool; shutdown after queuing lets the submitted tasks finish
		// while refusing new ones.
		ExecutorService executorpool = Executors.newCachedThreadPool();
		if (pathslist != null && pathslist.size() > 0) {
			for (int i = 0; i < pathslist.size(); i++) {
				// Only states 1 (new) and 4 (failed) are queued. Setting state 2 before execute
				// stops a second tap from queuing the photo again. Index i is passed so each reply
				// maps back to its mPickImage position.
				if (pathslist.get(i) != null && (pathslist.get(i).getState() == 1 || pathslist.get(i).getState() == 4) ) {
					threadcount++;
					DebugLog.userLog("uploadPhotos", "-----" + i + "  path=" + pathslist.get(i).getPath());
					pathslist.get(i).setState(2);
					executorpool.execute(new UploadPhotoThread(handler, pathslist.get(i).getPath(),
							screenInfo.getWidth(), screenInfo.getHeight(), i));
				}
			}
			// If nothing was queued, the button and upload flag are left unchanged.
			if (threadcount > 0) {
				btn_save.setText("正在上传");
				btn_save.setEnabled(false);
				isUploading = true;
			}
			enrollTableGridAdapter.notifyDataSetChanged();
			executorpool.shutdown();
		}
	}

	/**
	 * 删除列表中的某个图片
	 * 
	 * @param item
	 */
	public void deletePickImage(PhotoItem item) {
		if (mPickImage != null) {
			Iterator<PhotoItem> iterator = mPickImage.iterator();
			while (iterator.hasNext()) {
				PhotoItem pickItem = iterator.next();
				// A pending entry matches on both photo id and path; only the first match is
				// removed.
				if (pickItem.getPhotoID() == item.getPhotoID() && TextUtils.equals(pickItem.getPath(), item.getPath())) {
					if (pickItem.getState() == 2) {
						failNum--;
					}
					iterator.remove();
					break;
				}
			}
			isNeedUpload();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		// These lookups must run before initData and addListener, which use the grid and button.
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) this.findViewById(R.id.back_title_header_title_text);
		title.setText("报名");
		ed_leadername = (EditText) this.findViewById(R.id.ed_leadername_leader);
		btn_save = (Button) this.findViewById(R.id.btn_save_leader);
		gv_addaplication = (MyGridView) this.findViewById(R.id.gv_addaplication);
	}

}
