package com.lannonex.ltr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TinkerConfigTest {

    @Test
    public void hotPatchingFollowsTheManifestsUseTinkerFlagWhichKeepsItOff() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(TinkerConfig.isTinkerEnabled(app));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("USE_TINKER", true);
        assertTrue(TinkerConfig.isTinkerEnabled(app));
    }
}
