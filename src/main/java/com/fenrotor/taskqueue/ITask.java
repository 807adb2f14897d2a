package com.fenrotor.taskqueue;

/**
 * Work run on the TaskQueue's worker thread.
 */
public interface ITask {
    void action();
}
