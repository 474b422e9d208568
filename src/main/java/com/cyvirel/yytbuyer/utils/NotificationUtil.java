/*
 * Opens the system screen where the user manages this app's notifications, or the app-details
 * screen on older Android.
 */
package com.cyvirel.yytbuyer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 通知相关工具
 */
public class NotificationUtil {

    /**
     * 打开本应用的通知设置界面
     */
    public static void gotoAndroidSetting(Context context) {
        Intent intent = new Intent();
        // From Android 8.0 (API 26) the per-app notification screen exists and takes the package
        // name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            // Below API 26 the app-details screen is picked by a package: URI instead.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        // context is not an activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android throws ActivityNotFoundException if no activity handles the intent.
        context.startActivity(intent);
    }
}
