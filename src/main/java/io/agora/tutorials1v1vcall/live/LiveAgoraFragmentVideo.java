package io.agora.tutorials1v1vcall.live;

import android.content.Context;

/**
 * The Agora panel's tile: the same layout and behaviour as LiveTencentFragmentVideo, holding the
 * SurfaceView that the RTC engine renders into.
 */
public class LiveAgoraFragmentVideo extends LiveTencentFragmentVideo {

    public LiveAgoraFragmentVideo(Context context) {
        super(context);
    }
}
