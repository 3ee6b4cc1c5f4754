/*
 * Lets the user write and publish a show made of text, up to nine photos and emoji drawn as image
 * spans. Photos come in from a picker broadcast, from the camera result or back from the photo
 * manager screen. imagelist holds the photos still to upload, the grid adapter holds everything on
 * display, and count and isCanAdd track the free slots. Publishing starts one UploadPhotoThread
 * per pending photo on a thread pool, each given handler. Once handler has received as many what-3
 * messages as tasks were started, finishUpload either marks the failures or joins the URLs and
 * calls CommitCommentRequest, which broadcasts the new show and finishes.
 */
package com.example.callteacherapp.activity.newShow;

import Common.UserManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.showManager.ManagePickedPhotoActivity;
import com.example.callteacherapp.activity.showManager.UploadPhotoThread;
import com.example.callteacherapp.adapter.FaceAdapter;
import com.example.callteacherapp.adapter.FacePageAdeapter;
import com.example.callteacherapp.adapter.secondVersion.AddImageShowGridAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.emoji.EmojiFaceManager;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.PublicAsksDialog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.DeviceUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.AddMorePhotosPopupwindow;
import com.example.callteacherapp.view.CirclePageIndicator;
import com.example.callteacherapp.view.LinearLayoutForMoveListener;
import com.example.callteacherapp.view.MyGridView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewPublishShowActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,View.OnLayoutChangeListener,AddImageShowGridAdapter.OnImageDeleteCallBack {
	private static final String Tag = "PublishShowActivity";
	private View iv_back;
	private TextView tv_menu, tv_titile;
	private View ll_publishShow;
	private EditText edt_writeShow;
	private ScreenInfo screenInfo;
	private MyGridView gv_addShowView;
	private AddImageShowGridAdapter imageGridAdapter;
	/**
	 * Photos not yet uploaded; positions here are the indices passed to each UploadPhotoThread and
	 * the keys of uploadResult, so items are swapped for placeholders rather than removed while an
	 * upload runs.
	 */
	private List<PhotoItem> imagelist;
	/**
	 * count is the number of free slots out of nine, and isCanAdd turns false when none are left;
	 * onItemClick reads isCanAdd to decide whether the last grid cell opens the add popup.
	 */
	private boolean isCanAdd;
	private int count;
	private int columnWidth;
	private LinearLayoutForMoveListener ll_formovelistener;
	private AddMorePhotosPopupwindow AddMorePhotos;
	/**
	 * Initial list handed to the adapter in initData; onActivityResult later replaces it through
	 * setmList.
	 */
	private ArrayList<PhotoItem> adpaterlist;
	private String saveURL;// 上传成功后的图片地址
	private LinearLayout ll_newPublish_btncontent;
	private String showtitle, showpicture;
	/**
	 * keyHeight is a third of the screen height and is the threshold onLayoutChange uses to tell a
	 * keyboard opening or closing from smaller layout changes.
	 */
	private int screenHeight = 0;
	private int keyHeight = 0;
	/**
	 * Receives photos picked elsewhere under BroadAction; the bundle must carry a photoslist
	 * entry, which is cast without a null check.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				@SuppressWarnings("unchecked")
				List<PhotoItem> photoslist = (List<PhotoItem>) bundle
						.getSerializable("photoslist");
				List<PhotoItem> getmList = imageGridAdapter.getmList();
				// Free slots are computed from the adapter size before the new photos are added;
				// for example 3 shown plus 4 incoming gives count 2, and exactly 9 closes adding.
				if (photoslist.size()+getmList.size() == 9) {
					isCanAdd = false;
					count = 0;
				} else {
					count = 9 - getmList.size()-photoslist.size();
					isCanAdd = true;
				}
				// Added to both lists: imagelist so they get uploaded and the adapter so they get
				// shown.
				imagelist.addAll(photoslist);
				imageGridAdapter.addList(photoslist);
			}
		}

	};
	// 是否正在上传图片
	private boolean isUploading;
	/**
	 * Upload results keyed by imagelist index; the value is a URL or the string false, and the map
	 * is cleared at the start of each round.
	 */
	private Map<Integer, String> uploadResult;
	/**
	 * threadcount is the number of tasks started this round and msgcount the number of results
	 * received; the round ends when the two are equal.
	 */
	private int threadcount = 0;
	private int successCount = 0;
	private int failNum = 0;
	private int urlUploadFailCount = 0;
	private int msgcount = 0;
	/**
	 * Created on the main thread, so results from the pool threads are handled there and the
	 * counters are only touched on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			synchronized (msg) {
				switch (msg.what) {
				case 3:
					String url = (String) msg.obj;
					// An empty URL is counted but not stored, so finishUpload sees no entry for
					// that index and counts it neither as a failure nor as a success.
					if (!TextUtils.isEmpty(url)) {
						int index = msg.arg1;
						uploadResult.put(index, url);
					}
					msgcount++;
					// Only the last result of the round triggers finishUpload, which resets
					// msgcount and threadcount for the next round.
					if (msgcount == threadcount) {
						finishUpload();
					}

					break;

				default:
					break;
				}
			}
		}
	};
	public static final String BroadAction = "PublishShow.ForGetPhotos";
	/**
	 * Request code for ManagePickedPhotoActivity; requestCode 1 is handled in onActivityResult as
	 * the camera result.
	 */
	public static final int TURN2MANAGEPHOTOS = 0x110;

	private LinearLayout ll_publishshow_faceEmo,ll_showCommot_emoContent;
	private ImageView iv_publishshow_faceEmo;
	private ViewPager mFaceViewPager;
	/**
	 * mCurrentPage follows the emoji pager through the indicator listener and is used to turn a
	 * grid position into a face index. isOpenFace stays true while the emoji panel is chosen, so
	 * onLayoutChange keeps the button row visible when the keyboard closes.
	 */
	private int mCurrentPage = 0;
	private boolean mIsFaceShow = false,isOpenFace;
	private InputMethodManager mInputMethodManager;
	private WindowManager.LayoutParams mWindowNanagerParams;	
	private List<String> mFaceMapKeys;
	/**
	 * what 1 opens the soft keyboard and what 2 shows the emoji panel; forfaceAction sends both
	 * with a 50 ms delay.
	 */
	private Handler emojiHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//打开软键盘
				KeyBoardUtils.openKeybord(edt_writeShow, NewPublishShowActivity.this);
				break;
			case 2:
				ll_showCommot_emoContent.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	private LinearLayout.LayoutParams ll_emoContent_Params;
	private int ll_emoContent_Height;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_show);
		IntentFilter filter = new IntentFilter(BroadAction);
		filter.setPriority(Integer.MAX_VALUE);
		// Paired with unregisterReceiver in onDestroy.
		registerAppReceiver(broadcastReceiver, filter);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
		// For example, a 1920 px tall screen gives a threshold of 640 px.
		keyHeight = screenHeight/3;
		// The order matters: initData uses the views found by initView, and addListener needs the
		// adapter that initData creates.
		initView();
		initData();		
		initFacePage();
		addListener();
	}
	
	@Override
	protected void initView() {
		super.initView();
		iv_back = findViewById(R.id.back_title_header_back_img);
		tv_titile = (TextView) findViewById(R.id.back_title_header_title_text);
		tv_menu = (TextView) findViewById(R.id.back_title_header_moreMenu);
		ll_publishShow = findViewById(R.id.ll_publishShow);
		edt_writeShow = (EditText) findViewById(R.id.edt_writeShow);
		gv_addShowView = (MyGridView) findViewById(R.id.gv_addShowView);
		ll_formovelistener = (LinearLayoutForMoveListener)
		findViewById(R.id.ll_formovelistener);
		ll_newPublish_btncontent = (LinearLayout)
		findViewById(R.id.ll_newPublish_btncontent);
		
	}
	@Override
	protected void initData() {
		super.initData();
		saveURL = "";
		isCanAdd = true;
		tv_titile.setText("发布show");
		tv_menu.setText("发布");
		isOpenFace=false;
		count = 9;
		uploadResult=new HashMap<Integer, String>();
		screenInfo = new ScreenInfo(this);
		// Columns share the screen width minus 50 dp; at 1080 px wide and density 3 that is (1080
		// - 150) / 3 = 310 px per column.
		int gvofwidth = screenInfo.getWidth() - DensityUtil.dip2px(this, 50);
		columnWidth = gvofwidth / 3;
		gv_addShowView.setColumnWidth(columnWidth);
		imagelist = new ArrayList<PhotoItem>();
		adpaterlist = new ArrayList<PhotoItem>();
		imageGridAdapter = new AddImageShowGridAdapter(this, columnWidth);
		// The button row stays hidden until onLayoutChange detects that the keyboard has opened.
		ll_newPublish_btncontent.setVisibility(View.GONE);
		imageGridAdapter.setmList(adpaterlist);
		gv_addShowView.setAdapter(imageGridAdapter);
	}
	@Override
	protected void addListener() {
		super.addListener();
		iv_back.setOnClickListener(this);
		tv_menu.setOnClickListener(this);
		gv_addShowView.setOnItemClickListener(this);
		//线性布局观察滑动事件
		ll_formovelistener.setOnTouchMoveListener(new LinearLayoutForMoveListener.OnTouchMoveListener() {
			
			@Override
			public void OnTouchMove() {
				//关闭软键盘
				KeyBoardUtils.closeKeybord(edt_writeShow,NewPublishShowActivity.this);
			}
		});
		edt_writeShow.setOnClickListener(this);
		//布局改变监听
		ll_publishShow.addOnLayoutChangeListener(this);
		//适配器删除图片成功监听
		imageGridAdapter.setOnImageDeleteCallBack(this);
	}
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edt_writeShow:
			hindfaceEmo();
			break;
		case R.id.iv_publishshow_faceEmo:
			forfaceAction();
			break;
		case R.id.back_title_header_back_img:
			back2Show();
			break;
		case R.id.back_title_header_moreMenu:
			publishShow();
			break;
		}
	}
	/**
	 * Text is required. With no pending photos the show is posted at once with whatever saveURL
	 * holds; otherwise the post waits until finishUpload.
	 */
	private void publishShow(){
		showtitle = edt_writeShow.getText().toString().trim();
		if (TextUtils.isEmpty(showtitle)) {
			UtilTool.getInstance().showToast(this, "show不能为空噢，说点什么吧...");
		} else {
			if (imagelist.size() == 0) {
				CommitCommentRequest(showtitle, saveURL);
			} else {
				uploadPhotos(imagelist);
			}
		}
	}
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){
	    if(keyCode == KeyEvent.KEYCODE_BACK){// 当按下时
	    	back2Show();
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	private void back2Show(){
		showtitle = edt_writeShow.getText().toString().trim();
		// Leaves without asking only when there is no text, no pending photo and no uploaded URL;
		// otherwise finishing happens only through the dialog's confirm button.
		if (TextUtils.isEmpty(showtitle) && imagelist.size() <= 0 && TextUtils.isEmpty(saveURL)) {
			finish(true);
		} else {
			final PublicAsksDialog asksDialog = new PublicAsksDialog(this, "Show尚未发布，是否继续返回？");
			asksDialog
					.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener()
					{
						@Override
						public void OnComfortBtnClick() {
							finish(true);
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from the manager replaces both lists with the returned photos; for example 5
		// photos leave count at 4.
		if (requestCode == TURN2MANAGEPHOTOS && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			@SuppressWarnings("unchecked")
			List<PhotoItem> photos = (List<PhotoItem>) bundle
					.getSerializable("managephotos");
			imagelist.clear();
			if (photos.size() < 9) {
				isCanAdd = true;
				count = 9 - photos.size();
			} else {
				isCanAdd = false;
				count = 0;
			}
			imagelist.addAll(0, photos);
			imageGridAdapter.setmList(photos);
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			// The camera photo path is rebuilt from the popup's file name under the external
			// storage folder Elite_photos.
			String fileName = AddMorePhotos.getFileName();
			File f = new File(
					(new StringBuilder(String.valueOf(Environment
							.getExternalStorageDirectory().getPath())))
							.append("/").append(
									"/Elite_photos/")
							.append("/").append(fileName).append(".jpg")
							.toString());
			PhotoItem photoItem = new PhotoItem(0, f.getPath());
			// State 1 makes the next uploadPhotos pick this item up.
			photoItem.setState(1);// 待上传
			photoItem.setSelect(true);
			imagelist.add(photoItem);
			// Each camera photo uses one slot, and at zero the add cell stops opening the popup.
			count = count - 1;
			if (count <= 0) {
				isCanAdd = false;
			}
			imageGridAdapter.addItem(photoItem);
		}
	}

	/**
	 * 上传所有的图片
	 * 
	 * @param pathslist
	 */
	private void uploadPhotos(List<PhotoItem> pathslist) {
		// Only items in state 1 or 4 are started, so a retry after failures sends only the failed
		// ones. If none match, threadcount stays 0, handler never calls finishUpload and nothing
		// is posted.
		uploadResult.clear();
		ExecutorService executorpool = Executors.newCachedThreadPool();
		if (pathslist == null || pathslist.size() <= 0) {
			return;
		}
		for (int i = 0; i < pathslist.size(); i++) {
			if (pathslist.get(i) != null) {
				// 状态1为待上传，4为上传失败
				if (pathslist.get(i).getState() == 1
						|| pathslist.get(i).getState() == 4) {
					// threadcount is only reset in finishUpload, so the check below sees the
					// number of tasks from this round.
					threadcount++;
					pathslist.get(i).setState(2);// 上传中
					executorpool.execute(new UploadPhotoThread(handler, pathslist
							.get(i).getPath(), screenInfo.getWidth(), screenInfo
							.getHeight(), i));
				}
			}
		}
		// The publish menu is disabled during the round so it cannot start a second set of
		// uploads.
		if (threadcount > 0) {
			tv_menu.setText("正在上传");
			tv_menu.setEnabled(false);
			isUploading = true;
		}
		imageGridAdapter.notifyDataSetChanged();
		// shutdown accepts no new tasks but lets the started ones run to the end.
		executorpool.shutdown();
	}

	/**
	 * Counters are reset first so the next round starts from zero. Entries whose item was swapped
	 * for an ID -2 placeholder by OnImageDelete are skipped; false means failure (state 4), and
	 * anything else is taken as the URL (state 3).
	 */
	private void finishUpload() {
		isUploading = false;
		msgcount = 0;
		threadcount = 0;
		failNum = 0;
		successCount = 0;
		Set<Map.Entry<Integer, String>> entrySet = uploadResult.entrySet();		
		for (Map.Entry<Integer, String> entry : entrySet) {
			String value=entry.getValue();
			Integer index = entry.getKey();
			if (imagelist.get(index).getPhotoID() == -2) continue;
			if (value.equals("false")) {
				failNum++;
				imagelist.get(index).setState(4);// 上传失败
				imageGridAdapter.notifyDataSetChanged();
			} else {
				successCount++;
				imagelist.get(index).setState(3);// 上传成功
				imagelist.get(index).setUrl(value);
				// 用ID为-2的占位项标记已上传成功的图片
				imagelist.set(index, new PhotoItem(-2, false));
				imageGridAdapter.notifyDataSetChanged();
			}
		}
		// On any failure the placeholders are removed, so imagelist keeps only items that did not
		// succeed, and tapping the menu again retries those in state 4.
		if (failNum > 0) {
			tv_menu.setText("继续上传");
			tv_menu.setEnabled(true);
			Iterator<PhotoItem> iterator = imagelist.iterator();
			while(iterator.hasNext()){
				PhotoItem item=iterator.next();
				if (item.getPhotoID()==-2) {
					iterator.remove();
				}
			}
			UtilTool.getInstance().showToast(this,
					(new StringBuilder(String.valueOf(failNum)))
							.append("张图片上传失败，show发布失败").toString());
		} else {
			// All succeeded: nothing is left to upload, and the URL string is rebuilt from the
			// adapter list before posting.
			imagelist.clear();
			tv_menu.setText("发布");
			tv_menu.setEnabled(true);
			urlAppend();
			CommitCommentRequest(showtitle, saveURL);
		}

	}

	/**
	 * Joins the URLs of adapter items in state 0, 3 or 5 that are not net-selected, with a pipe
	 * between them; two items with URLs a and b give a|b, and no match gives an empty string.
	 */
	private void urlAppend() {
		saveURL = "";
		StringBuffer save = new StringBuffer();
		List<PhotoItem> getmList = imageGridAdapter.getmList();
		for (int i = 0; i < getmList.size(); i++) {
			PhotoItem photoItem = getmList.get(i);
			if (photoItem.getState() == 0
					|| photoItem.getState() == 3
					|| photoItem.getState() == 5) {
				if (!photoItem.isNetSeleted()) {
					save.append(photoItem.getUrl()).append("|");
				}
			}
		}
		if (save.toString().endsWith("|")) {
			save.delete(save.length() - 1, save.length());
		}
		saveURL = save.toString();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}



	@Override
	protected void onPause() {
		super.onPause();
		KeyBoardUtils.closeKeybord(edt_writeShow, this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes the camera temp file only if the add popup was ever opened.
		unregisterReceiver(broadcastReceiver);
		if (AddMorePhotos!=null) {
			AddMorePhotos.deletePhotoFile();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		//关闭表情
		hindfaceEmo();
		// The last cell acts as the add button only while slots remain; any other tap, or the last
		// cell when full, opens the manager screen with the adapter list.
		if (position == imageGridAdapter.getCount() - 1 && isCanAdd) {
			KeyBoardUtils.closeKeybord(edt_writeShow, this);
			AddMorePhotos = new AddMorePhotosPopupwindow(
					this,count );
			AddMorePhotos.showDialog(view);
		} else {
			List<PhotoItem> getmList = imageGridAdapter.getmList();
			for (PhotoItem photoItem : getmList) {
				photoItem.setBitmap(null);//置空bitmap
			}
			Intent intent = new Intent(this, ManagePickedPhotoActivity.class);
			intent.putExtra("managephotos", (Serializable) getmList);
			startActivityForResult(intent, TURN2MANAGEPHOTOS);
			// Build.VERSION.SDK is the API level as a string, so it is parsed before the
			// comparison.
			if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
				overridePendingTransition(R.anim.in_from_alpha,
						R.anim.out_from_alpha);
			}
		}
	}

	/**
	 * 发布show
	 * 
	 * @param contentText
	 * @param imageurl
	 */
	private void CommitCommentRequest(String contentText, String imageurl) {
		// Without a network connection only a toast is shown and no request is sent.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(this, "网络请求异常，请检查网络连接");
			return;
		}

		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameCoacher.show");
		obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("show_content", contentText);
		
		// The same /0/ location is put into the local show built in onResponse.
		data.put("show_path", "/0/");
		data.put("show_img", imageurl);
		data.put("ip", NetworkUtil.getPhoneIp());
		data.put("mobile_model", DeviceUtil.getPhoneModel());
		obj.setParam(data);
		HashMap<String, String> moredata = new HashMap<String, String>();
		moredata.put("act", "post_show");
		BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, obj, moredata);
		getinfoRequest.setShouldCache(false);
		getinfoRequest.sendRequest("PublishShowActivity",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// A response of false or a nonzero ret is ignored with no message, so the
						// user stays on this screen with the text still in place.
						if (response.equals("false")) {
							return;
						}
						JSONObject object;
						try {
							object = new JSONObject(response);
							int ret = object.getInt("ret");
							if (ret != 0) {
								return;
							}
							// insert_no from the server goes into the locally built show together
							// with the current user and the text and URLs just sent; receivers of
							// PublishShow.ForGetShowResult get it as my_show.
							int insert_no = object.getInt("insert_no");
							NewShowInfo showInfo = new NewShowInfo();
							UserInfo userInfo = UserManager.getIntance().getUserInfo();
							ShowOrCommentInfo showOrCommentInfo = new ShowOrCommentInfo(
									0,//showtype
									userInfo.getUid(),
									userInfo.getUname(),
									userInfo.getUnickname(),
									userInfo.getUtype(),
									userInfo.getUurl(),
									insert_no,
									showtitle,
									saveURL,
									0,//likeNum
									0,//commentNum
									"/0/", //location break
									System.currentTimeMillis()/1000,//showTime
									0,//likerstate,1 liked else not
									"No",//teachr_display
		        					"No",//tecahergoodShow
		             				"",
		             				"",
		                            "");	//tagName				
									
							showInfo.setMshow(showOrCommentInfo);								
							Intent mintent = new Intent();
							mintent.putExtra("my_show", showInfo);
							mintent.setAction("PublishShow.ForGetShowResult");
							sendBroadcast(mintent);
							finish(true);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UtilTool.getInstance().showToast(
								NewPublishShowActivity.this, "网络请求异常，请检查网络连接");
					}
				});
	}
	
	//表情的处理
	/**
	 * 点击表情
	 */
	private void forfaceAction() {
		// Toggles between panel and keyboard. If the panel is visible it is hidden, reset to page
		// 0 and the keyboard reopens; otherwise the keyboard closes and the panel appears, both
		// through emojiHandler.
		if (ll_showCommot_emoContent.getVisibility() == View.VISIBLE) {
			ll_showCommot_emoContent.setVisibility(View.GONE);
			isOpenFace = false;
			mFaceViewPager.setCurrentItem(0);
			iv_publishshow_faceEmo.setImageResource(R.drawable.icon_expression_normal);
			if (edt_writeShow != null) {
				ll_showCommot_emoContent.setVisibility(View.GONE);
				emojiHandler.sendEmptyMessageDelayed(1, 50);
			}
		} else {
			if (edt_writeShow != null) {
				isOpenFace = true;
				iv_publishshow_faceEmo.setImageResource(R.drawable.keyboard);
				KeyBoardUtils.closeKeybord(edt_writeShow, this);
				emojiHandler.sendEmptyMessageDelayed(2, 50);
			}
		}
	}
	
	/**
	 * Called when the text box or the photo grid is tapped; it always hides the button row and
	 * reopens the keyboard.
	 */
	public void hindfaceEmo() {
		ll_newPublish_btncontent.setVisibility(View.GONE);
		if (ll_showCommot_emoContent.getVisibility() == View.VISIBLE) {
			ll_showCommot_emoContent.setVisibility(View.GONE);
			iv_publishshow_faceEmo.setImageResource(R.drawable.icon_expression_normal);
			mFaceViewPager.setCurrentItem(0);
		}
		if (edt_writeShow != null) {
			KeyBoardUtils.openKeybord(edt_writeShow, this);
		}
	}
	
	private void initFacePage() {
		mFaceViewPager = (ViewPager) findViewById(R.id.vp_publishShow_face_pager);
		ll_showCommot_emoContent = (LinearLayout) findViewById(R.id.ll_publishShow_emoContent);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.vp_publishShow_indicator);
		ll_publishshow_faceEmo = (LinearLayout) findViewById(R.id.ll_publishshow_faceEmo);
		iv_publishshow_faceEmo = (ImageView) findViewById(R.id.iv_publishshow_faceEmo);
		iv_publishshow_faceEmo.setOnClickListener(this);
		// 初始化表情
		List<View> lv = new ArrayList<View>();	
		// Six pages of faces, each a grid built for its page index.
		for (int i =0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		// The face map may load asynchronously; mFaceMapKeys stays null until it is ready, and
		// facegridresponse reads it.
		if (EmojiFaceManager.getInstance().getFaceMap() == null) {
			EmojiFaceManager.getInstance().loadFace(new EmojiFaceManager.LoadEmojiFaceCallBack() {
				
				@Override
				public void LoadEmojiFaceFinished() {
					Set<String> keySet = EmojiFaceManager.getInstance().getFaceMap()
							.keySet();
					mFaceMapKeys = new ArrayList<String>();
					mFaceMapKeys.addAll(keySet);
					mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					mWindowNanagerParams = getWindow().getAttributes();
				}
			});				
		} else {
			Set<String> keySet = EmojiFaceManager.getInstance().getFaceMap()
							.keySet();
					mFaceMapKeys = new ArrayList<String>();
					mFaceMapKeys.addAll(keySet);
					mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					mWindowNanagerParams = getWindow().getAttributes();
		}
	}
	
	/**
	 * 初始化表情页面
	 * 
	 * @param i
	 * @return
	 */
	private GridView getGridView(final int i) {
		GridView gv = new GridView(this);
		// Seven faces per row.
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setHorizontalSpacing(DensityUtil.dip2px(this, 16));
		gv.setVerticalSpacing(DensityUtil.dip2px(this, 16));
		gv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if (edt_writeShow != null) {
					facegridresponse(arg2, edt_writeShow);
				}
			}
		});
		return gv;
	}
	/**
	 * Consumes ACTION_MOVE so the emoji grid itself does not scroll; all other events pass
	 * through.
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * 表情选择响应
	 * 
	 * @param position
	 * @param edt_write
	 */
	private void facegridresponse(int position, EditText edt_write) {
		// Position NUM is the delete cell and removes the text before the cursor.
		if (position == EmojiFaceManager.NUM) {
			// 如果点中了删除图片
			EmojiFaceManager.deleteBeforeCursor(edt_write);
			return;
		} else {
			Bitmap bitmap = null;
			// Index across pages, for example page 2 and position 3 give 2 * NUM + 3; indices of
			// 107 and above insert nothing. The same index picks the resource from the map's
			// values and the text key from mFaceMapKeys.
			int count = mCurrentPage * EmojiFaceManager.NUM + position;
			// 解码表情图片
			if (count < 107) {
				bitmap = BitmapFactory.decodeResource(
						getResources(),
						(Integer)EmojiFaceManager.getInstance().getFaceMap().values().toArray()[count]);
				if (bitmap != null) {
					// Past 100 characters of text only a toast is shown and no face is added.
					if (edt_write.getText().length() > 100) {
						UtilTool
								.getInstance()
								.showToast(
										this,
										getResources().getString(
												R.string.rxpression_too_much));
					} else {
						// Scales the face to 20 dp square; a 60 by 60 bitmap at density 3 gets a
						// scale factor of 1.0 on both axes.
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = DensityUtil.dip2px(this, 20);
						int newWidth = DensityUtil.dip2px(this, 20);
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 设置图片缩放比例
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								rawWidth, rawHeigh, matrix, true);

						// The span covers the key from '[' to ']' inclusive, so the text keeps the
						// key while showing the image.
						ImageSpan imageSpan = new ImageSpan(this, newBitmap);
						// 根据选中的表情index获取对应的表情地址
						String emojiStr = mFaceMapKeys.get(count);
						// 创建一个SpannableString对象
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// 用ImageSpan对象替换表情地址
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf('['),
								emojiStr.indexOf(']') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Appends at the end of the text, not at the cursor.
						edt_write.append(spannableString);
					}

				} else {
					// If the resource cannot be decoded, the key text goes in at the cursor and
					// the cursor moves past it.
					String ori = edt_write.getText().toString();
					int index = edt_write.getSelectionStart();
					StringBuilder stringBuilder = new StringBuilder(ori);
					stringBuilder.insert(index, mFaceMapKeys.get(count));
					edt_write.setText(stringBuilder.toString());
					edt_write.setSelection(index
							+ mFaceMapKeys.get(count).length());
				}
			}
		}
	}

	
	
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Zero heights are skipped. A shrink of more than keyHeight counts as the keyboard opening
		// and shows the button row; a matching growth hides it unless the emoji panel was chosen.
		if (oldBottom != 0 && bottom!=0 && oldBottom-bottom>keyHeight) {
			ll_newPublish_btncontent.setVisibility(View.VISIBLE);
		}else if(oldBottom != 0 && bottom!=0 && bottom-oldBottom>keyHeight){
			if (!isOpenFace) {
				ll_newPublish_btncontent.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void OnImageDelete(PhotoItem item) {
		// Only the first item with a matching photo ID is handled. During an upload it is swapped
		// for an ID -2 placeholder so running tasks' indices still line up; otherwise it is
		// removed. Either way a slot is freed.
		if (imagelist!=null) {
			ListIterator<PhotoItem> iterator=imagelist.listIterator();
			while(iterator.hasNext()){
				PhotoItem mItem=iterator.next();
				if (mItem.getPhotoID()==item.getPhotoID()) {
					if (mItem.getState()==2) {
						failNum--;
					}
					if (isUploading) {
						iterator.set(new PhotoItem(-2, false));
					} else {
						iterator.remove();
					}
					count = count + 1;
					isCanAdd=true;
					break;
				}
			}
		}
	}

	@Override
	public void OnNetImagePick(PhotoItem item, int index) {
		
	}
	
}
