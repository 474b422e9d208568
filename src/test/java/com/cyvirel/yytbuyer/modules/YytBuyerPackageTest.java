/*
 * Checks that the package registers its four modules under these JS names and in this order.
 * ChannelModule is expected to register as AndroidChannelModule.
 */
package com.cyvirel.yytbuyer.modules;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class YytBuyerPackageTest {
    @Rule
    public final ReactTestHost host = new ReactTestHost();

    @Test
    public void createsTheFourModulesUnderTheirJsNames() {
        assertEquals(Arrays.asList("AppInfoNoPromissModule", "AndroidChannelModule", "JumpAnotherAppModule",
                "AndroidLocateModule"), new ArrayList<>(host.modules.keySet()));
    }
}
