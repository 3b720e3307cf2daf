/*
 * Holds one posted status: its author, text, counters, location, type, review state and topic
 * data. It moves between Android components as a Parcelable. CREATOR passes each incoming Parcel
 * to the Parcel constructor, which reads the 26 values back in exactly the order writeToParcel
 * writes them, so those two methods form one wire format and must change together. The four
 * booleans travel as ints, and the type and review codes are plain ints with no range check. The
 * public fields and the getters and setters reach the same state, so either can fill an instance
 * before it is written.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 说说实体类
 */
public class DynamicStateBean extends BaseBean {

    /**
     * The TYPE_* codes are the values expected in type, but setType and the Parcel constructor
     * accept any int, so a code outside 0 to 3 is kept as it is.
     */
    public static final int TYPE_DEFAULT = 0;// 0:默认类型

    public static final int TYPE_SHARE_TOPIC = 1;// 1:分享话题

    public static final int TYPE_SHARE_SERVICE = 2;// 2:分享服务

    public static final int TYPE_SMALL_VIDEO = 3;// 3:小视频

    /**
     * These values match the ints writeToParcel writes for hasPraised: 1 for true and 0 for false.
     */
    public static final int HAS_NOT_PRAISED = 0;

    public static final int HAS_PRAISED = 1;

    /**
     * The AUDITED_TYPE_* codes are the values held in audited; of the three, only
     * AUDITED_TYPE_RESOLVED is positive and only AUDITED_TYPE_REJECTED is negative.
     */
    public static final int AUDITED_TYPE_REJECTED = -1;// 审核状态：被拒绝

    public static final int AUDITED_TYPE_IN_PROGRESS = 0;// 审核状态：进行中

    public static final int AUDITED_TYPE_RESOLVED = 1;// 审核状态：已通过

    public long stateId;// 说说ID

    public String uid;// 说说用户的jid

    public String nick;// 说说用户的nick

    public String content;// 说说内容

    public int countComment;// 评论数

    public int countPraise;// 点赞数

    public long time;// 时间

    public boolean hasPraised;// 是否已点赞

    public int pictureNum;// 图片张数

    public String address;// 地址

    public String province;// 所属省份

    public String city;// 所属城市

    public String district;// 所属区域

    public double latitude;// 纬度

    public double longitude;// 经度

    /**
     * Field initializers run before either constructor body, so a bean from the no-argument
     * constructor starts at TYPE_DEFAULT, while the Parcel constructor overwrites it with the
     * value it reads.
     */
    public int type = TYPE_DEFAULT;// 类型，见TYPE_*常量

    public String info;// 其他数据

    public int readCount;// 阅读数量

    public boolean forum;// 是否为云贴

    public String title;// 云贴标题

    public boolean essense;// 是否为精华云贴

    /**
     * A bean built with the no-argument constructor and never given setAudited counts as resolved;
     * a bean read from a Parcel takes the written code instead.
     */
    public int audited = AUDITED_TYPE_RESOLVED;// 审核状态，默认值为已通过

    public String topics;// 话题名称及话题ID

    public String topicName;// 话题名称

    public int countThumbsDown;// 踩的数量

    public boolean thumbsDown;// 是否已对此说说踩过

    /**
     * Android calls createFromParcel to rebuild a bean from the data writeToParcel produced, and
     * newArray to allocate a typed array when a whole array of these beans is read.
     */
    public static final Parcelable.Creator<DynamicStateBean> CREATOR = new Parcelable.Creator<DynamicStateBean>() {
        /**
         * 从Parcel中读取数据，生成DynamicStateBean对象
         */
        @Override
        public DynamicStateBean createFromParcel(Parcel in) {
            return new DynamicStateBean(in);
        }

        // 供外部类反序列化本类数组使用
        @Override
        public DynamicStateBean[] newArray(int size) {
            return new DynamicStateBean[size];
        }
    };

    /**
     * Leaves every field at its initializer: type is TYPE_DEFAULT, audited is
     * AUDITED_TYPE_RESOLVED, other numbers are 0, booleans false and strings null until set.
     */
    public DynamicStateBean() {
        super();
    }

    /**
     * 在这个构造器中读取Parcel中的数据，然后给对象的属性赋值
     */
    public DynamicStateBean(Parcel in) {
        // Each read must follow writeToParcel type for type and in the same position, because
        // reading one long or string out of place shifts every later read onto the wrong bytes.
        super();
        stateId = in.readLong();
        uid = in.readString();
        nick = in.readString();
        content = in.readString();
        countComment = in.readInt();
        countPraise = in.readInt();
        time = in.readLong();
        // Booleans arrive as ints, and only 1 gives true; for example, hasPraised written as true
        // goes out as 1 and reads back as true, while 0 or any other int reads as false.
        hasPraised = (in.readInt()) == 1;
        pictureNum = in.readInt();
        address = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        // Coordinates are doubles on both sides, so a value such as 39.9 keeps full double
        // precision through the Parcel.
        latitude = in.readDouble();
        longitude = in.readDouble();
        type = in.readInt();
        info = in.readString();
        readCount = in.readInt();
        forum = (in.readInt()) == 1;
        title = in.readString();
        essense = (in.readInt()) == 1;
        // The raw review code is kept, so -1, 0 and 1 come back unchanged, along with any other
        // int that was written.
        audited = in.readInt();
        topics = in.readString();
        topicName = in.readString();
        countThumbsDown = in.readInt();
        thumbsDown = (in.readInt()) == 1;
    }

    public String getAddress() {
        return address;
    }

    public int getAudited() {
        return audited;
    }

    public String getCity() {
        return city;
    }

    public String getContent() {
        return content;
    }

    public int getCountComment() {
        return countComment;
    }

    public int getCountPraise() {
        return countPraise;
    }

    public int getCountThumbsDown() {
        return countThumbsDown;
    }

    public String getDistrict() {
        return district;
    }

    public String getInfo() {
        return info;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNick() {
        return nick;
    }

    public int getPictureNum() {
        return pictureNum;
    }

    public String getProvince() {
        return province;
    }

    public int getReadCount() {
        return readCount;
    }

    public long getStateId() {
        return stateId;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getTopics() {
        return topics;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public boolean isEssense() {
        return essense;
    }

    public boolean isForum() {
        return forum;
    }

    public boolean isHasPraised() {
        return hasPraised;
    }

    public boolean isThumbsDown() {
        return thumbsDown;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAudited(int audited) {
        this.audited = audited;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCountComment(int countComment) {
        this.countComment = countComment;
    }

    public void setCountPraise(int countPraise) {
        this.countPraise = countPraise;
    }

    public void setCountThumbsDown(int countThumbsDown) {
        this.countThumbsDown = countThumbsDown;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setEssense(boolean essense) {
        this.essense = essense;
    }

    public void setHasPraised(boolean hasPraised) {
        this.hasPraised = hasPraised;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Sets forum; the setter name carries an Is prefix, while the getter for the same field is
     * isForum.
     */
    public void setIsForum(boolean isForum) {
        forum = isForum;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPictureNum(int pictureNum) {
        this.pictureNum = pictureNum;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public void setThumbsDown(boolean thumbsDown) {
        this.thumbsDown = thumbsDown;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // The labels carry an m prefix that the field names do not, and a null string prints as
        // the text null inside the quotes.
        return "DynamicStateBean{" + "mStateId=" + stateId + ", mUid='" + uid + '\'' + ", mNick='" + nick
                + '\'' + ", mContent='" + content + '\'' + ", mCountComment=" + countComment
                + ", mCountPraise=" + countPraise + ", mTime=" + time + ", mHasPraised=" + hasPraised
                + ", mPictureNum=" + pictureNum + ", mAddress='" + address + '\'' + ", mProvince='" + province
                + '\'' + ", mCity='" + city + '\'' + ", mDistrict='" + district + '\'' + ", mLatitude=" + latitude
                + ", mLongitude=" + longitude + ", mType=" + type + ", mInfo='" + info + '\''
                + ", mReadCount=" + readCount + ", mIsForum=" + forum + ", mTitle='" + title + '\''
                + ", mEssense=" + essense + ", mAudited=" + audited + ", mTopics='" + topics + '\''
                + ", mTopicName='" + topicName + '\'' + ", mCountThumbsDown=" + countThumbsDown
                + ", mThumbsDown=" + thumbsDown + '}';
    }

    /**
     * 描述当前对象的类型，如果含有文件描述符，返回1，否则返回0，几乎所有情况都返回0
     */
    @Override
    public int describeContents() {
        // Returns 0 because only longs, ints, doubles and strings are written, and none of these
        // is a file descriptor.
        return 0;
    }

    /**
     * 这个方法中将对象的属性写入到Parcel中，这里必须考虑的是读和写的顺序 在反序列化的构造器中要按照顺序读取。
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeToParcel方法中我们需要将类的数据写入外部提供的Parcel中。
        out.writeLong(stateId);
        // Each write pairs with the read at the same position in the Parcel constructor; a new
        // field needs a write here and a read there at the same point in the sequence.
        out.writeString(uid);
        out.writeString(nick);
        out.writeString(content);
        out.writeInt(countComment);
        out.writeInt(countPraise);
        out.writeLong(time);
        // true is written as 1 and false as 0, which is the encoding the constructor tests with ==
        // 1.
        out.writeInt(hasPraised ? 1 : 0);
        out.writeInt(pictureNum);
        out.writeString(address);
        out.writeString(province);
        out.writeString(city);
        out.writeString(district);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeInt(type);
        out.writeString(info);
        out.writeInt(readCount);
        out.writeInt(forum ? 1 : 0);
        out.writeString(title);
        out.writeInt(essense ? 1 : 0);
        // audited is written raw, so a negative code such as AUDITED_TYPE_REJECTED survives the
        // round trip.
        out.writeInt(audited);
        out.writeString(topics);
        out.writeString(topicName);
        out.writeInt(countThumbsDown);
        out.writeInt(thumbsDown ? 1 : 0);
    }

}
