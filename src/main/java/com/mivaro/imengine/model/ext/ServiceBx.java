/*
 * Holds a service together with its channel and its workgroups, and moves them across a Parcel in
 * the order service, channel, workgroup list. clone overwrites all three fields with another
 * instance's values by reference. The workgroup list is parcelled as a typed list, so both ends
 * rely on the same element type.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.WorkgroupBean;

import java.util.ArrayList;

/**
 * <pre>
 *     description: 智能客服业务类
 * </pre>
 */
public class ServiceBx implements Parcelable {
    public ServiceBean serviceBean;
    public ChannelBean channelBean;
    public ArrayList<WorkgroupBean> workgroupBeans;

    public ServiceBx() {

    }

    /**
     * createTypedArrayList builds each element with WorkgroupBean.CREATOR because writeTypedList
     * stores no type names. The field order must match writeToParcel.
     */
    public ServiceBx(Parcel in) {
        serviceBean = in.readParcelable(ServiceBean.class.getClassLoader());
        channelBean = in.readParcelable(ChannelBean.class.getClassLoader());
        workgroupBeans = in.createTypedArrayList(WorkgroupBean.CREATOR);
    }

    /**
     * 复制另一个实例的字段
     */
    public void clone(ServiceBx serviceBx) {
        // A null source leaves this instance unchanged. Otherwise all three references are copied,
        // so both instances then share the same workgroup list and see each other's changes to it.
        if (serviceBx == null) return;
        this.serviceBean = serviceBx.getServiceBean();
        this.channelBean = serviceBx.getChannelBean();
        this.workgroupBeans = serviceBx.getWorkgroupBeans();
    }

    /**
     * getter方法
     */

    public ChannelBean getChannelBean() {
        return channelBean;
    }

    public ServiceBean getServiceBean() {
        return serviceBean;
    }

    public ArrayList<WorkgroupBean> getWorkgroupBeans() {
        return workgroupBeans;
    }

    /**
     * setter方法
     */
    public void setChannelBean(ChannelBean channelBean) {
        this.channelBean = channelBean;
    }

    public void setServiceBean(ServiceBean serviceBean) {
        this.serviceBean = serviceBean;
    }

    public void setWorkgroupBeans(ArrayList<WorkgroupBean> workgroupBeans) {
        this.workgroupBeans = workgroupBeans;
    }

    @Override
    public String toString() {
        // Builds the debug text field by field; the m-prefixed labels differ from the field names.
        final StringBuffer sb = new StringBuffer("ServiceBx{");
        sb.append("mServiceBean=").append(serviceBean);
        sb.append(", mChannelBean=").append(channelBean);
        sb.append(", mWorkgroupBeans=").append(workgroupBeans);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(serviceBean, flags);
        dest.writeParcelable(channelBean, flags);
        // Pairs with createTypedArrayList in the Parcel constructor; changing one side without the
        // other breaks reading.
        dest.writeTypedList(workgroupBeans);
    }

    public static final Parcelable.Creator<ServiceBx> CREATOR = new Parcelable.Creator<ServiceBx>() {
        @Override
        public ServiceBx createFromParcel(Parcel source) {
            return new ServiceBx(source);
        }

        @Override
        public ServiceBx[] newArray(int size) {
            return new ServiceBx[size];
        }
    };
}
