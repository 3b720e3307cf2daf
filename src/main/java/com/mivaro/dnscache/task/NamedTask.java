package com.mivaro.dnscache.task;

/**
 * A task that runs under its name (shown as the worker thread's name while it runs).
 */
public abstract class NamedTask implements Runnable {
    public final String name;

    public NamedTask() {
        this("dnscache");
    }

    public NamedTask(String name) {
        this.name = name;
    }

    public abstract void execute();

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String old = thread.getName();
        thread.setName("dnscache-" + name);
        try {
            execute();
        } finally {
            thread.setName(old);
        }
    }
}
