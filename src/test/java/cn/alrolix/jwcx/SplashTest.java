/*
 * Checks the splash screen under Robolectric. After setup, LogoActivity shows its version label
 * and has started nothing. Only after the main looper's clock moves forward one second does it
 * launch MainActivity and finish itself.
 */
package cn.alrolix.jwcx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.alrolix.jwcx.ui.LogoActivity;
import cn.alrolix.jwcx.ui.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void logoShowsNameAndVersionThenOpensMainAfterOneSecond() {
        LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
        assertEquals("经纬出行:1.0", ((TextView) logo.findViewById(R.id.tv_version)).getText().toString());
        // Checking here, before any time passes, proves the launch is delayed rather than issued
        // during setup.
        assertEquals(null, shadowOf(logo).getNextStartedActivity());

        // idleFor moves the main looper's clock forward by one second and runs tasks posted with
        // delays up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, logo.isFinishing());
    }
}
