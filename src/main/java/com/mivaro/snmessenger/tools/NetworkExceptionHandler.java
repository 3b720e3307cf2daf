/*
 * A single process-wide Handler bound to the main looper that turns download and network result
 * codes into short toasts. Codes 5, 7, 8 and 36 each show one fixed string, and code 6 shows a
 * completion toast and then forwards an empty 6 to the Handler registered through setHandler. Any
 * other code is ignored. Toasts use SnApp's application context, not the Context given to
 * getInstance.
 */
package com.mivaro.snmessenger.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class NetworkExceptionHandler extends Handler {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static NetworkExceptionHandler mNetworkExceptionHandler = null;

    private Handler mHandler = null;

    private NetworkExceptionHandler(Looper looper){
        super(looper);
    }

    /**
     * Only the first caller's Context matters, since it supplies the main looper; later Contexts
     * are ignored once the instance exists.
     */
    public static NetworkExceptionHandler getInstance(Context context){
        if (mNetworkExceptionHandler == null){
            mNetworkExceptionHandler = new NetworkExceptionHandler(context.getMainLooper());
        }
        return mNetworkExceptionHandler;
    }

    /**
     * Replaces any earlier target; only one Handler receives forwarded messages, and null stops
     * forwarding.
     */
    public void setHandler(Handler handler){
        this.mHandler = handler;
    }

    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);

        int msgId = msg.what;
        switch (msgId){
            case 5:{
                // 没有从服务端获取到文件尺寸
                Toast.makeText(SnApp.getAppContext(), R.string.not_get_file_size,
                        Toast.LENGTH_SHORT).show();
            }
                break;
            case 7: {
                // 服务器端返回数据错误
                Toast.makeText(SnApp.getAppContext(), R.string.server_response_failure,
                        Toast.LENGTH_SHORT).show();
            }
                break;

            case 8:{
                Toast.makeText(SnApp.getAppContext(), R.string.server_not_response,
                        Toast.LENGTH_SHORT).show();
            }

                break;

            case 36: {
                Toast.makeText(SnApp.getAppContext(), R.string.no_network,
                        Toast.LENGTH_SHORT).show();
            }
                break;

            case 6:{
                Toast.makeText(SnApp.getAppContext(), R.string.download_file_complete,
                        Toast.LENGTH_SHORT).show();

                if (mHandler != null){
                    // Forwards with the same what code, so the receiver reacts to 6 after the
                    // toast is shown.
                    mHandler.sendEmptyMessage(6);
                }
            }
                break;

            default:
                break;
        }
    }
}
