// A small replacement for the JsBridge library, written for this project from its callers.
package com.github.lzyzsd.jsbridge;

/** Handles a call from the page; runs on the main thread. Answer through {@code function}. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
