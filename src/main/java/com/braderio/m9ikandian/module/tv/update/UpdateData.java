/*
 * Mutable pair of a progress value and a status code, set in the constructor and printed together
 * by toString.
 */
package com.braderio.m9ikandian.module.tv.update;

public class UpdateData {
    public int progress;
    public int status;

    public UpdateData(int progress, int status) {
        this.progress = progress;
        this.status = status;
    }

    @Override
    public String toString() {
        return "UpdateData{" +
                "progross=" + progress +
                ", status=" + status +
                '}';
    }
}
