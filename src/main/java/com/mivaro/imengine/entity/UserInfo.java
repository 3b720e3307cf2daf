/*
 * Holds a user's profile for display and transport, converting it to and from a VCard packet and
 * through a Parcel. The VCard constructor pulls each field out of the card and joins the
 * work-address region and locality into one space-separated string. copy2VCard pushes the fields
 * back, splitting that string at its first space. The JID is fixed at construction and every other
 * field has a setter. The Parcel constructor must read fields in the order writeToParcel writes
 * them.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.packet.VCard;

/**
 * 用户信息实体类，为方便对信息的处理
 */
public class UserInfo implements Parcelable {
  
  /** 用户昵称 **/
  private String nickName;
  /** 用户名称 **/
  private String userName;
  /** 头像Id **/
  private String avatarId;
  /** 用户JID **/
  private final String jid;
  /** 用户性别 **/
  private String sex;
  /** 用户地址 **/
  private String address;
  /** 用户的签名 **/
  private String sign;
  /** 系统头像标识位 **/
  private boolean sysPhoto;
  /** 图像的Url 地址 **/
  private String photoUrl;
  /** 绑定手机号码 **/
  private String bindPhone;
  /** 用户信息版本号 **/
  private long version = 0;
  /** 苏宁易购ID**/
  private String suningId = "";
  /** 账号类型 **/
  private int accountType = 0;
  
  /**
   * 将对应的JID转为UserInfo
   * 
   * @param userId JID
   */
  public UserInfo(String userId) {
    // Only the JID is set; the other fields stay null, except version 0, suningId "" and
    // accountType 0 from their initializers.
    jid = userId;
  }
  
  private UserInfo(Parcel in) {
    jid = in.readString();
    nickName = in.readString();
    userName = in.readString();
    sex = in.readString();
    address = in.readString();
    sign = in.readString();
    // The system-photo flag travels as a byte with 1 for true, so any other byte restores as
    // false.
    sysPhoto = (in.readByte() == 1);
    photoUrl = in.readString();
    bindPhone = in.readString();
    
    version = in.readLong();
    suningId = in.readString();
    accountType = in.readInt();
  }
  
  /**
   * 由JID和VCard生成UserInfo，以sn开头的JID取其后8位作为用户名
   * 
   * @param userId
   * @param vcard
   */
  public UserInfo(String userId, VCard vcard) {
    jid = userId;
    // With a null VCard the object keeps only the JID and the field defaults.
    if (vcard != null) {
      nickName = vcard.getField("NICKNAME");
      userName = vcard.getField("USERNAME");
      sex = vcard.getField("SEX");
      address = parseAddress(vcard);
      sign = vcard.getField("SIGN");
      sysPhoto = vcard.iSSysPhoto();
      photoUrl = vcard.getPhotoUrl();
      bindPhone = vcard.getField("BINDPHONE");
      version = vcard.getVersion();
      suningId = vcard.getSuningID();
      accountType = vcard.getAccountType();
      if (!TextUtils.isEmpty(userId)) {
        // A JID that begins with "sn" and is at least 10 characters long overrides the USERNAME
        // field with characters 2 to 9. For "sn12345678@host" the user name becomes "12345678".
        // The length check keeps substring from throwing.
        if (userId.startsWith("sn") && userId.length() >= 10) {
          userName = userId.substring(2, 10);
        }
      }
    }
  }
  
  /**
   * 将userInfo生成的对应的VCard
   * 
   * @param vcard
   * @return boolean
   */
  public boolean copy2VCard(VCard vcard) {
    // vcard must be non-null. Every field is written without a check, nulls included, and the
    // method returns true on every path that completes.
    vcard.setField("NICKNAME", nickName);
    vcard.setField("USERNAME", userName);
    vcard.setField("SEX", sex);
    buildAddress(vcard, address);
    vcard.setField("SIGN", sign);
    vcard.setSysPhoto(sysPhoto);
    vcard.setPhotoUrl(photoUrl);
    vcard.setField("BINDPHONE", bindPhone);
    
    vcard.setVersion(version);
    vcard.setSuningID(suningId);
    vcard.setAccountType(accountType);
    return true;
  }
  
  private String parseAddress(VCard vcard) {
    String region = vcard.getAddressFieldWork("REGION");
    String locality = vcard.getAddressFieldWork("LOCALITY");
    // If either part is empty, both are blanked, so the result is " " rather than half an address;
    // "Jiangsu" and "Nanjing" give "Jiangsu Nanjing".
    if (TextUtils.isEmpty(region) || TextUtils.isEmpty(locality)) {
      region = "";
      locality = "";
    }
    return region + " " + locality;
  }
  
  private void buildAddress(VCard vcard, String address) {
    if (!TextUtils.isEmpty(address)) {
      // Only the first space splits: "A B C" gives region "A" and locality "B C", and " " gives
      // two empty parts. An empty address, or one with no space, leaves the VCard's address fields
      // untouched.
      if (address.contains(" ")) {
        int index = address.indexOf(" ");
        vcard.setAddressFieldWork("REGION", address.substring(0, index));
        vcard.setAddressFieldWork("LOCALITY", address.substring(index + 1));
      }
    }
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order must match the Parcel constructor exactly, since a Parcel carries no field
    // names.
    dest.writeString(jid);
    dest.writeString(nickName);
    dest.writeString(userName);
    dest.writeString(sex);
    dest.writeString(address);
    dest.writeString(sign);
    dest.writeByte((byte) (sysPhoto ? 1 : 0));
    dest.writeString(photoUrl);
    dest.writeString(bindPhone);
    
    dest.writeLong(version);
    dest.writeString(suningId);
    dest.writeInt(accountType);
  }
  
  public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
    
    @Override
    public UserInfo createFromParcel(Parcel source) {
      return new UserInfo(source);
    }
    
    @Override
    public UserInfo[] newArray(int size) {
      return new UserInfo[size];
    }
  };
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  public String getNickName() {
    return nickName;
  }
  
  public void setNickName(String nickName) {
    this.nickName = nickName;
  }
  
  public String getUserName() {
    return userName;
  }
  
  public void setUserName(String userName) {
    this.userName = userName;
  }
  
  public String getAvatarId() {
    return avatarId;
  }
  
  public void setAvatarId(String avatarId) {
    this.avatarId = avatarId;
  }
  
  public String getJid() {
    return jid;
  }
  
  public String getSex() {
    return sex;
  }
  
  public void setSex(String sex) {
    this.sex = sex;
  }
  
  public String getAddress() {
    return address;
  }
  
  public void setAddress(String address) {
    this.address = address;
  }
  
  public String getSign() {
    return sign;
  }
  
  public void setSign(String sign) {
    this.sign = sign;
  }
  
  public boolean iSSysPhoto() {
    return sysPhoto;
  }
  
  public void setSysPhoto(boolean sysPhoto) {
    this.sysPhoto = sysPhoto;
  }
  
  public String getPhotoUrl() {
    return photoUrl;
  }
  
  public void setPhotoUrl(String photoUrl) {
    this.photoUrl = photoUrl;
  }
  
  /**
   * get the phone number
   * @return the String of bindphone
   */
  public String getBindPhone() {
    return bindPhone;
  }
  
  /**
   * set phone number
   * @param bindPhone the String of bindphone
   */
  public void setBindPhone(String bindPhone) {
    this.bindPhone = bindPhone;
  }
  
  public long getVersion() {
    return version;
  }
  
  public void setVersion(long version) {
    this.version = version;
  }
  
  public String getSuningID() {
    return suningId;
  }
  
  public void setSuningID(String suningId) {
    this.suningId = suningId;
  }
  
  public int getAccountType() {
    return accountType;
  }
  
  public void setAccountType(int accountType) {
    this.accountType = accountType;
  }
  
}
