/*
 * Gathers playback statistics into the inherited holders statsParams, dacParams, dacOnlineParams
 * and statsBase. Each holder is skipped when it is null. play fills them from PlayInfo, the
 * control provider's stat map and SNStatsInfoBean, plus device, network and config data, and
 * resets several statsBase flags from any earlier playback. destroy calls playComplete once per
 * run, using statsBase.isPlayComplete as the guard. seekTo and switchQuality set statsBase flags,
 * and switchQuality also updates the ft fields and sends HB_BITSWITCH_START.
 */
package com.mivaro.oneplayer.commonutils.snstatistics.imp;

import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zalnera.sdk.MediaSDK;
import com.mivaro.oneplayer.commonutils.control.IControlProvider;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerControlCallBack;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.HeartBeatAction;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.SNStatsHeartBeat;
import com.mivaro.oneplayer.utils.ParseUtil;
import com.mivaro.oneplayer.utils.device.DeviceInfo;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

import java.util.Map;

public class SNStatsPlayerControlImp extends SNStatsAbs implements IPlayerControlCallBack
{
    
    /**
     * Joins values with a vertical bar: manufacturer, model and device become
     * "maker|model|device", and uuid plus MAC become "uuid|mac".
     */
    private static final String COMMA_SEPARATOR = "|";
    
    @Override
    public void play(PlayInfo playInfo, IControlProvider controlProvider)
    {
        
        // Logs wall-clock time. The stored timestamps use elapsedRealtime instead, which keeps
        // counting steadily when the user changes the clock.
        LogUtils.error("SNStats 统计点击播放按钮 SNStatsPlayerControlImp ===== play time:" + System.currentTimeMillis());
        
        if (statsBase != null)
        {
            statsBase.timePushPlayBtn = SystemClock.elapsedRealtime();
            statsBase.controlProvider = controlProvider;
            // These flags are reset on each play so that state from earlier playback does not
            // carry over, such as isNeedTSaveData set by switchQuality.
            statsBase.isFirstAdShow = false;
            statsBase.isGetTotalTime = false;
            statsBase.isNeedTSaveData = false;
        }
        // controlProvider is dereferenced without a null check, so play needs a non-null provider.
        // playInfo may be null, in which case only the blocks from the second statsParams check
        // onward run.
        Map<String, String> statsMap = controlProvider.getStatMap();
        SNStatsInfoBean statsInfoBean = controlProvider.getSnStatsInfoBean();
        if (playInfo != null)
        {
            if (statsParams != null)
            {
                statsParams.setPlaySource(playInfo.getViewFrom());
                // Live playback reports the section id and on-demand playback reports the vid.
                // Concatenating with "" turns the number into a string.
                if (playInfo.isLive())
                {
                    statsParams.setVideoId(playInfo.getSectionId() + "");
                }
                else
                {
                    statsParams.setVideoId(playInfo.getVid() + "");
                }
                
                statsParams.setPreviousId(GlobalConfig.getPreviousID());
                statsParams.setPlayModeType(playInfo.isAudioMode() ? "1" : "0");
                statsParams.setFt(String.valueOf(playInfo.getFt()));
                // A negative ft keeps its raw value in ft but leaves ftNow empty. For example, ft
                // -1 gives ft "-1" and ftNow "". switchQuality applies the same rule.
                statsParams.setFtNow(playInfo.getFt() < 0 ? "" : String.valueOf(playInfo.getFt()));
                statsParams.setMobileResponseTime(String.valueOf(playInfo.getCarrierShowTime()));
                statsParams.setPlayId(playInfo.getVvid());
                statsParams.setTokenId(playInfo.getTokenId());
                statsParams.setProgramNature(playInfo.getProgramNature());
                String url = playInfo.getUrl();
                // The URL is parsed only when it is non-empty. Scheme, host and last path segment
                // are recorded as returned, and the last segment can be null when the path is
                // empty.
                if (!TextUtils.isEmpty(url))
                {
                    Uri uri = Uri.parse(url);
                    statsParams.setUrlscheme(uri.getScheme());
                    statsParams.setUrlhost(uri.getHost());
                    String lastPath = uri.getLastPathSegment();
                    statsParams.setUrlfilename(lastPath);
                    // 防止越界的保护
                    if (lastPath != null && lastPath.contains("."))
                    {
                        // split takes a regex, so the dot must be escaped. Only the last piece
                        // is used: "movie.m3u8" gives "m3u8", and "a.b.mp4" gives "mp4".
                        String[] paths = lastPath.split("\\.");
                        // Split drops trailing empty strings, so "file." yields one piece and
                        // urlext stays unset. ".hidden" yields "" and "hidden", so urlext becomes
                        // "hidden".
                        if (paths.length > 1)
                        {
                            statsParams.setUrlext(paths[paths.length - 1]);
                        }
                    }
                    
                }
                
            }
            // dac 参数获取
            if (null != dacParams)
            {
                // The interface type is "4" for live and "3" for on-demand.
                if (playInfo.isLive())
                {
                    dacParams.setInterfaceType("4");
                    
                }
                else
                {
                    dacParams.setInterfaceType("3");
                }
                dacParams.setSource(ParseUtil.parseInt(playInfo.getViewFrom()));
                // dac 终端类型
                if (playInfo.getTerminalCategory() != 0)
                {
                    // A category of 0 skips the setter, so dacParams keeps whatever category it
                    // already held.
                    dacParams.setTerminalCategory(playInfo.getTerminalCategory());
                }
                
                dacParams.setVvid(playInfo.getVvid());
                dacParams.setTokenid(playInfo.getTokenId());
                dacParams.setPushid(ParseUtil.parseInt(playInfo.getPushId()));
                dacParams.setRefurl(playInfo.getUrl());
                dacParams.setPlaymode2(playInfo.isAudioMode() ? 1 : 0);
                dacParams.setPvid(GlobalConfig.getPreviousID());
            }
            
            if (dacOnlineParams != null)
            {
                dacOnlineParams.setLiveondemand(playInfo.isLive() ? "2" : "0");
                dacOnlineParams.setVvid(playInfo.getVvid());
                dacOnlineParams.setUsername(playInfo.getUsername());
            }
        }
        
        // This block runs even when playInfo is null, so the timing and SDK fields are always
        // refreshed.
        if (statsParams != null)
        {
            statsParams.timePushPlayBtn = SystemClock.elapsedRealtime();
            // The two timestamps come from separate elapsedRealtime reads and may differ by a
            // millisecond.
            statsParams.time_point_start = SystemClock.elapsedRealtime();
            statsParams.setMap(statsMap);
            statsParams.setSdkVersion(MediaSDK.getPPBoxVersion());
            statsParams.setSdkRuning("1");
            if (statsInfoBean != null)
            {
                statsParams.setDetailCost(statsInfoBean.getDetailCost());
                statsParams.setTab(statsInfoBean.getTab());
                statsParams.setPlayForm(statsInfoBean.getPlayForm());
                statsParams.setThirdSource(statsInfoBean.getThirdSource());
                statsParams.setTvSection(statsInfoBean.getTvSection());
                // This overrides the GlobalConfig previous id set earlier, so the bean's value
                // wins whenever the bean exists. pvid in dacParams is overridden the same way.
                statsParams.setPreviousId(statsInfoBean.getPreviousId());
                statsParams.setRecstats(statsInfoBean.getRecstats());
                statsParams.setDevicePushType(statsInfoBean.getDevicePushType());
                statsParams.setTimeDetail(statsInfoBean.getTimeDetail());
                statsParams.setDetailReady(statsInfoBean.getDetailReady());
                statsParams.setTimeAll(statsInfoBean.getTimeAll());
                statsParams.setChannelType("1");
                statsParams.setBaikeId(statsInfoBean.getBaikeId());
                statsParams.setCityCode(statsInfoBean.getCityCode());
                statsParams.setLianBo(statsInfoBean.getLianBo());
                statsParams.setPlayFailureDuration(statsInfoBean.getPlayFailureDuration());
                statsParams.setSetName(statsInfoBean.getSetName());
            }
        }
        if (dacParams != null)
        {
            if (statsInfoBean != null)
            {
                dacParams.setUserkind(statsInfoBean.getUserKind());
                dacParams.setUsermode(statsInfoBean.getUsermode());
                // The passport id is copied only for user kinds 0 and 1. Any other kind leaves it
                // unset.
                if (statsInfoBean.getUserKind() == 0 || statsInfoBean.getUserKind() == 1)
                {
                    dacParams.setPassportid(statsInfoBean.getPassportid());
                }
                // The bean's string values are converted to int through ParseUtil before being
                // stored.
                dacParams.setLianbo(ParseUtil.parseInt(statsInfoBean.getLianBo()));
                dacParams.setDetailcost(ParseUtil.parseInt(statsInfoBean.getDetailCost()));
                dacParams.setTab(statsInfoBean.getTab());
                dacParams.setPlayForm(statsInfoBean.getPlayForm());
                dacParams.setPvid(statsInfoBean.getPreviousId());
                dacParams.setYxid(statsInfoBean.getYxid());
                dacParams.setDevicepushtype(statsInfoBean.getDevicepushtype());
                dacParams.setReferpage(statsInfoBean.getReferpage());
                dacParams.setRecstats(statsInfoBean.getRecstats());
                dacParams.setLocation(statsInfoBean.getLocation());
                dacParams.setGDCityCode(statsInfoBean.getCityCode());
                dacParams.setBPPTopId(statsInfoBean.getBPPTopId());
                dacParams.setBPPSecendId(statsInfoBean.getBPPSecendId());
                // d直播是房间ID
                dacParams.setRoomid(statsInfoBean.getRoomId());
                dacParams.setPlayForm(statsInfoBean.getPlayForm());
                dacParams.setDevicepushtype(statsInfoBean.getDevicepushtype());
                dacParams.setVipType(statsInfoBean.getVipType());
                
                // The same detail cost value feeds both setDetailcost and this field.
                dacParams.setTimeBetweenDetailStartAndEnd(statsInfoBean.getDetailCost());
            }
            dacParams.setUid(GlobalConfig.getUuid(context));
            dacParams.setTerminalVersion(GlobalConfig.getAppVer(context));
            
            int netType = NetworkUtils.getNetworkType(context);
            
            // NetworkUtils type 0 maps to access type 1, type 1 maps to 0, and any other value
            // maps to -1.
            if (0 == netType)
            {
                dacParams.setAccessType(1);
            }
            else if (1 == netType)
            {
                dacParams.setAccessType(0);
            }
            else
            {
                dacParams.setAccessType(-1);
            }
            // For example, manufacturer "maker", model "m1" and device "d1" produce "maker|m1|d1".
            dacParams.setUserType(Build.MANUFACTURER + COMMA_SEPARATOR + Build.MODEL + COMMA_SEPARATOR + Build.DEVICE);
            dacParams.setOSVersion(Build.VERSION.SDK_INT + "");
            dacParams.setDeviceID(GlobalConfig.getUuid(context) + COMMA_SEPARATOR + NetworkUtils.getMacAddress(context));
            dacParams.setSdkruning(1); // sdk 运行的状态
            dacParams.setSdkversion(MediaSDK.getPPBoxVersion());
            String cpuModule = DeviceInfo.getCpuArch();
            dacParams.setCpuModule(cpuModule);
            String resolusion = DeviceInfo.getDisplayWidth(context) + "x" + DeviceInfo.getDisplayHeight(context);
            dacParams.setResolution(resolusion);
            dacParams.setChannel(GlobalConfig.getChannel(context));
            
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // This replaces the DeviceInfo-based resolution set above, so the value sent is width
            // by height from the resources' DisplayMetrics, such as "1080x1920".
            dacParams.setResolution(dm.widthPixels + "x" + dm.heightPixels);
            
            dacParams.setOSVersion2(android.os.Build.VERSION.RELEASE);
            dacParams.setCpu(android.os.Build.CPU_ABI);
            dacParams.setRam(DeviceInfo.getTotalMemory(context));
        }
        if (dacOnlineParams != null)
        {
            dacOnlineParams.setUserid(GlobalConfig.getUuid(context));
            // Unlike dacParams' device id, this value is the MAC address alone, without the uuid
            // prefix.
            dacOnlineParams.setDeviceid(NetworkUtils.getMacAddress(context));
            dacOnlineParams.setPlt(GlobalConfig.getAppPlt(context));
            dacOnlineParams.setTunnel(GlobalConfig.getChannel(context));
            if (statsInfoBean != null)
            {
                dacOnlineParams.setBPPInfoID(statsInfoBean.getBPPInfoID());
                dacOnlineParams.setBPPTopID(statsInfoBean.getBPPTopId());
                dacOnlineParams.setBPPSecendID(statsInfoBean.getBPPSecendId());
            }
        }
        
    }
    
    @Override
    public void stop()
    {
        LogUtils.error("SNStats ==================================>>>>>>>>stop");
    }
    
    @Override
    public void destroy()
    {
        LogUtils.error("SNStats ==================================>>>>>>>>destroy isPlayComplete:"
                + (statsBase != null && statsBase.isPlayComplete));
        // The first destroy sets isPlayComplete and runs playComplete, and any later destroy
        // returns early. When statsBase is null there is no guard, and playComplete runs on every
        // call.
        if (null != statsBase)
        {
            if (statsBase.isPlayComplete)
            {
                return;
            }
            statsBase.isPlayComplete = true;
        }
        playComplete();
    }
    
    @Override
    public void pause()
    {
    
    }
    
    @Override
    public void resume()
    {
    
    }
    
    @Override
    public void seekTo(long msec)
    {
        if (statsBase != null)
        {
            // Only the fact that a seek happened is recorded. The target position msec is not
            // stored.
            statsBase.isSeek = true;
        }
    }
    
    @Override
    public void switchQuality(int quality)
    {
        
        LogUtils.error("SNStats 统计" + " --》 点击了切换码流了 SNStatsIPlayerImp ===== onFtChanged ft:" + quality);
        if (statsBase != null)
        {
            // 切换ft时需要保存一份数据
            statsBase.isNeedTSaveData = true;
            // 切换ft标志位
            statsBase.isChangeFt = true;
        }
        // With statsParams missing, the statsBase flags above are still set, but no heartbeat is
        // sent and the ft fields are left unchanged.
        if (statsParams == null)
        {
            return;
        }
        // The new quality replaces the ft that play took from PlayInfo, so the heartbeat carries
        // the switched value.
        statsParams.setFt(String.valueOf(quality));
        statsParams.setFtNow(quality < 0 ? "" : String.valueOf(quality));
        // 码流切换心跳统计
        SNStatsHeartBeat.onEvent(HeartBeatAction.HB_BITSWITCH_START, statsParams);
    }
    
}
