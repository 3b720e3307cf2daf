/*
 * Runs one file download on an AsyncTask and reports its lifecycle to the caller's Handler as what
 * codes: 1 before the background work starts, 2 with an Integer percent as obj, and 3 with the
 * result string as obj. doInBackground hands the URL, the Handler, the weakly held Context and a
 * RefreshUpdate to NetworkTool.downloadFile. RefreshUpdate is this class's only route to
 * publishProgress, so progress arrives in onProgressUpdate on the UI thread.
 */
package com.mivaro.snmessenger.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DownloadFileAsync extends AsyncTask<String, String, String> {

    private Handler mHandler = null;

    /**
     * Held weakly so a running task does not keep the Context alive; get() may return null once it
     * is collected.
     */
    private WeakReference<Context> mContext = null;

    public DownloadFileAsync(Context context,Handler handler){
        mContext = new WeakReference<Context>(context);
        mHandler = handler;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        mHandler.sendEmptyMessage(1);
    }

    @Override
    protected String doInBackground(String... params){

        String downloadComplete = null;

        if (params != null && params.length > 0){

            // Only a first parameter beginning with "http" starts a download; anything else leaves
            // the result null, which onPostExecute still posts as what 3.
            if (params[0].startsWith("http")){

                RefreshUpdate refreshUpdate = new RefreshUpdate();

                // mContext.get() is passed through as is, so the download code can receive null
                // here.
                downloadComplete = NetworkTool.downloadFile(mHandler,params[0],refreshUpdate,mContext.get());

            }
        }

        return downloadComplete;
    }

    @Override
    protected void onProgressUpdate(String... values){
        if (values != null && values.length > 0){

            // Parses the decimal string produced by refreshProgress; a non-numeric value would
            // throw NumberFormatException.
            Integer progressInt = Integer.valueOf(values[0]);

            Message msg = mHandler.obtainMessage();
            msg.what = 2;
            msg.obj = progressInt;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onPostExecute(String result){

        Message message = mHandler.obtainMessage();
        message.what = 3;
        message.obj = result;
        mHandler.sendMessage(message);
    }

    /**
     * <p>Description:刷新进度条类</p>
     *
     */
    public class RefreshUpdate{
        private long mFileSize;

        public void initFileSize(long lfileSize){
            this.mFileSize = lfileSize;
        }
        public void refreshProgress(long downloadLength){
            // Integer percent using long division, e.g. 2560 of 10240 bytes gives 25; if
            // initFileSize was never called, mFileSize is 0 and the division throws
            // ArithmeticException.
            publishProgress(String.valueOf(((100 * downloadLength) / mFileSize)));
        }
    }
}
