package com.mivaro.oneplayer.ad.offline;

import android.content.Context;
import android.text.TextUtils;
import com.mivaro.oneplayer.ad.common.AdService;
import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;
import com.mivaro.oneplayer.commonutils.file.DirectoryManager;
import com.mivaro.oneplayer.utils.log.LogUtils;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Offline pre-roll adverts: the VAST document of a programme is kept as "&lt;fileName&gt;.xml" in
 * the offline advert directory, next to the downloaded media files.
 */
public class XmlInfoManager {

    private static File xmlFile(String fileName) {
        return new File(DirectoryManager.getOfflineAdPath(), fileName + ".xml");
    }

    /** Stores the VAST document for fileName (replacing an older one). */
    public boolean save(Context context, String fileName, String vastXml) {
        if (TextUtils.isEmpty(fileName) || vastXml == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(xmlFile(fileName))) {
            out.write(vastXml.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtils.error("offline ad save failed", e);
            return false;
        }
    }

    /**
     * The stored adverts of fileName. With needLocalFile only adverts whose media file is on disk
     * (same name as the address's last segment in the offline directory) are returned, with
     * localPath set.
     */
    public ArrayList<VastAdInfo> getUsefullAdInfo(Context context, String fileName, boolean needLocalFile) {
        ArrayList<VastAdInfo> out = new ArrayList<>();
        if (TextUtils.isEmpty(fileName)) {
            return out;
        }
        File f = xmlFile(fileName);
        if (!f.exists()) {
            return out;
        }
        String xml;
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            xml = new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.error("offline ad read failed", e);
            return out;
        }
        for (VastAdInfo ad : AdService.parseVast(xml)) {
            if (ad.currentMediaFile == null || TextUtils.isEmpty(ad.currentMediaFile.url)) {
                continue;
            }
            String name = android.net.Uri.parse(ad.currentMediaFile.url).getLastPathSegment();
            File media = name == null ? null : new File(DirectoryManager.getOfflineAdPath(), name);
            if (media != null && media.exists()) {
                ad.localPath = media.getAbsolutePath();
                ad.isFileDownSuc = true;
                out.add(ad);
            } else if (!needLocalFile) {
                out.add(ad);
            }
        }
        return out;
    }

    /** Deletes the stored document of fileName; with withMedia also its media files. */
    public void delete(Context context, String fileName, boolean withMedia) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (withMedia) {
            for (VastAdInfo ad : getUsefullAdInfo(context, fileName, true)) {
                if (ad.localPath != null) {
                    new File(ad.localPath).delete();
                }
            }
        }
        xmlFile(fileName).delete();
    }
}
