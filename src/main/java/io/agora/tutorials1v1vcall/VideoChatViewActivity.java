package io.agora.tutorials1v1vcall;

import android.app.Fragment;

import io.agora.tutorials1v1vcall.live.LiveAgoraFragment;

/**
 * The class web page with the Agora live panel.
 */
public class VideoChatViewActivity extends IndexActivity {

    @Override
    protected Fragment createLiveFragment() {
        return new LiveAgoraFragment();
    }
}
