package io.agora.tutorials1v1vcall.live;

import android.widget.Toast;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * Bridge callback that shows the raw getRoleByUid response as a short toast on the fragment's
 * activity.
 */
class RoleToastCallback implements CallBackFunction {

    final LiveTencentFragment20200414 fragment;

    RoleToastCallback(LiveTencentFragment20200414 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallBack(String responseString) {

        Toast.makeText(fragment.getActivity(), "getRoleByUid " + responseString.toString(), Toast.LENGTH_SHORT).show();


    }

}
