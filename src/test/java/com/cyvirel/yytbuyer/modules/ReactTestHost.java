/*
 * Before each test, builds a ReactApplicationContext on Robolectric's application with a mocked
 * CatalystInstance and a resumed activity, plus the package's modules keyed by JS name. After the
 * test it closes the Arguments static mock. Tests use it to call @ReactMethods by name through
 * reflection, read constants, steer location through the shadow LocationManager and take started
 * activities off the queue.
 */
package com.cyvirel.yytbuyer.modules;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.junit.rules.ExternalResource;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test side only: React Native's host under Robolectric, with the modules from YytBuyerPackage. Its
 * native parts are stood in for: Arguments.createMap() gives a JavaOnlyMap, and the JS side behind
 * getJSModule records each event emitted to it.
 */
public class ReactTestHost extends ExternalResource {
    /**
     * Set in before(), so it is null until the rule has run.
     */
    public ReactApplicationContext context;
    /**
     * LinkedHashMap keeps the package's creation order; a second module with the same getName
     * would replace the first.
     */
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    /** Each event emitted to JS, as {name, params}. */
    public final List<Object[]> events = new ArrayList<>();
    /**
     * Open from before() to after(). A static mock belongs to its thread and must be closed, or
     * the next mockStatic on Arguments would fail.
     */
    private MockedStatic<Arguments> arguments;

    @Override
    protected void before() {
        arguments = mockStatic(Arguments.class);
        // thenAnswer makes a new map on each call; thenReturn would hand one shared map to every
        // event.
        arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
        // One mocked thread serves the UI, native-modules and JS queues; as a Mockito mock it
        // drops any Runnable posted to it unrun.
        MessageQueueThread thread = mock(MessageQueueThread.class);
        ReactQueueConfiguration queues = mock(ReactQueueConfiguration.class);
        when(queues.getUIQueueThread()).thenReturn(thread);
        when(queues.getNativeModulesQueueThread()).thenReturn(thread);
        when(queues.getJSQueueThread()).thenReturn(thread);
        CatalystInstance catalyst = mock(CatalystInstance.class);
        when(catalyst.getReactQueueConfiguration()).thenReturn(queues);
        // Each emit appends {name, params} to events, which is where tests read what JS would
        // receive.
        RCTDeviceEventEmitter emitter = (name, params) -> events.add(new Object[] {name, params});
        when(catalyst.getJSModule(RCTDeviceEventEmitter.class)).thenReturn(emitter);
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // initializeWithInstance reads the queue threads from the catalyst, which is why their
        // getters are stubbed above.
        context.initializeWithInstance(catalyst);
        // A Robolectric activity, set up and resumed, becomes the context's current activity until
        // a test calls onHostDestroy.
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        for (NativeModule module : new YytBuyerPackage().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
    }

    @Override
    protected void after() {
        arguments.close();
    }

    /** The @ReactMethod of that name, made accessible as the bridge makes it (private ones too). */
    public Method reactMethod(String module, String name) throws NoSuchMethodException {
        if (modules.containsKey(module)) {
            // Only methods declared on the module's own class are searched, not inherited ones; if
            // names overload, the first match in reflection order is used.
            for (Method method : modules.get(module).getClass().getDeclaredMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        // An unknown module ends here too, with the same exception as an unknown method.
        throw new NoSuchMethodException("no @ReactMethod " + module + "." + name);
    }

    public Map<String, Object> constants(String module) {
        // Casts to BaseJavaModule to reach getConstants, and asks the module again on each call.
        return ((BaseJavaModule) modules.get(module)).getConstants();
    }

    public void call(String module, String name, Object... args) throws Exception {
        // Arguments go to Method.invoke as given, so their count and types must match. An
        // exception from the module arrives wrapped in InvocationTargetException.
        reactMethod(module, name).invoke(modules.get(module), args);
    }

    public ShadowLocationManager location() {
        // Shadow of the context's LocationManager, through which tests turn providers and location
        // on or off.
        return shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    public Intent nextStartedActivity() {
        // Takes the oldest activity started on the application off the queue, or gives null when
        // none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
