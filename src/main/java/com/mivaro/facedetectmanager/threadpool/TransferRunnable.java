package com.mivaro.facedetectmanager.threadpool;

/**
 * 表示非实时（传输数据）的Runnable
 *
 */
public abstract class TransferRunnable extends BaseRunnable {

}
