/*
 * Logs debug output and reports the active network type. Two static flags, shared by both print
 * methods, gate the output and choose its level. Each print pads the tag, adds the current thread
 * id and sends the line to the Android log under one fixed tag. It then hands the same text to the
 * LogService singleton. The network query reads the active connection from ConnectivityManager.
 */
package org.fenvavia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Utils {
	
	private final static String TAG = "linkussdk";

	private static boolean debug = false;
	/**
	 * Only the two-argument setDebug changes this, so the one-argument form keeps whatever level
	 * was set before.
	 */
	private static boolean warningLevel = false;
    
    public static boolean isDebug() {
        return Utils.debug;
    }
    
    public static void setDebug(boolean debug) {
    	Utils.debug = debug;
    }
    
    public static void setDebug(boolean debug, boolean warningLevel) {
    	Utils.debug = debug;
    	Utils.warningLevel = warningLevel;
    }

    public static void print(String tag, String message){
        if(debug){
            if (tag==null) {
                tag = "";
            }

            // Pads short tags with spaces to 20 characters so messages line up; for example "Net"
            // gains 17 spaces. Tags of 20 or more characters pass through unchanged, not
            // truncated.
            if (tag.length()<20) {
                int padding = 20 - tag.length();
                for (int i = 0; i < padding; i++) {
                    tag = tag + " ";
                }
            }

            long threadId = Thread.currentThread().getId();

            if(warningLevel) {
            	Log.w(TAG, "\tpid:"+threadId+"\t" + tag + "\t" + message);
            }
            else {
            	Log.i(TAG, "\tpid:"+threadId+"\t" + tag + "\t" + message);
            }
            LogService.getInstance().write("pid:"+threadId +"   " + tag + "\t" + message+"\n");
        }
    }
    
    public static void print(String tag,Exception e){
        if(debug){
            if (tag==null) {
                tag = "";
            }
            if (tag.length()<20) {
                int padding = 20 - tag.length();
                for (int i = 0; i < padding; i++) {
                    tag = tag + " ";
                }
            }

            // Joins lines with carriage returns: the exception's class and message, one line per
            // stack frame, then "cause by:" and the cause's frames only. Without a cause, nothing
            // follows the label.
            final StringBuffer sb = new StringBuffer();
            sb.append("\r"+"\t" + e.getClass().getCanonicalName()+":"+e.getMessage());
            for (StackTraceElement tr : e.getStackTrace())
            {
                sb.append("\r"+"\tat " + tr.toString());
            }
            sb.append("\rcause by:");
            Throwable cause = e.getCause();
            if(cause != null){
                for (StackTraceElement ste : cause.getStackTrace())
                {
                    sb.append("\r"+"\t"  + ste.toString());
                }
            }
            long threadId = Thread.currentThread().getId();
            if(warningLevel) {
            	Log.w(TAG, "\tpid:"+threadId+"\t" + tag + "\t" + sb.toString());
            }
            else {
            	Log.i(TAG, "\tpid:"+threadId+"\t" + tag + "\t" + sb.toString());
            }
            LogService.getInstance().write("pid:"+threadId+"   " + tag + "\t" + sb.toString()+"\n");
        }
    }
	
	/**
	 * Get current network type
	 * 
	 * @param ctx
	 *            The application's context.
	 * @return The type of the active connected network, or -1 if there is none
	 */
	public static int getNetworkType(final Context ctx){
		// Yields -1 both when no network is active and when the active one is not connected.
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if(info != null && info.isConnected()){
			return info.getType();
		}
		return -1;
	}

}
