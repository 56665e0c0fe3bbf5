/*
 * Runs one live video room through the TRTC SDK inside IndexActivity, and uses the activity's
 * WebView bridge to get user ids, roles and display names. onStart waits, reads the room and user
 * id from Config.Live_parameter, builds the SDK and enters the room. After that, SDK callbacks in
 * TRTCCloudListenerImpl and the page's live* calls (livestart, livecamera, livemic and the others)
 * add, retag or remove LiveTencentFragmentVideo tiles, each tagged with its user id string. The
 * fields mTRTCCloud, videostatus, micstatus, usersvideostatus and rolemap are shared by those
 * paths, and LiveConfig statics carry the mic and camera state across stop and resume. Every live*
 * method except livestart expects the delayed setup to have already created mTRTCCloud.
 */
package io.agora.tutorials1v1vcall.live;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import io.agora.tutorials1v1vcall.IndexActivity;
import io.agora.tutorials1v1vcall.R;
import io.agora.tutorials1v1vcall.utils.Config;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the tile for a user by scanning a container for a child whose tag equals that user's id
 * string, so each tile's tag must be set before it is added.
 */
public class LiveTencentFragment extends Fragment implements LiveInterface {

    private static final String TAG = "TRTCMainActivity";
    private static final String LOG_TAG = "LiveTencentFragment";

    public static final String KEY_USER_ID          = "user_id";
    public static final String KEY_VIDEO_FILE_PATH  = "file_path";
    public static final String KEY_SDK_APP_ID       = "sdk_app_id";
    public static final String KEY_USER_SIG         = "user_sig";
    public static final String KEY_ROOM_ID          = "room_id";
    public static final String KEY_APP_SCENE        = "app_scene";
    public static final String KEY_ROLE             = "role";
    public static final String KEY_CUSTOM_CAPTURE   = "custom_capture";
    /**
     * Stays false here, so custom capture is turned off in both initTRTCSDK and enterRoom, and
     * startLocalPreview always takes the SDK preview path.
     */
    private boolean               mIsCustomCaptureAndRender = false;
    /**
     * Built in the delayed setup from Config.Live_parameter and passed to enterRoom.
     */
    private TRTCCloudDef.TRTCParams mTRTCParams;
    /**
     * Null until the delayed setup runs and again after onDestroy or livedestory; onStart and
     * livestart use non-null as the sign that the room is already set up.
     */
    private TRTCCloud               mTRTCCloud;
    private TRTCCloudListener       mTRTCListener;
    private int                     mAppScene;
    private boolean                 mIsEnableAudio;
    private boolean                 mIsEnableVideo;

    View root;

    private int mLogLevel = 0;

    /**
     * Right-hand column holding the local tile and the remote tiles, with teachers inserted at the
     * top and students appended.
     */
    LinearLayout videos_container;

    /**
     * Filled only by setupLeftVideo, with one full-size tile per user id.
     */
    LinearLayout agora_local_video_container;

    TXCloudVideoView mVideoView;

    public IndexActivity activity;

    /**
     * Requested local camera and mic state, written by livestart, livecamera, livemic and liveend,
     * then read when the local tile is built and during stop and teardown.
     */
    private Boolean videostatus = false;
    private Boolean micstatus = false;

    /**
     * Set by livestart; livecamera parses it as an int, so livestart must have run with a numeric
     * id first.
     */
    private  String userid;
    private  String userrole;

    /**
     * Maps each user id to whether that user's camera is on; checkuservideostatus folds it into
     * one on/off flag for the page.
     */
    private Map<Integer, Boolean> usersvideostatus = new HashMap<>();

    /**
     * Caches each user's role from the page's getRoleByUid replies, so only the first video event
     * for a user needs the bridge round trip.
     */
    public Map<String, String> rolemap = new HashMap<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the caller adds the returned root.
        root = inflater.inflate(R.layout.fragment_live_tencent, container, false);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        Display display = wm.getDefaultDisplay();   // 为获取屏幕宽、高

        display.getMetrics(metrics);

        int screenWidth = metrics.widthPixels;

        int screenHeight = metrics.heightPixels;

        FrameLayout fl = (FrameLayout) root.findViewById(R.id.agora_remote_video_container);

        ViewGroup.LayoutParams params  = fl.getLayoutParams();

        if(params!=null){

            // Integer arithmetic sized from screen height, left to right: for a 1080 px high
            // screen, 1080/3 = 360, times 4 = 1440, divided by 3 = 480 px wide.
            params.width=screenHeight/3*4/3;

            fl.setLayoutParams(params);
        }

        // These two containers are held in fields because the tile methods add to and remove from
        // them later, often from runOnUiThread blocks.
        agora_local_video_container  = (LinearLayout) root.findViewById(R.id.agora_local_video_container);

        videos_container  = (LinearLayout) root.findViewById(R.id.agora_videos_container);

        return root;
    }

    @Override
    public void onStart(){

        super.onStart();

        // Test button that starts with fixed values; it does nothing until the delayed setup has
        // created mTRTCCloud.
        Button button_test = root.findViewById(R.id.testbtn);

        button_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                livestart("true","true", "1000186785", "student");

            }
        });

        // Cached so initTRTCSDK and tile creation can use the activity without calling getActivity
        // again.
        activity = (IndexActivity) getActivity();

        // Created on the main thread in onStart, so the posted Runnable runs on the main thread,
        // and the runOnUiThread inside runs at once.
        final Handler handler = new Handler();

        // Waits 500 ms, then reads Config.Live_parameter and enters the room. That string must be
        // a JSON object with "room" and "uid", and "room" must parse as an int. Nothing is done if
        // the fragment has been detached, or is already set up from an earlier start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() == null || mTRTCCloud != null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable(){
                    @Override
                    public void run() {

                        JsonParser myParser = new JsonParser();

                        // Throws if Live_parameter is not a JSON object, which aborts the setup.
                        JsonObject userparameter = myParser.parse(Config.Live_parameter).getAsJsonObject();

                        int room = Integer.parseInt(userparameter.get("room").getAsString());

                        final String userid = userparameter.get("uid").getAsString();
                        // The user signature is generated locally from the user id rather than
                        // received from the page.
                        final String usersig = GenerateTestUserSig.genTestUserSig(userid);

                        LiveTencentFragment.this.mTRTCParams = new TRTCCloudDef.TRTCParams(Config.trtcSdkAppId, userid, usersig, room, "", "");
                        LiveTencentFragment.this.mTRTCParams.role   = 20;
                        // initTRTCSDK must come first because enterRoom calls methods on
                        // mTRTCCloud, and the listener must be set before entering so room and
                        // video callbacks reach this fragment.
                        LiveTencentFragment.this.initTRTCSDK();
                        LiveTencentFragment.this.enterRoom();

                    }
                });

            }
        }, 500);

    }

    /**
     * Arguments arrive as strings, and only an exact "true" counts as on. The mic flag starts or
     * stops local audio at once. The camera flag is only stored here and is applied when
     * startSDKLocalPreview builds the tile: with "false","true" a tile is still added, with its
     * video toggled off and local video muted. With both "false" no tile is added.
     */
    @Override
    public void livestart(String _videostatus, String _micstatus, final String userid, String userrole) {

        // Does nothing before the delayed room setup has run.
        if (mTRTCCloud == null) {

            return;

        }

        if(_videostatus.equals("true")){

            videostatus = true;
        }
        else{

            videostatus = false;
        }

        if(_micstatus.equals("true")){

            micstatus = true;

            mTRTCCloud.startLocalAudio();
        }
        else{

            micstatus = false;

            mTRTCCloud.stopLocalAudio();
        }

        if (_videostatus.equals("true") || _micstatus.equals("true")) {

            startSDKLocalPreview(userid,true);

        }

        this.userid=userid;

        // Stores the id in LiveConfig as well, for code outside this fragment.
        LiveConfig.userid=userid;

    }

    @Override
    public void liveaddvideo(String userid) {



    }

    /**
     * Removes the tile of the local uid from Live_parameter, not the id stored by livestart; the
     * close path of startSDKLocalPreview stops local audio and preview.
     */
    @Override
    public void liveend() {

        videostatus = false;
        micstatus = false;

        JsonParser myParser = new JsonParser();

        JsonObject userparameter = myParser.parse(Config.Live_parameter).getAsJsonObject();

        String localuserid = userparameter.get("uid").getAsString();

        startSDKLocalPreview(localuserid,false);

    }

    /**
     * Records the local camera state in usersvideostatus and reports the combined state to the
     * page before it changes the tile and the stream. Both Integer.parseInt(userid) and the final
     * mute need livestart to have set userid and the setup to have created mTRTCCloud.
     */
    @Override
    public void livecamera(final String isopen) {

       usersvideostatus.put(Integer.parseInt(userid),isopen.equals("true"));

       checkuservideostatus(isopen.equals("true"));

        if(isopen.equals("true")){

            videostatus = true;

        }
        else {

            videostatus = false;

        }

        // Scans from the end and stops at the first tile tagged with the local id.
        for (int i=this.videos_container.getChildCount()-1;i>=0;i--) {

            LiveTencentFragmentVideo thisChild = (LiveTencentFragmentVideo) this.videos_container.getChildAt(i);

            Object tag = thisChild.getTag();

            if(tag != null){

               String Tag = (String) tag;

                if(Tag.equals(userid)){

                    thisChild.togglevideo(videostatus);

                    break;
                }
            }

        }

        // Inverted because muteLocalVideo takes "mute": a camera turned on means unmuted.
        mTRTCCloud.muteLocalVideo(!videostatus);

    }


    @Override
    public void liveswitchcamera() {

        // Needs mTRTCCloud, so it must not be called before the delayed setup.
        mTRTCCloud.switchCamera();


    }

    /**
     * Toggles only the mute state of local audio and leaves the startLocalAudio or stopLocalAudio
     * from livestart as it is; micstatus still follows the request, so onStop and onResume act on
     * it.
     */
    @Override
    public void livemic(String isopen) {


        if (isopen.equals("true")) {

            mTRTCCloud.muteLocalAudio(false);

            micstatus = true;


        } else {

            mTRTCCloud.muteLocalAudio(true);

            micstatus = false;

        }
    }

    @Override
    public void livedelete(String userid) {

        this.removevideoplayer(userid);

    }

    /**
     * Asks the page for the user's role, then removes every tile in videos_container tagged with
     * userid; nothing happens when the activity's liveframe is null.
     */
    public void  removevideoplayer(final String userid) {

        if (((IndexActivity) getActivity()).liveframe == null) {
            return;
        }

        ((IndexActivity) getActivity()).mWebView.callHandler("getRoleByUid", "{\"userid\":"+userid+"}", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

                JsonParser myParser = new JsonParser();

                JsonObject usermessageparameter = myParser.parse(data).getAsJsonObject();

                String userrole = usermessageparameter.get("role").getAsString();

                boolean isteacher = userrole.equals("student");

                View viewVideos;

                // getView() can be null once the fragment's view is gone, and the catch turns that
                // into an early return.
                try{

                    viewVideos = getView().findViewById(R.id.agora_videos_container);

                }
                catch (Exception e){

                    return;

                }

                if(viewVideos==null){

                    return;

                }

                LinearLayout linerlayout = (LinearLayout) root.findViewById(R.id.agora_videos_container);


                // Walks backwards so removing a child does not shift the indices of children still
                // to be visited; there is no break, so duplicate tiles for one user are all
                // removed.
                for (int i=linerlayout.getChildCount()-1;i>=0;i--) {

                    LiveTencentFragmentVideo thisChild = (LiveTencentFragmentVideo) linerlayout.getChildAt(i);

                    Object tag = thisChild.getTag();

                    if(tag != null){

                        String Tag = (String) tag;

                        if(Tag.equals(userid)){

                            linerlayout.removeView(thisChild);

                        }

                    }

                }

            }
        });


    }


    private void initTRTCSDK() {
        // The listener keeps weak references, so the shared SDK instance holding it does not keep
        // the activity or fragment alive.
        mTRTCListener = new TRTCCloudListenerImpl(activity, LiveTencentFragment.this);
        // sharedInstance returns the process-wide SDK object, which is released only by
        // destroySharedInstance in the teardown methods.
        mTRTCCloud = TRTCCloud.sharedInstance(activity.getBaseContext());
        mTRTCCloud.setVideoEncoderMirror(false);
        mTRTCCloud.setListener(mTRTCListener);
        mTRTCCloud.enableCustomVideoCapture(mIsCustomCaptureAndRender);

    }

    /**
     * 加入房间
     */
    private void enterRoom() {
        // Sets all local view, audio route, sensor, mirror and encoder settings before enterRoom,
        // so they are in place when publishing begins.
        mTRTCCloud.enableCustomVideoCapture(mIsCustomCaptureAndRender);
        mIsEnableAudio         = true;
        mIsEnableVideo         = true;

        // The beauty style values are passed through as they stand.
        mTRTCCloud.setBeautyStyle(0, 5, 5, 5);
        setVideoFillMode(true);
        setVideoRotation(true);
        enableAudioHandFree(true);

        enableGSensor(false);

        enableVideoEncMirror(false);

        setLocalViewMirror(0);

        // Encoder and network settings must be applied before mTRTCCloud.enterRoom below.
        setTRTCCloudParam();
        mTRTCCloud.enterRoom(mTRTCParams, 1);
    }

    public void exitRoom(){

        // Null-safe because onError can call it after teardown has cleared mTRTCCloud.
        if (mTRTCCloud != null) {
            mTRTCCloud.exitRoom();
        }

    }


    private void setVideoFillMode(boolean isChecked) {
        // true fills the view and may crop the image; false fits the whole image inside it.
        // enterRoom always passes true.
        if (isChecked) {
            mTRTCCloud.setLocalViewFillMode (TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        } else {
            mTRTCCloud.setLocalViewFillMode (TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        }
    }

    private void setVideoRotation(boolean isChecked) {
        if (isChecked) {
            mTRTCCloud.setLocalViewRotation(0);
        } else {
            mTRTCCloud.setLocalViewRotation(1);
        }
    }

    private void enableAudioHandFree(boolean isHandFree) {
        // true sends sound to the loudspeaker, which enterRoom selects; false sends it to the
        // earpiece.
        if (isHandFree) {
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        } else {
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
        }
    }

    private void enableGSensor(boolean enabled) {
        // enterRoom passes false, so sensor-driven rotation is disabled.
        if (enabled) {
            mTRTCCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT);
        } else {
            mTRTCCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
        }
    }

    private void enableVideoEncMirror(boolean isMirror) {
        mTRTCCloud.setVideoEncoderMirror(isMirror);
    }

    private void setTRTCCloudParam() {
        // Main stream: 640x360 portrait at 15 fps and 600 kbps.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        encParam.videoFps        = 15;
        encParam.videoBitrate    = 600;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        mTRTCCloud.setVideoEncoderParam(encParam);

        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        // Server-controlled quality, and when bandwidth is short it prefers a clear image over
        // smooth motion.
        qosParam.controlMode    = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER;
        qosParam.preference     = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR;
        mTRTCCloud.setNetworkQosParam(qosParam);

        TRTCCloudDef.TRTCVideoEncParam smallParams = new TRTCCloudDef.TRTCVideoEncParam();
        smallParams.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90;
        smallParams.videoFps = 15;
        smallParams.videoBitrate = 100;
        smallParams.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        // The small stream is turned off; smallParams is passed but takes no effect while the
        // first argument is false.
        mTRTCCloud.enableEncSmallVideoStream(false, smallParams);
        // Requests the big stream for remote users.
        mTRTCCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    //设置本地图像的预览镜像
    private void setLocalViewMirror(int mirrorType) {
        mTRTCCloud.setLocalViewMirror(mirrorType);
    }

    /**
     * Places or removes a user's tile once the role is known. On a cache hit it runs on the
     * caller's thread; on a miss it asks the page on the UI thread and caches the reply. A student
     * whose id matches the local uid in Live_parameter goes to startSDKLocalPreview, other
     * students are appended to the right column, a teacher is put at its top, and any other role
     * is ignored.
     */
    public void getRoleByUid(final String userid, final boolean videoAvailable){

        if(this.rolemap.get(userid)!=null){

            String userrole =  this.rolemap.get(userid);

            Log.d("==========getRoleByUid111=========", userid+" "+userrole);

            if(userrole.equals("student")){

                JsonParser myParser = new JsonParser();

                JsonObject userparameter = myParser.parse(Config.Live_parameter).getAsJsonObject();

                String localuserid = userparameter.get("uid").getAsString();

                if(localuserid.equals(userid)){

                    startSDKLocalPreview(userid,videoAvailable);

                }
                else{

                    this.setupRightVideo(userid,videoAvailable,"student");

                }

            }
            else if(userrole.equals("teacher")){

                this.setupRightVideo(userid,videoAvailable,"teacher");

            }

        }

        else{

            Log.d("==========getRoleByUid222=========", userid);

            // The bridge call goes through the WebView, which must be used on the UI thread.
            getActivity().runOnUiThread(new Runnable(){
                @Override
                public void run() {

                    ((IndexActivity) getActivity()).mWebView.callHandler("getRoleByUid", "{\"userid\":"+userid+"}", new CallBackFunction() {

                        @Override
                        public void onCallBack(String data) {

                            Log.d("==========getRoleByUid333=========", userid+" "+LiveTencentFragment.this.userrole+" "+data.toString());

                            JsonParser myParser = new JsonParser();

                            JsonObject usermessageparameter = myParser.parse(data).getAsJsonObject();

                            String userrole = usermessageparameter.get("role").getAsString();

                            // Cached before dispatch, so the next video event for this user takes
                            // the cache-hit branch above.
                            rolemap.put(userid,userrole);

                            if(userrole.equals("student")){

                                JsonObject userparameter = myParser.parse(Config.Live_parameter).getAsJsonObject();

                                String localuserid = userparameter.get("uid").getAsString();

                                if(localuserid.equals(userid)){

                                    startSDKLocalPreview(userid,videoAvailable);

                                }
                                else{

                                    setupRightVideo(userid,videoAvailable,"student");

                                }



                            }
                            else if(userrole.equals("teacher")){

                                setupRightVideo(userid,videoAvailable,"teacher");


                            }



                        }

                    });


                }
            });

        }

    }


    /// 创建该用户的视频视图
    public void setupLeftVideo(final String userid, final boolean videoAvailable) {

        // Runs on the UI thread because SDK callbacks may call it from another thread, and view
        // changes must happen on the UI thread.
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {

                // Removes any old tile for this user and stops its remote view first, so a repeat
                // event replaces the tile instead of stacking another.
                for (int i=agora_local_video_container.getChildCount()-1;i>=0;i--) {

                    LiveTencentFragmentVideo thisChild = (LiveTencentFragmentVideo) agora_local_video_container.getChildAt(i);

                    Object tag = thisChild.getTag();

                    if(tag != null){

                        String Tag = (String) tag;

                        if(Tag.equals(userid)){

                            agora_local_video_container.removeView(thisChild);

                            mTRTCCloud.stopRemoteView(thisChild.getTag().toString());

                            break;
                        }

                    }

                }

                // When video is off, removing the old tile is the whole result.
                if (!videoAvailable) {

                    return;

                }

                final TXCloudVideoView surface = new TXCloudVideoView(activity);

                final LiveTencentFragmentVideo lafv = new LiveTencentFragmentVideo(getActivity().getApplicationContext());

                lafv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                lafv.setTag(userid);

                lafv.addVideo(surface);

                agora_local_video_container.addView(lafv);

                // FIT shows the whole remote image within the tile.
                mTRTCCloud.setRemoteViewFillMode(userid,TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);

                mTRTCCloud.startRemoteView(userid, surface);

                ((IndexActivity) getActivity()).mWebView.callHandler("getUserInfoByUid", "{\"uid\":"+userid+"}", new CallBackFunction() {

                    @Override
                    public void onCallBack(String data) {

                        JsonParser myParser = new JsonParser();

                        JsonObject userparameter = myParser.parse(data).getAsJsonObject();

                        lafv.setTitle(userparameter.get("username").getAsString(),false);

                    }

                });

            }

        });

    }

    public void setupRightVideo(final String userid, final boolean videoAvailable, final String userrole) {

        // Guards against SDK callbacks that arrive after the fragment has been detached.
        if(getActivity()==null){

            return;

        }

        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {

                // Removes any old tile for this user and stops its remote view before a new one is
                // built.
                for (int i=videos_container.getChildCount()-1;i>=0;i--) {

                    LiveTencentFragmentVideo thisChild = (LiveTencentFragmentVideo) videos_container.getChildAt(i);

                    Object tag = thisChild.getTag();

                    if(tag != null){

                        String Tag = (String) tag;

                        if(Tag.equals(userid)){

                            videos_container.removeView(thisChild);

                            mTRTCCloud.stopRemoteView(thisChild.getTag().toString());

                            break;
                        }

                    }

                }

                if (!videoAvailable) {

                    return;

                }

                final TXCloudVideoView surface = new TXCloudVideoView(activity);

                // A 4:3 tile as wide as the column: a 320 px column gives a 320x240 surface.
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(videos_container.getWidth(),videos_container.getWidth()*3/4);

                surface.setLayoutParams(layoutparams);

                final LiveTencentFragmentVideo lafv = new LiveTencentFragmentVideo(getActivity().getApplicationContext());

                lafv.setTag(userid);

                lafv.addVideo(surface);

                int index = videos_container.getChildCount();

                // Teachers go to index 0 so they sit above the students; students are appended in
                // the order they arrive.
                if(userrole.equals("teacher")){

                    index=0;

                }

                videos_container.addView(lafv,index);

                mTRTCCloud.setRemoteViewFillMode(userid,TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);

                mTRTCCloud.startRemoteView(userid, surface);

                ((IndexActivity) getActivity()).mWebView.callHandler("getUserInfoByUid", "{\"uid\":"+userid+"}", new CallBackFunction() {

                    @Override
                    public void onCallBack(String data) {

                        JsonParser myParser = new JsonParser();

                        JsonObject userparameter = myParser.parse(data).getAsJsonObject();

                        lafv.setTitle(userparameter.get("username").getAsString(),false);

                    }

                });

            }

        });

    }
    

    /**
     * Uses the local uid from Config.Live_parameter and passes it on only when custom capture is
     * off.
     */
    private void startLocalPreview(boolean openCamera) {

        if (!mIsCustomCaptureAndRender) {

            JsonParser myParser = new JsonParser();

            JsonObject userparameter = myParser.parse(Config.Live_parameter).getAsJsonObject();

            String localuserid = userparameter.get("uid").getAsString();

            startSDKLocalPreview(localuserid,openCamera);

        }

    }

    private void startSDKLocalPreview(final String userid,boolean openCamera) {

        Log.d("========startSDKLocalPreview===========",""+videos_container.getChildCount());

        // The open path always adds a new tile and does not look for an existing one; the close
        // path removes the first matching tile.
        if(openCamera) {

            getActivity().runOnUiThread(new Runnable(){
                @Override
                public void run() {

                    TXCloudVideoView mVideoView = new TXCloudVideoView(activity);

                    LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(videos_container.getWidth(),videos_container.getWidth()*3/4);

                    mVideoView.setLayoutParams(layoutparams);

                    final LiveTencentFragmentVideo lafv = new LiveTencentFragmentVideo(getActivity().getApplicationContext());

                    lafv.addVideo(mVideoView);

                    lafv.setTag(userid);

                    videos_container.addView(lafv);

                    // The true argument selects the front camera.
                    mTRTCCloud.startLocalPreview(true,mVideoView);

                    // Applies the camera flag stored by livestart or livecamera: the preview
                    // always starts, and a false flag mutes the outgoing video and blanks the
                    // tile.
                    if(videostatus == false){

                        mTRTCCloud.muteLocalVideo(true);

                        lafv.togglevideo(false);

                    }
                    else{

                        mTRTCCloud.muteLocalVideo(false);

                        lafv.togglevideo(true);

                    }

                    ((IndexActivity) getActivity()).mWebView.callHandler("getUserInfoByUid", "{\"uid\":"+userid+"}", new CallBackFunction() {

                        @Override
                        public void onCallBack(String data) {

                            JsonParser myParser = new JsonParser();

                            JsonObject userparameter = myParser.parse(data).getAsJsonObject();

                            lafv.setTitle(userparameter.get("username").getAsString(),true);

                        }

                    });

                }

            });

        }

        else{

            getActivity().runOnUiThread(new Runnable(){
                @Override
                public void run() {

                    // Holds the index of the matching tile so removeViewAt can remove it.
                    int flag =0;

                    for (int i=videos_container.getChildCount()-1;i>=0;i--) {

                        LiveTencentFragmentVideo thisChild = (LiveTencentFragmentVideo) videos_container.getChildAt(i);

                        Object tag = thisChild.getTag();

                        if(tag != null){

                            String Tag = (String) tag;

                            if(Tag.equals(userid)){

                                flag = i;

                                mTRTCCloud.stopLocalAudio();

                                mTRTCCloud.stopLocalPreview();

                                videos_container.removeViewAt(flag);

                                Log.d("==========startSDKLocalPreview=========", "找到了");

                                break;
                            }

                        }

                    }

                    // Called again after the loop so the preview is stopped even when no tile
                    // matched.
                    mTRTCCloud.stopLocalPreview();


                }

            });

        }

    }

    /**
     * Asks the page for the username and sets it as a non-local tile title when the reply arrives.
     */
    public void setUserName(final String userid,final LiveTencentFragmentVideo lafv) {

        ((IndexActivity) getActivity()).mWebView.callHandler("getUserInfoByUid", "{\"uid\":"+userid+"}", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {

                JsonParser myParser = new JsonParser();

                JsonObject userparameter = myParser.parse(data).getAsJsonObject();

                lafv.setTitle(userparameter.get("username").getAsString(),false);

            }

        });


    }

    /**
     * Tells the page "1" if any entry in usersvideostatus is true and "0" otherwise. isVideo is
     * only logged.
     */
    public void checkuservideostatus(boolean isVideo){

       if(getActivity()==null){

           return;
       }

       String videosvalue = "";

        for (Map.Entry entry : usersvideostatus.entrySet()) {
            Log.e(LOG_TAG+" checkuservideostatus", "key = " + entry.getKey() + ", value = " + entry.getValue()+" current = "+isVideo);
            // Builds a string from the boolean values in the map: {101=false, 102=true} gives
            // "falsetrue", which contains "true", so status 1 is sent. An empty map gives "" and
            // status 0.
            videosvalue+=entry.getValue();
        }

        if(videosvalue.indexOf("true")!=-1){

            Log.e(LOG_TAG+" videosvalue", videosvalue+" 有摄像头已经打开");

            getActivity().runOnUiThread(new Runnable(){

                @Override
                public void run() {

                    ((IndexActivity) getActivity()).mWebView.callHandler("videostatus", "{\"status\":\"1\"}", new CallBackFunction() {

                        @Override
                        public void onCallBack(String data) {

                        }

                    });

                }
            });

        }

        else{

            Log.e(LOG_TAG+" videosvalue", videosvalue+" 所有摄像头都关闭状态");

            getActivity().runOnUiThread(new Runnable(){

                @Override
                public void run() {

                    ((IndexActivity) getActivity()).mWebView.callHandler("videostatus", "{\"status\":\"0\"}", new CallBackFunction() {

                        @Override
                        public void onCallBack(String data) {

                        }

                    });


                }
            });

        }


    }

    @Override
    public void onStop(){

        super.onStop();

        // Saved to LiveConfig so onResume can restore the mic after the fragment returns.
        LiveConfig.lastvideostatustx=videostatus;

        LiveConfig.lastmicstatustx=micstatus;

        if(micstatus){

            // If setup never ran, mTRTCCloud is null and the catch absorbs the error.
            try {

                mTRTCCloud.stopLocalAudio();

            }
            catch (Exception e){

                Log.d("==========onStop======error===", e.toString());

            }

            Log.d("==========onStop=========","stop mic");

        }
        else{

            Log.d("==========onStop=========","no stop mic");

        }

        if(mTRTCCloud!=null){

            // Remote audio is muted while stopped; onResume unmutes it.
            mTRTCCloud.muteAllRemoteAudio(true);

        }

    }

    @Override
    public void onResume(){

        Log.d("==========onResume=========","onResume");

        super.onResume();

        // Restarts local audio only if the mic was on at the last onStop and the SDK is still set
        // up.
        if(LiveConfig.lastmicstatustx && mTRTCCloud!=null){

            mTRTCCloud.startLocalAudio();

        }

        if(mTRTCCloud!=null){

            mTRTCCloud.muteAllRemoteAudio(false);

        }

    }

    @Override
    public void onDestroy() {

        Log.d("==========onDestroy=========","onDestroy");

        super.onDestroy();

        // Nothing to release if the delayed setup never ran.
        if(mTRTCCloud==null){

            return;

        }

        if(micstatus){

            mTRTCCloud.stopLocalAudio();

        }

        mTRTCCloud.stopLocalAudio();

        if(videostatus){

            mTRTCCloud.stopLocalPreview();

        }

        if (mTRTCCloud != null) {

            mTRTCCloud.setListener(null);

        }

        exitRoom();

        // Cleared before the shared instance is destroyed, so later null checks see the teardown,
        // and a new onStart can set up again.
        mTRTCCloud = null;

        TRTCCloud.destroySharedInstance();

    }

    /**
     * Same teardown as onDestroy, but called through LiveInterface while the fragment lives on;
     * afterwards livestart returns early until a later onStart runs the setup again.
     */
    @Override
    public void livedestory(){

        if(mTRTCCloud==null){

            return;

        }

        if(micstatus){

            mTRTCCloud.stopLocalAudio();

        }

        mTRTCCloud.stopLocalAudio();

        if(videostatus){

            mTRTCCloud.stopLocalPreview();

        }

        exitRoom();

        if (mTRTCCloud != null) {

            mTRTCCloud.setListener(null);

        }

        mTRTCCloud = null;

        TRTCCloud.destroySharedInstance();

    }

    /**
     * Forwards SDK events to the fragment through weak references and calls back into the page
     * through the fragment's methods.
     */
    static class TRTCCloudListenerImpl extends TRTCCloudListener {

        /**
         * Weak, so the SDK's shared instance holding this listener does not keep the activity or
         * fragment alive after destruction.
         */
        private WeakReference<IndexActivity> mContext;

        private WeakReference<LiveTencentFragment> mFragment;



        public TRTCCloudListenerImpl(IndexActivity activity, LiveTencentFragment fragment) {

            super();

            mContext = new WeakReference<>(activity);

            mFragment = new WeakReference<>(fragment);

        }




        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {

            Log.d(TAG, "sdk callback onError");

            IndexActivity activity = mContext.get();

            LiveTencentFragment fragment = mFragment.get();

            // Only the activity reference is checked; the fragment reference is used within this
            // branch.
            if (activity != null) {

                // entering the room failed
                if (errCode == -3301) {

                    fragment.exitRoom();

                }
            }
        }

        @Override
        public void onEnterRoom(long elapsed) {

            LiveTencentFragment fragment = mFragment.get();

            if (!LiveConfig.lastmicstatus) {

                LiveConfig.lastvideostatus.booleanValue();

            }

        }

        /**
         * userId must parse as an int for the usersvideostatus update.
         */
        @Override
        public void onUserVideoAvailable(String userId, boolean available) {

            Log.i(TAG, "onUserVideoAvailable: userId = " + userId + " available = " + available);

            TRTCVideoStream videoStream = new TRTCVideoStream();

            videoStream.userId = userId;

            videoStream.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;

            LiveTencentFragment fragment = mFragment.get();

            // The role lookup adds or removes the tile, the map records the camera state, and the
            // page then receives the combined state from checkuservideostatus.
            fragment.getRoleByUid(userId,available);

            fragment.usersvideostatus.put(Integer.parseInt(userId),available);

            fragment.checkuservideostatus(available);



        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {

            Log.i(TAG, "onRemoteUserLeaveRoom: var1 = " + userId + " var2 = " + reason);

            LiveTencentFragment fragment = mFragment.get();

            if(fragment!=null){

                // The user's entry is dropped, so their camera no longer counts toward the status
                // sent to the page.
                fragment.usersvideostatus.remove(Integer.parseInt(userId));

                fragment.checkuservideostatus(false);

            }



        }

        @Override
        public void onExitRoom(int i) {

        }

    }

    /**
     * Holds a user id and stream type together.
     */
    private static class TRTCVideoStream {

        public String userId;

        public int streamType;

    }

}
