/*
 * Wraps an AMap location client in a lazily created singleton that caches the latest fix in public
 * fields for other code to read. Callers get the instance with getIntance and then call
 * initMapLocation to start updates. Each callback either overwrites the cached city, coordinates,
 * adcode and address, or counts a failure. DestroyAllLocation releases the client.
 */
package Common.MapLocation;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.callteacherapp.tool.DebugLog;

public class MapLocationManager implements AMapLocationListener {

	
	private static MapLocationManager intance = null;
	private String strCity;
	private String strCityCode;
	
	/**
	 * Coordinates, adcode and address keep these defaults until the first successful callback
	 * replaces them.
	 */
	public double latitude = 22.61667;  //纬度
	public double longitude = 114.06667; //经度
	public String adcode = "440300";  //行政
    public String gps_address = "深圳市"; // 地址
    public String district = "";
	
	//声明AMapLocationClient类对象
	private AMapLocationClient locationClient =null;
	//声明AMapLocationClientOption对象
	private AMapLocationClientOption locationOption = null;
	
	private String Tag ="MapLocationManager";
	
	/**
	 * Counts failed callbacks and is never reset, so three failures in total stop updates even if
	 * successes came in between.
	 */
	private int count = 0;

	public static MapLocationManager getIntance() {
		if (intance == null) {
			intance = new MapLocationManager();
		}
		return intance;
	}
	
	public void initMapLocation(Context context)
	{
		//初始化定位
		locationClient = new AMapLocationClient(context);

		//初始化AMapLocationClientOption对象
		locationOption =  new AMapLocationClientOption();
		
		//设置定位监听
		locationClient.setLocationListener(intance);
		
		//设置定位参数
        locationClient.setLocationOption(locationOption);
        
        //启动定位
        locationClient.startLocation();
	}
	
	 //获取当前的城市
	 public String getCurrentCity()
	 {
		 DebugLog.userLog(Tag, "当前的城市为： " + strCity);
		 return strCity;
	
	 }
	 
	 //获取当前的城市编码
	 public String getCurrentCityCode()
	 {
		 DebugLog.userLog(Tag, "当前的城市编码为： " + strCityCode);
		 return strCityCode;
	
	 }

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		DebugLog.userLog( Tag,"onLocationChanged回调开始");

		if(amapLocation != null && amapLocation.getErrorCode() == 0)
		{
			DebugLog.userLog( Tag,"onLocationChanged回调中,当前的城市为： " + amapLocation.getCity());			
			strCity = amapLocation.getCity();
			strCityCode = amapLocation.getCityCode();
			latitude = amapLocation.getLatitude();
			longitude = amapLocation.getLongitude();
			adcode = amapLocation.getAdCode();
			district = amapLocation.getDistrict(); // 区
			// For example, city "Xcity" and district "Ydistrict" give "XcityYdistrict"; an empty
			// district leaves just the city.
			gps_address = strCity + district;
		}
		else
		{
			count++;
			// On failure only the city is cleared to empty; the coordinates and address keep their
			// last successful values.
			strCity ="";
			DebugLog.userLog( Tag,"onLocationChanged回调中,当前获取城市失败"
					+ (amapLocation != null ? amapLocation.getErrorInfo() : ""));	
			
			if(count == 3) //获取3次则不需要获取了
			{
				locationClient.stopLocation();
			}
		}
		DebugLog.userLog( Tag,"onLocationChanged回调结束");
	}
	
	public void DestroyAllLocation()
	{
		  if(locationClient != null)
		  {
		    //销毁定位客户端
			  locationClient.onDestroy();
			 
			  locationClient = null;
			  locationOption = null;
		  }
	}
}
