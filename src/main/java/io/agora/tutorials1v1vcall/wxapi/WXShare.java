package io.agora.tutorials1v1vcall.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a text to WeChat. WeChat answers WXEntryActivity, which hands the response on here as a
 * local broadcast; between register() and unregister() it reaches the listener.
 */
public class WXShare {

    // The app's WeChat app id: a placeholder to replace with the application's own.
    public static String APP_ID = "wx0000000000000000";

    static final String ACTION_SHARE_RESPONSE = "io.agora.tutorials1v1vcall.wxapi.SHARE_RESPONSE";
    static final String EXTRA_ERR_CODE = "errCode";
    static final String EXTRA_ERR_STR = "errStr";

    private final Context context;
    private final IWXAPI api;
    private OnResponseListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null) {
                return;
            }
            int errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onSuccess();
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel();
            } else {
                listener.onFail(intent.getStringExtra(EXTRA_ERR_STR));
            }
        }
    };

    public WXShare(Context context) {
        this.context = context;
        this.api = WXAPIFactory.createWXAPI(context, APP_ID, false);
    }

    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    public void share(String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Registers the app with WeChat and listens for the share's result. Registering again, as
     * every onStart does, keeps one listener.
     */
    public void register() {
        api.registerApp(APP_ID);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(receiver);
        manager.registerReceiver(receiver, new IntentFilter(ACTION_SHARE_RESPONSE));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Hands WeChat's response on to the registered WXShare.
     */
    static void deliver(Context context, BaseResp resp) {
        Intent intent = new Intent(ACTION_SHARE_RESPONSE);
        intent.putExtra(EXTRA_ERR_CODE, resp.errCode);
        intent.putExtra(EXTRA_ERR_STR, resp.errStr);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
