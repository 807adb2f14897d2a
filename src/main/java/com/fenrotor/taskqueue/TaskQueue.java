package com.fenrotor.taskqueue;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Runs tasks one at a time on a single daemon thread. Priority tasks go to the head, so among
 * several priority tasks the newest runs first.
 */
public final class TaskQueue {

    private volatile LinkedList<TaskRunnable> tasks = new LinkedList<TaskRunnable>();

    private Runnable internalRunnable = new InternalRunnable();

    private volatile long delayQueue = 0;

    private volatile boolean isRunning;

    private volatile Thread onlyThread;

    public void start() {
        if (!isRunning) {
            onlyThread = new Thread(internalRunnable);
            onlyThread.setDaemon(true);
            // The flag is set before the thread starts, so the loop does not exit at once.
            isRunning = true;
            onlyThread.start();
        }
    }

    public void stop() {
        // Only clears the flag. The worker finishes its current task, or keeps waiting for the
        // next one, before the loop ends.
        this.isRunning = false;
    }

    public void resetQueue() {
        if (tasks != null && tasks.size() > 0) {
            tasks.clear();
            tasks = null;
        }
        tasks = new LinkedList<>();
        internalRunnable = new InternalRunnable();
        isRunning = false;
    }

    public void setDelayQueue(long delayQueue) {
        this.delayQueue = delayQueue;
    }

    public void addTask(TaskRunnable taskRunnable) {

        synchronized (tasks) {
            if (taskRunnable.isPriority()) {
                tasks.addFirst(taskRunnable);
            } else {
                tasks.addLast(taskRunnable);
            }
            // Wakes the workers waiting in getNextTask, so the current one is woken even while a
            // replaced one still waits.
            tasks.notifyAll();
        }
    }

    public void removeTaskByTag(String tagRemove) {
        synchronized (tasks) {
            // A null or empty tag removes nothing. Matching ignores case.
            if (!TextUtils.isEmpty(tagRemove) && !tasks.isEmpty()) {
                // Iterates over a copy so removing from tasks does not disturb the iterator.
                LinkedList<TaskRunnable> copyTasks = new LinkedList<TaskRunnable>(tasks);
                Iterator<TaskRunnable> iterator = copyTasks.descendingIterator();
                while (iterator.hasNext()) {
                    TaskRunnable taskRunnable = iterator.next();
                    if (taskRunnable.getTag().equalsIgnoreCase(tagRemove)) {
                        tasks.remove(taskRunnable);
                    }
                }
            }
        }
    }

    // Blocks until a task is available, then takes it from the head of the queue. A wakeup that
    // finds the list empty again (a tag removal took the task) waits again. A worker replaced by
    // stop() and start() takes none and returns null when woken, leaving the tasks to the new one.
    private TaskRunnable getNextTask() {

        synchronized (tasks) {

            while (tasks.isEmpty() && onlyThread == Thread.currentThread()) {
                try {
                    tasks.wait();
                } catch (InterruptedException ex) {
                    this.stop();
                    return null;
                }
            }
            if (onlyThread != Thread.currentThread()) {
                return null;
            }
            return tasks.removeFirst();
        }
    }

    private class InternalRunnable implements Runnable {
        @Override
        public void run() {
            // A worker replaced by stop() and start() ends here, so only one runs tasks.
            while (isRunning && onlyThread == Thread.currentThread()) {
                try {
                    // This pause comes before every task, on top of each task's own delay.
                    if (delayQueue > 0) {
                        Thread.sleep(delayQueue);
                    }
                    TaskRunnable onceRunnable = getNextTask();
                    if (onceRunnable != null) {
                        onceRunnable.run();
                    }
                } catch (Throwable tr) {
                    // Anything thrown here ends the loop, including an interrupted sleep.
                    stop();
                }
            }
        }
    }

}
