/*
 * Hosts a TRTC live room inside a Fragment. After onStart, a delayed task reads the room and user
 * id from Config.Live_parameter, builds TRTC parameters with a locally generated user signature,
 * configures the shared TRTCCloud instance and enters the room. The LiveInterface methods switch
 * the local camera and microphone and add or remove the local preview tile. Remote users reach the
 * listener's onUserVideoAvailable, which passes them to getRoleByUid: teachers go to the left
 * container, and students go to the right-side list. Each tile is a LiveTencentFragmentVideo
 * tagged with its user id, found again by scanning its container, and titled with a username
 * fetched asynchronously over the web view bridge. Most methods need mTRTCCloud, which is set only
 * by that delayed setup.
 */
package io.agora.tutorials1v1vcall.live;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class LiveTencentFragment20200414 extends Fragment implements LiveInterface {


    private static final String TAG                   = "TRTCMainActivity";
    public static final  String KEY_SDK_APP_ID        = "sdk_app_id";              // 应用 id
    public static final  String KEY_ROOM_ID           = "room_id";                 // 房间 id
    public static final  String KEY_USER_ID           = "user_id";                 // 用户 id
    public static final  String KEY_USER_SIG          = "user_sig";                // 用户 sig
    public static final  String KEY_APP_SCENE         = "app_scene";               // app 场景
    public static final  String KEY_VIDEO_FILE_PATH   = "file_path";               // 视频文件
    public static final  String KEY_ROLE              = "role";
    public static final  String KEY_CUSTOM_CAPTURE    = "custom_capture";          // 是否自定义采集
    /**
     * Nothing here assigns this field, so it keeps its default of 0, and that value is the scene
     * passed to enterRoom.
     */
    private              int                         mAppScene;

    private TRTCCloudDef.TRTCParams   mTRTCParams;
    /**
     * Kept false, so the SDK captures the camera itself and startLocalPreview takes its only
     * branch.
     */
    private boolean                   mIsCustomCaptureAndRender = false;
    private TRTCCloud                 mTRTCCloud;
    private TRTCCloudListener         mTRTCListener;
    private int                       mLogLevel           = 0;
    private boolean                   mIsEnableAudio;
    private boolean                   mIsEnableVideo;
    /**
     * Desired camera state, read each time a local preview tile is built to decide muting and
     * visibility; copied to LiveConfig in onStop together with micstatus.
     */
    private Boolean                   videostatus              = false;
    private Boolean                   micstatus                = false;
    private String                    userid;
    private String                    userrole;
    /**
     * Role string per user id, filled from bridge responses in getRoleByUid so later availability
     * events for the same user skip the round trip.
     */
    public  Map<String, String>      rolemap             = new HashMap<>();

    public IndexActivity activity;

    View root;

    TXCloudVideoView mVideoView;
    LinearLayout videos_container;
    LinearLayout agora_local_video_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root=inflater.inflate(R.layout.fragment_live_tencent,container,false);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;


        FrameLayout agora_remote_video_container = (FrameLayout) root.findViewById(R.id.agora_remote_video_container);

        ViewGroup.LayoutParams params = agora_remote_video_container.getLayoutParams();
        if (params != null) {
            // Integer math in this order gives about four ninths of the screen height: for a
            // height of 1920, 1920/3 = 640, then 640*4 = 2560, then 2560/3 = 853 pixels wide.
            params.width = (((screenHeight / 3) * 4) / 3);
            agora_remote_video_container.setLayoutParams(params);
        }

        agora_local_video_container= root.findViewById(R.id.agora_local_video_container);
        videos_container = root.findViewById(R.id.agora_videos_container);

        return root;
    }

    @Override
    public void onStart() {

        super.onStart();

        // livestart calls mTRTCCloud, which exists only after the delayed setup below has run, and
        // does nothing before.
        Button testbtn = root.findViewById(R.id.testbtn);

        testbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts with camera and microphone on, using fixed user id and role values.
                livestart("true", "true", "1000186785", "student");
            }
        });




        activity = ((IndexActivity) getActivity());
        // A Handler created here is bound to the main looper, so the task already runs on the UI
        // thread. When it fires 500 ms later, Config.Live_parameter must hold a JSON object with a
        // numeric-string "room" and a string "uid", or parsing throws. Nothing is done if the
        // fragment has been detached, or is already set up from an earlier start.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || mTRTCCloud != null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JsonParser parser = new JsonParser();
                        JsonObject userparameter = parser.parse(Config.Live_parameter).getAsJsonObject();
                        int roomid = Integer.parseInt(userparameter.get("room").getAsString());
                        String uid = userparameter.get("uid").getAsString();
                        // The signature is computed on the device from the uid alone.
                        String usersig = GenerateTestUserSig.genTestUserSig(uid);

                        // Arguments are SDK app id, user id, signature and numeric room id,
                        // followed by two empty strings.
                        mTRTCParams = new TRTCCloudDef.TRTCParams(Config.trtcSdkAppId, uid,
                                usersig, roomid, "", "");

                        mTRTCParams.role = 20;

                        // Order matters: initTRTCSDK creates mTRTCCloud, which enterRoom uses.
                        // Setting that field is also what lets livestart run and makes later
                        // delayed tasks return early.
                        initTRTCSDK();
                        enterRoom();

                    }
                });
            }
        }, 500);





    }

    @Override
    public void livestart (String videostatus, String audiostatus, String userid, String role) {

        // Called before the delayed setup, this returns without touching any state.
        if (mTRTCCloud == null) {
            return;
        }

        // Only the exact string "true" counts as on; any other value, including "TRUE", means off.
        if (videostatus.equals("true")) {
            this.videostatus = true;
        } else {
            this.videostatus = false;
        }


        // The microphone starts or stops right away. The camera flag, by contrast, only takes
        // effect when the preview tile below is built.
        if (audiostatus.equals("true")) {
            this.micstatus = true;
            mTRTCCloud.startLocalAudio();
        } else {
            this.micstatus = false;

            mTRTCCloud.stopLocalAudio();
        }

        // A tile is built when either device is on. With only the microphone on, the tile is added
        // with its video area hidden.
        if (videostatus.equals("true") || audiostatus.equals("true")) {
            startSDKLocalPreview(userid, true);
        }

        // Stored after the tile is built. livecamera looks up the tile by this id, and
        // LiveConfig.userid shares it.
        this.userid = userid;
        LiveConfig.userid = userid;

    }

    @Override
    public void liveaddvideo (String userid) {

    }

    @Override
    public void liveend () {
        // Clears both flags and removes the local tile for the uid in Config.Live_parameter, not
        // the id given to livestart. Removal also stops local audio and preview.
        this.videostatus = false;
        this.micstatus = false;

        JsonParser parser = new JsonParser();
        JsonObject userparameter = parser.parse(Config.Live_parameter).getAsJsonObject();
        String thisuserid = userparameter.get("uid").getAsString();

        startSDKLocalPreview(thisuserid, false);
    }

    @Override
    public void livecamera (String camerastatus) {

        if (camerastatus.equals("true")) {
            videostatus = true;
        } else {
            videostatus = false;
        }
        // Scans from the last child back and toggles only the first tile tagged with the current
        // user id. Muting below applies whether or not a tile matched.
        for (int i = videos_container.getChildCount() - 1; i >= 0; i--) {
            LiveTencentFragmentVideo lafv = (LiveTencentFragmentVideo) videos_container.getChildAt(i);
            Object viewTag = lafv.getTag();
            if (viewTag != null && ((String)viewTag).equals(userid)) {

                lafv.togglevideo(videostatus);
                break;

            }
        }
        // Muting is the inverse of the flag: "true" unmutes local video, anything else mutes it.
        mTRTCCloud.muteLocalVideo(!videostatus);

    }

    @Override
    public void livedelete (String userid) {

    }

    @Override
    public void livedestory () {

    }

    @Override
    public void liveswitchcamera () {

        mTRTCCloud.switchCamera();

    }

    @Override
    public void livemic (String micstatus) {

        // Unlike livestart, which starts or stops local audio, this only mutes or unmutes it.
        if (micstatus.equals("true")) {
            mTRTCCloud.muteLocalAudio(false);
            this.micstatus = true;
        } else {
            mTRTCCloud.muteLocalAudio(true);
            this.micstatus = false;

        }

    }

    /**
     * Needs this.activity, which onStart sets before posting the setup task. The listener holds
     * only weak references to the activity and fragment.
     */
    private void initTRTCSDK() {


        mTRTCListener = new TRTCCloudListenerImpl(this.activity, this);
        mTRTCCloud = TRTCCloud.sharedInstance(activity.getBaseContext());
        mTRTCCloud.setVideoEncoderMirror(false);
        mTRTCCloud.setListener(mTRTCListener);

        // False here keeps SDK camera capture; enterRoom sets the same flag again before entering.
        mTRTCCloud.enableCustomVideoCapture(mIsCustomCaptureAndRender);
    }

    private void enterRoom() {


        mTRTCCloud.enableCustomVideoCapture(mIsCustomCaptureAndRender);
        mIsEnableAudio = true;
        mIsEnableVideo = true;

        mTRTCCloud.setBeautyStyle(0, 5, 5, 5);
        // Fixed choices: fill rendering, rotation 0, speaker output, gravity sensor off, encoder
        // mirror off, local mirror 0.
        setVideoFillMode(true);
        setVideoRotation(true);
        enableAudioHandFree(true);
        enableGSensor(false);

        enableVideoEncMirror(false);
        setLocalViewMirror(0);
        setTRTCCloudParam();


        // Entered last, so every encoder, QoS and view setting above is already applied. The
        // outcome arrives through the listener's onEnterRoom.
        mTRTCCloud.enterRoom(mTRTCParams, mAppScene);

    }

    /**
     * Null-guarded so it can be called from the listener after onDestroy has cleared the SDK
     * reference.
     */
    public void exitRoom() {
        if (mTRTCCloud != null) {
            mTRTCCloud.exitRoom();
        }
    }

    private void setVideoFillMode(boolean isFill) {
        if (isFill) {
            mTRTCCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        }else {
            mTRTCCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        }
    }

    /**
     * Maps true to rotation value 0 and false to 1, passed to the SDK unchanged.
     */
    private void setVideoRotation(boolean isRotation) {
        if (isRotation) {
            mTRTCCloud.setLocalViewRotation(0);
        }else {
            mTRTCCloud.setLocalViewRotation(1);
        }
    }

    private void enableAudioHandFree(boolean enable) {
        if (enable) {
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        }else {
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
        }
    }

    private void enableGSensor(boolean isEnable) {
        if (isEnable) {
            mTRTCCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT);
        }else {
            mTRTCCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
        }

    }

    private void enableVideoEncMirror(boolean isMirror) {
        mTRTCCloud.setVideoEncoderMirror(isMirror);
    }



    /**
     * Main stream: 640x360, 15 fps, 600 kbps, portrait. The small stream is configured at 160x90
     * and 100 kbps but passed with false, so it is not enabled. Remote video prefers the big
     * stream.
     */
    private void setTRTCCloudParam() {
        //基础参数
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360; //分辨率
        encParam.videoFps = 15; //帧率
        encParam.videoBitrate = 600;//码率
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;//分辨率模式（横屏||竖屏）
        mTRTCCloud.setVideoEncoderParam(encParam);//设置视频编码的相关参数
        //流控参数
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER;//控制模式：手动调参||云端控制
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR;//流控策略：流畅||清晰
        mTRTCCloud.setNetworkQosParam(qosParam);//设置网络流控相关参数

        //小流参数
        TRTCCloudDef.TRTCVideoEncParam smallEncParam = new TRTCCloudDef.TRTCVideoEncParam();
        smallEncParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90; //分辨率
        smallEncParam.videoFps = 15; //帧率
        smallEncParam.videoBitrate = 100;//码率
        smallEncParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;//分辨率模式（横屏||竖屏）
        mTRTCCloud.enableEncSmallVideoStream(false, smallEncParam);
        //返回小流或大流
        mTRTCCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);

    }

    private void setLocalViewMirror(int localViewMirror) {
        mTRTCCloud.setLocalViewMirror(localViewMirror);
    }

    /**
     * Routes a user whose video availability changed. For "student", the local uid gets the local
     * preview (available starts or removes it) and any other uid gets a right-side tile. For
     * "teacher", the user gets the left tile. Any other role string is ignored. The cached and
     * fresh paths dispatch the same way.
     */
    public void getRoleByUid(String userid, boolean available) {



        // On a cache hit the work runs on the caller's thread. The display methods post their own
        // view changes to the UI thread.
        if (rolemap.get(userid) != null) {

            String role = rolemap.get(userid);
            Log.d("==========getRoleByUid111=========", userid + " " + role);
            if (role.equals("student")) {

                JsonParser parser = new JsonParser();
                JsonObject userparameter = parser.parse(Config.Live_parameter).getAsJsonObject();
                String thisuserid = userparameter.get("uid").getAsString();

                if (thisuserid.equals(userid)) {
                    startSDKLocalPreview(userid, available);
                } else {
                    setupRightVideo(userid, available);
                }

            } else if (role.equals("teacher")) {
                setupLeftVideo(userid, available);
            }
        } else {
            Log.d("==========getRoleByUid222=========", userid);

            // On a miss, the bridge call is posted to the UI thread. The role is cached before
            // dispatch, so the next event for this user takes the fast path.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((IndexActivity) getActivity()).mWebView.callHandler("getRoleByUid", "{\"userid\":" + userid + "}", new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseString) {

                            Log.d("==========getRoleByUid333=========", userid + " " + userrole + " " + responseString.toString());
                            JsonParser jsonparser = new JsonParser();
                            // The response must be a JSON object with a string "role", or parsing
                            // throws.
                            JsonObject rolejson = jsonparser.parse(responseString).getAsJsonObject();
                            String role = rolejson.get("role").getAsString();
                            rolemap.put(userid, role);

                            if (role.equals("student")) {


                                JsonParser parser = new JsonParser();
                                JsonObject userparameter = parser.parse(Config.Live_parameter).getAsJsonObject();
                                String thisuserid = userparameter.get("uid").getAsString();

                                if (thisuserid.equals(userid)) {
                                    startSDKLocalPreview(userid, available);
                                } else {
                                    setupRightVideo(userid, available);
                                }

                            } else if (role.equals("teacher")) {
                                setupLeftVideo(userid, available);
                            }
                        }
                    });
                }
            });

        }


    }

    /**
     * Removes any existing left tile for this user and stops its remote view, then adds a
     * full-size tile if available is true. Because of the break, at most one matching tile is
     * removed per call.
     */
    public void setupLeftVideo(String userid, boolean available) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = agora_local_video_container.getChildCount() - 1; i >= 0; i--) {
                    LiveTencentFragmentVideo lafv = (LiveTencentFragmentVideo) agora_local_video_container.getChildAt(i);
                    Object viewTag = lafv.getTag();
                    if (viewTag != null && ((String)viewTag).equals(userid)) {

                        agora_local_video_container.removeView(lafv);

                        mTRTCCloud.stopRemoteView(lafv.getTag().toString());



                        break;

                    }
                }

                // An unavailable user is only removed; no tile is added.
                if (!available) {
                    return;
                }
                final TXCloudVideoView rendererView = new TXCloudVideoView(activity);
                LinearLayout.LayoutParams rendererView_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The tile uses the application context, while the renderer inside it uses the
                // activity.
                final LiveTencentFragmentVideo lafv = new LiveTencentFragmentVideo(getActivity().getApplicationContext());
                lafv.setLayoutParams(rendererView_layoutParams);
                lafv.setTag(userid);
                lafv.addVideo(rendererView);
                agora_local_video_container.addView(lafv);

                // Fill mode is set before rendering starts. FIT keeps the whole frame visible
                // inside the tile.
                mTRTCCloud.setRemoteViewFillMode(userid, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                mTRTCCloud.startRemoteView(userid, rendererView);


                ((IndexActivity) getActivity()).mWebView.callHandler("getUserInfoByUid", "{\"uid\":" + userid + "}", new CallBackFunction() {
                    @Override
                    public void onCallBack(String responseString) {
                        JsonParser jsonparser = new JsonParser();
                        JsonObject userinfo = jsonparser.parse(responseString).getAsJsonObject();
                        // The title appears only when the bridge answers. The response needs a
                        // string "username".
                        lafv.setTitle(userinfo.get("username").getAsString(), false);

                    }
                });


            }
        });
    }

    /**
     * Same replace-then-add steps as setupLeftVideo, but it works on the right-side list and sizes
     * the renderer to a 4:3 box.
     */
    public void setupRightVideo(String userid, boolean available) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = videos_container.getChildCount() - 1; i >= 0; i--) {
                    LiveTencentFragmentVideo lafv = (LiveTencentFragmentVideo) videos_container.getChildAt(i);
                    Object viewTag = lafv.getTag();
                    if (viewTag != null && ((String)viewTag).equals(userid)) {

                        videos_container.removeView(lafv);

                        mTRTCCloud.stopRemoteView(lafv.getTag().toString());

                        break;

                    }
                }

                if (!available) {
                    return;
                }

                TXCloudVideoView rendererView = new TXCloudVideoView(activity);
                // Height is three quarters of the container width. For example, 400 pixels wide
                // gives 400*3/4 = 300 high. A container not yet laid out reports width 0, so the
                // renderer gets zero size.
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(videos_container.getWidth(), (videos_container.getWidth() * 3 / 4));
                rendererView.setLayoutParams(layoutparams);


                final LiveTencentFragmentVideo lafv = new LiveTencentFragmentVideo(getActivity().getApplicationContext());
                lafv.setTag(userid);
                lafv.addVideo(rendererView);


                videos_container.addView(lafv);

                mTRTCCloud.setRemoteViewFillMode(userid, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                mTRTCCloud.startRemoteView(userid, rendererView);
                ((IndexActivity) getActivity()).mWebView.callHandler("getUserInfoByUid", "{\"uid\":" + userid + "}", new CallBackFunction() {
                    @Override
                    public void onCallBack(String responseString) {
                        JsonParser jsonparser = new JsonParser();
                        JsonObject userinfo = jsonparser.parse(responseString).getAsJsonObject();
                        lafv.setTitle(userinfo.get("username").getAsString(), false);

                    }
                });

            }
        });
    }



    @Override
    public void onStop() {
        super.onStop();


        // Saves the last camera and microphone states in LiveConfig so they outlive this fragment
        // instance.
        LiveConfig.lastvideostatus = videostatus;
        LiveConfig.lastmicstatus = micstatus;



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is detached first so no SDK callback reaches this fragment after
        // destruction. Clearing the field makes livestart return early and lets a later delayed
        // setup run again.
        if (mTRTCCloud != null) {
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();

    }

    /**
     * The boolean is passed straight through as the start flag: true builds the local tile, false
     * removes it.
     */
    private void startLocalPreview(boolean frontCamera) {

        if (!mIsCustomCaptureAndRender) {
            JsonParser parser = new JsonParser();
            JsonObject userparameter = parser.parse(Config.Live_parameter).getAsJsonObject();
            String thisuserid = userparameter.get("uid").getAsString();
            startSDKLocalPreview(thisuserid, frontCamera);

        }
    }

    /**
     * Holds a user id and stream type; onUserVideoAvailable fills one in with the big stream type.
     */
    private static class TRTCVideoStream {
        public String userId;
        public int streamType;
    }

    /**
     * Static, with weak references, so the SDK's hold on the listener does not keep the activity
     * or fragment alive.
     */
    static class TRTCCloudListenerImpl extends TRTCCloudListener {

        private WeakReference<IndexActivity> mContext;
        private WeakReference<LiveTencentFragment20200414> mFragment;
        public TRTCCloudListenerImpl(IndexActivity activity,
                                     LiveTencentFragment20200414 fragment) {
            mContext  = new WeakReference<>(activity);
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            IndexActivity activity = mContext.get();
            LiveTencentFragment20200414 fragment = mFragment.get();
            if (activity != null) {
                // Only error code -3301 causes the room to be exited, and only while the activity
                // is still reachable. Other errors are just logged.
                if (errCode == -3301) {
                    fragment.exitRoom();
                }
            }
        }

        @Override
        public void onEnterRoom(long result) {

            LiveTencentFragment20200414 fragment = mFragment.get();
            if (!LiveConfig.lastmicstatus) {
                LiveConfig.lastvideostatus.booleanValue();
            }

        }

        @Override
        public void onExitRoom(int reason) {

        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {

            Log.i(TAG, "onUserVideoAvailable: userId = " + userId + " available = " + available);
            TRTCVideoStream stream = new TRTCVideoStream();
            stream.userId       = userId;
            stream.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;

            // Every availability change, on or off, goes to getRoleByUid, which picks the
            // container by role.
            mFragment.get().getRoleByUid(userId, available);


        }

    }

    /**
     * With start true, it builds a 4:3 tile tagged with userid, appends it to the right-side list
     * and starts the SDK preview on the front camera. With start false, it removes the first tile
     * with that tag found from the end, stopping local audio and preview.
     */
    private void startSDKLocalPreview(final String userid, boolean start) {



        // Logs the right-side tile count before the change.
        Log.d("========startSDKLocalPreview===========", videos_container.getChildCount() + "");

        if (start) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    TXCloudVideoView rendererView = new TXCloudVideoView(activity);
                    LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(videos_container.getWidth(), (videos_container.getWidth() * 3 / 4));
                    rendererView.setLayoutParams(layoutparams);


                    final LiveTencentFragmentVideo lafv = new LiveTencentFragmentVideo(getActivity().getApplicationContext());
                    lafv.addVideo(rendererView);
                    lafv.setTag(userid);

                    videos_container.addView(lafv);

                    // The first argument selects the front camera.
                    mTRTCCloud.startLocalPreview(true, rendererView);

                    // videostatus decides both the SDK mute state and whether the tile shows its
                    // video area, so the two stay consistent.
                    if (!videostatus) {
                        mTRTCCloud.muteLocalVideo(true);
                        lafv.togglevideo(false);
                    } else {
                        mTRTCCloud.muteLocalVideo(false);
                        lafv.togglevideo(true);
                    }

                    ((IndexActivity) getActivity()).mWebView.callHandler("getUserInfoByUid", "{\"uid\":" + userid + "}", new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseString) {
                            JsonParser jsonparser = new JsonParser();
                            JsonObject userinfo = jsonparser.parse(responseString).getAsJsonObject();
                            // The local tile's title is set with isAdd true, while remote tiles
                            // use false.
                            lafv.setTitle(userinfo.get("username").getAsString(), true);

                        }
                    });



                }
            });
        } else {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = videos_container.getChildCount() - 1; i >= 0; i--) {
                        LiveTencentFragmentVideo lafv = (LiveTencentFragmentVideo) videos_container.getChildAt(i);
                        Object viewTag = lafv.getTag();
                        if (viewTag != null && ((String)viewTag).equals(userid)) {

                            mTRTCCloud.stopLocalAudio();
                            mTRTCCloud.stopLocalPreview();

                            // Removes by the index found in the loop, which is the matching tile.
                            videos_container.removeViewAt(i);
                            break;

                        }
                    }
                    // Runs even when no tile matched, so the preview is stopped in every case.
                    mTRTCCloud.stopLocalPreview();

                }
            });

        }



    }

    /**
     * Fetches the username over the bridge and sets it on the given tile. The uid is inserted
     * without quotes, so "42" is sent as {"uid":42}, a JSON number.
     */
    public void setUserName(String uid, LiveTencentFragmentVideo lafv) {

        ((IndexActivity) getActivity()).mWebView.callHandler("getUserInfoByUid", "{\"uid\":" + uid + "}", new CallBackFunction() {
            @Override
            public void onCallBack(String responseString) {
                JsonParser jsonparser = new JsonParser();
                JsonObject userinfo = jsonparser.parse(responseString).getAsJsonObject();
                lafv.setTitle(userinfo.get("username").getAsString(), false);

            }
        });
    }

}
