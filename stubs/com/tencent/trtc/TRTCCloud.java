// Stand-in for the TRTC SDK's TRTCCloud: keeps what it is told in plain fields; no camera,
// microphone or network. enterRoom and exitRoom call the listener at once, on the caller's thread.
package com.tencent.trtc;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {

    /** The shared instance, or null before sharedInstance and after destroySharedInstance. */
    public static TRTCCloud instance;

    public TRTCCloudListener listener;

    /** The params of the room entered, or null when not in a room; scene is the one entered with. */
    public TRTCCloudDef.TRTCParams params;
    public int scene;

    public boolean localAudioStarted;
    /** The view the local preview runs in, or null when stopped. */
    public TXCloudVideoView localPreviewView;
    /** Set by startLocalPreview, flipped by switchCamera. */
    public boolean frontCamera = true;
    /** How many times switchCamera was called. */
    public int cameraSwitches;

    public boolean localVideoMuted;
    public boolean localAudioMuted;
    public boolean allRemoteAudioMuted;

    /** The view shown per remote user; startRemoteView puts, stopRemoteView removes. */
    public final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    /** The fill mode last set per remote user. */
    public final Map<String, Integer> remoteViewFillModes = new HashMap<>();

    // The last value of each settings call.
    public int localViewFillMode;
    public int localViewRotation;
    public int audioRoute;
    public int gSensorMode;
    public boolean videoEncoderMirror;
    public int localViewMirror;
    public TRTCCloudDef.TRTCVideoEncParam videoEncParam;
    public TRTCCloudDef.TRTCNetworkQosParam networkQosParam;
    public boolean smallVideoStreamEnabled;
    public TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam;
    public int priorRemoteVideoStreamType;
    public boolean customVideoCaptureEnabled;
    public int beautyStyle;
    public int beautyLevel;
    public int whitenessLevel;
    public int ruddinessLevel;

    public static TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.params = params;
        this.scene = scene;
        if (listener != null) {
            listener.onEnterRoom(0);
        }
    }

    /** Leaves the room, if in one, and then tells the listener. */
    public void exitRoom() {
        if (params == null) {
            return;
        }
        params = null;
        if (listener != null) {
            listener.onExitRoom(0);
        }
    }

    public void startLocalAudio() {
        localAudioStarted = true;
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localPreviewView = view;
    }

    public void stopLocalPreview() {
        localPreviewView = null;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        cameraSwitches++;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        remoteViewFillModes.put(userId, mode);
    }

    public void setLocalViewFillMode(int mode) {
        localViewFillMode = mode;
    }

    public void setLocalViewRotation(int rotation) {
        localViewRotation = rotation;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    public void setGSensorMode(int mode) {
        gSensorMode = mode;
    }

    public void setVideoEncoderMirror(boolean mirror) {
        videoEncoderMirror = mirror;
    }

    public void setLocalViewMirror(int mirrorType) {
        localViewMirror = mirrorType;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        videoEncParam = param;
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        networkQosParam = param;
    }

    public void enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallParam) {
        smallVideoStreamEnabled = enable;
        smallVideoEncParam = smallParam;
    }

    public void setPriorRemoteVideoStreamType(int streamType) {
        priorRemoteVideoStreamType = streamType;
    }

    public void enableCustomVideoCapture(boolean enable) {
        customVideoCaptureEnabled = enable;
    }

    public void setBeautyStyle(int style, int beauty, int white, int ruddiness) {
        beautyStyle = style;
        beautyLevel = beauty;
        whitenessLevel = white;
        ruddinessLevel = ruddiness;
    }
}
