/*
 * Single shared store for ADB tasks, in two id-keyed maps: pending and completed. AdbHelper in the
 * same package reads the protected maps directly as well as through these methods. Putting a task
 * under an id already in use replaces the older task.
 */
package com.braderio.m9ikandian.model.connect.device.adb.task;

import android.util.SparseArray;

public class AdbTaskManager {
    private static AdbTaskManager ourInstance;

    /**
     * Protected, which also gives package access, so AdbHelper can read and remove entries without
     * going through the methods.
     */
    protected SparseArray<AdbTask> pendingTasks = new SparseArray<>();
    protected SparseArray<AdbTask> completedTasks = new SparseArray<>();

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static AdbTaskManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new AdbTaskManager();
        }
        return ourInstance;
    }

    public void setPendingTask(int id, AdbTask task) {
        pendingTasks.put(id, task);
    }

    public AdbTask getPendingTask(int id) {
        return pendingTasks.get(id);
    }

    public void putCompletedTask(int id, AdbTask task) {
        completedTasks.put(id, task);
    }

    public AdbTask getCompletedTaskById(int id) {
        return completedTasks.get(id);
    }

    public void removePendingTask(int id) {
        pendingTasks.remove(id);
    }
}
