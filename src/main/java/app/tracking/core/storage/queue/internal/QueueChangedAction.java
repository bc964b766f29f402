package app.tracking.core.storage.queue.internal;

public enum QueueChangedAction {
    Add,
    Remove
}
