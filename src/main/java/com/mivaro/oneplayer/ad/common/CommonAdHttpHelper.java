/*
 * Fetches ad lists and caches ad image or video files for a player, reporting each outcome as a
 * Message on one shared Handler, so all results are handled on that handler's looper thread.
 * loadVastAdInfos and loadOfflineAdInfos each start a background thread running an inner Runnable
 * that builds a list of ad objects and posts it with what 0, or with what -1 when cancelled for ad
 * id "300001", carrying the caller's queue position in arg1. downloadAdMaterial finds an ad's
 * material in the cache or downloads it, sets the ad's isFileDownSuc and localPath fields, and
 * posts what 2 on success or what 3 on failure, optionally arming a 10-second timeout first.
 * Companion material is cached by rewriting its media file's url field, with no messages sent.
 */
package com.mivaro.oneplayer.ad.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;
import com.mivaro.oneplayer.ad.offline.XmlInfoManager;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfoManager;
import com.mivaro.oneplayer.commonutils.download.OPDownloadManager;
import com.mivaro.oneplayer.commonutils.download.OnDownloadListener;
import com.mivaro.oneplayer.commonutils.file.DirectoryManager;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

import java.io.File;
import java.util.ArrayList;

public class CommonAdHttpHelper {
    public final AdParam adParam;
    public final Context context;
    /**
     * Receives every result message from this class; when the constructor gets null it builds a
     * Handler with the no-argument constructor, which binds to the constructing thread's Looper,
     * so that thread must have one.
     */
    public Handler handler;
    /**
     * The most recent online request; each loadVastAdInfos call cancels the previous one and
     * replaces it.
     */
    public VastAdRequestThread vastRequestThread;
    public OfflineAdRequestThread offlineRequestThread;
    
    public CommonAdHttpHelper(Context context, AdParam adParam, Handler handler){
        this.context = context;
        this.adParam = adParam;
        this.handler = handler;
        if(handler == null){
            this.handler = new Handler();
        }
    }
    /**
     * 检测广告素材在无广告物料下载情况下是否可播放
     * @param vastAdInfo 广告对象
     * @return boolean 是否能播放
     */
    public boolean canAdPlayWithoutDownloadMaterial(VastAdInfo vastAdInfo){
        // Cached material always wins; otherwise only a VIDEO mode ad on Wi-Fi can stream, so an
        // IMAGE ad or any ad off Wi-Fi returns false.
        if(AdUtils.hadLocalAdMaterial(this.context, vastAdInfo)){
            LogUtils.info("adlog: hadLocalAdMaterial -- canAdPlayWithoutDownloadMaterial");
            return true;
        }else if(vastAdInfo.playMode == VastAdInfo.PlayMode.VIDEO && canNetworkSupportOnlinePlay()){//wifi可播放视频
            LogUtils.info("adlog: VIDEO -- canAdPlayWithoutDownloadMaterial");
            return true;
        }
        return false;
    }
    /**
     * 判断网络类型是否能播放视频
     * @return boolean
     */
    public boolean canNetworkSupportOnlinePlay(){
        //当前网络Wifi时允许直接在线播放广告视频
        if(NetworkUtils.isWifiNetwork(this.context)){
            return true;
        }else{
            return false;
        }
    }
    /**
     * 判断广告素材是否丢失(适用图片、视频等需要缓存的广告)
     * @param materialFileName 广告素材文件缓存文件名称
     * @return boolean 丢失或者不可读
     */
    public final boolean isMaterialMissing(String materialFileName){
        // A file that exists but cannot be read also counts as missing, so the caller downloads it
        // again instead of trying to play it.
        File localFile = new File(AdUtils.getAdLocalPath(materialFileName));
        if(!localFile.exists() || !localFile.canRead()){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * 下载广告素材文件(包括视频、图片等)
     * 消息what: 2 下载结果, 3 下载失败或超时
     * @param positionInQueue 以此变量标识广告下载完成后与之对应的广告
     * @param vastAdInfo 广告对象
     * @param onlyResponseFirstInPlayMode 是否设置下载超时消息
     * @param responseResult 是否响应下载回调
     */
    public void downloadAdMaterial(final int positionInQueue, final VastAdInfo vastAdInfo, 
            final boolean onlyResponseFirstInPlayMode, final boolean responseResult){
        // The timeout is armed only when both flags are true; every later branch then calls
        // removeMessages(3) before posting its own result, so a finished download does not also
        // produce a timeout failure. removeMessages(3) clears all pending what-3 messages on the
        // handler, whatever their arg1.
        if(responseResult && onlyResponseFirstInPlayMode){
            //设置广告素材下载超时
            Message downTimeOutMsg = handler.obtainMessage(3, positionInQueue, 0, vastAdInfo);
            handler.sendMessageDelayed(downTimeOutMsg,10*1000);
        }
        // With no media file or an empty URL there is nothing to fetch, so failure (what 3) is
        // posted at once and no download starts.
        if(vastAdInfo.currentMediaFile == null || TextUtils.isEmpty(vastAdInfo.currentMediaFile.getUrl())){
            vastAdInfo.isFileDownSuc = false;
            if(responseResult){
                //广告链接为空时，直接返回下载失败
                if(onlyResponseFirstInPlayMode){
                    handler.removeMessages(3);
                }
                Message downSucMsg = handler.obtainMessage(3, positionInQueue, 0, vastAdInfo);
                handler.sendMessage(downSucMsg);
            }
            return;
        }
        
        int playMode = vastAdInfo.playMode;
        // Only IMAGE and VIDEO ads have cacheable material; any other play mode falls to the final
        // else and is reported as failed.
        if(playMode == VastAdInfo.PlayMode.IMAGE || playMode == VastAdInfo.PlayMode.VIDEO ){
            // The cache name is derived from the URL and media type, so a repeat call for the same
            // URL finds the same file and takes the cache-hit branch instead of downloading.
            String imgOrVideoCacheFileName = AdUtils.getMtrFileCacheNameForVastAd(vastAdInfo.currentMediaFile.getUrl(), vastAdInfo.currentMediaFile.getType());
            //本地存在缓存素材文件的直接返回成功回调，否则需下载视频、图片素材文件
            if(isMaterialMissing(imgOrVideoCacheFileName)){//需要下载视频、图片素材文件
                // Saves under the cache name in AD_DIR; the result comes back only through the
                // listener below, so this method returns before the download finishes.
                OPDownloadManager.Builder downloadBuilder = new OPDownloadManager.Builder(this.context, vastAdInfo.currentMediaFile.getUrl(),
                        imgOrVideoCacheFileName, DirectoryManager.AD_DIR);
                OnDownloadListener downloadListener = new OnDownloadListener() {
                    
                    @Override
                    public void onUpdate(String url, long currentSize, int percent) {
                        LogUtils.info("adlog download onUpdate: currentSize: "+currentSize + " percent: "+ percent);
                    }
                    
                    @Override
                    public void onSuccess(String url, String filePath) {
                        //成功下载图片或视频后设置本地路径
                        LogUtils.error("adlog download success filePath: "+ filePath);
                        // A success callback is trusted only if the reported path is non-empty and
                        // the file is really there; otherwise the ad is marked failed and what 3
                        // is posted.
                        if(!TextUtils.isEmpty(filePath) && new File(filePath).exists()){
                            vastAdInfo.isFileDownSuc = true;
                            vastAdInfo.localPath = filePath;
                            if(responseResult){
                                if(onlyResponseFirstInPlayMode){
                                    handler.removeMessages(3);
                                }
                                Message downSucMsg = handler.obtainMessage(2, positionInQueue, 0, vastAdInfo);
                                handler.sendMessage(downSucMsg);
                            }
                        }else{
                            vastAdInfo.isFileDownSuc = false;
                            if(responseResult){
                                if(onlyResponseFirstInPlayMode){
                                    handler.removeMessages(3);
                                }
                                Message downFailMsg = handler.obtainMessage(3, positionInQueue, 0, vastAdInfo);
                                handler.sendMessage(downFailMsg);
                            }
                        }
                    }
                    
                    @Override
                    public void onPrepared(String url, long fileSize, String fileType) {
                        // Once the file type is known, anything that is neither an image nor a
                        // video is reported as failed right away.
                        if(AdUtils.isImgAd(fileType) ||AdUtils.isVideoAd(fileType)){
                            return;
                        }else{
                            vastAdInfo.isFileDownSuc = false;
                            if(responseResult){
                                if(onlyResponseFirstInPlayMode){
                                    handler.removeMessages(3);
                                }
                                Message downFailMsg = handler.obtainMessage(3, positionInQueue, 0, vastAdInfo);
                                handler.sendMessage(downFailMsg);
                            }
                            return;
                        }
                    }
                    
                    @Override
                    public void onError(String url, String errorMessage, int errorCode) {
                        LogUtils.info("adlog download error: "+errorCode);
                        // The error code is also recorded in the shared AdSsaInfoManager instance
                        // before failure is reported.
                        AdSsaInfoManager.getAdSsaInfoManager().setMaterialDownLoadError(errorCode);
                        vastAdInfo.isFileDownSuc = false;
                        if(responseResult){
                            if(onlyResponseFirstInPlayMode){
                                handler.removeMessages(3);
                            }
                            Message downFailMsg = handler.obtainMessage(3, positionInQueue, 0, vastAdInfo);
                            handler.sendMessage(downFailMsg);
                        }
                    }
                    
                    @Override
                    public void onComplete(int successCount, int failureCount) {
                        LogUtils.error("adlog download  successNum:" + successCount + ",failNum:" + failureCount);
                    }
                };
                downloadBuilder.setDownloadListener(downloadListener);
                downloadBuilder.build().startDownloadFile();
            }else{//本地已存在广告素材
                // Cache hit: localPath points at the existing file and success (what 2) is posted
                // straight from the calling thread, with no download.
                vastAdInfo.isFileDownSuc = true;
                vastAdInfo.localPath = AdUtils.getAdLocalPath(imgOrVideoCacheFileName);
                if(responseResult){
                    if(onlyResponseFirstInPlayMode){
                        handler.removeMessages(3);
                    }
                    Message downSucMsg = handler.obtainMessage(2, positionInQueue, 0, vastAdInfo);
                    handler.sendMessage(downSucMsg);
                }
            }
        }else{
            vastAdInfo.isFileDownSuc = false;
            if(responseResult){
                if(onlyResponseFirstInPlayMode){
                    handler.removeMessages(3);
                }
                Message downSucMsg = handler.obtainMessage(3, positionInQueue, 0, vastAdInfo);
                handler.sendMessage(downSucMsg);
            }
        }
    }
    
    /**
     * 下载companion类型广告素材
     * @param companion 广告对象
     */
    public void downloadCompanionAdMeterial(VastAdInfo.InLine.Creative.Companion companion) {
        // A null companion or a companion without a media file is ignored silently.
        if(companion == null || companion.mediaFile == null){
            return;
        }else{
            final VastAdInfo.InLine.Creative.Linear.MediaFile mediaFile = companion.mediaFile;
            String companionAdCacheFileName = AdUtils.getMtrFileCacheNameForVastAd(mediaFile.getUrl(), mediaFile.getType());
            // Computed up front so the cache-hit branch can point the media file at the local
            // copy.
            final String completeCachePath = AdUtils.getAdLocalPath(companionAdCacheFileName);
            if(isMaterialMissing(companionAdCacheFileName)){//本地不存在需要缓存的照片等类型广告
                OPDownloadManager.Builder downloadBuilder = new OPDownloadManager.Builder(this.context, mediaFile.getUrl(),
                        companionAdCacheFileName, DirectoryManager.AD_DIR);
                OnDownloadListener downloadListener = new OnDownloadListener() {
                    
                    @Override
                    public void onUpdate(String url, long currentSize, int percent) {
                        LogUtils.info("adlog download onUpdate: currentSize: "+currentSize + " percent: "+ percent);
                    }
                    
                    @Override
                    public void onSuccess(String url, String filePath) {
                        LogUtils.error("adlog download success filePath: "+ filePath);
                        //成功下载广告素材后修改缓存路径
                        if(!TextUtils.isEmpty(filePath)&&new File(filePath).exists()){
                            // Overwrites the remote URL with the local file path, so later readers
                            // of url load the cached copy; on error or an empty path, url keeps
                            // the remote address.
                            mediaFile.url = filePath;
                        }
                    }
                    
                    @Override
                    public void onPrepared(String url, long fileSize, String fileType) {
                    }
                    
                    @Override
                    public void onError(String url, String errorMessage, int errorCode) {
                        LogUtils.error("adlog download error: ");
                    }
                    
                    @Override
                    public void onComplete(int successCount, int failureCount) {
                        LogUtils.error("adlog download onComplete successNum: " + successCount);
                    }
                };
                downloadBuilder.setDownloadListener(downloadListener);
                downloadBuilder.build().startDownloadFile();
            }else{//本地已缓存
                mediaFile.url = completeCachePath;
            }
        }
    }

    /**
     * Runs one ad-list fetch off the main thread. cancelled and requestId are volatile, so a
     * cancel() or id set from another thread is seen by run(); cancel does not stop a fetch
     * already in progress, it only changes which message is posted afterwards.
     */
    public class VastAdRequestThread implements Runnable{
        public volatile boolean cancelled = false;  
        public volatile int requestId = 0;  
        private VastAdRequestThread(){}
        public void cancel(){ cancelled = true; }
        @Override
        public void run() {
            if(cancelled){
                return;
            }
            ArrayList<VastAdInfo> vastAdInfos;
            // Offline pre-ads are read from the local XML named by adParam.fileName; when it
            // yields no usable ads, XmlInfoManager.delete is called for that file name.
            if(adParam.isOfflinePreAd()){
                // 离线广告从本地XML读取，无可用广告时删除
                XmlInfoManager xmlInfoManager = new XmlInfoManager();
                vastAdInfos = xmlInfoManager.getUsefullAdInfo(context, adParam.fileName, true);
                if(vastAdInfos == null || vastAdInfos.size()<=0){
                	xmlInfoManager.delete(context, adParam.fileName, true);
                }
            }else{
                AdService adService = AdService.get(context);
                vastAdInfos = adService.getVastAdInfos(adParam.getAdId(), adParam, null);
            }
			// A null result becomes an empty list, so the handler always receives a non-null
			// ArrayList in obj.
			if (vastAdInfos == null)
				vastAdInfos = new ArrayList<VastAdInfo>();
            // An uncancelled request posts what 0 with its requestId. A cancelled one still posts,
            // as what -1, only for ad id "300001"; for every other id the result is dropped.
            if(!cancelled){
                Message playMessage = new Message();
                playMessage.what = 0;
                playMessage.obj = vastAdInfos;
                playMessage.arg1 = requestId;
                handler.sendMessage(playMessage);
            }else if("300001".equals(adParam.getAdId())){//请求被取消时，此广告位仍回传结果
                Message playMessage = new Message();
                playMessage.what = -1;
                playMessage.obj = vastAdInfos;
                playMessage.arg1 = requestId;
                handler.sendMessage(playMessage);
            }
        }
    }
    /**
     * Same contract as VastAdRequestThread, but it always fetches through AdService.getVastAdInfos
     * and never reads the local XML.
     */
    public class OfflineAdRequestThread implements Runnable{
        public volatile boolean cancelled = false;  
        public volatile int requestId = 0;  
        private OfflineAdRequestThread(){}
        public void cancel(){ cancelled = true; }
        @Override
        public void run() {
            if(cancelled){
                return;
            }
            AdService adService = AdService.get(context);
            // Checked again after AdService.get, so a cancel that arrives during that call skips
            // the fetch entirely.
            if(cancelled){
                return;
            }
            ArrayList<VastAdInfo> vastAdInfos = adService.getVastAdInfos(adParam.getAdId(), adParam, null);
            if(vastAdInfos == null){
                vastAdInfos = new ArrayList<VastAdInfo>();
            }
            
            if(!cancelled){
                Message playMessage = new Message();
                playMessage.what = 0;
                playMessage.obj = vastAdInfos;
                playMessage.arg1 = requestId;
                handler.sendMessage(playMessage);
            }else if("300001".equals(adParam.getAdId())){//请求被取消时，此广告位仍回传结果
                Message playMessage = new Message();
                playMessage.what = -1;
                playMessage.obj = vastAdInfos;
                playMessage.arg1 = requestId;
                handler.sendMessage(playMessage);
            }
        }
    }
    /**
     * 广告实时在线请求
     * @param positionInQueue 以此变量标识广告请求完成后与之对应的广告
     */
    public void loadVastAdInfos(int positionInQueue){
        // Cancelling the old runnable does not stop its thread; it only changes what it posts. For
        // example, calling loadVastAdInfos(1) then loadVastAdInfos(2) lets request 2 post what 0
        // with arg1 2, while request 1, if still running, posts nothing, or posts what -1 for ad
        // id "300001".
        if(vastRequestThread != null){
            vastRequestThread.cancel();
        }
        vastRequestThread = new VastAdRequestThread();
        vastRequestThread.requestId = positionInQueue;
        new Thread(vastRequestThread).start();
    }
    /**
     * 加载离线广告
     * @param positionInQueue 以此变量标识广告请求完成后与之对应的广告
     */
    public void loadOfflineAdInfos(int positionInQueue){
        if(offlineRequestThread != null){
            offlineRequestThread.cancel();
            offlineRequestThread = null; 
        }
        offlineRequestThread = new OfflineAdRequestThread();
        offlineRequestThread.requestId = positionInQueue;
        new Thread(offlineRequestThread).start();
    }
    /**
     * 停止加载广告信息
     */
    public void stopAdRequest(){
        // Only the online request is cancelled; a running offlineRequestThread is left alone and
        // will still post its result.
        if(vastRequestThread != null){
            vastRequestThread.cancel();
        }
    }
}
