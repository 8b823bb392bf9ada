/*
 * Keeps pending and completed ADB tasks in the single AdbTaskManager, through static calls keyed
 * by an int id. A task is first registered as pending, later moved to the completed map under a
 * completed id that may differ, and then read or removed there. The two maps are separate
 * SparseArrays, so the same id can appear in both.
 */
package com.braderio.m9ikandian.model.connect.device.adb.task;

import android.util.Log;

public class AdbHelper {
    private static final String TAG = "AdbHelper";

    public static void addTask(int id, AdbTask task) {
        AdbTaskManager.getInstance().setPendingTask(id, task);
    }

    public static AdbTask getTask(int id) {
        return AdbTaskManager.getInstance().pendingTasks.get(id);
    }

    public static AdbTask getCompletedTask(int id) {
        return AdbTaskManager.getInstance().completedTasks.get(id);
    }

    public static void removeCompletedTask(int id) {
        AdbTaskManager.getInstance().completedTasks.remove(id);
    }

    /**
     * If no pending task has this id, only a warning is logged and neither map changes.
     */
    public static void moveTask(int pendingId, int completedId) {
        AdbTask adbTask = AdbTaskManager.getInstance().getPendingTask(pendingId);
        if (adbTask == null) {
            Log.w(TAG, "initOpenTask: 获取任务为null");
            return;
        }

        // The task is stored as completed before it is dropped from pending, so one of the maps
        // holds it at every step.
        AdbTaskManager.getInstance().putCompletedTask(completedId, adbTask);
        AdbTaskManager.getInstance().removePendingTask(pendingId);
    }
}
