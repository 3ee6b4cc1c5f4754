// Stand-in for AMap location SDK (device positioning): AMapLocationClient; startLocation reports one fix on the main looper
// from System properties coacher.lat/lng/city/citycode/adcode/district/address (defaults: Futian, Shenzhen).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started = false;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        // The option is kept but never read: every start gives exactly one fix, whereas AMap keeps
        // reporting at an interval unless once-location is set.
        this.option = option;
    }

    public void startLocation() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(currentFix());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** The position this device reports, from the coacher.* System properties. */
    static AMapLocation currentFix() {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(Double.parseDouble(System.getProperty("coacher.lat", "22.54")));
        location.setLongitude(Double.parseDouble(System.getProperty("coacher.lng", "114.06")));
        location.setCity(System.getProperty("coacher.city", "深圳市"));
        location.setCityCode(System.getProperty("coacher.citycode", "0755"));
        location.setAdCode(System.getProperty("coacher.adcode", "440300"));
        location.setDistrict(System.getProperty("coacher.district", "福田区"));
        location.setAddress(System.getProperty("coacher.address", "广东省深圳市福田区"));
        location.setTime(System.currentTimeMillis());
        location.setErrorCode(0);
        return location;
    }
}
