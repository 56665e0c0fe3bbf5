package io.agora.tutorials1v1vcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Plays the web page through the bridge: calls the app's handlers, reads and answers the app's calls. */
public class Page {

    private static final String RECEIVE = "javascript:" + BridgeWebView.JS_RECEIVE + "(";

    private final BridgeWebView webView;

    public Page(BridgeWebView webView) {
        this.webView = webView;
    }

    /** One call of the app to the page. */
    public static class Call {
        public final String handler;
        public final String data;
        public final String callbackId;

        Call(JSONObject message) throws JSONException {
            handler = message.getString("handlerName");
            data = message.getString("data");
            callbackId = message.getString("callbackId");
        }
    }

    /** The page calls the app's handler with data (a string, a JSON object or null; callbackId "p1"). */
    public void call(String handler, Object data) {
        send("handlerName", handler, "data", data, "callbackId", "p1");
    }

    /** The page answers the app's call callbackId. */
    public void answer(String callbackId, String data) {
        send("responseId", callbackId, "responseData", data);
    }

    /** The page answers the app's last call, or with back 1 the one before (the bridge numbers them cb_N). */
    public void answer(int back, String data) {
        int last = Integer.parseInt(lastCall().callbackId.substring("cb_".length()));
        answer("cb_" + (last - back), data);
    }

    /** The app's last call to the page, from javascript:NativeBridge.receive("..."). */
    public Call lastCall() {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(RECEIVE) && url.endsWith(")"));
        String quoted = url.substring(RECEIVE.length(), url.length() - 1);
        try {
            return new Call(new JSONObject((String) new JSONTokener(quoted).nextValue()));
        } catch (JSONException e) {
            throw new AssertionError(url, e);
        }
    }

    /** Checks the app's last call to the page and returns its callbackId. */
    public String assertLastCall(String handler, String data) {
        Call call = lastCall();
        assertEquals(handler, call.handler);
        assertEquals(data, call.data);
        return call.callbackId;
    }

    /** Sends the app one message of the given key/value pairs, then runs the main looper. */
    private void send(Object... pairs) {
        JSONObject message = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                message.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        ((BridgeWebView.PageInterface) shadowOf(webView).getJavascriptInterface(BridgeWebView.NAME))
                .send(message.toString());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
