// Stand-in for Play Core's Task: a finished task that hands its result or failure to the listeners added.
package com.google.android.play.core.tasks;

public final class Task<T> {
    private final T result;
    private final Exception failure;

    private Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public static <T> Task<T> completed(T result) { return new Task<>(result, null); }

    public static <T> Task<T> failed(Exception e) { return new Task<>(null, e); }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> l) {
        if (failure == null) l.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener l) {
        if (failure != null) l.onFailure(failure);
        return this;
    }
}
