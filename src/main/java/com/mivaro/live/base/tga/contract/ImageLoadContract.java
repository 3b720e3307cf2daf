/*
 * Declares String constants for an image loading provider named "imageload_provider". Each nested
 * interface fixes one action name in ACTION, along with the keys that a request or its result
 * carries under that action. Values are plain literals, so a sender and a receiver match only when
 * both use the same constant. Several literals repeat across actions, such as "url", "width" and
 * "local_url".
 */
package com.mivaro.live.base.tga.contract;

/**
 * 网络图片知识支撑路由标准 合约
 * "imageload_provider"
 * TO: 具体的实现类
 * From ： 调用类需要的传的参数
 * BACK: 图片加载回来的 bitmap
 */
public interface ImageLoadContract {

    String PROVIDER = "imageload_provider";

    /**
     * Action：列表滚动时暂停、恢复图片加载
     */
    interface ListScroll {

        String ACTION = "ListScroll";

        String STATUS = "";

        interface Status {
            /**
             * PAUSE and RESUME are the only two status values defined for the ListScroll action.
             */
            String PAUSE = "pause";
            String RESUME = "resume";
        }
    }

    /**
     * Action：获取网络加载的 bitmap
     */
    interface Bitmap {

        String ACTION = "bitmap";

        String URL = "url";

        String RES = "res";

        String WIDTH = "width";

        String HEIGHT = "height";

        String CACHE_TYPE = "cacheType";

        String LOCAL_URL = "local_url";

        /**
         * BITMAP holds the same "bitmap" literal as ACTION, so the action name and the result key
         * cannot be told apart by value alone.
         */
        String BITMAP = "bitmap";

    }

    /**
     * 清除缓存相关
     * type_all
     * type_memory
     * type_disk
     */
    interface ClearCache {

        String ACTION = "clearcache";

        String CLEAN_TYPE = "clean_type";

        String CLEAN_URL = "clean_url";

        String TYPE_ALL = "type_all";

        String TYPE_MEMORY = "type_memory";

        String TYPE_DISK = "type_disk";

    }

    /**
     * 获取缓存大小
     */
    interface CacheSize {

        String ACTION = "cachesize";

        String RESULT_CACHE_SIZE = "result_cache_size";
    }

    /**
     * 是否在DISK存在了相应的URL
     */
    interface ExistInDisk {

        String ACTION = "bitmapExistCache";

        /**
         * ExistInDisk uses "bitmap_url" for its URL key, unlike the "url" key in Bitmap and
         * ImageLoad, so a request built with the other key will not match.
         */
        String URL = "bitmap_url";

        String EXIST_RESULT = "exist_result";
    }

    /**
     * 加载图片到设置的view
     */
    interface ImageLoad {

        String ACTION = "imageload";

        String IMAGE = "image";

        String RES_URL = "res_url";

        String LOCAL_URL = "local_url";

        String RETRY = "retry"; // boolean

        String URL = "url"; // string

        String WIDTH = "width";

        String HEIGHT = "height";

        String ROUND_ASCIRCLE = "roundAsCircle"; // boolean

        String ROUNDED_RADIUS = "roundedRadius"; //int

        String AUTO_PALY = "autoPlay"; // boolean

        String PLACEHOLDER_URL = "placeholderUrl";

        String ERROR_URL = "errorRrl";

        String BG_COLOR = "bgColor";
    }
}
