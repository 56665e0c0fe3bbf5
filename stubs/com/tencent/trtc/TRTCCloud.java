// Stand-in for the TRTC SDK's TRTCCloud: keeps what it is told in plain fields; no camera,
// microphone or network. enterRoom and exitRoom call the listener at once, on the caller's thread.
// The settings calls are accepted and kept nowhere.
package com.tencent.trtc;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {

    /** The shared instance, or null before sharedInstance and after destroySharedInstance. */
    public static TRTCCloud instance;

    public TRTCCloudListener listener;

    /** The params of the room entered, or null when not in a room. */
    public TRTCCloudDef.TRTCParams params;

    public boolean localAudioStarted;
    /** The view the local preview runs in, or null when stopped. */
    public TXCloudVideoView localPreviewView;
    /** How many times switchCamera was called. */
    public int cameraSwitches;

    public boolean localVideoMuted;
    public boolean localAudioMuted;
    public boolean allRemoteAudioMuted;

    /** The view shown per remote user; startRemoteView puts, stopRemoteView removes. */
    public final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();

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
        cameraSwitches++;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setAudioRoute(int route) {
    }

    public void setGSensorMode(int mode) {
    }

    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void setLocalViewMirror(int mirrorType) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallParam) {
    }

    public void setPriorRemoteVideoStreamType(int streamType) {
    }

    public void enableCustomVideoCapture(boolean enable) {
    }

    public void setBeautyStyle(int style, int beauty, int white, int ruddiness) {
    }
}
