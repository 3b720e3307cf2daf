// Stand-in for the Weex playground's tab callback (com.alibaba.weex), which no registry serves here.
// An activity that is a tab page of a Weex host marks itself with it.
package com.alibaba.weex;

public interface WXTabActivityCallBack {
}
