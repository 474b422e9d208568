/*
 * Reads a numeric channel number from manifest meta-data and passes it to JavaScript through a
 * callback, and sets up a WeChat share channel through TerminusSocialManager. The constructor
 * stores the context in a static field, which the share setup reads.
 */
package com.cyvirel.yytbuyer.modules.channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.terminus.social.base.TerminusSocialManager;

/**
 *获取渠道编号
 */
public class ChannelModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext reactContext;

    public ChannelModule(ReactApplicationContext reactContext){
        super(reactContext);
        // The field is static, so each new instance overwrites the context that all instances
        // share.
        this.reactContext = reactContext;
    }

    /**
     * 获取渠道编号
     * @param callback
     */
    @ReactMethod
    public void getChannelName(Callback callback) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getReactApplicationContext().getPackageManager().getApplicationInfo(this.getReactApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays -1 when the lookup fails or the CHANNEL_NAME key is absent, so callers can tell a
        // missing channel from a real value.
        int channelName = -1;
        if(appInfo != null &&  appInfo.metaData.containsKey("CHANNEL_NAME")){
            channelName = appInfo.metaData.getInt("CHANNEL_NAME");
        }
        callback.invoke(channelName);
    }

    /**
     * Private, yet React Native's bridge still calls it: it makes each @ReactMethod accessible.
     */
    @ReactMethod
    private void initShareWeChatChannel() {
        TerminusSocialManager.getInstance().channelInit(reactContext, "wechat", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as AndroidChannelModule, not by its class name.
        return "AndroidChannelModule";
    }
}
