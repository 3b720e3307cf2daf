/*
 * Keeps the IM connection alive on its own HandlerThread using two repeating tasks. One retries
 * login every 10 seconds while shouldLogin allows it; the other pings the server every 3 minutes
 * and disconnects after consecutive failures. The constructor starts the thread and creates both
 * tasks, startImpl schedules them, and stop quits the thread. Rescheduling a task removes its
 * pending post and cancels the old instance before posting a fresh one, so the replaced loop stops
 * rescheduling itself. Once workerThread is null, each scheduling method logs and does nothing.
 */
package com.mivaro.logic.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.threadpool.CancelableRunnable;

public class SdkDaemon {

	public final String logTag = SdkDaemon.class.getSimpleName();


	/**
	 * 10,000 ms between automatic login attempts.
	 */
	public final long autoLoginIntervalMillis = 1000 * 10; // 客户端发起自动登录请求的间隔 10 秒

	/**
	 * 180,000 ms between liveness pings. maxPingFailureCount pings in a row must fail before the
	 * connection is dropped.
	 */
	public final long PING_SERVER_INTERVAL_MILLIS = 1000 * 60 * 3; // 移动端连接存活探测服务的心跳间隔 3分钟
	public final int maxPingFailureCount = 2; // 探测连接存活的尝试次数：2 次


	public SnImSdk sdk;
	/**
	 * Volatile because stopWorkerThread sets it to null while other threads may be posting tasks
	 * and checking it for null.
	 */
	public volatile HandlerThread workerThread;
	public volatile Handler workerHandler;

	public AutoLoginTask autoLoginTask;

	public PingServerTask pingServerTask;


	public SdkDaemon(final SnImSdk sdk) {
		this.sdk = sdk;

		this.workerThread = new HandlerThread(this.logTag);
		this.workerThread.start();
		this.workerHandler = new Handler(this.workerThread.getLooper());

		this.autoLoginTask = new AutoLoginTask();

		this.pingServerTask = new PingServerTask();
	}

	/**
	 * 真正的初始化动作在这里实现；
	 * */
	public void startImpl() {
		LogX.d(this.logTag, "startImpl()");

		this.requestAutoLogin();

		this.scheduleServerPingService();
	}

	/**
	 * 停止daemon服务；
	 * 这动作应该在进程退出前执行；
	 * */
	public void stop() {
		LogX.d(this.logTag, "stop()");

		this.stopWorkerThread();
	}

	/**
	 * 一个条件判断的阀，
	 * 方法通过判断当前长连接的状态及网络可用性，返回是否该启动一次长连接
	 *
	 * @return true : 表明应该发起一次登录请求；
	 * false : 表明当前无需发起登录请求；
	 * */
	public boolean shouldLogin() {
		// Checks run in order and the first blocking one wins: an expired passport, an already
		// authenticated connection, no data network, or another login in progress.
		if(ProtocolEngine.getInstance().passportExpired())
		{
			LogX.d(this.logTag, "shouldLogin() ---- Abort auto login for no passport cookie.");
			return false;
		}
		else if(this.isConnectionAuthenticated()) // 长连接已发起过登录请求且成功；
		{
			LogX.d(this.logTag, "shouldLogin() ---- long connection is OK. ABORT");
			return false;
		}
		else if(!NetworkUtil.isDataConnectionAvailable(ProtocolEngine.getContext())) // 没有可以用的网络；
		{
			LogX.w(this.logTag, "shouldLogin() ---- There is NO network available. ABORT");
			return false;
		}
		else if(this.sdk.isConnecting())
		{
			LogX.w(this.logTag, "shouldLogin() ---- Another login in process. ABORT");
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * 自动登录的任务的构建类；
	 * 这是一个可撤销的任务；
	 * */
	public class AutoLoginTask extends CancelableRunnable {
		@Override
		public void run() {
			SdkDaemon.this.autoLogin();

			// autoLogin runs first and the task then re-posts itself for 10 seconds later, so the
			// loop keeps running even while logged in. In that case shouldLogin makes each run
			// return at once. A cancel set during the run stops the loop.
			if(this.isCanceled()) return;

			SdkDaemon.this.runOnWorkerThreadDelayed(this, SdkDaemon.this.autoLoginIntervalMillis);
		}
	}

	/**
	 * 探测服务器连接的存活性的服务任务的构建类；
	 * 这是一个可撤销的任务；
	 * */
	public class PingServerTask extends CancelableRunnable {
		@Override
		public void run() {
			SdkDaemon.this.pingServer();

			if(this.isCanceled()) return;

			SdkDaemon.this.runOnWorkerThreadDelayed(this, SdkDaemon.this.PING_SERVER_INTERVAL_MILLIS);
		}
	}

	/**
	 * 判断用户是否登录，防止重复登录；
	 * */
	public final boolean isConnectionAuthenticated() {
		return ProtocolEngine.getInstance()
				.isAuthenticated();
	}

	/**
	 * 执行一次自动登录请求的动作；
	 * */
	public final void autoLogin() {
		LogX.d(this.logTag, "autoLogin()");

		if(!this.shouldLogin()) return;

		// The connecting flag is held around the login call so that a concurrent shouldLogin sees
		// a login in progress and backs off.
		this.sdk.setConnecting(true);
		ConnectionWrapper cw = ProtocolEngine.getInstance().getConnection();
		cw.login(false);
		this.sdk.setConnecting(false);
	}

	/**
	 * 发起一次自动登录请求；
	 * */
	public final void requestAutoLogin() {
		LogX.d(this.logTag, "requestAutoLogin()");

		// Removing the pending post drops a queued run. Cancelling also stops an instance that is
		// running now from posting itself again.
		this.removeFromWorker(this.autoLoginTask);
		this.autoLoginTask.cancel();

		this.autoLoginTask = new AutoLoginTask();
		// The new task runs inline when this is called on the worker thread; otherwise it is
		// posted to run next.
		this.runOnWorkerThread(this.autoLoginTask);
	}

	/**
	 * 安排一次长连接存活的探测动作；请求一次探测动作成功后，下一次动作应该要重新调度；
	 * */
	public final void scheduleServerPingService() {
		LogX.d(this.logTag, "scheduleServerPingService()");

		this.removeFromWorker(this.pingServerTask);
		this.pingServerTask.cancel();

		this.pingServerTask = new PingServerTask();
		// The first ping waits a full interval instead of being sent now.
		this.runOnWorkerThreadDelayed(this.pingServerTask, this.PING_SERVER_INTERVAL_MILLIS);
	}

	/**
	 * 真正执行一次长连接存活探测的动作；
	 * */
	public final void pingServer() {
		LogX.d(this.logTag, "pingServer()");

		if(!this.isConnectionAuthenticated()) return;

		try {
			ConnectionWrapper connectionWrapper = null;
            /*
             *	此处存在一个问题： 当且仅当连续 "maxPingFailureCount" 次探测不成功时，才判定长连接为死连接。
             *		从代码执行来看，其实这两次失败的请求可以在 "很短的时间内（甚至几毫秒）" 都完成。但实际上我们需要长连接更为可靠。
             *		如何改进这样的问题？
             * */
			int failureCount = 0;
			// Pings are sent back to back with no wait, and the first success returns. With
			// maxPingFailureCount 2, two failed pings leave the loop with failureCount 2 and
			// connectionWrapper holding the last fetched connection.
			do
			{
				connectionWrapper = ProtocolEngine.getInstance().getConnection();
				if(connectionWrapper.pingServer())
				{
					return;
				}
				else
				{
					failureCount ++;
					LogX.w(this.logTag, "pingServer() ---- Ping server fail. failureCount=" + failureCount);
				}
			} while(failureCount < this.maxPingFailureCount);

			// If that connection has meanwhile stopped being authenticated it is left alone;
			// otherwise it is disconnected.
			if(!connectionWrapper.isAuthenticated())
			{
				LogX.w(this.logTag, "pingServer() ---- This connection has been cancelled!");
				return;
			}
			else
			{
				if(failureCount >= this.maxPingFailureCount)
				{
					LogX.w(this.logTag, "pingServer() ---- Connection dead!");
					connectionWrapper.disconnect();
				}
			}
		} catch(Exception e) {
			// Exceptions are only logged, so PingServerTask still posts its next run.
			LogX.w(this.logTag, "pingServer() ---- " + e.toString());
		}
	}

	/**
	 * 这里可以移除一个可撤销的任务；
	 * */
	public final void removeFromWorker(final Runnable runnable) {
		if(this.workerThread == null)
		{
			LogX.d(this.logTag, "removeFromWorker() ---- WorkerThread has been stopped.");
			return;
		}

		this.workerHandler.removeCallbacks(runnable);
	}

	/**
	 * 运行一个任务，可能被放置于一个即时线程中，也可能放置于工作者线程中；
	 * */
	public final void runOnWorkerThread(final Runnable runnable) {
		if(this.workerThread == null)
		{
			LogX.d(this.logTag, "runOnWorkerThread() ---- WorkerThread has been stopped.");
			return;
		}

		// Comparing the worker's thread id with the caller's lets calls already on the worker run
		// synchronously instead of waiting in its queue.
		if(this.workerThread.getThreadId() == android.os.Process.myTid())
		{
			runnable.run();
		}
		else
		{
			this.workerHandler.post(runnable);
		}
	}

	/**
	 * 延迟执行一个任务，这个任务一定是在工作者线程里执行；
	 * */
	public final void runOnWorkerThreadDelayed(final Runnable runnable, final long delayMillis) {
		if(this.workerThread == null)
		{
			LogX.d(this.logTag, "runOnWorkerThread() ---- WorkerThread has been stopped.");
			return;
		}

		this.workerHandler.postDelayed(runnable, delayMillis);
	}

	/**
	 * 关闭HandlerThread；
	 * */
	public final void stopWorkerThread() {
		if(this.workerThread == null)
		{
			LogX.w(this.logTag, "stopWorkerThread() ---- WorkerThread has been stopped.");
			return;
		}

		Looper looper = this.workerThread.getLooper();
		if(looper != null)
		{
			// Quitting the looper ends the thread and discards messages still queued, including
			// both task loops. workerHandler is kept, but each scheduling method checks
			// workerThread first.
			looper.quit();
		}

		this.workerThread = null;
	}
}
