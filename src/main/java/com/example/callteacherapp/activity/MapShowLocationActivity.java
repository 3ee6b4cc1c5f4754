/*
 * Shows places on a 2D AMap map in one of two modes, chosen by the "showAction" int extra. In mode
 * 0 it drops a single marker at the LatLng passed as "laction", or at the device position held by
 * MapLocationManager when none is passed, and zooms to 17. In mode 1 it centers on the device
 * position at zoom 12, asks the server for the address list of the given "uid", then fits the
 * camera around every returned address and marks each one. The activity forwards its lifecycle
 * callbacks to the MapView and acts as the map's LocationSource.
 */
package com.example.callteacherapp.activity;

import Common.MapLocation.MapLocationManager;
import Common.UserManager;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.TrainClassAddress;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.UtilTool;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MapShowLocationActivity extends BaseActivity implements
		LocationSource, AMapLocationListener, AMap.OnMapLoadedListener,
		AMap.OnCameraChangeListener {

	private final static String TAG = "MapShowLocationActivity";
	/** 启动的方式时指定位置showAction==0; 查看所有的位置===1； 根据地址反查经纬度====2； */
	private int showAction = 0;
	/**
	 * Mode 0 marker position; filled from the extras, or from the current device position when the
	 * extra is absent.
	 */
	private LatLng location;
	/**
	 * Owner whose addresses are requested in mode 1.
	 */
	private int uid;
	private String address; // 根据地址反查经纬度
	private AMap aMap;
	private MapView mapView;
	private UiSettings uiSettings;
	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Collects every address parsed from server responses; showAllPoint re-sorts it in place, so
	 * its order is not the server's order.
	 */
	private List<TrainClassAddress> exsitAddresslist;
	private View iv_back;
	private TextView title;


	/**
	 * Sets the defaults before onCreate, so a launch with no extras falls into mode 0 with an
	 * empty address list.
	 */
	public MapShowLocationActivity() {
		showAction = 0;
		exsitAddresslist = new ArrayList<TrainClassAddress>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_location);
		// Only the extra that matches the mode is read; a value other than 0, 1 or 2 leaves
		// location, uid and address unset.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			showAction = extras.getInt("showAction", 0);
			switch (showAction) {
			case 0:
				location = extras.getParcelable("laction");
				break;
			case 1:
				uid = extras.getInt("uid");
				break;
			case 2:
				address = extras.getString("address");
				break;
			}
		}
		initView();
		initData();
		// Must run after setContentView so v_maps exists; initMap then calls mapView.onCreate
		// before getMap is used.
		initMap(savedInstanceState);
		addListener();
	}
	
	private void initMap(Bundle savedInstanceState){
		mapView = (MapView) findViewById(R.id.v_maps);
		mapView.onCreate(savedInstanceState);
		initLocationMAP();
	}
	@Override
	protected void initView() {
		super.initView();
		iv_back = findViewById(R.id.back_title_header_back_img);
		title = (TextView)findViewById(R.id.back_title_header_title_text);
	}

	@Override
	protected void initData() {
		super.initData();
		title.setText("位置");
	}
	
	@Override
	protected void addListener() {
		super.addListener();
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MapShowLocationActivity.this.finish();
			}
		});
	}

	private void initLocationMAP() {
		// getMap is called once; later calls reuse the stored map and its UiSettings.
		if (aMap == null) {
			aMap = mapView.getMap();
			uiSettings = aMap.getUiSettings();
		}

		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		uiSettings.setZoomControlsEnabled(false);
		// 设置定位监听
		aMap.setLocationSource(this);
		// 设置默认定位按钮是否显示
		uiSettings.setMyLocationButtonEnabled(false);
		// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationEnabled(true);
		// A fully transparent stroke and fill with zero width hide the accuracy circle around the
		// my-location dot.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.strokeWidth(0.0f);
		aMap.setMyLocationStyle(myLocationStyle);

		if (showAction == 0) {
			// The fallback reads whatever MapLocationManager currently holds, so the marker lands
			// wherever the device was last located.
			if (location == null) {
				// 如果不存在位置信息，则获取自己当前的位置
				location = new LatLng(MapLocationManager.getIntance().latitude,
						MapLocationManager.getIntance().longitude);
			}
			// Anchor (0.5, 1) puts the bottom center of the pin image on the coordinate.
			aMap.addMarker((new MarkerOptions())
					.anchor(0.5f, 1f)
					.position(location)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.dituweizhi)));
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(location));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
			aMap.invalidate();// 刷新地图
		} else if (showAction == 1) {
			// The map is centered on the device first; the camera moves again to the address
			// bounds once the request answers.
			location = new LatLng(MapLocationManager.getIntance().latitude,
					MapLocationManager.getIntance().longitude);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(location));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
			requestAddAddress(uid);
		}

		addMarkListener();

	}

	private void addMarkListener() {
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
	}

	/**
	 * 定位
	 */
	private void startMLocation() {
		if (mlocationClient == null) {
			// Builds the client once with a single high-accuracy fix; later calls only restart it.
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			/* 设置是否高精度定位 */
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setOnceLocation(true);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
		}
		mlocationClient.startLocation();

	}

	@Override
	public void onCameraChange(CameraPosition arg0) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {

	}

	@Override
	public void onLocationChanged(AMapLocation arg0) {

	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// The map hands over the listener that would receive position updates; deactivate drops
		// it.
		mListener = onLocationChangedListener;
	}

	@Override
	public void deactivate() {
		// Stops and destroys the location client and clears the reference, so a later
		// startMLocation builds a new one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
			// Runs only when the map view was created, releasing the location client together with
			// the map.
			deactivate();
		}
	}

	/**
	 * Does nothing for an empty list, so the camera stays on the device position.
	 */
	private void showAllPoint(List<TrainClassAddress> exsitAddresslist) {
		if (exsitAddresslist.size() != 0) {
			// 收集最大和最小的X
			Collections.sort(exsitAddresslist, new Comparator<TrainClassAddress>() {
				@Override
				public int compare(TrainClassAddress arg0, TrainClassAddress arg1) {
					return arg0.getX() > arg1.getX() ? -1 : 1;
				}
			});
			double ln_max = exsitAddresslist.get(0).getX();
			double ln_min = exsitAddresslist.get(exsitAddresslist.size() - 1).getX();
			// The same trick on Y, which holds latitude, yields the northern and southern edges.
			Collections.sort(exsitAddresslist, new Comparator<TrainClassAddress>() {
				@Override
				public int compare(TrainClassAddress arg0,TrainClassAddress arg1) {
					return arg0.getY() > arg1.getY() ? -1 : 1;
				}
			});
			double la_max = exsitAddresslist.get(0).getY();
			double la_min = exsitAddresslist.get(exsitAddresslist.size() - 1).getY();
			// 西南角和东北角
			LatLngBounds latLngBounds = new LatLngBounds(new LatLng(la_min, ln_min), new LatLng(la_max, ln_max));
			// Fits the box with 20 pixels of padding; a single address gives a box with no area.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 20));
			for (int i = 0; i < exsitAddresslist.size(); i++) {
				// LatLng takes latitude first, so Y comes before X here.
				aMap.addMarker((new MarkerOptions()).anchor(0.5f, 1f).position(new LatLng(exsitAddresslist.get(i).getY(), exsitAddresslist.get(i).getX())).icon(BitmapDescriptorFactory.fromResource(R.drawable.dituweizhi)));
			}
			aMap.invalidate();// 刷新地图
		}
	}

	@SuppressWarnings("rawtypes")
	private void requestAddAddress(int mUid) {
		RequestEntity requestEntity = new RequestEntity();
		 // Posts the coacher address call for the given uid with the session key; the "act" =
		 // "list" extra parameter selects the list action.
		 requestEntity.setMethod("GameCoacher.coacher_coacherAddress");
		 requestEntity.setUid(mUid + "");
		 requestEntity.setSession_key(UserManager.getIntance()
		 .getUserSessionKey());
		 requestEntity.setParam("");
		 HashMap<String,String> expandParams=new HashMap<String,String>();
		 expandParams.put("act", "list");//获取地址列表
		 
		BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
				requestEntity,expandParams);
		getinfoRequest.setMethod(Request.Method.POST);
		getinfoRequest.setShouldCache(false);
		getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				if (arg0 != null && !TextUtils.isEmpty(arg0)) {
					try {
						JsonParser jsonParser = new JsonParser();
						JsonObject element = (JsonObject) jsonParser.parse(arg0);
						if (element != null) {
							// A missing "ret" or a non-object reply throws and is swallowed by the
							// catch below, so nothing is shown.
							int ret = element.get("ret").getAsInt();
							if (ret == 0) {
								Gson gson = new Gson();
								JsonElement address = element.get("data");
								if(address.isJsonArray()){
									JsonArray jsonArray=address.getAsJsonArray();
									if(jsonArray!=null){
										 // Each call appends to the shared list, so a second
										 // response would add its addresses to those from the
										 // first before redrawing.
										 for(int i=0;i<jsonArray.size();i++){
											TrainClassAddress trainClassAddress=gson.fromJson(jsonArray.get(i), TrainClassAddress.class);
											exsitAddresslist.add(trainClassAddress);
										 }
										 showAllPoint(exsitAddresslist);
									}
								}
							} else {
								UtilTool.getInstance().showToast(MapShowLocationActivity.this, "获取数据失败");
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Transport failures go to the shared network error helper instead of the toast
				// used for a non-zero "ret".
				NetWorkErrorHelper.matchNetworkError(arg0,
						MapShowLocationActivity.this, TAG);
			}
		});
	}

}
