/*
 * Runs a countdown or repeating timer on the main thread's Handler. start posts a TickTask after
 * an initial delay, and each run calls onTick and posts itself again every interval until its
 * repeat count runs out, then calls onFinish. Only the task held in mTickTask may act: start and
 * stop replace or clear it under the object lock, and an older task that still runs returns at
 * once. Subclasses override onTick and onFinish, which run while that lock is held.
 */
package tech.veldetor.meeting.kit;

import android.os.Handler;
import android.os.Looper;

public abstract class TimerKit {

	/**
	 * Passed as repeatTimes to tick without end; onTick then receives -1.
	 */
	public final static int REPEAT_FOREVER = -1;

	private final Handler mHandler;
	private final long mInitialDelay;
	private final long mInitialInterval;
	private final int mInitialRepeatTimes;

	private TickTask mTickTask;

	public TimerKit() {
		this(0);
	}

	public TimerKit(long millisInFuture) {
		this(millisInFuture, 0, 0);
	}

	/**
	 * The interval equals the delay, so when forever is true the first tick and each later one
	 * come every millisInFuture ms.
	 */
	public TimerKit(long millisInFuture, boolean forever) {
		this(millisInFuture, millisInFuture, forever);
	}

	public TimerKit(long millisInFuture, int repeatTimes) {
		this(millisInFuture, millisInFuture, repeatTimes);
	}

	public TimerKit(long millisInFuture, long countDownInterval, boolean forever) {
		this(millisInFuture, countDownInterval, forever ? REPEAT_FOREVER : 0);
	}

	/**
	 * A zero interval or a zero repeatTimes means onTick never runs: the task fires once after
	 * millisInFuture and calls onFinish.
	 */
	public TimerKit(long millisInFuture, long countDownInterval, int repeatTimes) {
		mInitialDelay = millisInFuture;
		mInitialInterval = countDownInterval;
		mInitialRepeatTimes = repeatTimes;
		mHandler = new Handler(Looper.getMainLooper());
	}

	private void postTickTask(Runnable runnable, long delayMillis) {
		mHandler.postDelayed(runnable, delayMillis);
	}

	private void removeTickTask(Runnable runnable) {
		mHandler.removeCallbacks(runnable);
	}

	public void onTick(long millisUntilFinished) {
	}

	public void onFinish() {
	}

	public boolean isStopped() {
		return mTickTask == null || mTickTask.canceled;
	}

	public final void start() {
		start(mInitialDelay);
	}

	public final void start(long millisInFuture) {
		start(millisInFuture, mInitialInterval, mInitialRepeatTimes);
	}

	/**
	 * Stops any running task first, so one TimerKit never has two live tasks. Example: delay 1000,
	 * interval 1000 and repeatTimes 3 give onTick(2000) at 1 s and onTick(1000) at 2 s. At 3 s
	 * come onTick(0) and then onFinish.
	 */
	public final void start(long millisInFuture, long countDownInterval, int repeatTimes) {
		synchronized (this) {
			stop();
			TickTask tickTask = new TickTask();
			tickTask.interval = countDownInterval;
			tickTask.repeatTimes = repeatTimes;
			mTickTask = tickTask;
			postTickTask(tickTask, millisInFuture);
		}
	}

	public final void stop() {
		synchronized (this) {
			if (mTickTask != null) {
				mTickTask.canceled = true;
				removeTickTask(mTickTask);
			}
			mTickTask = null;
		}
	}

	public class TickTask implements Runnable {
		public boolean canceled;
		public int repeatTimes;
		public long interval;

		private TickTask() {
		}

		@Override
		public void run() {
			synchronized (TimerKit.this) {
				if (canceled) {
					return;
				}
				// A task that a newer start replaced may still be posted, and it must not tick or
				// finish in place of the current one.
				if (mTickTask != this) {
					return;
				}

				if (interval != 0 && repeatTimes != 0) {
					if (repeatTimes == REPEAT_FOREVER) {
						onTick(-1);
					} else {
						repeatTimes--;
						onTick(repeatTimes * interval);
					}
				}

				if (interval != 0 && repeatTimes != 0) {
					postTickTask(this, interval);
				} else {
					// Cleared before onFinish, so isStopped is true inside onFinish, and a start
					// called from onFinish keeps its new task instead of having it undone here.
					canceled = true;
					mTickTask = null;
					onFinish();
					removeTickTask(this);
				}
			}
		}
	}

}
