package io.agora.tutorials1v1vcall.live;

import android.widget.Toast;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * Shows the page's reply to a role lookup as a short toast.
 */
class RoleToastCallback implements CallBackFunction {
    final LiveTencentFragment fragment;

    RoleToastCallback(LiveTencentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallBack(String data) {
        Toast.makeText(this.fragment.getActivity(), "getRoleByUid " + data.toString(), Toast.LENGTH_SHORT).show();
    }
}
