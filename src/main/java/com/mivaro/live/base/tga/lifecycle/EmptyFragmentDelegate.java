/*
 * Fallback fragment delegate that ignores every command and only logs a warning holding the code
 * and message saying why no real delegate was found.
 */
package com.mivaro.live.base.tga.lifecycle;

import com.mivaro.live.base.tga.util.CoreLog;

public class EmptyFragmentDelegate implements FragmentDelegate {
    public int code;
    public String msg;

    public EmptyFragmentDelegate(int code,String msg){
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void onFragmentLife(int cmd, Object... params) {
        CoreLog.w("the lifecycle DoNothing with code="+code+" msg ="+msg);
    }
}
