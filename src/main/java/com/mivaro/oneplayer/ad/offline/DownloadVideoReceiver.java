/*
 * Fetches and pre-downloads offline ad material when a broadcast announces a video download.
 * onReceive checks the broadcast's vid, duration and filename, requires Wi-Fi, and calls loadAd,
 * which snapshots those fields, bumps the shared impression id and queues a task on ThreadPool.
 * Under a static lock the task builds an AdParam and a CommonAdHttpHelper, then either reuses ad
 * info that XmlInfoManager already holds for the filename, or deletes it and asks the helper to
 * load offline ad info. Results go to AdProcessHandler, which ignores messages tagged with an
 * older impression id and passes ad lists to downloadAds.
 */
package com.mivaro.oneplayer.ad.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.AdUtils;
import com.mivaro.oneplayer.ad.common.CommonAdHttpHelper;
import com.mivaro.oneplayer.ad.common.vast.VastAdInfoHelper;
import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;
import com.mivaro.oneplayer.utils.executor.ThreadPool;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadVideoReceiver extends BroadcastReceiver {
    public final static String DL_START_ACTION = "action.com.suning.oneplayer.dlvideo.start";
    public final static String FILENAME = "filename";
    public final static String VDURATION = "duration";
    public final static String VID = "vid";
    /**
     * Static, so load tasks from every receiver instance run one at a time.
     */
    public final static Object lock = new Object();

    /**
     * Set from the latest broadcast by onReceive and copied by loadAd when it queues a task.
     */
    public String filename;
    public long vid;
    public int duration;
    public boolean registered;

    public CommonAdHttpHelper adHelper;
    /**
     * Created with the receiver, so it uses the looper of the thread that built the receiver;
     * messages posted from pool threads are handled there.
     */
    public AdProcessHandler processHandler = new AdProcessHandler(this);
    public Context context;
    public VastAdInfoHelper infoHelper;
    /**
     * Static and incremented by every loadAd; a message whose arg1 differs from it belongs to an
     * older load and is dropped. Example: loads 3 and 4 are queued; a reply tagged 3 that arrives
     * after adImpId became 4 is discarded.
     */
    public static int adImpId;

    /**
     * Load process handler
     */
    public static class AdProcessHandler extends Handler {
        /**
         * Weak, so pending messages do not keep the receiver alive; once it is collected the
         * handler ignores every message.
         */
        public WeakReference<DownloadVideoReceiver> receiverRef = null;

        public AdProcessHandler(DownloadVideoReceiver receiver) {
            receiverRef = new WeakReference<DownloadVideoReceiver>(receiver);
        }

        @Override
        public void handleMessage(Message msg) {

            if (receiverRef.get() == null) {
                return;
            }

            if (msg == null) {
                return;
            }

            if (msg.arg1 != adImpId) {
                LogUtils.error("adlog: vast process handler get a callback is not current ad impression, " + "current impId is " + adImpId + ", " + "callback id is " + msg.arg1);
                return;
            }

            switch (msg.what) {
            // Message -1 is only logged; what 0 carries the ad list in obj.
            case -1:
                LogUtils.info("adlog: DownloadVideoReceiver adinfo load fail");
                break;
            case 0:
                try {
                    // The cast is unchecked; a wrong type or any failure inside downloadAds is
                    // caught and logged.
                    ArrayList<VastAdInfo> infoList = (ArrayList<VastAdInfo>) msg.obj;
                    if (infoList == null || infoList.size() == 0) {
                        LogUtils.info("adlog offline: DownloadVideoReceiver empty ads");
                        break;
                    }

                    LogUtils.info("adlog offline: DownloadVideoReceiver LOAD_SUCCESS: adImpId: " + adImpId + " size: " + infoList.size());
                    receiverRef.get().downloadAds(infoList);
                } catch (Exception e) {
                    LogUtils.error("AdProcessHandler: " + e.getMessage());
                }
                break;
            }
        }
    }

    /**
     * 下载离线广告中的素材
     */
    public final void downloadAds(ArrayList<VastAdInfo> adInfoList) {
        if (adInfoList == null) {
            return;
        }

        // The helper is rebuilt from the new list before each ad's validity is checked.
        infoHelper = new VastAdInfoHelper(adInfoList, context);
        for (int i = 0; i < adInfoList.size(); i++) {
            VastAdInfo info = adInfoList.get(i);
            if (info == null) {
                continue;
            }

            // Ads whose material is already stored locally are skipped together with their backup
            // ad.
            if (AdUtils.hadLocalAdMaterial(context, info)) {
                continue;
            }

            LogUtils.info("adlog offline: download material start id " + info.getId());

            // Without an HTTP helper nothing can be downloaded, so the rest of the list is
            // abandoned rather than skipped one by one.
            if (infoHelper == null || adHelper == null) {
                return;
            }

            if (infoHelper.isValidAd(info)) {
                adHelper.downloadAdMaterial(adImpId, info, false, false);
            }

            // The backup ad is checked and downloaded whether or not the primary ad was valid.
            if (infoHelper.isValidAd(info.getBackupAd())) {
                adHelper.downloadAdMaterial(adImpId, info.getBackupAd(), false, false);
            }

        }
    }

    public final void loadAd() {
        // Raised on the caller thread before the task is queued. The task uses the values captured
        // when it is queued.
        adImpId++;
        final int loadImpId = adImpId;
        final long loadVid = vid;
        final int loadDuration = duration;
        final String loadFilename = filename;

        ThreadPool.add(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Built from the snapshot, not the fields, so a later broadcast cannot change
                    // a load already queued.
                    AdParam adParam = new AdParam("300001", "", ""+loadVid, "", loadDuration);
                    adParam.controlMode = 0;
                    adParam.setCtype("105");
                    adParam.fileName = loadFilename;

                    // Replaced on every load; downloadAds uses whichever helper the latest task
                    // created.
                    adHelper = new CommonAdHttpHelper(context, adParam, processHandler);

                    LogUtils.info("adlog offline: loadAd");
                    XmlInfoManager xmlInfoManager = new XmlInfoManager();
                    ArrayList<VastAdInfo> vastAdList = xmlInfoManager.getUsefullAdInfo(context, loadFilename, false);
                    // Stored ad info for this filename is reused when non-empty; otherwise the
                    // stored entry is deleted and a network load starts with this task's
                    // impression id.
                    if (vastAdList == null || vastAdList.size() <= 0) {
                        xmlInfoManager.delete(context, loadFilename, true);
                        LogUtils.info("adlog offline: loadAd adParam.fileName " + adParam.fileName);
                        adHelper.loadOfflineAdInfos(loadImpId);
                    } else {
                        // Passes the stored list in the shape AdProcessHandler expects: what 0,
                        // the list in obj, the impression id in arg1.
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = vastAdList;
                        msg.arg1 = loadImpId;
                        processHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent callIntent) {
        if (callIntent == null) {
            return;
        }

        // The application context is kept because later pool tasks use it after this broadcast
        // call ends.
        this.context = context.getApplicationContext();

        String action = callIntent.getAction();
        if (action == null) {
            return;
        }

        if (DL_START_ACTION.equals(action)) {
            vid = callIntent.getLongExtra(VID, 0);
            filename = callIntent.getStringExtra(FILENAME);
            duration = callIntent.getIntExtra(VDURATION, 0);

            // Missing extras fall back to 0, so an absent vid still passes while an absent
            // duration is rejected; example: a duration of 1 is dropped, 2 goes on.
            if (vid < 0 || duration <= 1 || TextUtils.isEmpty(filename)) {
                LogUtils.info("adlog: DownloadVideoReceiver :vid || duration empty not dl offline ad");
                return;
            }

            // Only a bare file name is accepted; a name with any directory part is dropped.
            if (!isPlainFileName(filename)) {
                LogUtils.info("adlog: DownloadVideoReceiver :invalid filename not dl offline ad");
                return;
            }

            LogUtils.info("adlog: DownloadVideoReceiver :vid " + vid + " duration: " + duration + " filename: " + filename);
            // Loading happens only on Wi-Fi; the fields keep this broadcast's values either way.
            if (!NetworkUtils.isWifiNetwork(context)) {
                LogUtils.info("adlog: DownloadVideoReceiver :network is mobile no load offline ad");
                return;
            }

            loadAd();
        }
    }

    private static boolean isPlainFileName(String name) {
        // Example: "ad.xml" passes, while "a/b", "a\b", "." and ".." fail; the File.getName
        // comparison also rejects any other name the platform would split into path parts.
        if (".".equals(name) || "..".equals(name)) {
            return false;
        }
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.equals(new File(name).getName());
    }

    public void regist(Context context) {
        try {
            // The flag prevents registering the same receiver twice.
            if (!registered) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(DL_START_ACTION);
                context.registerReceiver(this, intentFilter);
                registered = true;
            }
        } catch (Exception e) {
            LogUtils.error("DownloadVideoReceiver registerReceiver " + e);
        }
    }

    public void unRegist(Context context) {
        try {
            // The flag is cleared even when unregistering throws, so a later regist can register
            // again.
            if (registered) {
                context.unregisterReceiver(this);
                registered = false;
            }
        } catch (Exception e) {
            LogUtils.error("DownloadVideoReceiver unregisterReceiver " + e);
            registered = false;
        }
    }
}
