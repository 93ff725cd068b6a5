package shop.gedian.www.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One-shot device location shared by the screens: startLocation asks AMap for a fix with its
 * address; a successful fix is kept in {@link #location} and handed to the current listener.
 */
public class MyGetCurrentLocationUtils implements AMapLocationListener {

    public interface OnGetCurrentPositionListener {
        void onSuccessGet(AMapLocation location);
    }

    private static MyGetCurrentLocationUtils instance;

    /** The last successful fix, null until there is one. */
    public AMapLocation location;
    private AMapLocationClient client;
    private OnGetCurrentPositionListener listener;

    public static synchronized MyGetCurrentLocationUtils getInstance() {
        if (instance == null) instance = new MyGetCurrentLocationUtils();
        return instance;
    }

    public void setListener(OnGetCurrentPositionListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (client == null) {
            client = new AMapLocationClient(CommonUtils.getContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            client.setLocationOption(option);
            client.setLocationListener(this);
        }
        client.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        client.stopLocation();
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            LogUtils.e("location failed: " + (aMapLocation == null ? "no fix" : aMapLocation.getErrorCode() + " " + aMapLocation.getErrorInfo()));
            return;
        }
        location = aMapLocation;
        if (listener != null) listener.onSuccessGet(aMapLocation);
    }
}
