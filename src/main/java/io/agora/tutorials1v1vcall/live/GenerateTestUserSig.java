package io.agora.tutorials1v1vcall.live;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import io.agora.tutorials1v1vcall.utils.Config;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a user id for entering a TRTC room with the SDKAppID and secret key in Config. A test
 * signature, valid for seven days, made on the device. It is made here the way TLSSigAPIv2 makes
 * it, with android.util.Base64: TLSSigAPIv2 itself needs sun.misc.BASE64Encoder, which Android
 * does not have.
 */
public class GenerateTestUserSig {

    private static final long EXPIRETIME = 604800;

    public static String genTestUserSig(String userId) {
        long time = System.currentTimeMillis() / 1000;
        String content = "TLS.identifier:" + userId + "\nTLS.sdkappid:" + Config.trtcSdkAppId
                + "\nTLS.time:" + time + "\nTLS.expire:" + EXPIRETIME + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Config.trtcSecretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            JSONObject sig = new JSONObject();
            sig.put("TLS.ver", "2.0");
            sig.put("TLS.identifier", userId);
            sig.put("TLS.sdkappid", Config.trtcSdkAppId);
            sig.put("TLS.expire", EXPIRETIME);
            sig.put("TLS.time", time);
            sig.put("TLS.sig", Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
            Deflater deflater = new Deflater();
            deflater.setInput(sig.toString().getBytes(StandardCharsets.UTF_8));
            deflater.finish();
            byte[] compressed = new byte[2048];
            int length = deflater.deflate(compressed);
            deflater.end();
            return Base64.encodeToString(compressed, 0, length, Base64.NO_WRAP)
                    .replace('+', '*').replace('/', '-').replace('=', '_');
        } catch (GeneralSecurityException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
