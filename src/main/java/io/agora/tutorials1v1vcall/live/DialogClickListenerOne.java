/*
 * Keeps a reference to the owning LiveAgoraFragment and answers a dialog button click without
 * doing anything.
 */
package io.agora.tutorials1v1vcall.live;

import android.content.DialogInterface;

class DialogClickListenerOne implements DialogInterface.OnClickListener {
    final LiveAgoraFragment fragment;

    DialogClickListenerOne(LiveAgoraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
