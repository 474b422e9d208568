/*
 * Checks the JS-facing AndroidChannelModule: its channel number read from application meta-data,
 * and the WeChat registration done by initShareWeChatChannel. The registration is seen by mocking
 * the OpenSDK's static factory.
 */
package com.cyvirel.yytbuyer.modules;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelModuleTest {
    @Rule
    public final ReactTestHost host = new ReactTestHost();

    @Test
    public void getChannelNameGivesTheManifestValueOrMinusOne() throws Exception {
        Callback callback = mock(Callback.class);
        host.call("AndroidChannelModule", "getChannelName", callback);
        // With the CHANNEL_NAME meta-data present the callback gets 10. After the key is removed
        // it gets -1.
        verify(callback).invoke(10);

        // This edits the package info Robolectric serves, so the next read no longer finds the
        // key.
        shadowOf(host.context.getPackageManager()).getInternalMutablePackageInfo("com.cyvirel.yytbuyer")
                .applicationInfo.metaData.remove("CHANNEL_NAME");
        host.call("AndroidChannelModule", "getChannelName", callback);
        verify(callback).invoke(-1);
    }

    @Test
    public void initShareWeChatChannelRegistersTheAppIdWithWeChat() throws Exception {
        IWXAPI api = mock(IWXAPI.class);
        // try-with-resources closes the static mock. The mocked api it returned can still be
        // verified after the block, as done below.
        try (MockedStatic<WXAPIFactory> factory = mockStatic(WXAPIFactory.class)) {
            factory.when(() -> WXAPIFactory.createWXAPI(any(Context.class), anyString(), eq(true))).thenReturn(api);
            host.call("AndroidChannelModule", "initShareWeChatChannel");
            factory.verify(() -> WXAPIFactory.createWXAPI(host.context, "YOUR_WECHAT_APP_ID", true));
        }
        verify(api).registerApp("YOUR_WECHAT_APP_ID");
    }
}
