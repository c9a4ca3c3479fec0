package com.zensatro.notesmobile.listener;

/**
 * Told of a long task's progress: its start with the current and total steps, each step, its end.
 */
public interface ProgressListener {
    void startProgress(int current, int total);

    void updateProgress(int current);

    void endProgress();
}
