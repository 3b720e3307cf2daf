/*
 * Checks, downloads and unpacks a resource package described by a ResEntity, and reports one
 * ResLoadConstant status through an Observable. prepareDownload drives the flow: it creates the
 * cache directory and rejects a duplicate in-flight entity. It then compares the stored version
 * key and reuses a cached folder or zip where possible. Otherwise it fetches the file
 * synchronously through ConfigApiRepository, writes it and unzips it. The static
 * downloadedEntities list is shared by all instances and holds packages in progress; the final
 * doOnNext removes the entity again.
 */
package com.selterel.livenet.resload.service;

import android.text.TextUtils;
import android.util.Pair;

import com.selterel.livenet.reponsitory.ConfigApiRepository;
import com.selterel.livenet.resload.ResLoadConstant;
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

public class SimpleDownloadService {

    /**
     * Entries are matched by zipIcon in addDownloadedEntity but removed with contains and remove,
     * which rely on object equality. ResEntity does not override equals, so only the same instance
     * is removed.
     */
    public static CopyOnWriteArrayList<ResEntity> downloadedEntities = new CopyOnWriteArrayList<>();

    public static CopyOnWriteArrayList getDownloadedEntities() {
        return downloadedEntities;
    }

    /**
     * 文件保存
     */
    public static boolean writeBodyToFile(ResponseBody body, String filePath, boolean isClean) {

        // Copies the body in 4096-byte chunks into filePath, overwriting any existing file. It
        // returns true only after the full copy and flush, and false on any exception.
        try {
            File file = new File(filePath);
            InputStream is = null;
            OutputStream os = null;
            try {
                byte[] fileReader = new byte[4096];
                is = body.byteStream();
                os = new FileOutputStream(file);
                while (true) {
                    int read = is.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    os.write(fileReader, 0, read);
                }
                os.flush();
                // With isClean false the thread sleeps one second before reporting success;
                // downloadAnimZip passes true, so that path has no pause.
                if (!isClean) {
                    Thread.sleep(1000);
                }
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output close.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解压处理
     */
    public final boolean unzipEntity(final File cacheDir, final ResEntity resEntity) {
        // Non-zip types count as success without extracting anything.
        boolean result = true;
        if ("zip".equals(resEntity.getFileType())) {
            // For zipIcon "foo" this extracts cacheDir/foo.zip into cacheDir/foo/.
            result = ZipFileUtil.unzipFile(cacheDir.getAbsolutePath() + "/" + resEntity.getZipIcon() + ".zip", cacheDir.getAbsolutePath() + "/" + resEntity.getZipIcon() + "/");
            // Saving the key only after a successful unzip makes checkAndClearVersion treat this
            // version as current on the next request.
            if (result && !TextUtils.isEmpty(resEntity.getZipIcon()) && !TextUtils.isEmpty(resEntity.getKey())) {
                DataCache.instance().getSpCache().putApply(resEntity.getZipIcon(), resEntity.getKey());
            }
        }
        return result;
    }

    /**
     * 解析入口
     */
    public Observable<Integer> downloadAnimZip(ResEntity resEntity) {
        // Passes isClear false and isClean true: duplicate in-flight requests are detected, and no
        // one-second pause follows the write.
        return prepareDownload(resEntity, false, true);
    }

    public final boolean addDownloadedEntity(ResEntity resEntity) {
        // Entities without a name are never tracked and never reported as duplicates.
        if (resEntity == null || TextUtils.isEmpty(resEntity.getZipIcon())) {
            return true;
        }

        // The class lock makes check-then-add atomic; the copy-on-write list alone would not stop
        // two callers from both passing the check.
        synchronized (SimpleDownloadService.class) {
            for (ResEntity entity : downloadedEntities) {
                // A matching name means another request owns this package, so false makes
                // prepareDownload report LOAD_STATUS_DL_DURING.
                if (entity.getZipIcon().equals(resEntity.getZipIcon())) {
                    return false;
                }
            }
            // Entities with download false pass but are not added, so they never block later
            // requests.
            if (resEntity.isDownload()) {
                downloadedEntities.add(resEntity);
            }
        }
        return true;
    }

    public final boolean hasCachedResource(File cacheDir, ResEntity resEntity) {
        boolean isExist;
        // Zip packages count as cached when FileUtils.isHasAnimFile finds the zipIcon entry. Other
        // types need cacheDir/zipIcon.fileType, for example cacheDir/bg.png.
        if ("zip".equals(resEntity.getFileType())) {
            isExist = FileUtils.isHasAnimFile(cacheDir, resEntity.getZipIcon());
        } else {
            isExist = new File(cacheDir.getAbsolutePath()+ "/" + resEntity.getZipIcon() + "." + resEntity.getFileType()).exists();
        }
        return isExist;
    }

    public final boolean hasZipFile(File cacheDir, ResEntity resEntity) {
        // containsZipFile always appends ".zip", whatever the entity's fileType.
        return containsZipFile(resEntity.getZipIcon(), cacheDir);
    }

    public final boolean checkAndClearVersion(File cacheDir, String dir, String MD5, String fileType) {
        // true means the package must be extracted or fetched. An empty name, a null directory or
        // no stored version all return true without deleting anything.
        if (TextUtils.isEmpty(dir) || cacheDir == null) {
            return true;
        }
        String oldVersion = DataCache.instance().getSpCache().getString(dir, "");
        PluLog.e(">>>gift_zip---checkGiftVersion---检测版本---oldVersion:" + oldVersion);
        if (TextUtils.isEmpty(oldVersion)) {
            return true;
        }

        // Work is skipped only when a non-empty MD5 equals the stored version. For example, stored
        // "a1" with MD5 "a1" returns false; MD5 "b2" or an empty MD5 deletes the files and returns
        // true.
        boolean isNeedDownload = !(!TextUtils.isEmpty(MD5) && (oldVersion.equals(MD5)));
        if (!isNeedDownload) {
            return false;
        }
        // Deletes both the unpacked folder and the archive cacheDir/dir.fileType, so the next step
        // must fetch again.
        String filePath = cacheDir.getAbsolutePath() + File.separator + dir;
        FileUtils.delFile(new File(filePath));
        String zipPath = cacheDir.getAbsolutePath() + File.separator + dir + "." + fileType;
        FileUtils.delFile(new File(zipPath));
        return true;
    }

    public final Pair<Boolean, Boolean> downloadAndSave(boolean isClean,String zipUrl,String zipIcon,String absolutePath,String fileType) {
        // Returns (written, threw): (true, false) when saved, (false, false) for an HTTP error or
        // a missing repository, and (false, true) when the request threw.
        Pair<Boolean, Boolean> pair = null;
        boolean result = false;
        boolean ex = false;
        try {
            String fullPath;
            ConfigApiRepository repository = RepositoryMgr.instance().getRepository(ConfigApiRepository.class);
            if (repository != null) {
                // execute blocks the calling thread until the response arrives.
                Response<ResponseBody> response = repository.downloadZip(zipUrl).execute();
                if (response.isSuccessful()) {
                    // For example, zipIcon "foo" with fileType "zip" is written to
                    // absolutePath/foo.zip.
                    fullPath = absolutePath + "/" + zipIcon + "." + fileType;
                    result = writeBodyToFile(response.body(), fullPath, isClean);
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex = true;
        }
        pair = new Pair<Boolean, Boolean>(result, ex);
        return pair;
    }

    public final Observable<Integer> prepareDownload(final ResEntity resEntity, final boolean isClear, final boolean isClean){
        // Runs the whole check-and-fetch sequence inside map, so every step runs when the
        // Observable is subscribed, on the subscribing thread.
        return Observable.just(resEntity)
                .map(new Function<ResEntity, Integer>() {
                    @Override
                    public Integer apply(ResEntity resEntity) throws Exception {
                        //创建缓存目录
                        File cacheDir = createDirectory(resEntity.getCachePath());
                        int status = ResLoadConstant.LOAD_STATUS_NONE;
                        // Checked first so a duplicate never touches files; a fresh entity is
                        // added to the in-progress list here, before any download.
                        if (isClean && !addDownloadedEntity(resEntity)) {
                            status = ResLoadConstant.LOAD_STATUS_DL_DURING;
                        } else if (NullUtil.isNull(cacheDir) || TextUtils.isEmpty(resEntity.getZipIcon())
                                || TextUtils.isEmpty(resEntity.getZipUrl())) {
                            // Without a directory, name or URL, nothing is fetched. An entity with
                            // download false can still have stale files cleared when isClear is
                            // set.
                            if (!resEntity.isDownload() && isClear) {
                                checkAndClearVersion(cacheDir, resEntity.getZipIcon(), resEntity.getKey(), resEntity.getFileType());
                            }
                            status = ResLoadConstant.LOAD_STATUS_NONE;
                        } else {
                            // Runs for its deleting side effect even when checkMD5 false then
                            // discards the result.
                            boolean isClearVersion = checkAndClearVersion(cacheDir, resEntity.getZipIcon(), resEntity.getKey(), resEntity.getFileType());
                            if (!resEntity.isCheckMD5()) {
                                isClearVersion = false;
                            }
                            // A missing cache or a cleared version falls back to an existing zip:
                            // no zip gives DL, a failed unzip gives UC, and a good unzip gives OK.
                            if (!hasCachedResource(cacheDir, resEntity) || isClearVersion) {
                                if (!hasZipFile(cacheDir, resEntity)) {
                                    status = ResLoadConstant.LOAD_STATUS_DL;
                                } else if (!unzipEntity(cacheDir, resEntity)) {
                                    status = ResLoadConstant.LOAD_STATUS_UC;
                                } else {
                                    status = ResLoadConstant.LOAD_STATUS_OK;
                                }
                            } else {
                                status = ResLoadConstant.LOAD_STATUS_OK;
                            }

                            // Any negative status triggers a fetch. For example, UC from a corrupt
                            // cached zip is downloaded again and unzipped.
                            if (status < 0) {
                                Pair<Boolean, Boolean> result = null;
                                if (cacheDir != null && resEntity.isDownload()) {
                                    result = downloadAndSave(isClean, resEntity.getZipUrl(), resEntity.getZipIcon(), cacheDir.getAbsolutePath(), resEntity.getFileType());
                                }
                                if (result != null) {
                                    if (result.first) {
                                        status = !unzipEntity(cacheDir, resEntity) ? ResLoadConstant.LOAD_STATUS_UC : ResLoadConstant.LOAD_STATUS_OK;
                                    } else {
                                        // A thrown request gives DL_EXCEP, while an HTTP failure
                                        // or an unwritten file gives DL.
                                        status = result.second ? ResLoadConstant.LOAD_STATUS_DL_EXCEP : ResLoadConstant.LOAD_STATUS_DL;
                                    }
                                } else {
                                    // Reached when download is false, so a missing package stays
                                    // DL without a fetch.
                                    status = ResLoadConstant.LOAD_STATUS_DL;
                                }
                            }
                        }
                        return status;
                    }
                }).onErrorResumeNext(new Function<Throwable, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(Throwable throwable) throws Exception {
                        PluLog.e(">>>gift_zip---onErrorResumeNext:"+throwable.toString());
                        return Observable.just(ResLoadConstant.LOAD_STATUS_ERROR);
                    }
                }).doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // A duplicate must leave the entry in place, since it belongs to the
                        // request still running.
                        if (integer == ResLoadConstant.LOAD_STATUS_DL_DURING) {
                            return;
                        }
                        //处理结束，从下载列表中移除
                        if (getDownloadedEntities().contains(resEntity)) {
                            getDownloadedEntities().remove(resEntity);
                        }
                    }
                });
    }

    public final File createDirectory(String path) {
        // Returns null for an empty path or on exception; the result of mkdirs is not checked, so
        // the returned File may not exist.
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 遍历本地目录是否已有下载好的资源文件包
     */
    public final boolean containsZipFile(String zipName, File cacheDir) {
        if (TextUtils.isEmpty(zipName)) {
            return false;
        }
        try {
            // listFiles gives null when cacheDir is not a readable directory, which leads to
            // false; a null cacheDir throws and is caught, also giving false.
            File[] files = cacheDir.listFiles();
            zipName = zipName + ".zip";
            if (files != null) {
                for (File f : files) {
                    // Only a plain file with exactly the name zipName.zip counts; a folder of that
                    // name is ignored.
                    if (!f.isDirectory() && zipName.equals(f.getName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
