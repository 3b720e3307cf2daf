/*
 * Loader template that checks a SwitchFunc and its ParseItem and lets the subclass resolve them
 * into a resource of type S. It stores both and then hands control to the subclass's startLoad,
 * with a callback typed on the result R. Any missing input ends at callback.fail with
 * LOAD_STATUS_ERROR, and startLoad is not called.
 */
package com.selterel.livenet.resload;

import com.selterel.livenet.resload.parse.ParseItem;
import com.selterel.livenet.resload.parse.SwitchFunc;
import com.selterel.livenet.resload.service.ZipDownloadService;

public abstract class ResLoader<S,R> extends BaseResLoader {

    public S resource;
    public SwitchFunc<S> switchFunc; // 解析参数

    public ZipDownloadService zipDownloadService;

    public LoadCallback<R> callback;

    public ResLoader() {
        zipDownloadService = new ZipDownloadService();
    }

    public abstract S resolveResource(ParseItem parseItem, SwitchFunc<S> switchFunc);

    public abstract void setCallback(LoadCallback<R> callback);

    public abstract void startLoad(LoadCallback<R> callback);

    /**
     * Delegates with the stored callback field, so that field must be set before this overload is
     * used or any failure path has no callback to call.
     */
    public void loadAnim(SwitchFunc<S> func) {
        loadAnim(func,callback);
    }

    public void loadAnim(SwitchFunc<S> func, LoadCallback<R> callback) {
        if(func == null) {
            callback.fail(ResLoadConstant.LOAD_STATUS_ERROR,null);
            return;
        }
        ParseItem parseItem = func.getParseItem();

        if(parseItem == null || parseItem.model == null) {
            callback.fail(ResLoadConstant.LOAD_STATUS_ERROR,null);
            return;
        }
        // resource is overwritten before the null check, so a failed resolve leaves it null while
        // switchFunc keeps its previous value.
        resource = resolveResource(parseItem,func);
        if(resource == null) {
            callback.fail(ResLoadConstant.LOAD_STATUS_ERROR,null);
            return;
        }
        switchFunc = func;
        // Recreates the download service if a subclass cleared it, so startLoad can rely on it
        // being present.
        if(zipDownloadService == null) {
            zipDownloadService = new ZipDownloadService();
        }
        startLoad(callback);
    }


}
