// Stand-in for the Agora RTC 3.x engine (io.agora.rtc), whose served SDK is a native library that cannot load on the JVM: no audio device or server; joining and leaving call the handlers, mute, voice and recording state are kept, and a caller (a test) makes it report speakers with reportAudioVolumeIndication.
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcEngine {
    private static RtcEngine instance;
    private final Context context;
    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private int volumeIndicationInterval;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean localAudioMuted;
    private boolean allRemoteAudioMuted;
    private int voiceChanger;
    private String recordingPath;
    private String mixingPath;

    private RtcEngine(Context context) {
        this.context = context;
    }

    /** One engine per application; create again hands back the same engine. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (TextUtils.isEmpty(appId)) throw new IllegalArgumentException("appId is empty");
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new RtcEngine(app);
        instance.addHandler(handler);
        return instance;
    }

    /** The engine create made, null after destroy. */
    public static synchronized RtcEngine current() {
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) handlers.add(handler);
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    /** interval (ms) above 0 turns speaker reports on. */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIndicationInterval = interval;
        return 0;
    }

    /** uid 0 gets one assigned. Returns -2 without a channel name, -17 when already in a channel. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) return -2;
        if (channel != null) return -17;
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        joinedAt = SystemClock.elapsedRealtime();
        // Handlers run on the calling thread before joinChannel returns, unlike Agora, which joins
        // asynchronously and reports success later from its own thread.
        for (IRtcEngineEventHandler handler : handlers) handler.onJoinChannelSuccess(channel, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        // These also run synchronously, where Agora reports leaving from its own thread.
        for (IRtcEngineEventHandler handler : handlers) handler.onLeaveChannel(stats);
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    public int setLocalVoiceChanger(int voiceChanger) {
        this.voiceChanger = voiceChanger;
        return 0;
    }

    public int startAudioRecording(String filePath, int sampleRate, int quality) {
        if (TextUtils.isEmpty(filePath)) return -2;
        recordingPath = filePath;
        return 0;
    }

    public int stopAudioRecording() {
        recordingPath = null;
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (TextUtils.isEmpty(filePath)) return -2;
        mixingPath = filePath;
        return 0;
    }

    /**
     * Plays the audio device: reports these speakers to the handlers, as the engine does every
     * interval once enableAudioVolumeIndication turned reports on and a channel is joined.
     * Returns whether the report went out.
     */
    public boolean reportAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        if (volumeIndicationInterval <= 0 || channel == null) return false;
        for (IRtcEngineEventHandler handler : handlers) handler.onAudioVolumeIndication(speakers, totalVolume);
        return true;
    }

    public String getChannelName() {
        return channel;
    }

    public int getUid() {
        return uid;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isAllRemoteAudioMuted() {
        return allRemoteAudioMuted;
    }

    public int getLocalVoiceChanger() {
        return voiceChanger;
    }

    /** The file being recorded to, null when not recording. */
    public String getRecordingPath() {
        return recordingPath;
    }

    public String getMixingPath() {
        return mixingPath;
    }
}
