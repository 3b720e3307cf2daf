// Stand-in for the Weex tab page host activity (com.alibaba.weex), which no registry serves here.
// It opens its page as WXPageActivity does and is a tab page of its host.
package com.alibaba.weex;

public class TabWXPageActivity extends WXPageActivity implements WXTabActivityCallBack {
}
