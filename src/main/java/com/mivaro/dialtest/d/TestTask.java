/*
 * Base class for probe tasks built from a server task JSON. The constructor reads the basic block
 * and hands the extension block to the subclass. parseTask chooses the subclass from basic.type,
 * and execute2 runs runTask on a static pool. The pool is created in the static initializer and
 * rebuilt whenever it is found shut down, so every task submits to the current shared executor.
 */
package com.mivaro.dialtest.d;

import com.mivaro.dialtest.g.AppUtil;
import com.mivaro.dialtest.g.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 探测任务基类，由服务端下发的任务json解析而来
 */

public abstract class TestTask {
    /**
     * Holds the subclass simple name, such as PageTask. It is assigned before the constructor body
     * runs, so the constructor's catch block can use it.
     */
    public final String tag = getClass().getSimpleName();
    public String taskCode;
    public String taskName;
    public String period;

    public static String nameOf(TestTask t) {return t.taskName;}
    public static String codeOf(TestTask t) {return t.taskCode;}

    public String getPeriod() {return this.period;}
    public String getTaskCode() {return this.taskCode;}
    public String getTaskName() {return this.taskName;}

    /**
     * Returns null when the JSON is malformed, lacks basic.type, or names a type other than PAGE
     * or PING. On a parse failure, type stays unmatched, so the switch reaches default.
     */
    public static TestTask parseTask(String taskJson) {
        String type = "";
        try {
            JSONObject jsonObject = new JSONObject(taskJson);
            JSONObject basic = jsonObject.getJSONObject("basic");
            type = basic.getString("type");
        } catch (JSONException e) {
            LogUtil.debug("BaseTask", "任务类型解析失败: " + e.getMessage());
        }
        switch (type) {
            case "PAGE":
                return new PageTask(taskJson);
            case "PING":
                return new PingTask(taskJson);
            default: return null;
        }
    }

    public static ExecutorService executor;

    static {initExecutor();}

    /**
     * Submits runTask wrapped in start and end debug logs. Any exception thrown by submit is
     * swallowed here.
     */
    public final void execute2() {
        try {
            // Rebuilds the pool first if it has been shut down.
            initExecutor();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(tag, String.format("开始探测任务: %s(%s)", nameOf(TestTask.this),codeOf(TestTask.this)), new Object[0]);
                    runTask();
                    LogUtil.debug(tag, String.format("结束探测任务: %s(%s)", nameOf(TestTask.this),codeOf(TestTask.this)), new Object[0]);
                }
            });
        }catch (Exception e) {
            // 提交失败时忽略该任务
        }
    }

    public static void initExecutor() {
        // Builds 10 fixed threads with a 100-slot queue. With 10 tasks running and 100 waiting,
        // the 111th submission goes to the handler, which only logs it and drops the task.
        if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(
                    10, 10,
                    0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(100),
                    AppUtil.newThreadFactory("TaskHandler", true),
                    new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    LogUtil.debug("TaskHandler", "线程池拒绝任务: %s", r.hashCode());
                }
            });
        }
    }

    /**
     * parseExtension runs inside this base constructor, before the subclass's own field
     * initializers. Any initializer on a field it assigns would overwrite the parsed value.
     */
    public TestTask(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject object = jsonObject.getJSONObject("basic");
            this.taskCode = object.getString("taskCode");
            this.taskName = object.getString("taskName");
            // basic.type must be present. If it is missing, the exception skips period and the
            // whole extension, while taskCode and taskName are already set.
            String type = object.getString("type");
            this.period = object.getString("period");
            JSONObject extension = jsonObject.getJSONObject("extension");
            parseExtension(extension);
        } catch (JSONException e) {
            LogUtil.debug(tag, "json数据解析异常: "+e.getMessage());
        }
    }

    public abstract void parseExtension(JSONObject extension) throws JSONException;

    public abstract void runTask();
}
