/*
 * Uploads byte arrays to OSS in two stages. First it asks OssUploadService for one upload ticket
 * (URL, file name, token, expiry and current time) per file extension, then it uploads each file
 * with its ticket and collects the keys that come back. The three batch entry points run the same
 * null and size checks and the same collection step; they differ only in which service request
 * fetches the tickets. Success goes out once through IOSSSuccess, after every file has returned a
 * key. Each failing request or upload reports to IFail separately.
 */
package com.mivaro.mobile.epa.oss;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.oss.model.UploadUrlBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 调用上传OSS服务的方法类
 */

public class OSSUtils {

    /**
     * Set only inside getInstance, together with instance. Obtain OSSUtils through getInstance so
     * that the service exists before any request uses it.
     */
    public static OssUploadService uploadService;

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile OSSUtils instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance is built. The inner
     * check stops two threads that both saw null from each creating a service and an instance.
     */
    public static OSSUtils getInstance() {
        if (instance == null) {
            synchronized (OSSUtils.class) {
                if (instance == null) {
                    uploadService = new OssUploadService();
                    instance = new OSSUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 获取并上传
     *
     * @param type       上传OSS业务类型
     * @param fileExts   文件后缀名
     * @param fileData   待上传的数据
     * @param successful 成功的回调
     */
    public void getAndUpload(String type, final List<String> fileExts, final Map<String, byte[]> fileData, final IOSSSuccess successful) {
        // This overload supplies a default failure handler that shows the message as a toast.
        getAndUpload(type, fileExts, fileData, successful, new IFail() {
            @Override
            public void fail(String message) {
                ToastUtil.showMessage(message);
            }
        });
    }

    /**
     * 获取并上传
     *
     * @param type       上传OSS业务类型
     * @param fileExts   文件后缀名
     * @param fileData   待上传的数据
     * @param successful 成功的回调
     * @param fail       失败的回调
     */
    public void getAndUpload(String type, final List<String> fileExts, final Map<String, byte[]> fileData, final IOSSSuccess successful, final IFail fail) {
        // fail is part of the null check, so if fail itself is null the call returns without
        // reporting anything.
        if (null == fileExts || null == fileData || null == successful || null == fail) {
            if (null != fail) {
                fail.fail("some param is null");
            }
            return;
        }
        // Files are matched to extensions by position, so the counts must agree. For example, two
        // extensions with three byte arrays are rejected here, before any network request.
        if (fileExts.size() != fileData.size()) {
            fail.fail("file's size is not the same as data's size");
            return;
        }
        // The service calls back only when the number of tickets equals fileExts.size(), so
        // imageList and the data keys line up one to one.
        getUploadUrl(type, fileExts, new ISuccess() {
            @Override
            public void success(List<UploadUrlBean> imageList) {
                // Entries are added as uploads finish, so this map's order is completion order,
                // not input order.
                final Map<String, String> fileKeys = new LinkedHashMap<String, String>();
                // The i-th data key is paired with the i-th ticket. fileData must therefore
                // iterate in the same order as fileExts; a LinkedHashMap built in that order does
                // this.
                Object[] keyArray = fileData.keySet().toArray();

                for (int i = 0; i < imageList.size(); i++) {
                    final String key = (String) keyArray[i];
                    UploadUrlBean uploadUrlBean = imageList.get(i);
                    // Each upload runs on its own. Its callback records the caller's data key
                    // against the key returned from storage.
                    getInstance().upLoadOSS(uploadUrlBean.url, fileData.get(key), uploadUrlBean.fileName, uploadUrlBean.outTime,
                            uploadUrlBean.token, uploadUrlBean.currentTime, new IUploadSuccess() {
                                @Override
                                public void success(String key1) {
                                    // Locking fileKeys makes the put and the size test one step.
                                    // Final success therefore fires exactly once, on the callback
                                    // that adds the last key; with 3 files, that is the third
                                    // callback to arrive.
                                    synchronized (fileKeys) {
                                        fileKeys.put(key, key1);
                                        if (fileKeys.size() == imageList.size()) {
                                            successful.success(fileKeys);
                                        }
                                    }
                                }
                            }, fail);
                }

            }
        }, fail);
    }

    /**
     * 获取并上传
     *
     * @param type       上传OSS业务类型
     * @param fileExts   文件后缀名
     * @param fileData   待上传的数据
     * @param successful 成功的回调
     */
    public void getAndUploadFTPGS(String type, final List<String> fileExts, final Map<String, byte[]> fileData, final IOSSSuccess successful, final IFail fail) {
        if (null == fileExts || null == fileData || null == successful || null == fail) {
            if (null != fail) {
                fail.fail("some param is null");
            }
            return;
        }
        if (fileExts.size() != fileData.size()) {
            fail.fail("file's size is not the same as data's size");
            return;
        }
        // Same flow as getAndUpload, except the tickets come from the service's requestOssAuth.
        // This method has no overload with a default failure handler.
        getUploadUrlFTPGS(type, fileExts, new ISuccess() {
            @Override
            public void success(List<UploadUrlBean> imageList) {
                final Map<String, String> fileKeys = new LinkedHashMap<String, String>();
                Object[] keyArray = fileData.keySet().toArray();

                for (int i = 0; i < imageList.size(); i++) {
                    final String key = (String) keyArray[i];
                    UploadUrlBean uploadUrlBean = imageList.get(i);
                    getInstance().upLoadOSS(uploadUrlBean.url, fileData.get(key), uploadUrlBean.fileName, uploadUrlBean.outTime,
                            uploadUrlBean.token, uploadUrlBean.currentTime, new IUploadSuccess() {
                                @Override
                                public void success(String key1) {
                                    synchronized (fileKeys) {
                                        fileKeys.put(key, key1);
                                        if (fileKeys.size() == imageList.size()) {
                                            successful.success(fileKeys);
                                        }
                                    }
                                }
                            }, fail);
                }

            }
        }, fail);
    }


    /**
     * 获取上传OSS的Url等参数
     *
     * @param type       上传OSS业务类型
     * @param fileExts   文件后缀名
     * @param successful 成功的回调
     */
    public void getUploadUrl(String type, List<String> fileExts, ISuccess successful) {
        // Forwards to the four-argument form, passing null as the failure callback.
        getUploadUrl(type, fileExts, successful, null);
    }

    /**
     * 获取上传OSS的Url等参数
     *
     * @param type       上传OSS业务类型
     * @param fileExts   文件后缀名
     * @param successful 成功的回调
     */
    public void getUploadUrl(String type, List<String> fileExts, ISuccess successful, IFail fail) {
        uploadService.requestUploadUrl(type, fileExts, successful, fail);
    }

    /**
     * 获取上传OSS的Url等参数(FTPGS)
     *
     * @param type        上传OSS业务类型
     * @param fileExts    文件后缀名
     * @param successful  成功的回调
     */
    public void getUploadUrlFTPGS(String type, List<String> fileExts, ISuccess successful, IFail fail) {
        // Same parameters as getUploadUrl, but routed to the grantOssAuth request instead of
        // uploadFile.
        uploadService.requestOssAuth(type, fileExts, successful, fail);
    }

    /**
     * 图片上传到OSS
     *
     * @param url        图片地址
     * @param imgData    图片数据
     * @param fileName   图片文件名
     * @param outTime    授权使用到期时间
     * @param ossToken   授权令牌
     * @param currentTme 本地时间
     * @param isuccess   成功的回调
     */
    public void upLoadOSS(String url, byte[] imgData, String fileName, String outTime, String ossToken, String currentTme, IUploadSuccess isuccess) {
        // Forwards to the full form, passing null as the failure callback.
        upLoadOSS(url, imgData, fileName, outTime, ossToken, currentTme, isuccess, null);
    }

    /**
     * 图片上传到OSS
     *
     * @param url        图片地址
     * @param imgData    图片数据
     * @param fileName   图片文件名
     * @param outTime    授权使用到期时间
     * @param ossToken   授权令牌
     * @param currentTme 本地时间
     * @param isuccess   成功的回调
     */
    public void upLoadOSS(String url, byte[] imgData, String fileName, String outTime, String ossToken, String currentTme, IUploadSuccess isuccess, IFail fail) {
        uploadService.uploadToOss(url, imgData, fileName, outTime, ossToken, currentTme, isuccess, fail);
    }

    public void fvissOssUpload(final List<String> fileExts, final Map<String, byte[]> fileData, final IOSSSuccess successful, final IFail fail, final JSONObject userInfo) {
        if (null == fileExts || null == fileData || null == successful || null == fail) {
            if (null != fail) {
                fail.fail("some param is null");
            }
            return;
        }
        if (fileExts.size() != fileData.size()) {
            fail.fail("file's size is not the same as data's size");
            return;
        }
        // Tickets come from requestUploadAuthority, which sends only the extension list and no
        // business type. Validation, pairing and key collection work exactly as in getAndUpload.
        uploadService.requestUploadAuthority(fileExts, new ISuccess() {
            @Override
            public void success(List<UploadUrlBean> imageList) {
                final Map<String, String> fileKeys = new LinkedHashMap<String, String>();
                Object[] keyArray = fileData.keySet().toArray();

                for (int i = 0; i < imageList.size(); i++) {
                    final String key = (String) keyArray[i];
                    UploadUrlBean uploadUrlBean = imageList.get(i);
                    getInstance().upLoadOSS(uploadUrlBean.url, fileData.get(key), uploadUrlBean.fileName, uploadUrlBean.outTime,
                            uploadUrlBean.token, uploadUrlBean.currentTime, new IUploadSuccess() {
                                @Override
                                public void success(String key1) {
                                    synchronized (fileKeys) {
                                        fileKeys.put(key, key1);
                                        if (fileKeys.size() == imageList.size()) {
                                            successful.success(fileKeys);
                                        }
                                    }
                                }
                            }, fail);
                }

            }
        }, fail);

    }

    /**
     * Receives the upload tickets, one per requested extension, in the order the server listed
     * them.
     */
    public interface ISuccess {
        void success(List<UploadUrlBean> uploadUrlBeen);
    }

    /**
     * Receives the storage key returned for one uploaded file.
     */
    public interface IUploadSuccess {
        void success(String key);
    }

    /**
     * Receives the completed map from each fileData key to its stored key.
     */
    public interface IOSSSuccess {
        void success(Map<String, String> uploadUrlBeen);
    }

    /**
     * Receives a readable failure reason: a server message, a Volley error text or a fixed local
     * message.
     */
    public interface IFail {
        void fail(String msg);
    }

}
