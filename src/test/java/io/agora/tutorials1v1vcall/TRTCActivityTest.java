/*
 * Checks TRTCActivity's room handling against the state left on TRTCCloud.instance. The activity
 * enters room 5 as a fixed user, and the push buttons start and stop local audio and preview. It
 * leaves the room on destroy or on error -3301. Each test begins inside the room, because the
 * setup method clears the static instance, sets an app id, builds the activity and clicks
 * enterRoom.
 */
package io.agora.tutorials1v1vcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.trtc.TRTCCloud;

import io.agora.tutorials1v1vcall.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TRTCActivityTest {

    private ActivityController<TRTCActivity> controller;
    private TRTCActivity activity;

    @Before
    public void enterRoom() {
        // TRTCCloud.instance is static and outlives a single test; clearing it keeps each test's
        // assertions on the cloud this activity sets up.
        TRTCCloud.instance = null;
        // The app id is set before setup so that enterRoom passes it into the params checked
        // below.
        Config.trtcSdkAppId = 1400000001;
        controller = Robolectric.buildActivity(TRTCActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.enterRoom).performClick();
    }

    @Test
    public void enterRoomEntersRoomFiveAsTheFixedUser() {
        TRTCCloud cloud = TRTCCloud.instance;
        assertEquals(Config.trtcSdkAppId, cloud.params.sdkAppId);
        assertEquals(5, cloud.params.roomId);
        assertEquals("123456", cloud.params.userId);
        // Only the presence of a signature is checked, not its content.
        assertFalse(cloud.params.userSig.isEmpty());
    }

    @Test
    public void pushOnStartsAudioAndPreviewAndPushOffStopsThem() {
        TRTCCloud cloud = TRTCCloud.instance;
        activity.findViewById(R.id.pushon).performClick();
        assertTrue(cloud.localAudioStarted);
        assertSame(activity.findViewById(R.id.view), cloud.localPreviewView);

        activity.findViewById(R.id.pushoff).performClick();
        assertFalse(cloud.localAudioStarted);
        assertNull(cloud.localPreviewView);
    }

    @Test
    public void leavingTheScreenLeavesTheRoom() {
        TRTCCloud cloud = TRTCCloud.instance;
        activity.findViewById(R.id.pushon).performClick();
        // Runs the full teardown. Destroy must leave the room, stop audio and preview, and null
        // the static instance.
        controller.pause().stop().destroy();
        assertNull(cloud.params);
        assertFalse(cloud.localAudioStarted);
        assertNull(cloud.localPreviewView);
        assertNull(TRTCCloud.instance);
    }

    @Test
    public void onlyErrorMinus3301LeavesTheRoom() {
        // The cloud is held in a local because error -3301 clears TRTCCloud.instance, while the
        // old object still records whether the later push clicks changed anything. Error -1 keeps
        // the params; -3301 drops them.
        TRTCCloud cloud = TRTCCloud.instance;
        cloud.listener.onError(-1, "other", null);
        assertNotNull(cloud.params);
        cloud.listener.onError(-3301, "enter room failed", null);
        assertNull(cloud.params);
        assertNull(TRTCCloud.instance);
        // Out of the room, push on and off do nothing.
        activity.findViewById(R.id.pushon).performClick();
        activity.findViewById(R.id.pushoff).performClick();
        assertFalse(cloud.localAudioStarted);
    }
}
