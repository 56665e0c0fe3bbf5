// A small replacement for the JsBridge library, written for this project from its callers.
package com.github.lzyzsd.jsbridge;

/** Receives the answer to a bridge call; runs on the main thread. */
public interface CallBackFunction {
    void onCallBack(String data);
}
