package io.agora.tutorials1v1vcall.wxapi;

/**
 * The result of a share to WeChat.
 */
public interface OnResponseListener {

    void onSuccess();

    void onCancel();

    void onFail(String reason);
}
