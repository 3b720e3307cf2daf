package com.telmerex.sdk.netfile;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.netfile.model.NetFileResult;
import com.telmerex.sdk.netfile.support.Encoder;
import com.telmerex.sdk.netfile.support.Global;
import com.telmerex.sdk.netfile.support.SocketSender;
import com.telmerex.sdk.netfile.support.StreamUtils;
import com.telmerex.sdk.utils.FileHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

/**
 * Queues file uploads by tag and runs up to MAX_UPLAOD_SIZE of them at once as AsyncTasks. Each
 * task sends the file in one encoded message over a new TCP socket and reads back a JSON reply.
 * uploadSize counts running tasks. addToUpload stores a task and calls upload(), which starts at
 * most one waiting task while below the limit. When a task ends, postUploadResult notifies
 * listeners, removes the task, frees its slot and calls upload() again, so waiting tasks start as
 * others finish.
 */
public class UploadManager {
    /**
     * Number of tasks started but not yet reported through postUploadResult; changed only under
     * the instance lock.
     */
    private int uploadSize=0;
	private int MAX_UPLAOD_SIZE=3;
    public static volatile UploadManager instance = null;
    /**
     * Holds both waiting and running tasks by tag until postUploadResult removes them.
     */
    private Map<String,UploadFileTask> mUploadMap = new HashMap<String, UploadFileTask>();
    private List<OnUploadResultListener> mListeners = new CopyOnWriteArrayList<OnUploadResultListener>();
    private UploadManager() {
    }
	
	private void print(String str){
        Connection.getInstance().print("UploadManager", str);
    }

    public interface OnUploadResultListener {
        void onUploadStart(String tag);
        /**
         * percentage runs from 0 upward during sending, and 100 is reported just before
         * onUploaded.
         */
        void onUploading(String tag,int percentage);
        void onUploaded(String tag, String url);
        void onUploadFailed(String tag);
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }


	
	/**
	 * Rejects a tag that is already waiting or running with code 0. Otherwise it queues the task
	 * and returns code 1 before the upload has run, so the outcome arrives only through listeners.
	 * For example, four quick calls start three tasks, and the fourth waits until postUploadResult
	 * frees a slot.
	 */
	public BaseInfo addToUpload(final String tag, String filePath){
		print("addToUpload---tag:"+tag+"  filePath:"+filePath);
        synchronized (this) {
            if (mUploadMap.containsKey(tag)) {
                return new BaseInfo(false, "已经有相同tag的任务存在", 0);
            }

            UploadFileTask uploadFileTask = new UploadFileTask();
            uploadFileTask.tag = tag;
            uploadFileTask.filePath = filePath;
            mUploadMap.put(tag, uploadFileTask);
        }
		upload();
		
		return new BaseInfo(true, "", 1);
	}
	
	/**
	 * Starts only the first task not yet marked uploading, in HashMap iteration order rather than
	 * insertion order. The mark is set before execution, so later calls skip that task.
	 */
	private synchronized void upload(){
		print("当前下载数:"+uploadSize);
		if(uploadSize<MAX_UPLAOD_SIZE){
			Iterator<Map.Entry<String, UploadFileTask>> iter = mUploadMap.entrySet().iterator();
			while (iter.hasNext()) {
	            Map.Entry<String, UploadFileTask> info = iter.next();
	            UploadFileTask task= info.getValue();
	            if(!task.isUploading){
	            	uploadSize++;
	            	task.isUploading=true;
	            	// No params are passed; doInBackground reads tag and filePath from the task's
	            	// fields instead.
	            	executeTask(task);
	            	break;
	            }
	        }
		}
	}
	
    /**
     * One instance per tag, executed once; its result string is parsed in onPostExecute.
     */
    private class UploadFileTask extends AsyncTask<String, Integer, String> {
    	/**
    	 * The encoded message is sent in 100 slices so progress can be published once per slice.
    	 */
    	private static final int DIVIDE_SIZE = 100;  //分几份
    	public String tag;
    	public String filePath;
    	public boolean isUploading=false;
    	
    	/**
    	 * Read timeout in milliseconds applied to the socket, so a silent server makes the reply
    	 * read fail instead of blocking the task forever.
    	 */
    	private int timeOut = 10 * 1000;
        @Override
        protected String doInBackground(String... arg0) {
        	print("upload start");
        	publishProgress(0);
            Socket socket = null;
            DataInputStream dis = null;
            DataOutputStream dos = null;
            String response = null;
            try {
                try {
                	socket= new Socket("p2.netfile.example",8260);
                	socket.setSoTimeout(timeOut);
                	print("构建文件tcp");
                	dis = new DataInputStream(socket.getInputStream());
                    dos = new DataOutputStream(socket.getOutputStream());
                    
                    File file = new File(filePath);
                    InputStream is = new FileInputStream(file);
                    byte[] buffer = new byte[is.available()];//计算文件大小，分配字节数组空间
                    print("读取文件生成流");
                    DataInputStream fileDis = new DataInputStream(is);
                    fileDis.read(buffer);//读取文件写入字节数组
                    fileDis.close();

                    // Capacity is the fixed encoding overhead plus the file bytes, so the whole
                    // file fits into one message.
                    ByteBuffer byteBuffer=ByteBuffer
                            .allocate(Global.DEFAULT_ENCODED_SIZE.intValue()+buffer.length);
                  //编码
                  Encoder.encodeMagicNum(byteBuffer);
                  Encoder.encodeInt32(byteBuffer, Global.msgTypeTag, 1001);
                  String fileType = FileHelper.getSuffix(filePath);
                  // A missing suffix or name returns null before anything is sent, and the finally
                  // block closes the socket again harmlessly.
                  if(TextUtils.isEmpty(fileType)) {
                	  socket.close();
                	  return null;
                  }
                  
                  if(TextUtils.isEmpty(FileHelper.getFileName(filePath))){
                	  socket.close();
                      return null;
                  }
                  
                  String fileName = FileHelper.getFileName(filePath) + "." + fileType;
                  Encoder.encodeObject(byteBuffer, 1, fileName);
                  Encoder.encodeObject(byteBuffer, 2, fileType);
                  Encoder.encodeObject(byteBuffer, 3, buffer);
                  Encoder.encodeEndDiv(byteBuffer);
                  
                  // This is the length of the whole encoded message, not of the file.
                  int fileLen=byteBuffer.position();
                  // A message under 100 bytes goes out in one write, with only the initial
                  // progress of 0 reported.
                  if(fileLen<DIVIDE_SIZE){
                	  SocketSender.send(dos, byteBuffer.array(), 0, byteBuffer.position());
                  }else{
                	  // Each slice has fileLen/100 bytes, and the last one takes the remainder.
                	  // For example, with fileLen 10050 slices 0 to 98 are 100 bytes at offset
                	  // i*100, and slice 99 starts at 9900 and has 150 bytes, while progress runs
                	  // 0 to 99.
                	  int l=fileLen/DIVIDE_SIZE;
                	  for(int i=0;i<DIVIDE_SIZE;i++){
                    	  publishProgress(i);
                    	  if(i!=DIVIDE_SIZE-1){
                    		  SocketSender.send(dos, byteBuffer.array(), i*l, l);
                    	  }else{
                    		  SocketSender.send(dos, byteBuffer.array(), i*l, fileLen-i*l);
                    	  }
                      }
                  }
                  
                  byte[] retMsgbytes=StreamUtils.input2byte(dis);
                  // The reply bytes are decoded with the platform default charset.
                  response = new String(retMsgbytes);
                } catch (Exception e) {
                	// Any failure is only logged, so response stays null and the task ends as a
                	// failure.
                	Connection.getInstance().print("UploadManager","netfile－exception:"+e.getMessage());
                }
            } finally {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                }
            }
            Connection.getInstance().print("UploadManager", "netfile---upload finished");
            return response;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            if (TextUtils.isEmpty(data)) {
            	postUploadResult(tag, false, null);
                return;
            }

            NetFileResult resultInfo;
            try {
                resultInfo = new NetFileResult(data);
            } catch (JSONException e) {
                e.printStackTrace();
                postUploadResult(tag, false, null);
                return;
            }
     
            if (resultInfo.isSuccess()) {
            	for (OnUploadResultListener l : mListeners) {
                    l.onUploading(tag, 100);
                }
            	postUploadResult(tag, true, resultInfo.getData());
            } else {
            	Connection.getInstance().print("UploadManager", "netfile, 上传失败:"+resultInfo.getData());
                postUploadResult(tag, false, null);
            }
        }
        
        @Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if(values==null||values.length==0){
				return;
			}
			print(tag+"进度---"+values[0]);
			for (OnUploadResultListener l : mListeners) {
                l.onUploading(tag, values[0]);
            }
		}
    }
    
    public void register(OnUploadResultListener l) {
        mListeners.add(l);
    }

    public void unregister(OnUploadResultListener l) {
        if (mListeners.contains(l)) {
            mListeners.remove(l);
        }
    }
    
    /**
     * After the listeners are notified, the task is removed and its slot freed under the lock,
     * then upload() starts the next waiting task.
     */
    private void postUploadResult(final String tag, final boolean isSuccess, final String url) {
    	if (!isSuccess) {
            for (OnUploadResultListener l : mListeners) {
                l.onUploadFailed(tag);
            }
        } else {
            for (OnUploadResultListener l : mListeners) {
                l.onUploaded(tag, url);
            }
        }
        synchronized (this) {
            mUploadMap.remove(tag);
            uploadSize--;
        }
        upload();
    }
    
    /**
     * Before Honeycomb, execute is used directly. Later versions use THREAD_POOL_EXECUTOR so
     * several uploads can run at the same time instead of one after another on the default
     * executor.
     */
    @TargetApi(11)
    public static <Params, Progress, Result> void executeTask(
            AsyncTask<Params, Progress, Result> task, Params... params) {
    	Connection.getInstance().print("UploadManager","构建task执行");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute(params);
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }
}
