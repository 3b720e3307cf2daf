/*
 * Buffers analytics events of one business type in memory and in the database, decides when they
 * should be stored or uploaded, and turns stored rows back into typed event objects. Each nested
 * subclass supplies its own upload period, batch size and JSON event class from server config, and
 * the base class keeps the shared state: a tick counter, a memory list, a disk list, a size limit,
 * a close flag and an online flag. timingIncrease advances the counter, which isInsertDisk and
 * isUpload read. insertDisk writes rows with status 0, while insertUploadFailBizToDisk writes rows
 * with status 1. selectUploadFailDataGroupBySysData reloads status-1 rows one system-data group at
 * a time, and deleteAll removes rows by their logId.
 */
package com.mivaro.sastatistics.tools.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivaro.sastatistics.gson.annotations.SerializedName;
import com.mivaro.sastatistics.tools.JSONUtil;
import com.mivaro.sastatistics.tools.StatisticsLogger;
import com.mivaro.sastatistics.tools.db.BizDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 事件基类，包括一些入库和报文的转换和管理
 */
public abstract class AbsBizData {
  //计时次数为该值的倍数时入库
  public static final int INSERT_DISK_PERIOD = 8;



    /**
     * Ticks since the last cleanTiming. isInsertDisk fires on every multiple of
     * INSERT_DISK_PERIOD, and that includes 0. isUpload fires once the count reaches uploadPeriod.
     */
    public int timingCount = 0;
  public int bizType;


  /**
   * Events added through addBiz. Nothing in this class moves them to the disk list.
   */
  public List<Info> memoryBizInfoList;

  /**
   * Events that insertDisk wrote successfully, so each one already carries its database logId.
   */
  public List<Info> diskBizInfoList;


  /**
   * The system data is serialized once and shared by every row, and each event becomes its own row
   * with the given status. All rows go to the database in one insertAll call. Null or empty input
   * returns false without touching the database. If the insert fails, the events keep their old
   * logId.
   */
  public static boolean insertBizToDb(int status, int bizType, SysData sysData, List<? extends Info> bizInfos) {
    if (bizInfos != null && !bizInfos.isEmpty()) {
      List<BizDbDataEntity> logs = new ArrayList<>();
      String sysContent = JSONUtil.toJson(sysData);
      for (Info info : bizInfos) {
        String bizContent = JSONUtil.toJson(info);
        BizDbDataEntity log = new BizDbDataEntity(bizType, bizContent,
            sysContent);
        log.setLogUploadStatus(status);
        logs.add(log);
      }
      boolean isInsertSuccess = BizDao.getInstance().insertAll(logs);
      if (isInsertSuccess) {
        // Generated ids are copied back by index, which relies on logs having been built in the
        // same order and size as bizInfos.
        for (int i = 0; i < bizInfos.size(); i++) {
          Info info = bizInfos.get(i);
          info.logId = logs.get(i).getLogId();
        }
      }
      return isInsertSuccess;
    } else {
      return false;
    }
  }

  /**
   * Status 1 marks upload-failed rows, the only ones selectUploadFailDataGroupBySysData reloads.
   * Unlike insertDisk, this does not add the events to diskBizInfoList.
   */
  public static boolean insertUploadFailBizToDisk(int logType, SysData sysData, List<? extends Info> bizInfos) {
    StatisticsLogger.debug("AbsBizData", "insert new biz after upload ");
    return insertBizToDb(1, logType, sysData, bizInfos);
  }






  /**
   * When true, isUpload still resets its trigger state but reports false, so nothing is sent.
   */
  public boolean logClose;
  /**
   * Limit on the combined memory and disk count; reaching it makes isUpload trigger before the
   * period runs out.
   */
  public int maxSize = DEFAULT_MAXSIZE;
  /**
   * Forces the next isUpload to trigger regardless of count or size. Subclasses set it through
   * setRealtimeUpload, and isUpload clears it.
   */
  public boolean online;
  /**
   * Upload period measured in timingCount ticks; setPeriod keeps it within 1..DEFAULT_PERIOD.
   */
  public int uploadPeriod = DEFAULT_PERIOD;
  public static final int DEFAULT_MAXSIZE = 20;
  public static final int DEFAULT_PERIOD = 120;

  public AbsBizData(int bizType) {
    this.bizType = bizType;
    memoryBizInfoList = new ArrayList<>();
    diskBizInfoList = new ArrayList<>();
  }

  public void addBiz(Info info) {
    memoryBizInfoList.add(info);
  }

  public void addBiz(List<? extends Info> biz) {
    memoryBizInfoList.addAll(biz);
  }

  /**
   * Resetting to 0 makes isInsertDisk true again on the very next check if memory holds events.
   */
  public void cleanTiming() {
    timingCount = 0;
  }

  /**
   * Empties only the in-memory lists; the database rows they came from are not touched.
   */
  public void clear() {
    memoryBizInfoList.clear();
    diskBizInfoList.clear();
  }


  public List<Info> getDiskBizInfoList() {
    return diskBizInfoList;
  }

  public int getMaxSize() {
    return maxSize;
  }

  public List<Info> getMemoryBizInfoList() {
    return memoryBizInfoList;
  }

  public int getType() {
    return this.bizType;
  }

  /**
   * Rows are written with status 0. The events join diskBizInfoList only when the insert succeeds,
   * so that list holds only events with valid logIds. The bizType argument is used for the rows
   * instead of the instance's own type.
   */
  public boolean insertDisk(int bizType, SysData sysData, List<? extends Info> bizInfos) {
    StatisticsLogger.debug("AbsBizData", "insert new biz before upload ");
    boolean isInsertSuccess = insertBizToDb(0, bizType, sysData, bizInfos);
    if (isInsertSuccess) {
      diskBizInfoList.addAll(bizInfos);
    }
    return isInsertSuccess;
  }

  public boolean isEmpty() {
    return memoryBizInfoList.isEmpty() && diskBizInfoList.isEmpty();
  }

  /**
   * True when memory has events and the counter is a multiple of 8. For example, counts 0, 8 and
   * 16 qualify, while 7 does not.
   */
  public boolean isInsertDisk() {
    return !memoryBizInfoList.isEmpty() && timingCount % INSERT_DISK_PERIOD == 0;
  }

  public boolean isLogClose() {
    return logClose;
  }

  public boolean isOnline() {
    return online;
  }

  /**
   * Resets the counter and the online flag whenever a trigger fires, even if the result is then
   * false, so that trigger is used up. Example: with uploadPeriod 120 and timingCount 120, the
   * count goes to 0 and the result is true if any event is buffered and the log is not closed.
   */
  public boolean isUpload() {
    if (timingCount >= uploadPeriod || size() >= maxSize || isOnline()) {
      cleanTiming();
      setOnline(false);
      return !isEmpty() && !isLogClose();
    }
    return false;
  }

  /**
   * Acts on every stored row of the given type through BizDao.markUploadedByType, with no
   * per-event filtering.
   */
  public static void changeCurrentTypeDataToUploadFailStatus(int bizType) {
    BizDao.getInstance().markUploadedByType(bizType);
  }

  /**
   * Builds an id array in list order from each event's logId. An event that was never inserted
   * contributes its default id of 0. Null or empty input does nothing.
   */
  public static void changeTargetDataToUploadFailStatus(int bizType, List<? extends Info> bizData) {
    if (bizData != null && !bizData.isEmpty()) {
      int size = bizData.size();
      long[] ids = new long[size];
      for (int i = 0; i < bizData.size(); i++) {
        Info info = bizData.get(i);
        ids[i] = info.logId;
      }
      boolean result = BizDao.getInstance().markUploadedByIds(ids);
      StatisticsLogger.debug("BizDao",
          " uploadstatus to fail,type:" + bizType + ",idsLength:" + size + ",result: " + result);
    }
  }

  /**
   * Deletes rows by the logIds of the given events, in one DAO call; null or empty input does
   * nothing.
   */
  public static void deleteAll(List<? extends Info> uploadData) {
    if (uploadData != null && !uploadData.isEmpty()) {
      int size = uploadData.size();
      long[] ids = new long[size];
      for(int i = 0; i < uploadData.size(); i++){
        Info info = uploadData.get(i);
        ids[i] = info.logId;
      }
      boolean result = BizDao.getInstance().deleteByIds(ids);
      StatisticsLogger.debug("BizDao", "batchDelete idsLength:" + size +",result:" + result);
    }
  }

  /**
   * Default does nothing. Only CustomBiz and PageInBiz override the single-event form to switch on
   * the online flag.
   */
  public void setRealtimeUpload(ServerConfigEntity.RealtimeUploadEventNameInfo info, Info bizInfo){}
  public void setRealtimeUpload(ServerConfigEntity.RealtimeUploadEventNameInfo info, List<? extends Info> bizInfo){}

  /**
   * Loads this type's rows for the session and keeps only those that parse, match this type and
   * have status 1. It groups them by their raw system-JSON string and returns just the first group
   * from a HashMap, so which group comes back is not defined. Other groups are left untouched
   * here. Returns null when no rows exist or none qualify.
   */
  public UploadData selectUploadFailDataGroupBySysData(int sessionId) {
    BizDao dao = BizDao.getInstance();
    List<BizDbDataEntity> logs = dao.selectUploadLogs(getType(), sessionId);
    if (logs.isEmpty()) {
      return null;
    }
    Map<String, List<Info>> groups = new HashMap<>();
    for (BizDbDataEntity log : logs) {
      int logType = log.getLogType();
      int logUploadStatus = log.getLogUploadStatus();
      Info info = transferBizObjFromJson(log.getLogBizContent());
      if (info == null || getType() != logType || logUploadStatus != 1) {
        continue;
      }
      String logSysContent = log.getLogSysContent();
      List<Info> infos = groups.get(logSysContent);
      if (infos == null) {
        infos = new ArrayList<>();
      }
      // Restores the row id, which the JSON left out, so later deleteAll or status calls can
      // address this row.
      info.logId = log.getLogId();
      infos.add(info);
      groups.put(logSysContent, infos);
    }
    Iterator<Map.Entry<String, List<Info>>> iterator = groups.entrySet().iterator();
    if (iterator.hasNext()) {
      Map.Entry<String, List<Info>> entry = iterator.next();
      SysData sysData = JSONUtil.fromJson(entry.getKey(), SysData.class);
      if (sysData != null) {
        StatisticsLogger.debug("BizDao","selectUploadFail SysData sessionId:" + sysData.sessionId);
      }
      return new UploadData(getType(), sysData, null, entry.getValue());
    } else {
      return null;
    }
  }

  /**
   * Subclasses prefer the event-level period when isLegalPeriod accepts it, otherwise they fall
   * back to the app-level value without checking it.
   */
  public abstract int getUploadPeriod(@NonNull ServerConfigEntity.AppConfig config, @Nullable ServerConfigEntity.UploadConfig eventConfig);

  public abstract int getUploadSize(@NonNull ServerConfigEntity.AppConfig config);

  public void setLogClose(boolean logClose) {
    this.logClose = logClose;
  }


  /**
   * Zero or negative values are ignored and the previous limit stays in force.
   */
  public void setMaxSize(int maxSize) {
    if (maxSize <= 0) {
      return;
    }
    this.maxSize = maxSize;
  }

  public void setOnline(boolean online) {
    this.online = online;
  }

  /**
   * Out-of-range input falls back to DEFAULT_PERIOD instead of being clamped. For example, 300
   * gives 120, 0 gives 120 and 60 stays 60.
   */
  public void setPeriod(final int period) {
    if (isLegalPeriod(period)) {
      this.uploadPeriod = period;
    } else {
      this.uploadPeriod = DEFAULT_PERIOD;
    }
  }

  /**
   * Accepts 1 through 120 inclusive.
   */
  public boolean isLegalPeriod(final int period) {
    return period > 0 && period <= DEFAULT_PERIOD;
  }

  /**
   * Counts buffered events in both lists; isUpload compares this with maxSize.
   */
  public int size() {
    return memoryBizInfoList.size() + diskBizInfoList.size();
  }

  public void timingIncrease() {
    timingCount += 1;
  }

  /**
   * Parses one stored event JSON into this type's Info subclass. A null result makes the
   * failed-upload reload skip that row.
   */
  public abstract Info transferBizObjFromJson(String json);

  /**
   * Page events, with period and size taken from the page fields of the config.
   */
  public static class PageBiz extends AbsBizData {

    public PageBiz(int type) {
      super(type);
    }

    @Override
    public int getUploadPeriod(ServerConfigEntity.AppConfig config, ServerConfigEntity.UploadConfig eventConfig) {
      return eventConfig != null && isLegalPeriod(eventConfig.pagePeriod) ? eventConfig.pagePeriod  : config.pagePeriod;
    }

    @Override
    public int getUploadSize(ServerConfigEntity.AppConfig config) {
      return config.pageSize;
    }

    @Override
    public Info transferBizObjFromJson(String json) {
      return JSONUtil.fromJson(json, PageInfo.class);
    }
  }

  /**
   * Search events, using the search period and size fields.
   */
  public static class SearchBiz extends AbsBizData {

    public SearchBiz(int type) {
      super(type);
    }

    @Override
    public int getUploadPeriod(ServerConfigEntity.AppConfig config, ServerConfigEntity.UploadConfig eventConfig) {
      return eventConfig != null && isLegalPeriod(eventConfig.searchPeriod) ? eventConfig.searchPeriod : config.searchPeriod;
    }

    @Override
    public int getUploadSize(ServerConfigEntity.AppConfig config) {
      return config.searchSize;
    }

    @Override
    public Info transferBizObjFromJson(String json) {
      return JSONUtil.fromJson(json, SearchInfo.class);
    }
  }

  /**
   * Register events, using the register period and size fields.
   */
  public static class RegisterBiz extends AbsBizData {

    public RegisterBiz(int type) {
      super(type);
    }

    @Override
    public int getUploadPeriod(ServerConfigEntity.AppConfig config, ServerConfigEntity.UploadConfig eventConfig) {
      return eventConfig != null && isLegalPeriod(eventConfig.registerPeriod) ? eventConfig.registerPeriod : config.registerPeriod;
    }

    @Override
    public int getUploadSize(ServerConfigEntity.AppConfig config) {
      return config.registerSize;
    }

    @Override
    public Info transferBizObjFromJson(String json) {
      return JSONUtil.fromJson(json, RegisterInfo.class);
    }
  }

  /**
   * Order events, using the order period and size fields.
   */
  public static class OrderBiz extends AbsBizData {
    public OrderBiz(int type) {
      super(type);
    }

    @Override
    public int getUploadPeriod(ServerConfigEntity.AppConfig config, ServerConfigEntity.UploadConfig eventConfig) {
      return eventConfig != null && isLegalPeriod(eventConfig.orderPeriod) ? eventConfig.orderPeriod : config.orderPeriod;
    }

    @Override
    public int getUploadSize(ServerConfigEntity.AppConfig config) {
      return config.orderSize;
    }

    @Override
    public Info transferBizObjFromJson(String json) {
      return JSONUtil.fromJson(json, OrderInfo.class);
    }
  }

  /**
   * One class serves several event types by switching on getType. COMCLICK_BIZ, STOCK_BIZ and
   * EXPOSURE_BIZ have their own config fields, and every other type uses the custom ones.
   */
  public static class CustomBiz extends AbsBizData {

    public CustomBiz(int type) {
      super(type);
      // Raises the batch limit from the default 20 to 50 for this class.
      setMaxSize(50);
    }

    /**
     * Example: for STOCK_BIZ with eventConfig.stockPeriod 200, the value fails isLegalPeriod, so
     * config.stockPeriod is returned. With 60 it would return 60.
     */
    public final int getCustomUploadPeriod(ServerConfigEntity.AppConfig config, ServerConfigEntity.UploadConfig eventConfig) {
      if (eventConfig != null) {
        int period;
        switch (getType()) {
          case COMCLICK_BIZ:
            period = eventConfig.comclickPeriod;
            break;
          case STOCK_BIZ:
            period = eventConfig.stockPeriod;
            break;
          case EXPOSURE_BIZ:
            period = eventConfig.exposurePeriod;
            break;
          default:
            period = eventConfig.customPeriod;
            break;
        }
        if (isLegalPeriod(period)) {
          return period;
        }
      }
      switch (getType()) {
        case COMCLICK_BIZ:
          return config.comclickPeriod;
        case STOCK_BIZ:
          return config.stockPeriod;
        case EXPOSURE_BIZ:
          return config.exposurePeriod;
        default:
          return config.customPeriod;
      }
    }

    public final int getCustomUploadSize(ServerConfigEntity.AppConfig config) {
      switch (getType()) {
        case COMCLICK_BIZ:
          return config.comclickSize;
        case STOCK_BIZ:
          return config.stockSize;
        case EXPOSURE_BIZ:
          return config.exposureSize;
        default:
          return config.customSize;
      }
    }

    /**
     * Needs a non-empty name list and an event whose detail map has sarealtime set to "1". bizInfo
     * must be a CustomEventInfo or the cast throws. Types other than CUSTOM_BIZ and COMCLICK_BIZ
     * always give false.
     */
    public final boolean isRealTimeCustomEvent(List<String> realTimeUploadEventNameList, Info bizInfo){
      if(realTimeUploadEventNameList == null || realTimeUploadEventNameList.isEmpty()){
        return false;
      }
      CustomEventInfo customEventInfo = (CustomEventInfo) bizInfo;
      if(customEventInfo != null && customEventInfo.eventDetail != null && "1".equals(customEventInfo.eventDetail.get("sarealtime"))){
        //自定义事件按事件名匹配，点击事件按页面id匹配
        if (getType() == CUSTOM_BIZ) {
          return realTimeUploadEventNameList.contains(customEventInfo.eventName);
        }
        if (getType() == COMCLICK_BIZ) {
          return realTimeUploadEventNameList.contains(customEventInfo.eventDetail.get("pageid"));
        }
      }
      return false;
    }

    @Override
    public int getUploadPeriod(ServerConfigEntity.AppConfig config, ServerConfigEntity.UploadConfig eventConfig) {
      return getCustomUploadPeriod(config, eventConfig);
    }

    @Override
    public int getUploadSize(ServerConfigEntity.AppConfig config) {
      return getCustomUploadSize(config);
    }

    /**
     * Only checks while the flag is still false, so one real-time event keeps it on until isUpload
     * clears it. Stock and exposure types never set it here.
     */
    @Override
    public void setRealtimeUpload(ServerConfigEntity.RealtimeUploadEventNameInfo ids, Info bizInfo) {
      if(null != ids && !isOnline()) {
        int type = getType();
        if (type == COMCLICK_BIZ) {
          setOnline(isRealTimeCustomEvent(ids.comclick, bizInfo));
        } else if (type == CUSTOM_BIZ) {
          setOnline(isRealTimeCustomEvent(ids.custom, bizInfo));
        }
      }
    }

    @Override
    public Info transferBizObjFromJson(String json) {
      return JSONUtil.fromJson(json, CustomEventInfo.class);
    }
  }

  /**
   * Play-family events. The period and size switches return values only for PUSH_BIZ, PLAYING_BIZ,
   * PLAY_HEARTBEAT and PLAY_BIZ.
   */
  public static class PlayBiz extends AbsBizData {
    public PlayBiz(int type) {
      super(type);
    }

    /**
     * period starts at 0, and 0 fails isLegalPeriod, so types without an event-level field fall
     * through to the app config. Example: for PLAY_HEARTBEAT with eventConfig.playHeartBeatPeriod
     * 30 the result is 30. With 0 it is config.playHeartBeatPeriod. For SEARCH_BIZ or any unlisted
     * type the result stays 0.
     */
    public final int getPlayUploadPeriod(ServerConfigEntity.AppConfig config, ServerConfigEntity.UploadConfig eventConfig) {
      int period = 0;
      if(eventConfig != null) {
        switch (getType()) {
          case LOGIN_BIZ:
          case COMCLICK_BIZ:
          case SEARCH_BIZ:
          case REGISTER_BIZ:
          case CUSTOM_BIZ:
            break;
          case PUSH_BIZ:
            period = eventConfig.pushPeriod;
            break;
          case PLAYING_BIZ:
            period = eventConfig.playingPeriod;
            break;
          case STOCK_BIZ:
            break;
          case PLAY_HEARTBEAT:
            period = eventConfig.playHeartBeatPeriod;
            break;
          case PLAY_BIZ:
            period = eventConfig.playPeriod;
            break;
          case EXPOSURE_BIZ:
            break;
        }
        if(isLegalPeriod(period)){
          return period;
        }
      }
      switch (getType()) {
        case LOGIN_BIZ:
        case COMCLICK_BIZ:
        case SEARCH_BIZ:
        case REGISTER_BIZ:
        case CUSTOM_BIZ:
          break;
        case PUSH_BIZ:
          period = config.pushPeriod;
          break;
        case PLAYING_BIZ:
          period = config.playingPeriod;
          break;
        case STOCK_BIZ:
          break;
        case PLAY_HEARTBEAT:
          period = config.playHeartBeatPeriod;
          break;
        case PLAY_BIZ:
          period = config.playPeriod;
          break;
        case EXPOSURE_BIZ:
          break;
      }
      return period;
    }

    /**
     * Types with no case, or with an empty case, return 0.
     */
    public final int getPlayUploadSize(ServerConfigEntity.AppConfig config) {
      int size = 0;
      switch (getType()) {
        case LOGIN_BIZ:
        case COMCLICK_BIZ:
        case SEARCH_BIZ:
        case REGISTER_BIZ:
        case CUSTOM_BIZ:
          break;
        case PLAYING_BIZ:
          size = config.playingSize;
          break;
        case STOCK_BIZ:
          break;
        case PLAY_BIZ:
          size = config.playSize;
          break;
        case PLAY_HEARTBEAT:
          size = config.playHeartBeatSize;
          break;
        case PUSH_BIZ:
          size = config.pushSize;
          break;
        case EXPOSURE_BIZ:
          break;
      }
      return size;
    }

    @Override
    public int getUploadPeriod(ServerConfigEntity.AppConfig config, ServerConfigEntity.UploadConfig eventConfig) {
      return getPlayUploadPeriod(config, eventConfig);
    }

    @Override
    public int getUploadSize(ServerConfigEntity.AppConfig config) {
      return getPlayUploadSize(config);
    }

    @Override
    public Info transferBizObjFromJson(String json) {
      return JSONUtil.fromJson(json, PlayInfo.class);
    }
  }

  /**
   * Login events, using the login period and size fields.
   */
  public static class LoginBiz extends AbsBizData {

    public LoginBiz(int type) {
      super(type);
    }

    @Override
    public int getUploadPeriod(ServerConfigEntity.AppConfig config, ServerConfigEntity.UploadConfig eventConfig) {
      return eventConfig != null && isLegalPeriod(eventConfig.loginPeriod) ? eventConfig.loginPeriod : config.loginPeriod;
    }

    @Override
    public int getUploadSize(ServerConfigEntity.AppConfig config) {
      return config.loginSize;
    }

    @Override
    public Info transferBizObjFromJson(String json) {
      return JSONUtil.fromJson(json, LoginInfo.class);
    }
  }

  /**
   * Page-enter events; this class can also switch on real-time upload for selected pages.
   */
  public static class PageInBiz extends AbsBizData{

    public PageInBiz(int type) {
      super(type);
    }

    @Override
    public int getUploadPeriod(ServerConfigEntity.AppConfig config, ServerConfigEntity.UploadConfig eventConfig) {
      return eventConfig != null && isLegalPeriod(eventConfig.pageInPeriod) ? eventConfig.pageInPeriod : config.pageInPeriod;
    }

    @Override
    public int getUploadSize(ServerConfigEntity.AppConfig config) {
      return config.pageInSize;
    }

    @Override
    public Info transferBizObjFromJson(String json) {
      return JSONUtil.fromJson(json, PageInInfo.class);
    }

    /**
     * An event matches only when its ext map has sarealtime "1" and its pageid is in the list.
     * bizInfo must be a PageInInfo or the cast throws.
     */
    public final boolean isRealTimePageIn(List<String> realTimeUploadEventNameList, Info bizInfo){
      if(realTimeUploadEventNameList == null || realTimeUploadEventNameList.isEmpty()){
        return false;
      }
      PageInInfo pageInInfo = (PageInInfo)bizInfo;
      if(pageInInfo != null && pageInInfo.extendPv != null && "1".equals(pageInInfo.extendPv.get("sarealtime"))){
        return realTimeUploadEventNameList.contains(pageInInfo.extendPv.get("pageid"));
      }
      return false;
    }

    /**
     * Checks only while offline, so a match stays on until isUpload clears the flag.
     */
    @Override
    public void setRealtimeUpload(ServerConfigEntity.RealtimeUploadEventNameInfo ids, Info bizInfo) {
      if(null != ids && !isOnline()){
        List<String> realTimeUploadEventNameIds = ids.pageIn;
        setOnline(isRealTimePageIn(realTimeUploadEventNameIds, bizInfo));
      }
    }
  }

  /**
   * Both period and size are 0, so the period never passes isLegalPeriod and the size is not a
   * positive limit.
   */
  public static class LaunchBiz extends AbsBizData{

    public LaunchBiz(int type) {
      super(type);
    }

    @Override
    public int getUploadPeriod(ServerConfigEntity.AppConfig config, ServerConfigEntity.UploadConfig eventConfig) {
      return 0;
    }

    @Override
    public int getUploadSize(ServerConfigEntity.AppConfig config) {
      return 0;
    }

    @Override
    public Info transferBizObjFromJson(String json) {
      return JSONUtil.fromJson(json, LaunchInfo.class);
    }
  }

  /**
   * App-start events, using the launchStart period and size fields.
   */
  public static class LaunchStartBiz extends AbsBizData{

    public LaunchStartBiz(int type) {
      super(type);
    }

    @Override
    public int getUploadPeriod(ServerConfigEntity.AppConfig config, ServerConfigEntity.UploadConfig eventConfig) {
      return eventConfig != null && isLegalPeriod(eventConfig.launchStartPeriod) ? eventConfig.launchStartPeriod : config.launchStartPeriod;
    }

    @Override
    public int getUploadSize(ServerConfigEntity.AppConfig config) {
      return config.launchStartSize;
    }

    @Override
    public Info transferBizObjFromJson(String json) {
      return JSONUtil.fromJson(json, LaunchStartInfo.class);
    }
  }

  /**
   * Base of all stored events. logId is transient, which keeps it out of the JSON under Gson's
   * default rules, and it is restored from the row id after reload.
   */
  public static class Info implements Cloneable {
    public transient long logId;
    /**
     * Gives a shallow copy, so maps inside it stay shared. Because Info implements Cloneable, the
     * null fallback is reached only if super.clone throws.
     */
    @Override
    public Object clone() {
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        StatisticsLogger.error("UploadData", "clone biz info error!");
      }
      return null;
    }
  }

  public static class LoginInfo extends Info {
    @SerializedName(value = "ct")
    public String clientTime;
    @SerializedName(value = "loginuid")
    public String loginUid;
    @SerializedName(value = "sec")
    public String sequenceNum;
  }

  public static class PageInfo extends Info {
    @SerializedName(value = "ab_test")
    public String abTest;
    @SerializedName(value = "ct")
    public String clientTime;
    @SerializedName(value = "ext")
    public Map<String, String> extendPv;
    @SerializedName(value = "fpg_nm")
    public String fromPageName;
    @SerializedName(value = "new_fpg_nm")
    public String newFromPageName;
    @SerializedName(value = "new_pg_nm")
    public String newPageName;
    @SerializedName(value = "it")
    public String pageInTime;
    @SerializedName(value = "pg_nm")
    public String pageName;
    @SerializedName(value = "ot")
    public String pageOutTime;
    @SerializedName(value = "safc")
    public Map<String, String> safc;
    @SerializedName(value = "safp")
    public String safp;
    @SerializedName(value = "sec")
    public String sequenceNum;
    @SerializedName(value = "url")
    public String url;
    @SerializedName(value = "viewtp")
    public String viewtp;
    /**
     * Transient, so it is not written into the stored JSON.
     */
    public transient boolean isNet;
  }

  public static class PageInInfo extends Info{
    @SerializedName(value = "ext")
    public Map<String, String> extendPv;
    @SerializedName(value = "new_fpg_nm")
    public String newFromPageName;
    @SerializedName(value = "new_pg_nm")
    public String newPageName;
    @SerializedName(value = "it")
    public String pageInTime;
    @SerializedName(value = "sec")
    public String sequenceNum;
    @SerializedName(value = "viewtp")
    public String viewtp;

  }

  public static class LaunchStartInfo extends Info{
    @SerializedName(value = "apst")
    public String appStartTime;
    @SerializedName(value = "apstp")
    public String appStartType;

  }

  public static class LaunchInfo extends Info{
    @SerializedName(value = "apet")
    public String appEndTime;
    @SerializedName(value = "apst")
    public String appStartTime;
    @SerializedName(value = "ct")
    public String clientTime;
  }

  /**
   * Not an Info, so it is never stored as a row by this class.
   */
  public static class ExposureData {
    @SerializedName(value = "data")
    public List<CustomEventInfo> exposureList;
    @SerializedName(value = "new_pg_nm")
    public String newPageName;
  }

  public static class CustomEventInfo extends Info {
    @SerializedName(value = "new_pg_nm")
    public String newPageName;
    @SerializedName(value = "viewtp")
    public String viewtp;
    @SerializedName(value = "ct")
    public String time;
    @SerializedName(value = "event_detail")
    public Map<String, String> eventDetail;
    @SerializedName(value = "event_name")
    public String eventName;

    /**
     * Maps the three known strings to their type constants; any other string, including null,
     * gives CUSTOM_BIZ.
     */
    public static int getBizType(String type) {
      if ("comclick".equals(type)) {
        return COMCLICK_BIZ;
      } else if ("exposure".equals(type)) {
        return EXPOSURE_BIZ;
      } else if ("stock".equals(type)) {
        return STOCK_BIZ;
      }
      return CUSTOM_BIZ;
    }

    /**
     * These checks test eventName, not the instance's business type.
     */
    public boolean isComClick() {
      return "comclick".equals(eventName);
    }

    public boolean isExposure() {
      return "exposure".equals(eventName);
    }

    public boolean isStock() {
      return "stock".equals(eventName);
    }
  }

  /**
   * No field has a SerializedName, so the JSON keys are the field names themselves.
   */
  public static class PlayInfo extends Info {
    public String clientTime;
    public String viewtp;
    public String id;
    public Map<String, String> info;
    public Map<String, String> ext;
  }

  public static class SearchInfo extends Info{


    @SerializedName(value = "ab_test")
    public String abTest;
    @SerializedName(value = "ct")
    public String clientTime;
    @SerializedName(value = "ext")
    public Map<String, String> ext;
    @SerializedName(value = "resultnum")
    public String searchResultNum;
    @SerializedName(value = "searchType")
    public String searchType;
    @SerializedName(value = "keyword")
    public String searchWord;
    @SerializedName(value = "sec")
    public String sequenceNum;
    @SerializedName(value = "tgkeyword")
    public String tgKeyWord;
    @SerializedName(value = "tgsearchType")
    public String tgSearchType;
    @SerializedName(value = "viewtp")
    public String viewtp;
    @SerializedName(value = "zskeyWord")
    public String zsKeyWord;
    @SerializedName(value = "zssearchType")
    public String zsSearchType;
  }

  public static class RegisterInfo extends Info {
    //注册时间
    @SerializedName(value = "ct")
    public String clientTime;
    @SerializedName(value = "reg")
    public String registration;
    //操作序列
    @SerializedName(value = "sec")
    public String sequenceNum;
    /**
     * Unannotated, so it is stored under its field name.
     */
    public Map<String, String> ext;
    @SerializedName(value = "viewtp")
    public String viewtp;
  }

  public static class OrderInfo extends Info{

    @SerializedName(value = "ct")
    public String clientTime;
    @SerializedName(value = "item_id")
    public String itemId;
    @SerializedName(value = "order_id")
    public String orderId;
    @SerializedName(value = "sec")
    public String sequenceNum;
    @SerializedName(value = "viewtp")
    public String viewtp;
    public Map<String, String> ext;
  }

  /**
   * Type codes are stored as logType and matched against getType on reload, so each value must
   * stay distinct; all values listed here differ.
   */
  public static final int PAGE_BIZ = 1;
  public static final int COMCLICK_BIZ = 2;
  public static final int SEARCH_BIZ = 3;
  public static final int REGISTER_BIZ = 4;
  public static final int ORDER_BIZ = 11;
  public static final int CUSTOM_BIZ = 13;

  //播放
  public static final int PLAY_BIZ = 14;
  //执行中
  public static final int PLAYING_BIZ = 15;
  //心跳
  public static final int PLAY_HEARTBEAT = 22;
  //push
  public static final int PUSH_BIZ = 21;

  public static final int EXPOSURE_BIZ = 9;
  public static final int STOCK_BIZ = 8;
  public static final int LAUNCHSTART_BIZ = 17;
  public static final int LAUNCH_BIZ = 18;
  public static final int LOGIN_BIZ = 20;
  public static final int PAGEIN_BIZ = 19;
}
