// Stand-in for the TRTC SDK's TRTCCloudDef: parameter classes with plain fields, and only the
// constants the app names.
package com.tencent.trtc;

/**
 * Groups the constants and parameter holders passed to TRTCCloud: TRTCParams carries the
 * room-entry details, and the other two carry encoder and network settings, all as plain public
 * fields the caller fills in.
 */
public class TRTCCloudDef {

    public static final int TRTC_VIDEO_RESOLUTION_160_90 = 100;
    public static final int TRTC_VIDEO_RESOLUTION_640_360 = 108;

    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;

    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;

    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;

    public static final int TRTC_GSENSOR_MODE_DISABLE = 0;
    public static final int TRTC_GSENSOR_MODE_UIFIXLAYOUT = 2;

    public static final int VIDEO_QOS_CONTROL_SERVER = 1;
    public static final int TRTC_VIDEO_QOS_PREFERENCE_CLEAR = 2;

    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;

    public static class TRTCParams {

        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public int role;
        public String privateMapKey;
        public String businessInfo;

        public TRTCParams() {
        }

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId,
                String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    public static class TRTCVideoEncParam {

        public int videoResolution;
        public int videoFps;
        public int videoBitrate;
        public int videoResolutionMode;
    }

    public static class TRTCNetworkQosParam {

        public int controlMode;
        public int preference;
    }
}
