/*
 * Defines the callback for log file upload results. Its enum pairs each outcome with a numeric
 * code and a message: 0–2 cover success or deferral, 101–103 file problems, and 201–204 zip, write
 * and delete failures. The nested simple listener ignores every result.
 */
package com.mivaro.statistics;

public interface CloudytraceLogFileUploadListener {
    enum UploadLogFileResult {
        SUCCESS(0, "上传成功"),
        ZIP_SUCCESS(1, "压缩成功"),
        UPLOAD_IT_LATER(2, "当前环境不符合上传条件"),
        EMPTY_DIRECTORY(101, "目录为空"),
        FILE_NO_EXIST(102, "文件不存在"),
        LOG_FILE_TOO_LARGE(103, "文件过大"),
        ZIP_FAILED(201, "压缩失败"),
        ZIP_TOO_LARGE(202, "压缩文件过大"),
        PACKAGE_WRITE_FAILED(203, "pageInfo写入失败"),
        DELETE_FAILED(204, "删除失败");
        public int resultCode;
        public String message;

        UploadLogFileResult(int resultCode, String message) {
            this.resultCode = resultCode;
            this.message = message;
        }

        final public int getCode() {
            return resultCode;
        }

        final public String getMsg() {
            return message;
        }
    }

    /**
     * 上传日志文件方法回调结果
     *
     * @param resultCode 上传结果,0 success，1 zipSuccess，2 uploadItLater，
     *                   101 empty_directory，102 log_file_not_exist, 103 log_file_too_large，
     *                   201 zip_failed，202 zip_file_too_large， 203 package_write_failed，204 delete_failed
     */
    void getUploadLogFileResult(int resultCode);

    /**
     * This can be passed wherever a listener is required but no reaction to the result is needed.
     */
    public class CloudytraceSimpleLogFileUploadListener implements CloudytraceLogFileUploadListener {
        @Override
        public void getUploadLogFileResult(int resultCode) {

        }
    }
}
