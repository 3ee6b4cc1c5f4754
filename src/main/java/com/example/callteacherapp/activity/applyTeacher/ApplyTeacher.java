/*
 * Lets the signed-in user apply to become a coach. They fill in name, experience, ID number and
 * years of practice, pick a sport type from a popup, and attach two ID-card photos, either from a
 * gallery broadcast or from a camera capture followed by a crop. On submit, UploadIDImage checks
 * the form and passes the photo paths to uploadPhotos, which starts one UploadPhotoThread per
 * photo that still needs uploading. MyHandler, running on its own HandlerThread, counts result
 * messages (what 3, URL in obj, photo index in arg1). Once all results are in, it either reports
 * failures or calls commit, which joins the URLs and posts the application through
 * commitApplyInfo. IDcardphotos, currentpickPhotosNum and uploadphotoURL are shared by the
 * picking, deleting and uploading paths, and askForDeletePhotos resets them together.
 */
package com.example.callteacherapp.activity.applyTeacher;

import Common.UserManager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.showManager.UploadPhotoThread;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.prickphotos.BitmapOptionUtil;
import com.example.callteacherapp.prickphotos.OnlyMemoryCache;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.PublicAsksDialog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.CheckUtil;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.AddMorePhotosPopupwindow;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.SportTypeShowPopupwindow;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请成为陪练的类
 */
public class ApplyTeacher extends BaseActivity implements View.OnClickListener {
	private static final String Tag = ApplyTeacher.class.getSimpleName();
	private ImageView iv_image_ID_card_1, iv_image_ID_card_2,
			iv_sportType_below;
	/**
	 * Free ID-card slots out of two. It is passed to the picker as its limit and decremented for
	 * each added photo; the upload button opens the picker only while it is above zero.
	 */
	private int currentpickPhotosNum;
	private TextView tv_sportType;
	private Button btn_comit, btn_upCrard;
	private ImageView back;
	private TextView title;
	private Context context;
	/**
	 * Chosen ID-card photos in slot order: index 0 is drawn in the first image view and index 1 in
	 * the second. The list index is also the key used for uploads.
	 */
	private List<PhotoItem> IDcardphotos;
	private AddMorePhotosPopupwindow mGetPickureTool;
	// 身份证图片上传成功后返回的URL
	private Map<Integer, String> uploadphotoURL;
	private String type;
	private EditText ed_experience, ed_IdcardNum, ed_name, ed_career;
	private ProgressDialog updatePd;
	/**
	 * True while updatePd is showing. The dialog's cancel listener clears it, and it is checked
	 * before every dismiss and by the Back key.
	 */
	private boolean isShowPd;
	private List<SportType> sportTypes;
	private CircleImageView riv_ApplyTeach_UserIcon;
	private SportType currentSportType;
	private LinearLayout ll_picksporType;
	private PopupWindow showSportTypePopupwindow;
	private Animation operatingAnim, operatingAnim2;
	private ScrollView scrollView;
	private Spinner sp, sp_titlelever;
	/**
	 * Sent as jobtitle; nothing in this class changes it from 0.
	 */
	private int titlelever = 0;
	private String userCardUrl;
	/**
	 * Width of the sport-type row, captured once after the first layout and passed to the popup.
	 * It is still 0 if the popup opens before layout has run.
	 */
	private int ll_width;
	private ScreenInfo screenInfo;
	private String[] upImageUrl = new String[2];

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.apply_teacher);
		// 监听接受图片
		IntentFilter forGetPhoto = new IntentFilter(
				"PublishShow.ForGetPhotos");
		forGetPhoto.setPriority(Integer.MAX_VALUE);
		registerAppReceiver(broadcastReceiver, forGetPhoto);
		screenInfo = new ScreenInfo(this);
		// initView runs first because initData and addListener both use the views it looks up.
		initView();
		initData();
		addListener();

	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);

		ed_experience = (EditText) findViewById(R.id.ed_apply_experience);
		ed_IdcardNum = (EditText) findViewById(R.id.ed_apply_idcard);
		ed_name = (EditText) findViewById(R.id.ed_apply_name);

		btn_upCrard = (Button) findViewById(R.id.btn_apply_chuanCard);
		btn_comit = (Button) findViewById(R.id.btn_apply_comit);
		scrollView = (ScrollView) findViewById(R.id.apply_scrollview);
		ed_career = (EditText) findViewById(R.id.ed_career);
		title.setText("申请成为陪练");
		context = this;
		ll_picksporType = (LinearLayout) findViewById(R.id.ll_picksporType);
		tv_sportType = (TextView) findViewById(R.id.tv_sportType);
		iv_sportType_below = (ImageView) findViewById(R.id.iv_sportType_below);
		iv_image_ID_card_1 = (ImageView) findViewById(R.id.iv_image_ID_card_1);
		iv_image_ID_card_2 = (ImageView) findViewById(R.id.iv_image_ID_card_2);
		riv_ApplyTeach_UserIcon = (CircleImageView) findViewById(R.id.riv_ApplyTeach_UserIcon);
		super.initView();
	}

	@Override
	protected void initData() {
		super.initData();
		UserInfo userInfo = UserManager.getIntance().getUserInfo();
		NewImageLoadTool.headerImageload(this, userInfo.getUurl(),
				riv_ApplyTeach_UserIcon, "ApplyTeacher");

		// Two free slots: front and back of the ID card.
		currentpickPhotosNum = 2;
		uploadphotoURL = new HashMap<Integer, String>();
		IDcardphotos = new ArrayList<PhotoItem>();
		sportTypes = BaseApplication.getInstance().getSportTypes();
		// Defaults to the first sport type. If the list is empty, currentSportType stays null and
		// commit sends an empty sport type.
		if (sportTypes.size() > 0) {
			tv_sportType.setText(sportTypes.get(0).getName() + "");
			currentSportType = sportTypes.get(0);
		}
		ViewTreeObserver vto = ll_picksporType.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the width is read once, after the row has been
				// measured.
				ll_picksporType.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				ll_width = ll_picksporType.getWidth();
			}
		});
		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.below_turn_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// fillAfter keeps the arrow in its rotated position; operatingAnim2 turns it back when the
		// popup closes.
		operatingAnim.setFillAfter(true);

		operatingAnim2 = AnimationUtils.loadAnimation(this,
				R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);
	}

	@Override
	protected void addListener() {
		back.setOnClickListener(this);
		btn_upCrard.setOnClickListener(this);
		btn_comit.setOnClickListener(this);
		findViewById(R.id.ll_picksporType).setOnClickListener(this);
		iv_image_ID_card_1.setOnClickListener(this);
		iv_image_ID_card_2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_picksporType:
			if (ed_name != null) {
				KeyBoardUtils.closeKeybord(ed_name, this);
			}
			SportTypePick(v);
			break;
		case R.id.iv_image_ID_card_1:
		case R.id.iv_image_ID_card_2:
			// Tapping either image offers deletion only when photos exist, and confirming clears
			// both slots together.
			if (IDcardphotos.size() > 0) {
				askForDeletePhotos();
			}
			break;
		case R.id.btn_apply_chuanCard:
			if (currentpickPhotosNum > 0) {
				mGetPickureTool = new AddMorePhotosPopupwindow(this,
						currentpickPhotosNum);
				mGetPickureTool.showDialog(v);
			}
			break;
		case R.id.btn_apply_comit:
			// 提交信息
			UploadIDImage();
			break;
		case R.id.back_title_header_back_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * On confirmation, puts the form back to its initial photo state: placeholder images, two free
	 * slots, no stored URLs and the upload button enabled again.
	 */
	private void askForDeletePhotos() {
		final PublicAsksDialog asksDialog = new PublicAsksDialog(this, "确定要删除上传的证件照吗？");
		asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
			@Override
			public void OnComfortBtnClick() {
				if (IDcardphotos.size() > 0) {
					IDcardphotos.clear();
					iv_image_ID_card_1.setImageResource(R.drawable.id_card_cover);
					iv_image_ID_card_2.setImageResource(R.drawable.id_card_back);
					currentpickPhotosNum = 2;
					uploadphotoURL.clear();
					btn_upCrard.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Rotates the arrow and opens the shared sport-type popup. When the popup is dismissed, the
	 * arrow turns back and the index chosen in the popup selects the entry from the same
	 * sportTypes list.
	 */
	private void SportTypePick(View v) {
		iv_sportType_below.startAnimation(operatingAnim);

		showSportTypePopupwindow = SportTypeShowPopupwindow
				.getSportTypeShowPopupwindow().showSportTypeShowPopupwindow(
						this, v, tv_sportType, sportTypes, ll_width);
		showSportTypePopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_sportType_below.startAnimation(operatingAnim2);
				int currentIndex = SportTypeShowPopupwindow
						.getSportTypeShowPopupwindow().getCurrentIndex();
				currentSportType = sportTypes.get(currentIndex);
			}
		});
	}

	/**
	 * Checks run in this order: all four text fields non-empty, then a valid name, then exactly
	 * two photos. Only when all pass is the progress dialog shown and the upload started.
	 */
	private void UploadIDImage() {
		String Applyname = ed_name.getText().toString().trim();
		String Applyexperience = ed_experience.getText().toString().trim();
		String ApplyIdcardNum = ed_IdcardNum.getText().toString().trim();
		String career = ed_career.getText().toString().trim();
		if (Applyname.equals("") || Applyexperience.equals("")
				|| ApplyIdcardNum.equals("") || career.equals("")) {
			UtilTool.showToast(context, "请先完善申请信息");
		} else {

			if (!CheckUtil.verifyUsername(Applyname)) {
				UtilTool.showToast(context, "用户名格式不正确");
			} else {
				if (IDcardphotos.size() == 2) {
					updatePd = new ProgressDialog(ApplyTeacher.this);
					updatePd.setMessage("正在提交信息...");
					updatePd.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Clears the flag so later dismiss calls in the response paths are
							// skipped.
							isShowPd = false;
						}
					});
					updatePd.show();
					isShowPd = true;
					List<String> list = new ArrayList<String>();
					for (PhotoItem item : IDcardphotos) {
						list.add(item.getPath());
					}
					uploadPhotos(list);
				} else {
					UtilTool.showToast(context, "请上传正反两张证件照");
				}
			}
		}
	}

	/**
	 * Uploads each photo that has no successful URL yet. It works out how many result messages
	 * MyHandler must wait for, and calls commit directly when nothing is left to upload.
	 */
	private void uploadPhotos(List<String> pathslist) {
		// threadcount is the number of result messages expected; it drops by one for each photo
		// skipped below.
		threadcount = pathslist.size();
		if (threadcount == 0) {
			return;
		}
		HandlerThread handlerThread = new HandlerThread("handler_thread");
		handlerThread.start();
		// The handler uses the background looper, so handleMessage, and any commit it triggers,
		// runs off the main thread.
		MyHandler myHandler = new MyHandler(handlerThread.getLooper());

		OnlyMemoryCache onlyMemoryCache = new OnlyMemoryCache();
		ExecutorService executorpool = Executors.newCachedThreadPool();
		if (pathslist != null && pathslist.size() > 0) {
			for (int i = 0; i < pathslist.size(); i++) {
				Set<Map.Entry<Integer, String>> entrySet = uploadphotoURL
						.entrySet();
				Iterator<Map.Entry<Integer, String>> iterator = entrySet.iterator();
				// 已成功上传过的图片不再重复上传
				boolean temp = true;
				while (iterator.hasNext()) {
					Map.Entry<Integer, String> next = iterator.next();
					String url = next.getValue();
					Integer key = next.getKey();
					if (!url.equals("false") && key == i) {
						temp = false;
						threadcount--;
						if (threadcount == 0) {
							commit(uploadphotoURL);
						}
						break;
					}
				}
				if (temp && pathslist.get(i) != null) {
					DebugLog.userLog("uploadPhotos", "-----" + i + "  path="
							+ pathslist.get(i));
					executorpool.execute(new UploadPhotoThread(myHandler,
							pathslist.get(i), screenInfo.getWidth(),
							screenInfo.getHeight(), i));

				}
			}
			// shutdown lets the submitted uploads finish but accepts no further tasks.
			executorpool.shutdown();
		}
	}

	/**
	 * 根据图片的key值更新提交信息
	 * 
	 * @param uploadphotoURL
	 */
	private void commit(Map<Integer, String> uploadphotoURL) {
		if (uploadphotoURL != null) {
			String urls = "";
			Set<Map.Entry<Integer, String>> entrySet = uploadphotoURL.entrySet();
			for (Map.Entry<Integer, String> entry : entrySet) {
				String value = entry.getValue();
				urls += value + "|";
			}
			if (urls.endsWith("|")) {
				urls = urls.substring(0, urls.length() - 1);
			}
			String Applyname = ed_name.getText().toString().trim();
			String Applyexperience = ed_experience.getText().toString().trim();
			String ApplyIdcardNum = ed_IdcardNum.getText().toString().trim();
			String career = ed_career.getText().toString().trim();
			// career must be whole-number text here; Integer.parseInt throws NumberFormatException
			// otherwise.
			int years = Integer.parseInt(career);
			Calendar myCalendar = Calendar.getInstance();
			// Years of practice become a start time. For example, career "5" gives the moment five
			// years before now, divided by 1000 into epoch seconds, and that is sent as career.
			myCalendar.add(Calendar.YEAR, -years);
			long timeInMillis = myCalendar.getTimeInMillis() / 1000;
			commitApplyInfo(titlelever, Applyexperience, ApplyIdcardNum,
					currentSportType == null ? "" : currentSportType.getType(), 440305, urls, timeInMillis);
		} else {
			if (isShowPd) {
				updatePd.dismiss();
			}
		}
	}

	/**
	 * 提交申请
	 */
	private void commitApplyInfo(int jobtitle, String personalExperience,
			String IdcardNum, String sporttype, int areaid,
			String idcardimages, long career) {

		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.showToast(this, getResources().getString(R.string.network_error));
		} else {
			UserInfo userInfo = UserManager.getIntance().getUserInfo();
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.applyTutor");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			obj.setUid(userInfo.getUid() + "");
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("jobtitle", jobtitle);
			data.put("detailinfo", personalExperience);
			data.put("idcard", IdcardNum);
			data.put("sporttype", sporttype);
			data.put("areaid", areaid);
			data.put("idcardimages", idcardimages);
			data.put("career", career);
			obj.setParam(data);
			BaseStringRequest<RequestEntity> applyRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj);
			// Caching is turned off so each submit sends a real POST.
			applyRequest.setShouldCache(false);
			applyRequest.sendRequest(Tag, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The dialog is closed before the reply is parsed, so every reply that arrives
					// closes it.
					if (isShowPd) {
						updatePd.dismiss();
					}
					JSONObject obj;
					int ret;
					try {
						obj = new JSONObject(response);
						ret = obj.getInt("ret");
						// 0 means success and closes the screen; 102, 103 and 108 each show their
						// own message, and 102 also focuses the ID-number field. Any other code
						// only closes the dialog.
						switch (ret) {
						case 0:
							UtilTool.showToast(context, "申请成功");
							finish();
							break;
						case 102:
							UtilTool.showToast(context, "请正确填写身份证号码");
							ed_IdcardNum.requestFocus();
							break;
						case 103:
							// 已经申请
							UtilTool.showToast(context, "您已经申请过");
							break;
						case 108:
							// 运动类型为空
							UtilTool.showToast(context, "请填写运动类型");
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						if (isShowPd) {
							updatePd.dismiss();
						}
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (isShowPd) {
						updatePd.dismiss();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (ed_name != null) {
				KeyBoardUtils.closeKeybord(ed_name, context);
			}
			// Cancelling runs the dialog's cancel listener, which clears isShowPd, so this press
			// keeps the screen open and the next Back finishes it.
			if (isShowPd) {
				updatePd.setCancelable(true);
				updatePd.cancel();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
		// Returning false for every key, Back included, passes the event on unconsumed.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Relies on mGetPickureTool having been created by the upload button before any result
		// arrives here.
		String fileName = mGetPickureTool.getFileName();
		// The same file Uri is the crop input and the crop output, so case 2 reads the cropped
		// image from it.
		Uri imageUri = Uri.parse("file://"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "//Elite_photos//" + fileName + ".jpg");
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A camera result is sent on to the crop activity, whose result comes back here with
			// request code 2.
			case 1:// 拍照调用
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(imageUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("output", imageUri);
				intent.putExtra("outputFormat", "JPEG");
				intent.putExtra("return-data", false);
				startActivityForResult(intent, 2);
				break;
			case 2:
				// Posting defers the scroll until the queued layout work has run, so the new image
				// is visible.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});

				try {
					File file = new File(new URI(imageUri.toString()));
					// Unlike broadcast items, which are drawn by their MediaStore ID, this item is
					// identified only by its path; its ID is 0.
					PhotoItem photoItem = new PhotoItem(0, file.getPath());
					photoItem.setSelect(true);
					IDcardphotos.add(photoItem);
					currentpickPhotosNum = currentpickPhotosNum - 1;
					// The list size decides the slot: the first photo fills the front image, and
					// the second fills the back image and disables the upload button.
					if (IDcardphotos.size() == 1) {
						Bitmap currentPhotobitmap = BitmapOptionUtil
								.decodeSampledBitmapFromSDcard(
										IDcardphotos.get(0).getPath(),
										DensityUtil.dip2px(context, 100f),
										DensityUtil.dip2px(context, 60f));
						iv_image_ID_card_1.setImageBitmap(currentPhotobitmap);
					} else if (IDcardphotos.size() == 2) {
						Bitmap currentPhotobitmap = BitmapOptionUtil
								.decodeSampledBitmapFromSDcard(
										IDcardphotos.get(1).getPath(),
										DensityUtil.dip2px(context, 100f),
										DensityUtil.dip2px(context, 60f));
						iv_image_ID_card_2.setImageBitmap(currentPhotobitmap);
						btn_upCrard.setEnabled(false);
					}
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
				break;
			default:
				break;
			}

		}
	}

	// 接收选择好的证件照
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// Receives photos chosen in the gallery picker under the "photoslist" extra and
			// appends them to IDcardphotos.
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				Serializable serializable = bundle.getSerializable("photoslist");
				IDcardphotos.addAll((List<PhotoItem>) serializable);
				if (IDcardphotos != null) {
					// Walks the whole list, including earlier items, decrementing the free-slot
					// count once per item. Index 0 goes to the first image view, and every later
					// index draws item 1 into the second.
					for (int i = 0; i < IDcardphotos.size(); i++) {
						currentpickPhotosNum = currentpickPhotosNum - 1;
						if (i == 0) {
							PhotoItem item = IDcardphotos.get(0);
							Bitmap bmp = MediaStore.Images.Thumbnails
									.getThumbnail(context.getContentResolver(),
											item.getPhotoID(),
											MediaStore.Images.Thumbnails.MINI_KIND, null);
							iv_image_ID_card_1.setImageBitmap(bmp);
						} else {
							PhotoItem item = IDcardphotos.get(1);
							Bitmap bmp = MediaStore.Images.Thumbnails
									.getThumbnail(context.getContentResolver(),
											item.getPhotoID(),
											MediaStore.Images.Thumbnails.MINI_KIND, null);
							iv_image_ID_card_2.setImageBitmap(bmp);
							btn_upCrard.setEnabled(false);
						}
					}
				}
			}
		}
	};
	private int msgcount = 0;
	private int threadcount = 0;

	/**
	 * Collects upload results. Each message with what 3 counts once toward threadcount; when all
	 * have arrived, it commits or reports how many photos failed.
	 */
	class MyHandler extends Handler {
		public MyHandler() {

		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			synchronized (msg) {
				if (msg.what == 3) {
					String url = (String) msg.obj;
					// An empty URL stores nothing. Any other value, including "false", is stored
					// under the photo index given in arg1.
					if (!TextUtils.isEmpty(url)) {
						int index = msg.arg1;
						uploadphotoURL.put(index, url);

					}
					DebugLog.userLog(Tag, "msg.what=0x003---url=" + url);
					msgcount++;
					if (msgcount == threadcount) {// 所有上传线程都结束了
						// Resetting msgcount lets the next submit count its messages from zero.
						msgcount = 0;
						int failNum = 0;
						// 收集提交失败的图片张数
						Set<Map.Entry<Integer, String>> entrySet = uploadphotoURL
								.entrySet();
						for (Map.Entry<Integer, String> entry : entrySet) {
							String value = entry.getValue();
							if (value.equals("false")) {
								failNum++;
							}
						}
						// Drops any result messages still queued for this round.
						removeMessages(3);
						// 图片上传完毕，如果有上传失败的图片，提示用户重新上传
						if (failNum > 0) {
							UtilTool.showToast(context, failNum + "张证件照上传失败");
							if (isShowPd) {
								updatePd.dismiss();
							}
							return;
						} else {
							commit(uploadphotoURL);
						}
					}
				}

			}
		}

	}

}
