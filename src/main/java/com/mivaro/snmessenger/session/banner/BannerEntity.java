package com.mivaro.snmessenger.session.banner;

/**
 * One banner position: the banner (id, title, show period, version) and the picture shown at
 * the position (its address, its downloaded copy, the page it opens and how it opens it).
 */
public class BannerEntity {

    private String bannerId;
    private String title;
    private long startTime;
    private long endTime;
    private long ver;
    private String pid;
    private String name;
    private String pic;
    private String localPath;
    private String url;
    private int openMode;
    private long positionVer;
    private int opFlag;

    public BannerEntity(String bannerId, String title, long startTime, long endTime, long ver, String pid, String name, String pic, String localPath, String url, int openMode, long positionVer, int opFlag) {
        this.bannerId = bannerId;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.ver = ver;
        this.pid = pid;
        this.name = name;
        this.pic = pic;
        this.localPath = localPath;
        this.url = url;
        this.openMode = openMode;
        this.positionVer = positionVer;
        this.opFlag = opFlag;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getVer() {
        return ver;
    }

    public void setVer(long ver) {
        this.ver = ver;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public long getPositionVer() {
        return positionVer;
    }

    public void setPositionVer(long positionVer) {
        this.positionVer = positionVer;
    }

    public int getOpFlag() {
        return opFlag;
    }

    public void setOpFlag(int opFlag) {
        this.opFlag = opFlag;
    }
}
