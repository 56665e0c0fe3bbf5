// Stand-in for the Agora RTC SDK's IRtcEngineEventHandler: empty callbacks the app overrides; a test
// plays the far side by calling them on the handler RtcEngine holds.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }
}
