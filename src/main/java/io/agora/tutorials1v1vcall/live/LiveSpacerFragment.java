package io.agora.tutorials1v1vcall.live;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.agora.tutorials1v1vcall.R;

/**
 * The live panel that LoadFragmentActivity pushes to the right fifth of the screen: a plain view
 * that fills it.
 */
public class LiveSpacerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_spacer, container, false);
    }
}
