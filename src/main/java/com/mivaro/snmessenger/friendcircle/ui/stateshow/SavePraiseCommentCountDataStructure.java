package com.mivaro.snmessenger.friendcircle.ui.stateshow;

/**
 * The latest like and comment counts of one status, as the count refresh returns them, for
 * storing in bulk: -1 stands for a count (or flag) that the server did not send.
 */
public class SavePraiseCommentCountDataStructure {

    private final String mDynamicStateItemId;
    private final int mPraiseNumber;
    private final int mCommentNumber;
    private final int mPraiseFlag;

    public SavePraiseCommentCountDataStructure(String did, int praiseNumber, int commentNumber, int praiseFlag) {
        mDynamicStateItemId = did;
        mPraiseNumber = praiseNumber;
        mCommentNumber = commentNumber;
        mPraiseFlag = praiseFlag;
    }

    public String getDynamicStateItemId() {
        return mDynamicStateItemId;
    }

    public int getPrasieNumber() {
        return mPraiseNumber;
    }

    public int getCommentNumber() {
        return mCommentNumber;
    }

    public int getPraiseFlag() {
        return mPraiseFlag;
    }
}
