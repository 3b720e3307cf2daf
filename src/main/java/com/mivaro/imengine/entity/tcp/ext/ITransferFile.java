/*
 * Getters and setters for the file name, size and object id of messages that carry a file.
 */
package com.mivaro.imengine.entity.tcp.ext;

/**
 * 需要进行文件传输的部分消息实现此类，例如：图片
 *
 */
public interface ITransferFile {

	String getFileName();

	long getFileSize();

	String getObjectId();

	void setFileName(String filePath);

	void setFileSize(long size);

	void setObjectId(String fileId);
}
