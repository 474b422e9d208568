/*
 * Gives React Native this app's four native modules and no view managers; the bridge registers
 * each module under the name its getName returns.
 */
package com.cyvirel.yytbuyer.modules;

import com.cyvirel.yytbuyer.modules.appinfo.AppInfoNoPromissModule;
import com.cyvirel.yytbuyer.modules.channel.ChannelModule;
import com.cyvirel.yytbuyer.modules.jumpAnotherApp.JumpAnotherAppModule;
import com.cyvirel.yytbuyer.modules.locate.AndroidLocateModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 注册原生模块，供 React Native 加载
 */
public class YytBuyerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // All four modules share the one context, and tests see them in this list order.
        return Arrays.<NativeModule>asList(
                new AppInfoNoPromissModule(reactContext),
                new ChannelModule(reactContext),
                new JumpAnotherAppModule(reactContext),
                new AndroidLocateModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list rather than null, since none of these modules supplies a native view.
        return Collections.emptyList();
    }
}
