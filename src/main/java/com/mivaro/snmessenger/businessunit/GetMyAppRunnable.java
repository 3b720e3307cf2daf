/*
 * Runs the grouped my-apps request on a worker thread; nothing here sends a message, and release
 * has nothing to clear.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.http.GetMyAppsByGroup;

public class GetMyAppRunnable extends BusinessRunnable{

    @Override
    public void run() {
        GetMyAppsByGroup getAppGroup= new GetMyAppsByGroup();
        getAppGroup.getMyAppsByGroup();  
    }

    @Override
    public void release() {
	}
}
