/*
 * Drives AndroidLocateModule through ReactTestHost as JS would, checking its location-state
 * callback, the settings screens it opens, and the gpsStatusChanged events it emits only between
 * registerAndroidReceiver and unRegisterAndroidReceiver. Location state is set through
 * Robolectric's ShadowLocationManager. Broadcasts reach receivers only when the main looper is
 * idled.
 */
package com.cyvirel.yytbuyer.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.cyvirel.yytbuyer.modules.locate.AndroidLocateModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLocateModuleTest {
    @Rule
    public final ReactTestHost host = new ReactTestHost();

    /**
     * Broadcasts a providers-changed intent, then idles Robolectric's paused main looper so any
     * registered receiver runs before the test reads host.events.
     */
    private void providersChanged() {
        host.context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getGPSStateTellsWhetherLocationIsOn() throws Exception {
        Callback callback = mock(Callback.class);
        host.location().setLocationEnabled(true);
        host.call("AndroidLocateModule", "getGPSState", callback);
        verify(callback).invoke(true);
        // The same mock is reused: verify checks one call per argument, so the two calls are told
        // apart by the boolean they pass.
        host.location().setLocationEnabled(false);
        host.call("AndroidLocateModule", "getGPSState", callback);
        verify(callback).invoke(false);
    }

    @Test
    public void openLocationStartsTheLocationSettings() throws Exception {
        host.call("AndroidLocateModule", "openLocation");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.nextStartedActivity().getAction());
    }

    @Test
    public void gpsChangesReachJsOnlyWhileRegistered() throws Exception {
        host.call("AndroidLocateModule", "registerAndroidReceiver");
        host.location().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        providersChanged();
        // Only the newest event is read, so any earlier ones don't affect the check.
        Object[] last = host.events.get(host.events.size() - 1);
        assertEquals("gpsStatusChanged", last[0]);
        assertTrue(((JavaOnlyMap) last[1]).getBoolean("isEnabled"));

        host.call("AndroidLocateModule", "unRegisterAndroidReceiver");
        // Events are cleared first, so anything emitted after unregistering would show up here.
        host.events.clear();
        providersChanged();
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void unRegisterWhenNotRegisteredDoesNotThrow() throws Exception {
        // Unregisters before any register and twice after one; the test passes as long as none of
        // these calls throws.
        host.call("AndroidLocateModule", "unRegisterAndroidReceiver");
        host.call("AndroidLocateModule", "registerAndroidReceiver");
        host.call("AndroidLocateModule", "unRegisterAndroidReceiver");
        host.call("AndroidLocateModule", "unRegisterAndroidReceiver");
    }

    @Test
    public void gotoAndroidSettingStartsTheNotificationSettings() throws Exception {
        host.call("AndroidLocateModule", "gotoAndroidSetting");
        Intent intent = host.nextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        // The expected action and package extra match NotificationUtil's branch for API 26 and up.
        assertEquals("com.cyvirel.yytbuyer", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void isLocServiceEnableCountsGpsOrNetwork() {
        // With GPS off, the result follows the network provider alone: true while it is on, false
        // once it is turned off.
        host.location().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        host.location().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(AndroidLocateModule.isLocServiceEnable(host.context));
        host.location().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(AndroidLocateModule.isLocServiceEnable(host.context));
    }
}
