/*
 * Receives WeChat's callback intent and lets the WeChat API dispatch it to onReq or onResp on this
 * object, then finishes without showing anything. Responses go on through WXShare.deliver to
 * whichever WXShare is registered. Requests from WeChat are ignored.
 */
package io.agora.tutorials1v1vcall.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The Activity that WeChat answers: it hands WeChat's response on to WXShare and finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXShare.APP_ID, false);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WXShare.deliver(this, resp);
    }
}
