/*
 * Acts as the process-wide application object. onCreate stores the single instance for static
 * access, installs the crash handler, and picks the request, upload, socket and web endpoints from
 * the debug and encryption flags. It then starts chat, location, the four bottom tabs, the push
 * and social SDKs, the request queue, the settings preferences and the emoji faces. It also holds
 * lookup data shared by screens: sport types, levels, provinces, cities keyed by province id,
 * areas keyed by city id, price ranges, work times and post types. Setters fill this data by
 * appending, and getters return the same live collections. One Volley queue, created lazily under
 * a class lock, carries every request added here and backs the image loader.
 */
package com.example.callteacherapp.base;

import Common.MapLocation.MapLocationManager;
import Common.UserConfig;
import Common.UserManager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.torritix.coacher.R;
import com.torritix.coacher.wxapi.WeChatPlatform;
import com.example.callteacherapp.HX.HXChatManager;
import com.example.callteacherapp.QQ.QQPlatform;
import com.example.callteacherapp.cache.BitmapLruCache;
import com.example.callteacherapp.constant.ServerConstant;
import com.example.callteacherapp.emoji.EmojiFaceManager;
import com.example.callteacherapp.entity.Area;
import com.example.callteacherapp.entity.City;
import com.example.callteacherapp.entity.PostType;
import com.example.callteacherapp.entity.Province;
import com.example.callteacherapp.entity.RangeOfPrice;
import com.example.callteacherapp.entity.SportLevel;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.Tab;
import com.example.callteacherapp.entity.WorkTime;
import com.example.callteacherapp.exception.UnCeHandler;
import com.example.callteacherapp.fragment.AboutMeFragment;
import com.example.callteacherapp.fragment.HomeFragment;
import com.example.callteacherapp.fragment.HotspotFragment;
import com.example.callteacherapp.fragment.secondVersion.CoacherFragment;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.TabMapTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * 程序的入口
 * 
 */
public class BaseApplication extends Application
{
    /** 保存用户设置 */
    public static final String SETTING = "settingInfo";

	/** Log TAG */
	public static final String TAG = "VolleyPatterns";
	/** 一个Application中唯一的实例 */
	private static BaseApplication myApplication = null;
	/** 运营商提供者 */
	private static TelephonyManager mTelephonyManager = null;
	/** Application上下文对象 */
	private Context mApplicationContext = null;
	/** Volley 图片加载器 */
	private ImageLoader mImageLoader = null;
	/** 所有的运动种类 */
	private ArrayList<SportType> sportTypes = new ArrayList<SportType>();
	/** 所有的运动等级 */
	private ArrayList<SportLevel> sportlevels = new ArrayList<SportLevel>();
	/** 所有的省份 */
	private ArrayList<Province> provinces = new ArrayList<Province>();
	/** 所有的城市  <省份,城市集合>的映射*/
	private ArrayMap<String, ArrayList<City>> cities = new ArrayMap<String, ArrayList<City>>();
	/** 所有的区域<城市,区域集合>的映射 */
	private ArrayMap<String, ArrayList<Area>> areas = new ArrayMap<String, ArrayList<Area>>();
	/** 所有的价格区间 */
	private ArrayList<RangeOfPrice> rangeOfPrices = new ArrayList<RangeOfPrice>();
	/** 所有的工作时间  */
	private ArrayList<WorkTime> workTimes = new ArrayList<WorkTime>();
	
	/**
	 * Null until onCreate assigns it, so getSettingSP returns null if called before the
	 * application is created.
	 */
	private SharedPreferences settingSP;
	
	/**
	 * Returns the live field, not a copy, so any change a caller makes is seen everywhere that
	 * reads post types.
	 */
	public ArrayList<PostType> getPostType() {
		return postType;
	}


	/**
	 * Only appends and never clears, so passing the same list twice doubles every entry. Null or
	 * empty input is ignored.
	 */
	public void setPostType(ArrayList<PostType> postType) {
		if(postType != null && !postType.isEmpty()){
			this.postType.addAll(postType);
		}
	}

	/** 所有的朋友圈分类 */
	private ArrayList<PostType> postType = new ArrayList<PostType>();
	
	/**
	 * Appends three fixed entries on each call, so a second call leaves six entries.
	 */
	public void setWorkTimes(){
		workTimes.add(new WorkTime(0,"工作日",1));
		workTimes.add(new WorkTime(1,"周末",2));
		workTimes.add(new WorkTime(2,"不限",3));
	}
	
	/**
	 * Called once from onCreate. Another call would append a second copy of the four levels, where
	 * value 0 is the level that matches all.
	 */
	public void setSportlevels(){
		sportlevels.add(new SportLevel("全部",0));
		sportlevels.add(new SportLevel("初级",1));
		sportlevels.add(new SportLevel("中级",2));
		sportlevels.add(new SportLevel("高级",3));
	}
	public ArrayList<WorkTime> getWorkTimes(){
		return workTimes;
	}
	
	public ArrayList<SportLevel> getSportLevels(){
		return sportlevels;
	}
	
	/**
	 * Going by the labels, the third argument is the upper bound and the fourth the lower bound,
	 * with 0 meaning no bound. Entry 2 spans 50 to 100, entry 7 has upper 0 and lower 300 for an
	 * open top, and entry 0 has both bounds 0 for no filter. Each call appends all eight entries
	 * again.
	 */
	public void setRangeOfPrice(){
		rangeOfPrices.add(new RangeOfPrice(0,"不限",0,0));
		rangeOfPrices.add(new RangeOfPrice(1,"50元/时以下",50,0));
		rangeOfPrices.add(new RangeOfPrice(2,"50-100元/时",100,50));
		rangeOfPrices.add(new RangeOfPrice(3,"100-150元/时",150,100));
		rangeOfPrices.add(new RangeOfPrice(4,"150-200元/时",200,150));
		rangeOfPrices.add(new RangeOfPrice(5,"200-250元/时",250,200));
		rangeOfPrices.add(new RangeOfPrice(6,"250-300元/时",300,250));
		rangeOfPrices.add(new RangeOfPrice(7,"300元/时以上",0,300));
	}
	public ArrayList<RangeOfPrice> getRangeOfPrice(){
		return rangeOfPrices;
	}
	
	/** 设置运动种类 */
	public void setSportType(ArrayList<SportType> sportTypes){
		if(sportTypes != null && !sportTypes.isEmpty()){
			this.sportTypes.addAll(sportTypes);
		}
	}
	/** 获取运动种类 */
	public ArrayList<SportType> getSportTypes(){
		return sportTypes;
	}
	/** 设置省份 */
	public void setProvince(ArrayList<Province> provinces){
		if(provinces != null && !provinces.isEmpty()){
			this.provinces.addAll(provinces);
		}
	}
	/** 获取省份 */
	public ArrayList<Province> getProvinces(){
		return provinces;
	}
	/** 设置城市 */
	public void setCity(Map<String, ArrayList<City>> cities){
		// putAll replaces the whole city list of a province id that is already present rather than
		// merging the two lists.
		if(cities != null && !cities.isEmpty()){
			this.cities.putAll(cities);
		}
	}
	/** 获取城市 */
	public ArrayList<City> getCities(String provinceId){
		// Returns null for a province id whose cities were never loaded, so callers must check
		// before iterating.
		return cities.get(provinceId);
	}
	/** 设置区域 */
	public void setArea(Map<String, ArrayList<Area>> areas){
		if(areas != null && !areas.isEmpty()){
			this.areas.putAll(areas);
		}
	}
	/** 获取区域 */
	public ArrayList<Area> getAreas(String cityId){
		// Returns null when no areas were stored for the given city id.
		return areas.get(cityId);
	}
	
	/**抛出异常的处理类*/
	private UnCeHandler mCeHandler = null;
	/** Volley HTTP 网络请求队列 */
    private RequestQueue mRequestQueue = null;

	/**
	 * Returns null until onCreate runs, because only onCreate sets the field.
	 */
	public static synchronized BaseApplication getInstance()
	{
		return myApplication;
	}
	
	/**
	 * Registers the two vendor push channels, then starts the asynchronous cloud push setup, whose
	 * channel registration happens later in a callback. It also turns off automatic activity
	 * duration tracking in analytics and initializes QQ and WeChat with this application.
	 */
	private void initOtherSDK(){

		MiPushRegister.register(mApplicationContext, "MI_PUSH_APP_ID", "MI_PUSH_APP_KEY");
		HuaWeiRegister.register(mApplicationContext);
		initAlibabaSDK();
		MobclickAgent.openActivityDurationTrack(false);
		QQPlatform.initQQ(this);
		WeChatPlatform.initPlatform(this);
	}
	
	/**
	 * The manager is cached in a static field. onCreate fills it eagerly, so the lazy branch only
	 * runs on an earlier call, which still needs mApplicationContext to be set.
	 */
	public TelephonyManager getTelePhonyManager()
	{
		if(mTelephonyManager == null)
		{
			mTelephonyManager = (TelephonyManager)mApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
		
		return mTelephonyManager;
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		// Set before anything else so that getInstance works for code reached during the rest of
		// this initialization.
		myApplication = this;
		mApplicationContext = this.getApplicationContext();

		// Installed before the other SDKs start, so an exception thrown on any thread during
		// startup already reaches the handler.
		initUnCaughtExceptionHandler();
		
		/*
		 * 根据调试模式配置服务器地址
		 */
		if(UserConfig.DEBUG)
		{
			// In debug mode a fixed local server is used. IS_ENCRYPT selects between two API entry
			// scripts and is copied into ServerConstant, so request code reads the flag from one
			// place.
			if(UserConfig.IS_ENCRYPT){
				ServerConstant.IS_ENCRYPT = true;
				ServerConstant.REQUEST_BASE_PATH = "http://192.168.0.200/coacher/api/flashapi2.php?";
				
			}else{
				ServerConstant.REQUEST_BASE_PATH = "http://192.168.0.200/coacher/api/flashapi.php?";
				ServerConstant.IS_ENCRYPT = false;
			}
			ServerConstant.UPLOAD_PATH = ServerConstant.DEBUG_UPLOAD_PATH;
			ServerConstant.SOCKET_SERVER_IP = "192.168.0.200";
			ServerConstant.KNOWLEDGE_PREPARE_CLASS_WEB_PATH = ServerConstant.DEBUG_KNOWLEDGE_PREPARE_CLASS_DETAIL_PATH;

	    } else {
	    	if(UserConfig.IS_ENCRYPT) {
	    		ServerConstant.IS_ENCRYPT = true;
	    		ServerConstant.REQUEST_BASE_PATH = UserConfig.SERVER + "/coacher/api/flashapi2.php?";
			}else{
				ServerConstant.IS_ENCRYPT = false;
				ServerConstant.REQUEST_BASE_PATH = UserConfig.SERVER + "/coacher/api/flashapi.php?";
			}
	    	ServerConstant.UPLOAD_PATH = UserConfig.SERVER + "/coacher/api/upload.php";
	    	// Only the host part of the configured server string is kept. A value with a scheme,
	    	// host and port yields just the host, because the socket connection takes a bare
	    	// address.
	    	ServerConstant.SOCKET_SERVER_IP = android.net.Uri.parse(UserConfig.SERVER).getHost();
	    	ServerConstant.KNOWLEDGE_PREPARE_CLASS_WEB_PATH = UserConfig.SERVER + "/index.php/Api/";
	    }
		/** 初始环信socket的链接Manager */
		HXChatManager.getInstance(mApplicationContext).onInit();
		/** 初始定位 */
		MapLocationManager.getIntance().initMapLocation(mApplicationContext);
		// Filled eagerly here, so getTelePhonyManager normally returns this instance without
		// taking its lazy branch.
		mTelephonyManager = (TelephonyManager)mApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		setSportlevels();
		
		TabMapTool tabMapTool = TabMapTool.getInstance();
		// The tabs are added in menu order with ids 1 to 4. Each tab carries its label, selected
		// and normal icons, and the fragment class to show. onCreate runs once per process, so
		// each tab is added once.
		tabMapTool.addTab(new Tab(1,getResources().getString(R.string.coacher_of_menu), R.drawable.menu_coacher_selected, R.drawable.menu_coacher_normal,CoacherFragment.class));
		tabMapTool.addTab(new Tab(2,getResources().getString(R.string.hotspot_of_menu), R.drawable.menu_hotspot_selected, R.drawable.menu_hotspot_normal,HotspotFragment.class));
		tabMapTool.addTab(new Tab(3,getResources().getString(R.string.life_circle_of_menu), R.drawable.menu_life_circle_selected, R.drawable.menu_life_circle_normal,HomeFragment.class));
		tabMapTool.addTab(new Tab(4,getResources().getString(R.string.about_me), R.drawable.menu_about_me_selected, R.drawable.menu_about_me_normal,AboutMeFragment.class));
		/** 初始推送、友盟、QQ、微信 */
		initOtherSDK();
		/** 初始化用户管理器 */
		UserManager.getIntance();
		/** 初始化网络请求响应队列 */
		getRequestQueue();
		/** 初始化SP数据缓存 */
		settingSP = getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		/** 初始化emojo表情管理器 */
		EmojiFaceManager.getInstance().loadFace(null);
	}
	
	/**
	 * 初始化Alibaba的云推送
	 */
	private void initAlibabaSDK() {
		//用户插件初始化
		AlibabaSDK.asyncInit(myApplication, new InitResultCallback() {
			// Cloud channel registration starts only after the SDK reports a successful init. A
			// failure is just logged, and nothing retries it.
			@Override
			public void onSuccess() {
				DebugLog.userLog(TAG, "init onesdk success");
				//云推送初始化
				initCloudChannel(myApplication);
			}

			@Override
			public void onFailure(int code, String message) {
				DebugLog.userLog(TAG, "init onesdk failed :"+"code== " + code + " , message==" + message);
			}
		});
	}
	
	/**
	 * 初始化云推送通道
	 * @param applicationContext
	 */
	private void initCloudChannel(Context applicationContext) {
		// The service lookup can yield null, and that case is handled by the else branch, which
		// only logs.
		final CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
		if (cloudPushService != null) {
			cloudPushService.register(applicationContext, new CommonCallback() {
				@Override
				public void onSuccess() {
					// Logs the device ids and the app key, which identify this install on the push
					// service.
					DebugLog.userLog(TAG, "init cloudchannel success"+ "device id: " + cloudPushService.getDeviceId() + ", UtDid: "
							+ cloudPushService.getUTDeviceId() + ", Appkey: " + AlibabaSDK.getGlobalProperty("com.alibaba.app.appkey"));
				}
				@Override
				public void onFailed(String errorCode, String errorMessage) {
					if (errorCode.equals("1101")||
							errorCode .equals("1056") ||
							errorCode .equals("1052") ||
							errorCode .equals("1053") ||
							errorCode .equals("1054") ||
							errorCode .equals("1105") ||
							errorCode .equals("1115") ||
							errorCode .equals("1108")
							) {

					}
					// Every failure is logged with its code and message, whichever code it is.
					DebugLog.userLog(TAG, "init cloudchannel fail"+ "err:" + errorCode + " - message:" + errorMessage);
				}
			});
		}else {
			DebugLog.userLog(TAG, "CloudPushService is null");
		}
	}
	
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		
		// Only a hint to the VM, which may or may not collect right away.
		System.gc();
	}
	/**
	 * 获取设置SP
	 * @return
	 */
	public SharedPreferences getSettingSP()
	{
		return settingSP;
	}
	
	/**
	 * 提供Application的上下文对象
	 * @return
	 */
	public Context getContext()
	{
		return mApplicationContext;
	}
	
	/**
	 * 获取网络请求消息队列
	 * @return
	 */
	public RequestQueue getRequestQueue() 
	{
        // The class-level lock is shared with getImageLoader, so threads calling at the same time
        // on first use still create a single queue.
        synchronized (BaseApplication.class) 
        {
            if (mRequestQueue == null) 
            {
                mRequestQueue = Volley.newRequestQueue(getApplicationContext());  
            }
        }
        
        return mRequestQueue;
    }
	
	/**
	 * 获取图片加载器
	 * @return
	 */
	public ImageLoader getImageLoader() 
	{
		synchronized (BaseApplication.class)
		{
			if(mImageLoader == null)
			{
				// Reads the queue field directly instead of calling getRequestQueue, so it depends
				// on onCreate having created the queue first.
				mImageLoader = new ImageLoader(mRequestQueue, BitmapLruCache.getInstance());
			}
		}
		
        return mImageLoader;
    }
	
	/**
	 * 添加网络请求到消息队列中
	 * @param req
	 * @param tag
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) 
	{
        // set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		
		// The URL is logged only in debug builds. Release builds add the request silently.
		if (UserConfig.DEBUG) 
		{
            VolleyLog.d("Adding request to queue: %s", req.getUrl());
        }
		
        getRequestQueue().add(req);
    }
	
	/**
	 * 添加网络请求到消息队列中
	 * @param req
	 */
	public <T> void addToRequestQueue(Request<T> req) 
	{
        // Always uses TAG, so cancelPendingRequests(TAG) cancels these requests together with
        // those added with an empty or null tag.
        req.setTag(TAG);

        getRequestQueue().add(req);
    }
	/**
	 * 取消所有的网络请求
	 * @param tag
	 */
	public void cancelPendingRequests(Object tag) 
	{
        // Does nothing when no queue was ever created, so calling this early is harmless.
        if (mRequestQueue != null) 
        {
            mRequestQueue.cancelAll(tag);
        }
    }
	
	/**
	 * 初始化UncaughtExceptionHandler
	 */
	private void initUnCaughtExceptionHandler()
	{
		// The handler receives this application and becomes the JVM-wide default for any thread
		// that has no handler of its own.
		mCeHandler = new UnCeHandler(this);
		
		Thread.setDefaultUncaughtExceptionHandler(mCeHandler);
	}
}
