/*
 * Progress relay for an upload. It turns byte counts into a percentage and forwards it to the
 * ProcessingCallback passed as targetMessage only when the percentage changes. A matching message
 * can stop the upload through stopThread, after which onProcessing returns false. isGoingOn is
 * volatile, so a stopThread call on another thread is seen by the thread reporting progress.
 */
package com.mivaro.snmessenger.util;

import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.snmessenger.downloader.ProcessingCallback;

public class UploadProcessingCallback extends ProcessingCallback {
	/**上一次回调时的进度,进度不变时不重复回调*/
	private int lastProgressValue = 0;
	private volatile boolean isGoingOn = true;
	private MessageBx mMessageBx ;
	/**
	 * extra1 must be a MessageBx; it identifies this upload for stopThread.
	 */
	public UploadProcessingCallback(int msgType, Object originMessage,Object extra1, Object extra2, Object extra3, Object extra4, Object extra5) {
		super(msgType, originMessage,extra1, extra2, extra3, extra4, extra5);
		mMessageBx = (MessageBx) extra1;
	}

	/**
	 * Stops only when both the message id and the session id match this callback's message.
	 */
	public void stopThread(MessageBx messageBx) {
		if((mMessageBx.getMessageBean().getId() == messageBx.getMessageBean().getId()) &&  mMessageBx.getSessionId().equals(messageBx.getSessionId())){
			isGoingOn = false;
		}
	}
	
	 @Override
     public boolean onProcessing(long current, long total, Object targetMessage, Object extra1, Object extra2, Object extra3, 
    		 										Object extra4, Object extra5) {
         if(isGoingOn == false){
           return false;   
         }

         // Example: current 512 of total 2048 gives 25; a total of 0 gives 0.
         long progress = total > 0 ? current*100/total : 0;
         
         int max = 99;
         // Only values above 100 are clamped, to 99, e.g. 3000 of 2000 gives 150, then 99; exactly
         // 100 passes through.
         if(progress > 100){
             progress = max;
         }

         if(progress != lastProgressValue){
             if(targetMessage instanceof ProcessingCallback){
                 // The forwarded call shifts the arguments: extra1 becomes its target, extra2 is
                 // dropped and the last two are null. A false result stops the upload.
                 lastProgressValue = (int)progress;
                 ProcessingCallback superCallback = (ProcessingCallback)targetMessage;
                 boolean ret = superCallback.onProcessing(current, total, extra1, extra3, extra4, extra5, null, null);
                 if(! ret) {
                	 return false;
                 }
             }
             return isGoingOn;
         }
         else {
        	 return isGoingOn;
         }
      }
}
