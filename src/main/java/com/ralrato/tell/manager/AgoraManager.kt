/*
 * Keeps one shared Agora RtcEngine for voice channels: getInstance hands out a single manager,
 * init creates the engine with the app id and an event handler, and the join, recording, playback
 * and mute calls then act on that engine. Many methods return the manager so calls can be chained.
 * Volume reports from the engine reach the rest of the app as EventAgoraTalking posts on RxBus.
 * destrory tears the engine down, after which the calls guarded with ?. do nothing.
 */
package com.ralrato.tell.manager

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.ralrato.tell.event.EventAgoraTalking
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo
import io.agora.rtc.RtcEngine

/**
 *声网管理类
 */
class AgoraManager private constructor() {
    /**
     * Remote-audio mute flag; setMute stores it and applies it to the engine, while recordMute
     * only stores it.
     */
    private var isMute = false
    /**
     * Local microphone mute flag; muteLocalAudio stores it and applies it to the engine, while
     * setSpeckMute only stores it.
     */
    private var isSpeckMute:Boolean=false


    /**
     * Null until init and again after destrory; calls using ?. then do nothing, while joinChannel
     * and startRecord use !! and throw.
     */
    private var mRtcEngine: RtcEngine? = null


    private var mUid: Int = 0;


    /**
     * 正在讲话回调
     */
    lateinit var onListenerSpeak:(speakers: Array<AudioVolumeInfo>)->Unit

    companion object {
        private val TAG=AgoraManager::class.java.canonicalName;
        /**
         * 声网appid
         */
        var AGORE_APP_ID = "YOUR_AGORA_APP_ID"

        private var mInstance: AgoraManager?=null;
        /**
         * Creates the manager on the first call and returns that same one afterwards; the return
         * type is nullable even though the value is set before returning.
         */
        fun getInstance(): AgoraManager? {
            if (mInstance==null) {
                mInstance= AgoraManager()
            }

            return mInstance;
        }
    }


    fun init(context: Context): AgoraManager {
        try {
            // The handler is registered here already, so addHandle is needed only after
            // removeHandle or leaveChannel has taken it off.
            mRtcEngine = RtcEngine.create(context, AGORE_APP_ID, mRtcEventHandler)

            //频道场景与音频配置
            mRtcEngine?.setChannelProfile(2);
            mRtcEngine?.setAudioProfile(4, 3);


            mRtcEngine?.enableAudioVolumeIndication(300, 3, true);// 设置返回音量提示的时间间隔（ms）以及是否返回是检测到静音状态。
            Logger.i("joinChannel====》AGORE_APP_ID=" + AGORE_APP_ID);
        } catch (e: Exception) {
            // Any creation or setup failure is rethrown unchecked with the full stack trace in its
            // message, so a failed init stops the caller instead of leaving a half-configured
            // engine.
            throw RuntimeException("""
    NEED TO check rtc sdk init fatal error
    ${Log.getStackTraceString(e)}
    """.trimIndent())
        }

        return this
    }


    fun joinChannel(token: String, channel_name: String, uid: Int): AgoraManager {
        Logger.i("joinChannel====》uid=" + uid);
        var token: String? = token
        // An empty token or this exact marker string becomes null, so the join goes ahead without
        // a token.
        if (TextUtils.equals(token, "") || TextUtils.equals(token, "#YOUR ACCESS TOKEN#")) {
            token = null // default, no token
        }
        mRtcEngine!!.joinChannel(token, channel_name, "Extra Optional Data", uid)
        return this
    }


    private val mRtcEventHandler: IRtcEngineEventHandler = object : IRtcEngineEventHandler() {

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            mUid=uid;
        }

        override fun onUserOffline(uid: Int, reason: Int) {

        }

        // Only non-empty speaker arrays are forwarded; a failing RxBus post is logged and does not
        // stop the per-speaker logging below.
        override fun onAudioVolumeIndication(speakers: Array<AudioVolumeInfo>?, totalVolume: Int) {
            super.onAudioVolumeIndication(speakers, totalVolume)
            if (speakers!=null&&speakers.size>0){


                try {
                    RxBus.getInstance().post(EventAgoraTalking(speakers))
                }catch (e:Exception){
                    Logger.i("正在说话异常====》"+e.message)
                }

                speakers.forEach {
                    Logger.e("正在说话${it.uid}" + "-----" + "===channelId=" + it.channelId + "-----" + speakers.size);
                }

            }

        }
    }

    /**
     * 开启录音
     */
    fun startRecord(filePath: String): AgoraManager {

        try {
            Logger.e("试音======》startRecord---"+filePath);
            // A failure here, including a null engine, is only logged, and the manager is still
            // returned.
            mRtcEngine!!.startAudioRecording(filePath, 32000, 1);

        }catch (e:Exception){
            Logger.e("试音异常======》"+e.message);
        }

        return this;
    }


    /**
     * 停止录音
     */
    fun stopRecord(): AgoraManager {
        mRtcEngine?.stopAudioRecording();
        return this;
    }

    /**
     * 播放录音
     */
    fun playRecord(filePath: String): AgoraManager {
        mRtcEngine?.startAudioMixing(filePath, true, true, 1);
        return this;
    }


    /**
     * 离开频道
     */
    fun leaveChannel() {
        // Removing the handler first means callbacks fired while leaving no longer reach this
        // manager.
        mRtcEngine?.removeHandler(mRtcEventHandler);
        mRtcEngine?.leaveChannel();
    }

    /**
     * 禁止/取消静音，会影响所有的
     */
    fun setMute(isMute: Boolean): AgoraManager {
        this.isMute = isMute
        mRtcEngine?.muteAllRemoteAudioStreams(isMute);
        return this;
    }

    /**
     * 添加监听
     */
    fun addHandle(): AgoraManager {
        mRtcEngine?.addHandler(mRtcEventHandler)
        return this
    }

    /**
     * 移除监听
     */
    fun removeHandle(): AgoraManager {
        mRtcEngine?.removeHandler(mRtcEventHandler)
        return this
    }



    fun isMute(): Boolean {
        return isMute;
    }

    /**
     * 仅记录静音状态
     */
    fun recordMute(isMute: Boolean) {
        this.isMute = isMute
    }



    fun getMute(): Boolean {
        return isMute
    }

    fun isSpeckMute(): Boolean {
        return isSpeckMute;
    }

    /**
     * 仅记录麦克风静音状态
     */
    fun setSpeckMute(isSpeckMute: Boolean) {
        this.isSpeckMute = isSpeckMute
    }


    fun getSpeckMute(): Boolean {
        return isSpeckMute
    }


    /**
     * 禁止/取消自己的麦克风，不会影响所有的
     */
    fun muteLocalAudio(mute:Boolean): AgoraManager {
        Logger.i("setSpeckMute=====>"+mute);
        this.isSpeckMute = mute
        mRtcEngine?.muteLocalAudioStream(mute);
        return this;
    }

    fun setVoiceChange(type:Int):AgoraManager{
        // The type value goes to the engine unchanged; its meaning comes from the SDK.
        mRtcEngine?.setLocalVoiceChanger(type);
        return this
    }

    fun destrory() {
        leaveChannel()
        // Destroys the engine through the static call, then drops the reference, so init must run
        // again before further use.
        RtcEngine.destroy()
        mRtcEngine = null
    }
}
