/*
 * Keeps one lazily created TaskQueue, whose worker thread starts when the manager is built, and
 * forwards control calls and task submissions to it. Each addTask overload wraps the ITask in a
 * TaskRunnable with the given delay, priority and tag. Unset options default to no delay, no
 * priority and TaskRunnable's default tag. resetQueue drops pending tasks and swaps in a fresh
 * started queue, so later calls reach the new one.
 */
package com.fenrotor.taskqueue;

public final class QueueManager {

    private static QueueManager instance = null;

    private TaskQueue taskQueue;

    private QueueManager() {
        taskQueue = new TaskQueue();
        taskQueue.start();
    }

    public static QueueManager getInstance() {
        if (instance == null) {
            // Building the manager starts the worker, so the first getInstance call already begins
            // consuming tasks.
            instance = new QueueManager();
        }
        return instance;
    }

    public void start() {
        // Does nothing while the queue still has its running flag set.
        taskQueue.start();
    }

    public void stop() {
        taskQueue.stop();
    }

    public void resetQueue() {
        if (taskQueue != null) {
            taskQueue.resetQueue();
            taskQueue = null;
        }
        taskQueue = new TaskQueue();
        taskQueue.start();
    }

    public void removeTaskByTag(String tagRemove) {
        // Matching ignores case and only touches tasks still waiting; a null or empty tag removes
        // nothing.
        taskQueue.removeTaskByTag(tagRemove);
    }

    public void setDelayQueue(long delayQueue) {
        // The worker sleeps this long before taking each task, on top of that task's own delay:
        // 100 here plus a task delay of 50 gives at least 150 ms before the action.
        taskQueue.setDelayQueue(delayQueue);
    }

    public void addTask(ITask task) {
        taskQueue.addTask(new TaskRunnable(task));
    }

    public void addTask(ITask task, String tag) {
        taskQueue.addTask(new TaskRunnable(task, tag));
    }

    public void addTask(ITask task, long timeDelay) {
        taskQueue.addTask(new TaskRunnable(task, timeDelay));
    }

    public void addTask(ITask task, long timeDelay, String tag) {
        taskQueue.addTask(new TaskRunnable(task, timeDelay, tag));
    }

    public void addTask(ITask task, boolean priority) {
        // A priority task goes to the head of the list, so two priority tasks added in turn run
        // newest first.
        taskQueue.addTask(new TaskRunnable(task, priority));
    }

    public void addTask(ITask task, boolean priority, String tag) {
        taskQueue.addTask(new TaskRunnable(task, priority, tag));
    }

    public void addTask(ITask task, long timeDelay, boolean priority) {
        taskQueue.addTask(new TaskRunnable(task, timeDelay, priority));
    }

    public void addTask(ITask task, long timeDelay, boolean priority, String tag) {
        taskQueue.addTask(new TaskRunnable(task, timeDelay, priority, tag));
    }

}
