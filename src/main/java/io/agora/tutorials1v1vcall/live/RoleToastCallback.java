package io.agora.tutorials1v1vcall.live;

import android.app.Fragment;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * Shows the page's reply to a role lookup as a short toast on the fragment's activity.
 */
class RoleToastCallback implements CallBackFunction {
    final Fragment fragment;

    RoleToastCallback(LiveTencentFragment fragment) {
        this.fragment = fragment;
    }

    RoleToastCallback(LiveTencentFragment20200414 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallBack(String data) {
        Toast.makeText(this.fragment.getActivity(), "getRoleByUid " + data.toString(), Toast.LENGTH_SHORT).show();
    }
}
