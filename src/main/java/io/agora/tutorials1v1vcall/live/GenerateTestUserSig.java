package io.agora.tutorials1v1vcall.live;

import com.tencentyun.TLSSigAPIv2;

import io.agora.tutorials1v1vcall.utils.Config;

/**
 * Signs a user id for entering a TRTC room with the SDKAppID and secret key in Config. A test
 * signature, valid for seven days, made on the device.
 */
public class GenerateTestUserSig {

    private static final long EXPIRETIME = 604800;

    public static String genTestUserSig(String userId) {
        return new TLSSigAPIv2(Config.trtcSdkAppId, Config.trtcSecretKey).genUserSig(userId, EXPIRETIME);
    }
}
