/*
 * Drives the Agora live panel inside VideoChatViewActivity through its WebView page, reached via
 * Page, and through the handler set on RtcEngine.instance. It checks the engine's flags and the
 * tiles in agora_videos_container. Before each test the page calls openlive with room 1234 and uid
 * 1001, and the main looper advances 500 ms so the delayed join runs. For each user with video,
 * the panel asks the page getRoleByUid and, after that answer, getUserInfoByUid. It then builds a
 * tile tagged with the int uid and titled with the username: teachers first, students after, other
 * roles none. The page is told videostatus 1 while any remote camera is on, and 0 once none is.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.tutorials1v1vcall.Page;
import io.agora.tutorials1v1vcall.R;
import io.agora.tutorials1v1vcall.VideoChatViewActivity;
import io.agora.tutorials1v1vcall.utils.Config;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiveAgoraFragmentTest {

    private ActivityController<VideoChatViewActivity> controller;
    private VideoChatViewActivity activity;
    private Page page;

    @Before
    public void openPanel() {
        // RtcEngine.instance and the remembered camera and mic flags are static, so they are reset
        // before each activity to give every test the same starting state.
        RtcEngine.instance = null;
        LiveConfig.lastvideostatus = false;
        LiveConfig.lastmicstatus = false;
        controller = Robolectric.buildActivity(VideoChatViewActivity.class).setup();
        activity = controller.get();
        page = new Page(activity.mWebView);
        page.call("openlive", "{\"room\":\"1234\",\"uid\":\"1001\"}");
        // Advancing 500 ms lets the delayed join run, so every test starts joined to channel 1234.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void leavingWithin500msJoinsNothing() {
        RtcEngine.instance = null;
        // This activity is destroyed before its 500 ms delay runs; instance staying null shows
        // destroy cancels the pending join.
        ActivityController<VideoChatViewActivity> quick = Robolectric.buildActivity(VideoChatViewActivity.class).setup();
        new Page(quick.get().mWebView).call("openlive", "{\"room\":\"1234\",\"uid\":\"1001\"}");
        quick.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(RtcEngine.instance);
    }

    @Test
    public void comingBackKeepsTheEngineAndItsChannel() {
        RtcEngine engine = RtcEngine.instance;
        // Stop, restart and another 500 ms must keep the same engine object still in channel 1234,
        // with no second join.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(engine, RtcEngine.instance);
        assertEquals("1234", engine.channel);
    }

    @Test
    public void openLiveJoinsTheRoomAsTheUid() {
        assertEquals(Config.agorakey, RtcEngine.instance.appId);
        assertEquals("1234", RtcEngine.instance.channel);
        assertEquals(1001, RtcEngine.instance.uid);
        assertFalse(RtcEngine.instance.localVideoEnabled);
        assertFalse(RtcEngine.instance.localAudioEnabled);
    }

    @Test
    public void liveStartStartsVideoAndAudioAndAddsTheOwnTile() {
        // The page sends every value as a string. The panel parses "true", "false" and "1001", so
        // the uid reaches getRoleByUid as the number 1001.
        page.call("livestart", "{\"video\":\"true\",\"mic\":\"true\",\"userid\":\"1001\",\"role\":\"student\"}");
        assertTrue(RtcEngine.instance.localVideoEnabled);
        assertTrue(RtcEngine.instance.localAudioEnabled);
        assertFalse(RtcEngine.instance.localAudioMuted);
        page.assertLastCall("getRoleByUid", "{\"userid\":1001}");
        page.answer(0, "{\"role\":\"student\"}");
        // The username is asked only after the role question is answered; the tile is titled from
        // that second answer.
        page.assertLastCall("getUserInfoByUid", "{\"uid\":1001}");
        page.answer(0, "{\"username\":\"Ann\"}");

        View tile = tile(0);
        assertEquals(1, videos().getChildCount());
        assertEquals(1001, tile.getTag());
        assertEquals("Ann", title(tile));
        // The local canvas view must sit inside this tile's video container, not elsewhere in the
        // layout.
        assertEquals(tile.findViewById(R.id.fragment_live_video_container),
                RtcEngine.instance.localCanvas.view.getParent());
    }

    @Test
    public void liveStartWithTheMicOffKeepsTheMicrophoneOff() {
        page.call("livestart", "{\"video\":\"true\",\"mic\":\"false\",\"userid\":\"1001\",\"role\":\"student\"}");
        assertTrue(RtcEngine.instance.localVideoEnabled);
        assertFalse(RtcEngine.instance.localAudioEnabled);
    }

    @Test
    public void remoteUserGetsATileAtFirstFrameAndLosesItWhenOffline() {
        RtcEngine.instance.handler.onFirstRemoteVideoDecoded(7, 640, 360, 0);
        page.assertLastCall("getRoleByUid", "{\"userid\":7}");
        page.answer(0, "{\"role\":\"teacher\"}");
        page.answer(0, "{\"username\":\"Tom\"}");
        assertEquals(7, tile(0).getTag());
        assertEquals("Tom", title(tile(0)));
        assertEquals(tile(0).findViewById(R.id.fragment_live_video_container),
                RtcEngine.instance.canvases.get(7).view.getParent());

        // Going offline removes the tile, and with no camera left on the page hears videostatus 0.
        RtcEngine.instance.handler.onUserOffline(7, 0);
        assertEquals(0, videos().getChildCount());
        page.assertLastCall("videostatus", "{\"status\":\"0\"}");
    }

    @Test
    public void panelButtonsSwitchTheCameraSwapTheirIconsAndCallThePage() {
        RtcEngine engine = RtcEngine.instance;
        click(R.id.agora_switchcamera);
        assertEquals(1, engine.cameraSwitches);

        // The button ids name the state they show, not the action. Clicking agora_disablecamera
        // turns the camera on and swaps to agora_enablecamera, and clicking that turns it off
        // again.
        click(R.id.agora_disablecamera);
        assertTrue(engine.localVideoEnabled);
        assertShown(R.id.agora_enablecamera, R.id.agora_disablecamera);
        click(R.id.agora_enablecamera);
        assertFalse(engine.localVideoEnabled);
        assertShown(R.id.agora_disablecamera, R.id.agora_enablecamera);

        // The microphone buttons follow the same inverted naming and swap the same way.
        click(R.id.agora_disablemic);
        assertTrue(engine.localAudioEnabled);
        assertShown(R.id.agora_enablemic, R.id.agora_disablemic);
        click(R.id.agora_enablemic);
        assertFalse(engine.localAudioEnabled);
        assertShown(R.id.agora_disablemic, R.id.agora_enablemic);

        click(R.id.agora_exit);
        // Only the handler name of the last page call is checked for exit, not its data.
        assertEquals("appcalljs", page.lastCall().handler);
    }

    @Test
    public void teacherTileGoesFirstStudentsAfterAndOtherRolesGetNone() {
        // Uids arrive as 7 student, 8 teacher, 10 student, 9 guest, and the expected order is 8,
        // 7, 10. The teacher moves ahead, students keep arrival order, and the guest gets no tile.
        firstFrame(7, "student");
        firstFrame(8, "teacher");
        firstFrame(10, "student");
        firstFrame(9, "guest");
        assertEquals(3, videos().getChildCount());
        assertEquals(8, tile(0).getTag());
        assertEquals(7, tile(1).getTag());
        assertEquals(10, tile(2).getTag());
    }

    @Test
    public void pageHearsCameraOnWhileAnyUsersCameraIsOn() {
        IRtcEngineEventHandler farSide = RtcEngine.instance.handler;
        // Camera state is tracked per uid. With 7 and 8 on, muting 7 still leaves 8 on, so status
        // stays 1; muting 8 as well gives 0.
        farSide.onUserMuteVideo(7, false);
        page.assertLastCall("videostatus", "{\"status\":\"1\"}");
        farSide.onUserMuteVideo(8, false);
        farSide.onUserMuteVideo(7, true);
        page.assertLastCall("videostatus", "{\"status\":\"1\"}");
        farSide.onUserMuteVideo(8, true);
        page.assertLastCall("videostatus", "{\"status\":\"0\"}");
    }

    /**
     * Answers only the role question and leaves the username unanswered. The tile is already
     * placed once the role is known, so order and count can be checked without titles.
     */
    private void firstFrame(int uid, String role) {
        RtcEngine.instance.handler.onFirstRemoteVideoDecoded(uid, 640, 360, 0);
        page.answer(0, "{\"role\":\"" + role + "\"}");
    }

    private LinearLayout videos() {
        return activity.findViewById(R.id.agora_videos_container);
    }

    private View tile(int index) {
        return videos().getChildAt(index);
    }

    private static String title(View tile) {
        return ((TextView) tile.findViewById(R.id.fragment_live_video_nickname)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Requires the shown button to be VISIBLE and the other GONE, not merely INVISIBLE.
     */
    private void assertShown(int shown, int gone) {
        assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
        assertEquals(View.GONE, activity.findViewById(gone).getVisibility());
    }
}
