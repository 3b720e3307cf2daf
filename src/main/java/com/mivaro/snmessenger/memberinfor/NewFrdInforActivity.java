/*
 * Friend-detail screen for a person who is not yet a friend, built on FrdInforBaseActivity's
 * hooks. It reads a sub-status from the intent and loads the person's vCard. The expand button
 * opens ExtendSiveBaseActivity for a result. If that screen returns 1001 while the sub-status is
 * 3, an add-friend request is sent on the thread pool.
 */
package com.mivaro.snmessenger.memberinfor;

import android.content.Intent;
import android.view.View;

import com.mivaro.imengine.entity.FullVCard;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddFriendRunnable;
import com.mivaro.snmessenger.command.AddFrdHandler;
import com.mivaro.snmessenger.database.operation.NewFriendOperation;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;

public class NewFrdInforActivity extends FrdInforBaseActivity {
    /**
     * 跳转到扩展信息activity
     */
    public static final int REQUEST_NEW_CODE = 2;
    /**
     * 本地好友查看时，好友状态
     */
    private int mSubStatus = 0;

    @Override
    protected void setButton() {
        // Sub-status 2 hides the expand button, and any other value shows it.
        switch (mSubStatus) {
            case 2:
                extendsive.setVisibility(View.GONE);
                break;
            default:
                extendsive.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    protected void onBtnFirstClicked() {
    }

    @Override
    protected void onGetActivityResult() {
        NewFrdInforActivity.this.finish();
    }

    @Override
    protected void onExpandButonClicked() {
        // Reuses mIntent, so the extras it already carries go to the extended-info screen along
        // with the flag and sub-status.
        mIntent.setClass(this, ExtendSiveBaseActivity.class);
        mIntent.putExtra("flagOfActivity", 1);
        mIntent.putExtra("mSubStatus", mSubStatus);
        startActivityForResult(mIntent, REQUEST_NEW_CODE);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
    }

    @Override
    protected void getIntentInfor() {
        super.getIntentInfor();
        // Defaults to 0 when the extra is absent, which leaves the expand button visible.
        mSubStatus = mIntent.getIntExtra("com.mivaro.snmessenger.intent.extra.FRIEND_SUBSTATUS", 0);
        setFriendItem();
    }

    /**
     * 加载好友信息
     */
    private FullVCard mNewFriendItem;

    private void setFriendItem() {
        // Loads the vCard that toAddFriendActivity later reads UID and name from.
        mNewFriendItem = (FullVCard) NewFriendOperation.loadPersonInfo(mFridJid);
    }

    /**
     * 发送添加好友请求
     */
    private void toAddFriendActivity() {
        AddFriendRunnable runnable = new AddFriendRunnable(new AddFrdHandler(), mNewFriendItem.getUID(), mNewFriendItem.getName());
        ThreadPoolManager.execute(runnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_NEW_CODE) {
            // The add request is sent only for result 1001 combined with sub-status 3; every other
            // pair does nothing.
            switch (resultCode) {
                case 1001:
                    switch (mSubStatus) {
                        case 3:
                            toAddFriendActivity();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
