package com.terminus.social.base;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Stand-in for the Terminus social-share SDK, which no registry serves. channelInit sets a share
 * channel up; "wechat" hands on to the real WeChat OpenSDK, registering the app id with WeChat.
 */
public class TerminusSocialManager {

    private static final TerminusSocialManager INSTANCE = new TerminusSocialManager();

    public static TerminusSocialManager getInstance() {
        return INSTANCE;
    }

    public void channelInit(Context context, String channel, String appId, String appSecret) {
        if ("wechat".equals(channel)) {
            // the secret stays on the app's server side; WeChat's client SDK needs only the app id
            WXAPIFactory.createWXAPI(context, appId, true).registerApp(appId);
        }
    }
}
