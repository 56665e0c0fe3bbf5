// Stand-in for the TRTC SDK's TRTCCloudListener: empty callbacks the app overrides; TRTCCloud calls
// onEnterRoom and onExitRoom, and a test plays the far side by calling the others.
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }
}
