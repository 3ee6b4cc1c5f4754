/*
 * Shows one training organization's detail page: the school id, address and coordinates come from
 * the launching intent, and a POST request, sent with the user's current location, returns the
 * organization record, its classes, a review count and a grade. parserResponseData fills the
 * organization entity and the class list the adapter already holds, then updateUi binds the views
 * and measures the scroll distance that drives the title-bar fade. The follow button sends a like
 * or unlike request and, on success, updates the local like store and re-reads it to pick the star
 * icon. onCreate must run initView, initData and addListener in that order, because addListener
 * sends the first request.
 */
package com.example.callteacherapp.activity.secondVersion;

import Common.MapLocation.MapLocationManager;
import Common.UserManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.EvaluateDetail;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.MapShowLocationActivity;
import com.example.callteacherapp.activity.QingJiaoTrainClassDetail;
import com.example.callteacherapp.activity.showManager.PhotosPreviewActivity;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.javabean.GetLikesJsonInfo;
import com.example.callteacherapp.javabean.TrainClassDetailCoacher;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.HeartUpdateTool;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool.OnLoadAgainClickListener;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.LikeManagerUtil;
import com.example.callteacherapp.view.CallingPopupwindow;
import com.example.callteacherapp.view.ClickTextView;
import com.example.callteacherapp.view.ListView_notScroll;
import com.example.callteacherapp.view.MyScrollView;
import com.example.callteacherapp.view.MyScrollView.OnScrollListener;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainOrganizationDetailAty extends BaseActivity implements
		OnClickListener {
	/**背景图片、返回按钮、关注按钮**/
	private ImageView coverImg, backImg , starImg;
	
	private TextView imageNumText,titleText,scroeText,addressText,organizationDescText;
	private LoseNet_ShowViewTool loseNet_ShowViewTool;
	
	//分数图片
	private ImageView[] iv_score = new ImageView[5];
	
	private LinearLayout distanctiveLinearLayout;  //培训机构特色
	private LinearLayout imageLookLinearLayout;   //到图片列表
	private ListView_notScroll trainClassListView;//培训班列表
	private MyScrollView mScrollView;
	
	private ScreenInfo screenInfo;
	private ImageView callPhoneImg;
	/**信息数据以及实体类**/
	private TrainClassDetailCoacher trainClassDetailCoacher;//培训机构信息实体类
	/**
	 * Stays -1 only when the intent has no extras; if extras exist but lack "uid", Bundle.getInt
	 * yields 0.
	 */
	private int uid = -1;//培训机构的Id
	private List<TrainClass> classlist;//培训班列表信息集合
	private String adress;//位置信息
	private TrainClassAdapter trainClassAdapter;
	private List<String> imageurls;//图像列表
	
	/**
	 * Request code for the login screen opened when the follow button is tapped while logged out.
	 */
	public static final int LOGINFORLIKE = 18;
	/**
	 * Mirrors the local like store after each islikes call, and decides whether a follow tap sends
	 * unlike or like.
	 */
	private boolean isLikes;
	private LikeManagerUtil likeManagerUtil;
	/**标题栏透明效果实现**/
	private View v_to_bandbar_bg,ll_trainOrganization_laction;  //标题栏背景View、地理位置
	private ClickTextView evaluateNumText;  //评论数量
	private RelativeLayout rootView;
	/**
	 * Scroll distance at which the title-bar background reaches full opacity; it stays 0 until the
	 * layout listener in updateUi sets it, and the scroll listener does nothing while it is not
	 * positive.
	 */
	private int mwidth;  //标题栏渐变对应的滚动距离
	private LinearLayout mRootview;     //ScrollView内的根布局
	/**
	 * The -1 defaults hold only without extras; onCreate overwrites them with 0 when the extras
	 * lack these keys.
	 */
	private double school_longtitude=-1 ,school_latitude=-1;   //机构地理位置信息
	
	private static final String TAG=TrainOrganizationDetailAty.class.getSimpleName();	
	private int evaluateNum=0;  //评论数量
	private double grade=0.0D;  //评分
	private CallingPopupwindow callPopupwindow;   //拨打电话
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.new_activity_train_organization);
		Bundle bundle=getIntent().getExtras();
		if (bundle!=null){
			 uid = bundle.getInt("uid");
			 adress = bundle.getString("adress");
			 // The extra key is spelled "school_longitude"; the field keeps its own spelling.
			 school_longtitude=bundle.getDouble("school_longitude",0);
			 school_latitude=bundle.getDouble("school_latitude",0);
		}
		// Created before addListener, which registers the reload callback on it, and before the
		// first request asks it for network state.
		loseNet_ShowViewTool=new LoseNet_ShowViewTool(this);
		likeManagerUtil=LikeManagerUtil.getInstance();
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		rootView=(RelativeLayout) findViewById(R.id.new_activity_train_organization_rootView);
		mScrollView = (MyScrollView) findViewById(R.id.ScrollView_trainOrganization);
		
	    backImg = (ImageView) findViewById(R.id.image_trainOrganization_detail_back);
	    starImg = (ImageView) findViewById(R.id.image_save);
	    
	    coverImg=(ImageView) findViewById(R.id.image_bg);
		     
	    titleText = (TextView) findViewById(R.id.tv_trainOrganization_name);
	    imageNumText=(TextView) findViewById(R.id.tv_pic_num);
	    
	    scroeText = (TextView) findViewById(R.id.tv_score);//分数
	    evaluateNumText=(ClickTextView) findViewById(R.id.tv_trainOrganization_evaluatenum);//评论
	    addressText = (TextView) findViewById(R.id.tv_address_trainOrganization);//地址
	    
	    organizationDescText=(TextView) findViewById(R.id.tv_trainOrganization_desc);//机构描述
	    distanctiveLinearLayout = (LinearLayout) findViewById(R.id.ll_trainOrganization_feature);//机构特色
	    
	    trainClassListView=(ListView_notScroll) findViewById(R.id.listview_trainClass);//列表
	    callPhoneImg = (ImageView) findViewById(R.id.iamge_phone);
	    imageLookLinearLayout=(LinearLayout) findViewById(R.id.rl_image_list);//图像列表
	    
	    iv_score[0]=(ImageView) findViewById(R.id.iv_score_1);
	    iv_score[1]=(ImageView) findViewById(R.id.iv_score_2);
	    iv_score[2]=(ImageView) findViewById(R.id.iv_score_3);
	    iv_score[3]=(ImageView) findViewById(R.id.iv_score_4);
	    iv_score[4]=(ImageView) findViewById(R.id.iv_score_5);
	    ll_trainOrganization_laction=findViewById(R.id.ll_trainOrganization_laction);
	    v_to_bandbar_bg = findViewById(R.id.v_to_bandbar_bg);
	    mRootview=(LinearLayout) findViewById(R.id.ScrollView_trainOrganization_rootView);
	}

	@Override
	protected void initData() {
		super.initData();
		// The same list instance is handed to the adapter, so the parser only appends to it and
		// calls notifyDataSetChanged.
		classlist = new ArrayList<TrainClass>();
		trainClassAdapter = new TrainClassAdapter(this);
		trainClassListView.setAdapter(trainClassAdapter);
		trainClassAdapter.setmList(classlist);
		// Screen size is read later in updateUi for the cover image size and for mwidth.
		screenInfo = new ScreenInfo(this);
	}

	@Override
	protected void addListener() {
		super.addListener();
		findViewById(R.id.rl_to_evaluatenum).setOnClickListener(this);
		ll_trainOrganization_laction.setOnClickListener(this);
		backImg.setOnClickListener(this);
		starImg.setOnClickListener(this);
		callPhoneImg.setOnClickListener(this);
		imageLookLinearLayout.setOnClickListener(this);
		
		/**
		 * 标题栏透明度的变化.
		 */
		mScrollView.setOnScrollListener(new OnScrollListener() {

			@Override
			@SuppressLint("NewApi")
			public void onScroll(int scrollY) {
				if (mwidth > 0) {
					// Alpha grows linearly with scroll, e.g. mwidth 540 and scrollY 270 give 0.5;
					// scrolling past mwidth gives values above 1.
					float f = (float) (scrollY * 1.0 / mwidth);
					v_to_bandbar_bg.setAlpha(f);
				}
			}
		});
		loseNet_ShowViewTool.setOnLoadAgainClickListener(new OnLoadAgainClickListener() {
			
			@Override
			public void onLoadAgainClick() {
				// Retries with the same school id and coordinates stored from the intent.
				requestTrainingAgencyInfo(uid,school_longtitude,school_latitude);
			}
		});
		
		//培训班列表选择
		trainClassListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(TrainOrganizationDetailAty.this,
						QingJiaoTrainClassDetail.class);
				// The tapped row's class id is passed on as "scid".
				intent.putExtra("scid",((TrainClass)trainClassAdapter.getItem(position)).getScid());
				startActivity(intent);
			}
		});
		// The first load is sent last, after the reload and item listeners are in place.
		requestTrainingAgencyInfo(uid,school_longtitude,school_latitude);
	}
	
	/**
	 * Lays the feature words out two per row; each row has weightSum 2 and each cell weight 1, so
	 * every cell takes half the width. A null list adds nothing, and an empty list runs no
	 * iterations.
	 */
	private void paintFeatureWord(LinearLayout contentview, List<String> keyword) {
		if (keyword != null) {
			LinearLayout linearLayout = null;
			boolean isneed = true;
			for (int i = 0; i < keyword.size(); i++) {
				if (isneed) {
					linearLayout = new LinearLayout(this);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setWeightSum(2);
					linearLayout.setGravity(Gravity.CENTER_VERTICAL);
					linearLayout.setPadding(0, 20, 0, 20);
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					linearLayout.setLayoutParams(layoutParams1);
				}

				LinearLayout linearLayout2 = new LinearLayout(this);
				TextView textView = new TextView(this);
				ImageView imageView=new ImageView(this);
				imageView.setImageResource(R.drawable.iconfont_tese02);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.weight = 1;
				linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
				linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout2.setLayoutParams(layoutParams);
				textView.setTextColor(getResources().getColor(
						R.color.blue10b6e8));
				textView.setTextSize(14);
				textView.setText(keyword.get(i));
				textView.setPadding(20, 0, 0, 0);
				linearLayout2.addView(imageView);
				linearLayout2.addView(textView);
				linearLayout.addView(linearLayout2);

				// After every second word the row is added and cleared, and the next word starts a
				// new one. With three words: i=0 starts row one, i=1 fills and adds it, i=2 starts
				// row two, and the last-index check adds that half-filled row. With an even count
				// the final row was already added and set to null here, so the check below skips
				// it.
				if ((i + 1) % 2 == 0) {
					isneed = true;
					if (linearLayout != null) {
						contentview.addView(linearLayout);
						linearLayout = null;
					}
				} else {
					isneed = false;
				}
				if (i == keyword.size() - 1) {
					if (linearLayout != null) {
						contentview.addView(linearLayout);
					}

				}
			}
		}

	}
	
	/**
	 * 网络请求
	 * @param uid
	 * @param school_longitude
	 * @param school_latitude
	 */
	private void requestTrainingAgencyInfo(int uid,double school_longitude,double school_latitude){
		// When the network check fails, nothing is sent.
		boolean netState=loseNet_ShowViewTool.CheckNetState(mScrollView, rootView);
		if (netState){
			RequestEntity requestEntity = new RequestEntity();
			requestEntity.setMethod("GameCoacher.getOrganizationInfo_xy");
			// The top-level uid here is the logged-in user's id; the organization's id goes in the
			// param map as "school_id", because the method parameter named uid shadows the field.
			requestEntity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
			requestEntity.setSession_key(UserManager.getIntance().getUserSessionKey());
			
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			hashMap.put("school_id",uid);
			// x/y carry the user's current longitude and latitude; school_x/school_y carry the
			// organization's coordinates from the intent.
			hashMap.put("x",MapLocationManager.getIntance().longitude);
			hashMap.put("y",MapLocationManager.getIntance().latitude);
			hashMap.put("school_x",school_longitude);
			hashMap.put("school_y",school_latitude);
			requestEntity.setParam(hashMap);
			
			BaseStringRequest<RequestEntity> request=new BaseStringRequest<RequestEntity>(Method.POST,requestEntity);
			// Caching is off, so each load and reload reaches the server.
			request.setShouldCache(false);
			request.sendRequest(TAG, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					loseNet_ShowViewTool.closeDilog();
					// A scroll view hidden by an earlier failed load is restored before the data
					// is shown.
					if (mScrollView.getVisibility()==View.GONE){
						loseNet_ShowViewTool.resetView(mScrollView, rootView);
					}
					DebugLog.userLog(TAG,response);
					parserResponseData(response);
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the page switches to the failure view, whose reload button calls
					// this method again.
					loseNet_ShowViewTool.dataLoadFail(mScrollView, rootView);
					NetWorkErrorHelper.matchNetworkError(error, TrainOrganizationDetailAty.this, TAG);
				}
			});
		}
	}
	
	/**
	 * 响应网络返回数据并解析
	 * @param response
	 */
	private void parserResponseData(String response){
		// Rejects null, empty, and the literal text "null" in any letter case.
		if (response != null && !TextUtils.isEmpty(response)
				&& !"null".equals(response.toLowerCase())) {
			JsonParser parser = new JsonParser();
			try {
				// A non-object response or a missing field throws here or below; the catch at the
				// end swallows it, so the page stays unchanged.
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				// Only ret 0 is handled; any other code is silently ignored.
				if (resultCode == 0) {
					Gson g = new Gson();
					JsonObject jsonObject = null;
					jsonObject = element.get("organization").getAsJsonObject();
					if (jsonObject != null) {
						trainClassDetailCoacher = g.fromJson(jsonObject, TrainClassDetailCoacher.class);
					}
				    // Each school entry must carry scid, title, price, existing, longitude and
				    // latitude. A missing one throws and stops parsing before notifyDataSetChanged
				    // and updateUi, leaving earlier entries in the list.
				    JsonArray schools = element.get("schools").getAsJsonArray();
				    if(schools!=null&&schools.size()>0){
				    	for(int i=0;i<schools.size();i++){
				    		JsonObject trainclass=(JsonObject) schools.get(i);
				    		int scid=trainclass.get("scid").getAsInt();
				    		String asString = trainclass.get("title").getAsString();
				    		String prices = trainclass.get("price").getAsString();
				    		int joinnum= trainclass.get("existing").getAsInt();
				    		String longitude= trainclass.get("longitude").getAsString();
				    		String latitude= trainclass.get("latitude").getAsString();
				    		if(asString!=null){
				    			classlist.add(new TrainClass(scid, asString, prices, joinnum,longitude,latitude));
				    		}
				    	}
				    }
				    trainClassAdapter.notifyDataSetChanged();
				    evaluateNum=element.get("count").getAsInt();
					// US symbols make sure '.' is the separator so Double.valueOf can parse the
					// text; "#.#" keeps one decimal, e.g. 4.26 becomes "4.3" and 5.0 becomes "5",
					// which parses back to 5.0.
					DecimalFormat df=new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
				    grade=Double.valueOf(df.format( Double.valueOf(element.get("grade").getAsDouble()).doubleValue()/1.0d));
				    // The views are bound only after a fully successful parse.
				    updateUi();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 更新界面
	 */
	private void updateUi() {
		// Without an organization object, no view is touched.
		if(trainClassDetailCoacher!=null){
			//判断是否被关注
			islikes();
			//加载图像
			NewImageLoadTool.imageloadBy_our_image(this, trainClassDetailCoacher.getUurl(),coverImg, screenInfo.getWidth()/2, screenInfo.getHeight()/4, TAG);
			String images=trainClassDetailCoacher.getImageurls();
			if(images!=null&&!TextUtils.isEmpty(images)&&!"null".equals(images.toLowerCase())&&(images.startsWith("http://")||images.startsWith("https://"))){
				String[] imageUrls=images.split("\\|");
				int len=imageUrls.length;
				imageNumText.setText(len+"张");
				if(imageurls==null){
					imageurls=new ArrayList<String>();
				}
				imageurls.clear();
				for(int i=0;i<len;i++){
					imageurls.add(imageUrls[i]);
				}
			}else{
			    imageNumText.setText("0张");
		    }
			titleText.setText(trainClassDetailCoacher.getUnickname());
			/**
			 * 评分
			 */
			HeartUpdateTool.ulevelPaint(iv_score, grade+"");
			String commotCount="查看"+evaluateNum+"条评论>";
			// The indexes bracket the count digits: with 12 reviews the text has 8 characters, so
			// the span runs from 2 to 4, exactly "12".
			evaluateNumText.setHtmlText(commotCount, 2, commotCount.length()-4);
			scroeText.setText(grade+"分");
			// The address comes from the intent, not the response.
			addressText.setText(adress==null?"":adress);
			
			/**
			 * 特色
			 */
			String distinctive = trainClassDetailCoacher.getDistinctive();
			String[] distinctives = null;
			if (distinctive != null && !TextUtils.isEmpty(distinctive)
					&& !"null".equals(distinctive.toLowerCase())) {
				// Comma-separated, e.g. "a,b,c" gives three feature words.
				distinctives = distinctive.split(",");
			}
			List<String> trainClassDistinctive = null;
			if (distinctives != null) {
				trainClassDistinctive = new ArrayList<String>();
				int len = distinctives.length;
				for (int i = 0; i < len; i++) {
					trainClassDistinctive.add(distinctives[i]);
				}
			}
			// A null list, when there are no features, leaves the container untouched.
			paintFeatureWord(distanctiveLinearLayout, trainClassDistinctive);
			
			String description=trainClassDetailCoacher.getRemark();
			if(description!=null&&!TextUtils.isEmpty(description)){
				organizationDescText.setText(description);
			}else{
				organizationDescText.setText("无");
			}
			
			//渐变色view高度初始化
			ViewTreeObserver vto = mRootview.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					mRootview.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					mwidth = mRootview.getHeight() - screenInfo.getHeight()
							+ screenInfo.getStatusBarHeight();
				}
			});
		}
	}
	
	//判断是否被关注
	private void islikes(){
		UserManager.getIntance().getUserInfo();
		if(UserManager.getIntance().checkIsLogin()){
			//查询本地存储的关注信息
			if(likeManagerUtil.isHasLikes(uid+"")){
				isLikes=true;
			}else
				isLikes=false;
		} else {
			isLikes = false;
		}
		if(isLikes){
			starImg.setImageResource(R.drawable.iconfont_guanzhu2);
		}else{
			starImg.setImageResource(R.drawable.iconfont_guanzhu);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		int viewId=v.getId();
		switch(viewId){
		case R.id.rl_image_list:
			// The cast below holds because imageurls is only ever created as an ArrayList; the
			// preview opens at the first image.
			if (imageurls != null&&!imageurls.isEmpty()) {
				Intent intent = new Intent(TrainOrganizationDetailAty.this,
						PhotosPreviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("index", 0);
				bundle.putStringArrayList("imageUrls", (ArrayList<String>) imageurls);
				intent.putExtras(bundle);
				startActivity(intent);
				// The SDK level is parsed from its string form; level 5 and above get the fade
				// transition.
				if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
					overridePendingTransition(R.anim.in_from_alpha,
							R.anim.out_from_alpha);
				}
			}
			break;
		case R.id.iamge_phone:
			// The popup gets the organization's uname and opens only after the data has loaded.
			if (trainClassDetailCoacher != null&&trainClassDetailCoacher.getUname()!=null) {
				callPopupwindow = new CallingPopupwindow(
						TrainOrganizationDetailAty.this,
						trainClassDetailCoacher.getUname());
				callPopupwindow.showLablePopupWindow(v);
			}
			break;
		case R.id.image_save:
			// Logged-out users are sent to login with LOGINFORLIKE instead of a request being
			// sent.
			if(!UserManager.getIntance().checkIsLogin()){
				Intent  intent=new Intent(this, Login.class);
				startActivityForResult(intent, LOGINFORLIKE);
			}else{
				// The tap does nothing until the organization is loaded; isLikes chooses unlike or
				// like.
				if (trainClassDetailCoacher != null) {
					if (isLikes) {  //取消关注
						configRequestCancelParams(uid);
					} else {    //关注
						configRequestParams(uid);
					}
				}
			}					
			break;
		case R.id.rl_to_evaluatenum:   //评论列表
			if(trainClassDetailCoacher!=null){
				Intent intent=new Intent();
	    		// The reviews screen gets the organization uid from the response, not the intent's
	    		// school id.
	    		intent.putExtra("asid", trainClassDetailCoacher.getUid());
	    		intent.putExtra("name", trainClassDetailCoacher.getUnickname());
	    		intent.setClass(this, EvaluateDetail.class);
	    		startActivity(intent);
			}
			break;
		case R.id.ll_trainOrganization_laction:   //地理位置
			if(trainClassDetailCoacher!=null){
				Intent intent = new Intent(this,
						MapShowLocationActivity.class);
				// LatLng takes latitude first; both values come from the intent extras.
				intent.putExtra("laction", new LatLng(school_latitude,school_longtitude));
				startActivity(intent);
			}
			break;
		case R.id.image_trainOrganization_detail_back://退出
			finish();
			break;
		}
	}	
	

	/**
	 * 机构班列表适配器   
	 *
	 */
	class TrainClassAdapter extends ListItemAdapter<TrainClass>{

		/**
		 * The list and getItem come from ListItemAdapter; initData hands it classlist.
		 */
		public TrainClassAdapter(Context mcontext) {
			super(mcontext);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder=null;
			// Standard view-holder reuse: inflate and tag once, then read the holder from recycled
			// rows.
			if(convertView==null){
				convertView=View.inflate(mcontext, R.layout.new_train_organization_trainclass_item, null);
				holder=new Holder(convertView);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			TrainClass item=(TrainClass) getItem(position);
			if(item!=null){
				holder.tv_classname.setText(item.getTitle());
				// The price string is shown as received, prefixed with the yuan sign.
				holder.tv_classprices.setText("￥"+item.getPrice());
			}
			return convertView;
		}
		
		class Holder{
			TextView tv_classname;
			TextView tv_classprices;
			
			public Holder(View v){
				tv_classname=(TextView) v.findViewById(R.id.train_class_name);
				tv_classprices=(TextView) v.findViewById(R.id.train_class_price);
			}
		}		
	}	
	
	/**
	 * 班级信息实体类
	 *
	 */
	class TrainClass{
		private int scid; //id
		private String title;
		private String price;//价格
		private int existing;  //正在参加的人数
		private String longitude,latitude;
		
		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public int getExisting() {
			return existing;
		}

		public void setExisting(int existing) {
			this.existing = existing;
		}

		public TrainClass(int scid,String title,String price,int existing,String longitude,String latitude){
			this.scid=scid;
			this.title=title;
			this.price=price;
			this.existing=existing;
			this.longitude=longitude;
			this.latitude=latitude;
		}
		
		public int getScid() {
			return scid;
		}

		public void setScid(int scid) {
			this.scid = scid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
		
	}
	
	/**
	 * 取消关注机构
	 * @param id
	 */
	private void configRequestCancelParams(final int id){
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameFriends.unLike");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		// The parameter is the bare id, not a map.
		entity.setParam(id);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Listener<String>() {

			@Override
			public void onResponse(final String response) {
				DebugLog.userLog(TAG, response);
				try {
					final JSONObject jsonObject = new JSONObject(response);
					final int retcode = jsonObject.getInt("ret");
					switch (retcode) {
					case 0:
						UtilTool.getInstance().showToast(TrainOrganizationDetailAty.this,"取消关注成功");
						likeManagerUtil.deleteLikes(id+"");
						islikes();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
				DebugLog.userLog("volley", e.getMessage());
				// Only a missing connection produces a message; other errors are just logged.
				if (e instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(
							TrainOrganizationDetailAty.this, "当前网络连接异常");
				}
			}
		});
	}
	
	/**
	 * 关注机构
	 * @param id
	 */
	private void configRequestParams(final int id){
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameFriends.userLike");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setParam(id);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Listener<String>() {

			@Override
			public void onResponse(final String response) {
				DebugLog.userLog(TAG, response);
				try {
					final JSONObject jsonObject = new JSONObject(response);
					final int retcode = jsonObject.getInt("ret");
					switch (retcode) {
					case 0:
						UtilTool.getInstance().showToast(TrainOrganizationDetailAty.this,"关注成功");
						// The local record is built from the loaded organization's uid, nickname
						// and photo URL, with type 3.
						GetLikesJsonInfo getLikesJsonInfo= new GetLikesJsonInfo(trainClassDetailCoacher.getUid(),trainClassDetailCoacher.getUnickname(), trainClassDetailCoacher.getUurl(),3);
						if(getLikesJsonInfo!=null){
							likeManagerUtil.insertLikes(getLikesJsonInfo);
						}
						islikes();
						break;
					case 101:
						  GetLikesJsonInfo getLikesInfo = new GetLikesJsonInfo(trainClassDetailCoacher.getUid(), trainClassDetailCoacher.getUnickname(), trainClassDetailCoacher.getUurl(), 3);
						  if(getLikesInfo!=null){
								likeManagerUtil.insertLikes(getLikesInfo);
						  }
						  islikes();
						  break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
				DebugLog.userLog("volley", e.getMessage());
				// Unlike the unfollow path, every error type here goes through the shared
				// network-error helper.
				NetWorkErrorHelper.matchNetworkError(e,
						TrainOrganizationDetailAty.this, TAG);
			}
		});
	}
}
