/*
 * Keeps two in-memory indexes of LocalResource behind a lazily created singleton, one keyed by the
 * decimal sourceId string and one by URL. It also deletes a resource's extracted files under
 * cacheDir. Lookups return null for invalid keys and recreate a missing map. Clearing by id also
 * drops the URL entries that point at the same object.
 */
package com.mivaro.mobile.epa.redpacket.webview.resourcecache;

import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 静态资源管理器
 */
public class LocalResourceManager {
    /**
     * 单例
     */
    public static LocalResourceManager instance;
    /**
     * 资源数据
     */
    public Map<String, LocalResource> resourcesByUrl = null;
    /**
     * 资源数据
     */
    public Map<String, LocalResource> resourcesById = null;

    /**
     * This is joined to the sourceId with no separator, so it must end with one: "/cache/" and id
     * 12 give "/cache/12".
     */
    public String cacheDir = null;

    public LocalResourceManager() {
        resourcesById = new HashMap<String, LocalResource>();
        resourcesByUrl = new HashMap<String, LocalResource>();
    }

    public static LocalResourceManager getInstance() {
        if (instance == null) {
            instance = new LocalResourceManager();
        }
        return instance;
    }

    public void loadAllResource() {
    }

    /**
     * Empties the indexes only; no files are deleted.
     */
    public void clearAllResource() {
        if (resourcesById != null) {
            resourcesById.clear();
        }

        if (resourcesByUrl != null) {
            resourcesByUrl.clear();
        }
    }

    public void clearSingleResource(LocalResource resource) {
        // Null resources and negative ids are ignored.
        if (resource != null && resource.getSourceId() >= 0) {

            LocalResource removed = null;
            if (resourcesById != null) {
                // The by-id entry is removed, and so is any resourcesByUrl entry for the same resource.
                removed = resourcesById.remove(String.valueOf(resource.getSourceId()));
            }
            if (resourcesByUrl != null) {
                // LocalResource does not override equals, so this removes URL entries holding the
                // same object as either the argument or the removed by-id entry. A null from the
                // by-id removal only matches null values.
                resourcesByUrl.values().removeAll(Arrays.asList(resource, removed));
            }

            try {
                File cacheItemDir = new File(cacheDir + String.valueOf(resource.getSourceId()));

                if (cacheItemDir.exists() && cacheItemDir.isDirectory()) {

                    File[] cacheFiles = cacheItemDir.listFiles();

                    if (cacheFiles != null && cacheFiles.length > 0) {
                        for (int i = 0; i < cacheFiles.length; i++) {
                            File cacheFile = cacheFiles[i];
                            // Only regular files directly inside the resource directory are
                            // deleted before the directory itself.
                            if (cacheFile != null && cacheFile.isFile()) {
                                cacheFile.delete();
                            }
                        }
                    }

                    cacheItemDir.delete();
                }
            } catch (Exception e) {
            }
        }
    }

    public LocalResource getResourceById(int id) {

        // Negative ids return null; any other id is looked up as its decimal string, the same key
        // form that clearSingleResource removes.
        if (id < 0) {
            return null;
        }
        if (resourcesById == null) {
            resourcesById = new HashMap<String, LocalResource>();
        }

        if (resourcesById.get(String.valueOf(id)) != null) {

            return resourcesById.get(String.valueOf(id));
        }

        return null;
    }

    public LocalResource getResourceByUrl(String url) {

        // Null or empty URLs return null; any other URL must match a key exactly.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (resourcesByUrl == null) {
            resourcesByUrl = new HashMap<String, LocalResource>();
        }

        if (resourcesByUrl.get(url) != null) {

            return resourcesByUrl.get(url);
        }
        return null;
    }

    public void updateResource(LocalResource src) {
        // 清空resourcesByUrl和resourcesById
        if (resourcesByUrl != null && resourcesByUrl.size() > 0) {
            resourcesByUrl.clear();
        }

        if (resourcesById != null && resourcesById.size() > 0) {
            resourcesById.clear();
        }

    }

    public void addResource(LocalResource resource) {
    }

    public void clearUnusedResource(String url){

    }
}
