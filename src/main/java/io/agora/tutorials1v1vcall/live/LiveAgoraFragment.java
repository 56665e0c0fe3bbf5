/*
 * Runs a multi-user video call in a Fragment on Agora's RtcEngine, with the tiles and controls
 * driven by a web page in the host IndexActivity's WebView. onStart creates the engine after a
 * delay and joins the channel named in Config.Live_parameter with local capture off. The page then
 * calls the LiveInterface methods (livestart, livecamera, livemic, liveend, liveaddvideo,
 * livedelete, livedestory) to switch capture and to add or remove uid-tagged tiles. Roles and user
 * names are fetched back from the page through callHandler, and per-uid camera state in
 * usersvideostatus is reported to the page by checkuservideostatus. onStop saves the capture flags
 * in LiveConfig, onResume replays them through livestart, and onDestroy or livedestory leave the
 * channel and destroy the engine.
 */
package io.agora.tutorials1v1vcall.live;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.tutorials1v1vcall.IndexActivity;
import io.agora.tutorials1v1vcall.R;
import io.agora.tutorials1v1vcall.utils.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class LiveAgoraFragment extends Fragment implements LiveInterface {
    private static final String LOG_TAG = "LiveAgoraFragment";

    /**
     * Local capture flags as last set by livestart, livecamera, livemic or liveend. onStop copies
     * them into LiveConfig, and setupRemoteVideo reads videostatus to show or hide the local tile.
     */
    private Boolean videostatus=false;
    private Boolean micstatus=false;

    /**
     * Maps each uid to whether its camera is on. It is a concurrent map because
     * onFirstRemoteVideoDecoded writes to it on the engine's callback thread, while the other
     * writers run on the UI thread.
     */
    private Map<Integer,Boolean> usersvideostatus=new ConcurrentHashMap<Integer,Boolean>();

    /**
     * Casts the result to FrameLayout, so it only suits FrameLayout ids. It needs the view
     * returned by onCreateView, because getView() is null before then.
     */
    public FrameLayout findViewById(int id){
        return ((FrameLayout)getView().findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_live_agora, container, false);

        // The exit icon shows a toast, then sends a fixed JSON payload to the page's "appcalljs"
        // handler and toasts whatever the page replies.
        ImageView agora_exit=(ImageView)view.findViewById(R.id.agora_exit);
        agora_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"agora_local_video_container click",Toast.LENGTH_SHORT).show();

                IndexActivity activity =((IndexActivity)getActivity());
                activity.mWebView.callHandler("appcalljs", "{\"userid\":1000180644}", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Toast.makeText(getActivity(),"appcalljs:"+data.toString(),Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

        ImageView agora_switchcamera=(ImageView)view.findViewById(R.id.agora_switchcamera);
        agora_switchcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mRtcEngine is only assigned by the delayed start in onStart, so this click
                // expects the engine to already exist.
                mRtcEngine.switchCamera();
            }
        });

        // The enable and disable camera icons sit as a pair. Clicking the visible one flips
        // capture and swaps which icon is shown. These buttons change only the engine; videostatus
        // and usersvideostatus stay as they were.
        ImageView agora_enablecamera=(ImageView)view.findViewById(R.id.agora_enablecamera);
        agora_enablecamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRtcEngine.enableLocalVideo(false);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageView enablecamera=(ImageView)getView().findViewById(R.id.agora_enablecamera);
                        ImageView disablecamera=(ImageView)getView().findViewById(R.id.agora_disablecamera);
                        enablecamera.setVisibility(ImageView.GONE);
                        disablecamera.setVisibility(ImageView.VISIBLE);

                    }
                });
            }
        });
        ImageView agora_disablecamera=(ImageView)view.findViewById(R.id.agora_disablecamera);
        agora_disablecamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRtcEngine.enableLocalVideo(true);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageView enablecamera=(ImageView)getView().findViewById(R.id.agora_enablecamera);
                        ImageView disablecamera=(ImageView)getView().findViewById(R.id.agora_disablecamera);
                        enablecamera.setVisibility(ImageView.VISIBLE);
                        disablecamera.setVisibility(ImageView.GONE);

                    }
                });
            }
        });


        // The mic icons work the same way as the camera pair, toggling enableLocalAudio and
        // swapping which icon is visible, without touching micstatus.
        ImageView agora_enablemic=(ImageView)view.findViewById(R.id.agora_enablemic);
        agora_enablemic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRtcEngine.enableLocalAudio(false);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageView enablemic=(ImageView)getView().findViewById(R.id.agora_enablemic);
                        ImageView disablemic=(ImageView)getView().findViewById(R.id.agora_disablemic);
                        enablemic.setVisibility(ImageView.GONE);
                        disablemic.setVisibility(ImageView.VISIBLE);

                    }
                });
            }
        });
        ImageView agora_disablemic=(ImageView)view.findViewById(R.id.agora_disablemic);
        agora_disablemic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRtcEngine.enableLocalAudio(true);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageView enablemic=(ImageView)getView().findViewById(R.id.agora_enablemic);
                        ImageView disablemic=(ImageView)getView().findViewById(R.id.agora_disablemic);
                        enablemic.setVisibility(ImageView.VISIBLE);
                        disablemic.setVisibility(ImageView.GONE);

                    }
                });
            }
        });

        // The screen size is read only so the remote container's width can be set from the screen
        // height.
        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        FrameLayout agora_remote_video_container=(FrameLayout)view.findViewById(R.id.agora_remote_video_container);
        ViewGroup.LayoutParams params_agora_remote_video_container = agora_remote_video_container.getLayoutParams();
        if(params_agora_remote_video_container!=null){
            // Integer arithmetic runs left to right. For example, height 1920 gives 1920/3=640,
            // then 640*4=2560, then 2560/3=853 pixels.
            params_agora_remote_video_container.width = height/3*4/3;
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        // The delay gives the view time to be attached before the engine starts.
        super.onStart();

        // Engine creation and joining the channel run 500 ms after onStart, on the UI thread. If
        // the fragment detaches within that delay, or the engine exists from an earlier start,
        // nothing is done.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                //execute the task
                if(getActivity()==null||mRtcEngine!=null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAgoraEngineAndJoinChannel();
                    }
                });

            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replays the capture state saved in onStop, but only if the camera or the mic was on. The
        // Timer task runs on a background thread and cancels itself on its first run, so it fires
        // once, 500 ms later, and then hops to the UI thread.
        if(LiveConfig.lastvideostatus||LiveConfig.lastmicstatus){
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    if(getActivity()==null){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flags are turned into "true"/"false" strings because livestart
                            // compares its arguments with equals("true"). userid and userrole are
                            // the values kept from the last livestart.
                            LiveAgoraFragment.this.livestart(""+LiveConfig.lastvideostatus,""+LiveConfig.lastmicstatus,userid,userrole);
                        }
                    });
                }
            }, 500);
        }
    }

    @Override
    public void onStop() {
        Log.d("live onStop", "live onStop");
        super.onStop();

        // The flags are saved before liveend resets them to false, so onResume can restore the
        // state from before the stop.
        LiveConfig.lastvideostatus=videostatus;
        LiveConfig.lastmicstatus=micstatus;

        // liveend removes this user's tile only after the page replies. onRemoteUserLeft removes
        // it at once, which needs userid to have been stored by livestart.
        if(videostatus||micstatus){
            liveend();
            onRemoteUserLeft(Integer.parseInt(userid));
        }
    }

    @Override
    public void onDestroy() {
        Log.d("live onDestroy", "live onDestroy");
        super.onDestroy();


        // The engine is null if the fragment is destroyed before the delayed start ran, or after
        // livedestory already released it.
        if(mRtcEngine==null){
            return;
        }
        videostatus=false;
        micstatus=false;

        // Capture is turned off and the channel left before the static destroy releases the
        // engine. Setting the field to null makes later null checks skip, and lets a new onStart
        // create a fresh engine.
        mRtcEngine.enableLocalVideo(false);
        mRtcEngine.enableLocalAudio(false);
        leaveChannel();

        RtcEngine.destroy();
        mRtcEngine = null;
    }

    // Tutorial Step 1
    private void initAgoraEngineAndJoinChannel() {
        // The order matters: the engine must exist before the video profile is set, and the
        // profile is set before joining.
        initializeAgoraEngine();     // Tutorial Step 2
        setupVideoProfile();         // Tutorial Step 3
        joinChannel();               // Tutorial Step 4
    }

    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int PERMISSION_REQ_ID = 22;

    /**
     * Stays null until the delayed start in onStart, and becomes null again after destroy. The
     * null check in onStart uses it to avoid creating a second engine.
     */
    private RtcEngine mRtcEngine;

    // Tutorial Step 1
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        // Runs on the engine's thread. It marks the uid's camera as on and reports that to the
        // page, then asks the page for the uid's role. Only the roles "student" and "teacher" get
        // a tile; any other reply adds nothing.
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            if(getActivity()==null){
                return;
            }

            usersvideostatus.put(uid,true);
            checkuservideostatus(true);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((IndexActivity)getActivity()).mWebView.callHandler("getRoleByUid", "{\"userid\":"+uid+"}", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            JsonParser jsonParser = new JsonParser();
                            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                            if (jsonObject.get("role").getAsString().equals("student")) {
                                setupRemoteVideo(uid,"student");
                            }else if(jsonObject.get("role").getAsString().equals("teacher")){
                                setupRemoteVideo(uid,"teacher");
                            }
                        }
                    });

                }
            });

        }

        // Tutorial Step 7
        @Override
        public void onUserOffline(int uid, int reason) {
            // Drops the uid from the camera map before reporting, so a departed user no longer
            // counts as having a camera on. Its tile is then removed from the shared list.
            Log.e("onUserOffline",uid+" "+reason);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(usersvideostatus.containsKey(uid)){
                        usersvideostatus.remove(uid);
                    }
                    checkuservideostatus(false);
                    onRemoteUserLeft(uid);
                }
            });
        }

        // Tutorial Step 10
        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            // The stored value is the inverse of muted. For example, muted=true records the camera
            // as off.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    usersvideostatus.put(uid,!muted);
                    checkuservideostatus(!muted);
                }
            });
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
        }
    };

    // Tutorial Step 2
    private void initializeAgoraEngine() {
        Log.d("livekey","livekey");
        try {
            // Created with the key from Config and mRtcEventHandler, which receives every
            // callback. Any failure is logged and rethrown as a RuntimeException, so startup stops
            // instead of carrying on with a null engine.
            mRtcEngine = RtcEngine.create(getActivity().getBaseContext(), Config.agorakey, mRtcEventHandler);

            mRtcEngine.setLogFilter(2063);

            // The log file is named by the current day in yyyyMMdd form under /sdcard, so all runs
            // on the same day write to the same file.
            String logfilepath="/sdcard/"+new SimpleDateFormat("yyyyMMdd").format(new Date())+".log";
            new File(logfilepath);
            mRtcEngine.setLogFile(logfilepath);
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    // Tutorial Step 3
    private void setupVideoProfile() {
        mRtcEngine.enableVideo();
        mRtcEngine.enableAudio();

        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    // Tutorial Step 4
    private void setupLocalVideo(String uid) {
        // Places a tile for uid in the local container; liveaddvideo calls this for the teacher
        // role. It returns early if a tile tagged with that uid already exists. The surface is
        // bound with setupRemoteVideo, so it shows the stream received for that uid.
        FrameLayout container = findViewById(R.id.agora_local_video_container);

        final LiveAgoraFragmentVideo videoItem=new LiveAgoraFragmentVideo(getActivity().getApplicationContext());

        boolean findfress=false;

        // The cast assumes every child of the container is a LiveAgoraFragmentVideo.
        for (int j = container.getChildCount() - 1; j >= 0; j--) {
            LiveAgoraFragmentVideo oldvideo = (LiveAgoraFragmentVideo) container.getChildAt(j);

            if (oldvideo.getTag() != null && (Integer) oldvideo.getTag() == Integer.parseInt(uid)) {
                findfress = true;
                break;
            }
        }

        if(findfress){
            return;
        }

        SurfaceView surface = RtcEngine.CreateRendererView(getActivity().getBaseContext());
        // Media-overlay Z order puts this SurfaceView above other video surfaces in the window, so
        // it is not hidden behind them.
        surface.setZOrderMediaOverlay(true);


        FrameLayout container_video_containers = (FrameLayout) ((IndexActivity) getActivity()).findViewById(R.id.livefragment);

        // The title starts out empty and is filled in when the page answers getUserInfoByUid.
        videoItem.setTitle("", true);

        videoItem.addVideo(surface);
        container.addView(videoItem);

        mRtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_FIT, Integer.parseInt(uid)));

        // The Integer tags on the tiles are what the duplicate checks and the removal loops match
        // on.
        surface.setTag(Integer.parseInt(uid)); // for mark purpose
        videoItem.setTag(Integer.parseInt(uid)); // for mark purpose

        ((IndexActivity)getActivity()).mWebView.callHandler("getUserInfoByUid", "{\"uid\":"+uid+"}", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                videoItem.setTitle(jsonObject.get("username").getAsString(),true);
            }
        });


    }

    // Tutorial Step 5
    private void joinChannel() {
        // The channel is joined with a null token. The room and the uid come from the
        // Config.Live_parameter JSON, where the uid is a string parsed to int; for example,
        // {"room":"r1","uid":"42"} joins room "r1" as uid 42.
        mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_COMMUNICATION);

        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(Config.Live_parameter).getAsJsonObject();
        mRtcEngine.joinChannel(null, jsonObject.get("room").getAsString(), "Extra Optional Data", Integer.parseInt(jsonObject.get("uid").getAsString()));

        // Capture starts off after joining; livestart is what turns the camera and mic on.
        mRtcEngine.enableLocalAudio(false);
        mRtcEngine.enableLocalVideo(false);

        if(!LiveConfig.lastmicstatus){
            LiveConfig.lastvideostatus.booleanValue();
        }

    }

    // Tutorial Step 6
    private void setupRemoteVideo(int uid,String role) {
        // Adds a tile for uid to agora_videos_container unless one with that tag already exists.
        final FrameLayout container = findViewById(R.id.agora_remote_video_container);
        final LinearLayout videoscontainer = (LinearLayout)getView().findViewById(R.id.agora_videos_container);

        final LiveAgoraFragmentVideo videoItem=new LiveAgoraFragmentVideo(getActivity().getApplicationContext());

        boolean findfress=false;

        for (int j = videoscontainer.getChildCount() - 1; j >= 0; j--) {
            LiveAgoraFragmentVideo oldvideo = (LiveAgoraFragmentVideo) videoscontainer.getChildAt(j);

            if (oldvideo.getTag() != null && (Integer) oldvideo.getTag() == uid) {
                findfress = true;
                break;
            }
        }

        if(findfress){
            return;
        }

        SurfaceView surface = RtcEngine.CreateRendererView(getActivity().getBaseContext());
        // The surface is sized at the container width with a 4:3 aspect. For example, a width of
        // 400 gives 400x300. If the container has not been laid out yet, its width is 0 and so is
        // the surface.
        surface.setLayoutParams(new LinearLayout.LayoutParams(videoscontainer.getWidth(),videoscontainer.getWidth()*3/4));

        videoItem.addVideo(surface);
        videoItem.setTitle("", false);


        // A teacher's tile goes first, at index 0. Every other role is appended at the end.
        if(role.equals("teacher")){
            videoscontainer.addView(videoItem,0);
        }else{
            videoscontainer.addView(videoItem,videoscontainer.getChildCount());
        }



        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(Config.Live_parameter).getAsJsonObject();

        // If uid matches this device's uid from Config.Live_parameter, the surface becomes the
        // local preview and its overlay follows videostatus. Any other uid is bound as a remote
        // view.
        if (jsonObject.get("uid").getAsString().equals(""+uid)) {
            mRtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_FIT, uid));
            if(!videostatus){
                videoItem.togglevideo(false);
            }else{
                videoItem.togglevideo(true);
            }

        } else {
            mRtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_FIT, uid));
        }

        surface.setTag(uid); // for mark purpose
        videoItem.setTag(uid); // for mark purpose

        ((IndexActivity)getActivity()).mWebView.callHandler("getUserInfoByUid", "{\"uid\":"+uid+"}", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                videoItem.setTitle(jsonObject.get("username").getAsString(),true);
            }
        });
    }

    // Tutorial Step 7
    private void leaveChannel() {
        mRtcEngine.leaveChannel();
    }

    // Tutorial Step 7
    private void onRemoteUserLeft(int uid) {
        // Removes every tile tagged with uid from the shared list, with no break, so duplicates
        // are removed as well. The local container is not touched.
        final LinearLayout videoscontainer = (LinearLayout)getView().findViewById(R.id.agora_videos_container);

        for (int j = videoscontainer.getChildCount() - 1; j >= 0; j--) {
            LiveAgoraFragmentVideo oldvideo = (LiveAgoraFragmentVideo) videoscontainer.getChildAt(j);
            Object tagObj = oldvideo.getTag();
            if (tagObj != null && ((Integer) tagObj) == uid) {
                videoscontainer.removeView(oldvideo);
            }
        }
    }

    // Tutorial Step 10
    private void onRemoteUserVideoMuted(int uid, boolean muted) {

    }

    // javascript call

    @Override
    public void livestart(String videostatuss,String micstatuss,String useridd,String userrolee) {

        // The page passes the flags as strings, and anything other than exactly "true" counts as
        // off.
        if (videostatuss.equals("true")) {
            mRtcEngine.enableLocalVideo(true);
            videostatus=true;
        }else{
            mRtcEngine.enableLocalVideo(false);
            videostatus=false;
        }

        // Audio capture is enabled, and turned off again when the mic is requested off.
        mRtcEngine.enableLocalAudio(true);
        if (micstatuss.equals("true")) {
            mRtcEngine.muteLocalAudioStream(false);
            micstatus=true;

        }else{
            mRtcEngine.muteLocalAudioStream(false);
            mRtcEngine.enableLocalAudio(false);
            micstatus=false;
        }

        // userid is stored both here and in LiveConfig. onStop, onResume and livecamera rely on
        // this value being set.
        userid=useridd;
        LiveConfig.userid=useridd;

        ((IndexActivity)getActivity()).mWebView.callHandler("getRoleByUid", "{\"userid\":"+userid+"}", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                // userrole is kept so onResume can pass it back in. If userid equals the uid in
                // Config.Live_parameter, setupRemoteVideo shows this tile as the local preview.
                userrole=jsonObject.get("role").getAsString();
                if (jsonObject.get("role").getAsString().equals("student")) {
                    setupRemoteVideo(Integer.parseInt(userid),"student");
                }else if(jsonObject.get("role").getAsString().equals("teacher")){
                    setupRemoteVideo(Integer.parseInt(userid),"teacher");
                }
            }
        });
    }

    /**
     * Both are null until livestart runs; userrole is filled in only when the page answers.
     */
    private String userrole;
    private String userid;

    @Override
    public void liveend() {
        // Capture is turned off and the flags cleared. This device's own tile is then removed,
        // using the uid from Config.Live_parameter; the removal only happens once the page
        // replies.
        mRtcEngine.enableLocalVideo(false);
        mRtcEngine.enableLocalAudio(false);

        videostatus=false;
        micstatus=false;

        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(Config.Live_parameter).getAsJsonObject();

        removevideoplayer(jsonObject.get("uid").getAsString());
    }

    @Override
    public void livedestory() {
        // Does the same teardown as onDestroy. A second call returns at this null check.
        if(mRtcEngine==null){
            return;
        }
        videostatus=false;
        micstatus=false;


        mRtcEngine.enableLocalVideo(false);
        mRtcEngine.enableLocalAudio(false);
        leaveChannel();

        RtcEngine.destroy();
        mRtcEngine = null;
    }

    public void removevideoplayer(String userid){
        // Returns at once when the activity's liveframe is null. Otherwise removal waits for the
        // page's getRoleByUid reply, so the tile disappears asynchronously.
        if(((IndexActivity)getActivity()).liveframe==null){
            return;
        }

        ((IndexActivity)getActivity()).mWebView.callHandler("getRoleByUid", "{\"userid\":"+userid+"}", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                jsonObject.get("role").getAsString().equals("student");
                // By the time the reply arrives the fragment's view may be gone. A null getView()
                // throws, the exception is caught, and nothing is removed.
                try{
                    View item=getView().findViewById(R.id.agora_videos_container);
                    if(item==null){
                        return;
                    }
                }catch (Exception e){
                    return;
                }
                LinearLayout videoscontainer = (LinearLayout)getView().findViewById(R.id.agora_videos_container);
                for (int j = videoscontainer.getChildCount() - 1; j >= 0; j--) {
                    LiveAgoraFragmentVideo oldvideo = (LiveAgoraFragmentVideo) videoscontainer.getChildAt(j);
                    Object tagObj = oldvideo.getTag();
                    if (tagObj != null && ((Integer) tagObj) == Integer.parseInt(userid)) {
                        videoscontainer.removeView(oldvideo);
                    }
                }
            }
        });

    }

    @Override
    public void livecamera(String str) {
        // The uid comes from the stored userid, which livestart sets. Recording the state before
        // reporting means the page sees this camera's new state straight away.
        usersvideostatus.put(Integer.parseInt(userid),str.equals("true"));
        checkuservideostatus(str.equals("true"));


        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        if (str.equals("true")) {
            mRtcEngine.enableLocalVideo(true);
            videostatus=true;
        }else{
            mRtcEngine.enableLocalVideo(false);
            videostatus=false;
        }

        LinearLayout videoscontainer = (LinearLayout)getView().findViewById(R.id.agora_videos_container);
        // Only the first tile tagged with this uid has its video overlay updated to the new
        // videostatus.
        for (int j = videoscontainer.getChildCount() - 1; j >= 0; j--) {
            LiveAgoraFragmentVideo oldvideo = (LiveAgoraFragmentVideo) videoscontainer.getChildAt(j);
            Object tagObj = oldvideo.getTag();
            if (tagObj != null && ((Integer) tagObj) == Integer.parseInt(userid)) {
                oldvideo.togglevideo(videostatus);
                break;
            }
        }
    }


    @Override
    public void liveswitchcamera() {

        mRtcEngine.switchCamera();
    }

    @Override
    public void livemic(String enabled) {

        // Only switches audio capture and micstatus; unlike livestart, it makes no
        // muteLocalAudioStream call.
        if (enabled.equals("true")) {
            mRtcEngine.enableLocalAudio(true);
            micstatus=true;
        }else{
            mRtcEngine.enableLocalAudio(false);
            micstatus=false;
        }

    }

    @Override
    public void livedelete(String userid) {
        removevideoplayer(userid);
    }

    @Override
    public void liveaddvideo(final String userid) {


        ((IndexActivity)getActivity()).mWebView.callHandler("getRoleByUid", "{\"userid\":"+userid+"}", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                if (jsonObject.get("role").getAsString().equals("student")) {
                    setupRemoteVideo(Integer.parseInt(userid),"student");
                }else if(jsonObject.get("role").getAsString().equals("teacher")){
                    setupLocalVideo(userid);
                }
            }
        });

    }


    /**
     * Concatenates every stored value and checks whether the result contains "true". For example,
     * {5:false, 7:true} gives "falsetrue", so status "1" is sent; an empty map gives "", so "0" is
     * sent. The current argument is only logged.
     */
    public void checkuservideostatus(boolean current){
        if(getActivity()==null){
            return;
        }
        String videosvalue="";
        Iterator iter = usersvideostatus.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            Log.e(LOG_TAG+" checkuservideostatus","key = " + key + ", value = " + val+" current = "+current);
            videosvalue+=val;
        }

        if(videosvalue.indexOf("true")!=-1){
            Log.e(LOG_TAG+" videosvalue",videosvalue+" 有摄像头已经打开");
            // The handler call is posted to the UI thread because callers include engine callback
            // threads.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((IndexActivity)getActivity()).mWebView.callHandler("videostatus", "{\"status\":\"" + "1" + "\"}", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                }
            });

        }else{
            Log.e(LOG_TAG+" videosvalue",videosvalue+" 所有摄像头都关闭状态");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((IndexActivity)getActivity()).mWebView.callHandler("videostatus", "{\"status\":\"" + "0" + "\"}", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                }
            });
        }
    }
}
