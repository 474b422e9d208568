/*
 * Reports and watches the device's location setting for JavaScript. getGPSState answers once
 * through a callback, using the system location mode. registerAndroidReceiver attaches a broadcast
 * receiver that emits gpsStatusChanged events whenever providers change. The static context is
 * shared by the instance, by the static openLocation and by the nested receiver, which holds no
 * reference of its own. invalidate removes the receiver when the module is torn down.
 */
package com.cyvirel.yytbuyer.modules.locate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.cyvirel.yytbuyer.utils.NotificationUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 地理位置
 */
public class AndroidLocateModule extends ReactContextBaseJavaModule {
    /**
     * Static so that the static nested receiver and openLocation can reach the bridge; each
     * constructor overwrites it.
     */
    private static ReactApplicationContext reactContext;
    /**
     * Null when nothing is registered; unRegisterAndroidReceiver checks this to skip a second
     * unregister.
     */
    private GpsStatusReceiver mGpsStatusReceiver;

    public AndroidLocateModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * 获取GPS定位状态
     *
     * @param callback
     */
    @ReactMethod
    public void getGPSState(Callback callback) {
        callback.invoke(isLocationEnabledV2());
    }

    // 打开位置设置界面
    @ReactMethod
    public static void openLocation() {
        Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Required because the activity is started from the application context rather than from
        // an activity.
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(viewIntent);
    }

    @ReactMethod
    public void registerAndroidReceiver() {
        // A second call first unregisters the earlier receiver, so only one stays registered.
        unRegisterAndroidReceiver();
        mGpsStatusReceiver = new GpsStatusReceiver();
        // PROVIDERS_CHANGED_ACTION is broadcast when a location provider is turned on or off.
        IntentFilter gpsStatusFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        reactContext.registerReceiver(mGpsStatusReceiver, gpsStatusFilter);
    }

    @ReactMethod
    public void unRegisterAndroidReceiver() {
        // Does nothing when no receiver is registered, for example when called twice or before
        // registering.
        if (mGpsStatusReceiver == null) {
            return;
        }
        reactContext.unregisterReceiver(mGpsStatusReceiver);
        mGpsStatusReceiver = null;
    }

    @Override
    public void invalidate() {
        // Unregisters before teardown so that the receiver does not outlive the bridge context.
        unRegisterAndroidReceiver();
        super.invalidate();
    }

    @ReactMethod
    public void gotoAndroidSetting() {
        NotificationUtil.gotoAndroidSetting(reactContext);
    }

    public static class GpsStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Checks only the GPS provider, so an event can report false while getGPSState, which
            // reads the overall location mode, reports true.
            boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            onGpsStatusChanged(isEnabled, context);
        }

        private void onGpsStatusChanged(boolean isEnabled, Context context) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean("isEnabled", isEnabled);
            // JavaScript listens for gpsStatusChanged and receives a map whose isEnabled field
            // holds the flag.
            sendEvent("gpsStatusChanged", writableMap);
        }

        private void sendEvent(String eventName, WritableMap params) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    // 判断定位服务是否开启
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        // gps定位
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 网络定位
        boolean isNetWorkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either provider is on, for example when GPS is off but network location is on.
        if (isGpsEnabled || isNetWorkEnabled) {
            return true;
        }
        return false;
    }

    /**
     * 判断手机端设置中 GPS 定位服务否是开启
     */
    public boolean isLocationEnabledV2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Throws SettingNotFoundException when the setting is missing, and that case falls
                // through to false.
                int locationMode = Settings.Secure.getInt(reactContext.getContentResolver(), Settings.Secure.LOCATION_MODE);

                // Any mode other than off counts as enabled, including a battery-saving mode that
                // uses only the network.
                if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {
                    return true;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return false;
        } else {
            String locationProviders = Settings.Secure.getString(reactContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            // Before KitKat the setting holds the list of allowed providers, so null or an empty
            // string means location is off.
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @Override
    public String getName() {
        return "AndroidLocateModule";
    }
}
