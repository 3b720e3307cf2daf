/*
 * Holds the "LiveRoomProvider" name and three actions. NavigateAction has keys for opening a room,
 * and EventAction adds or removes a listener chosen by a TYPE value. EventDataAction passes an int
 * code in WHAT with data in OBJ or MESSAGE, and its nested key interface lists the names used
 * inside that data.
 */
package com.mivaro.live.base.tga.contract;

/**
 * 直播间 支撑路由标准 合约
 */
public interface LiveRoomContract {

    String PROVIDER = "LiveRoomProvider";

    interface NavigateAction {

        String ACTION = "NavigateAction";

        String ROOMID = "roomId";

        String ROOMTYPE = "roomType";

        String COVER = "cover";

        String GAMEID = "gameId";

        String VERTICAL = "vertical";

        String HORIZONTAL = "horizontal";

        String ORIENTATION = "orientation";

        String DEBUG = "debug";

        // 是否用滑动方式跳转
        String ISSCROLLIN = "isScrollIn";

    }

    interface EventAction {

        String ACTION = "EventAction";

        String TYPE = "type";

        String LISTENER = "listener";

        interface Type {

            String REGISTER = "register";

            /**
             * REGISTER_CLASS is a third TYPE value next to REGISTER and UNREGISTER, so a switch on
             * TYPE has three cases to cover.
             */
            String REGISTER_CLASS = "register_class";

            String UNREGISTER = "unregister";

        }

    }

    interface EventDataAction {

        String ACTION = "EventDataAction";

        String WHAT = "what";

        String OBJ = "obj";

        String MESSAGE = "message";

        interface key {

            String KEY_BUNDLE = "KEY_BUNDLE";

            String KEY_REQ_CODE = "KEY_REQ_CODE";

            String KEY_RESULT_CODE = "KEY_RESULT_CODE";

            String KEY_INTENT = "KEY_INTENT";

            String KEY_ROOMID = "KEY_ROOMID";

            String KEY_ROOMTYPE = "KEY_ROOMTYPE";

            String KEY_OLD_ROOMID = "KEY_OLD_ROOMID";

            String KEY_OLD_ROOMTYPE = "KEY_OLD_ROOMTYPE";

            String KEY_CONTEXT = "KEY_CONTEXT";

        }

        interface what {

            /**
             * The codes run from 0x01 to 0x08 with no gaps or repeats, so a new code must take an
             * unused value such as 0x09 to stay distinct.
             */
            int refresh = 0x01;

            int onCreate = 0x02;

            int onResume = 0x03;

            int onPause = 0x04;

            int onDestroy = 0x05;

            int onActivityResult = 0x06;

            int onChangeRoomClean = 0x07;

            int onChangeUnSameRoom = 0x08;
        }

    }


}
