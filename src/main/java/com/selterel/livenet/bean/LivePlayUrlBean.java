/*
 * Typed holder whose field names match the keys convertDefinitionList reads: playLines,
 * pkPlayLines, lineType, urls, rateLevel, securityUrl and others. It also has liveUrl, isTransfer
 * and timeMove, which that parser ignores. Lines nest as PlayLinesBean, each holding UrlsBean
 * quality entries. Unlike most beans here it is not Serializable. Nothing in it sorts entries or
 * picks a default line.
 */
package com.selterel.livenet.bean;

import java.util.List;

/**
 * 直播地址接口返回的数据类型
 */

public class LivePlayUrlBean {

    public String liveUrl;
    /**
     * Defaults to 0.0 when unset, whereas DefinitionList uses -1 to mark a missing value.
     */
    public double inbandwidth;
    public int isTransfer;
    /**
     * Typed as Object, so its shape is not fixed by this class.
     */
    public Object pkPlayLines;
    public int pushLiveStreamType;
    public int liveSourceType;
    public int defaultLine;
    /**
     * A plain int with no fallback. DefinitionList's parser instead turns an empty or non-integer
     * value into 3.
     */
    public int defaultRateLevel;
    public boolean isPtoP;
    public int p2pType;
    /**
     * Entries keep the order they were given in; nothing here sorts them by rateLevel.
     */
    public List<PlayLinesBean> playLines;

    public int getDefaultLine() {
        return defaultLine;
    }

    public int getDefaultRateLevel() {
        return defaultRateLevel;
    }

    public double getInbandwidth() {
        return inbandwidth;
    }

    public int getIsTransfer() {
        return isTransfer;
    }

    public int getLiveSourceType() {
        return liveSourceType;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public int getP2pType() {
        return p2pType;
    }

    public Object getPkPlayLines() {
        return pkPlayLines;
    }

    public List<PlayLinesBean> getPlayLines() {
        return playLines;
    }

    public int getPushLiveStreamType() {
        return pushLiveStreamType;
    }

    public boolean isIsPtoP() {
        return isPtoP;
    }

    public void setDefaultLine(int defaultLine) {
        this.defaultLine = defaultLine;
    }

    public void setDefaultRateLevel(int defaultRateLevel) {
        this.defaultRateLevel = defaultRateLevel;
    }

    public void setInbandwidth(double inbandwidth) {
        this.inbandwidth = inbandwidth;
    }

    public void setIsPtoP(boolean isPtoP) {
        this.isPtoP = isPtoP;
    }

    public void setIsTransfer(int isTransfer) {
        this.isTransfer = isTransfer;
    }

    public void setLiveSourceType(int liveSourceType) {
        this.liveSourceType = liveSourceType;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public void setP2pType(int p2pType) {
        this.p2pType = p2pType;
    }

    public void setPkPlayLines(Object pkPlayLines) {
        this.pkPlayLines = pkPlayLines;
    }

    public void setPlayLines(List<PlayLinesBean> playLines) {
        this.playLines = playLines;
    }

    public void setPushLiveStreamType(int pushLiveStreamType) {
        this.pushLiveStreamType = pushLiveStreamType;
    }

    /**
     * playLines prints through the List's toString. PlayLinesBean does not override toString, so
     * each entry appears as its class name and hash code.
     */
    @Override
    public String toString() {
        return "LivePlayUrlBean{" +
                "liveUrl='" + liveUrl + '\'' +
                ", inbandwidth=" + inbandwidth +
                ", isTransfer=" + isTransfer +
                ", pkPlayLines=" + pkPlayLines +
                ", pushLiveStreamType=" + pushLiveStreamType +
                ", liveSourceType=" + liveSourceType +
                ", defaultLine=" + defaultLine +
                ", defaultRateLevel=" + defaultRateLevel +
                ", isPtoP=" + isPtoP +
                ", p2pType=" + p2pType +
                ", playLines=" + playLines +
                '}';
    }

    /**
     * One line, the counterpart of DefinitionList.Urls. Its entries are UrlsBean and do not get
     * the line's playLiveStreamType copied into them.
     */
    public static class PlayLinesBean {

        public int lineType;
        public int playLiveStreamType;
        public List<UrlsBean> urls;

        public int getLineType() {
            return lineType;
        }

        public int getPlayLiveStreamType() {
            return playLiveStreamType;
        }

        public List<UrlsBean> getUrls() {
            return urls;
        }

        public void setLineType(int lineType) {
            this.lineType = lineType;
        }

        public void setPlayLiveStreamType(int playLiveStreamType) {
            this.playLiveStreamType = playLiveStreamType;
        }

        public void setUrls(List<UrlsBean> urls) {
            this.urls = urls;
        }

        /**
         * A raw quality entry. DefinitionList.Definition stores securityUrl as url, resolution as
         * format and description as name.
         */
        public static class UrlsBean {

            public int rateLevel;
            public String description;
            public String securityUrl;
            public String resolution;
            /**
             * DefinitionList.Definition has no field for this value.
             */
            public boolean timeMove;
            public String ext;

            public String getDescription() {
                return description;
            }

            public String getExt() {
                return ext;
            }

            public int getRateLevel() {
                return rateLevel;
            }

            public String getResolution() {
                return resolution;
            }

            public String getSecurityUrl() {
                return securityUrl;
            }

            public boolean isTimeMove() {
                return timeMove;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setExt(String ext) {
                this.ext = ext;
            }

            public void setRateLevel(int rateLevel) {
                this.rateLevel = rateLevel;
            }

            public void setResolution(String resolution) {
                this.resolution = resolution;
            }

            public void setSecurityUrl(String securityUrl) {
                this.securityUrl = securityUrl;
            }

            public void setTimeMove(boolean timeMove) {
                this.timeMove = timeMove;
            }

            /**
             * Prints every field, including the full securityUrl.
             */
            @Override
            public String toString() {
                return "UrlsBean{" +
                        "rateLevel=" + rateLevel +
                        ", description='" + description + '\'' +
                        ", securityUrl='" + securityUrl + '\'' +
                        ", resolution='" + resolution + '\'' +
                        ", timeMove=" + timeMove +
                        ", ext='" + ext + '\'' +
                        '}';
            }
        }
    }
}
