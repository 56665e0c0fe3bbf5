// Stand-in for the Agora RTC SDK's RtcEngine: keeps what it is told in plain fields; no camera,
// microphone or network. Methods returning int return 0, the SDK's success code.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {

    /** The engine create made, or null before create and after destroy. */
    public static RtcEngine instance;

    public String appId;
    public IRtcEngineEventHandler handler;

    /** The channel joined, or null when none; uid is the uid it was joined with. */
    public String channel;
    public int uid;

    /** Local capture is on until the app turns it off, as in the SDK. */
    public boolean localVideoEnabled = true;
    public boolean localAudioEnabled = true;
    public boolean localAudioMuted;

    /** How many times switchCamera was called. */
    public int cameraSwitches;

    /** The canvas last set up per uid, local and remote; localCanvas is the local one. */
    public final Map<Integer, VideoCanvas> canvases = new HashMap<>();
    public VideoCanvas localCanvas;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        instance = new RtcEngine(appId, handler);
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setLogFilter(int filter) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        channel = channelName;
        uid = optionalUid;
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        uid = 0;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int switchCamera() {
        cameraSwitches++;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        canvases.put(canvas.uid, canvas);
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        canvases.put(canvas.uid, canvas);
        return 0;
    }
}
