/*
 * Holds the "quiz_provider" name and five quiz actions, each pairing one ACTION string with a
 * single key. One key is a room id for opening the list; the others name the payload for the list
 * update, the answer result, the win message and the success dialog.
 */
package com.mivaro.live.base.tga.contract;

/**
 * 答题 支撑路由标准 合约
 * "quiz_provider"
 */
public class QuizContract {

    public static final String PROVIDER = "quiz_provider";

    /**
     * 跳转到答题页
     */
    public interface NavigateQuizList {

        String ACTION = "navigateQuizList";

        String ROOM_ID = "room_id";
    }

    /**
     * 拿到最新的几条消息
     */
    public interface UpdateQuizList {

        String ACTION = "updateQuizList";

        String QUIZ_LIST_BEAN = "quizListBean";
    }

    /**
     * 显示答对、答错动画
     */
    public interface ReceivePass {

        String ACTION = "receivePass";

        String QUIZ_BASE_MY_INFO = "quizBaseMyInfo";
    }

    /**
     * 显示赢了多少钻WiP
     */
    public interface ReceiveWin {

        String ACTION = "receiveWin";

        String QUIZ_MSG_BEAN = "quizMsgBean";
    }

    /**
     * 跳转到答题正确弹窗
     */
    public interface NavigateQuizSucDialog {

        String ACTION = "navigateQuizSucDialog";

        String QUIZ_SUC_MSG_BEAN = "quizSucMsgBean";
    }

}
