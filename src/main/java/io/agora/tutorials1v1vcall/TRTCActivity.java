/*
 * Drives a real-time audio and video room through the TRTC SDK. The enterRoom button first fetches
 * the shared TRTCCloud and attaches a listener, then joins room 5 under a fixed user id with a
 * test signature. The pushon and pushoff buttons start or stop local audio and the camera preview
 * drawn into view. mTRTCCloud is the shared state: it is null until the first enterRoom click and
 * is set back to null by exitRoom, which runs on destroy or from the listener on one specific
 * error code.
 */
package io.agora.tutorials1v1vcall;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import io.agora.tutorials1v1vcall.live.GenerateTestUserSig;
import io.agora.tutorials1v1vcall.utils.Config;

import java.lang.ref.WeakReference;

public class TRTCActivity extends AppCompatActivity {
    private static final String TAG = "TRTCActivity";

    /**
     * livestart, liveend and exitRoom check this field for null. The setter helpers and enterRoom
     * assume initTRTCSDK has already assigned it.
     */
    private TRTCCloud mTRTCCloud;
    private TRTCCloudListener mTRTCListener;
    private boolean mIsCustomCaptureAndRender = false;
    /**
     * This is the render target for the local camera preview. It is bound in onCreate before any
     * button click can run livestart.
     */
    TXCloudVideoView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trtc);
        Button enterRoom = findViewById(R.id.enterRoom);//找到按钮
        enterRoom.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                // initTRTCSDK must run before enterRoom, because enterRoom dereferences mTRTCCloud
                // without a null check. Every click repeats both steps, which fetches the shared
                // instance again and replaces its listener.
                initTRTCSDK();
                enterRoom();

            }
        });
         view = findViewById(R.id.view);
        //推流上
        Button pushon = findViewById(R.id.pushon);
        // Before enterRoom, or after an error left the room, pushon and pushoff do nothing.
        pushon.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                livestart();
            }
        });
        //停止推流
        Button pushoff = findViewById(R.id.pushoff);
        pushoff.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                liveend();
            }
        });

    }

    /**
     * SDK 初始化
     */
    private void initTRTCSDK() {
        // The listener holds this activity only through a weak reference, so the SDK keeping the
        // listener does not keep a destroyed activity reachable.
        mTRTCListener = new TRTCCloudListenerImpl(this);
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
        mTRTCCloud.setListener(mTRTCListener);
    }

    /**
     * 设置本地预览画面的填充模式
     * 0：图像铺满屏幕，超出显示视窗的视频部分将被截掉，所以画面显示可能不完整。
     * 1：图像适应屏幕显示，画面不会被裁剪，但可能会有黑边。
     *
     * @param isFillMode
     */
    private void setVideoFillMode(boolean isFillMode) {
        if (isFillMode) {
            mTRTCCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        } else {
            mTRTCCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        }
    }

    /**
     * 设置本地画面的顺时针旋转角度
     * 0：不旋转
     * 1：顺时针旋转90度。
     *
     * @param isRotation
     */
    private void setVideoRotation(boolean isRotation) {
        if (isRotation) {
            mTRTCCloud.setLocalViewRotation(1);
        } else {
            mTRTCCloud.setLocalViewRotation(0);
        }
    }

    /**
     * 开关扬声器
     * TRTC_AUDIO_ROUTE_SPEAKER: 使用扬声器
     * TRTC_AUDIO_ROUTE_EARPIECE：使用听筒
     *
     * @param isHandFree
     */
    private void enableAudioHandFree(boolean isHandFree) {
        if (isHandFree) {
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        } else {
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
        }
    }

    /**
     * 设置重力感应模式
     * TRTC_GSENSOR_MODE_DISABLE：禁止，不使用重力感应。
     * TRTC_GSENSOR_MODE_UIFIXLAYOUT：SDK内部根据重力感应自动调整主路画面方向，以便避免旋转90度或180度观看主路画面时，由于布局没有跟着旋转而产生的头晕现象。
     *
     * @param isGSensorMode
     */
    private void enableGSensor(boolean isGSensorMode) {
        if (isGSensorMode) {
            mTRTCCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT);
        } else {
            mTRTCCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
        }
    }

    /**
     * 设置是否开启发送的视频画面镜像
     * true：画面镜像，false：画面非镜像。
     *
     * @param isVideoMirror
     */
    private void enableVideoEncMirror(boolean isVideoMirror) {
        mTRTCCloud.setVideoEncoderMirror(isVideoMirror);
    }

    /**
     * 设置视频编码参数、网络流控参数和大小画面参数
     */
    private void setTRTCCloudParam() {
        // The main stream is encoded at 640x360, 15 fps and 600 kbps. The small stream settings
        // further down are 160x90 at 100 kbps and are passed with enable set to false.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        //分辨率
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        //帧率
        encParam.videoFps = 15;
        //目标码率
        encParam.videoBitrate = 600;
        //分辨率的调整策略：0 为横屏分辨率
        encParam.videoResolutionMode = 0;
        mTRTCCloud.setVideoEncoderParam(encParam);

        // 设置网络流控相关参数
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER;//使用云端控制模式
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR;//清晰优先，当遇到弱网时，会牺牲一定流畅度以保证清晰度。
        mTRTCCloud.setNetworkQosParam(qosParam);

        // 大小画面分辨率设置：应用于同一个用户在发布主路（大画面）的同时再发布一路（小画面）的场景
        //enableEncSmallVideoStream 参数
        //enable：
        //是否开启双路编码（一路大画面，一路小画面）
        //smallVideoEncParam：
        //小画面视频参数；当 enable 为 true 时，该参数才会生效；
        TRTCCloudDef.TRTCVideoEncParam smallEncParam = new TRTCCloudDef.TRTCVideoEncParam();
        smallEncParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90;
        smallEncParam.videoFps = 15;
        smallEncParam.videoBitrate = 100;
        smallEncParam.videoResolutionMode = 0;
        mTRTCCloud.enableEncSmallVideoStream(false, smallEncParam);

        // 设置优先拉取的远端画面类型，0 为大画面
        mTRTCCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }


    /**
     * 设置本地预览画面的镜像模式。
     * TRTC_VIDEO_MIRROR_TYPE_AUTO:SDK 内部自动决策，前置摄像头默认镜像，后置摄像头默认不镜像。
     * TRTC_VIDEO_MIRROR_TYPE_ENABLE：本地预览、云端流上都采用镜像模式。
     * TRTC_VIDEO_MIRROR_TYPE_DISABLE：本地预览、云端流上都采用非镜像模式。
     *
     * @param videoMirrorType
     */
    private void setLocalViewMirror(int videoMirrorType) {
        mTRTCCloud.setLocalViewMirror(videoMirrorType);
    }

    /**
     * 进入 TRTC 房间
     * sdkAppId 需替换为申请到的 SDKAppID，userSig 由 GenerateTestUserSig 生成；
     * enterRoom 的第二个参数为进房应用场景，结果通过 onEnterRoom 回调。
     */
    private void enterRoom() {
        // The same literal "123456" serves as userId and as the input to genTestUserSig. Keep the
        // two equal if either is changed, so the signature matches the user that joins.
        TRTCCloudDef.TRTCParams mTRTCParams = new TRTCCloudDef.TRTCParams();
        mTRTCParams.sdkAppId = Config.trtcSdkAppId; // 替换为申请到的 SDKAppID
        mTRTCParams.userId = "123456";
        mTRTCParams.roomId = 5;
        mTRTCParams.userSig = GenerateTestUserSig.genTestUserSig("123456");

        mTRTCCloud.enterRoom(mTRTCParams, 1);
    }

    /**
     * exitRoom stops local capture, leaves the room, detaches the listener and destroys the shared
     * instance. Setting the field to null makes later calls to exitRoom, livestart and liveend
     * return at once, so the onDestroy call after an error-triggered exit does nothing more.
     */
    public void exitRoom() {
        // 未进房或已退出时无需再次退出
        if (mTRTCCloud == null) {
            return;
        }
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.stopLocalPreview();

        mTRTCCloud.exitRoom();
        if (mTRTCCloud != null) {
            mTRTCCloud.setListener(null);
        }

        mTRTCCloud = null;
        // Once the shared instance is destroyed, a later enterRoom click gets a new one through
        // sharedInstance, and initTRTCSDK reattaches the listener to it.
        TRTCCloud.destroySharedInstance();
    }

    public void livestart() {
        if (mTRTCCloud == null) {
            return;
        }
        mTRTCCloud.startLocalAudio();
        // The true argument asks for the front camera, and the preview frames are drawn into the
        // view field.
        mTRTCCloud.startLocalPreview(true,view);
      }

    public void liveend() {
        if (mTRTCCloud == null) {
            return;
        }
        // This stops the same two captures that livestart began but keeps the room, so pushon can
        // restart them without entering again.
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.stopLocalPreview();
     }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // exitRoom's null check covers the case where the user never pressed enterRoom.
        exitRoom();
    }


    /**
     * The class is static, so it keeps no implicit reference to the activity; the only link back
     * is the weak reference below.
     */
    static class TRTCCloudListenerImpl extends TRTCCloudListener {

        /**
         * If a callback arrives after the activity has been collected, get() returns null and the
         * callback only logs.
         */
        private WeakReference<TRTCActivity> mContext;

        public TRTCCloudListenerImpl(TRTCActivity video) {
            super();
            mContext = new WeakReference<TRTCActivity>(video);
        }

        /**
         * 错误回调，表示 SDK 不可恢复的错误，一定要监听，并分情况给用户适当的界面提示。
         */
        @Override
        public void onError(int errCode, String errMsg, Bundle extarInfo) {
            Log.d(TAG, "sdk callback onError " + errCode + " " + errMsg);
            TRTCActivity activity = mContext.get();
            if (activity != null) {
                // Only this one error code makes the activity leave the room; every other error is
                // only logged.
                if (errCode == -3301) {
                    activity.exitRoom();
                }
            }
        }

        //进入房间结果回调
        @Override
        public void onEnterRoom(long result) {
            Log.i(TAG, "onEnterRoom:");
            TRTCActivity activity = mContext.get();
        }
        /**
         * 离开房间的事件回调
         */
        @Override
        public void onExitRoom(int reason) {
        }
        //远端用户是否存在可播放的主路画面（一般用于主路画面）
        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            // Changes in remote video availability are only logged, and no remote view is attached
            // in this activity.
            Log.i(TAG, "onUserVideoAvailable: userId = " + userId + " available = " + available);
        }

    }

}
