/*
 * Base for progress and completion callbacks, carrying a total byte count and six arbitrary
 * context values fixed at construction. Subclasses must implement onProcessing; onComplete does
 * nothing unless overridden.
 */
package com.mivaro.snmessenger.downloader;

import com.mivaro.imengine.model.ext.MessageBx;

public abstract class ProcessingCallback {
    
    private long             mTotalBytes = 0;
    private final Object     param1;
    private final Object     param2;
    private final Object     param3;
    private final Object     param4;
    private final Object     param5;
    private final Object     param6;
    
    public ProcessingCallback(long totalBytes, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6){
        this.mTotalBytes=totalBytes;
        this.param1=p1;
        this.param2=p2;
        this.param3=p3;
        this.param4=p4;
        this.param5=p5;
        this.param6=p6;
    }
    
    /**
     * Leaves the total at 0 and all six slots null.
     */
    public ProcessingCallback(){
        this(0, null, null, null, null, null, null);
    }
    
    public long getTotal() {
        return mTotalBytes;
    }
    
    /**
     * Indices run 1 to 6, not from 0; any other index, e.g. 0 or 7, returns null, as do slots left
     * unset.
     */
    public Object getParam(int index) {
        switch (index) {
            case 1:
                return param1;
            case 2:
                return param2;
            case 3:
                return param3;
            case 4:
                return param4;
            case 5:
                return param5;
            case 6:
                return param6;
        }
        return null;
    }
    
    public void onComplete(boolean bSuccess, MessageBx msg, Object ap1, Object ap2, Object ap3) {
        
    }
    
    public abstract boolean onProcessing(long doneBytes, long totalBytes, Object ar1, Object ar2, Object ar3, Object ar4,
                                         Object ar5, Object ar6);
}
