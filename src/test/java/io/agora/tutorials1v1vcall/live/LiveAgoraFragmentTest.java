package io.agora.tutorials1v1vcall.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.tutorials1v1vcall.R;
import io.agora.tutorials1v1vcall.VideoChatViewActivity;
import io.agora.tutorials1v1vcall.utils.Config;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveAgoraFragmentTest {

    private VideoChatViewActivity activity;

    @Before
    public void openPanel() {
        RtcEngine.instance = null;
        LiveConfig.lastvideostatus = false;
        LiveConfig.lastmicstatus = false;
        activity = Robolectric.buildActivity(VideoChatViewActivity.class).setup().get();
        call("openlive", "{\"room\":\"1234\",\"uid\":\"1001\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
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
        call("livestart", "{\"video\":\"true\",\"mic\":\"true\",\"userid\":\"1001\",\"role\":\"student\"}");
        assertTrue(RtcEngine.instance.localVideoEnabled);
        assertTrue(RtcEngine.instance.localAudioEnabled);
        assertFalse(RtcEngine.instance.localAudioMuted);
        assertAsked("getRoleByUid", "{\"userid\":1001}");
        answer("{\"role\":\"student\"}");
        assertAsked("getUserInfoByUid", "{\"uid\":1001}");
        answer("{\"username\":\"Ann\"}");

        View tile = tile(0);
        assertEquals(1, videos().getChildCount());
        assertEquals(1001, tile.getTag());
        assertEquals("Ann", title(tile));
        assertEquals(tile.findViewById(R.id.fragment_live_video_container),
                RtcEngine.instance.localCanvas.view.getParent());
    }

    @Test
    public void remoteUserGetsATileAtFirstFrameAndLosesItWhenOffline() {
        RtcEngine.instance.handler.onFirstRemoteVideoDecoded(7, 640, 360, 0);
        assertAsked("getRoleByUid", "{\"userid\":7}");
        answer("{\"role\":\"teacher\"}");
        answer("{\"username\":\"Tom\"}");
        assertEquals(7, tile(0).getTag());
        assertEquals("Tom", title(tile(0)));
        assertEquals(tile(0).findViewById(R.id.fragment_live_video_container),
                RtcEngine.instance.canvases.get(7).view.getParent());

        RtcEngine.instance.handler.onUserOffline(7, 0);
        assertEquals(0, videos().getChildCount());
        assertAsked("videostatus", "{\"status\":\"0\"}");
    }

    @Test
    public void panelButtonsSwitchTheCameraSwapTheirIconsAndCallThePage() {
        RtcEngine engine = RtcEngine.instance;
        click(R.id.agora_switchcamera);
        assertEquals(1, engine.cameraSwitches);

        click(R.id.agora_disablecamera);
        assertTrue(engine.localVideoEnabled);
        assertShown(R.id.agora_enablecamera, R.id.agora_disablecamera);
        click(R.id.agora_enablecamera);
        assertFalse(engine.localVideoEnabled);
        assertShown(R.id.agora_disablecamera, R.id.agora_enablecamera);

        click(R.id.agora_disablemic);
        assertTrue(engine.localAudioEnabled);
        assertShown(R.id.agora_enablemic, R.id.agora_disablemic);
        click(R.id.agora_enablemic);
        assertFalse(engine.localAudioEnabled);
        assertShown(R.id.agora_disablemic, R.id.agora_enablemic);

        click(R.id.agora_exit);
        assertEquals("appcalljs", asked().get("handlerName").getAsString());
    }

    @Test
    public void teacherTileGoesFirstStudentsAfterAndOtherRolesGetNone() {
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
        farSide.onUserMuteVideo(7, false);
        assertAsked("videostatus", "{\"status\":\"1\"}");
        farSide.onUserMuteVideo(8, false);
        farSide.onUserMuteVideo(7, true);
        assertAsked("videostatus", "{\"status\":\"1\"}");
        farSide.onUserMuteVideo(8, true);
        assertAsked("videostatus", "{\"status\":\"0\"}");
    }

    private void firstFrame(int uid, String role) {
        RtcEngine.instance.handler.onFirstRemoteVideoDecoded(uid, 640, 360, 0);
        answer("{\"role\":\"" + role + "\"}");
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

    private void assertShown(int shown, int gone) {
        assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
        assertEquals(View.GONE, activity.findViewById(gone).getVisibility());
    }

    /** Plays the page: one message through the bridge's JavaScript interface. */
    private void send(JsonObject message) {
        ((BridgeWebView.PageInterface) shadowOf(activity.mWebView).getJavascriptInterface(BridgeWebView.NAME))
                .send(message.toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void call(String handler, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handler);
        message.addProperty("data", data);
        send(message);
    }

    /** Answers the app's last call to the page. */
    private void answer(String data) {
        JsonObject message = new JsonObject();
        message.addProperty("responseId", asked().get("callbackId").getAsString());
        message.addProperty("responseData", data);
        send(message);
    }

    /** The app's last message to the page, from javascript:NativeBridge.receive("..."). */
    private JsonObject asked() {
        String url = shadowOf(activity.mWebView).getLastLoadedUrl();
        String quoted = url.substring(url.indexOf('(') + 1, url.length() - 1);
        return JsonParser.parseString(JsonParser.parseString(quoted).getAsString()).getAsJsonObject();
    }

    private void assertAsked(String handler, String data) {
        JsonObject message = asked();
        assertEquals(handler + " " + data,
                message.get("handlerName").getAsString() + " " + message.get("data").getAsString());
    }
}
