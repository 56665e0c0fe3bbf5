package io.agora.tutorials1v1vcall;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.agora.tutorials1v1vcall.live.LiveInterface;
import io.agora.tutorials1v1vcall.live.LiveTencentFragment;
import io.agora.tutorials1v1vcall.utils.Config;

/**
 * The class web page (mWebView) and its live panel (R.id.livefragment). The page opens the panel
 * with its room parameter through the "openlive" handler, then drives it through one handler per
 * LiveInterface method, named after it.
 */
public class IndexActivity extends AppCompatActivity {

    private static final String[] LIVE_CALLS = {"livestart", "liveend", "livecamera", "livemic",
            "liveswitchcamera", "livedelete", "liveaddvideo", "livedestory"};

    public BridgeWebView mWebView;

    // The live panel shown, null until the page opens it.
    public LiveInterface liveframe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        mWebView = (BridgeWebView) findViewById(R.id.webView);

        // {"room":"1234","uid":"1001"}
        mWebView.registerHandler("openlive", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Config.Live_parameter = data;
                Fragment fragment = createLiveFragment();
                getFragmentManager().beginTransaction().replace(R.id.livefragment, fragment).commit();
                liveframe = (LiveInterface) fragment;
            }
        });
        for (final String name : LIVE_CALLS) {
            mWebView.registerHandler(name, new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    callLive(name, data);
                }
            });
        }
        mWebView.loadUrl(Config.pageUrl);
    }

    /**
     * The live panel this screen shows.
     */
    protected Fragment createLiveFragment() {
        return new LiveTencentFragment();
    }

    /**
     * Hands one of the page's live calls on to the panel, with the arguments of the page's JSON,
     * for example {"video":"true","mic":"true","userid":"1001","role":"student"} for livestart.
     */
    private void callLive(String name, String data) {
        if (liveframe == null) {
            return;
        }
        JsonObject args = data == null || data.isEmpty() ? new JsonObject() : new JsonParser().parse(data).getAsJsonObject();
        switch (name) {
            case "livestart":
                liveframe.livestart(arg(args, "video"), arg(args, "mic"), arg(args, "userid"), arg(args, "role"));
                break;
            case "liveend":
                liveframe.liveend();
                break;
            case "livecamera":
                liveframe.livecamera(arg(args, "status"));
                break;
            case "livemic":
                liveframe.livemic(arg(args, "status"));
                break;
            case "liveswitchcamera":
                liveframe.liveswitchcamera();
                break;
            case "livedelete":
                liveframe.livedelete(arg(args, "userid"));
                break;
            case "liveaddvideo":
                liveframe.liveaddvideo(arg(args, "userid"));
                break;
            case "livedestory":
                liveframe.livedestory();
                break;
        }
    }

    private static String arg(JsonObject args, String key) {
        return args.has(key) ? args.get(key).getAsString() : "";
    }
}
