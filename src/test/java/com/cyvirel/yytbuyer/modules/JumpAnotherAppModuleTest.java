/*
 * Checks JumpAnotherAppModule's two ways out of the app: launching another app by package, and
 * opening WeChat mini programs. Installed apps are faked by registering a launcher activity for a
 * package with Robolectric's package manager. WXAPIFactory's static method is mocked so each
 * request sent to WeChat can be captured and checked.
 */
package com.cyvirel.yytbuyer.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JumpAnotherAppModuleTest {
    @Rule
    public final ReactTestHost host = new ReactTestHost();

    /**
     * Registers a ResolveInfo for a MAIN/LAUNCHER intent limited to the package, so launch lookups
     * for that package now find an activity.
     */
    private void install(String packageName) {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".MainActivity";
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(host.context.getPackageManager()).addResolveInfoForIntent(intent, launcher);
    }

    @Test
    public void constantsTellWhichAppIsInstalled() {
        Map<String, Object> constants = host.constants("JumpAnotherAppModule");
        assertEquals(false, constants.get("hasYYTApp"));
        assertEquals(false, constants.get("hasYGApp"));
        // host.constants calls getConstants again, and the test expects this install to show in
        // the second read: hasYYTApp turns true while hasYGApp stays false.
        install("com.cyvirel.sc");
        constants = host.constants("JumpAnotherAppModule");
        assertEquals(true, constants.get("hasYYTApp"));
        assertEquals(false, constants.get("hasYGApp"));
    }

    @Test
    public void gotoAppStartsOnlyAnInstalledApp() throws Exception {
        install("com.eayl.eayao");
        host.call("JumpAnotherAppModule", "gotoYYTApp");
        // Only com.eayl.eayao is installed, so gotoYYTApp starts nothing, while gotoYGApp starts
        // that package.
        assertNull(host.nextStartedActivity());
        host.call("JumpAnotherAppModule", "gotoYGApp");
        Intent started = host.nextStartedActivity();
        assertEquals("com.eayl.eayao", started.getComponent().getPackageName());
        // Masking with the flag checks only that FLAG_ACTIVITY_NEW_TASK is set; other flags may be
        // set as well.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void miniProgramCallsSendTheirRequestToWeChat() throws Exception {
        IWXAPI api = mock(IWXAPI.class);
        try (MockedStatic<WXAPIFactory> factory = mockStatic(WXAPIFactory.class)) {
            // Only the two-argument createWXAPI is stubbed here. ChannelModuleTest stubs the
            // three-argument form with true instead.
            factory.when(() -> WXAPIFactory.createWXAPI(any(Context.class), anyString())).thenReturn(api);
            host.call("JumpAnotherAppModule", "gotoYTYMini");
            host.call("JumpAnotherAppModule", "gotoJDKMini");
            host.call("JumpAnotherAppModule", "gotoZGMini");
            host.call("JumpAnotherAppModule", "gotoAnyMini", "gh_any", "pages/any", "2");
            // Each of the four calls gets its own api from the factory, hence times(4).
            factory.verify(() -> WXAPIFactory.createWXAPI(host.context, "YOUR_WECHAT_APP_ID"), times(4));
        }
        ArgumentCaptor<BaseReq> sent = ArgumentCaptor.forClass(BaseReq.class);
        verify(api, times(4)).sendReq(sent.capture());
        // Each row is {userName, path, miniprogramType}, in call order. The last row echoes
        // gotoAnyMini's string arguments.
        String[][] expected = {{"YOUR_YTY_MINI_PROGRAM_ID", "/pages/index/index", "0"},
                {"YOUR_JDK_MINI_PROGRAM_ID", "pages/home/home", "0"},
                {"YOUR_ZG_MINI_PROGRAM_ID", "/pages/index/index", "0"}, {"gh_any", "pages/any", "2"}};
        for (int i = 0; i < expected.length; i++) {
            WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.getAllValues().get(i);
            assertEquals(expected[i][0], req.userName);
            assertEquals(expected[i][1], req.path);
            // The type is kept as text in the table and parsed here to compare with the int field;
            // "2" becomes 2.
            assertEquals(Integer.parseInt(expected[i][2]), req.miniprogramType);
        }
    }
}
