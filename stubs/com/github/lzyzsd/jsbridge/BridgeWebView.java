// A small replacement for the JsBridge library, written for this project from its callers.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a two-way message bridge to its page.
 *
 * <p>App to page: every message is delivered by loading
 * {@code javascript:NativeBridge.receive(<JSON as a quoted JS string>)}, so the page must define
 * {@code window.NativeBridge.receive(messageString)}. A call is
 * {@code {"handlerName":"...","data":"...","callbackId":"cb_N"}} (callbackId only when a callback
 * was given); an answer to a page call is {@code {"responseId":"...","responseData":"..."}}.
 *
 * <p>Page to app: the page calls {@code window.AndroidBridge.send(messageString)} (see {@link #NAME})
 * with either an answer {@code {"responseId":"cb_N","responseData":"..."}} or a call
 * {@code {"handlerName":"...","data":"...","callbackId":"..."}}. The work is posted to the main thread;
 * unknown handler names, unknown response ids and malformed messages are ignored.
 */
public class BridgeWebView extends WebView {
    /** Name of the JavaScript interface object the page calls. */
    public static final String NAME = "AndroidBridge";
    /** The page function each message to the page is passed to. */
    public static final String JS_RECEIVE = "NativeBridge.receive";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int nextId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageInterface(), NAME);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Asks the page's handler {@code name}; its answer goes to {@code callback} on the main thread. */
    public void callHandler(String name, String data, CallBackFunction callback) {
        String id = null;
        if (callback != null) {
            id = "cb_" + (++nextId);
            callbacks.put(id, callback);
        }
        deliver("handlerName", name, "data", data, "callbackId", id);
    }

    /** Sends the page a JSON object of the given key/value pairs (null values are left out). */
    private void deliver(String... pairs) {
        JSONObject message = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                message.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        loadUrl("javascript:" + JS_RECEIVE + "(" + JSONObject.quote(message.toString()) + ")");
    }

    /** Handles one message from the page; called on the main thread. */
    private void receive(String text) {
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        if (message.has("responseId")) {
            CallBackFunction callback = callbacks.remove(field(message, "responseId"));
            if (callback != null) {
                callback.onCallBack(field(message, "responseData"));
            }
            return;
        }
        BridgeHandler handler = handlers.get(field(message, "handlerName"));
        if (handler == null) {
            return;
        }
        final String callbackId = field(message, "callbackId");
        handler.handler(field(message, "data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId != null) {
                    deliver("responseId", callbackId, "responseData", data);
                }
            }
        });
    }

    /** The value under {@code key} as a string (non-strings via toString), or null if absent. */
    private static String field(JSONObject message, String key) {
        Object value = message.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /** The object the page sees as {@link #NAME}. */
    public class PageInterface {
        @JavascriptInterface
        public void send(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receive(message);
                }
            });
        }
    }
}
