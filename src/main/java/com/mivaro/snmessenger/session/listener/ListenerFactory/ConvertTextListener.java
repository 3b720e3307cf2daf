/*
 * Runs speech-to-text on a voice message when its menu item is clicked, and writes the recognized
 * text into the SessionItemEntity so the message list can redraw it. The click finds a local audio
 * file and hands it to one of two recognizers. SNAsrController gets the path as is. AsrController
 * gets a .wav copy, which FFmpeg creates from the .amr file when it is absent. Each recognizer
 * reports through its own listener field, which stores results, calls refreshMessages and queues a
 * log runnable on the thread pool. mUseXFYY picks the recognizer, and a day-stamped preference
 * read by every new instance can turn it off until the calendar day changes.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.mivaro.imengine.entity.tcp.ext.AudioMessageJex;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.SubmitClickEventLogRunnable;
import com.mivaro.snmessenger.businessunit.SubmitVoiceToTextLogRunnable;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.voice.AsrController;
import com.mivaro.snmessenger.voice.SNAsrController;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConvertTextListener implements View.OnClickListener
{

    private static final String TAG = ConvertTextListener.class.getSimpleName();

    private Context mContext;

    private AsrController mAsrController;

    private SNAsrController mSNAsrController;

    /**
     * The clicked message row; recognition results are written into it with setAsrText, and
     * CopyListener copies that same text for type 6.
     */
    private final SessionItemEntity mEntity;

    private MessageCallBack mMessageCallBack;

    // 是否使用讯飞识别，当天讯飞出现特定错误后改用苏宁识别
    private boolean mUseXFYY = true;

    public ConvertTextListener(Context context, SessionItemEntity entity, MessageCallBack messageCallBack)
    {
        mContext = context;
        mEntity = entity;
        mMessageCallBack = messageCallBack;
        mAsrController = AsrController.getInstance();
        mSNAsrController = SNAsrController.getInstance();
        // A stored 0, which is also the default when the key is missing, means no fallback was
        // ever recorded, so mUseXFYY stays true.
        long timeMillis = SharedPreferencesManager.getAppSharedPreferences(SnApp.getAppContext())
                .getLong("VOICE_TO_TEXT_TIME", 0);
        if (timeMillis > 0)
        {
            Date date = new Date(timeMillis);
            Date currentDate = new Date();
            // Year, month and day of month are compared in the device's time zone. A stamp from
            // 09:00 today disables mUseXFYY, while one from 23:59 yesterday leaves it true.
            if (date.getYear() == currentDate.getYear() && date.getMonth() == currentDate.getMonth()
                    && date.getDate() == currentDate.getDate())
            {
                mUseXFYY = false;
            }
        }
    }

    /**
     * Callbacks for the AsrController path; onClick only passes this listener together with a .wav
     * file.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener()
    {

        // Holds the concatenation of every chunk this listener object has received; each onResult
        // stores all of it in the entity, not just the new chunk.
        private String mLastResult = "";

        @Override
        public void onBeginOfSpeech()
        {

        }

        @Override
        public void onError(SpeechError speechError)
        {
            LogX.d(TAG, "onError() ---- " + speechError);
            // On failure the user sees a toast, recognition for this message id is cancelled, the
            // list is redrawn, and a failure record with empty text and flag "0" is queued.
            Toast.makeText(mContext, R.string.failed_to_convert_text, Toast.LENGTH_SHORT).show();
            mAsrController.cancel(mEntity.getMessage().getMsgId());
            mMessageCallBack.refreshMessages();
            ThreadPoolManager.execute(new SubmitVoiceToTextLogRunnable(mEntity.getMessage().getFileIds(), false, "",
                    "0"));
            // Only these two codes trigger the switch; any other error leaves mUseXFYY unchanged,
            // so the next click tries AsrController again.
            if (speechError.getErrorCode() == 10110 || speechError.getErrorCode() == 11201)
            {
                // 讯飞返回这些错误码时，当天改为使用苏宁识别
                mUseXFYY = false;
                // The stamp lets listeners constructed later the same day start with mUseXFYY
                // false; apply() writes the preference in the background without blocking.
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences.Editor edit = SharedPreferencesManager.getAppSharedPreferences(SnApp.getAppContext()).edit();
                edit.putLong("VOICE_TO_TEXT_TIME", currentTimeMillis);
                edit.apply();
            }
        }

        @Override
        public void onEndOfSpeech()
        {

        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast)
        {
            LogX.d(TAG, "onResult() ---- result=" + recognizerResult.getResultString());
            mLastResult += recognizerResult.getResultString();
            // 拼接所有result得到完整的转换结果
            mEntity.setAsrText(mLastResult);
            // Only the final chunk cancels the session and queues the success log with the full
            // text, while refreshMessages runs for every chunk so partial text appears as it
            // arrives.
            if (isLast)
            {
                mAsrController.cancel(mEntity.getMessage().getMsgId());
                ThreadPoolManager.execute(new SubmitVoiceToTextLogRunnable(mEntity.getMessage().getFileIds(), true,
                        mLastResult, "0"));
            }
            mMessageCallBack.refreshMessages();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle)
        {

        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes)
        {

        }
    };

    /**
     * Callbacks for the SNAsrController path, which receives the audio path with no conversion.
     */
    private com.mivaro.aivoice.recognizer.RecognizerListener mSNRecognizerListener =
            new com.mivaro.aivoice.recognizer.RecognizerListener()
            {
                // Separate from the other listener's buffer; only type 0 results are added to it.
                private String mLastResult = "";

                @Override
                public void onVolumeChanged(int i, byte[] bytes)
                {

                }

                @Override
                public void onBeginOfSpeech()
                {

                }

                @Override
                public void onEndOfSpeech()
                {

                }

                @Override
                public void onResult(String result, int type)
                {
                    LogX.d(TAG, "onResult() ---- result=" + result + ", type=" + type);
                    // The type decides whether a chunk is kept: 0 appends it, 1 finishes, and 2 is
                    // shown without being stored. Example: with "hello " stored, a type 2 "wor"
                    // shows "hello wor". A later type 0 "world" stores and shows "hello world". A
                    // type 1 "!" then shows and logs "hello world!".
                    switch (type)
                    {
                        case 0:
                            mLastResult += result;
                            mEntity.setAsrText(mLastResult);
                            mMessageCallBack.refreshMessages();
                            break;
                        case 1:
                            mEntity.setAsrText(mLastResult + result);
                            // The final text is set before cancel and refresh, and the success log
                            // carries flag "1".
                            mAsrController.cancel(mEntity.getMessage().getMsgId());
                            mMessageCallBack.refreshMessages();
                            ThreadPoolManager.execute(new SubmitVoiceToTextLogRunnable(mEntity.getMessage().getFileIds(),
                                    true, mLastResult + result, "1"));
                            break;
                        case 2:
                            mEntity.setAsrText(mLastResult + result);
                            mMessageCallBack.refreshMessages();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onError(com.mivaro.aivoice.SpeechError speechError)
                {
                    // Same failure handling as the other listener, except the log flag is "1" and
                    // no error code changes mUseXFYY.
                    LogX.d(TAG, "onError() ---- " + speechError);
                    Toast.makeText(mContext, R.string.failed_to_convert_text, Toast.LENGTH_SHORT).show();
                    mAsrController.cancel(mEntity.getMessage().getMsgId());
                    mMessageCallBack.refreshMessages();
                    ThreadPoolManager.execute(new SubmitVoiceToTextLogRunnable(mEntity.getMessage().getFileIds(), false,
                            "", "1"));
                }
            };

    /**
     * Only starts work and redraws the list. Results come back later through the listener fields,
     * and message types other than 6 do nothing beyond the logged click event.
     */
    @Override
    public void onClick(View v)
    {
        //发送统计日志
        LogReportingManager.getInstance().setCustomClickEvent("5_3_11");
        MessageBean entity = mEntity.getMessage();
        switch (entity.getMsgType())
        {
            case 6:
                // A click while AsrController is already listening does nothing.
                if (mAsrController.isListening())
                {
                    return;
                }
                // 优先使用本地上传路径，否则使用已下载的音频文件
                String localAudioPath = entity.getLocalUploadPath();
                if (TextUtils.isEmpty(localAudioPath))
                {
                    FileDownloadBean fileDownloadBean =
                            FileDownloadStorage.getDownloadFile(((AudioMessageJex) mEntity.getMessageJex()).getUrl());
                    // With no download record for the audio URL, the click is dropped without a
                    // toast.
                    if (fileDownloadBean == null)
                    {
                        return;
                    }
                    localAudioPath = fileDownloadBean.getLocalPath();
                }

                // mUseXFYY was set in the constructor or cleared by onError; when it is false, the
                // conversion below is skipped entirely.
                if (!mUseXFYY)
                {
                    // 使用苏宁识别
                    mSNAsrController.startListeningFile(mSNRecognizerListener, localAudioPath, entity.getMsgId());
                    mMessageCallBack.refreshMessages();
                    ThreadPoolManager.execute(new SubmitClickEventLogRunnable(13));
                    return;
                }
                // 讯飞识别使用由amr转换得到的wav文件
                final String amrLocalPath = localAudioPath;
                // Cuts the path at its last "amr" and appends "wav", so "/data/voice/a1.amr"
                // becomes "/data/voice/a1.wav". The path must contain "amr", because lastIndexOf
                // would otherwise return -1 and substring would throw.
                final String wavLocalPath = amrLocalPath.substring(0, amrLocalPath.lastIndexOf("amr")) + "wav";
                // A .wav written by an earlier successful conversion is reused, so that file is
                // not converted again.
                boolean exists = fileExists(wavLocalPath);
                if (exists)
                {
                    mAsrController.startListeningFile(mRecognizerListener, wavLocalPath, entity.getMsgId());
                    mMessageCallBack.refreshMessages();
                    ThreadPoolManager.execute(new SubmitClickEventLogRunnable(13));
                }
                else
                {
                    try
                    {
                        FFmpeg ffmpeg = FFmpeg.getInstance(mContext);
                        List<String> params = new ArrayList<>();
                        // -y overwrites any existing output; the audio is written as raw signed
                        // 16-bit little-endian PCM at 8000 Hz with one channel, into the path
                        // computed above.
                        params.add("-y");
                        params.add("-i");
                        params.add(amrLocalPath);
                        params.add("-acodec");
                        params.add("pcm_s16le");
                        params.add("-f");
                        params.add("s16le");
                        params.add("-ar");
                        params.add("8000");
                        params.add("-ac");
                        params.add("1");
                        params.add(wavLocalPath);
                        String[] array = params.toArray(new String[0]);
                        // What happens next is decided by the handler's callbacks rather than by
                        // this call; recognition starts only in onSuccess, after the output file
                        // has been written.
                        ffmpeg.execute(array, new ExecuteBinaryResponseHandler()
                        {
                            @Override
                            public void onSuccess(String message)
                            {
                                LogX.d(TAG, "Success to convert amr to wav");
                                mAsrController.startListeningFile(mRecognizerListener, wavLocalPath, entity.getMsgId());
                                mMessageCallBack.refreshMessages();
                                ThreadPoolManager.execute(new SubmitClickEventLogRunnable(13));
                            }

                            @Override
                            public void onFailure(String message)
                            {
                                LogX.d(TAG, "Failed to convert amr to wav");
                                Toast.makeText(mContext, R.string.failed_to_convert_text, Toast.LENGTH_SHORT).show();
                                // A failed conversion shows a toast and redraws the list, but it
                                // queues no log record, unlike the recognizer error paths.
                                mAsrController.cancel(mEntity.getMessage().getMsgId());
                                mMessageCallBack.refreshMessages();
                            }

                            @Override
                            public void onFinish()
                            {
                                LogX.d(TAG, "Convert amr to wav finish");
                            }
                        });
                    }
                    catch (FFmpegCommandAlreadyRunningException e)
                    {
                        // If another FFmpeg command is still running, the exception is only
                        // printed: no recognition starts and no toast appears.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * True only for a non-empty path naming an existing regular file; a directory at that path
     * yields false.
     */
    private static boolean fileExists(String path)
    {
        if (TextUtils.isEmpty(path))
        {
            return false;
        }
        File file = new File(path);
        if (!file.exists())
        {
            return false;
        }
        if (!file.isFile())
        {
            return false;
        }
        return true;
    }

}
