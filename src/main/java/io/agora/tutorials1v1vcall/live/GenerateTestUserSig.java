package io.agora.tutorials1v1vcall.live;

import android.util.Base64;

import org.json.JSONObject;

import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import io.agora.tutorials1v1vcall.utils.Config;

/**
 * Signs a user id for entering a TRTC room with the SDKAppID and secret key in Config. A test
 * signature, valid for seven days, made on the device. It is made here in the format of
 * com.tencentyun.TLSSigAPIv2, whose genSig needs sun.misc.BASE64Encoder, which Android lacks.
 */
public class GenerateTestUserSig {

    private static final long EXPIRETIME = 604800;

    public static String genTestUserSig(String userId) {
        try {
            long time = System.currentTimeMillis() / 1000;
            String content = "TLS.identifier:" + userId + "\nTLS.sdkappid:" + Config.trtcSdkAppId
                    + "\nTLS.time:" + time + "\nTLS.expire:" + EXPIRETIME + "\n";
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(Config.trtcSecretKey.getBytes("UTF-8"), "HmacSHA256"));
            JSONObject sig = new JSONObject();
            sig.put("TLS.ver", "2.0");
            sig.put("TLS.identifier", userId);
            sig.put("TLS.sdkappid", Config.trtcSdkAppId);
            sig.put("TLS.expire", EXPIRETIME);
            sig.put("TLS.time", time);
            sig.put("TLS.sig", Base64.encodeToString(hmac.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP));
            Deflater deflater = new Deflater();
            deflater.setInput(sig.toString().getBytes("UTF-8"));
            deflater.finish();
            byte[] compressed = new byte[2048];
            int length = deflater.deflate(compressed);
            deflater.end();
            return Base64.encodeToString(compressed, 0, length, Base64.NO_WRAP)
                    .replace('+', '*').replace('/', '-').replace('=', '_');
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
