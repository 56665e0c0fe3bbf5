package io.agora.tutorials1v1vcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tencent.trtc.TRTCCloud;

import io.agora.rtc.RtcEngine;
import io.agora.tutorials1v1vcall.live.LiveAgoraFragment;
import io.agora.tutorials1v1vcall.live.LiveConfig;
import io.agora.tutorials1v1vcall.live.LiveTencentFragment;
import io.agora.tutorials1v1vcall.utils.Config;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    private static final String ROOM = "{\"room\":\"1234\",\"uid\":\"1001\"}";
    private static final String RECEIVE = "javascript:" + BridgeWebView.JS_RECEIVE + "(";

    private BridgeWebView webView;

    @Before
    public void resetStaticState() {
        Config.Live_parameter = "";
        LiveConfig.lastvideostatus = false;
        LiveConfig.lastmicstatus = false;
        LiveConfig.lastmicstatustx = false;
        TRTCCloud.instance = null;
        RtcEngine.instance = null;
    }

    @Test
    public void unknownHandlerAndLiveCallBeforeOpenliveChangeNothing() throws JSONException {
        IndexActivity activity = start(IndexActivity.class);
        assertEquals(Config.pageUrl, shadowOf(webView).getLastLoadedUrl());

        call("nosuch", ROOM);
        call("livestart", "{\"video\":\"true\",\"mic\":\"true\",\"userid\":\"1001\",\"role\":\"student\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNull(activity.liveframe);
        assertNull(activity.getFragmentManager().findFragmentById(R.id.livefragment));
        assertEquals("", Config.Live_parameter);
        assertNull(TRTCCloud.instance);
        assertEquals(Config.pageUrl, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageOpensAndDrivesTheTencentPanel() throws JSONException {
        IndexActivity activity = start(IndexActivity.class);
        call("openlive", new JSONObject(ROOM));
        assertEquals(ROOM, Config.Live_parameter);
        assertTrue(activity.liveframe instanceof LiveTencentFragment);
        assertSame(activity.liveframe, activity.getFragmentManager().findFragmentById(R.id.livefragment));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TRTCCloud cloud = TRTCCloud.instance;
        assertEquals(1234, cloud.params.roomId);
        assertEquals("1001", cloud.params.userId);

        call("livestart", "{\"video\":\"false\",\"mic\":\"true\",\"userid\":\"1001\",\"role\":\"student\"}");
        assertTrue(cloud.localAudioStarted);
        assertTrue(cloud.localVideoMuted);
        answer(asked("getUserInfoByUid", "{\"uid\":1001}"), "{\"username\":\"Ann\"}");
        ViewGroup tiles = activity.findViewById(R.id.agora_videos_container);
        assertEquals("Ann", title(tiles, 0));

        call("livecamera", "{\"status\":\"true\"}");
        assertFalse(cloud.localVideoMuted);
        asked("videostatus", "{\"status\":\"1\"}");
        call("livemic", "{\"status\":\"false\"}");
        assertTrue(cloud.localAudioMuted);
        call("liveswitchcamera", null);
        assertEquals(1, cloud.cameraSwitches);
        call("livedelete", "{\"userid\":\"1001\"}");
        answer(asked("getRoleByUid", "{\"userid\":1001}"), "{\"role\":\"student\"}");
        assertEquals(0, tiles.getChildCount());
        call("liveend", null);
        assertNull(cloud.localPreviewView);
        call("livedestory", null);
        assertNull(cloud.params);
        assertNull(TRTCCloud.instance);
    }

    @Test
    public void agoraPanelAsksThePageAndEachAnswerReachesItsOwnCall() throws JSONException {
        VideoChatViewActivity activity = start(VideoChatViewActivity.class);
        call("openlive", ROOM);
        assertTrue(activity.liveframe instanceof LiveAgoraFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RtcEngine engine = RtcEngine.instance;
        assertEquals("1234", engine.channel);
        assertEquals(1001, engine.uid);

        call("livestart", "{\"video\":\"true\",\"mic\":\"true\",\"userid\":\"1001\",\"role\":\"student\"}");
        assertTrue(engine.localVideoEnabled);
        String ownRole = asked("getRoleByUid", "{\"userid\":1001}");
        call("liveaddvideo", "{\"userid\":\"2002\"}");
        answer(asked("getRoleByUid", "{\"userid\":2002}"), "{\"role\":\"teacher\"}");
        asked("getUserInfoByUid", "{\"uid\":2002}");
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.agora_local_video_container)).getChildCount());

        answer(ownRole, "{\"role\":\"student\"}");
        assertEquals(1001, engine.localCanvas.uid);
        answer(asked("getUserInfoByUid", "{\"uid\":1001}"), "{\"username\":\"Ann\"}");
        assertEquals("Ann", title(activity.findViewById(R.id.agora_videos_container), 0));
    }

    private <T extends IndexActivity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        webView = activity.mWebView;
        return activity;
    }

    private void send(JSONObject message) {
        ((BridgeWebView.PageInterface) shadowOf(webView).getJavascriptInterface(BridgeWebView.NAME))
                .send(message.toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void call(String handler, Object data) throws JSONException {
        send(new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "p1"));
    }

    private void answer(String callbackId, String data) throws JSONException {
        send(new JSONObject().put("responseId", callbackId).put("responseData", data));
    }

    /** Checks the app's last call to the page and returns its callbackId. */
    private String asked(String handler, String data) throws JSONException {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(RECEIVE));
        String quoted = url.substring(RECEIVE.length(), url.length() - 1);
        JSONObject message = new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
        assertEquals(handler, message.getString("handlerName"));
        assertEquals(data, message.getString("data"));
        return message.getString("callbackId");
    }

    private static String title(ViewGroup tiles, int index) {
        TextView nickname = tiles.getChildAt(index).findViewById(R.id.fragment_live_video_nickname);
        return nickname.getText().toString();
    }
}
