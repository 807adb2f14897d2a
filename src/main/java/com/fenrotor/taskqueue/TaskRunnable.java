/*
 * Wraps an ITask with the settings TaskQueue reads: a delay slept before the action, a priority
 * flag choosing head or tail insertion, and a tag matched for removal. The shorter constructors
 * all delegate to the four-argument one, with delay 0, no priority and TAG_RUNNABLE as defaults.
 * run executes on the queue's single worker thread, so its sleep holds up every later task.
 */
package com.fenrotor.taskqueue;

public final class TaskRunnable implements Runnable {

    /**
     * Untagged tasks share this class-name tag, so removing by it clears every task queued without
     * one.
     */
    static final String TAG_RUNNABLE = TaskRunnable.class.getName();

    private ITask task;

    private long delayTime;

    private boolean priority;

    private String tag;

    public TaskRunnable(ITask task) {
        this(task, 0, false, TAG_RUNNABLE);
    }

    public TaskRunnable(ITask task, String tag) {
        this(task, 0, false, tag);
    }

    public TaskRunnable(ITask task, long delayTime) {
        this(task, delayTime, false, TAG_RUNNABLE);
    }

    public TaskRunnable(ITask task, long delayTime, String tag) {
        this(task, delayTime, false, tag);
    }

    public TaskRunnable(ITask task, boolean priority) {
        this(task, 0, priority, TAG_RUNNABLE);
    }

    public TaskRunnable(ITask task, boolean priority, String tag) {
        this(task, 0, priority, tag);
    }

    public TaskRunnable(ITask task, long delayTime, boolean priority) {
        this(task, delayTime, priority, TAG_RUNNABLE);
    }

    public TaskRunnable(ITask task, long delayTime, boolean priority, String tag) {
        this.task = task;
        this.delayTime = delayTime;
        this.priority = priority;
        this.tag = tag;
    }

    public ITask getTask() {
        return task;
    }

    public void setTask(ITask task) {
        this.task = task;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isPriority() {
        return priority;
    }

    /**
     * addTask reads the flag only when inserting, so changing it afterwards does not move a queued
     * task.
     */
    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        // Exceptions from the sleep or the action are printed and swallowed, so the worker goes
        // on; Errors escape to the worker's catch, which stops the queue.
        try {
            // A zero or negative delay skips the sleep.
            if (delayTime > 0) {
                Thread.sleep(delayTime);
            }
            task.action();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
