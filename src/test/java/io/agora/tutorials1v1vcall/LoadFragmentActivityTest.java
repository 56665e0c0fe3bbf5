/*
 * Taps the fab twice and checks that each tap leaves exactly one LiveSpacerFragment in the
 * loadlivefragment panel, its view being the panel's only child, so a second tap replaces the
 * panel instead of stacking another. The panel's left margin must be 80% of the screen width,
 * which puts it on the right fifth.
 */
package io.agora.tutorials1v1vcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.agora.tutorials1v1vcall.live.LiveSpacerFragment;

@RunWith(RobolectricTestRunner.class)
public class LoadFragmentActivityTest {

    @Test
    public void fabShowsOneLiveSpacerFragmentOnTheRightFifth() {
        LoadFragmentActivity activity = Robolectric.buildActivity(LoadFragmentActivity.class).setup().get();
        FrameLayout panel = activity.findViewById(R.id.loadlivefragment);
        for (int tap = 0; tap < 2; tap++) {
            activity.findViewById(R.id.fab).performClick();
            // The fragment transaction commits from the main looper, so the looper is idled before
            // the panel is read.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.loadlivefragment);
            assertTrue(fragment instanceof LiveSpacerFragment);
            assertEquals(1, panel.getChildCount());
            assertEquals(fragment.getView(), panel.getChildAt(0));
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The expected margin truncates like (int). For example, 1081 px wide gives 864.8, so 864.
        assertEquals((int) (width * 0.8), ((FrameLayout.LayoutParams) panel.getLayoutParams()).leftMargin);
    }
}
