/*
 * Checks AppInfoNoPromissModule's constants, its device-id callback and its openSettings promise
 * through ReactTestHost. Two tests first call onHostDestroy, which takes away the current
 * activity. This shows which members need an activity: the channel constants still read without
 * one, while openSettings rejects.
 */
package com.cyvirel.yytbuyer.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.content.Intent;
import android.os.Build;

import com.cyvirel.yytbuyer.modules.appinfo.AppInfoNoPromissModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppInfoNoPromissModuleTest {
    @Rule
    public final ReactTestHost host = new ReactTestHost();

    private Map<String, Object> constants() {
        return host.constants("AppInfoNoPromissModule");
    }

    @Test
    public void constantsComeFromTheManifestAndDevice() {
        // The test expects these exact values from its setup. DeviceBrandModel is expected to be
        // Build.BRAND and Build.MODEL joined by one space.
        Map<String, Object> constants = constants();
        assertEquals("com.cyvirel.yytbuyer", host.context.getPackageName());
        assertEquals("0007", constants.get("DefaultChannelCode"));
        assertEquals("official", constants.get("DefaultChannelValue"));
        assertEquals("1", constants.get("AppVersion"));
        assertEquals("1.0", constants.get("AppVersionName"));
        assertEquals(Build.BRAND + " " + Build.MODEL, constants.get("DeviceBrandModel"));
    }

    @Test
    public void channelIsReadWithoutCurrentActivity() {
        host.context.onHostDestroy();
        // constants() calls getConstants afresh each time, so both reads happen after the activity
        // is gone.
        assertEquals("0007", constants().get("DefaultChannelCode"));
        assertEquals("official", constants().get("DefaultChannelValue"));
    }

    @Test
    public void getAppInfoGivesTheSameDevIdEachCall() throws Exception {
        Callback callback = mock(Callback.class);
        host.call("AppInfoNoPromissModule", "getAppInfo", callback);
        host.call("AppInfoNoPromissModule", "getAppInfo", callback);
        ArgumentCaptor<JavaOnlyMap> maps = ArgumentCaptor.forClass(JavaOnlyMap.class);
        // Captures both callback arguments. The test expects a non-null DevId and two equal maps,
        // so the id must stay the same from one call to the next.
        verify(callback, times(2)).invoke(maps.capture());
        assertNotNull(maps.getAllValues().get(0).getString("DevId"));
        assertEquals(maps.getAllValues().get(0), maps.getAllValues().get(1));
    }

    @Test
    public void openSettingsStartsTheAppDetailsScreen() throws Exception {
        Promise promise = mock(Promise.class);
        host.call("AppInfoNoPromissModule", "openSettings", promise);
        // openSettings resolves with true, and the intent it started waits on Robolectric's queue
        // to be read below.
        verify(promise).resolve(true);
        Intent intent = host.nextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals("package:com.cyvirel.yytbuyer", intent.getDataString());
    }

    @Test
    public void openSettingsRejectsWithoutCurrentActivity() throws Exception {
        host.context.onHostDestroy();
        Promise promise = mock(Promise.class);
        host.call("AppInfoNoPromissModule", "openSettings", promise);
        ArgumentCaptor<Throwable> error = ArgumentCaptor.forClass(Throwable.class);
        verify(promise).reject(error.capture());
        // Only the message prefix is checked, so the text after it may vary. The null check that
        // follows confirms no activity was started.
        assertTrue(error.getValue().getMessage().startsWith("Could not open the Settings: "));
        assertNull(host.nextStartedActivity());
    }

    @Test
    public void getSNGivesTheDeviceSerial() {
        // setSerial sets the serial that Robolectric reports for the device.
        ShadowBuild.setSerial("SN-4711");
        assertEquals("SN-4711", AppInfoNoPromissModule.getSN());
    }
}
