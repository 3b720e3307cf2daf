/*
 * Builds a timestamp string from the current clock and prepares a DouYa folder on external
 * storage. The storage state and folder path are read once when the object is created, so
 * recordDri judges storage by that snapshot.
 */
package com.mivaro.snmessenger.session;

import android.os.Environment;

import java.io.File;
import java.util.Calendar;

public class GetRecordTimeAndDirectory {
	/**
	 * Captured per instance; later mounting or unmounting is not seen by recordDri.
	 */
	private final  String status = Environment.getExternalStorageState();
	private final  String dirPath = Environment.getExternalStorageDirectory()
			+ "/DouYa";
	private File dir;  
	private  String times;
	
	public  String currenttime() {
		 Calendar rightNow = Calendar.getInstance();
		  int rightYear = rightNow.get(Calendar.YEAR);// 当前年份		 
		  int rightMonth = rightNow.get(Calendar.MONTH)+1;// 当前月份
		  int rightDay = rightNow.get(Calendar.DAY_OF_MONTH);//日
		  int rightHour = rightNow.get(Calendar.HOUR);
		  int rightMinute = rightNow.get(Calendar.MINUTE);
		  int rigthSecond = rightNow.get(Calendar.SECOND);
		  // Parts are joined with no separators or zero padding, the month gets +1 because
		  // Calendar months start at 0, and Calendar.HOUR is the 12-hour field, so 3 PM adds 3;
		  // the result is also kept in times.
		  return  times = rightYear + "" + rightMonth + "" + rightDay + ""+ rightHour  + rightMinute + rigthSecond ;
	}
	
	public boolean recordDri(){
		// Returns true whenever the snapshot says mounted, whatever mkdirs did; any other state
		// ends at false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			  dir = new File(dirPath);
			  
			  if (!dir.exists()) {
				  
			   try {
		            dir.mkdirs();
		        } catch (Exception e) {
		        }
			  }
			  return true;
		  }
		else if (status.equals("android.intent.action.MEDIA_REMOVED")) {  
        } else if (status.equals("android.intent.action.ACTION_MEDIA_UNMOUNTED")) {  
        } else if (status.equals("android.intent.action.ACTION_MEDIA_BAD_REMOVAL")) {  
        }  
		return false;
	}
}
