/*
 * Drives the TRTC live panel inside IndexActivity through its WebView page and through the
 * listener set on TRTCCloud.instance. It checks room params, local audio and preview, mute flags
 * and the tiles in agora_videos_container. Before each test the page calls openlive with room 1234
 * and uid 1001, and the looper advances 500 ms so the delayed room entry runs. When a remote
 * user's video becomes available, the panel sends videostatus and asks the role, then asks
 * getUserInfoByUid once the role is answered. Tiles are tagged with string uids, and a departed
 * user's tile stays until the page calls livedelete. Two tests also open the older TRTC panel in a
 * second IndexActivity to check its app id and its cancellable delayed entry.
 */
package io.agora.tutorials1v1vcall.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import io.agora.tutorials1v1vcall.IndexActivity;
import io.agora.tutorials1v1vcall.Page;
import io.agora.tutorials1v1vcall.R;
import io.agora.tutorials1v1vcall.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiveTencentFragmentTest {

    private ActivityController<IndexActivity> controller;
    private IndexActivity activity;
    private TRTCCloud cloud;
    private ViewGroup videos;
    private Page page;

    @Before
    public void openLive() {
        // The static instance, remembered mic flag and app id are reset so openlive builds the
        // cloud this test reads and enters with a known app id.
        TRTCCloud.instance = null;
        LiveConfig.lastmicstatustx = false;
        Config.trtcSdkAppId = 1400000001;
        controller = Robolectric.buildActivity(IndexActivity.class).setup();
        activity = controller.get();
        page = new Page(activity.mWebView);
        page.call("openlive", "{\"room\":\"1234\",\"uid\":\"1001\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The cloud is captured after entry, so tests that later clear TRTCCloud.instance can
        // still inspect this object.
        cloud = TRTCCloud.instance;
        videos = activity.findViewById(R.id.agora_videos_container);
    }

    /** The page starts its own live with camera and mic on and names the user Ann. */
    private void livestart() {
        page.call("livestart", "{\"video\":\"true\",\"mic\":\"true\",\"userid\":\"1001\",\"role\":\"student\"}");
        page.assertLastCall("getUserInfoByUid", "{\"uid\":1001}");
        page.answer(0, "{\"username\":\"Ann\"}");
    }

    /** A remote user's video comes: the app asks the page the role, then sends videostatus. */
    private void remoteVideo(String uid, String role) {
        cloud.listener.onUserVideoAvailable(uid, true);
        page.assertLastCall("videostatus", "{\"status\":\"1\"}");
        // The role answer decides the tile's place; any role other than teacher or student gets no
        // tile.
        page.answer(1, "{\"role\":\"" + role + "\"}");
    }

    /** Shows the older TRTC panel in a new IndexActivity, as openlive shows the current one. */
    private ActivityController<IndexActivity> openOlderPanel() {
        TRTCCloud.instance = null;
        ActivityController<IndexActivity> older = Robolectric.buildActivity(IndexActivity.class).setup();
        // commitNow swaps the fragment in synchronously, so the older panel's delayed entry is
        // already queued when the caller advances the looper.
        older.get().getFragmentManager().beginTransaction()
                .replace(R.id.livefragment, new LiveTencentFragment20200414()).commitNow();
        return older;
    }

    private String title(View tile) {
        return ((TextView) tile.findViewById(R.id.fragment_live_video_nickname)).getText().toString();
    }

    @Test
    public void openLiveEntersThePagesRoomAsItsUid() {
        assertEquals(Config.trtcSdkAppId, cloud.params.sdkAppId);
        assertEquals(1234, cloud.params.roomId);
        assertEquals("1001", cloud.params.userId);
        // Only the presence of a signature is checked, not its content.
        assertFalse(cloud.params.userSig.isEmpty());
    }

    @Test
    public void olderPanelEntersTheRoomWithTheConfiguredAppId() {
        // openOlderPanel clears TRTCCloud.instance first, so the instance read after 500 ms is the
        // one the older panel entered with.
        openOlderPanel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Config.trtcSdkAppId, TRTCCloud.instance.params.sdkAppId);
    }

    @Test
    public void leavingWithin500msEntersNoRoom() {
        TRTCCloud.instance = null;
        ActivityController<IndexActivity> quick = Robolectric.buildActivity(IndexActivity.class).setup();
        new Page(quick.get().mWebView).call("openlive", "{\"room\":\"1234\",\"uid\":\"1001\"}");
        quick.pause().stop().destroy();
        // Both panels are destroyed before their delay runs; a null instance after 500 ms shows
        // neither entered a room.
        openOlderPanel().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(TRTCCloud.instance);
    }

    @Test
    public void livestartAddsTheOwnTileTitledWithThePagesUsername() {
        livestart();
        assertEquals(1, videos.getChildCount());
        View tile = videos.getChildAt(0);
        assertEquals("1001", tile.getTag());
        assertEquals("Ann", title(tile));
        assertTrue(cloud.localAudioStarted);
        // The local preview view must sit inside the own tile's video container, and livestart
        // with video "true" leaves local video unmuted.
        assertSame(tile.findViewById(R.id.fragment_live_video_container), cloud.localPreviewView.getParent());
        assertFalse(cloud.localVideoMuted);
    }

    @Test
    public void remoteVideoGetsATileUntilThePageDeletesItAfterTheUserLeft() {
        remoteVideo("2002", "teacher");
        View tile = videos.getChildAt(0);
        assertEquals("2002", tile.getTag());
        assertSame(tile.findViewById(R.id.fragment_live_video_container), cloud.remoteViews.get("2002").getParent());
        page.assertLastCall("getUserInfoByUid", "{\"uid\":2002}");
        page.answer(0, "{\"username\":\"Bob\"}");
        assertEquals("Bob", title(tile));

        // Leaving sends videostatus 0 but keeps the tile. Only livedelete removes it, after the
        // page answers the role question it triggers.
        cloud.listener.onRemoteUserLeaveRoom("2002", 0);
        page.assertLastCall("videostatus", "{\"status\":\"0\"}");
        page.call("livedelete", "{\"userid\":\"2002\"}");
        page.assertLastCall("getRoleByUid", "{\"userid\":2002}");
        page.answer(0, "{\"role\":\"teacher\"}");
        assertEquals(0, videos.getChildCount());
    }

    @Test
    public void livecameraAndLivemicMuteAndUnmute() {
        livestart();
        View video = videos.getChildAt(0).findViewById(R.id.fragment_live_video_container);
        // Camera off both mutes local video and hides the container with INVISIBLE, so the tile
        // keeps its space.
        page.call("livecamera", "{\"status\":\"false\"}");
        assertTrue(cloud.localVideoMuted);
        assertEquals(View.INVISIBLE, video.getVisibility());
        page.call("livecamera", "{\"status\":\"true\"}");
        assertFalse(cloud.localVideoMuted);
        assertEquals(View.VISIBLE, video.getVisibility());

        page.call("livemic", "{\"status\":\"false\"}");
        assertTrue(cloud.localAudioMuted);
        page.call("livemic", "{\"status\":\"true\"}");
        assertFalse(cloud.localAudioMuted);
    }

    @Test
    public void liveendRemovesTheOwnTile() {
        livestart();
        page.call("liveend", "");
        assertEquals(0, videos.getChildCount());
        assertFalse(cloud.localAudioStarted);
        assertNull(cloud.localPreviewView);
    }

    @Test
    public void stoppingAndResumingStopsAndRestoresTheMicrophone() {
        livestart();
        TRTCCloudDef.TRTCParams room = cloud.params;
        // Stopping stops local audio and mutes all remote audio; resuming undoes both because the
        // mic was turned on by livestart.
        controller.pause().stop();
        assertFalse(cloud.localAudioStarted);
        assertTrue(cloud.allRemoteAudioMuted);
        controller.restart().resume();
        assertTrue(cloud.localAudioStarted);
        assertFalse(cloud.allRemoteAudioMuted);
        // The room entered at the start is kept, not entered again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(room, cloud.params);

        // After liveend the microphone stays off across a later stop and resume.
        page.call("liveend", "");
        controller.pause().stop().restart().resume();
        assertFalse(cloud.localAudioStarted);
    }

    @Test
    public void livedestoryLeavesTheRoom() {
        // Destroying the live clears the params, the listener and the static instance.
        page.call("livedestory", "");
        assertNull(cloud.params);
        assertNull(cloud.listener);
        assertNull(TRTCCloud.instance);
    }

    @Test
    public void remoteTilesPutTeachersFirstAndStudentsAfterAndOtherRolesNowhere() {
        // Arrival order 3003 student, 2002 teacher, 4004 parent, 5005 student yields tiles 2002,
        // 3003, 5005.
        remoteVideo("3003", "student");
        remoteVideo("2002", "teacher");
        remoteVideo("4004", "parent");
        remoteVideo("5005", "student");
        assertEquals(3, videos.getChildCount());
        assertEquals("2002", videos.getChildAt(0).getTag());
        assertEquals("3003", videos.getChildAt(1).getTag());
        assertEquals("5005", videos.getChildAt(2).getTag());

        // The role is asked once: the camera going off removes the tile without asking again.
        cloud.listener.onUserVideoAvailable("3003", false);
        assertEquals(2, videos.getChildCount());
        // The remoteViews entry for the uid is dropped along with its tile.
        assertNull(cloud.remoteViews.get("3003"));
    }

    @Test
    public void pageHearsCameraOnWhileAnyCameraIsOn() {
        livestart();
        // After livestart only the own camera is on, so turning it off reports 0. A remote camera
        // then holds the status at 1 until that user leaves.
        page.call("livecamera", "{\"status\":\"false\"}");
        page.assertLastCall("videostatus", "{\"status\":\"0\"}");
        cloud.listener.onUserVideoAvailable("2002", true);
        page.assertLastCall("videostatus", "{\"status\":\"1\"}");
        page.call("livecamera", "{\"status\":\"false\"}");
        page.assertLastCall("videostatus", "{\"status\":\"1\"}");
        cloud.listener.onRemoteUserLeaveRoom("2002", 0);
        page.assertLastCall("videostatus", "{\"status\":\"0\"}");
        // Turning the own camera back on with no remote camera left reports 1 again.
        page.call("livecamera", "{\"status\":\"true\"}");
        page.assertLastCall("videostatus", "{\"status\":\"1\"}");
    }
}
