/*
 * Holds three event types that carry app data as IBaseEvent: a list of groups, one bean whose red
 * mark changed and one app whose subscription changed. Each stores its payload as given and puts
 * its class name with the payload into toString for logging.
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.model.AppBaseBean;
import com.mivaro.imengine.model.AppBean;

import java.util.List;

public class AppEvents {

    /**
     * 更新所有分组事件<br>
     */
    public static class AddGroupsEvent implements IBaseEvent {

        private static final String LOG_STRING_FORMATTER = "Event Class=%s Apps=%s";

        private static final String TAG = AddGroupsEvent.class.getSimpleName();

        /**
         * Kept by reference, so later changes to the caller's list show through getApps.
         */
        private List<AppBaseBean> mApps;

        public AddGroupsEvent(List<AppBaseBean> apps) {
            mApps = apps;
        }

        public List<AppBaseBean> getApps() {
            return mApps;
        }

        @Override
        public String toString() {
            // Gives e.g. "Event Class=AddGroupsEvent Apps=[...]", with the list printed by its own
            // toString.
            return String.format(LOG_STRING_FORMATTER, TAG, mApps);
        }

    }

    /**
     * 更新应用小红点事件<br>
     */
    public static class UpdateRedMarkEvent implements IBaseEvent {

        private static final String LOG_STRING_FORMATTER = "Event Class=%s Bean=%s";

        private static final String TAG = UpdateRedMarkEvent.class.getSimpleName();

        private AppBaseBean mBean;

        public UpdateRedMarkEvent(AppBaseBean bean) {
            mBean = bean;
        }

        public AppBaseBean getBean() {
            return mBean;
        }

        @Override
        public String toString() {
            return String.format(LOG_STRING_FORMATTER, TAG, mBean);
        }

    }

    /**
     * 更新应用事件<br>
     */
    public static class UpdateAppSubscribeEvent implements IBaseEvent {

        private static final String LOG_STRING_FORMATTER = "Event Class=%s App=%s";

        private static final String TAG = UpdateAppSubscribeEvent.class.getSimpleName();

        private AppBean mApp;

        public UpdateAppSubscribeEvent(AppBean app) {
            mApp = app;
        }

        /**
         * Returns the whole AppBean given to the constructor, not a separate code value.
         */
        public AppBean getAppCode() {
            return mApp;
        }

        @Override
        public String toString() {
            return String.format(LOG_STRING_FORMATTER, TAG, mApp);
        }
    }

}
