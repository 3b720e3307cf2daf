/*
 * Defines the agent and service-account events as static nested IBaseEvent value holders. The
 * agent events and RemoveServicesEvent print Name{field=value}, while the service events format a
 * static eventClass string, which is the class's simple name. The list forms print only the size,
 * and the single forms call service.toString(), so a null payload throws when one of these is
 * logged. RemoveAllServicesEvent carries no fields, so only its type carries information.
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.model.AgentBean;
import com.mivaro.imengine.model.ext.ServiceBx;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类里面包含所有服务号相关的事件类。
 */

public class ServiceEvents {

    /**
     * 添加、更新客服事件类
     */
    public static class AddOrUpdateAgentsEvent implements IBaseEvent {
        /**
         * The agent list is held by reference, and null or an empty list is stored as passed.
         */
        public List<AgentBean> mAgents;

        public AddOrUpdateAgentsEvent(List<AgentBean> mAgents) {
            this.mAgents = mAgents;
        }

        public List<AgentBean> getAgents() {
            return mAgents;
        }

        @Override
        public String toString() {
            return "AddOrUpdateAgentsEvent{" +
                    "mAgents=" + mAgents +
                    '}';
        }
    }

    /**
     * 添加、更新客服事件类
     */
    public static class AddOrUpdateAgentEvent implements IBaseEvent {
        /**
         * Single-agent counterpart of AddOrUpdateAgentsEvent, carrying one AgentBean.
         */
        public AgentBean mAgent;

        public AddOrUpdateAgentEvent(AgentBean mAgent) {
            this.mAgent = mAgent;
        }

        public AgentBean getAgent() {
            return mAgent;
        }

        @Override
        public String toString() {
            return "AddOrUpdateAgentEvent{" +
                    "mAgent=" + mAgent +
                    '}';
        }
    }


    public static class AddOrUpdateServicesEvent implements IBaseEvent {
        /**
         * Computed once when the class is initialised and holds the string
         * AddOrUpdateServicesEvent, which toString uses.
         */
        public static final String eventClass = AddOrUpdateServicesEvent.class.getSimpleName();
        public List<ServiceBx> services;

        public AddOrUpdateServicesEvent(List<ServiceBx> services) {
            this.services = services;
        }

        public List<ServiceBx> getServiceBeans() {
            return services;
        }

        @Override
        public String toString() {
            // Prints only the count. Three services give Event Class=AddOrUpdateServicesEvent
            // ServicesCount=3, and a null list makes services.size() throw NullPointerException.
            return String.format("Event Class=%s ServicesCount=%d", eventClass, services.size());
        }
    }


    public static class AddOrUpdateServiceEvent implements IBaseEvent {
        public static final String eventClass = AddOrUpdateServiceEvent.class.getSimpleName();
        public ServiceBx service;

        public AddOrUpdateServiceEvent(ServiceBx service) {
            this.service = service;
        }

        public ServiceBx getService() {
            return service;
        }

        @Override
        public String toString() {
            // Calls service.toString() explicitly, so this needs a non-null service or it throws
            // NullPointerException.
            return String.format("Event Class=%s Service=%s", eventClass, service.toString());
        }
    }

    /**
     * 服务号列表订阅事件
     */
    public static class UpdateServicesSubEvent implements IBaseEvent {
        public static final String eventClass = UpdateServicesSubEvent.class.getSimpleName();
        public ArrayList<ServiceBx> services;

        public UpdateServicesSubEvent(ArrayList<ServiceBx> services) {
            this.services = services;
        }

        public ArrayList<ServiceBx> getServices() {
            return services;
        }

        @Override
        public String toString() {
            // Same size-only format as AddOrUpdateServicesEvent and with the same need for a
            // non-null list, for example Event Class=UpdateServicesSubEvent ServicesCount=0 for an
            // empty one.
            return String.format("Event Class=%s ServicesCount=%d", eventClass, services.size());
        }
    }

    /**
     * Single-service counterpart of UpdateServicesSubEvent, logged with the service's own
     * toString.
     */
    public static class UpdateServiceSubEvent implements IBaseEvent {
        public static final String eventClass = UpdateServiceSubEvent.class.getSimpleName();
        public ServiceBx service;

        public UpdateServiceSubEvent(ServiceBx service) {
            this.service = service;
        }

        public ServiceBx getService() {
            return service;
        }

        @Override
        public String toString() {
            return String.format("Event Class=%s Service=%s", eventClass, service.toString());
        }
    }

    /**
     * 全量更新服务号列表订阅事件
     */
    public static class UpdateAllServicesSubEvent implements IBaseEvent {
        public static final String eventClass = UpdateAllServicesSubEvent.class.getSimpleName();
        public boolean isSub;

        public UpdateAllServicesSubEvent(boolean isSub) {
            this.isSub = isSub;
        }

        public boolean isSub() {
            return isSub;
        }

        @Override
        public String toString() {
            // %b formats the boolean as true or false, for example Event
            // Class=UpdateAllServicesSubEvent IsSub=true.
            return String.format("Event Class=%s IsSub=%b", eventClass, isSub);
        }
    }

    /**
     * 删除服务号列表订阅事件
     */
    public static class RemoveServicesEvent implements IBaseEvent {
        /**
         * There is no getter, so receivers read the codes straight from this public field. The
         * list is held by reference.
         */
        public ArrayList<String> codes;

        public RemoveServicesEvent(ArrayList<String> codes) {
            this.codes = codes;
        }

        @Override
        public String toString() {
            return "RemoveServicesEvent{" +
                    "codes=" + codes +
                    '}';
        }
    }

    /**
     * 删除全量服务号列表订阅事件
     */
    public static class RemoveAllServicesEvent implements IBaseEvent {
        /**
         * The only field. The event carries no data, and toString prints just Event
         * Class=RemoveAllServicesEvent.
         */
        public static final String eventClass = RemoveAllServicesEvent.class.getSimpleName();

        @Override
        public String toString() {
            return String.format("Event Class=%s", eventClass);
        }
    }
}
