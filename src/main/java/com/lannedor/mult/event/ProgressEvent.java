package com.lannedor.mult.event;

/**
 * Sync progress in percent, posted on the EventBus; -1 means the sync failed.
 */
public class ProgressEvent {
    private final int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
