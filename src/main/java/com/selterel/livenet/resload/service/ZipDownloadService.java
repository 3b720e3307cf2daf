/*
 * Downloads, verifies and unpacks zip resource packages into a per-entity cache directory, and
 * tracks which package version is current through a key stored in the shared preference cache.
 * prepareDL and buildDownloadObservable both first call clearStaleCache, which compares the stored
 * value for the entity's key with its zipIcon and deletes the old folder and zip on a mismatch.
 * They then check for an unpacked folder or a local zip and decide whether to unzip, download or
 * do nothing. Only a successful unzipEntity saves the key, so the next run finds a match. The
 * static downloadQueue is shared by all instances and stops the same zipIcon from being downloaded
 * twice at once.
 */
package com.selterel.livenet.resload.service;

import android.text.TextUtils;
import android.util.Pair;

import com.selterel.livenet.reponsitory.ConfigApiRepository;
import com.selterel.livenet.resload.parse.ResEntity;
import com.mivaro.live.base.tga.data.DataCache;
import com.mivaro.live.base.tga.net.RepositoryMgr;
import com.selterel.utils.android.FileUtils;
import com.selterel.utils.android.NullUtil;
import com.selterel.utils.android.PluLog;
import com.selterel.utils.zip.ZipFileUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 描述：资源下载逻辑类，把下载资源、下载完整zip、解压缩合并到一起
 */
public class ZipDownloadService {

    /**
     * Entries are matched by zipIcon when checking for duplicates, but they are removed through
     * contains/remove, which compare whole ResEntity objects with their own equals.
     */
    public static CopyOnWriteArrayList<ResEntity> downloadQueue = new CopyOnWriteArrayList<>();

    public static CopyOnWriteArrayList<ResEntity> getDownloadQueue() {
        return downloadQueue;
    }

    /**
     * 预备下载，返回是否需要下载
     */
    public boolean prepareDL(ResEntity resEntity) {
        // Returns true only when isDownload is set and the cache state calls for a download.
        // Calling it can delete stale files as a side effect of clearStaleCache.
        boolean needDL = true;

        if (resEntity == null || TextUtils.isEmpty(resEntity.getZipIcon()))
            return false;

        // A queued entity with the same zipIcon means a download is already running, so this one
        // is skipped.
        for (ResEntity entity : getDownloadQueue()) {
            if (entity.getZipIcon().equals(resEntity.getZipIcon()))
                needDL = false;
        }
        if (!needDL)
            return false;

        File cacheFile = ensureDirectory(resEntity.getCachePath());
        if (NullUtil.isNull(cacheFile) || TextUtils.isEmpty(resEntity.getZipIcon()) || TextUtils.isEmpty(resEntity.getZipUrl()))
            return false;

        // Despite its name, this holds clearStaleCache's result: true when the stored version is
        // missing or differs, which means the old files were deleted.
        boolean isCacheMatch = clearStaleCache(cacheFile, resEntity.getZipIcon(), resEntity.getKey());
        // With an empty key, clearStaleCache reports true by default, so the value is forced to
        // false here. The result then depends only on the files present: a download is needed only
        // when neither the folder nor the zip exists.
        if (TextUtils.isEmpty(resEntity.getKey()))
            isCacheMatch = false;
        boolean hasAnimFile = hasAnimFile(cacheFile, resEntity);
        // Truth table: folder present and stale gives true; folder present and current gives
        // false; no folder and stale gives true; no folder and current gives true only when the
        // zip is also missing.
        needDL = (!hasAnimFile || isCacheMatch) && (hasAnimFile || isCacheMatch || !hasZipFile(cacheFile, resEntity));
        needDL = resEntity.isDownload() && needDL;
        return needDL;
    }

    /**
     * 下载动画组件
     *
     * @param resEntity zipIcon为文件名，key为缓存key
     */
    public Observable<Integer> downloadAnimZip(ResEntity resEntity) {
        // The anim variant joins the download queue, so a concurrent call for the same zipIcon
        // returns code 2. On the two-argument path, writeBodyToFile does not pause after writing.
        return buildDownloadObservable(resEntity, false, true);
    }

    /**
     * Skips the queue check and adds the one-second pause after writing. isResetCache only matters
     * when the entity is incomplete and downloading is disabled.
     */
    public Observable<Integer> downloadAnimZip(ResEntity resEntity, boolean isResetCache) {
        return buildDownloadObservable(resEntity, isResetCache, false);
    }

    //==========================================辅助方法====================================================


    public final Observable<Integer> buildDownloadObservable(final ResEntity entity, final boolean isResetCache, final boolean isAnim) {
        // Runs synchronously on the subscribing thread unless the caller adds a scheduler. The
        // network call inside blocks. Result codes: 0 ready, 2 already queued, 3 missing
        // directory, zipIcon or URL, -1 request threw, -2 unzip failed, -3 still missing or not
        // downloaded, -99 unexpected exception.
        return Observable.just(entity)
                .map(new Function<ResEntity, Integer>() {
                    @Override
                    public Integer apply(ResEntity entity) throws Exception {
                        boolean removeOld = false;
                        boolean isAnimFileLoad = false; // 默认动画不成功
                        boolean isZipFileLoad = false; // 默认zip未下载
                        boolean isZipEntityUnzip = false;

                        int animFileCode = 1;
                        boolean animFileCheckMd5 = false;// 下载是否出现异常

                        //检查本地zip包
                        File cacheFile = ensureDirectory(entity.getCachePath());
                        // enqueueEntity returns true for a null or empty zipIcon, so such entities
                        // reach the next check and end with code 3.
                        if (isAnim && !enqueueEntity(entity))
                            return 2;//已在队列中
                        else if (NullUtil.isNull(cacheFile) || TextUtils.isEmpty(entity.getZipIcon()) || TextUtils.isEmpty(entity.getZipUrl())) {
                            // Even without a usable entity, stale files are still cleared when
                            // downloading is off and a reset was asked for. clearStaleCache does
                            // nothing if cacheFile is null.
                            if (!entity.isDownload() && isResetCache) {
                                clearStaleCache(cacheFile, entity.getZipIcon(), entity.getKey());
                            }
                            return 3;
                        } else {
                            removeOld = clearStaleCache(cacheFile, entity.getZipIcon(), entity.getKey());
                            // Without update checks, a version mismatch still deletes the old
                            // files, but it no longer forces a download.
                            if (!entity.isCheckUpdate()) {//不检查更新时不覆盖旧版本
                                removeOld = false;
                            }

                            isAnimFileLoad = hasAnimFile(cacheFile, entity);

                            if (isAnimFileLoad && !removeOld) {//有动画文件，且已更新版本
                                animFileCode = 0;
                            } else if (isAnimFileLoad || removeOld || !hasZipFile(cacheFile, entity)) {//需要重新下载
                                animFileCode = -3;
                            } else {//没有动画文件，也只有zip包
                                // Only case left: no folder, current version, zip present. The
                                // local zip is unpacked without going to the network.
                                isZipEntityUnzip = unzipEntity(cacheFile, entity);
                                if (!isZipEntityUnzip) {
                                    animFileCode = -2; //解压失败
                                } else {
                                    animFileCode = 0;
                                }
                            }
                        }
                        if (animFileCode < 0) {
                            Pair<Boolean, Boolean> downloadZipResult = null;
                            // With downloading disabled the result stays null and the code ends as
                            // -3.
                            if (entity.isDownload()) {
                                downloadZipResult = downloadZipResult(isAnim, entity.getZipUrl(), entity.getZipIcon(), cacheFile.getAbsolutePath());
                            }
                            if (downloadZipResult != null) {
                                isZipFileLoad = downloadZipResult.first;
                                animFileCheckMd5 = downloadZipResult.second;
                                // first tells whether the body was fully written; second tells
                                // whether the request itself threw. A non-success HTTP status
                                // gives (false, false), which is -3.
                                if (isZipFileLoad) {
                                    animFileCode = 0;
                                    if (!unzipEntity(cacheFile, entity))
                                        animFileCode = -2; //解压失败
                                } else if (animFileCheckMd5)
                                    animFileCode = -1; //下载异常
                                else
                                    animFileCode = -3;
                            } else
                                animFileCode = -3;
                        }
                        return animFileCode;
                    }
                })
                .onErrorResumeNext(new Function<Throwable, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(Throwable throwable) throws Exception {
                        PluLog.e(">>>gift_zip---onErrorResumeNext:" + throwable.toString());
                        // Turns any exception from map into code -99 so subscribers get a value
                        // instead of an error. The doOnNext below still runs and dequeues the
                        // entity.
                        return Observable.just(-99);
                    }
                })
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer code) throws Exception {
                        // Code 2 means another call owns the queued entry, so it must stay queued
                        // until that call finishes.
                        if (code == 2)
                            return;
                        if (getDownloadQueue().contains(entity)) {
                            getDownloadQueue().remove(entity);
                        }
                    }
                });
    }

    /**
     * The synchronized block makes the check-then-add atomic against other callers of this method.
     * Returns true even when isDownload is false and nothing is added.
     */
    public final boolean enqueueEntity(ResEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getZipIcon()))
            return true;
        synchronized (downloadQueue) {
            for (ResEntity entity1 : getDownloadQueue()) {
                if (entity1.getZipIcon() != null && entity1.getZipIcon().equals(entity.getZipIcon())) {
                    return false;
                }
            }
            if (entity.isDownload())
                getDownloadQueue().add(entity);
            return true;
        }
    }


    /**
     * 下载资源替换全局缓存,若缓存cacheKey为空，则直接走下载逻辑
     */
    public final boolean clearStaleCache(File cacheFile, String key, String cacheKey) {
        boolean removeOld = true; //默认更新


        if (!TextUtils.isEmpty(cacheKey) && cacheFile != null) {

            String oldZipIcon = DataCache.instance().getSpCache().getString(cacheKey, "");
            if (TextUtils.isEmpty(oldZipIcon))//没有SP缓存，不需要删除
                return true;

            if (TextUtils.isEmpty(key) || !oldZipIcon.equals(key)) {//是否匹配,不匹配则删除旧版本
                // Deletes only if the stored name resolves inside cacheFile, so a stored value
                // such as "../x" cannot remove files elsewhere.
                if (isWithinDir(cacheFile, oldZipIcon)) {
                    String path = cacheFile.getAbsolutePath() + File.separator + oldZipIcon;
                    File oldZipDir = new File(path);
                    FileUtils.delFile(oldZipDir);

                    String oldZipPath = cacheFile.getAbsolutePath() + File.separator + oldZipIcon + ".zip";
                    File oldZip = new File(oldZipPath);
                    FileUtils.delFile(oldZip);
                }
            } else //有SP缓存，值一致，不需要删除缓存
                removeOld = false;
        }
        return removeOld;
    }

    public final boolean hasAnimFile(File cacheFile, ResEntity entity) {
        return FileUtils.isHasAnimFile(cacheFile, entity.getZipIcon());
    }

    public final boolean hasZipFile(File cacheFile, ResEntity entity) {
        return zipFileExists(entity.getZipIcon(), cacheFile);
    }

    /**
     * zip解包
     */
    public final boolean unzipEntity(File cacheFile, ResEntity entity) {
        String zipPath = null;
        String unzipedFolder = null;
        File unzipFile = null;
        boolean isUnsuccess = false; //是否解压成功

        boolean needCheckMd5 = entity.isCheckMD5();
        if (isWithinDir(cacheFile, entity.getZipIcon())
                && (!needCheckMd5 || verifyZipChecksum(cacheFile, entity.getZipIcon()))) {
            zipPath = cacheFile.getAbsolutePath() + "/" + entity.getZipIcon() + ".zip";
            unzipedFolder = cacheFile.getAbsolutePath() + "/" + entity.getZipIcon() + "/";
            isUnsuccess = ZipFileUtil.unzipFile(zipPath, unzipedFolder);

            // ensureDirectory creates the target folder if the unzip did not, so list() can be
            // scanned.
            unzipFile = ensureDirectory(unzipedFolder);
            if (unzipFile != null && unzipFile.list() != null) {
                for (String string : unzipFile.list()) {
                    // Only the first .fczip entry (case-insensitive) is unpacked into the same
                    // folder, and its result replaces the outer unzip's result.
                    if (string.toLowerCase().endsWith(".fczip")) {//将包内压缩包解压
                        String path = unzipFile.getAbsolutePath() + File.separator + string;
                        isUnsuccess = ZipFileUtil.unzipFile(path, unzipedFolder);
                        break;
                    }
                }
            }
        }

        if (isUnsuccess) {
            // Saving the key on success is what lets later clearStaleCache calls report a match.
            saveCacheKey(entity.getKey(), entity.getZipIcon());
        }
        return isUnsuccess;
    }

    /**
     * 清理zip包缓存
     *
     * @param filePath zip包文件具体路径
     */
    public void cleanSDCacheByPath(String... filePath) {
        for (String path : filePath) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                FileUtils.delFile(file);
            }
            // Logs every argument, including empty ones that were skipped.
            PluLog.e(">>>cleanSpCacheByName---缓存清除结果---filePath:" + path);
        }
    }

    /**
     * 清理sp缓存
     *
     * @param cacheKey sp的key值
     */
    public void cleanSpCacheByName(String cacheKey) {
        // The old value is read before removal only so it can be logged.
        String oldZipIcon = DataCache.instance().getSpCache().getString(cacheKey, "");
        DataCache.instance().getSpCache().remove(cacheKey);
        PluLog.e(">>>cleanSpCacheByName---缓存清除结果---cacheKey:" + oldZipIcon);
    }

    public final File ensureDirectory(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File dirFile = new File(path);
                // The mkdirs result is not checked, so the returned File may point to a directory
                // that does not exist. Null is returned only for an empty path or an exception.
                if (!dirFile.exists())
                    dirFile.mkdirs();
                return dirFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * zip文件是否存在
     */
    public final boolean zipFileExists(String zipFileName, File cacheFile) {
        if (TextUtils.isEmpty(zipFileName))
            return false;
        try {
            // Searches only the top level of cacheFile for a regular file named zipIcon + ".zip".
            // A null cacheFile throws inside the try and yields false.
            File files[] = cacheFile.listFiles();
            zipFileName += ".zip";
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (!file.isDirectory() && zipFileName.equals(file.getName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 缓存zip文件对应key
     */
    public final void saveCacheKey(String cacheKey, String zipIcon) {
        if (TextUtils.isEmpty(cacheKey) || TextUtils.isEmpty(zipIcon))
            return;
        DataCache.instance().getSpCache().putApply(cacheKey, zipIcon);
    }

    /**
     * 下载zip文件
     */
    public final Pair<Boolean, Boolean> downloadZipResult(boolean isAnim, String url, String zipIcon, String destFileDir) {
        boolean isZipFileLoad = false;
        boolean animFileCheckMd5 = false;
        try {
            // execute() blocks the calling thread. Exceptions here, such as network failures, set
            // the second flag of the returned pair.
            Response<ResponseBody> response = RepositoryMgr.instance()
                    .getRepository(ConfigApiRepository.class)
                    .downloadZip(url).execute();
            if (response.isSuccessful() == true && isWithinDir(new File(destFileDir), zipIcon)) {
                String destFileName = zipIcon + ".zip";
                String filePath = destFileDir + "/" + destFileName;
                // Writes to destFileDir/zipIcon.zip, overwriting any earlier file with that name.
                isZipFileLoad = writeBodyToFile(response.body(), filePath, isAnim);
            }
        } catch (Exception e) {
            animFileCheckMd5 = true;
            e.printStackTrace();
        }
        return new Pair<>(isZipFileLoad, animFileCheckMd5);
    }

    /**
     * 将下载内容写入文件
     */
    public static boolean writeBodyToFile(ResponseBody body, String path, boolean isAnim) {
        boolean isComplete = false;
        File file = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            file = new File(path);
            // Copies the stream in 4 KB chunks until read returns -1.
            byte[] data = new byte[1024 * 4];//用来存储每次读取到的数据
            int len = 0;//每次读取的数据量

            is = body.byteStream();//获取下载的输入流
            os = new FileOutputStream(file);//输出流

            while ((len = is.read(data)) != -1) {
                // 写入到文件
                os.write(data, 0, len);
            }
            os.flush();
            // The one-second pause happens only when isAnim is false. An interrupt during it is
            // caught below, so false is reported even though the data was written.
            if (!isAnim)
                Thread.sleep(1000);//等待一秒
            isComplete = true;
        } catch (IOException e) {
            e.printStackTrace();
            isComplete = false;
        } catch (Exception e) {
            e.printStackTrace();
            isComplete = false;
        } finally {
            // Both streams are closed independently, so a failure closing one does not skip the
            // other.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isComplete;
    }

    public final boolean verifyZipChecksum(File file, String fileName) {
        String zipPath = file.getAbsolutePath() + "/" + fileName + ".zip";
        final String extract = "ZIP_VERIFY_KEY_PLACEHOLDER";
        // Checks the zip at cacheFile/fileName.zip, passing the name and the fixed string to
        // ZipFileUtil.verifyZip.
        return ZipFileUtil.verifyZip(zipPath, fileName, extract);
    }

    /**
     * Compares canonical paths. Example: dir /c with "a" gives /c/a, which starts with "/c/", so
     * true. "../a" gives /a, so false. "." resolves to /c itself, which lacks the trailing
     * separator, so false.
     */
    private static boolean isWithinDir(File dir, String name) {
        if (dir == null || TextUtils.isEmpty(name))
            return false;
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
