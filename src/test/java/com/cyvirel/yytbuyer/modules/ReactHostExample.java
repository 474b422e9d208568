/*
 * For each module it prints the constants, then for each call in -Dcalls it prints the call and
 * what followed from it: Callback or Promise results, events to JS, WeChat SDK warnings and
 * started activities. Each record is cleared between calls, so every output block belongs to the
 * call above it.
 */
package com.cyvirel.yytbuyer.modules;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The README's start, not a test (surefire's default run leaves it out): plays React Native's part
 * for the modules and sends them the JS calls given in -Dcalls, e.g.
 * "AndroidChannelModule.getChannelName; JumpAnotherAppModule.gotoAnyMini(gh_x,pages/a,0)".
 * "Settings.location(true)" stands for the user turning location on in the phone's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExample {
    @Rule
    public final ReactTestHost host = new ReactTestHost();

    @Test
    public void run() {
        for (String module : host.modules.keySet()) {
            System.out.println(module + " constants: " + host.constants(module));
        }
        // Drops logs from setup and from reading constants, so only logs caused by the calls are
        // printed.
        ShadowLog.clear();
        // An unset property gives an empty string, whose single blank piece is skipped; empty
        // pieces from doubled or trailing semicolons are skipped the same way.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isBlank()) {
                continue;
            }
            System.out.println("> " + call.trim());
            try {
                send(call.trim());
            } catch (InvocationTargetException e) {
                System.out.println("  threw " + e.getCause());
            } catch (Exception e) {
                System.out.println("  error: " + e.getMessage());
            }
            // Idling the main looper runs work the call posted, such as broadcasts, before its
            // results are printed.
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] event : host.events) {
                System.out.println("  event to JS: " + event[0] + " " + event[1]);
            }
            host.events.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // Logs tagged MicroMsg at WARN or above are printed as the WeChat SDK's.
                if (item.type >= Log.WARN && item.tag.startsWith("MicroMsg")) {
                    System.out.println("  WeChat SDK: " + item.msg);
                }
            }
            ShadowLog.clear();
            // Each nextStartedActivity call removes one intent, so the loop empties the queue.
            for (Intent intent = host.nextStartedActivity(); intent != null; intent = host.nextStartedActivity()) {
                System.out.println("  started activity: " + intent.toUri(0));
            }
        }
    }

    private void send(String call) throws Exception {
        // Group 1 is the module, group 2 the method, and group 3 the optional text inside the
        // parentheses. The whole call must match, e.g. "X.m(a, b)" gives X, m and "a, b".
        Matcher matcher = Pattern.compile("(\\w+)\\.(\\w+)(?:\\((.*)\\))?").matcher(call);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("not Module.method or Module.method(a,b): " + call);
        }
        // With limit -1, split keeps empty pieces, so "a,," is three arguments, while "()" or
        // blank parentheses give none.
        String[] given = matcher.group(3) == null || matcher.group(3).isBlank()
                ? new String[0] : matcher.group(3).split(",", -1);
        // "Settings.location(true)" is handled here rather than by a module: it turns the GPS
        // provider on or off in the shadow location manager and returns.
        if (matcher.group(1).equals("Settings") && matcher.group(2).equals("location") && given.length == 1) {
            host.location().setProviderEnabled(LocationManager.GPS_PROVIDER, Boolean.parseBoolean(given[0].trim()));
            return;
        }
        Method method = host.reactMethod(matcher.group(1), matcher.group(2));
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 0;
        // Callback and Promise parameters get printers and use up no given argument. Every other
        // parameter takes the next given text, trimmed, as a String. E.g.
        // gotoAnyMini(gh_x,pages/a,0) passes "gh_x", "pages/a", "0".
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Callback.class || types[i] == Promise.class) {
                args[i] = printer(types[i]);
            } else if (next < given.length) {
                args[i] = given[next++].trim();
            } else {
                throw new IllegalArgumentException("missing argument " + (i + 1) + " (" + types[i].getSimpleName() + ")");
            }
        }
        // next counts the given arguments used, so any left over means too many were passed.
        if (next < given.length) {
            throw new IllegalArgumentException("too many arguments: " + method.getName() + " takes " + next);
        }
        method.invoke(host.modules.get(matcher.group(1)), args);
    }

    /** A Callback or Promise that prints what JS receives through it. */
    private static Object printer(Class<?> type) {
        // Every method prints its name and arguments and returns null, which fits invoke, resolve
        // and reject since they return void.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            System.out.println("  " + type.getSimpleName() + "." + method.getName() + " " + Arrays.deepToString(args));
            return null;
        });
    }
}
