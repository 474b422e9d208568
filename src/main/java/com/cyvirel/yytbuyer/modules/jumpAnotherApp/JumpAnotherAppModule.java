/*
 * Lets JavaScript check whether two other apps are installed, launch them, and open WeChat mini
 * programs. The install flags are computed in getConstants and stay as they were read, while the
 * goto methods act afresh on each call. Each mini-program method builds a new WeChat API handle
 * from the app id, fills a launch request with the program id, page path and type, and sends it.
 */
package com.cyvirel.yytbuyer.modules.jumpAnotherApp;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 检测并跳转到其他应用或小程序
 */
public class JumpAnotherAppModule extends ReactContextBaseJavaModule {

    /**
     * Static and set by each constructor; every method here reads this field rather than the
     * instance's own context.
     */
    private static ReactApplicationContext reactContext;

    public JumpAnotherAppModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public Map<String, Object> getConstants() {
        // Evaluated when the constants are read, so installing or removing an app afterwards does
        // not change hasYYTApp or hasYGApp.
        final Map<String, Object> constants = new HashMap<String, Object>();
        try {
            // 是否有云采
            constants.put("hasYYTApp", this.getHasYYTApp());
            // 是否有云管家
            constants.put("hasYGApp", this.getHasYGApp());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return constants;
    }

    public boolean getHasYYTApp() {
        boolean installedYYT = false;
        // A non-null launch intent means the package is installed and has a launcher activity; a
        // package installed without one also reads as false.
        Intent intent = reactContext.getPackageManager().getLaunchIntentForPackage("com.cyvirel.sc");
        if (intent != null) {
            installedYYT = true;
        }
        return installedYYT;
    }

    public boolean getHasYGApp() {
        boolean installedYG = false;
        Intent intent = reactContext.getPackageManager().getLaunchIntentForPackage("com.eayl.eayao");
        if (intent != null) {
            installedYG = true;
        }
        return installedYG;
    }

    // 打开小程序
    @ReactMethod
    public void gotoYTYMini() {
        String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(reactContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_YTY_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "/pages/index/index";// 填小程序页面路径
        // The release type opens the published mini program; gotoAnyMini lets the caller choose
        // the type instead.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    // 打开小程序
    @ReactMethod
    public void gotoJDKMini() {
        String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(reactContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_JDK_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "pages/home/home";// 填小程序页面路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    // 打开小程序
    @ReactMethod
    public void gotoZGMini() {
        String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(reactContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_ZG_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "/pages/index/index";// 填小程序页面路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @ReactMethod
    public void gotoAnyMini(String userName, String path, String miniprogramType) {
        // Same flow as the fixed methods, but every request field comes from JavaScript.
        String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(reactContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;// 填小程序页面路径
        // The type arrives as text and is parsed here, so 0 gives 0; text that is not an integer
        // throws NumberFormatException before any request is sent.
        req.miniprogramType = Integer.parseInt(miniprogramType);
        api.sendReq(req);
    }

    @ReactMethod
    public void gotoYYTApp() {
        PackageManager packageManager = reactContext.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.cyvirel.sc");
        // If the app is not installed nothing happens, and JavaScript gets no signal either way.
        if (intent != null) {
            // NEW_TASK is needed because the launch comes from the application context, not an
            // activity; setFlags replaces any flags the launch intent already had.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            reactContext.startActivity(intent);
        }

    }

    @ReactMethod
    public void gotoYGApp() {
        PackageManager packageManager = reactContext.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.eayl.eayao");
        // Same launch steps as gotoYYTApp, applied to the other package.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            reactContext.startActivity(intent);
        }

    }

    @Override
    public String getName() {
        return "JumpAnotherAppModule";
    }
}
