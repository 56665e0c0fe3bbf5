/*
 * Checks that the package's launch intent opens NavActivity, and that each of its five buttons has
 * a label and starts the screen at the same position in screens. The check-update button starts
 * nothing and shows a toast. The second test builds three more screens and checks that each
 * inflated its layout by finding one view from it.
 */
package io.agora.tutorials1v1vcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavActivityTest {

    @Test
    public void launcherButtonsOpenTheirScreens() {
        // The launch intent comes from the manifest's launcher entry, so this also checks that
        // NavActivity is the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("io.agora.tutorials1v1vcall");
        assertEquals(NavActivity.class.getName(), launch.getComponent().getClassName());
        NavActivity nav = Robolectric.buildActivity(NavActivity.class, launch).setup().get();

        int[] ids = {R.id.webviewBtn, R.id.getconfig, R.id.live, R.id.record, R.id.jpush};
        Class<?>[] screens = {IndexActivity.class, GetConfigActivity.class, VideoChatViewActivity.class,
                RecordActivity.class, JpushActivity.class};
        for (int i = 0; i < ids.length; i++) {
            Button button = nav.findViewById(ids[i]);
            assertFalse(button.getText().toString().isEmpty());
            button.performClick();
            // getNextStartedActivity consumes each started intent, so every click is checked
            // against the intent it started.
            Intent started = shadowOf(nav).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }

        Button checkUpdate = nav.findViewById(R.id.checkupdatenav);
        assertFalse(checkUpdate.getText().toString().isEmpty());
        checkUpdate.performClick();
        // Null means the button started no activity.
        assertEquals(null, shadowOf(nav).getNextStartedActivity());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void screensStartFromTheManifestWithTheirLayouts() {
        Class<?>[] screens = {TRTCActivity.class, WXShareActivity.class, LoadFragmentActivity.class};
        int[] views = {R.id.enterRoom, R.id.wxshare_button, R.id.fab};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass lets one loop pass different Activity classes to the generic
            // buildActivity.
            Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            assertNotNull(activity.findViewById(views[i]));
        }
    }
}
