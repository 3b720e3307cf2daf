/*
 * Holds one parsed play-info response and answers player queries from it. The response carries a
 * result code and message, a server timestamp, the client IP, and a nested data tree. That tree
 * holds program metadata, media, bitstream variants, live pull and play URLs, logos, payment flags
 * and transition points. Each query method walks from data down through program and media,
 * checking every level for null. When a level is missing it returns a fixed default: 0, -1, null
 * or an empty string. DataBean.respType decides which list getFts and getBitStreamList read, and
 * filterRtmp edits the resource item list in place, so later lookups on the same instance see the
 * shortened list.
 */
package com.mivaro.oneplayer.commonutils.control.model;

import android.text.TextUtils;

import com.mivaro.oneplayer.utils.ParseUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoxPlayInfo {

    public static final int START_TYPE = 1;
    public static final int END_TYPE = 2;

    /**
     * Suffixes used by getType, which appends TYPE_DOWNLOAD before TYPE_VIP, so a base value such
     * as TYPE_DEVICE_PHONE with both flags set ends in ".download.vip".
     */
    public static final String TYPE_VIP = ".vip";
    public static final String TYPE_DOWNLOAD = ".download";
    public static final String TYPE_DEVICE_PHONE = "phone.android";

    public static int[] statusCodes = new int[]{301, 302, 303, 304, 305, 306, 399};

    public int code;
    public String message;
    public ServiceInfoBean serviceInfo;
    public UserInfoBean userInfo;
    public DataBean data;
    //json串
    public String rawPlayString;
    public String playUrl; // 显示用的播放地址
    public String resourceJsonStr;

    /**
     * Carries the server timestamp ts as a long; this class does not fix its unit and does not
     * interpret it.
     */
    public static class ServiceInfoBean {
        public long ts;

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }
    }

    /**
     * Carries the client IP from the response as an unparsed string.
     */
    public static class UserInfoBean {
        public String ip;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }

    /**
     * Top-level payload. respType is tested by isChannelWebId, isPullUrl and isPlayUrlList, and
     * getFts and getBitStreamList use those tests to pick their source. program holds metadata and
     * media. vodItemList is read by the respType 1 branch of those two methods, and also by
     * getWebIdPlayUrl, which does not check respType at all.
     */
    public static class DataBean {
        public int respType; // 1 表示webId类型，2 拉流地址列表，3 播放地址列表
        public ProgramBean program;
        public List<VodItem> vodItemList;

        /**
         * One entry of vodItemList, keyed by ft. fileSize is a string here, unlike
         * ResourceInfoBean.ItemBean.fileSize, so getBitStreamList converts it with
         * ParseUtil.parseLong before storing it.
         */
        public static class VodItem {

            /**
             * ft : 0 号段
             * fileSize : 10883116
             * playUrl : http://xxxxxx
             * mt : mp4 媒体格式
             * wh : 1280*720 分辩率
             */

            public int ft;
            public String fileSize;
            public String playUrl;
            public String mt;
            public String wh;

            public int getFt() {
                return ft;
            }

            public void setFt(int ft) {
                this.ft = ft;
            }

            public String getFileSize() {
                return fileSize;
            }

            public void setFileSize(String fileSize) {
                this.fileSize = fileSize;
            }

            public String getPlayUrl() {
                return playUrl;
            }

            public void setPlayUrl(String playUrl) {
                this.playUrl = playUrl;
            }

            public String getMt() {
                return mt;
            }

            public void setMt(String mt) {
                this.mt = mt;
            }

            public String getWh() {
                return wh;
            }

            public void setWh(String wh) {
                this.wh = wh;
            }
            /**
             * Static accessors for helper code; each reads the field directly, so item must not be
             * null or a NullPointerException is thrown.
             */
            public static int ftOf(VodItem item) {
                return item.ft;
            }
            public static String fileSizeOf(VodItem item) {
                return item.fileSize;
            }
            public static String playUrlOf(VodItem item) {
                return item.playUrl;
            }
        }


        public List<VodItem> getVodItemList() {
            return vodItemList;
        }

        public void setVodItemList(List<VodItem> vodItemList) {
            this.vodItemList = vodItemList;
        }

        public int getRespType() {
            return respType;
        }

        public void setRespType(int respType) {
            this.respType = respType;
        }

        public ProgramBean getProgram() {
            return program;
        }

        public void setProgram(ProgramBean program) {
            this.program = program;
        }
        /**
         * Reads bean.program directly, so bean must be non-null; every caller in this class makes
         * sure of that by testing getData() first.
         */
        public static ProgramBean programOf(DataBean bean) {
            return bean.program;
        }


        /**
         * Program metadata and media. id, hjId and tbcId are surfaced by getChannelID,
         * getCollectionID and getTopID, and start and end by getProgramStart and getProgramEnd. A
         * few getters use short names that differ from their fields: getVt maps to videoType,
         * getNm to name and getPn to pageTitle.
         */
        public static class ProgramBean {

            public long id;
            public String name;

            public long cataId;
            public String coverPic;
            /**
             * The outer hasDrm() treats only the value 1 as true; 0, 2 or any other value reads as
             * false.
             */
            public int hasDrm;
            public int videoType; //表示点播 0，表示直播1
            /**
             * Returned by getTopID and compared with 38 by isSportsPlay.
             */
            public long tbcId;
            /**
             * start and end are passed through unchanged by getProgramStart and getProgramEnd,
             * which return -1 instead when data or program is missing; their unit is not fixed
             * here.
             */
            public long start;
            public long end;
            public long hjId;
            public String pageTitle;
            public PayBean pay;
            public LogoBean logo;
            public MediaBean media;



            /**
             * Payment data. isNeedToPay returns true only when pt is 1, getPt returns pt as is,
             * and getTrialWatchDuration returns fd; all three give 0 or false when pay is missing.
             */
            public static class PayBean {
                /**
                 * pt : 0
                 * fd : 0
                 */
                public int pt;
                public int fd;

                public int getPt() {
                    return pt;
                }

                public void setPt(int pt) {
                    this.pt = pt;
                }

                public int getFd() {
                    return fd;
                }

                public void setFd(int fd) {
                    this.fd = fd;
                }
            }

            /**
             * Overlay logo description. ax, ay and width are strings, so whoever positions the
             * logo must parse them, and getLogoUrl reads only the url of the first item entry. The
             * ALIGN constants are align values this class names; align itself is not checked
             * against them.
             */
            public static class LogoBean {

                public static final String ALIGN_LEFTTOP = "lefttop";
                public static final String ALIGN_RIGHTTOP = "righttop";
                public static final String ALIGN_RIGHTBOTTOM = "rightbottom";
                public static final String ALIGN_LEFTBOTTOM = "left_bottom";
                /**
                 * align : righttop 表示 logo 位置
                 * ax : 10 表示 x 轴偏移量
                 * wd : 150 表示 logo 宽度
                 * ay : 10 表示 y 轴偏移量
                 * item : [{"url": "url地址","ext": "gif"},{...},{...}]
                 */
                public String align;
                public String ax;
                public String ay;
                public String width;
                public List<ItemBean> item;


                public String getAlign() {
                    return align;
                }

                public void setAlign(String align) {
                    this.align = align;
                }

                public String getAx() {
                    return ax;
                }

                public void setAx(String ax) {
                    this.ax = ax;
                }

                public String getAy() {
                    return ay;
                }

                public void setAy(String ay) {
                    this.ay = ay;
                }

                public String getWidth() {
                    return width;
                }

                public void setWidth(String width) {
                    this.width = width;
                }

                public List<ItemBean> getItem() {
                    return item;
                }

                public void setItem(List<ItemBean> item) {
                    this.item = item;
                }

                /**
                 * A single logo image: url is what getLogoUrl returns when this is the first
                 * entry, and ext is stored as given.
                 */
                public static class ItemBean {

                    /**
                     * url : http://xxxxxx
                     * ext : gif 优先解析 gif
                     */

                    public String url;
                    public String ext;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public String getExt() {
                        return ext;
                    }

                    public void setExt(String ext) {
                        this.ext = ext;
                    }


                }
            }

            /**
             * Media part of a program. mediaType is compared with 4 by isLive, and id is compared
             * with the program id by getSectionID. resourceInfo holds the per-ft variant list that
             * most lookups search, and resourceBean holds the live room data used for respType 2
             * and by getPlayUrlFromPlayUrlList. point is handed out unchanged by getPointList.
             */
            public static class MediaBean {

                public long id;
                public int mediaType;
                public int duration;
                public InnerLogoBean innerLogo;
                public ResourceInfoBean resourceInfo;
                public ResourceBean resourceBean;
                //转场数据
                public List<PointBean> point;
                public List<DtBean> dtList;


                /**
                 * One entry of the point list with type, time and title; getPointList returns the
                 * list without reading these fields, and the time unit is not fixed here.
                 */
                public static class PointBean {
                    public int type;
                    public long time;
                    public String title;

                    public int getType() {
                        return type;
                    }

                    public void setType(int type) {
                        this.type = type;
                    }

                    public long getTime() {
                        return time;
                    }

                    public void setTime(long time) {
                        this.time = time;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }
                }




                /**
                 * Wrapper whose only content is data; every pull or play URL lookup passes through
                 * getData() here, and a null data ends those lookups with their default result.
                 */
                public static class ResourceBean {

                    /**
                     * data : {"roomId":2585787,"channelId":251233723,"streamId":"stream_251233723_000002585787","isPayRoom":0,"videoId":"","playUrlList":[{"channelId":"251233723","mtList":[{"playUrl":"http://xxx"}]}]}
                     */

                    public Data data;


                    public Data getData() {
                        return data;
                    }

                    public void setData(Data data) {
                        this.data = data;
                    }


                    /**
                     * Live room data. pullUrlsBeanList feeds getFts, getBitStreamList and
                     * getPullUrlByOrder, while playUrlListBeanList feeds
                     * getPlayUrlFromPlayUrlList. roomId and isPayRoom are ints and channelId,
                     * streamId and videoId are strings, all stored as given.
                     */
                    public static class Data {
                        /**
                         * roomId : 2585787
                         * channelId : 251233723
                         * streamId : stream_251233723_000002585787
                         * isPayRoom : 0
                         * videoId :
                         * playUrlList : [{"channelId":"251233723","mtList":[{"playUrl":"http://xxx"}]}]
                         */

                        public int roomId;
                        public String channelId;
                        public String streamId;
                        public int isPayRoom;
                        public String videoId;
                        public List<PullUrlsBean> pullUrlsBeanList;
                        public List<PlayUrlListBean> playUrlListBeanList;




                        public int getRoomId() {
                            return roomId;
                        }

                        public void setRoomId(int roomId) {
                            this.roomId = roomId;
                        }

                        public String getChannelId() {
                            return channelId;
                        }

                        public void setChannelId(String channelId) {
                            this.channelId = channelId;
                        }

                        public String getStreamId() {
                            return streamId;
                        }

                        public void setStreamId(String streamId) {
                            this.streamId = streamId;
                        }

                        public int getIsPayRoom() {
                            return isPayRoom;
                        }

                        public void setIsPayRoom(int isPayRoom) {
                            this.isPayRoom = isPayRoom;
                        }

                        public String getVideoId() {
                            return videoId;
                        }

                        public void setVideoId(String videoId) {
                            this.videoId = videoId;
                        }

                        public List<PullUrlsBean> getPullUrlsBeanList() {
                            return pullUrlsBeanList;
                        }

                        public void setPullUrlsBeanList(List<PullUrlsBean> pullUrlsBeanList) {
                            this.pullUrlsBeanList = pullUrlsBeanList;
                        }

                        public List<PlayUrlListBean> getPlayUrlListBeanList() {
                            return playUrlListBeanList;
                        }

                        public void setPlayUrlListBeanList(List<PlayUrlListBean> playUrlListBeanList) {
                            this.playUrlListBeanList = playUrlListBeanList;
                        }



                        /**
                         * One channel's play URLs; getPlayUrlFromPlayUrlList scans channels in
                         * list order and, within each channel, mtListBeanList in order.
                         */
                        public static class PlayUrlListBean {
                            /**
                             * channelId : 251233723
                             * mtList : [{"playUrl":"http://xxx"}]
                             */

                            public String channelId;
                            public List<MtListBean> mtListBeanList;


                            public String getChannelId() {
                                return channelId;
                            }

                            public void setChannelId(String channelId) {
                                this.channelId = channelId;
                            }

                            public List<MtListBean> getMtListBeanList() {
                                return mtListBeanList;
                            }

                            public void setMtListBeanList(List<MtListBean> mtListBeanList) {
                                this.mtListBeanList = mtListBeanList;
                            }



                            /**
                             * Holds a single play URL; getPlayUrlFromPlayUrlList skips entries
                             * whose URL is null or empty and moves on to the next one.
                             */
                            public static class MtListBean {
                                /**
                                 * playUrl : http://xxx
                                 */

                                public String playUrl;



                                public String getPlayUrl() {
                                    return playUrl;
                                }

                                public void setPlayUrl(String playUrl) {
                                    this.playUrl = playUrl;
                                }
                            }
                        }

                        /**
                         * One pull stream. Its order field doubles as the ft value: getFts and
                         * getBitStreamList copy it into the ft slot. getPullUrlByOrder matches the
                         * requested order against it and appends it after "$$".
                         */
                        public static class PullUrlsBean {


                            /**
                             * order : 2
                             * pullUrl :
                             * name : HD
                             * bitrate : 3000
                             * format : hls
                             */

                            public int order;
                            public String pullUrl ;
                            public String name;
                            public int bitrate;
                            public String format;

                            public int getOrder() {
                                return order;
                            }

                            public void setOrder(int order) {
                                this.order = order;
                            }

                            public String getPullUrl() {
                                return pullUrl;
                            }

                            public void setPullUrl(String pullUrl) {
                                this.pullUrl = pullUrl;
                            }

                            public String getName() {
                                return name;
                            }

                            public void setName(String name) {
                                this.name = name;
                            }

                            public int getBitrate() {
                                return bitrate;
                            }

                            public void setBitrate(int bitrate) {
                                this.bitrate = bitrate;
                            }

                            public String getFormat() {
                                return format;
                            }

                            public void setFormat(String format) {
                                this.format = format;
                            }
                        }
                    }
                }



                /**
                 * Inner logo placement with every value kept as a string, so callers parse them;
                 * height has no counterpart in LogoBean.
                 */
                public static class InnerLogoBean {
                    public String align;  //表示logo 位置
                    public String ax;     //表示x 轴偏移量
                    public String ay;     //表示y 轴偏移量
                    public String width;   //表示 logo 宽度
                    public String height;

                    public String getAlign() {
                        return align;
                    }

                    public void setAlign(String align) {
                        this.align = align;
                    }

                    public String getAx() {
                        return ax;
                    }

                    public void setAx(String ax) {
                        this.ax = ax;
                    }

                    public String getAy() {
                        return ay;
                    }

                    public void setAy(String ay) {
                        this.ay = ay;
                    }

                    public String getWidth() {
                        return width;
                    }

                    public void setWidth(String width) {
                        this.width = width;
                    }

                    public String getHeight() {
                        return height;
                    }

                    public void setHeight(String height) {
                        this.height = height;
                    }
                }

                /**
                 * One entry of MediaBean.dtList, read and written only through its getters and
                 * setters in this class.
                 */
                public static class DtBean {
                    /**
                     * "dt": [
                     {
                     "bwt": 1,
                     "sh": "8E256D",
                     "mt": "png",
                     "protocal": "http"
                     }
                     */
                    /**
                     * //带宽比例,带宽比例(百分比),表示码流/其他码流占比，用于做播控对码率/带宽的适配
                     */
                    public int bwt;
                    //角标数据,约定的形式为内容 type 8 位 16 进制格式(“ff 00 00 00”表示红色， “00 ff 00 00”表示绿色“00 00 ff 00”表示蓝色)
                    public String sh;
                    public String mt;//角标内容
                    public String protocol;

                    public int getBwt() {
                        return bwt;
                    }

                    public void setBwt(int bwt) {
                        this.bwt = bwt;
                    }

                    public String getMt() {
                        return mt;
                    }

                    public void setMt(String mt) {
                        this.mt = mt;
                    }

                    public String getProtocol() {
                        return protocol;
                    }

                    public void setProtocol(String protocol) {
                        this.protocol = protocol;
                    }

                    public String getSh() {
                        return sh;
                    }

                    public void setSh(String sh) {
                        this.sh = sh;
                    }
                }

                /**
                 * Holds the per-ft variant list. itemListOf returns the raw List type, so callers
                 * assign it to List<ItemBean> through an unchecked conversion.
                 */
                public static class ResourceInfoBean {

                    public List<ItemBean> item;




                    public List<ItemBean> getItem() {
                        return item;
                    }

                    public void setItem(List<ItemBean> item) {
                        this.item = item;
                    }
                    public static List itemListOf(ResourceInfoBean bean) {
                        return bean.item;
                    }

                    /**
                     * One playable variant; ft is the key that getMtbyFt, getDrmItem,
                     * getResourceItem, getProtocol and getFts match on. ftName is exposed as
                     * getFtn and setFtn. getBitStreamList copies most fields into a BitStream,
                     * turning watch into a boolean that is true only for 1. getCanPlayVipQuality
                     * needs vip and watch both equal to 1.
                     */
                    public static class ItemBean {

                        /**
                         * "protocol": "progressive",
                         "ft": 3,
                         "ftn": "1080P",
                         "bitrate": 6000,
                         "width": 1920,
                         "height": 1080,
                         "fileSize": 0,
                         "format": "mp4",
                         "languageType": "cn",
                         "audioCode": "aac",
                         "audioChannelLayout": 3,
                         "audioChannel": 2,
                         "audioSamplerate": 44100,
                         "audioChannelLayoutDetail": "立体声",
                         "rid": "32100020",
                         "vip": 0,
                         "watch": 1,
                         "mt": "mp4",
                         "token": ""
                         */
                        public String ftName;
                        //文件大小
                        public long fileSize;
                        //码率
                        public int bitrate;
                        //视频链接的词根，通过私有接口获得播放地址,注意：有这个啦就标识需要调用私有的播放 url 接口
                        public String rid;
                        //0非 vip, 1 vip 视频, 2 超级 vip 视频
                        public int vip;
                        //0 没有权限、1 有权限、2未登录
                        public int watch;
                        // 协议类型, pull、p2p、progressive
                        public String protocol;

                        //码流格式, m3u8、mp4、dash、flash、hls、hds
                        public String format;
                        //0: regular SDR 1: regular HDR 2: prime SDR 3: prime HDR
                        public int ft;

                        public int width;

                        public int height;
                        //是否是 drm 加密资源
                        public int drm;
                        public String token;
                        //码流类型 trans超清(转码)、raw(原片) 、hlog(HLog) 的大写
                        public String mt;


                        public String getMt() {
                            return mt;
                        }

                        public void setMt(String mt) {
                            this.mt = mt;
                        }
                        /**
                         * Static accessors matching the getters; each dereferences bean directly,
                         * so bean must be non-null.
                         */
                        public static int ftOf(ItemBean bean) {
                            return bean.ft;
                        }
                        public static int widthOf(ItemBean bean) {
                            return bean.width;
                        }

                        public static int heightOf(ItemBean bean) {
                            return bean.height;
                        }

                        public long getFileSize() {
                            return fileSize;
                        }

                        public void setFileSize(long fileSize) {
                            this.fileSize = fileSize;
                        }

                        public int getWidth() {
                            return width;
                        }

                        public void setWidth(int width) {
                            this.width = width;
                        }

                        public int getHeight() {
                            return height;
                        }

                        public void setHeight(int height) {
                            this.height = height;
                        }

                        public String getToken() {
                            return token;
                        }

                        public void setToken(String token) {
                            this.token = token;
                        }

                        public int getDrm() {
                            return drm;
                        }

                        public void setDrm(int drm) {
                            this.drm = drm;
                        }

                        public String getProtocol() {
                            return protocol;
                        }

                        public void setProtocol(String protocol) {
                            this.protocol = protocol;
                        }

                        /**
                         * Exposes ftName under the shorter name ftn; setFtn writes the same field.
                         */
                        public String getFtn() {
                            return ftName;
                        }

                        public void setFtn(String ftName) {
                            this.ftName = ftName;
                        }

                        public int getFt() {
                            return ft;
                        }

                        public void setFt(int ft) {
                            this.ft = ft;
                        }

                        public int getBitrate() {
                            return bitrate;
                        }

                        public void setBitrate(int bitrate) {
                            this.bitrate = bitrate;
                        }

                        public String getFormat() {
                            return format;
                        }

                        public void setFormat(String format) {
                            this.format = format;
                        }

                        public String getRid() {
                            return rid;
                        }

                        public void setRid(String rid) {
                            this.rid = rid;
                        }

                        public int getVip() {
                            return vip;
                        }

                        public void setVip(int vip) {
                            this.vip = vip;
                        }

                        public int getWatch() {
                            return watch;
                        }

                        public void setWatch(int watch) {
                            this.watch = watch;
                        }

                        public static String ftNameOf(ItemBean bean) {
                            return bean.ftName;
                        }

                        public static long fileSizeOf(ItemBean bean) {
                            return bean.fileSize;
                        }

                        public static int bitrateOf(ItemBean bean) {
                            return bean.bitrate;
                        }

                        public static String ridOf(ItemBean bean) {
                            return bean.rid;
                        }

                        public static int vipOf(ItemBean bean) {
                            return bean.vip;
                        }

                        public static int watchOf(ItemBean bean) {
                            return bean.watch;
                        }

                        public static String formatOf(ItemBean bean) {
                            return bean.format;
                        }

                        public static String protocolOf(ItemBean bean) {
                            return bean.protocol;
                        }
                    }
                }

                public int getDuration() {
                    return duration;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public long getId() {
                    return id;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public int getMediaType() {
                    return mediaType;
                }

                public void setMediaType(int mediaType) {
                    this.mediaType = mediaType;
                }

                public ResourceInfoBean getResourceInfo() {
                    return resourceInfo;
                }

                public void setResourceInfo(ResourceInfoBean resourceInfo) {
                    this.resourceInfo = resourceInfo;
                }

                public ResourceBean getResourceBean() {
                    return resourceBean;
                }

                public void setResourceBean(ResourceBean resourceBean) {
                    this.resourceBean = resourceBean;
                }

                public List<DtBean> getDtList() {
                    return dtList;
                }

                public void setDtList(List<DtBean> dtList) {
                    this.dtList = dtList;
                }

                public List<PointBean> getPoint() {
                    return point;
                }

                public void setPoint(List<PointBean> point) {
                    this.point = point;
                }


                public InnerLogoBean getInnerLogo() {
                    return innerLogo;
                }

                public void setInnerLogo(InnerLogoBean innerLogo) {
                    this.innerLogo = innerLogo;
                }
                /**
                 * Static accessors for the outer helpers; bean is dereferenced directly, so
                 * callers check media for null before calling.
                 */
                public static int durationOf(MediaBean bean) {
                    return bean.duration;
                }

                public static int mediaTypeOf(MediaBean bean) {
                    return bean.mediaType;
                }

                public static ResourceInfoBean resourceInfoOf(MediaBean bean) {
                    return bean.resourceInfo;
                }

                public static long mediaIdOf(MediaBean bean) {
                    return bean.id;
                }

            }

            public String getCoverPic() {
                return coverPic;
            }

            public void setCoverPic(String coverPic) {
                this.coverPic = coverPic;
            }

            public int getHasDrm() {
                return hasDrm;
            }

            public void setHasDrm(int hasDrm) {
                this.hasDrm = hasDrm;
            }

            /**
             * Returns videoType; the outer getVideoType reads the same field through videoTypeOf.
             */
            public int getVt() {
                return videoType;
            }

            public void setVt(int videoType) {
                this.videoType = videoType;
            }

            public long getCataId() {
                return cataId;
            }

            public void setCataId(long cataId) {
                this.cataId = cataId;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getTbcId() {
                return tbcId;
            }

            public void setTbcId(long tbcId) {
                this.tbcId = tbcId;
            }

            public PayBean getPay() {
                return pay;
            }

            public void setPay(PayBean pay) {
                this.pay = pay;
            }

            public LogoBean getLogo() {
                return logo;
            }

            public void setLogo(LogoBean logo) {
                this.logo = logo;
            }

            public MediaBean getMedia() {
                return media;
            }

            public void setMedia(MediaBean media) {
                this.media = media;
            }

            public long getHjId() {
                return hjId;
            }

            public void setHjId(long hjId) {
                this.hjId = hjId;
            }

            public long getStart() {
                return start;
            }

            public void setStart(long start) {
                this.start = start;
            }

            public long getEnd() {
                return end;
            }

            public void setEnd(long end) {
                this.end = end;
            }

            /**
             * getNm and setNm read and write name, and getPn and setPn read and write pageTitle.
             */
            public String getNm() {
                return name;
            }

            public void setNm(String name) {
                this.name = name;
            }

            public String getPn() {
                return pageTitle;
            }

            public void setPn(String pageTitle) {
                this.pageTitle = pageTitle;
            }
            /**
             * Static accessors used by the outer helpers; each dereferences bean directly, so
             * callers check the program for null first.
             */
            public static MediaBean mediaOf(ProgramBean bean) {
                return bean.media;
            }

            public static LogoBean logoOf(ProgramBean bean) {
                return bean.logo;
            }

            public static int videoTypeOf(ProgramBean bean) {
                return bean.videoType;
            }

            public static String nameOf(ProgramBean bean) {
                return bean.name;
            }

            public static long idOf(ProgramBean bean) {
                return bean.id;
            }

            public static long hjIdOf(ProgramBean bean) {
                return bean.hjId;
            }

            /**
             * Returns tbcId under the name topId; getTopID and therefore isSportsPlay rely on it.
             */
            public static long topIdOf(ProgramBean bean) {
                return bean.tbcId;
            }
        }
    }

    /**
     * Returns the first non-empty play URL in the live play URL lists. Channels are scanned in
     * order and, inside each, mtListBeanList in order; null channels, null entries, null or empty
     * lists and empty strings are skipped. Returns null when any level is missing or nothing
     * qualifies, and respType is not checked. Example: channels [{mt: [""]}, {mt: [null, "u2",
     * "u3"]}] give "u2".
     */
    public String getPlayUrlFromPlayUrlList() {
        if (getData() != null) {
            if (getData().getProgram() != null) {
                if (getData().getProgram().getMedia() != null) {
                    if (getData().getProgram().getMedia().getResourceBean() != null) {
                        if (getData().getProgram().getMedia().getResourceBean().getData() != null) {
                            if (getData().getProgram().getMedia().getResourceBean().getData().getPlayUrlListBeanList() != null) {
                                List<DataBean.ProgramBean.MediaBean.ResourceBean.Data.PlayUrlListBean> list = getData().getProgram().getMedia().getResourceBean().getData().getPlayUrlListBeanList();
                                if (list.size() > 0) {
                                    for (DataBean.ProgramBean.MediaBean.ResourceBean.Data.PlayUrlListBean playUrlListBean : list) {
                                        if (playUrlListBean != null) {
                                            if (playUrlListBean.getMtListBeanList() != null && playUrlListBean.getMtListBeanList().size() > 0) {
                                                for (DataBean.ProgramBean.MediaBean.ResourceBean.Data.PlayUrlListBean.MtListBean mtListBean : playUrlListBean.getMtListBeanList()) {
                                                    if (mtListBean != null) {
                                                        if (!TextUtils.isEmpty(mtListBean.getPlayUrl())) {
                                                            //直播播放地址
                                                            return mtListBean.getPlayUrl();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each of these three compares the single respType value, so at most one is true at a time;
     * all three are false when data is null or respType is any other value such as 0.
     */
    public boolean isChannelWebId() {
        return getData() != null && getData().getRespType() == 1;
    }

    public boolean isPullUrl() {
        return getData() != null && getData().getRespType() == 2;
    }

    public boolean isPlayUrlList() {
        return getData() != null && getData().getRespType() == 3;
    }

    /**
     * True only when data, program and media are all present and media.mediaType equals 4;
     * program.videoType is not consulted here.
     */
    public boolean isLive() {
        if (getData() != null) {
            if (getData().getProgram() != null) {
                if (getData().getProgram().getMedia() != null) {
                    // The checks above make sure media is non-null before mediaTypeOf dereferences
                    // it.
                    return DataBean.ProgramBean.MediaBean.mediaTypeOf(getData().getProgram().getMedia()) == 4;
                }
            }
        }
        return false;
    }

    /**
     * Only hasDrm equal to 1 counts; a missing data or program gives false.
     */
    public boolean hasDrm() {
        return getData() != null && getData().getProgram() != null && getData().getProgram().getHasDrm() == 1;
    }

    /**
     * Returns program.id, or 0 when data or program is missing, so a missing program and a real id
     * of 0 look the same to callers.
     */
    public long getChannelID() {
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                return DataBean.ProgramBean.idOf(DataBean.programOf(getData()));
            }
        }
        return 0;
    }

    /**
     * Returns program.hjId, with the same 0 default as getChannelID when data or program is
     * missing.
     */
    public long getCollectionID() {
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                return DataBean.ProgramBean.hjIdOf(DataBean.programOf(getData()));
            }
        }
        return 0;
    }

    /**
     * Returns program.tbcId, or 0 when data or program is missing.
     */
    public long getTopID() {
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                return DataBean.ProgramBean.topIdOf(DataBean.programOf(getData()));
            }
        }
        return 0;
    }

    /**
     * Returns media.duration, or 0 when data, program or media is missing; the unit is not fixed
     * here.
     */
    public int getDuration() {
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                if (DataBean.ProgramBean.mediaOf(DataBean.programOf(getData())) != null) {
                    return DataBean.ProgramBean.MediaBean.durationOf(DataBean.ProgramBean.mediaOf(DataBean.programOf(getData())));
                }
            }
        }
        return 0;
    }

    /**
     * True only when getTopID returns 38; a missing program yields 0, so an incomplete response
     * never counts.
     */
    public boolean isSportsPlay() {
        return getTopID() == 38;
    }

    /**
     * Returns program.cataId, or 0 when data or program is missing.
     */
    public long getCataId() {
        if (getData() != null) {
            if (getData().getProgram() != null) {
                return getData().getProgram().getCataId();
            }
        }
        return 0;
    }

    /**
     * Returns the program id as a string only when the media id differs from it, otherwise null;
     * it is also null when data, program or media is missing. Example: program id 100 and media id
     * 205 give "100", while both equal to 100 give null.
     */
    public String getSectionID() {
        String sectionId = null;
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                // getChannelID repeats the null checks already passed above, so here it always
                // returns program.id.
                long channelId = getChannelID();
                if (DataBean.ProgramBean.mediaOf(DataBean.programOf(getData())) != null) {
                    if (DataBean.ProgramBean.MediaBean.mediaIdOf(DataBean.ProgramBean.mediaOf(DataBean.programOf(getData()))) != channelId) {
                        sectionId = String.valueOf(channelId);
                    }
                }
            }
        }
        return sectionId;

    }

    /**
     * Returns mt of the first resource item whose ft equals ft, which may itself be null. Returns
     * an empty string when any level is missing, the list is empty or no ft matches. Items are
     * dereferenced without a null check, so the list must not hold null entries.
     */
    public String getMtbyFt(int ft) {
        String mtbyft = "";
        if (getData() != null) {
            if (getData().getProgram() != null) {
                if (getData().getProgram().getMedia() != null) {
                    if (getData().getProgram().getMedia().getResourceInfo() != null) {
                        if (getData().getProgram().getMedia().getResourceInfo().getItem() != null) {
                            List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> list = getData().getProgram().getMedia().getResourceInfo().getItem();
                            if (list.size() > 0) {
                                for (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean itemBean : list) {
                                    // The first match returns at once, so with duplicate ft values
                                    // later items are never reached.
                                    if (itemBean.getFt() == ft) {
                                        return itemBean.getMt();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return mtbyft;
    }

    /**
     * Reverse of getMtbyFt: each item's mt is parsed with ParseUtil.parseInt, and the ft of the
     * first item whose parsed value equals mt is returned. Returns -1 when nothing matches or any
     * level is missing. Example: items {ft 1, mt "2"} and {ft 3, mt "4"} with mt 4 give 3. Items
     * must be non-null.
     */
    public int getFtbyMt(int mt) {
        if (getData() != null) {
            if (getData().getProgram() != null) {
                if (getData().getProgram().getMedia() != null) {
                    if (getData().getProgram().getMedia().getResourceInfo() != null) {
                        if (getData().getProgram().getMedia().getResourceInfo().getItem() != null) {
                            List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> list = getData().getProgram().getMedia().getResourceInfo().getItem();
                            if (list.size() > 0) {
                                for (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean itemBean : list) {
                                    // ParseUtil.parseInt decides what a non-numeric or null mt
                                    // turns into; whatever it returns is compared with mt as is.
                                    if (ParseUtil.parseInt(itemBean.getMt()) == mt) {
                                        return itemBean.getFt();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first resource item whose ft equals ft, or null. It matches on ft alone and
     * never looks at the item's drm field, so it returns the same item as getResourceItem.
     */
    public DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean getDrmItem(int ft) {
        if (getData() != null) {
            if (getData().getProgram() != null) {
                if (getData().getProgram().getMedia() != null) {
                    if (getData().getProgram().getMedia().getResourceInfo() != null) {
                        if (getData().getProgram().getMedia().getResourceInfo().getItem() != null) {
                            List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> list = getData().getProgram().getMedia().getResourceInfo().getItem();
                            if (list.size() > 0) {
                                for (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean itemBean : list) {
                                    if (itemBean.getFt() == ft) {
                                        return itemBean;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns media's own point list, not a copy, so changes the caller makes show up in this
     * object; null when data, program or media is missing.
     */
    public List<DataBean.ProgramBean.MediaBean.PointBean> getPointList() {
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                if (DataBean.ProgramBean.mediaOf(DataBean.programOf(getData())) != null) {
                    return DataBean.ProgramBean.mediaOf(DataBean.programOf(getData())).getPoint();
                }
            }
        }
        return null;
    }

    /**
     * Returns pay.pt, or 0 when data, program or pay is missing, the same value as an explicit pt
     * of 0.
     */
    public int getPt() {
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                if (DataBean.programOf(getData()).getPay() != null) {
                    return DataBean.programOf(getData()).getPay().getPt();
                }
            }
        }
        return 0;
    }

    /**
     * Returns pay.fd, or 0 when data, program or pay is missing; the unit is not fixed here.
     */
    public int getTrialWatchDuration() {
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                if (DataBean.programOf(getData()).getPay() != null) {
                    return DataBean.programOf(getData()).getPay().getFd();
                }
            }
        }
        return 0;
    }

    /**
     * True only when pay.pt is exactly 1; a pt of 0, any other value, or a missing data, program
     * or pay all give false.
     */
    public boolean isNeedToPay() {
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                if (DataBean.programOf(getData()).getPay() != null) {
                    int pt = DataBean.programOf(getData()).getPay().getPt();
                    if (pt == 0) {
                        return false;
                    } else if (pt == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns program.videoType, or 0 when data or program is missing, which is the same value the
     * field comment gives for on-demand.
     */
    public int getVideoType() {
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                return DataBean.ProgramBean.videoTypeOf(DataBean.programOf(getData()));
            }
        }
        return 0;
    }

    /**
     * Returns program.logo, or null when data, program or logo is missing.
     */
    public DataBean.ProgramBean.LogoBean getLogo() {
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                if (DataBean.ProgramBean.logoOf(DataBean.programOf(getData())) != null) {
                    return DataBean.ProgramBean.logoOf(DataBean.programOf(getData()));
                }
            }
        }
        return null;
    }

    /**
     * Returns the url of the first logo item, or null when there is no logo or its item list is
     * null or empty. The first entry is not checked for null, so it must be present; an entry with
     * a null url yields null.
     */
    public String getLogoUrl() {
        DataBean.ProgramBean.LogoBean logoBean = getLogo();
        if (logoBean != null) {
            if (logoBean.getItem() != null && !logoBean.getItem().isEmpty()) {
                DataBean.ProgramBean.LogoBean.ItemBean itemBean = logoBean.getItem().get(0);
                return itemBean.getUrl();
            }
        }

        return null;
    }

    /**
     * getProgramStart and getProgramEnd return -1 when data or program is missing, otherwise the
     * stored value unchanged.
     */
    public long getProgramStart() {
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                return DataBean.programOf(getData()).getStart();
            }
        }
        return -1;
    }

    public long getProgramEnd() {
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                return DataBean.programOf(getData()).getEnd();
            }
        }
        return -1;
    }

    /**
     * Returns program.name, or null when data or program is missing; the stored name itself may
     * also be null.
     */
    public String getProgramName() {
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                return DataBean.ProgramBean.nameOf(DataBean.programOf(getData()));
            }
        }
        return null;
    }


    /**
     * Builds a type string by appending suffixes in a fixed order, download first and then vip.
     * Example: getType("phone.android", true, true) gives "phone.android.download.vip", and with
     * only isVip it gives "phone.android.vip". A null type comes back null when both flags are
     * false, and as the text "null" followed by the suffixes otherwise, by Java string
     * concatenation.
     */
    public static String getType(String type, boolean isDownload, boolean isVip) {
        if (isDownload) {
            type += TYPE_DOWNLOAD;
        }
        if (isVip) {
            type += TYPE_VIP;
        }
        return type;
    }


    /**
     * Removes, in place, every resource item whose protocol equals "rtmp" in any letter case,
     * while items with a null protocol stay. Removal goes through Iterator.remove, so the list
     * must support removal, and entries must be non-null. getFts, getBitStreamList,
     * getResourceItem and the other lookups read the same list object, so they see the shortened
     * list afterwards.
     */
    public void filterRtmp() {
        if (getData() != null) {
            if (getData().getProgram() != null) {
                if (getData().getProgram().getMedia() != null) {
                    if (getData().getProgram().getMedia().getResourceInfo() != null) {
                        if (getData().getProgram().getMedia().getResourceInfo().getItem() != null) {
                            List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> list =
                                    getData().getProgram().getMedia().getResourceInfo().getItem();
                            if (list.size() > 0) {
                                Iterator<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> iterator = list.iterator();
                                while (iterator.hasNext()) {
                                    DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean item = iterator.next();
                                    // The literal is the receiver of equalsIgnoreCase, so a null
                                    // protocol compares false instead of throwing.
                                    if ("rtmp".equalsIgnoreCase(item.getProtocol())) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first resource item whose ft equals ft, or null when nothing matches or any
     * level is missing; an empty list skips the loop and gives null. Items must be non-null.
     */
    public DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean getResourceItem(int ft) {
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                if (DataBean.ProgramBean.mediaOf(DataBean.programOf(getData())) != null) {
                    if (DataBean.ProgramBean.MediaBean.resourceInfoOf(DataBean.ProgramBean.mediaOf(DataBean.programOf(getData()))) != null) {
                        if (DataBean.ProgramBean.MediaBean.ResourceInfoBean.itemListOf(DataBean.ProgramBean.MediaBean.resourceInfoOf(DataBean.ProgramBean.mediaOf(DataBean.programOf(getData())))) != null) {
                            List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> list =
                                    DataBean.ProgramBean.MediaBean.ResourceInfoBean.itemListOf(DataBean.ProgramBean.MediaBean.resourceInfoOf(DataBean.ProgramBean.mediaOf(DataBean.programOf(getData()))));
                            for (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean itemBean : list) {
                                if (ft == DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.ftOf(itemBean)) {
                                    return itemBean;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the protocol of the first resource item whose ft equals ft; null when none matches,
     * when any level is missing, or when the matched protocol is itself null.
     */
    public String getProtocol(int ft) {
        if (getData() != null) {
            if (getData().getProgram() != null) {
                if (getData().getProgram().getMedia() != null) {
                    if (getData().getProgram().getMedia().getResourceInfo() != null) {
                        if (getData().getProgram().getMedia().getResourceInfo().getItem() != null) {
                            List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> list = getData().getProgram().getMedia().getResourceInfo().getItem();
                            if (list.size() > 0) {
                                for (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean itemBean : list) {
                                    if (itemBean.getFt() == ft) {
                                        return DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.protocolOf(itemBean);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lists the available ft values, choosing the source by respType. A respType of 3 returns
     * null, 2 returns each pull URL's order, and 1 returns each vod item's ft. Any other value, or
     * a 2 or 1 whose list is missing, falls through to the resource item fts. Example: pull
     * entries with orders 1, 2 and 3 give {1, 2, 3}.
     */
    public int[] getFts() {
        if (isPlayUrlList()) {
            //多个地址的模式
            return null;
        }
        if (isPullUrl()) {
            if (getData() != null) {
                if (getData().getProgram() != null) {
                    if (getData().getProgram().getMedia() != null) {
                        if (getData().getProgram().getMedia().getResourceBean() != null) {
                            if (getData().getProgram().getMedia().getResourceBean().getData() != null) {
                                if (getData().getProgram().getMedia().getResourceBean().getData().getPullUrlsBeanList() != null) {
                                    List<DataBean.ProgramBean.MediaBean.ResourceBean.Data.PullUrlsBean> list = getData().getProgram().getMedia().getResourceBean().getData().getPullUrlsBeanList();
                                    // The array keeps one slot per list entry, so a null entry
                                    // leaves its slot at 0 rather than shortening the result.
                                    int[] fts = new int[list.size()];
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i) != null) {
                                            DataBean.ProgramBean.MediaBean.ResourceBean.Data.PullUrlsBean model = list.get(i);
                                            fts[i] = model.getOrder();
                                        }
                                    }
                                    return fts;
                                }
                            }
                        }
                    }
                }
            }
        }
        // isChannelWebId tests getData() first, so the && short circuit keeps getData() non-null
        // here; a null vod item leaves its slot at 0.
        if (isChannelWebId() && getData().getVodItemList() != null) {
            List<DataBean.VodItem> list = getData().getVodItemList();
            int[] fts = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    DataBean.VodItem model = list.get(i);
                    fts[i] = DataBean.VodItem.ftOf(model);
                }
            }
            return fts;
        }
        // Reached for a respType other than 1, 2 or 3, or when the chosen source is missing; stays
        // null if any level of the resource path is missing. Items here must be non-null.
        int[] fts = null;
        if (getData() != null) {
            if (getData().getProgram() != null) {
                if (getData().getProgram().getMedia() != null) {
                    if (getData().getProgram().getMedia().getResourceInfo() != null) {
                        if (getData().getProgram().getMedia().getResourceInfo().getItem() != null) {
                            List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> list =
                                    getData().getProgram().getMedia().getResourceInfo().getItem();
                            fts = new int[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                fts[i] = list.get(i).getFt();
                            }
                        }
                    }
                }
            }
        }
        return fts;
    }

    /**
     * Builds BitStream descriptions with the same source choice as getFts: respType 3 gives null,
     * 2 uses the pull URL list, 1 the vod items, and anything else the resource items. Returns
     * null when none of these sources is present.
     */
    public ArrayList<BitStream> getBitStreamList() {
        if (isPlayUrlList()) {
            return null;
        }
        if (isPullUrl()) {
            if (getData() != null) {
                if (getData().getProgram() != null) {
                    if (getData().getProgram().getMedia() != null) {
                        if (getData().getProgram().getMedia().getResourceBean() != null) {
                            if (getData().getProgram().getMedia().getResourceBean().getData() != null) {
                                if (getData().getProgram().getMedia().getResourceBean().getData().getPullUrlsBeanList() != null) {
                                    ArrayList<BitStream> bitStreamArrayList = new ArrayList<>();
                                    List<DataBean.ProgramBean.MediaBean.ResourceBean.Data.PullUrlsBean> list = getData().getProgram().getMedia().getResourceBean().getData().getPullUrlsBeanList();
                                    for (int i = 0; i < list.size(); i++) {
                                        DataBean.ProgramBean.MediaBean.ResourceBean.Data.PullUrlsBean model = list.get(i);
                                        BitStream bitStream = new BitStream();
                                        // Null pull entries are skipped, so this list can be
                                        // shorter than the array from getFts, which keeps a 0 slot
                                        // for each null entry, and positions in the two need not
                                        // line up.
                                        if (model != null) {
                                            bitStream.ft = model.getOrder();
                                            bitStream.ftName = model.getName();
                                            bitStream.bitrate = model.getBitrate();
                                            bitStream.format = model.getFormat();
                                            bitStreamArrayList.add(bitStream);
                                        }
                                    }
                                    return bitStreamArrayList;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only ft and fileSize are filled for vod items, fileSize being parsed from its string
        // with ParseUtil.parseLong; entries are not checked for null and must be present.
        if (isChannelWebId() && getData().getVodItemList() != null) {
            ArrayList<BitStream> bitStreams = new ArrayList<>();
            List<DataBean.VodItem> list = getData().getVodItemList();
            for (DataBean.VodItem model : list) {
                BitStream bitStream = new BitStream();
                bitStream.ft = DataBean.VodItem.ftOf(model);
                bitStream.fileSize = ParseUtil.parseLong(DataBean.VodItem.fileSizeOf(model));
                bitStreams.add(bitStream);
            }
            return bitStreams;
        }
        // Resource items give the fullest description: every BitStream field set below comes from
        // the matching ItemBean field.
        if (getData() != null) {
            if (DataBean.programOf(getData()) != null) {
                if (DataBean.ProgramBean.mediaOf(DataBean.programOf(getData())) != null) {
                    if (DataBean.ProgramBean.MediaBean.resourceInfoOf(DataBean.ProgramBean.mediaOf(DataBean.programOf(getData()))) != null) {
                        if (DataBean.ProgramBean.MediaBean.ResourceInfoBean.itemListOf(DataBean.ProgramBean.MediaBean.resourceInfoOf(DataBean.ProgramBean.mediaOf(DataBean.programOf(getData())))) != null) {
                            ArrayList<BitStream> bitStreamList = new ArrayList<BitStream>();
                            List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> list =
                                    DataBean.ProgramBean.MediaBean.ResourceInfoBean.itemListOf(DataBean.ProgramBean.MediaBean.resourceInfoOf(DataBean.ProgramBean.mediaOf(DataBean.programOf(getData()))));
                            for (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean model : list) {
                                BitStream bitStream = new BitStream();
                                bitStream.ft = DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.ftOf(model);
                                bitStream.ftName = DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.ftNameOf(model);
                                bitStream.fileSize = DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.fileSizeOf(model);
                                bitStream.bitrate = DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.bitrateOf(model);
                                bitStream.rid = DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.ridOf(model);
                                bitStream.vip = DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.vipOf(model);
                                // watchable is true only when watch is 1; 0, 2 and any other value
                                // give false.
                                bitStream.watchable = (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.watchOf(model) == 1);
                                bitStream.format = DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.formatOf(model);
                                bitStream.protocol = DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.protocolOf(model);
                                bitStream.width = DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.widthOf(model);
                                bitStream.height = DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.heightOf(model);
                                bitStreamList.add(bitStream);
                            }
                            return bitStreamList;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * True as soon as one non-null resource item has vip equal to 1 and watch equal to 1; items
     * with vip 2 do not count. Example: items {vip 1, watch 0} and {vip 1, watch 1} give true.
     * False when nothing matches or any level is missing.
     */
    public boolean getCanPlayVipQuality() {
        if (getData() != null) {
            if (getData().getProgram() != null) {
                if (getData().getProgram().getMedia() != null) {
                    if (getData().getProgram().getMedia().getResourceInfo() != null && getData().getProgram().getMedia().getResourceInfo().getItem() != null) {
                        List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> list =
                                getData().getProgram().getMedia().getResourceInfo().getItem();
                        for (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean model : list) {
                            if (model != null) {
                                if (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.vipOf(model) == 1) {
                                    if (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean.watchOf(model) == 1) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Picks a vod item URL for ft, and respType is not checked. An exact ft match wins and ends
     * the scan. Otherwise the item with the smallest distance |ft - item.ft| is kept, and because
     * the test is <=, a tie goes to the later item. Returns null when data or the list is missing
     * or empty. Example: ft 2 over items with ft 1, 3 and 5 gives distances 1, 1 and 3, so ft 3's
     * URL is chosen.
     */
    public String getWebIdPlayUrl(int ft) {
        String playurl = null;
        if (getData() != null) {
            if (getData().getVodItemList() != null) {
                if (getData().getVodItemList().size() > 0) {
                    List<DataBean.VodItem> list = getData().getVodItemList();
                    // -1 marks that no candidate has been recorded yet; the first item that is not
                    // an exact match always replaces it.
                    int offset = -1;
                    for (DataBean.VodItem model : list) {
                        if (DataBean.VodItem.ftOf(model) == ft) {
                            //精确
                            playurl = DataBean.VodItem.playUrlOf(model);
                            // An exact match overrides any nearest candidate already kept, and the
                            // break stops later items from replacing it.
                            break;
                        } else {
                            int currentofft = Math.abs(ft - DataBean.VodItem.ftOf(model));
                            if (offset == -1 || currentofft <= offset) {
                                offset = currentofft;
                                playurl = DataBean.VodItem.playUrlOf(model);
                            }
                        }
                    }
                }
            }
        }
        return playurl;
    }
    public String getRawPlayString() {
        return rawPlayString;
    }


    /**
     * Setters for the top-level fields; none of them validates its argument.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setServiceInfo(ServiceInfoBean serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ServiceInfoBean getServiceInfo() {
        return serviceInfo;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * Every query above reaches the tree through this getter and nothing is cached, so setData
     * changes the source of all derived answers at once.
     */
    public DataBean getData() {
        return data;
    }
    /**
     * Returns "pullUrl$$order" for one pull stream, so callers split on "$$" to get both parts.
     * With two or more entries, the entry whose order matches wins, and otherwise the second entry
     * is returned. An empty list gives the empty string, and any missing level gives null.
     * Example: orders 1, 2 and 3 with order 3 give "url3$$3", and with order 9 give "url2$$2".
     */
    public String getPullUrlByOrder(int order){
         String pulUrls = null;
        if (getData() != null) {
            if (getData().getProgram() != null) {
                if (getData().getProgram().getMedia() != null) {
                    if (getData().getProgram().getMedia().getResourceBean() != null) {
                        if (getData().getProgram().getMedia().getResourceBean().getData() != null) {
                            if (getData().getProgram().getMedia().getResourceBean().getData().getPullUrlsBeanList() != null) {
                                List<DataBean.ProgramBean.MediaBean.ResourceBean.Data.PullUrlsBean> list = getData().getProgram().getMedia().getResourceBean().getData().getPullUrlsBeanList();
                                // A single entry is returned even when its order differs or its
                                // URL is empty; a null URL becomes the text "null" in the result
                                // through string concatenation.
                                if(list.size()==1){
                                    pulUrls =  list.get(0).getPullUrl()+"$$"+list.get(0).getOrder();
                                }else{
                                    String pullurl_default="";
                                    String pulUrls_2="";
                                    // Entries are dereferenced without null checks, so the list
                                    // must not hold null entries.
                                    for (int i=0;i<list.size();i++){
                                        if(i==1){//优先取第二个（HD)
                                            pulUrls_2 = list.get(i).getPullUrl()+"$$"+list.get(i).getOrder();
                                        }
                                        // A later match overwrites an earlier one, so with
                                        // duplicate orders the last matching entry wins.
                                        if(list.get(i).getOrder()==order){
                                            pulUrls = list.get(i).getPullUrl()+"$$"+list.get(i).getOrder();
                                        }
                                        if(!TextUtils.isEmpty(list.get(i).getPullUrl())){
                                            pullurl_default = list.get(i).getPullUrl()+"$$"+list.get(i).getOrder();
                                        }
                                    }
                                    if(!TextUtils.isEmpty(pulUrls)) {
                                        return pulUrls;
                                    }
                                    if(!TextUtils.isEmpty(pulUrls_2)) {
                                        return pulUrls_2;
                                    }
                                    return pullurl_default;
                                }

                            }
                        }
                    }
                }
            }
        }
        return pulUrls;
    }

}
