/*
 * Empty base type that lets one map hold every kind of ADB task.
 */
package com.braderio.m9ikandian.model.connect.device.adb.task;

public class AdbTask {
}
