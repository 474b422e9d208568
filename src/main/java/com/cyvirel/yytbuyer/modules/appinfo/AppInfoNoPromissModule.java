/*
 * Exposes app and device facts to JavaScript that need no runtime permission. Channel code and
 * value come from manifest meta-data, version code and name from the package info, and brand and
 * model from Build. getConstants gathers these into one map, and each reader falls back to a
 * default when its lookup throws. getAppInfo sends the device id through a callback, and
 * openSettings opens this app's system details page and settles a promise.
 */
package com.cyvirel.yytbuyer.modules.appinfo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * 不需要动态权限就可以获取的信息
 */
public class AppInfoNoPromissModule extends ReactContextBaseJavaModule {

    public AppInfoNoPromissModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 获取默认渠道 code
     */
    private String getDefaultChannelCode() {
        try {
            // Read through the application context, so no current activity is needed. A missing
            // key reads as 0.
            int channelCode = this.getReactApplicationContext().getPackageManager().getApplicationInfo(this.getReactApplicationContext().getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getInt("TRNW_CHANNEL_CODE");
            // Pads to at least four digits, so 7 becomes 0007 while 12345 stays 12345. A thrown
            // lookup, such as a missing meta-data bundle, yields 0000.
            return String.format("%04d", channelCode);
        } catch (Exception e) {
            return "0000";
        }
    }

    /**
     * 获取默认渠道 value
     */
    private String getDefaultChannelValue() {
        String channelValue;
        try {
            // Uses the application context like getDefaultChannelCode.
            ApplicationInfo info = this.getReactApplicationContext().getPackageManager().getApplicationInfo(this.getReactApplicationContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            // An absent key returns null here without throwing; only a thrown exception, such as
            // when the bundle itself is missing, reaches the catch and gives unknow.
            channelValue = info.metaData.getString("TRNW_CHANNEL_VALUE");
        } catch (Exception e) {
            e.printStackTrace();
            channelValue = "unknow";
        }
        return channelValue;
    }

    /**
     * 获取devId
     */
    private String getDevId() {
        // Reads the device id from UTDevice with the application context; in this module only
        // getAppInfo uses it.
        return UTDevice.getUtdid(this.getReactApplicationContext());
    }

    /**
     * 获取应用 版本号
     */
    private String getAppVersion() {
        String versionCode;
        try {
            PackageInfo info = this.getReactApplicationContext().getPackageManager().getPackageInfo(this.getReactApplicationContext().getPackageName(), 0);
            // versionCode is an int, so a code of 42 is sent as the text 42; on failure the
            // constant is the text 0.
            versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = "0";
        }
        return versionCode;
    }

    /**
     * 获取应用 版本名称
     */
    private String getAppVersionName() {
        String versionName;
        try {
            PackageInfo info = this.getReactApplicationContext().getPackageManager().getPackageInfo(this.getReactApplicationContext().getPackageName(), 0);
            // String.valueOf turns a null version name into the text null rather than a null
            // value.
            versionName = String.valueOf(info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "0";
        }
        return versionName;
    }

    private String getBrandModel() {
        // Joins the two Build values with a single space between them.
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Picks the serial source by API level: Build.getSerial on O (API 26) and later, the static
     * Build.SERIAL field before that.
     */
    public static String getSN() {
        String serial = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serial = Build.getSerial();
        } else {
            //8.0+android.os.Build#SERIAL 已经被弃用了
            serial = Build.SERIAL;
        }
        return serial;
    }

    @ReactMethod
    public void getAppInfo(Callback callback) {
        // The map carries only DevId; the other facts reach JavaScript through getConstants
        // instead.
        WritableMap map = Arguments.createMap();
        map.putString("DevId", getDevId());
        callback.invoke(map);
    }

    /**
     * 在打包过程中通过AndroidManifest.xml配置 channelcode 传递打包渠道编号
     */
    @Override
    public Map<String, Object> getConstants() {
        // Constants are read once when the module is set up. A throw partway leaves only the keys
        // put before it.
        final Map<String, Object> constants = new HashMap<String, Object>();
        try {
            // 渠道代码（只需要在AndroidMainfest中修改）
            constants.put("DefaultChannelCode", this.getDefaultChannelCode());
            // 渠道对应的值（只需要在AndroidMainfest中修改）
            constants.put("DefaultChannelValue", this.getDefaultChannelValue());
            // 应用 版本号
            constants.put("AppVersion", this.getAppVersion());
            // 应用 版本名称
            constants.put("AppVersionName", this.getAppVersionName());
            // 手机 品牌  局限于android平台可以使用，iOS是无法使用的。
            constants.put("DeviceBrandModel", this.getBrandModel());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return constants;
    }

    /**
     * 打开手机设置
     */
    @ReactMethod
    public void openSettings(Promise promise) {
        try {
            Intent intent = new Intent();
            // With no current activity this is null and startActivity throws, so the catch rejects
            // the promise.
            Activity activity = this.getCurrentActivity();
            String packageName = this.getReactApplicationContext().getPackageName();

            // Targets this app's own details page through a package: URI built from its package
            // name.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + packageName));
            // NEW_TASK starts settings in its own task, NO_HISTORY drops that screen once the user
            // leaves it, and EXCLUDE_FROM_RECENTS keeps it out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(intent);

            // Resolves as soon as the intent is handed off, not when the user returns from
            // settings.
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(new JSApplicationIllegalArgumentException("Could not open the Settings: " + e.getMessage()));
        }
    }

    @Override
    public String getName() {
        // JavaScript finds this module in NativeModules under this name.
        return "AppInfoNoPromissModule";
    }
}
