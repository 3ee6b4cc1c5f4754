/*
 * Builds a sign-up form screen. On creation it binds the views, fills the project, group and grade
 * lists, shows the user's avatar and sex, then routes taps through onClick. The project, group and
 * grade rows open picker popups; each rotates its arrow with a shared pair of animations, one when
 * the popup opens and one when it is dismissed. Photos that come back through onActivityResult
 * become a Bitmap for upLoadUserIcon, which shows a progress dialog, compresses the image on a
 * background thread and uploads it with UploadService. The onOk and onException callbacks then
 * close the dialog on the main thread.
 */
package com.example.callteacherapp.activity.applyGame;

import Common.UserManager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.cache.MyImageListener;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.request.UploadService;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.GetPictureTool;
import com.example.callteacherapp.tool.ImageUriConvertPath;
import com.example.callteacherapp.tool.ProgressDialogTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.view.AddMorePhotosPopupwindow;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.SpinnerShowPopupwindow;
import com.example.callteacherapp.view.SportTypeShowPopupwindow;
import com.example.callteacherapp.window.SelectSexWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyGameActivity extends BaseActivity implements View.OnClickListener,UploadService.UploadRequestLister, SelectSexWindow.OnSexSelectedListener{

	private static final String TAG = ApplyGameActivity.class.getSimpleName();

	private ImageView back;
	private TextView title;
	private TextView tv_save;
	private TextView tv_schoolgame;
	private ScrollView  mScrollView;
	private GetPictureTool getPictureTool=null;

	/**
	 * Taken from the application-wide Volley ImageLoader, so avatar loads share its request queue
	 * and cache.
	 */
	private ImageLoader mImageLoader = BaseApplication.getInstance().getImageLoader();
	private ProgressDialogTool progressDialogTool = null;
	private SelectSexWindow selectSexWindow;

	private LinearLayout linea_sex;
	private LinearLayout rootView;
	private LinearLayout ll_pickprojectType;
	/**
	 * Root layouts of the group and grade rows; tapping either one opens its picker.
	 */
	private LinearLayout ll_grade ,  ll_group;

	private ImageView iv_grade_below ,iv_group_below;

	private ImageView iv_projectType_below;
	private TextView tv_sex;
	private TextView  tv_projectType;
	private TextView  tv_group;
	private TextView  tv_grade;
	
	private EditText ed_name;
	private EditText  ed_classnum;
	private EditText  ed_school;
	private ImageView image_applicationform;
	private PopupWindow  spinerPopupwindow;
	/**
	 * Sport types offered in the project picker, built in initData from the application's list.
	 */
	private List<SportType>  myprojectTypes;
	private List<String>  mygroup;
	private List<String>  mygrade;
	/**
	 * Group and grade each have their own SpinnerShowPopupwindow instance, so getCurrentIndex on
	 * one never reports the other picker's position.
	 */
	private SpinnerShowPopupwindow  spinnerShowPopupwindow = new SpinnerShowPopupwindow();
	private SpinnerShowPopupwindow  GradespinnerShowPopupwindow = new SpinnerShowPopupwindow();
	private PopupWindow  showSportTypePopupwindow;
	private SportType  currentprojectType;
	private String  currentgroup;
	private String  currentgrade;
	private CircleImageView image_headImg;
	/**
	 * Popup width shared by all three pickers. Each row's layout listener overwrites it, so it
	 * holds the width of whichever row finished layout last.
	 */
	private int ll_width;
	/**
	 * operatingAnim rotates a picker's arrow when its popup opens, and operatingAnim2 turns it
	 * back on dismiss. The same instances serve all three pickers.
	 */
	private Animation  operatingAnim;
	private Animation operatingAnim2;
	private AddMorePhotosPopupwindow  mGetPickureTool;

	private int currentpickPhotosNum;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applygame); 
		initView();
		initData();
		addListener();
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Passing this registers the activity as the OnSexSelectedListener callback.
		selectSexWindow = new SelectSexWindow(getApplicationContext(), this);
		progressDialogTool= new ProgressDialogTool(this, "正在上传");
		getPictureTool=new GetPictureTool(this);
		UserInfo user=UserManager.getIntance().getUserInfo();
		// The avatar is requested only for a logged-in user with a non-empty URL. Otherwise the
		// image from the layout stays, and the listener shows me_photo_default both while loading
		// and on error.
		if (UserManager.getIntance().checkIsLogin()) {
			if (user.getUurl() != null && !user.getUurl().equals("")) {
				MyImageListener listener = new MyImageListener(image_headImg, R.drawable.me_photo_default , R.drawable.me_photo_default);
				mImageLoader.get(user.getUurl(), listener);
			}
		}
		setUserBaseInfo(user);
		
		//--------运动项目-----
		myprojectTypes=new ArrayList<SportType>();
		List<SportType> sportTypes= BaseApplication.getInstance().getSportTypes();
		// Copies every sport type except the one named 不限. For example, [不限, 足球, 篮球] becomes [足球,
		// 篮球], so the picker offers only concrete sports.
		if (sportTypes!=null) {
			for (int i = 0; i < sportTypes.size(); i++) {
				if(!sportTypes.get(i).getName().equals("不限")){			
					myprojectTypes.add(sportTypes.get(i));
				}
			}
		}
		// Preselects the first type. When the list is empty, currentprojectType stays null and
		// onClick never opens the project picker.
		if (myprojectTypes.size()>0) {
			tv_projectType.setText(""+myprojectTypes.get(0).getName());
			currentprojectType=myprojectTypes.get(0);
		}
		ViewTreeObserver vto = ll_pickprojectType.getViewTreeObserver();
		// getWidth() returns 0 until the view has been laid out, so the width is read in the first
		// global layout pass. The listener then removes itself so it runs only once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ll_pickprojectType.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ll_width=ll_pickprojectType.getWidth();			
		}
		});
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.below_turn_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// setFillAfter(true) keeps the arrow in its end rotation after the animation finishes,
		// instead of snapping back.
		operatingAnim.setFillAfter(true); 
		operatingAnim2 =AnimationUtils.loadAnimation(this, R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true); 
		//--------运动项目-----
		
		//--------组别-----
		mygroup=new ArrayList<String>();
		mygroup.add("男子组");
		mygroup.add("女子组");

		ViewTreeObserver vto2 = ll_group.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ll_group.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ll_width=ll_group.getWidth();			
		}
		});
		// Reloads both animation fields. The objects assigned in the grade block are the ones the
		// pickers finally use.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.below_turn_anim);
		LinearInterpolator lin2 = new LinearInterpolator();
		operatingAnim.setInterpolator(lin2);
		operatingAnim.setFillAfter(true); 
		operatingAnim2 =AnimationUtils.loadAnimation(this, R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin2);
		operatingAnim2.setFillAfter(true); 		
		//--------组别-----

		//--------年级-----
		mygrade=new ArrayList<String>();
		mygrade.add("小学组");
		mygrade.add("初中组");
		mygrade.add("高中组");
		mygrade.add("大学组");		

		ViewTreeObserver vto3 = ll_grade.getViewTreeObserver();
		vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ll_grade.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ll_width=ll_grade.getWidth();			
			}
		});
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.below_turn_anim);
		LinearInterpolator lin3 = new LinearInterpolator();
		operatingAnim.setInterpolator(lin3);
		operatingAnim.setFillAfter(true); 
		operatingAnim2 =AnimationUtils.loadAnimation(this, R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin3);
		operatingAnim2.setFillAfter(true); 		
		//--------年级-----


	}

	@Override
	protected void addListener() {
		super.addListener();
		image_headImg.setOnClickListener(this);
		linea_sex.setOnClickListener(this);
		ll_pickprojectType.setOnClickListener(this);
		image_applicationform.setOnClickListener(this);
		back.setOnClickListener(this);
		ll_grade.setOnClickListener(this); 
		ll_group.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_headImg:  //拍照
			getPictureTool.showWindow(rootView);
			break;
		case R.id.linea_applygame_sex:
			 //弹出PopupWindow ，选择男女
			 selectSexWindow.showAtLocation(v, Gravity.BOTTOM , 0, 0);
			break;
		case R.id.ll_pickprojectType:
			// The empty checks keep a picker from opening on an empty list, where the pick
			// methods' get(currentIndex) would throw.
			if (!myprojectTypes.isEmpty()) {
					SportTypePick(v);
			}
			break;
		case R.id.linea_group:
			if (!mygroup.isEmpty()) {
					groupTypePick(v);
			}
				break;
		case R.id.linear_grade:
			if (!mygrade.isEmpty()) {
					gradeTypePick(v);
			}
			break;
		case R.id.image_applicationform:   //上传报名表图片
				// A new popup is built on each tap, with currentpickPhotosNum as its second
				// argument.
				mGetPickureTool=new AddMorePhotosPopupwindow(this, currentpickPhotosNum);
				mGetPickureTool.showDialog(v);
			break;
			case R.id.back_title_header_back_img://返回键关闭当前页面
				finish();
			break;		
		default:
			break;
		}
	}

	//初始化控件
	@Override
	protected void initView() {
		super.initView();
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		title.setText("报名");
		tv_save=(TextView) findViewById(R.id.tv_save);
		tv_schoolgame= (TextView) findViewById(R.id.tv_schoolgame);
		mScrollView = (ScrollView) findViewById(R.id.scrollview_applygame);

		image_headImg = (CircleImageView) findViewById(R.id.image_headImg);
		ed_name=(EditText) findViewById(R.id.ed_applygame_name);
		rootView = (LinearLayout) findViewById(R.id.rootView);
		tv_sex=(TextView) findViewById(R.id.tv_applygame_sex);
		linea_sex = (LinearLayout)findViewById(R.id.linea_applygame_sex);
		ed_classnum=(EditText) findViewById(R.id.ed_applygame_classnum);
		ed_school=(EditText) findViewById(R.id.ed_applygame_school);
		image_applicationform= (ImageView) findViewById(R.id.image_applicationform);
		ll_pickprojectType = (LinearLayout) findViewById(R.id.ll_pickprojectType);
		tv_projectType = (TextView) findViewById(R.id.tv_projectType);
		iv_projectType_below= (ImageView) findViewById(R.id.iv_projectType_below);
		tv_group = (TextView) findViewById(R.id.tv_group);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		ll_grade= (LinearLayout) findViewById(R.id.linear_grade);
		ll_group= (LinearLayout) findViewById(R.id.linea_group);
		iv_group_below= (ImageView) findViewById(R.id.iv_group_below);
		iv_grade_below= (ImageView) findViewById(R.id.iv_grade_below);
	}

	
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 100 && resultCode == RESULT_OK) {
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap != null) {
					upLoadUserIcon(bitmap);
				} else {
					Uri uri = data.getData();
					if (Build.VERSION.SDK_INT >= 19) {
						String imagePath = ImageUriConvertPath.getPath(getApplicationContext(), uri);
						File file=new File(imagePath);
						uri = Uri.fromFile(file);
					}
					if (uri != null) {
						scalePhoto(uri);
					}
				}
			}
			// Code 101 ignores the returned Intent and reads the image from the camera temp file
			// instead.
			if (requestCode == 101 && resultCode == RESULT_OK) {
				File file = getCameraTempFile();
				Uri uri = Uri.fromFile(file);
				if (uri != null) {
					scalePhoto(uri);
				}
			}
			// Code 103 falls back to decoding the Uri through MediaStore. A FileNotFoundException
			// or IOException is only printed, so no upload happens.
			if (requestCode == 103 && resultCode == RESULT_OK) {
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap != null) {
					upLoadUserIcon(bitmap);
				} else {
					Uri uri = data.getData();

					if (uri != null) {
						Bitmap bitmap2;
						try {
							bitmap2 = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
							if (bitmap2 != null) {
								upLoadUserIcon(bitmap2);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
	}
	
	// 上传头像
	private void upLoadUserIcon(final Bitmap bitmap) {
		// onPreExecute runs on the main thread. The avatar preview therefore changes and the
		// dialog appears before any bytes are sent, whatever the upload's result.
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				progressDialogTool.setMessage("正在上传头像...");
				progressDialogTool.showLoginDialog();		
				image_headImg.setImageBitmap(bitmap);
			}

			@Override
			protected String doInBackground(String... params) {			
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Encodes the bitmap as PNG, where the quality value 100 has no effect. The bytes
				// are uploaded under the name uid + ".jpeg".
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				byte[] bitmapData = bos.toByteArray();
				Map<String, String> params2 = new HashMap<String, String>();
				params2.put("file", "file");
				params2.put("filename", UserManager.getIntance().getUserInfo().getUid() + ".jpeg");
				UploadService service = new UploadService();
				// The activity is passed as the UploadRequestLister. The outcome reaches onOk or
				// onException, not the task's result, which is always null.
				service.uploadFileToServer(params2, bitmapData, ApplyGameActivity.this);
				return null;
			}		
		}.execute("");
	}
	
	@Override
	public void onException(final String exceptionMsg) {
		// The upload starts inside doInBackground, so this callback can arrive off the main
		// thread. The dialog and toast are therefore posted with runOnUiThread, while the log call
		// runs on the calling thread.
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				progressDialogTool.dismissLoginDialog();
				UtilTool.getInstance().showToast(ApplyGameActivity.this, "头像上传失败");		
			}
		});
		DebugLog.userLog(TAG, "onErrorResponse---" + exceptionMsg);
	}

	@Override
	public void onOk(String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialogTool.dismissLoginDialog();
			}
		});
		// The camera temp file is deleted only after a successful upload; after onException it
		// remains.
		deleteCameraTempFile();
	}

	@Override
	public void onSexSelected(int sex) {
		
	}

	
	private void setUserBaseInfo(UserInfo user) {
		setUserSex(user.getUsex());
	}
	
	/**
	 * A value of 1 shows 男 and any other value shows 女, including 0 or an unset field.
	 */
	private void setUserSex(int sex) {
		if (sex == 1) {
			tv_sex.setText("男");			
		} else {
			tv_sex.setText("女");	
		}
	}
	
	private  void  SportTypePick(View v) {
		// Starts the open rotation on the arrow before the popup appears. The dismiss listener
		// plays the reverse rotation however the popup is closed.
		iv_projectType_below.startAnimation(operatingAnim);
		showSportTypePopupwindow=	SportTypeShowPopupwindow.getSportTypeShowPopupwindow().showSportTypeShowPopupwindow(this, v, tv_projectType, myprojectTypes ,ll_width);
		showSportTypePopupwindow.setOnDismissListener(new  PopupWindow.OnDismissListener() {			
			@Override
			public void onDismiss() {
				iv_projectType_below. startAnimation(operatingAnim2);
			}		
		});
		// The index is read right after the popup is shown, so currentprojectType takes the
		// position the popup reports at that moment.
		int currentIndex=SportTypeShowPopupwindow.getSportTypeShowPopupwindow().getCurrentIndex();
		currentprojectType=myprojectTypes.get(currentIndex);
		
	}
	
	private  void  groupTypePick(View v) {

		iv_group_below.startAnimation(operatingAnim);
		// spinerPopupwindow is shared with gradeTypePick and always refers to the most recently
		// opened group or grade popup.
		spinerPopupwindow = spinnerShowPopupwindow.ShowPopupwindow(this, v, tv_group, mygroup,ll_width);
		spinerPopupwindow.setOnDismissListener(new  PopupWindow.OnDismissListener() {			
			@Override
			public void onDismiss() {
				iv_group_below.startAnimation(operatingAnim2);
			}		
		});
		int currentIndex=spinnerShowPopupwindow.getCurrentIndex();
		currentgroup=mygroup.get(currentIndex);
	}
	
	private  void  gradeTypePick(View v) {
		iv_grade_below.startAnimation(operatingAnim);
		spinerPopupwindow = GradespinnerShowPopupwindow.ShowPopupwindow(this, v, tv_grade, mygrade,ll_width);
		spinerPopupwindow.setOnDismissListener(new  PopupWindow.OnDismissListener() {			
			@Override
			public void onDismiss() {
				iv_grade_below.startAnimation(operatingAnim2);
			}		
		});
		int currentIndex=GradespinnerShowPopupwindow.getCurrentIndex();
		// Same as the group picker, but it uses the grade instance, so its index ranges over the
		// four grade entries.
		currentgrade=mygrade.get(currentIndex);
		
	}
	

	
	
}
