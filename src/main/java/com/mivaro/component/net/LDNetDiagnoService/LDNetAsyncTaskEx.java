/*
 * Gives subclasses a one-shot background task: execute runs onPreExecute on the calling thread,
 * then submits a FutureTask wrapping doInBackground to the pool supplied by getThreadPoolExecutor.
 * When the future completes, its done hook posts a message to one static handler shared by all
 * tasks, which calls finish (and so onPostExecute) or onCancelled on that handler's thread.
 * publishProgress travels the same message path to onProgressUpdate. A volatile status moves
 * PENDING to RUNNING to FINISHED, and a task cannot be executed twice.
 */
package com.mivaro.component.net.LDNetDiagnoService;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class LDNetAsyncTaskEx<Params, Progress, Result> {

  public enum Status {
    PENDING, RUNNING, FINISHED,
  }

  /**
   * Every task of every subclass posts through this single handler, so all callbacks run on the
   * one thread it is bound to.
   */
  public static InternalHandler sHandler() {
    return mainHandler;
  }

  /**
   * The no-argument Handler constructor binds to the Looper of the thread that creates it; since
   * mainHandler is a static field, that is whichever thread first initializes this class, and it
   * must have a Looper.
   */
  @SuppressLint("HandlerLeak")
  public static class InternalHandler extends Handler {
    public InternalHandler() {
    }

    public void handleMessage(Message msg) {
      @SuppressWarnings("unchecked")
      AsyncTaskResult result = (AsyncTaskResult) msg.obj;
      switch (msg.what) {
        case MESSAGE_POST_RESULT:
          // Result messages carry a one-element array, built from the single result passed in
          // done.
          result.task.finish(result.data[0]);
          break;
        case MESSAGE_POST_PROGRESS:
          result.task.onProgressUpdate(result.data);
          break;
        case MESSAGE_POST_CANCEL:
          result.task.onCancelled();
          break;
      }
    }
  }


  /**
   * Holds the arguments that execute stores before the task is submitted, so call sees them on the
   * pool thread.
   */
  public static abstract class ParamsCallable<Params, Result> implements Callable<Result> {
    public Params[] params;

    public ParamsCallable() {
    }
  }

  public void finish(Result result) {
    // A cancelled task that still reaches this method reports null instead of its computed result;
    // status becomes FINISHED only after onPostExecute returns.
    onPostExecute(isCancelled() ? null : result);
    status = Status.FINISHED;
  }

  public final boolean cancel(boolean mayInterruptIfRunning) {
    return future.cancel(mayInterruptIfRunning);
  }

  public abstract Result doInBackground(Params... params);

  public void onPreExecute() {
  }

  public abstract ThreadPoolExecutor getThreadPoolExecutor();

  public final LDNetAsyncTaskEx<Params, Progress, Result> execute(Params... params) {
    // Only a PENDING task may start; both other states throw, so each instance runs at most once.
    if (status != Status.PENDING) {
      switch (status) {
        case RUNNING:
          throw new IllegalStateException("Cannot execute task:"
              + " the task is already running.");
        case FINISHED:
          throw new IllegalStateException("Cannot execute task:"
              + " the task has already been executed "
              + "(a task can be executed only once)");
      }
    }
    // Status is set before any callback or submission, so a second execute call made from
    // onPreExecute also throws.
    status = Status.RUNNING;
    onPreExecute();
    worker.params = params;
    ThreadPoolExecutor threadPoolExecutor = getThreadPoolExecutor();
    if (threadPoolExecutor != null) {
      threadPoolExecutor.execute(future);
      return this;
    } else {
      return null;
    }
  }

  public final Status getStatus() {
    return status;
  }

  @SuppressWarnings("unchecked")
  public final void publishProgress(Progress... values) {
    // Safe to call from doInBackground: the values are wrapped with this task and delivered to
    // onProgressUpdate on the handler's thread.
    sHandler().obtainMessage(MESSAGE_POST_PROGRESS,
        new AsyncTaskResult<Progress>(this, values)).sendToTarget();
  }

  public void onProgressUpdate(Progress... values) {
  }

  public void onPostExecute(Result result) {
  }

  public void onCancelled() {
  }

  public final boolean isCancelled() {
    return future.isCancelled();
  }


  public static final InternalHandler mainHandler = new InternalHandler();
  /**
   * Volatile because it is written on the calling and handler threads and may be read from others.
   */
  public volatile Status status = Status.PENDING;

  public final ParamsCallable<Params, Result> worker = new ParamsCallable<Params, Result>() {
    public Result call() throws Exception {
      return doInBackground(params);
    }
  };

  /**
   * done runs on the pool thread, or on the thread that calls cancel, once the work completes,
   * throws or is cancelled.
   */
  public final FutureTask<Result> future = new FutureTask<Result>(worker) {
    @Override
    protected void done() {
      Message message;
      Result result = null;
      try {
        // The future has already completed here, so get returns without waiting.
        result = get();
      }
      catch (InterruptedException e) {
        // An interrupt leaves result null, which is then posted as an ordinary result.
        Log.w(getClass().getSimpleName(), e);
      }
      catch (ExecutionException e) {
        // A failure in doInBackground is rethrown on the pool thread rather than delivered to any
        // callback.
        throw new RuntimeException
            ("An error occured while executing doInBackground()", e.getCause());
      }
      catch (CancellationException e) {
        // On cancellation only onCancelled is posted; onPostExecute is not called for this path.
        message = sHandler().obtainMessage
            (MESSAGE_POST_CANCEL, new AsyncTaskResult<Result>(LDNetAsyncTaskEx.this, (Result[]) null));
        message.sendToTarget();
        return;
      }
      catch (Throwable t) {
        throw new RuntimeException
            ("An error occured while executing doInBackground()", t);
      }
      message = sHandler().obtainMessage(MESSAGE_POST_RESULT,
          new AsyncTaskResult<Result>(LDNetAsyncTaskEx.this, result));
      message.sendToTarget();
    }
  };

  public static class AsyncTaskResult<Data> {
    public final LDNetAsyncTaskEx task;
    public final Data[] data;

    @SuppressWarnings("unchecked")
    public AsyncTaskResult(LDNetAsyncTaskEx task, Data... data) {
      this.task = task;
      this.data = data;
    }
  }

  /**
   * Values of Message.what that InternalHandler switches on.
   */
  private static final int MESSAGE_POST_RESULT = 0x1;
  private static final int MESSAGE_POST_PROGRESS = 0x2;
  private static final int MESSAGE_POST_CANCEL = 0x3;
}
