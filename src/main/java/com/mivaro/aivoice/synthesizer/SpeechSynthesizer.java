/*
 * Turns text into speech through TtsSession objects, playing the audio through one shared
 * AudioPlayerRouter and caching it as files. For each startSpeaking it first syncs the stored
 * voice parameters, wiping the app's cache when they change. It then either plays an existing
 * cached file for the same text or starts synthesis that also writes a new cache file.
 * CacheInfoDao tracks cached files and hit counts, InvokeInfoDao keeps a per-day count of
 * cache-hit plays, and SpeechParamsDao keeps the parameters the cache was built with.
 * mAudioSynthesizes holds active sessions; isSpeaking reports non-empty, and mAudioHandlerListener
 * removes each session when it completes.
 */
package com.mivaro.aivoice.synthesizer;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aivoice.SpeechUtility;
import com.mivaro.aivoice.database.bean.CacheInfo;
import com.mivaro.aivoice.database.bean.InvokeInfo;
import com.mivaro.aivoice.database.bean.SpeechParamsInfo;
import com.mivaro.aivoice.database.dao.CacheInfoDao;
import com.mivaro.aivoice.database.dao.InvokeInfoDao;
import com.mivaro.aivoice.database.dao.SpeechParamsDao;
import com.mivaro.aivoice.util.DateUtil;
import com.mivaro.aivoice.util.FileUtils;
import com.mivaro.aivoice.util.Logger;
import com.mivaro.aivoice.params.AbstractSpeech;
import com.mivaro.aivoice.params.SpeechParams;
import com.mivaro.aivoice.player.AudioDownloader;
import com.mivaro.aivoice.player.AudioPlayerRouter;
import com.mivaro.aivoice.player.Player;
import com.mivaro.aivoice.text.TextBuilder;
import com.mivaro.aivoice.tts.TtsAudioHandler;
import com.mivaro.aivoice.tts.TtsCompletionCallback;
import com.mivaro.aivoice.tts.TtsDataListener;
import com.mivaro.aivoice.tts.TtsSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SpeechSynthesizer extends AbstractSpeech implements ISpeechSynthesizer {
    public static final String TAG = SpeechSynthesizer.class.getSimpleName();
    /**
     * Synchronized list because sessions are added under this object's lock but removed from
     * completion callbacks.
     */
    public List<TtsSession> mAudioSynthesizes;
    public AudioPlayerRouter mMediaPlayer;
    public boolean mIsReleased = false;
    public volatile static SpeechSynthesizer sInstance = null;
    public Context mContext;
    public String mSynthesizerText;
    public String mFileName;
    public String mAppId;
    public String mFilePath;
    public CacheInfoDao mCacheInfoDao;
    public InvokeInfoDao mInvokeInfoDao;
    public SpeechParamsDao mSpeechParamsDao;

    public SpeechSynthesizer(Context context) {
        Logger.debug(TAG, "init1.1.0");
        mContext = context.getApplicationContext();
        mAudioSynthesizes = Collections.synchronizedList(new LinkedList<TtsSession>());
        mMediaPlayer = new AudioPlayerRouter(context.getApplicationContext());
        // Reads the app id from SpeechUtility, which getSynthesizer checks is non-null before
        // constructing.
        mAppId = SpeechUtility.getUtility().getParameter("appid");

        mSpeechParamsDao = new SpeechParamsDao(this.mContext);
        mInvokeInfoDao = new InvokeInfoDao(this.mContext);
        mCacheInfoDao = new CacheInfoDao(this.mContext);
    }

    public static SpeechSynthesizer getSynthesizer(Context context) {
        if (sInstance == null) {
            synchronized (SpeechSynthesizer.class) {
                if (sInstance == null && SpeechUtility.getUtility() != null) {
                    sInstance = new SpeechSynthesizer(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps cached audio consistent with the voice settings. The current eleven audio and voice
     * parameters, the stored engine version and the app id form one record. When querySpeechData
     * returns false, the stored row is replaced and every cached file and cache row for this app
     * id is deleted.
     */
    private void saveSpeechParams() {
        //先判断是否更新 数据 1.账号 2.更新版本
        String engineVersion = mSpeechParamsDao.queryEnginVersion(mAppId);
        SpeechParams spObj = getSpeechParams();

        SpeechParamsInfo newSpeechParams = new SpeechParamsInfo(spObj.getValue("audio_sample_rate"),
                spObj.getValue("audio_sample_digit"), spObj.getValue("audio_format"), spObj.getValue("tts_voice_speed"),
                spObj.getValue("tts_voice_volume"), spObj.getValue("tts_voice_pitch"), spObj.getValue("tts_voice_mood"),
                spObj.getValue("tts_dialect"), spObj.getValue("tts_langType"), spObj.getValue("tts_scene"),
                spObj.getValue("tts_voice_name"), engineVersion, mAppId);

        Logger.debug(TAG, TextBuilder.newBuilder("saveSpeechParams").append(newSpeechParams.toString()).toString());

        boolean isEquals = mSpeechParamsDao.querySpeechData(newSpeechParams);
        if (!isEquals) {
            //值发生变更 删除音频文件和库表
            mSpeechParamsDao.deleteSpeechData(mAppId);
            mSpeechParamsDao.insertSpeechData(newSpeechParams);

            ArrayList<CacheInfo> cacheInfos = mCacheInfoDao.queryDataByAppId(mAppId);
            if (cacheInfos != null && !cacheInfos.isEmpty()) {
                for (CacheInfo cacheInfo : cacheInfos) {
                    //删除音频文件
                    FileUtils.deleteFile(cacheInfo.getFilePath());
                }
            }
            //删除缓存记录
            mCacheInfoDao.delCacheByAppId(mAppId);
        }
    }

    @Override
    public boolean destroy() {
        Logger.debug(TAG, "destroy");
        super.destroy();
        // Sessions and playback are stopped before the player is released, and mIsReleased makes
        // later start calls return -1.
        stopSpeaking();
        mMediaPlayer.release();
        mAudioSynthesizes.clear();
        mIsReleased = true;
        synchronized (SpeechSynthesizer.class) {
            sInstance = null;
        }
        return true;
    }

    @Override
    public synchronized boolean isSpeaking() {
        // True while any session remains in the list, including ones started by synthesizeToUri.
        return !mAudioSynthesizes.isEmpty();
    }

    @Override
    public void pauseSpeaking() {
        if (isSpeaking() && mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void resumeSpeaking() {
        if (isSpeaking() && mMediaPlayer != null) {
            mMediaPlayer.resume();
        }
    }

    @Override
    public boolean setParameter(String key, String value) {
        // Parameters cannot change while any session is active; false is returned instead.
        if (isSpeaking()) {
            return false;
        }
        return super.setParameter(key, value);
    }

    @Override
    public synchronized int startSpeaking(final String text, SynthesizerListener listener) {
        if (mIsReleased) {
            Logger.debug(TAG, "startSpeaking is release");
            return -1;
        }
        if (TextUtils.isEmpty(text)) {
            Logger.debug(TAG, "startSpeaking is text empty");
            return -3;
        }
        TtsSession audioSynthesize = new TtsSession(mContext, getSpeechParams());
        mAudioSynthesizes.add(audioSynthesize);
        final String format = getParameter("audio_format");
        String sampleRate = getParameter("audio_sample_rate");
        TtsAudioHandler audioHandler = new TtsAudioHandler(audioSynthesize, format, sampleRate, mMediaPlayer, listener, mAudioHandlerListener);
        //存储参数
        getSynthesizer(mContext).saveSpeechParams();

        //缓存命中
        CacheInfo cacheInfo = mCacheInfoDao.queryFilePathByText(text, mAppId);

        // A hit needs both a stored path and an existing file; if the file is gone, the code falls
        // through and synthesizes again.
        if (cacheInfo != null && !TextUtils.isEmpty(cacheInfo.getFilePath())) {
            String path = cacheInfo.getFilePath();
            File file = new File(path);
            //文件存在
            if (file.exists()) {
                //更新缓存命中次数 play
                mCacheInfoDao.updateCacheInfo(cacheInfo);

                //插入次数
                String curTime = DateUtil.getCurrentDate();
                // The invocation counter is one row per app id and current date: incremented if
                // present, otherwise created with count 1.
                InvokeInfo invokeInfo = this.mInvokeInfoDao.queryInvokeInfo(mAppId, curTime);
                if (invokeInfo != null) {
                    //更新
                    this.mInvokeInfoDao.updateInvokeInfo(invokeInfo);
                } else {
                    //保存
                    InvokeInfo newInvoke = new InvokeInfo(mAppId, curTime, 1);
                    this.mInvokeInfoDao.insertInvokeData(newInvoke);
                }

                //播放
                mFileName = "";
                // A cache hit creates no new file, so the per-call file name and path are cleared.
                mFilePath = "";
                String playfilePath = cacheInfo.getFilePath();
                // The cached file is played through the handler's player, stream and callback, so
                // the listener gets the same events as for synthesized audio.
                audioHandler.player.play(
                        audioHandler.streamUrl,
                        new Player.PlaySource2(playfilePath, audioHandler.streamId), audioHandler.playerCallback);
                return 0;
            }
        }

        //缓存未命中

        mSynthesizerText = text;
        //生成缓存文件名
        mFileName = String.valueOf(System.currentTimeMillis());
        StringBuffer cacheBuf = new StringBuffer();
        cacheBuf.append(mContext.getFilesDir().getAbsolutePath()).append("/").append(mFileName).append(".").append(format);
        mFilePath = cacheBuf.toString();

        //判断是否已达到最大缓存上限
        int cacheNum = mCacheInfoDao.queryCount(mAppId);

        // Eviction runs only when the count exceeds the limit and removes at most one
        // low-frequency entry per call. Example: limit 100 with 101 entries evicts one; with
        // exactly 100 entries it evicts none.
        if (cacheNum > SpeechUtility.getUtility().getMaxCacheCount()) {
            Logger.debug(TAG, "beyond the maxCacheCount");
            //删除一条低频的缓存
            CacheInfo cacheInfo1 = mCacheInfoDao.queryLowFrequency(mAppId);
            if (cacheInfo1 != null) {
                //缓存文件
                mCacheInfoDao.deleteCache(cacheInfo1);
                //删除文件
                FileUtils.deleteFile(cacheInfo1.getFilePath());
            }
        }

        audioHandler.cacheKey = mFilePath;
        // Captured in a final local because mFilePath is overwritten by later calls, while this
        // callback must record the path of this call.
        final String cacheFilePath = mFilePath;
        audioHandler.cacheCallback = new AudioDownloader.DownloadListener2() {
            @Override
            public void onDownComplete(String path) {
                Logger.debug(TAG, "onDownComplete path = " + path);
                Logger.debug(TAG, TextBuilder.newBuilder("onDownComplete mFileName = ").append(mFileName).toString());
                //缓存录入库表
                mCacheInfoDao.insertCacheData(new CacheInfo(text, cacheFilePath, System.currentTimeMillis(), mAppId));
            }

            @Override
            public void onDownError(String errMsg) {
                Logger.error(TAG, "onDownError errMsg = " + errMsg);
            }
        };
        audioSynthesize.start(text, audioHandler);
        return 0;
    }

    @Override
    public synchronized void stopSpeaking() {
        Logger.debug(TAG, "stopSpeaking");
        stopSynthesizer();
        stopPlayer();
        Logger.debug(TAG, "stopSpeaking end");
    }

    @Override
    public synchronized int synthesizeToUri(String text, String path, SynthesizerListener listener) {
        if (mIsReleased) {
            Logger.debug(TAG, "synthesizeToUri is release");
            return -1;
        }
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(path)) {
            Logger.debug(TAG, "synthesizeToUri is text empty");
            return -3;
        }
        TtsSession audioSynthesize = new TtsSession(mContext, getSpeechParams());
        mAudioSynthesizes.add(audioSynthesize);
        TtsAudioHandler audioHandler = new TtsAudioHandler(audioSynthesize, path, listener, mAudioHandlerListener);
        audioSynthesize.start(text, audioHandler);
        return 0;
    }

    private void stopSynthesizer() {
        // Iterates a copy so sessions removed by mAudioHandlerListener during the loop do not
        // disturb iteration.
        for (TtsSession audioSynthesize : new ArrayList<TtsSession>(mAudioSynthesizes)) {
            Logger.debug(TAG, "audioSynthesize=" + audioSynthesize);
            audioSynthesize.close();
            //如果缓存器存在,停止播放.
            TtsDataListener listener = audioSynthesize.listener;
            if (listener != null) {
                // The cast holds for sessions started here, since each is given a TtsAudioHandler.
                TtsAudioHandler audioHandler = (TtsAudioHandler) listener;
                audioHandler.stopPlayback();

            }
        }
    }

    private void stopPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    public TtsCompletionCallback mAudioHandlerListener = new TtsCompletionCallback() {
        @Override
        public void onCompleted(TtsSession session) {
            Logger.debug(TAG, "onCompleted");
            // Removing the finished session is what lets isSpeaking turn false once the last
            // session completes.
            if (mAudioSynthesizes.contains(session)) {
                Logger.debug(TAG, "onCompleted remove");
                mAudioSynthesizes.remove(session);
            }
            Logger.debug(TAG, TextBuilder.newBuilder("onCompleted size=").append(mAudioSynthesizes.size()).toString());
        }
    };
}
