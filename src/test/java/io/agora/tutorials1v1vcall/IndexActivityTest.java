/*
 * Robolectric tests of the bridge between the class web page and the live panels, driven through
 * Page, which plays the page's side. The tests read TRTCCloud.instance and RtcEngine.instance and
 * the fields set on them to check what each panel did to its SDK. resetStaticState clears the
 * statics that the panels and the tests read, because Config and LiveConfig outlive an activity.
 * The app's calls to the page carry callback ids, and the tests answer them, one test out of
 * order, to check that each answer reaches the call that asked.
 */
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

import com.tencent.trtc.TRTCCloud;

import io.agora.rtc.RtcEngine;
import io.agora.tutorials1v1vcall.live.LiveAgoraFragment;
import io.agora.tutorials1v1vcall.live.LiveConfig;
import io.agora.tutorials1v1vcall.live.LiveTencentFragment;
import io.agora.tutorials1v1vcall.utils.Config;

import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    /**
     * The room parameter that the page opens the panel with. Its room and uid reappear as room
     * 1234 and user 1001 in the SDK.
     */
    private static final String ROOM = "{\"room\":\"1234\",\"uid\":\"1001\"}";

    private Page page;

    @Before
    public void resetStaticState() {
        Config.Live_parameter = "";
        LiveConfig.lastvideostatus = false;
        LiveConfig.lastmicstatus = false;
        LiveConfig.lastmicstatustx = false;
        // A null instance means no SDK has been created yet, which the first test checks for.
        TRTCCloud.instance = null;
        RtcEngine.instance = null;
    }

    @Test
    public void unknownHandlerAndLiveCallBeforeOpenliveChangeNothing() {
        IndexActivity activity = start(IndexActivity.class);
        assertEquals(Config.pageUrl, shadowOf(activity.mWebView).getLastLoadedUrl());

        // An unregistered handler name, and a live call made before openlive, must both be
        // ignored, because callLive returns while liveframe is null.
        page.call("nosuch", ROOM);
        page.call("livestart", "{\"video\":\"true\",\"mic\":\"true\",\"userid\":\"1001\",\"role\":\"student\"}");
        // Lets any delayed work run before the test checks that nothing changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNull(activity.liveframe);
        assertNull(activity.getFragmentManager().findFragmentById(R.id.livefragment));
        assertEquals("", Config.Live_parameter);
        assertNull(TRTCCloud.instance);
        assertEquals(Config.pageUrl, shadowOf(activity.mWebView).getLastLoadedUrl());
    }

    @Test
    public void pageOpensAndDrivesTheTencentPanel() throws JSONException {
        IndexActivity activity = start(IndexActivity.class);
        // openlive also accepts a JSON object. The handler must receive text equal to ROOM.
        page.call("openlive", new JSONObject(ROOM));
        assertEquals(ROOM, Config.Live_parameter);
        assertTrue(activity.liveframe instanceof LiveTencentFragment);
        assertSame(activity.liveframe, activity.getFragmentManager().findFragmentById(R.id.livefragment));
        // Idles the main looper for 500 ms, so work the panel posted on opening has run before the
        // SDK is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TRTCCloud cloud = TRTCCloud.instance;
        assertEquals(1234, cloud.params.roomId);
        assertEquals("1001", cloud.params.userId);

        // With video false and mic true, audio starts but local video stays muted.
        page.call("livestart", "{\"video\":\"false\",\"mic\":\"true\",\"userid\":\"1001\",\"role\":\"student\"}");
        assertTrue(cloud.localAudioStarted);
        assertTrue(cloud.localVideoMuted);
        // The panel asks the page for the user's name, and the answer Ann must become the first
        // tile's title.
        page.answer(page.assertLastCall("getUserInfoByUid", "{\"uid\":1001}"), "{\"username\":\"Ann\"}");
        ViewGroup tiles = activity.findViewById(R.id.agora_videos_container);
        assertEquals("Ann", title(tiles, 0));

        page.call("livecamera", "{\"status\":\"true\"}");
        assertFalse(cloud.localVideoMuted);
        page.assertLastCall("videostatus", "{\"status\":\"1\"}");
        page.call("livemic", "{\"status\":\"false\"}");
        assertTrue(cloud.localAudioMuted);
        // With null data, callLive works from an empty JSON object.
        page.call("liveswitchcamera", null);
        assertEquals(1, cloud.cameraSwitches);
        page.call("livedelete", "{\"userid\":\"1001\"}");
        // livedelete first asks the page for the user's role, and removes the tile only after the
        // answer arrives.
        page.answer(page.assertLastCall("getRoleByUid", "{\"userid\":1001}"), "{\"role\":\"student\"}");
        assertEquals(0, tiles.getChildCount());
        page.call("liveend", null);
        assertNull(cloud.localPreviewView);
        // livedestory must clear the room params and drop the static instance.
        page.call("livedestory", null);
        assertNull(cloud.params);
        assertNull(TRTCCloud.instance);
    }

    @Test
    public void agoraPanelAsksThePageAndEachAnswerReachesItsOwnCall() {
        VideoChatViewActivity activity = start(VideoChatViewActivity.class);
        page.call("openlive", ROOM);
        assertTrue(activity.liveframe instanceof LiveAgoraFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RtcEngine engine = RtcEngine.instance;
        assertEquals("1234", engine.channel);
        assertEquals(1001, engine.uid);

        page.call("livestart", "{\"video\":\"true\",\"mic\":\"true\",\"userid\":\"1001\",\"role\":\"student\"}");
        assertTrue(engine.localVideoEnabled);
        // The panel's question about its own role is left unanswered while a second user's
        // question is asked and answered. This shows that answers are matched by callback id, not
        // by order.
        String ownRole = page.assertLastCall("getRoleByUid", "{\"userid\":1001}");
        page.call("liveaddvideo", "{\"userid\":\"2002\"}");
        page.answer(page.assertLastCall("getRoleByUid", "{\"userid\":2002}"), "{\"role\":\"teacher\"}");
        page.assertLastCall("getUserInfoByUid", "{\"uid\":2002}");
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.agora_local_video_container)).getChildCount());

        // The older answer still reaches livestart's own call, which binds the local canvas to uid
        // 1001.
        page.answer(ownRole, "{\"role\":\"student\"}");
        assertEquals(1001, engine.localCanvas.uid);
        page.answer(page.assertLastCall("getUserInfoByUid", "{\"uid\":1001}"), "{\"username\":\"Ann\"}");
        assertEquals("Ann", title(activity.findViewById(R.id.agora_videos_container), 0));
    }

    /**
     * Builds the screen through its full lifecycle and points a new Page at its web view, one for
     * each test.
     */
    private <T extends IndexActivity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        page = new Page(activity.mWebView);
        return activity;
    }

    private static String title(ViewGroup tiles, int index) {
        TextView nickname = tiles.getChildAt(index).findViewById(R.id.fragment_live_video_nickname);
        return nickname.getText().toString();
    }
}
