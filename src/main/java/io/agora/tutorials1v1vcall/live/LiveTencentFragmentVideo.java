/*
 * Provides one video tile: on construction it inflates fragment_live_video into itself. Callers
 * then place a renderer view in its inner frame, set a nickname, and show or hide the video area,
 * with the nickname and frame looked up by id on each call.
 */
package io.agora.tutorials1v1vcall.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.agora.tutorials1v1vcall.R;

public class LiveTencentFragmentVideo extends RelativeLayout {


    public LiveTencentFragmentVideo (Context context) {
        super(context);

        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.fragment_live_video, this);

    }

    /**
     * Sets and shows the nickname. The left block is hidden whichever value isAdd has.
     */
    public void setTitle(String title, boolean isAdd) {
        TextView nickname = (TextView) findViewById(R.id.fragment_live_video_nickname);
        nickname.setText(title);

        LinearLayout addnickname = (LinearLayout) findViewById(R.id.fragment_live_video_left);

        if (isAdd) {
            addnickname.setVisibility(View.GONE);
        } else {
            addnickname.setVisibility(View.GONE);

        }

        nickname.setVisibility(View.VISIBLE);
    }

    /**
     * Appends the view to the inner frame; each call adds another child.
     */
    public void addVideo(View tv) {

        FrameLayout videocontainer = (FrameLayout) findViewById(R.id.fragment_live_video_container);

        videocontainer.addView(tv);

    }

    /**
     * INVISIBLE keeps the frame's space, so the tile keeps its size when video is turned off.
     */
    public void togglevideo(boolean enabled) {

        FrameLayout videocontainer = (FrameLayout) findViewById(R.id.fragment_live_video_container);

        if (enabled) {
            videocontainer.setVisibility(View.VISIBLE);
        } else {
            videocontainer.setVisibility(View.INVISIBLE);
        }

    }

}
