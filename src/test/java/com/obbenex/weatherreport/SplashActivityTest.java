/*
 * Checks that the launcher intent opens SplashActivity, which fills its progress bar to 200 and
 * then starts MainActivity. The start comes after a delay, so the test polls the looper until a
 * started activity is recorded.
 */
package com.obbenex.weatherreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherSplashFillsItsProgressThenOpensMainActivity() throws Exception {
        Intent launch = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(Phone.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        // Read after the start, so this is the bar's final value.
        assertEquals(200, splash.progressBar.getProgress());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
