/*
 * Gets one location fix through the AMap location client after asking for coarse location
 * permission, and keeps the last successful fix. requestLocation asks for the permission through
 * XXPermissions and, once it is granted, calls startLocation. startLocation reuses a single
 * client, replaces its listener and starts locating. The listener stops the client on the first
 * result and reports success or failure to the caller's LocationCallback.
 */
package com.sydatro.mask.basic.util.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class LocationHelper {

    private static LocationHelper instance;

    private AMapLocationClient client = null;
    private LocationInfo locationInfo;

    /**
     * Created lazily on the first call and shared after that.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Null until a fix has succeeded; after that, the latest successful fix.
     */
    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    /**
     * 申请定位权限，获得后开始定位
     * @param context
     */
    public void requestLocation(Context context, LocationCallback callback) {
        // The context must be an Activity because it is cast for XXPermissions; any other Context
        // throws ClassCastException.
        XXPermissions.with((Activity) context)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(new com.hjq.permissions.OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean isAll) {
                        // Locating starts on any grant callback, whatever isAll says.
                        startLocation(context, callback);
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean isNever) {
                        callback.onFailure(true);//失败
                    }
                });
    }

    public void startLocation(Context context, LocationCallback callback) {
        if (client == null) {
            client = new AMapLocationClient(context);
        }
        // Each call replaces the listener on the shared client, so only the most recent callback
        // hears the next result.
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                client.stopLocation();
                if (location != null) {
                    // An error code of 0 means success; longitude and latitude are stored as
                    // strings of their double values.
                    if (location.getErrorCode() == 0) {// 定位成功
                        // 以下里面可获取经纬度等，如getLatitude(), getLongitude()获取经纬度
                        LocationInfo locationInfo = new LocationInfo(
                                location.getCity(),
                                String.valueOf(location.getLongitude()),
                                String.valueOf(location.getLatitude())
                        );
                        LocationHelper.this.locationInfo = locationInfo;
                        callback.onSuccess(locationInfo);
                    } else {
                        // 定位失败
                        callback.onFailure(false);
                    }
                    client.stopLocation();
                }
            }
        });
        client.startLocation();
    }

    public interface LocationCallback {
        void onSuccess(LocationInfo locationInfo);

        void onFailure(boolean noPermission);
    }
}
