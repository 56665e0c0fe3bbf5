/*
 * Checks WXShareActivity's WeChat share. The share button starts an activity in the com.tencent.mm
 * package carrying a text message. WeChat's answer is replayed through the open SDK's
 * MMessageActV2 channel into the app's WXEntryActivity and must reach the OnResponseListener set
 * on the activity's wxShare. Each callback is appended as a string to results, so a test can
 * assert which callbacks ran, how often and in what order. Answers arriving after the share
 * activity is destroyed must not appear.
 */
package io.agora.tutorials1v1vcall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.agora.tutorials1v1vcall.wxapi.OnResponseListener;
import io.agora.tutorials1v1vcall.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class WXShareActivityTest {

    /**
     * Callbacks land here in order: "success", "cancel", or "fail " plus the reason. For example,
     * ERR_SENT_FAILED with "sent failed" adds "fail sent failed".
     */
    private final List<String> results = new ArrayList<>();

    private ActivityController<WXShareActivity> openShare() {
        ActivityController<WXShareActivity> controller = Robolectric.buildActivity(WXShareActivity.class).setup();
        // Each callback writes one entry, so comparing results to a list checks both the kind and
        // the number of answers delivered.
        controller.get().wxShare.setListener(new OnResponseListener() {
            public void onSuccess() { results.add("success"); }
            public void onCancel() { results.add("cancel"); }
            public void onFail(String reason) { results.add("fail " + reason); }
        });
        return controller;
    }

    // Answers as WeChat does: through the SDK's channel to the app's WXEntryActivity, with WeChat's token.
    private void answer(int errCode, String errStr) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "io.agora.tutorials1v1vcall";
        // The package name plus the SDK's default entry class suffix aims the intent at this app's
        // WXEntryActivity.
        args.targetClassName = args.targetPkgName + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME;
        args.bundle = new Bundle();
        // The response is written into the bundle with the SDK's own toBundle, so WXEntryActivity
        // decodes it as it would a reply from WeChat.
        resp.toBundle(args.bundle);
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.send(app, args);
        // Robolectric records started activities instead of launching them, so the test takes the
        // recorded intent and builds WXEntryActivity from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The token marks the intent as a WeChat message for the SDK's intent handling.
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        // Idling the main looper runs anything the answer posted, so the listener has been called
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareSendsTheTextToWeChatAndItsAnswerReachesTheListener() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a com.tencent.mm package with a signature makes WeChat look installed to the
        // package manager, so the share request can be started in that package.
        wechat.signatures = new Signature[] {new Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        WXShareActivity activity = openShare().get();

        activity.findViewById(R.id.wxshare_button).performClick();
        // The share request is read back from the started intent's extras with the SDK's
        // fromBundle and compared to the fixed share text.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(sent.getExtras());
        assertEquals("这是要分享的文字", ((WXTextObject) req.message.mediaObject).text);

        answer(BaseResp.ErrCode.ERR_OK, null);
        assertEquals(Arrays.asList("success"), results);
    }

    @Test
    public void answersReachTheirCallbackOnceUntilDestroy() {
        ActivityController<WXShareActivity> controller = openShare();
        // A stop and restart in the middle must neither drop nor duplicate the listener: each of
        // the next two answers must arrive exactly once.
        controller.pause().stop().restart().resume();
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        answer(BaseResp.ErrCode.ERR_SENT_FAILED, "sent failed");
        // After destroy the ERR_OK answer must reach no callback, so results holds only the first
        // two entries.
        controller.pause().stop().destroy();
        answer(BaseResp.ErrCode.ERR_OK, null);
        assertEquals(Arrays.asList("cancel", "fail sent failed"), results);
    }
}
